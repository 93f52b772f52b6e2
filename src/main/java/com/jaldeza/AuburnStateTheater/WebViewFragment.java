/*
 * Shows one web page inside the app in a WebView. The page's URL and title come from fragment
 * arguments, a screen template or a stored site record, and the page loads with JavaScript, zoom
 * and wide-viewport settings. The WebViewClient callbacks drive the loading dialogs, the back and
 * forward icon states, a one-time credential autofill on the first finished page, and a deferred
 * secure-lounge popup. Several static fields (mWebView, urlPrimary, refreshedClicked,
 * countPageReload, showCustomLoader) are shared with other classes and are reset in onCreateView,
 * so onCreateView must run before any callback or menu handler reads them. Phones use the toolbar
 * buttons in the layout, while tablets use options-menu items for the same actions.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.devspark.appmsg.AppMsg;
import com.jaldeza.db.DatabaseHelper;
import com.jaldeza.model.DataResponse;
import com.jaldeza.model.SitesModel;
import com.jaldeza.resource.ResourceManager;
import com.jaldeza.template.TemplateManager;
import com.jaldeza.util.HandlerForFavorite;
import com.jaldeza.util.UtilityManager;

import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * Fragment showing a single site; phones get toolbar buttons in the layout, tablets get the same
 * actions through the options menu built in onCreateOptionsMenu.
 */
public class WebViewFragment extends Fragment {
	/**
	 * Site records that match urlPrimary at creation time; an empty list or a popup flag other
	 * than 1 enables the first-load secure-lounge popup.
	 */
	public List<SitesModel> sModel;
	/**
	 * Re-queried by urlPrimary on every page start, at the end of onCreateView and when the tablet
	 * menu is built; when it holds an entry, that entry supplies the stored credentials and
	 * selects the open lock icon.
	 */
	public List<SitesModel> sModelForCustomLoader;
	private FrameLayout mContentView;
	/**
	 * Static lock item from the tablet web_view menu, assigned in onCreateOptionsMenu and updated
	 * again when the tablet share item is selected.
	 */
	public static MenuItem mSecureLaunchLockOpenMenuItem;
	String appName;
	/**
	 * Screen template looked up by ScreenId; it stays null on the "withInApp" path and when the
	 * lookup throws.
	 */
	private DataResponse.DataContent webViewContent = null;
	/**
	 * Java fields default to false, so all three flags start false; favIconOnActionBar is set to
	 * true only on the Facebook and Youtube fallback paths.
	 */
	private boolean EnableSecureLaunchPermission,isSecureLaunchApplied,favIconOnActionBar = false;
	private Context context;
	/**
	 * username and password start with the argument values; the first finished page may replace
	 * them with the stored site's credentials.
	 */
	private String ScreenId = "",  screenUrl="", username = "", password = "";
	private View rootView;
	/**
	 * urlPrimary is the site that is loaded, refreshed, shared and opened externally; urlSecondary
	 * records the URL of the last finished page outside refresh mode.
	 */
	public static String urlPrimary, urlSecondary, screenTitle = "";
	/**
	 * Once this is true, onPageFinished only dismisses the progress dialog and skips the icon
	 * updates, autofill and popup steps; only the next onCreateView sets it back to false.
	 */
	public static boolean refreshedClicked;
	/**
	 * The autofill block runs only while this is 0 and then increments it; onCreateView and the
	 * toolbar refresh reset it to 0.
	 */
	public static int countPageReload;
	private ImageView sharebutton;
	RelativeLayout sharelayout;
	/**
	 * Set during onCreateView and consumed once by onPageFinished, which clears it before showing
	 * the popup.
	 */
	private boolean enableSecurePopup ;
	private ImageView refreshwebview, backwardbutton, forwardbutton;
	/**
	 * Static so other classes can reach the current page; onDestroyView clears it only when it
	 * still points at this fragment's view.
	 */
	public static WebView mWebView = null;
	/**
	 * True at creation; it becomes false after the custom loader is dismissed, so later page
	 * starts for a stored site show only the plain progress dialog, and only on refresh.
	 */
	public static boolean showCustomLoader;
	RelativeLayout webViewLayout;
	/**
	 * Static lock icon in the toolbar; its click opens the secure-lounge dialog for urlPrimary.
	 */
	public static ImageView secureLounge;
	/**
	 * Assigned only on tablets when the web_view menu is inflated; it stays null otherwise, which
	 * is why each icon update checks it first.
	 */
	public Menu mMenu;



