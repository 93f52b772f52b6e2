/*
 * Builds and drives the tablet home screen. It reads the app content and template objects held by
 * the hosting MainActivity_Tablet, then lays out either a four-column menu grid or a tiled layout
 * according to the tablet theme id, and wires the logo, settings, circular-menu and preview
 * buttons. Grid taps and pending deep-link screen ids resolve a linked screen to a template
 * fragment through TemplateManager, showing a password popup first when the screen is protected
 * and no password is stored. The action-bar menu offers profile, notification and refresh actions;
 * profile requests and image downloads report back through Handlers that rebuild the menu with the
 * fetched bitmap. Much state is static and shared with other screens, and onResume hands its work
 * to a Handler so repeated resumes collapse into one pass.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Must be hosted by MainActivity_Tablet, since onCreateView, the tile builders and splashHandler
 * cast getActivity() to it and read or clear its content, template and drawable fields.
 */
public class HomeTabletFragment extends Fragment {
	ExpandableHeightGridView grdHome;
	ImageView imgLogo, imgLogo_theme;

	/**
	 * ListMenuItem holds every menu item from the app root; gridList is the filtered subset built
	 * by getDefaultTheme, and grid click positions index into gridList, not ListMenuItem.
	 */
	private List<DataResponse.NavigationItem> ListMenuItem = null;
	private List<DataResponse.NavigationItem> gridList = null;

	View rootView;
	/**
	 * Static references shared with other classes; mContext and the preferences below are
	 * reassigned from the current activity on each onCreateView.
	 */
	public static Activity mContext;
	public static SharedPreferences preferences;
	public static SharedPreferences favorite_preferences;
	public static SharedPreferences secureLoungePreferences;
	/**
	 * Filled by TemplateManager.GetPasswordOnScreenId on each navigation; only its
	 * IsPasswordProtected entry is read here, compared case-insensitively with true.
	 */
	public static HashMap<String, String> hmPassword = null;
	public static boolean channelSelect;

	/**
	 * dataContentHome and datatemplate are copied from the host activity in onCreateView and read
	 * by the layout, menu and navigation code afterwards; dataDestinationFragment holds the screen
	 * last looked up for a deep link.
	 */
	public static DataResponse.DataContent dataContentHome = null;
	public static DataResponse.DataContent dataDestinationFragment = null;
	public static TemplateResponse.Data datatemplate = null;
	public static String fragmentType;
	/**
	 * Holds the last fragment created for navigation; the redirect, the toolbar icons and grid
	 * taps each overwrite it.
	 */
	Fragment fragment = null;

	/**
	 * prefPassword is the saved value from the Password preferences, and an empty string means
	 * none is stored, which makes protected screens show the password popup. channelIds keeps its
	 * last comma-joined value between refreshes, so a refresh whose channel cursor is empty
	 * re-sends whatever was stored before.
	 */
	public static String prefPassword = "";
	public static String channelIds = "";

	public RelativeLayout parentContainerHorizontal_tablet;
	public HorizontalScrollView scrollContainerHorizontal_tablet;

	public ScrollView scrollContainerTablet;
	public ScrollView VerticalScollInHorizontal_tablet;

	/**
	 * Blocks a second profile request while one is in flight; it is cleared when a request starts
	 * and restored by the handlers, their error paths and onResumeHandler.
	 */
	private boolean isProfileBtnEnabled = true;
	/**
	 * Read and cleared by onResumeHandler, which shows the login-success toast once when it is
	 * true.
	 */
	public static boolean isFromLoginUser = false;
	public static ImageView id_btn_tablet;

	/**
	 * Copied from BootStrapActivity.userTypeForAppMsg in onCreateView; values 1 to 4 each pick a
	 * user-type image name for the in-app alert, and any other value picks image_not_available.
	 */
	public int getImageBasedOnUserTypeForAppAlert;
	String getimageNamebasedOnUserType = null;

