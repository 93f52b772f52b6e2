/*
 * Binds RssFeedResponse entries to list rows that show the title, a plain-text form of the
 * description, and the publication date. The row count comes from the n given to the constructor
 * rather than from the list size, so callers pass the list size. Each inflated row carries a
 * ViewHolder through setTag, so recycled rows reuse their child views without calling findViewById
 * again. Text size and typeface depend on whether UtilityManager.isTablet reports a tablet.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldeza.model.RssFeedResponse;
import com.jaldeza.util.UtilityManager;

import java.util.ArrayList;

public class RssFeedsAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	/**
	 * getCount returns this value unchanged. If it exceeds the list size, the list lookups in
	 * getView throw; the exception is caught and printed, and the row is returned with its text
	 * blanked.
	 */
	int noOfRows;
	ArrayList<RssFeedResponse> rssFeedResponse;
	Activity activity;

	public RssFeedsAdapter(int n, Activity activity, ArrayList<RssFeedResponse> rssFeedResponse){

		this.noOfRows = n;
		this.activity = activity;
		this.rssFeedResponse = rssFeedResponse;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return noOfRows;
	}

	@Override
	public Object getItem(int pos) {
		// Returns the position boxed as an Integer, not the RssFeedResponse at that position.
		return pos;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi;
		ViewHolder holder;
		vi = convertView;
		if(convertView == null) {
			// Inflating with a null parent means the layout params declared on the row's root
			// element are not applied.
			vi = inflater.inflate(R.layout.rss_multiline_list_item, null);
			holder = new ViewHolder();
			holder.headerTextView = (TextView) vi.findViewById(R.id.headerTextView);
			holder.subTitleTextView = (TextView) vi.findViewById(R.id.subTitleTextView);
			holder.smallTextView = (TextView) vi.findViewById(R.id.smallTextView);
			holder.sentByTextView = (TextView) vi.findViewById(R.id.sentByNameTextView);
			holder.linearLayout = (RelativeLayout) vi.findViewById(R.id.multiLineLinearLayout);
			vi.setTag(holder);

		} else {
			holder = (ViewHolder) vi.getTag();
		}

		// Each field is set only when its value is non-null. The text fields are cleared first so a
		// recycled row shows no previous entry's text in any field whose value is null.
		try{
			// Clearing all three fields before the null checks keeps a recycled row from showing
			// text left over from an earlier entry.
			holder.headerTextView.setText("");
			holder.subTitleTextView.setText("");
			holder.smallTextView.setText("");
			if(rssFeedResponse.get(position).getTitle() != null){
				String header = rssFeedResponse.get(position).getTitle();
				// A title that renders to empty text after markup is stripped falls back to the
				// entry's link, the same rule RssDetailsFragment uses.
				if(!Html.fromHtml(header).toString().equalsIgnoreCase("")) {
					holder.headerTextView.setText(Html.fromHtml(header).toString());
				} else {
					holder.headerTextView.setText(rssFeedResponse.get(position).getLink().toString());
				}

				if(UtilityManager.isTablet(activity)){
					holder.headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
					holder.headerTextView.setTypeface(UtilityManager.Typeface(activity, "Roboto-Medium"));
				} else {

					holder.headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					holder.headerTextView.setTypeface(UtilityManager.Typeface(activity, "Roboto-Medium"));
				}

			}

			if(rssFeedResponse.get(position).getDescription() != null){
				String extratweet = rssFeedResponse.get(position).getDescription();
				// The description is decoded and passed through replaceImageTag. Html.fromHtml
				// then drops the remaining markup and trim removes the surrounding whitespace, so
				// the row shows a plain summary.
				extratweet = UtilityManager.decodeEntities(extratweet);
				extratweet = UtilityManager.replaceImageTag(extratweet);
				holder.subTitleTextView.setText(Html.fromHtml(extratweet).toString().trim());
				holder.subTitleTextView.setTextColor(Color.BLACK);
				if(UtilityManager.isTablet(activity)){
					holder.subTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
					holder.subTitleTextView.setTypeface(UtilityManager.Typeface(activity, "Roboto-Medium"));
				} else {

					holder.subTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					holder.subTitleTextView.setTypeface(UtilityManager.Typeface(activity, "Roboto-Medium"));
				}


			}

			if(rssFeedResponse.get(position).getPubDate() != null){
				String date = rssFeedResponse.get(position).getPubDate();
				holder.smallTextView.setText(date);
				// The date is drawn in mid grey (#808080), below the black description text.
				holder.smallTextView.setTextColor(Color.parseColor("#808080"));
				if(UtilityManager.isTablet(activity)){
					holder.smallTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
					holder.smallTextView.setTypeface(UtilityManager.Typeface(activity, "Roboto-Light"));
				} else {

					holder.smallTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					holder.smallTextView.setTypeface(UtilityManager.Typeface(activity, "Roboto-Light"));
				}
			}



		} catch(Exception e){
			e.printStackTrace();
		}

		return vi;

	}

	/**
	 * Per-row cache of child views, stored on the row view with setTag and read back for recycled
	 * rows.
	 */
	public static class ViewHolder {

		public TextView headerTextView;
		public ImageView imageView;
		public TextView subTitleTextView;
		public TextView smallTextView;
		public TextView sentByTextView;
		public RelativeLayout linearLayout;

	}

}
