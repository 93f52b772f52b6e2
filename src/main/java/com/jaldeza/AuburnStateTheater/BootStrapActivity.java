/*
 * Runs first and fills the static fields that the rest of the app reads: typefaces, preference
 * files, the stored push id and the login template. It copies the database, registers the push
 * receiver and GCM, and then chooses how to get content. When the device is online a background
 * sync runs and reports to syncHandler. When it is offline and a root screen is already stored,
 * the app opens at once. Otherwise a dialog closes the app. openApp reconciles the channels with
 * the stored history, reports the followed channels to the push sync service, and opens either the
 * channel chooser or the phone or tablet home shell.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldeza.api.APIManager;
import com.jaldeza.db.DBManager;
import com.jaldeza.db.DatabaseHelper;
import com.jaldeza.model.DataResponse;
import com.jaldeza.model.LoginResponse;
import com.jaldeza.model.SearchUserBean;
import com.jaldeza.model.TemplateResponse;
import com.jaldeza.model.UserSettings;
import com.jaldeza.template.TemplateManager;
import com.jaldeza.util.PreferenceHelper;
import com.jaldeza.util.UtilityManager;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The launcher: sets up the app's shared state, copies the database, registers for push
 * messages, loads the login template, brings the content up to date from the backend, reconciles
 * the channels and opens the channel chooser or the home shell.
 */
public class BootStrapActivity extends BaseActivity {

	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	public static final String DISPLAY_MESSAGE_ACTION = "com.jaldeza.AuburnStateTheater.DISPLAY_MESSAGE";
	static final String APP_NAME = "AuburnStateTheater";

	/**
	 * Set to the running launcher in onCreate, so other code can reach it while it is alive.
	 */
	public static Activity bootstrapInstance;
	/** The app whose content is synced and shown: this app, or the one being previewed. */
	public static String EMULATOR_APPNAME = APP_NAME;
	/**
	 * Starts as the id stored in preferences and is replaced by GCMRegistrar's id when it has one;
	 * syncChannels sends it with the channel list.
	 */
	public static String GCMRegistrationId = "";

	public static Typeface georgiaFace;
	public static Typeface robotoNormal;
	public static SharedPreferences imageSharedPreferences;
	public static SharedPreferences userProfileInfoPreferences;
	public static SharedPreferences signUpDetailsSharedPreferences;

	public static UserSettings userSettings;
	public static TemplateResponse.Data datatemplate;
	public static String navigationBarBgColor;
	public static String navigationBarBgTextColor;

	public static LoginResponse loginResponse;
	public static LoginResponse.DataContent LoginData;
	public static LoginResponse.RoleTypes loginForm;
	public static String loginDetail;
	public static String userId = "";
	public static int userTypeForAppMsg;
	public static ArrayList<SearchUserBean> searchUserBeans = new ArrayList<SearchUserBean>();
	public static ArrayList<String> chkBoxArrayListInSearchList = new ArrayList<String>();
	public static boolean isCalledFromSearchTeacher;
	public static boolean isLoginShow;

	public static DataResponse.DataContent dataContentChannelDetails;
	public static DataResponse.DataContent searchChannelList;
	public static SparseBooleanArray mCheckStates = new SparseBooleanArray();
	public static boolean channelSelect;
	public static boolean showDimWindowInChannel;

	public static ProgressDialog pdialog;
	public static ProgressDialog customDialg;
	public static ProgressDialog customDialogCustomWithBackground;
	public static MenuItem favItemMenu;
	/**
	 * Pages read by AppTourService; the tour shows nothing while this list is empty.
	 */
	public static ArrayList<Drawable> appTourImage = new ArrayList<Drawable>();
	public static ArrayList<String> appStartFirstTimeDoesContainSiteUrl = new ArrayList<String>();
	public static String lastpreviewedScreenUrl = "";

	public static boolean isBackgroundDownloadingInProgress;
	public static boolean closeBackgroundDownloading;
	public static int lastAPICall;
	public static boolean isCalledFromPNadapter;
	public static boolean isScreenDelete;

