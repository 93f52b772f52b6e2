/*
 * Builds a sign-up form at runtime from the field list of one stage in
 * BootStrapActivity.LoginData, then posts the entered values as a sign-up request when
 * LoginActivity's shared Next button is pressed. onCreateView reads the role type index and stage
 * from the arguments and adds one table row per field type. It also binds Next to a handler that
 * reads each view in LoginActivity.viewsCollectionMap, validates it and fills a
 * LoginProfileDetails. splashHandler reads the sign-up reply, saves details to shared preferences,
 * and then either opens the verification screen or asks for profile data, which profileHandler
 * stores before it finishes the activity. State is shared through LoginActivity and
 * BootStrapActivity fields, many of them static, so the order of onCreateView, the click handlers
 * and onDestroy matters.
 */
package com.jaldeza.AuburnStateTheater.login;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldeza.AuburnStateTheater.BootStrapActivity;
import com.jaldeza.AuburnStateTheater.HomeFragment;
import com.jaldeza.AuburnStateTheater.HomeTabletFragment;
import com.jaldeza.AuburnStateTheater.R;
import com.jaldeza.api.APIManager;
import com.jaldeza.model.DataResponse;
import com.jaldeza.model.LoginProfileDetails;
import com.jaldeza.model.LoginResponse;
import com.jaldeza.resource.ResourceManager;
import com.jaldeza.util.UtilityManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
@SuppressWarnings("deprecation")
public class SignUpProfileFragment extends Fragment{
	/**
	 * Receives every generated field row and is wrapped by rootView and then scroll.
	 */
	TableLayout tableLayout;
	/**
	 * The BUTTON row, kept so the Replicate action can scroll to its bottom edge.
	 */
	TableRow tempRow;
	/**
	 * Holds rows added after the form is built, such as replicated student ID rows and
	 * selected-teacher rows. It is placed in the table just above the BUTTON row.
	 */
	private LinearLayout linearLayout;
	/**
	 * Root view returned by onCreateView. Once it is non-null the form is not rebuilt, so a return
	 * from the back stack reuses the same rows.
	 */
	private ScrollView scroll;
	/**
	 * roleId and rolestage come from the arguments. totalStringFieldsInTable counts the stage's
	 * STRING fields and must be set before getStringField is first called.
	 */
	int roleId, rolestage, totalStringFieldsInTable;
	int roleTypeIndexValue;
	/**
	 * Tags of rows created here. onDestroy removes these keys from viewsCollectionMap.
	 */
	private ArrayList<String>idArrayList = new ArrayList<String>();
	/**
	 * Trimmed copies kept so splashHandler can store the email after a successful sign-up.
	 */
	private String signUpEmail="",signUpPassword="";
	/**
	 * Result of the most recent validation call. Submit goes ahead only if it is true after every
	 * entry has been checked.
	 */
	boolean okToGOOnNextStage;
	int position;

