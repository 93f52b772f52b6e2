/*
 * Builds each sliding-menu row in code as a single TextView, taking the title and text colour from
 * its NavDrawerItem. The left icon is loaded through ResourceManager, either a packaged tab image
 * or one looked up by the item's icon id.
 */
package com.jaldeza.AuburnStateTheater;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldeza.model.NavDrawerItem;
import com.jaldeza.resource.ResourceManager;
import com.jaldeza.util.UtilityManager;

import java.util.ArrayList;

/**
 * Rows of the sliding menu: an icon and a title in the item's colour. Icon 100 is Home's and 101
 * Favorites'; any other is the id of a downloaded image.
 */
public class NavDrawerListAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<NavDrawerItem> navDrawerItems;

	public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
		this.context = context;
		this.navDrawerItems = navDrawerItems;
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public Object getItem(int position) {
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is cast straight to TextView, which holds because this adapter only
		// creates TextViews; every property is set again below so nothing from the row's earlier
		// item remains.
		TextView row = convertView != null ? (TextView) convertView : new TextView(context);
		NavDrawerItem item = navDrawerItems.get(position);
		// 12 dp converted to pixels for this screen; the same value pads the text and separates it
		// from the icon.
		int padding = UtilityManager.GetDip(context, 12);
		row.setPadding(padding, padding, padding, padding);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		row.setCompoundDrawablePadding(padding);
		row.setText(item.getTitle());
		// Colours that fail isColorCodeValid fall back to black.
		row.setTextColor(UtilityManager.isColorCodeValid(item.getTextColor()) ? Color.parseColor(item.getTextColor()) : Color.BLACK);
		Drawable icon;
		if (item.getIcon() == 100)
			icon = ResourceManager.GetImageFromResources(context, "tab_home.png");
		else if (item.getIcon() == 101)
			icon = ResourceManager.GetImageFromResources(context, "tab_favorites.png");
		else
			icon = ResourceManager.GetImageFromResources(context, item.getIcon());
		// setCompoundDrawables draws with the drawable's own bounds, so the icon is sized to a 32
		// dp square here; a null icon leaves the row with no image.
		if (icon != null) {
			int side = UtilityManager.GetDip(context, 32);
			icon.setBounds(0, 0, side, side);
		}
		row.setCompoundDrawables(icon, null, null, null);
		return row;
	}
}
