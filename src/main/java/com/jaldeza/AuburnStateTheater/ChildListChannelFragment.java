/*
 * Shows the child channels of one parent, picked by the "ParentId" argument, as a checkable list
 * and keeps their selection statuses in step with the shared master list in
 * BootStrapActivity.dataContentChannelDetails.Channels. onCreateView binds views into static
 * fields of this class and of ChannelFragment, then attaches listeners. The parent checkbox
 * toggles the parent and its type "2" entries, the select-all icon toggles the eligible children
 * and their type "2" children, and a row tap either opens a nested ChildListChannelFragment or
 * updates that row in place. The done button saves through saveChannel, directly or after a
 * confirmation dialog, while cancel discards the shared data and finishes the activity.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldeza.db.DatabaseHelper;
import com.jaldeza.model.DataResponse;
import com.jaldeza.template.TemplateManager;
import com.jaldeza.util.UtilityManager;

import java.util.List;

public class ChildListChannelFragment  extends Fragment{
	/**
	 * Static view references are overwritten each time any instance of this fragment builds its
	 * view, so they point at the most recently created fragment's views.
	 */
	public static TextView childParentLabelTextView;
	public static ImageView childParentLabelImageView;
	public static ImageView childParentLabelSelectUnselectImageView;
	ListView childListView;
	/**
	 * Scratch flag meaning every counted child is selected; each listener recomputes it before
	 * use, so its value does not carry between clicks.
	 */
	boolean isChecked;
	/**
	 * Set in onCreateView from TemplateManager.GetChildrenNode for the current parent id and
	 * handed to the adapter.
	 */
	public static List<DataResponse.Channel> childList;
	String parentId;
	TextView button_text,cancel_text;
	/**
	 * Index of the parent channel in the master Channels list; it is static and read by the
	 * listeners at click time, so creating a nested instance overwrites the value an earlier
	 * instance's listeners will see.
	 */
	public static int position;
	ImageButton childSearch;
	Button channelTitleButton;
	TextView channelTitleTextView;
	String channelIDs = null;
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.child_list_channel, container, false);
		rootView.setClickable(true);  //prevent touch event passing to lower fragment
		rootView.setFocusable(true);   //to enable soft key events reaching this fragment
		Bundle bundle =getArguments();
		// The argument must be present and hold a decimal integer string, because it is passed to
		// Integer.parseInt below and in onResume.
		parentId =bundle.getString("ParentId");

		childParentLabelTextView = (TextView)rootView.findViewById(R.id.childParentLabelTextView);
		childListView =(ListView)rootView.findViewById(R.id.childListView);
		button_text =(TextView)rootView.findViewById(R.id.button_text);
		cancel_text =(TextView)rootView.findViewById(R.id.cancel_text);

		childSearch =(ImageButton)rootView.findViewById(R.id.childSearch);
		// The done and cancel layouts are stored in ChannelFragment's static fields, which the
		// touch listeners at the end of this method use.
		ChannelFragment.button= (RelativeLayout)rootView.findViewById(R.id.Child_done_btn);
		ChannelFragment.cancel_btn= (RelativeLayout)rootView.findViewById(R.id.Child_cancel_btn);
		childParentLabelImageView =(ImageView)rootView.findViewById(R.id.childParentLabelImageView);
		childParentLabelSelectUnselectImageView =(ImageView)rootView.findViewById(R.id.childParentLabelSelectUnselectImageView);

		// When message is 1 the cancel button is hidden and the done button saves without asking
		// for confirmation.
		if(ChannelMainActivity.message==1){
			ChannelFragment.cancel_btn.setVisibility(View.GONE);
		}
		if(UtilityManager.isTablet(getActivity())){
			childSearch.setBackgroundResource(R.drawable.search_button_channels_tablet);

		}else{

			childSearch.setBackgroundResource(R.drawable.search_button_channels);
		}
		// Replaces the activity-wide info button's listener, so the most recently created child
		// fragment owns it; the info screen is pushed onto the back stack in channel_frame.
		ChannelMainActivity.infobutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChannelInfo destinationFragment = new ChannelInfo();
				Bundle args = new Bundle();
				args.putString("screenUrl", "http://appmaker.example/channels-info-for-mobile-apps/");
				args.putString("calledFrom", "ChannelMainActivity");
				destinationFragment.setArguments(args);
				FragmentManager fragmentManager =getFragmentManager();
				fragmentManager.beginTransaction()
				.setCustomAnimations(R.animator.fragment_slide_left_enter, 
						R.animator.fragment_slide_left_exit,
						R.animator.fragment_slide_right_enter, 
						R.animator.fragment_slide_right_exit)
						.replace(R.id.channel_frame,destinationFragment)
						.addToBackStack(null)
						.commit();
			}
		});
		// Search always opens with ParentId "0", not with this fragment's parent id.
		childSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChannelSearchFragment destinationFragment=new ChannelSearchFragment();
				FragmentManager fragmentManager =getFragmentManager();
				Bundle args= new Bundle();
				args.putString("ParentId","0");
				destinationFragment.setArguments(args);
				fragmentManager.beginTransaction()
				.setCustomAnimations(R.animator.fragment_slide_left_enter, 
						R.animator.fragment_slide_left_exit,
						R.animator.fragment_slide_right_enter, 
						R.animator.fragment_slide_right_exit)
						.replace(R.id.channel_frame,destinationFragment)
						.addToBackStack(null)
						.commit();
			}
		});
		button_text.setTypeface(UtilityManager.Typeface(getActivity(),"Roboto-Regular"));
		cancel_text.setTypeface(UtilityManager.Typeface(getActivity(),"Roboto-Regular"));
		// The parent's master-list index drives every Channels.get(position) lookup for color and
		// status below.
		position = TemplateManager.getChannelPostionFromList(Integer.parseInt(parentId));
		final String labelText = TemplateManager.getChannelName(Integer.parseInt(parentId));
		childParentLabelTextView.setText(labelText);
		// The returned string goes to Color.parseColor, which throws IllegalArgumentException if
		// it is not a recognised color format.
		String color = TemplateManager.GetChannelTextColor(getActivity(),BootStrapActivity.dataContentChannelDetails.Channels.get(position).ChannelType,
				BootStrapActivity.dataContentChannelDetails.Channels.get(position).Id, 0);
		childParentLabelTextView.setTextColor(Color.parseColor(color));
		childParentLabelTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		childParentLabelTextView.setTypeface(UtilityManager.Typeface(getActivity(),"Roboto-Regular"));
		// Status 1 shows a full checkbox; any other value shows the partial image for the parent's
		// channel type.
		if(BootStrapActivity.dataContentChannelDetails.Channels.get(position).status==1){
			childParentLabelImageView.setBackground(TemplateManager.GetCheckBoxImage(getActivity(), color));
		}else{
			childParentLabelImageView.setBackground(TemplateManager.GetCheckBoxPartialImage(getActivity(), color, BootStrapActivity.dataContentChannelDetails.Channels.get(position).ChannelType));
		}
				// Toggles the parent's status, gives every type "2" child in the adapter list the
				// same new status in both the adapter list and the master list, then repaints the
				// label and recomputes the select-all icon.
				childParentLabelImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(BootStrapActivity.dataContentChannelDetails.Channels.get(position).status==1) {
					BootStrapActivity.dataContentChannelDetails.Channels.get(position).setStatus(0);
					// Only type "2" children follow the parent here; children of other types keep
					// their own status.
					for(int j=0;j<ChannelFragmentListAdapter.channelList.size();j++) {
						if(ChannelFragmentListAdapter.channelList.get(j).ChannelType.equals("2")) {
							ChannelFragmentListAdapter.channelList.get(j).status=0;
							// The master-list index is looked up by the child's Id so that the
							// shared list and the adapter list stay consistent.
							int postion1 = TemplateManager.getChannelPostionFromList(ChannelFragmentListAdapter.channelList.get(j).Id);
							BootStrapActivity.dataContentChannelDetails.Channels.get(postion1).status=0;
						}
					}
					String color = TemplateManager.GetChannelTextColor(getActivity(), BootStrapActivity.dataContentChannelDetails.Channels.get(position).ChannelType,
							BootStrapActivity.dataContentChannelDetails.Channels.get(position).Id, 0);
					childParentLabelTextView.setTextColor(Color.parseColor(color));
					childParentLabelImageView.setBackground(TemplateManager.GetCheckBoxPartialImage(getActivity(), color, BootStrapActivity.dataContentChannelDetails.Channels.get(position).ChannelType));
				}else{
					BootStrapActivity.dataContentChannelDetails.Channels.get(position).setStatus(1);
					for(int j=0;j<ChannelFragmentListAdapter.channelList.size();j++) {
						if(ChannelFragmentListAdapter.channelList.get(j).ChannelType.equals("2")) {
							ChannelFragmentListAdapter.channelList.get(j).status=1;
							int postion1 = TemplateManager.getChannelPostionFromList(ChannelFragmentListAdapter.channelList.get(j).Id);
							BootStrapActivity.dataContentChannelDetails.Channels.get(postion1).status=1;
						}
					}
					String color = TemplateManager.GetChannelTextColor(getActivity(), BootStrapActivity.dataContentChannelDetails.Channels.get(position).ChannelType,
							BootStrapActivity.dataContentChannelDetails.Channels.get(position).Id, 0);
					childParentLabelTextView.setTextColor(Color.parseColor(color));
					childParentLabelImageView.setBackground(TemplateManager.GetCheckBoxImage(getActivity(), color));
				}
				// all children are checked unless an unlocked protected or a regular child is unselected
				isChecked =true;
				int Count=0;
				// Example: children A (type "3", protect status false, status 0) and B (type "1",
				// status 1) leave isChecked true because A's status is ignored; if B had status 0
				// the loop would set it false and stop.
				for(int k=0;k<ChannelFragmentListAdapter.channelList.size();k++){
					if(ChannelFragmentListAdapter.channelList.get(k).ChannelType.equals("3")){
						if(DatabaseHelper.getmDatabaseHelperInstance(getActivity()).getChannelProtectStatus(ChannelFragmentListAdapter.channelList.get(k).getId())){
							if(ChannelFragmentListAdapter.channelList.get(k).status==0){
								isChecked =false;
								Count--;
								break;
							}
						}
						Count++;
					}else{
						if(ChannelFragmentListAdapter.channelList.get(k).status==0){
							isChecked =false;
							break;
						}
					}
				}
				// The select-all icon shows as selected only when every counted child is selected
				// and the parent's status is also 1.
				if(isChecked){
					if(BootStrapActivity.dataContentChannelDetails.Channels.get(position).getStatus()==1){
						childParentLabelSelectUnselectImageView.setBackground(getActivity().getResources().getDrawable(R.drawable.subchannels_all_select));
					}else{
						childParentLabelSelectUnselectImageView.setBackground(getActivity().getResources().getDrawable(R.drawable.subchannels_all));
					}
				}else{
					childParentLabelSelectUnselectImageView.setBackground(getActivity().getResources().getDrawable(R.drawable.subchannels_all));
				}
				
				// Redraws the rows so they reflect the statuses changed above.
				ChannelFragment.adpChannel.notifyDataSetChanged();
			}
		});
		// Works out whether the children currently count as all selected, in the same way as the
		// parent checkbox, and then flips them to the opposite state.
		childParentLabelSelectUnselectImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isChecked =true;
				// Count goes up for each type "3" child that passes and goes down by one on the
				// breaking path, so it equals the list size only when every child is type "3" and
				// the loop never breaks. For example, three passing type "3" children give 3; an
				// empty list gives 0, which also equals its size.
				int Count=0;
				for(int k=0;k<ChannelFragmentListAdapter.channelList.size();k++){
					if(ChannelFragmentListAdapter.channelList.get(k).ChannelType.equals("3")){
						if(DatabaseHelper.getmDatabaseHelperInstance(getActivity()).getChannelProtectStatus(ChannelFragmentListAdapter.channelList.get(k).getId())){
							if(ChannelFragmentListAdapter.channelList.get(k).status==0){
								isChecked =false;
								Count--;
								break;
							}
						}
						Count++;
					}else{
						if(ChannelFragmentListAdapter.channelList.get(k).status==0){
							isChecked =false;
							break;
						}
					}
				}
				// only protected children: the parent's own status decides
				if(Count==ChannelFragmentListAdapter.channelList.size()){
					if(BootStrapActivity.dataContentChannelDetails.Channels.get(position).getStatus()==1){
						isChecked =true;
					}else{
						isChecked =false;
					}
				}

				// Clears the selection: the parent becomes 0, and each child (a type "3" child
				// only when its protect status is true) is set to 0 in both lists.
				if(isChecked){
					childParentLabelSelectUnselectImageView.setBackground(getActivity().getResources().getDrawable(R.drawable.subchannels_all));
					BootStrapActivity.dataContentChannelDetails.Channels.get(position).status=0;

					for(int i=0; i<ChannelFragmentListAdapter.channelList.size(); i++){

						// Finds the child's master-list entry by a linear scan over Channels for
						// each child, so cost grows with children times channels.
						for (int j=0; j<BootStrapActivity.dataContentChannelDetails.Channels.size(); j++){

							if(BootStrapActivity.dataContentChannelDetails.Channels.get(j).Id == ChannelFragmentListAdapter.channelList.get(i).Id){

								if(BootStrapActivity.dataContentChannelDetails.Channels.get(j).ChannelType.equals("3")) {
									if(DatabaseHelper.getmDatabaseHelperInstance(getActivity()).getChannelProtectStatus(BootStrapActivity.dataContentChannelDetails.Channels.get(j).getId())){
										BootStrapActivity.dataContentChannelDetails.Channels.get(j).status =0;
										ChannelFragmentListAdapter.channelList.get(i).status=0;
									}
								}else{
									BootStrapActivity.dataContentChannelDetails.Channels.get(j).status =0;
									ChannelFragmentListAdapter.channelList.get(i).status =0;
								}

								// Type "2" channels whose ParentId is this child's Id are cleared
								// even when the child itself was skipped as a type "3" child.
								for (int k=0; k<BootStrapActivity.dataContentChannelDetails.Channels.size(); k++){
									if(BootStrapActivity.dataContentChannelDetails.Channels.get(k).ParentId == ChannelFragmentListAdapter.channelList.get(i).Id
									&& BootStrapActivity.dataContentChannelDetails.Channels.get(k).ChannelType.equals("2")){
										BootStrapActivity.dataContentChannelDetails.Channels.get(k).status =0;
									}
								}

								// Stops at the first master entry with a matching Id, so only that
								// entry is updated for this child.
								break;
							}

						}
					}

					// Recolors the parent label and shows the partial checkbox to match the
					// cleared parent status.
					String color = TemplateManager.GetChannelTextColor(getActivity(),BootStrapActivity.dataContentChannelDetails.Channels.get(position).ChannelType,
					BootStrapActivity.dataContentChannelDetails.Channels.get(position).Id, 0);
					childParentLabelTextView.setTextColor(Color.parseColor(color));
					childParentLabelImageView.setBackground(TemplateManager.GetCheckBoxPartialImage(getActivity(), color, BootStrapActivity.dataContentChannelDetails.Channels.get(position).ChannelType));
				}else{
					// Select-all path: mirrors the clearing branch with status 1, so the same
					// protected type "3" children are skipped.
					childParentLabelSelectUnselectImageView.setBackground(getActivity().getResources().getDrawable(R.drawable.subchannels_all_select));
					BootStrapActivity.dataContentChannelDetails.Channels.get(position).status=1;

					for(int i=0; i<ChannelFragmentListAdapter.channelList.size(); i++){
						for (int j=0; j<BootStrapActivity.dataContentChannelDetails.Channels.size(); j++){
							if(BootStrapActivity.dataContentChannelDetails.Channels.get(j).Id == ChannelFragmentListAdapter.channelList.get(i).Id){
								if(BootStrapActivity.dataContentChannelDetails.Channels.get(j).ChannelType.equals("3")) {
									if(DatabaseHelper.getmDatabaseHelperInstance(getActivity()).getChannelProtectStatus(BootStrapActivity.dataContentChannelDetails.Channels.get(j).getId())){
										BootStrapActivity.dataContentChannelDetails.Channels.get(j).status =1;
										ChannelFragmentListAdapter.channelList.get(i).status=1;

									}
								}else{
									BootStrapActivity.dataContentChannelDetails.Channels.get(j).status =1;
									ChannelFragmentListAdapter.channelList.get(i).status =1;
								}
								for (int k=0; k<BootStrapActivity.dataContentChannelDetails.Channels.size(); k++){
									if(BootStrapActivity.dataContentChannelDetails.Channels.get(k).ParentId == ChannelFragmentListAdapter.channelList.get(i).Id
											&& BootStrapActivity.dataContentChannelDetails.Channels.get(k).ChannelType.equals("2")){
										BootStrapActivity.dataContentChannelDetails.Channels.get(k).status =1;
									}
								}
								break;
							}
						}
					}

					String color = TemplateManager.GetChannelTextColor(getActivity(),BootStrapActivity.dataContentChannelDetails.Channels.get(position).ChannelType,
					BootStrapActivity.dataContentChannelDetails.Channels.get(position).Id, 0);
					childParentLabelTextView.setTextColor(Color.parseColor(color));
					// The full checkbox matches the parent status just set to 1.
					childParentLabelImageView.setBackground(TemplateManager.GetCheckBoxImage(getActivity(), color));
				}
				ChannelFragment.adpChannel.notifyDataSetChanged();
			}
		});
		// The listeners above only run after this point, once the adapter for this parent's
		// children exists.
		childList=TemplateManager.GetChildrenNode(Integer.parseInt(parentId));
		ChannelFragment.adpChannel=new ChannelFragmentListAdapter(getActivity(),childList);
		childListView.setAdapter(ChannelFragment.adpChannel);
		// Initial icon state: selected only if every child has status 1 and the parent has status
		// 1, with no exception for protected children. With an empty list the loop never runs, so
		// the icon shows as selected whatever the parent's status.
		isChecked =true;
		for(int i=0;i<ChannelFragmentListAdapter.channelList.size();i++){
			if(ChannelFragmentListAdapter.channelList.get(i).status==0||BootStrapActivity.dataContentChannelDetails.Channels.get(position).status==0){
				isChecked =false;
				break;
			}
		}
		if(isChecked){
			childParentLabelSelectUnselectImageView.setBackground(getActivity().getResources().getDrawable(R.drawable.subchannels_all_select));
		}else{
			childParentLabelSelectUnselectImageView.setBackground(getActivity().getResources().getDrawable(R.drawable.subchannels_all));
		}
		childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {

				// Here position is the tapped row index, which shadows the static field. Rows that
				// have children open a nested fragment, while rows with none are updated in place.
				if(TemplateManager.channelContainChild(ChannelFragmentListAdapter.channelList.get(position).getId(), 0)){
					// ChannelType is parsed as an integer here, so a non-numeric type would throw
					// NumberFormatException.
					if(Integer.parseInt(ChannelFragmentListAdapter.channelList.get(position).ChannelType ) ==3){
						DataResponse.Channel channel=ChannelFragmentListAdapter.channelList.get(position);
						// A type "3" child whose protect status is false asks for a password first
						// instead of navigating.
						if(!(DatabaseHelper.getmDatabaseHelperInstance(getActivity()).getChannelProtectStatus(ChannelFragmentListAdapter.channelList.get(position).getId()))){
							TemplateManager.channelPasswordDialog(getActivity(), channel,"mainchannel");
						}else{
							if(TemplateManager.channelContainChild(ChannelFragmentListAdapter.channelList.get(position).getId(),0)){
								ChildListChannelFragment destinationFragment=new ChildListChannelFragment();
								FragmentManager fragmentManager =getFragmentManager();
								Bundle args= new Bundle();
								args.putString("ParentId",String.valueOf(ChannelFragmentListAdapter.channelList.get(position).getId()));
								destinationFragment.setArguments(args);
								fragmentManager.beginTransaction()
								.setCustomAnimations(R.animator.fragment_slide_left_enter, 
										R.animator.fragment_slide_left_exit,
										R.animator.fragment_slide_right_enter, 
										R.animator.fragment_slide_right_exit)
										.replace(R.id.channel_frame,destinationFragment)
										.addToBackStack(null)
										.commit();
							}
						}
					}else{
						// Children of types other than "3" open their own nested list with no
						// check.
						ChildListChannelFragment destinationFragment=new ChildListChannelFragment();
						FragmentManager fragmentManager =getFragmentManager();
						Bundle args= new Bundle();
						args.putString("ParentId",String.valueOf(ChannelFragmentListAdapter.channelList.get(position).getId()));
						destinationFragment.setArguments(args);
						fragmentManager.beginTransaction()
						.setCustomAnimations(R.animator.fragment_slide_left_enter, 
								R.animator.fragment_slide_left_exit,
								R.animator.fragment_slide_right_enter, 
								R.animator.fragment_slide_right_exit)
								.replace(R.id.channel_frame,destinationFragment)
								.addToBackStack(null)
								.commit();
					}
				}else{
					// A leaf row is toggled in place by TemplateManager using the row index.
					TemplateManager.ChannelListItemUpdateView(view, getActivity(),position);
				}
			}
		});
		
		// The done button starts in the navigation bar color, switches to a pressed color on
		// ACTION_DOWN and returns to it on ACTION_UP.
		ChannelFragment.button.setBackgroundColor(Color.parseColor(UtilityManager.navigationBarBgColor));
		ChannelFragment.button.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN and ACTION_UP are handled; returning true consumes every event,
				// so the save runs from ACTION_UP rather than from a click listener.
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN : 
					ChannelFragment.button.setBackgroundColor(Color.parseColor("#D4D5D7"));

					break;

				case MotionEvent.ACTION_UP : 

					ChannelFragment.button.setBackgroundColor(Color.parseColor(UtilityManager.navigationBarBgColor));

					if(ChannelMainActivity.message==1){
						saveChannel();
					}else{

						AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
						builder1.setMessage(getActivity().getResources().getString(R.string.channel_favorite_subscribtion_message));
						builder1.setCancelable(false);
						// The positive button labelled "Cancel" only closes the dialog; the
						// negative button labelled "Okay" is the one that saves.
						builder1.setPositiveButton(
								"Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});

						builder1.setNegativeButton(
								"Okay",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										saveChannel();
										dialog.cancel();
									}
								});

						AlertDialog alert11 = builder1.create();
						alert11.show();
						// Text sizes are changed after show() because the dialog's message view
						// and buttons are only available once it has been shown.
						TextView messageText = (TextView)alert11.findViewById(android.R.id.message);
						messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
						Button btnPositive = alert11.getButton(AlertDialog.BUTTON_POSITIVE);
						Button btnNegative = alert11.getButton(AlertDialog.BUTTON_NEGATIVE);
						btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
						btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
						// Looks up the platform's alertTitle id by name; 0 means it was not found,
						// so the title is resized only when the lookup succeeds.
						int titleId = getResources().getIdentifier("alertTitle", "id", "android");
						if (titleId > 0) 
						{
							TextView titleText = (TextView) alert11.findViewById(titleId);
							titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
						}

					}
					break;
				}
				return true;
			}

		});
		ChannelFragment.cancel_btn.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN : 
					ChannelFragment.cancel_btn.setBackgroundColor(Color.parseColor("#999A9C"));

					break;

				case MotionEvent.ACTION_UP : 
					ChannelFragment.cancel_btn.setBackgroundColor(Color.parseColor("#C0C0C0"));
					// Nulls the shared channel data before finishing, so any code that reads it
					// afterwards must handle null.
					BootStrapActivity.dataContentChannelDetails =null;
					getActivity().finish();
					// Passing 0, 0 suppresses the activity's exit animation.
					getActivity().overridePendingTransition(0, 0);
					break;
				}
				return true;
			}
		});
		return rootView;
	}

	/**
	 * The Up (home) action pops this fragment off the back stack, and any exception from the pop
	 * is ignored.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:         
			try{
				getFragmentManager().popBackStackImmediate();
			}catch(Exception e){

			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Each resume reapplies the app's orientation and action bar, since a nested fragment may
		// have changed the title in the meantime.
		getActivity().setRequestedOrientation(UtilityManager.screenOrientation);
		ChannelMainActivity.actionbar_activity.setVisibility(View.VISIBLE);
		ChannelMainActivity. infobutton.setVisibility(View.VISIBLE);
		if(UtilityManager.isTablet(getActivity())){
			// The title is the parent's name wrapped in an HTML font tag with the navigation text
			// color; tablets also get a big tag.
			ChannelMainActivity.actionbartitle.setText(Html.fromHtml("<font color='"+UtilityManager.navigationBarBgTextColor+"'><big>"+ TemplateManager.parentNameForTitle( Integer.parseInt(parentId))+"</big></font>"));
		}else{
			ChannelMainActivity.actionbartitle.setText(Html.fromHtml("<font color='"+UtilityManager.navigationBarBgTextColor+"'>"+ TemplateManager.parentNameForTitle( Integer.parseInt(parentId))+"</font>"));
		}
	}
	/**
	 * Records a channel history entry in the database and then runs UtilityManager's SaveChannel
	 * task against ChannelFragment.syncServiceURl; it is called from the done button directly or
	 * from the dialog's "Okay" button.
	 */
	public void saveChannel(){
		DatabaseHelper.getmDatabaseHelperInstance(getActivity()).DbUpdateChannelHistory("AuburnStateTheater", true);
		UtilityManager apiReqRes =new UtilityManager();
		UtilityManager.SaveChannel saveChannel=	apiReqRes.new SaveChannel(getActivity(),ChannelFragment.syncServiceURl);
		saveChannel.execute();
	}
}
