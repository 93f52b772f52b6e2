/*
 * Drives the login screens through Robolectric against the backend replacement: the role carousel,
 * the account and name stages, the stages each role adds, e-mail verification, login, profile
 * editing and logout. The static helpers find inputs by the label above them and tap the one
 * shared next button. Every test checks results on screen and in the backend's user record, found
 * with user. Verification is done by requesting the backend's verify URL directly; a successful
 * login then finishes the LoginActivity, and the profile JSON is read back from
 * BootStrapActivity's preferences.
 */
package com.jaldeza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jaldeza.AuburnStateTheater.BootStrapActivity;
import com.jaldeza.AuburnStateTheater.R;
import com.jaldeza.AuburnStateTheater.login.LoginActivity;
import com.jaldeza.AuburnStateTheater.login.LoginUtility;
import com.jaldeza.backend.Backend;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** E-mail sign-up by each path of the template's roles, verification, login, the profile and logout. */
@RunWith(AppTestRunner.class)
public class LoginTest {

	/** The login screens, from the home's profile button. */
	static LoginActivity loginScreens(Activity home) throws Exception {
		// The profile menu item of the home starts the login screens, and App.next takes the
		// activity that click started, cast because no other is expected.
		shadowOf(home).clickMenuItem(R.id.profile);
		return (LoginActivity) App.next(home);
	}

	/** Swipes the role carousel to the role. */
	static void role(LoginActivity login, String role) {
		ViewPager pager = login.findViewById(R.id.myviewpager);
		// Each pass moves the pager one page forward and stops once the activity's
		// SelectedRoleOnCarousel matches. At most eight swipes are tried, so a role further away,
		// or one never shown, fails the assertion below.
		for (int i = 0; i < 8 && !role.equals(login.SelectedRoleOnCarousel); i++) {
			pager.setCurrentItem(pager.getCurrentItem() + 1);
			App.waitFor("the carousel", () -> true);
		}
		assertEquals(role, login.SelectedRoleOnCarousel);
	}

	/** The input under the label. */
	static <T extends View> T under(Activity activity, String label, Class<T> type) {
		// The label's parent is taken as the column holding the label and its inputs. The search
		// starts at child 1, skipping the first child, and returns the first later child of the
		// requested type.
		ViewGroup column = (ViewGroup) App.view(activity, label).getParent();
		for (int i = 1; i < column.getChildCount(); i++) {
			if (type.isInstance(column.getChildAt(i)))
				return type.cast(column.getChildAt(i));
		}
		// Failing here, rather than returning null, makes a missing input fail the test at the
		// lookup itself.
		throw new AssertionError("no input under " + label);
	}

	static EditText field(Activity activity, String label) {
		return under(activity, label, EditText.class);
	}

	static void next(LoginActivity login) throws Exception {
		// The tests use this one static button to advance every stage, and also to save the
		// profile and to log out.
		App.tap(LoginActivity.next);
	}

	static JsonObject user(String email) throws Exception {
		// Scans the backend's users for an exact, case-sensitive Email match. It returns null when
		// none matches, so a missing sign-up fails at the caller's first field access.
		for (JsonElement e : Backend.start().users) {
			if (e.getAsJsonObject().get("Email").getAsString().equals(email))
				return e.getAsJsonObject();
		}
		return null;
	}

