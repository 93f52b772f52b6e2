/*
 * Builds a screen from the data entry found under the "LinkedScreen" argument. Each table row
 * without "http:" or "https:" in its text becomes a styled TextView row. A clickable row opens the
 * screen named by its Action, and a row holding a URL becomes a WebView. Tablets put text rows in
 * the submit table and web rows in their own table, while phones put every row in one list table.
 * onResume posts to onResumeHandler to restyle the action bar, and the options menu shows a
 * favorite item whose icon follows the stored status and whose selection starts
 * ChangeFavIconService.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jaldeza.model.DataResponse;
import com.jaldeza.model.TemplateResponse;
import com.jaldeza.resource.ResourceManager;
import com.jaldeza.template.TemplateManager;
import com.jaldeza.util.HandlerForFavorite;
import com.jaldeza.util.UtilityManager;

import java.util.List;

public class DirectionFragment extends Fragment{

	/**
	 * Static and shared by every instance, it is overwritten by each URL row, so after a build it
	 * holds the text of the last URL row.
	 */
	public static String directionFragemtnUrl;
	
	/**
	 * ScreenId comes from the fragment arguments, and appID is fixed in onCreateView and passed on
	 * to HtmlView.
	 */
	String ScreenId,appID;
    DataResponse.DataContent directionContentList = null;
    TemplateResponse.Data datatemplate = null;
    /**
     * Reassigned on every row click with the entry for that row's Action screen.
     */
    DataResponse.DataContent dataDestinationFragment = null;
    Fragment fragment = null;
    /**
     * TableRows is overwritten for each section, so after the loop it refers to the last section's
     * rows.
     */
    List<DataResponse.TableSections> TableSections;
    List<DataResponse.TableRows> TableRows;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ScreenId = getArguments().getString("LinkedScreen");
		View rootView = inflater.inflate(R.layout.fragment_direction, container, false);
		// Re-arms the flag so the first onResume after the view is created posts a restyle
		// message.
		callOnResumeOnce=true;
		setHasOptionsMenu(true);
		appID="AuburnStateTheater";
		// The screen entry supplies the TemplateId used on the next line to fetch the template and
		// its background image.
		directionContentList = TemplateManager.GetDataOnScreenId(getActivity().getApplicationContext(), ScreenId);
		datatemplate = TemplateManager.GetTemplateDataOnTemplateID(getActivity(), directionContentList.TemplateId);
		String title = "";
		if(directionContentList != null)
		{
			title = directionContentList.Title;
		}
		UtilityManager.Analytics_trackScreen(getActivity(),title,"HtmlWithButton");
		RelativeLayout relativeLayoutDirection = (RelativeLayout) rootView.findViewById(R.id.relDirectionView);
		relativeLayoutDirection.setBackground(ResourceManager.GetImageFromResources(getActivity(),datatemplate.background.Image));
		
		RelativeLayout parentContainerPhone = (RelativeLayout) rootView.findViewById(R.id.parentContainerPhone);
		TableLayout tableLayoutList = (TableLayout) rootView.findViewById(R.id.tableLayoutList);
		LinearLayout parentContainerTablet = (LinearLayout) rootView.findViewById(R.id.parentContainerTablet);
		TableLayout tableLayoutWebView = (TableLayout) rootView.findViewById(R.id.tableLayoutWebView);
		TableLayout tableLayoutSubmit = (TableLayout) rootView.findViewById(R.id.tableLayoutSubmit);
		// Only one of the two containers is visible, matching the branches below that pick which
		// tables receive rows.
		if(UtilityManager.isTablet(getActivity())){
			parentContainerPhone.setVisibility(View.GONE);
			parentContainerTablet.setVisibility(View.VISIBLE);
		}else{
			parentContainerPhone.setVisibility(View.VISIBLE);
			parentContainerTablet.setVisibility(View.GONE);
		}
		LinearLayout externalLayout = new LinearLayout(getActivity());
        externalLayout.setOrientation(LinearLayout.VERTICAL);
        
        // An instance is needed because HtmlView is an inner class and must be created as tm.new
        // HtmlView.
        TemplateManager tm = new TemplateManager();
        
        TableSections = directionContentList.TableView.TableSections;
        for(DataResponse.TableSections tblSection :TableSections)
        {
        TableRows = tblSection.TableRows; 		          	 
         for(int i = 0; i< TableRows.size(); i++)
         {
	        	 
	        	 TableRow tbrow = new TableRow(getActivity().getApplicationContext());
	        	 tbrow.setLayoutParams(new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				 // Width 0 with weight 1 makes the child take the whole row width; the TextView
				 // and WebView branches share this object.
				 TableRow.LayoutParams params = new TableRow.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1f); 
				
				 // A row counts as web content if "http:" or "https:" appears anywhere in its
				 // text, not only at the start.
				 if(!TableRows.get(i).Text.contains("http:") && !TableRows.get(i).Text.contains("https:")){
					 // A row is only clickable when IsClickable is set and Action is non-empty;
					 // otherwise it falls to the plain white row below.
					 if(TableRows.get(i).IsClickable && !TableRows.get(i).Action.equalsIgnoreCase(""))//Textview
					 {
						 TextView tvRow = new TextView(getActivity());
						 tvRow.setLayoutParams(new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
						 tvRow.setText(TableRows.get(i).Text);
						 tvRow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
						 tvRow.setPadding(20, 15, 10, 15);
						 
						 
						String textColor = TableRows.get(i).TextColor;
						if(UtilityManager.isColorCodeValid(TableRows.get(i).BackgroundColor))
						{
						  tvRow.setBackgroundColor(Color.parseColor(TableRows.get(i).BackgroundColor));
						}else{
							// "#00000000" parses to a fully transparent color, so an invalid or
							// missing BackgroundColor lets the row beneath show through.
							tvRow.setBackgroundColor(Color.parseColor("#00000000"));
						}
						if(UtilityManager.isColorCodeValid(textColor))
						{
						  tvRow.setTextColor(Color.parseColor(TableRows.get(i).TextColor));
						}else{
							tvRow.setTextColor(Color.parseColor("#000000"));
						}
						// The drawable sits in the right-hand slot, marking the row as navigable.
						tvRow.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.arrow_icon, 0 );
						tvRow.setLayoutParams(params);
						// A final copy of the Action is needed so the click listener can capture
						// it.
						final String actionScreen = TableRows.get(i).Action;
						// The listener is on the whole row, so a tap anywhere in it navigates.
						tbrow.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								// The destination is resolved at click time, and its TemplateId
								// string is parsed to an int to choose the fragment type.
								dataDestinationFragment = TemplateManager.GetDataOnScreenId(getActivity().getApplicationContext(),actionScreen);
								int destinationTemplateId = Integer.valueOf(dataDestinationFragment.TemplateId);
								Fragment redirectfragment = TemplateManager.ReturnFragment(destinationTemplateId);
								// HomeFragment.fragmentType is static and read at click time;
								// "Mail" (any case) opens a native mail compose instead of
								// navigating.
								if(HomeFragment.fragmentType.equalsIgnoreCase("Mail"))
					            {
									String title = "";
									if(dataDestinationFragment != null)
									{
										title = dataDestinationFragment.Title;
									}
									UtilityManager.Analytics_trackScreen(getActivity(),title,"Tell A Friend");
					            	TemplateManager.SendNativeMail(getActivity(),dataDestinationFragment.MailView);
					            }else{
					            	UtilityManager.Analytics_trackEvent(getActivity(), "eTemplate", "View", HomeFragment.fragmentType);
					            	if(UtilityManager.isTablet(getActivity())){
					            		// On tablets the destination's template type string is
					            		// also passed so the next fragment can be placed for the
					            		// tablet layout.
					            		String destinationTemplateType = TemplateManager.GetTemplateType(String.valueOf(destinationTemplateId));
										TemplateManager.TabletMoveToNextFragment(HomeFragment.fragmentType, DirectionFragment.this, redirectfragment, actionScreen, rootView, destinationTemplateType);
					            	}else{
					            		TemplateManager.MoveToNextFragment(HomeFragment.fragmentType,  DirectionFragment.this, redirectfragment, actionScreen,rootView);
					            	}
									
									}
							}
						});
						
						tbrow.addView(tvRow);
				     }else{					
						 TextView tvRow = new TextView(getActivity());
						 tvRow.setLayoutParams(new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
						 tvRow.setText(TableRows.get(i).Text);
						 tvRow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
						 tvRow.setPadding(20, 15, 10, 15);
						 tvRow.setTextColor(Color.parseColor("#000000"));  
						 tvRow.setLayoutParams(params);
						 // Non-clickable rows get a white row background, black 16dip sans-serif
						 // text and no arrow, against 18dip for clickable rows.
						 tbrow.setBackgroundColor(Color.WHITE);
						 tvRow.setTypeface(Typeface.SANS_SERIF);
						 
						 tbrow.addView(tvRow);
				     }
					
					 // A separator line is added before every text row, so rows are divided by
					 // lines.
					 if(UtilityManager.isTablet(getActivity())){
						 tableLayoutSubmit.addView(TemplateManager.ReturnLine(getActivity()));
						 tableLayoutSubmit.addView(tbrow);
					 }else{
						 tableLayoutList.addView(TemplateManager.ReturnLine(getActivity()));
						 tableLayoutList.addView(tbrow);
					 }
				 }else{//Webview
					 directionFragemtnUrl = TableRows.get(i).Text;
					 // The offline flag is cleared before HtmlView starts for this URL.
					 TemplateManager.directionWebViewVisitedFirstTimeInOffline = false;
					 final WebView webView = TemplateManager.returnWebView(getActivity(), rootView);
					 // HtmlView runs whether or not there is a network, but loadUrl is only called
					 // when a connection exists.
					 tm.new HtmlView(getActivity(), directionFragemtnUrl, webView,appID,ScreenId).execute();
					  if(UtilityManager.haveNetworkConnection(getActivity())){
							webView.loadUrl(directionFragemtnUrl);
						} 
					  
					 webView.setLayoutParams(params);
					 tbrow.addView(TemplateManager.ReturnLine(getActivity()));
					 tbrow.addView(webView);
					 if(UtilityManager.isTablet(getActivity()))
					 {
						 tableLayoutWebView.addView(tbrow);
					 }else{
						 tableLayoutList.addView(tbrow);
					 }
				     
				     
				 }
				 
         }
         
         // After each section a closing line is added, and on phones also an empty row to space
         // sections apart.
         if(UtilityManager.isTablet(getActivity())){
             tableLayoutSubmit.addView(TemplateManager.ReturnLine(getActivity()));
         }else{
        	 tableLayoutList.addView(TemplateManager.ReturnLine(getActivity()));
      
        	 tableLayoutList.addView(TemplateManager.ReturnEmptyRow(getActivity()));
         }
       }
       
       UtilityManager.addListener(getFragmentManager(), rootView);
	   // Hides the static tablet progress dialog if it is still showing once the view is built.
	   if( UtilityManager.pdialogTab.isShowing())
	   {
		      UtilityManager.pdialogTab.dismiss();
	   }
	  // The animation stored here is the icon onCreateOptionsMenu sets when this screen is a
	  // favorite.
	  UtilityManager.anim = UtilityManager.FrameAnimation(getActivity());
       
		return rootView;
	}
	/**
	 * Set false in onResume and back to true when onResumeHandler runs, so a second resume does
	 * not queue another message while one is still pending.
	 */
	private boolean callOnResumeOnce = true;

	/**
	 * Restyles the host activity on the main thread. It closes the navigation drawer, runs the
	 * update service when online, colours the action bar, sets the title (wrapped in big on
	 * tablets), and resets the menu and orientation.
	 */
	public Handler onResumeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			UtilityManager.CloseNavigationDrawable(getActivity());
			if (UtilityManager.haveNetworkConnection(getActivity())) {
				UtilityManager.updateService(getActivity());
			}
			((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(
					new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));
			if (UtilityManager.isTablet(getActivity())) {
				((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(
						Html.fromHtml("<font color='"
								+ UtilityManager.navigationBarBgTextColor
								+ "'><big>" + directionContentList.Title
								+ "</big></font>"));
			} else {
				((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(
						Html.fromHtml("<font color='"
								+ UtilityManager.navigationBarBgTextColor + "'>"
								+ directionContentList.Title + "</font>"));
			}
			getActivity().invalidateOptionsMenu();
			getActivity().setRequestedOrientation(
					UtilityManager.screenOrientation);
			callOnResumeOnce = true;
			super.handleMessage(msg);
		}
	};
	@Override
	public void onResume() {

		super.onResume();
		// Posting through the handler defers the action-bar work until after onResume returns.
		if (callOnResumeOnce) {
			callOnResumeOnce = false;
			onResumeHandler.sendEmptyMessage(0);
		}
	}
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		// Phones reapply the bar colour, title and orientation each time the menu is prepared,
		// while tablets only reset the enlarged title.
		if(!UtilityManager.isTablet(getActivity())){
			((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(
					new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));
			((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(
					Html.fromHtml("<font color='"
							+ UtilityManager.navigationBarBgTextColor + "'>"
							+ directionContentList.Title + "</font>"));
			getActivity().setRequestedOrientation(
					UtilityManager.screenOrientation);

		}else{
			if(UtilityManager.isTablet(getActivity())){
				((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(
						Html.fromHtml("<font color='"
								+ UtilityManager.navigationBarBgTextColor
								+ "'><big>" + directionContentList.Title
								+ "</big></font>"));
			}
		}
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Clearing first drops items left by other fragments, so only the favorite menu is shown.
		menu.clear();
		MenuInflater menuInflater = inflater;
		menuInflater.inflate(R.menu.favorite_menu, menu);
		// Item 0 is the favorite entry from favorite_menu, and its icon shows whether ScreenId is
		// stored as a favorite.
		if (UtilityManager.getNewFavoriteStatus(getActivity(), ScreenId))
			menu.getItem(0).setIcon(UtilityManager.anim);
		else
			menu.getItem(0).setIcon(ResourceManager
					.GetImageFromResources(getActivity(), "fav_unmarked.png"));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.favorite_menu:
			// The item is kept in a static field and given a progress action view while
			// ChangeFavIconService runs.
			BootStrapActivity.favItemMenu = item;
			BootStrapActivity.favItemMenu
					.setActionView(R.layout.actionbarprogresslayout);

			HandlerForFavorite hand = new HandlerForFavorite();
			UtilityManager util = new UtilityManager();
			// The handler's static context must be set before the service starts, since favHandler
			// is handed to it.
			HandlerForFavorite.context = getActivity();

			util.new ChangeFavIconService(getActivity(), ScreenId, item,
					hand.favHandler, directionContentList.Title).execute();

			break;
		}
		// Returns false even when the favorite item was handled.
		return false;
	}
}
