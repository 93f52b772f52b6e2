/*
 * Runs the tablet home screen: a sliding pane holds a navigation drawer beside a content area that
 * shows either a single-frame container or a dual (list plus detail) container. onCreate loads the
 * root screen data and template 100, builds the drawer entries (two fixed ones, then one per
 * navigation item) and shows entry 0. Drawer clicks call displayView, which picks a fragment from
 * the position and swaps it into the matching container. Much state is shared through static
 * fields of UtilityManager, BootStrapActivity and this class. onResume registers a connectivity
 * receiver that onPause must unregister.
 */
package com.jaldeza.AuburnStateTheater;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.devspark.appmsg.AppMsg;
import com.jaldeza.api.APIManager;
import com.jaldeza.circularmenu.SatelliteMenu;
import com.jaldeza.model.DataResponse;
import com.jaldeza.model.DataResponse.DataContent;
import com.jaldeza.model.NavDrawerItem;
import com.jaldeza.model.TemplateResponse;
import com.jaldeza.resource.ResourceManager;
import com.jaldeza.template.TemplateManager;
import com.jaldeza.util.HandlerForFavorite;
import com.jaldeza.util.UtilityManager;
import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MainActivity_Tablet extends BaseActivity {

	/**
	 * Slides the left drawer over the content; drawer clicks and back presses close it when it is
	 * open.
	 */
	public  SlidingPaneLayout layout ;
	public  RelativeLayout noInternetLayoutTablet ;
	public DataContent dataContent=null;
	public TemplateResponse.Data datatemplate =null;
	/**
	 * Static reference to the latest created instance, used as the context for loading menu icons
	 * in onPrepareOptionsMenu.
	 */
	public static Activity MainActivity_tabletInstance;

	/**
	 * Navigation entries of the root screen; drawer position p (p >= 2) maps to entry p - 2.
	 */
	private List<DataResponse.NavigationItem> ListTabItem  = null;
	private List<DataResponse.NavigationItem> ListMenuItem  = null;
	DataContent dataDestinationFragment=null;
	Fragment fragment= null;
	private NavDrawerListAdapter adapter;
	private ListView mDrawerList;
	private ArrayList<NavDrawerItem> navDrawerItems;
	public RelativeLayout left_drawerTablet;
	public FrameLayout homeLayout;
	/**
	 * Intrinsic width of tab_home.png, used to push the content area past the drawer strip.
	 */
	public  int diw;

	/**
	 * displayView sets exactly one of these two containers visible for the chosen screen.
	 */
	public static LinearLayout singleContainer;
	public static LinearLayout dualContainer;

	public DataContent parseChannel;

	/**
	 * Gate for drawer clicks: a click navigates only while this is true, and it is cleared before
	 * displayView runs. displayView sets it back when it finds a fragment, and onResume also
	 * resets it. If no fragment is created, later clicks do nothing until the next resume.
	 */
	public boolean isFavouriteIconClicked= false;
	/**
	 * Records which container displayView filled; every back press clears it.
	 */
	String frameType = "";
	public String camera_view_type = "";

	public Drawable homeImageDrawable=null,listImageDrawable=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainActivity_tabletInstance=this;
		setContentView(R.layout.activity_main_activity_tablet);
		
		BootStrapActivity.showDimWindowInChannel = false;

		// Lifts every thread-policy restriction, so blocking disk or network work on the main
		// thread raises no StrictMode violation.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy); 

		// Orientation comes from the shared UtilityManager setting.
		setRequestedOrientation(UtilityManager.screenOrientation);
		layout = (SlidingPaneLayout) findViewById(R.id.sliding_pane_layout);
		noInternetLayoutTablet = (RelativeLayout) findViewById(R.id.no_internet_tablet_layout);
		layout.setSliderFadeColor(Color.TRANSPARENT);
		layout.setPanelSlideListener(new PaneListener());
		// Both lookups must return data, because the navigation lists and the drawer background
		// are read from them directly below.
		dataContent =  TemplateManager.GetDataOnScreenId(getApplicationContext(),"iPad_RootId");
		datatemplate =  TemplateManager.GetTemplateDataOnTemplateID(getApplicationContext(),"100");
		isFavouriteIconClicked=true;

		// The progress dialog is stored statically in UtilityManager and shown on drawer clicks;
		// the user cannot cancel it.
		UtilityManager.pdialogTab = new ProgressDialog(this, R.style.MyTheme);
		UtilityManager.pdialogTab.setCancelable(false);
		UtilityManager.pdialogTab.setProgressStyle(android.R.style.Widget_ProgressBar_Small);

		ListTabItem = dataContent.AppRoot.Navigation;
		ListMenuItem = dataContent.AppRoot.MenuItems;
		navDrawerItems = new ArrayList<NavDrawerItem>();
		left_drawerTablet = (RelativeLayout) findViewById(R.id.left_drawerTablet);
		mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
		left_drawerTablet.setBackground(ResourceManager.GetImageFromResources(getApplicationContext(),datatemplate.TableView.MenuTable.Image));
		homeLayout = (FrameLayout) findViewById(R.id.frame_container);
		singleContainer=(LinearLayout)findViewById(R.id.frame_single_container);
		dualContainer=(LinearLayout)findViewById(R.id.frame_dual_container);
		// Both containers start hidden; displayView reveals the one that the chosen screen needs.
		dualContainer.setVisibility(View.GONE);
		singleContainer.setVisibility(View.GONE);

		UtilityManager.pdialogTab = new ProgressDialog(this, R.style.MyTheme);
		UtilityManager.pdialogTab.setCancelable(false);
		UtilityManager.pdialogTab.setProgressStyle(android.R.style.Widget_ProgressBar_Small);

		// The two fixed entries take the first navigation item's colour, falling back to black
		// when that colour is empty or there are no items.
		String textColor=""; 
		if(ListTabItem.size()!=0){
			if(ListTabItem.get(0).TextColor.equalsIgnoreCase(""))
				textColor = "#000000";
			else
				textColor = ListTabItem.get(0).TextColor;
		}else
			textColor = "#000000";

		// These fill fixed positions 0 and 1, so navigation items start at position 2, which
		// displayView relies on.
		navDrawerItems.add(new NavDrawerItem("Home", 100,textColor));
		navDrawerItems.add(new NavDrawerItem("Favorites", 101,textColor));
		for (int i = 0;i <ListTabItem.size();i++) {
			if(ListTabItem.get(i).TextColor.equalsIgnoreCase(""))
				textColor  = "#000000";
			else
				textColor = ListTabItem.get(i).TextColor;

			// Each item's own colour overrides the fallback; an empty TextColor gives black.
			int resid = ResourceManager.GetImageResourceIdFromResources(getApplicationContext(),ListTabItem.get(i).ImagePath);
			navDrawerItems.add(new NavDrawerItem(ListTabItem.get(i).Title, resid,textColor));
		}
		Drawable d =ResourceManager.GetImageFromResources(getApplicationContext(),"tab_home.png");
		diw = d.getIntrinsicWidth();

		SlidingPaneLayout.LayoutParams params = (SlidingPaneLayout.LayoutParams) homeLayout.getLayoutParams();
		// The left margin is the icon width plus 20 px; for example, a 64 px icon gives an 84 px
		// margin.
		params.setMargins(diw+10+10, 0, 0, 0);
		homeLayout.setLayoutParams(params);
		adapter = new NavDrawerListAdapter(getApplicationContext(),navDrawerItems);
		mDrawerList.setAdapter(adapter);
		ColorDrawable divcolor = new ColorDrawable(this.getResources().getColor(R.color.list_divider));

		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (isFavouriteIconClicked) {
					isFavouriteIconClicked = false;
					displayView(position);
				}
				// The progress dialog is shown on every click, even when the gate skipped
				// navigation.
				UtilityManager.pdialogTab.show();
				if (layout.isOpen()) {
					layout.closePane();
				}
			}
		});

		parseChannel = TemplateManager.GetDataOnTemplateId(getApplicationContext(),"30");
		try
		{
			Integer.parseInt(dataContent.ThemeView.TabletThemeId);
		}
		catch(Exception e)
		{
		}
		// On recreation the fragment manager restores its own fragments, so the home screen is
		// added only on a fresh start.
		if (savedInstanceState == null) {
			displayView(0);
		}
	}

	/**
	 * Logs each pane event to standard output and changes no state.
	 */
	private class PaneListener implements SlidingPaneLayout.PanelSlideListener {

		@Override
		public void onPanelClosed(View view) {
			System.out.println("Panel closed");
		}

		@Override
		public void onPanelOpened(View view) {
			System.out.println("Panel opened");
		}

		@Override
		public void onPanelSlide(View view, float slideOffset) {
			System.out.println("Panel sliding");
		}

	}

	/**
	 * Maps a drawer position to a fragment and a container. Position 0 is home and 1 is
	 * favourites. Any p >= 2 opens the screen linked by navigation item p - 2, so position 3 uses
	 * item 1. That screen's template id decides the fragment and whether it goes to the single or
	 * the dual container.
	 */
	private void displayView(int position) {
		
		String linkedScreen = "";
		FragmentManager fragmentManager = getFragmentManager();
		
		//close root menu if any
		if(SatelliteMenu.rotated)
		{
			CircularMenuFragment.menu.closeItems();
			HomeTabletFragment.id_btn_tablet.setVisibility(View.VISIBLE);
		}
		String destinationTemplateType = "SingleFrame"; // default;

		switch (position) {
		case 0:

			this.fragment=new HomeTabletFragment();
			destinationTemplateType = "SingleFrame";

			break;

		case 1:

			fragment = new FavoriteFragment();
			destinationTemplateType = "SingleFrame";

			break;

		default: // from 2 onwards the navigation items of the root menu
		{
			linkedScreen = ListTabItem.get(position - 2).LinkedScreen;
			dataDestinationFragment = TemplateManager.GetDataOnScreenId(getApplicationContext(), linkedScreen);
			// TemplateId must be numeric, or valueOf throws NumberFormatException.
			int destinationTemplateId = Integer.valueOf(dataDestinationFragment.TemplateId);
			this.fragment = TemplateManager.ReturnFragment(destinationTemplateId);

			// Any type other than SingleFrame falls into the dual-container branch.
			destinationTemplateType = TemplateManager.GetTemplateType(String.valueOf(destinationTemplateId));
			break;
		}
		}
		if (fragment != null) {
			isFavouriteIconClicked=true;
			// Popping the whole back stack makes the new screen the root, so a later back press
			// with the pane closed leads to the exit dialog.
			fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

			if (destinationTemplateType.equalsIgnoreCase("SingleFrame")) {
				dualContainer.setVisibility(View.GONE);
				singleContainer.setVisibility(View.VISIBLE);
				Bundle bundle = new Bundle();
				// LinkedScreen stays empty for home and favourites.
				bundle.putString("LinkedScreen", linkedScreen);
				fragment.setArguments(bundle);
				frameType= "SingleContainer";

				fragmentManager
				.beginTransaction().setCustomAnimations(R.animator.fragment_slide_left_enter,
						R.animator.fragment_slide_left_exit,
						R.animator.fragment_slide_right_enter,
						R.animator.fragment_slide_right_exit)
						.replace(R.id.frame_single_container, fragment).commit();
				// Only single-frame screens are recorded as the previous home fragment.
				UtilityManager.previousHomeFragement=fragment;

			} else { // dual container
				isFavouriteIconClicked=true;
				dualContainer.setVisibility(View.VISIBLE);
				singleContainer.setVisibility(View.GONE);
				Bundle bundle = new Bundle();
				bundle.putString("LinkedScreen", linkedScreen);
				fragment.setArguments(bundle);
				frameType= "ListContainer";
				// Only list_container is replaced here; detail_container keeps whatever fragment
				// it already holds.
				fragmentManager
				.beginTransaction()
				.setCustomAnimations(R.animator.fragment_slide_left_enter,
						R.animator.fragment_slide_left_exit,
						R.animator.fragment_slide_right_enter,
						R.animator.fragment_slide_right_exit).replace(R.id.list_container, fragment).commit();

			}
		} else {
			// Reached when TemplateManager.ReturnFragment gives null; isFavouriteIconClicked then
			// stays false.
			Log.e("MainActivity", "Error in creating fragment");
		}
	}

	/**
	 * Handles back in a fixed order: first close the open drawer, else pop one back-stack entry
	 * and reset the containers, else ask whether to exit.
	 */
	@Override
	public void onBackPressed(){

		frameType="";
		
		if(SatelliteMenu.rotated)
		{
			CircularMenuFragment.menu.closeItems();
			HomeTabletFragment.id_btn_tablet.setVisibility(View.VISIBLE);
		}
		
		if (left_drawerTablet.isShown() &&  layout.isOpen()) {
			layout.closePane();
		}else if(getFragmentManager().getBackStackEntryCount()>0)
		{
			getFragmentManager().popBackStack();
			left_drawerTablet.setVisibility(View.VISIBLE);
			dualContainer.setVisibility(View.GONE);
			singleContainer.setVisibility(View.VISIBLE);
			layout.closePane();
			// After a pop, both containers are reset to DefaultFragment and the single container
			// is shown. If the previous list fragment was a TwitterFragment, it is instead put
			// back in the dual container and then cleared, so it is restored only once.
			Fragment defaultFrag=new DefaultFragment();
			Fragment defaultFrag1=new DefaultFragment();
			FragmentManager fragmentManager=getFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.detail_container, defaultFrag).commit();
			fragmentManager.beginTransaction().replace(R.id.list_container, defaultFrag1).commit();
			if(UtilityManager.previousListFragement instanceof TwitterFragment)
			{
				dualContainer.setVisibility(View.VISIBLE);
				singleContainer.setVisibility(View.GONE);
				fragmentManager.beginTransaction().replace(R.id.list_container,UtilityManager.previousListFragement).commit();
				UtilityManager.previousListFragement=null;
			}
		}else
		{
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setTitle("Exit");
			builder1.setMessage("Are you sure you want to exit?");
			builder1.setCancelable(true);
			// Yes finishes the activity and stops shared background work: the resource executor
			// and the favourite task. It also sets closeBackgroundDownloading and resets
			// lastAPICall to 0.
			builder1.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					finish();
					if(APIManager.executorResource!=null)
					{
						APIManager.executorResource.shutdownNow();
					}

					if(HandlerForFavorite.rService!=null)
					{
						HandlerForFavorite.rService.cancel(true);
					}
					BootStrapActivity.closeBackgroundDownloading=true;	
					BootStrapActivity.lastAPICall=0;
					dialog.cancel();
				}
			});

			builder1.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});

			AlertDialog alert11 = builder1.create();
			alert11.show();
			// Dialog views exist only after show(), so sizes are set here: message and buttons use
			// 15 dip, and the title uses 18 dip.
			TextView textView = (TextView) alert11.findViewById(android.R.id.message);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
			Button buttonPositive = alert11.getButton(AlertDialog.BUTTON_POSITIVE);
			Button buttonNegative = alert11.getButton(AlertDialog.BUTTON_NEGATIVE);
			buttonPositive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			buttonNegative.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

			// getIdentifier returns 0 when the platform has no alertTitle id, so the title is
			// resized only when the id is found.
			int titleId = getResources().getIdentifier("alertTitle", "id", "android");
			if (titleId > 0) {
				TextView dialogTitle = (TextView) alert11.findViewById(titleId);
				dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
			}

		}

	}
	/**
	 * Turns the given activity's window into an 850 x 850 px box with the dim flag set but
	 * dimAmount 0, so nothing behind it darkens. requestWindowFeature must run before that
	 * activity sets its content.
	 */
	public void showAsPopup(Activity activity)
	{
		activity.requestWindowFeature(Window.FEATURE_ACTION_BAR);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.alpha = 1.0f;
		params.dimAmount = 0.0f;
		activity.getWindow().setAttributes(params);
		activity.getWindow().setLayout(850, 850);
	}

	/**
	 * Replaced on every onResume; onPause unregisters it, so the UtilityManager call must leave it
	 * registered.
	 */
	BroadcastReceiver mReceiver;
	@Override
	protected void onResume() {
		super.onResume();
		mReceiver=new UtilityManager().BroadCastForInternetConnectivity(this);

		isFavouriteIconClicked=true;
		// A non-empty screenID reloads the root data. Home is then shown again unless
		// BootStrapActivity.isCalledFromPNadapter is set, and that flag is cleared so only one
		// resume is skipped.
		if(UtilityManager.screenID!=null && !UtilityManager.screenID.isEmpty())
		{
			dataContent = TemplateManager.GetDataOnScreenId(getApplicationContext(),"iPad_RootId");
			datatemplate =  TemplateManager.GetTemplateDataOnTemplateID(getApplicationContext(),"100");
			if(BootStrapActivity.isCalledFromPNadapter)
			{
				BootStrapActivity.isCalledFromPNadapter=false;
			}else
			{
				displayView(0);
			}
		}
	}

	@Override
	protected void onPause()
	{
		AppMsg.cancelAll(this);
		// Pairs with the registration in onResume; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		unregisterReceiver(mReceiver); 
		super.onPause();
		System.gc();
	}

	@Override
	protected void onDestroy()
	{
		// Cancels the pending registration task and unregisters the shared message receiver. If
		// that receiver was already unregistered, the exception is caught and the reference
		// cleared.
		if(BootStrapActivity.mRegisterTask!=null){
			BootStrapActivity.mRegisterTask.cancel(true);
		}
		try
		{
			if(BootStrapActivity.mHandleMessageReceiver!=null)
				unregisterReceiver(BootStrapActivity.mHandleMessageReceiver);
		}
		catch(IllegalArgumentException e)
		{
			Log.i("PN","mHandleMessageReceiver is already unregistered");
			BootStrapActivity.mHandleMessageReceiver=null;
		}
		// Empties RequestInfoFragment's static editTextCollection before GCMRegistrar releases its
		// resources.
		RequestInfoFragment.editTextCollection.clear();
		GCMRegistrar.onDestroy(getApplicationContext());
		super.onDestroy();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// AppTourService is stopped each time the activity stops.
		stopService(new Intent(this, AppTourService.class));
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		try
		{
			System.out.println("******* Inside onPrepareOptionsMenu menu. Mainactivity ****");

			System.out.println("******* isBackgroundDownloadingInProgress : "+BootStrapActivity.isBackgroundDownloadingInProgress);

			// Only the home fragment in the single container adjusts the refresh item, which is
			// taken to be the menu's third entry.
			Fragment currentFragment = getFragmentManager().findFragmentById(R.id.frame_single_container);
			MenuItem refreshMenuItem =null;

			if(currentFragment instanceof HomeTabletFragment){

				refreshMenuItem = menu.getItem(2);

				System.out.println("******* ");
				// While background downloading runs, a saved non-empty value under
				// DATA_PREFERANCE_KEY_NAME shows the reload icon, and an empty one shows a
				// progress view. With no download running, the reload icon is shown.
				if(BootStrapActivity.isBackgroundDownloadingInProgress)
				{
					SharedPreferences prefs = getSharedPreferences("DATA_PREFERANCE_NAME", Context.MODE_PRIVATE);
					String restoredText = prefs.getString("DATA_PREFERANCE_KEY_NAME", "");
					if( !restoredText.equalsIgnoreCase("")){

						refreshMenuItem.setActionView(null);
						refreshMenuItem.setIcon(ResourceManager.GetImageFromResources(MainActivity_tabletInstance,"reload_icon.png"));
					}else{
						refreshMenuItem.setActionView(R.layout.actionbarprogresslayout);
					}
				}else
				{
					refreshMenuItem.setIcon(ResourceManager.GetImageFromResources(MainActivity_tabletInstance,"reload_icon.png"));
				}
			}
		}catch(Exception e){
			// Any failure, such as a menu with fewer than three items, is printed, and the menu is
			// still prepared.
			e.printStackTrace();
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
}
