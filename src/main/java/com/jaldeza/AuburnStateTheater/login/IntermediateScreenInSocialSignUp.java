/*
 * Builds a social sign-up form at runtime from the form definition of the role type whose RoleId
 * and Id match the Role_ID argument and LoginActivity.ID, adding LoginUtility rows to a table
 * inside a scroll view. It shares a lot of state with LoginActivity: flags, the static next
 * button, the views keyed in socialViewsCollectionMap, and the chkBoxArrayList of selected teacher
 * ids. Tapping next validates each keyed view's text, copies it into a LoginProfileDetails and
 * posts it to the sign-up service. socialSignUpResponseHandler stores the result in shared
 * preferences, signs out of the social network, and then either opens a confirmation fragment or
 * fetches profile data through profileHandler, which finishes the activity. onDestroy resets the
 * shared activity state and signs out.
 */
package com.jaldeza.AuburnStateTheater.login;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import com.facebook.login.LoginManager;
import com.linkedin.platform.LISessionManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * It represent a intermediate screen in social signup flow
 */
public class IntermediateScreenInSocialSignUp extends Fragment {
	/**
	 * Index in chkBoxArrayList of the most recently rebuilt teacher row; reset to 0 before the
	 * teacher rows are rebuilt.
	 */
	int position;
	/**
	 * Result of the latest validation call. The next handler sends the sign-up request only while
	 * this is true.
	 */
	boolean okToGOOnNextStage;
	/**
	 * Taken from the Role_ID argument. It selects the role type, and the value 1 changes how
	 * STRING and BUTTON fields are built.
	 */
	int roleId;
	/**
	 * Taken from the socialKey argument when the layout is first built.
	 */
	String screenTitle;
	/**
	 * The last button row built for a role other than 1. The Replicate action scrolls to its
	 * bottom edge.
	 */
	TableRow tempRow;

	TableLayout tableLayout;
	/**
	 * Number of STRING fields counted in the first pass over the form. Because it is a field, it
	 * is counted only once per fragment instance, when the layout is built.
	 */
	int totalStringFieldsInTable;

