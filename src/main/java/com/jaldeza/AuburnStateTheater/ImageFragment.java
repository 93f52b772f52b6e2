/*
 * Builds an image gallery screen. onCreateView looks up the screen's data and template from the
 * "LinkedScreen" argument, fills a GridView with the gallery images, and on a tap opens a
 * full-screen dialog holding a ViewPager at the tapped image. On tablets the grid has three
 * columns on black, and the dialog adds next/back buttons whose icons follow the current page;
 * otherwise columns auto-fit over the template's background image. onResume posts one message to
 * onResumeHandler, guarded by callOnResumeOnce, which styles the action bar and starts a refresh.
 * The options menu holds a favorite toggle whose icon follows the stored favorite status.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.jaldeza.model.DataResponse;
import com.jaldeza.model.TemplateResponse;
import com.jaldeza.resource.ResourceManager;
import com.jaldeza.template.TemplateManager;
import com.jaldeza.util.HandlerForFavorite;
import com.jaldeza.util.UtilityManager;

public class ImageFragment extends Fragment {
/**
 * Screen id read from the fragment arguments; it drives the data lookup, the favorite status check
 * and the favorite toggle service.
 */
String ScreenId;
DataResponse.DataContent imageArray = null;
TemplateResponse.Data datatemplate=null;
/**
 * Lets onResume send its handler message only once until the handler, or a new onCreateView, sets
 * it back to true.
 */
