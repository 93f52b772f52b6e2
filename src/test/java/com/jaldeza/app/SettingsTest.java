/*
 * Robolectric tests for the Settings entries, the site vault, the popup that offers the vault on a
 * login page, and the About screen. Each test drives the real app through the shared App helpers
 * and checks what was started, shown or stored. The settings(), save() and sites() helpers are
 * shared by the vault tests. save() always works on the static UserSites.siteDialog, which the add
 * or edit button must have opened first. sites() reads the rows straight from the DatabaseHelper
 * singleton, so stored state can be checked without the list.
 */
package com.jaldeza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldeza.AuburnStateTheater.AppTourService;
import com.jaldeza.AuburnStateTheater.ChannelMainActivity;
import com.jaldeza.AuburnStateTheater.JaldezaInfo;
import com.jaldeza.AuburnStateTheater.R;
import com.jaldeza.AuburnStateTheater.UserSites;
import com.jaldeza.db.DatabaseHelper;
import com.jaldeza.model.SitesModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Settings and its entries, the site vault (embrKEY), the secure-launch popup and About. */
@RunWith(AppTestRunner.class)
public class SettingsTest {

	/**
	 * Vault entries are saved and looked up under this address, and the home's "Members Portal"
	 * item loads the same page, so both the credential fill and the secure-launch popup are
	 * checked against one URL.
	 */
	static final String LOGIN_PAGE = "http://backend.example/files/pages/members-login.html";

	/** The home with Settings open. */
	static Activity settings() throws Exception {
		Activity home = App.home();
		App.tap(home.findViewById(R.id.setting));
		// Waiting for the embrKEY entry confirms the Settings list is up before any caller taps
		// one of its rows.
		App.shows(home, "embrKEY");
		return home;
	}

	@Test
	public void eachSettingsEntryOpensItsScreen() throws Exception {
		Activity home = settings();
		App.tap(App.view(home, "Mychannels"));
		// The started activity is read from the home's shadow, which records the intent instead of
		// opening the channel screen.
		assertEquals(ChannelMainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		App.tap(App.view(home, "App Tour"));
		// The tour is started as a service on the application context, so its intent is taken from
		// the application's shadow rather than the activity's.
		Intent tour = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(AppTourService.class.getName(), tour.getComponent().getClassName());
		assertEquals("the tour's two pictures", 2, com.jaldeza.AuburnStateTheater.BootStrapActivity.appTourImage.size());
		App.tap(App.view(home, "Licenses used"));
		WebView licences = App.waitForView(home, WebView.class);
		// Only the address prefix of the licences page is checked, not its full path.
		App.waitFor("the licences page", () -> String.valueOf(shadowOf(licences).getLastLoadedUrl()).startsWith("http://licenses.example/"));
		// Popping the licences fragment brings the Settings list back, so the embrKEY row can be
		// tapped next.
		home.getFragmentManager().popBackStackImmediate();
		App.tap(App.view(home, "embrKEY"));
		// The vault counts as open once its add button exists and is shown; the null check comes
		// first because the view is absent until the fragment is attached.
		App.waitFor("the site vault", () -> home.findViewById(R.id.addsites) != null && home.findViewById(R.id.addsites).isShown());
	}

	/** Fills the site dialog and saves it. */
	static void save(String name, String url, String user, String password) throws Exception {
		// Nothing here waits or checks the outcome: the dialog may stay open with an error, close,
		// or raise another dialog, and the caller decides which to expect.
		Dialog dialog = UserSites.siteDialog;
		((EditText) dialog.findViewById(R.id.NameEdit)).setText(name);
		((EditText) dialog.findViewById(R.id.urlEdit)).setText(url);
		((EditText) dialog.findViewById(R.id.usernameEdit)).setText(user);
		((EditText) dialog.findViewById(R.id.passwordEdit)).setText(password);
		App.tap(dialog.findViewById(R.id.save));
	}

	static List<SitesModel> sites(Activity home) {
		// Rows are filtered by the app key and LOGIN_PAGE, so entries saved under other addresses
		// never count here.
		return DatabaseHelper.getmDatabaseHelperInstance(home).GetSite(home, "AuburnStateTheater", LOGIN_PAGE);
	}

	@Test
	public void theVaultAddsChecksEditsAndDeletesSites() throws Exception {
		Activity home = settings();
		App.tap(App.view(home, "embrKEY"));
		App.waitFor("the site vault", () -> home.findViewById(R.id.addsites) != null && home.findViewById(R.id.addsites).isShown());
		App.tap(home.findViewById(R.id.addsites));
		save("Members", "not a url", "kim", "s3cret");
		// On a bad address the dialog stays open with an error on the URL field, which is why the
		// next save can reuse the same siteDialog.
		assertEquals(home.getString(R.string.addSite_error_invalid_url),
				String.valueOf(((EditText) UserSites.siteDialog.findViewById(R.id.urlEdit)).getError()));
		save("Members", LOGIN_PAGE, "kim", "s3cret");
		App.shows(home, "Members");

		App.tap(home.findViewById(R.id.addsites));
		save("Members again", LOGIN_PAGE, "kim2", "s3cret2");
		// A second entry for a URL already in the vault raises a confirmation instead of a second
		// row; its positive button replaces the old credentials, leaving one row with kim2.
		AlertDialog duplicate = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.site_login_credential_already_exists),
				((TextView) duplicate.findViewById(android.R.id.message)).getText().toString());
		duplicate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.waitFor("the replaced site", () -> sites(home).size() == 1 && sites(home).get(0).getSITE_USERNAME().equals("kim2"));

