/*
 * Hosts the channel screen: it picks a theme by device type, closes the bootstrap screen on
 * phones, measures the action bar height, and reads header colours from template "100" into
 * UtilityManager. It then places a ChannelFragment in channel_frame. Several views and values are
 * kept in static fields so that fragments such as ChannelSearchFragment can read them without a
 * reference to the activity. onDestroy clears the statics, but only when this instance is the one
 * they were set from. Back and home presses pop the fragment back stack rather than leaving the
 * screen.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldeza.model.TemplateResponse;
import com.jaldeza.template.TemplateManager;
import com.jaldeza.util.UtilityManager;

public class ChannelMainActivity extends BaseActivity {
	/**
	 * Set in onCreate and set back to null in onDestroy only if it still points to the instance
	 * being destroyed.
	 */
	public static Activity channelMainActivityInstance;
	public static TemplateResponse.Data datatemplate;
	public static int message;
	public static ImageView infobutton;
	 /**
	  * Read by ChannelSearchFragment as the height of its own title bar, so it must be set before
	  * that fragment's view is created.
	  */
	 public static int actionBarHeight;
	public static RelativeLayout actionbar_activity;
	public static TextView actionbartitle;
	@Override
	protected void onCreate(Bundle arg0) {
		//replacing title
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		//On phones, close the bootstrap screen
		if (!UtilityManager.isTablet(ChannelMainActivity.this)) {
			// The bootstrap instance may be null or already finished, so any failure here is
			// caught and only logged.
			try {
				BootStrapActivity.bootstrapInstance.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The theme is set before super.onCreate and setContentView, so the chosen theme is in
		// place when the layout is inflated.
		if(UtilityManager.isTablet(getApplicationContext())){
			super.setTheme(R.style.ChannelTabletCustomTheme);
		}else {
			super.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
		}
			//overriding the themes
		
		//Controls whether the dialog is cancelled when touched outside the window's bounds.
		this.setFinishOnTouchOutside(false);
		super.onCreate(arg0);
		setContentView(R.layout.activity_main_channel);

		// If the support action bar is missing, the lookup throws and the height falls back to 40
		// dip.
		try {
			actionBarHeight = this.getActionBarHeight(this);
		} catch (Exception e) {
			actionBarHeight = UtilityManager.GetSizeInDip(getApplicationContext(), 40);
		}

		infobutton=(ImageView)findViewById(R.id.infobutton);
		actionbartitle=(TextView)findViewById(R.id.actionbartitle);
		actionbar_activity = (RelativeLayout) findViewById(R.id.actionbar_activity);
		setRequestedOrientation(UtilityManager.screenOrientation);

		// Lifts every StrictMode thread check for this thread, so work such as disk or network
		// access on the main thread is not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// Reads the "Message" extra from the launching intent and uses 1 when it is absent.
		// getExtras() must not be null here.
		message = this.getIntent().getExtras()
				.getInt("Message", 1);

		//initializing the instances
		channelMainActivityInstance = ChannelMainActivity.this;
		boolean istempate100Compatible;

		//get template data on the basis of template id.
		datatemplate = TemplateManager.GetTemplateDataOnTemplateID(getApplicationContext(), "100");

		//set to the background
		UtilityManager.navigationBarBgColor = datatemplate.ViewHeaderTitle.BackgroundColor;
		UtilityManager.navigationBarBgTextColor = datatemplate.ViewHeaderTitle.TextColor;
		
		// An invalid background colour becomes fully transparent "#00000000" and an invalid text
		// colour becomes black "#000000". Valid values are written back unchanged.
		istempate100Compatible = UtilityManager.isColorCodeValid(UtilityManager.navigationBarBgColor);
		if (istempate100Compatible) {
			UtilityManager.navigationBarBgColor = datatemplate.ViewHeaderTitle.BackgroundColor;
		} else {
			UtilityManager.navigationBarBgColor = "#00000000";
		}

		istempate100Compatible = UtilityManager.isColorCodeValid(UtilityManager.navigationBarBgTextColor);
		if (istempate100Compatible) {
			UtilityManager.navigationBarBgTextColor = datatemplate.ViewHeaderTitle.TextColor;
		} else {
			UtilityManager.navigationBarBgTextColor = "#000000";
		}
		
		displayView();

		actionbar_activity.setBackground(new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));

		displayView();
	
	}
	/****
	 * Shows the channel fragment in the channel frame.
	 */
	private void displayView()
	{

		// An empty LinkedScreen is always passed to the fragment.
		String LinkedScreen = "";

		android.app.FragmentManager fragmentManager = getFragmentManager();
		android.app.Fragment fragment = new ChannelFragment();
		Bundle args = new Bundle();
		args.putString("LinkedScreen", LinkedScreen);
		fragment.setArguments(args);
		// The transaction is not added to the back stack, so this fragment is not what
		// onBackPressed pops. Each call swaps in a new ChannelFragment instance.
		fragmentManager.beginTransaction().replace(R.id.channel_frame, fragment).commit();
			
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		switch (id)
		{
			// Home pops the top back-stack entry at once and consumes the event. The settings item
			// is consumed with no other action.
			case android.R.id.home:
				FragmentManager fm = getFragmentManager();
				fm.popBackStackImmediate();

				break;

			case R.id.action_settings:
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}

		return true;
	}
	@Override
	public void onBackPressed() {

		FragmentManager fm = this.getFragmentManager();
		// Only pops fragments. super.onBackPressed is never called, so when the back stack is
		// empty, pressing back leaves the activity open.
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack();
		} 
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		//Stopping the service if appTourService is running.
		Intent tourService = new Intent(this, AppTourService.class);
		// Stops AppTourService every time the activity stops, whether or not the service is
		// running.
		stopService(tourService);

		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BootStrapActivity.showDimWindowInChannel = false;
		if (channelMainActivityInstance == this) {
			channelMainActivityInstance = null;
			infobutton = null;
			actionbartitle = null;
			actionbar_activity = null;
		}
	}
		
	/**
	 * Shows the support action bar in the shared navigation colour and sets the title as an HTML
	 * font tag in the shared text colour. On tablets the title is also wrapped in <big>, and con
	 * must then be an AppCompatActivity. Only Resources.NotFoundException is caught.
	 */
	public void setActionBarTitle(Context con,String title) {
		
		try{

				getSupportActionBar().show();
				getSupportActionBar().setHomeButtonEnabled(true);
				getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
				getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));
			if(UtilityManager.isTablet(con)) {
				((AppCompatActivity)con).getSupportActionBar().setTitle(Html.fromHtml("<font color='"+UtilityManager.navigationBarBgTextColor+"'><big>" + title + "</big></font>"));
			}else{
				getSupportActionBar().setTitle(Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor + "'>" + title + "</font>"));
			}
		}catch (Resources.NotFoundException ex) {
				
				ex.printStackTrace();
		}
	}
	
	/**
	 * getHeight() returns 0 before the bar is laid out, as it is during onCreate. In that case the
	 * theme's actionBarSize is resolved and converted to pixels. If that also fails to resolve, 0
	 * is returned.
	 */
	private int getActionBarHeight(Context mContext) {

		TypedValue tv;
		int tempActionBarHeight = 0;
		// calculate ActionBar height

		tempActionBarHeight = ((AppCompatActivity)mContext).getSupportActionBar().getHeight();

		// not laid out yet: fall back to the theme's actionBarSize
        if (tempActionBarHeight == 0) {
            tv = new TypedValue();
            if (Build.VERSION.SDK_INT >= 11) {
                if (mContext.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                 	tempActionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                }

        	} else {
                if (mContext.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            		tempActionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
               		
            	}
            }

        }
        return tempActionBarHeight;
	}

}
