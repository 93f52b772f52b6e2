/*
 * Lets the user search the channel list by name and change channel statuses, then write those
 * statuses back. On view creation it copies every channel from
 * BootStrapActivity.dataContentChannelDetails into new objects in
 * BootStrapActivity.searchChannelList. A search runs SearchResult off the main thread. It collects
 * up to 500 name matches whose parent channel passes the TemplateManager password or lock check,
 * and then shows them through a new ChannelSearchListAdapter. Done copies status back into the
 * main list for entries whose Ids match at the same index. Done and Cancel both pop the back
 * stack. The fragment relies on statics set by ChannelMainActivity, such as actionBarHeight,
 * navigationBarBgColor and actionbar_activity.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldeza.db.DatabaseHelper;
import com.jaldeza.model.DataResponse;
import com.jaldeza.template.TemplateManager;
import com.jaldeza.util.UtilityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChannelSearchFragment extends Fragment {

	public EditText searchedittext;
	public ListView listview;
	public RelativeLayout searchTitle;
	public Button cancelbutton;
	/**
	 * Static views, replaced each time the view is created and used by the SearchResult callbacks.
	 */
	public static TextView searchChannelDoneButton,nodatafoundtext;
	/**
	 * Null until a non-empty search succeeds, and set to null when a search throws. onPostExecute
	 * treats null as "no data".
	 */
	public List<DataResponse.Channel>filteredChannelList;
	public static TextView genericMessage;
	public static ArrayList<String>searchlistcheckchannelids;
	/**
	 * Rebuilt on every search that finds matches, with only the filtered channels.
	 */
	public static ChannelSearchListAdapter adpChannel;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_channel_search, container, false);

		listview = (ListView) rootView.findViewById(R.id.searchChannelListView);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		searchedittext = (EditText) rootView.findViewById(R.id.searchedittext);
		searchTitle = (RelativeLayout) rootView.findViewById(R.id.searchTitle);
		cancelbutton = (Button) rootView.findViewById(R.id.cancelbutton);
		searchChannelDoneButton = (TextView) rootView.findViewById(R.id.searchChannelDoneButton);
		nodatafoundtext = (TextView) rootView.findViewById(R.id.nodatafoundtext);
		genericMessage = (TextView) rootView.findViewById(R.id.genericMessage);
		
		// A fresh empty list each time the view is created, so earlier selections do not carry
		// over.
		searchlistcheckchannelids=new ArrayList<String>();


		// Matches the title bar height to the host activity's measured action bar height.
		RelativeLayout.LayoutParams rlparent = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				ChannelMainActivity.actionBarHeight);
		searchTitle.setLayoutParams(rlparent);


		Drawable searchIcon = getResources().getDrawable(
				R.drawable.search_icon_default);
		searchIcon.setBounds(0, 0, UtilityManager.GetSizeInDip(
				getActivity(), 20), UtilityManager.GetSizeInDip(
				getActivity(), 20));
		searchedittext.setCompoundDrawables(searchIcon, null, null, null);
		searchedittext.setTypeface(UtilityManager
				.Typeface(getActivity(), "Roboto-Light"));
		searchTitle.setBackgroundColor(Color.parseColor(UtilityManager.navigationBarBgColor));
		
		DataResponse.Channel channel[];
		DataResponse datares;
		// The object loaded from template "30" is only kept as a container; its Channels are
		// replaced below.
		BootStrapActivity.searchChannelList = TemplateManager.GetDataOnTemplateId(getActivity(),
				"30");
		
		// Builds new Channel objects, so status edits in the search list stay apart from
		// dataContentChannelDetails until Done copies them back. Both lists keep the same order,
		// which the Done loop relies on.
		channel = new DataResponse.Channel[BootStrapActivity.dataContentChannelDetails.Channels.size()];
		datares = new DataResponse();
		for (int j = 0; j < BootStrapActivity.dataContentChannelDetails.Channels.size(); j++) {
			channel[j] = datares.new Channel(
					BootStrapActivity.dataContentChannelDetails.Channels.get(j).Id,
					BootStrapActivity.dataContentChannelDetails.Channels.get(j).Name,
					BootStrapActivity.dataContentChannelDetails.Channels.get(j).IsMandatory,
					BootStrapActivity.dataContentChannelDetails.Channels.get(j).status,
					BootStrapActivity.dataContentChannelDetails.Channels.get(j).isSync,
					BootStrapActivity.dataContentChannelDetails.Channels.get(j).ParentId,
					BootStrapActivity.dataContentChannelDetails.Channels.get(j).ChannelType,
					BootStrapActivity.dataContentChannelDetails.Channels.get(j).Password,
					BootStrapActivity.dataContentChannelDetails.Channels.get(j).PasswordInfo);
		}
		
		BootStrapActivity.searchChannelList.Channels.clear();
		BootStrapActivity.searchChannelList.Channels.addAll(Arrays.asList(channel));
		
		searchedittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

					InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					// The keyboard is hidden for any editor action, and this needs a focused view
					// in the activity.
					inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					// Only the IME search action starts a search; the query is taken from the text
					// box at that moment.
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {

						searchString = searchedittext.getText().toString();

						new SearchResult(getActivity()).execute();


					}
					// Returning false lets the editor also run its default handling of the action.
					return false;
				}

				
		});
		
		searchChannelDoneButton.setTypeface(UtilityManager.Typeface(getActivity(), "Roboto-Regular"));
		searchChannelDoneButton.setBackgroundColor(Color.parseColor(UtilityManager.navigationBarBgColor));
		searchChannelDoneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Compares entries at the same index in the two lists and copies status only where
				// the Ids match. This works because onCreateView filled searchChannelList in the
				// same order.
				for (int i = 0; i < BootStrapActivity.dataContentChannelDetails.Channels.size(); i++) {
					if (BootStrapActivity.dataContentChannelDetails.Channels.get(i).Id == BootStrapActivity.searchChannelList.Channels
							.get(i).Id) {
						BootStrapActivity.dataContentChannelDetails.Channels.get(i).status = BootStrapActivity.searchChannelList.Channels
								.get(i).status;


					}
				}

				FragmentManager fm = getFragmentManager();
				fm.popBackStackImmediate();
			}
		});
				
		cancelbutton.setTypeface(UtilityManager.Typeface(getActivity(), "Roboto-Regular"));
		cancelbutton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
                // Press turns the button grey. Release restores the navigation colour, hides the
                // keyboard and pops the back stack.
                switch (arg1.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        cancelbutton.setBackgroundColor(Color
                                .parseColor("#cecece"));
             
                        break;
                        
                    case MotionEvent.ACTION_UP:
                        cancelbutton.setBackgroundColor(Color
                                .parseColor(UtilityManager.navigationBarBgColor));
                       
                        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
                        		Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        		InputMethodManager.HIDE_NOT_ALWAYS);
                        
                        FragmentManager fm = ChannelSearchFragment.this.getFragmentManager();
                        fm.popBackStackImmediate();
                        
                }
                // Returning true consumes every touch event on the button.
                return true;
			}
		});

		cancelbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FragmentManager fm = ChannelSearchFragment.this
						.getFragmentManager();
				fm.popBackStackImmediate();
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adpView, View v,
					int selectedItemPosition, long arg3) {

				// ChannelType is parsed as an int, so a non-numeric value throws here. For type 3
				// the password dialog opens only when getChannelProtectStatus is false for that
				// Id. Type 2 does nothing.
				if(Integer.parseInt(ChannelSearchListAdapter.channelList.get(selectedItemPosition).ChannelType)==3){
					
					DataResponse.Channel selectedChannel = ChannelSearchListAdapter.channelList.get(selectedItemPosition);
					if (!DatabaseHelper.getmDatabaseHelperInstance(getActivity()).getChannelProtectStatus(ChannelSearchListAdapter.channelList.get(selectedItemPosition).getId())) {
						TemplateManager.channelPasswordDialog(getActivity(), selectedChannel,"search");
					}
				}
				else if(Integer.parseInt(ChannelSearchListAdapter.channelList.get(selectedItemPosition).ChannelType)!=2){
					
					// All other types update the tapped row's view, and the adapter then redraws.
					TemplateManager.ChannelSearchListItemUpdateView(v,getActivity(), selectedItemPosition);
					adpChannel.notifyDataSetChanged();
				}
			}

		});
		return rootView;
	}


	/**
	 * Set by the editor action before SearchResult runs, and read in doInBackground.
	 */
	String searchString;
	/**
	 * Runs one search: onPreExecute shows a spinner, doInBackground fills filteredChannelList and
	 * size, and onPostExecute shows the list or the no-data text.
	 */
	public class SearchResult extends AsyncTask<Void, Void, Void> {

		 ProgressDialog pd;
		 Context con;
		 int size;
		public SearchResult(Context con)
        {
            this.con = con;
            
        }
		 @Override
		 protected void onPreExecute()
		 {
			 // If the dialog cannot be created, the failure is ignored and pd stays null.
			 try {
			     pd = new ProgressDialog(getActivity(),R.style.MyTheme);
			     pd.setCancelable(false);
			     pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
		         pd.show();
		         
			 } catch (Exception e) {
			}
		   
		 }
		@Override
		protected void onPostExecute(Void result) {
			
			// Any non-null result with size 0 counts as "no data", the same as a null result. That
			// includes results left over from an earlier search when the new query was empty.
			if (filteredChannelList != null  ) {
				
				if(size!=0)
				{
					ChannelSearchListAdapter.channelList.clear();
				adpChannel = new ChannelSearchListAdapter(
						getActivity(), filteredChannelList);
				// size is capped at 500 in doInBackground, so a value of 500 means the result was
				// cut off, and the notice text is shown.
				if(size>=500)
				{
					genericMessage.setText(getActivity().getResources().getString(R.string.channelsearchtext));
					genericMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
					genericMessage.setPadding(0, 10, 0, 10);
					genericMessage.setGravity(Gravity.CENTER_HORIZONTAL);
					genericMessage.setVisibility(View.VISIBLE);
				}
				else
                {
                   genericMessage.setVisibility(View.GONE);
                }
				
				 listview.setVisibility(View.VISIBLE);
				 nodatafoundtext.setVisibility(View.GONE);
				listview.setAdapter(adpChannel);
				}else{
				       						 
					listview.setVisibility(View.GONE);
					nodatafoundtext.setVisibility(View.VISIBLE);
				}
			}else{
				
				listview.setVisibility(View.GONE);
				nodatafoundtext.setVisibility(View.VISIBLE);
			}
			// pd is dismissed here without a null check.
			pd.dismiss();
			
			

		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// An empty query does no work, so size stays 0 and filteredChannelList keeps its
				// earlier value.
				if (!(searchString.equals(""))) {

					DataResponse.Channel channel[];
					size = 0;
					int loopSize = 0;

					// count matching, accessible channels (at most 500)
					for (int i = 0; i < BootStrapActivity.searchChannelList.Channels
							.size(); i++)
					{
						// Records how far the first pass got, so the second pass scans the same
						// range. For example, if the 500th match is at index 900, loopSize is 901
						// and the second pass scans indexes 0 to 900.
						loopSize++;
						boolean isLocked = false;
						String containsOrNot = BootStrapActivity.searchChannelList.Channels
								.get(i).Name.toLowerCase();
						if (containsOrNot
								.contains(searchString.toLowerCase()))
						{
							String canelIds=TemplateManager.GetPasswordChannelStatus(BootStrapActivity.searchChannelList.Channels
										.get(i).ParentId);
							// A status of "0" counts the channel at once. Any other value counts
							// it only if GetChannelIdLock returns true for those ids.
							if(canelIds.equals("0"))
							{
								 size++;
							}
							else
							{	
								isLocked = TemplateManager.GetChannelIdLock(canelIds,getActivity());
								if(isLocked)
								{
                                     size++;
								}
								
							}
							// The shared TemplateManager.channelIds is reset after each name
							// match, both in this pass and in the second one.
							TemplateManager.channelIds="";
						}
						// Stops counting at the first point where 500 accessible matches are
						// found.
						if(size>=500) break;
					
					}

					if (size != 0) {
						
						if(size>=500){
							size = 500;
						}
						channel = new DataResponse.Channel[size];
						size = 0;
						DataResponse datares = new DataResponse();
						// The second pass applies the same name and lock tests to fill the array,
						// which was sized from the count in the first pass. size is then used
						// again as the write index.
						for (int i = 0; i < loopSize; i++) {
							if (BootStrapActivity.searchChannelList.Channels
									.get(i).Name.toLowerCase().contains(
											searchString.toLowerCase())) {
								
								boolean isLocked = false;
								String canelIds=TemplateManager.GetPasswordChannelStatus(BootStrapActivity.searchChannelList.Channels
										.get(i).ParentId);
								
								if(canelIds.equals("0"))
								{
									
									channel[size] = datares.new Channel(
						
								BootStrapActivity.searchChannelList.Channels.get(i).Id,
								BootStrapActivity.searchChannelList.Channels.get(i).Name,
								BootStrapActivity.searchChannelList.Channels.get(i).IsMandatory(),
								BootStrapActivity.searchChannelList.Channels.get(i).status,
							    BootStrapActivity.searchChannelList.Channels.get(i).isSync,
									BootStrapActivity.searchChannelList.Channels.get(i).ParentId,
									BootStrapActivity.searchChannelList.Channels.get(i).ChannelType,
									BootStrapActivity.searchChannelList.Channels.get(i).Password,
									BootStrapActivity.searchChannelList.Channels.get(i).PasswordInfo);
									size++;
								}
								else
								{	
									isLocked = TemplateManager.GetChannelIdLock(canelIds,getActivity());
									if(isLocked)
									{
											channel[size] = datares.new Channel(
									
								BootStrapActivity.searchChannelList.Channels.get(i).Id,
								BootStrapActivity.searchChannelList.Channels.get(i).Name,
								BootStrapActivity.searchChannelList.Channels.get(i).IsMandatory(),
								BootStrapActivity.searchChannelList.Channels.get(i).status,
							    BootStrapActivity.searchChannelList.Channels.get(i).isSync,
									BootStrapActivity.searchChannelList.Channels.get(i).ParentId,
									BootStrapActivity.searchChannelList.Channels.get(i).ChannelType,
									BootStrapActivity.searchChannelList.Channels.get(i).Password,
									BootStrapActivity.searchChannelList.Channels.get(i).PasswordInfo);
									   size++;
									}
									
								}
								TemplateManager.channelIds="";
								
							}

						}

						// A new list is made on each search that finds matches, for onPostExecute
						// to wrap in a new adapter.
						filteredChannelList = new ArrayList<DataResponse.Channel>();
						filteredChannelList.addAll(Arrays.asList(channel));
					}
				} 
			} catch (Exception e) {
				// On any exception the result is reset to "no data".
				filteredChannelList = null;
				size = 0;
			}
			
			return null;

		}

	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Applies the shared orientation, asks for the keyboard on the search box, and hides the
		// activity's custom action bar while this fragment is shown.
		getActivity().setRequestedOrientation(UtilityManager.screenOrientation);
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(searchedittext, InputMethodManager.SHOW_IMPLICIT);
		ChannelMainActivity.actionbar_activity.setVisibility(View.GONE);
	}


}