		// Only one site is listed at this point, so the first shown edit button belongs to it.
		App.tap(App.shown(home, R.id.editSite));
		save("Members portal", LOGIN_PAGE, "kim3", "s3cret3");
		App.shows(home, "Members portal");
		assertEquals("kim3", sites(home).get(0).getSITE_USERNAME());

		App.tap(App.shown(home, R.id.editSite));
		App.tap(UserSites.siteDialog.findViewById(R.id.removeSite));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // "Yes"
		// NumberOfSites counts every site of the app, whatever its URL, so zero proves the delete
		// went through.
		App.waitFor("no sites", () -> DatabaseHelper.getmDatabaseHelperInstance(home).NumberOfSites(home, "AuburnStateTheater") == 0);

		// The 501 rows go straight through AddSite, bypassing the dialog, so the vault is already
		// over 500 before the UI add; that add must then be refused with the limit message rather
		// than saved.
		for (int i = 0; i < 501; i++) {
			SitesModel site = new SitesModel();
			site.setSITE_NAME("Site " + i);
			site.setSITE_URL("http://site" + i + ".example");
			site.setSITE_USERNAME("u");
			site.setSITE_PASSWORD("p");
			site.setSITE_NOTE("");
			site.setSITE_lOGIN_TYPE("custom");
			site.setSITE_SCREEN_ID("customScreen");
			DatabaseHelper.getmDatabaseHelperInstance(home).AddSite(site, "AuburnStateTheater");
		}
		App.tap(home.findViewById(R.id.addsites));
		save("One too many", "http://more.example", "u", "p");
		// The wait checks the dialog type because the latest dialog is otherwise still the site
		// dialog itself.
		App.waitFor("the limit", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertEquals(home.getString(R.string.User_sites_500_message_limit),
				((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void aSiteOpensAndItsPageIsGivenTheCredentials() throws Exception {
		Activity home = settings();
		App.tap(App.view(home, "embrKEY"));
		App.waitFor("the site vault", () -> home.findViewById(R.id.addsites) != null && home.findViewById(R.id.addsites).isShown());
		App.tap(home.findViewById(R.id.addsites));
		// The username and password contain a dot and an exclamation mark, and the script check
		// below shows them passed verbatim inside quoted strings.
		save("Members", LOGIN_PAGE, "kim.park", "s3cret!");
		App.shows(home, "Members");
		App.tap(App.view(home, "Members"));
		WebView page = App.waitForView(home, WebView.class);
		App.waitFor("the page", () -> LOGIN_PAGE.equals(shadowOf(page).getLastLoadedUrl()));
		// The shadow WebView runs no page lifecycle, so the test calls the client's callbacks
		// itself, in the order a real load would.
		shadowOf(page).getWebViewClient().onPageStarted(page, LOGIN_PAGE, null);
		shadowOf(page).getWebViewClient().onPageFinished(page, LOGIN_PAGE);
		String script = shadowOf(page).getLastEvaluatedJavascript();
		// The evaluated script must call fillAndClickLoginForm with the username, then the
		// password, each double-quoted; the script itself is the failure message.
		assertTrue(script, script.contains("fillAndClickLoginForm(\"kim.park\",\"s3cret!\")"));
	}

	@Test
	public void theSecureLaunchPopupOffersTheVaultUntilTurnedOff() throws Exception {
		Activity home = App.home();
		// No vault entry exists in this test; the popup appears for the home's own "Members
		// Portal" page.
		App.tap(App.view(home, "Members Portal"));
		WebView page = App.waitForView(home, WebView.class);
		App.waitFor("the page", () -> LOGIN_PAGE.equals(shadowOf(page).getLastLoadedUrl()));
		shadowOf(page).getWebViewClient().onPageFinished(page, LOGIN_PAGE);
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(ShadowDialog.getShownDialogs().toString(), popup.isShowing());
		assertEquals(home.getString(R.string.site_do_not_show_message),
				((TextView) popup.findViewById(R.id.secureLoungecheckBoxText)).getText().toString());
		((CheckBox) popup.findViewById(R.id.checkbox)).setChecked(true);
		// Ticking the box alone, without closing the popup, already makes ShowSecureLoungePopUp
		// answer false for this page.
		assertFalse(com.jaldeza.util.UtilityManager.ShowSecureLoungePopUp(home, LOGIN_PAGE));
	}

	@Test
	public void aboutOffersItsLinksAndMail() throws Exception {
		Activity home = App.home();
		App.tap(home.findViewById(R.id.id_btn));
		// The circular menu's items are found by content description; "4" is the one that opens
		// About.
		App.tap(StartTest.item(home.findViewById(R.id.menu), "4"));
		Activity about = App.next(home);
		assertTrue(about instanceof JaldezaInfo);
		App.tap(about.findViewById(R.id.text2));
		assertEquals(Intent.ACTION_VIEW, shadowOf(about).getNextStartedActivity().getAction());
		App.tap(about.findViewById(R.id.text5));
		Intent mail = shadowOf(about).getNextStartedActivity();
		// The mail link starts a chooser, so the ACTION_SEND intent is carried inside it as
		// EXTRA_INTENT, the way Intent.createChooser wraps its target.
		assertEquals(Intent.ACTION_SEND, ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}
}
