/*
 * Shows the app's push notifications in a pull-to-refresh list and sends the user on to the screen
 * a tapped notification links to. A load starts in getPushNoticationServicecall, which runs an API
 * service that reports back to handler; handler parses the shared static response, merges it into
 * the local database, reloads UtilityManager.pn from there and binds a new PNAdapter. A tap marks
 * the item read in both the database and UtilityManager.pn, then calls the tablet or phone
 * redirect, gated by isItemInPNListClicked. For one destination template id, a chain runs
 * getUserProfileHandler, then downloadUserProfileImage, then getProfileHandler, which opens
 * LoginActivity. The callPNServiceOnce flag keeps onResume from starting a second load while one
 * is still pending.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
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
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldeza.AuburnStateTheater.login.LoginActivity;
import com.jaldeza.AuburnStateTheater.login.LoginUtility;
import com.jaldeza.api.APIManager;
import com.jaldeza.db.DatabaseHelper;
import com.jaldeza.model.DataResponse;
import com.jaldeza.model.TemplateResponse;
import com.jaldeza.resource.ResourceManager;
import com.jaldeza.template.TemplateManager;
import com.jaldeza.twitter.RefreshableListView;
import com.jaldeza.util.HandlerForFavorite;
import com.jaldeza.util.UtilityManager;

import org.json.JSONObject;

/**
 * Fragment that holds the notification list; most of its state is shared through static fields of
 * UtilityManager, HomeFragment, HomeTabletFragment and BootStrapActivity, not kept in its own
 * fields.
 */
public class PushNotificationFragment extends Fragment
{

	public View		rootview;
	/**
	 * Pull-to-refresh list; handler gives it a fresh adapter on every load and ends its refresh
	 * spinner.
	 */
	public RefreshableListView lv;
	
	TextView		headerTextView	= null;
	Fragment		fragment		= null;
	String			linkedScreen;
	/**
	 * Static label shown when the list has no items; it is set again from each new view in
	 * onCreateView.
	 */
	public static TextView no_notification;
	/**
	 * Rebuilt by handler on every load; the click listener calls notifyDataSetChanged on it, so a
	 * tap before the first load has finished would find it null.
	 */
	PNAdapter		pnAdapter;
	long			lastClickedTimestamp	= 0;
	/**
	 * Blocking loader shown only for the load started in onResume and cancelled at the end of
	 * handler.
	 */
	ProgressDialog	pdialog;

	/**
	 * Last profile image, set either by the download thread or to the default login icon when the
	 * profile call is rejected.
	 */
	Bitmap bitmap;
	/**
	 * Gates redirection from a tap. A redirect sets it false; onResume, showing the hidden fragment
	 * again and the password popup set it true again, so at most one redirect happens between those points.
	 */
	public boolean  isItemInPNListClicked = false;
	/**
	 * True when no load started by onResume is pending; onResume clears it before calling the
	 * service and handler sets it again, so there is at most one such load at a time.
	 */
	public boolean  callPNServiceOnce = true;
	
	/**
	 * Activity context captured in onCreateView; handler uses it instead of calling getActivity
	 * when the response arrives.
	 */
	Context context;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		rootview = inflater.inflate(R.layout.fragment_push_notification, container, false);
		
		//Set Have Options Menu
		 this.setHasOptionsMenu(true); 
		 
		lv = (RefreshableListView) rootview.findViewById(R.id.pnList);
		no_notification = (TextView) rootview.findViewById(R.id.emptyList);
		
		String title = "Notifications";
		context=getActivity();
		UtilityManager.Analytics_trackScreen(getActivity(), title, title);
		
		// Reset for each new view so the first onResume after the view is created starts a load.
		callPNServiceOnce = true;
		
		pdialog = new ProgressDialog(getActivity());
		pdialog.setCancelable(false);
		pdialog.setMessage(UtilityManager.setProgressDialogTextSize(context,context.getResources().getString(R.string.loading),
				(int)context.getResources().getDimension(R.dimen.progress_dialog_message_size)));
		
