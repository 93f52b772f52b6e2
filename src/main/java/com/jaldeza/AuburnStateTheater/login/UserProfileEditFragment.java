/*
 * Builds and runs an edit-profile form inside LoginActivity. On first creation it finds the cached
 * login role type whose RoleId equals the "Role_ID" argument and whose Id equals LoginActivity.ID,
 * and turns each stage field into a table row through LoginUtility. It wraps the table in a scroll
 * view that the fragment keeps, so later view creations reuse it. The activity's shared next
 * button is rewired to read and validate each view in LoginActivity.userProfileCollectionMap,
 * build a JSON request and post it. updateUserProfileHandler then reads the stored response and,
 * on status 200, requests profile data, whose handler saves it and swaps in UserProfileFragment.
 * Selected teachers come through static lists on BootStrapActivity and LoginActivity and are
 * rebuilt as removable rows each time the view is created.
 */
package com.jaldeza.AuburnStateTheater.login;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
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
import android.widget.Toast;

import com.jaldeza.AuburnStateTheater.BootStrapActivity;
import com.jaldeza.AuburnStateTheater.R;
import com.jaldeza.api.APIManager;
import com.jaldeza.model.LoginResponse.RoleTypes;
import com.jaldeza.model.LoginResponse.RoleTypes.FormJSON.Stages;
import com.jaldeza.model.LoginResponse.RoleTypes.FormJSON.Stages.Fields;
import com.jaldeza.model.LoginResponse.ValidateLogin;
import com.jaldeza.resource.ResourceManager;
import com.jaldeza.util.UtilityManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps its views in fields so that returning from the back stack reuses the scroll view already
 * built instead of rebuilding the form.
 */
public class UserProfileEditFragment extends Fragment {

	/**
	 * Table from LoginUtility.getTable that receives every form row, including the student rows
	 * added by getStudentRow.
	 */
	TableLayout			  tableLayout;
	ScrollView			  sv;
	/**
	 * Vertical container added into the table just before the BUTTON row; replicated student rows
	 * and selected-teacher rows go here, so they appear above that button.
	 */
	private LinearLayout	linearLayout;
	/**
	 * Last BUTTON row added to the table, used as the scroll target when a new student row is
	 * appended; static and reset to null at each onCreateView.
	 */
	public static TableRow	tempRow					 = null;
	/**
	 * Result of the latest validation in the save listener; every failed check returns early, so
	 * the request is only sent while this is true.
	 */
	boolean					okToGOOnNextStage		 = false;
	/**
	 * Static and not assigned in this class; read by the save code when roleId is 1 to decide
	 * whether student ids are validated and sent.
	 */
	public static CheckBox	checkbox;
	/**
	 * Number of STRING fields in the matching role type, counted once before any rows are built.
	 */
	int						totalStringFieldsInTable;
	/**
	 * Maps a teacher's user id (as a string) to that teacher's inflated row layout; cleared and
	 * refilled on every onCreateView.
	 */
	LinkedHashMap<String, View>								 teacherRow;
	/**
	 * Index of the last selected teacher whose row was built.
	 */
	int														 position;
	/**
	 * Role read from the "Role_ID" argument; role 1 gets extra checkbox-driven handling of student
	 * ids.
	 */
	int														 roleId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Per-view state is reset here, while fields built in the sv == null block survive
		// re-creation.
		okToGOOnNextStage = false;
		tempRow = null;
		LoginActivity.isCalledFromUserEditFragment = true;
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		((LoginActivity) getActivity()).userProfileInEditMode = true;
		// The collection map is cleared only on the first build; on re-creation the same views are
		// reused, so their existing entries stay valid.
		if (sv == null) {
			LoginActivity.userProfileCollectionMap.clear();
		}
		((LoginActivity) getActivity()).ScreenTitle = "Edit Profile";

