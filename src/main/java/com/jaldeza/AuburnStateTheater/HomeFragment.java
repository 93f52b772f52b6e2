/*
 * Builds and drives the app's home screen. On view creation it reads the data content and template
 * already held by MainActivity and stores them in static fields that other screens and handlers
 * read. It picks a list or tile menu from the numeric phone theme id, and may redirect once to a
 * screen linked from a push notification. The action bar offers profile/login, a notification
 * centre and a refresh; refresh re-syncs channel subscriptions and then restarts the activity
 * through splashHandler. Profile data comes back through a chain: getUserProfileHandler stores the
 * JSON, downloadUserProfileImage fetches the picture on a worker thread, and getProfileHandler
 * invalidates the options menu so onCreateOptionsMenu redraws the icon from the shared bitmap
 * field.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldeza.AuburnStateTheater.login.CircularImageView;
import com.jaldeza.AuburnStateTheater.login.LoginActivity;
import com.jaldeza.AuburnStateTheater.login.LoginUtility;
import com.jaldeza.api.APIManager;
import com.jaldeza.circularmenu.SatelliteMenu;
import com.jaldeza.db.DatabaseHelper;
import com.jaldeza.model.DataResponse;
import com.jaldeza.model.TemplateResponse;
import com.jaldeza.resource.ResourceManager;
import com.jaldeza.template.TemplateManager;
import com.jaldeza.util.SingleClickListener;
import com.jaldeza.util.UtilityManager;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Many fields are public static so that handlers, templates and other screens can reach the
 * current home state. A new instance overwrites them each time its view is created.
 */
public class HomeFragment extends Fragment {
	/**
	 * Set to the hosting activity on every onCreateView. onResumeHandler uses it to reach the
	 * fragment manager, window and action bar.
	 */
	public static Activity mContext;

	/**
	 * Template for the home screen, taken from MainActivity. Header colours, background, logo,
	 * theme layout sizes and toolbar tab items are all read from it.
	 */
	TemplateResponse.Data datatemplate = null;
	/**
	 * Home screen data copied from MainActivity. It supplies the app name, the theme id, the menu
	 * items and the optional notification and social views.
	 */
	public static DataResponse.DataContent dataContentHome;

	/**
	 * Opened on the "Password" preferences file. Only the stored "Password" value is read from it,
	 * into prefPassword.
	 */
	public static SharedPreferences preferences;
	public static SharedPreferences favorite_preferences;

	/**
	 * Holds the result of the most recent password lookup for a screen id. Only its
	 * "IsPasswordProtected" entry is compared, against "true".
	 */
	public static HashMap<String, String> hmPassword = null;
	/**
	 * An empty value means no password has been saved. Every screen flagged as protected then
	 * opens the password popup instead of navigating.
	 */
	public static String prefPassword = "";
	/**
	 * Records whether the local channel table existed when refresh was last tapped. It decides
	 * which channel-sync branch runs.
	 */
	public static boolean channelSelect;
	public static SharedPreferences secureLoungePreferences;
	/**
	 * Comma-separated channel ids sent to the sync service, for example "3,7". The value "0" is
	 * used when no channels are active. It is static, so a value survives between refreshes.
	 */
	public static String channelIds = "";

	/**
	 * Navigation items of the home screen. getList, returnRow and the tile builder all index into
	 * this list, so it must be set before getTheme runs.
	 */
	private List<DataResponse.NavigationItem> ListMenuItem = null;

	/**
	 * Holds the last destination fragment built for navigation. Redirect, row clicks and toolbar
	 * icons overwrite it.
	 */
	Fragment fragment = null;
	/**
	 * Screen data resolved for a push-notification redirect. A click handler in returnRow uses its
	 * own local of the same name instead.
	 */
	public static DataResponse.DataContent dataDestinationFragment = null;

	public View rootView, circularViewActionBar;
	public CircularImageView circularImageView;
	public ScrollView VerticalScollInHorizontal, scrollContainerVertical;
	public TableLayout ll;
	public HorizontalScrollView scrollContainerHorizontal;
	public RelativeLayout horizontalScroller;
	/**
	 * User type taken from BootStrapActivity. The values 1 to 4 select the in-app alert image.
	 */
	public int getImageBasedOnUserTypeForAppAlert;
	/**
	 * Set to true elsewhere after a successful login. onResumeHandler shows the success toast once
	 * and then clears the flag.
	 */
	public static boolean isFromLoginUser = false;
	Drawable logoimage;
	RelativeLayout bottomOptionView;
	MenuItem itemRefresh;
	/** * Login global variables */
	private boolean isProfileBtnEnabled = true;
	/**
	 * Image name passed to the in-app alert. It defaults to "image_not_available" for an unknown
	 * type or a failed read.
	 */
	String getimageNamebasedOnUserType=null;
	/**
	 * Static, so other classes can reach the preview button and the circular-menu button. The
	 * notification menu action uses id_btn to show the button again.
	 */
	public static ImageView emulator_another_app_button_phone,id_btn;
	/**
	 * Read right after TemplateManager.ReturnFragment to choose between sending mail and fragment
	 * navigation. This class never assigns it.
	 */
	public static String fragmentType;
	/**
	 * Kept so the listener registered by an earlier view can be removed before a new one is added.
	 */
	FragmentManager.OnBackStackChangedListener backStackListener;

