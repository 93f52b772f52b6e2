/*
 * Builds the login, sign-up, intermediate and profile forms as TableRows from the template's role
 * types, stages and fields, and registers each input row by form key in one of LoginActivity's
 * maps. The row builders cast the given Activity to LoginActivity and read and write its fields,
 * along with static BootStrapActivity state. A date row's tap does nothing until getCalenderRow
 * has built the popup in pw. The field checks walk a field's Conditions and toast the first one
 * that fails. Request builders produce the JSON bodies of the user services, and mapProfile copies
 * a profile's values into the template fields that prefill reads back.
 */
package com.jaldeza.AuburnStateTheater.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.devspark.appmsg.AppMsg;
import com.jaldeza.AuburnStateTheater.BootStrapActivity;
import com.jaldeza.AuburnStateTheater.R;
import com.jaldeza.AuburnStateTheater.loginprofile.Avatar;
import com.jaldeza.AuburnStateTheater.loginprofile.CustomImageGalleryActivity;
import com.jaldeza.api.APIManager;
import com.jaldeza.api.HttpRequest;
import com.jaldeza.model.DataResponse;
import com.jaldeza.model.LoginProfileDetails;
import com.jaldeza.model.LoginResponse;
import com.jaldeza.model.LoginResponse.RoleTypes;
import com.jaldeza.model.LoginResponse.RoleTypes.FormJSON;
import com.jaldeza.model.LoginResponse.RoleTypes.FormJSON.Stages.Fields;
import com.jaldeza.resource.ResourceManager;
import com.jaldeza.template.TemplateManager;
import com.jaldeza.twitter.TwitterApp;
import com.jaldeza.util.UtilityManager;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The login screens' helpers: the rows that build the forms from the login template's stages and
 * fields, the field checks, the request bodies of the user services, the mapping of a profile
 * onto the template and the preferences that keep it.
 */
public class LoginUtility {

	/** Kinds of the verify screen (its "Role_ID" argument). */
	public static final int USER_NOT_VERIFIED = 101;
	/**
	 * USER_NOT_VERIFIED, USER_VERIFIED and USER_ADMIN_AUTO_VEFIRIED are only defined here; this
	 * class never reads them.
	 */
	public static final int USER_VERIFIED = 102;
	public static final int USER_ADMIN_AUTO_VEFIRIED = 201;

	/**
	 * Sent as ApplicationName in every request body built below, including the profile and
	 * teacher-list bodies that skip request().
	 */
	public static final String APP_NAME = "AuburnStateTheater";
	/**
	 * Request codes given to startActivityForResult by choosePicture, so the result handler can
	 * tell the avatar and the camera answers apart.
	 */
	static final int PICK_AVATAR = 401;
	static final int TAKE_PHOTO = 402;
	static final int CROP_PHOTO = 403;
	/**
	 * The one pattern shared by the date picker's output, the date field's hint and the parsing in
	 * age(), so a picked date such as 02/28/2015 always parses back.
	 */
	static final String DATE_FORMAT = "MM/dd/yyyy";

	/** The logged-in user's profile, or null. */
	public static LoginResponse.UserLoginDetail userLoginDetail;
	/** The date-of-birth picker. */
	public static PopupWindow pw;
	/**
	 * Suffix of the keys of added student rows. It is static and only ever incremented here, so
	 * keys stay distinct for the life of the process.
	 */
	static int additionalStudentCount;

	// ------------------------------------------------------------------ templates

	/** Reloads the login template, dropping values a profile put into its fields. */
	public static void GetLoginTemplateInfo(Activity activity) {
		// The data info is applied only when a login answer is held in
		// BootStrapActivity.loginResponse, passing its DataContent.
		TemplateManager.GetLoginTemplateInfo(activity);
		if (BootStrapActivity.loginResponse != null)
			TemplateManager.GetLoginTemplateDataInfo(activity, BootStrapActivity.loginResponse.DataContent);
	}

	/** The login tab's form: the role type the template keeps hidden from the role carousel. */
	public static void GetLoginFormTemplateInfo(Activity activity) {
		// The loop below dereferences LoginData, so the template is loaded first when it is still
		// null.
		if (BootStrapActivity.LoginData == null)
			GetLoginTemplateInfo(activity);
		// Every hidden role overwrites loginForm, so when several are hidden the last one wins.
		// When none is hidden, loginForm keeps whatever it held before.
		for (RoleTypes role : BootStrapActivity.LoginData.RoleTypes) {
			if (!role.IsRoleVisible)
				BootStrapActivity.loginForm = role;
		}
	}

	/**
	 * Needs LoginData to be loaded. The match ignores case and returns the first matching RoleId,
	 * or 0 when no role has that name, so callers must treat 0 as not found.
	 */
	public static int getRoleIdBasedOnRoleName(Activity activity, String roleName) {
		for (RoleTypes role : BootStrapActivity.LoginData.RoleTypes) {
			if (role.Name.equalsIgnoreCase(roleName))
				return role.RoleId;
		}
		return 0;
	}

	// ------------------------------------------------------------------ messages

	public void GetAppMsgToast(Activity activity, String message) {
		// A null message is shown as an empty alert rather than passed on.
		AppMsg.makeText(activity, message == null ? "" : message, AppMsg.STYLE_ALERT).show();
	}

