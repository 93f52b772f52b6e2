/*
 * Builds a settings menu whose entries come from the intermediateScreenListForNonEmulator string
 * array, filtered at view creation. "Mychannels" is kept only when template data reports a
 * positive ActiveChannels count. "embrKEY" is kept only with the secure-launch permission, "App
 * Tour" only when the database holds a tour, and "Licenses used" whenever the array contains it.
 * Tablets show the entries in a four-column grid through IntermediateScreenAdapter, while phones
 * get one table row per entry from returnRow. Both paths dispatch taps by case-insensitive entry
 * text, and onResume and onPrepareOptionsMenu restore the action bar only while this fragment
 * occupies its container.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jaldeza.db.DBManager;
import com.jaldeza.model.DataResponse;
import com.jaldeza.resource.ResourceManager;
import com.jaldeza.template.TemplateManager;
import com.jaldeza.util.SingleClickListener;
import com.jaldeza.util.UtilityManager;

import java.util.ArrayList;

public class IntermediateScreen extends Fragment {
    /**
     * Static flag set to true each time the App Tour entry is tapped from this screen; nothing in
     * this class resets it to false.
     */
    public static boolean appTourFromSetting;
    private TableLayout intermediateScreenTableLayout;
    /**
     * Unfiltered entries read from resources; the filtered list keeps their order, so the array
     * order is the display order.
     */
    String[] stringArray;
    ArrayList<String> intermediateScreenList;
    RelativeLayout mainLayout;
    TextView noList;
    ExpandableHeightGridView grid;
    /**
     * Copy of EnableSecureLaunchPermission, read from the tablet or phone home fragment's static
     * data depending on device type.
     */
    boolean secureloungePermission;
    /**
     * Result of the database check for a tour under "AuburnStateTheater"; decides whether the App
     * Tour entry is offered.
     */
    boolean appTourExist;
    /**
     * Gate for grid taps. The first tap clears it, so further taps are ignored until onCreateView,
     * onResume, onHiddenChanged (when shown again) or the App Tour branch sets it again.
     */
    public boolean isViewinIntermediateGridClicked = false;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.intermediate_screen, container, false);
        setHasOptionsMenu(false);
        // Each freshly built view starts with the tap gate open.
        isViewinIntermediateGridClicked = true;
        grid = (ExpandableHeightGridView) view.findViewById(R.id.appTourGridView);
        mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
        noList = (TextView) view.findViewById(R.id.noList);
        stringArray = getResources().getStringArray(R.array.intermediateScreenListForNonEmulator);
        intermediateScreenList = new ArrayList<String>();
        // Precondition: the matching home fragment's static dataContentHome and its AppRoot must
        // already be populated, since both are dereferenced here without a check.
        if (UtilityManager.isTablet(getActivity())) {
            secureloungePermission = HomeTabletFragment.dataContentHome.AppRoot.EnableSecureLaunchPermission;
        } else {
            secureloungePermission = HomeFragment.dataContentHome.AppRoot.EnableSecureLaunchPermission;
        }
        mainLayout.setBackground(ResourceManager.GetImageFromResources(getActivity(), "innerpages_bg.png"));

        // parseChannel is dereferenced inside the loop once a "Mychannels" entry is met, so this
        // lookup must return a non-null object in that case.
        DataResponse.DataContent parseChannel = TemplateManager.GetDataOnTemplateId(getActivity(), "30");
        appTourExist = DBManager.getmDBManagerInstance(getActivity()).DBAppTourExistsInApp("AuburnStateTheater", getActivity());
        // The if/else-if chain means an entry that fails its own condition is simply dropped. For
        // example, "embrKEY" without permission never reaches a later branch, because no other
        // branch matches that text.
        for (String aStringArray : stringArray) {
            if (aStringArray.equalsIgnoreCase("Mychannels")) {
                // ActiveChannels is a string. "3" keeps the entry, while "0" or null drops it, and
                // non-numeric text makes parseInt throw NumberFormatException.
                if (parseChannel.ActiveChannels != null && Integer.parseInt(parseChannel.ActiveChannels) > 0) {
                    intermediateScreenList.add(aStringArray);
                }
            } else if (secureloungePermission && aStringArray.equalsIgnoreCase("embrKEY")) {
                intermediateScreenList.add(aStringArray);
            } else if (appTourExist && aStringArray.equalsIgnoreCase("App Tour")) {
                intermediateScreenList.add(aStringArray);
            } else if (aStringArray.equalsIgnoreCase("Licenses used")) {
                intermediateScreenList.add(aStringArray);
            }
        }
        intermediateScreenTableLayout = (TableLayout) view.findViewById(R.id.intermediateScreenTableLayout);
        // With no entries, only the empty-state text is shown and neither the grid nor the table
        // rows are built.
        if (intermediateScreenList.isEmpty()) {
            noList.setVisibility(View.VISIBLE);
        } else {
            noList.setVisibility(View.GONE);
            if (UtilityManager.isTablet(getActivity())) {
                intermediateScreenTableLayout.setVisibility(View.VISIBLE);
                IntermediateScreenAdapter adapter = new IntermediateScreenAdapter(getActivity(), intermediateScreenList);
                // Four columns with 20-pixel spacing; setExpanded(true) on this
                // ExpandableHeightGridView is applied after the adapter is set.
                grid.setNumColumns(4);
                grid.setVerticalSpacing(20);
                grid.setHorizontalSpacing(20);
                grid.setAdapter(adapter);
                grid.setExpanded(true);
                grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view1, int position, long id) {
                        // Only the first tap while the gate is open is acted on; closing it here
                        // stops a quick second tap from launching the same target twice.
                        if (isViewinIntermediateGridClicked) {
                            isViewinIntermediateGridClicked = false;
                            if (intermediateScreenList.get(position).equalsIgnoreCase("App Tour")) {
                                ArrayList<String> imageName = new ArrayList<>();
                                BootStrapActivity.appTourImage = new ArrayList<>();
                                // The database stays open while the tour image names are read and
                                // is closed again only after the template lookup.
                                DBManager.getmDBManagerInstance(getActivity()).openDataBase();
                                imageName = DBManager.getmDBManagerInstance(getActivity()).DBAppTourImageName("AuburnStateTheater", getActivity());
                                BootStrapActivity.appTourImage.clear();
                                // Each image name is turned into a drawable in the order the
                                // database returned it, so the tour pages keep that order.
                                for (int i = 0; i < imageName.size(); i++) {
                                    BootStrapActivity.appTourImage.add(ResourceManager.GetImageFromResources(getActivity(), imageName.get(i)));
                                }
                                // Template "100" supplies the header colours stored in
                                // BootStrapActivity statics; its ViewHeaderTitle must be non-null
                                // or these two reads fail.
                                BootStrapActivity.datatemplate = TemplateManager.GetTemplateDataOnTemplateID(getActivity(), "100");
                                BootStrapActivity.navigationBarBgColor = BootStrapActivity.datatemplate.ViewHeaderTitle.BackgroundColor;
                                BootStrapActivity.navigationBarBgTextColor = BootStrapActivity.datatemplate.ViewHeaderTitle.TextColor;
                                DBManager.getmDBManagerInstance(getActivity()).close();
                                getActivity().startService(new Intent(getActivity(), AppTourService.class));
                                appTourFromSetting = true;
                                // Only this branch reopens the gate at once. The other branches
                                // leave it closed until onResume, onCreateView or the screen is
                                // shown again.
                                isViewinIntermediateGridClicked = true;
                            } else if (intermediateScreenList.get(position).equalsIgnoreCase("Mychannels")) {
                                Intent channel = new Intent(getActivity(), ChannelMainActivity.class);
                                channel.putExtra("Message", 2);
                                startActivity(channel);
                            } else if (intermediateScreenList.get(position).equalsIgnoreCase("embrKEY")) {
                                // Tablet path: UserSites is added to frame_single_container with
                                // an empty argument Bundle.
                                Fragment destinationFragment = new UserSites();
                                FragmentManager fragmentManager = getFragmentManager();
                                Bundle args = new Bundle();
                                destinationFragment.setArguments(args);
                                // The transaction hides this fragment rather than replacing it, so
                                // its view survives. When the back stack is popped,
                                // onHiddenChanged(false) reopens the tap gate.
                                fragmentManager.beginTransaction()
                                        .setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit)
                                        .add(R.id.frame_single_container, destinationFragment)
                                        .hide(IntermediateScreen.this)
                                        .addToBackStack(null)
                                        .commit();
                            } else if (intermediateScreenList.get(position).equalsIgnoreCase("Licenses used")) {
                                Fragment destinationFragment = new WebViewFragment();
                                FragmentManager fragmentManager = getFragmentManager();
                                Bundle args = new Bundle();
                                // The arguments tell WebViewFragment to load this page in-app,
                                // titled "Licenses", with empty username and password values.
                                String url = "http://licenses.example/mobile-apps-license?platform=android";
                                args.putString("LinkedScreen", "withInApp");
                                args.putString("title", "Licenses");
                                args.putString("username", "");
                                args.putString("password", "");
                                args.putString("screenUrl", url);
                                destinationFragment.setArguments(args);
                                fragmentManager.beginTransaction()
                                        .setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit)
                                        .add(R.id.frame_single_container, destinationFragment)
                                        .hide(IntermediateScreen.this)
                                        .addToBackStack(null)
                                        .commit();

                            }
                        }

                    }
                });
            } else {
                intermediateScreenTableLayout.setVisibility(View.VISIBLE);
                // Phone path: each entry gets a divider from ReturnLine followed by its row. Rows
                // are numbered from 1, so the third entry gets id 3.
                for (int i = 0; i < intermediateScreenList.size(); i++) {
                    intermediateScreenTableLayout.addView(TemplateManager.ReturnLine(getActivity()));
                    // The entry text is passed both as the click target (linkedScreen) and as the
                    // label and icon key (rowName).
                    intermediateScreenTableLayout.addView(returnRow(i + 1, intermediateScreenList.get(i), view, "", intermediateScreenList.get(i)),
                            new TableLayout.LayoutParams(
                                    ViewGroup.LayoutParams.FILL_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }
        return view;
    }


    /**
     * Reopens the tap gate. The action bar setup below runs only when this fragment is the one in
     * the device's container, frame_single_container on tablets or frame_container on phones, so a
     * resume while covered changes nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        isViewinIntermediateGridClicked = true;
        Fragment f = null;
        if (UtilityManager.isTablet(getActivity())) {
            f = getActivity().getFragmentManager().findFragmentById(R.id.frame_single_container);
        } else {
            f = getActivity().getFragmentManager().findFragmentById(R.id.frame_container);
        }
        if (f instanceof IntermediateScreen) {
            UtilityManager.CloseNavigationDrawable(getActivity());
            // The update service is started only when a network connection is present.
            if (UtilityManager.haveNetworkConnection(getActivity()))
                UtilityManager.updateService(getActivity());
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor + "'><big> Settings</big></font>"));
            // Asks the activity to rebuild its options menu; onPrepareOptionsMenu repeats the same
            // setup but does not invalidate again.
            getActivity().invalidateOptionsMenu();
            getActivity().setRequestedOrientation(UtilityManager.screenOrientation);
            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        }
    }

    /**
     * Reopens the tap gate each time the fragment becomes visible again, such as after a fragment
     * added over it is popped.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            isViewinIntermediateGridClicked = true;
        }
    }

    /**
     * Same container check and action bar setup as onResume, minus the invalidateOptionsMenu call.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        Fragment f = null;
        if (UtilityManager.isTablet(getActivity())) {
            f = getActivity().getFragmentManager().findFragmentById(R.id.frame_single_container);
        } else {
            f = getActivity().getFragmentManager().findFragmentById(R.id.frame_container);
        }
        if (f instanceof IntermediateScreen) {
            UtilityManager.CloseNavigationDrawable(getActivity());
            if (UtilityManager.haveNetworkConnection(getActivity()))
                UtilityManager.updateService(getActivity());
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor + "'><big> Settings</big></font>"));
            getActivity().setRequestedOrientation(UtilityManager.screenOrientation);
            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        }
    }

    /**
     * Builds one phone row: a horizontal LinearLayout holding an icon and a single-line title with
     * a trailing arrow, plus a click listener keyed on linkedScreen. The text view takes id and
     * the icon takes id + 5, so row 2 gets text id 2 and icon id 7.
     */
    public TableRow returnRow(int id, final String linkedScreen, final View view, String iconName, final String rowName) {
        TableRow tbrow = new TableRow(getActivity().getApplicationContext());
        tbrow.setLayoutParams(new ActionBar.LayoutParams(
                ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT));
        LinearLayout innerLinearLayout = new LinearLayout(getActivity().getApplicationContext());
        // Zero width with weight 1 lets the view take the remaining row width. This same params
        // object is later given to tv1, so the gravity and margins set after this line apply to
        // both views.
        TableRow.LayoutParams param = new TableRow.LayoutParams(
                0, ActionBar.LayoutParams.WRAP_CONTENT, 1);
        innerLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        innerLinearLayout.setLayoutParams(param);
        param.gravity = Gravity.CENTER_VERTICAL;
        param.setMargins(10, 10, 10, 10);
        ImageView imageView = new ImageView(getActivity().getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.setMargins(20, 10, 20, 10);
        imageView.setId(id + 5);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // A rowName matching none of the four labels leaves the icon without a background.
        if (rowName.equalsIgnoreCase("App Tour")) {
            imageView.setBackground(ResourceManager.GetImageFromResources(getActivity(), "walkthrough.png"));
        } else if (rowName.equalsIgnoreCase("Mychannels")) {
            imageView.setBackground(ResourceManager.GetImageFromResources(getActivity(), "channels.png"));
        } else if (rowName.equalsIgnoreCase("embrKEY")) {
            imageView.setBackground(ResourceManager.GetImageFromResources(getActivity(), "msecurelaunch.png"));
        } else if (rowName.equalsIgnoreCase("Licenses used")) {
            imageView.setBackground(ResourceManager.GetImageFromResources(getActivity(), "license.png"));
        }
        innerLinearLayout.addView(imageView);
        TextView tv1 = new TextView(getActivity().getApplicationContext());
        tv1.setLayoutParams(param);
        tv1.setId(id);
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        tv1.setText(rowName);
        tv1.setTypeface(Typeface.DEFAULT);
        tv1.setEllipsize(TextUtils.TruncateAt.END);
        tv1.setSingleLine();
        tv1.setGravity(Gravity.CENTER_VERTICAL);
        // The arrow drawable sits at the right end of the title text.
        tv1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_icon, 0);
        // The title is black on the row's white background, set below.
        tv1.setTextColor(Color.parseColor("#000000"));
        //end tv1

        innerLinearLayout.addView(tv1);

        tbrow.setBackgroundColor(Color.parseColor("#ffffff"));

        // Unlike the tablet grid, these rows do not check isViewinIntermediateGridClicked;
        // repeated taps are handled only by whatever SingleClickListener does.
        tbrow.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                if (linkedScreen.equalsIgnoreCase("App Tour")) {
                    ArrayList<String> imageName = new ArrayList<>();
                    BootStrapActivity.appTourImage = new ArrayList<>();
                    DBManager.getmDBManagerInstance(getActivity()).openDataBase();
                    imageName = DBManager.getmDBManagerInstance(getActivity()).DBAppTourImageName("AuburnStateTheater", getActivity());
                    BootStrapActivity.appTourImage.clear();
                    for (int i = 0; i < imageName.size(); i++) {
                        BootStrapActivity.appTourImage.add(ResourceManager.GetImageFromResources(getActivity(), imageName.get(i)));
                    }
                    BootStrapActivity.datatemplate = TemplateManager.GetTemplateDataOnTemplateID(getActivity(), "100");
                    BootStrapActivity.navigationBarBgColor = BootStrapActivity.datatemplate.ViewHeaderTitle.BackgroundColor;
                    BootStrapActivity.navigationBarBgTextColor = BootStrapActivity.datatemplate.ViewHeaderTitle.TextColor;

                    DBManager.getmDBManagerInstance(getActivity()).close();
                    getActivity().startService(new Intent(getActivity(), AppTourService.class));


                    // The gate flag is not touched on this path because the phone rows do not use
                    // it.
                    appTourFromSetting = true;

                } else if (linkedScreen.equalsIgnoreCase("Mychannels")) {
                    Intent channel = new Intent(getActivity(), ChannelMainActivity.class);
                    channel.putExtra("Message", 2);
                    startActivity(channel);
                } else if (linkedScreen.equalsIgnoreCase("embrKEY")) {
                    Fragment fragment = new UserSites();
                    // On phones embrKEY moves on through TemplateManager.MoveToNextFragment rather
                    // than a direct transaction as on tablets.
                    TemplateManager.MoveToNextFragment("", IntermediateScreen.this, fragment, linkedScreen, view);
                } else if (linkedScreen.equalsIgnoreCase("Licenses used")) {
                    Fragment destinationFragment = new WebViewFragment();
                    FragmentManager fragmentManager = getFragmentManager();
                    Bundle args = new Bundle();
                    String url = "http://licenses.example/mobile-apps-license?platform=android";
                    args.putString("LinkedScreen", "withInApp");
                    args.putString("title", "Licenses");
                    args.putString("username", "");
                    args.putString("password", "");
                    args.putString("screenUrl", url);
                    destinationFragment.setArguments(args);
                    fragmentManager.beginTransaction()
                            .setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit)
                            .add(R.id.frame_container, destinationFragment)
                            .hide(IntermediateScreen.this)
                            .addToBackStack(null)
                            .commit();

                }
            }
        });
        tbrow.addView(innerLinearLayout);
        return tbrow;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears every item so this screen shows no options menu entries.
        menu.clear();
    }
}
