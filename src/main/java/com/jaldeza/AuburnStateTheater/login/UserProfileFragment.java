/*
 * Builds a read-only profile screen for the logged-in user from the form definition in the
 * bootstrap login data, and turns the shared navigation button into a logout action. onCreateView
 * picks the role type whose RoleId and Id match the arguments and LoginActivity.ID, adds a header
 * row, then one row per field according to its Type; when the user has a TeacherID, it also lists
 * linked users. The view tree is built once and kept in scrollView, so later calls on the same
 * instance return it unchanged. Logout signs out of the social provider recorded in preferences,
 * then starts a favorites sync whose handler clears stored data and finishes the activity.
 */
package com.jaldeza.AuburnStateTheater.login;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.jaldeza.AuburnStateTheater.BootStrapActivity;
import com.jaldeza.AuburnStateTheater.R;
import com.jaldeza.api.APIManager;
import com.jaldeza.model.LoginProfileDetails;
import com.jaldeza.model.LoginResponse;
import com.jaldeza.util.UtilityManager;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.linkedin.platform.LISessionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserProfileFragment extends Fragment {

	// Global views..
	ScrollView 							scrollView;
	/**
	 * Table that receives every row; getStudentRow also adds to it, so it has to exist before that
	 * method runs.
	 */
	TableLayout 						tableLayout;
	/**
	 * Read from the "Role_ID" argument only when the view is first built.
	 */
	int 								roleId;
	
	LoginProfileDetails signUpBean;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getArguments() must be non-null here, so the fragment has to be created with an
		// arguments bundle.
		signUpBean = (LoginProfileDetails)getArguments().get("userBean");
		

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		/*---- Setting visibility of navigation bar button ---*/
		
		LoginActivity.next.setVisibility(View.VISIBLE);
		
		/*---- Setting the edit mode to false ----*/ 
		
		((LoginActivity)getActivity()).userProfileInEditMode = false;
		
	
		
		// The tree is built only while scrollView is null; while this instance lives, later calls
		// skip straight to the checkbox and listener setup, so rows are never added twice.
		if (scrollView == null)
		{
			
		/*-- Getting the role Id from the arguments --*/ 
			
		roleId = getArguments().getInt("Role_ID");
		
		
		scrollView = new ScrollView(getActivity());
		scrollView.setBackgroundColor(getResources().getColor(R.color.form_background_color));
		
		// Creating relative layout for all the fields.
		final RelativeLayout rootView = new RelativeLayout(getActivity());
		
		RelativeLayout.LayoutParams rootViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		
		rootView.setLayoutParams(rootViewParam);
		
		LoginUtility lUtility = new LoginUtility();
		
		// Creating table layouts for all the fields...
		scrollView.setFillViewport(true);
		
		tableLayout  = lUtility.getTable(getActivity());
		
		((LoginActivity) getActivity()).studentFields = new ArrayList<>();
		
		
		/*-- Getting rows and seting in table --*/
		
		// Checking for the role ID from all the roles 
		List<LoginResponse.RoleTypes> roleTypeObj = BootStrapActivity.LoginData.RoleTypes;
		
		
		// Only the first role type matching both roleId and LoginActivity.ID is used, because the
		// break after the stage loop ends the search; if none match, the table gets no form rows.
		for (LoginResponse.RoleTypes mRoleType : roleTypeObj)
		{
			if (mRoleType.RoleId == roleId && LoginActivity.ID == mRoleType.Id)
			{
				
				
				List<LoginResponse.RoleTypes.FormJSON.Stages> stagesObj = mRoleType.FormJSON.Stages;
				
				
				// profile header
				TableRow getRowProfileHeader  = lUtility.getProfileUserImageViewFields(getActivity(), roleId,mRoleType);
				
				tableLayout.addView(getRowProfileHeader);
				
				
		/*-- Iterating stages object --*/
			
			for (LoginResponse.RoleTypes.FormJSON.Stages mStages : stagesObj)
			{
				
				List<LoginResponse.RoleTypes.FormJSON.Stages.Fields> mFieldsObj = mStages.Fields;
				
				/*-- Iterating fields object --*/
				for (LoginResponse.RoleTypes.FormJSON.Stages.Fields mFields : mFieldsObj)
				{
					
					/*-- Checking the form key not to be null --*/
 					if (mFields.FormKey != null)
					{
					
					/*---- Getting the fields depending on the TYPE ----*/	
						
						TableRow getRow = null;
						int rId = roleId;
						// Types other than the cases below fall through the switch and add no row.
						switch(mFields.Type)
						{
						
						/*-- Case for STRING type --*/
						case "STRING":
							// A StudentID field becomes one row per comma-separated id, and
							// getStudentRow overwrites Value on the way, so Value is saved in str
							// and restored. For example, "12,34" yields rows for "12" and "34",
							// then Value is "12,34" again. For role 1, an empty Value adds no row.
							if (mFields.Id.equals("StudentID")) 
							{
								if (roleId == 1) {
									
									if (!mFields.Value.equalsIgnoreCase("")) {
										
										String str =  mFields.Value;
										getStudentRow(mFields, rId);
										mFields.Value = str;
									}
									
									
								} else {
									
									
									String str =  mFields.Value;
									getStudentRow(mFields, rId);
									mFields.Value = str;
								}
								
								break;
							}
							
							
							// Other STRING fields get a single row; a null row from LoginUtility
							// is skipped, as in the cases below.
							getRow = lUtility.getStringFieldRow(getActivity(),rId,mFields);
							
							if(getRow != null)
							{
							tableLayout.addView(getRow);
							}
							
							break;
							
						/*-- Case for NUMERIC type --*/
						case "NUMERIC":
							getRow = lUtility.getNumericFieldRow(getActivity(),rId,mFields);
							if(getRow != null)
							{
							tableLayout.addView(getRow);
							}
							break;
							
						/*-- Case for EMAIL type --*/
						case "EMAIL":
							getRow = lUtility.getEmailFieldRow(getActivity(),rId,mFields);
							if(getRow != null)
							{
							tableLayout.addView(getRow);
							}
							break;
							
						/*-- Case for VSPACE type --*/
						case "VSPACE":
							getRow = lUtility.getVspaceRow(getActivity(),rId,mFields);
							if(getRow != null)
							{
							tableLayout.addView(getRow);
							}
							break;
						
						/*-- PASSWORD type is not shown in the profile --*/
						case "PASSWORD":
							// Password fields are deliberately left out of the profile.
							break;
						}
						
						}
					
					}	
					
				}
			
				break;
				
			}
			
		}
		/*-- Calling REST ONLY FOR the USER PROFILE, not for signup --*/
			
		if (LoginUtility.userLoginDetail != null && LoginUtility.userLoginDetail.TeacherID != null && !LoginUtility.userLoginDetail.TeacherID.equalsIgnoreCase("")) {
			
			lUtility.getUserListFromServerForUserProfile(getActivity(), roleId, LoginUtility.userLoginDetail.TeacherID);
			
			
			// adding rows for the users in the list.
			
			if (BootStrapActivity.searchUserBeans != null && BootStrapActivity.searchUserBeans.size()>0) {
				
				// vspace
				TableRow getVspace = lUtility.getVspaceRow(getActivity(), roleId, null);
				
				// user list heading
				TableRow  getRowUserListHeading = lUtility.getUserListHeaderFields(
						getActivity(), 
						lUtility.getProfileUserListHeaderName(getActivity(),roleId));
				
				getRowUserListHeading.setBackgroundColor(getResources().getColor(R.color.form_background_color));
				tableLayout.addView(getVspace);
				tableLayout.addView(getRowUserListHeading);
				
				// One row per listed user, showing the user name and image URL.
				for (int count=0; count<BootStrapActivity.searchUserBeans.size(); count++) {
					TableRow getRowUserList = lUtility.getUserListFields(
							getActivity(), 
							BootStrapActivity.searchUserBeans.get(count).getUserName(),
							BootStrapActivity.searchUserBeans.get(count).getImageURL());
					tableLayout.addView(getRowUserList);
				}
				
				
			}
			
			
		}
		
		/*-- Adding table in the relative layout --*/
		rootView.addView(tableLayout);
		scrollView.addView(rootView);
		
		
		
		
		
		}
		
		// Rebuilt on every onCreateView, even when the view is reused. It keeps each id from the
		// comma-separated TeacherID that equals some user's UserID. For example, TeacherID "5,9"
		// with users 9 and 7 gives ["9"]. Any exception ends the matching but keeps the ids
		// already added.
		LoginActivity.chkBoxArrayList.clear();
		try {
			
			if (BootStrapActivity.searchUserBeans != null && !BootStrapActivity.searchUserBeans.equals("")) {
				
				
				String teacherId = LoginUtility.userLoginDetail.TeacherID;
				List<String> studIDsList = Arrays.asList(teacherId.split(","));
				for (int i = 0; i < studIDsList.size(); i++) {
					System.out.println("id >>>>>>>>>>>>>> "+ studIDsList.get(i));
					for (int j = 0; j < BootStrapActivity.searchUserBeans.size(); j++) {
						
						if (String.valueOf(BootStrapActivity.searchUserBeans.get(j).getUserID()).equalsIgnoreCase(studIDsList.get(i))) {
							
							
							
							LoginActivity.chkBoxArrayList.add(String.valueOf(BootStrapActivity.searchUserBeans.get(j).getUserID()));
							break;
						}
						
						
					}
					
				}
			}
		} catch(Exception e) {
			
		}
		
		
		
		// The shared button's listener is replaced each time this view is created, so the button
		// logs out while this fragment is shown.
		LoginActivity.next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				LoginUtility lUtil = new LoginUtility();
				// Without a network connection, nothing is signed out or cleared; only a toast is
				// shown.
				if (UtilityManager.haveNetworkConnection(getActivity())) {
					
					// creating the custom loader.
					UtilityManager.customDialogWithWhiteBackGround(getActivity(), String.valueOf(getResources().getColor(R.color.custom_loader_color)));
					BootStrapActivity.customDialogCustomWithBackground.show();
					
					String userInfoJSONStr = BootStrapActivity.userProfileInfoPreferences.getString("responseJSON", "");
					GsonBuilder gsonBuilder = new GsonBuilder();
					Gson gson = gsonBuilder.create();
					try {
						LoginResponse.UserLoginDetail userLoginDetail = gson.fromJson(userInfoJSONStr, LoginResponse.UserLoginDetail.class);
					} catch(Exception e) {
						e.printStackTrace();
					}
					
					
					// checking the social type
					SharedPreferences loginSignupPreference =  getActivity().getSharedPreferences("LOGIN_SIGNUP_TYPE", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = loginSignupPreference.edit();
					
					// If no type is stored, 100 is used; it matches no branch in socialSignOut, so
					// no provider is signed out.
					int signUpType = loginSignupPreference.getInt("SignUpType", 100);
					
					socialSignOut(signUpType);
					// The stored sign-up type is removed right after the provider sign-out,
					// whether or not it succeeded.
					editor.remove("SignUpType");
					editor.commit();
					// syncing favorites; the handler finishes the logout
					APIManager api = new APIManager();
					// The handler passed here completes the logout once the service sends it a
					// message.
					api.new FavoriteService(getActivity(), 0, 2, syncUserFavorite).execute();
					
					
				
					
					
				} else {
					
					lUtil.GetAppMsgToast(getActivity(),getActivity().getResources().getString(R.string.no_internet_top_toast));
					
				}
				
				
			}
		});
		
		return scrollView;
	}

	
	
	
	/**
	 * Codes 2, 3, 4 and 5 select Google, Twitter, LinkedIn and Facebook sign-out, as the branch
	 * comments say; any other value does nothing. Errors from the Google and Twitter calls are
	 * printed and ignored.
	 */
	private void socialSignOut(int signUpType) {
		
		if (signUpType == 2 ) {
			// signout for google plus
			try {
				System.out.println(">>>>>>>>>>>>> Google logout");
				((LoginActivity) getActivity()).gPlusSignOut();
			} catch(Exception e) {
				e.printStackTrace();
			}
			
		} else if (signUpType == 3 ) {
			// signout for twitter
			try {
				System.out.println(">>>>>>>>>>>>> Twitter logout");
				LoginUtility utility = new LoginUtility();
				utility.logoutTwitter(getActivity());	
			} catch(Exception e) {
				e.printStackTrace();
			}	
		} else if (signUpType == 4 ) {
			
			// signout for linkedin
			if (LISessionManager.getInstance(getActivity()) != null) {
				System.out.println(">>>>>>>>>>>>> LinkedIn logout");
				LISessionManager.getInstance(getActivity()).clearSession();	
			}
			
		} else if (signUpType == 5) {
			// signout for facebook.
			if (LoginManager.getInstance() != null) {
				System.out.println(">>>>>>>>>>>>> Facebook logout");
				LoginManager.getInstance().logOut();	
			}
		}
	}


	/**
	 * Ignores the message contents. It empties the favorites file, writes an empty list to it,
	 * clears the image and profile preferences, drops the in-memory login detail and finishes the
	 * activity.
	 */
	public Handler syncUserFavorite = new Handler() {

		public void handleMessage(Message msg) {


			try {
				UtilityManager.writeNewFavFile("AuburnStateTheater", "", getActivity());
			} catch (Exception e) {
				e.printStackTrace();
			}
			ArrayList<String> favScreenIDs = new ArrayList<String>();

			try {
				UtilityManager.writeFavFile("AuburnStateTheater", UtilityManager.removeDuplicates(favScreenIDs), getActivity());
			} catch (Exception e) {
				e.printStackTrace();
			}

			// clearing all the preferences.
			BootStrapActivity.imageSharedPreferences.edit().clear().commit();
			BootStrapActivity.userProfileInfoPreferences.edit().clear().commit();

			LoginUtility.userLoginDetail = null;
			getActivity().finish();

			Toast.makeText(getActivity(), getResources().getString(R.string.logout_successful_message), Toast.LENGTH_SHORT).show();



		}

	};

	
	/**
	 * Each resume relabels the shared button, installs a back-key handler, hides the action bar
	 * and closes the keyboard.
	 */
	@Override
	public void onResume() {
		
		super.onResume();
		
		
		/*--- Setting title to Logout ----*/
		
		LoginActivity.next.setText("Logout");

		/*--- Adding key listener in the fragments on the parent view ---*/
		
		getView().setFocusableInTouchMode(true);
		// The root view has to be focusable and focused for its key listener to receive the back
		// key.
		getView().requestFocus();

		getView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// Back finishes the whole login activity instead of popping this fragment; the
					// true return consumes the key-down event, while other keys return false and
					// pass on.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						getActivity().finish();
						return true;

					}

				}
				return false;

			}
		});
		
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(
				Html.fromHtml("<font color='"
						+ UtilityManager.navigationBarBgTextColor + "'>Profile </font>"));
		((AppCompatActivity)getActivity()).getSupportActionBar().hide();
		hideSoftKeyBoard();
		
	}
	
	
	
	private void hideSoftKeyBoard() {

		View view = getActivity().getCurrentFocus();
		// Without a focused view there is no window token to close the keyboard with.
		if (view != null) {
		    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}


	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them.
	 */
	public UserProfileFragment() {
	}

	/**
	 * Clears the host LoginActivity's map of view IDs and values when this fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// clearing all the map with views ID and the their corresponding values.
		((LoginActivity)getActivity()).viewsCollectionMap.clear();
		
		
		System.out.println(">>>>>>>>>>>>> map size === "+ ((LoginActivity)getActivity()).viewsCollectionMap.size());
	}
	
	
	/**
	 * Sets mFields.Value to each comma-separated id in turn and adds the row built for it. Value
	 * is left holding the last id, which is why the caller restores it.
	 */
	public void getStudentRow(LoginResponse.RoleTypes.FormJSON.Stages.Fields mFields, int rId) {
		List<String> studIDsList = Arrays.asList(mFields.Value.split(","));
		
		LoginUtility lUtility = new LoginUtility();
		
		for (int i = 0; i < studIDsList.size(); i++) {
			System.out.println("id >>>>>>>>>>>>>> "+ studIDsList.get(i));
			mFields.Value = studIDsList.get(i);
			TableRow getRow = lUtility.getStudentFieldRow(getActivity(),rId,mFields,mFields.Value);
			
			if(getRow != null)
			{
			tableLayout.addView(getRow);
			}
		}
	}
}
