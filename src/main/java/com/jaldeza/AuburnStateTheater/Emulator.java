/*
 * Runs the app-preview home screen: the user enters a preview code or picks a recently previewed
 * app, the details are fetched with a background POST, and EmulatorDetail is opened. onCreate
 * picks one of two paths. If the launch intent carries a "schemaPECode" extra, it shows a bare
 * background and previews that code at once. Otherwise it builds the native layout in code, with a
 * code-entry dialog and a history strip. The Handler reloads the history list on each resume and
 * after a rejected code. The static fields hold state that the static receiver and the click
 * listeners share.
 */
package com.jaldeza.AuburnStateTheater;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.devspark.appmsg.AppMsg;
import com.jaldeza.api.HttpRequest;
import com.jaldeza.db.DatabaseHelper;
import com.jaldeza.model.SimpleAppDetail;
import com.jaldeza.template.TemplateManager;
import com.jaldeza.util.UtilityManager;

import java.util.ArrayList;
import java.util.List;

public class Emulator extends BaseActivity{
	public Context context;
	RelativeLayout emulatorWebInterface;
	/**
	 * Set only on tablets, from the logo drawable's size in NativeInterface; they size the preview
	 * button and position the code dialog, and stay 0 on phones.
	 */
	int apppreviewlogowidth;
	int apppreviewlogoheight;
	RelativeLayout appPreview;
	/**
	 * Holds the builder of the most recent "Invalid App Code" dialog created by AppDetail.
	 */
	public static AlertDialog.Builder ad;
	public ProgressDialog pd;
	/**
	 * Replaced with a new empty list on every onCreate.
	 */
	public static ArrayList<String> appStartFirstTimeDoesContainSiteUrl;
	HorizontalListViewAdapter ada;
	/**
	 * Static so the static web-connectivity method can assign it; the native receiver is
	 * registered in onResume and unregistered in onPause, so each registration is paired with one
	 * removal.
	 */
	static BroadcastReceiver mReceiverNative;
	static BroadcastReceiver mReceiverWeb;
	HorizontalListView listview;
	/**
	 * Shared history list: the adapters, the item click listeners (which index into it by
	 * position) and the web receiver's message choice all read it, and the GETRESPONSE handler
	 * reloads it.
	 */
	public static List<SimpleAppDetail> lastPreviewed;
	/**
	 * Together with the next flag, this makes the web receiver show a banner only after it has
	 * seen the opposite network state. onResume resets both to false, so the first broadcast only
	 * records the state.
	 */
	public static boolean isNetworkConnectedState=false;
	public static boolean isNetworkDisconnectedState=false;
	public static boolean pauseState=false;
	public static String lastpreviewedScreenUrl=null;
	/**
	 * Static and assigned only by WebInterface; onKeyDown uses it to step back through page
	 * history and treats null as "no web view".
	 */
	public static WebView mWebView;
	/**
	 * Holds the launch code only while onCreate handles it and is cleared right after, which is
	 * what onResume tests before refreshing the history.
	 */
	static String schemaPECode = null;
	/**
	 * Latest created instance; previewApp uses it as the task context and WebNetwork recreates it.
	 */
	public static Activity emulatorInstance;
	/**
	 * Scratch values for the hyphen-inserting text watcher in the code dialog.
	 */
	public static String tempString;
	public char[] stringArray;
	/**
	 * Written by AppDetail on its background thread and read in onPostExecute; null or the text
	 * "null" means the code was rejected.
	 */
	public static String emulatorResponse;
	/**
	 * Scheme of the last URL intercepted by the web view's shouldOverrideUrlLoading.
	 */
	static String scheme = null;

	/**
	 * Serves both as the Handler message code for a history refresh and as the request code for
	 * LastAppsActivity.
	 */
	private static final int GETRESPONSE = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Published before either branch runs, because previewApp passes this instance to
		// AppDetail as its context.
		emulatorInstance = this;
		appStartFirstTimeDoesContainSiteUrl = new ArrayList<String>();
		// intent that launched this screen
		Intent schemaIntent = getIntent();
		// reseting the static variable
		BootStrapActivity.closeBackgroundDownloading=false;
		// A launch carrying a code skips the home layout and goes straight to the preview.
		if(schemaIntent.hasExtra("schemaPECode")){
			//schema based
			schemaPECode = schemaIntent.getExtras().getString("schemaPECode");
			// The content is set before the lookup starts, so the screen shows the plain
			// background while the lookup's progress dialog or toast appears.
			setContentView(SchemaBg());
			SetPECodeFromWeb(schemaPECode);
			// Clearing the static field and the extra means onResume's null check passes and the
			// intent no longer carries the code.
			schemaPECode = null;
			schemaIntent.removeExtra("schemaPECode");
		}
		else{
			setContentView(NativeInterface(emulatorInstance));
			// Must run after setContentView and after NativeInterface has loaded lastPreviewed,
			// because it reads that list and looks the container up in the content view.
			configurePreviewedViews(this);
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Orientation comes from UtilityManager and is applied again on each resume.
		setRequestedOrientation(UtilityManager.screenOrientation);
		if(schemaPECode==null || schemaPECode.equals("")){
		// Queues a GETRESPONSE message so the history strip is reloaded on the main thread after
		// onResume returns, for example after EmulatorDetail or LastAppsActivity closes.
		Message message = new Message();
		message.what = 0;
		handler.sendMessage(message);
		}
		// Registers a new native receiver on every resume; onPause removes it again.
		BroadCastForNativeInternetConnectivity(this);
		isNetworkConnectedState=false;
		isNetworkDisconnectedState=false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Registered again by the next onResume.
		unregisterReceiver(mReceiverNative);
	}

