/*
 * Shows a searchable directory list for the screen id passed in the arguments under
 * "LinkedScreen". onCreateView loads this screen's content and its linked screen's content, shows
 * a progress dialog and starts an APIManager service whose reply arrives at handler. The handler
 * stores fresh raw data in the database or falls back to data stored earlier, reads it back,
 * parses it through DsParsing into UtilityManager.dsResponseForDsFieldData, and binds a
 * DirectorySearchAdapter. Row clicks, and on tablets the first record, open
 * DirectorySearchDetailFragment with that record's fieldData under "Position". State is shared
 * through static fields here and in UtilityManager, so the handler relies on ScreenId and
 * dataContentListing set in onCreateView.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jaldeza.api.APIManager;
import com.jaldeza.db.DatabaseHelper;
import com.jaldeza.model.DataResponse;
import com.jaldeza.resource.ResourceManager;
import com.jaldeza.template.TemplateManager;
import com.jaldeza.util.HandlerForFavorite;
import com.jaldeza.util.SearchDS;
import com.jaldeza.util.UtilityManager;

import java.util.ArrayList;

public class DirectorySearchFragment extends Fragment {

	 /**
	  * Static, so every instance shares dataContentListing (this screen's content) and dataContentDetail (the content of
	  * its linked screen).
	  */
	 public static DataResponse.DataContent dataContentListing;
	public static  DataResponse.DataContent dataContentDetail;

	EditText search;
	ListView dsList;
	ProgressDialog pdialog;
	public static String ScreenId,linkedScreen;
	LinearLayout dsLinearParent;
	ImageView noInternetImage;
	RelativeLayout noInternetLayout;
	ArrayList<String> dsDataJson=new ArrayList<String>();

	String title="";
	
	// Handler
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs once the service started in onCreateView replies. Every path ends by cancelling
			// the progress dialog that onCreateView showed.
			String appname = "AuburnStateTheater";

			// A non-empty UtilityManager.dsDataRaw counts as fresh data and is written to the
			// database first. Otherwise the code falls back to checking whether content for this
			// screen was stored before.
			if (UtilityManager.dsDataRaw!=null&&UtilityManager.dsDataRaw.size()!=0
					) {

				DatabaseHelper
						.getmDatabaseHelperInstance(getActivity())
						.storeDSRawData(
								ScreenId,
								dataContentListing.DirectorySearchListing.LinkedScreen,
								appname, UtilityManager.dsDataRaw);


				// Each stored row overwrites ScreenId and linkedScreen from columns 1 and 2, so
				// after the loop they hold the last row's values. Column 4 is appended to
				// dsDataJson for parsing.
				Cursor c = DatabaseHelper
						.getmDatabaseHelperInstance(getActivity())
						.getDSRawData(ScreenId, appname);
				if (c != null && c.moveToFirst()) {
					do {

						ScreenId = c.getString(1);
						linkedScreen = c.getString(2);

						Log.d("",ScreenId+"__"+linkedScreen);

						dsDataJson.add(c.getString(4));

					} while (c.moveToNext());
				}
				if (c != null) {
					c.close();
				}


					// The collected JSON goes to parseRefinedDSData, and then the result of
					// getDsFieldData for ScreenId becomes the shared list indexed by both the
					// adapter and the row click listener.
					DsParsing.parseRefinedDSData(getActivity(),dsDataJson, appname);

					UtilityManager.dsResponseForDsFieldData = DsParsing.getDsFieldData(
							getActivity(), ScreenId, appname);

					DirectorySearchAdapter ds = new DirectorySearchAdapter(
							getActivity(), dataContentListing,
							UtilityManager.dsResponseForDsFieldData);
				
				
				// On tablets the detail pane is filled straight away with the first record, which
				// requires the list to hold at least one entry.
				if(UtilityManager.isTablet(getActivity())){
					
					String positionvalue=UtilityManager.dsResponseForDsFieldData.get(0).fieldData;
					Fragment destinationFragment = new DirectorySearchDetailFragment();
					FragmentManager fragmentManager = getFragmentManager();
					Bundle args = new Bundle();
					args.putString("Position", positionvalue);
					destinationFragment.setArguments(args);
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					
					fragmentTransaction.replace(R.id.detail_container, destinationFragment).commit();
					
					
				}
					dsList.setAdapter(ds);
				
			} else {

				if (UtilityManager.isTablet(getActivity())) {
			((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));
			((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='"+UtilityManager.navigationBarBgTextColor+"'>"+dataContentListing.Title+"</font>"));
		}
				// This path is the same read, parse and bind sequence as the fresh-data branch,
				// but it only runs when the DSDATACONTENT table already holds this screen.
				boolean iscontentExists = DatabaseHelper
						.getmDatabaseHelperInstance(getActivity())
						.searchScreenIdExistsInDSDATACONTENTTable(ScreenId,
								"DSDATACONTENT", appname);
				
				if (iscontentExists) {
					
					Cursor c = DatabaseHelper
							.getmDatabaseHelperInstance(getActivity())
							.getDSRawData(ScreenId, appname);
					if (c != null && c.moveToFirst()) {
						do {

							ScreenId = c.getString(1);
							linkedScreen = c.getString(2);

							Log.d("",ScreenId+"__"+linkedScreen);

							dsDataJson.add(c.getString(4));

						} while (c.moveToNext());
					}
					if (c != null) {
						c.close();
					}

					DsParsing.parseRefinedDSData(getActivity(),dsDataJson, appname);
					
					UtilityManager.dsResponseForDsFieldData = DsParsing.getDsFieldData(
							getActivity(), ScreenId, appname);

					DirectorySearchAdapter ds = new DirectorySearchAdapter(
							getActivity(), dataContentListing,
							UtilityManager.dsResponseForDsFieldData);
					
					if(UtilityManager.isTablet(getActivity())){
						
						String positionvalue=UtilityManager.dsResponseForDsFieldData.get(0).fieldData;
						Fragment destinationFragment = new DirectorySearchDetailFragment();
						FragmentManager fragmentManager = getFragmentManager();
						Bundle args = new Bundle();
						args.putString("Position", positionvalue);
						destinationFragment.setArguments(args);
						FragmentTransaction fragmentTransaction = fragmentManager
								.beginTransaction();
						
						fragmentTransaction.replace(R.id.detail_container, destinationFragment).commit();
						
						
					}
						dsList.setAdapter(ds);
					
				} else {
					// With nothing stored, a connected device only gets a "No Data Found" toast.
					// An offline device hides the list and shows the no-internet layout: the
					// activity-level one on tablets, the fragment's own otherwise.
					if (UtilityManager.haveNetworkConnection(getActivity())) {
						Toast.makeText(getActivity(), "No Data Found", 100).show();
					} else {
						if(UtilityManager.isTablet(getActivity())){
							
							((MainActivity_Tablet)getActivity()).noInternetLayoutTablet.setVisibility(View.VISIBLE);
							dsLinearParent.setVisibility(View.GONE);
						}else{
						noInternetLayout.setVisibility(View.VISIBLE);
						dsLinearParent.setVisibility(View.GONE);
						}
					}
				}
			}
			if (pdialog.isShowing()) {
				pdialog.cancel();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.directorysearch, container,
				false);
		// Without this call the framework would not call onCreateOptionsMenu, which adds the
		// favourite item.
		setHasOptionsMenu(true);
		dsList = (ListView) rootView.findViewById(R.id.dsList);
		search = (EditText) rootView.findViewById(R.id.searchbar);
		dsLinearParent = (LinearLayout) rootView
				.findViewById(R.id.dslinearParent);
		dsLinearParent.setVisibility(View.VISIBLE);
		noInternetImage = (ImageView) rootView
				.findViewById(R.id.no_internet_image);
		noInternetLayout = (RelativeLayout) rootView
				.findViewById(R.id.no_internet_layout);
		Bundle bundle = getArguments();
		// The arguments bundle must be present; its "LinkedScreen" value is this screen's own id,
		// not the detail screen's.
		ScreenId = bundle.getString("LinkedScreen");
		
				dataContentListing = TemplateManager
				.GetDataOnScreenId(getActivity().getApplicationContext(),ScreenId);
				
				// dataContentListing must be non-null here, because its DirectorySearchListing is read before
				// the check below.
				dataContentDetail = TemplateManager.GetDataOnScreenId(
						getActivity().getApplicationContext(), dataContentListing.DirectorySearchListing.LinkedScreen);
		
		callOnResumeOnce=true;
		
		if( dataContentListing!=null){
			title = dataContentListing.Title;
		}
	
		UtilityManager.Analytics_trackScreen(getActivity(), title, "DirectorySearch");
	
					
					((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='"+UtilityManager.navigationBarBgTextColor+"'>"+dataContentListing.Title+"</font>"));
	
		// The dialog cannot be cancelled by the user and stays up until handler cancels it.
		pdialog = new ProgressDialog(getActivity(),R.style.MyTheme);
			pdialog
					.setCancelable(false);
			pdialog
					.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
			pdialog.show();

		APIManager api = new APIManager();
		// The reply is posted to handler, which does all storing, parsing and list binding.
		api.new Service(getActivity(),
				11,
				11, handler,
				ScreenId, dataContentListing.DirectorySearchListing.ServiceURL).execute();
		
		final Drawable search_icon=getResources().getDrawable(android.R.drawable.ic_search_category_default);
		// The search icon is scaled to a 20dp square so it sits beside the text as a left compound
		// drawable.
		search_icon.setBounds(0, 0, UtilityManager.GetSizeInDip(getActivity(), 20), UtilityManager.GetSizeInDip(getActivity(), 20));
		search.setCompoundDrawables(search_icon, null, null, null);
		search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean gotfocus) {

				// On focus an empty box drops its icon and hint. On losing focus the icon returns
				// only if the box is empty, while the hint is set back to "Search" in either case.
				if (gotfocus) {
					if (search.getText().length() == 0) {
						search.setCompoundDrawables(null, null, null, null);
						search.setHint("");
					}

				} else if (!gotfocus) {
					if (search.getText().length() == 0)
						search.setCompoundDrawables(search_icon, null, null, null);
					search.setHint("Search");

				}

			}
		});
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit starts a new SearchDS task with the trimmed text and the list view, so
				// the task can update the list for that keyword.
				getDsSearch(getActivity(), ScreenId, search.getText()
						.toString(), dsList, dataContentListing);
			}
		});
		dsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				
				// The clicked position is used directly as an index into
				// UtilityManager.dsResponseForDsFieldData, so it assumes the rows shown line up
				// with that shared list.
				String positionvalue=UtilityManager.dsResponseForDsFieldData.get(position).fieldData;
				Fragment destinationFragment = new DirectorySearchDetailFragment();
				FragmentManager fragmentManager = getFragmentManager();
				 Bundle args = new Bundle();
	              args.putString("Position", positionvalue);
	   
	             destinationFragment.setArguments(args);
	             
	             if(UtilityManager.isTablet(getActivity().getApplicationContext())){
	            	 
	            	 // Tablets swap the detail pane in place. Phones add the detail over
	            	 // frame_container, hide this fragment and push the change onto the back
	            	 // stack, so Back returns to this list with its state kept.
	            	 fragmentManager.beginTransaction()
								.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit)
								
								.replace(R.id.detail_container, destinationFragment)
								.commit();
				
					
				}
	             else{
	            	 
	            	 fragmentManager.beginTransaction()
									.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit)
									
									.add(R.id.frame_container, destinationFragment)
									.hide(DirectorySearchFragment.this)
									
									.addToBackStack(null).commit();
	            	 
	            	 
	             }
	             
				
			}
		});

		if(UtilityManager.pdialogTab.isShowing()){
			UtilityManager.pdialogTab.dismiss();
			
		}
		 
		// Tablets clear frameType while the list is being built; onResumeHandler later sets it to
		// "ListContainer".
		if(UtilityManager.isTablet(getActivity())){
			
			((MainActivity_Tablet)getActivity()).frameType="";
			
		}
		UtilityManager.addListener(getFragmentManager(), rootView);
		UtilityManager.anim=UtilityManager.FrameAnimation(getActivity());

		return rootView;
	}

	public static void getDsSearch(Context con, String lScreenId,
			String searchKeyWord, ListView view, DataResponse.DataContent dataContent) {

		// Surrounding whitespace is trimmed, so a keyword of only spaces searches with an empty
		// string.
		SearchDS sds = new SearchDS(con, lScreenId, searchKeyWord.trim(),
				view, dataContent);
		sds.execute();

	}

	// Returns true when the text does not parse as a number.
	public static boolean checkStringIsNumber(String string) {
		boolean isNumber = false;
		try {
			// For example, "12.5" yields false and "abc" yields true. A null input makes
			// parseDouble throw a NullPointerException, which the catch also handles, so null
			// yields true.
			Double.parseDouble(string);

		} catch (Exception ex) {
			isNumber = true;
		}
		return isNumber;

	}


	/**
	 * Restores activity-wide state when this screen comes back: it closes the drawer, refreshes
	 * through updateService when online, and restyles the action bar. It also resets the
	 * orientation and invalidates the options menu so the favourite icon is rebuilt.
	 */
	public Handler onResumeHandler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			
			UtilityManager.CloseNavigationDrawable(getActivity());
			if (UtilityManager.haveNetworkConnection(getActivity())) {
				
				UtilityManager.updateService(getActivity());
			}
			
			((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));
			((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='"+UtilityManager.navigationBarBgTextColor+"'>"+dataContentListing.Title+"</font>"));
			getActivity().setRequestedOrientation(UtilityManager.screenOrientation);
			((AppCompatActivity) getActivity()).getSupportActionBar().show();
			if(UtilityManager.isTablet(getActivity())){
				
				((MainActivity_Tablet)getActivity()).frameType="ListContainer";
			}
			getActivity().invalidateOptionsMenu();
			
			
			// Re-arming the flag here means onResume can post again only after this message has
			// been handled, so rapid resumes queue at most one message.
			callOnResumeOnce=true;
			
			super.handleMessage(msg);
		}
	};
	
	private boolean callOnResumeOnce=true;
	@Override
	public void onResume() {
		super.onResume();
		// The flag starts true, so the first resume also posts a message.
		if(callOnResumeOnce){
			callOnResumeOnce=false;				
		onResumeHandler.sendEmptyMessage(0);
		}
		
	}




	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Both branches apply the same action-bar styling on every menu preparation, so the bar
		// keeps this screen's colours and title after another screen changes them.
		if(!UtilityManager.isTablet(getActivity())){
			
			
			((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));
			((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='"+UtilityManager.navigationBarBgTextColor+"'>"+dataContentListing.Title+"</font>"));
			getActivity().setRequestedOrientation(UtilityManager.screenOrientation);
			((AppCompatActivity) getActivity()).getSupportActionBar().show();
			if(UtilityManager.isTablet(getActivity())){
				
				((MainActivity_Tablet)getActivity()).frameType="ListContainer";
			}
		}else{
			((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));
			((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='"+UtilityManager.navigationBarBgTextColor+"'>"+dataContentListing.Title+"</font>"));
			getActivity().setRequestedOrientation(UtilityManager.screenOrientation);
			((AppCompatActivity) getActivity()).getSupportActionBar().show();
			if(UtilityManager.isTablet(getActivity())){
				
				((MainActivity_Tablet)getActivity()).frameType="ListContainer";
			}
			
			
		}
		
		
	}
	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The menu is cleared before inflating favorite_menu so items from a previous screen do
		// not pile up.
		menu.clear();
		inflater.inflate(R.menu.favorite_menu, menu);
		if(!UtilityManager.isTablet(getActivity())){
			
		
		
		// Item 0 is the favourite entry. It shows the animated drawable from UtilityManager.anim
		// when getNewFavoriteStatus is true for this screen, and the unmarked icon otherwise.
		if (UtilityManager.getNewFavoriteStatus(
				getActivity(), ScreenId)) {
			menu.getItem(0).setIcon(UtilityManager.anim);
		} else {
			menu.getItem(0).setIcon(
					ResourceManager.GetImageFromResources(
							getActivity(), "fav_unmarked.png"));
		}
		}
		
		else{
			
			if (!UtilityManager.haveNetworkConnection(getActivity())) {
				if (UtilityManager.getNewFavoriteStatus(getActivity(), ScreenId)) {
					
					menu.getItem(0).setIcon(UtilityManager.anim);
				} else {
					menu.getItem(0).setIcon(
							ResourceManager.GetImageFromResources(getActivity(),
									"fav_unmarked.png"));
				}
			}else{
				
				// Tablets that are online get no favourite item at all.
				menu.clear();
				
			}
		}

	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// Only phones act on the favourite item. Its action view becomes a progress layout while
		// ChangeFavIconService runs, with the result going to HandlerForFavorite's handler. The
		// method returns false in every case.
		case R.id.favorite_menu:
			if(!UtilityManager.isTablet(getActivity())){
				BootStrapActivity.favItemMenu = item;
				BootStrapActivity.favItemMenu
						.setActionView(R.layout.actionbarprogresslayout);
	
				HandlerForFavorite hfFavorite = new HandlerForFavorite();
				UtilityManager util = new UtilityManager();
				HandlerForFavorite.context = getActivity();
				util.new ChangeFavIconService(getActivity(), ScreenId,
						item, hfFavorite.favHandler,dataContentListing.Title).execute();
			}
			break;

		

		}
		return false;
	}
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		// The tablet's no-internet layout belongs to the activity, so it is hidden here to keep it
		// from covering the next screen.
		if(UtilityManager.isTablet(getActivity())){
			((MainActivity_Tablet)getActivity()).noInternetLayoutTablet.setVisibility(View.GONE);	
		}
	}
	

}