	/**
	 * Builds the view, resolves the URL and title, configures the WebView and its controls, and
	 * starts the first load. urlPrimary must be non-null before the pdf check further down,
	 * because contains() is called on it there.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_webview, container,
				false);
		context = getActivity();
		// Statics outlive the fragment instance, so each new view resets the reload counter,
		// loader flag and refresh flag here.
		countPageReload = 0;
		showCustomLoader = true;
		refreshedClicked = false;
		enableSecurePopup = false;
		callOnResumeOnce=true;
		
		appName = "AuburnStateTheater";
		ScreenId = "";
		screenTitle = ""; 
		
		setHasOptionsMenu(true);
		// Requires non-null arguments; a missing LinkedScreen leaves ScreenId null, and the first
		// equalsIgnoreCase below then throws into the outer catch, which handles the Facebook and
		// Youtube cases.
		ScreenId=this.getArguments().getString("LinkedScreen");
		screenUrl=this.getArguments().getString("screenUrl");
		username=this.getArguments().getString("username");
		password=this.getArguments().getString("password");
		sharebutton = (ImageView) rootView.findViewById(R.id.sharebutton);
		webViewLayout=(RelativeLayout) rootView.findViewById(R.id.webViewLayout);
		sharelayout = (RelativeLayout) rootView.findViewById(R.id.sharelayout);
		refreshwebview = (ImageView) rootView.findViewById(R.id.refreshwebview);
		backwardbutton = (ImageView) rootView
				.findViewById(R.id.backwardbutton);
		forwardbutton = (ImageView) rootView.findViewById(R.id.forwardbutton);
		secureLounge = (ImageView) rootView.findViewById(R.id.secureLounge);
		webViewLayout.setBackground(ResourceManager.GetImageFromResources(getActivity(),"InnerPages_BG.png"));
		secureLounge.setOnClickListener(new View.OnClickListener()

		{
			@Override
			public void onClick(View v) {
				ShowSecureLoungeDialogBox(getActivity(), urlPrimary);
			}
		});
		// Tablets hide the in-layout toolbar because their options menu carries the share, refresh
		// and navigation items.
		if(UtilityManager.isTablet(getActivity()))
		sharelayout.setVisibility(View.GONE);
		
		try {
			// In-app link path: the URL comes straight from screenUrl, the title comes from the
			// "title" argument, and neither the lock icon nor the favorite icon is shown.
			if(ScreenId.equalsIgnoreCase("withInApp")){
				try {
					screenTitle = this.getArguments().getString("title");
				} catch (Exception e) {
					e.printStackTrace();
				}
				urlPrimary = screenUrl;
				urlPrimary = urlPrimary.replaceAll("^\\s+|\\s+$", "");
				secureLounge.setVisibility(View.GONE);
				favIconOnActionBar=false;
			}else{
			if (ScreenId != null) {
  			    
				//getting initialized custom progress dialogue
				UtilityManager.initializeCustomDialog(getActivity());
				
				// If the template lookup or any of its reads throws, the catch falls back to
				// screenUrl, assumes secure launch is applied and takes the title from the first
				// stored site, if one exists.
				try {
					webViewContent = TemplateManager.GetDataOnScreenId(
							getActivity().getApplicationContext(), ScreenId);
					isSecureLaunchApplied = webViewContent.IsSecureLaunchApplied;
					screenTitle = webViewContent.Title;
					urlPrimary = webViewContent.HtmlUrl;
					urlPrimary = urlPrimary.replaceAll("^\\s+|\\s+$", "");
					
					sModel = DatabaseHelper.getmDatabaseHelperInstance(getActivity()).
					GetSite(getActivity(), appName,urlPrimary);
				}catch (Exception e) {
					isSecureLaunchApplied = true;
					urlPrimary = screenUrl;
					sModel = DatabaseHelper.getmDatabaseHelperInstance(getActivity()).GetSite(getActivity(), appName, screenUrl);
					if (!sModel.isEmpty())
						screenTitle = sModel.get(0).getSITE_NAME();
				}finally
				{
					// The helper is closed after each query; every later lookup in this class
					// repeats the get-query-close pattern.
					DatabaseHelper.getmDatabaseHelperInstance(getActivity()).close();
				}
				
				
				// The app-wide permission flag is read from the static data of whichever home
				// fragment (tablet or phone) was loaded earlier.
				if(UtilityManager.isTablet(getActivity()))
					EnableSecureLaunchPermission = HomeTabletFragment.dataContentHome.AppRoot.EnableSecureLaunchPermission;
				else
					EnableSecureLaunchPermission = HomeFragment.dataContentHome.AppRoot.EnableSecureLaunchPermission;

				// The popup is queued only when permission is enabled, secure launch applies, this
				// URL has not yet been seen in this app run, the screen is not "customScreen" and
				// the user has not opted out. Example: a first visit with no stored site sets
				// enableSecurePopup; a stored site whose popup flag is 1 does not.
				if(EnableSecureLaunchPermission){
					if(isSecureLaunchApplied){
						if(!(BootStrapActivity.appStartFirstTimeDoesContainSiteUrl.contains(urlPrimary))){ //if secure launch lounge not popup up at startup...
								// The URL is recorded even when one of the later checks fails, so
								// the popup is considered only once per URL per app run.
								BootStrapActivity.appStartFirstTimeDoesContainSiteUrl.add(urlPrimary);//Add the url so that later on webview loading it can be cross check in boot strap array
								if(!(ScreenId.equalsIgnoreCase("customScreen"))){ // this is check becoz custoScreen doesn't show the secure launch site popup...
									// the popup can be turned off per url via preference
									if(UtilityManager.ShowSecureLoungePopUp(getActivity(),urlPrimary)){
										if(sModel.isEmpty()){  // if sites model is empty implies url the site is not there in data base...
											enableSecurePopup=true; // Means popup will show after site load completes
										}else if(sModel.get(0).getSITE_SECURE_POPUP()!=1){
											enableSecurePopup=true; // Means popup will show after site load completes
										}
									}
								}
						}
					}else{
						secureLounge.setVisibility(View.GONE);
					}
				}else{
					secureLounge.setVisibility(View.GONE);
				}
				((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(
						Html.fromHtml("<font color='"
								+ UtilityManager.navigationBarBgTextColor
								+ "'>" + screenTitle + "</font>"));
				getActivity().setTitleColor(
						Color.parseColor(UtilityManager.navigationBarBgTextColor));
		
			}
			}
		} catch (Exception e) {
			
			if (ScreenId == null) {
				ScreenId = this.getArguments().getString("FaceBookURL");
				urlPrimary = ScreenId;
				screenTitle = "FaceBook";
				((AppCompatActivity) getActivity())
						.getSupportActionBar()
						.setTitle(
								Html.fromHtml("<font color='"
										+ UtilityManager.navigationBarBgTextColor
										+ "'>FaceBook</font>"));
				sharelayout.setVisibility(View.GONE);
				favIconOnActionBar=true;
			}

			if (ScreenId == null) {
				ScreenId = this.getArguments().getString("Youtube");
				screenTitle = "Youtube";

				((AppCompatActivity) getActivity())
						.getSupportActionBar()
						.setTitle(
								Html.fromHtml("<font color='"
										+ UtilityManager.navigationBarBgTextColor
										+ "'>Youtube</font>"));
				
				urlPrimary = ScreenId;
				ScreenId = "4";
				sharelayout.setVisibility(View.GONE);
				favIconOnActionBar=true;
			} else
				ScreenId = "2";
		}

		UtilityManager.Analytics_trackScreen(getActivity(),
				screenTitle,
				"WebView");
		
		mContentView = (FrameLayout) rootView.findViewById(R.id.main_content);

		// Without a network the content frame's visibility is left as inflated, and any pending
		// AppMsg messages are cancelled.
		if (UtilityManager.haveNetworkConnection(getActivity())) {
			mContentView.setVisibility(View.VISIBLE);
		} else {

			AppMsg.cancelAll(getActivity());

		}

		mWebView = (WebView) rootView.findViewById(R.id.webview);
		
		new WebChromeClient() {
		    @Override
		    public void onShowCustomView(View view, CustomViewCallback callback) {
		        super.onShowCustomView(view, callback);

		        if (view instanceof FrameLayout) {
		            FrameLayout frame = (FrameLayout) view;
		            if (frame.getFocusedChild() instanceof VideoView) {
		                VideoView video = (VideoView) frame.getFocusedChild();
		                frame.removeView(video);
		                video.start();
		            }
		        } 
		    }
		};
		
		// for pdf rendering setting layout type to LAYER_TYPE_SOFTWARE
		if (urlPrimary.contains("pdf") || urlPrimary.contains("PDF")) {
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			secureLounge.setVisibility(View.GONE);
		}
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// Each geolocation request shows a dialog that cannot be dismissed without choosing; the
		// third invoke argument is false, so the choice is not retained and the next request asks
		// again.
		mWebView.setWebChromeClient(new WebChromeClient() {
		  @Override
		  public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
		    AlertDialog.Builder builder = new AlertDialog.Builder(context);
		    builder.setMessage(origin + " wants to use your location.");
		    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		      @Override
		      public void onClick(DialogInterface dialog, int which) {
		        callback.invoke(origin, true, false);
		      }
		    });
		    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
		      @Override
		      public void onClick(DialogInterface dialog, int which) {
		        callback.invoke(origin, false, false);
		      }
		    });
		    builder.setCancelable(false);
		    builder.show();
		  }
		});
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setAllowContentAccess(true);
		mWebView.getSettings().setEnableSmoothTransition(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setUseWideViewPort(true);
		
		// The app cache size is set only below API 18.
		if(Build.VERSION.SDK_INT < 18){
		mWebView.getSettings().setAppCacheMaxSize(5 * 1024 * 1024);
		}
		
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		
		mWebView.getSettings().setAppCachePath(
				getActivity().getApplicationContext().getCacheDir()
						.getAbsolutePath());
		
		
		
		// zoom settings for the web view
		mWebView.getSettings().setBuiltInZoomControls(true);
		if(Build.VERSION.SDK_INT <= 18)
			mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		// Only downloads whose URL contains "pdf" are handled: the file is saved in the background
		// as ScreenId + ".pdf", and the page switches to an online viewer with the download URL
		// appended.
		mWebView.setDownloadListener(new DownloadListener() 
		{
		   @Override
		   public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,long contentLength)
		   {
						if (url.contains("pdf") || url.contains("PDF")) {
							DownloadPDF downloadPDF = new DownloadPDF();
							downloadPDF.execute(url,userAgent, contentDisposition);
							String pdf_url = "https://drive.google.com/viewerng/a/company.example/viewer?embedded=true&url="+url ;
							mWebView.loadUrl(pdf_url);
						}
		    }
		});
		
		// One dialog is captured by the WebViewClient below and shared by every page start and
		// finish.
		final ProgressDialog progressDialog = new ProgressDialog(
				getActivity());
		progressDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
		progressDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		progressDialog.setCancelable(false);
		
		progressDialog.setMessage(UtilityManager.setProgressDialogTextSize(getActivity(),
		context.getResources().getString(
				R.string.loading),(int) getActivity().getResources().getDimension(R.dimen.progress_dialog_message_size)));

		
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);

				if (UtilityManager.haveNetworkConnection(context)) {
					
					// Queried by urlPrimary, not by the page URL, so redirects and links inside
					// the site reuse the same record.
					sModelForCustomLoader = DatabaseHelper
							.getmDatabaseHelperInstance(context).
							GetSite(context,appName, urlPrimary);;
							DatabaseHelper.getmDatabaseHelperInstance(context).close();
							if (!sModelForCustomLoader.isEmpty()) {
								if (showCustomLoader) {
									if(isSecureLaunchApplied){
									BootStrapActivity.customDialg.show();
									}else{
										progressDialog.show();
									}
								} else {
									if (refreshedClicked) {
										if (!progressDialog.isShowing()) {
											progressDialog.show();
										}
									}
								}
							}else{
								progressDialog.show();
							}
				}
			}
			
			

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (refreshedClicked) {
					
					try {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				} else {
					
					try {
						
						
						//Page forward and backward button change...
						if (mWebView.canGoBack()) {
							if(UtilityManager.isTablet(getActivity())){
								if(mMenu!=null)
								mMenu.getItem(0).setIcon(
										getResources().getDrawable(R.drawable.backward_active));
						}else{
							backwardbutton
							.setImageDrawable(getResources().getDrawable(
									R.drawable.backward_active));
						
						}
						}else {
							if(UtilityManager.isTablet(context)){
								if(mMenu!=null)
									mMenu.getItem(0).setIcon(
									getResources().getDrawable(R.drawable.backward));
							
							}else{
								backwardbutton
								.setImageDrawable(getResources().getDrawable(
										R.drawable.backward));
							}
						}

						if (mWebView.canGoForward()) {
							
							if(UtilityManager.isTablet(context)){
								if(mMenu!=null){
									mMenu.getItem(1).setIcon(
											getResources().getDrawable(R.drawable.forward_active));
								}
						}else{
							forwardbutton
							.setImageDrawable(getResources().getDrawable(
									R.drawable.forward_active));
						}
						
						} else {
							if(UtilityManager.isTablet(context)){
								if(mMenu!=null){
									mMenu.getItem(1).setIcon(getResources().getDrawable(R.drawable.forward));
								}
						}else{
							forwardbutton
							.setImageDrawable(getResources().getDrawable(
									R.drawable.forward));
						}
						}
					} catch (Exception e) {
					}

					try {
							
						urlSecondary = url;

						// Autofill is attempted only on the first finished page after creation or
						// a toolbar refresh.
						if (countPageReload == 0) {
							
							// Stored credentials replace the argument values only when secure
							// launch applies and the stored URL equals urlPrimary ignoring case;
							// if the URL differs, the argument values are kept. When secure launch
							// is off, both are cleared, so no autofill happens.
							if(isSecureLaunchApplied){
							if (sModelForCustomLoader.size() == 0) {
								username = "";
								password = "";
							} else {
								if (sModelForCustomLoader.get(0).getSITE_URL()
										.equalsIgnoreCase(urlPrimary)) {

									username = sModelForCustomLoader.get(0)
											.getSITE_USERNAME();
									password = sModelForCustomLoader.get(0)
											.getSITE_PASSWORD();
								}
							}
							}else
							{
								username="";
								password="";
							}
							// Autofill is skipped when both values are empty; otherwise it runs
							// only when the finished page is on the same host as urlPrimary.
							if (username.equalsIgnoreCase("")
									&& password.equalsIgnoreCase("")) {
								
							} else if (isSameHost(url, urlPrimary)) {

								// The script puts the password into every password input and the
								// username into the text and email inputs of those forms. It then
								// submits the first such form through an input submit, a button
								// submit or form.submit(). JSONObject.quote makes each value a
								// quoted, escaped JavaScript string literal.
								try {
									// fills the stored credentials into the page's login form and submits it
									view.evaluateJavascript(" function fillAndClickLoginForm( username ,  password) {\n                var formsInHtml = [];\n                formsInHtml = document.getElementsByTagName('form');\n                var formContainPassword = [];\n                if (formsInHtml.length >> 0) {\n                    for (var i = 0; i < formsInHtml.length; i++) {\n                        var inputFieldsInForm = formsInHtml[i].getElementsByTagName('input');\n                        if (inputFieldsInForm.length >> 0) {\n                            var dict = {};\n                            for (var j = 0; j < inputFieldsInForm.length; j++) {\n                                if (inputFieldsInForm[j].getAttribute('type') == 'password') {\n                                    inputFieldsInForm[j].value = password;\n                                    dict.FormIndex = i;\n                                    dict.inputFields = formsInHtml[i].elements.length;\n                                    var chkBoxCount=0;\n                                    \n                                    for (var j = 0; j < inputFieldsInForm.length; j++) {\n                                        if (inputFieldsInForm[j].getAttribute('type') == 'checkbox') {\n                                            dict.checkbox=chkBoxCount+1;\n                                            dict.buttons = formsInHtml[i].getElementsByTagName('Button').length;\n                                            \n                                        }\n                                        else if (inputFieldsInForm[j].getAttribute('type') == 'text') {\n                                            inputFieldsInForm[j].value=username\n                                        }\n                                        else if (inputFieldsInForm[j].getAttribute('type') == 'email') {\n                                            inputFieldsInForm[j].value=username\n                                        }\n                                    }\n                                    \n                                    formContainPassword.push(dict);\n                                }\n                                \n                            };\n                            \n                        }\n                    }\n                    if (formContainPassword.length>>0)\n                    {\n                        var submitBtnWithInputTypeCheck= document.getElementsByTagName('form')[formContainPassword[0].FormIndex].querySelector(\"input[type='submit']\");\n                        if(submitBtnWithInputTypeCheck)\n                        {\n                            document.getElementsByTagName('form')[formContainPassword[0].FormIndex].querySelector(\"input[type='submit']\").click();\n                        }\n                        else\n                        {\n                            var submitBtnWithButtonTypeCheck= document.getElementsByTagName('form')[formContainPassword[0].FormIndex].querySelector(\"Button[type='submit']\");\n                            if (submitBtnWithButtonTypeCheck) \n                            {\n                                document.getElementsByTagName('form')[formContainPassword[0].FormIndex].querySelector(\"Button[type='submit']\").click()\n                            }\n                            else\n                            document.getElementsByTagName('form')[formContainPassword[0].FormIndex].submit();\n                        }\n                    }\n                    else\n                    return 'Form Not Found'\n                } else return 'Form Not Found';\n            }\n        (function (){ fillAndClickLoginForm("
											+ JSONObject.quote(username) + "," + JSONObject.quote(password)
											+ ") })();", new ValueCallback<String>() 
											{
										        // Logs the script's result, which is "Form Not
										        // Found" when the page has no forms.
										        @Override
										        public void onReceiveValue(String s)
											        {
											        	Log.d("LogName", s);
											        }
											});
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							// The counter is incremented even when no credentials were used, which
							// closes the autofill window until the next reset.
							countPageReload++;

						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						if(BootStrapActivity.customDialg!= null){
							if(BootStrapActivity.customDialg.isShowing()){
								// Clearing showCustomLoader here makes later page starts skip the
								// custom loader.
								showCustomLoader = false;
								BootStrapActivity.customDialg.dismiss();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					} catch (Exception e) {
						
						e.printStackTrace();
					}
	
					
					// The popup flag is cleared before the dialog is shown, so the popup appears
					// after the first finished load only.
					if(enableSecurePopup)
					{
						enableSecurePopup=false;
						ShowSecureLoungeDialogBox(getActivity(), urlPrimary);
					}
					
				}
			}

			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
				builder.setMessage(R.string.notification_error_ssl_cert_invalid);
				builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.proceed();
					}
				});
				builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.cancel();
					}
				});
				android.support.v7.app.AlertDialog dialog = builder.create();
				dialog.setCancelable(false);
				  if (dialog != null && !dialog.isShowing()) {
			           dialog.show();
			        }

			
				
			}
		});

		if (UtilityManager.haveNetworkConnection(getActivity())) {

			// Before an online load, the cache, history and cookies are cleared, so the page opens
			// without earlier session data; the URL is passed through CheckUrlHavingHttp first.
			mWebView.clearCache(true);
			mWebView.clearHistory();
			UtilityManager.ClearCookies(getActivity());
			mWebView.loadUrl(UtilityManager.CheckUrlHavingHttp(urlPrimary));;
		} else {
			
			// Offline, the bundled notice page loads, and displayPdf opens a previously downloaded
			// ScreenId + ".pdf" if one exists.
			mWebView.loadUrl("file:///android_asset/no_internet_connection.html");
			String appName = "AuburnStateTheater";
			displayPdf(ScreenId + ".pdf", appName);
		}
		
		if (UtilityManager.pdialogTab.isShowing()) {
			UtilityManager.pdialogTab.dismiss();
		}

		UtilityManager.addListener(getFragmentManager(), rootView);

		UtilityManager.anim = UtilityManager.FrameAnimation(getActivity());

		sharebutton.setImageDrawable(getResources().getDrawable(
				R.drawable.option_icon));
		refreshwebview.setImageDrawable(getResources().getDrawable(
				R.drawable.refresh));

		sharebutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				webViewPopUpForSharingPDFandWebView(v);
			}
		});

		// Pressing greys the icon while online; releasing restores it and, with a network, reloads
		// urlPrimary in refresh mode. Returning true consumes every touch event, so no click
		// listener is needed.
		refreshwebview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					if (UtilityManager.haveNetworkConnection(getActivity())) {
						refreshwebview.setImageDrawable(getResources()
								.getDrawable(R.drawable.refresh_gray));
					
					}
					break;

				
				case MotionEvent.ACTION_UP:
					refreshwebview.setImageDrawable(getResources().getDrawable(
							R.drawable.refresh));

					if (UtilityManager.haveNetworkConnection(getActivity())) {
						refreshedClicked = true;
						// Resetting the counter reopens the autofill check, although refresh mode
						// keeps onPageFinished from reaching it.
						countPageReload = 0;
						mWebView.loadUrl(UtilityManager.CheckUrlHavingHttp(urlPrimary));
					 
					}

					break;

				default:
					
					break;
				}

				return true;
			}
		});

		backwardbutton.setImageDrawable(getResources().getDrawable(
				R.drawable.backward));

		backwardbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mWebView.canGoBack()) {
					mWebView.goBack();
				}
			}
		});

		forwardbutton.setImageDrawable(getResources().getDrawable(
				R.drawable.forward));
		forwardbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mWebView.canGoForward()) {
					mWebView.goForward();
				}
			}
		});

		// The lock shows as open when a site record exists for urlPrimary and as closed otherwise.
		sModelForCustomLoader = DatabaseHelper.getmDatabaseHelperInstance(getActivity()).GetSite(getActivity(),appName, urlPrimary);
		DatabaseHelper.getmDatabaseHelperInstance(getActivity()).close();
				if(!(sModelForCustomLoader.isEmpty()))
				secureLounge.setImageDrawable(ResourceManager.GetImageFromResources(getActivity(), "msecurelaunchopen.png"));
			    else
			    secureLounge.setImageDrawable(ResourceManager.GetImageFromResources(getActivity(), "msecurelaunchclose.png"));
		return rootView;
	}
	
	
	
		/**
		 * Runs the resume work on a later pass of the message loop. It restores the title (in
		 * <big> on tablets), the orientation and the action bar, and then re-arms callOnResumeOnce
		 * so the next onResume posts again.
		 */
		public Handler onResumeHandler = new Handler()
		{
			@Override
			public void handleMessage(final Message msg) {
	
				{
					
					mWebView.onResume();
					
					UtilityManager.CloseNavigationDrawable(getActivity());
					// The update service is started only when a network is available.
					if(UtilityManager.haveNetworkConnection(getActivity()))
					UtilityManager.updateService(getActivity());
					if(UtilityManager.isTablet(getActivity())){
		
						((AppCompatActivity) getActivity())
						.getSupportActionBar()
						.setTitle(
								Html.fromHtml("<font color='"
										+ UtilityManager.navigationBarBgTextColor
										+ "'><big>" + screenTitle + "</big></font>"));
					}else{
		
						((AppCompatActivity) getActivity())
						.getSupportActionBar()
						.setTitle(
								Html.fromHtml("<font color='"
										+ UtilityManager.navigationBarBgTextColor
										+ "'>" + screenTitle + "</font>"));
					}
		
					getActivity().invalidateOptionsMenu();
					getActivity().setTitleColor(
							Color.parseColor(UtilityManager.navigationBarBgTextColor));
					getActivity().setRequestedOrientation(
							UtilityManager.screenOrientation);
					((AppCompatActivity) getActivity()).getSupportActionBar().show();
					callOnResumeOnce=true;
					super.handleMessage(msg);
				}
			}
		};
	