	/**
	 * Builds the whole home view. It captures the shared data, styles the navigation bar colours,
	 * lays out the themed menu, registers the back-stack listener, may redirect to a
	 * notification-linked screen, and shows the in-app alert. It also arms the one-shot onResume
	 * work.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must be assigned before anything that reaches onResumeHandler, which depends on this
		// static activity.
		mContext = getActivity();
		rootView = inflater.inflate(R.layout.fragment_home, container, false);
		setHasOptionsMenu(true);
		// Any exception is ignored, so a missing or already finished emulator activity does not
		// stop the home screen from loading.
		try {
			Emulator.emulatorInstance.finish();
		} catch (Exception e) {
		}
		// Re-arms onResume so that the first resume after this view is built posts
		// onResumeHandler.
		callOnResumeOnce = true;

		// Inflated without a parent. onCreateOptionsMenu later attaches it as the action view of
		// the profile item, and circularImageView is the picture inside it.
		circularViewActionBar = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.acion_bar_profile_image, null, false);
		circularImageView = (CircularImageView) circularViewActionBar.findViewById(R.id.imageView_round_actionbar);

		// Shared data from MainActivity. Header colours, menu items, background and logo below
		// assume it and the template are non-null.
		dataContentHome = ((MainActivity) getActivity()).dataContent;
		String title = "";
		if (dataContentHome != null)
			title = dataContentHome.AppRoot.AppName;
		// Analytics get the app name as the screen title, or an empty title when no data content
		// is available.
		UtilityManager.Analytics_trackScreen(getActivity(), title, "Home");
		datatemplate = ((MainActivity) getActivity()).datatemplate;

		 emulator_another_app_button_phone = (ImageView) rootView.findViewById(R.id.emulator_another_app_button_phone);
		 id_btn = (ImageView) rootView.findViewById(R.id.id_btn);
		 id_btn.setImageDrawable(ResourceManager.GetImageFromResources(getActivity(),"embr_1.png"));
		 // Adds the circular menu fragment on top of the home fragment without replacing it. The
		 // back stack entry lets the back button remove it.
		 id_btn.setOnClickListener(new View.OnClickListener() {
			// The manager is captured once, when the listener is created, not looked up on each
			// click.
			final FragmentManager fragmentManager = getFragmentManager();
			@Override
			public void onClick(View view) {
				fragmentManager.beginTransaction()
						.add(R.id.frame_container, new CircularMenuFragment()).addToBackStack(null)
						.commit();
			}
		});
		emulator_another_app_button_phone.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.previewbutton));
		emulator_another_app_button_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilityManager.previewButtonPopup(v, getActivity());
			}
		});
		// Header colours are published on UtilityManager for later styling of the action bar. Each
		// value is checked below and replaced with a fallback when invalid.
		UtilityManager.navigationBarBgColor = datatemplate.ViewHeaderTitle.BackgroundColor;
		UtilityManager.navigationBarBgTextColor =datatemplate.ViewHeaderTitle.TextColor;
		// An invalid background falls back to "#00000000", which is fully transparent. An invalid
		// text colour falls back to opaque black.
		boolean isColorCodeValid = UtilityManager.isColorCodeValid(UtilityManager.navigationBarBgColor);
		if(isColorCodeValid)
			UtilityManager.navigationBarBgColor = datatemplate.ViewHeaderTitle.BackgroundColor;
		else
			UtilityManager.navigationBarBgColor = "#00000000";
		isColorCodeValid = UtilityManager.isColorCodeValid(UtilityManager.navigationBarBgTextColor);
		if(isColorCodeValid)
			UtilityManager.navigationBarBgTextColor = datatemplate.ViewHeaderTitle.TextColor;
		else
			UtilityManager.navigationBarBgTextColor = "#000000";
		// A saved password, once read here, makes protected screens open directly for the rest of
		// this view's life.
		preferences = getActivity().getSharedPreferences("Password", 0);
		prefPassword = preferences.getString("Password", "");
		// Both fields open the same preferences file, so favourites and the secure-lounge values
		// share one store.
		favorite_preferences = getActivity().getSharedPreferences("AuburnStateTheater", 0);
		secureLoungePreferences = getActivity().getSharedPreferences("AuburnStateTheater", 0);

		UtilityManager.InitalizeRateApp(getActivity());
		RelativeLayout parent=(RelativeLayout)rootView.findViewById(R.id.parent_home_fragment);

        ll=(TableLayout)rootView.findViewById(R.id.tableLayoutHome);
		VerticalScollInHorizontal=(ScrollView)rootView.findViewById(R.id.VerticalScollInHorizontal_phone);
		horizontalScroller=(RelativeLayout)rootView.findViewById(R.id.parentContainerHorizontal);
		scrollContainerHorizontal=(HorizontalScrollView)rootView.findViewById(R.id.scrollContainerHorizontal);
		scrollContainerVertical = (ScrollView) rootView.findViewById(R.id.scrollContainerVertical);
		bottomOptionView = (RelativeLayout)rootView.findViewById(R.id.bottomOption);
		ImageView imgLogo = (ImageView)rootView.findViewById(R.id.imgLogo);
		// Must be assigned before getTheme below, which builds rows or tiles from this list.
		ListMenuItem = dataContentHome.AppRoot.MenuItems;
	
		// The background and the logo are both loaded from template image names through
		// ResourceManager.
		parent.setBackground(ResourceManager.GetImageFromResources(getActivity(), datatemplate.background.Image));
		logoimage = ResourceManager.GetImageFromResources(getActivity(), datatemplate.Logo.Image);
		// Logo dimensions are handed to UtilityManager. getTheme later passes the same logo for
		// height-based sizing.
		UtilityManager.ImageHeight(logoimage);
		UtilityManager.ImageWidth(logoimage);

		imgLogo.setBackground(logoimage);

		// A missing or non-numeric theme id leaves 0, which selects the vertical list layout in
		// getTheme.
		int themeId=0;
		try{
			themeId=Integer.parseInt(dataContentHome.ThemeView.PhoneThemeId);}
		catch(Exception e){}
		getTheme(themeId);

		 // Prevents an earlier view's listener from staying registered when the view is rebuilt.
		 // Otherwise every back-stack change would also be handled by stale listeners.
		 if (backStackListener != null)
			 getFragmentManager().removeOnBackStackChangedListener(backStackListener);
		 backStackListener = UtilityManager.getListener(rootView);
		 getFragmentManager().addOnBackStackChangedListener(backStackListener);
		/** * Check Is RedirectToPN option or not. */
		 if(!UtilityManager.screenID.isEmpty()&&UtilityManager.screenID!=null)
		 RedirectToPNScreenPhone(getActivity());
		 
		 
		 	/**InApp alert*/
            UtilityManager.IsLoginAvailable(getActivity());

			/************************************************/
			/** Get Image for app alert based on User Type **/
			/************************************************/

			try{
				// Maps the user type to an alert image: 1 gives "usereducator.png", 2
				// "userstudent.png", 3 "userparent.png" and 4 "userother.png". Any other value, or
				// an exception, gives "image_not_available".
				getImageBasedOnUserTypeForAppAlert = BootStrapActivity.userTypeForAppMsg;
				if (getImageBasedOnUserTypeForAppAlert == 1) {
					getimageNamebasedOnUserType="usereducator.png";
				} else if (getImageBasedOnUserTypeForAppAlert == 2) {
					getimageNamebasedOnUserType="userstudent.png";
				} else if (getImageBasedOnUserTypeForAppAlert == 3) {
					getimageNamebasedOnUserType="userparent.png";
				} else if (getImageBasedOnUserTypeForAppAlert == 4) {
					getimageNamebasedOnUserType="userother.png";
				} else{
					getimageNamebasedOnUserType="image_not_available";
				}
			}catch (Exception e){
				getimageNamebasedOnUserType="image_not_available";
			}
			// Shows the in-app alert with the chosen user-type image, after the login availability
			// check above has run.
			UtilityManager.Show_InAppAlert(getActivity(),getimageNamebasedOnUserType);
			/******************* In APP Alert code block ends ********************/

