/*
 * Builds a list screen from the screen data found under the "LinkedScreen" argument. onCreateView
 * shows a loader, reads the stored password, loads the screen and template data, and posts
 * listHandler. That handler fills either a four-column grid on tablets or a table of rows on
 * phones, keeping only rows whose channel id the database helper confirms. A tap goes to the
 * password pop-up, to a native mail, or to the next fragment. onResume posts onResumeHandler to
 * style the action bar, and the options menu toggles the favorite state for ScreenId.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jaldeza.db.DatabaseHelper;
import com.jaldeza.model.DataResponse;
import com.jaldeza.model.TemplateResponse;
import com.jaldeza.resource.ResourceManager;
import com.jaldeza.template.TemplateManager;
import com.jaldeza.util.HandlerForFavorite;
import com.jaldeza.util.SingleClickListener;
import com.jaldeza.util.UtilityManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListFragment extends Fragment {

	/**
	 * Used only on phones; on tablets grdList is found and shown instead.
	 */
	TableLayout tableLayoutList;
	/**
	 * Rows that passed the channel check, in section order; the tablet adapter and its click
	 * listener use it to map a grid position back to its row's Action.
	 */
	List<DataResponse.TableRows> gridRow;
	ExpandableHeightGridView grdList;
	DataResponse.DataContent dataContentList = null;
	TemplateResponse.Data templateContentList = null;
	Fragment fragment = null;
	List<DataResponse.TableSections> TableSections;
	/**
	 * Points at the rows of the section listHandler is walking; ReturnRow indexes it by id, so it
	 * must still be that section when ReturnRow runs.
	 */
	List<DataResponse.TableRows> TableRows;
	HashMap<String, String> hmPassword = null;
	public static SharedPreferences preferences;
	/**
	 * An empty value means no password is stored; a protected destination then opens the password
	 * pop-up instead of navigating.
	 */
	String prefPassword = "";
	View rootView;
	/**
	 * Guards the grid against repeated taps: cleared once a tap finds destination data, and set
	 * again by listHandler and onResumeHandler.
	 */
	public boolean isViewinGridListClicked = false;
	String ScreenId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The loader dialog lives as a static on BootStrapActivity; listHandler dismisses it once
		// the list is built.
		UtilityManager.customDialogWithWhiteBackGround(this.getActivity(), String.valueOf(getResources().getColor(R.color.custom_loader_color)));
		BootStrapActivity.customDialogCustomWithBackground.show();
		setHasOptionsMenu(true);

		// Kept in the field for the favorite menu, which checks and toggles favorite state by this
		// id.
		ScreenId = getArguments().getString("LinkedScreen");
		// Lets the first onResume after the view is created post onResumeHandler.
		callOnResumeOnce = true;

		preferences = getActivity().getSharedPreferences("Password",
				Context.MODE_PRIVATE);
		prefPassword = preferences.getString("Password", "");
		String ScreenId = getArguments().getString("LinkedScreen");
		rootView = inflater.inflate(R.layout.fragment_list, container, false);
		// The template data loaded next supplies the background image that listHandler uses.
		dataContentList = TemplateManager.GetDataOnScreenId(getActivity()
				.getApplicationContext(), ScreenId);

		templateContentList=TemplateManager.GetTemplateDataOnTemplateID(getActivity(),dataContentList.TemplateId);
		String title = "";
		if((dataContentList!=null)){
			title = dataContentList.Title;
		}
		UtilityManager.Analytics_trackScreen(getActivity(),title,"List");
		// The list is built when the handler processes this message, after onCreateView has
		// returned rootView.
		listHandler.sendEmptyMessage(0);
		UtilityManager.anim=UtilityManager.FrameAnimation(getActivity());
		return rootView;
	}

	/**
	 * Builds the list in place: sets the background, shows the grid or the table, filters rows by
	 * channel, wires tablet clicks, then dismisses the loaders.
	 */
	Handler listHandler = new Handler() {

		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			RelativeLayout relativeLayoutList = (RelativeLayout) rootView
					.findViewById(R.id.relList);

			// The background drawable is cached on the hosting activity, so it is loaded from
			// resources only while that field is null. The cast follows isTablet because phones
			// and tablets use different activity classes.
			if (UtilityManager.isTablet(getActivity())) {

				if(((MainActivity_Tablet) getActivity()).listImageDrawable==null)
					((MainActivity_Tablet) getActivity()).listImageDrawable=ResourceManager.GetImageFromResources(getActivity(), templateContentList.background.Image);
				relativeLayoutList.setBackground(((MainActivity_Tablet) getActivity()).listImageDrawable);

			} else {
				if(((MainActivity) getActivity()).listImageDrawable==null)
					((MainActivity) getActivity()).listImageDrawable=
							ResourceManager.GetImageFromResources(getActivity(), templateContentList.background.Image);
				relativeLayoutList.setBackground(((MainActivity) getActivity()).listImageDrawable);
			}

			if (UtilityManager.isTablet(getActivity())) {
				grdList = (ExpandableHeightGridView) rootView.findViewById(R.id.gridViewlayoutlistTablet);
				grdList.setVisibility(View.VISIBLE);
			}
			else
			{
				tableLayoutList = (TableLayout) rootView.findViewById(R.id.tableLayoutList);
				tableLayoutList.setVisibility(View.VISIBLE);
			}
			isViewinGridListClicked = true;
			// First pass counts the rows across all sections to size gridRow; the second pass
			// filters and places them.
			TableSections = dataContentList.TableView.TableSections;
			int total = 0;

			for (DataResponse.TableSections tblSection : TableSections) {
				TableRows = tblSection.TableRows;
				total = total + TableRows.size();

			}

			// This sets capacity only. For example, sections of 3 and 5 rows give a capacity of 8,
			// but gridRow holds just the rows that pass the channel check.
			gridRow = new ArrayList<DataResponse.TableRows>(total);
			int count = 0;

			for (DataResponse.TableSections tblSection : TableSections) {
				TableRows = tblSection.TableRows;

				if (UtilityManager.isTablet(getActivity())) {

					for (int i = 0; i < TableRows.size(); i++) {

						String ChannelId = TableRows.get(i).Channelids;

						// A row is kept on either layout only when its Channelids value is found
						// by the database helper under the "AuburnStateTheater" key.
						boolean isDateIsValid = DatabaseHelper
								.getmDatabaseHelperInstance(getActivity())
								.DBReturnChannelIdExists(ChannelId,
										"AuburnStateTheater");
						if (isDateIsValid) {

							// count always equals gridRow's current size, so this appends and the
							// rows keep section order.
							gridRow.add(count++, TableRows.get(i));

						}
					}
				} else {

					for (int i = 0; i < TableRows.size(); i++) {

						String ChannelId = TableRows.get(i).Channelids;

						boolean isDateIsValid = DatabaseHelper
								.getmDatabaseHelperInstance(getActivity())
								.DBReturnChannelIdExists(ChannelId,
										"AuburnStateTheater");

						if (isDateIsValid) {
							// Each kept row follows a divider line. Passing i makes the row's
							// TextView id its index within the current section, which ReturnRow
							// uses to read TableRows.
							tableLayoutList.addView(TemplateManager.ReturnLine(getActivity()));
							tableLayoutList.addView(ReturnRow(i,
									TableRows.get(i).Action, rootView),
									new TableLayout.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT,
											ViewGroup.LayoutParams.WRAP_CONTENT));

							// Only when a section's last row is kept does a closing divider and an
							// empty row follow; if that row fails the check, neither is added.
							if (i == (TableRows.size() - 1)) {

								tableLayoutList.addView(TemplateManager.ReturnLine(getActivity()));
								tableLayoutList.addView(TemplateManager.ReturnEmptyRow(getActivity()));

							}

						}

					}

				}

			}

			if (UtilityManager.isTablet(getActivity())) {

				Grid_list_adapter adapter = new Grid_list_adapter(
						getActivity(), gridRow);
				// Tablet grid layout: four columns with 20-pixel spacing each way.
				grdList.setNumColumns(4);
				grdList.setVerticalSpacing(20);
				grdList.setHorizontalSpacing(20);

				grdList.setAdapter(adapter);

				grdList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, final long id) {

						if (isViewinGridListClicked) {

							final DataResponse.DataContent dataDestinationFragment = TemplateManager
									.GetDataOnScreenId(
											getActivity()
													.getApplicationContext(),
											gridRow.get(position).Action);
							// A tap on a row whose Action has no screen data does nothing and
							// leaves the guard set.
							if (dataDestinationFragment != null) {
								isViewinGridListClicked = false;
								hmPassword = TemplateManager.GetPasswordOnScreenId(getActivity(), gridRow.get(position).Action);

								int destinationTemplateId = Integer.valueOf(dataDestinationFragment.TemplateId);
								String destinationTemplateType = TemplateManager.GetTemplateType(String.valueOf(destinationTemplateId));
								//noinspection ConstantConditions
								if (hmPassword.get("IsPasswordProtected").equalsIgnoreCase("true")
										&& prefPassword.equalsIgnoreCase("")) {


									Dialog dialog = TemplateManager.ShowPasswordPopUp(getActivity(), "passwordProtected",gridRow.get(position).Action, view, ListFragment.this);
									//noinspection ConstantConditions
									dialog.show();

								} else {

									Fragment redirectfragment = TemplateManager
											.ReturnFragment(destinationTemplateId);
									// HomeFragment.fragmentType is static state. "Mail" sends the
									// destination's MailView as a native mail; any other value
									// navigates through TabletMoveToNextFragment.
									if (HomeFragment.fragmentType.equalsIgnoreCase("Mail")) {
										TemplateManager
												.SendNativeMail(
														getActivity(),
														dataDestinationFragment.MailView);

									} else {
										TemplateManager
												.TabletMoveToNextFragment(
														HomeFragment.fragmentType,
														ListFragment.this,
														redirectfragment,
														gridRow.get(position).Action,
														view,destinationTemplateType);

									}
								}
							}
						}

					}

				});
			}
			// Finishing steps: attach the shared listener, dismiss pdialogTab only if it is
			// showing, then dismiss the loader shown in onCreateView.
			UtilityManager.addListener(getFragmentManager(), rootView);
			if (UtilityManager.pdialogTab.isShowing()) {
				UtilityManager.pdialogTab.dismiss();
			}
			BootStrapActivity.customDialogCustomWithBackground.dismiss();
		}
	};

	/**
	 * Cleared by onResume before posting, and set again when onResumeHandler finishes, so several
	 * resumes in a row post at most one pending message.
	 */
	private boolean callOnResumeOnce = true;
	/**
	 * Runs on each resume: re-enables grid taps, closes the navigation drawer, starts the update
	 * service when a network connection exists, clears the shared RequestInfoFragment text
	 * collection, then styles the action bar and picks the orientation.
	 */
	public Handler onResumeHandler = new Handler() {
		public void handleMessage(Message msg) {
			isViewinGridListClicked = true;
			UtilityManager.CloseNavigationDrawable(getActivity());
			if (UtilityManager.haveNetworkConnection(getActivity())) {
				UtilityManager.updateService(getActivity());
			}
			RequestInfoFragment.editTextCollection.clear();

			// Navigation bar background color
			((AppCompatActivity) getActivity()).getSupportActionBar()
					.setBackgroundDrawable(new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));

			// Navigation bar title in the configured text color
			if (UtilityManager.isTablet(getActivity())) {
				((AppCompatActivity) getActivity())
						.getSupportActionBar()
						.setTitle(
								Html.fromHtml("<font color='"+ UtilityManager.navigationBarBgTextColor+"'>" + "<big>"
										+ dataContentList.Title + "<big>"
										+ "</font>"));
			} else {
				((AppCompatActivity) getActivity())
						.getSupportActionBar()
						.setTitle(
								Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor + "'>"
										+ dataContentList.Title + "</font>"));
			}
			// Rebuilds the options menu so the favorite icon matches the current screen.
			getActivity().invalidateOptionsMenu();

			Fragment f = getActivity().getFragmentManager().findFragmentById(R.id.frame_container);
			// When a CameraFragment is in frame_container, the screen is forced to landscape and
			// the bar is hidden. Otherwise the configured orientation is restored and the bar is
			// shown.
			if (f instanceof CameraFragment) {
				((AppCompatActivity) getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				((AppCompatActivity) getActivity()).getSupportActionBar().hide();

			}
			else
			{
				getActivity().setRequestedOrientation(
						UtilityManager.screenOrientation);
				((AppCompatActivity) getActivity()).getSupportActionBar().show();
			}
			callOnResumeOnce = true;
			super.handleMessage(msg);
		}
	};

	/**
	 * Builds one phone table row holding a single full-width TextView whose id is the row index.
	 * Precondition: id must index TableRows, the section currently being built.
	 */
	public TableRow ReturnRow(final int id, final String linkedScreen,final View view) {

		final DataResponse.DataContent dataDestinationFragment = TemplateManager
				.GetDataOnScreenId(getActivity().getApplicationContext(),
						linkedScreen);

		TableRow tbrow = new TableRow(getActivity().getApplicationContext());

		tbrow.setLayoutParams(new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView tv1 = new TextView(getActivity().getApplicationContext());

		TableRow.LayoutParams params = new TableRow.LayoutParams(
				0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

		tv1.setLayoutParams(params);
		tv1.setId(id);
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		// An empty Text leaves the TextView blank.
		if (!TableRows.get(id).Text.equalsIgnoreCase("")) {
			tv1.setText(TableRows.get(id).Text);
		}
		tv1.setEllipsize(TextUtils.TruncateAt.END);
		tv1.setSingleLine();
		tv1.setPadding(20, 15, 10, 15);
		String textColor = TableRows.get(id).TextColor;
		boolean isColorCodeValid = UtilityManager
				.isColorCodeValid(textColor);
		// An invalid TextColor falls back to "#000000".
		if (isColorCodeValid) {
			tv1.setTextColor(Color.parseColor(TableRows.get(id).TextColor));
		} else {
			tv1.setTextColor(Color.parseColor("#000000"));
		}

		// Background order: a non-empty CellColorWithAlpha comes first, then a valid
		// BackgroundColor, then a fallback. The first setting's MenuTable Alpha chooses between a
		// plain color and a selector drawable.
		if (TableRows.get(id).CellColorWithAlpha != null && !TableRows.get(id).CellColorWithAlpha.isEmpty()) {
			tbrow.setBackgroundColor(Color.parseColor(UtilityManager.ArrangeAlphaColorCode(TableRows.get(id).CellColorWithAlpha)));
		} else {
			String backgroundColor = TableRows.get(id).BackgroundColor;
			boolean isBGColorCodeValid = UtilityManager.isColorCodeValid(backgroundColor);
			if (isBGColorCodeValid) {
				// When that Alpha is at most 1, BackgroundColor is passed through
				// GetTransparencyColorCode with the second setting's Alpha. Otherwise a selector
				// built from "#ffffff" for "Phone" is used.
				if ((BootStrapActivity.userSettings.Setting.get(0).MenuTable.get(0).Alpha) <= 1) {

					tbrow.setBackgroundColor(Color.parseColor(UtilityManager.GetTransparencyColorCode(TableRows.get(id).BackgroundColor, BootStrapActivity.userSettings.Setting.get(1).Alpha)));
				} else {
					tbrow.setBackground(UtilityManager.ListRowBackgroundSelector(getActivity(), "#ffffff", "Phone"));
				}
			} else {
				if ((BootStrapActivity.userSettings.Setting.get(0).MenuTable.get(0).Alpha) <= 1) {
					tbrow.setBackgroundColor(Color.parseColor("#00000000"));
				} else {
					tbrow.setBackground(UtilityManager.ListRowBackgroundSelector(getActivity(), "#ffffff", "Phone"));
				}
			}
		}

		// Clickable rows with a non-empty Action get the arrow icon. A click listener is added
		// only when destination data exists, so a row without it shows the arrow but ignores taps.
		if (TableRows.get(id).IsClickable
				&& !TableRows.get(id).Action.equalsIgnoreCase("")) {

			tv1.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.arrow_icon, 0);
			if (dataDestinationFragment != null) {
				// TemplateId must parse as an integer here, or Integer.valueOf throws while the
				// row is being built.
				final int destinationTemplateId = Integer
						.valueOf(dataDestinationFragment.TemplateId);
				tbrow.setOnClickListener(new SingleClickListener() {
					@Override
					public void onClicked(View v) {
						// The password state is looked up at click time, not when the row is
						// built.
						hmPassword = TemplateManager.GetPasswordOnScreenId(getActivity(),linkedScreen);
						if(hmPassword.get("IsPasswordProtected").equalsIgnoreCase("true") && prefPassword.equalsIgnoreCase(""))
						{
							Dialog dialog = TemplateManager.ShowPasswordPopUp(
									getActivity(),"passwordProtected", linkedScreen,view,ListFragment.this);
							//noinspection ConstantConditions
							dialog.show();
						}
						else {
							Fragment redirectfragment = TemplateManager.ReturnFragment(destinationTemplateId);
							if (HomeFragment.fragmentType.equalsIgnoreCase("Mail")) {
								String title = "";
								if((dataDestinationFragment!=null)){
										title = dataDestinationFragment.Title;
								}
								// The mail branch records a "Tell A Friend" screen view before
								// opening the native mail.
								UtilityManager.Analytics_trackScreen(getActivity(),title,"Tell A Friend");
								TemplateManager.SendNativeMail(getActivity(), dataDestinationFragment.MailView);
							} else {
								TemplateManager.MoveToNextFragment(
										HomeFragment.fragmentType,
										ListFragment.this, redirectfragment,
										linkedScreen, view);
								// Records the navigation event with the current fragmentType after
								// moving on.
								UtilityManager.Analytics_trackEvent(getActivity(),"eTemplate","View",HomeFragment.fragmentType);
							}
						}
					}
				});

			}

		}

		tbrow.addView(tv1);

		return tbrow;
	}

	public void onResume() {
		super.onResume();

		// Posting, instead of styling inline, lets the handler run after the resume completes.
		if (callOnResumeOnce) {
			callOnResumeOnce = false;
			onResumeHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		if (!UtilityManager.isTablet(getActivity())) {
			// Navigation bar background color
			((AppCompatActivity) getActivity()).getSupportActionBar()
					.setBackgroundDrawable(new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));
			((AppCompatActivity) getActivity())
					.getSupportActionBar()
					.setTitle(
							Html.fromHtml("<font color='"+ UtilityManager.navigationBarBgTextColor+"'>"
									+ dataContentList.Title + "</font>"));
			getActivity().setRequestedOrientation(
					UtilityManager.screenOrientation);
			((AppCompatActivity) getActivity()).getSupportActionBar().show();

		} else {
			((AppCompatActivity) getActivity())
					.getSupportActionBar()
					.setBackgroundDrawable(
							new ColorDrawable(Color
									.parseColor(UtilityManager.navigationBarBgColor)));

			if (UtilityManager.isTablet(getActivity())) {
				((AppCompatActivity) getActivity())
						.getSupportActionBar()
						.setTitle(
								Html.fromHtml("<font color='"+ UtilityManager.navigationBarBgTextColor+"'>" + "<big>"
										+ dataContentList.Title + "<big>"
										+ "</font>"));
			} 
			getActivity().setRequestedOrientation(
					UtilityManager.screenOrientation);
			((AppCompatActivity) getActivity()).getSupportActionBar().show();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Clearing first drops items added elsewhere, so getItem(0) below is the first item of
		// favorite_menu.
		menu.clear();

		inflater.inflate(R.menu.favorite_menu, menu);

		//This will set the icons to favorite menu featured in the action bar. This also consists of the animation Icon. This is done by using the FrameAnimation method in the UtilityManager.
		if (UtilityManager.getNewFavoriteStatus(getActivity(), ScreenId)) {
			menu.getItem(0).setIcon(UtilityManager.FrameAnimation(getActivity()));
		} else {
			menu.getItem(0).setIcon(
					ResourceManager.GetImageFromResources(getActivity(),
							"fav_unmarked.png"));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.favorite_menu:
			// The selected item is stored statically and swapped for a progress view.
			// ChangeFavIconService then runs with favHandler, and HandlerForFavorite.context is
			// set before it starts.
			BootStrapActivity.favItemMenu = item;
			item.setActionView(R.layout.actionbarprogresslayout);
			HandlerForFavorite hand = new HandlerForFavorite();
			UtilityManager ut = new UtilityManager();
			HandlerForFavorite.context = getActivity();
			ut.new ChangeFavIconService(getActivity(), ScreenId, item,
					hand.favHandler,dataContentList.Title).execute();
			break;
		}
		// Returns false in every case, so the selection is never reported as consumed.
		return false;
	}

}
