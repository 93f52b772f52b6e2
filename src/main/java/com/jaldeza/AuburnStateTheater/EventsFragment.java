/*
 * Shows one screen's event calendar as a list, with live search, and opens a detail screen for the
 * tapped row. onCreateView builds the views, shows a progress dialog and starts an APIManager
 * service that is handed `handler`. `handler` parses UtilityManager.Response into the database,
 * then reads the events back into the shared UtilityManager.cd and binds a CalendarAdapter, or
 * shows the no-internet view. Each edit of the search field runs SearchCalendar, which re-queries
 * the database with the typed text. Phones stack the detail fragment over the list, while tablets
 * fill a separate detail pane.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jaldeza.api.APIManager;
import com.jaldeza.db.DatabaseHelper;
import com.jaldeza.model.DataResponse;
import com.jaldeza.resource.ResourceManager;
import com.jaldeza.template.TemplateManager;
import com.jaldeza.util.HandlerForFavorite;
import com.jaldeza.util.UtilityManager;

public class EventsFragment extends Fragment{
	
	ListView calList;
	ProgressDialog pdialog;
	/**
	 * Screen data looked up by ScreenId; only its HtmlUrl is used, as the service's URL.
	 */
	DataResponse.DataContent dataContentEventDetails = null;
	/**
	 * Static, so it is shared by every instance and reassigned on each onCreateView.
	 */
	static Context context;
	/**
	 * Static and overwritten on each onCreateView; `handler`, SearchCalendar and the menu code all
	 * read the latest value.
	 */
	public static String ScreenId;
	EditText searchBar;
	ImageView noInternetImage;
	RelativeLayout noInternetLayout;
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,

			Bundle savedInstanceState) {
		// The fragment must be created with arguments holding "LinkedScreen"; nothing checks for a
		// missing bundle.
		ScreenId= getArguments().getString("LinkedScreen");
		View rootView = inflater.inflate(R.layout.fragment_events, container, false);
		context=getActivity();
		setHasOptionsMenu(true);
		dataContentEventDetails = TemplateManager
				.GetDataOnScreenId(getActivity().getApplicationContext(), ScreenId);
		calList=(ListView) rootView.findViewById(R.id.calList);
		searchBar=(EditText) rootView.findViewById(R.id.search);
		noInternetImage=(ImageView) rootView.findViewById(R.id.no_internet_image);
		noInternetLayout=(RelativeLayout) rootView.findViewById(R.id.no_internet_layout);
		calList.setDivider(null);
		// The dialog cannot be cancelled by the user, so it stays up until `handler` cancels it
		// after loading.
		pdialog = new ProgressDialog(context,R.style.MyTheme);
		pdialog.setCancelable(false);
		pdialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
		pdialog.show();
		
		// Arms the guard so the first onResume after creation posts to onResumeHandler.
		callOnResumeOnce=true;		
		
		
		UtilityManager.Analytics_trackScreen(getActivity(), "Events", "Events");
		
		APIManager api=new APIManager();
		final Drawable searchIcon = getResources().getDrawable(android.R.drawable.ic_search_category_default);
	    // setCompoundDrawables draws using the drawable's bounds, so the icon is given a 20dip
	    // square here.
	    searchIcon.setBounds(0, 0, UtilityManager.GetSizeInDip(getActivity(), 20),UtilityManager.GetSizeInDip(getActivity(), 20));
		  final EditText et=(EditText) rootView.findViewById(R.id.search);
	    et.setCompoundDrawables(searchIcon, null, null, null);
			// Hide the search icon while the empty field has focus
			et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				// On gaining focus with empty text, both the icon and the hint are removed. On
				// losing focus, the icon comes back only if the field is still empty. The hint is
				// cleared in both cases.
				@Override
				public void onFocusChange(View view, boolean gotfocus) {
					if(gotfocus){
						if(et.getText().length()==0)
						{
							et.setCompoundDrawables(null, null, null, null);
							et.setHint(""); 
						}
					}
					else if(!gotfocus){
						if(et.getText().length()==0)
						{
							et.setCompoundDrawables(searchIcon, null, null, null);
						}
						et.setHint("");
					}
					
				}
			});
			
			
			et.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					 // Every edit starts a new task, so several searches can overlap, and each one
					 // overwrites UtilityManager.cd.
					 new SearchCalendar(ScreenId, et.getText().toString(), "AuburnStateTheater").execute();					
				}
			});
			
		
		// The service receives `handler`, whose code expects UtilityManager.Response to be ready
		// by the time it runs.
		api.new Service(getActivity(), 10,UtilityManager.CreateCalendarObject(ScreenId), handler, dataContentEventDetails.HtmlUrl).execute();
	
		
		calList
		.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,

					int position, long id) {
				
				 InputMethodManager inputManager = (InputMethodManager)
						 getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
				 // Closes the keyboard, which may still be open from the search field, before the
				 // detail screen appears.
				 inputManager.hideSoftInputFromWindow(view.getWindowToken(),
	                       InputMethodManager.HIDE_NOT_ALWAYS);
				 
				Fragment destinationFragment = new EventDetailFragment();
			       FragmentManager fragmentManager = getFragmentManager();
			         Bundle args = new Bundle();
			             // The row index is passed as a string under "Position".
			             args.putString("Position", String.valueOf(position)); 
			             destinationFragment.setArguments(args);
	          // A tablet swaps the detail pane in place. A phone adds the detail over
	          // frame_container, hides this list and pushes the change on the back stack, so Back
	          // returns to the list.
	          if(UtilityManager.isTablet(getActivity().getApplicationContext())){
	             fragmentManager.beginTransaction()
									.setCustomAnimations(R.animator.fragment_slide_left_enter,R.animator.fragment_slide_left_exit,R.animator.fragment_slide_right_enter,R.animator.fragment_slide_right_exit)
									.replace(R.id.detail_container, destinationFragment)
									.commit();
	             }
	             else{
	         	     fragmentManager.beginTransaction()
	         	    	    .setCustomAnimations(R.animator.fragment_slide_left_enter,R.animator.fragment_slide_left_exit,R.animator.fragment_slide_right_enter,R.animator.fragment_slide_right_exit)
						.add(R.id.frame_container, destinationFragment)
						.hide(EventsFragment.this)
						.addToBackStack(null)
						.commit();
	         	}
				

			}

		});
		
		calList.setSelector(R.drawable.list_selector);
		// Closes the shared dialog that UtilityManager keeps for tablet loading.
		if(UtilityManager.pdialogTab.isShowing())
			UtilityManager.pdialogTab.dismiss();
		
		if (UtilityManager.isTablet(getActivity()))
		((MainActivity_Tablet)getActivity()).frameType="";
		
		
		UtilityManager.addListener(getFragmentManager(), rootView);
		
		// Builds the animation that onCreateOptionsMenu shows on the favorite item when the screen
		// is a favorite.
		UtilityManager.anim=UtilityManager.FrameAnimation(getActivity());
		return rootView;
		
	}

	// Caches the downloaded calendar, then shows the stored events or the no-internet view
	public Handler handler=new Handler()
	{

		// Parsing and saving happen only when online. A parse failure is logged, and the stored
		// events are still shown. The list is always reloaded from the database with an empty
		// keyword, so offline it shows what an earlier load cached.
		@Override
		public void handleMessage(Message msg) {
			
			Drawable icon=getResources().getDrawable(R.drawable.add_button);
			
			if(UtilityManager.haveNetworkConnection(getActivity()))
			{
				try{
			 UtilityManager.cd=TemplateManager.ParseCalendar(getActivity(),UtilityManager.Response);
			 DatabaseHelper.getmDatabaseHelperInstance(getActivity()).addEvents(UtilityManager.cd, "AuburnStateTheater");
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			 UtilityManager.cd=null;
			UtilityManager.cd=DatabaseHelper.getmDatabaseHelperInstance(getActivity()).getCalendar(ScreenId,"", "AuburnStateTheater");
			 if(UtilityManager.haveNetworkConnection(getActivity()))
			 {
			// Online with nothing stored only shows a toast; the list and search bar stay visible.
			if(UtilityManager.cd==null||UtilityManager.cd.size()==0)
			{
				Toast.makeText(getActivity(), "No Records", 100).show();
			}
			else
			{
				CalendarAdapter calAdapter=new CalendarAdapter(getActivity(), R.layout.list_row, UtilityManager.cd, icon);
				calList.setAdapter(calAdapter);
			}
			}
			else
			{
				// Offline, cached rows are shown. With no cache, the list and search bar are
				// hidden and the no-internet layout is shown: the activity's layout on a tablet,
				// this fragment's own on a phone.
				if(UtilityManager.cd!=null&&UtilityManager.cd.size()!=0)
				{
					CalendarAdapter calAdapter=new CalendarAdapter(getActivity(), R.layout.list_row, UtilityManager.cd, icon);
					calList.setAdapter(calAdapter);
				}
				else
				{
					if(UtilityManager.isTablet(getActivity())){
						((MainActivity_Tablet)getActivity()).noInternetLayoutTablet.setVisibility(View.VISIBLE);
						calList.setVisibility(View.GONE);
						searchBar.setVisibility(View.GONE);
					}
					else{
						noInternetLayout.setVisibility(View.VISIBLE);
						calList.setVisibility(View.GONE);
						searchBar.setVisibility(View.GONE);
					}
				}
			}
			
			
			// On a tablet, the detail pane is filled with row 0 even if the list came back empty.
			if (UtilityManager.isTablet(getActivity())) {
				Fragment destinationFragment = new EventDetailFragment();
				FragmentManager fragmentManager = getFragmentManager();
				Bundle args = new Bundle();
				args.putString("Position", String.valueOf("0"));
				destinationFragment.setArguments(args);
				fragmentManager
						.beginTransaction()
						.replace(R.id.detail_container, destinationFragment)
						.commit();

			}
			
			
			 // Ends the loading dialog shown in onCreateView, whichever branch ran.
			 if(pdialog.isShowing())
					pdialog.cancel();
			super.handleMessage(msg);
		}
		
	};
	
	/**
	 * Guards against posting to onResumeHandler again while a post is still pending. The handler
	 * sets it back to true when it runs.
	 */
	private boolean callOnResumeOnce = true;

	@Override
	public void onResume() {
		super.onResume();
		
		if (callOnResumeOnce)
			{
			callOnResumeOnce = false;
			onResumeHandler.sendEmptyMessage(0);
			
			}
		
	};
	
	/**
	 * Runs the keyword query and builds the adapter off the UI thread, then binds the result on
	 * the UI thread in onPostExecute.
	 */
	public class SearchCalendar extends AsyncTask<Void, Void, Void>
	{
		
		String keyword,screenId,AppId;
		CalendarAdapter calAdapter;
		ListView lv;
		
		public SearchCalendar(String screenid,String key,String appId)
		{
			keyword=key;
			screenId=screenid;
			AppId=appId;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try
			{
				 UtilityManager.cd=DatabaseHelper.getmDatabaseHelperInstance(getActivity()).getCalendar(screenId,keyword, AppId);
		    	 Drawable icon=getResources().getDrawable(R.drawable.add_button);
		    	 calAdapter=new CalendarAdapter(getActivity(), R.layout.list_row, UtilityManager.cd, icon);
			}
			catch(Exception e)
			{
				// A failed query leaves cd null, and onPostExecute then does nothing visible.
				UtilityManager.cd=null;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			try{
				// Zero matches clear the list, so a search with no hits shows an empty screen
				// instead of stale rows.
				if(UtilityManager.cd.size()!=0){
					calList.setAdapter(calAdapter);
					
				}
					else{
						calList.setAdapter(null);
					}
				calAdapter.notifyDataSetChanged();
				lv.invalidateViews();
			}
			catch(Exception e){}
		}
	}
	
	
	
	/**
	 * Styles the action bar for this screen after a resume. It closes the drawer, refreshes the
	 * service when online, then sets the bar color and the "Events" title (enlarged on tablets,
	 * where frameType is also set to "ListContainer"). invalidateOptionsMenu makes the menu
	 * callbacks below run again.
	 */
	public Handler onResumeHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
		
			UtilityManager.CloseNavigationDrawable(getActivity());
			if(UtilityManager.haveNetworkConnection(getActivity()))
			UtilityManager.updateService(getActivity());
			
			 ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(
					 new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));
			
			 if(UtilityManager.isTablet(getActivity())){
				 ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='"+UtilityManager.navigationBarBgTextColor+"'><big>Events</big></font>"));
				 ((MainActivity_Tablet)getActivity()).frameType="ListContainer";
			 }
			 else
			       ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='"+UtilityManager.navigationBarBgTextColor+"'>Events</font>"));
			
			getActivity().invalidateOptionsMenu();
			getActivity().setRequestedOrientation(UtilityManager.screenOrientation);
			((AppCompatActivity) getActivity()).getSupportActionBar().show();
			 
			// Re-arms the guard so the next onResume posts again.
			callOnResumeOnce = true;
			
			super.handleMessage(msg);
		};
	};
	
	/**
	 * Reapplies the same color, title and orientation each time the menu is prepared, since other
	 * screens may have changed the shared action bar. The tablet branch also marks frameType as
	 * "ListContainer".
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		
		super.onPrepareOptionsMenu(menu);
		
		
		if (!UtilityManager.isTablet(getActivity())) {
			((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(
					new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));
			((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(
					Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor
							+ "'>Events</font>"));
			getActivity().setRequestedOrientation(UtilityManager.screenOrientation);
			((AppCompatActivity) getActivity()).getSupportActionBar().show();
		} else {
			((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(
					new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));
			
			 if(UtilityManager.isTablet(getActivity())){
				 ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='"+UtilityManager.navigationBarBgTextColor+"'><big>Events</big></font>"));
				 ((MainActivity_Tablet)getActivity()).frameType="ListContainer";
			 }
			getActivity().setRequestedOrientation(UtilityManager.screenOrientation);
			((AppCompatActivity) getActivity()).getSupportActionBar().show();
			return;
		}
		
	}
	
	/**
	 * Phones get the favorite menu, whose first item shows the favorite animation or the unmarked
	 * star depending on the stored status. Tablets end with an empty menu because the inflated
	 * items are cleared again.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		super.onCreateOptionsMenu(menu, inflater);
		menu.clear();
		inflater.inflate(R.menu.favorite_menu, menu);
		if(!UtilityManager.isTablet(getActivity())){
			if(UtilityManager.getNewFavoriteStatus(getActivity(), ScreenId))
			{
				menu.getItem(0).setIcon(UtilityManager.anim);
			}
			else
			{
				menu.getItem(0).setIcon(ResourceManager.GetImageFromResources(getActivity(), "fav_unmarked.png"));
			}
		}
		else{
			menu.clear();
		}
		
	}
	
	
	/**
	 * On a phone, the favorite item is stored in BootStrapActivity.favItemMenu and swapped for a
	 * progress view while ChangeFavIconService runs with the favorite handler. Returns false for
	 * every item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId())
		{
		
		case R.id.favorite_menu:
			if(!UtilityManager.isTablet(getActivity())){
						BootStrapActivity.favItemMenu=item;
					
					BootStrapActivity.favItemMenu.setActionView(R.layout.actionbarprogresslayout);
					
					HandlerForFavorite hand=new HandlerForFavorite();
					UtilityManager util=new UtilityManager();
					HandlerForFavorite.context=getActivity();
					util.new ChangeFavIconService(getActivity(), ScreenId, item,hand.favHandler, "Events").execute();
				}
			
			break;
		
		}
		return false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The tablet's no-internet layout belongs to the activity, so it is hidden here in case
		// `handler` showed it for this screen.
		if(UtilityManager.isTablet(getActivity())){
			((MainActivity_Tablet)getActivity()).noInternetLayoutTablet.setVisibility(View.GONE);
		}
	}
}
