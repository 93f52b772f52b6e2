/*
 * Shows the account verification screen and wires its links to the verification services.
 * onCreateView reads the Role_ID argument to pick a mode. The unverified and auto-verified modes
 * attach a resend request to the self-email link, and the other modes call
 * enableAdminVerificationView, which shows the success text and attaches a reminder request to the
 * admin link. Both requests report to resendEmailHandler, which reads the reply from LoginActivity
 * and branches on statusCode. One status chains a profile request whose result goes to
 * profileHandler, which stores the login data and closes the activity. All of this relies on
 * static state in BootStrapActivity (dialog, preferences, userId, loginDetail) and on
 * LoginActivity.next.
 */
package com.jaldeza.AuburnStateTheater.login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldeza.AuburnStateTheater.BootStrapActivity;
import com.jaldeza.AuburnStateTheater.HomeFragment;
import com.jaldeza.AuburnStateTheater.HomeTabletFragment;
import com.jaldeza.AuburnStateTheater.R;
import com.jaldeza.api.APIManager;
import com.jaldeza.model.LoginResponse;
import com.jaldeza.resource.ResourceManager;
import com.jaldeza.util.UtilityManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the verify email screen.
 */
public class VerifyAccountConfirmationFragment extends Fragment {

    /**
     * rootView is static and is cleared in onDestroyView only while it is still this fragment's
     * view. dpi holds the density bucket name that is later used to choose paddings.
     */
    public static View rootView = null;String dpi;

    /**
     * Container of the admin reminder link. It is hidden together with the link in the
     * auto-verified mode.
     */
    private RelativeLayout adminButtonViewRelativeLayout;

    TextView buttonResendAdminNotificationRequest;
    TextView buttonResendSelfEmailRequest;
    /**
     * These views are looked up once in onCreateView and are then changed again by
     * enableAdminVerificationView.
     */
    TextView textDescription,textDescription2,textTermsAndCondition,textNumberOne,textNumbertwo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // getArguments() must be non-null. A missing Role_ID reads as 0 and is matched against the
        // LoginUtility constants like any other value, falling to the final else if none match.
        int selectedScreenId = getArguments().getInt("Role_ID");
         // ADJUST_NOTHING stops the window from resizing or panning when a soft keyboard opens.
         getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
         rootView = inflater.inflate(R.layout.verify_account_one, container, false);
        // Computed once here and passed to enableAdminVerificationView, where it picks the pixel
        // padding of the first step number.
        dpi = UtilityManager.GetScreenDensity(getActivity().getApplicationContext());
        ImageView image_verify_account_header = (ImageView) rootView.findViewById(R.id.image_verify_account_one);
        image_verify_account_header.setImageDrawable(ResourceManager.GetImageFromResources(getActivity(), "verfyemail.png"));