		// With a network, the refresh runs the same service call as onResume, and handler ends the
		// spinner. Without one, the spinner is stopped here at once, because no handler message
		// will come to stop it.
		lv.setOnRefreshListener(new RefreshableListView.OnRefreshListener()
		{
			@Override
			public void onRefresh(RefreshableListView listView)
			{
				if (UtilityManager.haveNetworkConnection(getActivity()))
				{
					getPushNoticationServicecall(getActivity());

				}
				else
				{
					lv.completeRefreshing();
					Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.no_internet),
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
					
				BootStrapActivity.isCalledFromPNadapter = true;
				headerTextView = (TextView) view.findViewById(R.id.headerTextView);
				// The position indexes UtilityManager.pn directly, so that static list must be the
				// same one the adapter shows, or the tap would act on a different notification.
				headerTextView.setText(UtilityManager.pn.get(position).getMessage()); 
				
				headerTextView.setTypeface(UtilityManager.Typeface(getActivity(), "Roboto-Medium"), Typeface.NORMAL);
				
				// Marks the notification read in the database by its id under the fixed app key,
				// then closes the shared helper instance.
				DatabaseHelper.getmDatabaseHelperInstance(getActivity()).updatePushNotification("AuburnStateTheater",UtilityManager.pn.get(position).getPN_Id());
				DatabaseHelper.getmDatabaseHelperInstance(getActivity()).close();

				// Checked before the item is set to "read" below, so the read event is logged only
				// the first time an item is opened; taps after that send no analytics.
				if (UtilityManager.pn.get(position).getIs_read().equalsIgnoreCase("unread"))
				{
					String pnDetail = UtilityManager.pn.get(position).getMessage();
               	 	// Keeps analytics labels short, e.g. a 75-character message becomes its first
               	 	// 60 characters plus "...", 63 characters in all.
               	 	if(pnDetail.length() > 60)
               	 	{
               	 		pnDetail = pnDetail.subSequence(0, 60) + "...";
               	 	}
					
					UtilityManager.Analytics_trackEvent(getActivity(), "", "Push Notification Read", pnDetail );
				}

					UtilityManager.pn.get(position).setIs_read("read");			 

				// Redraws the rows so the tapped item shows its new read state at once.
				pnAdapter.notifyDataSetChanged();
				String pnScreenID = UtilityManager.pn.get(position).getScreenId();
				
				System.out.println("pnScreenID >>>>>>>>>>>>>>.PN>>>>  "+pnScreenID);
				
				// A null, empty, "1" or "0" screen id means the notification links nowhere; the
				// tap then only marks the item read.
				if (pnScreenID != null && !pnScreenID.equals("") && !pnScreenID.equals("1") && !pnScreenID.equals("0"))
				{
					// Only one redirect can start until the gate is opened again, so quick
					// repeated taps do not stack several destination fragments.
					if (isItemInPNListClicked)
					{
						if (UtilityManager.isTablet(getActivity()))
						{
							// The gate is closed before the redirect, so a tap made while it runs
							// is ignored.
							isItemInPNListClicked = false;
							
							RedirectToPNScreenWithScreenIdTablet(getActivity(), pnScreenID);
						}
						else
						{
							isItemInPNListClicked = false;
							
							RedirectToPnScreenWithScreenID(getActivity(), pnScreenID);
						}
					}
				}
			}
		});
		