	/**
	 * Runs on every attach, including returns from the back stack. The form is built only when
	 * scroll is null, but the Next listener and the teacher rows are redone each time so they
	 * match this instance and the current teacher selection.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LoginActivity.next.setVisibility(View.VISIBLE);
		((LoginActivity)getActivity()).countForStringFields = 0;
		// Clears the result of any earlier submit so a stale true cannot carry over.
		okToGOOnNextStage = false;
		// Resize mode shrinks the window when the keyboard opens, so the scroll view can bring
		// hidden fields into view.
		getActivity().getWindow().setSoftInputMode(
			    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		if (scroll == null){
			// Create Layout dynamically
			linearLayout = new LinearLayout(getActivity());
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			// A fresh map for each build. onDestroy sets it back to null.
			LoginActivity.userBeanLinkedHashMap = new LinkedHashMap<>();
			scroll = new ScrollView(getActivity());
			LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			scroll.setLayoutParams(scrollParams);
			scroll.setBackgroundColor(getResources().getColor(R.color.form_background_color));
			
			
			//Get the values from the previous Fragment
		 	roleId = (getArguments().getInt("Role_ID"));
		 	rolestage = (getArguments().getInt("Stage"));
		 	roleTypeIndexValue = (getArguments().getInt("ROLE_TYPE_INDEX_IN_JSON"));
		 	// A color string that fails to parse throws, and the exception is swallowed. The
		 	// button then keeps its earlier look and state.
		 	try {
			 	((LoginActivity)getActivity()).next.setBackgroundColor(Color.parseColor(UtilityManager.navigationBarBgColor));
			 	((LoginActivity)getActivity()).next.setEnabled(true);
			 	((LoginActivity)getActivity()).next.setVisibility(View.VISIBLE);
		 	} catch (Exception e) {
		 	}


			((LoginActivity)getActivity()).studentFields = new ArrayList<>();
			RelativeLayout rootView = new RelativeLayout(getActivity());
			RelativeLayout.LayoutParams rootViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			// 70 pixels of bottom padding under the whole form.
			rootView.setPadding(0,0,0,70);
			rootView.setLayoutParams(rootViewParam);

			// Get the table
			LoginUtility lUtility = new LoginUtility();
			tableLayout = lUtility.getTable( getActivity());
			
			// STRING fields are counted before any row is built because getStringField compares
			// its running count against this total. For example, the fields STRING, STRING,
			// BUTTON, STRING give a total of 3.
			for (int k=0;k<BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields.size();k++){
				if (BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields.get(k).Type.equalsIgnoreCase("STRING")){
					totalStringFieldsInTable++;
				}
			}


			if (BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields.size() > 0){
			
				// The switch matches Type exactly, case-sensitively. Types not listed add nothing.
				for (int j=0;j<BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields.size();j++){
					TableRow getRow = null;
					// rId is the RoleId stored in the role type data, separate from the roleId
					// argument, and it is what the row builders receive.
					int rId = BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).RoleId;
					switch (BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields.get(j).Type){
					
						case "HTML-LABEL":
							getRow = lUtility.getHtmlLabelRow(getActivity(), rId, BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields.get(j), BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).TermsOfServiceURL, BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).PrivacyPolicyURL);
							if (getRow != null){
								tableLayout.addView(getRow);
							}
						break;
					
						case "STRING":
							// For roleId 1 the StudentID field gets no row and does not advance
							// countForStringFields.
							if (roleId == 1){
							//Skip the Student ID field
								if (!BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields.get(j).Id.equalsIgnoreCase("StudentID")){
									getStringField(rId, BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields.get(j));						
								}
							}
							else{
								getStringField(rId, BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields.get(j));
							}
						break;
							
						case "IMAGE-BLOB":
							getRow = lUtility.getImageBlobRow(getActivity(), rId, BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields.get(j));
							if (getRow != null){
								// The image row's tag is registered so its viewsCollectionMap
								// entry is removed in onDestroy.
								idArrayList.add((String) getRow.getTag());
							}
							if (getRow != null)
								tableLayout.addView(getRow);
						break;
						
						case "BUTTON":
							// For any roleId other than 1, linearLayout is inserted just before
							// the button row, so rows added later appear between the fields and
							// the button. For roleId 1, getRow stays null and nothing is added.
							if (roleId != 1){ 
								tableLayout.addView(linearLayout);
								getRow = lUtility.getButtonFieldRow(getActivity(), rId, BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields.get(j));
								tempRow = getRow;
							}
						if (getRow != null)
							tableLayout.addView(getRow);
						break;
						
						case "VSPACE":
							getRow = lUtility.getVspaceRow(getActivity(), rId, BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields.get(j));							
							if (getRow != null)
								tableLayout.addView(getRow);
						break;
							
					}
				}		
			}
			
			//Set Text on Next Button
			LoginActivity.next.setText(BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Button);

			//Check if Add Teacher or Student label
			try{
				// The label is optional. Its click behavior depends on the Action in
				// fieldsToRetriveInProfileOnClickButton.
				if (((LoginActivity) getActivity()).addTeacherOrStudentLabel != null){
					((LoginActivity) getActivity()).addTeacherOrStudentLabel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							
							LoginUtility lutil = new LoginUtility();
							
							// With no connection, only a toast is shown and neither action runs.
							if (!UtilityManager.haveNetworkConnection(getActivity())){
								lutil.GetAppMsgToast(getActivity(), getActivity().getResources().getString(R.string.no_internet_top_toast));
							}
							else{
								// Action Open Control										
								if (((LoginActivity) getActivity()).fieldsToRetriveInProfileOnClickButton.Action !=null  && 
									((LoginActivity) getActivity()).fieldsToRetriveInProfileOnClickButton.Action.equalsIgnoreCase("OpenControl")){
									
									// create handler for Teacher List Handler
									Handler handler = new Handler(){
										// Runs when the teacher-list request completes. It
										// dismisses the loader and opens SearchTeacherFragment on
										// the back stack, so going back calls onCreateView again
										// with the cached form.
										public void handleMessage(Message msg){
											BootStrapActivity.customDialogCustomWithBackground.dismiss();	

											SearchTeacherFragment desFragment = new SearchTeacherFragment();
											Bundle args = new Bundle();
										 	// The tag argument names this fragment as the caller.
										 	args.putString("tag", "SignUpProfileFragment");
											desFragment.setArguments(args);
											FragmentManager fragmentManager = (( AppCompatActivity) getActivity()).getFragmentManager();
											fragmentManager.beginTransaction().setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter,
													  R.animator.fragment_slide_right_exit).replace(R.id.login_frame_container, desFragment).addToBackStack(null).commit();	
										}	
									};
									
									// The loader is shown before the request and dismissed in the
									// handler above.
									UtilityManager.customDialogWithWhiteBackGround(getActivity(),String.valueOf(getResources().getColor(R.color.custom_loader_color)));
									BootStrapActivity.customDialogCustomWithBackground.show();
									
									APIManager api = new APIManager();
									// Service 14 is sent the teacher-list parameters, and its
									// completion reaches the handler above.
									api.new Service(getActivity(),14,lutil.getTeacherListParam(),"http://services.example/api/GetTeacherList",handler).execute();
								}

								// If replicate
								if (((LoginActivity) getActivity()).fieldsToRetriveInProfileOnClickButton.Action !=null && 
									((LoginActivity) getActivity()).fieldsToRetriveInProfileOnClickButton.Action.equalsIgnoreCase("Replicate")){
									// Replicate adds another student ID row to linearLayout and
									// registers its tag for cleanup. It then scrolls to the button
									// row so the new row comes into view.
									LoginUtility lUtility = new LoginUtility();
									TableRow getRow =  lUtility.getStudentFieldRow(getActivity(), roleId, ((LoginActivity)getActivity()).fieldsStudentId,"");
									if (getRow != null){
										idArrayList.add((String) getRow.getTag());
									}
									linearLayout.addView(getRow);
									scroll.smoothScrollTo(0, tempRow.getBottom());
								}
							}
							}
					});
				}

			}catch(Exception e){
				e.printStackTrace();
			}
			// Assembles the hierarchy table, then rootView, then scroll. This runs only in the
			// first build.
			rootView.addView(tableLayout);
			scroll.addView(rootView);
		}
			
		((LoginActivity) getActivity()).next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				LoginUtility lutil = new LoginUtility();

				if (UtilityManager.haveNetworkConnection(getActivity())){
					// Only a stage whose Action is SUBMIT posts anything. Other actions do nothing
					// on this click.
					if (BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Action.equalsIgnoreCase("SUBMIT") ){
						// index counts entries in map iteration order and is used as a view id
						// inside each entry's view. For example, the third entry is searched for
						// id 2.
						int index = 0;
						LoginProfileDetails lProfile = new LoginProfileDetails();
						ArrayList<String> studentIdsArray = new ArrayList<String>();

						Map<String, View>  map = ((LoginActivity) getActivity()).viewsCollectionMap;
						for (Map.Entry<String, View> entry : map.entrySet()) {
							 View view = entry.getValue();
							 try{

							 	View mView = view.findViewById(index);//tags starts from zero onwards it increases
							 	// If no child has that id, the loop ends on the first EditText or
							 	// Button. If there is neither, mView is left as the last child,
							 	// the checks below fail, and the entry is skipped.
							 	if (mView == null){ // Fall back to the first EditText or Button child
									try {
										for (int i=0; i < ((ViewGroup) view).getChildCount(); i++){
											mView = ((ViewGroup) view).getChildAt(i);
											if (mView instanceof EditText || mView instanceof Button){
												break;
											}
										}
									} catch (Exception ignored) {}
								}

								String fieldText = "";
								// Only EditText text or Button labels are validated. Any other
								// view leaves okToGOOnNextStage as it was.
								boolean passFieldValification = false;
							 	if (mView instanceof EditText)
								 {//based on tag whether its edittext or button it goes through validation process
								 EditText email = (EditText) mView;
								 fieldText = email.getText().toString();
								 passFieldValification = true;
								 }
								
								 if (mView instanceof Button){
								 	Button button = (Button) mView;
								 	fieldText = button.getText().toString();
								 	passFieldValification = true;
								 }
							 	if (passFieldValification) {
								 if (fieldText != null){
								 	// The log line prints the key for every field but leaves out
								 	// the value when the key is Password.
								 	System.out.println( entry.getKey() + " " + (entry.getKey().equalsIgnoreCase("Password") ? "" : fieldText));
								 	// General validation against the stage fields comes first. The
								 	// student ID and AddTeacherBtn checks that follow replace this
								 	// result rather than combine with it.
								 	okToGOOnNextStage = lutil.checkValidation(getActivity(),BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields, fieldText, entry.getKey());
								 	if (fieldText != null && entry.getKey().indexOf("ADDTIONAL_STUDENT_ID") != -1){
									 okToGOOnNextStage = lutil.checkValidationForStudentId(getActivity(),((LoginActivity) getActivity()).fieldsStudentId, fieldText, entry.getKey());
								 	}
								 	if (fieldText != null && entry.getKey().equalsIgnoreCase("AddTeacherBtn")){

										 // Finds the stage field whose FormKey matches the entry
										 // key. If none matches, obj stays null and is passed on
										 // as null.
										 LoginResponse.RoleTypes.FormJSON.Stages.Fields obj = null;
										 for (int i=0;i<BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields.size();i++){
											 if (BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields.get(i).FormKey != null  ){
												 if (BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields.get(i).FormKey.equalsIgnoreCase(entry.getKey())){
													 obj = BootStrapActivity.LoginData.RoleTypes.get(roleTypeIndexValue).FormJSON.Stages.get(rolestage).Fields.get(i);
													 break;
												 }
											 }
										 }
								 		// Validates the teacher selection held in
								 		// LoginActivity.chkBoxArrayList.
								 		okToGOOnNextStage = lutil.checkValidationForUserOrIntermediateForTeacherListing(getActivity(), obj, LoginActivity.chkBoxArrayList, entry.getKey());
								 	}
								 	// The first entry that fails validation ends the whole click,
								 	// and no request is sent.
								 	if (!okToGOOnNextStage) return;
								 }
								 if (okToGOOnNextStage)
								 {
								 	// Keys are matched case-insensitively to profile fields.
								 	// StudentID and ADDTIONAL_STUDENT_ID values are both added to
								 	// studentIdsArray in map order.
								 	if (fieldText != null && entry.getKey().equalsIgnoreCase("Email")){
									 lProfile.setEmailId(fieldText);
									 signUpEmail=fieldText.trim();
									 System.out.println(entry.getKey() + " ================ " +fieldText);
									 }
									 else if (fieldText != null && entry.getKey().equalsIgnoreCase("Password")){
									 lProfile.setPassword(fieldText);
									 signUpPassword=fieldText.trim();
									 System.out.println(entry.getKey() + " ================ ");
								 }
									 else if (fieldText != null && entry.getKey().equalsIgnoreCase("FName")){
									 lProfile.setFirstName(fieldText);
									 System.out.println(entry.getKey() + " ================ " +fieldText);
								 }
									 else if (fieldText != null && entry.getKey().equalsIgnoreCase("LName")){
									 lProfile.setLastName(fieldText);
									 System.out.println(entry.getKey() + " ================ " +fieldText);
								 }
									 else if (fieldText != null && entry.getKey().equalsIgnoreCase("StudentID")){
									 studentIdsArray.add(fieldText);
									 System.out.println(entry.getKey() + " ================ " +fieldText);
								 }
									 else if (fieldText != null && entry.getKey().indexOf("ADDTIONAL_STUDENT_ID") != -1){
									 System.out.println(entry.getKey() + " ================ " +fieldText);
									 studentIdsArray.add(fieldText.toString());
								 }
								 }
							}	}catch(Exception e){
								e.printStackTrace();
							}
							 // Incremented after every entry, even a skipped or failed one, so the
							 // id lookup stays aligned with map position.
							 index ++;
						}
						// If the map is empty, the loop never runs and the value left by
						// onCreateView or an earlier click decides.
						if (okToGOOnNextStage){
							LoginUtility lUtility = new LoginUtility();
							// Student IDs are joined into one comma-separated value by
							// LoginUtility.
							lProfile.setStudentId(lUtility.getStudentIdsInCSVForm(studentIdsArray));
							lProfile.setProfileUrl("");
							// The image bytes are whatever LoginActivity holds as the selected
							// image, which may be nothing.
							lProfile.setImageRawData(((LoginActivity) getActivity()).selectedImgBytes);
							UtilityManager.customDialogWithWhiteBackGround(getActivity(),String.valueOf(getResources().getColor(R.color.custom_loader_color)));
							BootStrapActivity.customDialogCustomWithBackground.show();
							
							// Check user type
							JSONObject params;
							// userType 2 builds student parameters that include teacher IDs and
							// date of birth. userType 3 builds parent parameters, and 1 or any
							// other value builds teacher parameters.
							if (((LoginActivity) getActivity()).userType == 2){
								lProfile.setTeacherId(lUtility.getTeacherIdsInCSVForm());
								lProfile.setDateOfBirth(((LoginActivity) getActivity()).Dob);
								params = lUtility.createStudentParamObject(getActivity(), lProfile);
							}
							else if (((LoginActivity) getActivity()).userType == 1){
								params = lUtility.createTeacherParamObject(getActivity(), lProfile);
							}
							else if (((LoginActivity) getActivity()).userType == 3){
								params = lUtility.createParentParamObject(getActivity(), lProfile);
							}	
							else{
								params = lUtility.createTeacherParamObject(getActivity(), lProfile);
							}
							APIManager api = new APIManager();
							// Service 50 posts the sign-up request, and its reply is handled by
							// splashHandler.
							api.new Service(getActivity(),50,params,"https://services.example/api/CreateSignUpRequest",splashHandler).execute();

						}
					}
				}
				else{
					lutil.GetAppMsgToast(getActivity(), getActivity().getResources().getString(R.string.no_internet_top_toast));
				}
			}
		});

		try{
			// Clears the old teacher rows before adding them again, so a return from the teacher
			// search does not duplicate them.
			callForDeleteView();
			position = 0;

			System.out.println("chkBoxArrayList size    "+LoginActivity.chkBoxArrayList.size());
			System.out.println("userBeanLinkedHashMap size    "+LoginActivity.userBeanLinkedHashMap.size());

			//If user have select any teachers in teacher list first load that list inside profile screen as a user list
			for(int i=0;i<LoginActivity.chkBoxArrayList.size();i++){
				for (int j =0;j<BootStrapActivity.searchUserBeans.size();j++){
					if (LoginActivity.chkBoxArrayList.get(i).equalsIgnoreCase(String.valueOf(BootStrapActivity.searchUserBeans.get(j).getUserID()))){
						final String url = BootStrapActivity.searchUserBeans.get(j).getImageURL();
						String name = BootStrapActivity.searchUserBeans.get(j).getUserName();
						final int userId = BootStrapActivity.searchUserBeans.get(j).getUserID();
						final TableRow row = new TableRow(getActivity());  // create a new TableRow
						position = i;

						View layout = (View)inflater.inflate(R.layout.search_teacher_row_view, null);

						ImageLoader imageLoader = new ImageLoader(getActivity().getApplicationContext());
						TextView text = (TextView)layout.findViewById(R.id.textRow);
						text.setTypeface(BootStrapActivity.robotoNormal, Typeface.BOLD);
						ImageView image = (ImageView)layout.findViewById(R.id.search_teacher_roundImage);
						ImageView imageDelete = (ImageView)layout.findViewById(R.id.redCross);
						imageDelete.setVisibility(View.VISIBLE);
						imageDelete.setImageDrawable(ResourceManager.GetImageFromResources(getActivity(), "close_twt.png"));	
						CheckBox cb =(CheckBox)layout.findViewById(R.id.chkBox);
						cb.setVisibility(View.GONE);

						text.setText(name);

						imageLoader.DisplayImage(url, image);

						// The delete icon carries the user ID so its click handler knows which
						// selection to drop.
						imageDelete.setTag(userId);

						row.addView(layout);
						   
						linearLayout.addView(row);
						// This tag is what callForDeleteView looks for.
						row.setTag("TeacherID");

						imageDelete.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Removes only the first matching ID from chkBoxArrayList, then
								// removes the row, so the next submit validates the updated
								// selection.
								int tag = (int) v.getTag();
								for(int j =0;j<LoginActivity.chkBoxArrayList.size();j++){
									if (LoginActivity.chkBoxArrayList.get(j).equalsIgnoreCase(String.valueOf(tag))){
										LoginActivity.chkBoxArrayList.remove(j);
										break;
									}
								}
								linearLayout.removeView(row);
							}
						});
					} 
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return scroll;
	}
	/**
	 * Removes each direct child of linearLayout whose tag starts with TeacherID. After each
	 * removal it calls itself again because the indexes have shifted. For example, with children
	 * [A, T1, T2], T1 is removed at i=1, then the recursive call sees [A, T2] and removes T2.
	 */
	private void callForDeleteView(){

			for(int i=0;i<linearLayout.getChildCount();i++){
				View mView = linearLayout.getChildAt(i);
				System.out.println("Tablelayout tag ============== " +mView.getTag());
				if (mView.getTag() != null && mView.getTag().toString().startsWith("TeacherID")){
					System.out.println("Remove view ============== ");
					linearLayout.removeView(mView);
					callForDeleteView();
				}
			}
	}