        buttonResendSelfEmailRequest = (TextView) rootView.findViewById(R.id.button1verify_account);
        buttonResendAdminNotificationRequest = (TextView) rootView.findViewById(R.id.button2verify_account);
        adminButtonViewRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout3);

        // The typeface comes from a static field in BootStrapActivity, so it must already be
        // loaded when this screen is built.
        buttonResendSelfEmailRequest.setTypeface(BootStrapActivity.robotoNormal);
        buttonResendAdminNotificationRequest.setTypeface(BootStrapActivity.robotoNormal);
        textTermsAndCondition  = (TextView) rootView.findViewById(R.id.termsAndConditionTextViewverifyAccount);
        textDescription  = (TextView) rootView.findViewById(R.id.textViewone);
        textDescription2  = (TextView) rootView.findViewById(R.id.textViewtwo);
        textNumberOne  = (TextView) rootView.findViewById(R.id.textNumber);
        textNumbertwo  = (TextView) rootView.findViewById(R.id.textNumber2);
        textDescription.setTypeface(BootStrapActivity.robotoNormal);
        textDescription2.setTypeface(BootStrapActivity.robotoNormal);
        textTermsAndCondition.setTypeface(BootStrapActivity.robotoNormal , Typeface.BOLD);

        // The underline flag is OR-ed into the current flags so that flags already set on the
        // paint are kept.
        buttonResendSelfEmailRequest.setPaintFlags(buttonResendSelfEmailRequest.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        buttonResendAdminNotificationRequest.setPaintFlags(buttonResendAdminNotificationRequest.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // On tablets the body texts use 18 dip and the title and step numbers use 22 dip.
        if(UtilityManager.isTablet(getActivity())){
            textDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            textDescription2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            textTermsAndCondition.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            buttonResendSelfEmailRequest.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            buttonResendAdminNotificationRequest.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            textNumberOne.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            textNumbertwo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);

        }

        //set data
        if(selectedScreenId == LoginUtility.USER_NOT_VERIFIED){
            buttonResendSelfEmailRequest = (TextView) rootView.findViewById(R.id.button1verify_account);


            // Checks connectivity first and shows a toast if offline. Otherwise it shows the
            // loader and posts the stored user id with request code 53. Completion arrives at
            // resendEmailHandler, which dismisses the loader.
            buttonResendSelfEmailRequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!UtilityManager.haveNetworkConnection(getActivity())){
                        LoginUtility lutil = new LoginUtility();
                        lutil.GetAppMsgToast(getActivity() , getActivity().getResources().
                                getString(R.string.no_internet_top_toast));

                    }else{

                        //start progress dialog
                        UtilityManager.customDialogWithWhiteBackGround(getActivity(), String.valueOf(getResources().getColor(R.color.custom_loader_color)));
                        // The loader is shown through the shared static field, so
                        // resendEmailHandler can dismiss the same instance.
                        BootStrapActivity.customDialogCustomWithBackground.show();

                        APIManager apiManager = new APIManager();
                        JSONObject jsonObject = new JSONObject();
                        try{

                            // getInt falls back to 0 when no UserID is stored, so the request is
                            // still sent with userID 0.
                            jsonObject.put("userID", BootStrapActivity.userProfileInfoPreferences.getInt("UserID", 0));
                        }catch(JSONException e){

                            // On a JSONException the error is only printed, and the request still
                            // goes out with whatever the object holds.
                            e.printStackTrace();
                        }
                        apiManager.new Service(getActivity() , 53 , jsonObject , "https://api-host.example/api/ResendVerificationCode", resendEmailHandler).execute();


                    }
                }
            });

        }else if(selectedScreenId == LoginUtility.USER_ADMIN_AUTO_VEFIRIED){

            // INVISIBLE hides the admin link and its container but keeps their space in the
            // layout.
            adminButtonViewRelativeLayout.setVisibility(View.INVISIBLE);
            buttonResendAdminNotificationRequest.setVisibility(View.INVISIBLE);

            buttonResendSelfEmailRequest= (TextView) rootView.findViewById(R.id.button1verify_account);
            buttonResendSelfEmailRequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Sends the same resend request, with the same code and handler, as the
                    // unverified mode.
                    LoginUtility lutil = new LoginUtility();
                    if(!UtilityManager.haveNetworkConnection(getActivity())){
                        lutil.GetAppMsgToast(getActivity() , getActivity().getResources().
                                getString(R.string.no_internet_top_toast));

                    }else{

                        //start progress dialog
                        UtilityManager.customDialogWithWhiteBackGround(getActivity(), String.valueOf(getResources().getColor(R.color.custom_loader_color)));
                        BootStrapActivity.customDialogCustomWithBackground.show();

                        APIManager apiManager = new APIManager();
                        JSONObject jsonObject = new JSONObject();
                        try{

                            jsonObject.put("userID", BootStrapActivity.userProfileInfoPreferences.getInt("UserID", 0));
                        }catch(JSONException e){

                            e.printStackTrace();
                        }
                        apiManager.new Service(getActivity() , 53 , jsonObject , "https://api-host.example/api/ResendVerificationCode", resendEmailHandler).execute();


                    }
                }
            });

        }else if(selectedScreenId == LoginUtility.USER_VERIFIED){

            // The cast requires the host to be LoginActivity. signUpType 1 shows the
            // email-verified block, and any other value hides it and renumbers the remaining step.
            if(((LoginActivity)getActivity()).signUpType ==1){
                enableAdminVerificationView(dpi,true);
            }else{
                enableAdminVerificationView(dpi,false);
            }
        }else{

            // Any role id that matches none of the constants above also gets the verified view
            // with its block shown.
            enableAdminVerificationView(dpi,true);

        }
        // next is a static button owned by LoginActivity. This screen relabels it, recolours it
        // with the navigation bar colour and replaces its click handling.
        LoginActivity.next.setText("Done");
        LoginActivity.next.setBackgroundColor(Color.parseColor(UtilityManager.navigationBarBgColor));
        LoginActivity.next.setVisibility(View.VISIBLE);
        // Done finishes the current activity and starts LoginActivity with REORDER_TO_FRONT and
        // LoginStatus 2 in its extras.
        LoginActivity.next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                Intent login = new Intent(getActivity(), LoginActivity.class);
                login.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                Bundle arg = new Bundle();
                arg.putInt("LoginStatus", 2);
                login.putExtras(arg);
                startActivity(login);
            }
        });
        return rootView;
    }


    /**
     *
     * @param emailVerifyViewVisible whether the email verified view is shown
     *
     * This method enable the admin notification text view.
     */
    private void enableAdminVerificationView(String dpi,boolean emailVerifyViewVisible){

        // Called from onCreateView and from resendEmailHandler on status 105. On every call it
        // sets the green success text, hides the self-resend link and wires the admin link to
        // request code 54. The flag only decides whether the verified block and its check image
        // are visible. When the flag is false, the second step number is changed to "1-".
        RelativeLayout relativeLayoutMain = (RelativeLayout) rootView.findViewById(R.id.verify_account_screen1_layout);

        RelativeLayout emailVerifyLayout = (RelativeLayout) relativeLayoutMain.findViewById(R.id.relativeLayout2);


        ImageView image_verified_account = (ImageView) emailVerifyLayout.findViewById(R.id.imageViewVefifiedAccount);
        // The check image is loaded even when the flag hides it, so it is present if a later call
        // shows the block.
        image_verified_account.setImageDrawable(ResourceManager.GetImageFromResources(getActivity(), "emailverifycheck.png"));
        if(emailVerifyViewVisible ){
            emailVerifyLayout.setVisibility(View.VISIBLE);
            image_verified_account.setVisibility(View.VISIBLE);
        }else{
            emailVerifyLayout.setVisibility(View.GONE);
            image_verified_account.setVisibility(View.GONE);
            buttonResendSelfEmailRequest.setVisibility(View.GONE);
            textNumbertwo.setText("1-");
        }
        // Paddings are raw pixels, not dip. On phones the bucket name picks the left/top padding
        // of the first step number, for example 40 and 10 px for xxhdpi. A bucket not listed, such
        // as ldpi, leaves the padding unchanged.
        if(UtilityManager.isTablet(getActivity())){
            textDescription.setPadding(5, 5, 0, 0);
            textNumberOne.setPadding(20, 6, 6, 0);
        }else{
            // The bucket names are distinct, so at most one of these tests matches even though
            // some are separate ifs.
            if(dpi.equalsIgnoreCase("hdpi")){
                textNumberOne.setPadding(25, 9, 6, 0);

            }else if(dpi.equalsIgnoreCase("mdpi")){
                textNumberOne.setPadding(20, 6, 6, 0);

            }

            if(dpi.equalsIgnoreCase("xhdpi")){
                textNumberOne.setPadding(28, 7, 6, 0);

            }

            if(dpi.equalsIgnoreCase("xxhdpi")){
                textNumberOne.setPadding(40, 10, 6, 0);
            }

            if(dpi.equalsIgnoreCase("xxxhdpi")){
                textNumberOne.setPadding(56, 15, 10, 0);
            }

        }
        // Replaces the instruction text with the success message, so both the shown and hidden
        // variants read as verified.
        textDescription.setText(getResources().getString(R.string.successful_email_verificatio));

        if(UtilityManager.isTablet(getActivity())){
            textDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        }

        textDescription.setTextColor(getResources().getColor(R.color.green));
        buttonResendAdminNotificationRequest.setTextColor(getResources().getColor(R.color.button_verify_account_enabled_color));

        // Hidden on every call, whatever the flag, so the admin link stays the only request link
        // in these modes.
        buttonResendSelfEmailRequest.setVisibility(View.GONE);
        // Unlike the resend links, this listener does not check connectivity. It shows the loader
        // and posts the user id to the reminder service with code 54, and the reply goes to
        // resendEmailHandler.
        buttonResendAdminNotificationRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                UtilityManager.customDialogWithWhiteBackGround(getActivity(), String.valueOf(getResources().getColor(R.color.custom_loader_color)));
                BootStrapActivity.customDialogCustomWithBackground.show();

                APIManager apiManager = new APIManager();
                JSONObject jsonObject = new JSONObject();
                try{

                    jsonObject.put("userID", BootStrapActivity.userProfileInfoPreferences.getInt("UserID", 0));
                }catch(JSONException e){

                    e.printStackTrace();
                }
                apiManager.new Service(getActivity() , 54 , jsonObject , "https://api-host.example/api/SignUpReminderNotification", resendEmailHandler).execute();

            }
        });

    }

    //handles the response of the resend verification and reminder notification services
    public Handler resendEmailHandler = new Handler()
    {

        // The message content is not read. The reply body is taken from
        // LoginActivity.verifyEmailServerResponse, so the host must be LoginActivity.
        public void handleMessage(Message msg)
        {

            LoginUtility lUtill = new LoginUtility();

            // Dismissed first so the loader closes on every path, including the early return and
            // the error toast.
            BootStrapActivity.customDialogCustomWithBackground.dismiss();


            try{

                String serverResponse = ((LoginActivity) getActivity()).verifyEmailServerResponse;
                // A null or empty reply returns quietly, with no toast.
                if(serverResponse == null || serverResponse.equals(""))
                    return;

                JSONObject jsonObject = new JSONObject(serverResponse);

                // optString turns a numeric statusCode into text, so both 200 and "200" match. A
                // missing code gives "" and falls to the final else.
                if(jsonObject.optString("statusCode").equalsIgnoreCase("200")){

                    lUtill.GetAppMsgToast(getActivity(), getResources().getString(R.string.Request_sent_successfully));

                } else if(jsonObject.optString("statusCode").equalsIgnoreCase("105")){
                    //need to update userID
                    LoginUtility loginUtill = new LoginUtility();
                    // Status 105 stores the returned userID as a string. optInt yields 0 when it
                    // is absent. The view then switches to the verified layout with its block
                    // shown.
                    BootStrapActivity.userId = String.valueOf(jsonObject.optInt("userID"));
                    enableAdminVerificationView(dpi,true);

                } else if(jsonObject.optString("statusCode").equalsIgnoreCase("106")){
                    //need to update userID
                    LoginUtility loginUtill = new LoginUtility();
                    BootStrapActivity.userId = String.valueOf(jsonObject.optInt("userID"));
                    APIManager apiManager = new APIManager();
                    // Status 106 stores the user id and then requests the profile with code 51.
                    // The reply goes to profileHandler, which ends this flow.
                    apiManager.new Service(getActivity() , 51,loginUtill.createProfileDataParamObject(getActivity() , BootStrapActivity.userId), "https://api-host.example/api/GetProfileData", profileHandler).execute();

                } else if(jsonObject.optString("statusCode").equalsIgnoreCase("100") || jsonObject.optString("statusCode").equalsIgnoreCase("110")){
                             // Statuses 100 and 110 show the server description and close the
                             // activity two seconds later.
                             lUtill.GetAppMsgToast(getActivity(), jsonObject.optString("statusCodeDescription"));

                             //Here we need to take the user back to the login screen
                             final Activity activity = getActivity();
                             // The activity is captured before scheduling, so the delayed task
                             // does not depend on the fragment still being attached. The task
                             // cancels its own one-shot Timer after it runs.
                             final Timer timer = new Timer();
                             TimerTask timerTask = new TimerTask() {
                                 @Override
                                 public void run() {

                                     activity.finish();
                                     timer.cancel();
                                 }
                             };

                             timer.schedule(timerTask, 2000);


                }else{
                    // Other statuses are parsed with Gson into ValidateLogin, and its
                    // statusCodeDescription is shown as the toast text.
                    LoginResponse.ValidateLogin googleResponse = null;
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    Gson gson = gsonBuilder.create();
                    try{

                        // Parses the verification response read above. A parse failure is
                        // only printed, and googleResponse stays null.
                        googleResponse = gson.fromJson(serverResponse, LoginResponse.ValidateLogin.class);
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                    LoginUtility lUtil = new LoginUtility();
                    lUtil.GetAppMsgToast(getActivity(), googleResponse.statusCodeDescription);

                }

            }catch(Exception e){

                // Any exception in the branches above, including a reply that is not valid JSON,
                // ends here with the generic service error toast.
                lUtill.GetAppMsgToast(getActivity() , getActivity().getResources().
                        getString(R.string.error_in_service));

            }
        }
    };

    /**
     * this methods handles the response of the
     * get profile data response.
     */

    public Handler profileHandler = new Handler()
    {
        // Maps BootStrapActivity.loginDetail onto the user data and saves it in preferences under
        // responseJSON. If mapping fails, it shows the description from that JSON in a centred
        // toast. Both paths mark the home screens as coming from login and finish the activity.
        public void handleMessage(Message msg)
        {

            LoginUtility lUtil = new LoginUtility();

            try{
                lUtil.parseAndMappingUserInformationOnLoginData(getActivity() , BootStrapActivity.loginDetail);
                SharedPreferences.Editor editor = BootStrapActivity.userProfileInfoPreferences.edit();

                if(BootStrapActivity.loginDetail !=null){
                    //saved response in Json
                    editor.putString("responseJSON" , BootStrapActivity.loginDetail);
                    // commit writes synchronously before the activity is finished below.
                    editor.commit();

                }
            }catch(Exception e){
              e.printStackTrace();
              // Handles the failure path: a loginDetail that is not valid JSON is only printed,
              // and no toast is shown.
              if(BootStrapActivity.loginDetail !=null){
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(BootStrapActivity.loginDetail);

                        Toast toast = Toast.makeText(getActivity(),
                                jsonObject.optString("statusCodeDescription"), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

              }

            }
            // Both the phone and tablet home flags are set, whichever layout the device uses.
            HomeFragment.isFromLoginUser = true;
            HomeTabletFragment.isFromLoginUser = true;

            //here we need to take the user to the home screen
            getActivity().finish();

        }
    };

    @Override
    public void onDestroyView() {
        // Clears the static reference only when it still points at this fragment's view, so a view
        // set by a newer instance is kept.
        if (rootView == getView()) {
            rootView = null;
        }
        super.onDestroyView();
    }

    /**
     * This method will update the title for the verify account screen.
     */
    @Override
    public void onResume() {
        // Dismisses any leftover loader, ignoring any error if none exists. It then shows the
        // action bar with the verify-account title, wrapped in a font tag coloured with
        // navigationBarBgTextColor.
        super.onResume();
        try {
            BootStrapActivity.customDialogCustomWithBackground.dismiss();
        } catch (Exception e) {}

        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor+"'>"+getResources().getString(R.string.screen_title_verify_account)+" "+"</font>"));
        ((AppCompatActivity)getActivity()).getSupportActionBar().show();
    }
}