	/**
	 * Created during activity construction, so it runs messages on the main thread where the views
	 * can be touched.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GETRESPONSE:
				// Reloads the list from storage, so codes added or deleted elsewhere show up on
				// the next refresh.
				lastPreviewed = UtilityManager.getLastAppDetailList(Emulator.this);
				// The schema launch builds no history strip.
				if(listview==null)
					break;
				// Rebuilds the adapter with the padding computed by NativeInterface, not the 2dp
				// used in WebInterface.
				ada = new HorizontalListViewAdapter(Emulator.this, lastPreviewed,padding);
				listview.setAdapter(ada);
				// Hides the history container when nothing has been previewed; this branch only
				// ever hides it.
				if(lastPreviewed.isEmpty()){
					findViewById(R.id.lastAppsContainer).setVisibility(
							View.GONE);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};


	/**
	 * Online, the code goes to previewApp and the server. Offline, a code whose details are stored
	 * locally opens EmulatorDetail directly; otherwise the user gets a connectivity toast.
	 */
	public void SetPECodeFromWeb(String previewCode){
		System.out.println("Here is the value from html::"+previewCode);
		if(UtilityManager.haveNetworkConnection(getApplicationContext())){
			previewApp(previewCode);
		}
		else{
			SimpleAppDetail appDetail=DatabaseHelper.getmDatabaseHelperInstance(this).getAppDetail(this, previewCode);
			// A stored record without an app id counts as not stored.
			if (appDetail.getAppId() == null || appDetail.getAppId()=="") {
				Toast.makeText(
						getApplicationContext(),
						"Please check your internet connection and try again",
						Toast.LENGTH_SHORT).show();
			} else {
				// Sets the same static app name that the item-click paths set before opening
				// EmulatorDetail.
				BootStrapActivity.EMULATOR_APPNAME = appDetail.getAppId();
				Intent it = new Intent(Emulator.this, EmulatorDetail.class);
				it.putExtra("app_code",appDetail.getAppCode());
				startActivity(it);
			}
		}
	}

	//for schema webview
	public RelativeLayout SchemaBg(){
		// Reuses the web layout with the history and main sections hidden, so only the
		// device-specific background is visible.
		emulatorWebInterface = (RelativeLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.emulatorwebinterface, null, false);
		emulatorWebInterface.findViewById(R.id.appPreviewHistory).setVisibility(View.GONE);
		emulatorWebInterface.findViewById(R.id.main_content).setVisibility(View.GONE);

		if (UtilityManager.isTablet(getApplicationContext())) {
			emulatorWebInterface.findViewById(R.id.rel_emulator).setBackgroundResource(
					R.drawable.defaultbg_tablet);
		} else {
			emulatorWebInterface.findViewById(R.id.rel_emulator).setBackgroundResource(
					R.drawable.defaultbg);
		}
		return emulatorWebInterface;
	}

