/*
 * Shows a fan-shaped SatelliteMenu of social links over the home screen. onCreateView takes the
 * home data and template from the host MainActivity or MainActivity_Tablet and sizes and pads the
 * menu for the device. It adds an item for each toolbar tab titled FaceBook, Twitter, YouTube or
 * About whose matching view in the home data is non-null. Each item's id is its tab index, which
 * leads back through lstSocialTitle to a WebViewFragment, TwitterFragment or the JaldezaInfo
 * activity. onResume hides the home screen's static menu button, and every item click shows it
 * again.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaldeza.circularmenu.SatelliteMenu;
import com.jaldeza.circularmenu.SatelliteMenuItem;
import com.jaldeza.model.DataResponse;
import com.jaldeza.model.TemplateResponse;
import com.jaldeza.resource.ResourceManager;
import com.jaldeza.template.TemplateManager;
import com.jaldeza.util.UtilityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CircularMenuFragment extends Fragment {
	
	private LinearLayout mLayoutContainer;
	/**
	 * Static, so other classes reach the live menu without a fragment reference.
	 */
	public static SatelliteMenu menu;
	public ImageView id_btn;
	
	DataResponse.DataContent dataContentChannelDetails = null;
	
	/**
	 * Gets one entry per toolbar tab index, with "" for tabs not offered, so an item id j reads
	 * its title directly. The 10 is only an initial capacity.
	 */
	public List<String> lstSocialTitle = new ArrayList<String>(10);
	DataResponse.DataContent dataContentHome = null;
	TemplateResponse.Data datatemplate = null;
	Fragment fragment = null;
	
