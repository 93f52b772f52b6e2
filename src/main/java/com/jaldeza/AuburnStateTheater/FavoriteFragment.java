/*
 * Shows the screens the user has marked as favorites as a single-section list, building that list
 * off the UI thread. onCreateView binds the views and copies the host activity's data content and
 * template into static fields. onResume posts once to onResumeHandler, which either sends message
 * 6 to handler to start a server fetch or directly starts loadFavoriteData to read the local
 * favorites. loadFavoriteData runs createNewList in the background to fill the static Header and
 * list arrays, then sends message 1, which picks the list or the empty view and attaches a new
 * TabFavoriteAdapter. Because Header, list and adapter are static, each createNewList run replaces
 * them for every instance.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jaldeza.api.APIManager;
import com.jaldeza.db.DatabaseHelper;
import com.jaldeza.model.DataResponse;
import com.jaldeza.model.FavoriteData;
import com.jaldeza.model.LoginResponse;
import com.jaldeza.model.TemplateResponse;
import com.jaldeza.resource.ResourceManager;
import com.jaldeza.template.TemplateManager;
import com.jaldeza.util.UtilityManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteFragment extends Fragment {

	/**
	 * Set to the hosting activity in onCreateView, and read by createNewList on the background
	 * thread as well as by the UI code.
	 */
	static Context context;
	public static TabFavoriteAdapter adapter;
	static DataResponse.DataContent dataContentHome;
	/**
	 * Section titles and per-section rows built by createNewList; there is one section, and each
	 * row is a JSON string for one favorite.
	 */
	static String[] Header;
	static String[][] list;
	static TemplateResponse.Data datatemplate = null;
	static String appName;
	public static boolean firstTimeOnResume = false;
	/**
	 * Starts true and is changed in this class only by createNewList, which sets it false when no
	 * screen details could be read.
	 */
	public static boolean screenDeletedFromServer = true;
	View rootView;
	private List<String> FavoriteList;
	ListView sectionedGrid_list;
	String screenID;
	RelativeLayout noFavorites;
	RelativeLayout parent;
	ImageView noFavImage;
	ProgressDialog pdialog;

	/**
	 * The casts require the host to be MainActivity_Tablet on tablets and MainActivity otherwise;
	 * any other host throws ClassCastException here.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_favorite, container, false);
		setHasOptionsMenu(true);
		context = getActivity();

		parent = (RelativeLayout)rootView.findViewById(R.id.RelativeLayout1);
		sectionedGrid_list = (ListView) rootView.findViewById(R.id.sectionedGrid_list);
		noFavImage = (ImageView)rootView.findViewById(R.id.noFavImage);
noFavorites=(RelativeLayout)rootView.findViewById(R.id.noFavorites);
		parent.setBackground(ResourceManager.GetImageFromResources(context,
				"innerpages_bg.png"));

		// Re-arms the guard so the onResume that follows view creation posts to onResumeHandler
		// again.
		callOnResumeOnce = true;

		UtilityManager.Analytics_trackScreen(getActivity(), "Favorites",
				"Favorites");

		if (UtilityManager.isTablet(getActivity())) {
			dataContentHome = ((MainActivity_Tablet) getActivity()).dataContent;
			datatemplate = ((MainActivity_Tablet) getActivity()).datatemplate;

		} else {
			dataContentHome = ((MainActivity) getActivity()).dataContent;
			datatemplate = ((MainActivity) getActivity()).datatemplate;
		}

		// The dialog is only configured here and never shown in this class, but message 1 still
		// cancels it.
		pdialog = new ProgressDialog(context, R.style.MyTheme);
		pdialog.setCancelable(false);
		pdialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
		inFavoriteFirstTime = true;

		firstTimeOnResume = true;

		// Clearing frameType makes the tablet title checks look in frame_single_container unless
		// something sets it to "ListContainer" again before they run.
		if(UtilityManager.isTablet(getActivity())){

			((MainActivity_Tablet)getActivity()).frameType = "";
		}

		// The color is passed as the decimal string of the packed ARGB int returned by getColor.
		UtilityManager.customDialogWithWhiteBackGround(getActivity(), String.valueOf(getResources().getColor(R.color.custom_loader_color)));
		BootStrapActivity.customDialogCustomWithBackground.dismiss();
		return rootView;
	}

	/**
	 * Created with no Looper argument, so it handles messages on the looper of the thread that
	 * constructs the fragment. It does the resume work, and the message's what value is ignored.
	 */
	public Handler onResumeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			UtilityManager.CloseNavigationDrawable(getActivity());

			if(UtilityManager.haveNetworkConnection(getActivity())){
				UtilityManager.updateService(getActivity());

			}

			// A failure anywhere in this block shows a toast, and the action-bar work after the
			// block still runs.
			try{
				BootStrapActivity.customDialogCustomWithBackground.dismiss();
				if(UtilityManager.haveNetworkConnection(getActivity())) {
					// With a network, only an empty stored value starts the server fetch (message
					// 6). A stored value rebuilds the list from the local file through message 1.
					if (getActivity().getSharedPreferences("DATA_PREFERANCE_NAME", getActivity().MODE_PRIVATE)
							.getString("DATA_PREFERANCE_KEY_NAME", "").
									equalsIgnoreCase("")) {
						if (inFavoriteFirstTime) {
							Message message = new Message();
							message.what = 6;
							handler.sendMessage(message);
							inFavoriteFirstTime = false;
						} else {
							Message message = new Message();
							message.what = 6;
							handler.sendMessage(message);
						}
					} else {
						new loadFavoriteData(handler, 1).execute();
					}
				}
				else{
					// Without a network, the list is always rebuilt from the local favorites file
					// and the server is not contacted.
					new loadFavoriteData(handler, 1).execute();

				}

			}
			catch(Exception e){

				Toast.makeText(getActivity(), "Some error occured while retrieving favorites.", Toast.LENGTH_LONG).show();

			}


			RequestInfoFragment.editTextCollection.clear();
			((AppCompatActivity) getActivity())
					.getSupportActionBar()
					.setBackgroundDrawable(
							new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));

			// On tablets, frameType decides which container to inspect: "ListContainer" selects
			// list_container and is reset to "", otherwise frame_single_container is used. The
			// Favorites title, orientation and transparent icon are applied when that container
			// holds a FavoriteFragment or holds nothing. For example, frameType "" with an empty
			// frame_single_container gives f == null, so the styling is applied.
			if (UtilityManager.isTablet(getActivity()))
			{

				Fragment f=null;

				if(((MainActivity_Tablet)getActivity()).frameType.equalsIgnoreCase("ListContainer"))
				{
					((MainActivity_Tablet)getActivity()).frameType ="";
					f = (Fragment) getActivity().getFragmentManager().findFragmentById(R.id.list_container);

				}else {
					f = (Fragment) getActivity().getFragmentManager().findFragmentById(R.id.frame_single_container);
				}

				if (f instanceof FavoriteFragment){

					((AppCompatActivity) getActivity())
							.getSupportActionBar()
							.setTitle(Html.fromHtml("<font color='"
									+ UtilityManager.navigationBarBgTextColor
									+ "'>Favorites </font>"));
					getActivity().setRequestedOrientation(
							UtilityManager.screenOrientation);
					((AppCompatActivity) getActivity())
							.getSupportActionBar()
							.setIcon(
									new ColorDrawable(getResources().getColor(
											android.R.color.transparent)));

					((AppCompatActivity) getActivity()).getSupportActionBar()
							.show();
					((AppCompatActivity) getActivity()).getSupportActionBar()
							.removeAllTabs();

				}else {

					if(f == null){

						((AppCompatActivity) getActivity())
								.getSupportActionBar()
								.setTitle(Html.fromHtml("<font color='"
										+ UtilityManager.navigationBarBgTextColor
										+ "'>Favorites </font>"));
						getActivity().setRequestedOrientation(
								UtilityManager.screenOrientation);
						((AppCompatActivity) getActivity())
								.getSupportActionBar()
								.setIcon(
										new ColorDrawable(getResources().getColor(
												android.R.color.transparent)));

						((AppCompatActivity) getActivity()).getSupportActionBar()
								.show();

						((AppCompatActivity) getActivity()).getSupportActionBar()
								.removeAllTabs();

					}
				}

			} else {

				// On phones only frame_container is checked, and the action bar is left alone when
				// another fragment occupies it.
				Fragment f = (Fragment) getActivity()
						.getFragmentManager().findFragmentById(
								R.id.frame_container);

				if (f instanceof FavoriteFragment) {
					((AppCompatActivity) getActivity())
							.getSupportActionBar()
							.setTitle(Html.fromHtml("<font color='"
									+ UtilityManager.navigationBarBgTextColor
									+ "'>Favorites </font>"));
					getActivity().setRequestedOrientation(
							UtilityManager.screenOrientation);
					((AppCompatActivity) getActivity())
							.getSupportActionBar()
							.setIcon(
									new ColorDrawable(getResources().getColor(
											android.R.color.transparent)));

					((AppCompatActivity) getActivity()).getSupportActionBar()
							.show();

					((AppCompatActivity) getActivity()).getSupportActionBar()
							.removeAllTabs();

				}
			}

			// Makes the menu callbacks run again, so onCreateOptionsMenu clears the menu and
			// onPrepareOptionsMenu re-applies the title logic.
			getActivity().invalidateOptionsMenu();
			// Re-arms the guard only after the work is done, so onResume calls that arrive while a
			// message is pending post nothing.
			callOnResumeOnce =true;

			super.handleMessage(msg);
		}
	};

	/**
	 * Guard that keeps onResume from queuing a second message until onResumeHandler has run.
	 */
	private boolean callOnResumeOnce =true;

	/**
	 * The work is posted rather than done inline, so it runs after onResume returns.
	 */
	@Override
	public void onResume() {

		super.onResume();

		if (callOnResumeOnce) {

			callOnResumeOnce = false;
			onResumeHandler.sendEmptyMessage(0);

		}
	}

	/**
	 * The body runs only on tablets, and on phones it does nothing beyond the superclass call.
	 * Reading frameType as "ListContainer" here also resets it, which changes the container the
	 * next check uses.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {

		super.onPrepareOptionsMenu(menu);

		if (UtilityManager.isTablet(getActivity())) {

			if (UtilityManager.isTablet(getActivity())) {

				Fragment f=null;

				if(((MainActivity_Tablet)getActivity()).frameType.equalsIgnoreCase("ListContainer")) {
					((MainActivity_Tablet) getActivity()).frameType = "";
					f = (Fragment) getActivity().getFragmentManager().findFragmentById(R.id.list_container);

				}else {
					f = (Fragment) getActivity().getFragmentManager().findFragmentById(R.id.frame_single_container);
				}

				if (f instanceof FavoriteFragment) {

					((AppCompatActivity) getActivity())
							.getSupportActionBar()
							.setTitle(Html.fromHtml("<font color='"
									+ UtilityManager.navigationBarBgTextColor
									+ "'>Favorites </font>"));

					getActivity().setRequestedOrientation(
							UtilityManager.screenOrientation);
					((AppCompatActivity) getActivity())
							.getSupportActionBar()
							.setIcon(
									new ColorDrawable(getResources().getColor(
											android.R.color.transparent)));

					((AppCompatActivity) getActivity()).getSupportActionBar()
							.show();
					((AppCompatActivity) getActivity()).getSupportActionBar()
							.removeAllTabs();

				}else {

					if(f == null){

						((AppCompatActivity) getActivity())
								.getSupportActionBar()
								.setTitle(Html.fromHtml("<font color='"
										+ UtilityManager.navigationBarBgTextColor
										+ "'>Favorites </font>"));

						getActivity().setRequestedOrientation(
								UtilityManager.screenOrientation);
						((AppCompatActivity) getActivity())
								.getSupportActionBar()
								.setIcon(
										new ColorDrawable(getResources().getColor(
												android.R.color.transparent)));

						((AppCompatActivity) getActivity()).getSupportActionBar()
								.show();

						((AppCompatActivity) getActivity()).getSupportActionBar()
								.removeAllTabs();

					}
				}

			} else {

				Fragment f = (Fragment) getActivity()
						.getFragmentManager().findFragmentById(
								R.id.frame_container);

				if (f instanceof FavoriteFragment) {

					((AppCompatActivity) getActivity())
							.getSupportActionBar()
							.setTitle(Html.fromHtml("<font color='"
									+ UtilityManager.navigationBarBgTextColor
									+ "'>Favorites </font>"));

					getActivity().setRequestedOrientation(
							UtilityManager.screenOrientation);
					((AppCompatActivity) getActivity())
							.getSupportActionBar()
							.setIcon(
									new ColorDrawable(getResources().getColor(
											android.R.color.transparent)));

					((AppCompatActivity) getActivity()).getSupportActionBar()
							.show();
					((AppCompatActivity) getActivity()).getSupportActionBar()
							.removeAllTabs();

				}
			}
		}
	}

	/**
	 * Returns true only when the toolbar has a tab whose title matches the screen id and the
	 * matching content in dataContentHome is non-null: "2" needs a "FaceBook" tab, compared
	 * case-insensitively, and "3", "4" and "1" need "Twitter", "YouTube" and "Notification Centre"
	 * exactly. For example, scnId "3" with a non-null TwitterView and tabs [Home, Twitter] returns
	 * true at j = 1. Any other id returns false. datatemplate and dataContentHome must already be
	 * set.
	 */
	private boolean SocialIconFiltering(String scnId) {

		boolean containSocialIcon = false;

		for (int j = 0; j < datatemplate.Toolbar.TabItems.size(); j++) {

			if (dataContentHome.FacebookView != null
					&& datatemplate.Toolbar.TabItems.get(j).Title
					.equalsIgnoreCase("FaceBook")
					&& scnId.equalsIgnoreCase("2")) {
				containSocialIcon = true;
				break;
			}

			else if (dataContentHome.TwitterView != null
					&& datatemplate.Toolbar.TabItems.get(j).Title
					.equals("Twitter") && scnId.equalsIgnoreCase("3")) {
				containSocialIcon = true;
				break;
			}

			else if (dataContentHome.YouTubeView != null
					&& datatemplate.Toolbar.TabItems.get(j).Title
					.equals("YouTube") && scnId.equalsIgnoreCase("4")) {
				containSocialIcon = true;
				break;
			} else if (dataContentHome.PushNotificationCenterUrl != null
					&& datatemplate.Toolbar.TabItems.get(j).Title
					.equals("Notification Centre")
					&& scnId.equalsIgnoreCase("1")) {
				containSocialIcon = true;
			}
		}

		return containSocialIcon;
	}

	// Create a list dynamically
	public void createNewList() {
		// Rebuilds FavoriteList on each call. It keeps entries whose getIsmark() is 1, whose id
		// resolves to a screen name and template id, and whose id exists in the favorite table.
		FavoriteList = new ArrayList();
				String favScreenIDs = "";
		appName = "AuburnStateTheater";

		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		List<FavoriteData.ScreenDetailListing> screenDetails = new ArrayList<FavoriteData.ScreenDetailListing>();
		try {
			// If reading throws, favScreenIDs stays "" and the result is the same as having no
			// favorites.
			favScreenIDs = UtilityManager.readNewFavFile(appName, context);
		} catch (Exception e3) {
			e3.printStackTrace();
		}

		if ( favScreenIDs!=null && !favScreenIDs.equalsIgnoreCase("") )
		{
			try {
				// A parse failure leaves screenDetails as the empty list, and a null ScreenDetails
				// also leads to the else branch, so malformed content counts as no favorites.
				FavoriteData screenId = gson.fromJson(favScreenIDs,
						FavoriteData.class);
				screenDetails = screenId.ScreenDetails;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if(screenDetails != null && screenDetails.size() != 0){

			for (int i = 0; i < screenDetails.size(); i++) {
				if(screenDetails.get(i).getIsmark()==1) {
					String screenID = String.valueOf(screenDetails.get(i).getScreenId());

					// The lookup result is split on the comma into name and template id, so
					// "Events,7" gives screenName "Events" and TemplateId "7". A result without a
					// comma makes sepreator[1] throw, leaving TemplateId null, and the entry is
					// skipped.
					String screenNameandtemplateid = TemplateManager
							.getScreenNameFromScreenId(context, screenID);

					String[] sepreator = screenNameandtemplateid.split(",");

					String screenName = sepreator[0];
					String TemplateId = null;
					try {
						TemplateId = sepreator[1];
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (screenName.equals("") || TemplateId == null) {
						continue;
					}

					if (DatabaseHelper.getmDatabaseHelperInstance(context)
							.ScreenIDExistsInFavoriteTable(screenID, appName)) {

						JSONObject list = null;

						// Each favorite is stored as a JSON string with ScreenName, TemplateId and
						// ScreenId, and these strings are what the adapter receives through list.
						list = new JSONObject();
						try {
							list.put("ScreenName", screenName);
							list.put("TemplateId", TemplateId);
							list.put("ScreenId", screenID);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Ids "1" to "4" are kept only when SocialIconFiltering confirms a
						// matching toolbar tab and content, while all other ids are kept
						// unconditionally.
						if (screenID.equals("2")) {

							if (SocialIconFiltering(screenID)) {
								FavoriteList.add(list.toString());
							}

						} else if (screenID.equals("1")) {

							if (SocialIconFiltering(screenID)) {
								FavoriteList.add(list.toString());
							}
						} else if (screenID.equals("3")) {

							if (SocialIconFiltering(screenID)) {
								FavoriteList.add(list.toString());
							}
						} else if (screenID.equals("4")) {

							if (SocialIconFiltering(screenID)) {
								FavoriteList.add(list.toString());
							}
						} else {
							FavoriteList.add(list.toString());
						}
					}
					// The helper is closed after each marked entry that reaches the table check.
					// Entries skipped by continue do not reach this line.
					DatabaseHelper.getmDatabaseHelperInstance(context).close();
				}
			}

			// The list is replaced by the result of SortFavoriteList only when screen details were
			// found.
			FavoriteList = UtilityManager.SortFavoriteList(FavoriteList);
		}
		else{
			screenDeletedFromServer = false;
		}

		// There is always exactly one section. With three favorites, Header becomes [""] and
		// list[0] becomes a three-element array holding the three JSON strings.
		int stringsize = 1;

		ArrayList<String> favHeader = new ArrayList<String>();
		favHeader.add("");
		ArrayList<Integer> col = new ArrayList();
		col.add(FavoriteList.size());

		Header = new String[stringsize];

		list = new String[stringsize][];

		int i;

		for (i = 0; i < stringsize; i++) {
			Header[i] = favHeader.get(i);
		}
		for (i = 0; i < stringsize; i++) {
			list[i] = new String[col.get(i)];
		}

		i = 0;

		// Any failure while copying is swallowed, and slots not yet filled stay null.
		try {
			for (i = 0; i < stringsize; i++) {

				int noOfCol = col.get(i);

				for (int j = 0; j < noOfCol; j++) {
					list[i][j] = FavoriteList.get(j);
				}

			}
		} catch (Exception e) {
		}

		TabFavoriteAdapter.listSize = stringsize;

	}

	/**
	 * Clearing after the superclass call leaves the menu with no items while this fragment is
	 * shown.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);
		menu.clear();
	}

	/**
	 * Message codes: 1 renders the built list, 2 reloads from the local file, and 6 starts the
	 * server fetch.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:

					// FavoriteList must already have been built by createNewList, which message 1
					// gets because loadFavoriteData sends it only after that method runs. An empty
					// list shows the noFavorites view on a white background with the fav_blank
					// image.
					if (FavoriteList.size() != 0) {
						sectionedGrid_list.setVisibility(View.VISIBLE);
						noFavorites.setVisibility(View.GONE);
						parent.setBackground(ResourceManager.GetImageFromResources(context, "innerpages_bg.png"));

					} else {
						sectionedGrid_list.setVisibility(View.GONE);
						noFavorites.setVisibility(View.VISIBLE);
						parent.setBackgroundColor(Color.parseColor("#ffffff"));
						noFavImage.setBackground(context.getResources().getDrawable(R.drawable.fav_blank));
					}
					// A new adapter is created on each render from the current static Header and
					// list arrays.
					adapter = new TabFavoriteAdapter(
							getActivity(),
							((Activity) context).getLayoutInflater(),
							R.layout.tab_favorite_row,
							R.id.favoriteRow_header,
							R.id.favoriteRow_itemHolder, 0, Header, list,
							FavoriteFragment.this);

					sectionedGrid_list.setAdapter(adapter);
					sectionedGrid_list.setDividerHeight(0);

					// The flag is cleared before the dialog is built, so the notice about a
					// deleted screen appears once per time the flag is set.
					if (BootStrapActivity.isScreenDelete) {

						BootStrapActivity.isScreenDelete = false;
						String deleteMessage = "";
						if(UtilityManager.isTablet(getActivity())){
							deleteMessage = ((MainActivity_Tablet)FavoriteFragment.this.getActivity()).dataContent.AppRoot.AppName+" "+getResources().getString(R.string.delete_screenId_from_server_message);
						}else {
							deleteMessage = ((MainActivity)FavoriteFragment.this.getActivity()).dataContent.AppRoot.AppName+" "+getResources().getString(R.string.delete_screenId_from_server_message);
						}
						AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
						builder1.setMessage(

								deleteMessage);
						builder1.setCancelable(false);
						builder1.setPositiveButton("Okay",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
						AlertDialog alert11 = builder1.create();
						alert11.show();

					}

					pdialog.cancel();
					break;
				case 2:
					new loadFavoriteData(handler, 1).execute();
					break;
				// Shows the shared loader, which loadFavoriteData.onPostExecute later dismisses.
				// It then starts FavoriteService with this handler and the value 2, which is the
				// code whose case reloads from the local file.
				case 6:
					String userInfoJSONStr = BootStrapActivity.userProfileInfoPreferences
							.getString("responseJSON", "");
					GsonBuilder gsonBuilder = new GsonBuilder();
					Gson gson = gsonBuilder.create();
					LoginResponse.UserLoginDetail userLogin;
					try {
						userLogin = gson.fromJson(userInfoJSONStr,
								LoginResponse.UserLoginDetail.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					BootStrapActivity.customDialogCustomWithBackground.show();
					APIManager api = new APIManager();
					api.new FavoriteService(getActivity(), 0, 2, handler)
							.execute();
					break;

				default:
					break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Set true in onCreateView and cleared when the first server fetch is requested from
	 * onResumeHandler.
	 */
	boolean inFavoriteFirstTime;

	/**
	 * Runs createNewList on a worker thread, then, on the main thread, sends req_type to the
	 * fragment's handler field and dismisses the shared loader.
	 */
	public class loadFavoriteData extends AsyncTask<Void, Void, Void> {

		Handler handlerAsync;
		int req_type;

		public loadFavoriteData(Handler hand, int requestType) {
			handlerAsync = hand;
			req_type = requestType;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Void result) {
			Message message = new Message();
			message.what = req_type;
			handler.sendMessage(message);
			BootStrapActivity.customDialogCustomWithBackground.dismiss();

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the main thread. The UI reads the arrays filled here only after
			// onPostExecute's message is handled.
			createNewList();

			return null;
		}
	}
}
