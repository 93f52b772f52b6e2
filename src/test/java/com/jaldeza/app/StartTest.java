/*
 * Robolectric tests for launching the app: the first sync, the phone and tablet homes, the drawer
 * and menu rows, the circular menu, refresh, the update check and a start without network. Tests
 * begin from App.home(). The tablet cases set screen qualifiers first so a different home class is
 * built. retitle() edits the backend's root screen in place and bumps its ModifiedOn. The refresh
 * and update tests therefore restore the old title in a finally block, so later tests see the
 * original content.
 */
package com.jaldeza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldeza.AuburnStateTheater.BootStrapActivity;
import com.jaldeza.AuburnStateTheater.JaldezaInfo;
import com.jaldeza.AuburnStateTheater.MainActivity;
import com.jaldeza.AuburnStateTheater.MainActivity_Tablet;
import com.jaldeza.AuburnStateTheater.R;
import com.jaldeza.backend.Backend;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Launch and first sync, the phone and tablet homes, the drawer, a menu row, refresh, offline. */
@RunWith(AppTestRunner.class)
public class StartTest {

	@Test
	public void firstLaunchSyncsAndShowsThePhoneHomeAndItsDrawer() throws Exception {
		Activity home = App.home();
		assertTrue(home instanceof MainActivity);
		List<String> texts = App.texts(home);
		assertTrue(texts.toString(), texts.contains("About the Theater") && texts.contains("Directory"));
		// The "Members Corner" channel is not subscribed, so its item must be absent from the
		// home.
		assertFalse("a channel not subscribed hides its item", texts.contains("Members Corner"));
		ListView drawer = home.findViewById(R.id.list_slidermenu);
		// The drawer list holds five rows; getView with a null convertView builds each row
		// directly, without laying out the list.
		assertEquals(5, drawer.getAdapter().getCount());
		assertEquals("Favorites", ((TextView) drawer.getAdapter().getView(1, null, drawer)).getText().toString());
		assertEquals("Events", ((TextView) drawer.getAdapter().getView(3, null, drawer)).getText().toString());
		assertEquals("Settings", ((TextView) home.findViewById(R.id.setting_title)).getText().toString());
	}

	@Test
	public void aDrawerRowOpensItsScreen() throws Exception {
		Activity home = App.home();
		DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
		View left = home.findViewById(R.id.left_drawer);
		drawer.openDrawer(left, false);
		ListView list = home.findViewById(R.id.list_slidermenu);
		// Row 2 is clicked with its child view, position 2 and id 2, as the list itself would
		// report the tap.
		list.performItemClick(list.getChildAt(2), 2, 2);
		drawer.closeDrawer(left, false); // the closing slide, at once
		// "Our History" is text of the About screen, so seeing it proves the row opened that
		// screen.
		App.waitFor("the about screen", () -> App.texts(home).contains("Our History"));
	}

	@Test
	public void aMenuRowOpensItsScreen() throws Exception {
		Activity home = App.home();
		App.tap(App.view(home, "Directions & Parking"));
		App.waitFor("the directions screen", () -> App.texts(home).contains("1 Curtain Street, Auburn"));
	}

	@Test
	public void theTabletHomeShowsTheRootScreensTiles() throws Exception {
		// These qualifiers select tablet resources, which is why App.home yields
		// MainActivity_Tablet.
		RuntimeEnvironment.setQualifiers("w1280dp-h800dp-xlarge-land");
		Activity home = App.home();
		assertTrue(home instanceof MainActivity_Tablet);
		List<String> texts = App.texts(home);
		assertTrue(texts.toString(), texts.contains("About the Theater") && texts.contains("Directory"));
	}

	/** Renames a menu item of the root screen at the backend, as its editor would; gives the old title. */
	static String retitle(int index, String title) throws Exception {
		// The title lives at the first screen's DataContent.AppRoot.MenuItems[index]; ModifiedOn
		// is set to the backend's current time so the app sees the content as changed.
		JsonObject root = Backend.start().apps.get("AuburnStateTheater").getAsJsonArray("screens").get(0).getAsJsonObject();
		JsonObject item = root.getAsJsonObject("DataContent").getAsJsonObject("AppRoot").getAsJsonArray("MenuItems").get(index).getAsJsonObject();
		String old = item.get("Title").getAsString();
		item.addProperty("Title", title);
		root.addProperty("ModifiedOn", Backend.now());
		return old;
	}

	@Test
	public void refreshShowsTheBackendsChangedContent() throws Exception {
		Activity home = App.home();
		String old = retitle(0, "Our Story");
		try {
			// Refresh restarts the home, so the new content is read from the next activity, not
			// from the old one.
			shadowOf(home).clickMenuItem(R.id.action_refresh);
			Activity again = App.next(home);
			assertTrue(App.texts(again).contains("Our Story"));
		} finally {
			retitle(0, old);
		}
	}

	@Test
	public void theCircularMenuOpensFacebookAndAbout() throws Exception {
		Activity home = App.home();
		App.tap(home.findViewById(R.id.id_btn));
		// Circular menu items are found by content description: "4" opens About as a started
		// activity, "1" loads the Facebook page in a WebView.
		App.tap(item(home.findViewById(R.id.menu), "4"));
		Intent about = shadowOf(home).getNextStartedActivity();
		assertEquals(JaldezaInfo.class.getName(), about.getComponent().getClassName());
		App.tap(home.findViewById(R.id.id_btn));
		App.tap(item(home.findViewById(R.id.menu), "1"));
		WebView web = App.waitForView(home, WebView.class);
		assertEquals("http://backend.example/files/pages/facebook.html", shadowOf(web).getLastLoadedUrl());
	}

	static View item(View menu, String toolbarIndex) {
		java.util.ArrayList<View> found = new java.util.ArrayList<>();
		// The first view whose content description matches is returned; if none matches,
		// found.get(0) throws.
		menu.findViewsWithText(found, toolbarIndex, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		return found.get(0);
	}

	@Test
	public void theUpdateCheckOffersTheBackendsChangesAndReloads() throws Exception {
		Activity home = App.home();
		String old = retitle(1, "Getting Here");
		try {
			// Pausing and resuming the home runs the update check, which must offer the changed
			// backend content in a dialog.
			App.controller.pause().resume();
			AlertDialog offer = (AlertDialog) ScreensTest.dialog();
			assertEquals(home.getString(R.string.updateServicePopupMessage), ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
			// Accepting the offer reloads the home, and the renamed "Getting Here" item shows in
			// the new activity.
			offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Activity again = App.next(home);
			assertTrue(App.texts(again).contains("Getting Here"));
		} finally {
			retitle(1, old);
		}
	}

	@Test
	public void withoutNetworkTheFirstLaunchSaysSoAndCloses() throws Exception {
		App.reset();
		Context context = RuntimeEnvironment.getApplication();
		// With no active network set, the first launch cannot sync.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		BootStrapActivity splash = Robolectric.buildActivity(BootStrapActivity.class).setup().get();
		// Idling the main looper runs the splash screen's posted work, which must show the
		// no_internet dialog.
		shadowOf(Looper.getMainLooper()).idle();
		TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertEquals(context.getString(R.string.no_internet), message.getText().toString());
	}
}