	/**
	 * Holds replicated student rows and selected-teacher rows. It is placed in the table just
	 * before a button row.
	 */
	private LinearLayout linearLayout;
	/**
	 * Built once per fragment instance and returned again on later onCreateView calls, so rows and
	 * typed text survive a return from the back stack.
	 */
	ScrollView scrollView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reset on every view creation, so a stale pass from an earlier visit cannot let a submit
		// through.
		okToGOOnNextStage = false;
		// Resizes the window for the soft keyboard, so the scroll view can reach fields the
		// keyboard would cover.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		((LoginActivity) getActivity()).countForStringFields = 0;
		((LoginActivity) getActivity()).isFromSocialSignUpFlow = true;
		((LoginActivity) getActivity()).studentFields = new ArrayList<>();
		((LoginActivity) getActivity()).userProfileInEditMode = true;
		// next is static on LoginActivity and shared with other screens. Its click listener is
		// replaced further down on every onCreateView.
		LoginActivity.next.setVisibility(View.VISIBLE);
		// The form is built only when no scroll view exists yet. Later calls skip this block,
		// rebind the next listener and rebuild the teacher rows.
		if (scrollView == null) {

			linearLayout = new LinearLayout(getActivity());
			linearLayout.setOrientation(LinearLayout.VERTICAL);

			// A fresh map for this form. onDestroy sets it back to null.
			LoginActivity.userBeanLinkedHashMap = new LinkedHashMap<>();

			roleId = getArguments().getInt("Role_ID");

			scrollView = new ScrollView(getActivity());
			scrollView.setBackgroundColor(getResources().getColor(R.color.form_background_color));

			RelativeLayout rootView = new RelativeLayout(getActivity());
			RelativeLayout.LayoutParams rootViewParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Leaves 70 pixels of empty space under the last row.
			rootView.setPadding(0, 0, 0, 70);
			rootView.setLayoutParams(rootViewParam);
			screenTitle = getArguments().getString("socialKey");

			/**
			 * Calling the getTable() method of LoginUtility class to get the Table Layout
			 */
			LoginUtility lUtility = new LoginUtility();

			// Stretches the content to at least the viewport height when the form is short.
			scrollView.setFillViewport(true);
			tableLayout = lUtility.getTable(getActivity());

			/**
			 * Calculating the total number of Fields which are having STRING type so that we can have know which is the
			 * last STRING type in the whole form so that we can perform action in the onDone() method of the string row
			 * in the getStringFieldRow() method of LoginUtility class
			 **/
			List<LoginResponse.RoleTypes> roleTypeObject = BootStrapActivity.LoginData.RoleTypes;
			// First pass: count the STRING fields of the matching role so the running counter
			// below can be compared against the total. StudentID fields are not counted for
			// roleId 1, because the second pass skips them.
			for (LoginResponse.RoleTypes mRoleTypeSelected : roleTypeObject) {
				// The same RoleId and Id test is used in the second pass. This first pass has no
				// break, so it counts STRING fields in every matching role type.
				if (mRoleTypeSelected.RoleId == roleId && LoginActivity.ID == mRoleTypeSelected.Id) {
					((LoginActivity) getActivity()).isCalledFromIntermediateScreen = true;
					List<LoginResponse.RoleTypes.FormJSON.Stages> stagesObject = mRoleTypeSelected.FormJSON.Stages;
					for (LoginResponse.RoleTypes.FormJSON.Stages mStagesCount : stagesObject) {
						List<LoginResponse.RoleTypes.FormJSON.Stages.Fields> fieldsObj = mStagesCount.Fields;
						for (LoginResponse.RoleTypes.FormJSON.Stages.Fields mFields : fieldsObj) {
							String Type = mFields.Type;
							// Example: for role 1 with STRING fields FName, LName and StudentID
							// plus an EMAIL field, the total is 2. StudentID is left out because
							// no row is built for it, and EMAIL is not STRING.
							if (Type.equalsIgnoreCase("STRING")
									&& !(roleId == 1 && mFields.Id.equalsIgnoreCase("StudentID"))) {
								totalStringFieldsInTable++;
							}
						}
					}
				}
			}

			// Second pass: walks the stages of the matching role type and adds one row per
			// supported field type.
			List<LoginResponse.RoleTypes> roleTypeObj = BootStrapActivity.LoginData.RoleTypes;
			for (LoginResponse.RoleTypes mRoleType : roleTypeObj) {

				if (mRoleType.RoleId == roleId && LoginActivity.ID == mRoleType.Id) {

					((LoginActivity) getActivity()).isCalledFromIntermediateScreen = true;
					List<LoginResponse.RoleTypes.FormJSON.Stages> stagesObj = mRoleType.FormJSON.Stages;

					for (LoginResponse.RoleTypes.FormJSON.Stages mStages : stagesObj) {
						List<LoginResponse.RoleTypes.FormJSON.Stages.Fields> fieldsObj = mStages.Fields;

						for (LoginResponse.RoleTypes.FormJSON.Stages.Fields mFields : fieldsObj) {
							TableRow getRow = null;
							int rId = roleId;
							String typeId = mFields.Id;
							// This match is case-sensitive, unlike the first pass. A type in any
							// other case falls to default and adds no row.
							switch (mFields.Type) {
							case "STRING":
								// Non-role-1 path: a StudentID field sets the shared counter to 0,
								// and every other STRING field adds one. When the counter reaches
								// the total, it is set back to 0 before the row is built. Example
								// with a total of 3: the first two rows see 1 and 2, and the third
								// sees 0, which is how the last STRING field is recognised.
								if (roleId != 1) {

									if (mFields.Id
											.equalsIgnoreCase("StudentID")) {
										((LoginActivity) getActivity()).countForStringFields = 0;
									} else {
										((LoginActivity) getActivity()).countForStringFields++;
									}
									if (((LoginActivity) getActivity()).countForStringFields == totalStringFieldsInTable) {
										((LoginActivity) getActivity()).countForStringFields = 0;
									}
									getRow = lUtility.getStringFieldRow(
											getActivity(), rId, mFields);// String
									if (getRow != null) {
										tableLayout.addView(getRow);
									}
								} else if (!mFields.Id.equalsIgnoreCase("StudentID")) {
									if (mFields.Id
											.equalsIgnoreCase("StudentID")) {
										((LoginActivity) getActivity()).countForStringFields = 0;
									} else {
										((LoginActivity) getActivity()).countForStringFields++;
									}
									if (((LoginActivity) getActivity()).countForStringFields == totalStringFieldsInTable) {
										((LoginActivity) getActivity()).countForStringFields = 0;
									}
									getRow = lUtility.getStringFieldRow(
											getActivity(), rId, mFields);// String
									if (getRow != null) {
										tableLayout.addView(getRow);
									}
								}

								break;

							case "EMAIL":

								// Email rows are added whenever LoginUtility returns one; role 1
								// gets no special handling here.
								getRow = lUtility.getEmailFieldRow(getActivity(), rId, mFields);// Email
								if (getRow != null) {
									tableLayout.addView(getRow);
								}
								break;

							case "BUTTON":

								// For roles other than 1, linearLayout goes in just above the
								// button row, so replicated student rows and teacher rows appear
								// above the button. For role 1, getRow stays null and no button
								// row is added.
								if (roleId != 1) {
									tableLayout.addView(linearLayout);

									getRow = lUtility.getButtonFieldRow(getActivity(), rId,
											mFields);// Button

									tempRow = getRow;

								}

								if (getRow != null) {

									tableLayout.addView(getRow);
								}

								break;
							case "VSPACE":
								/**
								 * Adding space in the layout
								 **/
								if (!typeId
										.equalsIgnoreCase("VSPACE1")) {
									getRow = lUtility.getVspaceRow(getActivity(), rId,
											mFields);// V_Space
								}
								if (getRow != null) {
									tableLayout.addView(getRow);
								} 
								break;

							default:
								break;
							}
						}
					}
					// Stops after the first matching role type, so only one form is built.
					break;
				}
			}
			try{
				// The listener is set only when the activity has this label. Any exception in the
				// setup is printed, and building the layout continues.
				if(((LoginActivity) getActivity()).addTeacherOrStudentLabel !=null)
				
				((LoginActivity) getActivity()).addTeacherOrStudentLabel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						LoginUtility lutil=new LoginUtility();
						// The Action of fieldsToRetriveInProfileOnClickButton decides the click:
						// OpenControl loads the teacher list, and Replicate adds another
						// student-ID row. Any other value does nothing.
						if( ((LoginActivity) getActivity()).fieldsToRetriveInProfileOnClickButton.Action!=null && ((LoginActivity) getActivity()).fieldsToRetriveInProfileOnClickButton.Action.equalsIgnoreCase("OpenControl")){
							// Created on the UI thread, so handleMessage runs there when the
							// teacher-list call completes. It dismisses the progress dialog and
							// opens SearchTeacherFragment, passing this screen's name as its tag.
							Handler handler = new Handler() {
								@Override
								public void handleMessage(Message msg) {
									BootStrapActivity.customDialogCustomWithBackground.dismiss();

									SearchTeacherFragment desFragment = new SearchTeacherFragment();
									Bundle args = new Bundle();
									args.putString("tag", "IntermediateScreenInSocialSignUp");
									desFragment.setArguments(args);
									android.app.FragmentManager fragmentManager = ((LoginActivity) getActivity()).getFragmentManager();
									// Added to the back stack, so back returns here. The kept
									// scroll view is then reused, and the teacher rows are rebuilt
									// from chkBoxArrayList.
									fragmentManager
											.beginTransaction()
											.setCustomAnimations(
													R.animator.fragment_slide_left_enter,
													R.animator.fragment_slide_left_exit,
													R.animator.fragment_slide_right_enter,
													R.animator.fragment_slide_right_exit)
											.replace(R.id.login_frame_container, desFragment).addToBackStack(null)
											.commit();
								}
							};

							/**
							 * The below code is for displaying the custom
							 * Progress Dialog. Here i am calling the
							 * customDialogWithWhiteBackGround() method of
							 * UtilityManager class
							 **/
							UtilityManager.customDialogWithWhiteBackGround(
									getActivity(), String.valueOf(getResources().getColor(R.color.custom_loader_color)));
							// Shown before the request starts; the handler above dismisses it.
							BootStrapActivity.customDialogCustomWithBackground.show();
							
						
							// Fetching the teacher list
							APIManager api = new APIManager();
							api.new Service(
									getActivity(),
									14,
									lutil.getTeacherListParam(),
									"https://api.example/api/GetTeacherList", handler).execute();
							
						}
						if( ((LoginActivity) getActivity()).fieldsToRetriveInProfileOnClickButton.Action!=null && ((LoginActivity) getActivity()).fieldsToRetriveInProfileOnClickButton.Action.equalsIgnoreCase("Replicate")){
							LoginUtility lUtility=new LoginUtility();
							// Each Replicate click appends one more student-ID row built from
							// LoginActivity's fieldsStudentId with an empty initial value.
							TableRow getRow = lUtility.getStudentFieldRow(getActivity(), roleId,
									((LoginActivity) getActivity()).fieldsStudentId,"");
							if (getRow != null) {
								linearLayout.addView(getRow);
							}
							// Scrolls so the bottom of the remembered button row is visible.
							// tempRow is set only for roles other than 1.
							scrollView.smoothScrollTo(0, tempRow.getBottom());
							
						}

					}
				});
			}catch(Exception e){
				e.printStackTrace();
			}

			rootView.addView(tableLayout);
			// Nesting is scrollView, then rootView, then tableLayout.
			scrollView.addView(rootView);// rootView
		}
		// Rebound on every onCreateView, so the listener belongs to this fragment and reads its
		// current activity.
		LoginActivity.next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Used as a view id to look up the input inside each map entry. It advances once
				// per entry, in the map's iteration order.
				int index = 0;
				((LoginActivity) getActivity()).isCalledFromIntermediateScreen = false;
				LoginUtility lutill = new LoginUtility();
				// Without a network connection, only a toast is shown and nothing is validated.
				if (UtilityManager.haveNetworkConnection(getActivity())) {
					LoginProfileDetails lProfile = new LoginProfileDetails();

					ArrayList<String> studentIdsArray = new ArrayList<String>();
					/* Iterating the key/value pair using entry set in socialViewsCollectionMap hash map */

					Map<String, View> map = ((LoginActivity) getActivity()).socialViewsCollectionMap;
					
					String fieldText = "";
					for (Map.Entry<String, View> entry : map.entrySet()) {

						View view = entry.getValue();

						/* Get all other child view of the username view */
						try {

							// First looks for a descendant whose id equals the running index. If
							// there is none, the first direct child that is an EditText or Button
							// is taken; if no child is either, mView ends as the last child and
							// the entry is skipped. A view that is not a ViewGroup throws here,
							// and the catch below skips the entry silently.
							View mView = view.findViewById(index);

							if (mView == null) {

								for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
									mView = ((ViewGroup) view).getChildAt(i);

									if (mView instanceof EditText || mView instanceof Button) {
										break;
									}
								}

							}

							boolean passFieldValification = false;

							// Both EditText and Button text are read the same way, so a Button's
							// label counts as the field value.
							if (mView instanceof EditText) {

								EditText email = ((EditText) mView);

								fieldText = email.getText().toString();
								passFieldValification = true;

							}

							if (mView instanceof Button) {
								Button button = ((Button) mView);
								fieldText = button.getText().toString();
								passFieldValification = true;
							}

							if (passFieldValification) {

								if (fieldText != null) {

									System.out.println(entry.getKey() + " " + fieldText);

									// General validation runs against the FormJSON of every role
									// type, not only the selected one. For matching keys, the
									// student-ID or teacher-list check then replaces that result.
									// Example: with role types A and B, passing for A but failing
									// for B returns without sending anything.
									for (LoginResponse.RoleTypes mRoleType : BootStrapActivity.LoginData.RoleTypes) {
										okToGOOnNextStage = lutill.checkValidationForUserOrIntermediate(
												getActivity(), mRoleType.FormJSON, fieldText, entry.getKey());
										if (fieldText != null
												&& entry.getKey().indexOf("ADDTIONAL_STUDENT_ID") != -1) {
											okToGOOnNextStage = lutill.checkValidationForStudentId(getActivity(),
													((LoginActivity) getActivity()).fieldsStudentId, fieldText,
													entry.getKey());
										}

										// For AddTeacherBtn, this finds the field of the selected
										// role whose FormKey equals the key, ignoring case. It
										// then validates the selected teacher ids against it.
										// formObj stays null when no field matches.
										if (fieldText != null
												&& entry.getKey().equals("AddTeacherBtn")) {

											LoginResponse.RoleTypes.FormJSON.Stages.Fields formObj = null;
											// Set on the first match, so all three loops exit
											// together.
											boolean breakAllLoop = false;
											for (int i = 0; i < BootStrapActivity.LoginData.RoleTypes.size(); i++) {
												if (BootStrapActivity.LoginData.RoleTypes.get(i).RoleId == roleId
														&& BootStrapActivity.LoginData.RoleTypes.get(i).Id == LoginActivity.ID) {
													for (int j = 0; j < BootStrapActivity.LoginData.RoleTypes.get(i).FormJSON.Stages
															.size(); j++) {
														for (int k = 0; k < BootStrapActivity.LoginData.RoleTypes.get(i).FormJSON.Stages
																.get(j).Fields.size(); k++) {
															if (BootStrapActivity.LoginData.RoleTypes.get(i).FormJSON.Stages.get(j).Fields
																	.get(k).FormKey != null
																	&& BootStrapActivity.LoginData.RoleTypes.get(i).FormJSON.Stages
																			.get(j).Fields.get(k).FormKey
																			.equalsIgnoreCase(entry.getKey())) {
																formObj = BootStrapActivity.LoginData.RoleTypes.get(i).FormJSON.Stages
																		.get(j).Fields.get(k);
																breakAllLoop = true;
																break;
															}
														}
														if (breakAllLoop) {
															break;
														}
													}
												}
												if (breakAllLoop) {
													break;
												}
											}
											okToGOOnNextStage = lutill.checkValidationForUserOrIntermediateForTeacherListing(
													getActivity(), formObj, LoginActivity.chkBoxArrayList,
													entry.getKey());
										}
										// Stop at the first failed validation
										if (!okToGOOnNextStage) {
											// Abandons the whole submit on the first failure; any
											// message comes from the validator.
											return;
										}
									}

								}
								if (okToGOOnNextStage) {
									// A value that is empty after trimming stops the submit with
									// "<key> is required".
									if (fieldText != null && fieldText.trim().equals("")) {
										lutill.GetAppMsgToast(getActivity(), entry.getKey() + " is required");
										return;
									}
									/*
									 * Setting up the email of user in LoginProfileDetails object
									 */
									if (fieldText != null && entry.getKey().equalsIgnoreCase("Email")) {
										
										// Keys are matched case-insensitively to pick which
										// profile property receives the value; keys not listed
										// here are validated but not copied.
										lProfile.setEmailId(fieldText);
										System.out.println(entry.getKey() + " ================ " + fieldText);
									}

									/*
									 * Setting up the first name of user in LoginProfileDetails object
									 */
									else if (fieldText != null
											&& entry.getKey().equalsIgnoreCase("FName")) {
										lProfile.setFirstName(fieldText);
										System.out.println(entry.getKey() + " ================ " + fieldText);
									}

									/*
									 * Setting up the last name of user in LoginProfileDetails object
									 */
									else if (fieldText != null
											&& entry.getKey().equalsIgnoreCase("LName")) {
										lProfile.setLastName(fieldText);
										System.out.println(entry.getKey() + " ================ " + fieldText);
									} else if (fieldText != null
											&& entry.getKey().equalsIgnoreCase("StudentID")) {
										// StudentID and every replicated ADDTIONAL_STUDENT_ID
										// value go into the same list, which is later joined into
										// one CSV value.
										studentIdsArray.add(fieldText);
										System.out.println(entry.getKey() + " ================ " + fieldText);
									} else if (fieldText != null && entry.getKey().contains(
											"ADDTIONAL_STUDENT_ID")) {
										System.out.println(entry.getKey() + " ================ " + fieldText);
										studentIdsArray.add(fieldText);
									}
								}
							}

						} catch (Exception e) {
						}
						// Advances even when the entry threw or was skipped, so the id lookup
						// stays aligned with the entry order.
						index++;

					}
					/*
					 * Proceed only if every field passed validation
					 */
					if (okToGOOnNextStage) {
						// Reached only after the loop. If no entry produced an EditText or Button,
						// the flag keeps its earlier value, which is false right after the view is
						// created, and nothing is sent.
						LoginUtility lUtility = new LoginUtility();
						lProfile.setStudentId(lUtility.getStudentIdsInCSVForm(studentIdsArray));

						/*
						 * Setting the URL of the social profile image in the LoginProfileDetails object
						 */
						lProfile.setProfileUrl(((LoginActivity) getActivity()).socialImageUrl);
						// Image bytes, social id and social image URL come from state
						// LoginActivity gathered earlier in the flow.
						lProfile.setImageRawData(((LoginActivity) getActivity()).selectedImgBytes);
						lProfile.setSocialId(((LoginActivity) getActivity()).profileMap.get("SocialID"));
						lProfile.setProfileImage(((LoginActivity) getActivity()).profileMap.get("ImageURL"));
						JSONObject params = null;
						// userType picks the parameter builder: 2 is student and also adds teacher
						// ids and date of birth, 1 is teacher, 3 is parent. Any other value falls
						// back to the teacher builder.
						if (((LoginActivity) getActivity()).userType == 2) {
							lProfile.setTeacherId(lUtility.getTeacherIdsInCSVForm());
							lProfile.setDateOfBirth(((LoginActivity) getActivity()).Dob);
							/*
							 * Student Sign Up service
							 */
							params = lUtility.createStudentParamObject(getActivity(), lProfile);
						} else if (((LoginActivity) getActivity()).userType == 1) {

							/*
							 * Teacher Sign Up service
							 */
							params = lUtility.createTeacherParamObject(getActivity(), lProfile);
						} else if (((LoginActivity) getActivity()).userType == 3) {

							/*
							 * Parent Sign Up service
							 */
							params = lUtility.createParentParamObject(getActivity(), lProfile);
						} else {

							/*
							 * Teacher Sign Up service
							 */
							params = lUtility.createTeacherParamObject(getActivity(), lProfile);
						}

						// Dismissed at the start of socialSignUpResponseHandler.
						UtilityManager.customDialogWithWhiteBackGround(getActivity(), String.valueOf(getResources()
								.getColor(R.color.custom_loader_color)));
						BootStrapActivity.customDialogCustomWithBackground.show();
						System.out.println("params of intermediate screen   "+params);
						// Calling the sign up service
						APIManager api = new APIManager();
						// The response handler parses LoginActivity's signUpResponseFromServer
						// rather than the message it receives.
						api.new Service(getActivity(), 50, params,
								"https://api.example/api/CreateSignUpRequest", socialSignUpResponseHandler).execute();

					}

				} else {
					lutill.GetAppMsgToast(getActivity(), getActivity().getResources()
							.getString(R.string.no_internet_top_toast));
				}

			}
		});
		
		try {
			// Removes old TeacherID rows first, so the rows added below reflect the current
			// selection without duplicates.
			callForDeleteView();
			position=0;
			System.out.println("chkBoxArrayList size    "+LoginActivity.chkBoxArrayList.size());
			System.out.println("userBeanLinkedHashMap size    "+LoginActivity.userBeanLinkedHashMap.size());
			// Adds one row for each selected id that matches a user id in searchUserBeans,
			// compared as strings ignoring case. Ids with no match get no row.
			for(int i =0; i<LoginActivity.chkBoxArrayList.size();i++){
				
				for(int j=0; j<BootStrapActivity.searchUserBeans.size();j++){
					if (LoginActivity.chkBoxArrayList.get(i)
							.equalsIgnoreCase(String.valueOf(BootStrapActivity.searchUserBeans.get(j).getUserID()))) {
						{
							final String url = BootStrapActivity.searchUserBeans.get(j).getImageURL();
							final String name = BootStrapActivity.searchUserBeans.get(j).getUserName();
							final int userId = BootStrapActivity.searchUserBeans.get(j).getUserID();
							final TableRow row = new TableRow(getActivity());
							position=i;
							
							View layout = inflater.inflate(R.layout.search_teacher_row_view,
									null);
							ImageLoader imageLoader = new ImageLoader(getActivity()
									.getApplicationContext());
							
							TextView text = (TextView) layout.findViewById(R.id.textRow);
							text.setTypeface(BootStrapActivity.robotoNormal,
									Typeface.BOLD);

							ImageView image = (ImageView) layout
									.findViewById(R.id.search_teacher_roundImage);
							ImageView imageDelete = (ImageView) layout
									.findViewById(R.id.redCross);
							imageDelete.setVisibility(View.VISIBLE);
							imageDelete.setImageDrawable(ResourceManager
									.GetImageFromResources(getActivity(), "close_twt.png"));
							
							CheckBox chkBox = (CheckBox) layout.findViewById(R.id.chkBox);
							chkBox.setVisibility(View.GONE);
							text.setText(name);
							imageLoader.DisplayImage(url, image);
							
							
							// The user id on the delete icon lets the click find its entry in
							// chkBoxArrayList.
							imageDelete.setTag(Integer.valueOf(userId));
							row.addView(layout);
							
							linearLayout.addView(row);
							
							
							
							// This tag is the prefix callForDeleteView looks for.
							row.setTag("TeacherID");
							imageDelete.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Unboxes the Integer stored on the icon.
									int tag=(Integer) v.getTag();
									for(int j=0 ; j< LoginActivity.chkBoxArrayList.size(); j++){
										if(LoginActivity.chkBoxArrayList.get(j).equalsIgnoreCase(String.valueOf(tag))){
											// Removes only the first matching id, and the break
											// stops the loop right after the list shifts.
											LoginActivity.chkBoxArrayList.remove(j);
											break;
										}
									}
									// The row captured for this listener is removed along with its
									// id.
									linearLayout.removeView(row);
								}
							});

						}
					}
				}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return scrollView;
	}

    /**
     * Removes every child of linearLayout whose tag starts with TeacherID. After each removal it
     * restarts from index 0 by recursion, because indices shift. Example: with children A, T1 and
     * T2, removing T1 recurses on A and T2, which removes T2. The recursion then sees only A, and
     * the outer loop ends because the child count is now 1.
     */
    private void callForDeleteView() {
    	 for (int i = 0; i < linearLayout.getChildCount(); i++) {
		View mView= linearLayout.getChildAt(i);
		System.out.println("Tablelayout tag ============== " +mView.getTag());

		if(mView.getTag()!=null && mView.getTag().toString().startsWith("TeacherID")){
			System.out.println("Remove view ============== " );
			linearLayout.removeView(mView);
			callForDeleteView();
		}
    	 }
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Relabels the shared next button, then sets the action bar title to LoginActivity's
		// ScreenTitle plus the sign-up string, wrapped in a font colour.
		LoginActivity.next.setText("Done");
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(
				Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor
						+ "'>"
						+ ((LoginActivity) getActivity()).ScreenTitle + " "
						+ getResources().getString(R.string.screen_title_signup) + " " + "</font>"));
		((AppCompatActivity) getActivity()).getSupportActionBar().show();
		hideSoftKeyBoard();

	}

	private void hideSoftKeyBoard() {
		View view = getActivity().getCurrentFocus();
		// Does nothing when no view has focus, because there is no window token to use.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void onDestroy() {
		// Resets the LoginActivity state this screen set up, calls LoginUtility's two template
		// loaders, clears the selected teachers and user beans, and signs out of the social
		// network.
		super.onDestroy();
		((LoginActivity) getActivity()).socialSignUpUserEmailID = "";
		((LoginActivity) getActivity()).isFromSocialSignUpFlow = false;
		((LoginActivity) getActivity()).socialViewsCollectionMap.clear();
		LoginUtility.GetLoginTemplateInfo(getActivity());
		LoginUtility.GetLoginFormTemplateInfo(getActivity());
		LoginActivity.chkBoxArrayList.clear();
		LoginActivity.userBeanLinkedHashMap = null;
		socialSignOut();// sign out of the User

	}

	/**
	 * Sign out of the social
	 */
	private void socialSignOut() {

		// signUpType selects the provider: 2 Google, 3 Twitter, 4 LinkedIn, 5 Facebook. Other
		// values sign out of nothing. Exceptions from Google and Twitter are printed and ignored.
		if (((LoginActivity) getActivity()).signUpType == 2) {
			try {
				System.out.println(">>>>>>>>>>>>> Google logout");
				((LoginActivity) getActivity()).gPlusSignOut();

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (((LoginActivity) getActivity()).signUpType == 3) {
			try {
				System.out.println(">>>>>>>>>>>>> Twitter logout");
				LoginUtility loginUtility = new LoginUtility();
				loginUtility.logoutTwitter(getActivity());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (((LoginActivity) getActivity()).signUpType == 4) {
			if (LISessionManager.getInstance(getActivity()) != null) {
				System.out.println(">>>>>>>>>>>>> LinkedIn logout");
				LISessionManager.getInstance(getActivity()).clearSession();
			}
		} else if (((LoginActivity) getActivity()).signUpType == 5) {
			if (LoginManager.getInstance() == null) {
				return;
			}
			if (LoginManager.getInstance() != null) {
				System.out.println(">>>>>>>>>>>>> Facebook logout");
				LoginManager.getInstance().logOut();
			}
		}
	}

	/**
	 * Runs on the UI thread after the sign-up call and starts by dismissing the progress dialog.
	 * Codes 200 through 203 all store the social token as emailid, an empty password, typeid,
	 * UserID and signup_user_type, mark login as done, and sign out. A null result only closes the
	 * dialog.
	 */
	public Handler socialSignUpResponseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			BootStrapActivity.customDialogCustomWithBackground.dismiss();
			LoginUtility lUtil = new LoginUtility();
			try {
				DataResponse.SignUpResponse result = lUtil
						.GetSignUpResponse(getActivity(),
								((LoginActivity) getActivity()).signUpResponseFromServer);

				if (result != null) {
					if (result.getStatusCode().equalsIgnoreCase("200")) {
						// Each key is committed separately, so an exception part way through
						// leaves the earlier keys stored. A UserID that is not an integer throws
						// at parseInt, and the catch shows the service error.
						BootStrapActivity.signUpDetailsSharedPreferences.edit()
								.putString("emailid",
										((LoginActivity) getActivity()).socialAppToken).commit();
						BootStrapActivity.signUpDetailsSharedPreferences.edit()
						.putString("password", "").commit();
						BootStrapActivity.signUpDetailsSharedPreferences.edit()
								.putInt("typeid",
										((LoginActivity) getActivity()).signUpType).commit();
						BootStrapActivity.userProfileInfoPreferences.edit()
								.putInt("UserID",
										Integer.parseInt(result.getUserID().toString())).commit();
						BootStrapActivity.signUpDetailsSharedPreferences
								.edit()
								.putInt("signup_user_type",
										((LoginActivity) getActivity()).userType).commit();
						((LoginActivity) getActivity()).setLoginOnceDone();
						socialSignOut();// sign out of the social network
						VerifyAccountConfirmationFragment desFragment = new VerifyAccountConfirmationFragment();
						Bundle args = new Bundle();
						// 200 opens the confirmation screen with USER_VERIFIED; 201 below does the
						// same with USER_ADMIN_AUTO_VEFIRIED.
						args.putInt("Role_ID", LoginUtility.USER_VERIFIED);
						desFragment.setArguments(args);
						FragmentManager fragmentManager = getActivity()
								.getFragmentManager();
						fragmentManager
								.beginTransaction()
								.setCustomAnimations(
										R.animator.fragment_slide_left_enter,
										R.animator.fragment_slide_left_exit,
										R.animator.fragment_slide_right_enter,
										R.animator.fragment_slide_right_exit)
								.replace(R.id.login_frame_container, desFragment,"VerifyAccountConfirmationFragment")
								.addToBackStack(null).commit();
					} else if (result.getStatusCode().equalsIgnoreCase("201")) {
						BootStrapActivity.signUpDetailsSharedPreferences.edit()
								.putString("emailid",
										((LoginActivity) getActivity()).socialAppToken).commit();
						BootStrapActivity.signUpDetailsSharedPreferences.edit()
						.putString("password", "").commit();
						BootStrapActivity.signUpDetailsSharedPreferences.edit()
								.putInt("typeid",
										((LoginActivity) getActivity()).signUpType).commit();
						BootStrapActivity.userProfileInfoPreferences.edit()
								.putInt("UserID",
										Integer.parseInt(result.getUserID().toString())).commit();
						BootStrapActivity.signUpDetailsSharedPreferences
								.edit()
								.putInt("signup_user_type",
										((LoginActivity) getActivity()).userType).commit();
						((LoginActivity) getActivity()).setLoginOnceDone();
						socialSignOut();// sign out of the social network
						VerifyAccountConfirmationFragment desFragment = new VerifyAccountConfirmationFragment();
						Bundle args = new Bundle();
						args.putInt("Role_ID", LoginUtility.USER_ADMIN_AUTO_VEFIRIED);
						desFragment.setArguments(args);
						FragmentManager fragmentManager = getActivity()
								.getFragmentManager();
						fragmentManager
								.beginTransaction()
								.setCustomAnimations(
										R.animator.fragment_slide_left_enter,
										R.animator.fragment_slide_left_exit,
										R.animator.fragment_slide_right_enter,
										R.animator.fragment_slide_right_exit)
								.replace(R.id.login_frame_container, desFragment,"VerifyAccountConfirmationFragment")
								.addToBackStack(null).commit();
					} else if (result.getStatusCode().equalsIgnoreCase("202")
							|| result.getStatusCode().equalsIgnoreCase("203")) {

                        BootStrapActivity.signUpDetailsSharedPreferences.edit()
								.putString("emailid",
										((LoginActivity) getActivity()).socialAppToken)
								.commit();
                        BootStrapActivity.signUpDetailsSharedPreferences.edit()
								.putString("password", "").commit();
                        BootStrapActivity.signUpDetailsSharedPreferences.edit()
								.putInt("typeid",
										((LoginActivity) getActivity()).signUpType).commit();
                        BootStrapActivity.userProfileInfoPreferences
								.edit()
								.putInt("UserID",
										Integer.parseInt(result.getUserID().toString())).commit();
                        BootStrapActivity.signUpDetailsSharedPreferences
								.edit()
								.putInt("signup_user_type",
										((LoginActivity) getActivity()).userType).commit();
                        ((LoginActivity) getActivity()).setLoginOnceDone();
						socialSignOut();// sign out of the social network
						JSONObject jsonObject = new JSONObject();
						// For 202 and 203, the new user id is stored on BootStrapActivity, and
						// profile data is then requested instead of showing a confirmation.
						BootStrapActivity.userId = "" + result.getUserID();
						try {
							jsonObject.put("userID", result.getUserID());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						 APIManager apiManager = new APIManager();
                         // The profile request is answered in profileHandler, which ends the
                         // activity.
                         apiManager.new Service(
                                 getActivity(), 51,
                                 lUtil.createProfileDataParamObject(getActivity(),
                                         result.getUserID()), "https://api.example/api/GetProfileData",
                                 profileHandler).execute();
					} else {
						// Any other status shows the server's description and signs out, leaving
						// the form on screen.
						lUtil.GetAppMsgToast(getActivity(), result.getStatusCodeDescription());
						socialSignOut();// sign out of the social network
					}
				}
			} catch (Exception e) {
				// Any exception while handling the response shows the generic service error.
				lUtil.GetAppMsgToast(getActivity(),
						getActivity().getResources()
								.getString(R.string.error_in_service));
			}
			super.handleMessage(msg);
		}
	};
	/*Profile Handler */
    public Handler profileHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                SharedPreferences.Editor editor = BootStrapActivity.userProfileInfoPreferences
                        .edit();

                LoginUtility lUtil = new LoginUtility();
                if (BootStrapActivity.loginDetail != null) {
                    editor.putString("responseJSON",
                            BootStrapActivity.loginDetail);
                    editor.commit();
                }
                lUtil.parseAndMappingUserInformationOnLoginData(getActivity(),
                        BootStrapActivity.loginDetail);
                HomeFragment.isFromLoginUser = true;
                HomeTabletFragment.isFromLoginUser = true;
                getActivity().finish();

            } catch (Exception e) {
                e.printStackTrace();
                new LoginUtility().GetAppMsgToast(getActivity(),
                        getActivity().getResources().getString(R.string.error_in_service));
                getActivity().finish();
            }

        }

    };

	@Override
	public void onDetach() {
		super.onDetach();
		// The cancellation toast appears only when isRemoving reports that this fragment is being
		// removed from its activity.
		if (isRemoving()) {
			LoginUtility lUtil = new LoginUtility();
			lUtil.GetAppMsgToastWithImage(
					getActivity(),
					getActivity().getResources().getString(
							R.string.signup_cancellation_msg));
		}
	}

}