	/**
	 * The reply is read from LoginActivity.signUpResponseFromServer, not from msg. Status 200 and
	 * 201 open the verification screen with different Role_ID values, 202 and 203 fetch profile
	 * data, and any other status shows the server's description. Any exception shows a generic
	 * service error toast.
	 */
	public Handler splashHandler = new Handler() {

		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {

			// Dismisses the loader shown before the request was posted.
			BootStrapActivity.customDialogCustomWithBackground.dismiss();
			LoginUtility lUtil = new LoginUtility();
			try {
				DataResponse.SignUpResponse result = lUtil.GetSignUpResponse(getActivity(),((LoginActivity) getActivity()).signUpResponseFromServer);

				if (result != null) {
					if (result.getStatusCode().equalsIgnoreCase("200")) {

						BootStrapActivity.signUpDetailsSharedPreferences.edit().putString("emailid", signUpEmail).commit();
						// The stored password is always an empty string.
						BootStrapActivity.signUpDetailsSharedPreferences.edit().putString("password", "").commit();
						BootStrapActivity.signUpDetailsSharedPreferences.edit().putInt("typeid", ((LoginActivity) getActivity()).signUpType).commit();
						
						// UserID is parsed as an int. A non-numeric value throws and ends in the
						// generic error toast.
						BootStrapActivity.userProfileInfoPreferences.edit().putInt("UserID", Integer.parseInt(result.getUserID().toString())).commit();

						BootStrapActivity.signUpDetailsSharedPreferences.edit().putInt("signup_user_type", ((LoginActivity) getActivity()).userType).commit();
						((LoginActivity) getActivity()).setLoginOnceDone();

						VerifyAccountConfirmationFragment desFragment = new VerifyAccountConfirmationFragment();
						Bundle args = new Bundle();
					 	// USER_NOT_VERIFIED tells the confirmation screen to show the unverified
					 	// state. The fragment tag lets it be found by name.
					 	args.putInt("Role_ID", LoginUtility.USER_NOT_VERIFIED);
						desFragment.setArguments(args);
						FragmentManager fragmentManager =  getActivity().getFragmentManager();
						fragmentManager.beginTransaction().setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter,
								  R.animator.fragment_slide_right_exit).replace(R.id.login_frame_container, desFragment,"VerifyAccountConfirmationFragment").addToBackStack(null).commit();							
					}else if (result.getStatusCode().equalsIgnoreCase("201")){
                        BootStrapActivity.signUpDetailsSharedPreferences.edit().putString("emailid", signUpEmail).commit();
                        BootStrapActivity.signUpDetailsSharedPreferences.edit().putString("password", "").commit();
                        BootStrapActivity.signUpDetailsSharedPreferences.edit().putInt("typeid", ((LoginActivity) getActivity()).signUpType).commit();
                        
                        BootStrapActivity.userProfileInfoPreferences.edit().putInt("UserID", Integer.parseInt(result.getUserID().toString())).commit();

                        BootStrapActivity.signUpDetailsSharedPreferences.edit().putInt("signup_user_type", ((LoginActivity) getActivity()).userType).commit();
                        ((LoginActivity) getActivity()).setLoginOnceDone();

                        VerifyAccountConfirmationFragment desFragment = new VerifyAccountConfirmationFragment();
                        Bundle args = new Bundle();
                        // Same storage steps as status 200, but the confirmation screen gets
                        // USER_ADMIN_AUTO_VEFIRIED.
                        args.putInt("Role_ID", LoginUtility.USER_ADMIN_AUTO_VEFIRIED);
                        desFragment.setArguments(args);
                        FragmentManager fragmentManager =  getActivity().getFragmentManager();
                        fragmentManager.beginTransaction().setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter,
                                R.animator.fragment_slide_right_exit).replace(R.id.login_frame_container, desFragment,"VerifyAccountConfirmationFragment").addToBackStack(null).commit();
                    }else if (result.getStatusCode().equalsIgnoreCase("202") || result.getStatusCode().equalsIgnoreCase("203")) {

						// For these statuses the social app token is stored under the emailid key
						// instead of the typed email.
						BootStrapActivity.signUpDetailsSharedPreferences.edit().putString("emailid", ((LoginActivity) getActivity()).socialAppToken).commit();
						BootStrapActivity.signUpDetailsSharedPreferences.edit().putString("password", "").commit();
						BootStrapActivity.signUpDetailsSharedPreferences.edit().putInt("typeid", ((LoginActivity) getActivity()).signUpType).commit();
						
						BootStrapActivity.userProfileInfoPreferences.edit().putInt("UserID", Integer.parseInt(result.getUserID().toString())).commit();

						BootStrapActivity.signUpDetailsSharedPreferences.edit().putInt("signup_user_type", ((LoginActivity) getActivity()).userType).commit();

						((LoginActivity) getActivity()).setLoginOnceDone();

						JSONObject jsonObject = new JSONObject();
						String URL = "https://services.example/api/GetProfileData";

						// Set before the parameters are built, because
						// createProfileDataParamObject is given BootStrapActivity.userId.
						BootStrapActivity.userId = ""+result.getUserID();	
						try {
							 jsonObject.put("userID", result.getUserID());							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						APIManager apiManager = new APIManager();
						// These flags tell both home fragments that the user arrives from login.
						HomeFragment.isFromLoginUser = true;
						HomeTabletFragment.isFromLoginUser = true;
						// Service 51 asks for profile data, and the reply is handled by
						// profileHandler.
						apiManager.new Service(getActivity(), 51, new LoginUtility().createProfileDataParamObject(getActivity(), BootStrapActivity.userId), URL, profileHandler).execute();
					}
					else {
						// For any other status, the raw reply is parsed as a ValidateLogin and its
						// statusCodeDescription is shown.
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
				}
			} catch (Exception e) {
				lUtil.GetAppMsgToast(getActivity(), getActivity().getResources().getString(R.string.error_in_service));
			}

		}
	};

