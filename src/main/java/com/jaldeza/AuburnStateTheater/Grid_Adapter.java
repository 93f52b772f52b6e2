/*
 * Binds a list of navigation items to grid cells inflated from grid_single, each showing a title,
 * an optional image and a background colour. When the grid offers a convertView the cell is
 * reused, so every call sets background, text, colour and image again for the current position.
 * Colours come from the item, falling back to a transparent background and black text.
 */
package com.jaldeza.AuburnStateTheater;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldeza.model.DataResponse;
import com.jaldeza.resource.ResourceManager;
import com.jaldeza.util.UtilityManager;

import java.util.List;

public class Grid_Adapter extends BaseAdapter {
	private Context mContext;
	private List<DataResponse.NavigationItem> ListMenuItem;

	public Grid_Adapter(Context context,List<DataResponse.NavigationItem> ListOfMenu) {
		mContext = context;
		ListMenuItem=ListOfMenu;
	}

	public int getCount() {
		return ListMenuItem.size();
	}

	/**
	 * Always returns null, and getItemId always returns 0; cells read their data by position
	 * straight from the list.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position,View convertView, ViewGroup parent) {
	
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View gridView;
		if (convertView == null) {
			gridView = inflater.inflate(R.layout.grid_single, parent, false);
		} else {
			gridView = (View) convertView;
		}
		String backgroundColor =ListMenuItem.get(position).CellColor;
		boolean backgroundColorValidated = UtilityManager.isColorCodeValid(backgroundColor);
		// Background precedence: a non-empty CellColorWithAlpha wins. Next comes a valid CellColor
		// combined with the alpha of the second entry in BootStrapActivity.userSettings.Setting,
		// so that list must hold at least two entries. Otherwise the cell is fully transparent.
		if(ListMenuItem.get(position).CellColorWithAlpha!=null && !ListMenuItem.get(position).CellColorWithAlpha.equals(""))
		{
			gridView.setBackgroundColor(Color.parseColor(UtilityManager.ArrangeAlphaColorCode(ListMenuItem.get(position).CellColorWithAlpha)));
		}
		else if(backgroundColorValidated)
		{			
			gridView.setBackgroundColor(Color.parseColor(UtilityManager.GetTransparencyColorCode(ListMenuItem.get(position).CellColor, BootStrapActivity.userSettings.Setting.get(1).Alpha)));
		}
		else
		{
			gridView.setBackgroundColor(Color
					.parseColor("#00000000"));
		}
		
		// A new holder is built on each call and never attached to the view, so both child views
		// are looked up again every time.
		ViewHolder view_holder = new ViewHolder();
		view_holder.textView = (TextView) gridView.findViewById(R.id.grid_text);
		view_holder.imageView = (ImageView) gridView
				.findViewById(R.id.grid_image);
		view_holder.textView.setText(ListMenuItem.get(position).Title);
		// Title size is fixed at 25 density-independent pixels; a TextColor that fails validation
		// falls back to black.
		view_holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
		String textColor =ListMenuItem.get(position).TextColor;
		boolean textColorValidated = UtilityManager
				.isColorCodeValid(textColor);
		
		if(textColorValidated)
			view_holder.textView.setTextColor(Color.parseColor(ListMenuItem.get(position).TextColor));
			else
			view_holder.textView.setTextColor(Color.parseColor("#000000"));
	view_holder.textView.setTypeface(UtilityManager.Typeface(mContext,"Roboto-Medium"));
		// ImagePath must not be null. An empty path clears the image view, so a recycled
		// cell does not keep the image it showed before.
		if(!ListMenuItem.get(position).ImagePath.equals("")){
			view_holder.imageView.setImageDrawable(ResourceManager.GetImageFromResourcesForTabletAndPhoneHomeScreen(mContext, ListMenuItem.get(position).ImagePath));
			}
		else {
			view_holder.imageView.setImageDrawable(null);
			}
		
		// setPadding takes raw pixels, not dip.
		view_holder.imageView.setPadding(5, 10, 5, 10);
		
		return gridView;
	}

	public class ViewHolder {
		TextView textView;
		ImageView imageView;

	}

}
