/*
 * Builds the app's main screen: a navigation drawer and a frame that shows one fragment at a time.
 * The drawer holds fixed Home and Favorites rows, then one row per navigation item from the root
 * screen data. Tapping a row only records its position and closes the drawer; the drawer's close
 * callback then calls displayView, which clears the back stack and swaps in the fragment for that
 * position. Screen and template data load in onCreate and reload in onResume when
 * UtilityManager.screenID is set. Back presses and lifecycle callbacks coordinate background work
 * through static fields shared with BootStrapActivity and other classes.
 */
package com.jaldeza.AuburnStateTheater;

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
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.devspark.appmsg.AppMsg;
import com.jaldeza.api.APIManager;
import com.jaldeza.circularmenu.SatelliteMenu;
import com.jaldeza.model.DataResponse;
import com.jaldeza.model.NavDrawerItem;
import com.jaldeza.model.TemplateResponse;
import com.jaldeza.resource.ResourceManager;
import com.jaldeza.template.TemplateManager;
import com.jaldeza.util.HandlerForFavorite;
import com.jaldeza.util.UtilityManager;
import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

	public DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;

	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	private ArrayList<NavDrawerItem> navDrawerItems;
	private NavDrawerListAdapter adapter;
	/**
	 * Static reference to the running instance, set in onCreate; onPrepareOptionsMenu uses it as
	 * the context for loading the reload icon.
	 */
	public static Activity Mainactivity_phone;
	Fragment fragment = null;
	public RelativeLayout left_drawer, setting;
	/**
	 * Set to true each time displayView runs.
	 */
	public boolean onBackTraceNavigation = false;
	public DataResponse.DataContent dataContent = null;
	public TemplateResponse.Data datatemplate = null;
	public String camera_view_type = "";
	/**
	 * Navigation items of the root screen, in drawer order: drawer row i (for i >= 2) maps to item
	 * i - 2, because rows 0 and 1 are Home and Favorites.
	 */
	private List<DataResponse.NavigationItem> ListTabItem = null;
	DataResponse.DataContent dataDestinationFragment = null;
	/**
	 * Drawer row the user tapped. While it is non-null, closing the drawer triggers displayView
	 * for it. displayView resets it to null once a fragment is committed.
	 */
	public Integer nPosition = null;
	public Drawable listImageDrawable = null;
	public TextView setting_title;
	public ImageView setting_icon;

	BroadcastReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Mainactivity_phone = this;
		setContentView(R.layout.activity_main);
		// Lifts StrictMode checks for the main thread, so blocking disk or network calls made on
		// it are not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		mTitle = mDrawerTitle = getTitle();

		System.out
				.println("****** Bootstrap isBackgroundDownloadingInProgress : "
						+ BootStrapActivity.isBackgroundDownloadingInProgress);
		getSupportActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));

		// Root screen data and template "100" must load before the views are set up, because
		// ListTabItem, the drawer background and the settings row all read from them.
		this.dataContent = TemplateManager.GetDataOnScreenId(
				getApplicationContext(), "iPad_RootId");
		this.datatemplate = TemplateManager.GetTemplateDataOnTemplateID(
				getApplicationContext(), "100");

		// Shared static progress dialog shown when a drawer row is tapped; setCancelable(false)
		// keeps the back key from dismissing it.
		UtilityManager.pdialogTab = new ProgressDialog(this, R.style.MyTheme);
		UtilityManager.pdialogTab.setCancelable(false);
		UtilityManager.pdialogTab
				.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
		ListTabItem = this.dataContent.AppRoot.Navigation;
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		left_drawer = (RelativeLayout) findViewById(R.id.left_drawer);
		mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
		setting = (RelativeLayout) findViewById(R.id.setting);
		setting_icon = (ImageView) findViewById(R.id.setting_icon);
		setting_title = (TextView) findViewById(R.id.setting_title);
		left_drawer.setBackground(ResourceManager.GetImageFromResources(
				getApplicationContext(), datatemplate.TableView.MenuTable.Image));

		navDrawerItems = new ArrayList<NavDrawerItem>();

		// Home and Favorites take the first navigation item's text color. Black is used when that
		// color is blank or the list is empty, e.g. an empty list or TextColor "" gives "#000000".
		String textColor;
		if (this.ListTabItem.size() != 0) {
			if (this.ListTabItem.get(0).TextColor.equalsIgnoreCase("")) {
				textColor = "#000000";
			} else
				textColor = this.ListTabItem.get(0).TextColor;
		} else {
			textColor = "#000000";
		}

		// These two fixed rows pass 100 and 101 in the argument where the loop below passes an
		// image resource id.
		navDrawerItems.add(new NavDrawerItem("Home", 100, textColor)); // Home

		navDrawerItems
				.add(new NavDrawerItem("Favorites", 101, textColor)); // Favorites

		// Each navigation row uses its own text color (blank means black) and an icon resolved
		// from its ImagePath.
		for (int i = 0; i < this.ListTabItem.size(); i++) {

			if (this.ListTabItem.get(i).TextColor.equalsIgnoreCase("")) {
				textColor = "#000000";
			} else
				textColor = this.ListTabItem.get(i).TextColor;

			int resid = ResourceManager.GetImageResourceIdFromResources(
					getApplicationContext(), this.ListTabItem.get(i).ImagePath);

			navDrawerItems.add(new NavDrawerItem(this.ListTabItem.get(i).Title,
					resid, textColor));
		}

		mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

		adapter = new NavDrawerListAdapter(getApplicationContext(),
				navDrawerItems);
		mDrawerList.setAdapter(adapter);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// Navigation is deferred to onDrawerClosed, so the fragment swap starts only after the
		// drawer has finished closing. Both callbacks invalidate the options menu so it is rebuilt
		// for the new drawer state.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.string.drawer_open, R.string.drawer_close) {

			public void onDrawerClosed(View view) {
				if (nPosition != null) {
					displayView(nPosition);
				}
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu();
			}
		};
		// syncState runs here and again in onPostCreate, once the restored drawer state is known.
		mDrawerToggle.syncState();
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		mDrawerLayout.closeDrawer(left_drawer);
		// The settings row takes its title and icon from the template when it defines Setting;
		// otherwise it falls back to "Settings" and the bundled tab_settings drawable.
		if (this.datatemplate.Setting != null) {
			setting_title.setText(this.datatemplate.Setting.Title);
			setting_icon.setBackground(ResourceManager
					.GetImageFromResources(getApplicationContext(),
							this.datatemplate.Setting.Image));
			
		} else {
			setting_title.setText("Settings");
			setting_icon.setBackground(getApplicationContext().getResources()
					.getDrawable(R.drawable.tab_settings));
		}
		// Pops the whole back stack, then replaces the frame with IntermediateScreen without
		// adding to the back stack. A back press from there therefore reaches the exit dialog.
		setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fragmentManager = getFragmentManager();
				Fragment fragment = new IntermediateScreen();
				fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragmentManager
						.beginTransaction()
						.setCustomAnimations( R.animator.fragment_slide_left_enter,
					                R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter,
					                R.animator.fragment_slide_right_exit)
						.replace(R.id.frame_container, fragment).commit();
			}
		});
		// Home is shown only on first creation; after recreation the FragmentManager restores the
		// fragment that was showing.
		if (savedInstanceState == null) {
			displayView(0);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Lets the drawer toggle handle the home/up button, opening or closing the drawer.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private class SlideMenuClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only records the choice; the drawer-close callback performs the switch.
			nPosition = position;
			mDrawerLayout.closeDrawer(left_drawer);
			UtilityManager.pdialogTab.show();
		}
	}

	/**
	 * Picks the fragment for a drawer row. Row 0 gives Home and row 1 gives Favorites. Any other
	 * row looks up ListTabItem[position - 2].LinkedScreen, loads that screen's data and turns its
	 * TemplateId into a fragment through TemplateManager.ReturnFragment. For example, row 4 uses
	 * item 2. A TemplateId that is not an integer makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	private void displayView(int position) {
		String linkedScreen = "";
		FragmentManager fragmentManager = getFragmentManager();
		onBackTraceNavigation = true;
				// If the circular menu is expanded, it is collapsed and the home button is shown
				// again before the fragment changes.
				if (SatelliteMenu.rotated) {
					CircularMenuFragment.menu.closeItems();
					HomeFragment.id_btn.setVisibility(View.VISIBLE);
					
				}
		switch (position) {

		case 0:
			fragment = new HomeFragment();
			break;
		case 1:
			fragment = new FavoriteFragment();
			// The flag is set before the new fragment resumes, so it is in place for that
			// fragment's first onResume.
			FavoriteFragment.firstTimeOnResume = true;
			break;
		default:
			linkedScreen = this.ListTabItem.get(position - 2).LinkedScreen;
			this.dataDestinationFragment = TemplateManager
					.GetDataOnScreenId(getApplicationContext(), linkedScreen);
			int destinationTemplateId = Integer
					.valueOf(this.dataDestinationFragment.TemplateId);
			fragment = TemplateManager.ReturnFragment(destinationTemplateId);
			break;
		}

		// Only the default branch can leave fragment null, when ReturnFragment yields null.
		// Nothing is replaced then, and nPosition keeps its value.
		if (fragment != null) {
			fragmentManager.popBackStack(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
			Bundle args = new Bundle();
			// LinkedScreen is "" for Home and Favorites and the screen id for other rows.
			args.putString("LinkedScreen", linkedScreen);
			fragment.setArguments(args);
			fragmentManager
					.beginTransaction()
					.setCustomAnimations(
							R.animator.fragment_slide_left_enter,
							R.animator.fragment_slide_left_exit,
							R.animator.fragment_slide_right_enter,
							R.animator.fragment_slide_right_exit)
					.replace(R.id.frame_container, fragment).commit();
			mDrawerList.setItemChecked(position, true);
			mDrawerList.setSelection(position);
			// Cleared so a later drawer close without a tap does not navigate again.
			nPosition = null;
		} else {
			Log.e("MainActivity", "Error in creating fragment");
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		// Order of a back press: collapse the circular menu if it is open, then close a visible
		// drawer, else pop one back-stack entry, else ask before exiting.
		if (SatelliteMenu.rotated) {
			CircularMenuFragment.menu.closeItems();
			HomeFragment.id_btn.setVisibility(View.VISIBLE);
		}
		if (mDrawerLayout.isDrawerVisible(Gravity.START))
			mDrawerLayout.closeDrawer(left_drawer);
		else if (getFragmentManager().getBackStackEntryCount() > 0)
			getFragmentManager().popBackStack();
		else {

			mDrawerLayout.closeDrawer(left_drawer);

			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setTitle("Exit");
			builder1.setMessage("Are you sure you want to exit?");
			builder1.setCancelable(true);
			builder1.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// On "Yes", the activity finishes and shared background work is
							// stopped. The resource executor is shut down, the favorites task is
							// cancelled, and BootStrapActivity is flagged to stop downloading with
							// lastAPICall reset to 0.
							finish();
							if (APIManager.executorResource != null)
								APIManager.executorResource.shutdownNow();
							if (HandlerForFavorite.rService != null)
								HandlerForFavorite.rService.cancel(true);
							BootStrapActivity.closeBackgroundDownloading = true;
							BootStrapActivity.lastAPICall = 0;
							dialog.cancel();

						}
					});

			builder1.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

			AlertDialog alert11 = builder1.create();
			alert11.show();

			// Text sizes are adjusted only after show(), because the dialog's message and button
			// views exist only from then on.
			TextView textView = (TextView) alert11
					.findViewById(android.R.id.message);

			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			Button buttonPositive = (Button) alert11.getButton(DialogInterface.BUTTON_POSITIVE);
			Button buttonNegative = (Button) alert11.getButton(DialogInterface.BUTTON_NEGATIVE);
			buttonPositive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			buttonNegative.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			
			// The title view is looked up by the platform id name "alertTitle" and is resized only
			// when that id resolves to a value above 0.
			int titleId = getResources().getIdentifier("alertTitle", "id",
					"android");
			if (titleId > 0) {
				TextView dialogTitle = (TextView) alert11
						.findViewById(titleId);
				dialogTitle.setTextSize(
						TypedValue.COMPLEX_UNIT_DIP, 18);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels the registration task started elsewhere and unregisters the push-message
		// receiver. unregisterReceiver throws IllegalArgumentException when the receiver is not
		// registered; in that case the field is cleared.
		if (BootStrapActivity.mRegisterTask != null) {
			BootStrapActivity.mRegisterTask.cancel(true);
		}
		try {
			if (BootStrapActivity.mHandleMessageReceiver != null) {
				unregisterReceiver(BootStrapActivity.mHandleMessageReceiver);
			}
		} catch (IllegalArgumentException e) {
			Log.i("PN", "mHandleMessageReceiver is already unregistered");
			BootStrapActivity.mHandleMessageReceiver = null;
		}
		// Empties the static collection of RequestInfoFragment fields so it does not outlive this
		// activity.
		RequestInfoFragment.editTextCollection.clear();
		GCMRegistrar.onDestroy(getApplicationContext());
		super.onDestroy();
	};

	@Override
	protected void onResume() {
		super.onResume();
		// A new connectivity receiver is created on every resume; onPause unregisters it, so the
		// two calls stay paired.
		mReceiver = new UtilityManager()
				.BroadCastForInternetConnectivity(MainActivity.this);
		// When a screen id is pending, root data and template "100" are reloaded. Home is then
		// shown, unless the resume came from the push-notification adapter; that flag is consumed
		// here and reset to false.
		if (UtilityManager.screenID != null && !UtilityManager.screenID.isEmpty()) {
			dataContent = TemplateManager.GetDataOnScreenId(
					getApplicationContext(), "iPad_RootId");
			
			
			this.datatemplate = TemplateManager.GetTemplateDataOnTemplateID(
					getApplicationContext(), "100");

			if (BootStrapActivity.isCalledFromPNadapter) {
				BootStrapActivity.isCalledFromPNadapter = false;
			} else {
				displayView(0);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// AppTourService is stopped whenever the activity leaves the foreground.
		stopService(new Intent(MainActivity.this, AppTourService.class));

	}

	@Override
	protected void onPause() {
		AppMsg.cancelAll(MainActivity.this);
		// This must match the receiver registered in the latest onResume.
		unregisterReceiver(mReceiver);
		super.onPause();
	}

	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {

		try {
			System.out
					.println("******* Inside onPrepareOptionsMenu menu. Mainactivity ****");
			System.out
					.println("******* isBackgroundDownloadingInProgress : "
							+ BootStrapActivity.isBackgroundDownloadingInProgress);
			// Only while HomeFragment is showing, the menu item at index 2 reflects download
			// state. If downloading and saved data exists, it shows the static reload icon. If
			// downloading with no saved data, it shows a progress view. If not downloading, it
			// shows the reload icon. Any exception, such as a menu with fewer than three items, is
			// printed and ignored.
			Fragment currentFragment = this.getFragmentManager()
					.findFragmentById(R.id.frame_container);
			if (currentFragment instanceof HomeFragment) {
				MenuItem itemRefresh = menu.getItem(2);
				if (BootStrapActivity.isBackgroundDownloadingInProgress) {

					SharedPreferences sharedPref = getSharedPreferences(
							"DATA_PREFERANCE_NAME", Context.MODE_PRIVATE);
					String res = sharedPref.getString(
							"DATA_PREFERANCE_KEY_NAME", "");
					if (!res.equalsIgnoreCase("")) {
						MenuItem refreshMenuItem = itemRefresh;
						refreshMenuItem.setActionView(null);
						refreshMenuItem
								.setIcon(ResourceManager
										.GetImageFromResources(
												Mainactivity_phone,
												"reload_icon.png"));
					} else {
						MenuItem refreshMenuItem = itemRefresh;
						refreshMenuItem
								.setActionView(R.layout.actionbarprogresslayout);
					}
				} else {
					MenuItem refreshMenuItem = itemRefresh;
					refreshMenuItem.setIcon(ResourceManager
							.GetImageFromResources(Mainactivity_phone,
									"reload_icon.png"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onPrepareOptionsMenu(menu);

	}
}
