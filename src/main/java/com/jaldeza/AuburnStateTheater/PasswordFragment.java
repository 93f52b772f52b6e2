/*
 * Shows a password prompt before opening the screen passed in the "LinkedScreen" argument. The
 * prompt text, button label, error text and expected password all come from the screen with the
 * fixed id "passwordProtected", loaded through TemplateManager. On submit the keyboard is hidden
 * and the entry is compared with the stored password, ignoring case. A match either sends a native
 * mail, when HomeFragment.fragmentType is "Mail", or adds the destination screen's fragment over
 * this one; a mismatch shows the error on the field. onResume restyles the shared action bar each
 * time the fragment resumes.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldeza.model.DataResponse;
import com.jaldeza.template.TemplateManager;
import com.jaldeza.util.UtilityManager;

import java.util.HashMap;

public class PasswordFragment extends Fragment {

	DataResponse.DataContent passwordContent = null;
	DataResponse.DataContent getFragmentName = null;

	WebView webView = null;
	/**
	 * Password map for the protected screen; only its "Password" key is read.
	 */
	HashMap<String, String> hmPassword = null;

	DataResponse.DataContent dataDestinationFragment = null;
	DataResponse.PasswordProtectedView passwordProtectedView;

	public static SharedPreferences preferences;
	public static SharedPreferences.Editor edit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final String nextscreen = this.getArguments().getString("LinkedScreen");
		final View rootView = inflater.inflate(R.layout.fragment_password,
				container, false);


		// This fragment adds no items to the action bar.
		setHasOptionsMenu(false);

		passwordContent = TemplateManager.GetDataOnScreenId(getActivity().getApplicationContext(), "passwordProtected");

		hmPassword = TemplateManager.GetPasswordOnScreenId(getActivity(), "passwordProtected");

		getActivity().setTitle(passwordContent.Title);

		getActivity().setTitleColor(Color.parseColor("#000000"));

		passwordProtectedView = passwordContent.PasswordProtectedView;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		LinearLayout layout = new LinearLayout(getActivity());

		params.gravity = Gravity.CENTER;

		layout.setBackground(getResources().getDrawable(R.drawable.request_info_scrollview_border));
		layout.setOrientation(LinearLayout.VERTICAL);

		layout.setPadding(180, 30, 180, 30);
		layout.setLayoutParams(params);

		TextView tvMessage = (TextView) rootView.findViewById(R.id.passwordTitle);
		tvMessage.setText(passwordProtectedView.PasswordViewText);

		final EditText etInputText = (EditText) rootView.findViewById(R.id.passwordText);

		Button btnSubmit = (Button) rootView.findViewById(R.id.passwordButton);
		btnSubmit.setText(passwordProtectedView.PasswordSubmitText);

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etInputText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

				// equalsIgnoreCase returns false when given null, so a missing "Password" entry
				// rejects every input.
				if (etInputText.getText().toString().equalsIgnoreCase(hmPassword.get("Password"))) {

					getActivity();
					// The destination is looked up only after a correct password; its TemplateId
					// must be a numeric string, or Integer.valueOf throws.
					dataDestinationFragment = TemplateManager.GetDataOnScreenId(getActivity().getApplicationContext(), nextscreen);
					int destinationTemplateId = Integer.valueOf(dataDestinationFragment.TemplateId);
					final Fragment fragment = TemplateManager.ReturnFragment(destinationTemplateId);

					// The choice depends on HomeFragment.fragmentType, a static value held by
					// HomeFragment, not on the destination's own data.
					if (HomeFragment.fragmentType
							.equalsIgnoreCase("Mail")) {

						TemplateManager.SendNativeMail(getActivity(),dataDestinationFragment.MailView);

					} else {
						final FragmentManager fragmentManager = getFragmentManager();

						Bundle bundle = new Bundle();

						// The destination gets the same "LinkedScreen" argument that MapFragment
						// and this fragment read to find their screen id.
						bundle.putString("LinkedScreen", nextscreen);
						fragment.setArguments(bundle);
						getFragmentName = TemplateManager.GetDataOnScreenId(
								getActivity().getApplicationContext(),
								nextscreen);


						TemplateManager
								.ReturnFragment(Integer
										.parseInt(getFragmentName.TemplateId));

						// The destination is added and this fragment is hidden rather than
						// replaced, so the prompt keeps its state beneath the new screen; no back
						// stack entry is recorded.
						fragmentManager
						.beginTransaction()

						.setCustomAnimations(
								R.animator.card_flip_right_in,
								R.animator.card_flip_right_out,
								R.animator.card_flip_left_in,
								R.animator.card_flip_left_out)

								.add(R.id.frame_container, fragment)
								.hide(PasswordFragment.this)
								.commit();
					}

				} else {
					// The invalid-password text from the screen data is shown as the field's error
					// popup.
					etInputText.setError(passwordProtectedView.InvalidPasswordText);
				}

			}
		});

		etInputText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit that leaves text in the field clears the error left by a failed submit.
				if (etInputText.getText().length() > 0)
					etInputText.setError(null);
			}
		});

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Each resume closes the drawer and, when a network connection exists, triggers
		// UtilityManager's update before restyling the bar.
		UtilityManager.CloseNavigationDrawable(getActivity());

		if (UtilityManager.haveNetworkConnection(getActivity())) {

			UtilityManager.updateService(getActivity());
		}

		((AppCompatActivity) getActivity()).getSupportActionBar()
		.setBackgroundDrawable(
				new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));

		// Customizing Action Bar Title
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor +	"'>" 
				+ passwordContent.Title + " </font>"));

		getActivity().setRequestedOrientation(
				UtilityManager.screenOrientation);

		((AppCompatActivity) getActivity()).getSupportActionBar().show();

		((AppCompatActivity) getActivity()).getSupportActionBar().removeAllTabs();

	}
}