	/** The message with the app's mark beside it. */
	public void GetAppMsgToastWithImage(Activity activity, String message) {
		AppMsg msg = AppMsg.makeText(activity, message == null ? "" : message, AppMsg.STYLE_INFO);
		// The icon lookup and cast depend on AppMsg's own view layout. If they throw, the message
		// is still shown, only without the icon.
		try {
			((TextView) msg.getView().findViewById(android.R.id.message)).setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_launcher, 0, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		msg.show();
	}

	public DataResponse.SignUpResponse GetSignUpResponse(Activity activity, String response) {
		// Gson returns null for a null or empty response, and throws on malformed JSON.
		return new Gson().fromJson(response, DataResponse.SignUpResponse.class);
	}

	// ------------------------------------------------------------------ rows

	static LoginActivity login(Activity activity) {
		// Every helper that calls this needs the Activity to be a LoginActivity. Any other
		// Activity throws ClassCastException here.
		return (LoginActivity) activity;
	}

	/** The map a new field row belongs to: the login tab's for its fields, else by the screen being built. */
	static Map<String, View> fieldMap(Activity activity, Fields field) {
		// Priority order: a field of the login form always goes to the login map. Otherwise the
		// intermediate social screen comes before edit mode, and the plain sign-up map is the
		// fallback. The edit map is static and outlives the activity.
		LoginActivity login = login(activity);
		if (isLoginField(field))
			return login.loginViewsCollectionMap;
		if (login.isCalledFromIntermediateScreen)
			return login.socialViewsCollectionMap;
		if (login.userProfileInEditMode)
			return LoginActivity.userProfileCollectionMap;
		return login.viewsCollectionMap;
	}

	static boolean isLoginField(Fields field) {
		// Before loginForm is set, or for a null field such as an added student row, this returns
		// false, so the row falls through to the screen's map.
		if (field == null || BootStrapActivity.loginForm == null)
			return false;
		for (FormJSON.Stages stage : BootStrapActivity.loginForm.FormJSON.Stages) {
			// Membership uses List.contains, that is Fields.equals, against each stage of the
			// login form.
			if (stage.Fields != null && stage.Fields.contains(field))
				return true;
		}
		return false;
	}

	/** Whether the rows only show the profile, as its screen does. */
	static boolean displayOnly(Activity activity) {
		// True only on the profile screen (calledForSignUpOrLogin 1) while it is neither being
		// edited nor shown as the intermediate screen.
		return LoginActivity.calledForSignUpOrLogin == 1 && !login(activity).userProfileInEditMode
				&& !login(activity).isCalledFromIntermediateScreen;
	}

	/** Registers a field row under its key; its input's id is the row's place in the map. */
	static void register(Activity activity, Fields field, String key, TableRow row, View input) {
		// The input's id is the key's position in the map's iteration order, or the map's size
		// when the key is new. If the map iterates in insertion order, keys [Email, FName] give a
		// new LName id 2, and a re-registered FName keeps id 1 while put replaces its row.
		Map<String, View> map = fieldMap(activity, field);
		int index = 0;
		for (String existing : map.keySet()) {
			if (existing.equals(key))
				break;
			index++;
		}
		input.setId(index);
		map.put(key, row);
		// The key is kept as the row's tag so code holding only the row can find its map entry.
		row.setTag(key);
	}

	static int dp(Activity activity, int value) {
		return UtilityManager.GetDip(activity, value);
	}

	static TableRow row(Activity activity) {
		TableRow row = new TableRow(activity);
		// The shared padding of every row: 16dp at the sides and 6dp above and below.
		row.setPadding(dp(activity, 16), dp(activity, 6), dp(activity, 16), dp(activity, 6));
		return row;
	}

	static LinearLayout column(Activity activity) {
		LinearLayout column = new LinearLayout(activity);
		column.setOrientation(LinearLayout.VERTICAL);
		// Width 0 with weight 1 makes the column take all the remaining width of its TableRow.
		column.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
		return column;
	}

	static TextView label(Activity activity, String text) {
		TextView label = new TextView(activity);
		label.setText(text == null ? "" : text);
		label.setTextColor(Color.parseColor("#555555"));
		label.setTypeface(UtilityManager.Typeface(activity, "Roboto-Medium"));
		return label;
	}

	/** The value a field shows: the profile's, the social account's, or none. */
	static String prefill(Activity activity, Fields field) {
		// The intermediate screen takes the social account's values from profileMap by form key,
		// with a missing key giving "". The profile screen shows the Value that mapProfile put
		// into the field. A sign-up form starts blank.
		if (login(activity).isCalledFromIntermediateScreen) {
			String value = login(activity).profileMap.get(field.FormKey);
			return value == null ? "" : value;
		}
		if (LoginActivity.calledForSignUpOrLogin == 1 && field.Value != null)
			return field.Value;
		return "";
	}

	/** A labelled text input for the field, registered under its form key. */
	TableRow inputRow(Activity activity, Fields field, int inputType, String value) {
		TableRow row = row(activity);
		LinearLayout column = column(activity);
		// The column's child 0 is the label and child 1 the input. getStringFieldRow depends on
		// that order to find the EditText.
		column.addView(label(activity, field.Label));
		EditText input = new EditText(activity);
		input.setInputType(inputType);
		input.setSingleLine(true);
		// PlaceholderMsg wins over Hint whenever it is not null.
		input.setHint(field.PlaceholderMsg != null ? field.PlaceholderMsg : field.Hint);
		input.setText(value);
		// On the profile screen the input cannot be edited and loses its underline, so it reads as
		// plain text.
		if (displayOnly(activity)) {
			input.setEnabled(false);
			input.setBackgroundColor(Color.TRANSPARENT);
		}
		column.addView(input, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		row.addView(column);
		// Registration comes last so the input gets its id and the row its tag only once the row
		// is complete.
		register(activity, field, field.FormKey, row, input);
		return row;
	}

	public TableLayout getTable(Activity activity) {
		TableLayout table = new TableLayout(activity);
		table.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Stretching column 0 lets single-column rows span the full width.
		table.setColumnStretchable(0, true);
		table.setPadding(0, dp(activity, 8), 0, dp(activity, 8));
		return table;
	}

	/** Blank space; the field's Value, if a number, is its height in dp. */
	public TableRow getVspaceRow(Activity activity, int rId, Fields field) {
		TableRow row = new TableRow(activity);
		// Falls back to 16dp when Value is null or not a whole number; parseInt's exception is
		// swallowed. A Value of "24" gives a 24dp gap.
		int height = 16;
		try {
			height = Integer.parseInt(field.Value);
		} catch (Exception e) {
		}
		View space = new View(activity);
		space.setMinimumHeight(dp(activity, height));
		row.addView(space);
		return row;
	}

	public TableRow getEmailFieldRow(Activity activity, int rId, Fields field) {
		// The e-mail field's form key is kept on LoginActivity so its row can be found in the
		// field map later.
		login(activity).emailFieldKey = field.FormKey;
		String value = prefill(activity, field);
		// On the intermediate screen, the social account's e-mail, when known, replaces whatever
		// profileMap held for this key.
		if (login(activity).isCalledFromIntermediateScreen && login(activity).socialSignUpUserEmailID != null)
			value = login(activity).socialSignUpUserEmailID;
		return inputRow(activity, field, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, value);
	}

	public TableRow getPasswordFieldRow(Activity activity, int rId, Fields field) {
		// The password is never prefilled, not even on the profile screen.
		return inputRow(activity, field, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, "");
	}

	/** The last STRING field of a form (countForStringFields 0) finishes the keyboard. */
	public TableRow getStringFieldRow(Activity activity, int rId, Fields field) {
		// The field whose Id is StudentID, ignoring case, is remembered on LoginActivity, and its
		// row is also collected below.
		if ("StudentID".equalsIgnoreCase(field.Id))
			login(activity).fieldsStudentId = field;
		TableRow row = inputRow(activity, field, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS,
				prefill(activity, field));
		// Relies on inputRow's layout: row child 0 is the column, and column child 1 is the
		// EditText.
		EditText input = (EditText) ((ViewGroup) row.getChildAt(0)).getChildAt(1);
		// countForStringFields is only read here. The form builder must arrange that it is 0 for
		// the last string field, which gets Done; every other one gets Next.
		input.setImeOptions(login(activity).countForStringFields == 0 ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
		if ("StudentID".equalsIgnoreCase(field.Id))
			login(activity).studentFields.add(row);
		return row;
	}

	public TableRow getNumericFieldRow(Activity activity, int rId, Fields field) {
		return inputRow(activity, field, InputType.TYPE_CLASS_NUMBER, prefill(activity, field));
	}

	/** One more student id, under its own ADDTIONAL_STUDENT_ID key. */
	public TableRow getStudentFieldRow(Activity activity, int rId, Fields field, String value) {
		// Incremented before use, so the first added row's key ends in 1.
		additionalStudentCount++;
		TableRow row = row(activity);
		LinearLayout column = column(activity);
		// The field may be null here. The label then defaults, and register() still works because
		// isLoginField returns false for null.
		column.addView(label(activity, field == null ? "Student Id" : field.Label));
		EditText input = new EditText(activity);
		input.setSingleLine(true);
		input.setText(value == null ? "" : value);
		if (displayOnly(activity))
			input.setEnabled(false);
		column.addView(input);
		row.addView(column);
		// Each call makes a fresh key, so added student rows never replace each other in the map.
		register(activity, field, "ADDTIONAL_STUDENT_ID" + additionalStudentCount, row, input);
		return row;
	}

	/** The field's label as a link that adds a teacher or a student id (its Action). */
	public TableRow getButtonFieldRow(Activity activity, int rId, Fields field) {
		TableRow row = row(activity);
		Button button = new Button(activity);
		button.setText(field.Label);
		button.setAllCaps(false);
		button.setTextColor(Color.parseColor(UtilityManager.navigationBarBgTextColor));
		// The bar color is used only when UtilityManager accepts it as a color code; otherwise a
		// fixed blue is used. The text color is parsed as it stands.
		button.setBackgroundColor(Color.parseColor(UtilityManager.isColorCodeValid(UtilityManager.navigationBarBgColor)
				? UtilityManager.navigationBarBgColor : "#4d8cfe"));
		row.addView(button);
		// No click listener is set here. The button, its field and the heading are left on
		// LoginActivity for the screen that handles the tap.
		login(activity).addTeacherOrStudentLabel = button;
		login(activity).fieldsToRetriveInProfileOnClickButton = field;
		// The heading of the teacher search prefers the field's Hint and falls back to its Label.
		login(activity).searchTeacherScreenTopHeading = field.Hint != null ? field.Hint : field.Label;
		register(activity, field, field.FormKey, row, button);
		return row;
	}

	/** The teachers a user has, as chosen in the teacher search. */
	public TableRow getTeachersIdFieldRow(Activity activity, int rId, Fields field) {
		// Only the field is remembered here. The row shows nothing but the label, and the chosen
		// teachers are listed by other rows.
		login(activity).fieldsTeachersId = field;
		TableRow row = row(activity);
		row.addView(label(activity, field.Label));
		return row;
	}

	/** A check box with the field's text; checked while the user has student ids. */
	public TableRow getCheckBoxFieldRow(final Activity activity, int rId, Fields field, boolean checked) {
		TableRow row = row(activity);
		CheckBox box = new CheckBox(activity);
		box.setText(field.Label);
		box.setChecked(checked);
		// The listener runs only on later changes, so the visibility the rows had at build time is
		// not set from checked here.
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				View add = login(activity).addTeacherOrStudentLabel;
				if (add != null)
					((View) add.getParent()).setVisibility(isChecked ? View.VISIBLE : View.GONE);
				// All added student rows follow the box together: shown when checked, GONE (taking
				// no space) when not.
				for (TableRow student : login(activity).additionalStudentFields)
					student.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			}
		});
		row.addView(box);
		return row;
	}

