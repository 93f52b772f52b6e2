/*
 * Robolectric tests for sign-up and login through Google, Twitter, LinkedIn and Facebook, and for
 * changing the profile picture. Each test sets static account fields on the provider classes
 * (GoogleSignIn, Twitter, LISessionManager, LoginManager) before tapping the provider's button. It
 * then checks the user record the backend holds for that email. signUp() starts from cleared app
 * data every time, so several sign-ups in one test don't see each other's session. The picture
 * tests open the edit screen through editPicture() and pick a way with choose(). They hand
 * activity results back to the profile by hand, and finish with savedPicture(), which waits for
 * the upload at the backend and decodes it.
 */
package com.jaldeza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.jaldeza.AuburnStateTheater.R;
import com.jaldeza.AuburnStateTheater.login.LoginActivity;
import com.jaldeza.backend.Backend;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.linkedin.platform.LISessionManager;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.models.User;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Sign-up and login with the social providers, and the profile picture: avatar, camera, gallery. */
@RunWith(AppTestRunner.class)
public class SocialTest {

	/** The role's account stage, from the home's profile button. */
	static LoginActivity accountStage(Activity home, String role) throws Exception {
		// If the login screens open without the role pager, the error carries the intent extras,
		// the shown fragment and every visible text, so the screen that appeared instead can be
		// identified.
		LoginActivity login = LoginTest.loginScreens(home);
		if (login.findViewById(R.id.myviewpager) == null)
			throw new AssertionError(login.getIntent().getExtras() + " " + login.getFragmentManager().findFragmentById(R.id.login_frame_container) + " " + App.allTexts());
		LoginTest.role(login, role);
		LoginTest.next(login);
		// The provider buttons only appear after a role is chosen and the first step is passed;
		// "Google" being shown marks that stage.
		App.shows(login, "Google");
		return login;
	}

	/** On a new install, signs up with the provider's button; the social form comes filled, and is sent. */
	static JsonObject signUp(String role, String provider, String email) throws Exception {
		// Clearing data makes each call a fresh install, so an earlier sign-up in the same test is
		// not still logged in.
		App.clearData();
		Activity home = App.home();
		LoginActivity login = accountStage(home, role);
		App.tap(App.view(login, provider));
		App.shows(login, "First name");
		// Only the Parent role needs a Student ID; the LinkedIn sign-up later checks that S-200
		// reached the backend.
		if (role.equals("Parent"))
			LoginTest.field(login, "Student ID").setText("S-200");
		LoginTest.next(login);
		// The sign-up is complete when the login activity finishes; the backend user is then
		// looked up by email.
		App.waitFor("the login", login::isFinishing);
		return LoginTest.user(email);
	}

	@Test
	public void googleTwitterLinkedinAndFacebookSignUpsLogTheUserIn() throws Exception {
		GoogleSignIn.email = "gil.grant@example.org";
		GoogleSignIn.person = new JSONObject("{\"id\":\"g-501\",\"name\":{\"givenName\":\"Gil\",\"familyName\":\"Grant\"}}");
		JsonObject gil = signUp("Teacher", "Google", "gil.grant@example.org");
		// The Google person's id becomes SocialID and familyName becomes LName in the backend
		// record.
		assertEquals("g-501", gil.get("SocialID").getAsString());
		assertEquals("Grant", gil.get("LName").getAsString());
		assertTrue(LoginTest.profile(null).contains("gil.grant@example.org"));

		Twitter.account = new User(8801, "Tess Twain", "tesstwain", "tess.twain@example.org", "");
		// The numeric Twitter user id 8801 is stored as the string "8801".
		assertEquals("8801", signUp("Other", "Twitter", "tess.twain@example.org").get("SocialID").getAsString());

		LISessionManager.account = new JSONObject("{\"publicProfileUrl\":\"https://linkedin.example/in/lou-lane\","
				+ "\"emailAddress\":\"lou.lane@example.org\",\"firstName\":\"Lou\",\"lastName\":\"Lane\"}");
		JsonObject lou = signUp("Parent", "LinkedIn", "lou.lane@example.org");
		// For LinkedIn the SocialID is the last path segment of publicProfileUrl, here "lou-lane".
		assertEquals("lou-lane", lou.get("SocialID").getAsString());
		assertEquals("S-200", lou.get("StudentID").getAsString());

		LoginManager.account = new JSONObject("{\"id\":\"fb-77\",\"email\":\"fay.ford@example.org\",\"first_name\":\"Fay\",\"last_name\":\"Ford\"}");
		assertEquals("fb-77", signUp("Teacher", "Facebook", "fay.ford@example.org").get("SocialID").getAsString());
	}