private boolean callOnResumeOnce=true;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,final Bundle savedInstanceState) {
		
		setHasOptionsMenu(true);
		// The arguments must carry "LinkedScreen"; the data and the favorite state are keyed on
		// it.
		ScreenId = getArguments().getString("LinkedScreen");
		imageArray=TemplateManager.GetDataOnScreenId(getActivity().getApplicationContext(),ScreenId);
		datatemplate=TemplateManager.GetTemplateDataOnTemplateID(getActivity(),imageArray.TemplateId);
		// The title defaults to empty, so analytics still gets a string when no screen data is
		// found.
		String screenTitle="";
		if(imageArray != null){
			screenTitle=imageArray.Title;
		}		
		
		UtilityManager.Analytics_trackScreen(getActivity(), screenTitle,"Image Gallery");
		callOnResumeOnce=true;
	    // The grid is the fragment's whole view and is returned at the end.
	    final	GridView grid = new GridView(getActivity());
		LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		grid.setLayoutParams(params);

	    if(UtilityManager.isTablet(getActivity()))
			{
				grid.setNumColumns(3);
				grid.setGravity(Gravity.CENTER);
				grid.setBackgroundColor(Color.parseColor("#000000"));
				grid.setVerticalSpacing(10);
				grid.setHorizontalSpacing(10);
				// The grid adapter and the pager adapter share one gallery list, so a grid
				// position is also the matching pager page.
				ImageAdapter adapter = new ImageAdapter(getActivity(), imageArray.ImageGallery);
				grid.setAdapter(adapter);

				grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						final Dialog d = new Dialog(getActivity(),R.style.SettingsDialogTheme);						
						d.requestWindowFeature(Window.FEATURE_NO_TITLE);
						d.setContentView(R.layout.view_pager);						
						final ImageButton next = (ImageButton) d.findViewById(R.id.next);
						final ImageButton back = (ImageButton) d.findViewById(R.id.back);
						
						if(UtilityManager.isTablet(getActivity())){
							next.setVisibility(View.VISIBLE);
							back.setVisibility(View.VISIBLE);
						}
						
						final ViewPager mViewPager = (ViewPager) d.findViewById(R.id.pager);
						// Keeps two pages on each side of the current one in memory, so nearby
						// images don't reload on every swipe.
						mViewPager.setOffscreenPageLimit(2);
						ImagePageAdapter pageAdapter = new ImagePageAdapter(getActivity(),imageArray.ImageGallery);
						mViewPager.setAdapter(pageAdapter);
						mViewPager.setCurrentItem(position);
						mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()	{
									@Override
									public void onPageSelected(int position) {}
									@Override
									public void onPageScrolled(int arg0, float arg1, int arg2) {
										// Icons are recomputed from the current item on every
										// scroll callback: on page 0 the back icon is dimmed, on
										// the last page the next icon is dimmed, and elsewhere
										// both are active. For example, with 5 images, on page 4
										// back is active and next is dimmed.
										int currentPage = mViewPager.getCurrentItem();
										int totalPages = mViewPager.getAdapter().getCount();
										if(currentPage == 0){
											back.setBackground(getActivity().getResources().getDrawable(R.drawable.backward));
											next.setBackground(getActivity().getResources().getDrawable(R.drawable.forward_active));
										}else if(currentPage == totalPages-1){
											back.setBackground(getActivity().getResources().getDrawable(R.drawable.backward_active));
											next.setBackground(getActivity().getResources().getDrawable(R.drawable.forward));
										}else{
											back.setBackground(getActivity().getResources().getDrawable(R.drawable.backward_active));
											next.setBackground(getActivity().getResources().getDrawable(R.drawable.forward_active));
										}
									}
									@Override
									public void onPageScrollStateChanged(int arg0) {}
									});
						next.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										int currentPage = mViewPager.getCurrentItem();
										int totalPages = mViewPager.getAdapter().getCount();
										// Sets the icons for the page about to be shown. For
										// example, with 5 pages and current 3, nextPage is 4 and
										// nextPage + 1 equals 5, so the next icon is dimmed and
										// the back icon made active.
										int nextPage = currentPage + 1;
										
										if(nextPage == totalPages){
											next.setBackground(getActivity().getResources().getDrawable(R.drawable.forward));
										} else{
											back.setBackground(getActivity().getResources().getDrawable(R.drawable.backward_active));
												if(nextPage + 1 == totalPages){
													next.setBackground(getActivity().getResources().getDrawable(R.drawable.forward));
												} else{
											next.setBackground(getActivity().getResources().getDrawable(R.drawable.forward_active));
												}
										}
										mViewPager.setCurrentItem(nextPage,true);
									}
								});
								
						back.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										int currentPage = mViewPager.getCurrentItem();
										// Moving to page 0 (previousPage below 1) dims the back
										// icon; otherwise both icons are set active. For example,
										// current 1 gives previousPage 0, so back is dimmed.
										int previousPage = currentPage - 1;
										
										if(previousPage < 1){
											back.setBackground(getActivity().getResources().getDrawable(R.drawable.backward));
										} else{
											next.setBackground(getActivity().getResources().getDrawable(R.drawable.forward_active));
											back.setBackground(getActivity().getResources().getDrawable(R.drawable.backward_active));
										}
										mViewPager.setCurrentItem(previousPage,true);
									}
								});
						// The dialog is shown only after the pager and buttons are fully wired.
						d.show();
						}
					});	
		}else
		{

			// Phone branch: the columns auto-fit and the dialog has no next/back buttons, so
			// paging is by swipe only.
			grid.setColumnWidth(LinearLayout.LayoutParams.MATCH_PARENT);
			grid.setNumColumns(GridView.AUTO_FIT);
			grid.setGravity(Gravity.CENTER);
			// The background comes from the screen's template, looked up through TemplateId.
			grid.setBackground(ResourceManager.GetImageFromResources(getActivity(),datatemplate.background.Image));
			grid.setVerticalSpacing(10);
			grid.setHorizontalSpacing(10);
			ImageAdapter adapter = new ImageAdapter(getActivity(), imageArray.ImageGallery);
			grid.setAdapter(adapter);
			
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					final Dialog d = new Dialog(getActivity(),R.style.SettingsDialogTheme);												
					d.requestWindowFeature(Window.FEATURE_NO_TITLE);
					d.setContentView(R.layout.view_pager);									
					final ViewPager mViewPager = (ViewPager) d.findViewById(R.id.pager);
					mViewPager.setOffscreenPageLimit(2);
					ImagePageAdapter pageAdapter = new ImagePageAdapter(getActivity(),imageArray.ImageGallery);
					mViewPager.setAdapter(pageAdapter);
					mViewPager.setCurrentItem(position);								
					d.show();
				}
			});	
		}
		// The shared progress dialog is dismissed here, once the gallery view is built.
		if(UtilityManager.pdialogTab.isShowing()){
			UtilityManager.pdialogTab.dismiss();
		}
		// The grid is registered through UtilityManager together with this fragment manager.
		UtilityManager.addListener(getFragmentManager(), grid);
		// The animation stored in UtilityManager.anim is what onCreateOptionsMenu uses as the icon
		// when the screen is a favorite.
		UtilityManager.anim=UtilityManager.FrameAnimation(getActivity());
		return grid;
	  
		}