		/**
		 * Set to false in onResume and back to true by the handler, so repeated resumes before the
		 * message is handled post only one message.
		 */
		private boolean callOnResumeOnce=true;
	@Override
	public void onResume() {
		super.onResume();

		if(callOnResumeOnce)
		{
			callOnResumeOnce=false;
			onResumeHandler.sendEmptyMessage(0);
		}
		
	}
	 /**
	  * Reapplies the title each time the menu is prepared, because another screen may have changed
	  * it; on phones it also restores the title color, orientation and action bar.
	  */
	 @Override
		public void onPrepareOptionsMenu(Menu menu){
			super.onPrepareOptionsMenu(menu);

		 if(!UtilityManager.isTablet(getActivity())){
			((AppCompatActivity) getActivity())
			.getSupportActionBar()
			.setTitle(
					Html.fromHtml("<font color='"
							+ UtilityManager.navigationBarBgTextColor
							+ "'>" + screenTitle + "</font>"));
			getActivity().setTitleColor(
					Color.parseColor(UtilityManager.navigationBarBgTextColor));
			getActivity().setRequestedOrientation(
					UtilityManager.screenOrientation);
			((AppCompatActivity) getActivity()).getSupportActionBar().show();}
		 else if(UtilityManager.isTablet(getActivity())){
				((AppCompatActivity) getActivity())
				.getSupportActionBar()
				.setTitle(
						Html.fromHtml("<font color='"
								+ UtilityManager.navigationBarBgTextColor
								+ "'><big>" + screenTitle + "</big></font>"));
				
			}
			
	 }
	
