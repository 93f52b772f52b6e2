/*
 * Builds one sign-up stage as a scrolling table of rows, using the field list that
 * BootStrapActivity.LoginData holds for the chosen role type and stage. It also wires the hosting
 * LoginActivity's shared next button and its Google, LinkedIn and Twitter buttons. The next button
 * checks each entered value with LoginUtility.checkValidation and then asks the activity to
 * validate the email. The Twitter and LinkedIn paths fetch the account's id and email, store them
 * on the activity, and make the same validation call with their own signUpType. State is shared
 * through fields of the activity, so the host must be a LoginActivity. onDestroy clears the
 * activity's viewsCollectionMap and the stored email and password, so the next view creation
 * rebuilds the rows.
 */
package com.jaldeza.AuburnStateTheater.login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.jaldeza.AuburnStateTheater.BootStrapActivity;
import com.jaldeza.AuburnStateTheater.R;
import com.jaldeza.model.LoginResponse;
import com.jaldeza.util.UtilityManager;
import com.linkedin.platform.APIHelper;
import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpSocialFragment extends Fragment {
    /**
     * getUserData reads only publicProfileUrl and emailAddress from the JSON that this profile
     * request returns.
     */
    private static final String host = "api.linkedin.com";
    private static final String topCardUrl = "https://" + host + "/v1/people/~:(email-address,formatted-name,phone-numbers,date-of-birth,public-profile-url,picture-url,picture-urls::(original))";

    /**
     * The whole hierarchy is created on the first onCreateView and kept in these fields, so later
     * calls reuse the same views.
     */
    RelativeLayout rootView;
    TableLayout tableLayout;
    ScrollView scroll;

    /**
     * Read from the fragment arguments on the first build. roleTypeIndexValue indexes
     * LoginData.RoleTypes and rolestage indexes that role's FormJSON.Stages.
     */
    String selectedRoleName;
    int roleId;
    int rolestage;
    int roleTypeIndexValue;

    /**
     * Reset to false at the start of every onCreateView.
     */
    public boolean isEmailValidInSocialSignUp;
    /**
     * The current stage's field list, captured during the first build.
     */
    private List<LoginResponse.RoleTypes.FormJSON.Stages.Fields> storingFieldsValuesForValidation;
    /**
     * Holds the result of the last checkValidation call in the next-button loop; the email
     * validation request is sent only while it is true.
     */
    boolean okToGOOnNextStage;

    /**
     * Set to the activity just before the Google button starts gPlusSignIn.
     */
    public Context contextForGoogle = null;

    /**
     * Holds the table built for the last SOCIAL-LOGIN field.
     */
    TableLayout socialTableLayout = null;

    /**
     * Collects the tag of each email and password row built. Both build passes in onCreateView
     * append to it.
     */
    private ArrayList<String> idArrayList = new ArrayList<>();
    TwitterAuthClient mTwitterAuthClient;
    /**
     * Set from the form entry whose key matches the activity's emailFieldKey, and sent by the
     * email validation call for signUpType 1.
     */
    private String userEmail;

    /**
     * Builds the form only when scroll is null and rebuilds its rows whenever the activity's
     * viewsCollectionMap is empty. On every call it reattaches the button listeners and returns
     * the same scroll view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shown here, then shown or hidden again near the end of this method according to
        // showEmailAndPasswordField.
        LoginActivity.next.setVisibility(View.VISIBLE);
        okToGOOnNextStage = false;
        isEmailValidInSocialSignUp =false;

        // Adjust-resize makes the window shrink for the soft keyboard, so the ScrollView can bring
        // focused fields into view.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // When this fragment instance creates its view again, for example after back navigation,
        // the existing hierarchy and role values are kept and the arguments are not read again.
        if (scroll == null) {
            scroll = new ScrollView(getActivity());
            scroll.setBackgroundColor(getResources().getColor(R.color.form_background_color));
            scroll
                    .setLayoutParams(new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT));

            // Bundle.getInt returns 0 for a missing key, so missing arguments select role type 0
            // and stage 0 rather than failing here.
            roleId = getArguments().getInt("Role_ID");
            selectedRoleName = getArguments().getString("Selected_Role_Name");
            rolestage = getArguments().getInt("Stage");
            roleTypeIndexValue = getArguments().getInt("ROLE_TYPE_INDEX_IN_JSON");

            ((LoginActivity) getActivity()).selectedRoleName = selectedRoleName;
            ((LoginActivity) getActivity()).rolestage = rolestage;
            ((LoginActivity) getActivity()).roleTypeIndexValue = roleTypeIndexValue;

            // Color.parseColor throws IllegalArgumentException if navigationBarBgColor is not a
            // colour string it accepts.
            LoginActivity.next.setBackgroundColor(Color.parseColor(UtilityManager.navigationBarBgColor));
            LoginActivity.next.setEnabled(true);

            rootView = new RelativeLayout(getActivity());
            RelativeLayout.LayoutParams rootViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rootView.setLayoutParams(rootViewParam);

            final LoginUtility lUtility = new LoginUtility();

            tableLayout = lUtility.getTable(getActivity());// table layout

            // These fields are the same list that the loop below walks again through the full
            // lookup chain.
            storingFieldsValuesForValidation = BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields;
            // The Type string of each field chooses a LoginUtility builder. Types not listed fall
            // to default and add nothing.
            for (int j = 0; j < BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields.size(); j++) {
                TableRow getRow = null;
                // Every builder receives the role's RoleId, which is the same for all fields of
                // the stage.
                int rId = BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).RoleId;
                switch (BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields.get(j).Type) {
                    case "BUNDLE-ICON":
                        getRow = lUtility.getBundleIconRow(getActivity(), rId, selectedRoleName, BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields.get(j));
                        break;
                    case "VSPACE":
                        getRow = lUtility.getVspaceRow(getActivity(), rId, BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields.get(j));
                        break;
                    case "EMAIL":
                        // Email, password and separator rows exist only when
                        // LoginActivity.showEmailAndPasswordField is set. When it is not, getRow
                        // stays null and no row is added.
                        if(LoginActivity.showEmailAndPasswordField) {
                            getRow = lUtility.getEmailFieldRow(getActivity(), rId, BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields.get(j));
                            if (getRow != null) {
                                idArrayList.add((String) getRow.getTag());
                            }
                        }
                        break;
                    case "PASSWORD":
                        if(LoginActivity.showEmailAndPasswordField) {
                            getRow = lUtility.getPasswordFieldRow(getActivity(), rId, BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields.get(j));
                            if (getRow != null) {
                                idArrayList.add((String) getRow.getTag());
                            }
                        }
                        break;
                    case "SEPARATOR-WITH-LABEL-BELOW":
                        if(LoginActivity.showEmailAndPasswordField) {
                            getRow = lUtility.getSeperatorRow(getActivity());
                        }
                        break;
                    // A SOCIAL-LOGIN field yields a whole TableLayout that is added at once, so
                    // the social buttons appear at that field's position among the rows.
                    case "SOCIAL-LOGIN":
                        socialTableLayout = lUtility.getSocialButtonRow(getActivity(), rId, BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields.get(j));
                        tableLayout.addView(socialTableLayout);
                        break;
                    default:
                        break;
                }
                // getRow is null for unknown types, for hidden email or password fields, and for
                // SOCIAL-LOGIN, which was already added.
                if (getRow != null) {
                    tableLayout.addView(getRow);
                }

            }
            // Nesting is tableLayout inside rootView inside scroll, and scroll is the view
            // returned.
            rootView.addView(tableLayout);
            scroll.addView(rootView);
        }

        // if from Previous fragment press & came again in current screen
        if (((LoginActivity) getActivity()).viewsCollectionMap.size() == 0) {
            System.out.println("View Map is empty ===================");
            // Children are removed first because adding a view that already has a parent throws
            // IllegalStateException. tableLayout and rootView are re-added to their parents below.
            tableLayout.removeAllViews();
            rootView.removeAllViews();
            scroll.removeAllViews();

            final LoginUtility lUtility = new LoginUtility();

            for (int j = 0; j < BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields.size(); j++) {
                TableRow getRow = null;
                int rId = BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).RoleId;
                switch (BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields.get(j).Type) {
                    case "BUNDLE-ICON":
                        getRow = lUtility.getBundleIconRow(getActivity(), rId, selectedRoleName, BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields.get(j));
                        break;
                    case "VSPACE":
                        getRow = lUtility.getVspaceRow(getActivity(), rId, BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields.get(j));
                        break;
                    case "EMAIL":
                        if(LoginActivity.showEmailAndPasswordField) {
                            getRow = lUtility.getEmailFieldRow(getActivity(), rId, BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields.get(j));
                            if (getRow != null) {
                                idArrayList.add((String) getRow.getTag());
                            }
                        }
                        break;
                    case "PASSWORD":
                        if(LoginActivity.showEmailAndPasswordField) {
                            getRow = lUtility.getPasswordFieldRow(getActivity(), rId, BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields.get(j));
                            if (getRow != null) {
                                idArrayList.add((String) getRow.getTag());
                            }
                        }
                        break;
                    case "SEPARATOR-WITH-LABEL-BELOW":
                        if(LoginActivity.showEmailAndPasswordField) {
                            getRow = lUtility.getSeperatorRow(getActivity());
                        }
                        break;
                    case "SOCIAL-LOGIN":
                        socialTableLayout = lUtility.getSocialButtonRow(getActivity(), rId, BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields.get(j));
                        tableLayout.addView(socialTableLayout);
                        break;
                    default:
                        break;
                }
                if (getRow != null) {
                    tableLayout.addView(getRow);
                }

            }
            rootView.addView(tableLayout);
            scroll.addView(rootView);
        }


        // The social buttons are fields of the activity and can be null. Listeners are set again
        // on every onCreateView so they call this fragment instance.
        if (((LoginActivity) getActivity()).googleButton != null) {
            ((LoginActivity) getActivity()).googleButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginUtility lutil = new LoginUtility();
                    // Each sign-in path checks for a connection first and only shows the
                    // no-internet toast when there is none.
                    if(UtilityManager.haveNetworkConnection(getActivity())) {
                        ((LoginActivity) getActivity()).isGoogleButtonPressed = true;
                        ((LoginActivity) getActivity()).signUpType = 2;
                        contextForGoogle = getActivity();
                        ((LoginActivity) getActivity()).gPlusSignIn();
                    } else {
                        lutil.GetAppMsgToast(getActivity(), getActivity().getResources().getString(R.string.no_internet_top_toast));
                    }

                }
            });
        }

        if (((LoginActivity) getActivity()).linkedinButton != null) {
            ((LoginActivity) getActivity()).linkedinButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginUtility lutil = new LoginUtility();
                    if(UtilityManager.haveNetworkConnection(getActivity())) {
                        ((LoginActivity) getActivity()).signUpType = 4;
                        login_linkedin(getActivity());
                    } else {
                        lutil.GetAppMsgToast(getActivity(), getActivity().getResources().getString(R.string.no_internet_top_toast));
                    }

                }
            });
        }

        // A new TwitterAuthClient is created on every onCreateView, and the Twitter button's
        // listener uses this one.
        mTwitterAuthClient = new TwitterAuthClient();
        if (((LoginActivity) getActivity()).twitterLoginCustomButton != null) {
            ((LoginActivity) getActivity()).twitterLoginCustomButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LoginUtility lutil = new LoginUtility();
                    if(UtilityManager.haveNetworkConnection(getActivity())) {
                        ((LoginActivity) getActivity()).signUpType = 3;
                        // On success the session goes to login(). On failure the cancellation
                        // toast and log appear only when the activity's ifFromSignUpTab is set;
                        // otherwise nothing happens.
                        mTwitterAuthClient.authorize(getActivity(), new Callback<TwitterSession>() {
                            @Override
                            public void success(Result<TwitterSession> twitterSessionResult) {
                                login(twitterSessionResult);
                            }

                            @Override
                            public void failure(TwitterException e) {
                                if (((LoginActivity)getActivity()).ifFromSignUpTab) {
                                    LoginUtility lUtil = new LoginUtility();
                                    lUtil.GetAppMsgToastWithImage(getActivity(), getActivity().getResources().getString(R.string.signup_cancellation_msg));
                                    e.printStackTrace();
                                    Log.d("TwitterKit", "Login with Twitter failure", e);
                                }
                            }
                        });
                    } else {
                        lutil.GetAppMsgToast(getActivity(), getActivity().getResources().getString(R.string.no_internet_top_toast));
                    }

                }
            });
        }


        // The button text comes from the stage's Button value. The button is hidden when email and
        // password fields are not shown, which leaves only the social buttons.
        LoginActivity.next.setText(BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Button);
        if(LoginActivity.showEmailAndPasswordField) {
            LoginActivity.next.setVisibility(View.VISIBLE);
        } else {
            LoginActivity.next.setVisibility(View.GONE);
        }
        // A form submission does something only when the stage's Action equals NEXT, ignoring
        // case. For any other Action it only sets signUpType to 1.
        LoginActivity.next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final LoginUtility lutil = new LoginUtility();
                if(UtilityManager.haveNetworkConnection(getActivity())){
                System.out.println(">>>>>>>>>>>> size " + ((LoginActivity) getActivity()).viewsCollectionMap.size());
                    ((LoginActivity) getActivity()).signUpType = 1;
                    if (BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Action.equalsIgnoreCase("NEXT")) {
                    // idsIndex is the entry's position in the map, and each entry's view is
                    // searched for an EditText with that id. This relies on the map iterating in
                    // the order the ids were given, for example entry 0 holding the view with id
                    // 0.
                    int idsIndex = 0;
                    for (Map.Entry<String, View> entry : ((LoginActivity) getActivity()).viewsCollectionMap.entrySet()) {
                        try {
                            View view = entry.getValue();
                            // If the view found is not an EditText, the cast throws and the catch
                            // below skips that entry. An entry with no match is skipped by the
                            // null check.
                            EditText email = (EditText) view.findViewById(idsIndex);
                            if (email != null) {
                                System.out.println(entry.getKey());
                                // The whole stage field list is passed with the entry's key and
                                // text. With entries EMAIL (id 0) and PASSWORD (id 1), a failed
                                // email check breaks the loop, the password is never read and no
                                // request is sent.
                                okToGOOnNextStage = lutil.checkValidation(getActivity(), BootStrapActivity.LoginData.RoleTypes
                                        .get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields, email.getText().toString(), entry.getKey());
                                if (okToGOOnNextStage) {
                                    // The email is stored only when the key matches the activity's
                                    // emailFieldKey, compared without regard to case.
                                    if (entry.getKey().equalsIgnoreCase(((LoginActivity) getActivity()).emailFieldKey)) {
                                        userEmail = email.getText().toString().trim();
                                        ((LoginActivity) getActivity()).userSignupEmailID = email.getText().toString().trim();
                                    }

                                    // The password is stored only for the exact key PASSWORD,
                                    // compared without regard to case.
                                    if (entry.getKey().equalsIgnoreCase("PASSWORD")) {
                                        ((LoginActivity) getActivity()).userSignupPassword = email.getText().toString().trim();
                                    }
                                    System.out.println("userEmail =======   " + userEmail);
                                } else {
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The index advances even after a null lookup or a caught exception, so
                        // later ids stay aligned with map positions.
                        idsIndex++;
                    }
                        // The form path sends an empty social token, the typed email and type 1.
                        if (okToGOOnNextStage) {
                            // Calling API for validate typed email for user signup.
                            try {
                                // The loader colour is passed as the decimal string of the
                                // resource's int colour value. The dialog is built this way only
                                // on this path, while the social paths show
                                // BootStrapActivity.customDialogCustomWithBackground directly.
                                UtilityManager.customDialogWithWhiteBackGround(getActivity(), String.valueOf(getResources().getColor(R.color.custom_loader_color)));
                                BootStrapActivity.customDialogCustomWithBackground.show();
                                ((LoginActivity) getActivity()).getUserEmailValidate("", userEmail, 1);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                }
                } else { lutil.GetAppMsgToast(getActivity(), getActivity().getResources().getString(R.string.no_internet_top_toast));}
            }
        });

        return scroll;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Starts two Twitter requests on the same session. The email callback reads the User that the
     * verifyCredentials callback stores in userResult, so it depends on that request having
     * completed first.
     */
    public void login(Result<TwitterSession> result) {

        TwitterSession session = result.data;
        // A failure of verifyCredentials leaves the activity's userResult unchanged.
        Twitter.getApiClient(session).getAccountService().verifyCredentials(true, false, new Callback<User>() {
            @Override
            public void failure(TwitterException e) {

            }

            @Override
            public void success(final Result<User> result) {
                ((LoginActivity) getActivity()).userResult = result;
            }
        });
        TwitterAuthClient authClient = new TwitterAuthClient();
        // requestEmail yields the account's email as the result data string.
        authClient.requestEmail(session, new Callback<String>() {
            @Override
            public void success(Result<String> result) {
                ((LoginActivity) getActivity()).socialAppToken = String.valueOf(((LoginActivity) getActivity()).userResult.data.getId());
                ((LoginActivity) getActivity()).twitterResult = result;
                ((LoginActivity) getActivity()).socialSignUpUserEmailID = result.data.toString();
                ((LoginActivity) getActivity()).socialImageUrl = ((LoginActivity) getActivity()).userResult.data.profileImageUrl.replace("_normal", "");
                ((LoginActivity) getActivity()).intermediateScreenTitle = getResources().getString(R.string.screen_title_twitter);
                // If User email comes empty or null during signUp
                if (((LoginActivity) getActivity()).socialSignUpUserEmailID != null && !((LoginActivity) getActivity()).socialSignUpUserEmailID.equals("")) {
                    // With a non-empty email the loader is shown and validation runs with
                    // signUpType 3. An empty email opens the activity's dialog instead, passing 1.
                    try {
                        BootStrapActivity.customDialogCustomWithBackground.show();
                        ((LoginActivity) getActivity()).getUserEmailValidate(((LoginActivity) getActivity()).socialAppToken, ((LoginActivity) getActivity()).socialSignUpUserEmailID, ((LoginActivity) getActivity()).signUpType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ((LoginActivity) getActivity()).showInvalidateSignUpProcessDialog("Could not able to find an email id associated with this account. Please try to sign up with some other account!", 1);
                }

            }

            @Override
            public void failure(TwitterException exception) {
                // When the email is refused, a centred toast is shown and the activity signs the
                // social session out.
                Toast toast = Toast.makeText(getActivity(), "Twitter authorization is not complete.\nThe user chose not to share their email address at this time.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                ((LoginActivity) getActivity()).socialSignOut();
            }

        });
    }

    /**
     * Starts a LinkedIn session with the scope from buildScope. Successful auth goes straight to
     * getUserData with the same activity.
     */
    public void login_linkedin(final Activity context) {
        LISessionManager.getInstance(getActivity()).init(context, buildScope(), new AuthListener() {
            @Override
            public void onAuthSuccess() {
                getUserData(context);
            }

            @Override
            public void onAuthError(LIAuthError error) {
                System.out.println("********* " + error.toString());
                // The error text is parsed as JSON to read errorMessage. A parse failure only
                // prints its stack trace.
                try {
                    JSONObject obj = new JSONObject(error.toString());
                    String msgx = obj.optString("errorMessage");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The toast and the clearing of the LinkedIn session happen only when
                // ifFromSignUpTab is set.
                if (((LoginActivity)getActivity()).ifFromSignUpTab) {
                    LoginUtility lUtil = new LoginUtility();
                    lUtil.GetAppMsgToastWithImage(getActivity(), getActivity().getResources().getString(R.string.signup_cancellation_msg));
                    LISessionManager.getInstance(getActivity()).clearSession();
                }
            }
        }, true);
    }


    /**
     * Fetches the profile at topCardUrl and fills the activity's social fields from the JSON. A
     * non-empty emailAddress leads to getUserEmailValidate with signUpType 4.
     */
    public void getUserData(final Context context) {
        APIHelper apiHelper = APIHelper.getInstance(context);
        apiHelper.getRequest(context, topCardUrl, new ApiListener() {
            @Override
            public void onApiSuccess(ApiResponse result) {
                // Any exception thrown in this block, including a cast or resource error, is only
                // printed, and no dialog is shown.
                try {
                    ((LoginActivity) context).socialImageUrl = "";
                    ((LoginActivity) getActivity()).intermediateScreenTitle = getResources().getString(R.string.screen_title_linkedin);
                    ((LoginActivity) getActivity()).socialAppToken = result.getResponseDataAsJson().optString("publicProfileUrl").substring(result.getResponseDataAsJson().optString("publicProfileUrl").lastIndexOf("/") + 1, result.getResponseDataAsJson().optString("publicProfileUrl").length());
                    ((LoginActivity) getActivity()).socialSignUpUserEmailID = result.getResponseDataAsJson().optString("emailAddress");
                    if (((LoginActivity) getActivity()).socialSignUpUserEmailID != null && !((LoginActivity) getActivity()).socialSignUpUserEmailID.equals("")) {
                        ((LoginActivity) getActivity()).result = result;
                        ((LoginActivity) getActivity()).socialSignUpUserEmailID = result.getResponseDataAsJson().optString("emailAddress");

                        try {
                            BootStrapActivity.customDialogCustomWithBackground.show();
                            ((LoginActivity) getActivity()).getUserEmailValidate(((LoginActivity) getActivity()).socialAppToken, ((LoginActivity) getActivity()).socialSignUpUserEmailID, ((LoginActivity) getActivity()).signUpType);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ((LoginActivity) getActivity()).showInvalidateSignUpProcessDialog("Could not able to find an email id associated with this account. Please try to sign up with some other account!", 1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On an API error the image URL is cleared, and the cancellation toast appears only on
            // the sign-up tab.
            @Override
            public void onApiError(LIApiError error) {
                ((LoginActivity) context).socialImageUrl = "";
                if (((LoginActivity)getActivity()).ifFromSignUpTab) {
                    LoginUtility lUtil = new LoginUtility();
                    lUtil.GetAppMsgToastWithImage(getActivity(), getActivity().getResources().getString(R.string.signup_cancellation_msg));
                }
            }
        });
    }

    /**
     * Requests the basic profile and email address permissions, which the fields in topCardUrl
     * need.
     */
    private static Scope buildScope() {
        return Scope.build(Scope.R_BASICPROFILE, Scope.R_EMAILADDRESS);
    }


    /**
     * The action bar title is the activity's ScreenTitle plus the sign-up string, wrapped in a
     * font tag with navigationBarBgTextColor and rendered through Html.fromHtml.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor + "'>" + ((LoginActivity) getActivity()).ScreenTitle + " " + getResources().getString(R.string.screen_title_signup) + " " + "</font>"));
        ((AppCompatActivity)getActivity()).getSupportActionBar().show();
        // Set again on resume so that adjust-resize still applies after another screen has changed
        // the soft input mode.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        System.out.println("((LoginActivity) getActivity()).viewsCollectionMap size ===  " + ((LoginActivity) getActivity()).viewsCollectionMap.size());

    }

    /**
     * Clearing viewsCollectionMap makes the next onCreateView take the rebuild branch. The stored
     * form email and password are reset to empty strings.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        (((LoginActivity) getActivity()).viewsCollectionMap).clear();
        System.out.println("=============== Map clear ==============");
        ((LoginActivity) getActivity()).userSignupEmailID = "" ;
        ((LoginActivity) getActivity()).userSignupPassword = "";


    }

}
