/*
 * Shows the details of one event from the shared UtilityManager.cd list, with an Add to Calendar
 * action and, on tablets only, a favorite button in the action bar. onCreateView picks the event
 * by the Position argument, fills a list from UtilityManager.getMap, and stores a frame animation
 * in UtilityManager.anim that onCreateOptionsMenu uses as the marked-favorite icon. onResume and
 * onPrepareOptionsMenu restyle the shared action bar and set the tablet activity's frameType.
 * Favorite toggling runs through ChangeFavIconService with a HandlerForFavorite.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldeza.model.CalanderData;
import com.jaldeza.model.EventDetailKeyValue;
import com.jaldeza.resource.ResourceManager;
import com.jaldeza.util.HandlerForFavorite;
import com.jaldeza.util.UtilityManager;

import java.util.ArrayList;

public class EventDetailFragment extends Fragment {
	/**
	 * Holds the detail rows; assigned in onCreateView.
	 */
	ListView list=null;
	/**
	 * Action bar title, also passed to ChangeFavIconService when the favorite is toggled.
	 */
	String titleText="";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		
	    	// Position is a string index into UtilityManager.cd; for example "2" selects the third
	    	// event.
	    	String strPosition = this.getArguments().getString("Position");
		int position=Integer.parseInt(strPosition);		
	
			setHasOptionsMenu(true);
			View rootView = null;
			// With no loaded events nothing is inflated and a null view is returned, though the
			// animation below is still created.
			if(UtilityManager.cd!=null && UtilityManager.cd.size()!=0){
			rootView= inflater.inflate(R.layout.event_details, container,false);

			UtilityManager.Analytics_trackScreen(getActivity(), "Events Details", "EventsDetails");
			
			TextView addtocalendar=(TextView)rootView.findViewById(R.id.addtocalendar);
			TextView heading=(TextView)rootView.findViewById(R.id.TextView1);
			TextView txtTitle=(TextView)rootView.findViewById(R.id.txtEventTitle);
		    list=(ListView)rootView.findViewById(R.id.detailList);
		    


		    //Setting the Properties of UI
			if(UtilityManager.isTablet(getActivity())){
				
				txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
				heading.setVisibility(View.GONE);
				list.setBackground(getResources().getDrawable(R.drawable.rounded_shape_white));
				
				addtocalendar.setTypeface(UtilityManager.Typeface(getActivity(), "Roboto-Medium"));
				addtocalendar.setText("Add to Calendar");
				addtocalendar.setTextColor(Color.BLACK);
				addtocalendar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
				
			}else{
				
				txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				heading.setVisibility(View.GONE);
				list.setBackground(getResources().getDrawable(R.drawable.rounded_shape_white));
				
				addtocalendar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				addtocalendar.setTypeface(UtilityManager.Typeface(getActivity(), "Roboto-Medium"));
				addtocalendar.setText("Add to Calendar");
				addtocalendar.setTextColor(Color.parseColor("#797979"));
				
			}
			
			final CalanderData cd = UtilityManager.cd.get(position);
			heading.setBackgroundColor(Color.parseColor(UtilityManager.navigationBarBgColor));
			heading.setTextColor(Color.parseColor(UtilityManager.navigationBarBgTextColor));
			
			// Each EventDetailKeyValue becomes one detaillist_row through CalendarDetailAdapter.
			ArrayList<EventDetailKeyValue> mapList=UtilityManager.getMap(cd,getActivity());
			
			CalendarDetailAdapter ada=new CalendarDetailAdapter(getActivity(), R.layout.detaillist_row, mapList);
			list.setAdapter(ada);
			ada.notifyDataSetChanged();
			list.invalidateViews();
			txtTitle.setText(cd.Title);
			// cd is final so the listener acts on the event chosen when the view was created.
			addtocalendar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
								
					UtilityManager.Analytics_trackEvent(getActivity(), "", "Add Event", cd.Title);
					UtilityManager.addToNativeCalendar(cd,getActivity());
				
				}
			});
		
			}
			
			UtilityManager.anim = UtilityManager.FrameAnimation(getActivity());
			return rootView;		
		
	}
	
	@Override
	public void onResume(){
		
		super.onResume();
		// Tablets show the section title Events in a larger font and mark the activity's frame as
		// ListContainer; phones show Event Details. Both then paint the bar with the configured
		// navigation colour and reapply the screen orientation.
		if(UtilityManager.isTablet(getActivity())){
			 titleText = "Events";
			((AppCompatActivity) getActivity()).getSupportActionBar()
		    .setTitle(Html.fromHtml("<font color='"+UtilityManager.navigationBarBgTextColor+"'><big>" + titleText + "</big></font>"));
			((MainActivity_Tablet)getActivity()).frameType = "ListContainer";
		} else {
			titleText="Event Details";
		((AppCompatActivity) getActivity()).getSupportActionBar()
		    .setTitle(Html.fromHtml("<font color='"+UtilityManager.navigationBarBgTextColor+"'>" + titleText + "</font>"));		
		}
		((AppCompatActivity)getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));
		// Makes the menu rebuild so the favorite icon reflects the current state.
		getActivity().invalidateOptionsMenu();
		getActivity().setRequestedOrientation(UtilityManager.screenOrientation);
		((AppCompatActivity) getActivity()).getSupportActionBar().show();
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		// Repeats the title and colour setup each time the menu is prepared; on tablets this
		// resets frameType to an empty string after onResume set it to ListContainer.
		if (UtilityManager.isTablet(getActivity()) == false) {
			titleText="Event Details";
				((AppCompatActivity) getActivity()).getSupportActionBar()
				.setTitle(Html.fromHtml("<font color='"+UtilityManager.navigationBarBgTextColor+"'>" + titleText + "</font>"));		
				((AppCompatActivity)getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));
				getActivity().setRequestedOrientation(UtilityManager.screenOrientation);
				((AppCompatActivity) getActivity()).getSupportActionBar().show();
	       
		} else {
					
			if(UtilityManager.isTablet(getActivity())){
				 titleText = "Events";
				((AppCompatActivity) getActivity()).getSupportActionBar()
					.setTitle(Html.fromHtml("<font color='"+UtilityManager.navigationBarBgTextColor+"'><big>" + titleText + "</big></font>"));
				((MainActivity_Tablet)getActivity()).frameType = "";			
			}			   		
			((AppCompatActivity)getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));			
			getActivity().setRequestedOrientation(UtilityManager.screenOrientation);
			((AppCompatActivity) getActivity()).getSupportActionBar().show();
           
		}	
		

    }
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
		// Cleared first so favorite_menu does not stack on earlier items; on phones it is cleared
		// again, leaving no items.
		menu.clear();
		inflater.inflate(R.menu.favorite_menu, menu);		
		if(UtilityManager.isTablet(getActivity())){
			// Item 0 shows the animation when EventsFragment.ScreenId is marked as a favorite,
			// otherwise the unmarked image.
			if (UtilityManager.getNewFavoriteStatus(getActivity(),
					EventsFragment.ScreenId)) {
				menu.getItem(0).setIcon(UtilityManager.anim);
			} else {
				menu.getItem(0).setIcon(
						ResourceManager.GetImageFromResources(getActivity(),"fav_unmarked.png"));
			}
		} else {
			menu.clear();
		}
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.favorite_menu:
			if(UtilityManager.isTablet(getActivity())){			
				// The item is kept in a static field and shows a progress view while
				// ChangeFavIconService runs; HandlerForFavorite.context is set statically before
				// the service starts with hand.favHandler.
				BootStrapActivity.favItemMenu = item;
				BootStrapActivity.favItemMenu
						.setActionView(R.layout.actionbarprogresslayout);			
				final HandlerForFavorite hand = new HandlerForFavorite();
				UtilityManager util = new UtilityManager();
				HandlerForFavorite.context = getActivity();
				util.new ChangeFavIconService(getActivity(), EventsFragment.ScreenId, item,
						hand.favHandler,titleText).execute();
			}
			break;
		default:
			break;
		}
		// Returning false lets the activity and other fragments also handle the selection.
		return false;		
	}	
}
