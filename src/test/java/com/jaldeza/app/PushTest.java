/*
 * Tests push notifications end to end. A GCM message intent is run through GCMIntentService, and
 * the notification it posts is opened by launching its saved intent. The notification centre
 * inside the home is checked against the backend's notification list. centre opens that list and
 * waits for a known message, and delete finds a row's delete button from the row's text. The test
 * that adds a backend notification locks the array and removes the entry again in a finally block.
 */
package com.jaldeza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jaldeza.AuburnStateTheater.GCMIntentService;
import com.jaldeza.AuburnStateTheater.R;
import com.jaldeza.backend.Backend;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Pushes through GCM and their notification, and the notification centre. */
@RunWith(AppTestRunner.class)
public class PushTest {

	static Activity centre() throws Exception {
		Activity home = App.home();
		// The centre opens within the home rather than as a new activity, so the home is returned
		// and its texts are read.
		shadowOf(home).clickMenuItem(R.id.action_push_notifiation);
		App.waitFor("the notifications", () -> App.texts(home).contains("Tickets for The Nutcracker are on sale"));
		return home;
	}

	/** The delete button of the notification's row. */
	static View delete(Activity home, String message) {
		View row = App.view(home, message);
		// Climbs from the message's text view through its parents until a view holds the delete
		// image, which is the row's own button.
		while (row.findViewById(R.id.pnDeleteImg) == null)
			row = (View) row.getParent();
		return row.findViewById(R.id.pnDeleteImg);
	}

	@Test
	public void aPushOpensItsScreenThroughItsNotification() throws Exception {
		Activity home = App.home();
		Intent push = new Intent(GCMRegistrar.INTENT_FROM_GCM_MESSAGE);
		push.putExtra("message", "Jazz tonight in the lobby");
		push.putExtra("ScreenID", "211");
		// The service is built and the intent handled directly, as a GCM delivery would be; the
		// ScreenID extra picks the screen the notification leads to.
		Robolectric.buildIntentService(GCMIntentService.class, push).create().handleIntent();

		NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		// One handled push must post exactly one notification, with the message as its ticker
		// text.
		assertEquals(1, shown.size());
		assertEquals("Jazz tonight in the lobby", String.valueOf(shown.get(0).tickerText));
		// The notification's PendingIntent keeps the intent it was made from, and launching that
		// intent must open the pushed screen.
		Intent opened = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		Activity app = App.launch(opened);
		App.waitFor("the pushed screen", () -> App.texts(app).contains("Jazz in the Lobby"));

		push.putExtra("message", "New in the notification centre");
		// The same intent is reused with new extras. The test expects ScreenID 1 to lead to the
		// notification centre rather than to a screen.
		push.putExtra("ScreenID", "1");
		Robolectric.buildIntentService(GCMIntentService.class, push).create().handleIntent();
		// The new notification is picked by its ticker text, since the earlier one may still be
		// listed.
		Notification toCentre = shadowOf(manager).getAllNotifications().stream()
				.filter(n -> String.valueOf(n.tickerText).equals("New in the notification centre")).findFirst().get();
		Activity centre = App.launch(shadowOf(toCentre.contentIntent).getSavedIntent());
		App.waitFor("the notification centre", () -> App.texts(centre).contains("Tickets for The Nutcracker are on sale"));
	}

	@Test
	public void theCentreListsTheBackendsNotificationsOfTheSubscribedChannelsRefreshesAndWorksOffline() throws Exception {
		Activity home = centre();
		// One backend message shows and another does not, depending on the channels subscribed.
		assertTrue(App.texts(home).contains("The spring season was announced"));
		assertFalse(App.texts(home).contains("Drama camp sign-up opens Monday"));
		assertEquals("the sender shows where the notification says so", 1, java.util.Collections.frequency(App.texts(home), "From: Box Office"));

		JsonArray stored = Backend.start().notifications;
		// A deep copy of an existing entry keeps every other field valid; only the PN_Id, message
		// and creation time are replaced.
		JsonObject added = stored.get(0).getAsJsonObject().deepCopy();
		added.addProperty("PN_Id", 99);
		added.addProperty("Message", "Doors open at seven");
		added.addProperty("CreatedOn", "2026-01-20T09:00:00");
		// The array is locked while it is changed, and the removal in finally takes the same lock,
		// so the added entry does not outlive this test.
		synchronized (stored) {
			stored.add(added);
		}
		try {
			// Pulling the list refreshes it from the backend, which brings in the added message.
			App.pull(home.findViewById(R.id.pnList));
			App.waitFor("the new notification", () -> App.texts(home).contains("Doors open at seven"));
		} finally {
			synchronized (stored) {
				stored.remove(added);
			}
		}

		shadowOf(home).clickMenuItem(R.id.setting);
		// The settings item must start an activity with the int extra Message set to 2; the
		// default of 0 makes a missing extra fail.
		assertEquals(2, shadowOf(home).getNextStartedActivity().getIntExtra("Message", 0));

		home.getFragmentManager().popBackStackImmediate();
		// By now the added entry is gone from the backend, so seeing it offline shows that the
		// centre reads a copy stored on the device.
		ScreensTest.offline();
		shadowOf(home).clickMenuItem(R.id.action_push_notifiation);
		App.waitFor("the stored notifications", () -> App.texts(home).contains("Doors open at seven"));
	}

	@Test
	public void readAndDeletedNotificationsStaySoWhenTheCentreIsReopened() throws Exception {
		Activity home = centre();
		// Deleting removes the row from the list at once.
		App.tap(delete(home, "The spring season was announced"));
		assertFalse(App.texts(home).contains("The spring season was announced"));
		App.tap(App.view(home, "Tickets for The Nutcracker are on sale"));
		App.waitFor("the linked screen", () -> App.texts(home).contains("Jazz in the Lobby"));
		// After going back, tapping the same notification must open its screen again.
		home.getFragmentManager().popBackStackImmediate();
		App.tap(App.view(home, "Tickets for The Nutcracker are on sale"));
		App.waitFor("the linked screen again after back", () -> App.texts(home).contains("Jazz in the Lobby"));

		// Every fragment is popped, so the reopened centre is built anew from what was stored.
		while (home.getFragmentManager().popBackStackImmediate()) {
		}
		shadowOf(home).clickMenuItem(R.id.action_push_notifiation);
		App.waitFor("the notifications", () -> App.texts(home).contains("Tickets for The Nutcracker are on sale"));
		assertFalse(App.texts(home).contains("The spring season was announced"));
		// The first stored notification of the app is checked as marked read.
		assertEquals("read", com.jaldeza.db.DatabaseHelper.getmDatabaseHelperInstance(home).getPushNotification("AuburnStateTheater").get(0).getIs_read());
	}

	@Test
	public void aNotificationOfAnUnknownScreenShowsThatItsContentIsGone() throws Exception {
		Activity home = centre();
		// This notification's screen is not in the app's content, so opening it shows the
		// content-unavailable screen.
		App.tap(App.view(home, "The spring season was announced"));
		App.waitFor("the content-unavailable screen", () -> App.texts(home).contains("Content unavailable"));
	}
}