	public static AsyncTask<Void, Void, Void> mRegisterTask;
	public static BroadcastReceiver mHandleMessageReceiver;

	TextView status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bootstrapInstance = this;
		LinearLayout splash = new LinearLayout(this);
		splash.setOrientation(LinearLayout.VERTICAL);
		splash.setGravity(Gravity.CENTER);
		splash.setBackgroundColor(Color.WHITE);
		TextView title = new TextView(this);
		title.setText(R.string.app_name);
		title.setTextSize(24);
		title.setTextColor(Color.BLACK);
		splash.addView(title);
		splash.addView(new ProgressBar(this));
		status = new TextView(this);
		status.setText(R.string.loading);
		status.setTextColor(Color.DKGRAY);
		splash.addView(status);
		setContentView(splash);

		String screenId = getIntent().getStringExtra("ScreenID");
		// A missing ScreenID extra becomes "", so UtilityManager.screenID is never null after
		// launch.
		UtilityManager.screenID = screenId == null ? "" : screenId;
		// Statics keep their values for as long as the process lives, so the content app is set
		// back to this one on each launch.
		EMULATOR_APPNAME = APP_NAME;
		georgiaFace = Typeface.SERIF;
		robotoNormal = UtilityManager.Typeface(this, "Roboto-Regular");
		imageSharedPreferences = getSharedPreferences("UserImage", Context.MODE_PRIVATE);
		userProfileInfoPreferences = getSharedPreferences("UserProfileInfo", Context.MODE_PRIVATE);
		signUpDetailsSharedPreferences = getSharedPreferences("SignUpDetails", Context.MODE_PRIVATE);
		GCMRegistrationId = getSharedPreferences(PreferenceHelper.GCM_KEY_PREFERENCE, 0).getString("gcm_key_name", "");