	public TableRow getForgotPasswordFieldRow(final Activity activity, int rId, final Fields field) {
		TableRow row = row(activity);
		TextView link = label(activity, field.Label);
		link.setTextColor(Color.parseColor("#0a67be"));
		link.setGravity(Gravity.END);
		link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the browser only for a non-empty Target, after CheckUrlHavingHttp has been
				// applied to it.
				if (field.Target != null && !field.Target.equals(""))
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UtilityManager.CheckUrlHavingHttp(field.Target))));
			}
		});
		row.addView(link);
		return row;
	}

	/** A line with "or" under it, between the e-mail form and the social buttons. */
	public TableRow getSeperatorRow(Activity activity) {
		TableRow row = row(activity);
		LinearLayout column = column(activity);
		View line = new View(activity);
		line.setBackgroundColor(Color.parseColor("#cecece"));
		// The line's height is 2 raw pixels, not dp.
		column.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
		TextView or = label(activity, "or");
		or.setGravity(Gravity.CENTER);
		column.addView(or, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		row.addView(column);
		return row;
	}

	/**
	 * The social sign-in buttons the field's Value names (GOOGLE, TWITTER, LINKEDIN, FACEBOOK);
	 * the screens attach their actions, Facebook's is here.
	 */
	public TableLayout getSocialButtonRow(final Activity activity, int rId, Fields field) {
		TableLayout table = getTable(activity);
		final LoginActivity login = login(activity);
		// The upper-cased Value is searched for each name, so separators and order do not matter:
		// "facebook, google" gives both buttons. They are always stacked Google, Twitter,
		// LinkedIn, Facebook.
		String names = field.Value == null ? "" : field.Value.toUpperCase(Locale.US);
		if (names.contains("GOOGLE"))
			login.googleButton = socialButton(activity, table, "Google", "#db4437");
		if (names.contains("TWITTER"))
			login.twitterLoginCustomButton = socialButton(activity, table, "Twitter", "#1da1f2");
		if (names.contains("LINKEDIN"))
			login.linkedinButton = socialButton(activity, table, "LinkedIn", "#0077b5");
		if (names.contains("FACEBOOK")) {
			login.facebookButton = socialButton(activity, table, "Facebook", "#3b5998");
			// Only Facebook is wired here. It checks the network first and shows the no-internet
			// alert instead of starting sign-in.
			login.facebookButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (UtilityManager.haveNetworkConnection(activity))
						login.facebookSignIn();
					else
						GetAppMsgToast(activity, activity.getResources().getString(R.string.no_internet_top_toast));
				}
			});
		}
		return table;
	}

	static Button socialButton(Activity activity, TableLayout table, String name, String color) {
		// Each button gets its own row in the given table, so the buttons stack vertically.
		TableRow row = row(activity);
		Button button = new Button(activity);
		button.setText(name);
		button.setAllCaps(false);
		button.setTextColor(Color.WHITE);
		button.setBackgroundColor(Color.parseColor(color));
		row.addView(button);
		table.addView(row);
		return button;
	}

	/** The chosen role's picture and name. */
	public TableRow getBundleIconRow(Activity activity, int rId, String roleName, Fields field) {
		TableRow row = row(activity);
		LinearLayout column = column(activity);
		column.setGravity(Gravity.CENTER_HORIZONTAL);
		ImageView icon = new ImageView(activity);
		icon.setImageDrawable(ResourceManager.GetImageFromResources(activity, roleImage(activity, roleName)));
		column.addView(icon);
		// An empty or null Label falls back to the role's name.
		TextView name = label(activity, field.Label != null && !field.Label.equals("") ? field.Label : roleName);
		name.setGravity(Gravity.CENTER);
		column.addView(name);
		row.addView(column);
		return row;
	}

	static String roleImage(Activity activity, String roleName) {
		// Role names are compared, ignoring case, with the string resources. A null or unknown
		// name gets userother.png, since equalsIgnoreCase(null) is false.
		if (activity.getString(R.string.role_parent).equalsIgnoreCase(roleName))
			return "userparent.png";
		if (activity.getString(R.string.role_teacher).equalsIgnoreCase(roleName))
			return "usereducator.png";
		if (activity.getString(R.string.role_student).equalsIgnoreCase(roleName))
			return "userstudent.png";
		return "userother.png";
	}

	/** The field's HTML text, its {TOS} and {PRIVACY} standing for the two links. */
	public TableRow getHtmlLabelRow(Activity activity, int rId, Fields field, String tosUrl, String privacyUrl) {
		TableRow row = row(activity);
		TextView text = new TextView(activity);
		String html = field.Label == null ? "" : field.Label;
		// Every occurrence of each token is replaced, and a null URL becomes an empty string. A
		// Label such as <a href='{TOS}'>Terms</a> therefore links to tosUrl.
		html = html.replace("{TOS}", tosUrl == null ? "" : tosUrl).replace("{PRIVACY}", privacyUrl == null ? "" : privacyUrl);
		text.setText(Html.fromHtml(html));
		// LinkMovementMethod is what makes the links in the parsed HTML respond to taps.
		text.setMovementMethod(LinkMovementMethod.getInstance());
		text.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
		row.addView(text);
		return row;
	}

	/** The date-of-birth field; a tap opens the date picker. */
	public TableRow getDateMRow(final Activity activity, int rId, Fields field) {
		// The date field's form key is kept on LoginActivity so the picked date can be matched to
		// it.
		login(activity).formKeyDob = field.FormKey;
		TableRow row = row(activity);
		LinearLayout column = column(activity);
		column.addView(label(activity, field.Label));
		final TextView date = new TextView(activity);
		// Without PlaceholderMsg the hint shows the MM/dd/yyyy pattern the date must follow.
		date.setHint(field.PlaceholderMsg != null ? field.PlaceholderMsg : DATE_FORMAT);
		date.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		date.setPadding(0, dp(activity, 8), 0, dp(activity, 8));
		date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap does nothing until getCalenderRow has created pw. The shared popup's
				// dismiss listener is replaced on every tap, so it updates this date view.
				if (pw != null) {
					pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							// The dismiss copies whatever Dob holds, even when the popup is closed
							// by an outside touch without Done, so an earlier choice can reappear.
							if (login(activity).Dob != null)
								date.setText(login(activity).Dob);
						}
					});
					pw.showAtLocation(v, Gravity.CENTER, 0, 0);
				}
			}
		});
		column.addView(date);
		row.addView(column);
		register(activity, field, field.FormKey, row, date);
		return row;
	}

	/** The date picker (month, day, year) of the date-of-birth field; Done keeps the date in Dob. */
	public View getCalenderRow(final Activity activity) {
		LinearLayout picker = new LinearLayout(activity);
		picker.setOrientation(LinearLayout.VERTICAL);
		picker.setBackgroundColor(Color.WHITE);
		LinearLayout wheels = new LinearLayout(activity);
		final Calendar today = Calendar.getInstance();
		final NumberPicker month = new NumberPicker(activity);
		// The month wheel's values 1 to 12 are shown as names; the Done handler subtracts 1 for
		// Calendar's 0-based months.
		month.setMinValue(1);
		month.setMaxValue(12);
		month.setDisplayedValues(new String[] { "January", "February", "March", "April", "May", "June", "July", "August",
				"September", "October", "November", "December" });
		final NumberPicker day = new NumberPicker(activity);
		day.setMinValue(1);
		// The day wheel always runs to 31 whatever the month; Done clamps the day instead.
		day.setMaxValue(31);
		final NumberPicker year = new NumberPicker(activity);
		// Years run from 100 years ago to the current year, and the wheel starts 10 years back.
		year.setMinValue(today.get(Calendar.YEAR) - 100);
		year.setMaxValue(today.get(Calendar.YEAR));
		year.setValue(today.get(Calendar.YEAR) - 10);
		wheels.addView(month);
		wheels.addView(day);
		wheels.addView(year);
		picker.addView(wheels);
		Button done = new Button(activity);
		done.setText("Done");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar chosen = Calendar.getInstance();
				chosen.setLenient(false);
				// clear() drops the time of day and every other field, so only the picked year,
				// month and day remain in the date.
				chosen.clear();
				// The day is first set to 1 so the month's real length can be read without the
				// non-lenient calendar rejecting, say, February 31.
				chosen.set(year.getValue(), month.getValue() - 1, 1);
				int days = chosen.getActualMaximum(Calendar.DAY_OF_MONTH);
				// Clamps the wheel's day to the month's length: February with day 31 becomes 28,
				// or 29 in a leap year.
				chosen.set(Calendar.DAY_OF_MONTH, Math.min(day.getValue(), days));
				login(activity).Dob = new SimpleDateFormat(DATE_FORMAT, Locale.US).format(chosen.getTime());
				// Done dismisses the popup, which fires the dismiss listener that a date row's tap
				// installed, copying Dob into that field.
				pw.dismiss();
			}
		});
		picker.addView(done);
		// The month wheel is exposed on LoginActivity so the screen can reach it.
		login(activity).monthNumberPicker = month;
		// A focusable popup, given a background drawable, can take input and closes on an outside
		// touch.
		pw = new PopupWindow(picker, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pw.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// The returned View is new and empty; the picker itself is reached only through pw.
		return new View(activity);
	}

	// ------------------------------------------------------------------ pictures

	/** The profile picture of a sign-up, with the ways to choose one. */
	public TableRow getImageBlobRow(Activity activity, int rId, Fields field) {
		// Unlike the input rows, this row is not put in a field map; it only gets the field's form
		// key as its tag, and only when there is a field.
		TableRow row = pictureRow(activity, field == null ? "Choose a picture" : field.Label);
		if (field != null)
			row.setTag(field.FormKey);
		return row;
	}

	/** The edit screen's picture of the user, with the ways to change it. */
	public TableRow getUserProfilePictureFields(Activity activity, int roleId, Fields field) {
		TableRow row = pictureRow(activity, "Change picture");
		Bitmap saved = null;
		// The picture kept in the preferences, if any, replaces the default that pictureRow set. A
		// failed decode leaves the default in place.
		String bytes = BootStrapActivity.imageSharedPreferences.getString("image_bytes", "");
		if (!bytes.equals(""))
			saved = getImageFromPref(bytes);
		if (saved != null)
			login(activity).circularProfilePicture.setImageBitmap(saved);
		return row;
	}

	TableRow pictureRow(final Activity activity, String text) {
		TableRow row = row(activity);
		LinearLayout column = column(activity);
		column.setGravity(Gravity.CENTER_HORIZONTAL);
		CircularImageView picture = new CircularImageView(activity);
		picture.setImageDrawable(ResourceManager.GetImageFromResources(activity, "profiledefaultphoto.png"));
		int side = dp(activity, 96);
		column.addView(picture, new LinearLayout.LayoutParams(side, side));
		Button choose = new Button(activity);
		choose.setText(text);
		choose.setAllCaps(false);
		choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choosePicture(activity);
			}
		});
		column.addView(choose);
		row.addView(column);
		// The newest picture row becomes the one setChosenPicture updates.
		login(activity).circularProfilePicture = picture;
		return row;
	}

	/** Avatar, camera or gallery; the picture comes back to LoginActivity. */
	static void choosePicture(final Activity activity) {
		new AlertDialog.Builder(activity).setItems(new String[] { "Avatar", "Camera", "Gallery" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String title = login(activity).ScreenTitle;
						// which follows the order of the items. Avatar and Camera return through
						// onActivityResult with their request codes. The gallery is started
						// without a request code, so no result comes back that way for it.
						if (which == 0) {
							activity.startActivityForResult(new Intent(activity, Avatar.class).putExtra("screen_title", title), PICK_AVATAR);
						} else if (which == 1) {
							activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
						} else {
							activity.startActivity(new Intent(activity, CustomImageGalleryActivity.class).putExtra("screen_title", title));
						}
					}
				}).show();
	}

	/** The picture chosen for the profile: shown, and kept as base64 to be sent. */
	static void setChosenPicture(Activity activity, Bitmap picture) {
		// A null picture changes nothing. Otherwise the base64 text is kept for the request even
		// when no picture view exists yet.
		if (picture == null)
			return;
		login(activity).selectedImgBytes = toBase64(picture);
		if (login(activity).circularProfilePicture != null)
			login(activity).circularProfilePicture.setImageBitmap(picture);
	}

	/** Writes the bitmap as PNG to the app-private file; gives its name, or null on failure. */
	public static String CreateImageFromBitmapGallery(Context context, Bitmap bitmap, String fileName) {
		try {
			// MODE_PRIVATE replaces any earlier file of that name in the app's own storage. A PNG
			// is lossless, so the quality argument has no effect.
			FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return fileName;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void saveImageToPref(Bitmap bitmap) {
		if (bitmap == null)
			return;
		// commit() writes synchronously, so the picture is on disk when this returns.
		BootStrapActivity.imageSharedPreferences.edit().putString("image_bytes", toBase64(bitmap)).commit();
	}

	/** The picture as base64 PNG, as the backend and the preferences keep it. */
	static String toBase64(Bitmap bitmap) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		// NO_WRAP yields one line with no breaks, which the DEFAULT decoding in getImageFromPref
		// still accepts.
		return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
	}

	public static Bitmap getImageFromPref(String imageBytes) {
		// Base64.decode throws on text that is not base64, and decodeByteArray returns null for
		// bytes that are not an image.
		byte[] bytes = Base64.decode(imageBytes, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	public static Bitmap convertURLtoBitmap(String url) throws Exception {
		// This is a blocking network read, so it must not run on the main thread, where Android
		// throws NetworkOnMainThreadException.
		InputStream in = new URL(url).openStream();
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		in.close();
		return bitmap;
	}

	// ------------------------------------------------------------------ profile screen

	/** The profile's header: the user's picture and name. */
	public TableRow getProfileUserImageViewFields(Activity activity, int roleId, RoleTypes role) {
		TableRow row = row(activity);
		LinearLayout column = column(activity);
		column.setGravity(Gravity.CENTER_HORIZONTAL);
		CircularImageView picture = new CircularImageView(activity);
		// The user's picture comes from the preferences when saved, else the default photo.
		String bytes = BootStrapActivity.imageSharedPreferences.getString("image_bytes", "");
		if (!bytes.equals(""))
			picture.setImageBitmap(getImageFromPref(bytes));
		else
			picture.setImageDrawable(ResourceManager.GetImageFromResources(activity, "profiledefaultphoto.png"));
		int side = dp(activity, 96);
		column.addView(picture, new LinearLayout.LayoutParams(side, side));
		// The name line appears only after a profile has been parsed into userLoginDetail.
		if (userLoginDetail != null) {
			TextView name = label(activity, userLoginDetail.FName + " " + userLoginDetail.LName);
			name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			name.setTextColor(Color.BLACK);
			column.addView(name);
		}
		column.addView(label(activity, role == null ? "" : role.Name));
		row.addView(column);
		return row;
	}

	/** Who a teacher's students are, or a student's teachers. */
	public String getProfileUserListHeaderName(Activity activity, int roleId) {
		// Role 1 is the one getTeacherListParam asks for as teachers, so a teacher's profile lists
		// Students and every other role lists Teachers.
		return roleId == 1 ? "Students" : "Teachers";
	}

	public TableRow getUserListHeaderFields(Activity activity, String name) {
		TableRow row = row(activity);
		TextView heading = label(activity, name);
		heading.setTextColor(Color.BLACK);
		row.addView(heading);
		return row;
	}

	public TableRow getUserListFields(Activity activity, String name, String imageUrl) {
		TableRow row = row(activity);
		ImageView picture = new ImageView(activity);
		int side = dp(activity, 40);
		new ImageLoader(activity).DisplayImage(imageUrl, picture);
		row.addView(picture, new TableRow.LayoutParams(side, side));
		TextView text = label(activity, name);
		text.setTextColor(Color.BLACK);
		text.setPadding(dp(activity, 8), 0, 0, 0);
		row.addView(text);
		return row;
	}

	/** Fills BootStrapActivity.searchUserBeans with the teachers of the given ids, waiting for them. */
	public void getUserListFromServerForUserProfile(Activity activity, int roleId, String teacherIds) {
		// A blocking request that fetches every teacher of the app; the filtering by id happens
		// here, not on the server. It must not run on the main thread.
		String response = HttpRequest.postJSON("https://services.example/api/GetTeacherList", getTeacherListParam().toString());
		ArrayList<com.jaldeza.model.SearchUserBean> teachers = new ArrayList<com.jaldeza.model.SearchUserBean>();
		// Ids are split on commas and compared as text without trimming. "3,5" keeps the teachers
		// whose UserID is 3 or 5, but "3, 5" would not match 5.
		List<String> ids = java.util.Arrays.asList(teacherIds.split(","));
		for (com.jaldeza.model.SearchUserBean teacher : APIManager.teacherList(response)) {
			if (ids.contains(String.valueOf(teacher.getUserID())))
				teachers.add(teacher);
		}
		// The static list is replaced as a whole, even when no teacher matched.
		BootStrapActivity.searchUserBeans = teachers;
	}

	// ------------------------------------------------------------------ field checks

	/** The field of the given key among these fields, or null. */
	static Fields field(List<Fields> fields, String key) {
		// A null list or key gives null, and meets() treats a null field as passing. Keys match
		// ignoring case, and the first match wins.
		if (fields == null || key == null)
			return null;
		for (Fields field : fields) {
			if (field.FormKey != null && field.FormKey.equalsIgnoreCase(key))
				return field;
		}
		return null;
	}

	/**
	 * Whether the value meets the field's conditions: REQUIRED, EMAIL, MINLENGTH (data), REGEX
	 * (data), MINAGE (data years, for a date). The first one it fails is told the user.
	 */
	boolean meets(Activity activity, Fields field, String value) {
		if (field == null || field.Conditions == null)
			return true;
		// Values are trimmed first. Every condition except REQUIRED passes on empty text, so a
		// blank optional field is never checked for format.
		String text = value == null ? "" : value.trim();
		for (Fields.Conditions condition : field.Conditions) {
			boolean ok = true;
			// Condition types are compared in upper case. An unknown type leaves ok true, so it
			// never blocks.
			String type = condition.type == null ? "" : condition.type.toUpperCase(Locale.US);
			if (type.equals("REQUIRED"))
				ok = !text.equals("");
			else if (type.equals("EMAIL"))
				ok = text.equals("") || UtilityManager.isEmailValid(text);
			else if (type.equals("MINLENGTH"))
				ok = text.equals("") || text.length() >= Integer.parseInt(condition.data);
			else if (type.equals("REGEX"))
				ok = text.equals("") || text.matches(condition.data);
			else if (type.equals("MINAGE"))
				ok = text.equals("") || age(text) >= Integer.parseInt(condition.data);
			// The Conditions list is checked in order, so the earliest failing condition decides
			// which message is shown.
			if (!ok) {
				GetAppMsgToast(activity, condition.msg);
				return false;
			}
		}
		return true;
	}

	/** Whole years since the date (MM/dd/yyyy); -1 when it is not a date. */
	static int age(String date) {
		try {
			SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
			// Non-lenient parsing rejects impossible dates such as 13/45/2000 instead of rolling
			// them over.
			format.setLenient(false);
			Calendar born = Calendar.getInstance();
			born.setTime(format.parse(date));
			Calendar now = Calendar.getInstance();
			int years = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
			// One year is taken off when this year's birthday is still ahead. A year difference of
			// 10 with the birth month after the current month gives 9.
			if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
					&& now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH)))
				years--;
			return years;
		} catch (Exception e) {
			return -1;
		}
	}

	public boolean checkValidation(Activity activity, List<Fields> fields, String value, String key) {
		// The key is matched ignoring case. A key not among the fields passes.
		return meets(activity, field(fields, key), value);
	}

	/** As checkValidation, with the field looked up in every stage of the form. */
	public boolean checkValidationForUserOrIntermediate(Activity activity, FormJSON form, String value, String key) {
		// A null form or stage list passes. The first stage that holds the key decides, and a key
		// found in no stage passes.
		if (form == null || form.Stages == null)
			return true;
		for (FormJSON.Stages stage : form.Stages) {
			Fields field = field(stage.Fields, key);
			if (field != null)
				return meets(activity, field, value);
		}
		return true;
	}

	/** An added student id meets the student id field's conditions. */
	public boolean checkValidationForStudentId(Activity activity, Fields studentIdField, String value, String key) {
		// The caller passes the student id field it kept, such as fieldsStudentId; a null field
		// passes.
		return meets(activity, studentIdField, value);
	}

	/** A required teacher list needs at least one teacher chosen. */
	public boolean checkValidationForUserOrIntermediateForTeacherListing(Activity activity, Fields field, ArrayList<String> chosen,
			String key) {
		// Only REQUIRED conditions are looked at here; any other condition type on the field is
		// ignored for the list.
		if (field == null || field.Conditions == null)
			return true;
		for (Fields.Conditions condition : field.Conditions) {
			if ("REQUIRED".equalsIgnoreCase(condition.type) && (chosen == null || chosen.isEmpty())) {
				GetAppMsgToast(activity, condition.msg);
				return false;
			}
		}
		return true;
	}

	public boolean checkValidationForDOBField(Activity activity, List<Fields> fields, String dob, String formKey) {
		// The DOB must be in MM/dd/yyyy form for a MINAGE condition to parse it.
		return meets(activity, field(fields, formKey), dob);
	}

	// ------------------------------------------------------------------ request bodies

	static JSONObject request(Activity activity) throws Exception {
		// The common start of the login and sign-up bodies; the sign-up type decides, in
		// signUpObject, between e-mail and social accounts.
		JSONObject object = new JSONObject();
		object.put("ApplicationName", APP_NAME);
		object.put("SignUpType", login(activity).signUpType);
		return object;
	}

	/** Login: the e-mail (or a social account's id) and password. */
	public JSONObject createLoginParamObject(Activity activity, LoginProfileDetails profile) {
		JSONObject object = new JSONObject();
		// On any exception, such as a null e-mail, the partly filled object is returned, so
		// callers always get a JSONObject.
		try {
			object = request(activity);
			// The e-mail is trimmed, but the password is sent exactly as typed.
			object.put("Email", profile.getEmailId().trim());
			object.put("Password", profile.getPassword());
			object.put("SocialID", profile.getSocialId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	JSONObject signUpObject(Activity activity, LoginProfileDetails profile) {
		JSONObject object = new JSONObject();
		LoginActivity login = login(activity);
		try {
			object = request(activity);
			// RoleId and ID come from LoginActivity's static fields, which mapProfile also sets.
			object.put("RoleId", LoginActivity.RoleId);
			object.put("ID", LoginActivity.ID);
			// Sign-up type 1 is the e-mail sign-up. Any other type sends the social account's
			// e-mail and token with an empty password.
			boolean social = login.signUpType != 1;
			object.put("Email", social ? login.socialSignUpUserEmailID : login.userSignupEmailID);
			object.put("Password", social ? "" : login.userSignupPassword);
			object.put("SocialID", social ? login.socialAppToken : "");
			object.put("FName", profile.getFirstName());
			object.put("LName", profile.getLastName());
			// Both the picture's URL and its base64 data are sent; either may be empty.
			object.put("ImageURL", profile.getProfileUrl());
			object.put("ImageRawData", profile.getImageRawData());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	public JSONObject createTeacherParamObject(Activity activity, LoginProfileDetails profile) {
		// The teacher body is the sign-up body plus the student ids.
		JSONObject object = signUpObject(activity, profile);
		try {
			object.put("StudentID", profile.getStudentId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	public JSONObject createStudentParamObject(Activity activity, LoginProfileDetails profile) {
		// The student body is the sign-up body plus the chosen teachers and the date of birth.
		JSONObject object = signUpObject(activity, profile);
		try {
			object.put("TeacherID", profile.getTeacherId());
			object.put("DateOfBirth", profile.getDateOfBirth());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	/** A parent signs up with student ids, as a teacher does. */
	public JSONObject createParentParamObject(Activity activity, LoginProfileDetails profile) {
		// The parent body is exactly the teacher body.
		return createTeacherParamObject(activity, profile);
	}

	public JSONObject createProfileDataParamObject(Activity activity, String userId) {
		// This body does not go through request(), so it carries no SignUpType, and its key is
		// spelled userID.
		JSONObject object = new JSONObject();
		try {
			object.put("ApplicationName", APP_NAME);
			object.put("userID", userId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	/** The teacher search asks for every teacher of the app. */
	public JSONObject getTeacherListParam() {
		JSONObject object = new JSONObject();
		try {
			object.put("ApplicationName", APP_NAME);
			// RoleId 1 asks the service for the teachers.
			object.put("RoleId", 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	/** The non-empty values as "a,b,c". */
	public String getStudentIdsInCSVForm(ArrayList<String> ids) {
		StringBuilder csv = new StringBuilder();
		// Null and blank ids are skipped and the rest trimmed: ["12", " ", " 7 "] gives "12,7". An
		// empty list gives "".
		for (String id : ids) {
			if (id != null && !id.trim().equals(""))
				csv.append(csv.length() == 0 ? "" : ",").append(id.trim());
		}
		return csv.toString();
	}

	public String getTeacherIdsInCSVForm() {
		// The teacher ids are LoginActivity's static chkBoxArrayList, joined the same way.
		return getStudentIdsInCSVForm(LoginActivity.chkBoxArrayList);
	}

	/** The student ids typed in the edit screen's student rows. */
	public ArrayList<String> getStudentIds(Activity activity) {
		ArrayList<String> ids = new ArrayList<String>();
		// Only the added student rows are read, not the rows in studentFields; a blank input is
		// skipped.
		for (TableRow row : login(activity).additionalStudentFields) {
			EditText input = findInput(row);
			if (input != null && !input.getText().toString().trim().equals(""))
				ids.add(input.getText().toString().trim());
		}
		return ids;
	}

	/**
	 * Depth-first search in child order; the first EditText found wins, and null comes back when
	 * there is none.
	 */
	static EditText findInput(View view) {
		if (view instanceof EditText)
			return (EditText) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText input = findInput(((ViewGroup) view).getChildAt(i));
				if (input != null)
					return input;
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ profile mapping

	/**
	 * Takes a GetProfileData answer as the logged-in user's profile: its values go into the fields
	 * of the user's role type (by form key), and its role becomes LoginActivity's.
	 */
	public void parseAndMappingUserInformationOnLoginData(Activity activity, String response) {
		// The same JSON is read twice: by Gson into the user's details, and by mapProfile into the
		// template fields. A malformed answer makes Gson throw before mapProfile runs.
		userLoginDetail = new Gson().fromJson(response, LoginResponse.UserLoginDetail.class);
		mapProfile(response);
	}

	/** Takes the profile as just edited: the edit request's values over the stored profile. */
	public void mappingUserEditInformationOnLoginData(Activity activity, String editRequest) {
		try {
			// The stored profile is "{}" when nothing was saved yet. The edit's keys overwrite its
			// values, except the picture data, password and social id, which are never stored.
			JSONObject profile = new JSONObject(BootStrapActivity.userProfileInfoPreferences.getString("responseJSON", "{}"));
			JSONObject edit = new JSONObject(editRequest);
			java.util.Iterator<String> keys = edit.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// Stored {"FName":"A","RoleId":2} with edit {"FName":"B","Password":"x"} becomes
				// {"FName":"B","RoleId":2}.
				if (!key.equals("ImageRawData") && !key.equals("Password") && !key.equals("SocialID"))
					profile.put(key, edit.get(key));
			}
			// The merged profile is saved before being mapped, so the preferences and the template
			// fields agree. A parse failure aborts before anything is saved.
			BootStrapActivity.userProfileInfoPreferences.edit().putString("responseJSON", profile.toString()).commit();
			parseAndMappingUserInformationOnLoginData(activity, profile.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void mapProfile(String response) {
		try {
			JSONObject profile = new JSONObject(response);
			// optInt gives 0 for a missing key, so a profile without RoleId or ID matches no role
			// type below.
			LoginActivity.RoleId = profile.optInt("RoleId");
			LoginActivity.ID = profile.optInt("ID");
			// Roles 1, 2 and 3 carry over unchanged; any other RoleId, 0 included, becomes 4.
			BootStrapActivity.userTypeForAppMsg = LoginActivity.RoleId == 1 ? 1 : LoginActivity.RoleId == 2 ? 2
					: LoginActivity.RoleId == 3 ? 3 : 4;
			// Only the role type whose RoleId and Id both match the profile is filled. Fields
			// whose key the profile lacks keep their old Value.
			for (RoleTypes role : BootStrapActivity.LoginData.RoleTypes) {
				if (role.RoleId != LoginActivity.RoleId || role.Id != LoginActivity.ID)
					continue;
				for (FormJSON.Stages stage : role.FormJSON.Stages) {
					for (Fields field : stage.Fields) {
						// This writes into the shared template objects, which is where prefill
						// finds the values on the profile screen.
						if (field.FormKey != null && profile.has(field.FormKey))
							field.Value = profile.optString(field.FormKey);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ------------------------------------------------------------------ social accounts

	/** Forgets the Twitter account the app posts and signs in with. */
	public void logoutTwitter(Activity activity) {
		// A new TwitterApp for this activity is made only to call resetAccessToken on it.
		new TwitterApp(activity, "", "").resetAccessToken();
	}
}
