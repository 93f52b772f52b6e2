/*
 * Lists RSS entries for the screen named by the "LinkedScreen" argument. onCreateView loads that
 * screen's configuration into the static dataContentRss, starts APIManager.Service with code 12
 * and the configured feed URL, and shows a blocking progress dialog. The handler's case 12 parses
 * UtilityManager.rssResponse into UtilityManager.rssList, binds RssFeedsAdapter, and opens
 * RssDetailsFragment for each tapped row. On tablets the first entry's details fill a side
 * container at once, while on phones the details are added over the hidden list with a back-stack
 * entry. RssDetailsFragment reads the statics ScreenId and dataContentRss.
 */
package com.jaldeza.AuburnStateTheater;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldeza.api.APIManager;
import com.jaldeza.model.DataResponse;
import com.jaldeza.resource.ResourceManager;
import com.jaldeza.template.TemplateManager;
import com.jaldeza.util.HandlerForFavorite;
import com.jaldeza.util.UtilityManager;

public class RssFragment extends Fragment {

	ListView rssListView = null;
	Fragment destinationFragment;
	public static DataResponse.DataContent dataContentRss = null;
	public static String ScreenId;
	TextView noFeeds;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// ScreenId is static and is overwritten each time a list fragment is created;
		// RssDetailsFragment reads it for the favorite status.
		ScreenId = getArguments().getString("LinkedScreen");

		View rootView = inflater.inflate(R.layout.fragment_rss, container, false);

		// Tablets register no options menu for the list, so onCreateOptionsMenu here is called
		// only on phones. On tablets the favorite item comes from RssDetailsFragment.
		if(UtilityManager.isTablet(getActivity())){
			setHasOptionsMenu(false);
		} else {
			setHasOptionsMenu(true);
		}

		// The result is kept in the static dataContentRss for RssDetailsFragment. The null check
		// just below guards only the analytics title; the service URL and the action bar titles
		// read dataContentRss directly.
		dataContentRss = TemplateManager.GetDataOnScreenId(getActivity().getApplicationContext(), ScreenId);

		String title = "";
		if(dataContentRss != null){
			title = dataContentRss.Title;
		}
		//Analytics
		UtilityManager.Analytics_trackScreen( getActivity(), title, "Rss" );
		
		rssListView = (ListView) rootView.findViewById(R.id.rssList);
		noFeeds = (TextView) rootView.findViewById(R.id.noFeeds);
		

		// A new dialog replaces the shared BootStrapActivity.pdialog. Because it cannot be
		// cancelled by the user, only the handler below closes it, on both success and failure.
		BootStrapActivity.pdialog = new ProgressDialog(getActivity());
		BootStrapActivity.pdialog.setCancelable(false);
		BootStrapActivity.pdialog.setMessage(UtilityManager.setProgressDialogTextSize(getActivity(), getResources().getString(R.string.loading), (int)(getActivity().getResources().getDimension(R.dimen.progress_dialog_message_size))));
		//Launch API manager service through thread
		APIManager api= new APIManager();
		// The fetch starts before the connectivity check, so it is launched even when offline. The
		// handler reacts to message code 12.
		api.new Service(getActivity(), 12, 12, handler,dataContentRss.RSSView.Url).execute();

		// The dialog is shown only with a connection. Offline, the tablet dialog
		// UtilityManager.pdialogTab is dismissed instead and a toast is shown.
		if(UtilityManager.haveNetworkConnection(getActivity())){

			BootStrapActivity.pdialog.show();

		}  else {
			if (UtilityManager.pdialogTab.isShowing()) {
				UtilityManager.pdialogTab.dismiss();
			}
			Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
		}
		//Adding back stack change listener
		if(!UtilityManager.isTablet(getActivity().getApplicationContext())){
			// Only phones register the back-stack listener with this root view.
			UtilityManager.addListener(getFragmentManager(), rootView);
		}
		UtilityManager.anim = UtilityManager.FrameAnimation(getActivity());
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		UtilityManager.CloseNavigationDrawable(getActivity());
		if(UtilityManager.haveNetworkConnection(getActivity())){
			// updateService is called on each resume, but only when a connection exists.
			UtilityManager.updateService(getActivity());
		}

		((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));

		if(UtilityManager.isTablet(getActivity())){
			((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor + "'><big>"
					+ dataContentRss.Title
					+ "</big></font>"));
		} else {
			((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor + "'>"
					+ dataContentRss.Title
					+ "</font>"));
		}
		
		getActivity().invalidateOptionsMenu();
		