@Override
public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	super.onCreateOptionsMenu(menu, inflater);
	// Clears items added elsewhere, so after inflating, item 0 is the favorite item that the icon
	// code below changes.
	menu.clear();
    inflater.inflate(R.menu.favorite_menu, menu);
	
	// A favorite screen gets the animated icon; any other gets the unmarked image.
	if(UtilityManager.getNewFavoriteStatus(getActivity(), ScreenId))
	{
		menu.getItem(0).setIcon(UtilityManager.anim);
	}
	else
	{
		menu.getItem(0).setIcon(ResourceManager.GetImageFromResources(getActivity(),"fav_unmarked.png"));	
	}
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
	
	case R.id.favorite_menu:
		
		// The selected item is kept in a static field of BootStrapActivity, and its action view is
		// swapped for a progress layout while the toggle runs.
		BootStrapActivity.favItemMenu = item;

		BootStrapActivity.favItemMenu.setActionView(R.layout.actionbarprogresslayout);
        
		HandlerForFavorite hand = new HandlerForFavorite();
		UtilityManager util = new UtilityManager();
		HandlerForFavorite.context = getActivity();
		// The service gets the screen id, the menu item, the favorite handler and the screen
		// title, and is started with execute().
		util.new ChangeFavIconService(getActivity(),ScreenId,item,hand.favHandler,imageArray.Title).execute();
		
		  
		break;

    default:
        break;
    }

	// Returning false for every item lets normal menu processing continue after this method.
	return false;
}

/**
 * The handler is created without an explicit Looper, so it runs on the thread that builds the
 * fragment. It applies the resume-time UI work from one message.
 */
public Handler onResumeHandler = new Handler() {
	public void handleMessage(Message msg) {
		
		UtilityManager.CloseNavigationDrawable(getActivity());
		if(UtilityManager.haveNetworkConnection(getActivity())){
			// The update service only runs when a network connection is present.
			UtilityManager.updateService(getActivity());
		 }
		((AppCompatActivity)getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));
        // Tablets show the title wrapped in big tags. Both forms color the title through an HTML
        // font tag built from navigationBarBgTextColor.
        if(UtilityManager.isTablet(getActivity()))
        {
            ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='"+ UtilityManager.navigationBarBgTextColor +"'><big>"+imageArray.Title+"</big></font>"));
        }
        else
        {
        	((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='"+ UtilityManager.navigationBarBgTextColor +"'>"+imageArray.Title+"</font>"));
        }
        // Rebuilds the options menu, so the favorite icon reflects the current status.
        getActivity().invalidateOptionsMenu();
        getActivity().setRequestedOrientation(UtilityManager.screenOrientation);
		((AppCompatActivity)getActivity()).getSupportActionBar().show();
		// Re-arms the guard, so the next onResume posts again.
		callOnResumeOnce=true;
		super.handleMessage(msg);

		
	}

};

	
@Override
public void onResume() {
	super.onResume();
	// The flag is cleared before sending, so another onResume before the handler runs sends no
	// second message.
	if(callOnResumeOnce){
		callOnResumeOnce=false;
		onResumeHandler.sendEmptyMessage(0);
	}
}

@Override
public void onPrepareOptionsMenu(Menu menu) {
	super.onPrepareOptionsMenu(menu);
	  // Reapplies the action bar color, title and orientation each time the menu is prepared. The
	  // tablet path uses the enlarged title, as the resume handler does.
	  if(!UtilityManager.isTablet(getActivity()))
      {
              ((AppCompatActivity)getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));
              ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='"+ UtilityManager.navigationBarBgTextColor +"'>"+imageArray.Title+"</font>"));
              getActivity().setRequestedOrientation(UtilityManager.screenOrientation);
      		 ((AppCompatActivity)getActivity()).getSupportActionBar().show();
      }
      else
      {
    	  ((AppCompatActivity)getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));
	        	 if(UtilityManager.isTablet(getActivity()))
	 	         {
	 	           	 ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='"+ UtilityManager.navigationBarBgTextColor +"'><big>"+imageArray.Title+"</big></font>"));
	 	         }
              getActivity().setRequestedOrientation(UtilityManager.screenOrientation);
      		 ((AppCompatActivity) getActivity()).getSupportActionBar().show();

      }

}

	
	
}
