/*
 * Builds a request form from the screen data found for the LinkedScreen argument. Each
 * non-clickable table row becomes a styled EditText in a table, and clickable rows set up the
 * submit button and the mail screen it sends to. The EditTexts are kept in the static
 * editTextCollection, which SendMail walks to check mandatory and typed fields, join hints and
 * values into an HTML body and post it through APIManager. onResume and onPrepareOptionsMenu style
 * the action bar with the screen title, and the options menu shows and toggles the screen's
 * favorite state through ChangeFavIconService.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldeza.api.APIManager;
import com.jaldeza.model.DataResponse;
import com.jaldeza.model.TemplateResponse;
import com.jaldeza.resource.ResourceManager;
import com.jaldeza.template.TemplateManager;
import com.jaldeza.util.HandlerForFavorite;
import com.jaldeza.util.UtilityManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RequestInfoFragment extends Fragment {

	String ScreenId;
	DataResponse.DataContent requestInfoList = null;
	DataResponse.DataContent mailView = null;
	TemplateResponse.Data datatemplate = null;
	TextView txtSubmit;
	DataResponse.DataContent dataDestinationFragment = null;
	/**
	 * Static, so it holds the fields of the most recently created view across instances; SendMail
	 * reads this list rather than the view tree.
	 */
	public static ArrayList<EditText> editTextCollection = new ArrayList<EditText>();
	List<DataResponse.TableRows> tblRows;
	List<DataResponse.TableSections> TableSections;
	DataResponse.TableView TableView;
	RelativeLayout submitLayout;
	ScrollView scroll;
	/**
	 * Checked by both submit listeners before sending, and reset to false in onResume.
	 */
	private boolean mIsClicked = false;
	TableLayout tblLayoutRequestInfo;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Fields from a previously created view must not be validated again
		editTextCollection.clear();
		// The fragment must be created with arguments holding a LinkedScreen id; that id keys the
		// screen data, the analytics title and the favorite status.
		ScreenId = getArguments().getString("LinkedScreen");
		View rootView = inflater.inflate(R.layout.fragment_requestinfo, container, false);
		setHasOptionsMenu(true);
		
		this.requestInfoList = TemplateManager.GetDataOnScreenId( getActivity().getApplicationContext(), ScreenId);
		this.datatemplate = TemplateManager.GetTemplateDataOnTemplateID(getActivity(), requestInfoList.TemplateId);
		String title = "";
		// Analytics gets an empty title when no data is found for the id.
		if( this.requestInfoList != null) { title = requestInfoList.Title; }
		UtilityManager.Analytics_trackScreen(getActivity(),title, "RequestInfo");
		
		RelativeLayout relRequestInfo=(RelativeLayout)rootView.findViewById(R.id.relRequestInfo);
		relRequestInfo.setBackground(ResourceManager.GetImageFromResources(getActivity(), datatemplate.background.Image));
		// Tablet and phone layouts hold separate submit, scroll and table views; this picks one
		// set and makes its button and scroll view visible.
		if(UtilityManager.isTablet(getActivity())){
			submitLayout=(RelativeLayout)rootView.findViewById(R.id.btnSubmitTablet);
			txtSubmit=(TextView)rootView.findViewById(R.id.btnTextTablet);
			scroll=(ScrollView)rootView.findViewById(R.id.requestInfoScrollTablet);
			tblLayoutRequestInfo=(TableLayout)rootView.findViewById(R.id.tblLayoutRequestInfoTablet);
			submitLayout.setVisibility(View.VISIBLE);
			scroll.setVisibility(View.VISIBLE);
		}else {
			submitLayout=(RelativeLayout)rootView.findViewById(R.id.btnSubmit);
			txtSubmit=(TextView)rootView.findViewById(R.id.btnTextPhone);
			scroll=(ScrollView)rootView.findViewById(R.id.requestInfoScrollPhone);
			tblLayoutRequestInfo=(TableLayout)rootView.findViewById(R.id.tblLayoutRequestInfoPhone);
			scroll.setVisibility(View.VISIBLE);
			submitLayout.setVisibility(View.VISIBLE);
		}
		RelativeLayout relativeSubmit=(RelativeLayout)rootView.findViewById(R.id.btnSubmit);
		TableSections=requestInfoList.TableView.TableSections;
	
		// All sections feed one table in order, and the row index i restarts at 0 for each
		// section.
		for (DataResponse.TableSections tblSection : TableSections) {
			tblRows=tblSection.TableRows;
			for (int i = 0; i < tblRows.size(); i++) {
				TableRow tbrow= new TableRow(getActivity().getApplicationContext());

				// A clickable row is not a field: it sets the submit button's text and the mail
				// screen to send to. With several clickable rows, each one overwrites mailView and
				// the button text, so the last one wins.
				if (tblRows.get(i).IsClickable) {
					
					if(UtilityManager.isTablet(getActivity())){
				        txtSubmit.setVisibility(View.VISIBLE);
						txtSubmit.setTypeface(UtilityManager.Typeface(getActivity(), "Roboto-Medium"));
						// On tablets the button is drawn black with white text whatever colors the
						// row gives; phones use the row's own colors.
						txtSubmit.setBackgroundColor(Color.parseColor("#000000"));
						txtSubmit.setText(tblRows.get(i).Text);
						txtSubmit.setTextColor(Color.parseColor("#ffffff"));
						txtSubmit.setPadding(0, 20, 0, 20);
						String actionId = (tblRows.get(i).Action.equalsIgnoreCase("")) ? "" : tblRows.get(i).Action;
						// mailView stays null when no screen matches the action id, and the click
						// listener then does nothing.
						mailView = TemplateManager.GetDataOnScreenId( getActivity().getApplicationContext(), actionId);
						txtSubmit.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (mailView != null && !mIsClicked) { SendMail(mailView.MailView); }
							}
						});
					}else
					{
						relativeSubmit.setVisibility(View.VISIBLE);
						// Color.parseColor throws IllegalArgumentException for a color string it
						// cannot parse, so rows must carry valid colors such as "#ffffff".
						relativeSubmit.setBackgroundColor(Color.parseColor(tblRows.get(i).BackgroundColor));
						txtSubmit.setText(tblRows.get(i).Text);
						txtSubmit.setTypeface(UtilityManager.Typeface(getActivity(), "Roboto-Medium"));
						txtSubmit.setTextColor(Color.parseColor(tblRows.get(i).TextColor));
						String actionId = (tblRows.get(i).Action.equalsIgnoreCase("")) ? "" : tblRows.get(i).Action;
						mailView = TemplateManager.GetDataOnScreenId( getActivity().getApplicationContext(), actionId);
						relativeSubmit.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (mailView != null && !mIsClicked) { SendMail(mailView.MailView); }
							}
						});	
					}
				}
				else
				{
					final EditText editText = new EditText(getActivity().getApplicationContext());
					TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.MATCH_PARENT, 1.0f);
					editText.setLayoutParams(params);
					// Sets TextView's private cursor drawable field through reflection so the
					// caret uses R.drawable.cursor; any failure is swallowed and the platform
					// cursor stays.
					try {
					    Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
					    f.setAccessible(true);
					    f.set(editText, R.drawable.cursor);
					} catch (Exception ignored) {
					}
					// The id is the row index within its section; for example, the third row of
					// any section gets id 2.
					editText.setId(i);
					editText.setTypeface(UtilityManager.Typeface(getActivity(), "Roboto-Medium"));
                    if(UtilityManager.isTablet(getActivity())){
                    	editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
               		}else{
               			editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
               		}   
					// The hint doubles as the field label: SendMail matches words in it to pick a
					// check, and prints it before the value in the mail body.
					if (!tblRows.get(i).Text.equalsIgnoreCase("")){
						editText.setHint(tblRows.get(i).Text);
					}
					editText.setHintTextColor(Color.parseColor("#b8b8b8"));
					editText.setTextColor(Color.parseColor(tblRows.get(i).TextColor));
					editText.setBackgroundColor(Color.parseColor(tblRows.get(i).BackgroundColor));
					editText.setEllipsize(TextUtils.TruncateAt.END);
                    if(UtilityManager.isTablet(getActivity())){
                    	editText.setPadding(0, 30, 10, 20);
               		}else{
               			editText.setPadding(20, 30, 10, 30);
               		}
					editText.setFocusableInTouchMode(true);
					// Order matters: an email or phone input type set below replaces the multiline
					// type, so a multiline row marked email ends up as a single-line email field.
					if (tblRows.get(i).IsMultiline) {editText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_MULTI_LINE);}
					
					if (tblRows.get(i).InputType.equalsIgnoreCase("email")) {editText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);}	
					else if (tblRows.get(i).InputType.equalsIgnoreCase("phone")) {editText.setInputType(InputType.TYPE_CLASS_PHONE);}

					// SendMail blocks sending while any field tagged this way is blank or holds
					// only spaces.
					if(tblRows.get(i).IsMandatory){ editText.setTag("isMandatory");}
					tbrow.addView(editText);
					editTextCollection.add(editText);
					// A divider goes above each field row, and phones also get one after a
					// section's last row to close the list.
					tblLayoutRequestInfo.addView(TemplateManager.ReturnLine(getActivity()));
					tblLayoutRequestInfo.addView(tbrow, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					if(!UtilityManager.isTablet(getActivity())){
						if (i == tblRows.size()-1) {tblLayoutRequestInfo.addView(TemplateManager.ReturnLine(getActivity()));}
					}
				}
			}
		}
		
		// Closes the shared progress dialog if it is still showing once the form is built.
		if (UtilityManager.pdialogTab.isShowing()) {UtilityManager.pdialogTab.dismiss();}

		UtilityManager.addListener(getFragmentManager(), rootView);
		UtilityManager.anim=UtilityManager.FrameAnimation(getActivity());
		
		return rootView;
	}

	
	//Send mail button action
	public void SendMail(DataResponse.MailView mailView){
		
		// Fields are checked in collection order, and the first failure shows a toast and returns,
		// so nothing is sent. A blank field fails only when tagged mandatory; blank optional
		// fields still go into the body with an empty value. A filled field is checked by its
		// hint, case-sensitively: "Email" as an email, "Phone" or "Contact" as a phone number,
		// "Age" or "Year" as an integer. A field that fails its check is also cleared.
		StringBuilder emailBody =new StringBuilder("");
		if (editTextCollection != null && editTextCollection.size() != 0) {
			for (int j = 0; j < editTextCollection.size(); j++) {
				if(editTextCollection.get(j).getText().toString().trim().equals("")){
					if(editTextCollection.get(j).getTag()!=null){
						if (editTextCollection.get(j).getTag().equals("isMandatory")) {
							Toast.makeText(getActivity(),R.string.fill_fields, Toast.LENGTH_SHORT).show();
							return;
						}
					}

				}else {
					// String.valueOf turns a missing hint into "null", which matches none of the
					// checked words, so such a field is appended unchecked.
					if (String.valueOf(editTextCollection.get(j).getHint()).contains("Email")) {
						boolean matches=UtilityManager.isEmailValid(editTextCollection.get(j).getText().toString());
						if (!matches) {
							Toast.makeText(getActivity(),R.string.emailValidation, Toast.LENGTH_SHORT).show();
							editTextCollection.get(j).setText("");
							return;
						}
					}else if (String.valueOf(editTextCollection.get(j).getHint()).contains("Phone")||
							(String.valueOf(editTextCollection.get(j).getHint()).contains("Contact"))) {
						boolean matches=UtilityManager.isPhoneValid(editTextCollection.get(j).getText().toString());
						if (!matches) {
							Toast.makeText(getActivity(),R.string.phoneValidation, Toast.LENGTH_SHORT).show();
							editTextCollection.get(j).setText("");
							return;
						}
					}else if (String.valueOf(editTextCollection.get(j).getHint()).contains("Age")||
							(String.valueOf(editTextCollection.get(j).getHint()).contains("Year"))) {
						boolean matches=UtilityManager.isInteger(editTextCollection.get(j).getText().toString());
						if (!matches) {
							Toast.makeText(getActivity(),R.string.numberValidation, Toast.LENGTH_SHORT).show();
							editTextCollection.get(j).setText("");
							return;
						}
					}
				}

				// Each field adds one line; for example, hint "Seats" with text "4" gives "Seats:
				// 4 <br />".
				emailBody.append(editTextCollection.get(j).getHint()+": "+editTextCollection.get(j).getText()+" <br />");
			}
		}
		new APIManager();
		// The request JSON is built before the connection check. With no network it is dropped,
		// and the fields keep their text so the user can try again.
		JSONObject jsonMail=UtilityManager.SendMailRequest(mailView,emailBody.toString());
		if(UtilityManager.haveNetworkConnection(getActivity())){
			// Falls back to a built-in confirmation when the mail screen gives no message or an
			// empty one.
			String msg=((mailView.Message!=null)&&(!mailView.Message.equalsIgnoreCase("")))?mailView.Message:"Your request has been submitted. You will be receiving a response shortly.";
			Toast.makeText(getActivity(),msg, Toast.LENGTH_LONG).show();
			APIManager.JsonRequest(mailView.SendEmailUrl,jsonMail,getActivity());
			// Fields are cleared only after the request has been handed to APIManager.
			for (int j = 0; j < editTextCollection.size(); j++) {
				editTextCollection.get(j).setText("");
			}
		}else{
			Toast.makeText(getActivity(),R.string.no_internet, Toast.LENGTH_LONG).show();
		}

	}
	

	@Override
	public void onResume() {
		super.onResume();
		
		UtilityManager.CloseNavigationDrawable(getActivity());
		// The update service only starts when there is a network connection.
		if(UtilityManager.haveNetworkConnection(getActivity())){
			UtilityManager.updateService(getActivity());
		}
		
		((AppCompatActivity)getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));
		// Tablets show the screen title wrapped in <big>; phones show it at normal size.
		if(UtilityManager.isTablet(getActivity())){
			((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='"+UtilityManager.navigationBarBgTextColor+"'><big>"+requestInfoList.Title +"</big></font>"));
		}else {
			((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='"+UtilityManager.navigationBarBgTextColor+"'>"+requestInfoList.Title +"</font>"));
		}
		getActivity().invalidateOptionsMenu();
		getActivity().setRequestedOrientation(UtilityManager.screenOrientation);
		((AppCompatActivity)getActivity()).getSupportActionBar().show();
		
		// Reopens the submit guard each time the screen comes back.
		mIsClicked = false;
	}

	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Both branches repaint the bar with the shared color, title, orientation and visibility;
		// the tablet branch enlarges the title with <big>.
		if (!UtilityManager.isTablet(getActivity())) {
			((AppCompatActivity)getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));
			((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='"+UtilityManager.navigationBarBgTextColor+"'>"+requestInfoList.Title +"</font>"));
			getActivity().setRequestedOrientation(UtilityManager.screenOrientation);
			((AppCompatActivity)getActivity()).getSupportActionBar().show();	
		}else {
			((AppCompatActivity)getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));
			if(UtilityManager.isTablet(getActivity())){
				((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='"+UtilityManager.navigationBarBgTextColor+"'><big>"+requestInfoList.Title +"</big></font>"));
			}
			getActivity().setRequestedOrientation(UtilityManager.screenOrientation);
			((AppCompatActivity)getActivity()).getSupportActionBar().show();
		}
	}

	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing first drops items added by the activity or by an earlier inflation, so
		// favorite_menu's item is at index 0 below.
		menu.clear();
		inflater.inflate(R.menu.favorite_menu, menu);
		// A marked favorite shows the frame animation that onCreateView stored in
		// UtilityManager.anim; otherwise the unmarked icon is loaded from resources.
		if (UtilityManager.getNewFavoriteStatus(getActivity(), ScreenId)) {
			menu.getItem(0).setIcon(UtilityManager.anim);
		}else {
			menu.getItem(0).setIcon(ResourceManager.GetImageFromResources(getActivity(),"fav_unmarked.png"));
		}
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.favorite_menu:
			BootStrapActivity.favItemMenu = item;
			// The item shows a progress layout and is kept in BootStrapActivity.favItemMenu.
			// HandlerForFavorite.context is set before ChangeFavIconService is started with the
			// handler, the screen id and the title.
			BootStrapActivity.favItemMenu.setActionView(R.layout.actionbarprogresslayout);
			HandlerForFavorite hand = new HandlerForFavorite();
			UtilityManager util=new UtilityManager();
			HandlerForFavorite.context = getActivity();
			util.new ChangeFavIconService(getActivity(), ScreenId, item, hand.favHandler,requestInfoList.Title).execute();
			break;
		default:		
			break;
		}
		// Returns false even after handling the favorite item, so the event is reported as not
		// consumed.
		return false;
	}


}
