/*
 * Binds Avatar's id list and image map to a grid of circular image views, showing a loading
 * drawable while an entry's image is null. Tapping a loaded image stores its position in the
 * static selPosition, which Avatar reads when Next is pressed. The grid is then redrawn so only
 * that cell gets the navigation-color border.
 */
package com.jaldeza.AuburnStateTheater.loginprofile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jaldeza.AuburnStateTheater.R;
import com.jaldeza.AuburnStateTheater.login.CircularImageView;
import com.jaldeza.util.UtilityManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class AvatarAdapter extends BaseAdapter {
	public LinkedHashMap<Integer, Drawable> avaterImageMap;
	public ArrayList<Integer> avatarImagename;
	public ArrayList<String> avatarResourceID;
	private Context mContext;
	/**
	 * Static, so Avatar reads it without holding the adapter. -1 means nothing is selected, and
	 * the two-argument constructor resets it to -1.
	 */
	public static int selPosition;

	AvatarAdapter(Context ctx) {
		this.mContext = ctx;
	}

	AvatarAdapter(Context ctx, LinkedHashMap<Integer, Drawable> avterImageMap,
			ArrayList<Integer> avtarImagename) {
		this.mContext = ctx;
		this.avaterImageMap = avterImageMap;
		this.avatarImagename = avtarImagename;
		selPosition = -1;
	}

	public int getCount() {

		// The count follows the map, so the map and avatarImagename must hold the same ids.
		return (this.avaterImageMap != null ? avaterImageMap.size() : 0);
	}

	public Object getItem(int position) {
		return this.avaterImageMap.get(this.avatarImagename.get(position));
	}

	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		ImageView image;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		// Recycled views keep their holder in the tag, so the image view is looked up only when a
		// row is inflated. The layout's image view must be a CircularImageView for the casts
		// below.
		if (convertView == null) {
			if (UtilityManager.isTablet(mContext)) {
				v = LayoutInflater.from(mContext).inflate(
						R.layout.profile_pic_grid_view_layout_tablet, null);
			} else {
				v = LayoutInflater.from(mContext).inflate(
						R.layout.profile_pic_grid_view_layout, null);
			}
			holder = new ViewHolder();
			holder.image = (ImageView) v.findViewById(R.id.grid_view_roundImage);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		int imageReourceId = this.avatarImagename.get(position);
		// The drawable is captured at bind time. A cell whose image arrives later becomes
		// selectable after downloadImageHandler's refresh rebinds it.
		final Drawable image = this.avaterImageMap.get(imageReourceId);

		if (image != null) {
			holder.image.setImageDrawable(image);

		} else {
			holder.image.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.loading_ds));
		}

		final ViewHolder holder1 = holder;

		// Tapping a placeholder only triggers a redraw; only cells with a loaded image can be
		// selected.
		holder.image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CircularImageView circularImageView = ((CircularImageView) holder1.image);
				circularImageView.setBorderWidth(5);
				circularImageView.setBorderColor(Color.LTGRAY);
				if (image != null) {
					selPosition = position;
					circularImageView.setBorderWidth(5);
					circularImageView.setBorderColor(Color
							.parseColor(UtilityManager.navigationBarBgColor));

				}

				notifyDataSetChanged();

			}
		});

		// Every bind sets the border, because a recycled view may still carry another cell's
		// highlight.
		if (selPosition == position) {
			CircularImageView circularImageView = ((CircularImageView) holder.image);
			circularImageView.setBorderWidth(5);
			circularImageView.setBorderColor(Color.parseColor(UtilityManager
					.navigationBarBgColor));
		} else {
			CircularImageView circularImageView = ((CircularImageView) holder.image);
			circularImageView.setBorderWidth(5);
			circularImageView.setBorderColor(Color.LTGRAY);
		}

		return v;
	}
}