		return rootView;
	}

	/**
	 * Handle PN screen id and Redirect to that screen, if linked with PN
	 * 
	 * @param context
	 */
	public void RedirectToPNScreenPhone(Context context) {

		// Clears the shared screen id before acting on it, so the same notification redirect
		// cannot run again on a later view creation. "1" opens the notification centre, "101" does
		// nothing, and any other value is treated as a screen id.
		String linkedScreen = UtilityManager.screenID;
		UtilityManager.screenID = "";

		// The notification centre is added over the home fragment, which is hidden, and a
		// back-stack entry brings home back. Without a centre URL, nothing opens.
		if (linkedScreen.equalsIgnoreCase("1")) {// PN Button selected
			
				if (dataContentHome.PushNotificationCenterUrl != null) {
					fragment = new PushNotificationFragment();
					
					FragmentManager fragmentManager =getFragmentManager();
					fragmentManager.beginTransaction().add(R.id.frame_container, fragment).hide(this).addToBackStack(null).commit();
				} else {
					fragment = null;
				}

			
		}else if (linkedScreen.equalsIgnoreCase("101")) {
			// The "101" case only clears the pending fragment and stays on the home screen.
			fragment = null;
		}else {
			// Assumes the screen id resolves to data with a numeric TemplateId, because
			// Integer.valueOf below parses it directly.
			dataDestinationFragment = TemplateManager.GetDataOnScreenId(getActivity(), linkedScreen);
			int destinationTemplateId = Integer.valueOf(dataDestinationFragment.TemplateId);

			// Template 32 requires a logged-in user. With no stored profile JSON it starts
			// LoginActivity with LoginStatus 2. With stored JSON and a network it requests fresh
			// profile data. Offline it shows the no-internet toast.
			if (destinationTemplateId == 32){
				String userInfoJSONStr = BootStrapActivity.userProfileInfoPreferences.getString("responseJSON", "");
				if (userInfoJSONStr.equals("")) {
					Intent login = new Intent(getActivity(), LoginActivity.class);
					// REORDER_TO_FRONT brings an existing LoginActivity forward instead of
					// stacking a second one.
					login.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					Bundle arg = new Bundle();
					arg.putInt("LoginStatus", 2);
					login.putExtras(arg);
					startActivity(login);
				}
				else if (!userInfoJSONStr.equals("")&& UtilityManager.haveNetworkConnection(getActivity()))
				{
					// Shows the loader dialog held on BootStrapActivity. It stays up until
					// getUserProfileHandler or getProfileHandler dismisses it.
					UtilityManager.customDialogWithWhiteBackGround(getActivity(),String.valueOf(getResources().getColor(R.color.custom_loader_color)));
					BootStrapActivity.customDialogCustomWithBackground.show();
					try
					{
						JSONObject jsonObject1 = new JSONObject(BootStrapActivity.userProfileInfoPreferences.getString("responseJSON",""));
						// optInt yields 0 when "UserID" is missing, so the request would then be
						// sent with the id "0".
						BootStrapActivity.userId = String.valueOf(jsonObject1.optInt("UserID"));
						LoginUtility loginUtil = new LoginUtility();
						APIManager a = new APIManager();
						// Requests the profile with service code 51, passing getUserProfileHandler
						// as the handler that receives the result.
						a.new Service(getActivity(), 51,loginUtil.createProfileDataParamObject(getActivity(), BootStrapActivity.userId),
								"https://services.example/api/GetProfileData", getUserProfileHandler).execute();
					}catch (Exception e){
						e.printStackTrace();
						// On a parse or request failure, the stored image and profile JSON are
						// cleared and the login detail is dropped, which leaves the user logged
						// out.
						BootStrapActivity.imageSharedPreferences.edit().clear().commit();
						BootStrapActivity.userProfileInfoPreferences.edit().clear().commit();
						LoginUtility.userLoginDetail = null;
					}
				}
				else
				{
					LoginUtility loginUtil = new LoginUtility();
					loginUtil.GetAppMsgToast(getActivity(),getResources().getString(R.string.no_internet));
				}
			}
			else {
				// For every other template, the destination fragment is built first, and then
				// fragmentType decides between mail and navigation.
				fragment = TemplateManager.ReturnFragment(destinationTemplateId);
				if (fragmentType.equalsIgnoreCase("Mail")) {
					DataResponse.DataContent dataDestinationFragment = TemplateManager.GetDataOnScreenId(getActivity()
							.getApplicationContext(), linkedScreen);
					String title = "";
					if (dataDestinationFragment != null)
						title = dataDestinationFragment.Title;
					UtilityManager.Analytics_trackScreen(getActivity(), title, "Tell A Friend");
					// The mail branch composes a native mail from the screen's MailView instead of
					// opening a fragment.
					TemplateManager.SendNativeMail(getActivity(), dataDestinationFragment.MailView);
				} else {
					hmPassword = TemplateManager.GetPasswordOnScreenId(getActivity(), linkedScreen);
					// The popup is shown only when the screen is flagged protected and no password
					// has been saved yet. With a saved password the screen opens directly.
					if (hmPassword.get("IsPasswordProtected").equalsIgnoreCase("true") && prefPassword.equalsIgnoreCase("")) {
						Dialog d = TemplateManager.ShowPasswordPopUp(getActivity(), "passwordProtected", linkedScreen, rootView,this);
						d.show();
					} else {
						if (fragment != null) {
							// Navigates only when a fragment was built for the template id.
							// Otherwise the error is logged and the user stays on the home screen.
							TemplateManager.MoveToNextFragment(fragmentType, this, fragment, linkedScreen, rootView);
						} else {
							Log.e("MainActivity", "Error in creating fragment");
						}
					}
				}
			}
		}
	}
	
	/**
	 * Menu items are addressed by position: 0 is the profile item, 1 the notification item and 2
	 * the refresh item. A login-enabled app shows the circular profile picture as item 0's action
	 * view, and the notification and refresh icons depend on current state.
	 */
	@Override
					public void onCreateOptionsMenu(final Menu menu,	MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>  onCreateOptionsMenu");
		// Inflate the menu items for use in the action bar
		inflater.inflate(R.menu.main, menu);

		try {
			// Without a login button, the profile item is hidden and none of the picture setup
			// runs.
			Boolean loginApp = UtilityManager.getLoginButton();
			if (loginApp) {
				{
					circularImageView.setBorderColor(getResources().getColor(R.color.transparent));
					circularImageView.setBorderWidth(0);
					circularImageView.setBorderColor(getResources().getColor(R.color.transparent));
					// bitmap is filled by the profile handlers and onResumeHandler. Until one of
					// them sets it, the bundled default login icon is shown.
					if (bitmap != null) {
						Drawable d = new BitmapDrawable(getResources(), bitmap);
						circularImageView.setImageDrawable(d);
						menu.getItem(0).setActionView(circularViewActionBar);
					} else {
						circularImageView.setImageDrawable(ResourceManager.GetImageFromResources(getActivity(), "defaultloginicon.png"));
						menu.getItem(0).setActionView(circularViewActionBar);
					}
				}

				// A custom action view takes the taps itself, so its click is forwarded to
				// onOptionsItemSelected to reach the profile case.
				circularImageView.setOnClickListener(new SingleClickListener() {
					@Override
					public void onClicked(View v) {
						onOptionsItemSelected(menu.getItem(0));
					}
				});
			}
			else{
				menu.getItem(0).setVisible(false);
			}
			// The result is discarded, but a non-numeric theme id throws here, and the catch below
			// then hides the notification item.
			Integer.parseInt(dataContentHome.ThemeView.PhoneThemeId);

			// The notification icon is shown only when a centre URL exists and the first toolbar
			// tab carries the expected title. An empty tab list throws, and the catch hides the
			// item.
			if (dataContentHome.PushNotificationCenterUrl != null && datatemplate.Toolbar.TabItems.get(0).Title.equals("Notification Centre"))
				menu.getItem(1).setIcon(ResourceManager.GetImageFromResources(getActivity(), "pn.png"));
			 else 
				menu.getItem(1).setVisible(false);
		} catch (Exception e) {
			menu.getItem(1).setVisible(false);
		}
		System.out.println("******* Inside oncreateoption menu. Home ****");
        // While background downloading runs, the refresh item shows a progress layout instead of
        // the reload icon. The state is re-read whenever the menu is rebuilt, for example through
        // invalidateOptionsMenu.
        MenuItem itemRefresh = menu.getItem(2);
		try {
            System.out.println("******* isBackgroundDownloadingInProgress : " + BootStrapActivity.isBackgroundDownloadingInProgress);
            if (BootStrapActivity.isBackgroundDownloadingInProgress) {
                itemRefresh.setActionView(R.layout.actionbarprogresslayout);
            } else {
                itemRefresh.setIcon(ResourceManager.GetImageFromResources(getActivity(),"reload_icon.png"));
            }
		}
        catch(Exception e){e.printStackTrace();
            System.out.println("******* Exception in oncreateoption menu home ");
        }
	}

	/**
	 * Handles the profile, notification and refresh items. Only the refresh case returns true; the
	 * profile and notification cases break out and return false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// If clicked on Profile Button show login screen or load the user profile.
			case R.id.profile:
			String userInfoJSONStr = BootStrapActivity.userProfileInfoPreferences.getString("responseJSON", "");
			// isProfileBtnEnabled guards against double taps. When it is false, an online tap does
			// nothing, and only the offline toast branch can still run.
			if (userInfoJSONStr.equals("") && isProfileBtnEnabled) {
				isProfileBtnEnabled = false;
				Intent login = new Intent(getActivity(), LoginActivity.class);
				login.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				Bundle arg = new Bundle();
				arg.putInt("LoginStatus", 2);
				login.putExtras(arg);
				isProfileBtnEnabled = true;
				startActivity(login);
			}
			else if (!userInfoJSONStr.equals("") && UtilityManager.haveNetworkConnection(getActivity()) && isProfileBtnEnabled)
			{
				// Stays false until a profile handler, the image thread or the catch below
				// re-enables it.
				isProfileBtnEnabled = false;
				UtilityManager.customDialogWithWhiteBackGround(getActivity(), String.valueOf(getResources().getColor(R.color.custom_loader_color)));
				BootStrapActivity.customDialogCustomWithBackground.show();
				try
				{
					JSONObject jsonObject1 = new JSONObject(BootStrapActivity.userProfileInfoPreferences.getString("responseJSON", ""));
					// The stored user id is refreshed from the saved JSON before each profile
					// request.
					BootStrapActivity.userId = String.valueOf(jsonObject1.optInt("UserID"));
					LoginUtility loginUtil = new LoginUtility();
					APIManager a = new APIManager();
					a.new Service(getActivity(), 51, loginUtil.createProfileDataParamObject(getActivity(), BootStrapActivity.userId), "https://services.example/api/GetProfileData",
							getUserProfileHandler).execute();
				} catch (Exception e) {
					e.printStackTrace();
					isProfileBtnEnabled = true;
					BootStrapActivity.imageSharedPreferences.edit().clear().commit();
					BootStrapActivity.userProfileInfoPreferences.edit().clear().commit();
					LoginUtility.userLoginDetail = null;
				}
			}else if (!UtilityManager.haveNetworkConnection(getActivity())) {	LoginUtility loginUtil = new LoginUtility();
				loginUtil.GetAppMsgToast(getActivity(),getResources().getString(R.string.no_internet));
			}
			break;

			// If Clicked on PN Button, showing PN screen
			case R.id.action_push_notifiation:
			// When the satellite menu is open, its items are closed and its fragment is popped
			// first, so the notification screen replaces a clean home state and the menu button is
			// visible again.
			if(SatelliteMenu.rotated){
			CircularMenuFragment.menu.closeItems();
			getFragmentManager().popBackStack();
			id_btn.setVisibility(View.VISIBLE);
			}
			 // replace rather than add, so the current fragment in the frame is swapped out; the
			 // back-stack entry lets back restore it.
			 PushNotificationFragment destinationFragment = new PushNotificationFragment();
			 getFragmentManager().beginTransaction()
			 .replace(R.id.frame_container, destinationFragment).addToBackStack(null)
			 .commit();
			break;

			// Refresh runs only with a network connection. While a background download is in
			// progress it only shows the spinner; otherwise it requests an update, re-syncs
			// channel subscriptions, and starts a service whose reply reaches splashHandler to
			// reload the activity.
			case R.id.action_refresh:
             if(UtilityManager.haveNetworkConnection(getActivity())){
            if (BootStrapActivity.isBackgroundDownloadingInProgress) {
                MenuItem itemRefresh = item;
                try {
                    if (BootStrapActivity.isBackgroundDownloadingInProgress) {
                        itemRefresh.setActionView(R.layout.actionbarprogresslayout);
                    } else {
                        itemRefresh.setIcon(ResourceManager.GetImageFromResources(getActivity(),"reload_icon.png"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
				String appName="AuburnStateTheater";
				UtilityManager uManager = new UtilityManager();
				uManager.new callAndStoreUpdateServiceStatus(appName,getActivity()).execute();
                 // Template 30 holds the channel details. The sync URL, popup flag, active count
                 // and channel list are all read from it, and it is nulled again at the end.
                 BootStrapActivity.dataContentChannelDetails= TemplateManager.GetDataOnTemplateId(getActivity(), "30");
                 DatabaseHelper.getmDatabaseHelperInstance(getActivity()).getReadableDatabase();
                 UtilityManager.customDialogWithWhiteBackGround(getActivity(),String.valueOf(getResources().getColor(R.color.custom_loader_color)));
                 BootStrapActivity.customDialogCustomWithBackground.show();
                 // An existing channel table means the user has already chosen channels, so the
                 // saved ids are sent. Otherwise the ids are derived from the template's settings.
                 channelSelect = DatabaseHelper.getmDatabaseHelperInstance(getActivity()).DBChannelTableExists();
                 APIManager api = new APIManager();
                 if (channelSelect) {
                     StringBuilder builder = new StringBuilder();
                     // Column 2 of each channel row holds the id. The ids are joined with commas,
                     // and the trailing comma is removed: rows "3" and "7" give "3,7," and then
                     // "3,7".
                     Cursor c = DatabaseHelper.getmDatabaseHelperInstance(getActivity()).getChannel(0, "AuburnStateTheater");
                     if (c.getCount() != 0) {
                         if (c.moveToFirst()) {
                             do {
                                 builder.append(c.getString(2)).append(",");
                             } while (c.moveToNext());
                             builder.deleteCharAt(builder.length() - 1);
                             channelIds = builder.toString();
                         }
                         JSONObject jsonSync = UtilityManager.SyncChannelRequest(getActivity(),BootStrapActivity.GCMRegistrationId, channelIds);
                         api.new Service(getActivity(), 7, jsonSync, BootStrapActivity.dataContentChannelDetails.PnSyncServiceUrl).execute();
                     } else {
                         // With no saved rows, the current static channelIds value is sent
                         // unchanged.
                         JSONObject jsonSync = UtilityManager.SyncChannelRequest(getActivity(), BootStrapActivity.GCMRegistrationId, channelIds);
                         api.new Service(getActivity(), 7, jsonSync, BootStrapActivity.dataContentChannelDetails.PnSyncServiceUrl).execute();
                     }
                     // Closed after both branches, so the cursor is released whether or not it had
                     // rows.
                     c.close();
                 } else {
                     // Without a channel table: popup flag 0 with active channels sends only the
                     // mandatory ids, for example "2,5". Flag 0 or 1 with zero active channels
                     // sends "0". Flag 1 with active channels sends no sync.
                     channelIds = "";
                     if (Integer.parseInt(BootStrapActivity.dataContentChannelDetails.ShowChannelPopupOnAppLaunch) == 0 && Integer.parseInt(BootStrapActivity.dataContentChannelDetails.ActiveChannels) > 0) {
                         StringBuilder builder = new StringBuilder();
                         for (int i = 0; i < BootStrapActivity.dataContentChannelDetails.Channels.size(); i++) {
                             if (BootStrapActivity.dataContentChannelDetails.Channels.get(i).IsMandatory)
                                 builder.append(BootStrapActivity.dataContentChannelDetails.Channels.get(i).Id).append(",");
                         }
                         // Guards the trailing-comma removal, so no mandatory channels gives an
                         // empty id list instead of an index error.
                         if (builder.length() > 0)
                             builder.deleteCharAt(builder.length() - 1);
                         channelIds = builder.toString();
                         JSONObject jsonSync = UtilityManager.SyncChannelRequest(getActivity(), BootStrapActivity.GCMRegistrationId, channelIds);
                         api.new Service(getActivity(), 7, jsonSync, BootStrapActivity.dataContentChannelDetails.PnSyncServiceUrl).execute();
                     } else if (Integer.parseInt(BootStrapActivity.dataContentChannelDetails.ShowChannelPopupOnAppLaunch) == 0 && Integer.parseInt(BootStrapActivity.dataContentChannelDetails.ActiveChannels) == 0) {channelIds = "0";JSONObject jsonSync = UtilityManager.SyncChannelRequest(getActivity(),BootStrapActivity.GCMRegistrationId, channelIds);api.new Service(getActivity(), 7, jsonSync, BootStrapActivity.dataContentChannelDetails.PnSyncServiceUrl).execute();
                     } else if (Integer.parseInt(BootStrapActivity.dataContentChannelDetails.ShowChannelPopupOnAppLaunch) == 1 && Integer.parseInt(BootStrapActivity.dataContentChannelDetails.ActiveChannels) == 0) {channelIds = "0";JSONObject jsonSync = UtilityManager.SyncChannelRequest(getActivity(),BootStrapActivity.GCMRegistrationId, channelIds);api.new Service(getActivity(), 7, jsonSync, BootStrapActivity.dataContentChannelDetails.PnSyncServiceUrl).execute();}
                 }
                 // Passes 5 and splashHandler; that handler's case 5 updates the channel history
                 // and restarts the activity.
                 api.new Service(getActivity(), 0, 5, splashHandler, null).execute();
                 DatabaseHelper.getmDatabaseHelperInstance(getActivity()).close();
                 // Cleared so the next refresh loads the channel details from the template again.
                 BootStrapActivity.dataContentChannelDetails = null;
            }
            }else{Toast.makeText(getActivity(),getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();}

			return true;
		}
		return false;
	}

	/**
	 * Builds one table row for menu item id: an optional icon and a single-line title with an
	 * arrow when the item is linked. The background follows the colour rules below, and a click
	 * handler is set when the linked screen has data.
	 */
	public TableRow returnRow(int id,String linkedScreen,View view) {
		TableRow tbrow = new TableRow(getActivity().getApplicationContext());

		tbrow.setLayoutParams(new ActionBar.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// Looked up once, when the row is built. A null result means the row gets no click
		// handler.
		final DataResponse.DataContent dataDestinationFragment = TemplateManager.GetDataOnScreenId(getActivity().getApplicationContext(),linkedScreen);
		
		LinearLayout innerLinearLayout = new LinearLayout(getActivity().getApplicationContext());
		// Width 0 with weight 1 makes the inner layout fill the row's width. The gravity and
		// margins set next change this same params object, so they still apply.
		TableRow.LayoutParams param = new TableRow.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		innerLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		innerLinearLayout.setLayoutParams(param);
		param.gravity = Gravity.CENTER_VERTICAL;
		param.setMargins(10, 10, 10, 10);

		// An empty image path means the row shows only text.
		if (!ListMenuItem.get(id).ImagePath.equalsIgnoreCase("")) {
			ImageView imageView=new ImageView(getActivity().getApplicationContext());
			LinearLayout.LayoutParams params	= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
			                        ViewGroup.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setBackground(ResourceManager.GetImageFromResourcesForTabletAndPhoneHomeScreen(getActivity(), ListMenuItem.get(id).ImagePath));
			innerLinearLayout.addView(imageView);
		}
		TextView tv1 = new TextView(getActivity().getApplicationContext());
		tv1.setLayoutParams(param);
		// The view id equals the item's index in ListMenuItem.
		tv1.setId(id);
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		tv1.setText(ListMenuItem.get(id).Title);

		tv1.setTypeface(UtilityManager.Typeface(getActivity(), "Roboto-Regular"));
		tv1.setEllipsize(TextUtils.TruncateAt.END);

		tv1.setSingleLine();
		tv1.setGravity(Gravity.CENTER_VERTICAL);
		// The arrow marks rows that lead somewhere. A linked screen of "-1" or "" gets no arrow,
		// and the click handler ignores such rows too.
		if(!ListMenuItem.get(id).LinkedScreen.equalsIgnoreCase("-1") && !ListMenuItem.get(id).LinkedScreen.equalsIgnoreCase("")){
		tv1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_icon, 0);
		}
		// Invalid text colours fall back to opaque black.
		boolean isColorCodeValid = UtilityManager.isColorCodeValid(ListMenuItem.get(id).TextColor);
		if (isColorCodeValid) {
			tv1.setTextColor(Color.parseColor(ListMenuItem.get(id).TextColor));
		} else {
			tv1.setTextColor(Color.parseColor("#000000"));
		}
		innerLinearLayout.addView(tv1);

		// Background priority: CellColorWithAlpha (rearranged by ArrangeAlphaColorCode) comes
		// first. Next is a valid CellColor, tinted with the user-settings alpha when that alpha is
		// at most 1. An invalid CellColor gives transparent, and an empty CellColor gives a white
		// selector. A valid colour with alpha above 1 sets no background.
		if (ListMenuItem.get(id).CellColorWithAlpha != null
				&& !"".equals(ListMenuItem.get(id).CellColorWithAlpha)) {
			tbrow.setBackgroundColor(Color.parseColor(UtilityManager.ArrangeAlphaColorCode(ListMenuItem.get(id).CellColorWithAlpha)));
		} else if (!"".equals(ListMenuItem.get(id).CellColor)) {
			boolean iscolorCode = UtilityManager.isColorCodeValid(ListMenuItem.get(id).CellColor);
			if (iscolorCode) {
				if(BootStrapActivity.userSettings.Setting.get(0).MenuTable.get(0).Alpha<=1)
				{
					tbrow.setBackgroundColor(Color.parseColor(UtilityManager.GetTransparencyColorCode(ListMenuItem.get(id).CellColor,BootStrapActivity.userSettings.Setting.get(0).MenuTable.get(0).Alpha)));
				}

			} else { tbrow.setBackgroundColor(Color.parseColor("#00000000")); }
		} else{ tbrow.setBackground(UtilityManager.ListRowBackgroundSelector(getActivity(), "#ffffff", "Phone")); }

		if (dataDestinationFragment != null) {
			// The template id is parsed when the row is built, so a non-numeric TemplateId fails
			// while the list is being created, not on click.
			final int destinationTemplateId = Integer.valueOf(dataDestinationFragment.TemplateId);
			tbrow.setOnClickListener(new SingleClickListener() {
				
				@Override
				public void onClicked(View v) {
					if(!linkedScreen.equalsIgnoreCase("-1") && !linkedScreen.equalsIgnoreCase("")){
						hmPassword = TemplateManager.GetPasswordOnScreenId(getActivity(), linkedScreen);
						// A click on a protected screen with no saved password opens the password
						// popup. Otherwise the click either sends mail or navigates, and
						// navigation also logs a template view event.
						if (hmPassword.get("IsPasswordProtected").equalsIgnoreCase("true") && prefPassword.equalsIgnoreCase("")) {
							Dialog d = TemplateManager.ShowPasswordPopUp(getActivity(), "passwordProtected", linkedScreen, view,HomeFragment.this);
							d.show();
						}
						else {
							fragment = TemplateManager.ReturnFragment(destinationTemplateId);
							if (fragmentType.equalsIgnoreCase("Mail")) {
								String title = "";
								if (dataDestinationFragment != null)
									title = dataDestinationFragment.Title;
								UtilityManager.Analytics_trackScreen(getActivity(), title, "Tell A Friend");
								TemplateManager.SendNativeMail(getActivity(), dataDestinationFragment.MailView);
							} else {
								TemplateManager.MoveToNextFragment(fragmentType, HomeFragment.this, fragment, linkedScreen, view);
								UtilityManager.Analytics_trackEvent(getActivity(), "eTemplate", "View", fragmentType);
							}
						}
					}
				}
			});
		}
		tbrow.addView(innerLinearLayout);
		return tbrow;
	}

	/**
	 * The flag stops a second resume from posting the handler again before the first post has run.
	 * The handler re-arms the flag when it finishes.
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
	 * Profile picture shared by the worker thread, the handlers and onCreateOptionsMenu, which
	 * draws it into the action bar.
	 */
	Bitmap bitmap;
	/**
	 * Created on the thread that builds the fragment, so its messages run there. Every message
	 * invalidates the options menu to redraw the picture. A message with what 1 also opens
	 * LoginActivity: with LoginStatus 1 after mapping stored JSON, or with 2 when none is stored.
	 */
	final Handler getProfileHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				getActivity().invalidateOptionsMenu();
			}catch (Exception e){e.printStackTrace();}

			if (msg.what == 1) {
				Intent login = new Intent(getActivity(), LoginActivity.class);
				Bundle arg = new Bundle();
				String userInfoJSONStr = BootStrapActivity.userProfileInfoPreferences.getString("responseJSON", "");
				LoginUtility lUtil = new LoginUtility();
				try
				{
					if (userInfoJSONStr.equals(""))arg.putInt("LoginStatus", 2);
					else
					{
						lUtil.parseAndMappingUserInformationOnLoginData(getActivity(),userInfoJSONStr);
						arg.putInt("LoginStatus", 1);
					}
					login.putExtras(arg);
					startActivity(login);
				}
				catch(Exception e){e.printStackTrace();}
				finally
				{
					// Always re-enables the profile button and dismisses the loader, even if
					// mapping or starting the activity fails.
					isProfileBtnEnabled = true;
					BootStrapActivity.customDialogCustomWithBackground.dismiss();
				}
			}
		}
	};

	/**
	 * Receives the profile service result through BootStrapActivity.loginDetail. Listed status
	 * codes show their description, clear the stored login and picture, and stop. Any other result
	 * is mapped, saved as "responseJSON", and then the picture is downloaded, ending in
	 * LoginActivity.
	 */
	public Handler getUserProfileHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LoginUtility lUtil = new LoginUtility();
			try
			{
				if (BootStrapActivity.loginDetail != null)
				{
					JSONObject jsonObject = new JSONObject(BootStrapActivity.loginDetail);
					if (jsonObject != null) {
						String statusCode = jsonObject.optString("statusCode");
						// Any of these six status codes is treated as a failed or ended session,
						// and the user is logged out locally.
						if (statusCode.equals("401")|| statusCode.equals("402") || statusCode.equals("100") || statusCode.equals("109") || statusCode.equals("110") || statusCode.equals("104"))
						{
							AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
							builder1.setMessage(jsonObject.optString("statusCodeDescription"));
							builder1.setCancelable(false);
							builder1.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									// Pressing OK also empties the favourites file before the
									// dialog closes.
									UtilityManager.writeNewFavFile("AuburnStateTheater", "", getActivity());
									dialog.cancel();
								}});
							AlertDialog alert11 = builder1.create();
							alert11.show();

							isProfileBtnEnabled = true;
							BootStrapActivity.customDialogCustomWithBackground.dismiss();
							BootStrapActivity.imageSharedPreferences.edit().clear().commit();
							BootStrapActivity.userProfileInfoPreferences.edit().clear().commit();
							// The default icon replaces the old picture so the redrawn menu no
							// longer shows the logged-out user.
							bitmap = ((BitmapDrawable) (BitmapDrawable) ResourceManager.GetImageFromResources(getActivity(),"defaultloginicon.png")).getBitmap();
							LoginUtility.userLoginDetail = null;
							try{
								getActivity().invalidateOptionsMenu();
							}catch (Exception e){e.printStackTrace();}

							return;
						}
					}
				}
				lUtil.parseAndMappingUserInformationOnLoginData(getActivity(),BootStrapActivity.loginDetail);
				SharedPreferences.Editor editor = BootStrapActivity.userProfileInfoPreferences.edit();
				if (BootStrapActivity.loginDetail != null)
				{
					// The response is saved only when present, so a later tap on the profile item
					// finds the user logged in.
					editor.putString("responseJSON",BootStrapActivity.loginDetail);
					editor.commit();
				}
				downloadUserProfileImage(1);
			}
			catch(Exception e){
				e.printStackTrace();
				isProfileBtnEnabled = true;
				BootStrapActivity.customDialogCustomWithBackground.dismiss();
			}
		}
	};

	/**
	 * imgFValue becomes the message code for getProfileHandler: 0 only refreshes the menu, while 1
	 * also opens LoginActivity. With a non-blank image URL the picture is fetched and saved on a
	 * new thread; otherwise the message is sent at once.
	 */
	public void downloadUserProfileImage(final int imgFValue) {
		if (LoginUtility.userLoginDetail != null && LoginUtility.userLoginDetail.ImageURL != null && !LoginUtility.userLoginDetail.ImageURL.trim().equals("")) {
			new Thread() {
				@Override
				public void run() {
					try
					{
						bitmap = LoginUtility.convertURLtoBitmap(LoginUtility.userLoginDetail.ImageURL);
						LoginUtility.saveImageToPref(bitmap);
						// The download runs off the handler's thread, and posting the message
						// hands the menu redraw back to getProfileHandler.
						getProfileHandler.sendEmptyMessage(imgFValue);
					}
					catch(Exception e)
					{
						e.printStackTrace();
						isProfileBtnEnabled = true;
						// On failure no message is sent, so the loader is dismissed and the button
						// re-enabled here instead.
						BootStrapActivity.customDialogCustomWithBackground.dismiss();
					}
				}
			}.start();
		}
		else {
			getProfileHandler.sendEmptyMessage(imgFValue);
		}
	}

	/**
	 * Runs after the refresh service call. Case 5 compares the stored channel-history date with
	 * the template's ModifiedOn and updates the channels when diffDate reports a change. With no
	 * history yet, channels are added for the first time when any are active. It then restarts the
	 * activity.
	 */
	public Handler splashHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
				case 5:
					final DataResponse.DataContent DataResponse = TemplateManager.GetDataOnTemplateId(getActivity(),"30");
					DatabaseHelper.getmDatabaseHelperInstance(getActivity()).getReadableDatabase();
					String ChannelModifiedOn = DataResponse.ModifiedOn;
					String appId = "AuburnStateTheater";
					final String lastModifiedOn = DatabaseHelper.getmDatabaseHelperInstance(getActivity()).DbGetChannelHistoryModifiedDate(appId);
					// An empty stored date means no channel history exists, which leads to the
					// first-time add below.
					if (!lastModifiedOn.equals("")) {
						try {
							boolean Check = UtilityManager.diffDate(lastModifiedOn, ChannelModifiedOn);
							if (Check) {
								TemplateManager.UpdateChannel(getActivity());
								DatabaseHelper.getmDatabaseHelperInstance(getActivity()).DbUpdateModifiedOnDateChannelHistory(appId, ChannelModifiedOn);
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					} else if (lastModifiedOn.equals("")) {
						int activeChannels = Integer.parseInt(DataResponse.ActiveChannels);
						if (activeChannels > 0)
							TemplateManager.addChannelFirstTime(getActivity(), DataResponse);
					}

				DatabaseHelper.getmDatabaseHelperInstance(getActivity()).close();
				// Finishing the activity and starting its own intent again, without animation,
				// reloads every screen with the refreshed data.
				getActivity().overridePendingTransition(0, 0);
				getActivity().finish();
				Intent intent = getActivity().getIntent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
				BootStrapActivity.customDialogCustomWithBackground.dismiss();
				break;

				default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Starts true, and onCreateView also sets it true. onResume consumes it, and onResumeHandler
	 * sets it back after its work.
	 */
	private boolean callOnResumeOnce = true;
	/**
	 * Does the per-resume work only while the home fragment fills the frame: it hides the
	 * keyboard, closes the drawer, checks for an update, and restyles the action bar. It then
	 * shows the login toast once and chooses the profile picture from the stored state.
	 */
	public Handler onResumeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			isProfileBtnEnabled=true;
			// Other screens are added over the home fragment, so the action bar is restyled only
			// when home is the visible fragment in the frame.
			Fragment f = mContext.getFragmentManager().findFragmentById(R.id.frame_container);
			
			if (f instanceof HomeFragment) {
				try{mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);}
				catch(Exception e){e.printStackTrace();}
				UtilityManager.CloseNavigationDrawable(mContext);

				// A stored file URL in these preferences leads to the update dialog. With no URL,
				// the update service is called when the device is online.
				SharedPreferences fromEmulator = getActivity().getSharedPreferences("DATA_PREFERANCE_NAME", Context.MODE_PRIVATE);
				String fileUrl = fromEmulator.getString("DATA_PREFERANCE_KEY_NAME", "");
				if (!fileUrl.equalsIgnoreCase("")) {
					UtilityManager utill = new UtilityManager();
					utill.showUpdateDialog(getActivity(),getActivity().getResources().getString(R.string.updateServicePopupMessage), 0);
				} else {
					if (UtilityManager.haveNetworkConnection(mContext))
						UtilityManager.updateService(mContext);
				}
				// Clears the input fields collected by the request-info screen, so returning home
				// drops that form state.
				RequestInfoFragment.editTextCollection.clear();

                ((AppCompatActivity)mContext).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='" +UtilityManager.navigationBarBgTextColor+ "'>"+ dataContentHome.AppRoot.AppName+ " </font>"));
				// The home screen is locked to portrait and the action bar is shown with the app
				// name in the configured header text colour.
				mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
				((AppCompatActivity) getActivity()).getSupportActionBar().show();
				((AppCompatActivity) getActivity()).getSupportActionBar().removeAllTabs();
				((AppCompatActivity) getActivity()).getSupportActionBar().show();

				System.out.println("Home Fragment resume>>>>>>>>>>>>>>>>>>>called>>>>>>>>");
			}

			/** * If user logged in successfully then show toast */
			if (isFromLoginUser) 
			{
				// Cleared first, so the success toast appears only once per login.
				isFromLoginUser = false;
				try
				{
					String appMsg = mContext.getResources().getString(R.string.login_successful_msg);
					Toast.makeText(mContext, appMsg,
							Toast.LENGTH_SHORT).show();
				}
				catch(Exception e){e.printStackTrace();}
			}
			// Download the profile
			// image associated with
			// user
			if (LoginUtility.userLoginDetail != null && UtilityManager.haveNetworkConnection(mContext))
				downloadUserProfileImage(0);
			/** * Get the bytes from preferences. */
			String imageBytesString = BootStrapActivity.imageSharedPreferences.getString("image_bytes", "");

			// check if user has logged in or not. If user has not logged in then set default profile./
			if (BootStrapActivity.userProfileInfoPreferences.getString("responseJSON", "").equals("")&& imageBytesString.equals(""))
			{
				// No stored profile and no stored image means a logged-out user, so the default
				// login icon is drawn after the menu is invalidated.
				bitmap = ((BitmapDrawable) (BitmapDrawable) ResourceManager.GetImageFromResources(mContext,"defaultloginicon.png")).getBitmap(); // Set the default login image.
				mContext.invalidateOptionsMenu();
			} 
			else if (!(imageBytesString.equals("")))
			{  // If user have changed the image but not logout then show the latest updated image other change null. 	
				// Stored image bytes take precedence, and the decoded picture is drawn through
				// getProfileHandler with code 0, which does not open LoginActivity.
				bitmap = LoginUtility.getImageFromPref(imageBytesString); // Convert the bytes to bitmap.
				getProfileHandler.sendEmptyMessage(0); //Set the image to view.
			} 
			else if (BootStrapActivity.userProfileInfoPreferences.getString("responseJSON", "") != null && imageBytesString.equals(""))
			{   // If user logged in successfully and there is no image for user on server. Set the default image.
				// Reached when a profile is stored but no image bytes are; the generic profile
				// photo is used. No invalidate happens here, so the menu keeps its current icon
				// until it is next rebuilt.
				bitmap = ((BitmapDrawable) (BitmapDrawable) ResourceManager.GetImageFromResources(mContext,"profiledefaultphoto.png")).getBitmap();
			}
			callOnResumeOnce = true;

			super.handleMessage(msg);
		}
	};
	/**
	 * Chooses the home layout from themeId: 0 and 1 give the vertical list, while 2, 3 and 4 give
	 * tile grids with different arrangement values. Tile sizes, spacing and row count come from
	 * the template, with per-theme fallbacks. For example, theme 4 with non-numeric values gets 2
	 * rows, 44 by 44 tiles and spacing 10.
	 */
	public void getTheme(int themeId)
	{
		UtilityManager.getActionBarHeight(getActivity());
		UtilityManager.getHeightOfImage(logoimage);
		TemplateManager.getScreenHeightSize(getActivity());
		int numberofrows=0,tileWidth=0,tileHeight=0,fontsize=15,tilespacing=0;
		try{
			// A parsed row count of 0 or less becomes 2. A parse failure gives 3, or 2 for theme
			// 4.
			numberofrows=Integer.parseInt(datatemplate.ThemeLayout.PhoneNumberOfRows);
			if(numberofrows<=0)
				numberofrows=2;
		}
		catch(Exception e)
		{
			if (themeId == 2) {
				numberofrows = 3;
			}
			else if(themeId == 4){
				numberofrows = 2;
			}
			else {
				numberofrows = 3;
			}
		}

		try{
			tileWidth=Integer.valueOf(datatemplate.ThemeLayout.PhoneTileWidth);
		}
		catch(Exception e)
		{
			if (themeId == 4) {
				tileWidth = 44;
			}
			else if(themeId == 2)
				tileWidth = 33;
			else{
				tileWidth = 60;
			}
		}

		try{
			tileHeight=Integer.valueOf(datatemplate.ThemeLayout.PhoneTileHeight);
		}
		catch(Exception e)
		{
			if (themeId == 4) {
				tileHeight = 44;
			}
			else if(themeId == 2)
				   tileHeight = 33;
            else{
				   tileHeight = 45;
			 }
		}

		try{
			tilespacing=Integer.valueOf(datatemplate.ThemeLayout.PhoneTileSpacing);
		}
		catch(Exception e)
		{
			if (themeId == 4) {
				tilespacing = 10;
			} else if (themeId == 2) {
				tilespacing = 6;
			}
			else{
				tilespacing = 6;
			}
		}
		// Any other theme id shows no menu and leaves the circular-menu button's visibility
		// unchanged.
		switch (themeId) {
			case 0:										
				scrollContainerVertical.setVisibility(View.VISIBLE);
				getList();
				id_btn.setVisibility(View.VISIBLE);
				break;
			case 1:										
				scrollContainerVertical.setVisibility(View.VISIBLE);
				getList();
				id_btn.setVisibility(View.VISIBLE);
				break;
			case 2:
				VerticalScollInHorizontal.setVisibility(View.VISIBLE);
				// The value after the spacing differs by theme, 2, 1 or 4, and it selects the tile
				// arrangement inside TemplateManager.
				TemplateManager.CreateTileViews(getActivity(), horizontalScroller,
						TemplateManager.getTileParams(getActivity(), ListMenuItem, tileWidth, tileHeight),
						fontsize, UtilityManager.Typeface(getActivity(), "AGLettericaCondensed-Roman"),
						numberofrows, tilespacing, 2, rootView,this,themeId,0);
				id_btn.setVisibility(View.VISIBLE);
				break;
			case 3:
				VerticalScollInHorizontal.setVisibility(View.VISIBLE);
				TemplateManager.CreateTileViews(getActivity(), horizontalScroller,
						TemplateManager.getTileParams(getActivity(), ListMenuItem, tileWidth, tileHeight),
						fontsize, UtilityManager.Typeface(getActivity(), "AGLettericaCondensed-Roman"),
						numberofrows, tilespacing, 1, rootView,this,themeId,0);
				id_btn.setVisibility(View.VISIBLE);
				break;
			case 4:
				VerticalScollInHorizontal.setVisibility(View.VISIBLE);
				TemplateManager.CreateTileViews(getActivity(), horizontalScroller,
						TemplateManager.getTileParams(getActivity(), ListMenuItem, tileWidth, tileHeight),
						fontsize, UtilityManager.Typeface(getActivity(), "AGLettericaCondensed-Roman"),
						numberofrows, tilespacing, 4, rootView,this,themeId,0);
				id_btn.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}
	/**
	 * Adds a row only for items whose channel ids exist in the local database. Each shown row gets
	 * a separator above it, and a closing separator follows only when the last item itself is
	 * shown. The database is closed once, after the loop.
	 */
	@SuppressWarnings("deprecation")
	public void getList() // Theme Id : 0 and 1 create the same view
	{
			for(int i=0;i<ListMenuItem.size();i++)
		{
				boolean channelExist;
				channelExist = DatabaseHelper.getmDatabaseHelperInstance(getActivity()).DBReturnChannelIdExists(ListMenuItem.get(i).channelIds,"AuburnStateTheater");
				if(channelExist){
				ll.addView(TemplateManager.ReturnLine(getActivity()));
				ll.addView(returnRow(i, ListMenuItem.get(i).LinkedScreen,rootView), new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				if(i==ListMenuItem.size()-1){
				ll.addView(TemplateManager.ReturnLine(getActivity()));	
				}
				}
		}
			DatabaseHelper.getmDatabaseHelperInstance(getActivity()).close();	
	}

	/**
	 * Builds the bottom toolbar icons from the template's tab items, matching each tab by its
	 * Title string. Ids start at 500. The notification icon keeps 500, and each other icon
	 * increments the id and sits to the right of the previous id, for example 501 right of 500.
	 * The info icon is fixed at 30dp and aligned to the parent's right edge.
	 */
	public void getSocialIcons() {
		int id = 500;
			for (int j=0; j< datatemplate.Toolbar.TabItems.size(); j++) {
				ImageView socialIcon=new ImageView(getActivity());
				if(dataContentHome.PushNotificationCenterUrl!=null && datatemplate.Toolbar.TabItems.get(j).Title.equals("Notification Centre")){
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
					params.setMargins(UtilityManager.GetDip(getActivity(), 2), UtilityManager.GetDip(getActivity(), 8), 0, UtilityManager.GetDip(getActivity(), 8));
					socialIcon.setImageDrawable(ResourceManager.GetImageFromResources(getActivity(),datatemplate.Toolbar.TabItems.get(j).Image));
					socialIcon.setLayoutParams(params);
					socialIcon.setId(id);
					socialIcon.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							fragment = new PushNotificationFragment();	
							if(fragment!=null){
								// The notification screen opens only when the centre has a URL;
								// otherwise a toast reports it.
								if(((MainActivity)getActivity()).dataContent.PushNotificationCenterUrl.Url!=null)
								TemplateManager.MoveToNextFragment("Camera", HomeFragment.this, fragment, "",rootView);
								else
								Toast.makeText(getActivity(), "Invalid URL", Toast.LENGTH_SHORT).show();}
						}
					});					
					bottomOptionView.addView(socialIcon);
				}
				else if (dataContentHome.FacebookView != null && datatemplate.Toolbar.TabItems.get(j).Title.equals("FaceBook")) {
					id++;
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
					params.setMargins(UtilityManager.GetDip(getActivity(), 2), UtilityManager.GetDip(getActivity(), 8), 0, UtilityManager.GetDip(getActivity(), 8));
					params.addRule(RelativeLayout.RIGHT_OF,id-1);
					socialIcon.setLayoutParams(params);
					socialIcon.setId(id);
					socialIcon.setImageDrawable(ResourceManager.GetImageFromResources(getActivity(),datatemplate.Toolbar.TabItems.get(j).Image));
					socialIcon.setOnClickListener(new View.OnClickListener()
                    {
						@Override
						public void onClick(View v)
                        {
							if (UtilityManager.haveNetworkConnection(getActivity()))
                            {
								// Opens the web view only for a URL that URLUtil accepts. The URL
								// travels in the fragment arguments under its own key.
								if (dataContentHome.FacebookView.Url != null && URLUtil.isValidUrl(dataContentHome.FacebookView.Url)) 
                                {
									WebViewFragment destinationFragment = new WebViewFragment();
									FragmentManager fragmentManager = getFragmentManager();
									Bundle args = new Bundle();
									args.putString("FaceBookURL",dataContentHome.FacebookView.Url);
									destinationFragment.setArguments(args);
									// Added over home with slide animations, and the hidden home
									// fragment returns when the back stack pops.
									fragmentManager.beginTransaction().setCustomAnimations(R.animator.fragment_slide_left_enter,R.animator.fragment_slide_left_exit,R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit).add(R.id.frame_container,destinationFragment).hide(HomeFragment.this).addToBackStack(null).commit();
								}else{
									Toast.makeText(getActivity(), "URL is not valid",Toast.LENGTH_SHORT).show();
								}

							}else{
								Toast.makeText(getActivity(),R.string.no_internet, Toast.LENGTH_LONG).show();}
						}
					});
					bottomOptionView.addView(socialIcon);
				}
				else if (dataContentHome.TwitterView != null &&  datatemplate.Toolbar.TabItems.get(j).Title.equals("Twitter")) {
					id++;
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
					params.setMargins(UtilityManager.GetDip(getActivity(), 2), UtilityManager.GetDip(getActivity(), 8), 0, UtilityManager.GetDip(getActivity(), 8));
					params.addRule(RelativeLayout.RIGHT_OF,id-1);
					socialIcon.setImageDrawable(ResourceManager.GetImageFromResources(getActivity(),datatemplate.Toolbar.TabItems.get(j).Image));
					socialIcon.setLayoutParams(params);
					socialIcon.setId(id);
					socialIcon.setOnClickListener(new View.OnClickListener()
					{
						
						@Override
						public void onClick(View v)
						{

							fragment = new TwitterFragment();
							if(fragment!=null){
								// This tab opens its own fragment through MoveToNextFragment with
								// the "Camera" type string and no linked screen.
								TemplateManager.MoveToNextFragment("Camera", HomeFragment.this, fragment, "",rootView);
							}
						}
					});
					bottomOptionView.addView(socialIcon);
				} 
				else if (dataContentHome.YouTubeView != null &&  datatemplate.Toolbar.TabItems.get(j).Title.equals("YouTube")) {
					id++;
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
					params.setMargins(UtilityManager.GetDip(getActivity(), 2), UtilityManager.GetDip(getActivity(), 8), 0, UtilityManager.GetDip(getActivity(), 8));
					params.addRule(RelativeLayout.RIGHT_OF,id-1);
					socialIcon.setId(id);
					socialIcon.setImageDrawable(ResourceManager.GetImageFromResources(getActivity(),datatemplate.Toolbar.TabItems.get(j).Image));
					socialIcon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {  
							if (UtilityManager.haveNetworkConnection(getActivity())) {	
								if(dataContentHome.YouTubeView!=null){

									// Besides the network check, this tab opens the web view only
									// when the URL is set and valid, passed under the "Youtube"
									// argument key.
									if (dataContentHome.YouTubeView.Url != "") {
										if(URLUtil.isValidUrl(dataContentHome.YouTubeView.Url)){
										WebViewFragment destinationFragment = new WebViewFragment();
										FragmentManager fragmentManager = getFragmentManager();
										Bundle args = new Bundle();
									    args.putString("Youtube",dataContentHome.YouTubeView.Url);
										destinationFragment.setArguments(args);
										fragmentManager.beginTransaction().setCustomAnimations(R.animator.fragment_slide_left_enter,R.animator.fragment_slide_left_exit,R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit).add(R.id.frame_container,destinationFragment).hide(HomeFragment.this).addToBackStack(null).commit();
										}
										else
											Toast.makeText(getActivity(), "URL is not valid", Toast.LENGTH_SHORT).show();
											
									} 
								} 
							}
							else{Toast.makeText(getActivity(),R.string.no_internet, Toast.LENGTH_LONG).show();}
						}
					});
					socialIcon.setLayoutParams(params);
					bottomOptionView.addView(socialIcon);
				} else if (dataContentHome.AboutUsView != null && datatemplate.Toolbar.TabItems.get(j).Title.equals("About")) {
					id++;
					// The info icon always uses the bundled info image, not the tab's image, and
					// pins itself to the right edge instead of chaining after the other icons.
					RelativeLayout.LayoutParams imAboutParam = new RelativeLayout.LayoutParams(UtilityManager.GetDip(getActivity(), 30),UtilityManager.GetDip(getActivity(), 30));
					imAboutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					imAboutParam.setMargins(0, UtilityManager.GetDip(getActivity(), 8), UtilityManager.GetDip(getActivity(), 5), UtilityManager.GetDip(getActivity(), 8));
					socialIcon.setId(id);
					socialIcon.setPadding(1,0,1,0);
					socialIcon.setImageDrawable(ResourceManager.GetImageFromResources(getActivity(),"CS_info_icon.png"));
					socialIcon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {						
							Intent in = new Intent(getActivity(), JaldezaInfo.class); 
							// Opens the info activity with a Redirect extra of 2.
							in.putExtra("Redirect", 2); 
							startActivity(in);
						}
					});	
					socialIcon.setLayoutParams(imAboutParam);	
					bottomOptionView.addView(socialIcon);
				}
			}
	}
}