	private static boolean isSameHost(String pageUrl, String siteUrl) {
		if (pageUrl == null || siteUrl == null) {
			return false;
		}
		String pageHost = Uri.parse(pageUrl).getHost();
		String siteHost = Uri.parse(UtilityManager.CheckUrlHavingHttp(siteUrl)).getHost();
		return pageHost != null && pageHost.equalsIgnoreCase(siteHost);
	}

	@Override
	public void onPause() {

		// Any failure is ignored, e.g. when the static mWebView has already been cleared.
		try {
			mWebView.onPause();
		} catch (Exception e) {
		}
		super.onPause();
	}

	/**
	 * Opens the file at external storage /.Jaldeza/<appName>/<filename> in a PDF viewer; nothing
	 * happens when the file is missing, and exceptions are only logged.
	 */
	public void displayPdf(String filename, String appName) {
		try {
			File file = new File(
					Environment.getExternalStorageDirectory()
							+ "/.Jaldeza/"
							+appName+
							"/" + filename);
			if (file.exists()) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri uri = Uri.fromFile(file);
				intent.setDataAndType(uri,
						"application/pdf");
				startActivity(intent);
			}
		} catch (Exception e) {
			Log.i("TAG", e.getMessage());
		}

	}

	/**
	 * Always returns false, so other handlers also receive the item. Tablets with the favorite
	 * icon handle only favorite_menu, tablets without it handle the web_view items, and phones
	 * handle only favorite_menu, since their toolbar covers the rest.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(UtilityManager.isTablet(getActivity())){
			if(favIconOnActionBar){
				switch (item.getItemId()) {
				case R.id.favorite_menu:
					// The item shows a progress view until ChangeFavIconService finishes;
					// HandlerForFavorite.context is static and must be set before the service
					// starts.
					BootStrapActivity.favItemMenu = item;
					BootStrapActivity.favItemMenu.setActionView(R.layout.actionbarprogresslayout); 
					HandlerForFavorite hand = new HandlerForFavorite();
					UtilityManager util = new UtilityManager();
					HandlerForFavorite.context=getActivity();
					util. new ChangeFavIconService(getActivity(),ScreenId,item,hand.favHandler,screenTitle).execute();
					break;
				}
			}else{
		switch (item.getItemId()) {
		case R.id.webView_back:
			if(mWebView.canGoBack()){
				mWebView.goBack();
		}
		break;
		case R.id.webView_forward:
			if(mWebView.canGoForward())
		{
			mWebView.goForward();
		}
		break;

		case R.id.webView_site_popup:
			
			ShowSecureLoungeDialogBox(getActivity(), urlPrimary);
			break;
		// Refreshes the static lock icon from sModelForCustomLoader, then anchors the share popup
		// to the item's view.
		case R.id.webView_share:
				if(isSecureLaunchApplied){
					if(!sModelForCustomLoader.isEmpty()){
						mSecureLaunchLockOpenMenuItem.setIcon(ResourceManager.GetImageFromResources(getActivity(),"msecurelaunchopen.png"));
					}else{
						mSecureLaunchLockOpenMenuItem.setIcon(ResourceManager.GetImageFromResources(getActivity(), "msecurelaunchclose.png"));
					}
					}

		
			View v = getActivity().findViewById(R.id.webView_share);
			webViewPopUpForSharingPDFandWebView(v);
			break;
		case R.id.webView_refresh:
			// Unlike the toolbar refresh, this path leaves countPageReload unchanged.
			if(UtilityManager.haveNetworkConnection(getActivity())){
				refreshedClicked = true;
				mWebView.loadUrl(UtilityManager.CheckUrlHavingHttp(urlPrimary));
			 
		}
			break;
		case R.id.webView_fav:
			BootStrapActivity.favItemMenu = item;
			BootStrapActivity.favItemMenu.setActionView(R.layout.actionbarprogresslayout); 
			HandlerForFavorite hand = new HandlerForFavorite();
			UtilityManager util = new UtilityManager();
			HandlerForFavorite.context=getActivity();
			util. new ChangeFavIconService(getActivity(),ScreenId,item,hand.favHandler,screenTitle).execute();
			break;
			}
		}
		}else{
			switch (item.getItemId()) {
				case R.id.favorite_menu:
					BootStrapActivity.favItemMenu = item;
					BootStrapActivity.favItemMenu.setActionView(R.layout.actionbarprogresslayout); 
					HandlerForFavorite hand = new HandlerForFavorite();
					UtilityManager util = new UtilityManager();
					HandlerForFavorite.context= getActivity();
					util. new ChangeFavIconService(getActivity(),ScreenId,item,hand.favHandler,screenTitle).execute();
					break;
			
			}
		}

		return false;
	}

	/**
	 * Clears the menu first so no earlier items remain. The web_view menu is indexed by position:
	 * back, forward, lock, options, refresh, favorite. favorite_menu has a single item.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	
		super.onCreateOptionsMenu(menu, inflater);
		menu.clear(); 
		if (UtilityManager.isTablet(getActivity())) 
		{
			if (favIconOnActionBar) 
			{
				inflater.inflate(R.menu.favorite_menu, menu);
				// The favorite status is checked before the "withInApp" test, so a favorited
				// in-app link still shows the animated icon.
				if (UtilityManager.getNewFavoriteStatus(getActivity(), ScreenId)) 
				{
					menu.getItem(0).setIcon(UtilityManager.anim);
				}else if (ScreenId.equalsIgnoreCase("withInApp")){
					menu.getItem(0).setVisible(false);
				}else 
				{
					menu.getItem(0).setIcon(ResourceManager.GetImageFromResources(getActivity(),"fav_unmarked.png"));
				}
				
			}else{
				
			inflater.inflate(R.menu.web_view, menu);
			mMenu = menu;
			menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.backward));
			menu.getItem(1).setIcon(getResources().getDrawable(R.drawable.forward));
			// PDF pages hide the lock item; otherwise the lock shows open or closed from the
			// stored site, or is hidden when secure launch is off.
			if (urlPrimary.contains("pdf") || urlPrimary.contains("PDF")) 
			{
				menu.getItem(2).setVisible(false);
			}else{
			
				if(isSecureLaunchApplied){
			
				sModelForCustomLoader = DatabaseHelper.getmDatabaseHelperInstance(getActivity()).
					GetSite(getActivity(), appName,urlPrimary);
					DatabaseHelper.getmDatabaseHelperInstance(getActivity()).close();
					if(!(sModelForCustomLoader.isEmpty()))
						mSecureLaunchLockOpenMenuItem = menu.getItem(2).setIcon(ResourceManager.GetImageFromResources(getActivity(), "msecurelaunchopen.png"));
					    else
					    mSecureLaunchLockOpenMenuItem = menu.getItem(2).setIcon(ResourceManager.GetImageFromResources(getActivity(), "msecurelaunchclose.png"));
	
				}else{
					menu.getItem(2).setVisible(false);
				}
			}
			menu.getItem(3).setIcon(getResources().getDrawable(R.drawable.option_icon));
			menu.getItem(4).setIcon(getResources().getDrawable(R.drawable.refresh));
			// Custom screens and in-app links have no favorite item; other screens show the
			// animation or the unmarked icon depending on their favorite status.
			if(ScreenId.equalsIgnoreCase("customScreen"))
			menu.getItem(5).setVisible(false);
			else if (ScreenId.equalsIgnoreCase("withInApp")) 
			{
				menu.getItem(5).setVisible(false);
			}
			else
			{

				if (UtilityManager.getNewFavoriteStatus(getActivity(), ScreenId)) 
				{
					menu.getItem(5).setIcon(UtilityManager.anim);
				}else 
				{
					menu.getItem(5).setIcon(ResourceManager.GetImageFromResources(getActivity(),"fav_unmarked.png"));
				
				}

			}
			
		}
	}
		
	else 
	{
			// Phones show only the favorite item, hidden for custom screens and for in-app links
			// that are not favorited.
			inflater.inflate(R.menu.favorite_menu, menu);
			if (ScreenId.equalsIgnoreCase("customScreen"))
			menu.getItem(0).setVisible(false);
			else 
				if (UtilityManager.getNewFavoriteStatus(getActivity(), ScreenId)) 
				{
					menu.getItem(0).setIcon(UtilityManager.anim);
				}
				else if(ScreenId.equalsIgnoreCase("withInApp")){
					menu.getItem(0).setVisible(false);
				}
				else 
				{
					menu.getItem(0).setIcon(ResourceManager.GetImageFromResources(getActivity(),"fav_unmarked.png"));

				}
	}
}

	@Override
	public void onDestroyView() {
		// The statics are cleared only when they still hold this fragment's views, so a newer
		// fragment's WebView is not nulled when an older fragment is destroyed.
		if (rootView != null && mWebView == rootView.findViewById(R.id.webview)) {
			mWebView = null;
		}
		if (rootView != null && secureLounge == rootView.findViewById(R.id.secureLounge)) {
			secureLounge = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}

	/**
	 * For PDF URLs the popup offers both the external browser and sharing; for other URLs the
	 * share item is hidden. The titles of both items are resized.
	 */
	public void webViewPopUpForSharingPDFandWebView(View v) {

		PopupMenu popup = new PopupMenu(getActivity(), v);
		popup.getMenuInflater().inflate(R.menu.web_view_sharepdf,
				popup.getMenu());

		final Drawable share, browser;
		
		if(UtilityManager.isTablet(getActivity())){
			browser = getResources().getDrawable(R.drawable.browser_icon);
			share = getResources().getDrawable(R.drawable.share_icon);
		}else{
				browser = getResources().getDrawable(R.drawable.browser_icon);
				share = getResources().getDrawable(R.drawable.share_icon);
		}
		
		
		if (urlPrimary.contains("pdf") || urlPrimary.contains("PDF")) {

			popup.getMenu().getItem(0).setIcon(browser);
			popup.getMenu().getItem(1).setIcon(share);

		} else {

			popup.getMenu().getItem(0).setIcon(browser);
			popup.getMenu().getItem(1).setVisible(false);

		}
		popup.getMenu().getItem(0).setTitle(UtilityManager.setProgressDialogTextSize(getActivity(),
				popup.getMenu().getItem(0).getTitle().toString(),(int) getActivity().getResources().getDimension(R.dimen.share_items_text_size)));
		popup.getMenu().getItem(1).setTitle(UtilityManager.setProgressDialogTextSize(getActivity(),
				popup.getMenu().getItem(1).getTitle().toString(),(int) getActivity().getResources().getDimension(R.dimen.share_items_text_size)));
		try {
			// force the popup menu to show item icons
			Field[] fields = popup.getClass().getDeclaredFields();
			for (Field field : fields) {
				if ("mPopup".equals(field.getName())) {
					field.setAccessible(true);
					Object menuPopupHelper = field.get(popup);
					Class<?> classPopupHelper = Class.forName(menuPopupHelper
							.getClass().getName());
					Method setForceIcons = classPopupHelper.getMethod(
							"setForceShowIcon", boolean.class);
					setForceIcons.invoke(menuPopupHelper, true);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		popup.show();
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem arg0) {

				if (arg0.getItemId() == R.id.ext_brower) {

					try {
						if (!urlPrimary.startsWith("http")) {
							urlPrimary = "http://" + urlPrimary;
						}

						Intent myIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(urlPrimary));
						getActivity().startActivity(myIntent);

					} catch (ActivityNotFoundException e) {
						Toast.makeText(
								getActivity(),
								"No application can handle this request. Please install a webbrowser",
								Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}

				} else if (arg0.getItemId() == R.id.sharePdf) {

					shareFile();
				}
				// Returning false leaves the click unconsumed for other handlers.
				return false;
			}
		});
	}

	/**
	 * Shares plain text containing urlPrimary and a store link built from the package name, ending
	 * with "phone" or "tablet" depending on the device.
	 */
	public void shareFile() {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareBody = "Shared PDF URL link is "
			+ urlPrimary+" and "
			+ "download the " +
			getActivity().getResources().getString(
					R.string.app_name)+
					" app from the following link " +
					"https://play.google.com/store/apps/details?id="
				+ getActivity().getApplicationContext()
						.getPackageName() + "&hl=en" + " on your android device today. Sent from my android ";
		String phoneOrMobile;
		if (UtilityManager.isTablet(getActivity()))
		phoneOrMobile = "tablet";
		else
		phoneOrMobile = "phone";

		shareBody+=phoneOrMobile;
		String subjectToShare = getActivity().getResources().getString(R.string.subject_to_share_pdf)
				+ " "
			+ getActivity().getResources().getString(
					R.string.app_name);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subjectToShare);
		getActivity().startActivity(
				Intent.createChooser(sharingIntent, "Share via"));

	}

	/**
	 * Shows the lounge popup without dimming and with a transparent background. On tablets it sits
	 * at the top centre offset by 330 and 55 pixels; on phones it sits at the bottom at a height
	 * from GetSecureLaunchYCoordinate. A back press or an outside touch closes it.
	 */
	public  void ShowSecureLoungeDialogBox(Context context, final String url) {

        {
			final Dialog dialog = new Dialog(context);;

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.secure_lounge);
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setCancelable(true);
			Window window = dialog.getWindow();
			window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			if(UtilityManager.isTablet(context)){
				window.getAttributes().gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				window.getAttributes().x = 330;;
				window.getAttributes().y = 55;
			}else{
				
				window.getAttributes().gravity = Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL;
				window.getAttributes().x = 0;
				window.getAttributes().y = UtilityManager.GetSecureLaunchYCoordinate(context);
			}
			dialog.setCanceledOnTouchOutside(true);
			if(UtilityManager.isTablet(getActivity())){
			dialog.findViewById(R.id.secureLoungeMainLayout).
			setBackground(getResources().getDrawable(R.drawable.blackbg));
			}else{
				dialog.findViewById(R.id.secureLoungeMainLayout).
				setBackground(getResources().getDrawable(R.drawable.popup_bg));
			}

			final RelativeLayout dontShowCheckBox = (RelativeLayout) dialog
					.findViewById(R.id.dontShowCheckBox);
			
			
			// Custom screens never get the automatic popup, so the "don't show again" row is
			// hidden for them.
			if(ScreenId.equalsIgnoreCase("customScreen"))
				dontShowCheckBox.setVisibility(View.GONE);
			
			CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.checkbox);
			final TextView secureLoungecheckBoxText = (TextView) dialog
					.findViewById(R.id.secureLoungecheckBoxText);
			final Button credentials = (Button) dialog
					.findViewById(R.id.credentials);
			credentials.setBackground(getResources().getDrawable(R.drawable.popup_button));
			secureLoungecheckBoxText.setText(context.getResources().getString(
					R.string.site_do_not_show_message));
			
			credentials.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						
						// When a site with a matching URL is stored, the add-site dialog opens in
						// mode 1 with that record and its login type; with no stored site it opens
						// in mode 0 with "auto". siteDialog is shown after this dialog is
						// dismissed.
						List<SitesModel> site = DatabaseHelper
								.getmDatabaseHelperInstance(getActivity()).
								GetSite(getActivity(), appName,url);
								DatabaseHelper.getmDatabaseHelperInstance(getActivity()).close();
						
						if (site.size() != 0) {
							if (site.get(0).getSITE_URL().equalsIgnoreCase(url)) {
								UserSites.initializeAddSiteDialog(
										getActivity(),
										1,
										site,
										site.get(0)
												.getSITE_lOGIN_TYPE(),
												ScreenId, screenTitle,url,"webView");
							}
						} else {
							UserSites.initializeAddSiteDialog(
									getActivity(), 0, null,
									"auto", 
									ScreenId,
									screenTitle
									,url,"webView");
						}

						dialog.dismiss();
						UserSites.siteDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			boolean ref = UtilityManager.ShowSecureLoungePopUp(context, url);
			// Checked means "don't show": the box starts checked when the preference already
			// suppresses the popup for this URL.
			checkBox.setChecked(ref == true ? false : true);
			// The listener is attached after the initial setChecked, so the start state does not
			// write preferences; later toggles add or remove the URL.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {

					if (isChecked) {
						UtilityManager.SaveSecureLoungeDoNotShowPopupvisibility(getActivity(), url);
					} else {
						
						UtilityManager.RemoveUrlFromPrefForSecureLounge(getActivity(), url);
					}

				}
			});

			dialog.show();

		}
	}
	
	/**
	 * Downloads the file at the first parameter into external storage /.Jaldeza/<appName>/ as
	 * ScreenId + ".pdf", overwriting any earlier copy; the user agent and content disposition are
	 * passed in but not read.
	 */
	private class DownloadPDF extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... sUrl) {

			try {
			            URL url = new URL(sUrl[0]);
			            String appName = "AuburnStateTheater";
	            		File myDir = new File(
		                		(Environment.getExternalStorageDirectory()
		    							+ "/.Jaldeza/")+appName);
			            if(!myDir.exists())
			            {
			            // Creates missing parent folders so the output stream can open the file.
			            myDir.mkdirs();
			            }

			            
				
			            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			            InputStream input = null;
			            OutputStream output = null;
			            try {
			            connection.connect();
			            String filename= ScreenId + ".pdf";
			            
			            File outputFile = new File(myDir,filename);
			            
			            // download the file
			            input = new BufferedInputStream(connection.getInputStream());
			             
			             output = new FileOutputStream(outputFile);
			             
			             // Copies the stream in 1024-byte chunks until read returns -1.
			             byte data[] = new byte[1024];
			             long total = 0;
			             int count;
			
			             while ((count = input.read(data)) != -1) {
			                 total += count;
			                     output.write(data, 0, count);
			            }
			            
					output.flush();
			            } finally {
					// The streams are closed in the finally block, so they close even when the
					// copy fails; a close error is printed and the connection is still
					// disconnected.
					if (output != null) try { output.close(); } catch (IOException e) { e.printStackTrace(); }
					if (input != null) try { input.close(); } catch (IOException e) { e.printStackTrace(); }
			            //Close connection
			            connection.disconnect();
			            }
			        } 
			        catch (MalformedURLException e) {
			            e.printStackTrace();
						} 
			        catch (final IOException e) {
			            e.printStackTrace();
			        
			            
				}
				// Returns null in every case, since failures are only printed.
				return null;
			}

		}

/**
 * Click listener that cancels the AppMsg it was built with.
 */
public static class CancelAppMsg implements View.OnClickListener {
	
	private final AppMsg mAppMsg;

	
	public CancelAppMsg(AppMsg appMsg) {
		mAppMsg = appMsg;
	}

	
	@Override
	public void onClick(View v) {
		mAppMsg.cancel();
	}

}

}
