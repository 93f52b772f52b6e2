package com.jaldeza.AuburnStateTheater;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaldeza.model.DataResponse;
import com.jaldeza.model.TemplateResponse;
import com.jaldeza.resource.ResourceManager;
import com.jaldeza.template.TemplateManager;
import com.jaldeza.util.HandlerForFavorite;
import com.jaldeza.util.UtilityManager;
import com.jaldeza.youtube.PlayerViewDemoActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoFragment extends Fragment
{
	String ScreenId;
	DataResponse.DataContent videoArray = null;
	TemplateResponse.Data datatemplate = null;
	/**
	 * Set true when the view is built and after each handler run; onResume clears it before
	 * sending, so at most one message is pending at a time.
	 */
	private boolean callOnResumeOnce = true;
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{	
		setHasOptionsMenu(true);
		ScreenId = getArguments().getString("LinkedScreen");
		callOnResumeOnce = true;
		// Loads the screen data by id; its TemplateId then selects the template whose background
		// image the phone grid uses.
		videoArray = TemplateManager.GetDataOnScreenId(getActivity().getApplicationContext(),ScreenId);
		
		datatemplate = TemplateManager.GetTemplateDataOnTemplateID(getActivity(),videoArray.TemplateId);
		
		String title = "";
		if (videoArray!=null) {
			title = videoArray.Title;
		}
		UtilityManager.Analytics_trackScreen(getActivity(), title, "Video Gallery");
		
		GridView grid = new GridView(getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		grid.setLayoutParams(params);
		// Tablets get three fixed columns on black; phones let GridView fit the columns and use
		// the template background.
		if(UtilityManager.isTablet(getActivity()))
		{
			grid.setNumColumns(3);
			grid.setGravity(Gravity.CENTER);
			grid.setVerticalSpacing(10);
			grid.setHorizontalSpacing(10);
			grid.setBackgroundColor(Color.parseColor("#000000"));
		}
		else
		{
			grid.setColumnWidth(GridView.AUTO_FIT);
			grid.setNumColumns(GridView.AUTO_FIT);
			grid.setGravity(Gravity.CENTER);
			grid.setBackground(ResourceManager.GetImageFromResources(getActivity(), (datatemplate.background.Image)));
			grid.setVerticalSpacing(10);
			grid.setHorizontalSpacing(10);
			
		}
		
		VideoThumbnailAdapter adapter = new VideoThumbnailAdapter(getActivity(),videoArray.VideoGallery);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				// The URL is trimmed first, so a URL of only whitespace counts as empty and shows
				// the toast.
				String videoUrl = videoArray.VideoGallery.get(position).VideoURL.trim();
				if (videoUrl == null || "".equals(videoUrl)) {
					Toast.makeText(getActivity(), "No video available", Toast.LENGTH_LONG)
					.show();
					return;
				}
				
				try
				{
					// Only URLs containing youtube go to the in-app player, so a short youtu.be
					// link takes the generic video intent instead; extractYTId returns an empty id
					// when it finds no 11-character id.
					if(videoUrl.contains("youtube"))
					{
						Intent intent = new Intent(getActivity(),PlayerViewDemoActivity.class);
						String videoID = extractYTId(videoUrl);
						intent.putExtra("videoID", videoID);
						startActivity(intent);
					}
					else
					{
						Intent intent = new Intent(Intent.ACTION_VIEW);
						
						intent.setDataAndType(Uri.parse(videoUrl),"video/*");
						startActivity(intent);
					}
				}
				catch(Exception e)
				{
					Toast.makeText(getActivity(), "Media Player Not found", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// Closes the shared tablet progress dialog once the grid is ready.
		if (UtilityManager.pdialogTab.isShowing())
			UtilityManager.pdialogTab.dismiss();
		
		UtilityManager.addListener(getFragmentManager(), grid);
		
		// Kept in the static UtilityManager.anim so that onCreateOptionsMenu can show it as the
		// favourite icon.
		UtilityManager.anim=UtilityManager.FrameAnimation(getActivity());
		
				return grid;
	}
	
	/**
	 * Bound to the looper of the thread that constructs the fragment, so each message is handled
	 * there after onResume has returned.
	 */
	public Handler onResumeHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			UtilityManager.CloseNavigationDrawable(getActivity());
			// Refresh data when the network is available.
			if (UtilityManager.haveNetworkConnection(getActivity())) {
				UtilityManager.updateService(getActivity());
			}
			((AppCompatActivity)getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));
			if(UtilityManager.isTablet(getActivity()))
			{
				((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='"+UtilityManager.navigationBarBgTextColor+"'><big>"+videoArray.Title+"</big></font>"));
			}
			else
			{
				((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='"+UtilityManager.navigationBarBgTextColor+"'>"+videoArray.Title+"</font>"));
			}
			// Rebuilds the menu so that the favourite icon matches the stored status.
			getActivity().invalidateOptionsMenu();
			getActivity().setRequestedOrientation(UtilityManager.screenOrientation);
			((AppCompatActivity)getActivity()).getSupportActionBar().show();
			// Resetting the flag lets the next onResume send again; the flag only stops a second
			// message while one is still queued.
			callOnResumeOnce = true;
			super.handleMessage(msg);
		}

		};
		
		 @Override
		 public void onResume() 
	     {
	      super.onResume();

	      if (callOnResumeOnce) {
				 // Cleared here so the handler runs only once until it resets the flag.
					callOnResumeOnce = false;
					onResumeHandler.sendEmptyMessage(0);
			 }
			
	     }
	
	 @Override
	 public void onPrepareOptionsMenu(Menu menu) 
	 {
		 	super.onPrepareOptionsMenu(menu);
		 	
			// Redoes the bar colour, title, orientation and visibility whenever the menu is
			// prepared; the phone title is plain and the tablet title enlarged.
			if (!UtilityManager.isTablet(getActivity()))
			{
				((AppCompatActivity)getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));
				((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='"+UtilityManager.navigationBarBgTextColor+"'>"+videoArray.Title+"</font>"));
				getActivity().setRequestedOrientation(UtilityManager.screenOrientation);
				((AppCompatActivity)getActivity()).getSupportActionBar().show();
			}
			else
			{
				((AppCompatActivity)getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));
				if (UtilityManager.isTablet(getActivity()))
				{
					((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='"+UtilityManager.navigationBarBgTextColor+"'><big>"+videoArray.Title+"</big></font>"));
				}
				getActivity().setRequestedOrientation(UtilityManager.screenOrientation);
				((AppCompatActivity)getActivity()).getSupportActionBar().show();
			}
		    
	 }
	 
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{

		switch (item.getItemId())
		{
		// The item is stored in the static BootStrapActivity.favItemMenu and shows a progress view
		// while ChangeFavIconService runs with this screen's id and title, reporting to
		// hand.favHandler; HandlerForFavorite.context is set before the service starts.
		case R.id.favorite_menu:
			BootStrapActivity.favItemMenu = item;
			BootStrapActivity.favItemMenu.setActionView(R.layout.actionbarprogresslayout);
			HandlerForFavorite hand = new HandlerForFavorite();
			UtilityManager util = new UtilityManager();
			HandlerForFavorite.context = getActivity();
			util.new ChangeFavIconService(getActivity(), ScreenId, item,hand.favHandler,videoArray.Title).execute();
			break;
		
		}
		// Returns false for every item, including the favourite one.
		return false;
	}
	
	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) 
	{
		super.onCreateOptionsMenu(menu, inflater);
		menu.clear();
		inflater.inflate(R.menu.favorite_menu, menu);
		
		// Uses item 0 of R.menu.favorite_menu, and the same ScreenId decides the favourite status.
		if(UtilityManager.getNewFavoriteStatus(getActivity(),ScreenId))
		{
			menu.getItem(0).setIcon(UtilityManager.anim);
		}
		else
		{
			menu.getItem(0).setIcon(ResourceManager.GetImageFromResources(getActivity(), "fav_unmarked.png"));
		}
		

	}
	
	//Extract id of youtube url video.
	 public String extractYTId(String youtubeUrl) {
	        String vId = "";    
	        // Only non-blank strings starting with http are tried; anything else returns the empty
	        // string.
	        if (youtubeUrl != null && youtubeUrl.trim().length() > 0 && youtubeUrl.startsWith("http")) {
	             
	            String expression = "^.*(youtu\\.be\\/|v\\/|u\\/\\w\\/|embed\\/|watch\\?v=|\\&v=)([^#\\&\\?]*).*"; 
	            CharSequence input = youtubeUrl;
	            Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
	            Matcher matcher = pattern.matcher(input);
	            if (matcher.matches()) {
	                String groupIndex1 = matcher.group(2);
	                // Only an 11-character group is accepted; a 10-character match, for example,
	                // leaves vId empty.
	                if (groupIndex1 != null && groupIndex1.length() == 11)
	                    vId = groupIndex1;
	            }
	        }
	        return vId;
	    }
	

}