	@Test
	public void aGoogleUserLogsInWithGoogleAndOutOfItAndAProviderWithoutAnAccountFails() throws Exception {
		GoogleSignIn.email = "gwen.gray@example.org";
		GoogleSignIn.person = new JSONObject("{\"id\":\"g-502\",\"name\":{\"givenName\":\"Gwen\",\"familyName\":\"Gray\"}}");
		signUp("Other", "Google", "gwen.gray@example.org");
		// Clearing data after the sign-up removes the session on the device while the account
		// stays at the backend, so the next step is a plain login.
		App.clearData();
		Activity home = App.home();
		LoginActivity login = LoginTest.loginScreens(home);
		App.tap(login.findViewById(R.id.login));
		// With no Facebook account set, the Facebook attempt must end in a "no Facebook account"
		// message and leave the login screen open for the Google tap that follows.
		LoginManager.account = null;
		App.tap(App.view(login, "Facebook"));
		App.anyWindowView("no Facebook account");
		App.tap(App.view(login, "Google"));
		App.waitFor("the login", login::isFinishing);
		assertTrue(LoginTest.profile(login).contains("gwen.gray@example.org"));
		// The login must also leave GoogleSignIn signed in, and the logout below must sign it out
		// again.
		assertTrue(GoogleSignIn.isSignedIn());

		shadowOf(home).clickMenuItem(R.id.profile);
		LoginActivity profile = (LoginActivity) App.next(home);
		App.shows(profile, "gwen.gray@example.org");
		// For a logged-in user the profile screen's next action is Logout.
		LoginTest.next(profile); // Logout
		App.waitFor("the logout", profile::isFinishing);
		assertTrue(!GoogleSignIn.isSignedIn());
	}

	/** The edit screen of the logged-in teacher, with the picture choices open. */
	static LoginActivity editPicture(Activity home, String email) throws Exception {
		LoginActivity login = LoginTest.loginScreens(home);
		// Each email passed in must belong to a backend teacher whose password is Teach3r!.
		LoginTest.logIn(login, email, "Teach3r!");
		App.waitFor("the login", login::isFinishing);
		shadowOf(home).clickMenuItem(R.id.profile);
		LoginActivity profile = (LoginActivity) App.next(home);
		App.shows(profile, email);
		// On the profile screen the same menu id acts as Edit.
		shadowOf(profile).clickMenuItem(R.id.profile); // Edit
		App.shows(profile, "Change picture");
		App.tap(App.view(profile, "Change picture"));
		return profile;
	}

	static void choose(String way) {
		AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
		// The index follows the fixed order Avatar, Camera, Gallery; a name outside that list
		// gives -1.
		shadowOf(choices).clickOnItem(java.util.Arrays.asList("Avatar", "Camera", "Gallery").indexOf(way));
	}

	/** Saves the edit and gives the picture the backend then serves for the user. */
	static Bitmap savedPicture(LoginActivity profile, String email) throws Exception {
		LoginTest.next(profile); // Save
		JsonObject user = LoginTest.user(email);
		Backend backend = Backend.start();
		// The upload is polled by UserID because it arrives after the save returns; the stored
		// ImageURL must also end in /pictures/<UserID>.png.
		App.waitFor("the picture at the backend", () -> backend.pictures.containsKey(user.get("UserID").getAsString()));
		assertTrue(user.get("ImageURL").getAsString().endsWith("/pictures/" + user.get("UserID").getAsString() + ".png"));
		byte[] png = backend.pictures.get(user.get("UserID").getAsString());
		return BitmapFactory.decodeByteArray(png, 0, png.length);
	}

