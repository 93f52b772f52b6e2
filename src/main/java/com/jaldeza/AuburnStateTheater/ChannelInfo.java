/*
 * Shows a web page named in the fragment arguments, or a page bundled in the app's assets when
 * there is no network, and sets the action-bar title from the arguments. A shared loader dialog on
 * BootStrapActivity is shown when a page starts loading and dismissed when it finishes or fails.
 * Title text is wrapped in a font tag coloured with UtilityManager.navigationBarBgTextColor.
 * onResume calls invalidateOptionsMenu, which runs onPrepareOptionsMenu again, so the title is set
 * from both methods.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaldeza.AuburnStateTheater.login.LoginActivity;
import com.jaldeza.util.UtilityManager;

public class ChannelInfo extends Fragment {
    WebView mWebView;
    String screenUrl;
    /**
     * Stays null when the argument is absent, which selects the default "Info" title.
     */
    String screenTitle=null;
    String calledFrom;

    public ChannelInfo() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.channel_info, container,
                false);
        // Required for onPrepareOptionsMenu below to be called for this fragment.
        setHasOptionsMenu(true);


        // The static next view may not exist outside the login flow; any exception from hiding it
        // is ignored.
        try{
            LoginActivity.next.setVisibility(View.GONE);
        }catch (Exception ex) {
        }


        // getArguments() must be non-null: the fragment has to be created with a bundle carrying
        // these keys.
        screenUrl = this.getArguments().getString("screenUrl");
        screenTitle=this.getArguments().getString("screenTitle");
        calledFrom=this.getArguments().getString("calledFrom");

        mWebView = (WebView) rootView
                .findViewById(R.id.channel_info_webView);
        if(UtilityManager.haveNetworkConnection(getActivity())){
            mWebView.loadUrl(screenUrl);
        }else{
            mWebView.loadUrl("file:///android_asset/no_internet_connection.html");
        }

        // The colour is passed as the decimal string of the resource's int value.
        UtilityManager.customDialogWithWhiteBackGround(getActivity(),String.valueOf(getResources().getColor(R.color.custom_loader_color)));



        // Software rendering and JavaScript are enabled; wide viewport with overview mode scales
        // the page to fit the screen width.
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        mWebView.setWebViewClient(new WebViewClient() {
            // Loading every link in this same WebView and returning true keeps navigation inside
            // the fragment instead of handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start shows the loader, and both finish and error dismiss it, so a
                // failed load does not leave it on screen.
                BootStrapActivity.customDialogCustomWithBackground.show();



            }

            @Override
            public void onPageFinished(WebView view, String url) {
                BootStrapActivity.customDialogCustomWithBackground.dismiss();
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                BootStrapActivity.customDialogCustomWithBackground.dismiss();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           final SslErrorHandler handler, SslError error) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.notification_error_ssl_cert_invalid);
                builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.setCancelable(false);
                if (dialog != null && !dialog.isShowing())
                    dialog.show();
            }
        });
        return rootView;
    }

    /**
     * Applies only on phones. A "?" in the title becomes a space and the result is stored back in
     * screenTitle; for example "Show?Times" becomes "Show Times".
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if(!UtilityManager.isTablet(getActivity())){
            if(this.screenTitle==null) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor + "'>Info</big></font>"));
            }else {
                if(screenTitle.contains("?")){
                    screenTitle=screenTitle.replace("?"," ");
                }
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor + "'>"+screenTitle+"</big></font>"));
            }
            getActivity().setRequestedOrientation(UtilityManager.screenOrientation);
            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();


        // When the fragment is opened from ChannelMainActivity (matched case-insensitively) with
        // no title, that activity's own title view is set and its info button hidden; every other
        // case writes to the support action bar.
        if(this.screenTitle==null) {
            if(calledFrom!=null && calledFrom.equalsIgnoreCase("ChannelMainActivity")) {
                ChannelMainActivity.actionbartitle.setText(Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor + "'>Info</big></font>"));
                ChannelMainActivity.infobutton.setVisibility(View.GONE);
            }else {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor + "'>Info</big></font>"));
                ((AppCompatActivity) getActivity()).getSupportActionBar().show();
            }
        }else {
            if(screenTitle.contains("?")){
                screenTitle=screenTitle.replace("?"," ");
            }
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor + "'>"+screenTitle+"</big></font>"));
            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        }
        // Invalidating the menu reruns onPrepareOptionsMenu, which repeats the title on phones.
        getActivity().invalidateOptionsMenu();
        getActivity().setRequestedOrientation(UtilityManager.screenOrientation);


    }
}
