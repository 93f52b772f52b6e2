/*
 * Binds a list of app details to a tablet grid. getCount reports the list size, and getView reuses
 * the passed view or inflates appitem_tablet when there is none, then fills its text with the app
 * name in the shared Georgia typeface and its image with the app icon.
 */
package com.jaldeza.AuburnStateTheater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldeza.model.SimpleAppDetail;

import java.util.List;

public class LastAppsAdapterTablet extends BaseAdapter {

	private Context mContext;
	/**
	 * Holds the caller's list by reference, so the grid shows later changes to that list once the
	 * adapter is notified.
	 */
	private List<SimpleAppDetail> mAppItems;

	@Override
	public int getCount() {
		return mAppItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public class ViewHolder {
		TextView textView;
		ImageView imageView;
	}

	public LastAppsAdapterTablet(Context c, List<SimpleAppDetail> ListMenuItem) {

		mContext = c;
		mAppItems = ListMenuItem;
	}

	@Override
	public View getView(int position, View grid, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (grid== null) {
			grid = inflater.inflate(R.layout.appitem_tablet, parent, false);
		}

		// The holder is not attached to the view, so both child views are looked up again on every
		// call.
		ViewHolder holder = new ViewHolder();
		holder.textView = (TextView) grid
				.findViewById(R.id.grid_text_Icon);
		holder.imageView = (ImageView) grid
				.findViewById(R.id.grid_image_Icon);

		holder.textView.setText(mAppItems.get(position).getApplicationName());

		holder.textView.setTypeface(BootStrapActivity.georgiaFace);

		holder.imageView.setImageDrawable(mAppItems.get(position).getmAppIcon());

		holder.imageView.setPadding(5, 5, 5, 5);

		return grid;

	}
}