		((LoginActivity) getActivity()).countForStringFields = 0;
		// The next button belongs to the activity and is shared, so it is made visible and rewired
		// below on every view creation.
		LoginActivity.next.setVisibility(View.VISIBLE);
		((LoginActivity) getActivity()).userProfileInEditMode = true;
		// Everything in this block runs once per fragment instance; later calls only refresh the
		// teacher rows and return the saved scroll view.
		if (sv == null) {
			linearLayout = new LinearLayout(getActivity());
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			// A missing "Role_ID" key gives 0, which then has to match a role type's RoleId for
			// any rows to be built.
			roleId = getArguments().getInt("Role_ID");
			teacherRow = new LinkedHashMap<>();
			LoginActivity.userBeanLinkedHashMap = new LinkedHashMap<>();
			sv = new ScrollView(getActivity());
			sv.setBackgroundColor(getResources().getColor(R.color.form_background_color));
			final RelativeLayout rootView = new RelativeLayout(getActivity());
			RelativeLayout.LayoutParams rootViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			rootView.setPadding(0, 0, 0, 70);
			rootView.setLayoutParams(rootViewParam);

			((LoginActivity) getActivity()).studentFields = new ArrayList<TableRow>();
			final LoginUtility lUtility = new LoginUtility();
			sv.setFillViewport(true);
			tableLayout = lUtility.getTable(getActivity());
			((LoginActivity) getActivity()).additionalStudentFields = new ArrayList<TableRow>();
			studIDsArrayList = new ArrayList<Integer>();
			// First pass only counts STRING fields, case-insensitively, across all stages; for
			// example, stages with 3 and 2 such fields give 5. It does not stop at the first
			// match.
			List<RoleTypes> roleTypeObject = BootStrapActivity.LoginData.RoleTypes;
			// Loop to count UI fields which are string
			for (RoleTypes mRoleTypeSelected : roleTypeObject) {
				// A role type is used only when both its RoleId matches the argument and its Id
				// matches LoginActivity.ID.
				if ((mRoleTypeSelected.RoleId == roleId) && (LoginActivity.ID == mRoleTypeSelected.Id)) {
					List<Stages> stagesObject = mRoleTypeSelected.FormJSON.Stages;

					for (final Stages mStagesCount : stagesObject) {
						List<Fields> FieldsObj = mStagesCount.Fields;
						for (final Fields mFields : FieldsObj) {
							String fieldType = mFields.Type;
							if (fieldType.equalsIgnoreCase("STRING")) {
								totalStringFieldsInTable++;
							}
						}
					}

				}
			}

			// Loop to count done

			TableRow getRow = null;
			// Second pass builds the rows and stops after the first matching role type.
			List<RoleTypes> roleTypeObj = BootStrapActivity.LoginData.RoleTypes;
			for (RoleTypes mRoleType : roleTypeObj) {

				if ((mRoleType.RoleId == roleId) && (LoginActivity.ID == mRoleType.Id)) {
					List<Stages> stagesObj = mRoleType.FormJSON.Stages;
					// Section for header view of user profile
					getRow = lUtility.getUserProfilePictureFields(getActivity(), roleId, null);
					tableLayout.addView(getRow);

					for (final Stages mStages : stagesObj) {
						List<Fields> FieldsObj = mStages.Fields;
						for (final Fields mFields : FieldsObj) {
							// Field types are matched exactly and case-sensitively; types not
							// listed fall to default and get no row.
							switch (mFields.Type) {
							case "STRING":
								// StudentID values may hold several comma-separated ids, each of
								// which becomes its own row.
								if (mFields.Id.equals("StudentID")) {
									try {
										// For role 1 with an empty value, one hidden empty row is
										// still added and recorded in additionalStudentFields.
										if (roleId == 1) {
											if (mFields.Value.equalsIgnoreCase("")) {

												getRow = lUtility.getStringFieldRow(getActivity(), roleId, mFields);

												getRow.setVisibility(View.GONE);
												if (getRow != null) {
													((LoginActivity) getActivity()).additionalStudentFields.add(getRow);
													tableLayout.addView(getRow);
												}
											}
											else {
												// getStudentRow overwrites mFields.Value with each
												// id in turn, so the full list is saved and
												// restored; for example, "12,34" would otherwise be
												// left as "34" in the shared login data.
												String str = mFields.Value;
												getStudentRow(mFields, roleId);
												mFields.Value = str;
											}

										}
										else {
											String str = mFields.Value;
											getStudentRow(mFields, roleId);
											mFields.Value = str;
										}
									}
									catch (Exception e) {
										e.printStackTrace();
									}
								}
								else {
									((LoginActivity) getActivity()).countForStringFields++;
									if (((LoginActivity) getActivity()).countForStringFields == totalStringFieldsInTable) {
										((LoginActivity) getActivity()).countForStringFields = 0;
									}

									if (mFields.Label.equalsIgnoreCase("Student Id")) {
										((LoginActivity) getActivity()).countForStringFields = 0;
									}
									else {
										((LoginActivity) getActivity()).countForStringFields++;
									}
									// The row is built after the counter update, so LoginUtility
									// sees the new value through the activity.
									getRow = lUtility.getStringFieldRow(getActivity(), roleId, mFields);
									if (getRow != null) {
										tableLayout.addView(getRow);
									}
								}
								break;
							case "EMAIL":
								getRow = lUtility.getEmailFieldRow(getActivity(), roleId, mFields);
								if (getRow != null) {
									tableLayout.addView(getRow);
								}
								break;
							case "NUMERIC":
								getRow = lUtility.getNumericFieldRow(getActivity(), roleId, mFields);
								if (getRow != null) {
									tableLayout.addView(getRow);
								}
								break;
							case "CHECKBOX-TEXTDETAIL":

								// The checkbox row is told whether the StudentID field in the same
								// stage has a non-empty value.
								getRow = lUtility.getCheckBoxFieldRow(getActivity(), roleId, mFields, checkStudentIdExists(FieldsObj));
								if (getRow != null) {
									tableLayout.addView(getRow);
								}
								break;
							case "BUTTON":
								// The dynamic container is placed right before the button row, so
								// added student and teacher rows sit above it.
								tableLayout.addView(linearLayout);
								getRow = lUtility.getButtonFieldRow(getActivity(), roleId, mFields);

								// For role 1 the button is shown only when a StudentID value
								// already exists.
								if (roleId == 1) {
									if (checkStudentIdExists(FieldsObj)) {
										getRow.setVisibility(View.VISIBLE);
									}
									else {
										getRow.setVisibility(View.GONE);
									}
								}

								if (getRow != null) {
									tableLayout.addView(getRow);

									// Kept so that the Replicate action can scroll to the bottom
									// of this row.
									tempRow = getRow;
								}

								break;
							// The type string is matched literally as written.
							case "USER-LISTINGTING":
								getRow = lUtility.getTeachersIdFieldRow(getActivity(), roleId, mFields);
								if (getRow != null) {
									tableLayout.addView(getRow);
								}
								break;
							case "VSPACE":
								getRow = lUtility.getVspaceRow(getActivity(), roleId, mFields);
								if (getRow != null) {
									tableLayout.addView(getRow);
								}
								break;
							default:
								break;
							}
						}
					}
					// Stops after the first matching role type.
					break;
				}
			}
			// Wiring the activity's add label is wrapped so that any exception here is only logged
			// and the form is still attached.
			try {
				((LoginActivity) getActivity()).addTeacherOrStudentLabel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						LoginUtility lutil = new LoginUtility();
						// The connectivity check covers only the OpenControl branch; the Replicate
						// branch below runs either way.
						if (UtilityManager.haveNetworkConnection(getActivity())) {

							if (((LoginActivity) getActivity()).fieldsToRetriveInProfileOnClickButton.Action != null) {
								if (((LoginActivity) getActivity()).fieldsToRetriveInProfileOnClickButton.Action.equalsIgnoreCase("OpenControl")) {
									// Runs when the teacher-list call completes. It first stores
									// the current edits with mapUserEditedData, then opens
									// SearchTeacherFragment on the back stack, so coming back
									// re-runs onCreateView with the kept scroll view.
									Handler handler = new Handler() {
										@Override
										public void handleMessage(Message msgs) {

											mapUserEditedData();
											BootStrapActivity.customDialogCustomWithBackground.dismiss();
											SearchTeacherFragment desFragment = new SearchTeacherFragment();
											Bundle args = new Bundle();
											args.putString("tag", "SignUpProfileFragment");
											desFragment.setArguments(args);
											FragmentManager fragmentManager = ((LoginActivity) (getActivity())).getFragmentManager();

											fragmentManager.beginTransaction().setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit,
													R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit).replace(R.id.login_frame_container, desFragment)
													.addToBackStack(null).commit();
										}
									};

									// The loader dialog must be created before it is shown; both
									// handlers in this class dismiss it later.
									UtilityManager.customDialogWithWhiteBackGround(getActivity(), String.valueOf(getResources().getColor(R.color.custom_loader_color)));
									BootStrapActivity.customDialogCustomWithBackground.show();
									APIManager api = new APIManager();
									// Service code 14 fetches the teacher list and then calls the
									// handler above.
									api.new Service(getActivity(), 14, lutil.getTeacherListParam(), "https://services.example/api/GetTeacherList", handler).execute();

								}
							}

						}
						else {
							lutil.GetAppMsgToast(getActivity(), getActivity().getResources().getString(R.string.no_internet_top_toast));
						}

						if (((LoginActivity) getActivity()).fieldsToRetriveInProfileOnClickButton.Action != null) {
							if (((LoginActivity) getActivity()).fieldsToRetriveInProfileOnClickButton.Action.equalsIgnoreCase("Replicate")) {
								// Replicate adds an empty student row, records it in
								// additionalStudentFields, and scrolls to the bottom of tempRow,
								// which therefore needs a BUTTON field to have been built.
								TableRow getRow = lUtility.getStudentFieldRow(getActivity(), roleId, ((LoginActivity) getActivity()).fieldsStudentId, "");

								if (getRow != null) {
									((LoginActivity) getActivity()).additionalStudentFields.add(getRow);
									linearLayout.addView(getRow);
									sv.smoothScrollTo(0, tempRow.getBottom());
								}

							}
						}
					}
				});

			}
			catch (Exception e1) {
				e1.printStackTrace();
			}
			// The table is placed in the root layout and then in the scroll view only once, in the
			// first build.
			rootView.addView(tableLayout);
			sv.addView(rootView);
		}

		// Re-set on every view creation because the button is shared with other fragments of the
		// activity.
		LoginActivity.next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginUtility lutil = new LoginUtility();
				// Without a network connection a click does nothing.
				if (UtilityManager.haveNetworkConnection(getActivity())) {
					LoginUtility lUtility = new LoginUtility();
					ArrayList<String> stringArrayList = new ArrayList<>();
					// idIndex is the entry's position in the map's iteration order; for example,
					// the third entry looks up a child with id 2.
					int idIndex = 0;
					JSONObject jsonObject = new JSONObject();
					Map<String, View> map = LoginActivity.userProfileCollectionMap;
					for (Map.Entry<String, View> entry : map.entrySet()) {
						View view = entry.getValue();
						try {


							View mView = view.findViewById(idIndex);
							if (mView == null) {
								try {
									// Fallback scans direct children for the first EditText or
									// Button. If none is found, mView is left as the last child
									// and the field is skipped. A view that is not a ViewGroup
									// throws, the error is ignored and mView stays null.
									for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
										mView = ((ViewGroup) view).getChildAt(i);
										if ((mView instanceof EditText) || (mView instanceof Button)) {
											break;
										}
									}
								}
								catch (Exception e) {

								}
							}
							boolean passFieldValification = false;
							String fieldText = "";
							if (mView instanceof EditText) {
								EditText email = (EditText) mView;
								fieldText = email.getText().toString();
								passFieldValification = true;
							}
							// Button text is read the same way as EditText text, so buttons that
							// display a chosen value are validated and sent.
							if (mView instanceof Button) {
								Button button = (Button) mView;
								fieldText = button.getText().toString();
								passFieldValification = true;
							}
							if (passFieldValification) {
								if (fieldText != null) {
									System.out.println(entry.getKey() + " " + fieldText);
									// Validation runs once per role type in the login data, not
									// only for the matching one, and the whole save is abandoned
									// on the first failure.
									for (RoleTypes mRoleType : BootStrapActivity.LoginData.RoleTypes) {
										okToGOOnNextStage = lutil.checkValidationForUserOrIntermediate(getActivity(), mRoleType.FormJSON, fieldText, entry.getKey());

										System.out.println("**************MSR : " + entry.getKey());
										// Keys containing "ADDTIONAL_STUDENT_ID" get a second,
										// student-id check; for role 1 this check runs only while
										// the checkbox is ticked.
										if ((fieldText != null) && (entry.getKey().indexOf("ADDTIONAL_STUDENT_ID") != -1)) {

											if (roleId == 1) {

												if (checkbox.isChecked()) {
													okToGOOnNextStage = lutil.checkValidationForStudentId(getActivity(), ((LoginActivity) getActivity()).fieldsStudentId, fieldText,
															entry.getKey());
												}
											}
											else {
												okToGOOnNextStage = lutil.checkValidationForStudentId(getActivity(), ((LoginActivity) getActivity()).fieldsStudentId, fieldText,
														entry.getKey());
											}
										}

										// The teacher-listing check needs the field whose FormKey
										// equals this key case-insensitively; formObj stays null
										// when no field in the matching role type has it.
										if ((fieldText != null) && entry.getKey().equals("AddTeacherBtn")) {

											Fields formObj = null;
											boolean breakAllLoop = false;
											// breakAllLoop leaves all three nested loops at the
											// first match.
											for (int i = 0; i < BootStrapActivity.LoginData.RoleTypes.size(); i++) {

												if ((BootStrapActivity.LoginData.RoleTypes.get(i).RoleId == roleId) && (BootStrapActivity.LoginData.RoleTypes.get(i).Id == LoginActivity.ID)) {
													for (int j = 0; j < BootStrapActivity.LoginData.RoleTypes.get(i).FormJSON.Stages.size(); j++) {
														for (int k = 0; k < BootStrapActivity.LoginData.RoleTypes.get(i).FormJSON.Stages.get(j).Fields.size(); k++) {
															if (BootStrapActivity.LoginData.RoleTypes.get(i).FormJSON.Stages.get(j).Fields.get(k).FormKey != null) {
																if (BootStrapActivity.LoginData.RoleTypes.get(i).FormJSON.Stages.get(j).Fields.get(k).FormKey.equalsIgnoreCase(entry.getKey())) {
																	formObj = BootStrapActivity.LoginData.RoleTypes.get(i).FormJSON.Stages.get(j).Fields.get(k);

																	breakAllLoop = true;
																	break;
																}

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
											okToGOOnNextStage = lutil.checkValidationForUserOrIntermediateForTeacherListing(getActivity(), formObj, LoginActivity.chkBoxArrayList, entry.getKey());
										}

										// Returning here skips every later entry and the request
										// itself.
										if (!okToGOOnNextStage) {
											return;
										}
									}

									// Field-specific keys are written only for their own entry,
									// while SocialID, Password, ImageURL, ImageRawData, RoleId and
									// UserID are rewritten with the same values for every passing
									// entry.
									if (okToGOOnNextStage) {

										if (entry.getKey().equals("BirthYear")) {
											jsonObject.put("BirthYear", fieldText);
										}
										if (entry.getKey().equals("Email")) {
											jsonObject.put("Email", fieldText);
										}
										jsonObject.put("SocialID", "");
										jsonObject.put("Password", "");
										if (entry.getKey().equals("FName")) {
											// A blank first name, even one of only spaces, stops
											// the save with a toast.
											if (fieldText.trim().equals("")) {
												lutil.GetAppMsgToastWithImage(getActivity(), "First Name is required");
												return;
											}
											else {

												jsonObject.put("FName", fieldText);
											}
										}

										if (entry.getKey().equals("LName")) {
											if (fieldText.trim().equals("")) {
												lutil.GetAppMsgToastWithImage(getActivity(), "Last Name is required");
												return;
											}
											else {
												jsonObject.put("LName", fieldText);
											}
										}

										// An empty selectedImgBytes means no new image, so the
										// current ImageURL is sent; otherwise the URL is blanked
										// and the new bytes are sent.
										if (((LoginActivity) getActivity()).selectedImgBytes.equals(""))
											jsonObject.put("ImageURL", LoginUtility.userLoginDetail.ImageURL);
										else
											jsonObject.put("ImageURL", "");
										jsonObject.put("ImageRawData", ((LoginActivity) getActivity()).selectedImgBytes);

										if (entry.getKey().equals("Gender")) {
											jsonObject.put("Gender", fieldText);
										}
										if (entry.getKey().equals("MobileNo")) {
											jsonObject.put("MobileNo", fieldText);
										}
										jsonObject.put("RoleId", roleId);
										jsonObject.put("UserID", LoginUtility.userLoginDetail.UserID);

										if (entry.getKey().equals("StudentID")) {
											stringArrayList.add(fieldText);
										}

										if (entry.getKey().indexOf("ADDTIONAL_STUDENT_ID") != -1) {
											System.out.println(entry.getKey() + " ================ " + fieldText);
											stringArrayList.add(fieldText);
										}
									}
								}
								else {
									String key = entry.getKey();
									if (key.equalsIgnoreCase("TeacherID")) {
										okToGOOnNextStage = lutil.checkValidationForUserOrIntermediateForTeacherListing(getActivity(), ((LoginActivity) getActivity()).fieldsTeachersId, LoginActivity.chkBoxArrayList,
												entry.getKey());
										if (!okToGOOnNextStage) {
											return;
										}
									}
								}
							}
						}
						catch (Exception e) {
							e.printStackTrace();
						}

						// Advanced even when the entry threw, so ids keep lining up with map
						// positions.
						idIndex++;

					}
					if (okToGOOnNextStage) {
						try {
							// StudentID is sent as CSV only if student rows exist; for role 1 it
							// is also sent only while the checkbox is ticked, and otherwise it is
							// an empty string.
							if (((LoginActivity) getActivity()).additionalStudentFields.size() > 0) {

								ArrayList<String> getStudentIds = lutil.getStudentIds(getActivity());

								if (roleId == 1) {
									if (checkbox.isChecked()) {
										jsonObject.put("StudentID", lUtility.getStudentIdsInCSVForm(getStudentIds));
									}
									else {

										jsonObject.put("StudentID", "");
									}
								}
								else {
									jsonObject.put("StudentID", lUtility.getStudentIdsInCSVForm(getStudentIds));
								}
							}
							else {
								jsonObject.put("StudentID", "");
							}
							// TeacherID is the CSV of the selected teacher ids, or an empty string
							// when none are selected.
							if (LoginActivity.chkBoxArrayList.size() > 0) {
								jsonObject.put("TeacherID", lUtility.getStudentIdsInCSVForm(LoginActivity.chkBoxArrayList));
							}
							else {
								jsonObject.put("TeacherID", "");
							}

						}
						catch (Exception e) {
							e.printStackTrace();
						}

						System.out.println("final json >>>>>>  " + jsonObject.toString());

						UtilityManager.customDialogWithWhiteBackGround(getActivity(), String.valueOf(getResources().getColor(R.color.custom_loader_color)));
						APIManager api = new APIManager();
						BootStrapActivity.customDialogCustomWithBackground.show();
						// Service code 55 posts the edits; updateUserProfileHandler reads the
						// outcome.
						api.new Service(getActivity(), 55, jsonObject, "https://services.example/api/EditProfile", updateUserProfileHandler).execute();
					}
				}

			}
		});

		try {
			/* From search teacher fragment */

			if (BootStrapActivity.isCalledFromSearchTeacher) {
				BootStrapActivity.isCalledFromSearchTeacher = false;
				LoginActivity.chkBoxArrayList.clear();
				for (int i = 0; i < BootStrapActivity.chkBoxArrayListInSearchList.size(); i++) {
					LoginActivity.chkBoxArrayList.add(BootStrapActivity.chkBoxArrayListInSearchList.get(i));
				}
				LoginActivity.chkBoxArrayList = filterList();
			}
			// Old teacher rows are removed first, since linearLayout survives re-creation and
			// would otherwise collect duplicates.
			callForDeleteView();

			position = 0;
			System.out.println("chkBoxArrayList size    " + LoginActivity.chkBoxArrayList.size());
			System.out.println("userBeanLinkedHashMap size    " + LoginActivity.userBeanLinkedHashMap.size());
			teacherRow.clear();
			for (int i = 0; i < LoginActivity.chkBoxArrayList.size(); i++) {
				String name = "";
				String url = "";
				int userId = 0;
				// If no bean has the selected id, the row is built with an empty name, an empty
				// URL and user id 0.
				for (int j = 0; j < BootStrapActivity.searchUserBeans.size(); j++) {

					if (LoginActivity.chkBoxArrayList.get(i).equalsIgnoreCase(String.valueOf(BootStrapActivity.searchUserBeans.get(j).getUserID()))) {

						url = (BootStrapActivity.searchUserBeans.get(j).getImageURL());
						name = BootStrapActivity.searchUserBeans.get(j).getUserName();
						userId = BootStrapActivity.searchUserBeans.get(j).getUserID();
						break;

					}

				}

				final TableRow row = new TableRow(getActivity());
				// Captured so that the delete listener removes this exact id from the shared
				// selection.
				final String selectedId = LoginActivity.chkBoxArrayList.get(i);

				position = i;
				View layout = inflater.inflate(R.layout.search_teacher_row_view, null);
				ImageLoader imageLoader = new ImageLoader(getActivity().getApplicationContext());

				TextView text = (TextView) layout.findViewById(R.id.textRow);
				text.setTypeface(BootStrapActivity.robotoNormal, Typeface.BOLD);
				final ImageView image = (ImageView) layout.findViewById(R.id.search_teacher_roundImage);
				ImageView imageDelete = (ImageView) layout.findViewById(R.id.redCross);
				imageDelete.setVisibility(View.VISIBLE);
				imageDelete.setImageDrawable(ResourceManager.GetImageFromResources(getActivity(), "close_twt.png"));

				CheckBox chkBox = (CheckBox) layout.findViewById(R.id.chkBox);
				chkBox.setVisibility(View.GONE);
				text.setText(name);
				imageLoader.DisplayImage(url, image);
				// The tag holds the numeric user id, but the delete listener removes entries by
				// selectedId.
				imageDelete.setTag(userId);
				row.addView(layout);
				linearLayout.addView(row);
				teacherRow.put(String.valueOf(userId), layout);
				// The "TeacherID" tag is how callForDeleteView finds these rows on the next
				// rebuild.
				row.setTag("TeacherID");
				imageDelete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						int tag = (int) v.getTag();
						// Only the first case-insensitive match is removed, then this row's view
						// is taken out of the container.
						for (int j = 0; j < LoginActivity.chkBoxArrayList.size(); j++) {

							if (LoginActivity.chkBoxArrayList.get(j).equalsIgnoreCase(selectedId)) {
								LoginActivity.chkBoxArrayList.remove(j);
								break;

							}

						}
						linearLayout.removeView(row);

					}
				});
			}

		}
		catch (Exception e1) {

			e1.printStackTrace();
		}

		return sv;

	}

	/**
	 * Reads the response string stored on the activity, not anything in the message, so the
	 * service must store updateProfileResponse before posting.
	 */
	public Handler	updateUserProfileHandler	= new Handler() {
													@Override
													public void handleMessage(Message msgs) {

														LoginUtility lutil = new LoginUtility();
														String serviceResponse = ((LoginActivity) (getActivity())).updateProfileResponse;
														JSONObject jsonObject = null;
														// On unparsable JSON it shows an error toast and
														// closes the loader; jsonObject stays null, so both
														// blocks below are skipped.
														try {
															jsonObject = new JSONObject(serviceResponse);

														}
														catch (JSONException e) {
															e.printStackTrace();
															try {
																lutil.GetAppMsgToast(getActivity(), getActivity().getResources().getString(R.string.profile_update_error));
																BootStrapActivity.customDialogCustomWithBackground.dismiss();
															}
															catch (Exception e1) {

																e1.printStackTrace();
															}
														}

														// Reset user
														if (jsonObject != null) {

															// A response without statusCode is treated as a
															// missing user: both preference stores are cleared,
															// userLoginDetail is set to null and the activity is
															// finished.
															String statusCode = jsonObject.optString("statusCode", "");
															if (statusCode.equals("")) {
																Toast toast = Toast.makeText(getActivity(), "User does not exist", Toast.LENGTH_SHORT);
																toast.setGravity(Gravity.CENTER, 0, 0);
																toast.show();
																BootStrapActivity.customDialogCustomWithBackground.dismiss();
																BootStrapActivity.imageSharedPreferences.edit().clear().commit();
																BootStrapActivity.userProfileInfoPreferences.edit().clear().commit();
																LoginUtility.userLoginDetail = null;
																getActivity().finish();
																return;
															}
														}

														if (jsonObject != null) {
															String statusCode = jsonObject.optString("statusCode");
															// These status codes sign the user out the same way,
															// showing the server's own description.
															if (statusCode.equals("401") || statusCode.equals("100") || statusCode.equals("109") || statusCode.equals("110") || statusCode.equals("104")) {
																Toast toast = Toast.makeText(getActivity(), jsonObject.optString("statusCodeDescription"), Toast.LENGTH_SHORT);
																toast.setGravity(Gravity.CENTER, 0, 0);
																toast.show();
																BootStrapActivity.customDialogCustomWithBackground.dismiss();
																BootStrapActivity.imageSharedPreferences.edit().clear().commit();
																BootStrapActivity.userProfileInfoPreferences.edit().clear().commit();
																LoginUtility.userLoginDetail = null;
																getActivity().finish();

															}
															else {
																// On success it refreshes BootStrapActivity.userId
																// from the stored responseJSON, then fetches the
																// full profile with service code 51. A missing
																// stored value gives "", whose parse error is logged
																// and leaves userId unchanged.
																if ((jsonObject != null) && (jsonObject.optString("statusCode").equalsIgnoreCase("200"))) {

																	try {
																		BootStrapActivity.userId = String.valueOf(new JSONObject(BootStrapActivity.userProfileInfoPreferences.getString("responseJSON", "")).optInt("UserID"));
																	}
																	catch (Exception e) {
																		e.printStackTrace();
																	}

																	/* get all profile data from server */
																	LoginUtility loginUtil = new LoginUtility();
																	APIManager apiManager = new APIManager();
																	apiManager.new Service(getActivity(), 51, loginUtil.createProfileDataParamObject(getActivity(), BootStrapActivity.userId),
																			"https://services.example/api/GetProfileData", profileHandler).execute();

																}
																else {
																	try {
																		GsonBuilder gsonBuilder = new GsonBuilder();
																		Gson gson = gsonBuilder.create();
																		ValidateLogin validateLogin = gson.fromJson(((LoginActivity) getActivity()).signUpResponseFromServer, ValidateLogin.class);
																		lutil = new LoginUtility();
																		// Any other status closes the loader and shows the
																		// server's description as a toast.
																		BootStrapActivity.customDialogCustomWithBackground.dismiss();
																		lutil.GetAppMsgToast(getActivity(), jsonObject.optString("statusCodeDescription"));
																	}
																	catch (Exception e) {
																		e.printStackTrace();
																	}
																}
															}
														}

													}

												};

	/**
	 * It maps BootStrapActivity.loginDetail onto the login data, stores it as responseJSON and
	 * caches the circular profile picture. Any failure in that part is ignored, and navigation to
	 * UserProfileFragment still follows.
	 */
	public Handler	profileHandler	= new Handler() {
										@Override
										public void handleMessage(Message msgs) {
											/* parse JSON response and map values to bean class, after that save it on preferences */

											LoginUtility lUtil = new LoginUtility();
											try {

												lUtil.parseAndMappingUserInformationOnLoginData(getActivity(), BootStrapActivity.loginDetail);

												SharedPreferences.Editor editor = BootStrapActivity.userProfileInfoPreferences.edit();
												if (BootStrapActivity.loginDetail != null) {
													editor.putString("responseJSON", BootStrapActivity.loginDetail);
													editor.commit();
												}

												if (((LoginActivity) getActivity()).circularProfilePicture != null) {
													// Only a BitmapDrawable can be cast here; any other
													// drawable throws into the empty catch, and the
													// image is not cached.
													Bitmap bitmap = ((BitmapDrawable) ((LoginActivity) getActivity()).circularProfilePicture.getDrawable()).getBitmap();
													LoginUtility.saveImageToPref(bitmap);
												}
											}
											catch (Exception e) {

											}

											BootStrapActivity.customDialogCustomWithBackground.dismiss();
											FragmentManager fm = getActivity().getFragmentManager();
											// popBackStack only schedules a pop, so the entry
											// count stays the same during the loop and one pop is
											// scheduled per entry.
											for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
												fm.popBackStack();
											}
											FragmentActivity activity = (FragmentActivity) getActivity();

											UserProfileFragment destinationFragment = new UserProfileFragment();
											Bundle args = new Bundle();
											args.putInt("Role_ID", LoginActivity.RoleId);
											args.putString("LinkedScreen", "");
											destinationFragment.setArguments(args);
											FragmentManager fragmentManager = activity.getFragmentManager();
											// The fragment in the container is removed explicitly
											// and then replaced with the profile view, using
											// Role_ID from LoginActivity.RoleId.
											fragmentManager.beginTransaction().setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit,
													R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit).remove(getFragmentManager().findFragmentById(R.id.login_frame_container))
													.replace(R.id.login_frame_container, destinationFragment).addToBackStack(null).commit();

										}
									};

	@Override
	public void onResume() {
		super.onResume();
		// Set here rather than at creation, so the label is correct whenever this screen comes
		// back to the front.
		LoginActivity.next.setText("Save");

		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor + "'>Edit Profile </font>"));
		((AppCompatActivity) getActivity()).getSupportActionBar().show();

		// The root view has to be focusable and focused to receive the back key through its key
		// listener.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// On back key down, unless calledForSignUpOrLogin is 2, it finishes and restarts
				// LoginActivity with LoginStatus 1 when a stored profile exists and 2 when none
				// does. Back is consumed in both cases.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
					if (LoginActivity.calledForSignUpOrLogin != 2) {
						getActivity().finish();
						LoginUtility lUtil = new LoginUtility();
						Intent login = new Intent(getActivity(), LoginActivity.class);
						Bundle arg = new Bundle();
						String userInfoJSONStr = BootStrapActivity.userProfileInfoPreferences.getString("responseJSON", "");
						if (userInfoJSONStr.equals("")) {
							arg.putInt("LoginStatus", 2);
						}
						else {
							lUtil.parseAndMappingUserInformationOnLoginData(getActivity(), userInfoJSONStr);
							arg.putInt("LoginStatus", 1);
						}
						login.putExtras(arg);
						startActivity(login);
					}
					return true;
				}
				else {
					return false;
				}
			}
		});
		hideSoftKeyBoard();
	}

	/**
	 * Hides the keyboard only when some view in the activity has focus.
	 */
	private void hideSoftKeyBoard() {
		View view = getActivity().getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Looks only at the first field with Id "StudentID", case-insensitively. It returns true when
	 * that field's Value is non-empty and false when it is empty or no such field exists; for
	 * example, Value "" gives false and "12" gives true.
	 */
	public boolean checkStudentIdExists(List<Fields> FieldsObj) {
		boolean returnBool = false;
		for (int i = 0; i < FieldsObj.size(); i++) {
			if (FieldsObj.get(i).Id.equalsIgnoreCase("StudentID")) {
				if (FieldsObj.get(i).Value.equalsIgnoreCase("")) {
					returnBool = false;
				}
				else {
					returnBool = true;
				}
				break;
			}

		}
		return returnBool;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		((LoginActivity) getActivity()).userProfileInEditMode = false;
		try {
			studIDsArrayList.clear();
		}
		catch (Exception e) {

		}
		// The static list is cleared and dropped with the fragment.
		studIDsArrayList = null;
		System.out.println(">>>>>>>>>>>>> map size === " + ((LoginActivity) getActivity()).viewsCollectionMap.size());
	}

	/**
	 * Static list of student ids, created in the first build and set to null in onDestroy.
	 */
	public static ArrayList<Integer>	studIDsArrayList;

	/**
	 * One-based index of the id being handled in getStudentRow.
	 */
	int									countOfStudentFieldRow	= 0;

	/**
	 * Splits the comma-separated Value and builds one row per id. The first row uses the
	 * string-field builder and the rest use the student-field builder, and all of them go into
	 * additionalStudentFields and the table. Parts are not trimmed, so "12, 34" yields " 34", and
	 * an empty Value yields one empty row.
	 */
	public void getStudentRow(Fields mFields, int rId) {
		List<String> studIDsList = Arrays.asList(mFields.Value.split(","));
		LoginUtility lUtility = new LoginUtility();

		for (int i = 0; i < studIDsList.size(); i++) {
			// For a "Student Id" label the shared counter resets on the last id, or at once for a
			// single id, and rises otherwise; "12,34,56" raises it twice and then resets it to 0.
			if (mFields.Label.equalsIgnoreCase("Student Id")) {
				countOfStudentFieldRow = i + 1;
				if (studIDsList.size() == 1)
					((LoginActivity) getActivity()).countForStringFields = 0;
				else {
					if (countOfStudentFieldRow == studIDsList.size()) {
						((LoginActivity) getActivity()).countForStringFields = 0;
					}
					else {
						((LoginActivity) getActivity()).countForStringFields++;
					}
				}
			}
			else {
				((LoginActivity) getActivity()).countForStringFields++;
			}
			System.out.println("id >>>>>>>>>>>>>> " + studIDsList.get(i));
			// Value is overwritten with the current id so the row builders show it; callers
			// restore the full list afterwards.
			mFields.Value = studIDsList.get(i);

			TableRow getRow;
			if (i == 0)
				getRow = lUtility.getStringFieldRow(getActivity(), rId, mFields);
			else
				getRow = lUtility.getStudentFieldRow(getActivity(), rId, mFields, studIDsList.get(i));
			if (getRow != null) {
				((LoginActivity) getActivity()).additionalStudentFields.add(getRow);
				tableLayout.addView(getRow);
			}
		}

	}

	/**
	 * After each removal it restarts from index 0 by recursing, so the index shift caused by the
	 * removal cannot skip a tagged row.
	 */
	private void callForDeleteView() {

		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			View mView = linearLayout.getChildAt(i);
			System.out.println("Tablelayout tag ============== " + mView.getTag());
			if ((mView.getTag() != null) && mView.getTag().toString().startsWith("TeacherID")) {
				System.out.println("Remove view ============== ");
				linearLayout.removeView(mView);
				callForDeleteView();
			}

		}

	}

	/* Filter Already Selected Data */
	public ArrayList<String> filterList() {
		// Keeps the selected ids that match a bean's user id, ordered by searchUserBeans; for
		// example, selection ["7","3"] with beans in order 3, 7 gives ["3","7"].
		ArrayList<String> filterList = new ArrayList<String>();

		for (int j = 0; j < BootStrapActivity.searchUserBeans.size(); j++) {

			for (int i = 0; i < LoginActivity.chkBoxArrayList.size(); i++) {
				if (LoginActivity.chkBoxArrayList.get(i).equalsIgnoreCase(String.valueOf(BootStrapActivity.searchUserBeans.get(j).getUserID()))) {
					filterList.add(LoginActivity.chkBoxArrayList.get(i));

				}
			}
		}
		return filterList;

	}

	/**
	 * Collects the current form values into JSON without validation and maps them onto the login
	 * data through LoginUtility, so edits survive the trip to teacher search. A blank first or
	 * last name returns before anything is mapped.
	 */
	public void mapUserEditedData() {

		LoginUtility lutil = new LoginUtility();

		ArrayList<String> stringArrayList = new ArrayList<>();
		int idIndex = 0;
		JSONObject jsonObject = new JSONObject();
		Map<String, View> map = LoginActivity.userProfileCollectionMap;
		for (Map.Entry<String, View> entry : map.entrySet()) {
			View view = entry.getValue();
			try {

				View mView = view.findViewById(idIndex);
				if (mView == null) {
					try {
						// Unlike the save listener, this fallback stops only at an EditText, so a
						// Button is used only when found by id or when it is the last child.
						for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
							mView = ((ViewGroup) view).getChildAt(i);

							if (mView instanceof EditText) {
								break;

							}

						}
					}
					catch (Exception e) {

					}
				}
				boolean passFieldValification = false;
				String fieldText = "";
				if (mView instanceof EditText) {
					EditText email = (EditText) mView;
					fieldText = email.getText().toString();
					passFieldValification = true;
				}
				if (mView instanceof Button) {
					Button button = (Button) mView;
					fieldText = button.getText().toString();
					passFieldValification = true;
				}
				if (passFieldValification) {
					if (fieldText != null) {
						System.out.println(entry.getKey() + " " + fieldText);

						if (entry.getKey().equals("BirthYear")) {
							jsonObject.put("BirthYear", fieldText);
						}
						if (entry.getKey().equals("Email")) {
							jsonObject.put("Email", fieldText);
						}
						jsonObject.put("SocialID", "");
						jsonObject.put("Password", "");
						if (entry.getKey().equals("FName")) {
							if (fieldText.trim().equals("")) {
								lutil.GetAppMsgToastWithImage(getActivity(), "First Name is required");
								return;
							}
							else {

								jsonObject.put("FName", fieldText);
							}
						}

						if (entry.getKey().equals("LName")) {
							if (fieldText.trim().equals("")) {
								lutil.GetAppMsgToastWithImage(getActivity(), "Last Name is required");
								return;
							}
							else {
								jsonObject.put("LName", fieldText);
							}
						}

						if (((LoginActivity) getActivity()).selectedImgBytes.equals(""))
							jsonObject.put("ImageURL", LoginUtility.userLoginDetail.ImageURL);
						else
							jsonObject.put("ImageURL", "");
						jsonObject.put("ImageRawData", ((LoginActivity) getActivity()).selectedImgBytes);

						if (entry.getKey().equals("Gender")) {
							jsonObject.put("Gender", fieldText);
						}
						if (entry.getKey().equals("MobileNo")) {
							jsonObject.put("MobileNo", fieldText);
						}
						jsonObject.put("RoleId", roleId);
						jsonObject.put("UserID", LoginUtility.userLoginDetail.UserID);

						if (entry.getKey().equals("StudentID")) {
							stringArrayList.add(fieldText);
						}

						if (entry.getKey().indexOf("ADDTIONAL_STUDENT_ID") != -1) {
							System.out.println(entry.getKey() + " ================ " + fieldText);
							stringArrayList.add(fieldText);
						}

						// StudentID is recomputed for every passing entry, with no checkbox test,
						// and the last write wins.
						if (((LoginActivity) getActivity()).additionalStudentFields.size() > 0) {

							ArrayList<String> getStudentIds = lutil.getStudentIds(getActivity());
							jsonObject.put("StudentID", lutil.getStudentIdsInCSVForm(getStudentIds));
						}
						else {

							jsonObject.put("StudentID", "");
						}

						// ID is added here but is not part of the save request.
						jsonObject.put("ID", LoginActivity.ID);

					}

				}

			}
			catch (JSONException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			// Kept in step with the map position even when an entry fails.
			idIndex++;

		}

		LoginUtility lUtil = new LoginUtility();

		try {
			// Mapping failures are logged, and the pending navigation in the caller still goes
			// ahead.
			lUtil.mappingUserEditInformationOnLoginData(getActivity(), jsonObject.toString());
		}
		catch (Exception e) {

			e.printStackTrace();
		}
		return;

	}
}
