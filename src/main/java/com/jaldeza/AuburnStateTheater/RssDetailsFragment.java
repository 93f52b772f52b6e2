/*
 * Shows one RSS entry, chosen by the "Position" argument, from the shared UtilityManager.rssList,
 * with the entry's description rendered as HTML in a WebView. On tablets the title comes from
 * RssFragment.dataContentRss, and the favorite menu item follows the status of
 * RssFragment.ScreenId, so RssFragment must have filled those statics before this fragment is
 * created. Phones get a fixed title and an emptied menu. Tapping favorite passes the toggle to
 * ChangeFavIconService and shows a progress view on the item while it runs.
 */
package com.jaldeza.AuburnStateTheater;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaldeza.model.DataResponse;
import com.jaldeza.resource.ResourceManager;
import com.jaldeza.util.HandlerForFavorite;
import com.jaldeza.util.UtilityManager;

public class RssDetailsFragment extends Fragment{

	DataResponse.DataContent dataContentChannelDetails = null;
	String titleText = "";
	Activity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// "Position" is a decimal string written by RssFragment, such as "0" for the tablet
		// default. It is parsed outside the try block below, so a missing or non-numeric value
		// makes parseInt throw out of onCreateView.
		String strPosition = getArguments().getString("Position");
		final int position = Integer.parseInt(strPosition);

		View rootView = inflater.inflate(R.layout.fragment_rss_details, container, false);

		setHasOptionsMenu(true);

		// titleText is used for analytics, the action bar title and the favorite service. On
		// tablets it reads RssFragment.dataContentRss.Title, so that static must be non-null when
		// this runs.
		if(UtilityManager.isTablet(getActivity())){
			titleText = RssFragment.dataContentRss.Title;
		} else {
			titleText = "Rss details";
		}
		//Analytics
		UtilityManager.Analytics_trackScreen( getActivity(), titleText, titleText );
		
		TextView heading = (TextView) rootView.findViewById(R.id.headerText);



		// Any exception while filling the views is swallowed, such as an out-of-range position or
		// a null link when the title renders empty. The views not yet reached keep their layout
		// defaults.
		try {
			if(UtilityManager.rssList.get(position).getTitle() != null){
				String header = UtilityManager.rssList.get(position).getTitle().toString();
				// Html.fromHtml strips markup, so a title that renders to nothing, for example
				// "<b></b>", falls back to showing the link. The link is not null-checked on that
				// path.
				if(!Html.fromHtml(header).toString().equalsIgnoreCase("")) {
					heading.setText(Html.fromHtml(header).toString());
				} else {
					heading.setText(UtilityManager.rssList.get(position).getLink().toString());
				}

				if(UtilityManager.isTablet(getActivity())){
					heading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
					heading.setTypeface(UtilityManager.Typeface(getActivity(), "Roboto-Medium"));
				} else {

					heading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					heading.setTypeface(UtilityManager.Typeface(getActivity(), "Roboto-Medium"));
				}

			}


			final TextView link = (TextView) rootView.findViewById(R.id.linkText);

			if(UtilityManager.rssList.get(position).getLink() != null){
				String links = UtilityManager.rssList.get(position).getLink().toString();
				SpannableString ss = new SpannableString(links);
				// Linkify wraps each web URL in the string in a URL span, and LinkMovementMethod
				// makes those spans respond to taps.
				Linkify.addLinks(ss, Linkify.WEB_URLS);
				link.setText(ss);
				link.setMovementMethod(LinkMovementMethod.getInstance());
			}


			TextView time = (TextView) rootView.findViewById(R.id.timeText);
			if(UtilityManager.rssList.get(position).getPubDate() != null){
				String date = UtilityManager.rssList.get(position).getPubDate().toString();
				time.setText(date);
				if(UtilityManager.isTablet(getActivity())){
					time.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
					time.setTypeface(UtilityManager.Typeface(getActivity(), "Roboto-Light"));
				} else {
					time.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					time.setTypeface(UtilityManager.Typeface(getActivity(), "Roboto-Light"));
				}

			}

			WebView web = (WebView) rootView.findViewById(R.id.descText);
			web.setVerticalScrollBarEnabled(true);
			web.setHorizontalScrollBarEnabled(true);
			web.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			web.setScrollbarFadingEnabled(false);

			if(UtilityManager.rssList.get(position).getDescription() != null){
				String pageSource = UtilityManager.rssList.get(position).getDescription().toString();
				// Only descriptions that contain "CDATA" go through decodeEntities; all others are
				// loaded as given.
				if(pageSource.contains("CDATA")){
					pageSource = UtilityManager.decodeEntities(pageSource);
				}
				if(pageSource.equalsIgnoreCase("")){
					web.setVisibility(View.GONE);
				} else {
					// Uri.encode percent-encodes the HTML so that characters such as '#' or '%'
					// reach WebView.loadData as content rather than being read as URL syntax.
					web.loadData(Uri.encode(pageSource), "text/html", "UTF-8");
				}

			} else {
				web.setVisibility(View.GONE);
			}



		} catch(Exception e){


		}

		// Builds the shared frame animation that the favorite item uses as its icon when the
		// screen is marked.
		UtilityManager.anim = UtilityManager.FrameAnimation(getActivity());
		return rootView;
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);
		// Clearing first drops items left in the menu before this fragment's own favorite_menu is
		// inflated. On phones the menu is cleared again, so no item is shown there.
		menu.clear();
		inflater.inflate(R.menu.favorite_menu, menu);
		if(UtilityManager.isTablet(getActivity())){
			if(UtilityManager.getNewFavoriteStatus(getActivity(), RssFragment.ScreenId)){
				menu.getItem(0).setIcon(UtilityManager.anim);
			} else {
				menu.getItem(0).setIcon(ResourceManager.GetImageFromResources(getActivity(), "fav_unmarked.png"));
			}
		} else {
			menu.clear();
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {


		case R.id.favorite_menu:

			
			// The selected item is stored in the shared BootStrapActivity.favItemMenu, and its
			// action view becomes a progress layout. HandlerForFavorite.context is set before the
			// service starts with hand.favHandler and titleText.
			BootStrapActivity.favItemMenu = item;
			BootStrapActivity.favItemMenu.setActionView(R.layout.actionbarprogresslayout);

			HandlerForFavorite hand = new HandlerForFavorite();
			UtilityManager util = new UtilityManager();
			HandlerForFavorite.context = getActivity();
			util.new ChangeFavIconService(getActivity(), RssFragment.ScreenId, item, hand.favHandler, titleText).execute();
			

			break;

		}

		// Returns false for every item, including the favorite one, so the selection is never
		// reported as consumed.
		return false;

	}


	public void onResume() {
		super.onResume();
		if(UtilityManager.isTablet(getActivity())){
			((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor + "'><big>"
					+ titleText
					+ "</big></font>"));
		} else {
			((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor + "'>"
					+ titleText
					+ "</font>"));
		}
		// Invalidating the menu makes the menu callbacks run again, so the favorite icon reflects
		// the current status after the fragment resumes.
		getActivity().invalidateOptionsMenu();
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// Phones get the plain coloured title and tablets get the same text wrapped in <big>. The
		// inner isTablet check repeats the outer condition.
		if (!UtilityManager.isTablet(getActivity())) {
			((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor + "'>"
					+ titleText
					+ "</font>"));
		} else {
			if(UtilityManager.isTablet(getActivity())){
				((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor + "'><big>"
						+ titleText
						+ "</big></font>"));
			}
		}
	}
}
