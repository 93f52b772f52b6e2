/*
 * Shows one screen's location on a Google map with a single marker, and lets the user mark that
 * screen as a favorite from the action bar. onCreateView reads the screen id from the
 * "LinkedScreen" argument, loads that screen's data through TemplateManager, places the marker and
 * animates the camera to it. The lifecycle overrides pass each event on to the MapView, which the
 * Maps library needs in order to draw and release the map. onResume posts a message whose handler
 * restyles the shared action bar, and onPrepareOptionsMenu does the same, using UtilityManager's
 * colors and orientation. onCreateOptionsMenu picks the favorite icon from the stored status.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.jaldeza.model.DataResponse;
import com.jaldeza.resource.ResourceManager;
import com.jaldeza.template.TemplateManager;
import com.jaldeza.util.HandlerForFavorite;
import com.jaldeza.util.UtilityManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapFragment extends Fragment {

	/**
	 * Screen id taken from the "LinkedScreen" argument; it keys the data lookup, the stored
	 * favorite status and the favorite toggle request.
	 */
	String ScreenId;
	private GoogleMap googleMap;
	MapView mMapView;
	ScaleGestureDetector SGD;

	/**
	 * Data for this screen; its Title feeds every action bar title here, and its MapView part
	 * supplies the coordinates and the marker snippet.
	 */
	DataResponse.DataContent dataContentMap = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ScreenId = this.getArguments().getString("LinkedScreen");

		View rootView = inflater.inflate(R.layout.fragment_map, container, false);

		setHasOptionsMenu(true);

		callOnResumeOnce = true;

		dataContentMap = TemplateManager.GetDataOnScreenId(getActivity().getApplicationContext(), ScreenId);

		// Defaults to an empty title so the analytics call still runs when no data exists for the
		// screen id.
		String map_title = "";

		if(dataContentMap != null)
			map_title = dataContentMap.Title;

		UtilityManager.Analytics_trackScreen(getActivity(), map_title , "Map");

		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='"
				+ UtilityManager.navigationBarBgTextColor +
				"'>" + dataContentMap.Title + "</font>"));


		// The detector is fed only through onTouchEvent, and ScaleListener receives its scale
		// steps.
		SGD = new ScaleGestureDetector(getActivity(), new ScaleListener());

		mMapView = (MapView)rootView.findViewById(R.id.mapView); 
		// The MapView must receive onCreate with the saved state before the map is requested from
		// it.
		mMapView.onCreate(savedInstanceState);

		// The Maps library must be initialized before BitmapDescriptorFactory builds the marker
		// icon; a failure is only logged, and the marker code still runs if a map is returned.
		try {
			MapsInitializer.initialize(getActivity().getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}

		googleMap = mMapView.getMap();

		// getMap can return null when the map is not available; in that case no marker or camera
		// move is made, but the view is still returned.
		if (googleMap != null) {
			final double latitude = dataContentMap.MapView.Latitude;
			final double longitude = dataContentMap.MapView.Longitude;

			MarkerOptions marker = new MarkerOptions()
			.position(new LatLng(latitude, longitude))
			.title(getResources().getString(R.string.app_name))
			.snippet(dataContentMap.MapView.CenterPoint);
			// The argument is a hue in degrees on the 0 to 360 color wheel that defaultMarker
			// uses.
			marker.icon(BitmapDescriptorFactory.defaultMarker(330.0f));

			googleMap.addMarker(marker);

			// Zoom level 12 on the Maps zoom scale, centered on the same point as the marker.
			CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(12).build();

			googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		}


		// Dismiss Dialog for Tablet 
		if(UtilityManager.pdialogTab.isShowing()) {
			UtilityManager.pdialogTab.dismiss();
		}

		UtilityManager.addListener(getFragmentManager(), rootView);

		// Stores the frame animation drawable that onCreateOptionsMenu shows as the icon when the
		// screen is a favorite.
		UtilityManager.anim = UtilityManager.FrameAnimation(getActivity());

		return rootView;
	}

	/**
	 * Returning true tells ScaleGestureDetector the step was handled, so each later scale factor
	 * is measured from this event.
	 */
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {

			detector.getScaleFactor();

			return true;
		}
	}

	public boolean onTouchEvent(MotionEvent ev) {
		// Let the ScaleGestureDetector inspect all events.
		SGD.onTouchEvent(ev);
		return true;
	}

	/**
	 * Guards onResume so the restyling message is not queued again before the handler runs; the
	 * handler sets it back to true once it finishes.
	 */
	private boolean callOnResumeOnce = true;

	@Override
	public void onPause() {
		// The MapView calls mirror the fragment's own: the map pauses before the superclass does,
		// and resumes after it.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// The map is destroyed with the fragment's view rather than with the fragment, since the
		// MapView lives in that view.
		mMapView.onDestroy();
		super.onDestroyView();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mMapView.onLowMemory();
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
		if (callOnResumeOnce) {
			// one time execution
			callOnResumeOnce = false;

			// The restyling runs through the handler, so it happens on a later pass of the message
			// loop instead of inside onResume.
			onResumeHandler.sendEmptyMessage(0);

		}
	}
	/**
	 * A Handler built with no looper argument is bound to the looper of the thread that constructs
	 * the fragment.
	 */
	public Handler onResumeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			UtilityManager.CloseNavigationDrawable(getActivity());

			if(UtilityManager.haveNetworkConnection(getActivity()))
				UtilityManager.updateService(getActivity());

			((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));

			// Tablet UI
			// Customizing Action Bar Title
			if(UtilityManager.isTablet(getActivity()) == true) {
				((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='"
						+ UtilityManager.navigationBarBgTextColor +
						"'><big>" + dataContentMap.Title + "</big></font>"));	
			}			 
			else {
				((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor + "'>" + dataContentMap.Title + "</font>"));	
			}

			// invalidateOptionsMenu makes the system call onPrepareOptionsMenu again, which
			// reapplies the same bar styling and title.
			getActivity().invalidateOptionsMenu();
			getActivity().setRequestedOrientation(UtilityManager.screenOrientation);
			((AppCompatActivity) getActivity()).getSupportActionBar().show();

			callOnResumeOnce = true;			        

			super.handleMessage(msg);
		}
	};

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// Both branches recolor the bar, apply the stored orientation and show the bar; they
		// differ only in the title, which is wrapped in big on tablets.
		if(!UtilityManager.isTablet(getActivity()))		
		{
			((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));

			((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='"
					+ UtilityManager.navigationBarBgTextColor +
					"'>" + dataContentMap.Title + "</font>"));

			getActivity().setRequestedOrientation(UtilityManager.screenOrientation);
			((AppCompatActivity) getActivity()).getSupportActionBar().show();

		}
		else {
			((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));
			// Customizing Action Bar Title
			if(UtilityManager.isTablet(getActivity()) == true) {
				((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='"
						+ UtilityManager.navigationBarBgTextColor +
						"'><big>" + dataContentMap.Title + "</big></font>"));	

			}

			getActivity().setRequestedOrientation(UtilityManager.screenOrientation);
			((AppCompatActivity) getActivity()).getSupportActionBar().show();
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Clearing first removes items added by other menus, so the favorite item is the one at
		// index 0, which the icon code relies on.
		menu.clear();
		inflater.inflate(R.menu.favorite_menu, menu);
		if (UtilityManager.getNewFavoriteStatus(getActivity(), ScreenId)) {
			menu.getItem(0).setIcon(UtilityManager.anim);
		} else
			menu.getItem(0).setIcon(ResourceManager.GetImageFromResources(getActivity(), "fav_unmarked.png"));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		switch (item.getItemId()) {

		case R.id.favorite_menu:
			// The item is kept in a static field of BootStrapActivity while the favorite request
			// runs.
			BootStrapActivity.favItemMenu = item;

			// shows a progress layout on the menu item while the favorite status is updated
			BootStrapActivity.favItemMenu.setActionView(R.layout.actionbarprogresslayout);

			HandlerForFavorite hand = new HandlerForFavorite();

			UtilityManager util=new UtilityManager();
			// The favorite handler reads this static context, so it is set before the task starts.
			HandlerForFavorite.context=getActivity();

			// Starts the favorite change with execute(), passing the screen id, the menu item, the
			// handler for the result and the screen title.
			util.new ChangeFavIconService(getActivity(),ScreenId,item,hand.favHandler,dataContentMap.Title).execute();


			break;
		}
		// Returns false even for the favorite item, so the selection is not reported as consumed.
		return false;
	}

}
