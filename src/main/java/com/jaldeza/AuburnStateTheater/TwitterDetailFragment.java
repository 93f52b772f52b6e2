/*
 * Shows one tweet from UtilityManager.twitterList in detail, chosen by the "Position" argument.
 * onCreateView picks the tablet or phone layout, binds the author name, handle, linkified text,
 * avatar and reformatted date, and wires the share buttons. The tweet text is kept in the static
 * tweet field, which the email button reads when clicked. onResume and onPrepareOptionsMenu
 * restyle the support action bar and hide the tweet action bar, and onCreateOptionsMenu fills the
 * menu only on tablets. onCreateOptionsMenu uses the compose icon that onCreateView loads, so the
 * view must be built before the menu.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldeza.model.DataResponse;
import com.jaldeza.resource.ResourceManager;
import com.jaldeza.util.UtilityManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TwitterDetailFragment extends Fragment
{
	TextView heading;
	TextView detail;
	TextView time;
	TextView title;
	TextView subtitle;
	ImageLoader imageLoader;
	ImageView imageView;
	ImageButton twtimage;
	RelativeLayout twtAction;
	
	Button fbBtn;
	Button twitterBtn;
	Button emailBtn;
	
	/**
	 * Static, so every instance shares it: it holds the text of the most recently built detail
	 * view and is reset to empty at each onCreateView.
	 */
	static String tweet="";
	DataResponse.DataContent dataContentChannelDetails = null;
	Drawable compose_tweet;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Position arrives as a string index into UtilityManager.twitterList; a missing or
		// non-numeric value makes parseInt throw before any view is built.
		String strPosition = getArguments().getString("Position");
		
		int position = Integer.parseInt(strPosition);
		setHasOptionsMenu(true);
		
		UtilityManager.Analytics_trackScreen(getActivity(), "TwitterDetails", "TwitterDetails");
		
		View rootView = null;
		// The two layouts use different view ids, so each branch looks up the same fields under
		// its own ids; only the tablet branch sets Roboto typefaces.
		if (UtilityManager.isTablet(getActivity()))
		{
			rootView = inflater.inflate(R.layout.twitter_tablet_detail, container, false);
			fbBtn = (Button)rootView.findViewById(R.id.fbBtn);
			twitterBtn = (Button)rootView.findViewById(R.id.twBtn);
			subtitle = (TextView) rootView.findViewById(R.id.subtitleTablet);
			emailBtn = (Button)rootView.findViewById(R.id.emailbtn);
			title = (TextView) rootView.findViewById(R.id.navigationBarTablet);
			
			heading = (TextView) rootView.findViewById(R.id.headerTextTablet);
			time = (TextView) rootView.findViewById(R.id.timeTextTablet);
			twtimage=(ImageButton)rootView.findViewById(R.id.twtimageTablet);
			twtAction=(RelativeLayout)rootView.findViewById(R.id.twtActionBarTablet);
			imageView = (ImageView) rootView.findViewById(R.id.twitter_imageTablet);			
			detail = (TextView) rootView.findViewById(R.id.descTextTablet);
			
			heading.setTypeface(UtilityManager.Typeface(getActivity(), "Roboto-Medium"));
			time.setTypeface(UtilityManager.Typeface(getActivity(), "Roboto-Light"));
			detail.setTypeface(UtilityManager.Typeface(getActivity(), "Roboto-Medium"));
		}
		else
		{
			rootView = inflater.inflate(R.layout.twitter_detail, container, false);
			fbBtn = (Button)rootView.findViewById(R.id.fbBtn);
			twitterBtn = (Button)rootView.findViewById(R.id.twBtn);
			subtitle = (TextView) rootView.findViewById(R.id.subtitle);
			emailBtn = (Button)rootView.findViewById(R.id.emailbtn);
			title = (TextView) rootView.findViewById(R.id.navigationBar);
			
			heading = (TextView) rootView.findViewById(R.id.headerText);
			time = (TextView) rootView.findViewById(R.id.timeText);
			twtimage=(ImageButton)rootView.findViewById(R.id.twtimage);
			twtAction=(RelativeLayout)rootView.findViewById(R.id.twtActionBar);
			imageView = (ImageView) rootView.findViewById(R.id.twitter_image);			
			detail= (TextView) rootView.findViewById(R.id.descText);
		}
		
		// Loaded here and kept for onCreateOptionsMenu, which sets it as the first menu item's
		// icon on tablets.
		compose_tweet=getResources().getDrawable(R.drawable.compose_tweet);

		// Cleared before the lookup so that a failed or nameless entry leaves no text from an
		// earlier tweet for the email button.
		tweet = "";
		try
		{
			// With an empty name, nothing else is filled in and tweet stays empty.
			if(UtilityManager.twitterList.get(position).User.name.isEmpty())
			{
				heading.setText("");
			}
			else
			{
				String header = UtilityManager.twitterList.get(position).User.name;
				
				heading.setText(header);
				subtitle.setText("@" +UtilityManager.twitterList.get(position).User.screenName);
				
				tweet = UtilityManager.twitterList.get(position).Text;

				SpannableString st = new SpannableString(tweet);
				
				// Linkify marks web URLs inside the span, and LinkMovementMethod makes those spans
				// clickable in the TextView.
				Linkify.addLinks(st, Linkify.WEB_URLS);
				detail.setText(st);
				detail.setMovementMethod(LinkMovementMethod.getInstance());

				imageLoader= ImageLoader.getInstance();
				// The shared ImageLoader singleton is initialised with default settings before
				// displayImage uses it; VideoThumbnailAdapter initialises the same singleton.
				imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
			
				// The default user picture shows while loading and on failure; images are cached
				// in memory and on disk, and the view is reset first so an earlier image does not
				// stay visible during loading.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.resetViewBeforeLoading(true)
				.showImageOnFail(R.drawable.user_pic)
				.showImageOnLoading(R.drawable.user_pic)
				.build();
				imageLoader.displayImage(UtilityManager.twitterList.get(position).User.getProfileImageUrl() , imageView,options);
		
				String date= UtilityManager.twitterList.get(position).DateCreated;
				
				// Matches the Twitter created_at form, e.g. "Wed Aug 27 13:08:45 +0000 2008". Day
				// and month names are read in English.
				SimpleDateFormat formatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZZZ yyyy", Locale.ENGLISH);
				// Lenient parsing rolls out-of-range fields over instead of failing.
				formatter.setLenient(true);
				
				 String convertedDate = "";

				    try {
				        // Parsing and then formatting with the same pattern keeps the same layout
				        // but renders the time in the formatter's default time zone; on
				        // ParseException convertedDate stays empty and the time view is blank.
				        convertedDate=formatter.format(formatter.parse(date));
				    } catch (ParseException e1) {
				        e1.printStackTrace();
				    }
				
				time.setText(convertedDate);
				
				fbBtn.setBackground(ResourceManager.GetImageFromResources(getActivity(), "share_facebook.png"));
				fbBtn.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(final View v)
					{
					}
				});
			}
		} 
		catch(Exception e)
		{
			// Any exception in the block, such as an index past the end of the list or a missing
			// User, lands here; views and tweet set before the failure keep their values.
			heading.setText("");
		}
		
		// Set up outside the try block, so the twitter and email buttons get backgrounds and
		// listeners even when loading the tweet failed.
		twitterBtn.setBackground(ResourceManager.GetImageFromResources(getActivity(), "share_twitter.png"));
		twitterBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
			}
		});
		
		emailBtn.setBackground(ResourceManager.GetImageFromResources(getActivity(), "share_email.png"));
		emailBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// ACTION_SEND with type message/rfc822 targets email apps; EXTRA_TEXT reads the
				// static tweet at click time, not when the listener was created.
				Intent sendMail=new Intent(android.content.Intent.ACTION_SEND);	
				sendMail.setType("message/rfc822");
		
				sendMail.putExtra(Intent.EXTRA_SUBJECT,"sharing tweet on email");
				sendMail.putExtra(Intent.EXTRA_TEXT,tweet);
		
				getActivity().startActivity(Intent.createChooser(sendMail,"Select email application."));	
			}
	
		});
		
		UtilityManager.addListener(getFragmentManager(), rootView);
		return rootView;
	}
	
	 @Override
    public void onResume() 
     {
      super.onResume();
      ((AppCompatActivity)getActivity()).getSupportActionBar().show();
      
      ((AppCompatActivity)getActivity()).getSupportActionBar().setIcon(ResourceManager.GetImageFromResources(getActivity(), "twtbird_icon.png"));
      
      // Both branches hide twtAction. The tablet title shows TwitterFragment.titleActionBar
      // enlarged and sets frameType to ListContainer; the phone title is the fixed word Details.
      // Both use navigationBarBgTextColor.
      if(UtilityManager.isTablet(getActivity()) )
      {
    	  twtAction.setVisibility(View.GONE);
    	  ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='"+UtilityManager.navigationBarBgTextColor+"'><big>"+TwitterFragment.titleActionBar+"</big></font>"));  
    	  
    	  ((MainActivity_Tablet)getActivity()).frameType = "ListContainer";
      }
      else
      {
    	  twtAction.setVisibility(View.GONE);
    	  ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='"+UtilityManager.navigationBarBgTextColor+"'>Details</font>"));  
      }
      
      getActivity().setRequestedOrientation(UtilityManager.screenOrientation);
      // invalidateOptionsMenu makes the framework rebuild the menu, so onCreateOptionsMenu and
      // onPrepareOptionsMenu run again; on tablets the latter then sets frameType to empty.
      getActivity().invalidateOptionsMenu();
     }
	 
	 @Override
	 public void onPrepareOptionsMenu(Menu menu) 
	 {
		 	super.onPrepareOptionsMenu(menu);
		 
			// Repeats the onResume action bar setup each time the menu is prepared, so the title,
			// icon and orientation hold after menu refreshes.
			if (!UtilityManager.isTablet(getActivity()))
			{
				((AppCompatActivity)getActivity()).getSupportActionBar().show();
				((AppCompatActivity)getActivity()).getSupportActionBar().setIcon(ResourceManager.GetImageFromResources(getActivity(), "twtbird_icon.png"));
				twtAction.setVisibility(View.GONE);
				((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='"+UtilityManager.navigationBarBgTextColor+"'>Details</font>"));
				getActivity().setRequestedOrientation(UtilityManager.screenOrientation);
			}
			else
			{
				((AppCompatActivity)getActivity()).getSupportActionBar().show();
				((AppCompatActivity)getActivity()).getSupportActionBar().setIcon(ResourceManager.GetImageFromResources(getActivity(), "twtbird_icon.png"));
				
				// The tablet path clears frameType, unlike onResume, which sets it to
				// ListContainer.
				if (UtilityManager.isTablet(getActivity()))
				{
					twtAction.setVisibility(View.GONE);
					((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='"+UtilityManager.navigationBarBgTextColor+"'><big>"+TwitterFragment.titleActionBar+"</big></font>"));
					((MainActivity_Tablet)getActivity()).frameType = "";
				}
			
				getActivity().setRequestedOrientation(UtilityManager.screenOrientation);
			}
		 
	 }
	
	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) 
	{
		super.onCreateOptionsMenu(menu, inflater);
		// Cleared before inflating so that earlier items do not stay; on phones the menu is
		// cleared again after inflating, leaving it empty.
		menu.clear();
		inflater.inflate(R.menu.twitter, menu);
		
		if (!UtilityManager.isTablet(getActivity())) 
		{
			menu.clear();
		} 
		else
		{
			// The tablet path expects R.menu.twitter to hold at least two items: index 0 gets the
			// compose icon and index 1 the favourite state.
			menu.getItem(0).setIcon(compose_tweet);
			
			String ScreenId="3";
			
			// Favourite status is looked up for screen id 3. A favourite screen shows the shared
			// UtilityManager.anim drawable, and any other shows the unmarked icon.
			if(UtilityManager.getNewFavoriteStatus(getActivity(),ScreenId))
			{
				menu.getItem(1).setIcon(UtilityManager.anim);
			}
			else
			{
				menu.getItem(1).setIcon(ResourceManager.GetImageFromResources(getActivity(), "fav_unmarked.png"));
			}
		}
	}
}