	/**
	 * Refreshes the button label and the action bar each time the fragment becomes visible.
	 */
	@Override
	public void onResume(){
		super.onResume();

		// Set Send Button Text to Next Again for future use
		LoginActivity.next.setText("Next");

		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor + "'>" + ((LoginActivity)getActivity()).ScreenTitle  +  " " +getResources().getString(R.string.screen_title_signup)+ "  </font>"));
		((AppCompatActivity) getActivity()).getSupportActionBar().show();
	}
	
	/**
	 * Cleans up state shared with LoginActivity so a later form does not see this fragment's rows
	 * or its teacher selection.
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
	
		// Remove keys from the viewCollection Map
		for (int i=0;i<idArrayList.size();i++){
			((LoginActivity) getActivity()).viewsCollectionMap.remove(idArrayList.get(i));
		}

		// Clears the selection and drops the user map, which onCreateView creates again on the
		// next build.
		LoginActivity.chkBoxArrayList.clear();
		LoginActivity.userBeanLinkedHashMap = null;
	}
	
	/**
	 * Counts each STRING field in LoginActivity.countForStringFields and resets the count to 0
	 * when it reaches totalStringFieldsInTable, so it is 0 only right after the last STRING field.
	 * For example, with a total of 3 the counts are 1, 2, then 3 reset to 0. For roleId 2, only
	 * that last field's EditText gets the scroll-on-focus listener.
	 */
	public void getStringField(int rId, LoginResponse.RoleTypes.FormJSON.Stages.Fields fields){
		
			LoginUtility lUtility = new LoginUtility();
		
			((LoginActivity)getActivity()).countForStringFields +=1;
			
			if (((LoginActivity)getActivity()).countForStringFields == totalStringFieldsInTable){
				((LoginActivity)getActivity()).countForStringFields = 0;
			}
			
			// The row's tag is recorded so onDestroy can remove its viewsCollectionMap entry.
			TableRow getRow = lUtility.getStringFieldRow(getActivity(), rId, fields );
								
			if (getRow != null){
				
				idArrayList.add((String) getRow.getTag());
			}
			
			if (roleId == 2){
				
				// Each child of the row is treated as a ViewGroup whose direct children are
				// searched for EditTexts.
				for (int l=0;l<getRow.getChildCount();l++){
					View mView = getRow.getChildAt(l);
				
					for (int m=0;m<((ViewGroup)mView).getChildCount();m++){
					
						if (((ViewGroup)mView).getChildAt(m) instanceof EditText){
						
							EditText et= (EditText) ((ViewGroup)mView).getChildAt(m);
							if (((LoginActivity) getActivity()).countForStringFields == 0){
							
								et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
												
									@Override
									public void onFocusChange(View v, boolean hasFocus) {
										if (hasFocus)
										{
											System.out.println(">>>>>>>>>>>> onFocusChange hasFocus");
											
											// Converts 220 dp to pixels using screen density, so a
											// density of 2.0 scrolls to 440 px.
											int height = (int) TypedValue.applyDimension(
								                      TypedValue.COMPLEX_UNIT_DIP, 220, getActivity().getResources()
								                              .getDisplayMetrics());
											scroll.smoothScrollTo(0,height);
										}
									}
								});
								
								
							}
						}
						
					}
				}
			}
			
			if (getRow != null){
				tableLayout.addView(getRow);
			}
	}

	/**
	 * Parses BootStrapActivity.loginDetail into user data and saves the raw JSON under
	 * responseJSON. If that fails, it shows the statusCodeDescription from the same JSON. It
	 * finishes the activity in every case.
	 */
	public Handler profileHandler = new Handler(){
		public void handleMessage(Message msg){

			LoginUtility lUtil = new LoginUtility();

			try{
					lUtil.parseAndMappingUserInformationOnLoginData(getActivity(),BootStrapActivity.loginDetail);

				//Save userProfileInfo date to SP
				SharedPreferences.Editor editor = BootStrapActivity.userProfileInfoPreferences.edit();
				// The save happens only when parsing did not throw and loginDetail is not null.
				if (null != BootStrapActivity.loginDetail){
					editor.putString("responseJSON",BootStrapActivity.loginDetail);
					editor.commit();
				}
			}
			catch (Exception e){
				e.printStackTrace();
				if (BootStrapActivity.loginDetail != null){
				  try {
					  JSONObject o = new JSONObject(BootStrapActivity.loginDetail);
					  Toast toast = Toast.makeText(getActivity(), o.optString("statusCodeDescription"), Toast.LENGTH_SHORT);
					  toast.setGravity(Gravity.CENTER, 0, 0);
					  toast.show();
				  } catch (JSONException e1) {
					  e1.printStackTrace();
				  }
				}
			
			}
			// Runs after both success and failure, ending the login flow.
			getActivity().finish();	
		}
	};
}