	@Test
	public void anAvatarBecomesTheProfilePicture() throws Exception {
		Activity home = App.home();
		LoginActivity profile = editPicture(home, "ms.rivera@auburnstate.example");
		choose("Avatar");
		// Robolectric does not route activity results, so the Avatar screen is opened from the
		// recorded intent and its result is later passed back to the profile by hand.
		Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
		com.jaldeza.AuburnStateTheater.loginprofile.Avatar avatar = (com.jaldeza.AuburnStateTheater.loginprofile.Avatar) App.open(pick);
		GridView grid = avatar.findViewById(R.id.avatargridView);
		// Both avatar images must be loaded, meaning two map entries and none null, and both grid
		// cells drawn before one can be tapped.
		App.waitFor("the avatars", () -> avatar.avaterImageMap.size() == 2 && !avatar.avaterImageMap.containsValue(null)
				&& grid.getChildCount() == 2);
		App.tap(grid.getChildAt(1).findViewById(R.id.grid_view_roundImage));
		App.tap(avatar.findViewById(R.id.nextButton));
		assertTrue(avatar.isFinishing());
		shadowOf(profile).receiveResult(pick, shadowOf(avatar).getResultCode(), shadowOf(avatar).getResultIntent());
		// The chosen avatar ends up as a 96-pixel-wide picture at the backend.
		assertEquals(96, savedPicture(profile, "ms.rivera@auburnstate.example").getWidth());
	}

	@Test
	public void aCameraPictureIsCroppedIntoTheProfile() throws Exception {
		Activity home = App.home();
		LoginActivity profile = editPicture(home, "mr.okafor@auburnstate.example");
		choose("Camera");
		Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The 200x100 photo is returned as the "data" extra, the form the camera intent uses for a
		// thumbnail.
		Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// A camera result is not saved directly; the profile first starts the crop screen for a
		// result.
		Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
		Activity cropping = App.open(crop);
		App.tap(cropping.findViewById(R.id.crop_confirm_button));
		shadowOf(profile).receiveResult(crop, shadowOf(cropping).getResultCode(), shadowOf(cropping).getResultIntent());
		Bitmap saved = savedPicture(profile, "mr.okafor@auburnstate.example");
		assertEquals("the crop frame is square", saved.getWidth(), saved.getHeight());
		// The crop frame is square and fits the shorter side, so the saved picture is at most 100
		// pixels wide.
		assertTrue(saved.getWidth() <= 100);
	}

	/** The device's media store, holding one picture. */
	public static class Pictures extends ContentProvider {
		/**
		 * This must be set before the provider is queried; the query below reads it without a
		 * check.
		 */
		static File picture;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query returns this single row, id 1 with the file path, whatever uri,
			// projection or selection is asked for; the write methods change nothing.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { 1, picture.getAbsolutePath() });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void aGalleryPictureIsCroppedIntoTheProfile() throws Exception {
		Activity home = App.home();
		Pictures.picture = new File(home.getCacheDir(), "beach.png");
		try (FileOutputStream out = new FileOutputStream(Pictures.picture)) {
			Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Registering the provider under MediaStore.AUTHORITY makes the gallery's media queries
		// reach it instead of a real store.
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
		LoginActivity profile = editPicture(home, "ms.diaz@auburnstate.example");
		choose("Gallery");
		// The gallery is started without asking for a result, so its intent comes from
		// getNextStartedActivity.
		Activity gallery = App.open(shadowOf(profile).getNextStartedActivity());
		GridView grid = gallery.findViewById(R.id.gridView);
		App.waitFor("the pictures", () -> grid.getChildCount() == 1);
		App.tap(grid.getChildAt(0));
		// The crop, in contrast, is started by the gallery for a result.
		Activity cropping = App.open(shadowOf(gallery).getNextStartedActivityForResult().intent);
		App.tap(cropping.findViewById(R.id.crop_confirm_button));
		// The profile receives no result here; resuming it is what must make it take the cropped
		// picture, as savedPicture then finds it at the backend.
		App.resume(profile);
		Bitmap saved = savedPicture(profile, "ms.diaz@auburnstate.example");
		assertEquals(saved.getWidth(), saved.getHeight());
	}
}
