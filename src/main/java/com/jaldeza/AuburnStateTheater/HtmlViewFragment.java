/*
 * Loads the screen's first row's ExternalUrl into a WebView, trimmed of surrounding whitespace;
 * offline it loads a bundled page instead. Back, forward and refresh buttons act on that WebView.
 * The screen's actions and its favorite status live in the options menu. Secure launch is on only
 * when the home screen enables it and this screen applies it. The lock icon, and on a tablet a
 * menu item as well, shows open when the vault in DatabaseHelper holds a site for this URL. A tap
 * on either opens UserSites' add or edit dialog. The web view, URL and lock are static, so other
 * code can reload the page and update the lock.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.jaldeza.db.DatabaseHelper;
import com.jaldeza.model.DataResponse;
import com.jaldeza.model.SitesModel;
import com.jaldeza.resource.ResourceManager;
import com.jaldeza.template.TemplateManager;
import com.jaldeza.util.HandlerForFavorite;
import com.jaldeza.util.UtilityManager;

import java.util.List;

/**
 * The html-view screen (template 6): the page its first row names, with back, forward and
 * refresh, and, where secure launch applies, the lock that stores the site's credentials in the
 * vault (UserSites reloads the page through the statics here).
 */
public class HtmlViewFragment extends Fragment {

	/**
	 * Static and reset by each created screen, so it holds the address of the latest html screen
	 * shown.
	 */
	public static String webURL;
	public static WebView webView;
	public static ImageView secureLounge;
	public static MenuItem mSecureLaunchLockOpenMenuItem;
	public static boolean refreshedClicked;
	/**
	 * Counts pages that finished loading; it is reset to 0 when the screen is created.
	 */
	public static int countPageReload;
	public static boolean showCustomLoader;

