/*
 * Shows a fixed notice screen with a warning image, a bold headline and a descriptive text. When
 * UtilityManager reports a tablet, it uses larger text sizes and a tablet wording of the
 * description. onCreateView builds and styles the views once. onResume and onPrepareOptionsMenu
 * both repaint the support action bar with the shared navigation colors, the "Content Unavailable"
 * title and the shared screen orientation, so the bar is right whether the screen was just resumed
 * or its menu was invalidated.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldeza.util.UtilityManager;

public class PushNotificationContentUnavailable extends Fragment {

	RelativeLayout pn_screen_deleted_view;
	ImageView pn_deleted_warning_image;
	public TextView pn_deleted_text,pn_deleted_descriptive_text;
	View rootview;	
	


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

	
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself; attaching it here as well would give the view two parents.
		rootview = inflater.inflate(
				R.layout.push_notification_content_unavailable, container,
				false);
		pn_screen_deleted_view=(RelativeLayout)rootview.findViewById(R.id.pn_deleted_view);
		pn_deleted_warning_image =(ImageView)rootview.findViewById(R.id.pn_screen_deleted_image);
		pn_deleted_text=(TextView)rootview.findViewById(R.id.pn_screen_deleted_text);
		pn_deleted_descriptive_text=(TextView)rootview.findViewById(R.id.pn_screen_deleted_descriptive_text);
		
		// Tablets get 22dp and 20dp text plus a tablet wording of the description; phones keep the
		// sizes and text defined in the layout.
		if(UtilityManager.isTablet(getActivity())){
			pn_deleted_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
			pn_deleted_descriptive_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			pn_deleted_descriptive_text.setText(getResources().getString(R.string.pn_screen_deleted_descriptive_text_tablet));
		}
		
		
		pn_deleted_text.setTypeface(BootStrapActivity.robotoNormal,Typeface.BOLD);
		pn_deleted_descriptive_text.setTypeface(BootStrapActivity.robotoNormal);
		
		pn_deleted_warning_image.setImageDrawable(getResources().getDrawable(R.drawable.error));
		// Needed so the framework calls onPrepareOptionsMenu for this fragment.
		setHasOptionsMenu(true);

		// This adds a listener built from the new root view each time the view is created. The
		// fragment manager keeps it until that view leaves its window.
		UtilityManager.addListener(getFragmentManager(), rootview);
		// Replaces the shared frame animation in UtilityManager.anim, which menu code such as
		// RequestInfoFragment.onCreateOptionsMenu reads to show a marked favorite icon.
		UtilityManager.anim=UtilityManager.FrameAnimation(getActivity());
		
		return rootview;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		UtilityManager.CloseNavigationDrawable(getActivity());
		((AppCompatActivity)getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));
		((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='"+UtilityManager.navigationBarBgTextColor+"'>"+"Content Unavailable"+"</font>"));
		
		// Invalidating makes the activity rebuild its menu, which calls onPrepareOptionsMenu below
		// and repaints the bar once more.
		getActivity().invalidateOptionsMenu();
		getActivity().setRequestedOrientation(UtilityManager.screenOrientation);
		((AppCompatActivity)getActivity()).getSupportActionBar().show();	
		
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Both branches apply the same background, title, orientation and visibility to the action
		// bar.
		if (!UtilityManager.isTablet(getActivity())) {
			((AppCompatActivity)getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));
			((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='"+UtilityManager.navigationBarBgTextColor+"'>"+"Content Unavailable"+"</font>"));
			getActivity().setRequestedOrientation(UtilityManager.screenOrientation);
			((AppCompatActivity)getActivity()).getSupportActionBar().show();	
		}else {
			((AppCompatActivity)getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));
			((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='"+UtilityManager.navigationBarBgTextColor+"'>"+"Content Unavailable"+"</font>"));
			getActivity().setRequestedOrientation(UtilityManager.screenOrientation);
			((AppCompatActivity)getActivity()).getSupportActionBar().show();
		}
	}

	
	
	
}
