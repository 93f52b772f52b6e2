/*
 * Hosts the combined sign-up and log-in screen. One tab shows a role carousel for registration;
 * the other shows a login form built row by row from the server-supplied form description, plus
 * social sign-in buttons. onCreateView builds both views once and then wires the activity's shared
 * Next button, which either validates email and password and posts them to the ValidateLogin
 * service, or routes the chosen role to the next sign-up fragment. Email login and the Twitter and
 * LinkedIn callbacks all post the same kind of request and share LoginHandler, which branches on
 * the returned status code. LoginHandler may chain a profile-data request answered by
 * profileHandler, which stores the profile and finishes the activity. State is shared through
 * static fields on LoginActivity and BootStrapActivity and through this class's static carousel
 * sizing fields.
 */
package com.jaldeza.AuburnStateTheater.login;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.jaldeza.AuburnStateTheater.BootStrapActivity;
import com.jaldeza.AuburnStateTheater.HomeFragment;
import com.jaldeza.AuburnStateTheater.HomeTabletFragment;
import com.jaldeza.AuburnStateTheater.R;
import com.jaldeza.api.APIManager;
import com.jaldeza.corousel.CourouselPagerAdapter;
import com.jaldeza.corousel.FixedSpeedScroller;
import com.jaldeza.model.DataResponse;
import com.jaldeza.model.LoginProfileDetails;
import com.jaldeza.model.LoginResponse;
import com.jaldeza.model.TemplateResponse;
import com.jaldeza.resource.ResourceManager;
import com.jaldeza.util.UtilityManager;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.linkedin.platform.APIHelper;
import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host must be a LoginActivity that is also a FragmentActivity and an AppCompatActivity, since
 * getActivity() is cast to all three. The layout must contain signup, login, their two indicators,
 * loginform, carouselForm, loginFormParentView and myviewpager.
 */
public class SignUpOrLoginFragment extends Fragment
{
    /**
     * Inflated once and kept across onCreateView calls, so returning from the back stack reuses
     * the same view and skips the one-time setup.
     */
    View rootView;
    /**
     * Created in getCorouselView and registered as both the pager's adapter and its page-change
     * listener.
     */
    public CourouselPagerAdapter adapter;
    /**
     * Carousel page bookkeeping written only by SetPages. PAGES is the visible role count, LOOPS
     * is how many times the pages repeat, and FIRST_PAGE is the starting index in the middle of
     * the repeated range.
     */
    public static int PAGES = 0;
    public static int LOOPS = 0;
    public static int FIRST_PAGE = 0;
    /**
     * Names of the visible role types, recreated in onCreateView and filled by generateLoginView.
     * Its size feeds SetPages, so it must be filled before getCorouselView runs.
     */
    public static ArrayList<String> carouselRoles;
    /**
     * Colors for the carousel role chips. The selected pair is overwritten from UtilityManager's
     * navigation bar colors in onCreateView; the normal pair stays a fixed grey background with
     * black text.
     */
    public static  String selectedRoleBGColor = "";
    public static  String normalRoleBGColor = "#CACACA";
    public static  String normalRoleTextColor = "#000000";
    public static  String selectedRoleTextColor = "#ffffff";
    /**
     * Scale bounds for carousel pages; SMALL_SCALE works out to 1.1 - 0.3 = 0.8 in float
     * arithmetic.
     */
    public static final float BIG_SCALE = 1.1f;
    public static final float DIFF_SCALE = 0.3f;
    public static final float SMALL_SCALE = BIG_SCALE - DIFF_SCALE;
    /**
     * Bitmap size and circle radius used by SetBGColor, set from device class and density in
     * getCorouselView. screenWidth is fixed at 600 on tablets and is the display width in pixels
     * otherwise. All stay 0 until that method runs.
     */
    public static int mRadius = 0;
    public static int screenWidth = 0;
    public static int mWidth = 0;
    public static int mHeight = 0;
    Button linkedinButton;
    /**
     * True while the Login tab is active. It decides whether Next logs in or continues sign-up,
     * and how onResume shows Next.
     */
    private boolean isLoginTabSelected;
    /**
     * Preferences file LOGIN_SIGNUP_TYPE, where each social button records its numeric sign-up
     * type under the key SignUpType.
     */
    SharedPreferences loginSignupPreference;
    /**
     * Created only when the activity has a Twitter button, and reused by every later click on it.
     */
    TwitterAuthClient mTwitterAuthClient;
    /**
     * The Login tab view, kept so onCreateView can open the Login tab by calling its click
     * handler.
     */
    private View loginButtonView;
    private FragmentActivity myContext;
    TemplateResponse.Data datatemplate = null;
    /**
     * Result of the latest field validation in the login branch of Next. It is reset to false on
     * each onCreateView, and a request is sent only if it ends true.
     */
    boolean okToGOOnNextStage;

    /**
     * Assigned in getCorouselView, where its private scroller is also swapped by reflection.
     */
    public ViewPager mViewPager;