		// The orientation from UtilityManager.screenOrientation is reapplied on each resume.
		getActivity().setRequestedOrientation(UtilityManager.screenOrientation);

	}


	@SuppressLint("NewApi")
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// Both branches set the same background colour and orientation; only the title differs,
		// with <big> added on tablets.
		if (!UtilityManager.isTablet(getActivity())) {
			((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));
			((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor + "'>"
					+ dataContentRss.Title
					+ "</font>"));
			
			getActivity().setRequestedOrientation(UtilityManager.screenOrientation);

		} else {
			((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));
			if(UtilityManager.isTablet(getActivity())){
				((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor + "'><big>"
						+ dataContentRss.Title
						+ "</big></font>"));
			}
			
			getActivity().setRequestedOrientation(UtilityManager.screenOrientation);

		}
		
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);
		menu.clear();
		inflater.inflate(R.menu.favorite_menu, menu);
		// On phones the favorite icon is the shared animation when ScreenId is marked, otherwise
		// fav_unmarked.png.
		if(!UtilityManager.isTablet(getActivity())){
			if(UtilityManager.getNewFavoriteStatus(getActivity(), ScreenId)){
				menu.getItem(0).setIcon(UtilityManager.anim);
			} else {
				menu.getItem(0).setIcon(ResourceManager.GetImageFromResources(getActivity(), "fav_unmarked.png"));
			}
		} else {
			// The tablet branch shows the item only when offline and clears the menu when online.
			if(!UtilityManager.haveNetworkConnection(getActivity())){
				if(UtilityManager.getNewFavoriteStatus(getActivity(), ScreenId)){
					menu.getItem(0).setIcon(UtilityManager.anim);
				} else {
					menu.getItem(0).setIcon(ResourceManager.GetImageFromResources(getActivity(), "fav_unmarked.png"));
				}
			} else {
				menu.clear();
			}
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {


		case R.id.favorite_menu:

			BootStrapActivity.favItemMenu = item;
			BootStrapActivity.favItemMenu.setActionView(R.layout.actionbarprogresslayout);

			HandlerForFavorite hand = new HandlerForFavorite();
			UtilityManager util = new UtilityManager();
			HandlerForFavorite.context = getActivity();
			// Starts the favorite toggle for this list's ScreenId and title, using the same
			// shared-state steps as RssDetailsFragment.
			util.new ChangeFavIconService(getActivity(), ScreenId, item, hand.favHandler, dataContentRss.Title).execute();

			break;
			
		}

		return false;

	}

	/**
	 * Created with the no-argument constructor, so the Handler is bound to the Looper of the
	 * thread that constructs the fragment.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// RSS feeds loaded
			case 12:

				try {
					
					// parseRssFeeds fills UtilityManager.rssList from the raw response. The
					// adapter receives that list's size, so its getCount matches the list.
					TemplateManager.parseRssFeeds(getActivity(), UtilityManager.rssResponse);
					if(UtilityManager.rssList.size() != 0){
						RssFeedsAdapter adapter = new RssFeedsAdapter(UtilityManager.rssList.size(), getActivity(), UtilityManager.rssList);
						rssListView.setAdapter(adapter);
					} else {
						rssListView.setVisibility(View.GONE);
						noFeeds.setVisibility(View.VISIBLE);
					}

					
					
					// Tablets open entry "0" as soon as loading ends, even when the list is empty.
					// In that case RssDetailsFragment's get(0) throws inside its own try, and its
					// views stay blank.
					if (UtilityManager.isTablet(getActivity().getApplicationContext())) {
						destinationFragment = new RssDetailsFragment();
						FragmentManager fragmentManager = getFragmentManager();
						Bundle args = new Bundle();
						args.putString("Position", String.valueOf("0"));
						destinationFragment.setArguments(args);
						fragmentManager.beginTransaction()
						.replace(R.id.detail_container,destinationFragment).commit();
					}

					// The tablet dialog UtilityManager.pdialogTab is dismissed whenever it is
					// still showing.
					if (UtilityManager.pdialogTab.isShowing()) {
						UtilityManager.pdialogTab.dismiss();
					}


					// The tapped row's index is passed as a string; for example, the third row
					// sends "2", which RssDetailsFragment parses back into an index.
					rssListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								final int position, long id) {
							destinationFragment = new RssDetailsFragment();
							FragmentManager fragmentManager = getFragmentManager();
							Bundle args = new Bundle();
							args.putString("Position", String.valueOf(position));
							destinationFragment.setArguments(args);
							// Tablets replace the side detail container with no back-stack entry.
							// Phones add the details over the hidden list and push a back-stack
							// entry, so Back pops to the list.
							if (UtilityManager.isTablet(getActivity().getApplicationContext())) {
								fragmentManager
								.beginTransaction()
								.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit)
								.replace(R.id.detail_container,destinationFragment).commit();
							} else {

								fragmentManager
								.beginTransaction()
								.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit)
								.add(R.id.frame_container,destinationFragment).hide(RssFragment.this)
								.addToBackStack(null).commit();
							}
						}
					});

					if(BootStrapActivity.pdialog.isShowing()){
						BootStrapActivity.pdialog.cancel();
					}

				} catch (Exception e) {
					
					// Any failure while parsing or binding closes the dialog, hides the list and
					// shows the noFeeds message.
					if(BootStrapActivity.pdialog.isShowing()){
						BootStrapActivity.pdialog.cancel();
					}
					rssListView.setVisibility(View.GONE);
					noFeeds.setVisibility(View.VISIBLE);
					
				}

				break;
			}
		}
	};


}
