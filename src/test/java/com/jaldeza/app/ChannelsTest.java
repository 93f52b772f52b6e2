/*
 * Drives the channel chooser through the App helpers against the backend replacement that
 * AppTestRunner shares across the JVM. Each test starts with App.launch, which resets the app's
 * singletons and lands on the chooser. check taps a channel's row box and done leaves through
 * Done. The tests then read the home screen's texts, the dialogs and toasts Robolectric recorded,
 * and the backend's subscription map.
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
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldeza.AuburnStateTheater.BootStrapActivity;
import com.jaldeza.AuburnStateTheater.ChannelMainActivity;
import com.jaldeza.AuburnStateTheater.R;
import com.jaldeza.backend.Backend;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The channel chooser: subscriptions, mandatory and password channels, search, the backend's copy. */
@RunWith(AppTestRunner.class)
public class ChannelsTest {

	/** Taps the check box of the channel's row. */
	static void check(Activity chooser, String channel) throws Exception {
		// The label found by text holds no check box itself, so the loop climbs its parents and
		// takes the first one that holds one as the channel's row.
		View row = App.view(chooser, channel);
		while (row.findViewById(R.id.channelCheckBoxAsImageView) == null)
			row = (View) row.getParent();
		App.tap(row.findViewById(R.id.channelCheckBoxAsImageView));
	}

	/**
	 * Taps Done and waits for the activity the chooser starts next; this fits only where Done
	 * opens another screen.
	 */
	static Activity done(Activity chooser) throws Exception {
		App.tap(chooser.findViewById(R.id.done_btn));
		return App.next(chooser);
	}

	@Test
	public void aSubscribedChannelsItemsShowOnHomeAndTheBackendHasTheSubscription() throws Exception {
		// Kept to read the backend's subscriptions, which the app uploads in the background.
		Backend backend = Backend.start();
		Activity chooser = App.launch();
		assertTrue(chooser instanceof ChannelMainActivity);
		check(chooser, "Youth");
		for (int tap = 0; tap < 2; tap++)
			check(chooser, "General"); // mandatory: subscribed from the start, whatever the taps
		Activity home = done(chooser);
		// Done must have finished GCM registration: the library's stored id and the app's copy
		// agree, and the id is not empty.
		assertEquals(com.google.android.gcm.GCMRegistrar.getRegistrationId(home), BootStrapActivity.GCMRegistrationId);
		assertFalse(BootStrapActivity.GCMRegistrationId.isEmpty());
		assertTrue(com.google.android.gcm.GCMRegistrar.isRegisteredOnServer(home));
		// Home lists items of subscribed channels only, so the password channel's items stay
		// hidden.
		assertTrue(App.texts(home).contains("Youth Program"));
		assertFalse(App.texts(home).contains("Members Corner"));
		App.tap(App.view(home, "Programs"));
		App.waitFor("the channel's list row", () -> App.texts(home).contains("Youth matinee"));
		// Subscriptions are stored per registration id as a comma list; wrapping it in commas
		// makes ",2," match only the whole id 2, so "12" or "20" would not count. A missing entry
		// reads ",null," and the wait goes on.
		App.waitFor("the subscription at the backend", () -> ("," + backend.subscriptions.get(BootStrapActivity.GCMRegistrationId) + ",").contains(",2,"));
		assertTrue(("," + backend.subscriptions.get(BootStrapActivity.GCMRegistrationId) + ",").contains(",1,"));
	}

	@Test
	public void aPasswordChannelTakesOnlyItsPassword() throws Exception {
		Activity chooser = App.launch();
		check(chooser, "Members");
		// The latest dialog is the password prompt the tap on Members opened.
		Dialog password = ShadowDialog.getLatestDialog();
		((EditText) password.findViewById(R.id.editTextPasswordScreen)).setText("encore");
		password.findViewById(R.id.submitPassword).performClick();
		// A wrong password replaces the prompt with an alert showing the invalid-password text.
		AlertDialog wrong = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(chooser.getString(R.string.channelinvalidpasswordtext), ((TextView) wrong.findViewById(android.R.id.message)).getText().toString());
		wrong.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// The failed try left Members unchecked, so checking it again opens a new prompt.
		check(chooser, "Members");
		password = ShadowDialog.getLatestDialog();
		((EditText) password.findViewById(R.id.editTextPasswordScreen)).setText("curtain");
		password.findViewById(R.id.submitPassword).performClick();
		// The right password is confirmed by a toast, not a dialog.
		assertEquals(chooser.getString(R.string.channelsubscribetext), ShadowToast.getTextOfLatestToast());
		Activity home = done(chooser);
		assertTrue(App.texts(home).contains("Members Corner"));
	}

	@Test
	public void searchFindsAChannelByNameAndNestedChannelsListUnderTheirParent() throws Exception {
		Activity chooser = App.launch();
		// Tapping a channel's name rather than its box opens its child channels.
		App.tap(App.view(chooser, "Youth"));
		App.waitFor("Youth's channels", () -> App.texts(chooser).contains("Drama Club") && App.texts(chooser).contains("Music Club"));
		// Back returns to the top-level list in the same activity, which the waits keep reading.
		chooser.onBackPressed();
		App.waitFor("the chooser", () -> App.texts(chooser).contains("General"));
		App.tap(chooser.findViewById(R.id.channelsearchboxButton));
		EditText search = chooser.findViewById(R.id.searchedittext);
		App.tap(search);
		shadowOf(chooser).setCurrentFocus(search); // Robolectric's activity tracks focus on its own
		search.setText("music");
		// The query is sent like the keyboard's search key. Requiring General to be gone proves
		// the list now shows only matches, and the lowercase "music" finds "Music Club".
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		App.waitFor("the found channel", () -> App.texts(chooser).contains("Music Club") && !App.texts(chooser).contains("General"));
	}

	@Test
	public void myChannelsFromSettingsSavesAndReturns() throws Exception {
		Activity home = ChannelsTest.done(App.launch());
		App.tap(home.findViewById(R.id.setting));
		App.tap(App.view(home, "Mychannels"));
		// Mychannels starts the chooser with Message 2; the intent is taken directly and opened so
		// the chooser gets a controller.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(2, intent.getIntExtra("Message", 0));
		Activity chooser = App.open(intent);
		check(chooser, "Youth");
		App.tap(chooser.findViewById(R.id.done_btn));
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // "Okay"
		// Opened this way, the chooser finishes after the confirmation and starts nothing, so home
		// is not opened a second time.
		App.waitFor("the chooser to close", chooser::isFinishing);
		assertEquals(null, shadowOf(chooser).getNextStartedActivity());
	}
}
