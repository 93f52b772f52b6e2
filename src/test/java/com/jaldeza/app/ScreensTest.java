/*
 * Opens each kind of template screen from the phone home's menu and checks it against the backend
 * replacement's content. The screens show inside the home, so most checks read the home's texts.
 * offline and dialog are also used by the previewer and push tests: offline makes the shadow
 * ConnectivityManager report no active network, and dialog waits for the latest dialog to be
 * showing. Several tests visit a screen online, pop the back stack, go offline and reopen it to
 * see the stored page. One test changes the backend's gallery data before the home is opened.
 */
package com.jaldeza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.jaldeza.AuburnStateTheater.R;
import com.jaldeza.backend.Backend;
import com.jaldeza.youtube.PlayerViewDemoActivity;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each template type's screen, opened from the home menu, on the backend replacement's content. */
@RunWith(AppTestRunner.class)
public class ScreensTest {

	/** The phone home, after the menu row with the title is tapped. */
	static Activity open(String title) throws Exception {
		Activity home = App.home();
		// The menu row is tapped by its title, and the screen it opens is read from the returned
		// home.
		App.tap(App.view(home, title));
		return home;
	}

	static void offline() {
		Context context = RuntimeEnvironment.getApplication();
		// With no active NetworkInfo, the app's connectivity checks see the device as offline.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	static Dialog dialog() {
		// The latest dialog must be both present and showing, so a dialog that was already
		// dismissed does not count.
		App.waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void photosShowsThePivotItemsWhichOpenTheirScreens() throws Exception {
		Activity home = open("About the Theater");
		App.shows(home, "Our History");
		App.tap(App.view(home, "Our History"));
		App.shows(home, "1 Curtain Street, Auburn");
	}

	@Test
	public void directionShowsTextWebAndLinkRowsAndItsPageOffline() throws Exception {
		Activity home = open("Directions & Parking");
		App.shows(home, "Parking behind the theater");
		WebView web = App.waitForView(home, WebView.class);
		assertEquals("http://backend.example/files/pages/parking.html", shadowOf(web).getLastLoadedUrl());
		// The page is looked up in the app's database by the app name, a screen id and the URL.
		// Each poll reads it back and closes its cursor.
		App.waitFor("the page cached", () -> {
			android.database.Cursor c = com.jaldeza.db.DatabaseHelper.getmDatabaseHelperInstance(home)
					.DbGetHtmlContent("AuburnStateTheater", "202", "http://backend.example/files/pages/parking.html");
			boolean cached = c.moveToFirst() && c.getString(0).contains("Curtain Street");
			c.close();
			return cached;
		});
		App.tap(App.view(home, "Write to us"));
		// The link row hands the mail over to a chooser intent.
		Intent mail = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());

		// Popping returns to the menu. With the network off, reopening the screen must show the
		// cached page, loaded as data with a base URL rather than by URL.
		home.getFragmentManager().popBackStackImmediate();
		offline();
		App.tap(App.view(home, "Directions & Parking"));
		App.shows(home, "Parking behind the theater");
		App.waitFor("the cached page", () -> {
			List<WebView> webs = new java.util.ArrayList<>();
			App.all(home.getWindow().getDecorView(), WebView.class, webs);
			return webs.stream().anyMatch(w -> shadowOf(w).getLastLoadDataWithBaseURL() != null
					&& shadowOf(w).getLastLoadDataWithBaseURL().data.contains("Curtain Street"));
		});
	}

	@Test
	public void directionShowsItsRowsOnTheTablet() throws Exception {
		// The qualifiers are set before the home is created, so it is built with the large
		// landscape resources.
		RuntimeEnvironment.setQualifiers("w1280dp-h800dp-xlarge-land");
		Activity home = App.home();
		App.tap(App.view(home, "Directions & Parking"));
		App.shows(home, "Parking behind the theater");
		App.waitForView(home, WebView.class);
	}

	@Test
	public void listRowsOpenTheirScreens() throws Exception {
		Activity home = open("Programs");
		App.shows(home, "Hamlet");
		// Rows of channels the user does not subscribe to are left out of the list.
		assertFalse("a channel not subscribed hides its row", App.texts(home).contains("Youth matinee"));
		App.tap(App.view(home, "Hamlet"));
		App.shows(home, "Our History");
	}