	@SuppressLint("JavascriptInterface")
	public RelativeLayout WebInterface(Context context, String wURL,final boolean isNativeHistoryShow) {
		emulatorWebInterface = (RelativeLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.emulatorwebinterface, null, false);
		final RelativeLayout appPreviewHistory=(RelativeLayout)emulatorWebInterface.findViewById(R.id.appPreviewHistory);
		mWebView = (WebView)emulatorWebInterface.findViewById(R.id.wvWebInterface);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		emulatorWebInterface.findViewById(R.id.appPreviewHistory).setVisibility(View.VISIBLE);
		emulatorWebInterface.findViewById(R.id.main_content).setVisibility(View.VISIBLE);
		// The background image is set only while online, and the web view is made fully
		// transparent so the image shows through it.
		if(UtilityManager.haveNetworkConnection(getApplicationContext())){
			if (UtilityManager.isTablet(getApplicationContext())) {
				emulatorWebInterface.findViewById(R.id.rel_emulator).setBackgroundResource(
						R.drawable.defaultbg_tablet);
			} else {
				emulatorWebInterface.findViewById(R.id.rel_emulator).setBackgroundResource(
						R.drawable.defaultbg);
			}
			mWebView.setBackgroundColor(0x00000000);
		}
		// Alerts are passed to the default WebChromeClient handling unchanged.
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				return super.onJsAlert(view, url, message, result);

			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override 
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				String pecode = null;
				String shareurl = null;
				String sharetext = null;
				Uri uri = Uri.parse(url);
				scheme = uri.getScheme();
				switch (scheme) {
				case "madstore":{
					pecode = uri.getQueryParameter("pecode");
					if(pecode!=null){
						System.out.println("Here is the value from html::"+pecode);
						SetPECodeFromWeb(pecode);
					}
					break;
				}
				case "madshare":{
					if(UtilityManager.haveNetworkConnection(getApplicationContext())){
						shareurl = uri.getQueryParameter("shareurl");
						sharetext = uri.getQueryParameter("sharetext");
						if(shareurl!=null){
							System.out.println("Here is the value from html::"+shareurl);
							System.out.println("Here is the value from html::"+sharetext);
							// The share URL goes in as the subject and the share text as the body
							// of a plain-text ACTION_SEND, wrapped in a chooser.
							Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
							sharingIntent.setType("text/plain");
							sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,shareurl);
							sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, sharetext);
							context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
						}
						else{
							Toast.makeText(
									getApplicationContext(),
									"Please check your internet connection and try again",
									Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
				default:
					view.loadUrl(url);
					break;
				}
				return true;
			}


			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The URL of each finished page is kept on BootStrapActivity.
				BootStrapActivity.lastpreviewedScreenUrl=url;
			}
		});
		mWebView.loadUrl(wURL);
		View lastAppsView = LayoutInflater.from(context).inflate(
				R.layout.webhistoryui, emulatorWebInterface, false);
		// The history is loaded here as well, so the strip and the click listeners index the same
		// list.
		lastPreviewed = UtilityManager.getLastAppDetailList(context);
		listview = (HorizontalListView) lastAppsView
				.findViewById(R.id.listView);
		listview.setBackgroundColor(Color.parseColor("#ffffff"));
		TextView previewHistory = (TextView) lastAppsView.findViewById(R.id.previewText);
		previewHistory.setTypeface(BootStrapActivity.georgiaFace);

		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				// Online, a tapped entry is fetched again with this activity's handler, so a
				// rejected code refreshes the strip. Offline, the stored details open directly.
				if (UtilityManager.haveNetworkConnection(context)) {
					new AppDetail(context, lastPreviewed
							.get(position).getAppCode(),handler).execute();
				} else {
					BootStrapActivity.EMULATOR_APPNAME = lastPreviewed
							.get(position).getAppId();
					Intent it = new Intent(context,
							EmulatorDetail.class);
					it.putExtra("app_code", lastPreviewed
							.get(position).getAppCode());
					context.startActivity(it);
				}
			}
		});

		UtilityManager.GetScreenDensity(context);
		// Converts 2dp to pixels for the item padding; at density 3.0 this gives 6px.
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				2, context.getResources().getDisplayMetrics());
		ada = new HorizontalListViewAdapter(context, lastPreviewed,px);
		listview.setAdapter(ada);
		appPreviewHistory.addView(lastAppsView);
		// The history section is visible only when the caller asks for it and at least one app has
		// been previewed.
		if(isNativeHistoryShow && !lastPreviewed.isEmpty()){
			((RelativeLayout)emulatorWebInterface.findViewById(R.id.appPreviewHistory)).setVisibility(View.VISIBLE);
		}
		else{
			((RelativeLayout)emulatorWebInterface.findViewById(R.id.appPreviewHistory)).setVisibility(View.GONE);
		}

		// -----VIEWALL-------------------------

		TextView viewall = (TextView) lastAppsView.findViewById(R.id.viewAllphone);
		viewall.setVisibility(View.VISIBLE);
		viewall.setTypeface(BootStrapActivity.georgiaFace);
		viewall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(context, LastAppsActivity.class);
				// The list screen's result comes back through onActivityResult, which previews the
				// chosen code.
				startActivityForResult(it, GETRESPONSE);
				overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});
		return emulatorWebInterface;
	}

	/**
	 * Item padding in pixels for the history adapter, set by density bucket in NativeInterface and
	 * reused by the Handler when it rebuilds the adapter.
	 */
	int padding;

	public RelativeLayout NativeInterface(Context context) {

		RelativeLayout relParent = new RelativeLayout(context);
		RelativeLayout.LayoutParams rlparent = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if (UtilityManager.isTablet(context)) {
			relParent.setBackgroundResource(R.drawable.homebg_tablet);
		} else {
			relParent.setBackgroundResource(R.drawable.homebg);
		}
		relParent.setLayoutParams(rlparent);

		RelativeLayout appPreviewLogo = new RelativeLayout(context);
		RelativeLayout.LayoutParams appPreviewLogoParam;
		if (UtilityManager.isTablet(context)) {
			// On tablets the logo's intrinsic drawable size is stored in fields, so the preview
			// button and the code dialog can line up with it.
			apppreviewlogowidth = UtilityManager
					.getWidthOfImage(context.getResources().getDrawable(
							R.drawable.apppreviewlogo_icon));
			apppreviewlogoheight = UtilityManager
					.getHeightOfImage(context.getResources().getDrawable(
							R.drawable.apppreviewlogo_icon));
			appPreviewLogoParam = new RelativeLayout.LayoutParams(
					apppreviewlogowidth, LayoutParams.WRAP_CONTENT);
			appPreviewLogoParam.setMargins(
					UtilityManager.GetSizeInDip(context, 275),
					UtilityManager.GetSizeInDip(context, 40),
					UtilityManager.GetSizeInDip(context, 275),
					UtilityManager.GetSizeInDip(context, 60));
			appPreviewLogo.setBackground(context.getResources().getDrawable(
					R.drawable.apppreviewlogo_icon));
		} else {
			appPreviewLogoParam = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			appPreviewLogoParam.setMargins(
					UtilityManager.GetSizeInDip(context, 10),
					UtilityManager.GetSizeInDip(context, 15),
					UtilityManager.GetSizeInDip(context, 10), 0);
			appPreviewLogo.setBackgroundResource(R.drawable.apppreviewlogo_icon);
		}

		appPreviewLogoParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		appPreviewLogoParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		appPreviewLogo.setLayoutParams(appPreviewLogoParam);

		appPreview = new RelativeLayout(context);
		RelativeLayout.LayoutParams preview = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// A 150dp top margin places the preview block below the logo; at density 2.0 this is
		// 300px.
		int top = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 150, context.getResources()
				.getDisplayMetrics());
		preview.setMargins(0, top, 0, 0);
		appPreview.setLayoutParams(preview);

		RelativeLayout lineAndPreview = new RelativeLayout(context);
		RelativeLayout.LayoutParams lineAndPreviewparam = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		lineAndPreview.setLayoutParams(lineAndPreviewparam);
		// The preview button is positioned below this row through the id.
		lineAndPreview.setId(11112);

		TextView myapppreview = new TextView(context);
		RelativeLayout.LayoutParams relParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (UtilityManager.isTablet(context)) {
			relParam.setMargins(0, UtilityManager.GetSizeInDip(context, 40), 0,
					0);
		}
		relParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		myapppreview.setId(1);
		myapppreview.setText("My Apps Preview");
		myapppreview.setLayoutParams(relParam);
		myapppreview.setTextColor(Color.parseColor("#a0a0a0"));
		myapppreview.setTypeface(BootStrapActivity.georgiaFace);
		myapppreview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

		View line1 = TemplateManager.ReturnLineEmulator(context);
		View line2 = TemplateManager.ReturnLineEmulator(context);
		RelativeLayout.LayoutParams line1Param;
		RelativeLayout.LayoutParams line2Param;
		if (UtilityManager.isTablet(context)) {
			line1Param = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, UtilityManager.GetDip(context, 1));
			line2Param = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, UtilityManager.GetDip(context, 1));
		} else {
			line1Param = new RelativeLayout.LayoutParams(
					UtilityManager.GetDip(context, 65),
					UtilityManager.GetDip(context, 1));
			line2Param = new RelativeLayout.LayoutParams(
					UtilityManager.GetDip(context, 65),
					UtilityManager.GetDip(context, 1));
		}

		// The two lines flank the title by anchoring LEFT_OF and RIGHT_OF its id 1.
		line1Param.addRule(RelativeLayout.LEFT_OF, myapppreview.getId());
		line1Param.addRule(RelativeLayout.CENTER_IN_PARENT);
		line1Param.setMargins(UtilityManager.GetDip(context, 20), 0,
				UtilityManager.GetDip(context, 5), 0);
		line1.setId(11211);
		line1.setLayoutParams(line1Param);

		line2Param.setMargins(UtilityManager.GetDip(context, 5), 0,
				UtilityManager.GetDip(context, 20), 0);
		line2Param.addRule(RelativeLayout.RIGHT_OF, myapppreview.getId());
		line2Param.addRule(RelativeLayout.CENTER_IN_PARENT);
		line2.setId(11212);
		line2.setLayoutParams(line2Param);

		lineAndPreview.addView(line1);
		lineAndPreview.addView(myapppreview);
		lineAndPreview.addView(line2);

		Button getapppreviewbutton = new Button(context);
		RelativeLayout.LayoutParams previewParam;
		if (UtilityManager.isTablet(context)) {
			previewParam = new RelativeLayout.LayoutParams(apppreviewlogowidth,
					LayoutParams.WRAP_CONTENT);
			previewParam.setMargins(UtilityManager.GetDip(context, 275),
					UtilityManager.GetDip(context, 25),
					UtilityManager.GetDip(context, 275),
					UtilityManager.GetDip(context, 10));
		} else {
			previewParam = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			previewParam.setMargins(UtilityManager.GetDip(context, 20),
					UtilityManager.GetDip(context, 25),
					UtilityManager.GetDip(context, 50),
					UtilityManager.GetDip(context, 10));
		}

		// Placed below the title row (id 11112); id 2 is what the history container's BELOW rule
		// points at.
		previewParam.addRule(RelativeLayout.BELOW, lineAndPreview.getId());
		previewParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		getapppreviewbutton.setId(2);
		getapppreviewbutton.setText("Get My App Preview");
		getapppreviewbutton.setAllCaps(false);
		getapppreviewbutton.setTypeface(BootStrapActivity.georgiaFace);
		getapppreviewbutton.setTextColor(Color.WHITE);
		getapppreviewbutton.setBackgroundColor(Color.parseColor("#0a7ebd"));
		getapppreviewbutton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		getapppreviewbutton.setLayoutParams(previewParam);

		TextView counting = new TextView(context);
		RelativeLayout.LayoutParams countParam = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		countParam.addRule(RelativeLayout.BELOW, 2);
		countParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		counting.setId(3);
		counting.setGravity(Gravity.CENTER);
		counting.setText("200 Apps previewed and counting");
		counting.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		counting.setTextColor(Color.parseColor("#bdbdbd"));
		counting.setLayoutParams(countParam);

		// --------------Add JALDEZA INFO ICON ---------------
		ImageButton jaldeza = new ImageButton(context);
		RelativeLayout.LayoutParams jaldezaParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		jaldezaParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		jaldezaParam.setMargins(0, 0, UtilityManager.GetSizeInDip(context,
				10), UtilityManager.GetSizeInDip(context, 10));
		jaldeza.setBackground(null);
		jaldeza.setLayoutParams(jaldezaParam);

		if (UtilityManager.isTablet(context)) {
			jaldeza.setImageResource(R.drawable.csinfo_icon);
		} else {
			jaldeza.setImageResource(R.drawable.csinfo_icon);
		}

		appPreview.addView(lineAndPreview);
		appPreview.addView(getapppreviewbutton);
		relParent.addView(appPreviewLogo);
		relParent.addView(appPreview);

		RelativeLayout lastAppContainer = new RelativeLayout(context);
		// A 250dp-tall history container sits below the preview button, inside the preview block.
		RelativeLayout.LayoutParams lastAppContainerParam = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				UtilityManager.GetSizeInDip(context, 250));
		lastAppContainerParam.setMargins(
				UtilityManager.GetSizeInDip(context, 10),
				UtilityManager.GetSizeInDip(context, 15),
				UtilityManager.GetSizeInDip(context, 10),
				UtilityManager.GetSizeInDip(context, 0));
		lastAppContainerParam.addRule(RelativeLayout.BELOW,
				getapppreviewbutton.getId());
		lastAppContainer.setLayoutParams(lastAppContainerParam);

		View lastAppsView = LayoutInflater.from(context).inflate(
				R.layout.last_preview, relParent, false);
		// Loads the history that the adapter, the click listener and configurePreviewedViews all
		// read.
		lastPreviewed = UtilityManager.getLastAppDetailList(context);
		listview = (HorizontalListView) lastAppsView
				.findViewById(R.id.listView);
		TextView previewHistory = (TextView) lastAppsView.findViewById(R.id.previewText);
		previewHistory.setTypeface(BootStrapActivity.georgiaFace);

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (UtilityManager.haveNetworkConnection(context)) {
					// Passing the handler lets a rejected code refresh this strip after AppDetail
					// deletes it.
					new AppDetail(context, lastPreviewed
							.get(position).getAppCode(),handler).execute();
				} else {
					BootStrapActivity.EMULATOR_APPNAME = lastPreviewed
							.get(position).getAppId();
					Intent it = new Intent(context,
							EmulatorDetail.class);
					it.putExtra("app_code", lastPreviewed
							.get(position).getAppCode());
					context.startActivity(it);
				}
			}
		});

		// Set adapter
		String dpi = UtilityManager.GetScreenDensity(context);

		if (dpi == "mdpi") {
			padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		} else if (dpi == "hdpi") {
			if (UtilityManager.GetScreenHeight(context) > 850) {
				padding = (int) (8 * context.getResources().getDisplayMetrics().density);
			} else {
				padding = (int) (6 * context.getResources().getDisplayMetrics().density);
			}
		} else if (dpi == "xhdpi") {
			padding = (int) (4 * context.getResources().getDisplayMetrics().density);
		} else if (dpi == "xxhdpi") {
			padding = (int) (2 * context.getResources().getDisplayMetrics().density);
		} else {
			padding = (int) (2 * context.getResources().getDisplayMetrics().density);
		}

		ada = new HorizontalListViewAdapter(context, lastPreviewed,padding);
		listview.setAdapter(ada);
		lastAppContainer.addView(lastAppsView);
		appPreview.addView(lastAppContainer);

		TextView viewall = (TextView) lastAppsView.findViewById(R.id.viewAllphone);
		viewall.setVisibility(View.VISIBLE);
		viewall.setTypeface(BootStrapActivity.georgiaFace);
		viewall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(context, LastAppsActivity.class);
				startActivityForResult(it, GETRESPONSE);
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});

		getapppreviewbutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the code-entry dialog on top of this screen.
				getAppCodeScreen(context);
			}
		});

		ImageView cs_info = new ImageView(context);
		RelativeLayout.LayoutParams cs_infoParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The info icon is pinned to the bottom-right corner and opens the info screen with
		// "Redirect" set to 1.
		cs_infoParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		cs_infoParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		cs_infoParam.setMargins(UtilityManager.GetSizeInDip(context, 10),
				UtilityManager.GetSizeInDip(context, 15),
				UtilityManager.GetSizeInDip(context, 10), 15);
		cs_info.setBackground(context.getResources().getDrawable(
				R.drawable.csinfo_icon));
		cs_info.setLayoutParams(cs_infoParam);
		cs_info.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(context, JaldezaInfo.class);
				in.putExtra("Redirect", 1);
				startActivity(in);
			}
		});
		relParent.addView(cs_info);
		return relParent;
	}

	/**
	 * Hides the history container when the list is empty; the list must already be loaded and the
	 * content view set.
	 */
	private void configurePreviewedViews(Context context) {
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.lastAppsContainer);
		if(lastPreviewed.isEmpty()){
			findViewById(R.id.lastAppsContainer).setVisibility(
					View.GONE);
		}
	}


	public void getAppCodeScreen(Context context) {
		// Shows a top-anchored dialog with a code field that formats digits into 3-3-3 groups. The
		// "Preview Now" button only acts once the text is 11 characters long, and it then hides
		// the keyboard and calls previewApp.
		RelativeLayout dialogParent = new RelativeLayout(context);
		RelativeLayout appcode = new RelativeLayout(context);
		RelativeLayout.LayoutParams rlparent = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams codeParam;
		if(UtilityManager.isTablet(getApplicationContext())){
			rlparent.setMargins(UtilityManager.GetSizeInDip(
					getApplicationContext(), 5), 0, UtilityManager
					.GetSizeInDip(getApplicationContext(), 5), 0);

			int wid=UtilityManager.getWidthOfImage(context.getResources()
					.getDrawable(R.drawable.appcodebg_tablet));
			int hei=UtilityManager.getHeightOfImage(context.getResources()
					.getDrawable(R.drawable.appcodebg_tablet));
			codeParam = new RelativeLayout.LayoutParams(
					wid, hei);
			// On tablets the card is pushed down by the logo height plus 47 so it sits just below
			// the logo; on phones a fixed 105 is used.
			codeParam.setMargins(0, UtilityManager
					.GetSizeInDip(getApplicationContext(),apppreviewlogoheight+47), 0, 0);
			appcode.setBackgroundResource(R.drawable.appcodebg_tablet);
		}
		else{

			rlparent.setMargins(UtilityManager.GetSizeInDip(
					getApplicationContext(), 5), 0, UtilityManager
					.GetSizeInDip(getApplicationContext(), 5), 0);
			codeParam = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			codeParam.setMargins(0, UtilityManager
					.GetSizeInDip(getApplicationContext(), 105), 0, 0);
			appcode.setBackgroundResource(R.drawable.appcodebg);
		}

		dialogParent.setLayoutParams(rlparent);
		dialogParent.setId(2000);

		// For these parent-alignment rules any non-zero value acts as true, so passing the
		// parent's id turns the rule on.
		codeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, dialogParent.getId());
		codeParam
		.addRule(RelativeLayout.ALIGN_PARENT_LEFT, dialogParent.getId());
		appcode.setId(100);
		appcode.setLayoutParams(codeParam);

		final EditText edittext = new EditText(context);
		RelativeLayout.LayoutParams editparam = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, UtilityManager.GetSizeInDip(
						getApplicationContext(), 35));

		editparam.addRule(RelativeLayout.ALIGN_TOP, appcode.getId());
		editparam.addRule(RelativeLayout.ALIGN_LEFT, appcode.getId());
		editparam.setMargins(20,
				UtilityManager.GetSizeInDip(getApplicationContext(), 50),
				20, 0);
		edittext.setId(4);
		edittext.setHint("App Code");
		edittext.setLayoutParams(editparam);
		// inserts a hyphen after the 4th and 8th character
		edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// At length 4 or 8 a hyphen is appended and swapped with the last character.
				// Typing 1234 becomes 123-4, and 123-4567 becomes 123-456-7, so eleven characters
				// give 123-456-789. When a deletion leaves a hyphen last, for example 123-, the
				// character before the new hyphen is a hyphen and nothing changes. The setText
				// call fires this watcher again at length 5 or 9, which ends the recursion.
				if(edittext.getText().length()==4|| edittext.getText().length()==8){
					tempString=edittext.getText().toString()+"-";
					char c=tempString.charAt(tempString.length()-2);
					if(c!='-'){
						stringArray=tempString.toCharArray();
						stringArray[tempString.length()-2]=stringArray[tempString.length()-1];
						stringArray[tempString.length()-1]=c;
						tempString=new String(stringArray);  
						edittext.setText(tempString);
						edittext.setSelection(tempString.length());
						tempString=null;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		edittext.setFilters(new InputFilter[]{
				new InputFilter(){
					@Override
					public CharSequence filter(CharSequence src, int start,
							int end, Spanned dst, int dstart, int dend) 
					{
						// Accepts input only while the current text is shorter than 11 and the
						// incoming text contains a digit. A lone hyphen or empty input is dropped,
						// and every other case returns "" too. For a deletion the empty
						// replacement still removes the selected range, so backspace works at any
						// length.
						String hyphen= edittext.getText().toString();
						if(hyphen.length() < 11){
							if ( src.equals("") || src.equals("-"))  // empty input or a typed hyphen is dropped
							{
								return "";
							}
							if (src.toString().matches("^.*[0-9].*$"))
							{
								return src;
							}
						}

						return "";
					}
				}
		});
		edittext.setBackgroundColor(Color.WHITE);
		edittext.setPadding(10, 0, 0, 0);
		edittext.setTextColor(Color.BLACK);
		edittext.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		// The phone input class brings up a numeric keypad.
		edittext.setInputType(InputType.TYPE_CLASS_PHONE
				| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		edittext.setBackgroundResource(R.drawable.edittextbordercolor);

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edittext, InputMethodManager.SHOW_IMPLICIT);

		TextView text = new TextView(context);
		RelativeLayout.LayoutParams textparam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textparam.addRule(RelativeLayout.BELOW, edittext.getId());
		textparam.setMargins(20,
				UtilityManager.GetSizeInDip(getApplicationContext(), 10), 0,
				0);
		text.setId(5);
		text.setLayoutParams(textparam);
		text.setText("Please enter your app code to Preview your App");
		text.setTypeface(BootStrapActivity.georgiaFace);
		text.setTextColor(Color.parseColor("#535353"));
		text.setGravity(Gravity.CENTER);

		if (UtilityManager.isTablet(getApplicationContext())) {
			text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		} else {
			text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		}

		final Button previewnow = new Button(context);
		RelativeLayout.LayoutParams previewnowparam = new RelativeLayout.LayoutParams(
				UtilityManager.GetSizeInDip(getApplicationContext(), 150),
				UtilityManager.GetSizeInDip(getApplicationContext(), 48));
		previewnowparam.addRule(RelativeLayout.BELOW, text.getId());
		previewnowparam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		previewnowparam.setMargins(
				20,
				UtilityManager.GetSizeInDip(getApplicationContext(), 30),
				0, 20);
		previewnow.setLayoutParams(previewnowparam);
		previewnow.setText("Preview Now");
		previewnow.setAllCaps(false);
		previewnow.setTypeface(BootStrapActivity.georgiaFace);
		previewnow.setPadding(20, 5, 20, 5);
		previewnow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		previewnow.setTextColor(Color.parseColor("#dbdbdb"));
		previewnow.setBackgroundColor(Color.parseColor("#a8a8a8"));

		Button cancel = new Button(context);
		RelativeLayout.LayoutParams cancelparam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cancelparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		cancelparam.addRule(RelativeLayout.BELOW, text.getId());
		cancelparam.setMargins(20, 25, 20, 20);
		cancel.setId(7);
		cancel.setLayoutParams(cancelparam);
		cancel.setText("Cancel");
		cancel.setPadding(20, 10, 20, 5);
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		cancel.setBackgroundColor(Color.parseColor("#a8a8a8"));

		TextView countingsecond = new TextView(context);
		RelativeLayout.LayoutParams countingsecondParam = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		countingsecondParam.addRule(RelativeLayout.BELOW, appcode.getId());
		countingsecondParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		countingsecond.setId(8);
		countingsecond.setGravity(Gravity.CENTER);
		countingsecond.setText("200 Apps previewed and counting");
		countingsecond.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		countingsecond.setTextColor(Color.parseColor("#bdbdbd"));
		countingsecond.setLayoutParams(countingsecondParam);

		appcode.addView(edittext);
		appcode.addView(text);
		appcode.addView(previewnow);
		dialogParent.addView(appcode);

		edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Below 11 characters the button is greyed out and given a click listener that
				// does nothing, replacing any earlier active one.
				if (edittext.getText().length() < 11) {
					previewnow.setBackgroundColor(Color
							.parseColor("#a8a8a8"));
					previewnow.setTextColor(Color.parseColor("#dbdbdb"));
					previewnow.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					});
				}
				// Exactly 11 characters is the full 3-3-3 code with two hyphens; only then does
				// the button turn blue and start the preview.
				if (edittext.getText().length() == 11){

					previewnow
					.setBackgroundColor(Color.parseColor("#0a7ebd"));
					previewnow.setTextColor(Color.WHITE);
					previewnow.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									edittext.getWindowToken(), 0);
							previewApp(edittext.getText().toString());

						}
					});

				}
			}
		});

		final Dialog d = new Dialog(context);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// No title, no dimming and a transparent window background, so the card's own drawable is
		// the only visible frame.
		d.setContentView(dialogParent);
		d.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		if(UtilityManager.isTablet(context)){
			WindowManager.LayoutParams wmlp = d.getWindow().getAttributes();
			wmlp.gravity = Gravity.TOP|Gravity.CENTER;
		}
		else{
			Window window = d.getWindow();
			// On phones the dialog is 80px narrower than the screen; a 1080px-wide screen gives
			// 1000px.
			window.setLayout(UtilityManager.GetScreenWidth(this)-80, LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.TOP|Gravity.CENTER);
		}

		d.setCanceledOnTouchOutside(true);

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				d.cancel();
			}
		});
		d.show();

	}

	/**
	 * Offline, a code already stored locally opens its stored details. An unknown code only
	 * gets a toast.
	 */
	public void previewApp(String apppreviewcode) {

		// Online, the code is always checked with the server through AppDetail. Offline, only
		// codes that PECodeExists finds for the current app name go on to the stored-details path.
		if (UtilityManager.haveNetworkConnection(getApplicationContext())) {
			new AppDetail(emulatorInstance, apppreviewcode,handler).execute();
		} else {
			if (UtilityManager.PECodeExists(emulatorInstance, apppreviewcode, BootStrapActivity.EMULATOR_APPNAME)) {
				SetPECodeFromWeb(apppreviewcode);
			} else {
				Toast.makeText(getApplicationContext(),"No internet connection",Toast.LENGTH_LONG).show();
			}
		}

	}

	public class AppDetail extends AsyncTask<Void, Void, Void> {
		/**
		 * Shows a blocking progress dialog, posts the code in the background, and then either
		 * reports an invalid code or parses the details and opens EmulatorDetail. The handler may
		 * be null, and then no history refresh is sent.
		 */
		ProgressDialog pd;
		Context context;
		String apppreview;
		Handler handler;

		public AppDetail(Context con, String appPreviewCode,Handler handler) {
			context = con;
			apppreview = appPreviewCode;
			this.handler=handler;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(context, R.style.MyTheme);
			// Not cancelable, so the user cannot act on the screen while the request is running.
			pd.setCancelable(false);
			pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			String enviromentid;
			// Sends 7 on tablets and 2 otherwise as the environment id.
			if (UtilityManager.isTablet(context))
				enviromentid = String.valueOf(7);
			else
				enviromentid = String.valueOf(2);

			// The JSON body combines the preview code, the device MAC address from UtilityManager
			// and the environment id; the response text is kept in the static field for
			// onPostExecute.
			emulatorResponse = HttpRequest
					.postJSON(
							"http://appservices.example/api/ShareApp",
							UtilityManager
							.GetJsonEmulatorPreviewCodeData(
									apppreview,
									UtilityManager.GetMacAddress(context),
									enviromentid).toString());

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// A missing response or the literal text "null" is taken as an invalid code.
			if (emulatorResponse == null || emulatorResponse.equals("null")) {
				pd.cancel();
				try{
					// response is null, so the pecode is deleted from the local database
					UtilityManager.deletePECode(context, apppreview, BootStrapActivity.EMULATOR_APPNAME);
					// Asks the owning screen to reload its history, so the deleted code leaves the
					// strip.
					if(handler!=null){
						Message message = new Message();
						message.what = GETRESPONSE;
						handler.sendMessage(message);
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}

				ad = new AlertDialog.Builder(context)
				.setTitle("Invalid App Code")
				.setMessage(
						"The code you entered does not appear to be valid. please try entering the code again.")
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog.cancel();
								try {
									// Closes the history list screen if it is open; any exception,
									// such as no live instance, is ignored.
									LastAppsActivity.LastAppsActivityInstance
									.finish();
								} catch (Exception e) {

								}
							}
						});

				ad.show();
			}

			else {
				pd.cancel();
				// The response is parsed before EmulatorDetail starts with the code.
				TemplateManager.ParseEmulatorAppDetails(context,
						emulatorResponse);
				Intent it = new Intent(context, EmulatorDetail.class);
				it.putExtra("app_code", apppreview);
				context.startActivity(it);
				try {
					LastAppsActivity.LastAppsActivityInstance.finish();
				} catch (Exception e) {

				}
			}
		}

	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK from LastAppsActivity carries an "app_code" extra, which is then
		// previewed; other results are ignored.
		if (resultCode == Activity.RESULT_OK) {
			String appCode = data.getExtras().getString("app_code");
			previewApp(appCode);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}



	/**
	 * Static so a caller can register it on any activity. Connect and disconnect banners use the
	 * web message style, and the two state flags hold back the first banner after a reset.
	 */
	public static void BroadCastForWebInternetConnectivity(final Activity emContext) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		intentFilter.addAction("android.net.wifi.STATE_CHANGE");
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		mReceiverWeb = new BroadcastReceiver() {
			public void onReceive(final Context context,Intent intent) {
				try{
					if (intent.getAction().equals(
							ConnectivityManager.CONNECTIVITY_ACTION)) {
						ConnectivityManager cm = (ConnectivityManager) context
								.getSystemService(Context.CONNECTIVITY_SERVICE);

						NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
						boolean isConnected = activeNetwork != null&& activeNetwork.isConnectedOrConnecting();

						if (isConnected) {
							AppMsg.Style style = new AppMsg.Style(
									-1, R.color.web_network_msg_bg);
							AppMsg provided = AppMsg
									.makeText(
											emContext,
											emContext.getResources().getString(
													R.string.web_internet),
													style, R.layout.network_connection_view);
							provided.getView().findViewById(R.id.imgNetwork)
							.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.internet));
							provided
							.getView()
							.findViewById(R.id.network)
							.setOnClickListener(new WebNetwork(emContext,provided));
							if(provided != null) {
							} else {
								provided = AppMsg
										.makeText(
												emContext,
												emContext.getResources()
												.getString(
														R.string.no_internet_top_toast),
														style);
							}
							// A "connected" banner appears only after a disconnect has been seen
							// since the flags were reset; this branch then marks the connected
							// state for the next disconnect.
							if (isNetworkConnectedState)
								provided.show();
							isNetworkDisconnectedState = true;
						} else {
							isNetworkConnectedState = true;
							AppMsg.Style style = new AppMsg.Style(-1,R.color.web_network_msg_bg);
							AppMsg provided;
							// The offline message differs depending on whether the user has any
							// preview history to fall back on.
							if (lastPreviewed.isEmpty()) {
								provided = AppMsg.makeText(emContext, emContext.getResources().getString(R.string.web_no_internet), style, R.layout.network_connection_view);
							} else {
								provided = AppMsg.makeText(emContext, emContext.getResources().getString(R.string.web_no_internet_with_history), style, R.layout.network_connection_view);
							}
							provided.getView().findViewById(R.id.imgNetwork).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.no_internet));
							provided.getView().findViewById(R.id.network).setOnClickListener(new WebNetwork(emContext,provided));

							if(provided != null) {
							} else {
								provided = AppMsg.makeText(emContext,emContext.getResources().getString(R.string.no_internet_top_toast),style);
							}
							// Shown only if a connected state was recorded earlier, so a first
							// offline broadcast after a reset stays silent.
							if (isNetworkDisconnectedState)
								provided.show();
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}

			}
		};
		emContext.registerReceiver(mReceiverWeb, intentFilter);
	}

	static class WebNetwork implements OnClickListener {
		private final AppMsg mAppMsg;
		Activity context;
		WebNetwork(Activity context,AppMsg appMsg) {
			mAppMsg = appMsg;
			this.context=context;
		}

		@Override
		public void onClick(View v) {
			// Tapping the banner clears all messages and recreates the current Emulator instance,
			// which rebuilds its layout under the new network state.
			AppMsg.cancelAll(Emulator.emulatorInstance);
			Emulator.emulatorInstance.recreate();
		}
	}




	public void BroadCastForNativeInternetConnectivity(final Activity emContext) {

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.wifi.STATE_CHANGE");
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mReceiverNative = new BroadcastReceiver() {
			public void onReceive(final Context context,Intent intent) {
				try{
					if (intent.getAction().equals(
							ConnectivityManager.CONNECTIVITY_ACTION)) {
						ConnectivityManager cm = (ConnectivityManager) context
								.getSystemService(Context.CONNECTIVITY_SERVICE);

						NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
						boolean isConnected = activeNetwork != null&& activeNetwork.isConnectedOrConnecting();

						if (isConnected) {
							// Clearing first keeps repeated broadcasts from stacking several
							// banners.
							AppMsg.cancelAll(emContext);

						} else {
							AppMsg.cancelAll(emContext);
							final AppMsg.Style style = new AppMsg.Style(
									-1, R.color.confirm);
							AppMsg provided = AppMsg
									.makeText(
											emContext,
											getResources().getString(
													R.string.no_internet_top_toast),
													style, R.layout.sticky);
							// Tapping the sticky message dismisses that one message.
							provided.getView().findViewById(R.id.stickyToast)
							.setOnClickListener(new NativeNetwork(provided));
							if (provided != null) {
							} else {
								provided = AppMsg.makeText(
										emContext,
										getResources().getString(
												R.string.no_internet_top_toast),
												style);
							}
							provided.show();
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		};
		emContext.registerReceiver(mReceiverNative, intentFilter);

	}
	static class NativeNetwork implements OnClickListener {
		private final AppMsg mAppMsg;

		NativeNetwork(AppMsg appMsg) {
			mAppMsg = appMsg;
		}

		@Override
		public void onClick(View v) {
			mAppMsg.cancel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the web view's page history and finishes the screen once there
		// is nothing to go back to. Without a web view, the default handling applies.
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				if (mWebView != null){
					if (mWebView.canGoBack() ){
						mWebView.goBack();
					}else{
						finish();
					}
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