		UtilityManager.addListener(getFragmentManager(), rootview);
		UtilityManager.anim = UtilityManager.FrameAnimation(getActivity());
	   	return rootview;
	}



	

	@Override
	public boolean onOptionsItemSelected(MenuItem item){

		// Settings opens ChannelMainActivity with Message 2. Favorite swaps the menu item for a
		// progress view and runs ChangeFavIconService for id "1" with the shared favorite handler.
		// The method returns false for every item.
		switch(item.getItemId())
		{
		
	    case R.id.setting:
	    	
	    	
			Intent channel = new Intent(getActivity(),
			ChannelMainActivity.class);
			channel.putExtra("Message", 2);
			startActivity(channel);
	        break;

	    case R.id.favorite_menu: 
	    	
	    	// The item is kept in a static field so the favorite handler can change it after the
	    	// service has finished.
	    	BootStrapActivity.favItemMenu = item;
	    	BootStrapActivity.favItemMenu.setActionView(R.layout.actionbarprogresslayout);
	    	
	    	HandlerForFavorite hand = new HandlerForFavorite();
	    	

	    	UtilityManager util = new UtilityManager();
	    	HandlerForFavorite.context= getActivity();
	    	
	    	(util.new ChangeFavIconService(getActivity(),"1",item,hand.favHandler,getResources().getString(R.string.notification_title))).execute();
	    	
			break;
	     

	    default:
	        break;
		}

		return false;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		// Cleared first so the items of the fragment shown before this one do not stay beside this
		// fragment's items.
		menu.clear();
		
		// The ActiveChannels value of template data "30" decides which menu is built. For example
		// "2" gives settings plus favorite, while null or "0" gives favorite only. parseInt throws
		// on a value that is not numeric.
		DataResponse.DataContent dPN1 = TemplateManager.GetDataOnTemplateId(getActivity(), "30");
		TemplateResponse.Data datatemplate = TemplateManager.GetTemplateDataOnTemplateID(getActivity(), "100");
		
		if((dPN1.ActiveChannels!=null)&&Integer.parseInt(dPN1.ActiveChannels)>0){
			///////////////// Setting ///////////////////////
			inflater.inflate(R.menu.pn_setting, menu);
			
			// A Setting entry in template "100" means the settings icon comes from the downloaded
			// resources; otherwise the bundled drawable is used.
			if(datatemplate.Setting!=null){
				menu.getItem(0).setIcon(ResourceManager.GetImageFromResources(getActivity(), "pn_settings.png"));
			}
			else {
				menu.getItem(0).setIcon(getActivity().getResources().getDrawable(R.drawable.tab_settings));
			}

			///////////////// Favorite //////////////////////
		
			if (UtilityManager.getNewFavoriteStatus(getActivity(), "1")){
				// When the favorite status is set, the item shows the frame animation built in
				// onCreateView instead of a static icon.
				menu.getItem(1).setIcon(UtilityManager.anim);
			} else {
				menu.getItem(1).setIcon(ResourceManager.GetImageFromResources(getActivity(), "fav_unmarked.png"));
			}
				
		}
		else {
			
			menu.clear();
			
			inflater.inflate(R.menu.favorite_menu, menu);
		
			////////////// Favorite /////////////////////
			if (UtilityManager.getNewFavoriteStatus(getActivity(), "1")){
				menu.getItem(0).setIcon(UtilityManager.anim);
			} else {
				menu.getItem(0).setIcon(ResourceManager.GetImageFromResources(getActivity(), "fav_unmarked.png"));
			}
			
		}
	}
	
	


	@Override
	public void onResume()
	{
		super.onResume();
		System.out.println("ON RESUME CALLED>>>>>>>>>>>>PN>>>> is pn CLIKE true");
		
		// The login-success toast appears once: the static flag is cleared here so later resumes
		// skip it. Tablets and phones each keep their own flag.
		if (UtilityManager.isTablet(getActivity()))
		{
			if (HomeTabletFragment.isFromLoginUser)
			{
				HomeTabletFragment.isFromLoginUser = false;

				try
				{
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.login_successful_msg), Toast.LENGTH_SHORT)
					.show();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}

		}
		else
		{
			if (HomeFragment.isFromLoginUser)
			{
				HomeFragment.isFromLoginUser = false;

				try
				{
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.login_successful_msg), Toast.LENGTH_SHORT)
					.show();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		}
			
		// A load runs only while this preference value is empty; if anything is stored under the
		// key, resuming starts no fetch.
		SharedPreferences sharePref = getActivity().getSharedPreferences("DATA_PREFERANCE_NAME", Context.MODE_PRIVATE);
		String pushFragmentData = sharePref.getString("DATA_PREFERANCE_KEY_NAME", "");
		if (pushFragmentData.equalsIgnoreCase(""))
		{
			isItemInPNListClicked = true;
			// The flag stops a second fetch while one is pending; handler sets it back to true
			// when the response has been handled.
			if (callPNServiceOnce)
			{
				callPNServiceOnce = false;
				// The loader is shown before the call, and handler cancels it whatever the
				// outcome.
				pdialog.show();
				getPushNoticationServicecall(getActivity());
				
				// updateService runs only with a network, while the notification call above is
				// made either way.
				if( UtilityManager.haveNetworkConnection(getActivity()))
				{
					UtilityManager.updateService(getActivity());
				}
			}
		}

		UtilityManager.CloseNavigationDrawable(getActivity());
		
		// Re-arms the tap gate on every resume, whatever path was taken above, so returning from a
		// destination allows one new redirect.
		isItemInPNListClicked = true;
		
		
		//Set Action Bar BGColor
		((AppCompatActivity)getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));
		((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='"+ UtilityManager.navigationBarBgTextColor + "'>"+getResources().getString(R.string.notification_title)+"</font>"));
		
		
		if(UtilityManager.isTablet(getActivity()))
		{
			((MainActivity_Tablet)getActivity()).frameType = "ListContainer";
		}			
		
		// Makes the activity rebuild its menu, so onCreateOptionsMenu runs again with the current
		// channel and favorite state.
		getActivity().invalidateOptionsMenu();
		getActivity().setRequestedOrientation(UtilityManager.screenOrientation);
		((AppCompatActivity)getActivity()).getSupportActionBar().show();
		System.out.println("PushNotificationFragmentOn resume>>>>>>>>>>>>>>>>>>>PN>>>>>>>>");
		
		
	}
	
	
	
	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		// Both redirects hide this fragment and do not remove it, so when the back stack shows it
		// again this opens the tap gate.
		if (!hidden)
		{
			isItemInPNListClicked = true;
		}
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		// Reapplies the action bar color, title, orientation and visibility each time the menu is
		// prepared, so these hold after another fragment has changed them.
		super.onPrepareOptionsMenu(menu);
		if(!UtilityManager.isTablet(getActivity())) 
		{
		//Set Action Bar BGColor
		((AppCompatActivity)getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));
		((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='"+ UtilityManager.navigationBarBgTextColor + "'>"+getResources().getString(R.string.notification_title)+"</font>"));
			
		getActivity().setRequestedOrientation(UtilityManager.screenOrientation);
		((AppCompatActivity)getActivity()).getSupportActionBar().show();
		}
		else
		{
			//Set Action Bar BGColor
			((AppCompatActivity)getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));
			((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='"+ UtilityManager.navigationBarBgTextColor + "'>"+getResources().getString(R.string.notification_title)+"</font>"));
				
			getActivity().setRequestedOrientation(UtilityManager.screenOrientation);
			((AppCompatActivity)getActivity()).getSupportActionBar().show();
		}
	}
	
	

	
	

	
	
	
	/**
	 * Tablet redirect. Screen id "101" opens a new tablet home fragment. Destination template 32
	 * goes through the login or profile flow. A "Mail" fragment type opens the native mail
	 * composer. Any other destination is shown through TemplateManager, behind a password popup
	 * when that is needed. If no data is found for the screen id, the unavailable screen is shown.
	 */
	public void RedirectToPNScreenWithScreenIdTablet(Context context,
			String screenId)
	{

		// Stored in a field because the password popup and the next-fragment helper are given this
		// fragment and the same screen id.
		linkedScreen = screenId;
		
		// Repeats the caller's check, since this public method can also be called directly.
		if (!linkedScreen.equalsIgnoreCase("1")  && !linkedScreen.equalsIgnoreCase("0"))
		{
			if (linkedScreen.equalsIgnoreCase("101"))
			{
				FragmentTransaction ft =getFragmentManager().beginTransaction();			
		       
				HomeTabletFragment enFragment = new HomeTabletFragment();
				// add plus hide keeps this list alive under the new fragment, and addToBackStack
				// lets Back reveal it again, which also triggers onHiddenChanged.
				ft.add(R.id.frame_single_container, enFragment).hide(this).addToBackStack(null);		        
		       	ft.commit();
			}
			else
			{
				// The lookup is stored in a static field of HomeTabletFragment, so code that reads
				// that field sees this screen's data after the call.
				HomeTabletFragment.dataDestinationFragment = TemplateManager.GetDataOnScreenId(
						getActivity(), linkedScreen);

				if (HomeTabletFragment.dataDestinationFragment != null && !HomeTabletFragment.dataDestinationFragment.equals(""))
				{
					// Integer.valueOf throws NumberFormatException if TemplateId is not a whole
					// number.
					int destinationTemplateId = Integer.valueOf(HomeTabletFragment.dataDestinationFragment.TemplateId);

					if (destinationTemplateId == 32)
					{
						// An empty stored profile JSON sends the user to LoginActivity with
						// LoginStatus 2. With a stored profile and a network, the profile is
						// fetched. Without a network, only a toast is shown.
						String userInfoJSONStr = BootStrapActivity.userProfileInfoPreferences.getString("responseJSON","");
						if (userInfoJSONStr.equals(""))
						{
							Intent login = new Intent(getActivity(),LoginActivity.class);
							// REORDER_TO_FRONT brings an existing LoginActivity forward and does
							// not stack a second one.
							login.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							Bundle arg = new Bundle();
							arg.putInt("LoginStatus", 2);
							login.putExtras(arg);
							startActivity(login);
						}
						else if (!userInfoJSONStr.equals("")&& UtilityManager.haveNetworkConnection(getActivity()))
						{
							UtilityManager.customDialogWithWhiteBackGround(getActivity(),
									String.valueOf(getResources().getColor(R.color.custom_loader_color)));
							BootStrapActivity.customDialogCustomWithBackground.show();
							try
							{
								JSONObject jsonObject1 = new JSONObject(
										BootStrapActivity.userProfileInfoPreferences.getString("responseJSON", ""));
								// optInt returns 0 when UserID is missing or not numeric, so the
								// request would then be sent for user id "0".
								BootStrapActivity.userId = String.valueOf(jsonObject1.optInt("UserID"));
								LoginUtility loginUtil = new LoginUtility();
								APIManager apiManager = new APIManager();
								// Service id 51 reports to getUserProfileHandler, which checks the
								// status code and goes on to the image download and then the login
								// screen.
								apiManager.new Service(
										getActivity(),
										51,
										loginUtil.createProfileDataParamObject(
												getActivity(),
												BootStrapActivity.userId),
										"https://api-host.example/api/GetProfileData",
										getUserProfileHandler).execute();
							}
							catch (Exception e)
							{
								e.printStackTrace();
								// If the stored JSON cannot be parsed, the cached image, the
								// profile and the in-memory login detail are all cleared, so the
								// next try takes the login branch.
								BootStrapActivity.imageSharedPreferences.edit().clear().commit();
								BootStrapActivity.userProfileInfoPreferences.edit().clear().commit();
								LoginUtility.userLoginDetail = null;
							}
						}
						else
						{
							LoginUtility loginUtil = new LoginUtility();
							loginUtil.GetAppMsgToast(getActivity(), getResources().getString(R.string.no_internet));
						}
					}
					else
					{

						String destinationTemplateType = TemplateManager.GetTemplateType(String.valueOf(destinationTemplateId));
						fragment = TemplateManager.ReturnFragment(destinationTemplateId);

						// The branch depends on the static fragment type held by HomeFragment at
						// this moment, not on a value computed in this method.
						if (HomeFragment.fragmentType.equalsIgnoreCase("Mail"))
						{
							DataResponse.DataContent dataDestinationFragment;
							dataDestinationFragment = TemplateManager.GetDataOnScreenId(getActivity()
									.getApplicationContext(), linkedScreen);

							String title = "";
							if (dataDestinationFragment != null)
							{
								title = dataDestinationFragment.Title;
							}
							UtilityManager.Analytics_trackScreen(getActivity(), title, "Tell A Friend");

							TemplateManager.SendNativeMail(getActivity(), dataDestinationFragment.MailView);
						}
						else
						{
							if (HomeTabletFragment.dataDestinationFragment != null)
							{
								//show password popup here
								
								HomeTabletFragment.hmPassword = TemplateManager.GetPasswordOnScreenId(getActivity(),
										linkedScreen);
								HomeTabletFragment.preferences = getActivity().getSharedPreferences("Password",	Context.MODE_PRIVATE);
								HomeTabletFragment.prefPassword = HomeTabletFragment.preferences.getString("Password", "");
								
								// A protected screen with no saved password opens the popup and
								// does not navigate. The gate is opened again because the popup
								// now handles the navigation.
								if (HomeTabletFragment.hmPassword.get("IsPasswordProtected").equalsIgnoreCase("true")
									 && HomeTabletFragment.prefPassword.equalsIgnoreCase(""))
								{
									TemplateManager.ShowPasswordPopUp1(getActivity(),fragment,"passwordProtected",linkedScreen,	rootview,this).show();

								isItemInPNListClicked = true;
								}
					
								
								else if (fragment != null)
								{
									
									
									// Unlike the phone helper, the tablet helper also takes the
									// destination template type.
									TemplateManager.TabletMoveToNextFragment(HomeTabletFragment.fragmentType,PushNotificationFragment.this,
											fragment,
											linkedScreen,
											rootview,
											destinationTemplateType);
								}
								else
								{
									Log.e("MainActivity", "Error in creating fragment");
								}

							}
						}
					}
				}
				else
				{
					// A screen id with no matching data shows the unavailable fragment, stacked
					// the same way as the home case above.
					FragmentTransaction ft =getFragmentManager().beginTransaction();			
					
					new PushNotificationContentUnavailable();
			       
					PushNotificationContentUnavailable enFragment = new PushNotificationContentUnavailable();
					ft.add(R.id.frame_single_container, enFragment).hide(this).addToBackStack(null);		        
			       	ft.commit();
				}
			}
		}
		else
		{
			// Here the id is "1" or "0": only the fragment field is set, to a new notification
			// fragment or to null, and no transaction is committed.
			if (HomeTabletFragment.dataContentHome.PushNotificationCenterUrl != null)
			{
				fragment = new PushNotificationFragment();
			} else
			{
				fragment = null;
			}
		}
	
	}
	
	

	/**
	 * Phone redirect with the same decisions as the tablet version. It uses the HomeFragment
	 * statics, the frame_container view, slide animations, the password popup call without a
	 * fragment argument, and MoveToNextFragment without a template type.
	 */
	public void RedirectToPnScreenWithScreenID(Context context, String screenId)
	{

		linkedScreen = screenId;
		
		if(!linkedScreen.equalsIgnoreCase("1") && !linkedScreen.equalsIgnoreCase("0"))
		{
		if (linkedScreen.equalsIgnoreCase("101"))
		{
			HomeFragment destinationFragment = new HomeFragment();
			FragmentManager fragmentManager = getFragmentManager();
			// The four animations are enter, exit, pop-enter and pop-exit, so Back slides the list
			// back in from the opposite side.
			fragmentManager
			.beginTransaction()
			.setCustomAnimations(R.animator.fragment_slide_left_enter,
			R.animator.fragment_slide_left_exit,
			R.animator.fragment_slide_right_enter,
			R.animator.fragment_slide_right_exit)
			.add(R.id.frame_container, destinationFragment)
			.hide(this).addToBackStack(null).commit();
		}
		else
		{
			// Sets the static field on HomeFragment, which is the one the phone flow reads, not
			// the tablet one.
			HomeFragment.dataDestinationFragment = TemplateManager.GetDataOnScreenId(getActivity(), linkedScreen);

			if (HomeFragment.dataDestinationFragment != null
			&& !HomeFragment.dataDestinationFragment.equals(""))
			{
				int destinationTemplateId = Integer.valueOf(HomeFragment.dataDestinationFragment.TemplateId);

		
				if (destinationTemplateId == 32)
				{
				String userInfoJSONStr = BootStrapActivity.userProfileInfoPreferences.getString("responseJSON","");
				if (userInfoJSONStr.equals(""))
				{
				Intent login = new Intent(getActivity(),LoginActivity.class);
				login.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				Bundle arg = new Bundle();
				arg.putInt("LoginStatus", 2);
				login.putExtras(arg);
				startActivity(login);
				}
				else if (!userInfoJSONStr.equals("")&& UtilityManager.haveNetworkConnection(getActivity()))
				{
				UtilityManager.customDialogWithWhiteBackGround(getActivity(),
				String.valueOf(getResources().getColor(R.color.custom_loader_color)));
				BootStrapActivity.customDialogCustomWithBackground.show();
				try
				{
				JSONObject jsonObject1 = new JSONObject(BootStrapActivity.userProfileInfoPreferences.getString("responseJSON", ""));
				BootStrapActivity.userId = String.valueOf(jsonObject1.optInt("UserID"));
				LoginUtility loginUtil = new LoginUtility();
				APIManager apiManager = new APIManager();
				apiManager.new Service(getActivity(),
				51,
				loginUtil.createProfileDataParamObject(getActivity(),BootStrapActivity.userId),
				"https://api-host.example/api/GetProfileData", getUserProfileHandler).execute();
				}
				catch (Exception e)
				{
				e.printStackTrace();
				BootStrapActivity.imageSharedPreferences.edit().clear().commit();
				BootStrapActivity.userProfileInfoPreferences.edit().clear().commit();
				LoginUtility.userLoginDetail = null;
				}
				}
				else
				{
				LoginUtility loginUtil = new LoginUtility();
				loginUtil.GetAppMsgToast(getActivity(), getResources().getString(R.string.no_internet));
				}
				}

				else
				{

				// No template type is looked up here, because the phone navigation helper does not
				// take one.
				fragment = TemplateManager.ReturnFragment(destinationTemplateId);

				if (HomeFragment.fragmentType.equalsIgnoreCase("Mail"))
				{
				DataResponse.DataContent dataDestinationFragment;
				dataDestinationFragment = TemplateManager.GetDataOnScreenId(getActivity().getApplicationContext(), linkedScreen);

				String title = "";
				if (dataDestinationFragment != null)
				{
				title = dataDestinationFragment.Title;
				}
				UtilityManager.Analytics_trackScreen(getActivity(), title,"Tell A Friend");

				TemplateManager.SendNativeMail(getActivity(), dataDestinationFragment.MailView);
				}
				else
				{
				if (HomeFragment.dataDestinationFragment != null)
				{
				HomeFragment.hmPassword = TemplateManager.GetPasswordOnScreenId(getActivity(),linkedScreen);
				HomeFragment.preferences = getActivity().getSharedPreferences("Password",Context.MODE_PRIVATE);
				HomeFragment.prefPassword = HomeFragment.preferences.getString("Password", "");
				
				if (HomeFragment.hmPassword.get("IsPasswordProtected").equalsIgnoreCase("true")	&& HomeFragment.prefPassword.equalsIgnoreCase(""))
				{
					TemplateManager.ShowPasswordPopUp(getActivity(),"passwordProtected",linkedScreen,	rootview,this).show();

						// As on tablet, the popup takes over navigation, so the gate is opened
						// again for later taps.
						isItemInPNListClicked = true;
				}
				else if (fragment != null)
				{
				TemplateManager.MoveToNextFragment(HomeFragment.fragmentType, PushNotificationFragment.this, 
				fragment,linkedScreen,rootview);
				}

				else
				{
				Log.e("MainActivity", "Error in creating fragment");
				}

				}
				}
			}
			}
			else
			{
			// Shown when the screen id has no data, added over this list with the same slide
			// animations and back stack entry.
			PushNotificationContentUnavailable destinationFragment = new PushNotificationContentUnavailable();
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager
			.beginTransaction()
			.setCustomAnimations(R.animator.fragment_slide_left_enter,
			R.animator.fragment_slide_left_exit,
			R.animator.fragment_slide_right_enter,
			R.animator.fragment_slide_right_exit)
			.add(R.id.frame_container, destinationFragment)
			.hide(this).addToBackStack(null).commit();
			}

			}
		}
		else
		{
			// The id is "1" or "0": only the fragment field changes; nothing is shown.
			if (HomeFragment.dataContentHome.PushNotificationCenterUrl != null)
			{
				fragment = new PushNotificationFragment();
			} else
			{
				fragment = null;
			}
		}
	}
	
	
	
		
	/**
	 * Final step of the profile chain, run on the thread that created the fragment. It always
	 * rebuilds the menu. For what 1 it opens LoginActivity with LoginStatus 1 after mapping the
	 * stored profile, or 2 when none is stored. The loader is dismissed in finally, even if
	 * mapping fails.
	 */
	final Handler getProfileHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				getActivity().invalidateOptionsMenu();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (msg.what == 1)
			{

				Intent login = new Intent(getActivity(), LoginActivity.class);
				Bundle arg = new Bundle();
				String userInfoJSONStr = BootStrapActivity.userProfileInfoPreferences.getString("responseJSON", "");
				LoginUtility lUtil = new LoginUtility();
				try
				{
					if (userInfoJSONStr.equals(""))
					{
						arg.putInt("LoginStatus", 2);
					}
					else
					{
						lUtil.parseAndMappingUserInformationOnLoginData(getActivity(), userInfoJSONStr);
						arg.putInt("LoginStatus", 1);
					}
					login.putExtras(arg);
					startActivity(login);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					BootStrapActivity.customDialogCustomWithBackground.dismiss();
				}
			}
		}
	};

	

	// Shows the fetched notifications, or the stored ones when offline
	public Handler	handler	= new Handler()
	{
		@SuppressWarnings("deprecation")
		public void handleMessage(android.os.Message msg)
		{
			
			try
			{
				// The network is checked when the response arrives, not when the request was sent,
				// so a connection lost in between leads to the stored list.
				if(UtilityManager.haveNetworkConnection(context))
				{
					
					try
					{
						// If parsing fails, UtilityManager.pn keeps its previous value and the
						// size checks below use that list.
						UtilityManager.pn = TemplateManager.parsePushNotification(UtilityManager.Response);
					}catch(Exception e){
						e.printStackTrace();
					}
						
					if(UtilityManager.pn.size()!=0)
					{
						// New items are added to the database and the list is then read back from
						// it, so the adapter shows stored notifications with their saved read
						// state, not only the fetched batch.
						DatabaseHelper.getmDatabaseHelperInstance(context)
						.addPushNotification(UtilityManager.pn, "AuburnStateTheater");
			
						UtilityManager.pn =DatabaseHelper.getmDatabaseHelperInstance(context)
						.getPushNotification("AuburnStateTheater");
						
						pnAdapter = new PNAdapter(context);
						
						lv.setVisibility(View.VISIBLE);
						lv.setAdapter(pnAdapter);
						lv.completeRefreshing();
						
						
						if(UtilityManager.pn.size() == 0){
							no_notification.setVisibility(View.VISIBLE);
						}
						else{
							no_notification.setVisibility(View.GONE);
						}
					}
					
					else
					{
						// An empty fetch still installs a new adapter and ends the refresh, so the
						// spinner stops and the empty label appears.
						pnAdapter = new PNAdapter(context);
						
						lv.setVisibility(View.VISIBLE);
						lv.setAdapter(pnAdapter);
						lv.completeRefreshing();
						no_notification.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					// Offline, the list is built only from the database, with the same visibility
					// rules.
					UtilityManager.pn = DatabaseHelper.getmDatabaseHelperInstance(context)
					.getPushNotification("AuburnStateTheater");
					
					if(UtilityManager.pn.size()!=0)
					{
						pnAdapter = new PNAdapter(context);
						
						lv.setVisibility(View.VISIBLE);
						lv.setAdapter(pnAdapter);
						lv.completeRefreshing();
						
						if(UtilityManager.pn.size() == 0){
							no_notification.setVisibility(View.VISIBLE);
						}
						else{
							no_notification.setVisibility(View.GONE);
						}
						
					}
					else
					{
						pnAdapter = new PNAdapter(context);
						
						lv.setVisibility(View.VISIBLE);
						lv.setAdapter(pnAdapter);
						lv.completeRefreshing();
						
						no_notification.setVisibility(View.VISIBLE);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Runs after both branches and after any exception, so the loader always closes once a
			// response has been handled.
			if (pdialog.isShowing())
			{
				pdialog.cancel();
			}
			
			// Lets the next onResume start a load again.
			callPNServiceOnce = true;
			
			super.handleMessage(msg);
		};
	};

	
	
	/**
	 * Handles the profile response that service 51 leaves in BootStrapActivity.loginDetail. The
	 * listed status codes show their description in an alert, clear the stored image and profile,
	 * set the default icon and log the user out. Any other response is mapped, stored and followed
	 * by the image download.
	 */
	public Handler getUserProfileHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			LoginUtility lUtil = new LoginUtility();
			try
			{
				if (BootStrapActivity.loginDetail != null)
				{
					JSONObject jsonObject = new JSONObject(BootStrapActivity.loginDetail);

					if (jsonObject != null)
					{
						String statusCode = jsonObject.optString("statusCode");

						// Any status code other than these, including an empty one, goes on to the
						// success path below.
						if (statusCode.equals("401") || statusCode.equals("402") || statusCode.equals("100")
								|| statusCode.equals("109")
								|| statusCode.equals("110")
								|| statusCode.equals("104"))
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setMessage(jsonObject.optString("statusCodeDescription"));
							builder.setCancelable(false);
							builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int id)
								{
									dialog.cancel();
								}
							});

							AlertDialog alert = builder.create();
							alert.show();
							BootStrapActivity.customDialogCustomWithBackground.dismiss();
							BootStrapActivity.imageSharedPreferences.edit().clear().commit();
							BootStrapActivity.userProfileInfoPreferences.edit().clear().commit();
							bitmap = ((BitmapDrawable)ResourceManager.GetImageFromResources(getActivity(), "defaultloginicon.png")).getBitmap();
							LoginUtility.userLoginDetail = null;
						
							try
							{
								getActivity().invalidateOptionsMenu();
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							
							// Returns early, so no profile is stored and getProfileHandler is
							// never reached; the loader was already dismissed above.
							return;
						}
					}
				}

				lUtil.parseAndMappingUserInformationOnLoginData(getActivity(), BootStrapActivity.loginDetail);
				SharedPreferences.Editor editor = BootStrapActivity.userProfileInfoPreferences.edit();

				// Only a non-null response is stored, so a later tap with destination template 32
				// takes the fetch branch and not the login branch.
				if (BootStrapActivity.loginDetail != null)
				{
					editor.putString("responseJSON", BootStrapActivity.loginDetail);
					editor.commit();
				}

				downloadUserProfileImage(1);

			}
			catch (Exception e)
			{
				e.printStackTrace();
				BootStrapActivity.customDialogCustomWithBackground.dismiss();
			}
		}
	};
	
	/**
	 * A non-blank ImageURL is downloaded on a background thread, saved, and followed by imgFValue
	 * sent to getProfileHandler. Otherwise the message is sent at once. If the download fails,
	 * only the loader is dismissed and no message is sent, so LoginActivity is not opened.
	 */
	public void downloadUserProfileImage(final int imgFValue)
	{
		if (LoginUtility.userLoginDetail != null && LoginUtility.userLoginDetail.ImageURL != null	&& !LoginUtility.userLoginDetail.ImageURL.trim().equals(""))
		{
			Thread thread = new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						bitmap = LoginUtility.convertURLtoBitmap(LoginUtility.userLoginDetail.ImageURL);
						LoginUtility.saveImageToPref(bitmap);
						getProfileHandler.sendEmptyMessage(imgFValue);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						BootStrapActivity.customDialogCustomWithBackground.dismiss();
					}
				}
			};

			thread.start();
		}
		else
		{
			getProfileHandler.sendEmptyMessage(imgFValue);
		}
	}
	
	
	
	/**
	 * Request code 8 reports to handler. The URL comes from the hosting activity's data content,
	 * read through the tablet or phone activity class depending on the device check.
	 * THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of waiting in the
	 * default serial queue.
	 */
	public void getPushNoticationServicecall(Context context)  {
		APIManager api = new APIManager();
		
		if(UtilityManager.isTablet(getActivity())){
			api.new Service(getActivity(),8,8,handler,((MainActivity_Tablet)getActivity()).dataContent.PushNotificationCenterUrl.Url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			api.new Service(getActivity(),8,8,handler,((MainActivity)getActivity()).dataContent.PushNotificationCenterUrl.Url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
}
