/*
 * Robolectric tests for the Twitter feed opened from the circular menu, its offline cache, and
 * posting tweets on phone and tablet. feed() opens the feed and waits for a known tweet. compose()
 * sets a static Twitter account, opens the composer and types the text. post() sends it and waits
 * for the expected toast. backendTweet() then finds the stored tweet at the backend by its exact
 * text, so each post is checked both by its message and by what arrived. Each compose/post pair
 * must run in that order, since post only clicks the send action of an already opened composer.
 */
package com.jaldeza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.jaldeza.AuburnStateTheater.R;
import com.jaldeza.backend.Backend;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.models.User;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The Twitter feed of the content's hashtag, its cache, and posting tweets with and without a photo. */
@RunWith(AppTestRunner.class)
public class TwitterTest {

	/** The home, with the feed opened from the circular menu. */
	static Activity feed() throws Exception {
		// Item "2" of the circular menu opens the feed; the known opening-night tweet shows that
		// its content has loaded.
		Activity home = App.home();
		App.tap(home.findViewById(R.id.id_btn));
		App.tap(StartTest.item(home.findViewById(R.id.menu), "2"));
		App.waitFor("the feed", () -> App.texts(home).contains("Opening night was wonderful! #AuburnStateTheater"));
		return home;
	}

	/** Signs the account in through the Tweet action and writes the text into the composer. */
	static EditText compose(Activity home, String text) throws Exception {
		// The account is set before the Tweet action, so the composer signs in as this user and
		// the stored tweet carries screen_name boxoffice.
		Twitter.account = new User(7003, "Box Office", "boxoffice", "boxoffice@auburnstate.example", "");
		shadowOf(home).clickMenuItem(R.id.Tweet);
		App.waitFor("the composer", () -> home.findViewById(R.id.tweetedit) != null);
		EditText edit = home.findViewById(R.id.tweetedit);
		edit.setText(text);
		return edit;
	}

