/*
 * Shows details of the app selected in the emulator, then syncs its data in the background before
 * letting the user open it. onCreate reads the app's row for BootStrapActivity.EMULATOR_APPNAME
 * from the local database, builds the whole layout in code through U_I, and starts
 * ProgressBarAsync. ProgressBarAsync works out which numbered services to fetch, runs them on a
 * three-thread pool, parses their results and stores the new request time. It then sets
 * viewAppToActive and calls U_I again, which swaps the progress bar for a "View App Now" button.
 * Tapping that button runs ViewApp, which syncs channel data and chooses which screen
 * AppDetailSplash should open.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.webkit.ValueCallback;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.devspark.appmsg.AppMsg;
import com.jaldeza.api.APIManager;
import com.jaldeza.api.HttpRequest;
import com.jaldeza.db.DBManager;
import com.jaldeza.db.DatabaseHelper;
import com.jaldeza.model.DataResponse.DataContent;
import com.jaldeza.model.DataResponse.UpdateService;
import com.jaldeza.model.ResourceResponse.ResourceResponseResult;
import com.jaldeza.template.TemplateManager;
import com.jaldeza.util.HandlerForFavorite;
import com.jaldeza.util.UtilityManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EmulatorDetail extends BaseActivity {

	/**
	 * Root and inner layouts; both are rebuilt from scratch on every U_I call, so references to
	 * them change after the background sync finishes.
	 */
	RelativeLayout relParent, subParent;
	TextView actionBar, wait;
	HandlerForFavorite hand;
	/**
	 * Public static and overwritten on each onCreate, so it holds the name of the most recently
	 * opened detail screen.
	 */
	public static String application_name;
	String data;
	/**
	 * Recreated by each U_I call; public static, so it can be reached from outside this class.
	 */
	public static ProgressBar pbar;
	String appId, appIosName, appmaker, appbymaker, organization;
	TextView viewApp;
	ScrollView scroll;
	/**
	 * Progress total, reset to 0 when the sync starts and then raised once per service code 1 or 5
	 * and once per resource entry before message 4 is sent to the handler.
	 */
	public static int mProgressStatus = 0;
	public static String channelIds = "";

	/**
	 * Stays false until ProgressBarAsync finishes. U_I uses it to choose between the progress
	 * layout and the button layout, and onBackPressed ignores back presses while it is false.
	 */
	boolean viewAppToActive = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The window feature and theme have to be set before super.onCreate and setContentView, or
		// they do not apply to the window; tablets get the custom emulator theme.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (UtilityManager.isTablet(getApplicationContext()))
			setTheme(R.style.EmulatorCustomTheme);
		else
			setTheme(R.style.Theme_AppCompat_Light_NoActionBar);

		// Keeps the activity from closing when the user touches outside it, which matters when the
		// theme shows it as a floating window.
		setFinishOnTouchOutside(false);

		super.onCreate(savedInstanceState);

		// The handler's UIHandler later receives message 4 from ProgressBarAsync, so it needs this
		// activity as its context.
		hand = new HandlerForFavorite();
		hand.context = EmulatorDetail.this;

		setRequestedOrientation(UtilityManager.screenOrientation);

		// Columns 1 to 6 map to name, id, iOS name, maker, organization and app-count-by-maker. If
		// several rows match, the last one wins. If none match, the fields stay null and the
		// detail rows show nothing.
		Cursor c = DatabaseHelper
				.getmDatabaseHelperInstance(getApplicationContext())
				.getAppPreviewData(BootStrapActivity.EMULATOR_APPNAME);
		if (c.moveToFirst()) {

			do {
				application_name = c.getString(1);
				appId = c.getString(2);
				appIosName = c.getString(3);
				appmaker = c.getString(4);
				organization = c.getString(5);
				appbymaker = c.getString(6);

			} while (c.moveToNext());
		}
		c.close();

		// The shared helper is closed once the preview fields are copied into fields, so the
		// cursor above must be read and closed first.
		DatabaseHelper.getmDatabaseHelperInstance(getApplicationContext())
				.close();
		// relParent only exists after U_I runs, so U_I has to come before setContentView. The
		// task's onPostExecute runs on the main thread after onCreate returns, so starting it
		// first does not race the layout.
		U_I();

		new ProgressBarAsync().execute();

		setContentView(relParent);

		// The "app_code" extra may be absent; it is then null, which escapeJs turns into the text
		// "null".
		String appCode = getIntent().getStringExtra("app_code");

		UtilityManager.saveLastAppCode(EmulatorDetail.this, appCode,
				application_name);

		// Records this app in the emulator web view's offline history when that web view exists.
		// Every value is escaped because it is placed inside single-quoted JavaScript literals,
		// and the returned value is ignored.
		if (Emulator.mWebView != null)
			Emulator.mWebView.evaluateJavascript("javascript: SetHistoryOffline('" + escapeJs(appId) + "', "
					+ "'" + escapeJs(application_name) + "', '" + escapeJs(appIosName) + "', '"
					+ escapeJs(appCode) + "')", new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String s) {
				}
			});

	}

	// Escapes a value for use inside a single-quoted JavaScript string literal
	private static String escapeJs(String value) {
		// Backslashes are doubled first so the backslashes added for quotes and line breaks are
		// not doubled again. For example, O'Brien becomes O\'Brien. A null argument becomes the
		// text "null" through String.valueOf.
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * Builds the entire view tree in code and leaves it in relParent without attaching it; the
	 * caller must pass relParent to setContentView. The numeric ids are what the RelativeLayout
	 * BELOW rules refer to, so they must stay distinct: 1 to 4 for detail values, 7 to 10 for
	 * titles, and 100 to 1100 for the fixed views.
	 */
	public void U_I() {

		UtilityManager.GetScreenDensity(getApplicationContext());

		relParent = new RelativeLayout(EmulatorDetail.this);
		LayoutParams rlparent = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		relParent.setLayoutParams(rlparent);
		relParent.setId(1000);
		relParent.setBackgroundColor(Color.parseColor("#ffffff"));

		actionBar = new TextView(getApplicationContext());
		LayoutParams actionBarParam = new LayoutParams(
				LayoutParams.FILL_PARENT,
				UtilityManager.GetSizeInDip(getApplicationContext(), 40));
		// For parent-alignment rules RelativeLayout treats any non-zero anchor as true, so passing
		// the parent id just enables the rule.
		actionBarParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				relParent.getId());
		actionBar.setId(1100);
		actionBar.setText("App Details");
		actionBar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		actionBar.setGravity(Gravity.CENTER);
		actionBar.setTextColor(Color.BLACK);
		actionBar.setBackgroundColor(Color.parseColor("#e0e0e0"));
		actionBar.setTypeface(BootStrapActivity.georgiaFace, Typeface.BOLD);

		actionBar.setLayoutParams(actionBarParam);

		// A horizontal bar drawn with the emulator_progressbar drawable; it is added to the layout
		// only while the sync is running.
		pbar = new ProgressBar(getApplicationContext(), null,
				android.R.attr.progressBarStyleHorizontal);
		LayoutParams pBarParam;
		if (UtilityManager.isTablet(getApplicationContext()))
			pBarParam = new LayoutParams(LayoutParams.FILL_PARENT,
					UtilityManager.GetSizeInDip(getApplicationContext(), 25));
		else
			pBarParam = new LayoutParams(LayoutParams.FILL_PARENT,
					UtilityManager.GetSizeInDip(getApplicationContext(), 30));
		pBarParam.addRule(RelativeLayout.BELOW, actionBar.getId());
		pBarParam.setMargins(
				UtilityManager.GetSizeInDip(getApplicationContext(), 5),
				UtilityManager.GetSizeInDip(getApplicationContext(), 10),
				UtilityManager.GetSizeInDip(getApplicationContext(), 5), 0);
		pbar.setId(100);
		Drawable draw = getResources().getDrawable(
				R.drawable.emulator_progressbar);
		pbar.setProgressDrawable(draw);
		pbar.setLayoutParams(pBarParam);

		wait = new TextView(getApplicationContext());
		LayoutParams waitParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		waitParam.addRule(RelativeLayout.BELOW, pbar.getId());
		waitParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		waitParam.setMargins(
				UtilityManager.GetSizeInDip(getApplicationContext(), 30),
				UtilityManager.GetSizeInDip(getApplicationContext(), 5), 0,
				UtilityManager.GetSizeInDip(getApplicationContext(), 5));
		wait.setId(200);
		wait.setTextColor(Color.BLACK);

		wait.setText("Please wait.... This may take a moment.");

		wait.setLayoutParams(waitParam);

		// On tablets the dip value is converted first and applied as pixels; phones apply 18 as
		// dip directly.
		if (UtilityManager.isTablet(getApplicationContext()))
			wait.setTextSize(TypedValue.COMPLEX_UNIT_PX, UtilityManager.GetSizeInDip(
					getApplicationContext(), 18));
		else
			wait.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

		scroll = new ScrollView(getApplicationContext());
		LayoutParams scrollParam = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		scroll.setId(400);
		scroll.setPadding(0, 0, 0, UtilityManager.GetSizeInDip(
				getApplicationContext(), 2));

		subParent = new RelativeLayout(getApplicationContext());
		LayoutParams subParentParam = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		subParentParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, scroll.getId());
		subParentParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, scroll.getId());
		subParent.setId(500);
		subParent.setLayoutParams(subParentParam);

		// Before the sync finishes, the order is action bar, progress bar, wait text, then the
		// scroll view below the wait text. Afterwards it is action bar, then the button below it,
		// then the scroll view below the button.
		if (viewAppToActive) {

			viewApp = new TextView(getApplicationContext());
			LayoutParams viewAppParam = new LayoutParams(
					LayoutParams.FILL_PARENT, UtilityManager
							.GetSizeInDip(getApplicationContext(), 45));
			viewAppParam.addRule(RelativeLayout.BELOW, actionBar.getId());
			viewApp.setText("View App Now");
			viewApp.setBackgroundColor(Color.parseColor("#169420"));
			viewApp.setTextColor(Color.WHITE);
			viewApp.setTypeface(BootStrapActivity.georgiaFace);
			viewApp.setId(300);
			if (UtilityManager.isTablet(getApplicationContext()))
				viewApp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
			else
				viewApp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			viewApp.setGravity(Gravity.CENTER);
			viewApp.setLayoutParams(viewAppParam);
			// Pressing down lightens the button and lifting restores its colour and starts
			// ViewApp. Returning true consumes the gesture so that the ACTION_UP event reaches
			// this listener.
			viewApp.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						viewApp.setBackgroundColor(Color.parseColor("#1BB628"));
						break;

					case MotionEvent.ACTION_UP:
						viewApp.setBackgroundColor(Color.parseColor("#169420"));

						new ViewApp(EmulatorDetail.this).execute();
						break;
					}

					return true;
				}
			});
			scrollParam.addRule(RelativeLayout.BELOW, viewApp.getId());
			scroll.setLayoutParams(scrollParam);

			relParent.addView(actionBar);
			relParent.addView(viewApp);

		} else {

			scrollParam.addRule(RelativeLayout.BELOW, wait.getId());
			scroll.setLayoutParams(scrollParam);

			relParent.addView(actionBar);
			relParent.addView(pbar);
			relParent.addView(wait);
		}

		// Adds four label/value rows. Each title gets id i+6 and each value gets id i, and rows 2
		// to 4 place their title below the previous row's value. For example, when i is 3 the
		// title (id 9) sits below view 2, and the value (id 3) sits below the title.
		for (int i = 1; i <= 4; i++) {

			TextView appNameTitle = new TextView(getApplicationContext());
			TextView appNameDetail = new TextView(getApplicationContext());

			if (i == 1) {

				String title = "App Name";
				String detail = application_name;

				LayoutParams appNameTitleParam = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				appNameTitleParam.addRule(RelativeLayout.ALIGN_PARENT_TOP,
						subParent.getId());
				appNameTitleParam
						.addRule(RelativeLayout.ALIGN_PARENT_LEFT, subParent
								.getId());
				appNameTitleParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				appNameTitleParam.setMargins(UtilityManager.GetSizeInDip(
						getApplicationContext(), 15), UtilityManager
						.GetSizeInDip(getApplicationContext(), 10), 0, 0);
				appNameTitle.setId(i + 6);
				appNameTitle.setTextColor(Color.parseColor("#595959"));

				appNameTitle.setText(title);
				appNameTitle.setTypeface(BootStrapActivity.georgiaFace);
				appNameTitle.setLayoutParams(appNameTitleParam);

				LayoutParams appNameTitleDetailParam = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				appNameTitleDetailParam.addRule(RelativeLayout.BELOW,
						appNameTitle.getId());
				appNameTitleDetailParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				appNameTitleDetailParam.setMargins(UtilityManager
						.GetSizeInDip(getApplicationContext(), 15),
						UtilityManager.GetSizeInDip(getApplicationContext(), 8),
						0, 0);
				appNameDetail.setId(i);
				appNameDetail.setText("App Name");
				appNameDetail.setTypeface(BootStrapActivity.georgiaFace);
				appNameDetail.setLayoutParams(appNameTitleDetailParam);
				appNameDetail.setText(detail);
				appNameDetail.setTextColor(Color.BLACK);

				subParent.addView(appNameTitle);
				subParent.addView(appNameDetail);

			} else if (i == 2) {
				String title = "App Maker";
				String detail = appmaker;

				LayoutParams appNameTitleParam = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				appNameTitleParam.addRule(RelativeLayout.BELOW, 1);
				appNameTitleParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				appNameTitleParam.setMargins(UtilityManager.GetSizeInDip(
						getApplicationContext(), 15), UtilityManager
						.GetSizeInDip(getApplicationContext(), 40), 0, 0);
				appNameTitle.setId(i + 6);
				appNameTitle.setText(title);
				appNameTitle.setTypeface(BootStrapActivity.georgiaFace);
				appNameTitle.setLayoutParams(appNameTitleParam);
				appNameTitle.setTextColor(Color.parseColor("#595959"));

				LayoutParams appNameTitleDetailParam = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				appNameTitleDetailParam.addRule(RelativeLayout.BELOW,
						appNameTitle.getId());
				appNameTitleDetailParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				appNameTitleDetailParam.setMargins(UtilityManager
						.GetSizeInDip(getApplicationContext(), 15),
						UtilityManager.GetSizeInDip(getApplicationContext(), 8),
						0, 0);
				appNameDetail.setId(i);
				appNameDetail.setText("App Name");
				appNameDetail.setLayoutParams(appNameTitleDetailParam);
				appNameDetail.setTypeface(BootStrapActivity.georgiaFace);
				appNameDetail.setText(detail);
				appNameDetail.setTextColor(Color.BLACK);

				subParent.addView(appNameTitle);
				subParent.addView(appNameDetail);
			} else if (i == 3) {
				String title = "Organization";
				String detail = organization;

				LayoutParams appNameTitleParam = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				appNameTitleParam.addRule(RelativeLayout.BELOW, 2);
				appNameTitleParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				appNameTitleParam.setMargins(UtilityManager.GetSizeInDip(
						getApplicationContext(), 15), UtilityManager
						.GetSizeInDip(getApplicationContext(), 40), 0, 0);
				appNameTitle.setId(i + 6);
				appNameTitle.setText(title);
				appNameTitle.setTypeface(BootStrapActivity.georgiaFace);
				appNameTitle.setLayoutParams(appNameTitleParam);
				appNameTitle.setTextColor(Color.parseColor("#595959"));

				LayoutParams appNameTitleDetailParam = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				appNameTitleDetailParam.addRule(RelativeLayout.BELOW,
						appNameTitle.getId());
				appNameTitleDetailParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				appNameTitleDetailParam.setMargins(UtilityManager
						.GetSizeInDip(getApplicationContext(), 15),
						UtilityManager.GetSizeInDip(getApplicationContext(), 8),
						0, 0);
				appNameDetail.setId(i);
				appNameDetail.setText("App Name");
				appNameDetail.setLayoutParams(appNameTitleDetailParam);
				appNameDetail.setTypeface(BootStrapActivity.georgiaFace);
				appNameDetail.setText(detail);
				appNameDetail.setTextColor(Color.BLACK);

				subParent.addView(appNameTitle);
				subParent.addView(appNameDetail);

			} else if (i == 4) {
				String title = "# Apps by Maker";
				String detail = appbymaker;

				LayoutParams appNameTitleParam = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				appNameTitleParam.addRule(RelativeLayout.BELOW, 3);
				appNameTitleParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				appNameTitleParam.setMargins(UtilityManager.GetSizeInDip(
						getApplicationContext(), 15), UtilityManager
						.GetSizeInDip(getApplicationContext(), 40), 0, 0);
				appNameTitle.setId(i + 6);
				appNameTitle.setText(title);
				appNameTitle.setTypeface(BootStrapActivity.georgiaFace);
				appNameTitle.setLayoutParams(appNameTitleParam);
				appNameTitle.setTextColor(Color.parseColor("#595959"));

				LayoutParams appNameTitleDetailParam = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				appNameTitleDetailParam.addRule(RelativeLayout.BELOW,
						appNameTitle.getId());
				appNameTitleDetailParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				appNameTitleDetailParam.setMargins(UtilityManager
						.GetSizeInDip(getApplicationContext(), 15),
						UtilityManager.GetSizeInDip(getApplicationContext(), 8),
						0, 0);
				appNameDetail.setId(i);
				appNameDetail.setText("App Name");
				appNameDetail.setLayoutParams(appNameTitleDetailParam);
				appNameDetail.setTypeface(BootStrapActivity.georgiaFace);
				appNameDetail.setText(detail);
				appNameDetail.setTextColor(Color.BLACK);

				subParent.addView(appNameTitle);
				subParent.addView(appNameDetail);
			}

			if (UtilityManager.isTablet(getApplicationContext())) {
				appNameTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				appNameDetail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);

			} else {

				appNameTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				appNameDetail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);

			}

			// Divider line placed below this row's value view, with a left margin that matches the
			// text.
			View line = new View(EmulatorDetail.this);
			LayoutParams lineParam = new LayoutParams(LayoutParams.FILL_PARENT,
					UtilityManager.GetSizeInDip(getApplicationContext(), 1));
			lineParam.addRule(RelativeLayout.BELOW, appNameDetail.getId());
			lineParam.setMargins(UtilityManager.GetSizeInDip(
					getApplicationContext(), 15), UtilityManager
					.GetSizeInDip(getApplicationContext(), 20), 0, 0);
			line.setLayoutParams(lineParam);
			line.setBackgroundColor(Color.parseColor("#a0a0a0"));
			subParent.addView(line);

		}

		// The scroll view is added last so its BELOW rule can point at the wait text or button
		// already in relParent.
		scroll.addView(subParent);
		relParent.addView(scroll);

	}

	@Override
	public void onBackPressed() {
		// Back is ignored while the sync runs. Afterwards it finishes the existing Emulator
		// instance, opens a fresh Emulator, and closes this screen.
		if (viewAppToActive) {

			super.onBackPressed();

			Emulator.emulatorInstance.finish();
			startActivity(new Intent(EmulatorDetail.this, Emulator.class));
			finish();
		}
	}

	@Override
	protected void onResume() {

		// Clears any AppMsg notices still queued for this activity before it becomes visible
		// again.
		AppMsg.cancelAll(EmulatorDetail.this);

		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Runs when "View App Now" is released. In the background it brings the channel data up to
	 * date and builds the intent for AppDetailSplash. After it finishes, it starts that intent,
	 * closes this screen and, for most targets, also closes the Emulator.
	 */
	public class ViewApp extends AsyncTask<Void, Void, Void> {

		/**
		 * Left null if an exception is thrown before any branch assigns it; onPostExecute then
		 * only dismisses the dialog and stays on this screen.
		 */
		Intent channel;
		ProgressDialog pdialog;
		/**
		 * Set to true for the main-screen targets, and false when the channel screen should open
		 * on top of the Emulator.
		 */
		boolean finishEmulatorActivity = false;

		Context context;

		public ViewApp(Context ctx) {

			context = ctx;

		}

		@Override
		protected void onPreExecute() {
			// The dialog cannot be cancelled, so the user waits until routing is decided.
			pdialog = new ProgressDialog(context, R.style.MyTheme);
			pdialog.setCancelable(false);
			pdialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
			pdialog.show();
		}

		@Override
		protected void onPostExecute(Void result) {

			if (pdialog != null && pdialog.isShowing())
				pdialog.dismiss();

			if (channel == null)
				return;

			startActivity(channel);
			overridePendingTransition(0, 0);

			if (finishEmulatorActivity)
				Emulator.emulatorInstance.finish();
			EmulatorDetail.this.finish();

		}

		@Override
		protected Void doInBackground(Void... params) {

			try {

				// Loads the data content stored under template id "30"; its ModifiedOn,
				// ActiveChannels and ShowChannelPopupOnAppLaunch fields drive every decision
				// below.
				DataContent parseChannel = TemplateManager
						.GetDataOnTemplateId(context, "30");

				// Opens the database before the channel-table check and the queries that follow.
				DatabaseHelper.getmDatabaseHelperInstance(context)
						.getReadableDatabase();

				boolean channelSelect = DatabaseHelper.getmDatabaseHelperInstance(
						context).DBChannelTableExistsForSpecificApp(
						BootStrapActivity.EMULATOR_APPNAME);

				String ChannelModifiedOn = parseChannel.ModifiedOn;

				// When the channel table already exists and a modified date was stored, the
				// channels are refreshed only if diffDate reports a change, and then the new date
				// is saved. A failure here is caught locally, so routing still continues.
				if (channelSelect) {

					String lastModifiedOn = DatabaseHelper
							.getmDatabaseHelperInstance(context)
							.DbGetChannelHistoryModifiedDate(
									BootStrapActivity.EMULATOR_APPNAME);

					if (!lastModifiedOn.equals("")) {
						try {
							if (UtilityManager.diffDate(lastModifiedOn,
									ChannelModifiedOn)) {
								TemplateManager.UpdateChannel(context);
								DatabaseHelper
										.getmDatabaseHelperInstance(context)
										.DbUpdateModifiedOnDateChannelHistory(
												BootStrapActivity.EMULATOR_APPNAME,
												ChannelModifiedOn);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else if (lastModifiedOn.equals("")
							&& Integer.parseInt(parseChannel.ActiveChannels) > 0) {

						TemplateManager.addChannelFirstTime(context,
								parseChannel);
					}
				}
				// With active channels, the saved channel rows and the channel-history flag decide
				// the target screen. With none, the app opens its main screen.
				if (parseChannel.ActiveChannels != null
						&& Integer.parseInt(parseChannel.ActiveChannels) > 0) {

					// Only the row count is needed, so the cursor is closed at once.
					Cursor c = DatabaseHelper
							.getmDatabaseHelperInstance(context).getChannel(0,
									BootStrapActivity.EMULATOR_APPNAME);

					int channelCount = c.getCount();
					c.close();

					// If channels are stored and the history flag is set, it goes to the main
					// screen with CLEAR_TOP and closes the Emulator as well.
					if (!(channelCount == 0)
							&& DatabaseHelper
									.getmDatabaseHelperInstance(context)
									.DbGetChannelHistory(
											BootStrapActivity.EMULATOR_APPNAME)) {

						if (UtilityManager.isTablet(context)) {
							channel = new Intent(EmulatorDetail.this,
									AppDetailSplash.class);
							channel.putExtra("TargetScreen",
									"MainActivity_Tablet");
						} else {
							channel = new Intent(EmulatorDetail.this,
									AppDetailSplash.class);
							channel.putExtra("TargetScreen", "MainActivity");
						}
						channel.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						finishEmulatorActivity = true;

					} else {

						// Otherwise the popup flag decides. With the popup on, a set history flag
						// still leads to the main screen, while an unset one leads to the channel
						// screen and keeps the Emulator open. With the popup off, it goes to the
						// main screen.
						if (parseChannel.ShowChannelPopupOnAppLaunch != null
								&& Integer
										.parseInt(parseChannel.ShowChannelPopupOnAppLaunch) > 0) {

							if (DatabaseHelper
									.getmDatabaseHelperInstance(context)
									.DbGetChannelHistory(
											BootStrapActivity.EMULATOR_APPNAME)) {
								if (UtilityManager.isTablet(context)) {
									channel = new Intent(
											EmulatorDetail.this,
											AppDetailSplash.class);
									channel.putExtra("TargetScreen",
											"MainActivity_Tablet");
									BootStrapActivity.dataContentChannelDetails = null;

								} else {
									channel = new Intent(
											EmulatorDetail.this,
											AppDetailSplash.class);
									channel.putExtra("TargetScreen",
											"MainActivity");

								}
								finishEmulatorActivity = true;

							} else {
								channel = new Intent(EmulatorDetail.this,
										AppDetailSplash.class);
								channel.putExtra("TargetScreen",
										"ChannelMainActivity");
								finishEmulatorActivity = false;
							}

						} else {

							if (UtilityManager.isTablet(context)) {
								channel = new Intent(EmulatorDetail.this,
										AppDetailSplash.class);
								channel.putExtra("TargetScreen",
										"MainActivity_Tablet");
								BootStrapActivity.dataContentChannelDetails = null;

							} else {
								channel = new Intent(EmulatorDetail.this,
										AppDetailSplash.class);
								channel.putExtra("TargetScreen",
										"MainActivity");

							}

							finishEmulatorActivity = true;

						}
						// The "Message" extra of 1 is added only on this branch, where channels
						// are active but the first check did not match.
						channel.putExtra("Message", 1);
					}

				} else {
					finishEmulatorActivity = true;
					if (UtilityManager.isTablet(context)) {
						channel = new Intent(EmulatorDetail.this,
								AppDetailSplash.class);
						channel.putExtra("TargetScreen", "MainActivity_Tablet");

					} else {
						channel = new Intent(EmulatorDetail.this,
								AppDetailSplash.class);
						channel.putExtra("TargetScreen", "MainActivity");
					}
				}

				// The first-time channel insert for a missing table runs here, after routing is
				// decided. If ActiveChannels is null, parseInt throws and the outer catch swallows
				// it, but channel is already set, so navigation still goes ahead.
				if (Integer.parseInt(parseChannel.ActiveChannels) > 0
						&& !channelSelect) {

					TemplateManager.addChannelFirstTime(context, parseChannel);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Fetches this app's data while the progress layout is shown. It decides which numbered
	 * services to call, counts the expected work into mProgressStatus, runs one worker per
	 * service, parses each result, and saves the server time for the next run. When it finishes,
	 * it rebuilds the screen with the button.
	 */
	private class ProgressBarAsync extends AsyncTask<Void, Integer, Void> {

		APIManager manager = new APIManager();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reset so that a new run does not add to the count from a previous one.
			mProgressStatus = 0;
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {

				// The time stored under the resource service key for this app; an empty value
				// means the app has never been synced.
				String lastRequestTime = DBManager
						.getmDBManagerInstance(EmulatorDetail.this)
						.getServiceData(
								BootStrapActivity.EMULATOR_APPNAME,
								"http://backend.example/api/resource");

				ArrayList<String> servicesCall = new ArrayList<String>();
				UpdateService updateServiceResponse = null;

				// On the first sync, services 1, 2 and 5 are requested without an update check.
				if (lastRequestTime.equalsIgnoreCase(""))
				{
					servicesCall.add("1");
					servicesCall.add("2");
					servicesCall.add("5");
				}
				else
				{
					if (lastRequestTime.equalsIgnoreCase(""))
						lastRequestTime = "1900-06-07T10:34:59.1389608+00:00";

					GsonBuilder gsonBuilder = new GsonBuilder();
					Gson gson = gsonBuilder.create();

					System.out.println("***** update service start");
					// The update check posts a JSON object built from the last request time and
					// the app name. Its PublishStatusCode is a comma-separated list of service
					// codes that need refreshing.
					String response = HttpRequest
							.postJSON(
									"http://backend.example/api/UpdateCheck",
									UtilityManager.CreateUpdateCheckObject(
											EmulatorDetail.this,
											lastRequestTime,
											BootStrapActivity.EMULATOR_APPNAME)
											.toString());
					System.out.println("***** update service response : "
							+ response);
					System.out.println("***** update service end");

					updateServiceResponse = gson.fromJson(response,
							UpdateService.class);

					String[] array = updateServiceResponse.PublishStatusCode
							.split(",");
					// Drops codes 3, 4, 6 and empty entries. For example, "1,3,,5" splits into 1,
					// 3, empty and 5, which leaves 1 and 5.
					for (int i = 0; i < array.length; i++)
					{
						if (array[i].equalsIgnoreCase("3")
								|| array[i].equalsIgnoreCase("4")
								|| array[i].equalsIgnoreCase("6")
								|| array[i].equalsIgnoreCase(""))
						{
						}
						else
						{
							servicesCall.add(array[i]);
						}
					}
				}

				// Each code 1 or 5 adds one step. With codes 1, 2 and 5 and ten resource entries,
				// the total is 1 + 1 + 10 = 12.
				for (int i = 0; i < servicesCall.size(); i++) {
					if (servicesCall.get(i).equalsIgnoreCase("1")
							|| servicesCall.get(i).equalsIgnoreCase("5")) {
						mProgressStatus++;
					}

				}

				// The environment value depends only on the device type and is passed to
				// getResource.
				int environment;
				if (UtilityManager.isTablet(EmulatorDetail.this))
					environment = 7;
				else
					environment = 2;

				APIManager api = new APIManager();

				// The resource list is fetched here only to add its size to the progress total
				// before the handler is notified.
				if (servicesCall.contains("2"))
				{
					ArrayList<ResourceResponseResult> imageData = api
							.getResource(EmulatorDetail.this,
									BootStrapActivity.EMULATOR_APPNAME,
									environment);
					mProgressStatus += imageData.size();
				}

				// Message 4 goes to the handler only after mProgressStatus holds its full total.
				Message msg = new Message();
				msg.what = 4;

				hand.UIHandler.sendMessage(msg);

				/** Wait for thread here */

				ExecutorService executor = Executors.newFixedThreadPool(3);

				for (int i = 0; i < servicesCall.size(); i++)
				{
					System.out.println("********* Threat number : "
							+ servicesCall.get(i));
					Runnable worker = api.new WorkerThread(
							EmulatorDetail.this, Integer.valueOf(servicesCall
									.get(i)));
					executor.execute(worker);
				}
				executor.shutdown();
				while (!executor.isTerminated()) {
				}

				// Results are parsed one after another in list order. Each case has its own try,
				// so one failed parse does not stop the rest. Codes outside 1 to 5 are ignored.
				for (int i = 0; i < servicesCall.size(); i++) {
					switch (Integer.valueOf(servicesCall.get(i))) {
					case 1:
						try {

							TemplateManager.ParseDataService(
									EmulatorDetail.this, api.dataResponse);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;

					case 2:
						try {

							System.out
									.println("********* Final image set size : "
											+ api.finalDownloadedImagesData
													.size());
							if (api.finalDownloadedImagesData.size() > 0)
								TemplateManager.ParseResourceServiceByThreadPool(
										EmulatorDetail.this,
										api.finalDownloadedImagesData,
										BootStrapActivity.EMULATOR_APPNAME);

						} catch (Exception e) {
							e.printStackTrace();
						}
						break;

					case 3:
						try {

							System.out
									.println("******* parse site channel : "
											+ api.siteResponse);
							TemplateManager.ParseSiteChannels(
									EmulatorDetail.this, api.siteResponse);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;

					case 4:
						try {
							TemplateManager.ParseFavoriteService(
									EmulatorDetail.this, api.favoriteResponse);

						} catch (Exception e) {
							e.printStackTrace();
						}
						break;

					case 5:
						try {
							TemplateManager.ParseTemplateService(
									EmulatorDetail.this, api.templetResponse);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}

				}

				// On the first sync, the resource and publish-status keys both get the timestamp
				// taken from the resource fetch. Later syncs store the server time from the update
				// check instead. The next run reads the resource key back when it starts.
				if (lastRequestTime.equalsIgnoreCase("")) {

					DBManager
							.getmDBManagerInstance(EmulatorDetail.this)
							.addServiceData(
									"http://backend.example/api/resource",
									api.resourceDateTimeStamp,
									BootStrapActivity.EMULATOR_APPNAME);

					DBManager
							.getmDBManagerInstance(EmulatorDetail.this)
							.addServiceData(
									"http://backend.example/api/AppPublishStatus",
									api.resourceDateTimeStamp,
									BootStrapActivity.EMULATOR_APPNAME);

				} else {

					DBManager
							.getmDBManagerInstance(EmulatorDetail.this)
							.addServiceData(
									"http://backend.example/api/resource",
									updateServiceResponse.ServerResponseDateTime,
									BootStrapActivity.EMULATOR_APPNAME);

					DBManager
							.getmDBManagerInstance(EmulatorDetail.this)
							.addServiceData(
									"http://backend.example/api/AppPublishStatus",
									updateServiceResponse.ServerResponseDateTime,
									BootStrapActivity.EMULATOR_APPNAME);
				}

			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

			super.onProgressUpdate(values);

		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread even when the background work failed, because every
			// exception is caught there. It rebuilds the layout with the button and replaces the
			// content view.
			super.onPostExecute(result);

			viewAppToActive = true;

			U_I();
			setContentView(relParent);
		}
	}
}