		// A failed database copy is only logged; startup goes on and later reads depend on
		// whatever the database then holds.
		try {
			DBManager.getmDBManagerInstance(this).createDataBase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		registerForPushMessages();

		TemplateManager.GetLoginTemplateInfo(this);
		if (loginResponse != null)
			TemplateManager.GetLoginTemplateDataInfo(this, loginResponse.DataContent);

		// Three outcomes. Online: sync and wait for syncHandler. Offline with the root screen
		// stored: open the stored content. Offline with nothing stored: the dialog's Ok finishes
		// the launcher.
		if (UtilityManager.haveNetworkConnection(this)) {
			new APIManager().new Service(this, 0, 1, syncHandler, null).execute();
		} else if (TemplateManager.GetDataOnScreenId(this, "iPad_RootId") != null) {
			openApp();
		} else {
			status.setText(R.string.no_internet);
			new AlertDialog.Builder(this).setMessage(R.string.no_internet).setCancelable(false)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).show();
		}
	}

	/** Registers with GCM, or reuses the id it gave earlier. */
	void registerForPushMessages() {
		try {
			// The receiver is held in a static field and registered on the application context, so
			// a relaunch would add a second one without this; unregistering one that is already
			// gone throws IllegalArgumentException, which is ignored.
			if (mHandleMessageReceiver != null)
				getApplicationContext().unregisterReceiver(mHandleMessageReceiver);
		} catch (IllegalArgumentException e) {
			// Already unregistered, as MainActivity's onDestroy may have done.
		}
		mHandleMessageReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				UtilityManager.Analytics_trackEvent(context, "", "PN shown", intent.getStringExtra("message"));
			}
		};
		getApplicationContext().registerReceiver(mHandleMessageReceiver, new IntentFilter(DISPLAY_MESSAGE_ACTION));
		try {
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
			String registrationId = GCMRegistrar.getRegistrationId(this);
			// An empty id means this device has no GCM registration yet; register starts one, and
			// GCMRegistrationId keeps its stored value for now.
			if (registrationId.equals("")) {
				GCMRegistrar.register(this, SENDER_ID);
			} else {
				GCMRegistrationId = registrationId;
				// The id is known but not yet recorded by the app's server, so
				// ServerUtilities.register runs on a background task, off the main thread.
				if (!GCMRegistrar.isRegisteredOnServer(this)) {
					final Context context = getApplicationContext();
					final String id = registrationId;
					mRegisterTask = new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							ServerUtilities.register(context, id);
							return null;
						}
					};
					mRegisterTask.execute();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The message content is not read. Success is judged only by whether the root screen
	 * "iPad_RootId" is now stored; if not, the splash stays up showing the error text.
	 */
	final Handler syncHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (TemplateManager.GetDataOnScreenId(BootStrapActivity.this, "iPad_RootId") == null) {
				status.setText(R.string.error_in_service);
				return;
			}
			openApp();
		}
	};

	/** Settings of the content that screens read, then the channels, then the first screen. */
	void openApp() {
		// Settings are loaded first, so screens opened below read current transparency values.
		loadUserSettings(this);
		dataContentChannelDetails = TemplateManager.GetDataOnTemplateId(this, "30");
		DataResponse.DataContent channels = dataContentChannelDetails;
		boolean chooser = false;
		// Channel work runs only when ActiveChannels parses to a number above 0; "0" or a null
		// field skips straight to the home shell.
		if (channels != null && channels.ActiveChannels != null && Integer.parseInt(channels.ActiveChannels) > 0) {
			String lastModifiedOn = DatabaseHelper.getmDatabaseHelperInstance(this).DbGetChannelHistoryModifiedDate(APP_NAME);
			// An empty modified date means no channel history is stored, so every channel is
			// added. Otherwise only the changes since that date are applied, and a failure there
			// is logged and skipped.
			if (lastModifiedOn.equals("")) {
				TemplateManager.addChannelFirstTime(this, channels);
			} else {
				try {
					UtilityManager.updateChangedChannels(this, channels, lastModifiedOn);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			syncChannels(channels);
			// Example: with ShowChannelPopupOnAppLaunch "1" and DbGetChannelHistory returning
			// false, the chooser opens with Message 1. With "0", or when history exists, the home
			// shell opens.
			chooser = !DatabaseHelper.getmDatabaseHelperInstance(this).DbGetChannelHistory(APP_NAME)
					&& "1".equals(channels.ShowChannelPopupOnAppLaunch);
		}
		// The channel data is needed only during this launch step, so the static is cleared.
		dataContentChannelDetails = null;

		Intent next;
		if (chooser) {
			next = new Intent(this, ChannelMainActivity.class);
			next.putExtra("Message", 1);
		} else {
			next = new Intent(this, UtilityManager.isTablet(this) ? MainActivity_Tablet.class : MainActivity.class);
		}
		startActivity(next);
		// On a phone showing the chooser, the launcher stays under it in the back stack; in every
		// other case it is finished.
		if (!chooser || UtilityManager.isTablet(this))
			finish();
	}

	/** The transparency settings of the content's screens, from its UserSettings template. */
	static void loadUserSettings(Context context) {
		try {
			// Gson returns null for a null string, so userSettings may become null. A parse or
			// database error is logged, and userSettings keeps its earlier value.
			String settings = DBManager.getmDBManagerInstance(context).DBGetTemplateDataOnTemplateId("UserSettings");
			userSettings = new Gson().fromJson(settings, UserSettings.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Tells the push service which channels this device follows. */
	void syncChannels(DataResponse.DataContent channels) {
		// Nothing is sent while offline or when the content names no sync URL.
		if (!UtilityManager.haveNetworkConnection(this) || channels.PnSyncServiceUrl == null)
			return;
		StringBuilder ids = new StringBuilder();
		// Column 2 of each channel row is joined with commas, for example rows a, b and c give
		// "a,b,c". No rows sends "0" instead of an empty list.
		Cursor c = DatabaseHelper.getmDatabaseHelperInstance(this).getChannel(0, APP_NAME);
		while (c.moveToNext())
			ids.append(ids.length() == 0 ? "" : ",").append(c.getString(2));
		c.close();
		new APIManager().new Service(this, 7,
				UtilityManager.SyncChannelRequest(this, GCMRegistrationId, ids.length() == 0 ? "0" : ids.toString()),
				channels.PnSyncServiceUrl).execute();
	}
}