	static void post(Activity home, String expectedMessage) {
		shadowOf(home).clickMenuItem(R.id.Tweet_fragment);
		try {
			// The wait compares against the latest toast only; if it times out, the error is
			// rethrown with that toast's text to show what the app said instead.
			App.waitFor(expectedMessage, () -> expectedMessage.equals(ShadowToast.getTextOfLatestToast()));
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + "; the last message: " + ShadowToast.getTextOfLatestToast());
		}
	}

	static JsonObject backendTweet(String text) throws Exception {
		// A linear scan for an exact text match; with no match the result is null, and callers
		// reading its fields then fail.
		for (com.google.gson.JsonElement e : Backend.start().tweets) {
			if (e.getAsJsonObject().get("text").getAsString().equals(text))
				return e.getAsJsonObject();
		}
		return null;
	}

	@Test
	public void theFeedShowsTheHashtagsTweetsTheirDetailAndTheCacheOffline() throws Exception {
		Activity home = feed();
		assertTrue(App.texts(home).contains("Backstage with the cast of Hamlet #AuburnStateTheater"));
		// A tweet without the hashtag must not appear in the feed.
		assertFalse(App.texts(home).contains("Rehearsals all week for the spring show"));
		App.tap(App.view(home, "Backstage with the cast of Hamlet #AuburnStateTheater"));
		App.waitFor("the tweet's detail", () -> home.findViewById(R.id.emailbtn) != null && home.findViewById(R.id.emailbtn).isShown());
		App.tap(home.findViewById(R.id.emailbtn));
		// The email button starts a chooser, so the mail intent is taken from its EXTRA_INTENT.
		Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Backstage with the cast of Hamlet"));

		// Popping every back stack entry returns to the home, where the circular menu button can
		// be reached.
		while (home.getFragmentManager().popBackStackImmediate()) {
		}
		ScreensTest.offline();
		App.tap(home.findViewById(R.id.id_btn));
		App.tap(StartTest.item(home.findViewById(R.id.menu), "2"));
		// Offline, the feed item shows the no_internet toast instead of opening the feed.
		assertEquals(home.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
		// The fragment is added directly with commitNow so the feed can be shown offline, where it
		// must come from the cache filled by the earlier fetch.
		home.getFragmentManager().beginTransaction().add(R.id.frame_container, new com.jaldeza.AuburnStateTheater.TwitterFragment()).commitNow();
		App.waitFor("the cached feed", () -> App.texts(home).contains("Opening night was wonderful! #AuburnStateTheater"));
	}

	@Test
	public void aPostedTweetAndOneWithAPhotoArriveAndShowInTheFeed() throws Exception {
		Activity home = feed();
		compose(home, "Curtain up at eight #AuburnStateTheater");
		post(home, home.getString(R.string.UpdateTwitter));
		assertEquals("boxoffice", backendTweet("Curtain up at eight #AuburnStateTheater").getAsJsonObject("user").get("screen_name").getAsString());

		compose(home, "Our new stage lights #AuburnStateTheater");
		App.tap(home.findViewById(R.id.cambtn));
		Intent camera = shadowOf(home).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera intent's EXTRA_OUTPUT gives the file the app expects; the test writes a 40x30
		// JPEG there and returns a null result intent, because the photo is read from that file.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
		App.waitFor("the photo in the composer", () -> home.findViewById(R.id.tweetimage).isShown());
		post(home, home.getString(R.string.UpdateTwitter));
		JsonObject withPhoto = backendTweet("Our new stage lights #AuburnStateTheater");
		String media = withPhoto.getAsJsonObject("entities").getAsJsonArray("media").get(0).getAsJsonObject().get("media_url").getAsString();
		// The photo is uploaded with the tweet, and the stored tweet must list it as media under
		// the given address prefix.
		assertTrue(media.startsWith("https://twitter.example/media/"));

		while (home.getFragmentManager().popBackStackImmediate()) {
		}
		App.tap(home.findViewById(R.id.id_btn));
		App.tap(StartTest.item(home.findViewById(R.id.menu), "2"));
		App.waitFor("both posted tweets", () -> App.texts(home).contains("Curtain up at eight #AuburnStateTheater")
				&& App.texts(home).contains("Our new stage lights #AuburnStateTheater"));
	}

	@Test
	public void aDuplicateOrOverLongTweetGetsItsMessage() throws Exception {
		Activity home = feed();
		compose(home, "Tickets still available #AuburnStateTheater");
		post(home, home.getString(R.string.UpdateTwitter));
		compose(home, "Tickets still available #AuburnStateTheater");
		post(home, home.getString(R.string.StatusDuplicate));
		StringBuilder links = new StringBuilder();
		for (int i = 0; i < 7; i++)
			links.append("http://t.co/").append(i).append(' ');
		compose(home, links.toString().trim());
		post(home, home.getString(R.string.statusover140));
		// Text of spaces alone must be refused as a blank tweet rather than posted.
		compose(home, "   ");
		post(home, home.getString(R.string.BlankTweet));
	}

	@Test
	public void theTabletComposesInADialog() throws Exception {
		org.robolectric.RuntimeEnvironment.setQualifiers("w1280dp-h800dp-xlarge-land");
		Activity home = App.home();
		// The tablet home has its own circular menu button, id_btn_tablet.
		App.tap(home.findViewById(R.id.id_btn_tablet));
		App.tap(StartTest.item(home.findViewById(R.id.menu), "2"));
		App.waitFor("the feed", () -> App.texts(home).contains("Opening night was wonderful! #AuburnStateTheater"));
		Twitter.account = new User(7004, "Usher", "usher", "usher@auburnstate.example", "");
		shadowOf(home).clickMenuItem(R.id.Tweet);
		android.app.Dialog dialog = ScreensTest.dialog();
		EditText edit = dialog.findViewById(R.id.tweetedit);
		// On the tablet the composer opens in a dialog prefilled with the hashtag and a space, so
		// the appended text yields "#AuburnStateTheater Matinee sold out" at the backend.
		assertEquals("#AuburnStateTheater ", edit.getText().toString());
		edit.append("Matinee sold out");
		dialog.findViewById(R.id.tweetPost).performClick();
		App.waitFor("the posted message", () -> home.getString(R.string.UpdateTwitter).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("usher", backendTweet("#AuburnStateTheater Matinee sold out").getAsJsonObject("user").get("screen_name").getAsString());
	}
}
