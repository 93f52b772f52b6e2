/*
 * Supplies a list or grid with one row per SimpleAppDetail in the given list, showing its
 * application name in the shared BootStrapActivity.georgiaFace typeface and its icon, inflating
 * appitem_tablet only when no recycled row is passed in.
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

/**
 * Rows of the phone's preview history: each previewed app's icon and name.
 */
public class LastAppsAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<SimpleAppDetail> mAppItems;

	public LastAppsAdapter(Context context, List<SimpleAppDetail> appItems) {
		mContext = context;
		mAppItems = appItems;
	}

	@Override
	public int getCount() {
		return mAppItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mAppItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		// A recycled row already holds both views, so only the text, typeface and image are set
		// again below.
		if (row == null)
			row = LayoutInflater.from(mContext).inflate(R.layout.appitem_tablet, parent, false);
		TextView name = (TextView) row.findViewById(R.id.grid_text_Icon);
		name.setText(mAppItems.get(position).getApplicationName());
		name.setTypeface(BootStrapActivity.georgiaFace);
		((ImageView) row.findViewById(R.id.grid_image_Icon)).setImageDrawable(mAppItems.get(position).getmAppIcon());
		return row;
	}
}