	/** The user opens a link the backend sent (verification) or the administrator's approval. */
	static void open(String link) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(link).openConnection();
		// Any status other than 200 fails the test; the response stream is then opened and closed
		// so the connection is not left holding it.
		assertEquals(200, c.getResponseCode());
		c.getInputStream().close();
	}

	/** Fills the account stage (e-mail and password) and goes on. */
	static void account(LoginActivity login, String email, String password) throws Exception {
		// App.shows checks that the account stage is on screen before its fields are looked up by
		// label.
		App.shows(login, "E-mail");
		field(login, "E-mail").setText(email);
		field(login, "Password").setText(password);
		next(login);
	}

	static void names(LoginActivity login, String first, String last) throws Exception {
		// Unlike account, this does not go on, so callers can fill fields a role adds to the same
		// stage, such as the parent's student IDs, before tapping next.
		App.shows(login, "First name");
		field(login, "First name").setText(first);
		field(login, "Last name").setText(last);
	}

	static void logIn(LoginActivity login, String email, String password) throws Exception {
		// The login button switches the screens to the login form, whose E-mail and Password
		// fields are then filled by label.
		App.tap(login.findViewById(R.id.login));
		field(login, "E-mail").setText(email);
		field(login, "Password").setText(password);
		next(login);
	}

	static String profile(Activity activity) {
		// The profile comes from BootStrapActivity's shared preferences under responseJSON. It is
		// the empty string when none is stored, which the logout test expects.
		return BootStrapActivity.userProfileInfoPreferences.getString("responseJSON", "");
	}

	@Test
	public void aTeacherSignsUpVerifiesByTheLinkAndLogsIn() throws Exception {
		Activity home = App.home();
		LoginActivity login = loginScreens(home);
		role(login, "Teacher");
		next(login);
		account(login, "lena.hart@example.org", "s3cret!");
		names(login, "Lena", "Hart");
		next(login);
		// The re-send button's label shows that sign-up ended on the verification stage.
		App.shows(login, "Send the e-mail again");
		assertEquals("the password is not kept on the device", "", login.getSharedPreferences("SignUpDetails", 0).getString("password", ""));
		JsonObject user = user("lena.hart@example.org");
		assertEquals("1", user.get("RoleId").getAsString());
		assertEquals("Lena", user.get("FName").getAsString());

		// Before the link is opened, tapping the verification button does not log in. Instead the
		// backend sends another mail, so its count rises from the sign-up's one to 2.
		App.tap(login.findViewById(R.id.button1verify_account));
		App.waitFor("a second verification mail", () -> user.get("VerificationsSent").getAsInt() == 2);
		// Requesting the verify URL with the user's id marks the account verified at the backend.
		// After that, the same button completes the login and finishes the activity.
		open("http://backend.example/verify/" + user.get("UserID").getAsString());
		App.tap(login.findViewById(R.id.button1verify_account));
		App.waitFor("the login", () -> login.isFinishing());
		assertTrue(profile(login).contains("lena.hart@example.org"));
	}

	@Test
	public void aStudentGivesABirthDateAndTeachersAndWaitsForTheAdministrator() throws Exception {
		Activity home = App.home();
		LoginActivity login = loginScreens(home);
		role(login, "Student");
		next(login);
		// The student role adds a birth-date stage first, and going on with it empty must show the
		// prompt instead.
		App.shows(login, "Date of birth");
		next(login);
		App.anyWindowView("Please enter your date of birth.");
		// The date text under the label opens a popup held in LoginUtility.pw. Its NumberPicker
		// wheels are collected from the popup's view tree.
		App.tap(under(login, "Date of birth", TextView.class));
		View picker = LoginUtility.pw.getContentView();
		List<NumberPicker> wheels = new java.util.ArrayList<>();
		App.all(picker, NumberPicker.class, wheels);
		wheels.get(2).setValue(wheels.get(2).getValue() - 5); // fifteen years old
		App.tap(App.find(picker, "Done"));
		next(login);
		account(login, "sam.ito@example.org", "s3cret!");
		names(login, "Sam", "Ito");
		next(login);
		// A student must pick at least one teacher; going on without one shows the prompt.
		App.anyWindowView("Please choose at least one teacher.");
		App.tap(App.view(login, "Add your teachers"));
		// The teacher list is ready once its search field exists, and typing part of a name
		// filters it.
		App.waitFor("the teacher list", () -> login.findViewById(R.id.searchEdit) != null);
		((EditText) login.findViewById(R.id.searchEdit)).setText("ana");
		App.shows(login, "Ana Rivera");
		App.tap(App.view(login, "Ana Rivera"));
		next(login);
		// After a teacher is chosen, the screens return to the names stage, which is passed again
		// to finish the sign-up.
		App.shows(login, "First name");
		next(login);
		App.shows(login, "Send the e-mail again");
		JsonObject user = user("sam.ito@example.org");
		// The chosen teacher's id and a non-empty birth date must reach the backend record.
		assertEquals("1001", user.get("TeacherID").getAsString());
		assertFalse(user.get("DateOfBirth").getAsString().isEmpty());

		// After verification the student logs in on a fresh LoginActivity. A student also needs
		// the administrator's approval, so the login stops on a stage whose second verify button
		// is shown.
		open("http://backend.example/verify/" + user.get("UserID").getAsString());
		login.finish();
		LoginActivity again = loginScreens(home);
		logIn(again, "sam.ito@example.org", "s3cret!");
		App.waitFor("the administrator's step", () -> again.findViewById(R.id.button2verify_account) != null
				&& again.findViewById(R.id.button2verify_account).isShown());
		// That button asks the backend to remind the administrator, which shows up as an
		// AdminNotified property on the user record.
		App.tap(again.findViewById(R.id.button2verify_account));
		App.waitFor("the reminder", () -> user.has("AdminNotified"));
	}

	@Test
	public void aParentGivesStudentIdsAndLogsInWhenVerified() throws Exception {
		Activity home = App.home();
		LoginActivity login = loginScreens(home);
		role(login, "Parent");
		next(login);
		account(login, "kim.park@example.org", "s3cret!");
		names(login, "Kim", "Park");
		// The parent's student fields sit on the names stage. Each added student gets a new field,
		// and the last EditText in the window is taken as the new one.
		field(login, "Student ID").setText("S-100");
		App.tap(App.view(login, "Add another student"));
		List<EditText> inputs = new java.util.ArrayList<>();
		App.all(login.getWindow().getDecorView(), EditText.class, inputs);
		inputs.get(inputs.size() - 1).setText("S-101");
		next(login);
		App.shows(login, "Send the e-mail again");
		JsonObject user = user("kim.park@example.org");
		// The backend stores the IDs joined by a comma, in the order entered.
		assertEquals("S-100,S-101", user.get("StudentID").getAsString());
		open("http://backend.example/verify/" + user.get("UserID").getAsString());
		login.finish();

		LoginActivity again = loginScreens(home);
		// Failed logins stay on the same activity. A wrong password and an empty e-mail each show
		// their message, and only the third attempt logs in.
		logIn(again, "kim.park@example.org", "wrong!!");
		App.anyWindowView("Wrong password");
		logIn(again, "", "s3cret!");
		App.anyWindowView("Please enter your e-mail.");
		logIn(again, "kim.park@example.org", "s3cret!");
		App.waitFor("the login", again::isFinishing);
		assertTrue(profile(again).contains("kim.park@example.org"));
	}

	@Test
	public void theProfileShowsEditsAndLogsOut() throws Exception {
		Activity home = App.home();
		LoginActivity login = loginScreens(home);
		// This account already exists at the backend, so logging in needs no sign-up.
		logIn(login, "mr.okafor@auburnstate.example", "Teach3r!");
		App.waitFor("the login", login::isFinishing);

		// With a profile stored, the same menu item opens the profile form instead of the sign-up
		// screens. Its fields stay disabled until edit is chosen.
		shadowOf(home).clickMenuItem(R.id.profile);
		LoginActivity profile = (LoginActivity) App.next(home);
		App.shows(profile, "mr.okafor@auburnstate.example");
		assertEquals("Okafor", field(profile, "Last name").getText().toString());
		shadowOf(profile).clickMenuItem(R.id.profile); // Edit
		App.waitFor("the edit form", () -> field(profile, "Last name").isEnabled());
		field(profile, "Last name").setText("Okafor-Reed");
		next(profile); // Save
		JsonObject user = user("mr.okafor@auburnstate.example");
		App.waitFor("the edit at the backend", () -> user.get("LName").getAsString().equals("Okafor-Reed"));
		// Saving the edited profile must leave the stored password as it was.
		assertEquals("Teach3r!", user.get("Password").getAsString());
		// After saving, the form may either show the new name or close; both are accepted.
		App.waitFor("the edited profile", () -> App.texts(profile).contains("Okafor-Reed") || profile.isFinishing());

		shadowOf(home).clickMenuItem(R.id.profile);
		LoginActivity again = (LoginActivity) App.next(home);
		App.shows(again, "mr.okafor@auburnstate.example");
		assertEquals("Okafor-Reed", field(again, "Last name").getText().toString());
		// Opened with a profile, the next button logs out. This finishes the activity and empties
		// the stored profile.
		next(again); // Logout
		App.waitFor("the logout", again::isFinishing);
		assertEquals("", profile(again));
	}
}
