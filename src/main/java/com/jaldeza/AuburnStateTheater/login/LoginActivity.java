/*
 * Runs the login, sign-up and profile screens in one activity whose fragments replace each other
 * in login_frame_container. onCreate picks the first fragment from the "LoginStatus" extra, and
 * showNext puts each later screen on the back stack so that Back and the Up arrow step through
 * them. Many fields are public or static so the fragments and LoginUtility can read and fill them.
 * Google and Facebook callbacks store the account's id, e-mail and names; socialSignedIn then
 * either sends a login or has the backend check the e-mail, and emailChecked continues the
 * sign-up.
 */
package com.jaldeza.AuburnStateTheater.login;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TableRow;

import com.jaldeza.AuburnStateTheater.BootStrapActivity;
import com.jaldeza.AuburnStateTheater.R;
import com.jaldeza.AuburnStateTheater.loginprofile.CropImage;
import com.jaldeza.api.APIManager;
import com.jaldeza.model.LoginProfileDetails;
import com.jaldeza.model.LoginResponse;
import com.jaldeza.resource.ResourceManager;
import com.jaldeza.util.UtilityManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.gson.Gson;
import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.listeners.ApiResponse;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.models.User;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The login screens' activity: extra "LoginStatus" 1 shows the user's profile, 2 sign-up or
 * login. It hosts their fragments in login_frame_container under the shared next button, holds
 * the state the forms share, and signs users in with Google and Facebook.
 */
public class LoginActivity extends AppCompatActivity {

	public static final String VALIDATE_LOGIN_URL = "https://api.example/api/ValidateLogin";

	/** The button under every login screen; each screen sets its text and action. */
	public static Button next;
	public static ArrayList<String> chkBoxArrayList = new ArrayList<String>();
	public static boolean showEmailAndPasswordField = true;
	/** The role (RoleId) and role type (Id) the user signs up as or has. */
	public static int RoleId;
	public static int ID;
	public static int roleTypeIndexInJson;
	/** The LoginStatus this activity was opened with: 1 profile, 2 sign-up or login. */
	public static int calledForSignUpOrLogin;
	public static LinkedHashMap<String, Object> userBeanLinkedHashMap = new LinkedHashMap<String, Object>();
	public static Map<String, View> userProfileCollectionMap = new LinkedHashMap<String, View>();
	public static boolean isCalledFromUserEditFragment;
	public static boolean isFromCustomCropGallery;

	/** The form rows by their field's key: of the sign-up stages, the login tab and the social form. */
	public Map<String, View> viewsCollectionMap = new LinkedHashMap<String, View>();
	public Map<String, View> loginViewsCollectionMap = new LinkedHashMap<String, View>();
	public Map<String, View> socialViewsCollectionMap = new LinkedHashMap<String, View>();
	/**
	 * Sign-up values by key; the social sign-in callbacks and getUserEmailValidate fill FName,
	 * LName, SocialID, ImageURL and Email.
	 */
	public Map<String, String> profileMap = new HashMap<String, String>();
	public ArrayList<TableRow> studentFields = new ArrayList<TableRow>();
	public ArrayList<TableRow> additionalStudentFields = new ArrayList<TableRow>();

	public String ScreenTitle = "";
	public String SelectedRoleOnCarousel = "";
	public String selectedRoleName = "";
	public String intermediateScreenTitle = "";
	public String searchTeacherScreenTopHeading = "";
	public int rolestage;
	public int roleTypeIndexValue;
	public int userType;
	/** How the user signs in: 1 e-mail, 2 Google, 3 Twitter, 4 LinkedIn, 5 Facebook. */
	public int signUpType = 1;
	public int countForStringFields;

	/**
	 * Decides, when Google sign-in succeeds, whether the result logs in or continues a sign-up.
	 */
	public boolean GoogleButtonCalledForLogin;
	public boolean isGoogleButtonPressed;
	/**
	 * Chooses which message socialFailed shows.
	 */
	public boolean ifFromSignUpTab;
	public boolean isSignUpFlowActivated;
	public boolean isSignUpOnceDone;
	public boolean isCalledFromIntermediateScreen;
	public boolean isFromSocialSignUpFlow;
	public boolean userProfileInEditMode;

	public Button googleButton, linkedinButton, twitterLoginCustomButton, facebookButton;
	public View addTeacherOrStudentLabel;
	public ImageView circularProfilePicture;
	public NumberPicker monthNumberPicker;
	public LoginResponse.RoleTypes.FormJSON.Stages.Fields fieldsToRetriveInProfileOnClickButton, fieldsStudentId, fieldsTeachersId;
	public String emailFieldKey = "Email";
	public String formKeyDob = "";
	public String Dob;
	public String selectedImgBytes = "";