@Override
public void onCreate(Bundle savedInstance)
{

	super.onCreate(savedInstance);
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		
		View rootView = inflater.inflate(R.layout.activity_circular_menu, container, false);
		// The host is cast by device type. A host of the other class throws ClassCastException.
		if (UtilityManager.isTablet(getActivity())) {
			dataContentHome = ((MainActivity_Tablet)getActivity()).dataContent;
			datatemplate = ((MainActivity_Tablet)getActivity()).datatemplate;
		}else{
		dataContentHome = ((MainActivity)getActivity()).dataContent;
		 datatemplate = ((MainActivity)getActivity()).datatemplate;
		}

		mLayoutContainer = (LinearLayout) rootView.findViewById(R.id.id_menulayoutcontainer);
		menu = (SatelliteMenu) rootView.findViewById(R.id.menu);
		if(UtilityManager.isTablet(getActivity())){
			menu.setPadding(13, 0, 0, 0);
		}
		else
		{
			// Bottom padding depends on the reported density string. Any value not matched falls
			// back to (9, 0, 0, 4).
			String dpi = UtilityManager.GetScreenDensity(getActivity());
			
			if(dpi == "mdpi") {
				menu.setPadding(8, 0, 0, 9);
			}
			else if(dpi == "hdpi") {
				menu.setPadding(8, 0, 0, 5);
			}
			else if(dpi=="xxhdpi") {
				menu.setPadding(8, 0, 0, 15);
			}
			else
				menu.setPadding(9, 0, 0, 4);
		}
		
		mLayoutContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The animation flag is set before closeItems is called, on every close path in
				// this class.
				SatelliteMenu.isAnimationEnd=true;
				menu.closeItems();
			}
		});
		// Converts dp to pixels for the fan radius, 230 dp on tablets and 150 dp otherwise. For
		// example, 150 dp at a density of 2.0 gives 300 px.
		float apply=0;
		if (UtilityManager.isTablet(getActivity())) {
			  apply = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230, getResources().getDisplayMetrics());
				}else{
					 apply = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());
				}
		menu.setSatelliteDistance((int)apply); 
		menu.setExpandDuration(500);
		menu.setCloseItemsOnClick(true);
		// The items fan out across a quarter circle, and each opens over 500 ms.
		menu.setTotalSpacingDegree(90);
		
			List<SatelliteMenuItem> items = new ArrayList<SatelliteMenuItem>();
			
			for (int j = 0; j < datatemplate.Toolbar.TabItems.size(); j++) {
				// A tab needs both a matching title and a non-null view in the home data. For
				// example, a "Twitter" tab with a null TwitterView adds no item and records "".
				if(dataContentHome.FacebookView!=null && 
						datatemplate.Toolbar.TabItems.get(j).Title.equals("FaceBook"))
				{
				items.add(new SatelliteMenuItem(j,ResourceManager.GetImageFromResources(getActivity(), datatemplate.Toolbar.TabItems.get(j).Image)));
				lstSocialTitle.add(datatemplate.Toolbar.TabItems.get(j).Title);
				}else if (dataContentHome.TwitterView!=null && datatemplate.Toolbar.TabItems.get(j).Title.equals("Twitter"))
				{
					items.add(new SatelliteMenuItem(j,ResourceManager.GetImageFromResources(getActivity(), datatemplate.Toolbar.TabItems.get(j).Image)));
					lstSocialTitle.add(datatemplate.Toolbar.TabItems.get(j).Title);
				}
				else if (dataContentHome.YouTubeView!=null && datatemplate.Toolbar.TabItems.get(j).Title.equals("YouTube"))
				{
					items.add(new SatelliteMenuItem(j,ResourceManager.GetImageFromResources(getActivity(), datatemplate.Toolbar.TabItems.get(j).Image)));
					lstSocialTitle.add(datatemplate.Toolbar.TabItems.get(j).Title);
				}
				else if (dataContentHome.AboutUsView!=null && datatemplate.Toolbar.TabItems.get(j).Title.equals("About"))
				{
					items.add(new SatelliteMenuItem(j,ResourceManager.GetImageFromResources(getActivity(), datatemplate.Toolbar.TabItems.get(j).Image)));
					lstSocialTitle.add(datatemplate.Toolbar.TabItems.get(j).Title);
				}
				else
					lstSocialTitle.add("");
				
			}
			
		// The item order is reversed before adding, so the last qualifying tab goes to the menu
		// first. Ids still equal tab indexes.
		Collections.reverse(items);
		menu.addItems(items);
		menu.expand();
		
		menu.setOnItemClickedListener(new SatelliteMenu.SateliteClickedListener() {

			@Override
			public void eventOccured(int id) {
				String msg=lstSocialTitle.get(id);
	        Fragment currentfragment= new HomeTabletFragment();
				// With no connection, only About still proceeds. Any other item closes the menu,
				// shows the home button again and shows a toast.
				if(!UtilityManager.haveNetworkConnection(getActivity()) && !msg.equals("About"))
				{
					SatelliteMenu.isAnimationEnd=true;
					menu.closeItems();
					if (UtilityManager.isTablet(getActivity())) {
					HomeTabletFragment.id_btn_tablet.setVisibility(View.VISIBLE);
					}else
					{
						HomeFragment.id_btn.setVisibility(View.VISIBLE);
					}
					Toast.makeText(
							getActivity(),
							R.string.no_internet,
							Toast.LENGTH_LONG).show();
				}
				else
				{
				menu.closeItems();				

				if (UtilityManager.isTablet(getActivity())) {
				HomeTabletFragment.id_btn_tablet.setVisibility(View.VISIBLE);
				}else
				{
					HomeFragment.id_btn.setVisibility(View.VISIBLE);
				}
				// Clears the whole back stack before opening the chosen destination.
				getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				if(msg!="") {
					switch (lstSocialTitle.get(id)) {
					case "FaceBook":
									
						String facebookurl=dataContentHome.FacebookView.Url;
						if (facebookurl != null && !facebookurl.startsWith("http"))
							facebookurl = "http://"+facebookurl;
						if(dataContentHome.FacebookView.Url!=null&& URLUtil.isValidUrl(facebookurl)){
						fragment = new WebViewFragment();
						getFragmentManager();
						
						Bundle args = new Bundle();
					    // The argument key tells WebViewFragment which source the URL came from:
					    // "FaceBookURL" here, "Youtube" for YouTube.
					    args.putString("FaceBookURL",facebookurl  );
					    fragment.setArguments(args);
					    if(UtilityManager.isTablet(getActivity()))
					    {
					    	// On tablets the web pages open in "SingleFrame" mode and Twitter in
					    	// "DualFrame" mode. Phones use the plain move for both.
					    	TemplateManager.SocialMenuMoveToNextFragmentTablet(currentfragment,fragment, rootView,"SingleFrame");
					    }
					    else{
					    TemplateManager.SocialMenuMoveToNextFragment(fragment, rootView);}
					}
					else
					{
						  Toast.makeText(getActivity(), "URL is not valid", Toast.LENGTH_SHORT) .show();
					}
				break;
					case "Twitter":
						
						fragment = new TwitterFragment();
						if(UtilityManager.isTablet(getActivity()))
						{
							TemplateManager.SocialMenuMoveToNextFragmentTablet(currentfragment,fragment, rootView,"DualFrame");
						}
						else
						{
						TemplateManager.SocialMenuMoveToNextFragment(fragment, rootView);
						}
						break;
					case "YouTube":
						String youtube=dataContentHome.YouTubeView.Url;
						if (youtube != null && !youtube.startsWith("http"))
							youtube = "http://"+youtube;
						if(URLUtil.isValidUrl(youtube)){
						fragment = new WebViewFragment();
						Bundle params = new Bundle();
						params.putString("Youtube",youtube);
						fragment.setArguments(params);
						if(UtilityManager.isTablet(getActivity()))
						{
							TemplateManager.SocialMenuMoveToNextFragmentTablet(currentfragment,fragment, rootView,"SingleFrame");
						}
						else
						{
						TemplateManager.SocialMenuMoveToNextFragment(fragment, rootView);
						}
						}
						else {
							 Toast.makeText(getActivity(), "URL is not valid", Toast.LENGTH_SHORT) .show();
						}
						break; 
					 case "About":
						 // About leaves the fragment flow and starts JaldezaInfo with Redirect set
						 // to 2.
						 Intent in = new Intent(getActivity(),JaldezaInfo.class);
						 in.putExtra("Redirect", 2);
						 startActivity(in);
						break;
					default:
						break;
					}
				} 			
				}			
				
			}
		});		
		setHasOptionsMenu(false);
		return rootView;
	} 
@Override
public void onResume()
{
	
	super.onResume();
	// The home button is hidden while this menu is on screen and shown again when an item is
	// clicked.
	if (UtilityManager.isTablet(getActivity())) {
		HomeTabletFragment.id_btn_tablet.setVisibility(View.INVISIBLE);
	}else
	{
		HomeFragment.id_btn.setVisibility(View.INVISIBLE);
	}
	
}

}