    /**
     * Success handler of the login request
     */
    public Handler LoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Completion handler for the ValidateLogin request. The message contents are ignored
            // and the response is read from the activity's signUpResponseFromServer. Status 200
            // and 202/203 fetch profile data through profileHandler. 101/105, 102 and 201 open
            // VerifyAccountConfirmationFragment with different Role_ID values. Any other code
            // signs out of the social provider and toasts the server's description.
            LoginUtility lUtil = new LoginUtility();
            DataResponse.SignUpResponse result = lUtil.GetSignUpResponse(getActivity(),
                    ((LoginActivity) getActivity()).signUpResponseFromServer);
            // Any exception in the branches below, such as a null result or a non-numeric user id,
            // is caught at the end and only printed, leaving the loader and the screen as they
            // are.
            try {
                if (result.getStatusCode().equalsIgnoreCase("200")) {
                    System.out.println("user id ===  " + result.getUserID().toString());
                    // Stored globally before the request because the profile parameters are built
                    // from it a few lines below.
                    BootStrapActivity.userId = result.getUserID().toString();

                    /**
                     * Lets Get Additional information and details
                     */
                    LoginUtility loginUtil = new LoginUtility();
                    APIManager a = new APIManager();
                    HomeFragment.isFromLoginUser = true;
                    HomeTabletFragment.isFromLoginUser = true;
                    // Service id 51 with the GetProfileData endpoint. Its completion goes to
                    // profileHandler, which finishes the activity on success. Both home fragment
                    // flags are raised before the request is sent.
                    a.new Service(getActivity(), 51, loginUtil.createProfileDataParamObject(getActivity(), BootStrapActivity.userId), "https://api.example/api/GetProfileData",
                            profileHandler).execute();
                } else if (result.getStatusCode().equalsIgnoreCase("101") || result.getStatusCode().equalsIgnoreCase("105")) {
                    // Codes 101 and 105 share this screen with Role_ID set to USER_NOT_VERIFIED.
                    // The replace is added to the back stack, so Back returns to this fragment.
                    VerifyAccountConfirmationFragment desFragment = new VerifyAccountConfirmationFragment();
                    Bundle args = new Bundle();
                    args.putInt("Role_ID", LoginUtility.USER_NOT_VERIFIED);
                    desFragment.setArguments(args);
                    FragmentManager fragmentManager = getActivity().getFragmentManager();
                    fragmentManager.beginTransaction().setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit,
                            R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit)
                            .replace(R.id.login_frame_container, desFragment, "VerifyAccountConfirmationFragment").addToBackStack(null).commit();

                } else if (result.getStatusCode().equalsIgnoreCase("102")) {
                    // Same navigation as the branch above; only Role_ID differs (USER_VERIFIED).
                    VerifyAccountConfirmationFragment desFragment = new VerifyAccountConfirmationFragment();
                    Bundle args = new Bundle();
                    args.putInt("Role_ID", LoginUtility.USER_VERIFIED);
                    desFragment.setArguments(args);
                    FragmentManager fragmentManager = getActivity().getFragmentManager();
                    fragmentManager.beginTransaction().setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit,
                            R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit)
                            .replace(R.id.login_frame_container, desFragment, "VerifyAccountConfirmationFragment").addToBackStack(null).commit();

                } else if (result.getStatusCode().equalsIgnoreCase("201")) {

                    // Code 201 saves the numeric user id to the shared profile preferences before
                    // showing the confirmation with USER_ADMIN_AUTO_VEFIRIED. A non-numeric id
                    // throws in parseInt, and the outer catch then stops the navigation.
                    BootStrapActivity.userProfileInfoPreferences.edit().putInt("UserID", Integer.parseInt(result.getUserID().toString())).commit();

                    VerifyAccountConfirmationFragment desFragment = new VerifyAccountConfirmationFragment();
                    Bundle args = new Bundle();
                    args.putInt("Role_ID", LoginUtility.USER_ADMIN_AUTO_VEFIRIED);
                    desFragment.setArguments(args);
                    FragmentManager fragmentManager = getActivity().getFragmentManager();
                    fragmentManager.beginTransaction().setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit,
                            R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit)
                            .replace(R.id.login_frame_container, desFragment, "VerifyAccountConfirmationFragment").addToBackStack(null).commit();

                } else if (result.getStatusCode().equalsIgnoreCase("202") || result.getStatusCode().equalsIgnoreCase("203")) {


                    // Codes 202 and 203 save the id the same way as 201. Like 200, they then go
                    // straight on to the profile request instead of the confirmation screen.
                    BootStrapActivity.userProfileInfoPreferences.edit().putInt("UserID", Integer.parseInt(result.getUserID().toString())).commit();

                    JSONObject jsonObject = new JSONObject();
                    BootStrapActivity.userId = "" + result.getUserID();
                    try {
                        jsonObject.put("userID", result.getUserID());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    APIManager a = new APIManager();
                    HomeFragment.isFromLoginUser = true;
                    HomeTabletFragment.isFromLoginUser = true;

                    // Same GetProfileData request as for status 200, using the id just taken from
                    // the response.
                    a.new Service(getActivity(), 51, new LoginUtility().createProfileDataParamObject(getActivity(), BootStrapActivity.userId), "https://api.example/api/GetProfileData",
                            profileHandler).execute();
                } else {
                    /**
                     * Login failed: sign out of the social account and show the server message
                     */
                    if(((LoginActivity) getActivity()).signUpType == 2){
                        // The type codes match those the social button handlers in
                        // generateLoginView store: 2 Google, 3 Twitter, 4 LinkedIn. Type 5 is
                        // logged as Facebook here and in onDestroy. Type 1, email login, has no
                        // session to end.
                        try {
                            System.out.println(">>>>>>>>>>>>> Google logout");
                            ((LoginActivity) getActivity()).gPlusSignOut();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else if(((LoginActivity) getActivity()).signUpType == 3){
                        try {
                            System.out.println(">>>>>>>>>>>>> Twitter logout");
                            LoginUtility loginUtility = new LoginUtility();
                            loginUtility.logoutTwitter(getActivity());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else if(((LoginActivity) getActivity()).signUpType == 4){
                        if (LISessionManager.getInstance(getActivity())!=null) {
                            System.out.println(">>>>>>>>>>>>> LinkedIn logout");
                            LISessionManager.getInstance(getActivity()).clearSession();
                        }
                    }else if(((LoginActivity) getActivity()).signUpType == 5){
                        if (LoginManager.getInstance()!=null) {
                            if (LoginManager.getInstance()!=null){
                                System.out.println(">>>>>>>>>>>>> Facebook logout");
                                LoginManager.getInstance().logOut();
                            }

                        }
                    }
                    // The loader is dismissed only after the sign-out. The raw response is then
                    // parsed a second time, as ValidateLogin, to get statusCodeDescription for the
                    // toast.
                    BootStrapActivity.customDialogCustomWithBackground.dismiss();

                    LoginResponse.ValidateLogin googleResponse = null;
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    Gson gson = gsonBuilder.create();
                    try {
                        googleResponse = gson.fromJson(((LoginActivity) getActivity()).signUpResponseFromServer, LoginResponse.ValidateLogin.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    lUtil.GetAppMsgToast(getActivity(), googleResponse.statusCodeDescription);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Profile Handler Action Perform on profile Set and stored in shared object
     */
    public Handler profileHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Completion handler for the profile-data request started from LoginHandler; it reads
            // the response from BootStrapActivity.loginDetail rather than from the message. A
            // non-empty response is mapped into the user profile, cached under responseJSON,
            // followed by the favorites service, and then the activity finishes. A null or empty
            // response dismisses the loader and shows a generic service error.
            LoginUtility lUtil = new LoginUtility();
            try {
                // An empty string is treated like null, so a blank response goes to the error
                // toast instead of being parsed.
                if (BootStrapActivity.loginDetail!=null && !BootStrapActivity.loginDetail.equals("")) {
                    lUtil.parseAndMappingUserInformationOnLoginData(getActivity(), BootStrapActivity.loginDetail);

                    // The raw JSON is kept under responseJSON, in the same preferences where the
                    // user id is stored.
                    SharedPreferences.Editor editor = BootStrapActivity.userProfileInfoPreferences.edit();
                    if(BootStrapActivity.loginDetail!=null) {
                        editor.putString("responseJSON", BootStrapActivity.loginDetail);
                        editor.commit();
                    }

                    /**
                     * Post Favorite Screen Trigger
                     */
                    APIManager a = new APIManager();
                    lUtil.GetSignUpResponse(getActivity(),
                            ((LoginActivity) SignUpOrLoginFragment.this.getActivity()).signUpResponseFromServer);
                    // FavoriteService runs with arguments 0 and 2 and no handler; nothing here
                    // waits for its result before the activity closes.
                    a.new FavoriteService(getActivity(), 0, 2, null).execute();

                    getActivity().finish();
                } else {
                    BootStrapActivity.customDialogCustomWithBackground.dismiss();
                    lUtil.GetAppMsgToast(getActivity(), getResources().getString(R.string.error_in_service));
                }
            } catch (Exception e) {
                e.printStackTrace();

                // When mapping throws, the loader is dismissed and the server's own
                // statusCodeDescription is shown if loginDetail parses as JSON. optString yields
                // an empty string when that key is missing.
                if(BootStrapActivity.loginDetail!=null){
                    try {
                        BootStrapActivity.customDialogCustomWithBackground.dismiss();
                        JSONObject jsonObject = new JSONObject(BootStrapActivity.loginDetail);
                        lUtil.GetAppMsgToast(getActivity(), jsonObject.optString("statusCodeDescription"));
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    };
    /**
     * Builds the screen once and caches it in rootView, but reattaches the shared Next listener on
     * every call. The setup order matters: the tab views come first so loginButtonView exists,
     * generateLoginView then fills carouselRoles, and only after that does getCorouselView size
     * the pager from it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        okToGOOnNextStage = false;
        loginSignupPreference = getActivity().getSharedPreferences("LOGIN_SIGNUP_TYPE",
                Context.MODE_PRIVATE);
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.signup_or_login_layout, container,
                    false);

            try {
                /**
                 * Login screen - Next button BG Color
                 */

                LoginActivity.next.setBackgroundColor(Color.parseColor(UtilityManager.navigationBarBgColor));
                // Next is a static button on LoginActivity. If the color fails to parse, this
                // enable step is skipped too, because both sit in the same try.
                LoginActivity.next.setEnabled(true);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Visibility is set outside the try, so Next appears even when the color step fails.
            LoginActivity.next.setVisibility(View.VISIBLE);
            // Cast once here because the sign-up branch of Next and the carousel's support
            // fragment manager both need the FragmentActivity type.
            myContext = (FragmentActivity) getActivity();

            // A fresh list each time the view is built, so this static field does not keep roles
            // added by an earlier instance.
            carouselRoles = new ArrayList<>();
            getSignUpAndLoginView(rootView);
            // The selected chip colors follow the navigation bar theme held by UtilityManager.
            selectedRoleBGColor = UtilityManager.navigationBarBgColor;
            selectedRoleTextColor =UtilityManager.navigationBarBgTextColor;
            generateLoginView(rootView);
            getCorouselView(rootView);
            hideSoftKeyBoard();

            /**
             * Open the Login tab directly when requested
             */
            if(BootStrapActivity.isLoginShow || ((LoginActivity) getActivity()).isSignUpOnceDone){
                // Simulates a tap on the Login tab when the bootstrap flag asks for it or a
                // sign-up has just finished. isLoginShow is cleared so later builds do not reopen
                // the tab for that reason; isSignUpOnceDone is left unchanged.
                if (loginButtonView != null) {
                    loginButtonView.callOnClick();
                    BootStrapActivity.isLoginShow = false;
                }
            }
        }

        // Set outside the rootView check, so the shared Next button gets this handler again
        // whenever the cached view is returned.
        LoginActivity.next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * Login Next Button Action perform
                 */
                if (isLoginTabSelected) {
                    // Login branch. It requires a network connection, marks the login as email
                    // type 1 and clears the Google login flag before reading the form.
                    LoginUtility lUtil = new LoginUtility();
                    if(UtilityManager.haveNetworkConnection(getActivity())){
                        /**
                         * Set Login Google+ sign-out key =false
                         */
                        ((LoginActivity) getActivity()).GoogleButtonCalledForLogin = false;

                        ((LoginActivity) getActivity()).signUpType = 1;
                        LoginProfileDetails lProfile = new LoginProfileDetails();
                        // idIndex is each entry's position in loginViewsCollectionMap and is used
                        // as a view id. Each field's EditText must therefore carry an id equal to
                        // its entry's iteration order (0, 1, ...). Entries whose view has no such
                        // EditText are skipped without validation.
                        int idIndex = 0;
                        Map<String, View> map = ((LoginActivity) getActivity()).loginViewsCollectionMap;
                        for (Map.Entry<String, View> entry : map.entrySet()) {
                            try {
                                View view = entry.getValue();
                                EditText email = (EditText) view.findViewById(idIndex);
                                if (email != null) {
                                    System.out.println(entry.getKey());
                                    if (email != null && entry.getKey().equalsIgnoreCase("Email")) {
                                        // Only the keys Email and Password, matched ignoring case,
                                        // fill the profile that is sent. Fields under other keys
                                        // are validated but not sent.
                                        lProfile.setEmailId(email.getText().toString());
                                    } else if (email != null && entry.getKey().equalsIgnoreCase("Password")) {
                                        lProfile.setPassword(email.getText().toString());
                                    }
                                    // Each field is checked against stage 1 of the login form, and
                                    // the first failure returns from onClick so no request is
                                    // sent. If no field is found at all, the flag keeps its value
                                    // from an earlier click, or the false set in onCreateView.
                                    okToGOOnNextStage = lUtil.checkValidation(getActivity(), BootStrapActivity.loginForm.FormJSON.Stages.get(1).Fields, email.getText().toString(), entry.getKey());
                                    if (!okToGOOnNextStage)
                                        return;
                                }
                            } catch (Exception e) {
                                // The exception is only printed, and idIndex still advances
                                // because the increment sits after the try.
                                e.printStackTrace();
                            }
                            idIndex = idIndex + 1;
                        }
                        // Shows the loader before posting service id 50 to ValidateLogin;
                        // LoginHandler receives the result.
                        if (okToGOOnNextStage) {
                            UtilityManager.customDialogWithWhiteBackGround(getActivity(), String.valueOf(getResources().getColor(R.color.custom_loader_color)));
                            BootStrapActivity.customDialogCustomWithBackground.show();
                            LoginUtility lu = new LoginUtility();
                            APIManager api = new APIManager();
                            api.new Service(getActivity(), 50, lu.createLoginParamObject(getActivity(), lProfile),
                                    "https://api.example/api/ValidateLogin", LoginHandler).execute();
                        }

                    }else{
                        lUtil.GetAppMsgToast(getActivity(), getActivity().getResources().getString(R.string.no_internet_top_toast));
                    }
                }else {
                    try {
                        LoginUtility lutil = new LoginUtility();
                        // Sign-up branch. It resolves the carousel's selected role name to a role
                        // id and finds that id's position in
                        // BootStrapActivity.LoginData.RoleTypes.
                        if(UtilityManager.haveNetworkConnection(myContext)){
                            /**
                             * Set Login Google+ sign-out key =false
                             */
                            ((LoginActivity) myContext).GoogleButtonCalledForLogin = false;

                        // getRoleIdBasedOnRoleName maps SelectedRoleOnCarousel to a role id, which
                        // is kept statically on LoginActivity along with the index and ID found
                        // below.
                        int roleId = LoginUtility.getRoleIdBasedOnRoleName(myContext, ((LoginActivity) myContext).SelectedRoleOnCarousel);
                        LoginActivity.RoleId = roleId;
                        // Defaults to 0, so a role id with no match still yields a valid index; ID
                        // and userType then keep their earlier values.
                        LoginActivity.roleTypeIndexInJson = 0;
                        // For example, with RoleTypes ids [3, 5, 7] and roleId 5, the loop stops
                        // at i = 1 and stores index 1 plus that entry's Id and RoleId.
                        for (int i = 0; i < BootStrapActivity.LoginData.RoleTypes.size(); i++) {
                            if (BootStrapActivity.LoginData.RoleTypes.get(i).RoleId == roleId) {

                                LoginActivity.roleTypeIndexInJson = i;
                                LoginActivity.ID = BootStrapActivity.LoginData.RoleTypes.get(i).Id;
                                ((LoginActivity) myContext).userType = BootStrapActivity.LoginData.RoleTypes.get(i).RoleId;
                                break;
                            }
                        }
                        // Parent, teacher and any unmatched role go to SignUpSocialFragment; only
                        // student goes to SignUpDobFragment. All four paths pass the same
                        // arguments with Stage 0 and clear viewsCollectionMap, so the next form
                        // starts without leftover field views.
                        if (((LoginActivity) myContext).SelectedRoleOnCarousel.equalsIgnoreCase(myContext.getResources().getString(R.string.role_parent))) {
                            // parent goes on to the social sign up page
                            SignUpSocialFragment destFragment = new SignUpSocialFragment();
                            Bundle args = new Bundle();
                            args.putInt("Role_ID", LoginActivity.RoleId);
                            args.putString("Selected_Role_Name", ((LoginActivity) myContext).SelectedRoleOnCarousel);
                            args.putInt("ROLE_TYPE_INDEX_IN_JSON", LoginActivity.roleTypeIndexInJson);
                            args.putInt("Stage", 0);
                            destFragment.setArguments(args);
                            ((LoginActivity) myContext).viewsCollectionMap.clear();
                            //Fragment slide animation on page change
                            FragmentManager fragmentManager = myContext.getFragmentManager();
                            fragmentManager.beginTransaction().setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit,
                                    R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit)
                                    .replace(R.id.login_frame_container, destFragment).addToBackStack(null).commit();
                        } else if (((LoginActivity) myContext).SelectedRoleOnCarousel.equalsIgnoreCase(myContext.getResources().getString(R.string.role_teacher))) {
                            // teacher goes on to the social sign up page
                            SignUpSocialFragment destFragment = new SignUpSocialFragment();
                            Bundle args = new Bundle();
                            args.putInt("Role_ID", LoginActivity.RoleId);
                            args.putString("Selected_Role_Name", ((LoginActivity) myContext).SelectedRoleOnCarousel);
                            args.putInt("ROLE_TYPE_INDEX_IN_JSON", LoginActivity.roleTypeIndexInJson);
                            args.putInt("Stage", 0);
                            destFragment.setArguments(args);
                            ((LoginActivity) myContext).viewsCollectionMap.clear();
                            //Fragment slide animation on page change
                            FragmentManager fragmentManager = myContext.getFragmentManager();
                            fragmentManager.beginTransaction().setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit,
                                    R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit)
                                    .replace(R.id.login_frame_container, destFragment).addToBackStack(null).commit();
                        } else if (((LoginActivity) myContext).SelectedRoleOnCarousel.equalsIgnoreCase(myContext.getResources().getString(R.string.role_student))) {
                            // we have to go for DOB Entry for student
                            SignUpDobFragment destFragment = new SignUpDobFragment();
                            Bundle args = new Bundle();
                            args.putInt("Role_ID", LoginActivity.RoleId);
                            args.putString("Selected_Role_Name", ((LoginActivity) myContext).SelectedRoleOnCarousel);
                            args.putInt("ROLE_TYPE_INDEX_IN_JSON", LoginActivity.roleTypeIndexInJson);
                            args.putInt("Stage", 0);
                            destFragment.setArguments(args);
                            ((LoginActivity) myContext).viewsCollectionMap.clear();
                            //Fragment slide animation on page change
                            FragmentManager fragmentManager = myContext.getFragmentManager();
                            fragmentManager.beginTransaction().setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit,
                                    R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit)
                                    .replace(R.id.login_frame_container, destFragment).addToBackStack(null).commit();
                        } else {
                            SignUpSocialFragment destFragment = new SignUpSocialFragment();
                            Bundle args = new Bundle();
                            args.putInt("Role_ID", LoginActivity.RoleId);
                            args.putString("Selected_Role_Name", ((LoginActivity) myContext).SelectedRoleOnCarousel);
                            args.putInt("ROLE_TYPE_INDEX_IN_JSON", LoginActivity.roleTypeIndexInJson);
                            args.putInt("Stage", 0);
                            destFragment.setArguments(args);
                            ((LoginActivity) myContext).viewsCollectionMap.clear();
                            //Fragment slide animation on page change
                            FragmentManager fragmentManager = myContext.getFragmentManager();
                            fragmentManager.beginTransaction().setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit,
                                    R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit)
                                    .replace(R.id.login_frame_container, destFragment).addToBackStack(null).commit();
                        }
                    }else{
                            // Without a connection only a toast is shown. Exceptions anywhere in
                            // this branch are printed and the screen stays where it is.
                            lutil.GetAppMsgToast(myContext, myContext.getResources().getString(R.string.no_internet_top_toast));
                        }
                    }catch(Exception e){e.printStackTrace();}
                }
            }
        });
        return rootView;
    }
    /**
     * Builds the login form from the form description in BootStrapActivity.loginForm, fills
     * carouselRoles, then wires the activity's social buttons. Stage index 1 and role index 1 are
     * read unconditionally, so the form needs at least two stages and LoginData at least two role
     * types; otherwise get throws.
     */
    public void generateLoginView(View rootView)
    {   UtilityManager.customDialogWithWhiteBackGround(getActivity(), String.valueOf(getResources().getColor(R.color.custom_loader_color)));
        /**
         * Controls the scrolling of all content in the Login Form View
         */
        ScrollView scroll = (ScrollView) rootView.findViewById(R.id.loginFormParentView);
        /**
         * Controls Relative layout
         */
        RelativeLayout rel = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams rootViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rel.setLayoutParams(rootViewParam);
        /**
         * Get Table Data
         */
            LoginUtility lUtility = new LoginUtility();
            // Stage 1 holds the login fields, the same stage Next validates against. Every row is
            // built for the RoleId of role type 1.
            int rolestage = 1;
            int roleTypeIndexValue = 1;
            TableLayout tableLayout = lUtility.getTable(getActivity());



            // Only roles flagged IsRoleVisible reach the carousel, in RoleTypes order; hidden ones
            // are only logged.
            for (int k=0;k<BootStrapActivity.LoginData.RoleTypes.size();k++){
                if(BootStrapActivity.LoginData.RoleTypes.get(k).IsRoleVisible){
                    carouselRoles.add(BootStrapActivity.LoginData.RoleTypes.get(k).Name);
                } else {
                    System.out.println(BootStrapActivity.LoginData.RoleTypes.get(k).Name+"  Visibility Off");
                }
            }



            for (int j = 0; j < BootStrapActivity.loginForm.FormJSON.Stages.get(rolestage).Fields.size(); j++) {
                TableRow getRow = null;
                int rId = BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).RoleId;

                // Switches on the field's Type string; a type not listed leaves getRow null and
                // adds nothing. Email, password, forgot-password and separator rows appear only
                // when showEmailAndPasswordField is set, while spacer and social rows always
                // appear.
                switch (BootStrapActivity.loginForm.FormJSON.Stages.get(rolestage).Fields.get(j).Type) {
                    case "VSPACE":
                        TableRow vLebelRow = lUtility.getVspaceRow(
                                getActivity(), rId,
                                BootStrapActivity.loginForm.FormJSON.Stages.get(rolestage).Fields.get(j));
                        getRow = vLebelRow;
                        break;
                    case "EMAIL":
                        if(LoginActivity.showEmailAndPasswordField){
                        TableRow emailFieldRow = lUtility.getEmailFieldRow(
                                getActivity(), rId,
                                BootStrapActivity.loginForm.FormJSON.Stages.get(rolestage).Fields.get(j));
                        getRow = emailFieldRow;
                            // to avoid focus from viewpager
                            emailFieldRow.setFocusable(true);
                            emailFieldRow.setFocusableInTouchMode(true);
                        }
                        break;
                    case "PASSWORD":
                        if(LoginActivity.showEmailAndPasswordField){
                        TableRow passwordFieldRow = lUtility.getPasswordFieldRow(
                                getActivity(), rId,
                                BootStrapActivity.loginForm.FormJSON.Stages.get(rolestage).Fields.get(j));
                        getRow = passwordFieldRow;
                        }
                        break;
                    case "FORGOTPASSWORD":
                        if(LoginActivity.showEmailAndPasswordField){
                        TableRow forgotPasswordRow = lUtility.getForgotPasswordFieldRow(
                                getActivity(), rId,
                                BootStrapActivity.loginForm.FormJSON.Stages.get(rolestage).Fields.get(j));
                        getRow = forgotPasswordRow;
                        }
                        break;
                    case "SEPARATOR-WITH-LABEL-BELOW":
                        if(LoginActivity.showEmailAndPasswordField){
                        TableRow seperatorRow = lUtility.getSeperatorRow(
                                getActivity());
                        getRow = seperatorRow;
                        }
                        break;
                    case "SOCIAL-LOGIN":
                        /**
                         * Social login buttons
                         */
                        TableLayout socialTableLayout = lUtility.getSocialButtonRow(
                                getActivity(), rId,
                                BootStrapActivity.loginForm.FormJSON.Stages.get(rolestage).Fields.get(j));
                        // The social block is a whole TableLayout, so it is added directly rather
                        // than through getRow.
                        tableLayout.addView(socialTableLayout);
                        break;
                }
                if (getRow != null) {
                    tableLayout.addView(getRow);
                }
            }
            /**
             * Added all table with row
             */
            rel.addView(tableLayout);
            // The views nest as ScrollView > RelativeLayout > TableLayout. A ScrollView accepts
            // only one direct child, which holds because this runs once per cached rootView.
            scroll.addView(rel);

        /**
         * Added Google Login on google Button click listener
         */
        if(((LoginActivity)getActivity()).googleButton != null){
            ((LoginActivity)getActivity()).googleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each social handler checks connectivity first, records its sign-up type on
                    // the activity and in preferences, then starts the provider flow; without a
                    // connection it only toasts. Google uses type 2, raises both Google flags
                    // before gPlusSignIn, and writes the preference after the sign-in call.
                    LoginUtility lutil = new LoginUtility();
                    if(UtilityManager.haveNetworkConnection(getActivity())){
                        ((LoginActivity) getActivity()).isGoogleButtonPressed = true;
                    ((LoginActivity) getActivity()).GoogleButtonCalledForLogin = true;
                    ((LoginActivity) getActivity()).signUpType = 2;


                        ((LoginActivity) getActivity()).gPlusSignIn();
                    SharedPreferences.Editor editor = loginSignupPreference.edit();
                    editor.putInt("SignUpType", 2);
                    editor.commit();
                    }else{
                        lutil.GetAppMsgToast(getActivity(), getActivity().getResources().getString(R.string.no_internet_top_toast));
                    }
                }
            });
        }


        // When user clicks the linkedin button
        if(((LoginActivity)getActivity()).linkedinButton != null){
            ((LoginActivity) getActivity()).linkedinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // LinkedIn uses type 4; login_linkedin starts authorization with the current
                    // activity.
                    LoginUtility lutil = new LoginUtility();
                    if(UtilityManager.haveNetworkConnection(getActivity())){
                    ((LoginActivity) getActivity()).signUpType = 4;
                    login_linkedin(getActivity());
                    SharedPreferences.Editor editor = loginSignupPreference.edit();
                    editor.putInt("SignUpType", 4);
                    editor.commit();
                    }else{
                        lutil.GetAppMsgToast(getActivity(), getActivity().getResources().getString(R.string.no_internet_top_toast));
                    }
                }
            });
        }
        if(((LoginActivity) getActivity()).twitterLoginCustomButton != null){

            // One auth client per view build, created only when the activity provides the Twitter
            // button.
            mTwitterAuthClient = new TwitterAuthClient();
            ((LoginActivity) getActivity()).twitterLoginCustomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginUtility lutil = new LoginUtility();
                    if(UtilityManager.haveNetworkConnection(getActivity())){
                        ((LoginActivity) getActivity()).signUpType = 3;
                        SharedPreferences.Editor editor = loginSignupPreference.edit();
                        editor.putInt("SignUpType", 3);
                        editor.commit();

                        // Type 3 is stored before authorize runs, so it is recorded even when
                        // authorization fails; a failure is only logged. On success the session is
                        // handed to login().
                        mTwitterAuthClient.authorize(getActivity(), new com.twitter.sdk.android.core.Callback<TwitterSession>() {
                            @Override
                            public void success(Result<TwitterSession> twitterSessionResult) {
                                login(twitterSessionResult);
                            }

                            @Override
                            public void failure(TwitterException e) {
                                e.printStackTrace();
                                Log.d("TwitterKit", "Login with Twitter failure", e);
                            }

                        });
                    }else{
                        lutil.GetAppMsgToast(getActivity(), getActivity().getResources().getString(R.string.no_internet_top_toast));
                    }
                }
            });

        }


    }

    /**
     * Twitter path after authorization. It verifies credentials to get the user, stores the
     * numeric user id as socialAppToken and the profile image URL on the activity, and then asks
     * for the email. When that succeeds, it posts ValidateLogin with the Twitter id in the email
     * field and an empty password, answered by LoginHandler.
     */
    public void login(Result<TwitterSession> result) {
        LoginProfileDetails userBean = new LoginProfileDetails();
        TwitterSession session = result.data;

        session.getUserName();
        Twitter.getApiClient(session).getAccountService().verifyCredentials(true, false, new com.twitter.sdk.android.core.Callback<User>() {
            @Override
            public void failure(TwitterException e) {
                Log.d("TwitterKit", "Verify credentials failure", e);
                new LoginUtility().GetAppMsgToast(getActivity(), getResources().getString(R.string.error_in_service));
            }
            @Override
            public void success(Result<User> userResult) {
                User user = userResult.data;
                ((LoginActivity) getActivity()).socialAppToken = String.valueOf(userResult.data.getId());
                ((LoginActivity) getActivity()).socialImageUrl="";
                // Removes the _normal marker from the image URL; for example, a URL ending in
                // abc_normal.jpg becomes one ending in abc.jpg.
                String profileImage = user.profileImageUrl.replace("_normal", "");
                Log.d("ProfileImage",profileImage);
                ((LoginActivity) getActivity()).socialImageUrl= profileImage;
                userBean.setFirstName(user.name);
                userBean.setProfileImage(profileImage);
                TwitterAuthClient authClient = new TwitterAuthClient();
                authClient.requestEmail(session, new com.twitter.sdk.android.core.Callback<String>() {
                    @Override
                    public void success(Result<String> result) {

                        Log.d("Result",result.data);
                        LoginProfileDetails loginProfileDetails = new LoginProfileDetails();
                        // The email in result.data is only logged; the login identifies the user
                        // by socialAppToken, the Twitter id.
                        loginProfileDetails.setEmailId(((LoginActivity) SignUpOrLoginFragment.this.getActivity()).socialAppToken);
                        loginProfileDetails.setPassword("");
                        UtilityManager.customDialogWithWhiteBackGround(getActivity(), String.valueOf(getResources().getColor(R.color.custom_loader_color)));
                        // The loader is shown only once the email step succeeds, just before the
                        // request that LoginHandler answers.
                        BootStrapActivity.customDialogCustomWithBackground.show();
                        LoginUtility lu = new LoginUtility();

                        APIManager api = new APIManager();
                        api.new Service(getActivity(), 50, lu.createLoginParamObject(getActivity(), loginProfileDetails),
                                "https://api.example/api/ValidateLogin", LoginHandler).execute();
                    }

                    @Override
                    public void failure(TwitterException exception) {

                        Log.d("Result", "TwitterException");

                        // Refusing the email stops the flow with a centered long toast. No login
                        // request is sent, and the loader was never shown on this path.
                        Toast toast = Toast.makeText(getActivity(),
                                "Twitter authorization is not complete.\n" +
                                        "The user chose not to share their email address at this time.", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                });
            }
        });

    }
    /**Linkedin used to get data from linkedin */
    public void login_linkedin(final Activity context) {
        // Starts a LinkedIn session with the basic-profile and email scopes from buildScope. On
        // success getUserData queries the profile with the same context; on failure the error is
        // only printed.
        LISessionManager.getInstance(getActivity()).init(context, buildScope(), new AuthListener() {
            @Override
            public void onAuthSuccess() {
                getUserData(context);
            }

            @Override
            public void onAuthError(LIAuthError error) {
                System.out.println("********* "+ error.toString());
            }
        }, true);
    }
    // Build the list of member permissions our LinkedIn session requires
    private static Scope buildScope() {
        return Scope.build(Scope.R_BASICPROFILE, Scope.R_EMAILADDRESS);
    }

    // Query the LinkedIn API
    private static final String host = "api.linkedin.com";
    /**
     * Profile fields fetched in one call; getUserData reads publicProfileUrl from the result.
     */
    private static final String topCardUrl =  "https://" + host + "/v1/people/~:(email-address,formatted-name,phone-numbers,date-of-birth,public-profile-url,picture-url,picture-urls::(original))";

    /**
     * On success, the last path segment of publicProfileUrl becomes socialAppToken and is posted
     * to ValidateLogin as the email with an empty password, the same request shape as Twitter. For
     * example, a URL ending in /in/some-member gives some-member. With no slash, lastIndexOf
     * returns -1 and the whole string is used; a missing key gives an empty string. The context
     * must be the LoginActivity, since it is cast to it.
     */
    public void getUserData(Context context) {
        APIHelper apiHelper = APIHelper.getInstance(context);
        apiHelper.getRequest(context, topCardUrl, new ApiListener() {
            @Override
            public void onApiSuccess(ApiResponse result) {

                try {
                    // the last path segment of the public profile url is used as the user id
                    String userID = result.getResponseDataAsJson().optString("publicProfileUrl").substring(
                            result.getResponseDataAsJson().optString("publicProfileUrl").lastIndexOf("/")+1,
                            result.getResponseDataAsJson().optString("publicProfileUrl").length()
                    );

                    ((LoginActivity) context).socialAppToken = userID;

                    LoginProfileDetails loginProfileDetails = new LoginProfileDetails();
                    loginProfileDetails.setEmailId(((LoginActivity) SignUpOrLoginFragment.this.getActivity()).socialAppToken);
                    loginProfileDetails.setPassword("");
                    UtilityManager.customDialogWithWhiteBackGround(getActivity(), String.valueOf(getResources().getColor(R.color.custom_loader_color)));
                    BootStrapActivity.customDialogCustomWithBackground.show();
                    LoginUtility lu = new LoginUtility();

                    APIManager api = new APIManager();
                    api.new Service(getActivity(), 50, lu.createLoginParamObject(getActivity(), loginProfileDetails),
                            "https://api.example/api/ValidateLogin", LoginHandler).execute();

                }catch (Exception e){e.printStackTrace();}

            }

            @Override
            public void onApiError(LIApiError error) {
                Log.d("LinkedIn", "Profile request failure " + error.toString());
                // Profile request errors are logged and shown as the generic service error; no
                // loader has been shown yet on this path.
                new LoginUtility().GetAppMsgToast(getActivity(), getResources().getString(R.string.error_in_service));
            }
        });
    }

    /**
     * Wires the two tabs. Sign Up shows the carousel, hides the form and labels Next "Next". Login
     * shows the form, labels Next "Login" and signs out of Google. Each tab also sets the
     * activity's sign-up flags and the window's soft input mode: ADJUST_NOTHING for the carousel,
     * and ADJUST_RESIZE for the form so the keyboard resizes it.
     */
    private void getSignUpAndLoginView(View rootView) {

        RelativeLayout signUpButton = (RelativeLayout) rootView
                .findViewById(R.id.signup);
        RelativeLayout loginButton = (RelativeLayout) rootView
                .findViewById(R.id.login);
        loginButtonView = loginButton; // used to simulate a click on the login tab

        final RelativeLayout signUpLineIndicator = (RelativeLayout) rootView.findViewById(R.id.signupIndicator);
        final RelativeLayout LoginLineIndicator = (RelativeLayout) rootView.findViewById(R.id.loginIndicator);

        // An empty or invalid navigation color makes parseColor throw; the empty catch leaves the
        // indicators with their layout background.
        try{
            signUpLineIndicator.setBackgroundColor(Color.parseColor(UtilityManager.navigationBarBgColor));
            LoginLineIndicator.setBackgroundColor(Color.parseColor(UtilityManager.navigationBarBgColor));

        }catch (Exception e){

        }

        // The role image starts as userparent.png whatever role is selected.
        ImageView roleBasedImage = (ImageView) rootView.findViewById(R.id.imageViewRoleBased);
        roleBasedImage.setImageDrawable(ResourceManager.GetImageFromResources(
                getActivity(), "userparent.png"));

        // when user clicks the Sign Up Tab
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginActivity) getActivity()).ifFromSignUpTab = true;
                isLoginTabSelected = false;
                ((LoginActivity) getActivity()).isSignUpFlowActivated = true;
                signUpLineIndicator.setVisibility(View.VISIBLE);
                LoginLineIndicator.setVisibility(View.INVISIBLE);
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                rootView.findViewById(R.id.loginform).setVisibility(View.GONE);
                rootView.findViewById(R.id.carouselForm).setVisibility(View.VISIBLE); // show the carousel layout
                LoginActivity.next.setText("Next");
                LoginActivity.next.setVisibility(View.VISIBLE);
                hideSoftKeyBoard();
            }
        });

        // when user clicks the Login Tab
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginActivity) getActivity()).ifFromSignUpTab = false;
                isLoginTabSelected = true; // mean task is log in
                ((LoginActivity) getActivity()).isSignUpFlowActivated = false;

                signUpLineIndicator.setVisibility(View.INVISIBLE);
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                LoginLineIndicator.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.loginform).setVisibility(View.VISIBLE);
                // hide the carousel layout
                rootView.findViewById(R.id.carouselForm).setVisibility(View.GONE);
                LoginActivity.next.setVisibility(View.VISIBLE);
                /**
                 * clear google sign-out
                 */
                ((LoginActivity) getActivity()).gPlusSignOut();


                // Next was made visible above and is hidden here when email login is disabled,
                // leaving only the social buttons on the Login tab.
                LoginActivity.next.setText("Login");
                if(LoginActivity.showEmailAndPasswordField){
                    LoginActivity.next.setVisibility(View.VISIBLE);
                }else{
                    LoginActivity.next.setVisibility(View.GONE);
                }

            }
        });

    }
    /**
     * Draws a role chip bitmap: a filled circle of radius mRadius in colorCode, centered on an
     * mWidth by mHeight canvas, with the label in textColor. getCorouselView must have set mWidth
     * and mHeight first, since createBitmap rejects a zero size.
     */
    public static Bitmap SetBGColor(Context ctx, String colorCode,
                                    String textValue, String textColor) {

        Paint textPaint = new Paint();
        textPaint.setColor(Color.parseColor(textColor));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Text size is 50 dp on tablets and 20 dp otherwise, converted to pixels.
        if(UtilityManager.isTablet(ctx)){
            textPaint.setTextSize(ConvertDPToPixal(ctx, 50));
        }else {
            textPaint.setTextSize(ConvertDPToPixal(ctx, 20));
        }
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor(colorCode));
        ConvertDPToPixal(ctx, 2);
        canvas.drawCircle(mWidth / 2, mHeight / 2, mRadius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Labels longer than 10 characters are cut to 10 plus "...", so "Administrator" becomes
        // "Administra...". The text sits slightly right of and below center: on a 400 px canvas at
        // density 2, x = (400 + 10) / 2 = 205 and the baseline y = (400 + 20) / 2 = 210.
        canvas.drawText(textValue.length() > 10 ? textValue.subSequence(0, 10)
                        + "..." : textValue, (canvas.getWidth() + ConvertDPToPixal(ctx, 5)) / 2,
                (canvas.getHeight() + ConvertDPToPixal(ctx, 10)) / 2, textPaint);

        return bitmap;

    }
    /**
     * Converts dp to pixels with the display density and truncates the result. For example, 20 dp
     * at density 3 is 60 px, and 5 dp at density 1.5 gives 7.5, which becomes 7.
     */
    public static int ConvertDPToPixal(Context ctx, int dp) {
        Resources r = ctx.getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, r.getDisplayMetrics());

        return px;
    }
    /**
     * Sizes and attaches the role carousel. It sets the page counts from carouselRoles, installs
     * the adapter, jumps to FIRST_PAGE, and picks chip bitmap sizes by device class and density.
     * It then overlaps pages with a negative margin and swaps in a fixed-speed scroller.
     */
    private void getCorouselView(View rootView) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(displaymetrics);
        // Tablets use a fixed 600 px width for the margin calculation instead of the real screen
        // width.
        if (UtilityManager.isTablet(getActivity())) {
            screenWidth = 600;
        } else {
            screenWidth = displaymetrics.widthPixels;
        }
        /**
         * Set Roles
         */

        SetPages(carouselRoles.size());
        mViewPager = (ViewPager) rootView
                .findViewById(R.id.myviewpager);
        android.support.v4.app.FragmentManager fmanager = myContext
                .getSupportFragmentManager();
        // The adapter receives this fragment, the activity and the support fragment manager of the
        // cast activity.
        adapter = new CourouselPagerAdapter(this,getActivity(), fmanager);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(adapter);

        try{
            // setCurrentItem runs after the adapter is set, so the pager can move to the middle of
            // the looped range.
            mViewPager.setCurrentItem(FIRST_PAGE);
        } catch(Exception e){e.printStackTrace();}

        // Keeps three pages on each side of the current one alive, so neighbouring chips stay
        // drawn while they overlap.
        mViewPager.setOffscreenPageLimit(3);
        String dpi = UtilityManager.GetScreenDensity(getActivity()
                .getApplicationContext());
        // For example, a 1080 px wide phone gives px = 691 (691.2 truncated) and a tablet gives
        // 384. The page margin is set to minus this value so neighbouring pages overlap the
        // current one.
        int px = (int) (screenWidth * 0.640);
        // Tablets ignore density; phones pick a size per density bucket. Any other bucket keeps
        // the previous static values, which are 0 on first use.
        if(UtilityManager.isTablet(getActivity())){
            mWidth = 600;
            mHeight = 600;
            mRadius = 225;
        }
        else
        if (dpi.equalsIgnoreCase("hdpi")) {
            mWidth = 300;
            mHeight = 300;
            mRadius = 115;
        } else if (dpi.equalsIgnoreCase("xhdpi")) {
            mWidth = 400;
            mHeight = 400;
            mRadius = 165;
        } else if (dpi.equalsIgnoreCase("xxhdpi")) {
            mWidth = 600;
            mHeight = 600;
            mRadius = 230;
        } else if (dpi.equalsIgnoreCase("xxxhdpi")) {
            mWidth = 650;
            mHeight = 650;
            mRadius = 310;
        }
        mViewPager.setPageMargin(-px);
        /** Carousel Sliding Speed */
        Interpolator sInterpolator = new AccelerateInterpolator();

        // Replaces ViewPager's private mScroller through reflection. If the field is missing or
        // inaccessible, the exceptions are ignored and the default scroller stays.
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(
                    mViewPager.getContext(), sInterpolator);
            mScroller.set(mViewPager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }
    /**
     * With more than one page, the pages loop 100 times and the pager starts in the middle: 4
     * pages give FIRST_PAGE = 4 * 100 / 2 = 200. One page gives LOOPS 1 and FIRST_PAGE 1 * 1 / 2 =
     * 0; zero pages also give 0.
     */
    public void SetPages(int Pages) {
        PAGES = Pages;
        if (PAGES > 1) {
            LOOPS = 100;
        } else {
            LOOPS = 1;
        }
        FIRST_PAGE = PAGES * LOOPS / 2;
    }

    /**
     * Retitles the action bar with the app name in the navigation text color. It reads
     * HomeTabletFragment's data on tablets and HomeFragment's otherwise, so the matching
     * dataContentHome must already be loaded. Next is hidden on the Login tab when email login is
     * off and shown in every other case.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (UtilityManager.isTablet(getActivity())) {
            ((AppCompatActivity) getActivity()).getSupportActionBar()
                    .setTitle(Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor+"'>"+HomeTabletFragment.dataContentHome.AppRoot.AppName + " </font>"));
        } else {
            ((AppCompatActivity) getActivity()).getSupportActionBar()
                    .setTitle(Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor+"'>"+HomeFragment.dataContentHome.AppRoot.AppName + " </font>"));
        }
        if(isLoginTabSelected){
            if(LoginActivity.showEmailAndPasswordField){
                LoginActivity.next.setVisibility(View.VISIBLE);
            }else{
                LoginActivity.next.setVisibility(View.GONE);
            }
        }else{
            LoginActivity.next.setVisibility(View.VISIBLE);
        }

    }
    /**
     * When the last sign-up type is 5, the Facebook session is logged out and 5 is written to
     * preferences; other types leave preferences untouched. getActivity() must still return the
     * LoginActivity at this point.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if(((LoginActivity) getActivity()).signUpType == 5){
            if (LoginManager.getInstance()!=null){
                System.out.println(">>>>>>>>>>>>> Facebook logout");
                // Facebook Logout code here
                LoginManager.getInstance().logOut();
            }
            SharedPreferences.Editor editor = loginSignupPreference.edit();
            editor.putInt("SignUpType", 5);
            editor.commit();
        }
    }
    /**
     * Hides the keyboard for the root view's window. HIDE_NOT_ALWAYS leaves it up if it was forced
     * open.
     */
    private void hideSoftKeyBoard(){
        InputMethodManager inputManager = (InputMethodManager) rootView.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        IBinder binder =  rootView.getWindowToken();
        inputManager.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