	/**
	 * Tap gate for the grid: a click is handled only while it is true, and after a fragment move
	 * it stays false until onResumeHandler sets it back.
	 */
	public boolean isViewinGridClicked = false;
	Drawable logoimage;
	ImageView setting_tablet;
	/**
	 * The round profile image is inflated once in onCreateView and the same view is reused as item
	 * 0's action view on every menu rebuild.
	 */
	public CircularImageView circularImageView;
	public View circularViewActionBar;
	ImageView emulator_another_app_button;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment, so
	 * messages posted from the download thread run there. Every message rebuilds the options menu
	 * so the current bitmap is redrawn; only what == 1, the value used after a profile request,
	 * also opens the login screen.
	 */
	final Handler getProfileHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				getActivity().invalidateOptionsMenu();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (msg.what == 1) {
				Intent login = new Intent(getActivity(), LoginActivity.class);
				Bundle arg = new Bundle();
				String userInfoJSONStr = BootStrapActivity.userProfileInfoPreferences
						.getString("responseJSON", "");
				LoginUtility lUtil = new LoginUtility();
				try {
					// LoginStatus is 2 when no profile JSON is stored, and 1 after the stored JSON
					// has been parsed back into the login data.
					if (userInfoJSONStr.equals("")) {
						arg.putInt("LoginStatus", 2);
					} else {
						lUtil.parseAndMappingUserInformationOnLoginData(
								getActivity(), userInfoJSONStr);
						arg.putInt("LoginStatus", 1);
					}

					login.putExtras(arg);
					startActivity(login);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					isProfileBtnEnabled = true;
					BootStrapActivity.customDialogCustomWithBackground
							.dismiss();
				}
			}
		}
	};

	/**
	 * Receives the GetProfileData reply through the static BootStrapActivity.loginDetail string.
	 * One of the six listed status codes logs the user out: an alert shows the server description,
	 * the image and profile preferences are cleared, the bitmap falls back to the default login
	 * icon and the menu is rebuilt. Any other reply is parsed, stored as responseJSON and followed
	 * by a profile image download with flag 1, which ends in getProfileHandler opening the login
	 * screen.
	 */
	public Handler getUserProfileHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			LoginUtility lUtil = new LoginUtility();
			try {
				if (BootStrapActivity.loginDetail != null) {
					JSONObject jsonObject = new JSONObject(
							BootStrapActivity.loginDetail);
					if (jsonObject != null) {
						String statusCode = jsonObject.optString("statusCode");
						if (statusCode.equals("401")
								|| statusCode.equals("402")
								|| statusCode.equals("100")
								|| statusCode.equals("109")
								|| statusCode.equals("110")
								|| statusCode.equals("104")) {
							AlertDialog.Builder builder1 = new AlertDialog.Builder(
									getActivity());
							builder1.setMessage(jsonObject
									.optString("statusCodeDescription"));
							builder1.setCancelable(false);
							builder1.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											UtilityManager.writeNewFavFile(
													"AuburnStateTheater",
													"", getActivity());
											dialog.cancel();
										}
									});
							AlertDialog alert11 = builder1.create();
							alert11.show();
							isProfileBtnEnabled = true;
							BootStrapActivity.customDialogCustomWithBackground
									.dismiss();

							BootStrapActivity.imageSharedPreferences.edit()
									.clear().commit();
							BootStrapActivity.userProfileInfoPreferences.edit()
									.clear().commit();
							bitmap = ((BitmapDrawable) ResourceManager
									.GetImageFromResources(getActivity(),
											"defaultloginicon.png")).getBitmap();
							LoginUtility.userLoginDetail = null;
							try {
								getActivity().invalidateOptionsMenu();
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Returning here skips the parse and store steps below, so a rejected
							// reply is never written to responseJSON.
							return;
						}
					}
				}
				// When loginDetail is null the status check above is skipped entirely, and the
				// guarded commit below stores nothing in that case.
				lUtil.parseAndMappingUserInformationOnLoginData(getActivity(),
						BootStrapActivity.loginDetail);

				SharedPreferences.Editor editor = BootStrapActivity.userProfileInfoPreferences
						.edit();
				if (BootStrapActivity.loginDetail != null) {
					editor.putString("responseJSON",
							BootStrapActivity.loginDetail);
					editor.commit();
				}
				downloadUserProfileImage(1);
			} catch (Exception e) {
				e.printStackTrace();

			
				isProfileBtnEnabled = true;

				BootStrapActivity.customDialogCustomWithBackground.dismiss();
			}
		}
	};

	/**
	 * Profile image drawn in the action bar by onCreateOptionsMenu; it is written by both
	 * handlers, by onResumeHandler and by the download thread, and a null value makes the menu
	 * show the default login icon.
	 */
	Bitmap bitmap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = HomeTabletFragment.this.getActivity();
		rootView = inflater.inflate(R.layout.fragment_home_tablet, container,
				false);
		circularViewActionBar = ((LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.acion_bar_profile_image, null, false);
		circularImageView = (CircularImageView) circularViewActionBar
				.findViewById(R.id.imageView_round_actionbar);
		this.setHasOptionsMenu(true);

		// Finishes any running Emulator instance; a null instance or any other failure is
		// swallowed.
		try {
			Emulator.emulatorInstance.finish();
		} catch (Exception e) {

		}
		// Both objects come from the host activity; only the analytics title below checks
		// dataContentHome for null, while later lines dereference it and datatemplate directly.
		dataContentHome = ((MainActivity_Tablet) getActivity()).dataContent;
		datatemplate = ((MainActivity_Tablet) getActivity()).datatemplate;

		// Re-arms the onResume gate, so the first onResume after a new view posts onResumeHandler.
		callOnResumeOnce = true;
		
				String title = "";
				if (dataContentHome != null)
					title = dataContentHome.AppRoot.AppName;
				UtilityManager.Analytics_trackScreen(HomeTabletFragment.this.getActivity(),
						title, "Home");
		// The header colours go into static UtilityManager fields that onResumeHandler and
		// onPrepareOptionsMenu later pass to Color.parseColor and into the HTML title.
		UtilityManager.navigationBarBgColor = datatemplate.ViewHeaderTitle.BackgroundColor;
		UtilityManager.navigationBarBgTextColor = datatemplate.ViewHeaderTitle.TextColor;

		// Fall back to default colors when the template's color codes are invalid
		boolean isColorCodeValid = UtilityManager.isColorCodeValid(UtilityManager.navigationBarBgColor);
		
		if(isColorCodeValid){
			UtilityManager.navigationBarBgColor = datatemplate.ViewHeaderTitle.BackgroundColor;
		}
		else
			UtilityManager.navigationBarBgColor = "#00000000";

		if(UtilityManager.isColorCodeValid(UtilityManager.navigationBarBgTextColor)){
			UtilityManager.navigationBarBgTextColor = datatemplate.ViewHeaderTitle.TextColor;
		}
		else
			UtilityManager.navigationBarBgTextColor = "#000000";

		isViewinGridClicked = true;
		// The favourite and secure-lounge preferences open the same app-named file, so they share
		// keys.
		preferences = getActivity().getSharedPreferences("Password", Context.MODE_PRIVATE);
		prefPassword = preferences.getString("Password", "");
		favorite_preferences = getActivity().getSharedPreferences("AuburnStateTheater",
				Context.MODE_PRIVATE);
		secureLoungePreferences = getActivity().getSharedPreferences("AuburnStateTheater",
				Context.MODE_PRIVATE);
		
		
		UtilityManager.InitalizeRateApp(getActivity());
		RelativeLayout parent = (RelativeLayout) rootView.findViewById(R.id.parent_home_fragment_Tablet);
		VerticalScollInHorizontal_tablet =(android.widget.ScrollView) rootView.findViewById(R.id.VerticalScollInHorizontal_tablet);
		scrollContainerHorizontal_tablet = (HorizontalScrollView) rootView.findViewById(R.id.scrollContainerHorizontal_tablet);
		parentContainerHorizontal_tablet = (RelativeLayout) rootView.findViewById(R.id.parentContainerHorizontal_tablet);
		imgLogo = (ImageView)rootView.findViewById(R.id.imgLogotemplate);
		imgLogo_theme = (ImageView)rootView.findViewById(R.id.imgLogotemplate_newTheme);		
		// The same logo drawable is set on both logo views; getTheme decides which of them becomes
		// visible and measures this drawable.
		logoimage=ResourceManager.GetImageFromResources(getActivity(), datatemplate.Logo.Image);
		imgLogo.setBackground(logoimage);
		imgLogo_theme.setBackground(logoimage);		
		setting_tablet=(ImageView)rootView.findViewById(R.id.setting_tablet);
		emulator_another_app_button=(ImageView)rootView.findViewById(R.id.emulator_another_app_button_tablet);
		grdHome = (ExpandableHeightGridView) rootView.findViewById(R.id.gridViewHomeTablet);
		scrollContainerTablet = (ScrollView) rootView.findViewById(R.id.scrollContainerTablet);		
		ListMenuItem = dataContentHome.AppRoot.MenuItems;
		((MainActivity_Tablet) getActivity()).homeImageDrawable = ResourceManager.GetImageFromResources(getActivity(), datatemplate.background.Image);
		id_btn_tablet = (ImageView)rootView.findViewById(R.id.id_btn_tablet);
		// The background drawable is kept on the host activity, where splashHandler clears it
		// before the activity restarts.
		parent.setBackground(((MainActivity_Tablet) getActivity()).homeImageDrawable);
		// themeId stays 0 when TabletThemeId is missing or not a number, which selects the default
		// grid theme in getTheme.
		int themeId=0;
		try
		{
			themeId=Integer.parseInt(dataContentHome.ThemeView.TabletThemeId);
		}catch(Exception e){}
		id_btn_tablet.setBackground(ResourceManager.GetImageFromResources(getActivity(), "embr_1.png"));
		// The fragment manager is captured once when the listener is built. The circular menu is
		// added over frame_container and put on the back stack, so Back or the notification action
		// can pop it.
		id_btn_tablet.setOnClickListener(new SingleClickListener() {
			final FragmentManager fragmentManager = getFragmentManager();
			@Override
			public void onClicked(View v) {
			
		       fragmentManager.beginTransaction().add(R.id.frame_container, new CircularMenuFragment()).addToBackStack(null).commit();

			}
		});
		emulator_another_app_button.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.previewbutton));
		emulator_another_app_button.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
			// The preview button opens UtilityManager's popup anchored to the tapped view.
			UtilityManager.previewButtonPopup(v,getActivity());
			}
			
		});
		// getTheme must run after the views above are looked up and logoimage is loaded, since it
		// measures the logo and toggles these views.
		getTheme(themeId);
		
		
		// Every tab width must be a valid number
		List<TemplateResponse.TabItem> listTab=datatemplate.Toolbar.TabItems;
		for(TemplateResponse.TabItem tbitem :listTab)
		{
			Integer.parseInt(tbitem.Size.Width);
		}

		// A pending deep-link screen id left in UtilityManager.screenID is handled right away;
		// RedirectToPNScreenTablet clears it first, so it fires once.
		UtilityManager.addListener(getFragmentManager(), rootView);
		if(UtilityManager.screenID!=null && !UtilityManager.screenID.isEmpty()){
			
			RedirectToPNScreenTablet(getActivity());
		}
		

		UtilityManager.IsLoginAvailable(getActivity());
		
		try {
			getImageBasedOnUserTypeForAppAlert = BootStrapActivity.userTypeForAppMsg;

			if (getImageBasedOnUserTypeForAppAlert == 1) {
				getimageNamebasedOnUserType = "usereducator.png";
			} else if (getImageBasedOnUserTypeForAppAlert == 2) {
				getimageNamebasedOnUserType = "userstudent.png";
			} else if (getImageBasedOnUserTypeForAppAlert == 3) {
				getimageNamebasedOnUserType = "userparent.png";
			} else if (getImageBasedOnUserTypeForAppAlert == 4) {
				getimageNamebasedOnUserType = "userother.png";
			} else {
				getimageNamebasedOnUserType = "image_not_available";
			}
		} catch (Exception e1) {
			getimageNamebasedOnUserType = "image_not_available";
		}
		// The in-app alert is requested on each view creation with the image name chosen above.
		UtilityManager.Show_InAppAlert(getActivity(),
				getimageNamebasedOnUserType);
		
		
		return rootView;

		}

	/**
	 * Opens the screen named by the pending deep-link id, which is read and cleared up front. Id 1
	 * opens the notification centre when its URL is configured, 101 does nothing, and any other id
	 * is looked up with GetDataOnScreenId; template 32 runs the profile flow also used by the
	 * profile menu item, while other templates go through the same mail, password and
	 * fragment-move steps as a grid tap.
	 */
	public void RedirectToPNScreenTablet(Context context) {
		String linkedScreen = UtilityManager.screenID;
		UtilityManager.screenID = "";

		if (linkedScreen.equalsIgnoreCase("1")) {
			if (dataContentHome.PushNotificationCenterUrl != null) {

				fragment = new PushNotificationFragment();
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				// The notification fragment is added over frame_single_container and this fragment
				// is hidden rather than removed, so popping the back stack shows the home screen
				// again with its state intact.
				ft.add(R.id.frame_single_container, fragment).hide( this).addToBackStack(null);
				ft.commit();

			} else {
				fragment = null;
			}

		} else if (linkedScreen.equalsIgnoreCase("101")) {
			fragment = null;
		} else {

			dataDestinationFragment = TemplateManager.GetDataOnScreenId(
					getActivity(), linkedScreen);
			int destinationTemplateId = Integer
					.valueOf(dataDestinationFragment.TemplateId);
			if (destinationTemplateId == 32) {

				String userInfoJSONStr = BootStrapActivity.userProfileInfoPreferences
						.getString("responseJSON", "");

				// Same branches as the profile menu item, but without the isProfileBtnEnabled
				// gate.
				if (userInfoJSONStr.equals("")) {

					Intent login = new Intent(getActivity(),
							LoginActivity.class);
					// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing LoginActivity instance
					// forward instead of stacking a new one.
					login.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					Bundle arg = new Bundle();
					arg.putInt("LoginStatus", 2);
					login.putExtras(arg);
					startActivity(login);
				} else if (!userInfoJSONStr.equals("")
						&& UtilityManager.haveNetworkConnection(getActivity())) {

					UtilityManager.customDialogWithWhiteBackGround(
							getActivity(),
							String.valueOf(getResources().getColor(
									R.color.custom_loader_color)));
					BootStrapActivity.customDialogCustomWithBackground.show();
					try {
						JSONObject jsonObject1 = new JSONObject(
								BootStrapActivity.userProfileInfoPreferences
										.getString("responseJSON", ""));
						// optInt yields 0 when UserID is absent, so the request is then sent for
						// user id 0.
						BootStrapActivity.userId = String
								.valueOf(jsonObject1.optInt("UserID"));
						LoginUtility loginUtil = new LoginUtility();
						APIManager apiManager = new APIManager();
						// The reply is delivered to getUserProfileHandler, which continues the
						// flow; the loader shown above stays up until a handler dismisses it.
						apiManager.new Service(
								getActivity(),
								51,
								loginUtil.createProfileDataParamObject(
										getActivity(), BootStrapActivity.userId),
								"https://api-host.example/api/GetProfileData",
								getUserProfileHandler).execute();
					} catch (Exception e) {
						e.printStackTrace();
						BootStrapActivity.imageSharedPreferences.edit().clear()
								.commit();
						BootStrapActivity.userProfileInfoPreferences.edit()
								.clear().commit();
						LoginUtility.userLoginDetail = null;
					}
				} else {
					LoginUtility loginUtility = new LoginUtility();
					loginUtility.GetAppMsgToast(getActivity(),
							getResources().getString(R.string.no_internet));
				}
			} else {

				String destinationTemplateType = TemplateManager
						.GetTemplateType(String.valueOf(destinationTemplateId));

				fragment = TemplateManager.ReturnFragment(destinationTemplateId);

				// Mail screens send a native mail built from the screen's MailView instead of
				// opening a fragment, after logging the screen title to analytics.
				if (HomeFragment.fragmentType.equalsIgnoreCase("Mail")) {
					
					DataResponse.DataContent dataDestinationFragment = TemplateManager.GetDataOnScreenId(
							getActivity().getApplicationContext(), linkedScreen); 		        	    		
		 			String title = "";
					if (dataDestinationFragment != null)
						title = dataDestinationFragment.Title;
					UtilityManager.Analytics_trackScreen(getActivity(),
							title, "Tell A Friend");
					TemplateManager.SendNativeMail(getActivity(),
							dataDestinationFragment.MailView);
				} else {
					
					hmPassword = TemplateManager.GetPasswordOnScreenId(getActivity(), linkedScreen);
					// The popup is shown only when the screen is marked protected and no password
					// has been saved; otherwise the fragment move below runs, or an error is
					// logged when no fragment exists for the template.
					if (hmPassword.get("IsPasswordProtected").equalsIgnoreCase("true")&& prefPassword.equalsIgnoreCase(""))
					{					
						
						TemplateManager.ShowPasswordPopUp(getActivity(), "passwordProtected", linkedScreen,rootView, this).show();							
					
					}
					else if (fragment != null) {

						TemplateManager.TabletMoveToNextFragment(HomeTabletFragment.fragmentType					                                                   
								,HomeTabletFragment.this,fragment, linkedScreen, rootView,destinationTemplateType);
					} else {
						Log.e("MainActivity", "Error in creating fragment");
					}
				}
			}
		}
	}
	
	
	/**
	 * Rebuilds the action-bar menu each time the menu is invalidated. A TwitterFragment left in
	 * previousListFragement gets the twitter menu only once, because the field is reset to null
	 * here; otherwise the main menu is inflated and its items are addressed by position, 0 for the
	 * profile image, 1 for the notification icon and 2 for the refresh item.
	 */
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.clear();

			if (UtilityManager.previousListFragement instanceof TwitterFragment) {
				inflater.inflate(R.menu.twitter, menu);
				menu.getItem(0).setIcon(
						ResourceManager.GetImageFromResources(getActivity(),
								"compose_tweet.png"));
				
				// The favourite state stored under key 3 picks the animated icon, otherwise the
				// unmarked icon is shown.
				if(UtilityManager.getFavoriteStatus(getActivity(), "3"))
					menu.getItem(1).setIcon(UtilityManager.anim);
				else
					menu.getItem(1).setIcon(
							ResourceManager.GetImageFromResources(getActivity(),
									"fav_unmarked.png"));
				
				UtilityManager.previousListFragement=null;
				if(UtilityManager.isTablet(getActivity()))
					((MainActivity_Tablet) getActivity()).left_drawerTablet.setVisibility(View.VISIBLE);
				
				
			} else {
				// Inflate the menu; this adds items to the action bar if it is
				// present.
				inflater.inflate(R.menu.main, menu);

			try {
				// With login enabled, the round profile view becomes item 0's action view and
				// shows the bitmap, or the default login icon while bitmap is null. An action view
				// receives the taps itself, so its click is forwarded to onOptionsItemSelected
				// with item 0.
				if (UtilityManager.getLoginButton()) {

					circularImageView.setBorderColor(getResources().getColor(
							R.color.transparent));
					circularImageView.setBorderWidth(0);
					if (bitmap != null) {

						Drawable drawable = new BitmapDrawable(getResources(),
								bitmap);
						circularImageView.setImageDrawable(drawable);
						menu.getItem(0).setActionView(circularViewActionBar);
					} else {
						circularImageView.setImageDrawable(ResourceManager
								.GetImageFromResources(getActivity(),
										"defaultloginicon.png"));
						menu.getItem(0).setActionView(circularViewActionBar);
					}

					circularImageView.setOnClickListener(new SingleClickListener() {
						@Override
						public void onClicked(View v) {
							onOptionsItemSelected(menu.getItem(0));
						}

					});
				} else {
					menu.getItem(0).setVisible(false);
				}
					// An invalid theme id hides the notification item
					Integer.parseInt(dataContentHome.ThemeView.TabletThemeId);
					
					// The notification icon appears only when a notification centre URL is
					// configured and the first toolbar tab is titled Notification Centre; an
					// exception anywhere in this block, such as an empty tab list, also hides item
					// 1.
					if(dataContentHome.PushNotificationCenterUrl != null && datatemplate.Toolbar.TabItems.get(0).Title.equals("Notification Centre")){
						menu.getItem(1).setIcon(ResourceManager.GetImageFromResources(getActivity(), "pn.png"));
					}else
						menu.getItem(1).setVisible(false);
					
			 }
			 catch(Exception e){
				 menu.getItem(1).setVisible(false);
			 }
			
			System.out.println("******* Inside oncreateoption menu. Home ****");
			  MenuItem itemRefresh = menu.getItem(2);
			  
			  try {
					System.out.println("******* isBackgroundDownloadingInProgress : "+BootStrapActivity.isBackgroundDownloadingInProgress);
					// While a background download runs, the refresh item shows a progress action
					// view instead of its reload icon; the flag is read again on every menu
					// rebuild.
					if(BootStrapActivity.isBackgroundDownloadingInProgress){
						 MenuItem refreshMenuItem=itemRefresh;				    		            
						 refreshMenuItem.setActionView(R.layout.actionbarprogresslayout);			    		  	    		  		    		  		    		  
				    }else{
				    	  MenuItem refreshMenuItem=itemRefresh;				    		            
				    	  refreshMenuItem.setIcon(ResourceManager.GetImageFromResources(getActivity(), "reload_icon.png"));				    		  
					}
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("******* Exception in oncreateoption menu home ");
				}
			 
		}
	}

	/**
	 * Handles the three main-menu actions. Profile opens the login screen when no profile JSON is
	 * stored; otherwise, when online and no request is already in flight, it fetches profile data
	 * and lets getUserProfileHandler continue. Only the refresh case returns true; the profile and
	 * notification cases fall through to false.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		case R.id.profile:
			String userInfoJSONStr = BootStrapActivity.userProfileInfoPreferences
					.getString("responseJSON", "");

			if (userInfoJSONStr.equals("")) {

				// The button is disabled and re-enabled straight away because no request is made
				// on this path.
				isProfileBtnEnabled = false;
				Intent login = new Intent(getActivity(), LoginActivity.class);
				login.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				Bundle arg = new Bundle();
				arg.putInt("LoginStatus", 2);
				login.putExtras(arg);
				isProfileBtnEnabled = true;
				startActivity(login);
			} else if (!userInfoJSONStr.equals("")
					&& UtilityManager.haveNetworkConnection(getActivity())
					&& isProfileBtnEnabled) {

				// Disabling before the loader appears makes later taps ignored until a handler or
				// the catch below re-enables it; a stored profile with network while the flag is
				// already false matches no branch at all.
				isProfileBtnEnabled = false;

				UtilityManager.customDialogWithWhiteBackGround(getActivity(),
						String.valueOf(getResources().getColor(
								R.color.custom_loader_color)));
				BootStrapActivity.customDialogCustomWithBackground.show();
				try {
					JSONObject jsonObject1 = new JSONObject(
							BootStrapActivity.userProfileInfoPreferences
									.getString("responseJSON", ""));
					BootStrapActivity.userId = String.valueOf(jsonObject1
							.optInt("UserID"));
					LoginUtility loginUtil = new LoginUtility();
					APIManager apiManager = new APIManager();
					apiManager.new Service(
							getActivity(),
							51,
							loginUtil.createProfileDataParamObject(
									getActivity(), BootStrapActivity.userId),
							"https://api-host.example/api/GetProfileData",
							getUserProfileHandler).execute();
				} catch (Exception e) {
					// On failure both profile preferences are wiped and the in-memory login detail
					// is dropped, so the next tap takes the login path.
					e.printStackTrace();
					isProfileBtnEnabled = true;
					BootStrapActivity.imageSharedPreferences.edit().clear()
							.commit();
					BootStrapActivity.userProfileInfoPreferences.edit().clear()
							.commit();
					LoginUtility.userLoginDetail = null;
				}
			} else if (!UtilityManager.haveNetworkConnection(getActivity())) {
				LoginUtility loginUtility = new LoginUtility();
				loginUtility.GetAppMsgToast(getActivity(),
						getResources().getString(R.string.no_internet));
			}

			break;
		case R.id.action_push_notifiation:
			
			// When the satellite menu is open, its items are closed, its fragment is popped off
			// the back stack and the circular menu button is shown again before the notification
			// screen opens.
			if (SatelliteMenu.rotated)
			{
				CircularMenuFragment.menu.closeItems();
				getFragmentManager().popBackStack();
				id_btn_tablet.setVisibility(View.VISIBLE);
			}
			
			
			PushNotificationFragment destinationFragment = new PushNotificationFragment();
	    	FragmentManager fragmentManager = getFragmentManager();

		    // The notification fragment is tagged PushNotificationFragmentTablet and added over
		    // frame_single_container while this fragment is hidden and the step goes on the back
		    // stack.
		    fragmentManager.beginTransaction()
               .add(R.id.frame_single_container, destinationFragment, "PushNotificationFragmentTablet").hide(HomeTabletFragment.this).addToBackStack(null).commit();
			break;

		case R.id.action_refresh:
			// With a download already running, the refresh only reasserts the progress view; the
			// inner flag check repeats the outer one, so the reload-icon branch is not reached
			// from here.
			if (UtilityManager.haveNetworkConnection(getActivity()) == true) {

				if(BootStrapActivity.isBackgroundDownloadingInProgress){
				
					MenuItem itemRefresh = item;
					try {
					if(BootStrapActivity.isBackgroundDownloadingInProgress){
					   MenuItem refreshMenuItem=itemRefresh;				    		            
					   refreshMenuItem.setActionView(R.layout.actionbarprogresslayout);
					}else{
						  MenuItem refreshMenuItem=itemRefresh;				    		            
						  refreshMenuItem.setIcon(ResourceManager.GetImageFromResources(getActivity(), "reload_icon.png"));
							 
					}
					} catch (Exception e) {
						e.printStackTrace();
					}
			}else{

				// Otherwise a full refresh starts: the update-status task runs, channel details
				// are loaded from template id 30, a loader is shown, and the push channel list is
				// synced before the content request whose reply reaches splashHandler with what 5.
				String appName = "AuburnStateTheater";

				UtilityManager uManager = new UtilityManager();
				uManager.new callAndStoreUpdateServiceStatus(appName,getActivity()).execute();
				BootStrapActivity.dataContentChannelDetails =TemplateManager.GetDataOnTemplateId(getActivity(), "30");
				DatabaseHelper.getmDatabaseHelperInstance(getActivity()).getReadableDatabase();

				UtilityManager.customDialogWithWhiteBackGround(getActivity(), String.valueOf(getResources().getColor(R.color.custom_loader_color)));
				BootStrapActivity.customDialogCustomWithBackground.show();

				// channelSelect records whether the channel table exists and decides between
				// re-sending the stored channels and the first-time choice below.
				channelSelect = DatabaseHelper.getmDatabaseHelperInstance(getActivity()).DBChannelTableExists();
				APIManager api = new APIManager();

				if(channelSelect) //For getting channel table is existing or not.True - channel table exist  
				{
					StringBuilder builder = new StringBuilder();
					Cursor cursor = DatabaseHelper.getmDatabaseHelperInstance(getActivity()).getChannel(0,"AuburnStateTheater");
					if (0 != cursor.getCount()) 
					{
						if (cursor.moveToFirst()) 
						{
							// Joins column 2 of every stored channel row with commas and drops the
							// last comma; rows holding 4 and 9 build 4,9, which is trimmed to 4,9.
							do {
								builder.append(cursor.getString(2) + ",");
							} while (cursor.moveToNext());
							builder.deleteCharAt(builder.length() - 1);
							channelIds = builder.toString();
						}
						JSONObject jsonSync = UtilityManager.SyncChannelRequest(getActivity(),BootStrapActivity.GCMRegistrationId, channelIds);
						api.new Service(getActivity(),7,jsonSync,BootStrapActivity.dataContentChannelDetails.PnSyncServiceUrl).execute();
					}
					else
					{
						// An empty cursor leaves channelIds as it was after the previous sync, and
						// that value is sent.
						JSONObject jsonSync = UtilityManager.SyncChannelRequest(getActivity(),BootStrapActivity.GCMRegistrationId, channelIds);
						api.new Service(getActivity(),7,jsonSync,BootStrapActivity.dataContentChannelDetails.PnSyncServiceUrl).execute();
					}
					// The cursor is closed after both branches.
					cursor.close();
				}
				else //First time opening channel.
				{	
					channelIds ="";
					// If ChannelPopupOnAppLaunch = 0 -> without popup show all mandatory channel(IsMandatory = true)
					if(Integer.parseInt(BootStrapActivity.dataContentChannelDetails.ShowChannelPopupOnAppLaunch) == 0 && Integer.parseInt(BootStrapActivity.dataContentChannelDetails.ActiveChannels)>0) 
					{
						// Only mandatory channels are joined. The trailing comma is removed only
						// when at least one id was added.
						StringBuilder builder = new StringBuilder();
						// For channels with ids 3, 5 and 8 where only 3 and 8 are mandatory, the
						// builder holds 3,8, and is trimmed to 3,8; with no mandatory channel it
						// stays empty and an empty list is sent.
						for(int i=0; i <BootStrapActivity.dataContentChannelDetails.Channels.size();i++){
							if(BootStrapActivity.dataContentChannelDetails.Channels.get(i).IsMandatory){
								builder.append(BootStrapActivity.dataContentChannelDetails.Channels.get(i).Id+ ",");
							}
						}
						if (builder.length() > 0)
							builder.deleteCharAt(builder.length() - 1);
						channelIds = builder.toString();
						JSONObject jsonSync = UtilityManager.SyncChannelRequest(getActivity(),BootStrapActivity.GCMRegistrationId, channelIds);
						api.new Service(getActivity(),7,jsonSync,BootStrapActivity.dataContentChannelDetails.PnSyncServiceUrl).execute();
					}
					else if(Integer.parseInt(BootStrapActivity.dataContentChannelDetails.ShowChannelPopupOnAppLaunch) == 0 && Integer.parseInt(BootStrapActivity.dataContentChannelDetails.ActiveChannels)==0) //No channel, we will pass zero for PN sync 
					{
						channelIds ="0";
						JSONObject jsonSync = UtilityManager.SyncChannelRequest(getActivity(),BootStrapActivity.GCMRegistrationId, channelIds);
						api.new Service(getActivity(),7,jsonSync,BootStrapActivity.dataContentChannelDetails.PnSyncServiceUrl).execute();
					}else{

						// With the popup flag at 1 only the no-active-channels case syncs here;
						// flag 1 with active channels sends nothing, and any other flag value
						// matches no branch.
						if(Integer.parseInt(BootStrapActivity.dataContentChannelDetails.ShowChannelPopupOnAppLaunch) == 1 && Integer.parseInt(BootStrapActivity.dataContentChannelDetails.ActiveChannels)==0) //No channel, we will pass zero for PN sync 
						{
							channelIds ="0";
							JSONObject jsonSync = UtilityManager.SyncChannelRequest(getActivity(),BootStrapActivity.GCMRegistrationId, channelIds);
							api.new Service(getActivity(),7,jsonSync,BootStrapActivity.dataContentChannelDetails.PnSyncServiceUrl).execute();
						}
					}
				}

				// Requests content with what code 5 for splashHandler, then drops the cached
				// channel details; splashHandler reloads template 30 itself.
				api.new Service(getActivity(),0,5,splashHandler,null).execute();
				BootStrapActivity.dataContentChannelDetails =null;

					}
			} else {
				// Without network nothing is refreshed and only a short toast is shown.
				Toast.makeText(getActivity(),
						getResources().getString(R.string.no_internet)
						, Toast.LENGTH_SHORT).show();
			}
			return true;

		default:
			break;
		}
		return false;
	}
	private boolean callOnResumeOnce = true;

	/**
	 * Posts the resume work to onResumeHandler instead of running it inline; the callOnResumeOnce
	 * gate means resumes that arrive before the handler runs post only one message, and the
	 * handler re-arms the gate when done.
	 */
	public void onResume() {
		super.onResume();

		if (callOnResumeOnce) {
			callOnResumeOnce = false;
			onResumeHandler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * Handles the content reply for what 5: it reconciles the channel table with the channel
	 * template's ModifiedOn date, then restarts the host activity with its own intent and no
	 * transitions, clears its cached drawables and dismisses the refresh loader.
	 */
	public Handler splashHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5: //Notification channel details Handler
				DataResponse.DataContent parseChannel=TemplateManager.GetDataOnTemplateId(getActivity(), "30");
				String ChannelModifiedOn=parseChannel.ModifiedOn;
				String appId="AuburnStateTheater";
				String lastModifiedOn =DatabaseHelper.getmDatabaseHelperInstance(getActivity()).DbGetChannelHistoryModifiedDate(appId);

				// A stored date means channels were set up before; they are updated, and the new
				// date saved, only when diffDate reports a difference, and a ParseException skips
				// the update.
				if(!lastModifiedOn.equals("")){
					try {
						boolean d = UtilityManager.diffDate(lastModifiedOn, ChannelModifiedOn);
						if(d){// Channel last modified on date != Channel Service Modified On Date
							TemplateManager.UpdateChannel(getActivity());
							DatabaseHelper.getmDatabaseHelperInstance(getActivity()).DbUpdateModifiedOnDateChannelHistory(appId,ChannelModifiedOn);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}else{
					if(lastModifiedOn.equals("")){
						if(Integer.parseInt(parseChannel.ActiveChannels)>0){
							//This is first time opening channel
							TemplateManager.addChannelFirstTime(getActivity(), parseChannel);
						}
					}
				}
				// overridePendingTransition(0, 0) and FLAG_ACTIVITY_NO_ANIMATION remove both
				// transitions, so relaunching the same intent replaces the screen without visible
				// animation; the database is closed before the new instance starts.
				getActivity().overridePendingTransition(0, 0);
				getActivity().finish();
				DatabaseHelper.getmDatabaseHelperInstance(getActivity()).close();
				Intent intent = getActivity().getIntent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);

				 ((MainActivity_Tablet) getActivity()).homeImageDrawable=null;
				 ((MainActivity_Tablet) getActivity()).listImageDrawable =null;
				 
				BootStrapActivity.customDialogCustomWithBackground.dismiss();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Runs the resume work once per posted message: it re-enables the profile and grid gates,
	 * hides the keyboard, closes the drawer, checks for updates when online and clears
	 * RequestInfoFragment.editTextCollection. It then restyles the action bar unless an
	 * IntermediateScreen or UserSites fragment is on top, shows the one-time login toast, starts a
	 * profile image download when a login detail exists, and picks the bitmap for the menu.
	 */
	public Handler onResumeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			isProfileBtnEnabled = true;
			isViewinGridClicked = true;

			Fragment currentFragment;

			currentFragment = getActivity().getFragmentManager()
					.findFragmentById(R.id.frame_single_container);
			currentFragment = getActivity().getFragmentManager()
					.findFragmentById(R.id.list_container);

			try {
				// soft keyboard always hidden
				getActivity().getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			} catch (Exception e) {

			}

			UtilityManager.CloseNavigationDrawable(getActivity());

			if (UtilityManager.haveNetworkConnection(getActivity()) == true) {
				UtilityManager.updateService(getActivity());
			}
			RequestInfoFragment.editTextCollection.clear();
			// Tablets place detail screens in frame_single_container and phones in
			// frame_container, so the top fragment is read from the matching container.
			if (UtilityManager.isTablet(getActivity())) {
				currentFragment = getActivity().getFragmentManager()
						.findFragmentById(R.id.frame_single_container);

			} else {
				currentFragment = getActivity().getFragmentManager()
						.findFragmentById(R.id.frame_container);
			}

			// The bar colour goes through Color.parseColor, which relies on the value validated in
			// onCreateView; the title is HTML carrying the font face and the validated text
			// colour.
			if (!(currentFragment instanceof IntermediateScreen)
					&& !(currentFragment instanceof UserSites)) {

				((AppCompatActivity)getActivity()).getSupportActionBar().setBackgroundDrawable(
						new ColorDrawable(Color
								.parseColor(UtilityManager.navigationBarBgColor)));
				((AppCompatActivity)getActivity()).getSupportActionBar().setIcon(ResourceManager.GetImageFromResources(getActivity(), "icon.png"));
				((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(
						Html.fromHtml("<font face='"+BootStrapActivity.georgiaFace+"' color='"
								+ UtilityManager.navigationBarBgTextColor
								+ "'><big>"
								+ dataContentHome.AppRoot.AppName
								+ "</big> </font>"));

				System.out.print("TITLE>>>>>>>>>>>>>>>>>>>>>>>>>>>.."
						+ dataContentHome.AppRoot.AppName);

				// invalidateOptionsMenu makes the menu rebuild so the profile image and refresh
				// state are redrawn.
				getActivity().invalidateOptionsMenu();
				getActivity().setRequestedOrientation(
						UtilityManager.screenOrientation);
				((AppCompatActivity)getActivity()).getSupportActionBar().show();

				((AppCompatActivity)getActivity()).getSupportActionBar().removeAllTabs();

			}
			if (isFromLoginUser) {
				isFromLoginUser = false;
				try {
					Toast.makeText(getActivity(),

					getActivity().getResources().getString(
							R.string.login_successful_msg),
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The download reports to getProfileHandler with flag 0, so it only refreshes the menu
			// and never opens the login screen from here.
			if ((null != LoginUtility.userLoginDetail)
					&& UtilityManager.haveNetworkConnection(getActivity())) {
				downloadUserProfileImage(0);
			}

			String imageBytesString = "";

			try {
				imageBytesString = BootStrapActivity.imageSharedPreferences
						.getString("image_bytes", "");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Chooses the menu bitmap: no profile and no saved image gives the default login icon
			// and an immediate rebuild; saved image bytes are decoded and getProfileHandler with 0
			// rebuilds the menu; a profile without saved bytes gives the default profile photo,
			// shown at the next rebuild. A download started above may replace it later.
			if (BootStrapActivity.userProfileInfoPreferences.getString(
					"responseJSON", "").equals("")
					&& imageBytesString.equals("")) {

				bitmap = ((BitmapDrawable) ResourceManager
						.GetImageFromResources(getActivity(),
								"defaultloginicon.png")).getBitmap();
				getActivity().invalidateOptionsMenu();
			} else if (!imageBytesString.equals("")) {
				bitmap = LoginUtility.getImageFromPref(imageBytesString);
				getProfileHandler.sendEmptyMessage(0);
			} else if (BootStrapActivity.userProfileInfoPreferences.getString("responseJSON", "")!=null && imageBytesString.equals("")) {
				bitmap = ((BitmapDrawable) ResourceManager
						.GetImageFromResources(getActivity(),
								"profiledefaultphoto.png")).getBitmap();
			}
			// Re-arms the gate so the next onResume posts again.
			callOnResumeOnce = true;
			super.handleMessage(msg);
		}
	};

	/**
	 * Reapplies the action-bar colour, icon, HTML title, orientation and visibility every time the
	 * menu is prepared, without the top-fragment check that onResumeHandler makes.
	 */
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		 ((AppCompatActivity)getActivity()).getSupportActionBar().setBackgroundDrawable(
					new ColorDrawable(Color
							.parseColor(UtilityManager.navigationBarBgColor)));
			((AppCompatActivity)getActivity()).getSupportActionBar().setIcon(ResourceManager.GetImageFromResources(getActivity(), "icon.png"));
			((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(
					Html.fromHtml("<font face='"+BootStrapActivity.georgiaFace+"' color='"
							+ UtilityManager.navigationBarBgTextColor
							+ "'><big>"
							+ dataContentHome.AppRoot.AppName
							+ "</big> </font>"));

			System.out.print("TITLE>>>>>>>>>>>>>>>>>>>>>>>>>>>.."
					+ dataContentHome.AppRoot.AppName);

			getActivity().setRequestedOrientation(
					UtilityManager.screenOrientation);
			((AppCompatActivity)getActivity()).getSupportActionBar().show();

			((AppCompatActivity)getActivity()).getSupportActionBar().removeAllTabs();

	}

	/**
	 * imgFValue is passed unchanged to getProfileHandler, where 0 only rebuilds the menu and 1
	 * also opens the login screen. With a non-blank ImageURL the image is fetched on a new thread
	 * and saved to preferences before the handler is signalled; without one the handler is
	 * signalled at once, so the flow continues either way.
	 */
	public void downloadUserProfileImage(final int imgFValue) {
		if (null != LoginUtility.userLoginDetail
				&& null != LoginUtility.userLoginDetail.ImageURL
				&& !LoginUtility.userLoginDetail.ImageURL.trim().equals("")) {
			try {
				new Thread() {
					public void run() {
						try {
							bitmap = LoginUtility
									.convertURLtoBitmap(LoginUtility.userLoginDetail.ImageURL);
							LoginUtility.saveImageToPref(bitmap);
							getProfileHandler.sendEmptyMessage(imgFValue);
						} catch (Exception e) {
							e.printStackTrace();
							isProfileBtnEnabled = true;
							BootStrapActivity.customDialogCustomWithBackground
									.dismiss();
						}
					}
				}.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			getProfileHandler.sendEmptyMessage(imgFValue);
		}
		
	}
	
	/**
	 * Chooses the layout for the tablet theme id. Rows, tile width, tile height and spacing come
	 * from the template's ThemeLayout strings, with theme-dependent defaults when a value is
	 * missing or not a number. Ids 0 and 1 show the logo and the grid built by getDefaultTheme,
	 * ids 2 to 4 show the alternate logo and tiles from TemplateManager.CreateTileViews, and any
	 * other id shows neither.
	 */
	public void getTheme(int themeId) {
		
		UtilityManager.getActionBarHeight(getActivity());
		UtilityManager.getHeightOfImage(logoimage);
		TemplateManager.getScreenHeightSize(getActivity());

		
		
		int fontsize=17;
		int numberofrows=3;
		try {
			numberofrows = Integer.parseInt(this.datatemplate.ThemeLayout.TabletNumberOfRows);
			// A parsed row count of zero or less becomes 2 for every theme; an unparsable value
			// falls back to 2 for themes 2 and 4 and to 3 otherwise.
			if(numberofrows<=0)
				numberofrows=2;			
			
		} catch (Exception e) {
			if(themeId==2)
			{
				numberofrows=2;
			}else if(themeId==4)
			{
				numberofrows=2;	
			}else
			{
				numberofrows=3;	
			}
		}
		int tileWidth=25;
		try {
			// An unparsable width gives 16 for theme 4, 15 for theme 2 and 25 otherwise; the
			// height below follows the same pattern with 16, 15 and 42.
			tileWidth=Integer.valueOf(this.datatemplate.ThemeLayout.TabletTileWidth);
		} catch (Exception e) {
			if(themeId==4)
			{
				tileWidth=16;
			}else if(themeId==2)
			{
				tileWidth=15;
			}
			else
			{
				tileWidth=25;
			}

		}
		int tileHeight=35;
		try {			
			tileHeight=Integer.valueOf(this.datatemplate.ThemeLayout.TabletTileHeight);
		} catch (Exception e) {
			if(themeId==4)
			{
				tileHeight=16;
			}else if(themeId==2)
			{
				tileHeight=15;
			}
			else
			{
				tileHeight=42;
			}

		}
		int tilespacing=5;
		try {			
			// The spacing fallback is 5 for every theme.
			tilespacing=Integer.valueOf(datatemplate.ThemeLayout.TabletTileSpacing);

		} catch (Exception e) {
			if(themeId==4)
			{
				tilespacing=5;
			}else if(themeId==2)
			{
				tilespacing=5;
			}
			else
			{
				tilespacing=5;
			}

		}


		switch (themeId) {
		case 0:
			imgLogo.setVisibility(View.VISIBLE);		 
			scrollContainerTablet.setVisibility(View.VISIBLE);
			getDefaultTheme();	
			id_btn_tablet.setVisibility(View.VISIBLE);
			getSettingButton();
			break;

		case 1:
			imgLogo.setVisibility(View.VISIBLE);
			scrollContainerTablet.setVisibility(View.VISIBLE);
			getDefaultTheme();
			id_btn_tablet.setVisibility(View.VISIBLE);
			getSettingButton();
			break;

		case 2:
			imgLogo_theme.setVisibility(View.VISIBLE);
			VerticalScollInHorizontal_tablet.setVisibility(View.VISIBLE);
			// The integer after tilespacing differs by theme, 2 here, 1 for theme 3 and 4 for
			// theme 4, and is passed to CreateTileViews together with the theme id itself.
			TemplateManager.CreateTileViews(
					getActivity(),
					parentContainerHorizontal_tablet,
					TemplateManager.getTileParams(getActivity(), ListMenuItem,tileWidth,tileHeight),
					fontsize, UtilityManager.Typeface(getActivity(), "Roboto-Regular"),numberofrows,tilespacing,
					2,rootView,this,themeId,((MainActivity_Tablet) getActivity()).diw+10+10);
			getSettingButton();

			id_btn_tablet.setVisibility(View.VISIBLE);
			break;

		case 3:
			imgLogo_theme.setVisibility(View.VISIBLE);	
			VerticalScollInHorizontal_tablet.setVisibility(View.VISIBLE);
			TemplateManager
					.CreateTileViews(
							getActivity(),
							parentContainerHorizontal_tablet,
							 TemplateManager.getTileParams(getActivity(),
									ListMenuItem,tileWidth, tileHeight),fontsize, UtilityManager.Typeface(
									getActivity(), "Roboto-Regular"),numberofrows,tilespacing,
							1,rootView,this,themeId,((MainActivity_Tablet) getActivity()).diw+10+10);
			getSettingButton();

			id_btn_tablet.setVisibility(View.VISIBLE);	
			break;
		case 4:
			imgLogo_theme.setVisibility(View.VISIBLE);
			VerticalScollInHorizontal_tablet.setVisibility(View.VISIBLE);
			TemplateManager
					.CreateTileViews(
							getActivity(),
							parentContainerHorizontal_tablet,
							 TemplateManager.getTileParams(getActivity(),
									ListMenuItem,tileWidth, tileHeight),fontsize, UtilityManager.Typeface(
									getActivity(), "Roboto-Regular"),numberofrows,tilespacing,
							4,rootView,this,themeId,((MainActivity_Tablet) getActivity()).diw+10+10);
			getSettingButton();
			id_btn_tablet.setVisibility(View.VISIBLE);
			break;
		}

	}

	/**
	 * Shows the settings icon from the template; a tap adds an IntermediateScreen with an empty
	 * argument Bundle over frame_single_container, hiding this fragment and adding to the back
	 * stack so Back returns here.
	 */
	public void getSettingButton() {
		setting_tablet.setVisibility(View.VISIBLE);
		setting_tablet.setImageDrawable(ResourceManager.GetImageFromResources(getActivity(), datatemplate.Setting.Image));
        setting_tablet.setOnClickListener(new SingleClickListener() {
			@Override
			public void onClicked(View v) {

				IntermediateScreen destinationFragment = new IntermediateScreen();
				FragmentManager fragmentManager = getFragmentManager();
				Bundle args = new Bundle();
				destinationFragment.setArguments(args);
				fragmentManager.beginTransaction()
				.add(R.id.frame_single_container, destinationFragment).hide(HomeTabletFragment.this).addToBackStack(null).commit();
			}
		});

	}
	
	/**
	 * Builds the bottom toolbar from the template tab items, adding one icon for each tab whose
	 * title is Notification Centre, FaceBook, Twitter, YouTube or About and whose matching view is
	 * configured; tabs with other titles or a missing view add nothing.
	 */
	public void getSocialIcons() {

		RelativeLayout bottomOptionView = (RelativeLayout) rootView
				.findViewById(R.id.bottomOptionTablet);
		// Icons are chained left to right by view id: the notification icon takes 500, and each
		// later icon increments the id and sits RIGHT_OF the previous one. With Notification
		// Centre, FaceBook and Twitter tabs in that order, the ids are 500, 501 and 502, with 501
		// right of 500 and 502 right of 501.
		int id = 500;
		for (int j = 0; j < datatemplate.Toolbar.TabItems.size(); j++) {
			ImageView socialIcon = new ImageView(getActivity());
			if (dataContentHome.PushNotificationCenterUrl != null
					&& this.datatemplate.Toolbar.TabItems.get(j).Title
							.equals("Notification Centre")) {

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);

				params.setMargins(
						UtilityManager.GetDip(getActivity(), 2), // left
						UtilityManager.GetDip(getActivity(), 8), // top
						0, // right
						UtilityManager.GetDip(getActivity(), 8)); // bottom

				socialIcon.setImageDrawable(ResourceManager
						.GetImageFromResources(getActivity(),
								this.datatemplate.Toolbar.TabItems.get(j).Image));

				socialIcon.setLayoutParams(params);

				socialIcon.setId(id);

				socialIcon.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						fragment = new PushNotificationFragment();
						if (fragment != null) {

							// Only a non-null Url on the host activity's notification centre opens
							// the notification screen in the single frame; otherwise an Invalid
							// URL toast appears.
							if (((MainActivity_Tablet) getActivity()).dataContent.PushNotificationCenterUrl.Url != null)
								TemplateManager.TabletMoveToNextFragment(
										fragmentType, HomeTabletFragment.this,
										fragment, "", rootView, "SingleFrame");							
							else
								Toast.makeText(getActivity(), "Invalid URL",
										100).show();
						}
					}
				});
				bottomOptionView.addView(socialIcon);
			} else if (dataContentHome.FacebookView != null
					&& this.datatemplate.Toolbar.TabItems.get(j).Title
							.equals("FaceBook")) {

				id = id + 1;

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(
						UtilityManager.GetDip(getActivity(), 2), // left
						UtilityManager.GetDip(getActivity(), 8), // top
						0, // right
						UtilityManager.GetDip(getActivity(), 8)); // bottom
				params.addRule(RelativeLayout.RIGHT_OF, id - 1);
				socialIcon.setLayoutParams(params);
				socialIcon.setId(id);
				socialIcon.setImageDrawable(ResourceManager
						.GetImageFromResources(getActivity(),
								this.datatemplate.Toolbar.TabItems.get(j).Image));

				socialIcon.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						if (UtilityManager
								.haveNetworkConnection(getActivity()) == true) {
							
							// FaceBook opens only when online and URLUtil accepts the URL; the
							// WebViewFragment receives it under FaceBookURL and is added to the
							// tablet or phone container, hiding this fragment.
							if (dataContentHome.FacebookView.Url != null&& 
									URLUtil.isValidUrl(dataContentHome.FacebookView.Url)) 
							
							{
								WebViewFragment destinationFragment = new WebViewFragment();
								FragmentManager fragmentManager = getFragmentManager();
								Bundle args = new Bundle();
								args.putString("FaceBookURL",dataContentHome.FacebookView.Url);
								destinationFragment.setArguments(args);
								if (UtilityManager.isTablet(getActivity()))
									fragmentManager
											.beginTransaction()
											.add(R.id.frame_single_container,destinationFragment)
											.hide(HomeTabletFragment.this).addToBackStack(null)
											.commit();
								else
									fragmentManager
											.beginTransaction()
											.add(R.id.frame_container,destinationFragment )
											.hide(HomeTabletFragment.this).addToBackStack(null)
											.commit();
							}
							else {
								
								Toast.makeText(getActivity(), "URL is not valid",100).show();
							}
						}else {
							Toast.makeText(getActivity(), R.string.no_internet,Toast.LENGTH_LONG).show();
						}
						
					}
				});
				bottomOptionView.addView(socialIcon);
			} else if (dataContentHome.TwitterView != null
					&& this.datatemplate.Toolbar.TabItems.get(j).Title
							.equals("Twitter")) {

				id = id + 1;

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(
						UtilityManager.GetDip(getActivity(), 2), // left
						UtilityManager.GetDip(getActivity(), 8), // top
						0, // right
						UtilityManager.GetDip(getActivity(), 8)); // bottom
				params.addRule(RelativeLayout.RIGHT_OF, id - 1);

				socialIcon.setImageDrawable(ResourceManager
						.GetImageFromResources(getActivity(),
								this.datatemplate.Toolbar.TabItems.get(j).Image));

				socialIcon.setLayoutParams(params);
				socialIcon.setId(id);

				socialIcon.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Twitter opens in the dual-frame layout with no linked screen id.
						fragment = new TwitterFragment();
						if (fragment != null)
								TemplateManager.TabletMoveToNextFragment("",
										HomeTabletFragment.this, fragment, "",
										rootView, "DualFrame");								
					}
				});
				bottomOptionView.addView(socialIcon);
			} else if (dataContentHome.YouTubeView != null
					&& this.datatemplate.Toolbar.TabItems.get(j).Title
							.equals("YouTube")) {

				id = id + 1;

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(
						UtilityManager.GetDip(getActivity(), 2), // left
						UtilityManager.GetDip(getActivity(), 8), // top
						0, // right
						UtilityManager.GetDip(getActivity(), 8)); // bottom
				params.addRule(RelativeLayout.RIGHT_OF, id - 1);

				socialIcon.setId(id);
				socialIcon.setImageDrawable(ResourceManager
						.GetImageFromResources(getActivity(),
								this.datatemplate.Toolbar.TabItems.get(j).Image));

				socialIcon.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						if (UtilityManager
								.haveNetworkConnection(getActivity()) == true) {
							// The else below belongs to the inner URLUtil check, so an invalid URL
							// shows the toast, while a null YouTubeView or matching Url comparison
							// does nothing at all.
							if (dataContentHome.YouTubeView != null
									&& dataContentHome.YouTubeView.Url != "")
							if(URLUtil.isValidUrl(dataContentHome.YouTubeView.Url)){
								WebViewFragment destinationFragment = new WebViewFragment();
								FragmentManager fragmentManager = getFragmentManager();
								Bundle args = new Bundle();
								args.putString("Youtube",
										dataContentHome.YouTubeView.Url);
								destinationFragment.setArguments(args);
								if (UtilityManager.isTablet(getActivity()))
									fragmentManager
											.beginTransaction()
											.add(R.id.frame_single_container,
													destinationFragment)
											.hide(HomeTabletFragment.this)
											.addToBackStack(null).commit();
								else
									fragmentManager
											.beginTransaction()
											.add(R.id.frame_container,
													destinationFragment)
											.hide(HomeTabletFragment.this)
											.addToBackStack(null).commit();

							} else {

								Toast.makeText(getActivity(),"URL is not valid", 100).show();
							}
						} else {
							Toast.makeText(getActivity(), R.string.no_internet,Toast.LENGTH_LONG).show();
						}

					}
				});
				// The layout params are set after the listener here, but still before addView
				// places the icon.
				socialIcon.setLayoutParams(params);
				bottomOptionView.addView(socialIcon);
			} else if (dataContentHome.AboutUsView != null
					&& this.datatemplate.Toolbar.TabItems.get(j).Title
							.equals("About")) {

				id = id + 1;

				RelativeLayout.LayoutParams imAboutParam = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				// These margins are raw pixel values, while the other icons convert theirs with
				// GetDip. The About icon aligns to the parent's right edge instead of chaining,
				// and uses CS_info_icon.png rather than the tab image.
				imAboutParam.setMargins(2, 8, 2, 8);

				imAboutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				socialIcon.setId(id);
				socialIcon.setImageDrawable(ResourceManager
						.GetImageFromResources(getActivity(),
								"CS_info_icon.png"));

				socialIcon.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						Intent aboutIntent = new Intent(getActivity(),
								JaldezaInfo.class);
						aboutIntent.putExtra("Redirect", 2);
						startActivity(aboutIntent);

					}
				});

				socialIcon.setLayoutParams(imAboutParam);
				bottomOptionView.addView(socialIcon);
			}
		}

	}
		
	/**
	 * Builds the grid for themes 0 and 1 with four columns and 20 of vertical and horizontal
	 * spacing. A tap on a usable item resolves its linked screen, then either shows the password
	 * popup, sends a native mail, or moves to the template fragment and logs a View event.
	 */
	public void getDefaultTheme() {

		// Keep only the menu items whose channel ids exist in the database
		gridList = new ArrayList<DataResponse.NavigationItem>(ListMenuItem.size());
		// index equals gridList's size at each add, so add(index, item) appends and the original
		// menu order is kept.
		int index = 0;
		for (int i = 0; i < ListMenuItem.size(); i++) {
			if (DatabaseHelper.getmDatabaseHelperInstance(getActivity()).DBReturnChannelIdExists(ListMenuItem.get(i).channelIds,"AuburnStateTheater")) {
				gridList.add(index, ListMenuItem.get(i));
				index++;
			}
		}

		Grid_Adapter adapter = new Grid_Adapter(getActivity(), gridList);
		grdHome.setNumColumns(4);
		grdHome.setVerticalSpacing(20);
		grdHome.setHorizontalSpacing(20);
		grdHome.setAdapter(adapter);
		grdHome.setExpanded(true);

		grdHome.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, final long id) {
				// Taps are dropped while a navigation is pending; a LinkedScreen of -1 or empty is
				// ignored and leaves the gate open.
				if (isViewinGridClicked == true) {

					String linkedScreen = gridList.get(position).LinkedScreen;
					if (linkedScreen.equalsIgnoreCase("-1") || linkedScreen.equalsIgnoreCase("")) {

					} else {
						// The gate closes before the lookup; the password and mail branches reopen
						// it at once, while a fragment move leaves it closed until onResumeHandler
						// runs again.
						isViewinGridClicked = false;
						DataResponse.DataContent dataDestinationFragment = TemplateManager.GetDataOnScreenId(getActivity().getApplicationContext(), gridList.get(position).LinkedScreen);
						int destinationTemplateId = Integer.valueOf(dataDestinationFragment.TemplateId);
						String destinationTemplateType = TemplateManager.GetTemplateType(String.valueOf(destinationTemplateId));
						hmPassword = TemplateManager.GetPasswordOnScreenId(getActivity(), linkedScreen);
						if (hmPassword.get("IsPasswordProtected").equalsIgnoreCase("true")&& prefPassword.equalsIgnoreCase("")) {
							Dialog passwordDialog = TemplateManager.ShowPasswordPopUp(getActivity(), "passwordProtected", linkedScreen,view, HomeTabletFragment.this);
							passwordDialog.show();
							isViewinGridClicked = true;
						} else {
							fragment = TemplateManager.ReturnFragment(destinationTemplateId);	
							
							if (HomeFragment.fragmentType.equalsIgnoreCase("Mail")) 
							{
								String title = "";
								if (dataDestinationFragment != null)
									title = dataDestinationFragment.Title;
								UtilityManager.Analytics_trackScreen(getActivity(), title, "Tell A Friend");
								TemplateManager.SendNativeMail( getActivity(), dataDestinationFragment.MailView);
								isViewinGridClicked = true;
							} 
							else 
							{
								TemplateManager.TabletMoveToNextFragment(
										fragmentType, HomeTabletFragment.this,
										fragment, linkedScreen, view,
										destinationTemplateType);

									     // The analytics event is logged after the move, with the
									     // current fragmentType as its label.
									     UtilityManager.Analytics_trackEvent(getActivity(), "eTemplate", "View", fragmentType);
							}
						}
					}
				}
			}
		});
	}

}