	/**
	 * The provider's account id, stored as SocialID for a sign-up and sent in place of the e-mail
	 * for a social login.
	 */
	public String socialAppToken = "";
	public String socialImageUrl = "";
	public String socialSignUpUserEmailID = "";
	public String userSignupEmailID = "";
	public String userSignupPassword = "";
	public Result<User> userResult;
	public Result<String> twitterResult;
	public ApiResponse result;

	/**
	 * Read by emailChecked as the backend's reply to the e-mail check, so it must be set before
	 * the service's handler runs.
	 */
	public String signUpResponseFromServer;
	public String verifyEmailServerResponse;
	public String updateProfileResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		next = (Button) findViewById(R.id.next);
		// Any value other than 1, including a missing extra (default 2), opens
		// SignUpOrLoginFragment.
		calledForSignUpOrLogin = getIntent().getIntExtra("LoginStatus", 2);
		LoginUtility.GetLoginFormTemplateInfo(this);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));
		// After recreation the fragment manager restores the shown fragment itself, so the first
		// one is added only on a fresh start.
		if (savedInstanceState == null) {
			Fragment first;
			Bundle args = new Bundle();
			if (calledForSignUpOrLogin == 1) {
				first = new UserProfileFragment();
				args.putInt("Role_ID", RoleId);
				// The profile starts from an empty LoginProfileDetails.
				args.putSerializable("userBean", new LoginProfileDetails());
			} else {
				first = new SignUpOrLoginFragment();
			}
			first.setArguments(args);
			// The first screen is not put on the back stack, so Back from it leaves the activity.
			getFragmentManager().beginTransaction().replace(R.id.login_frame_container, first).commit();
		}
	}

	/**
	 * The profile picture chosen: an avatar (its resource id), or a camera picture, which is
	 * cropped first.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick or capture changes nothing.
		if (resultCode != RESULT_OK)
			return;
		if (requestCode == LoginUtility.PICK_AVATAR && data != null) {
			Drawable avatar = ResourceManager.GetImageFromResources(this, data.getIntExtra("filepath", 0));
			// Only a bitmap avatar can give the Bitmap that setChosenPicture takes; any other
			// drawable is ignored.
			if (avatar instanceof BitmapDrawable)
				LoginUtility.setChosenPicture(this, ((BitmapDrawable) avatar).getBitmap());
		} else if (requestCode == LoginUtility.TAKE_PHOTO && data != null && data.getExtras() != null) {
			// The camera's returned picture is saved as "myImage" before CropImage starts; the
			// crop's result comes back with the CROP_PHOTO request code.
			LoginUtility.CreateImageFromBitmapGallery(this, (Bitmap) data.getExtras().get("data"), "myImage");
			startActivityForResult(new Intent(this, CropImage.class).putExtra("CapturedImage", "CapturedImage")
					.putExtra("screen_title", ScreenTitle), LoginUtility.CROP_PHOTO);
		} else if (requestCode == LoginUtility.CROP_PHOTO) {
			// The cropped picture is read from the app file "myCroppedImage"; savedPicture gives
			// null if it cannot be read.
			LoginUtility.setChosenPicture(this, savedPicture("myCroppedImage"));
		}
	}

	/** A picture cropped from the gallery comes back here. */
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared first so the picture is applied once, not on every later resume.
		if (isFromCustomCropGallery) {
			isFromCustomCropGallery = false;
			LoginUtility.setChosenPicture(this, savedPicture("imgTemp"));
		}
	}

	/**
	 * Decodes an app-private file saved under the given name; any failure, such as a missing file,
	 * is logged and gives null.
	 */
	Bitmap savedPicture(String name) {
		try {
			InputStream in = openFileInput(name);
			Bitmap picture = BitmapFactory.decodeStream(in);
			in.close();
			return picture;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The profile offers to edit it. */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on each prepare, so Edit appears only while UserProfileFragment is
		// the current screen.
		menu.clear();
		if (getFragmentManager().findFragmentById(R.id.login_frame_container) instanceof UserProfileFragment) {
			menu.add(Menu.NONE, R.id.profile, Menu.NONE, "Edit").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The Up arrow acts as Back, stepping back one screen.
			onBackPressed();
			return true;
		}
		if (item.getItemId() == R.id.profile) {
			// Edit opens UserProfileEditFragment for the current RoleId; it goes on the back
			// stack, so Back returns to the profile.
			Fragment edit = new UserProfileEditFragment();
			Bundle args = new Bundle();
			args.putInt("Role_ID", RoleId);
			edit.setArguments(args);
			showNext(edit);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Slides the fragment in, back returning to the one before. */
	void showNext(Fragment fragment) {
		// Entering and exiting slide left; the pop animations slide right when Back reverses the
		// step.
		getFragmentManager().beginTransaction()
				.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit,
						R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit)
				.replace(R.id.login_frame_container, fragment).addToBackStack(null).commit();
	}

	@Override
	public void onBackPressed() {
		// Pops one screen that showNext added; with none left, the activity finishes as usual.
		if (getFragmentManager().getBackStackEntryCount() > 0)
			getFragmentManager().popBackStack();
		else
			super.onBackPressed();
	}

	/** The next sign-up shows the Login tab first. */
	public void setLoginOnceDone() {
		isSignUpOnceDone = true;
	}

	// ------------------------------------------------------------------ social sign-in

	public void gPlusSignIn() {
		GoogleSignIn.signIn(this, new GoogleSignIn.SignInCallback() {
			@Override
			public void onSignedIn(String email, JSONObject person) {
				// The Google profile JSON is mapped to GoogleUserLoginDetail; its id becomes the
				// social token, and a missing picture URL becomes empty.
				LoginResponse.GoogleUserLoginDetail google = new Gson().fromJson(person.toString(),
						LoginResponse.GoogleUserLoginDetail.class);
				signUpType = 2;
				socialAppToken = google.id;
				socialSignUpUserEmailID = email;
				socialImageUrl = google.image != null && google.image.url != null ? google.image.url : "";
				intermediateScreenTitle = "Google";
				// Names are stored only when the profile has them, so any earlier FName and LName
				// in profileMap are kept.
				if (google.name != null) {
					profileMap.put("FName", google.name.givenName);
					profileMap.put("LName", google.name.familyName);
				}
				// GoogleButtonCalledForLogin, set before sign-in starts, decides between login and
				// sign-up.
				socialSignedIn(GoogleButtonCalledForLogin);
			}

			@Override
			public void onFailed(String error) {
				socialFailed(error);
			}
		});
	}

	public void gPlusSignOut() {
		GoogleSignIn.signOut();
	}

	/** Signs in with Facebook: a login from the login tab, else a sign-up. */
	public void facebookSignIn() {
		signUpType = 5;
		// Decided when the sign-in starts, not when the callback runs, so a screen change in the
		// meantime does not alter it.
		final boolean forLogin = getFragmentManager().findFragmentById(R.id.login_frame_container) instanceof SignUpOrLoginFragment;
		LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"),
				new LoginManager.LoginCallback() {
					@Override
					public void onSuccess(JSONObject profile) {
						LoginResponse.FacebookUserLoginDetail facebook = new Gson().fromJson(profile.toString(),
								LoginResponse.FacebookUserLoginDetail.class);
						socialAppToken = facebook.id;
						socialSignUpUserEmailID = facebook.email;
						// Cleared so that no picture URL from an earlier provider goes into
						// profileMap's ImageURL.
						socialImageUrl = "";
						intermediateScreenTitle = "Facebook";
						profileMap.put("FName", facebook.first_name);
						profileMap.put("LName", facebook.last_name);
						socialSignedIn(forLogin);
					}

					@Override
					public void onError(String error) {
						socialFailed(error);
					}
				});
	}

	/** Logs the social account in, or goes on with its sign-up when it has an e-mail. */
	void socialSignedIn(boolean forLogin) {
		// A social login sends the provider's account id as the e-mail with an empty password to
		// ValidateLogin. The login tab's LoginHandler receives the reply; if another screen is
		// showing, no handler is passed.
		if (forLogin) {
			Fragment current = getFragmentManager().findFragmentById(R.id.login_frame_container);
			LoginProfileDetails details = new LoginProfileDetails();
			details.setEmailId(socialAppToken);
			details.setPassword("");
			UtilityManager.customDialogWithWhiteBackGround(this, "");
			BootStrapActivity.customDialogCustomWithBackground.show();
			Handler handler = current instanceof SignUpOrLoginFragment ? ((SignUpOrLoginFragment) current).LoginHandler : null;
			new APIManager().new Service(this, 50, new LoginUtility().createLoginParamObject(this, details), VALIDATE_LOGIN_URL,
					handler).execute();
		} else if (socialSignUpUserEmailID != null && !socialSignUpUserEmailID.equals("")) {
			// The dialog created here stays up while the e-mail is checked; emailChecked or
			// showInvalidateSignUpProcessDialog dismisses it.
			UtilityManager.customDialogWithWhiteBackGround(this, "");
			BootStrapActivity.customDialogCustomWithBackground.show();
			getUserEmailValidate(socialAppToken, socialSignUpUserEmailID, signUpType);
		} else {
			// Without an e-mail the sign-up cannot continue; for any social signUpType, the
			// dialog's Ok also signs out of the provider.
			showInvalidateSignUpProcessDialog(
					"Could not able to find an email id associated with this account. Please try to sign up with some other account!",
					signUpType);
		}
	}

	void socialFailed(String error) {
		LoginUtility util = new LoginUtility();
		// A failure from the sign-up tab shows the cancellation message with an image; otherwise
		// the provider's error text is shown.
		if (ifFromSignUpTab)
			util.GetAppMsgToastWithImage(this, getResources().getString(R.string.signup_cancellation_msg));
		else
			util.GetAppMsgToast(this, error);
	}

	/** Signs out of the provider the user came with. */
	public void socialSignOut() {
		// E-mail sign-up (1) has no provider to leave, so it matches no case and nothing happens.
		switch (signUpType) {
		case 2:
			gPlusSignOut();
			break;
		case 3:
			new LoginUtility().logoutTwitter(this);
			break;
		case 4:
			LISessionManager.getInstance(this).clearSession();
			break;
		case 5:
			LoginManager.getInstance().logOut();
			break;
		}
	}

	// ------------------------------------------------------------------ sign-up

	/**
	 * Asks the backend whether the e-mail (or social account) is free; if so the sign-up goes on
	 * to the profile stage (e-mail sign-up) or the social profile form, else the user is told.
	 */
	public void getUserEmailValidate(String socialToken, String email, final int type) {
		// A null token or picture URL is stored as an empty string so these profileMap values stay
		// non-null.
		profileMap.put("SocialID", socialToken == null ? "" : socialToken);
		profileMap.put("ImageURL", socialImageUrl == null ? "" : socialImageUrl);
		profileMap.put("Email", email);
		// Twitter names are split at the first space, and only when no first name is stored yet:
		// "Ada King Lovelace" gives FName "Ada" and LName "King Lovelace", and a single word gives
		// an empty LName.
		if (type == 3 && userResult != null && !profileMap.containsKey("FName")) {
			String[] names = userResult.data.name.split(" ", 2);
			profileMap.put("FName", names[0]);
			profileMap.put("LName", names.length > 1 ? names[1] : "");
		} else if (type == 4 && result != null) {
			profileMap.put("FName", result.getResponseDataAsJson().optString("firstName"));
			profileMap.put("LName", result.getResponseDataAsJson().optString("lastName"));
		}
		LoginProfileDetails details = new LoginProfileDetails();
		details.setEmailId(email);
		details.setSocialId(socialToken == null ? "" : socialToken);
		JSONObject params = new LoginUtility().createLoginParamObject(this, details);
		try {
			// If the ValidateEmail flag cannot be added, the error is only logged and the request
			// is still sent.
			params.put("ValidateEmail", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The handler ignores the message, and emailChecked reads the reply from
		// signUpResponseFromServer instead.
		new APIManager().new Service(this, 50, params, VALIDATE_LOGIN_URL, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				emailChecked(type);
			}
		}).execute();
	}

	void emailChecked(int type) {
		try {
			// Any failure dismissing the wait dialog is only logged, so the reply is still
			// handled.
			BootStrapActivity.customDialogCustomWithBackground.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		LoginResponse.ValidateLogin answer = null;
		try {
			answer = new Gson().fromJson(signUpResponseFromServer, LoginResponse.ValidateLogin.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An unreadable or missing reply leaves answer null and shows the generic service error.
		if (answer == null) {
			new LoginUtility().GetAppMsgToast(this, getResources().getString(R.string.error_in_service));
			return;
		}
		// Any status other than "200", including none, stops the sign-up with the backend's
		// description; calling equals on the literal avoids a null check.
		if (!"200".equals(answer.statusCode)) {
			showInvalidateSignUpProcessDialog(answer.statusCodeDescription, type);
			return;
		}
		Fragment stage;
		Bundle args = new Bundle();
		args.putInt("Role_ID", RoleId);
		// An e-mail sign-up (type 1) goes on to the next profile stage, for example from rolestage
		// 1 to Stage 2, carrying the chosen role. A social one opens the intermediate screen keyed
		// by the provider title, such as "Google".
		if (type == 1) {
			stage = new SignUpProfileFragment();
			args.putString("Selected_Role_Name", selectedRoleName);
			args.putInt("ROLE_TYPE_INDEX_IN_JSON", roleTypeIndexValue);
			args.putInt("Stage", rolestage + 1);
		} else {
			stage = new IntermediateScreenInSocialSignUp();
			args.putString("socialKey", intermediateScreenTitle);
		}
		stage.setArguments(args);
		showNext(stage);
	}

	/** Stops a sign-up the backend refused; a social one signs out of its provider. */
	public void showInvalidateSignUpProcessDialog(String message, final int type) {
		try {
			BootStrapActivity.customDialogCustomWithBackground.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The dialog cannot be cancelled, so the user must press Ok; for a social sign-up (any
		// type other than 1), Ok also signs out of the provider.
		new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (type != 1)
							socialSignOut();
						dialog.dismiss();
					}
				}).show();
	}
}
