/*
 * Shows the top-level list of channels, lets the user pick channels, and saves the selection. When
 * the shared holder BootStrapActivity.dataContentChannelDetails is empty, view creation first
 * loads channel rows from the local database into it. It then binds a ChannelFragmentListAdapter
 * built from TemplateManager's root node. Rows with children open ChildListChannelFragment, with a
 * password dialog for some type 3 channels, and rows without children are updated in place. The
 * done control records channel history and starts a sync task against the URL captured during
 * loading, while cancel clears the shared holder and closes the activity.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.jaldeza.db.DatabaseHelper;
import com.jaldeza.model.DataResponse;
import com.jaldeza.template.TemplateManager;
import com.jaldeza.util.UtilityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChannelFragment extends Fragment {
	/**
	 * These are static, so each newly created view replaces the previous controls and any code can
	 * reach them without an instance. saveChannel reads button's background color to decide
	 * whether to save.
	 */
	public static RelativeLayout button,cancel_btn;
	TextView Message;
	public static ChannelFragmentListAdapter adpChannel;
	ListView lvChannel;
	public Context context;
	String channelIDs = null;
	/**
	 * Only getChannelListAdapter sets this, from the template data's PnSyncServiceUrl, and
	 * saveChannel passes it to the sync task. When the holder was already loaded, it keeps
	 * whatever an earlier load stored, or null if none did.
	 */
	public static String syncServiceURl;
	List<DataResponse.Channel> localChannel;
	TextView button_text, cancel_text;
	static CheckBox selectall;
	TableLayout channelTablelayout;
	ImageButton searchButton; 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		System.out.println("~~~~~~~~~~~~~channel fragment ON CREATE START~~~~~~~~~~~~~~");
		
		View rootView = inflater.inflate(R.layout.fragment_channel, container,
				false);

		// Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
		// this fragment.
		setHasOptionsMenu(true);

		context = getActivity();
		
		
		button_text = (TextView)rootView.findViewById(R.id.button_text);
		cancel_text = (TextView)rootView.findViewById(R.id.cancel_text);

		searchButton=(ImageButton)rootView.findViewById(R.id.channelsearchboxButton);
		if(UtilityManager.isTablet(context))
		{
			searchButton.setBackgroundResource(R.drawable.search_button_channels_tablet);
		}
		else
		{
			searchButton.setBackgroundResource(R.drawable.search_button_channels);
		}
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChannelSearchFragment destinationFragment = new ChannelSearchFragment();
				FragmentManager fragmentManager = getFragmentManager();
				// The custom animations slide in from the left on entry and from the right on pop.
				// addToBackStack lets Back return to this list.
				fragmentManager.beginTransaction().setCustomAnimations(R.animator.fragment_slide_left_enter,
					            R.animator.fragment_slide_left_exit,
					            R.animator.fragment_slide_right_enter,
					            R.animator.fragment_slide_right_exit)
					    .replace(R.id.channel_frame, destinationFragment)
					    .addToBackStack(null).commit();
			}
		});

		localChannel = new ArrayList<DataResponse.Channel>();
		// The shared check states are reset every time the view is created. 100 is only the
		// initial capacity, and the array grows past it.
		BootStrapActivity.mCheckStates = new SparseBooleanArray(100);
		selectall = (CheckBox) rootView.findViewById(R.id.selectall);
		lvChannel = (ListView) rootView.findViewById(R.id.listView1);
		Message = (TextView) rootView.findViewById(R.id.Message);
		button = (RelativeLayout) rootView.findViewById(R.id.done_btn);
		cancel_btn=(RelativeLayout)rootView.findViewById(R.id.cancel_btn);
		
		// In mode 1 the cancel control is hidden, and the done handler below saves directly
		// without the confirmation dialog.
		if(ChannelMainActivity.message==1)
			cancel_btn.setVisibility(View.GONE);
		
		button.setBackgroundColor(Color.parseColor(UtilityManager.navigationBarBgColor));
		
		button_text.setTypeface(UtilityManager.Typeface(context, "Roboto-Regular"));
		cancel_text.setTypeface(UtilityManager.Typeface(context, "Roboto-Regular"));

		// Gives the activity's own info button the same navigation as the info menu item in
		// onOptionsItemSelected.
		ChannelMainActivity.infobutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChannelInfo destinationFragment = new ChannelInfo();
				
				 Bundle args = new Bundle();
			     args.putString("screenUrl", "http://appmaker.example/channels-info-for-mobile-apps/");
			     args.putString("calledFrom", "ChannelMainActivity");			    	 	     
			     destinationFragment.setArguments(args);

				FragmentManager fragmentManager = getFragmentManager();
				fragmentManager.beginTransaction().setCustomAnimations(R.animator.fragment_slide_left_enter,
						R.animator.fragment_slide_left_exit,
						R.animator.fragment_slide_right_enter,
						R.animator.fragment_slide_right_exit)
						.replace(R.id.channel_frame, destinationFragment)
						.addToBackStack(null).commit();
			}
		});

		button.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A #999999 background marks the done control as inactive: presses then
					// neither recolor it nor save. The return of true below consumes every event,
					// so this listener alone handles taps.
					if (((ColorDrawable) button.getBackground()).getColor() == Color.parseColor("#999999"))
						break;
					button.setBackgroundColor(Color.parseColor("#D4D5D7"));

					break;

				case MotionEvent.ACTION_UP:
					if (((ColorDrawable) button.getBackground()).getColor() == Color.parseColor("#999999"))
						break;
					button.setBackgroundColor(Color.parseColor(UtilityManager.navigationBarBgColor));

					if(ChannelMainActivity.message==1){
						saveChannel();
					}
					else{
				
					AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
					builder1.setMessage(context.getResources().getString(R.string.channel_favorite_subscribtion_message));
					builder1.setCancelable(false);
					
					// The positive slot is labelled Cancel and only dismisses. The negative slot
					// is labelled Okay and runs saveChannel before dismissing. Because
					// setCancelable(false) is set, the user must pick one of the two.
					builder1.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});                   
		    		builder1.setNegativeButton("Okay", new DialogInterface.OnClickListener() {
		    			public void onClick(DialogInterface dialog, int id) {
		    				saveChannel();
							dialog.cancel();
						}
					});	
					
		    		AlertDialog alert11 = builder1.create();
					alert11.show();
					
					// Dialog views exist only after show(), which is why all the resizing comes
					// after that call.
					TextView messageText = (TextView) alert11.findViewById(android.R.id.message);
					messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
					
					Button nbutton = alert11.getButton(DialogInterface.BUTTON_POSITIVE);
					Button pbutton = alert11.getButton(DialogInterface.BUTTON_NEGATIVE);
					
					nbutton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
					pbutton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
					 
					// getIdentifier returns 0 when the platform has no alertTitle id, so the title
					// is resized only when it is found.
					int titleId = getResources().getIdentifier("alertTitle", "id", "android");
					if (titleId > 0) {
					    TextView dialogTitle = (TextView) alert11.findViewById(titleId);
					    dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
					}
					
				}
					
					break;
				}

				return true;
			}
		});

		// The database is loaded only when no holder exists yet. The next lines read
		// ChannelScreenText from the holder, so the load has to happen first.
		if (BootStrapActivity.dataContentChannelDetails == null) {
			adpChannel = getChannelListAdapter();
		}

		Message.setTypeface(UtilityManager.Typeface(context, "Roboto-Light"));
		Message.setText(BootStrapActivity.dataContentChannelDetails.ChannelScreenText);

		cancel_btn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				
				case MotionEvent.ACTION_DOWN :
					cancel_btn.setBackgroundColor(Color.parseColor("#999A9C"));
					break;
					
				case MotionEvent.ACTION_UP:
					cancel_btn.setBackgroundColor(Color.parseColor("#C0C0C0"));
					
					
					// Clearing the shared holder makes the next onCreateView reload the channels
					// from the database.
					BootStrapActivity.dataContentChannelDetails = null;
					getActivity().finish();
					break;
				}
				
				return true;
			}
		});

		// This adapter is built from TemplateManager's root node whether or not one was made
		// above. The click handler indexes ChannelFragmentListAdapter.channelList by row position,
		// so the list order must match the rows.
		adpChannel = new ChannelFragmentListAdapter(context,TemplateManager.GetRootNode());
		lvChannel.setAdapter(adpChannel);

		lvChannel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows with children navigate onward; rows without children go to the final else
				// and are updated in place.
				if (TemplateManager.channelContainChild(
						ChannelFragmentListAdapter.channelList.get(position)
								.getId(), 0)) {
					
					// ChannelType is a string parsed as an int. Example: for "3" with a protect
					// status of false, the password dialog opens; for "3" with a status of true
					// and children, the child list opens. Any other type opens the child list
					// directly.
					if(Integer.parseInt(ChannelFragmentListAdapter.channelList.get(position).ChannelType)==3){
					
						DataResponse.Channel channel = ChannelFragmentListAdapter.channelList.get(position);
						
						
						if (!DatabaseHelper.getmDatabaseHelperInstance(context)
								.getChannelProtectStatus(ChannelFragmentListAdapter.channelList.get(position).getId())) {
							TemplateManager.channelPasswordDialog(context, channel,
									"mainchannel");
						} else
		
					if(TemplateManager.channelContainChild(
							ChannelFragmentListAdapter.channelList.get(position)
							.getId(), 0)) {
						
						
						ChildListChannelFragment destinationFragment = new ChildListChannelFragment();
						FragmentManager fragmentManager = getFragmentManager();
						Bundle args = new Bundle();
						// The parent id travels to the child list as a string under the key
						// ParentId.
						args.putString("ParentId", 
								String.valueOf(ChannelFragmentListAdapter.channelList.get(position)
								.getId()));
							destinationFragment.setArguments(args);
							fragmentManager.beginTransaction().setCustomAnimations(R.animator.fragment_slide_left_enter,
								R.animator.fragment_slide_left_exit,
								R.animator.fragment_slide_right_enter,
								R.animator.fragment_slide_right_exit)
								.replace(R.id.channel_frame, destinationFragment)
								.addToBackStack(null).commit();
					}
				}
					
					else
					{
					
					ChildListChannelFragment destinationFragment = new ChildListChannelFragment();
					FragmentManager fragmentManager = getFragmentManager();
					Bundle args = new Bundle();
					args.putString("ParentId", 
							String.valueOf(ChannelFragmentListAdapter.channelList.get(position)
									.getId()));
					destinationFragment.setArguments(args);
					fragmentManager.beginTransaction().setCustomAnimations(R.animator.fragment_slide_left_enter,
							R.animator.fragment_slide_left_exit,
							R.animator.fragment_slide_right_enter,
							R.animator.fragment_slide_right_exit)
							.replace(R.id.channel_frame, destinationFragment)
							.addToBackStack(null).commit();
					
				}
					
				 } else {
					// The tapped row's view and position are passed to TemplateManager, which
					// updates that row itself.
					TemplateManager.ChannelListItemUpdateView(view, context,
							position);
				}
			}
		});
		System.out.println("~~~~~~~~~~~~~channel fragment ON CREATE END~~~~~~~~~~~~~~");
		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.info:

			ChannelInfo destinationFragment = new ChannelInfo();
			
			 Bundle args = new Bundle();
		     args.putString("screenUrl", "http://appmaker.example/channels-info-for-mobile-apps/");
		     args.putString("calledFrom", "ChannelMainActivity");			    	 	     
		     destinationFragment.setArguments(args);

			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.beginTransaction().setCustomAnimations(R.animator.fragment_slide_left_enter,
					R.animator.fragment_slide_left_exit,
					R.animator.fragment_slide_right_enter,
					R.animator.fragment_slide_right_exit)
					.replace(R.id.channel_frame, destinationFragment)
					.addToBackStack(null).commit();

			
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.channel_info_menu, menu);
	}

	private ChannelFragmentListAdapter getChannelListAdapter() {
		// The readable database is opened before querying, and the helper is closed again once the
		// cursor is done.
		DatabaseHelper.getmDatabaseHelperInstance(context)
				.getReadableDatabase();
		Cursor c;
		BootStrapActivity.dataContentChannelDetails = null;

		// Template id 30 supplies the screen text, the title used in onResume and the sync URL
		// stored just below.
		BootStrapActivity.dataContentChannelDetails = TemplateManager
				.GetDataOnTemplateId(context, "30");

		syncServiceURl = BootStrapActivity.dataContentChannelDetails.PnSyncServiceUrl;

		c = DatabaseHelper.getmDatabaseHelperInstance(context).getChannel(1,
				"AuburnStateTheater");

		DataResponse datares = new DataResponse();
		// The array is sized by row count, so each row fills one slot: with 3 rows, i runs 0, 1,
		// 2. With 0 rows the array is empty and Channels ends up empty.
		DataResponse.Channel[] channel = new DataResponse.Channel[c.getCount()];
		if (c != null && c.getCount() != 0 && c.moveToFirst()) {

			int i = 0;
			do {
				// Column 4 goes through Boolean.parseBoolean, which yields true only for "true" in
				// any case, and false for anything else, including null.
				channel[i] = datares.new Channel(c.getInt(2), c.getString(3),
						Boolean.parseBoolean(c.getString(4)), c.getInt(5),
						c.getInt(8), c.getInt(9), c.getString(13),
						c.getString(11), c.getString(12));
				i++;
			} while (c.moveToNext());

		}
		c.close();
		DatabaseHelper.getmDatabaseHelperInstance(context).close();
		// The list is replaced rather than appended to, so repeated loads do not duplicate
		// channels.
		BootStrapActivity.dataContentChannelDetails.Channels.clear();
		BootStrapActivity.dataContentChannelDetails.Channels.addAll(Arrays
				.asList(channel));

		adpChannel = new ChannelFragmentListAdapter(context,TemplateManager.GetRootNode());

		return adpChannel;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Each time the fragment returns, the configured orientation and the activity's action bar
		// and info button are restored, since other fragments in channel_frame may have changed
		// them.
		getActivity().setRequestedOrientation(UtilityManager.screenOrientation);
		ChannelMainActivity.actionbar_activity.setVisibility(View.VISIBLE);
		ChannelMainActivity.infobutton.setVisibility(View.VISIBLE);
		
		if(UtilityManager.isTablet(context))
        {
			// The title goes inside a font tag colored with navigationBarBgTextColor, and tablets
			// add a big tag for larger text.
			ChannelMainActivity.actionbartitle.setText(Html.fromHtml("<font color='"+UtilityManager.navigationBarBgTextColor+"'><big>" + BootStrapActivity.dataContentChannelDetails.Title + "</big></font>"));
		
        }
        else
        {
        	ChannelMainActivity.actionbartitle.setText(Html.fromHtml("<font color='"+UtilityManager.navigationBarBgTextColor+"'>" + BootStrapActivity.dataContentChannelDetails.Title + "</font>"));
        	
        }
		
		
	}
	
	private void saveChannel() {
		
		ColorDrawable buttonColor = (ColorDrawable) button.getBackground();
		
		// This is the same #999999 check as the touch handler, so the dialog's Okay path also
		// saves nothing while the control is inactive.
		if(!(buttonColor.getColor() == Color.parseColor("#999999")))
		{
			// The history flag is written and the helper closed first, then the asynchronous sync
			// task starts with the URL captured in getChannelListAdapter.
			DatabaseHelper.getmDatabaseHelperInstance(context).DbUpdateChannelHistory(
					"AuburnStateTheater", true);
			
			DatabaseHelper.getmDatabaseHelperInstance(context).close();
			UtilityManager api = new UtilityManager();
			api.new SaveChannel(context, syncServiceURl).execute();
		}
		
	}
}
