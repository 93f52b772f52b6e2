/*
 * Backs a sectioned list of favorite screens, each item a JSON string with ScreenName and
 * ScreenId, stored as screen[section][index] with one header per section. Flat positions map to
 * sections by walking the section lengths in order. bindView styles each tile for tablet or phone
 * and, on tap, maps ScreenIds 1 to 4 onto 1002, 1004, 1001 and 1003. Those ids open push
 * notifications, a Facebook web view, Twitter or a YouTube web view, built from the host
 * activity's dataContent. Any other id goes to UtilityManager.MovefromFavoriteToTemplate.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldeza.model.DataResponse;
import com.jaldeza.model.TemplateResponse;
import com.jaldeza.template.TemplateManager;
import com.jaldeza.util.UtilityManager;
import com.example.msrtilecreator.MSRUtilities;

import org.json.JSONObject;

public class TabFavoriteAdapter extends SectionableAdapter implements View.OnClickListener {
	private Activity activity;
	DataResponse.DataContent dataContentHome = null;
	TemplateResponse.Data datatemplate = null;

	public TabFavoriteAdapter(Activity activity, LayoutInflater inflater, int rowLayoutID, int headerID, int itemHolderID,
			int resizeMode, String[] Header, String[][] list, Fragment curFrag) {
		super(activity, inflater, rowLayoutID, headerID, itemHolderID, resizeMode);

		this.activity = activity;
		this.Header = Header;
		this.screen = list;
		currenFragment = curFrag;

	}

	/**
	 * Subtracts each section's length until the position falls inside one; e.g. with sections
	 * {a,b} and {c}, position 2 becomes 0 in section 1 and gives c, while position 3 gives null.
	 */
	public Object getItem(int position) {
		for (int i = 0; i < screen.length; i++) {
			if (position < screen[i].length) {
				return screen[i][position];
			}
			position -= screen[i].length;
		}
		return null;
	}

	protected int getDataCount() {
		int ret = 0;
		for (int i = 0; i < screen.length; i++) {
			ret += screen[i].length;
		}

		return ret;
	}

	/**
	 * Reports the static listSize, not screen.length. Sections are looked up in screen and Header
	 * by this number, so listSize must not exceed either array's length.
	 */
	protected int getSectionsCount() {

		return listSize;
	}

	protected int getCountInSection(int section) {
		return screen[section].length;
	}

	/**
	 * Returns the section holding a flat position; with sections of lengths 2 and 1, position 1
	 * gives 0, position 2 gives 1 and position 3 gives -1.
	 */
	protected int getTypeFor(int pos) {
		int count = 0;
		for (int i = 0; i < screen.length; ++i) {

			if (pos < count + screen[i].length) {

				return i;
			}

			count += screen[i].length;
		}

		return -1;
	}

	protected String getHeaderForSection(int sec) {
		return Header[sec];
	}

	public static int listSize;
	String[] Header;
	String screen[][];

	@Override
	protected void bindView(View view, final int position) {
		String item = (String) getItem(position);
		String ScreenName = "";
		LinearLayout parent = (LinearLayout) view.findViewById(R.id.parent_Fav);
		
		RelativeLayout textView_parent = (RelativeLayout) view.findViewById(R.id.fav_textview_parent);

		try {

			// If the item is not valid JSON or lacks ScreenName, the label stays empty.
			ScreenName = (new JSONObject(item).getString("ScreenName"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		final TextView label = (TextView) view.findViewById(R.id.favoriteItem_title);
		if (UtilityManager.isTablet(activity)) {
			parent.setPadding(12, 2, 8, 2);
			// Tablet tiles are a quarter of the screen size minus the activity's diw and 20 more,
			// with height 42% of that width; e.g. a remainder of 800 gives a 200 by 84 tile. This
			// cast requires the host to be a MainActivity_Tablet.
			int widthindp = MSRUtilities.getScreenSize(activity) - (((MainActivity_Tablet) activity).diw + 10 + 10);
			int screen_width_in_dp = (widthindp * 25) / 100;
			int screen_height_in_dp = (screen_width_in_dp * 42) / 100;
			textView_parent.setLayoutParams(new LinearLayout.LayoutParams(screen_width_in_dp, screen_height_in_dp));
			textView_parent.setBackgroundColor(Color.parseColor("#4d8cfe"));
			label.setBackgroundColor(Color.parseColor("#4d8cfe"));
			label.setTextColor(Color.parseColor("#ffffff"));
			label.setPadding(15, 25, 25, 0);
			label.setEllipsize(TextUtils.TruncateAt.END);
			label.setMaxLines(2);
			label.setTypeface(null, Typeface.BOLD);
		} else {
			view.findViewById(R.id.top).setVisibility(View.VISIBLE);
			label.setPadding(20, 15, 10, 15);
			label.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_icon, 0);
			label.setEllipsize(TextUtils.TruncateAt.END);
			label.setMaxLines(1);
			label.setSingleLine();
			label.setGravity(Gravity.CENTER_VERTICAL);
		}

		label.setText(ScreenName);
		textView_parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UtilityManager.isTablet(activity)) 
				{
					label.setBackgroundColor(Color.parseColor("#4d8cfe"));
				}
				else 
				{
					label.setBackgroundColor(Color.parseColor("#ffffff"));
				}
				String item = (String) getItem(position);
				String ScreenId = "";
				try {
					ScreenId = new JSONObject(item).getString("ScreenId");

					// Maps favorite ids onto internal screen ids: 3 to 1001 (Twitter), 2 to 1004
					// (Facebook), 1 to 1002 (push notifications), 4 to 1003 (YouTube). Any other
					// id passes through unchanged.
					if (ScreenId.equals("3")) {
						ScreenId = String.valueOf(1001);
					} else if (ScreenId.equals("2")) {
						ScreenId = String.valueOf(1004);
					} else if (ScreenId.equals("1")) {
						ScreenId = String.valueOf(1002);
					} else if (ScreenId.equals("4")) {
						ScreenId = String.valueOf(1003);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// This parse sits outside the try, so an empty or non-numeric ScreenId throws
				// NumberFormatException from the click handler.
				int stringIDToInt = Integer.valueOf(ScreenId);
				if (stringIDToInt == 1004 || stringIDToInt == 1002 || stringIDToInt == 1001 || stringIDToInt == 1003) {
					if (UtilityManager.isTablet(activity)) {
						// The social URLs come from the hosting activity, cast to the tablet or
						// phone main activity to match the device check.
						dataContentHome = ((MainActivity_Tablet) activity).dataContent;
						datatemplate = ((MainActivity_Tablet) activity).datatemplate;
					} else {
						dataContentHome = ((MainActivity) activity).dataContent;
						datatemplate = ((MainActivity) activity).datatemplate;
					}
					if (ScreenId.equals(String.valueOf(1004))) {


						if (dataContentHome.FacebookView.Url != null) {
							if (!dataContentHome.FacebookView.Url.startsWith("http")) {
								dataContentHome.FacebookView.Url = "http://" + dataContentHome.FacebookView.Url;

							}
						}
						// An invalid or null Facebook URL shows a toast instead of opening the web
						// view.
						if (dataContentHome.FacebookView.Url != null && URLUtil.isValidUrl(dataContentHome.FacebookView.Url)) {
							Fragment fragment = new WebViewFragment();
							activity.getFragmentManager();
							Bundle args1 = new Bundle();
							args1.putString("FaceBookURL", dataContentHome.FacebookView.Url);
							fragment.setArguments(args1);
							if (UtilityManager.isTablet(activity)) {
								TemplateManager.SocialMenuMoveToNextFragmentTablet(currenFragment, fragment, v, "SingleFrame");
							} else {
								TemplateManager.SocialMenuMoveToNextFragment(fragment, v);
							}
						} else 
						{
							Toast.makeText(activity, "URL is not valid", Toast.LENGTH_SHORT).show();
						}

					} else if (ScreenId.equals(String.valueOf(1001))) {
						Fragment fragment = new TwitterFragment();
						if (UtilityManager.isTablet(activity)) {
							TemplateManager.SocialMenuMoveToNextFragmentTablet(currenFragment, fragment, v, "DualFrame");
						} else 
						{
							TemplateManager.SocialMenuMoveToNextFragment(fragment, v);
						}
					} else if (ScreenId.equals(String.valueOf(1003))) {

						if (dataContentHome.YouTubeView.Url != null) 
						{
							if (!dataContentHome.YouTubeView.Url.startsWith("http")) 
							{
								dataContentHome.YouTubeView.Url = "http://" + dataContentHome.YouTubeView.Url;
							}
						}
						// An invalid YouTube URL opens nothing and shows no message.
						if (URLUtil.isValidUrl(dataContentHome.YouTubeView.Url)) {
							Fragment fragment = new WebViewFragment();
							Bundle args1 = new Bundle();
							args1.putString("Youtube", dataContentHome.YouTubeView.Url);
							fragment.setArguments(args1);
							if (UtilityManager.isTablet(activity)) {
								TemplateManager.SocialMenuMoveToNextFragmentTablet(currenFragment, fragment, v, "SingleFrame");
							} else 
							{
								TemplateManager.SocialMenuMoveToNextFragment(fragment, v);
							}
						}

					} else if (ScreenId.equals(String.valueOf(1002))) 
					{
						Fragment fragment = new PushNotificationFragment();
						FragmentManager fragmentManager = activity.getFragmentManager();
						// Adds the push notification screen over the current fragment and hides it
						// rather than replacing it. The back stack entry lets Back reveal the
						// hidden fragment again.
						fragmentManager
								.beginTransaction()
								.setCustomAnimations(R.animator.fragment_slide_left_enter,
										R.animator.fragment_slide_left_exit,				
										R.animator.fragment_slide_right_enter,
										R.animator.fragment_slide_right_exit).add(R.id.frame_container, fragment)
								.hide(currenFragment).addToBackStack(null).commit(); 
					}

				} else {
					// Every id other than 1001 to 1004 is treated as a template screen id.
					UtilityManager.MovefromFavoriteToTemplate(activity, ScreenId, currenFragment, v);
				}
			}
		});

	}

	Fragment currenFragment;

	/**
	 * Shows the tapped tile's title text in a short toast.
	 */
	@Override
	public void onClick(View v) {

		TextView label = (TextView) v.findViewById(R.id.favoriteItem_title);
		String item = (String) label.getText().toString();
		Toast.makeText(activity, item, Toast.LENGTH_SHORT).show();
	}

}