	@Test
	public void htmlViewLoadsTheScreensPage() throws Exception {
		Activity home = open("Box Office");
		WebView web = App.waitForView(home, WebView.class);
		App.waitFor("the page", () -> "http://backend.example/files/pages/boxoffice.html".equals(shadowOf(web).getLastLoadedUrl()));
	}

	@Test
	public void webPageLoadsSharesAndShowsTheOfflinePageWithoutNetwork() throws Exception {
		Activity home = open("Website");
		WebView web = App.waitForView(home, WebView.class);
		App.waitFor("the page", () -> "http://backend.example/files/pages/home.html".equals(shadowOf(web).getLastLoadedUrl()));
		// The share button opens a window of choices, and Open in browser starts a view intent on
		// the current page.
		App.tap(home.findViewById(R.id.sharebutton));
		App.tap(App.anyWindowView("Open in browser"));
		Intent browser = shadowOf(home).getNextStartedActivity();
		assertEquals("http://backend.example/files/pages/home.html", browser.getDataString());
		String pdf = "http://backend.example/files/docs/season.pdf";
		// The download listener is called as the web view would call it for a PDF link. The page
		// then loads the link in an embedded viewer, and the file is saved under external storage.
		shadowOf(web).getDownloadListener().onDownloadStart(pdf, "", "", "application/pdf", 0);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("viewer?embedded=true&url=" + pdf));
		java.io.File saved = new java.io.File(android.os.Environment.getExternalStorageDirectory(), ".Jaldeza/AuburnStateTheater/205.pdf");
		App.waitFor("the PDF saved", () -> saved.length() > 0);
		home.getFragmentManager().popBackStackImmediate();
		offline();
		App.tap(App.view(home, "Website"));
		// Offline, the page is replaced by the bundled no-connection asset page.
		App.waitFor("the offline page", () -> {
			List<WebView> webs = new java.util.ArrayList<>();
			App.all(home.getWindow().getDecorView(), WebView.class, webs);
			return webs.stream().anyMatch(w -> "file:///android_asset/no_internet_connection.html".equals(shadowOf(w).getLastLoadedUrl()));
		});
	}

	@Test
	public void galleryShowsItsImagesAndOpensThemFullScreen() throws Exception {
		// the lobby's thumbnail (240x80) is another picture than its image (320x200)
		for (com.google.gson.JsonElement screen : Backend.start().apps.get("AuburnStateTheater").getAsJsonArray("screens")) {
			JsonObject content = screen.getAsJsonObject().getAsJsonObject("DataContent");
			if (content.has("ImageGallery"))
				content.getAsJsonArray("ImageGallery").get(1).getAsJsonObject().addProperty("ThumnailURL", "http://backend.example/files/images/logo.png");
		}
		Activity home = open("Gallery");
		App.shows(home, "Lobby");
		App.tap(App.view(home, "Lobby"));
		Dialog pager = dialog();
		ViewPager pages = pager.findViewById(R.id.pager);
		// Tapping the row opens a pager dialog on that item's index, which is 1.
		assertEquals(1, pages.getCurrentItem());
		assertTrue(App.texts(pager.getWindow().getDecorView()).contains("Lobby"));
		assertFalse("the phone has no arrows", pager.findViewById(R.id.next).isShown() || pager.findViewById(R.id.back).isShown());
		android.widget.ImageView picture = null;
		// The pager keeps several pages as children, so the one holding the Lobby text is searched
		// for.
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (App.texts(pages.getChildAt(i)).contains("Lobby"))
				picture = pages.getChildAt(i).findViewById(R.id.galleryImage);
		}
		android.widget.ImageView full = picture;
		// The wait goes on while the image has no bitmap or its width is 48. The size check after
		// it then shows that the full 320 by 200 image is displayed and not the thumbnail.
		App.waitFor("the lobby's image", () -> full.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
				&& ((android.graphics.drawable.BitmapDrawable) full.getDrawable()).getBitmap().getWidth() != 48);
		Bitmap shown = ((android.graphics.drawable.BitmapDrawable) full.getDrawable()).getBitmap();
		assertEquals(320 + "x" + 200, shown.getWidth() + "x" + shown.getHeight());
	}

	@Test
	public void mapCentresOnTheScreensPointWithItsMarker() throws Exception {
		Activity home = open("Map");
		// The map's rendering is read as text, which must name the marker and the point's
		// coordinates.
		App.waitFor("the map", () -> App.texts(home).stream().anyMatch(t -> t.contains("Marker: Auburn State Theater")
				&& t.contains("32.6099,-85.4808")));
	}

	@Test
	public void mailOpensTheComposerWithTheScreensAddresses() throws Exception {
		Activity home = open("Contact Us");
		// Opening this screen starts the mail chooser at once, and the composer intent is carried
		// in its EXTRA_INTENT.
		Intent chooser = shadowOf(home).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("boxoffice@auburnstate.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Question for the theater", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	static EditText field(Activity home, String hint) {
		List<EditText> fields = new java.util.ArrayList<>();
		App.all(home.getWindow().getDecorView(), EditText.class, fields);
		// Returns the first EditText whose hint equals the given text; get throws when none
		// matches.
		return fields.stream().filter(f -> hint.equals(String.valueOf(f.getHint()))).findFirst().get();
	}

	@Test
	public void requestInfoChecksItsFieldsAndSendsTheMailRequest() throws Exception {
		Activity home = open("Request Info");
		App.shows(home, "Submit");
		// Each submit shows the toast of the first failing check. The checks come in this order:
		// empty fields, a malformed e-mail, a non-numeric phone and a non-numeric age.
		App.tap(App.view(home, "Submit"));
		assertEquals(home.getString(R.string.fill_fields), ShadowToast.getTextOfLatestToast());
		field(home, "Name").setText("Rosa Diaz");
		field(home, "Email").setText("rosa@");
		App.tap(App.view(home, "Submit"));
		assertEquals(home.getString(R.string.emailValidation), ShadowToast.getTextOfLatestToast());
		field(home, "Email").setText("rosa@example.org");
		field(home, "Phone").setText("call me");
		App.tap(App.view(home, "Submit"));
		assertEquals(home.getString(R.string.phoneValidation), ShadowToast.getTextOfLatestToast());
		field(home, "Phone").setText("5550123");
		field(home, "Age").setText("thirty");
		App.tap(App.view(home, "Submit"));
		assertEquals(home.getString(R.string.numberValidation), ShadowToast.getTextOfLatestToast());
		field(home, "Age").setText("30");
		Backend backend = Backend.start();
		// The mail count is taken before the final submit, so the new mail is read at the index
		// equal to that count.
		int before = backend.mails.size();
		App.tap(App.view(home, "Submit"));
		assertEquals("Thank you, your request was sent.", ShadowToast.getTextOfLatestToast());
		App.waitFor("the mail request", () -> backend.mails.size() > before);
		JsonObject sent = backend.mails.get(before);
		assertEquals("boxoffice@auburnstate.example", sent.get("To").getAsString());
		assertTrue(sent.get("Body").getAsString().contains("Email: rosa@example.org"));
	}

	@Test
	public void videosPlayYoutubeInThePlayerAndOthersInAViewer() throws Exception {
		Activity home = open("Videos");
		App.shows(home, "Season trailer");
		App.tap(App.view(home, "Season trailer"));
		// A row with a video id starts PlayerViewDemoActivity, passing the id in the videoID
		// extra.
		Intent player = shadowOf(home).getNextStartedActivity();
		assertEquals(PlayerViewDemoActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("trailer2026", player.getStringExtra("videoID"));
		Activity playing = App.open(player);
		assertTrue(App.texts(playing).toString(), App.texts(playing).stream().anyMatch(t -> t.contains("trailer2026")));
		App.tap(App.view(home, "Backstage tour"));
		// Any other video goes to an ACTION_VIEW intent on its file URL.
		Intent viewer = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("http://backend.example/files/video/backstage.mp4", viewer.getDataString());
	}

	@Test
	public void eventsListSearchAndAddToTheCalendar() throws Exception {
		Activity home = open("Events");
		App.shows(home, "Jazz in the Lobby");
		EditText search = home.findViewById(R.id.search);
		App.tap(search);
		shadowOf(home).setCurrentFocus(search); // Robolectric's activity tracks focus on its own
		search.setText("nut");
		// The search filters events by part of the title, which hides the events that do not
		// match.
		App.waitFor("the search", () -> App.texts(home).contains("The Nutcracker matinee") && !App.texts(home).contains("Jazz in the Lobby"));
		App.tap(App.view(home, "The Nutcracker matinee"));
		App.shows(home, "Main Stage");
		// The detail screen's calendar button starts an insert intent carrying the event's title.
		App.tap(home.findViewById(R.id.addtocalendar));
		Intent insert = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("The Nutcracker matinee", insert.getStringExtra(CalendarContract.Events.TITLE));
	}

	@Test
	public void cameraTakesAPictureUnderTheOverlayWithTheScreensActions() throws Exception {
		Activity home = open("Photo Booth");
		App.shows(home, "Take picture");
		App.tap(App.view(home, "Take picture"));
		Intent camera = shadowOf(home).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The picture is written to the path the camera intent asked for. The result below carries
		// null data, so the app must read the picture from its own output URI.
		java.io.File file = new java.io.File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
		// Idling the main looper runs the work the result posted before the picture is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(((android.widget.ImageView) home.findViewById(R.id.cameraPicture)).getDrawable());
		assertTrue(App.texts(home).contains("Mail it"));
		App.tap(App.view(home, "Share it"));
		// Sharing goes through a chooser, and its inner intent must stream the same file.
		Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(file.getName(), ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
	}

	@Test
	public void rssListsTheFeedAndShowsAnItem() throws Exception {
		Activity home = open("News");
		App.shows(home, "Spring season announced");
		App.tap(App.view(home, "Spring season announced"));
		App.waitFor("the item's text", () -> {
			List<WebView> webs = new java.util.ArrayList<>();
			App.all(home.getWindow().getDecorView(), WebView.class, webs);
			// The item's text is loaded as data that may be URL-encoded, so it is decoded before
			// the check.
			return webs.stream().anyMatch(w -> shadowOf(w).getLastLoadData() != null
					&& android.net.Uri.decode(shadowOf(w).getLastLoadData().data).contains("Five new productions open in March."));
		});
	}

	@Test
	public void aProtectedScreenAsksForThePasswordAndRejectsAWrongOne() throws Exception {
		Activity home = open("Staff Only");
		// The protected screen asks for its password in a popup. A wrong password shows a toast
		// and leaves the popup in place, and the right one opens the content.
		Dialog popup = dialog();
		EditText password = popup.findViewById(R.id.txtInput);
		password.setText("stagedoor");
		popup.findViewById(R.id.btnSubmit).performClick();
		assertEquals("Invalid password", ShadowToast.getTextOfLatestToast());
		password.setText("backstage");
		popup.findViewById(R.id.btnSubmit).performClick();
		App.shows(home, "Rehearsal schedule");
	}

	@Test
	public void thePasswordScreenRejectsAWrongPassword() throws Exception {
		Activity home = open("Staff Room");
		App.shows(home, "This screen is protected. Enter the password.");
		EditText password = home.findViewById(R.id.passwordText);
		password.setText("stagedoor");
		home.findViewById(R.id.passwordButton).performClick();
		// This screen reports a wrong password as the field's error instead of a toast.
		assertEquals("Invalid password", String.valueOf(password.getError()));
	}

	@Test
	public void directoryReadsEveryPageSearchesShowsNoMatchAndAnEntry() throws Exception {
		Activity home = open("Directory");
		ListView list = App.waitForView(home, ListView.class);
		// The directory is expected to hold 150 entries once every page has been read.
		App.waitFor("all pages", () -> list.getAdapter() != null && list.getAdapter().getCount() == 150);
		EditText search = home.findViewById(R.id.searchbar);
		search.setText("tuba quartet");
		App.waitFor("no match", () -> list.getAdapter().getCount() == 0);
		// The main looper is drained between the two searches, so the second one starts from a
		// settled list.
		shadowOf(Looper.getMainLooper()).idle();
		search.setText("khan");
		// Ten entries match the second search, and one of them opens its detail screen with its
		// e-mail address.
		App.waitFor("the search", () -> list.getAdapter().getCount() == 10);
		App.tap(App.view(home, "Ada Khan"));
		App.shows(home, "ada.khan@auburnstate.example");
	}
}