	static final String APP_NAME = "AuburnStateTheater";
	String ScreenId;
	String screenTitle = "";
	boolean secureLaunch;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_webview, container, false);
		setHasOptionsMenu(true);
		ScreenId = getArguments().getString("LinkedScreen");
		DataResponse.DataContent content = TemplateManager.GetDataOnScreenId(getActivity().getApplicationContext(), ScreenId);
		screenTitle = content.Title;
		// The regex strips leading and trailing whitespace, so "  site.org \n" becomes "site.org".
		webURL = content.TableRows.get(0).ExternalUrl.replaceAll("^\\s+|\\s+$", "");
		refreshedClicked = false;
		countPageReload = 0;
		showCustomLoader = true;
		UtilityManager.Analytics_trackScreen(getActivity(), screenTitle, "HtmlView");

		// The home data comes from the tablet or phone home fragment; with none loaded, secure
		// launch stays off.
		DataResponse.DataContent home = UtilityManager.isTablet(getActivity()) ? HomeTabletFragment.dataContentHome
				: HomeFragment.dataContentHome;
		secureLaunch = home != null && home.AppRoot.EnableSecureLaunchPermission && content.IsSecureLaunchApplied;

		webView = (WebView) rootView.findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Every finished page, including a reload or link, counts and clears the loader
				// flag.
				countPageReload++;
				showCustomLoader = false;
			}
		});

		secureLounge = (ImageView) rootView.findViewById(R.id.secureLounge);
		secureLounge.setVisibility(secureLaunch ? View.VISIBLE : View.GONE);
		showLockState();
		secureLounge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openVault();
			}
		});
		rootView.findViewById(R.id.backwardbutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoBack())
					webView.goBack();
			}
		});
		rootView.findViewById(R.id.forwardbutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoForward())
					webView.goForward();
			}
		});
		rootView.findViewById(R.id.refreshwebview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshedClicked = true;
				load();
			}
		});
		// Sharing is hidden on every device; on tablets the whole share layout is hidden as well.
		rootView.findViewById(R.id.sharebutton).setVisibility(View.GONE);
		if (UtilityManager.isTablet(getActivity()))
			rootView.findViewById(R.id.sharelayout).setVisibility(View.GONE);

		setTitle();
		load();
		if (UtilityManager.pdialogTab != null && UtilityManager.pdialogTab.isShowing())
			UtilityManager.pdialogTab.dismiss();
		UtilityManager.anim = UtilityManager.FrameAnimation(getActivity());
		return rootView;
	}

	void load() {
		// CheckUrlHavingHttp is applied before loading; offline, the bundled
		// no_internet_connection page is shown instead of an error page.
		if (UtilityManager.haveNetworkConnection(getActivity()))
			webView.loadUrl(UtilityManager.CheckUrlHavingHttp(webURL));
		else
			webView.loadUrl("file:///android_asset/no_internet_connection.html");
	}

	/** The lock is open while the vault holds this page's site. */
	void showLockState() {
		List<SitesModel> sites = DatabaseHelper.getmDatabaseHelperInstance(getActivity()).GetSite(getActivity(), APP_NAME, webURL);
		// The lock state follows whether the vault has a site for webURL: none gives the closed
		// image, any match the open one.
		String image = sites.isEmpty() ? "msecurelaunchclose.png" : "msecurelaunchopen.png";
		secureLounge.setImageDrawable(ResourceManager.GetImageFromResources(getActivity(), image));
		// The menu item exists only after the tablet menu is built, so before that only the
		// on-screen lock is updated.
		if (mSecureLaunchLockOpenMenuItem != null)
			mSecureLaunchLockOpenMenuItem.setIcon(ResourceManager.GetImageFromResources(getActivity(), image));
	}

	/** Adds the page's site to the vault, or edits the entry it has there. */
	void openVault() {
		List<SitesModel> sites = DatabaseHelper.getmDatabaseHelperInstance(getActivity()).GetSite(getActivity(), APP_NAME, webURL);
		// Mode 0 with "auto" login adds a new entry. Mode 1 edits the first match and uses that
		// entry's login type.
		if (sites.isEmpty())
			UserSites.initializeAddSiteDialog(getActivity(), 0, null, "auto", ScreenId, screenTitle, webURL, "htmlTemplate");
		else
			UserSites.initializeAddSiteDialog(getActivity(), 1, sites, sites.get(0).getSITE_lOGIN_TYPE(), ScreenId, screenTitle,
					webURL, "htmlTemplate");
		UserSites.siteDialog.show();
	}

	void setTitle() {
		AppCompatActivity activity = (AppCompatActivity) getActivity();
		activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));
		activity.getSupportActionBar().setTitle(Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor + "'>"
				+ screenTitle + "</font>"));
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// On becoming visible again, the title is restored and the menu is rebuilt, since another
		// screen may have changed both.
		if (!hidden) {
			setTitle();
			getActivity().invalidateOptionsMenu();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The menu is cleared first, so items from an earlier screen do not remain.
		menu.clear();
		inflater.inflate(R.menu.favorite_menu, menu);
		// A favorite shows the shared animation set in onCreateView; otherwise the unmarked image
		// is shown.
		if (UtilityManager.getNewFavoriteStatus(getActivity(), ScreenId))
			menu.getItem(0).setIcon(UtilityManager.anim);
		else
			menu.getItem(0).setIcon(ResourceManager.GetImageFromResources(getActivity(), "fav_unmarked.png"));
		// The lock menu item exists only on tablets with secure launch on. It is kept static so
		// showLockState can update its icon.
		if (UtilityManager.isTablet(getActivity()) && secureLaunch) {
			mSecureLaunchLockOpenMenuItem = menu.add(Menu.NONE, R.id.webView_site_popup, Menu.NONE, R.string.secure_screen_title);
			mSecureLaunchLockOpenMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			showLockState();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.favorite_menu) {
			BootStrapActivity.favItemMenu = item;
			// The item shows a progress view while ChangeFavIconService runs; hand.favHandler gets
			// its result.
			item.setActionView(R.layout.actionbarprogresslayout);
			HandlerForFavorite hand = new HandlerForFavorite();
			HandlerForFavorite.context = getActivity();
			new UtilityManager().new ChangeFavIconService(getActivity(), ScreenId, item, hand.favHandler, screenTitle).execute();
		} else if (item.getItemId() == R.id.webView_site_popup) {
			openVault();
		}
		// False is returned for every item, including those handled here.
		return false;
	}
}
