/*
 * Shows the user's stored site credentials as a list, and provides the dialog that adds, edits and
 * removes those entries. onCreateView wires the Add button and posts a GETRESPONSE message; the
 * handler then syncs auto-login site names with their template screens, loads every site, and
 * attaches a SiteAdapter whose taps open a WebViewFragment through RedirectToWebView.
 * initializeAddSiteDialog is static so other screens can build the dialog too, and it must run
 * before siteDialog.show() because each call replaces siteDialog. Its save and remove handlers
 * write through DatabaseHelper, then refresh state shared through static fields:
 * SiteAdapter.sitesModel, adapter, noSitesPresent, siteListView and the static fields of
 * WebViewFragment or HtmlViewFragment, chosen by the caller's tag.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldeza.db.DatabaseHelper;
import com.jaldeza.model.DataResponse;
import com.jaldeza.model.SitesModel;
import com.jaldeza.resource.ResourceManager;
import com.jaldeza.template.TemplateManager;
import com.jaldeza.util.UtilityManager;

import java.util.List;

/**
 * Most fields are static so that the static dialog code, which can be reached from other screens,
 * can refresh this fragment's list, adapter and empty-state layout without holding a reference to
 * the fragment.
 */
public class UserSites extends Fragment {

    /**
     * Holds the result of looking up the typed URL during a save; empty means no stored site has
     * that URL, otherwise element 0 is the matching site whose ID and login type the save paths
     * read.
     */
    public static List<SitesModel> siteExists;
    private Button addSites;
    private RelativeLayout relativeLayout1;
    /**
     * Replaced with a new Dialog on every initializeAddSiteDialog call, so every cancel() in the
     * handlers acts on the most recently built dialog.
     */
    public static Dialog siteDialog;
    /**
     * Assigned in onCreateView; the save handlers make it visible again once the reloaded list is
     * non-empty.
     */
    protected static ListView siteListView;
    /**
     * Created in the handler; the dialog handlers call notifyDataSetChanged on it after replacing
     * SiteAdapter.sitesModel, so it stays null until the handler has run.
     */
    public static SiteAdapter adapter;
    /**
     * Full site list loaded by the handler and passed to the new SiteAdapter.
     */
    public static List<SitesModel> smodel;
    /**
     * Message code the handler switches on; onCreateView sends it once to trigger the list load.
     */
    private static final int GETRESPONSE = 1;
    /**
     * Result of looking up the page currently loaded in WebViewFragment or HtmlViewFragment;
     * non-empty selects the open lock image and empty selects the closed one.
     */
    public static List<SitesModel> sModelForCustomLoader;
    /**
     * Empty-state layout shown when the reloaded list has no rows and hidden when it has some.
     */
    public static RelativeLayout noSitesPresent;
    private ImageView noSitesImage;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.usersite_layout, container, false);

        // Without this the framework would not call onCreateOptionsMenu, onPrepareOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);

        //Initialization of variables
        relativeLayout1 = (RelativeLayout) rootView.findViewById(R.id.RelativeLayout1);
        addSites = (Button) rootView.findViewById(R.id.addsites);
        siteListView = (ListView) rootView.findViewById(R.id.siteListView);
        noSitesPresent = (RelativeLayout) rootView.findViewById(R.id.noSitesPresent);
        noSitesImage = (ImageView) rootView.findViewById(R.id.noSitesImage);


        // Picture shown inside the empty-state layout, loaded by name through ResourceManager.
        noSitesImage.setBackground(ResourceManager.GetImageFromResources(getActivity(), "msecurelaunchoffline.png"));

        //show arrow image on additional button
        if (!UtilityManager.isTablet(getActivity())) {
            addSites.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceManager.GetImageFromResources(getActivity(), "arrow.png"), null);
        }

        /**
         * Start Add Site View once user click on Add Site button
         */
        addSites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Arguments mean: 0 selects add mode (only 1 means edit), null leaves the fields
                // empty, "custom" keeps name and URL editable with focus on name, "customScreen"
                // is stored as the screen ID that item taps later treat as a direct web link, the
                // two blank strings are only read in auto mode, and "userSite" makes delete skip
                // the back-stack pop and save refresh only this list.
                UserSites.initializeAddSiteDialog(getActivity(), 0, null, "custom", "customScreen", "", "", "userSite");
                siteDialog.show();

            }
        });

        // The load runs later from the handler's message queue instead of inside onCreateView; the
        // static view fields it touches are assigned above, so they are set when handleMessage
        // runs.
        Message message = new Message();
        message.what = GETRESPONSE;
        handler.sendMessage(message);

        return rootView;
    }

    @Override
    public void onResume() {
        // Each time the fragment returns to the foreground it closes the drawer, optionally
        // refreshes data, and reapplies title, colour, orientation and action bar visibility.
        super.onResume();

        //Close navigation drawer
        UtilityManager.CloseNavigationDrawable(getActivity());

        // The update service is only started when a network connection is reported; offline
        // resumes skip it.
        if (UtilityManager.haveNetworkConnection(getActivity())) {
            UtilityManager.updateService(getActivity());
        }

        //set action bar title as per device type
        if (UtilityManager.isTablet(getActivity())) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor + "'><big>" + getActivity().getResources().getString(R.string.secure_screen_title) + "</big></font>"));
        } else {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor + "'>" + getActivity().getResources().getString(R.string.secure_screen_title) + "</font>"));
        }

        // Color.parseColor throws IllegalArgumentException if navigationBarBgTextColor is not a
        // colour string it can parse, such as a '#' followed by hex digits.
        getActivity().setTitleColor(Color.parseColor(UtilityManager.navigationBarBgTextColor));

        //set orientation of the screen
        getActivity().setRequestedOrientation(UtilityManager.screenOrientation);

        // Invalidating the menu makes the framework call onPrepareOptionsMenu again, which
        // reapplies the same title settings.
        getActivity().invalidateOptionsMenu();

        // Show action bar
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Repeats the title, colour, orientation and action bar steps of onResume each time the
        // menu is prepared, so they are also restored after invalidateOptionsMenu calls made
        // elsewhere.
        super.onPrepareOptionsMenu(menu);

        //set action bar title as per device type
        if (UtilityManager.isTablet(getActivity())) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor + "'><big>" + getActivity().getResources().getString(R.string.secure_screen_title) + "</big></font>"));
        } else {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor + "'>" + getActivity().getResources().getString(R.string.secure_screen_title) + "</font>"));
        }

        getActivity().setTitleColor(Color.parseColor(UtilityManager.navigationBarBgTextColor));
        getActivity().setRequestedOrientation(UtilityManager.screenOrientation);
        // Show action bar
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();

    }

    /**
     * SiteEditOrAdd 1 is edit mode and then siteDetail must hold the edited site at index 0;
     * "auto" login type locks name and URL to the two AutoLogin arguments; screenId is stored with
     * the site; the last argument is "userSite", "webView" or "htmlTemplate" and picks which
     * screen is refreshed after a save or delete.
     */
    public static void initializeAddSiteDialog(final Context context, final int SiteEditOrAdd, final List<SitesModel> siteDetail, final String siteLoginType, final String screenId, final String siteTitleInCaseOfAutoLogin, final String siteUrlInCaseOfAutoLogin, final String dialogCalledFromUserSiteOrWebView) {

        // Same app identifier the handler uses, so all reads, writes and the site count operate on
        // this app's rows.
        final String appId = "AuburnStateTheater";

        // On tablets the dialog is a floating window 600 pixels wide and full height with a 50%
        // dim behind it; phones use SettingsDialogTheme with no size changes.
        if (UtilityManager.isTablet(context)) {
            siteDialog = new Dialog(context, R.style.PopupTheme);
            WindowManager.LayoutParams params = siteDialog.getWindow().getAttributes();
            params.alpha = 1.0f;
            params.dimAmount = 0.5f;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = 600;
            siteDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            siteDialog.getWindow().setAttributes((WindowManager.LayoutParams) params);
            siteDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } else {
            siteDialog = new Dialog(context, R.style.SettingsDialogTheme);
        }

        // This runs after the tablet branch, so the white background replaces the transparent one
        // set there and both device types end with a white window.
        siteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        siteDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // requestWindowFeature has to come before setContentView; the platform throws if a window
        // feature is requested after content has been set.
        siteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        siteDialog.setContentView(R.layout.site_detail_view);
        siteDialog.setCancelable(true);

        //Initialization of variables
        final RelativeLayout titleLayout = (RelativeLayout) siteDialog.findViewById(R.id.titleLayout);
        final EditText name = (EditText) siteDialog.findViewById(R.id.NameEdit);
        final EditText url = (EditText) siteDialog.findViewById(R.id.urlEdit);
        final EditText username = (EditText) siteDialog.findViewById(R.id.usernameEdit);
        final EditText password = (EditText) siteDialog.findViewById(R.id.passwordEdit);
        final EditText notes = (EditText) siteDialog.findViewById(R.id.noteEdit);


        // Sizes the dialog's title bar to the host's action bar height; the cast means context
        // must be an AppCompatActivity, otherwise a ClassCastException is thrown here.
        titleLayout.getLayoutParams().height = ((AppCompatActivity) context).getSupportActionBar().getHeight();

        final TextView siteTitle = (TextView) siteDialog.findViewById(R.id.siteTitle);
        TextView NameText = (TextView) siteDialog.findViewById(R.id.NameText);
        TextView urlText = (TextView) siteDialog.findViewById(R.id.urlText);
        TextView usernametext = (TextView) siteDialog.findViewById(R.id.usernametext);
        TextView passwordtext = (TextView) siteDialog.findViewById(R.id.passwordtext);
        TextView noteText = (TextView) siteDialog.findViewById(R.id.noteText);

        // Labels are parsed as HTML so any markup in the string resources is rendered rather than
        // shown as text.
        NameText.setText(Html.fromHtml(context.getString(R.string.addSite_Name_Text)));
        urlText.setText(Html.fromHtml(context.getString(R.string.addSite_url_Text)));
        usernametext.setText(Html.fromHtml(context.getString(R.string.addSite_username_Text)));
        passwordtext.setText(Html.fromHtml(context.getString(R.string.addSite_password_Text)));
        noteText.setText(Html.fromHtml(context.getString(R.string.addSite_notes_Text)));

        //Set cursor on EditText when add/edit site is called
        if (siteLoginType.equalsIgnoreCase("auto")) {
            username.requestFocus();
        } else {
            name.requestFocus();
        }

        //Set Typeface on all fields
        name.setTypeface(BootStrapActivity.robotoNormal);
        url.setTypeface(BootStrapActivity.robotoNormal);
        username.setTypeface(BootStrapActivity.robotoNormal);
        password.setTypeface(BootStrapActivity.robotoNormal);
        notes.setTypeface(BootStrapActivity.robotoNormal);

        //Set text on all fields (it shows current stored values of the site)
        if (siteDetail != null && !siteDetail.isEmpty()) {
            name.setText(siteDetail.get(0).getSITE_NAME());
            url.setText(siteDetail.get(0).getSITE_URL());
            username.setText(siteDetail.get(0).getSITE_USERNAME());
            password.setText(siteDetail.get(0).getSITE_PASSWORD());
            notes.setText(siteDetail.get(0).getSITE_NOTE());
        }

        //Set text on title and url
        try {
            // Auto mode: name and URL come from the caller and are locked both by removing the key
            // listener and by disabling the views, so only username, password and notes can
            // change.
            if (siteLoginType.equalsIgnoreCase("auto")) {
                name.setText(siteTitleInCaseOfAutoLogin);
                url.setText(siteUrlInCaseOfAutoLogin);
                name.setKeyListener(null);
                url.setKeyListener(null);
                name.setEnabled(false);
                url.setEnabled(false);
            }
        } catch (Exception e) {
        }

        //Initialization of variables
        final RelativeLayout save = (RelativeLayout) siteDialog.findViewById(R.id.save);
        final RelativeLayout cancel = (RelativeLayout) siteDialog.findViewById(R.id.cancel);
        // Remove button and its icon; only edit mode makes the button visible, so delete is
        // reachable only when siteDetail identifies a stored row.
        final RelativeLayout removeSite = (RelativeLayout) siteDialog.findViewById(R.id.removeSite);
        final View removeIcon = (View) siteDialog.findViewById(R.id.removeIcon);

        //Show drawable on remove site button
        Drawable deleteDrawable = context.getResources().getDrawable(R.drawable.delete);
        removeIcon.setBackground(deleteDrawable);

        // The save button uses the navigation bar colour, and its ACTION_UP branch restores this
        // colour after the pressed colour.
        titleLayout.setBackgroundColor(Color.parseColor(UtilityManager.navigationBarBgColor));
        save.setBackgroundColor(Color.parseColor(UtilityManager.navigationBarBgColor));

        //In edit mode show the remove button and set the title accordingly
        if (SiteEditOrAdd == 1) {
            removeSite.setVisibility(View.VISIBLE);
            siteTitle.setText("Edit Site");
        } else {
            siteTitle.setText("Add Site");
        }

        // A touch listener is used instead of a click listener: ACTION_DOWN shows the pressed
        // colour, ACTION_UP restores it and acts, and returning true consumes the whole gesture.
        removeSite.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        removeSite.setBackgroundColor(context.getResources().getColor(R.color.site_onselectButton_color));
                        break;
                    case MotionEvent.ACTION_UP:
                        removeSite.setBackgroundColor(context.getResources().getColor(R.color.site_saveButton_color));

                        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                        builder1.setTitle(context.getResources().getString(R.string.addSite_remove_title));
                        builder1.setMessage(context.getResources().getString(R.string.addSite_remove_message));
                        builder1.setCancelable(false);

                        // "No" is placed on the positive button and "Yes" on the negative one, so
                        // deletion runs from the negative button's listener.
                        builder1.setPositiveButton("No",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        builder1.setNegativeButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Deletes by the ID of siteDetail's first entry; this
                                        // listener is only reachable in edit mode, where that
                                        // entry exists.
                                        DatabaseHelper.getmDatabaseHelperInstance(context).DeleteSite(appId, siteDetail.get(0).getSITE_ID());

                                        try {
                                            // The shared list is emptied and replaced with a fresh
                                            // query using the same arguments the handler uses to
                                            // fill the list, then the adapter is told to redraw;
                                            // the catch keeps a missing adapter from aborting the
                                            // rest of the delete.
                                            SiteAdapter.sitesModel.clear();

                                            SiteAdapter.sitesModel = DatabaseHelper.getmDatabaseHelperInstance(context).GetSite(context,
                                                    appId, "");
                                            adapter.notifyDataSetChanged();

                                        } catch (Exception e) {
                                        } finally {
                                            // The database helper is closed after each query
                                            // sequence, whether or not the refresh threw.
                                            DatabaseHelper.getmDatabaseHelperInstance(context).close();
                                        }

                                        try {
                                            // After a delete the list can only shrink, so this
                                            // step only switches the empty-state layout on when no
                                            // rows remain.
                                            if (SiteAdapter.sitesModel.isEmpty()) {
                                                noSitesPresent.setVisibility(View.VISIBLE);
                                            }
                                        } catch (Exception e) {
                                        }

                                        // When the dialog was opened from another screen, popping
                                        // the back stack returns to the previous screen after the
                                        // delete.
                                        if (!dialogCalledFromUserSiteOrWebView.equalsIgnoreCase("userSite")) {
                                            //back on site list view
                                            ((Activity) context).getFragmentManager().popBackStack();
                                        }

                                        //Update the lock menu icon on tablets if the site was removed from the html template
                                        if (!dialogCalledFromUserSiteOrWebView.equalsIgnoreCase("webView")) {

                                            if (dialogCalledFromUserSiteOrWebView.equalsIgnoreCase("htmlTemplate")) {
                                                if (UtilityManager.isTablet(context)) {
                                                    sModelForCustomLoader = DatabaseHelper
                                                            .getmDatabaseHelperInstance(context).GetSite(context, appId, HtmlViewFragment.webURL);
                                                    DatabaseHelper.getmDatabaseHelperInstance(context).close();
                                                    if (!sModelForCustomLoader.isEmpty()) {
                                                        HtmlViewFragment.mSecureLaunchLockOpenMenuItem.setIcon(ResourceManager.GetImageFromResources(context, "msecurelaunchopen.png"));
                                                    } else {
                                                        HtmlViewFragment.mSecureLaunchLockOpenMenuItem.setIcon(ResourceManager.GetImageFromResources(context, "msecurelaunchclose.png"));
                                                    }
                                                }
                                            }
                                        }

                                        // Both the confirmation and the site dialog close only
                                        // after the delete and refreshes, so the site dialog stays
                                        // open if the user picks "No".
                                        dialog.cancel();
                                        siteDialog.cancel();
                                    }

                                });

                        AlertDialog alert11 = builder1.create();
                        alert11.show();
                        break;
                }
                return true;
            }
        });

        // Save flow: check the site count, validate the fields, build a SitesModel, look the URL
        // up, then add, edit in place, or ask to replace the site that already holds that URL.
        save.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        save.setBackgroundColor(context.getResources().getColor(R.color.site_onselectButton_color));
                        break;
                    case MotionEvent.ACTION_UP:
                        save.setBackgroundColor(Color.parseColor(UtilityManager.navigationBarBgColor));

                        // The count is read before validation; the save continues while it is at
                        // most 500, so with 500 stored sites one more add still goes through
                        // (giving 501), and with 501 the limit alert is shown.
                        int numberOfSitesByServer = DatabaseHelper
                                .getmDatabaseHelperInstance(context).NumberOfSites(context, appId);
                        DatabaseHelper.getmDatabaseHelperInstance(context).close();

                        if (numberOfSitesByServer <= 500) {
                            // Only the URL is trimmed of leading and trailing whitespace before
                            // storing; name, username and password are trimmed only for the
                            // emptiness checks below and are stored as typed.
                            String urlLink = url.getText().toString().replaceAll("^\\s+|\\s+$", "");

                            // Name, URL, username and password must be non-blank and the trimmed
                            // URL must match Patterns.WEB_URL; notes are optional. Any failure
                            // falls through to the per-field errors further down.
                            if (!(name.getText().toString().trim().equalsIgnoreCase(""))
                                    && !(urlLink.equalsIgnoreCase(""))
                                    && !(username.getText().toString().trim().equalsIgnoreCase(""))
                                    && !(password.getText().toString().trim()
                                    .equalsIgnoreCase(""))
                                    && android.util.Patterns.WEB_URL.matcher(urlLink).matches()) {

                                SitesModel siteModel = new SitesModel();
                                siteModel.setSITE_NAME(name.getText().toString());
                                siteModel.setSITE_URL(urlLink);
                                siteModel.setSITE_USERNAME(username.getText().toString());
                                siteModel.setSITE_PASSWORD(password.getText().toString());
                                siteModel.setSITE_NOTE(notes.getText().toString());
                                // The stored login type is either "auto" or "custom"; any other
                                // caller value is stored as "custom".
                                if (siteLoginType.equalsIgnoreCase("auto")) {
                                    siteModel.setSITE_lOGIN_TYPE("auto");
                                } else {
                                    siteModel.setSITE_lOGIN_TYPE("custom");
                                }
                                siteModel.setSITE_SCREEN_ID(screenId);

                                // Looks up sites by the trimmed URL. An empty result leads to a
                                // plain add or edit, a match with the edited site's own ID leads
                                // to an edit in place, and any other match leads to the replace
                                // prompt.
                                siteExists = DatabaseHelper
                                        .getmDatabaseHelperInstance(context)
                                        .GetSite(context, appId, urlLink);
                                if (siteExists.isEmpty()) {

                                    // Each save path passes the new model to
                                    // UpdateSameDomainNamesUserNameAndPassword before its own add,
                                    // edit or replace.
                                    DatabaseHelper.getmDatabaseHelperInstance(context).UpdateSameDomainNamesUserNameAndPassword(siteModel, appId);

                                    // Edit mode overwrites the row with siteDetail's ID; add mode
                                    // inserts a new row.
                                    if (SiteEditOrAdd == 1) {
                                        DatabaseHelper.getmDatabaseHelperInstance(context).EditSite(siteModel, appId,
                                                siteDetail.get(0).getSITE_ID());
                                    } else {
                                        DatabaseHelper.getmDatabaseHelperInstance(context).AddSite(siteModel, appId);
                                    }

                                    try {
                                        SiteAdapter.sitesModel.clear();

                                        SiteAdapter.sitesModel = DatabaseHelper.getmDatabaseHelperInstance(context).GetSite(context,
                                                appId, "");
                                        adapter.notifyDataSetChanged();

                                    } catch (Exception e) {
                                    } finally {
                                        DatabaseHelper.getmDatabaseHelperInstance(context).close();
                                    }

                                    try {

                                        // After an add or edit the list may have grown, so both
                                        // states are set: the empty layout is hidden and the list
                                        // shown when rows exist.
                                        if (SiteAdapter.sitesModel.isEmpty()) {
                                            noSitesPresent.setVisibility(View.VISIBLE);
                                        } else {
                                            noSitesPresent.setVisibility(View.GONE);
                                            siteListView.setVisibility(View.VISIBLE);
                                        }

                                    } catch (Exception e) {
                                    }


                                    try {
                                        // Refreshes the caller's web screen: resets its reload
                                        // counter, clears cookies, turns its loader on, sets the
                                        // lock image from a lookup of its current URL, then
                                        // reloads that URL when online or a bundled offline page
                                        // otherwise.
                                        if (dialogCalledFromUserSiteOrWebView.equalsIgnoreCase("webView")) {
                                            // Show layout when page is reload
                                            WebViewFragment.countPageReload = 0;
                                            UtilityManager.ClearCookies(context);
                                            WebViewFragment.showCustomLoader = true;
                                            sModelForCustomLoader = DatabaseHelper
                                                    .getmDatabaseHelperInstance(context).GetSite(context, appId, WebViewFragment.urlPrimary);
                                            DatabaseHelper.getmDatabaseHelperInstance(context).close();
                                            if (!sModelForCustomLoader.isEmpty()) {
                                                WebViewFragment.secureLounge.setImageDrawable(ResourceManager.GetImageFromResources(context, "msecurelaunchopen.png"));
                                            } else {
                                                WebViewFragment.secureLounge.setImageDrawable(ResourceManager.GetImageFromResources(context, "msecurelaunchclose.png"));
                                            }
                                            // Cookies are removed just before the reload so the
                                            // page is requested without cookies left from the
                                            // earlier session.
                                            WebViewFragment.refreshedClicked = false;
                                            if (UtilityManager.haveNetworkConnection(context)) {
                                                // clear previous cookies
                                                CookieManager cookieManager = CookieManager.getInstance();
                                                cookieManager.removeAllCookie();
                                                WebViewFragment.mWebView.loadUrl(UtilityManager.CheckUrlHavingHttp(WebViewFragment.urlPrimary));
                                            } else {
                                                // Offline fallback loads a page bundled in the app's
                                                // assets instead of the remote URL.
                                                WebViewFragment.mWebView.loadUrl("file:///android_asset/no_internet_connection.html");
                                            }
                                            // On tablets the lock menu icon follows the same
                                            // lookup result as the lock image above.
                                            if (UtilityManager.isTablet(context)) {
                                                if (!sModelForCustomLoader.isEmpty()) {
                                                    WebViewFragment.mSecureLaunchLockOpenMenuItem.setIcon(ResourceManager.GetImageFromResources(context, "msecurelaunchopen.png"));
                                                } else {
                                                    WebViewFragment.mSecureLaunchLockOpenMenuItem.setIcon(ResourceManager.GetImageFromResources(context, "msecurelaunchclose.png"));
                                                }
                                            }
                                        } else if (dialogCalledFromUserSiteOrWebView.equalsIgnoreCase("htmlTemplate")) {
                                            sModelForCustomLoader = DatabaseHelper
                                                    .getmDatabaseHelperInstance(context).GetSite(context, appId, HtmlViewFragment.webURL);
                                            DatabaseHelper.getmDatabaseHelperInstance(context).close();
                                            if (!sModelForCustomLoader.isEmpty()) {
                                                HtmlViewFragment.secureLounge.setImageDrawable(ResourceManager.GetImageFromResources(context, "msecurelaunchopen.png"));
                                            } else {
                                                HtmlViewFragment.secureLounge.setImageDrawable(ResourceManager.GetImageFromResources(context, "msecurelaunchclose.png"));
                                            }
                                            UtilityManager.ClearCookies(context);
                                            HtmlViewFragment.refreshedClicked = false;
                                            HtmlViewFragment.countPageReload = 0;
                                            HtmlViewFragment.showCustomLoader = true;
                                            if (UtilityManager.haveNetworkConnection(context)) {
                                                // clear previous cookies
                                                CookieManager cookieManager = CookieManager.getInstance();
                                                cookieManager.removeAllCookie();
                                                HtmlViewFragment.webView.loadUrl(UtilityManager.CheckUrlHavingHttp(HtmlViewFragment.webURL));
                                            } else {
                                                HtmlViewFragment.webView.loadUrl("file:///android_asset/no_internet_connection.html");
                                            }

                                            if (UtilityManager.isTablet(context)) {
                                                sModelForCustomLoader = DatabaseHelper
                                                        .getmDatabaseHelperInstance(context).GetSite(context, appId, HtmlViewFragment.webURL);
                                                DatabaseHelper.getmDatabaseHelperInstance(context).close();
                                                if (!sModelForCustomLoader.isEmpty()) {
                                                    HtmlViewFragment.mSecureLaunchLockOpenMenuItem.setIcon(ResourceManager.GetImageFromResources(context, "msecurelaunchopen.png"));
                                                } else {
                                                    HtmlViewFragment.mSecureLaunchLockOpenMenuItem.setIcon(ResourceManager.GetImageFromResources(context, "msecurelaunchclose.png"));
                                                }
                                            }
                                        }

                                    } catch (Exception e) {
                                    }
                                    // Closes the dialog only after a successful write; on
                                    // validation failure or the limit alert the code does not
                                    // reach this line.
                                    siteDialog.cancel();
                                } else {
                                    // Releases the helper left open by the lookup before either of
                                    // the branches below writes.
                                    DatabaseHelper.getmDatabaseHelperInstance(context)
                                            .close();

                                    // Editing a site without changing its URL finds the site
                                    // itself, so matching IDs mean an in-place edit with no
                                    // replace prompt; siteExists is non-empty in this branch, so
                                    // get(0) is present.
                                    if (SiteEditOrAdd == 1 && siteExists.get(0).getSITE_ID() == siteDetail.get(0).getSITE_ID()) {
                                        DatabaseHelper.getmDatabaseHelperInstance(context).UpdateSameDomainNamesUserNameAndPassword(siteModel, appId);
                                        DatabaseHelper.getmDatabaseHelperInstance(context).EditSite(siteModel, appId,
                                                siteDetail.get(0).getSITE_ID());

                                        try {
                                            SiteAdapter.sitesModel.clear();

                                            SiteAdapter.sitesModel = DatabaseHelper.getmDatabaseHelperInstance(context).GetSite(context,
                                                    appId, "");
                                            adapter.notifyDataSetChanged();

                                        } catch (Exception e) {
                                        } finally {
                                            DatabaseHelper.getmDatabaseHelperInstance(context).close();
                                        }

                                        try {

                                            if (SiteAdapter.sitesModel.isEmpty()) {
                                                noSitesPresent.setVisibility(View.VISIBLE);
                                            } else {
                                                noSitesPresent.setVisibility(View.GONE);
                                                siteListView.setVisibility(View.VISIBLE);
                                            }

                                        } catch (Exception e) {
                                        }

                                        try {
                                            // Same caller refresh as the plain add or edit path,
                                            // except that UtilityManager.ClearCookies is not
                                            // called here; only CookieManager's cookies are
                                            // removed, and only when online.
                                            if (dialogCalledFromUserSiteOrWebView.equalsIgnoreCase("webView")) {
                                                WebViewFragment.countPageReload = 0;
                                                WebViewFragment.showCustomLoader = true;
                                                sModelForCustomLoader = DatabaseHelper
                                                        .getmDatabaseHelperInstance(context).GetSite(context, appId, WebViewFragment.urlPrimary);
                                                DatabaseHelper.getmDatabaseHelperInstance(context).close();
                                                if (!sModelForCustomLoader.isEmpty()) {
                                                    WebViewFragment.secureLounge.setImageDrawable(ResourceManager.GetImageFromResources(context, "msecurelaunchopen.png"));
                                                } else {
                                                    WebViewFragment.secureLounge.setImageDrawable(ResourceManager.GetImageFromResources(context, "msecurelaunchclose.png"));
                                                }
                                                WebViewFragment.refreshedClicked = false;
                                                if (UtilityManager.haveNetworkConnection(context)) {
                                                    // clear previous cookies
                                                    CookieManager cookieManager = CookieManager.getInstance();
                                                    cookieManager.removeAllCookie();
                                                    WebViewFragment.mWebView.loadUrl(UtilityManager.CheckUrlHavingHttp(WebViewFragment.urlPrimary));
                                                } else {
                                                    WebViewFragment.mWebView.loadUrl("file:///android_asset/no_internet_connection.html");
                                                }

                                                if (UtilityManager.isTablet(context)) {
                                                    sModelForCustomLoader = DatabaseHelper
                                                            .getmDatabaseHelperInstance(context).GetSite(context, appId, WebViewFragment.urlPrimary);
                                                    DatabaseHelper.getmDatabaseHelperInstance(context).close();
                                                    if (!sModelForCustomLoader.isEmpty()) {
                                                        WebViewFragment.mSecureLaunchLockOpenMenuItem.setIcon(ResourceManager.GetImageFromResources(context, "msecurelaunchopen.png"));
                                                    } else {
                                                        WebViewFragment.mSecureLaunchLockOpenMenuItem.setIcon(ResourceManager.GetImageFromResources(context, "msecurelaunchclose.png"));
                                                    }
                                                }
                                            } else if (dialogCalledFromUserSiteOrWebView.equalsIgnoreCase("htmlTemplate")) {
                                                sModelForCustomLoader = DatabaseHelper
                                                        .getmDatabaseHelperInstance(context).GetSite(context, appId, HtmlViewFragment.webURL);
                                                DatabaseHelper.getmDatabaseHelperInstance(context).close();
                                                if (!sModelForCustomLoader.isEmpty()) {
                                                    HtmlViewFragment.secureLounge.setImageDrawable(ResourceManager.GetImageFromResources(context, "msecurelaunchopen.png"));
                                                } else {
                                                    HtmlViewFragment.secureLounge.setImageDrawable(ResourceManager.GetImageFromResources(context, "msecurelaunchclose.png"));
                                                }
                                                HtmlViewFragment.refreshedClicked = false;
                                                HtmlViewFragment.countPageReload = 0;
                                                HtmlViewFragment.showCustomLoader = true;
                                                if (UtilityManager.haveNetworkConnection(context)) {
                                                    // clear previous cookies
                                                    CookieManager cookieManager = CookieManager.getInstance();
                                                    cookieManager.removeAllCookie();
                                                    HtmlViewFragment.webView.loadUrl(UtilityManager.CheckUrlHavingHttp(HtmlViewFragment.webURL));
                                                } else {
                                                    HtmlViewFragment.webView.loadUrl("file:///android_asset/no_internet_connection.html");
                                                }
                                                if (UtilityManager.isTablet(context)) {
                                                    sModelForCustomLoader = DatabaseHelper
                                                            .getmDatabaseHelperInstance(context).GetSite(context, appId, HtmlViewFragment.webURL);
                                                    DatabaseHelper.getmDatabaseHelperInstance(context).close();
                                                    if (!sModelForCustomLoader.isEmpty()) {
                                                        HtmlViewFragment.mSecureLaunchLockOpenMenuItem.setIcon(ResourceManager.GetImageFromResources(context, "msecurelaunchopen.png"));
                                                    } else {
                                                        HtmlViewFragment.mSecureLaunchLockOpenMenuItem.setIcon(ResourceManager.GetImageFromResources(context, "msecurelaunchclose.png"));
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                        siteDialog.cancel();
                                    } else {
                                        // Another stored site already uses this URL, so the user
                                        // is asked whether to replace it; unlike the remove
                                        // prompt, "Yes" is the positive button here.
                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                                        builder1.setMessage(context.getResources().getString(R.string.site_login_credential_already_exists));
                                        builder1.setCancelable(false);

                                        builder1.setPositiveButton("Yes",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {

                                                        // On replace, an edit keeps the edited site's login
                                                        // type and passes its ID, while an add inherits the
                                                        // existing site's login type and passes that site's
                                                        // ID; DeleteAndthenAddSite also receives the mode
                                                        // flag.
                                                        DatabaseHelper.getmDatabaseHelperInstance(context).UpdateSameDomainNamesUserNameAndPassword(siteModel, appId);

                                                        if (SiteEditOrAdd == 1) {
                                                            siteModel.setSITE_lOGIN_TYPE(siteDetail.get(0).getSITE_lOGIN_TYPE());
                                                            DatabaseHelper.getmDatabaseHelperInstance(context).DeleteAndthenAddSite(siteModel, appId,
                                                                    siteDetail.get(0).getSITE_ID(), SiteEditOrAdd);
                                                        } else {
                                                            siteModel.setSITE_lOGIN_TYPE(siteExists.get(0).getSITE_lOGIN_TYPE());
                                                            DatabaseHelper.getmDatabaseHelperInstance(context).DeleteAndthenAddSite(siteModel, appId,
                                                                    siteExists.get(0).getSITE_ID(), SiteEditOrAdd);
                                                        }

                                                        // Same list reload and empty-state toggle as the
                                                        // other save paths, so the replaced entry shows at
                                                        // once.
                                                        try {
                                                            SiteAdapter.sitesModel.clear();

                                                            SiteAdapter.sitesModel = DatabaseHelper.getmDatabaseHelperInstance(context).GetSite(context,
                                                                    appId, "");
                                                            adapter.notifyDataSetChanged();

                                                        } catch (Exception e) {
                                                        } finally {
                                                            DatabaseHelper.getmDatabaseHelperInstance(context).close();
                                                        }


                                                        try {
                                                            if (SiteAdapter.sitesModel.isEmpty()) {
                                                                noSitesPresent.setVisibility(View.VISIBLE);
                                                            } else {
                                                                noSitesPresent.setVisibility(View.GONE);
                                                                siteListView.setVisibility(View.VISIBLE);
                                                            }
                                                        } catch (Exception e) {
                                                        }


                                                        try {
                                                            if (dialogCalledFromUserSiteOrWebView.equalsIgnoreCase("webView")) {
                                                                // Show layout when page is reload
                                                                WebViewFragment.countPageReload = 0;
                                                                WebViewFragment.showCustomLoader = true;
                                                                sModelForCustomLoader = DatabaseHelper
                                                                        .getmDatabaseHelperInstance(context).GetSite(context, appId, WebViewFragment.urlPrimary);
                                                                DatabaseHelper.getmDatabaseHelperInstance(context).close();
                                                                if (!sModelForCustomLoader.isEmpty()) {
                                                                    WebViewFragment.secureLounge.setImageDrawable(ResourceManager.GetImageFromResources(context, "msecurelaunchopen.png"));
                                                                } else {
                                                                    WebViewFragment.secureLounge.setImageDrawable(ResourceManager.GetImageFromResources(context, "msecurelaunchclose.png"));
                                                                }
                                                                WebViewFragment.refreshedClicked = false;
                                                                if (UtilityManager.haveNetworkConnection(context)) {
                                                                    // clear previous cookies
                                                                    CookieManager cookieManager = CookieManager.getInstance();
                                                                    cookieManager.removeAllCookie();
                                                                    WebViewFragment.mWebView.loadUrl(UtilityManager.CheckUrlHavingHttp(WebViewFragment.urlPrimary));
                                                                } else {
                                                                    WebViewFragment.mWebView.loadUrl("file:///android_asset/no_internet_connection.html");
                                                                }

                                                                if (UtilityManager.isTablet(context)) {
                                                                    if (!sModelForCustomLoader.isEmpty()) {
                                                                        WebViewFragment.mSecureLaunchLockOpenMenuItem.setIcon(ResourceManager.GetImageFromResources(context, "msecurelaunchopen.png"));
                                                                    } else {
                                                                        WebViewFragment.mSecureLaunchLockOpenMenuItem.setIcon(ResourceManager.GetImageFromResources(context, "msecurelaunchclose.png"));
                                                                    }
                                                                }
                                                            } else if (dialogCalledFromUserSiteOrWebView.equalsIgnoreCase("htmlTemplate")) {
                                                                sModelForCustomLoader = DatabaseHelper
                                                                        .getmDatabaseHelperInstance(context).GetSite(context, appId, HtmlViewFragment.webURL);
                                                                DatabaseHelper.getmDatabaseHelperInstance(context).close();
                                                                if (!sModelForCustomLoader.isEmpty()) {
                                                                    HtmlViewFragment.secureLounge.setImageDrawable(ResourceManager.GetImageFromResources(context, "msecurelaunchopen.png"));
                                                                } else {
                                                                    HtmlViewFragment.secureLounge.setImageDrawable(ResourceManager.GetImageFromResources(context, "msecurelaunchclose.png"));
                                                                }
                                                                HtmlViewFragment.refreshedClicked = false;
                                                                HtmlViewFragment.countPageReload = 0;
                                                                HtmlViewFragment.showCustomLoader = true;
                                                                if (UtilityManager.haveNetworkConnection(context)) {
                                                                    // clear previous cookies
                                                                    CookieManager cookieManager = CookieManager.getInstance();
                                                                    cookieManager.removeAllCookie();
                                                                    HtmlViewFragment.webView.loadUrl(UtilityManager.CheckUrlHavingHttp(HtmlViewFragment.webURL));
                                                                } else {
                                                                    HtmlViewFragment.webView.loadUrl("file:///android_asset/no_internet_connection.html");
                                                                }

                                                                if (UtilityManager.isTablet(context)) {
                                                                    sModelForCustomLoader = DatabaseHelper
                                                                            .getmDatabaseHelperInstance(context).GetSite(context, appId, HtmlViewFragment.webURL);
                                                                    DatabaseHelper.getmDatabaseHelperInstance(context).close();
                                                                    if (!sModelForCustomLoader.isEmpty()) {
                                                                        HtmlViewFragment.mSecureLaunchLockOpenMenuItem.setIcon(ResourceManager.GetImageFromResources(context, "msecurelaunchopen.png"));
                                                                    } else {
                                                                        HtmlViewFragment.mSecureLaunchLockOpenMenuItem.setIcon(ResourceManager.GetImageFromResources(context, "msecurelaunchclose.png"));
                                                                    }
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                        }

                                                        // Closes the site dialog and the prompt after the
                                                        // replace; choosing "No" closes only the prompt and
                                                        // leaves the typed values in place.
                                                        siteDialog.cancel();
                                                        dialog.cancel();
                                                    }
                                                });
                                        builder1.setNegativeButton("No",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                    }
                                                });

                                        AlertDialog alert11 = builder1.create();
                                        alert11.show();

                                        // The message view and buttons exist only after show(),
                                        // which is why the 15 dp text sizes are applied here
                                        // rather than on the builder.
                                        TextView textView = (TextView) alert11.findViewById(android.R.id.message);
                                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                                        Button buttonPositive = alert11.getButton(AlertDialog.BUTTON_POSITIVE);
                                        Button buttonNegative = alert11.getButton(AlertDialog.BUTTON_NEGATIVE);
                                        buttonPositive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                                        buttonNegative.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                                    }
                                }
                            } else {
                                // Each failing field gets its own error so several can be flagged
                                // at once; the URL shows "required" when empty and "invalid" when
                                // non-empty but rejected by Patterns.WEB_URL.
                                if (name.getText().toString().trim()
                                        .equalsIgnoreCase("")) {
                                    name.setError(context.getResources().getString(
                                            R.string.addSite_error_message)
                                    );
                                }

                                if (urlLink.equalsIgnoreCase("")) {
                                    url.setError(context.getResources().getString(
                                            R.string.addSite_error_message)
                                    );
                                }

                                if (!urlLink.equalsIgnoreCase("") && !android.util.Patterns.WEB_URL.matcher(urlLink).matches()) {
                                    url.setError(context.getResources().getString(
                                            R.string.addSite_error_invalid_url)
                                    );
                                }

                                if (username.getText().toString().trim().equalsIgnoreCase("")) {
                                    username.setError(context.getResources().getString(
                                            R.string.addSite_error_message)
                                    );
                                }

                                if (password.getText().toString().trim().equalsIgnoreCase("")) {
                                    password.setError(context.getResources().getString(
                                            R.string.addSite_error_message)
                                    );
                                }
                            }

                        } else {
                            // Site limit reached: the alert's OK closes both the alert and the
                            // site dialog, discarding what was typed.
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                            builder1.setMessage(context.getResources().getString(R.string.User_sites_500_message_limit));
                            builder1.setCancelable(false);

                            builder1.setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {

                                            dialog.cancel();
                                            siteDialog.cancel();
                                        }
                                    });

                            AlertDialog alert11 = builder1.create();
                            alert11.show();
                        }
                        break;
                }
                return true;
            }
        });

        // Cancel closes the dialog without writing anything, using the same pressed-colour touch
        // handling as the other buttons.
        cancel.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        cancel.setBackgroundColor(context.getResources().getColor(R.color.site_onselectButton_color));
                        break;
                    case MotionEvent.ACTION_UP:
                        cancel.setBackgroundColor(context.getResources().getColor(R.color.site_cancelButton_color));

                        siteDialog.cancel();

                        break;
                }
                return true;
            }
        });

    }

    /**
     * Runs on the thread that created the fragment; GETRESPONSE syncs auto-login names, loads the
     * list, builds the adapter and installs the item tap logic.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case GETRESPONSE:
                    String appId = "AuburnStateTheater";
                    // For every auto-login site the linked template screen is fetched by screen
                    // ID; if its title differs from the stored name, the row is rewritten with the
                    // new title and every other field unchanged, so stored names follow renamed
                    // screens.
                    List<SitesModel> autoLoginSite = DatabaseHelper.getmDatabaseHelperInstance(getActivity()).GetAutoLoginSite(appId);
                    for (int i = 0; i < autoLoginSite.size(); i++) {
                        DataResponse.DataContent webViewContent;

                        webViewContent = TemplateManager.GetDataOnScreenId(getActivity().getApplicationContext(), autoLoginSite.get(i).getSITE_SCREEN_ID());

                        // A failure while reading one template, such as a null content object, is
                        // printed and skips only that site; the loop continues with the next.
                        try {
                            if (!(webViewContent.Title.equals(autoLoginSite.get(i).getSITE_NAME()))) {
                                SitesModel siteModel = new SitesModel();
                                siteModel.setSITE_NAME(webViewContent.Title);
                                siteModel.setSITE_URL(autoLoginSite.get(i).getSITE_URL());
                                siteModel.setSITE_USERNAME(autoLoginSite.get(i).getSITE_USERNAME());
                                siteModel.setSITE_PASSWORD(autoLoginSite.get(i).getSITE_PASSWORD());
                                siteModel.setSITE_NOTE(autoLoginSite.get(i).getSITE_NOTE());
                                siteModel.setSITE_lOGIN_TYPE(autoLoginSite.get(i).getSITE_lOGIN_TYPE());
                                siteModel.setSITE_SCREEN_ID(autoLoginSite.get(i).getSITE_SCREEN_ID());
                                DatabaseHelper.getmDatabaseHelperInstance(getActivity()).EditSite(siteModel, appId, autoLoginSite.get(i).getSITE_ID());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Loaded after the renames so the list shows the updated names.
                    smodel = DatabaseHelper.getmDatabaseHelperInstance(getActivity()).GetSite(
                            getActivity(), appId, "");
                    DatabaseHelper.getmDatabaseHelperInstance(getActivity()).close();

                    // Exactly one of the empty-state layout and the list ends visible, chosen by
                    // whether any rows came back.
                    if (smodel.isEmpty()) {
                        noSitesPresent.setVisibility(View.VISIBLE);
                    } else {
                        noSitesPresent.setVisibility(View.GONE);
                        siteListView.setVisibility(View.VISIBLE);
                    }

                    // A new adapter is created on each GETRESPONSE, and the static adapter field
                    // then points to it for the dialog handlers.
                    adapter = new SiteAdapter(getActivity(), smodel);
                    siteListView.setAdapter(adapter);

                    siteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1,
                                                int arg2, long arg3) {
                            // Only rows with a blank heading react to taps; rows with a heading do
                            // nothing.
                            if (SiteAdapter.sitesModel.get(arg2).getSITE_HEADING().equalsIgnoreCase("")) {
                                // Sites created from the Add button carry "customScreen" and open
                                // directly; others are first checked against their template
                                // screen.
                                if (SiteAdapter.sitesModel.get(arg2).getSITE_SCREEN_ID().equalsIgnoreCase("customScreen")) {

                                    RedirectToWebView(arg2);

                                } else {
                                    try {
                                        DataResponse.DataContent webViewContent;

                                        // The site's URL is compared with the URL its template
                                        // screen currently holds: template ID "6" reads the first
                                        // table row's ExternalUrl, "7" reads HtmlUrl, and any
                                        // other ID leaves screenUrl empty so the check fails
                                        // unless the site URL is also empty.
                                        webViewContent = TemplateManager.GetDataOnScreenId(getActivity().getApplicationContext(), SiteAdapter.sitesModel.get(arg2).getSITE_SCREEN_ID());
                                        String screenUrl = "";

                                        if (webViewContent.TemplateId.equalsIgnoreCase("6")) {
                                            screenUrl = webViewContent.TableRows.get(0).ExternalUrl.replaceAll("^\\s+|\\s+$", "");
                                        } else if (webViewContent.TemplateId.equalsIgnoreCase("7")) {
                                            screenUrl = webViewContent.HtmlUrl.replaceAll("^\\s+|\\s+$", "");
                                        }

                                        // Case-insensitive comparison after trimming; a mismatch
                                        // shows the "deleted from server" alert for this site's ID
                                        // instead of opening it.
                                        if (SiteAdapter.sitesModel.get(arg2).getSITE_URL().equalsIgnoreCase(screenUrl)) {
                                            RedirectToWebView(arg2);
                                        } else {
                                            UtilityManager.AlertDialogForUrlDuplication(getActivity(), appId,
                                                    SiteAdapter.sitesModel.get(arg2).getSITE_ID(),
                                                    getActivity().getResources().getString(R.string.site_url_deleted_from_server));
                                        }
                                    } catch (Exception e) {
                                        // Any exception while reading the template, for example a
                                        // missing screen or a template with no table rows, is
                                        // treated as a deleted template and the matching alert is
                                        // shown.
                                        UtilityManager.AlertDialogForUrlDuplication(getActivity(), appId,
                                                SiteAdapter.sitesModel.get(arg2).getSITE_ID(),
                                                getActivity().getResources().getString(R.string.site_template_deleted));
                                    }
                                }
                            }
                        }
                    });

                    break;

                default:
                    break;
            }
            // Calls the base handler for every message, after this switch has finished.
            super.handleMessage(msg);
        }
    };

    /**
     * Opens the tapped site in a new WebViewFragment, passing its screen ID, URL, name, username
     * and password as arguments; the position indexes SiteAdapter.sitesModel, the list the adapter
     * displays.
     */
    public void RedirectToWebView(int position) {
        Fragment destinationFragment = new WebViewFragment();
        // The cast requires the view's context to be a FragmentActivity; the platform
        // FragmentManager is used because this class extends android.app.Fragment.
        FragmentActivity activity = (FragmentActivity) getView().getContext();
        FragmentManager fragmentManager = activity.getFragmentManager();
        Bundle args = new Bundle();
        args.putString("LinkedScreen", SiteAdapter.sitesModel.get(position).getSITE_SCREEN_ID());
        args.putString("screenUrl", SiteAdapter.sitesModel.get(position).getSITE_URL());
        args.putString("title", SiteAdapter.sitesModel.get(position).getSITE_NAME());
        args.putString("username", SiteAdapter.sitesModel.get(position).getSITE_USERNAME());
        args.putString("password", SiteAdapter.sitesModel.get(position).getSITE_PASSWORD());
        destinationFragment.setArguments(args);
        // The new fragment is added over this one, which is hidden rather than removed, and the
        // transaction goes on the back stack so Back brings this fragment back with its view and
        // list kept.
        fragmentManager.beginTransaction().setCustomAnimations(R.animator.fragment_slide_left_enter,
                R.animator.fragment_slide_left_exit,
                R.animator.fragment_slide_right_enter,
                R.animator.fragment_slide_right_exit
        ).add(R.id.frame_container, destinationFragment)
                .hide(this).addToBackStack(null).commit();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the info item is handled here; every other item goes to the superclass.
        int id = item.getItemId();

        switch (id) {
            case R.id.info:

                // The info screen is a ChannelInfo fragment given a fixed page URL; tablets place
                // it in frame_single_container and phones in frame_container, both hiding this
                // fragment and using the back stack.
                Fragment destinationFragment = new ChannelInfo();
                FragmentManager fragmentManager = getFragmentManager();
                Bundle args = new Bundle();
                args.putString("screenUrl", "http://app-info.example/mobile-secure-launch-information/");
                destinationFragment.setArguments(args);

                if (UtilityManager.isTablet(getActivity())) {
                    fragmentManager.beginTransaction().setCustomAnimations(R.animator.fragment_slide_left_enter,
                            R.animator.fragment_slide_left_exit,
                            R.animator.fragment_slide_right_enter,
                            R.animator.fragment_slide_right_exit
                    ).add(R.id.frame_single_container, destinationFragment)
                            .hide(this).addToBackStack(null).commit();
                } else {
                    fragmentManager.beginTransaction().setCustomAnimations(R.animator.fragment_slide_left_enter,
                            R.animator.fragment_slide_left_exit,
                            R.animator.fragment_slide_right_enter,
                            R.animator.fragment_slide_right_exit
                    ).add(R.id.frame_container, destinationFragment)
                            .hide(this).addToBackStack(null).commit();
                }

                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //clear all menu item
        menu.clear();
        //inflate menu item
        inflater.inflate(R.menu.channel_info_menu, menu);
    }
}
