/*
 * Builds one stage of the sign-up form at run time from BootStrapActivity.LoginData, using the
 * role at the argument ROLE_TYPE_INDEX_IN_JSON and the stage numbered by "Stage". Each field's
 * Type selects a LoginUtility row builder. The rows, followed by a calendar row, go into a
 * TableLayout inside a ScrollView. The ScrollView is built only once and returned again whenever
 * the view is recreated. The shared Next button checks the date of birth held in
 * LoginActivity.Dob, and when the stage's Action is NEXT it pushes SignUpSocialFragment for the
 * following stage. When the fragment is destroyed, it removes its DATE-M rows' entries from
 * LoginActivity.viewsCollectionMap and clears Dob.
 */
package com.jaldeza.AuburnStateTheater.login;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.jaldeza.AuburnStateTheater.BootStrapActivity;
import com.jaldeza.AuburnStateTheater.R;
import com.jaldeza.util.UtilityManager;

import java.util.ArrayList;

public class SignUpDobFragment extends Fragment {
    int roleId;

    String selectedRoleName;
    int rolestage;
    int roleTypeIndexValue;
    /**
     * Reset to false on every onCreateView, and set only by the validation in the Next listener.
     */
    boolean okToGOOnNextStage;
    private ArrayList<String> idArrayList = new ArrayList<String>(); //DOB field view id array list stored here because when we remove id later we bank the view id's in this array list.


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LoginActivity.next.setVisibility(View.VISIBLE);
        okToGOOnNextStage = false;
        // scroll is null only the first time. The arguments are read only inside this block, so
        // the role fields keep their first values for as long as the fragment instance lives.
        if(scroll==null){


            scroll = new ScrollView(getActivity());
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            scroll.setLayoutParams(param);
            scroll.setBackgroundColor(getResources().getColor(R.color.form_background_color));
            roleId = getArguments().getInt("Role_ID");
            selectedRoleName = getArguments().getString("Selected_Role_Name");
            rolestage = getArguments().getInt("Stage");
            roleTypeIndexValue = getArguments().getInt("ROLE_TYPE_INDEX_IN_JSON");
            LoginActivity.next.setBackgroundColor(Color.parseColor(UtilityManager.navigationBarBgColor));
            LoginActivity.next.setEnabled(true);

            RelativeLayout rootView = new RelativeLayout(getActivity());
            RelativeLayout.LayoutParams rootViewParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            rootView.setLayoutParams(rootViewParam);


            LoginUtility lUtility = new LoginUtility();
            TableLayout tableLayout = lUtility.getTable(getActivity());
            // The stage data is reached as
            // RoleTypes[roleTypeIndexValue].FormJSON.Stages[rolestage].Fields. Either index being
            // out of range throws here.
            if(BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields.size() > 0){
                for(int j = 0; j< BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields.size(); j++){
                    TableRow getRow = null;
                    // Every field in the stage gets the same rId.
                    int rId = BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).RoleId;  // Initialize with whatever is required for rId weather it is an user id or rold id.
                    String s = BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields.get(j).FormKey;


                    // A Type that matches no case leaves getRow null, and that field is skipped.
                    switch (BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields.get(j).Type){

                        case "VSPACE":
                            getRow = lUtility.getVspaceRow(getActivity(),rId,BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields.get(j));
                            break;
                        case "DATE-M":

                        getRow = lUtility.getDateMRow(getActivity(), rId,BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields.get(j));
                            // The row's tag must be a String. It is saved so that onDestroy can
                            // remove this row's entry from viewsCollectionMap.
                            if(getRow != null)
                            idArrayList.add((String) getRow.getTag());
                            break;
                        case "BUNDLE-ICON":

                        getRow = lUtility.getBundleIconRow(getActivity(), rId,selectedRoleName,BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields.get(j));
                            break;
                        case "HTML-LABEL":

                        getRow = lUtility.getHtmlLabelRow(getActivity(), rId,BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields.get(j),BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).TermsOfServiceURL,BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).PrivacyPolicyURL);
                            break;
                    }

                    if(getRow!=null)
                        tableLayout.addView(getRow);
                }
            }


            // The calendar row is always added last, even when the stage has no fields.
            View getCalenderRow = lUtility.getCalenderRow(getActivity());
            tableLayout.addView(getCalenderRow);
            rootView.addView(tableLayout);
            scroll.addView(rootView);
        }



        // The shared button's label comes from the stage's Button text. It is set on every
        // onCreateView because other fragments relabel the same button.
        LoginActivity.next.setText(BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Button);
        LoginActivity.next.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginUtility lutil = new LoginUtility();
                        try {
                            // The date value and the key of the date field both come from the
                            // hosting LoginActivity.
                            String dobInTextField = ((LoginActivity)getActivity()).Dob;

                            okToGOOnNextStage = lutil.checkValidationForDOBField(getActivity(), BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields, dobInTextField, ((LoginActivity)getActivity()).formKeyDob);

                            // Navigation happens only when the Action equals NEXT ignoring case
                            // and validation has passed. Any other Action does nothing in this
                            // listener.
                            if(BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Action.equalsIgnoreCase("NEXT")){
                                if(okToGOOnNextStage){
                                    FragmentManager fragmentManager = getFragmentManager();
                                    Fragment fragment = new SignUpSocialFragment();
                                    Bundle args = new Bundle();
                                    args.putInt("Role_ID",roleId);
                                    args.putString("Selected_Role_Name",selectedRoleName);
                                    args.putInt("ROLE_TYPE_INDEX_IN_JSON",roleTypeIndexValue);
                                    // The stage number moves forward by one. For example, stage 1
                                    // here opens stage 2 in SignUpSocialFragment.
                                    args.putInt("Stage", rolestage+1);
                                    fragment.setArguments(args);
                                    // Adding the transaction to the back stack under "Events"
                                    // means the back key returns here, and the kept ScrollView is
                                    // shown again.
                                    fragmentManager.beginTransaction().setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit).addToBackStack("Events").replace(R.id.login_frame_container, fragment).commit();

                                }
                            }


                        } catch (Exception e){

                        }




                    }
                }
         );
        return scroll;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor + "'>" + ((LoginActivity)getActivity()).ScreenTitle +" " + getResources().getString(R.string.screen_title_signup) + " </font>"));
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        // When LoginActivity has a month picker, its displayed values are replaced with full
        // English month names.
        if( ((LoginActivity)getActivity()).monthNumberPicker!= null) {
            ((LoginActivity)getActivity()).monthNumberPicker.setDisplayedValues(new String[]{"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"});
        }
    }
    /**
     * Kept for the fragment's lifetime, which is what lets onCreateView build the form only once.
     */
    private ScrollView scroll;

    @Override
    public void onDestroy() {

        super.onDestroy(); // Always call the superclass
        // Each saved DATE-M tag is removed from the activity's map, so views from this stage do
        // not stay registered after it is gone.
        for(int i =0; i<idArrayList.size();i++){
            ((LoginActivity)getActivity()).viewsCollectionMap.remove(idArrayList.get(i));
        }
        ((LoginActivity)getActivity()).Dob = null;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dismisses the shared static popup whenever this view is torn down. That includes the
        // replace that pushes the social stage, because the replaced fragment's view is destroyed.
        LoginUtility.pw.dismiss();




    }
}
