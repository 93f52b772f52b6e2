/*
 * Fills grid cells inflated from grid_single with table rows, showing only the row's text on a
 * coloured background while the image view stays hidden. Reused cells get their background, text,
 * typeface and colour set again on each call. The fallbacks are a transparent background and black
 * text.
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
import com.jaldeza.util.UtilityManager;

import java.util.List;

public class Grid_list_adapter extends BaseAdapter {
	private Context mContext;
	private List<DataResponse.TableRows> ListMenuItem;

	public Grid_list_adapter(Context context,List<DataResponse.TableRows> ListOfMenu) {
		mContext = context;
		ListMenuItem=ListOfMenu;
	}

	public int getCount() {
		return ListMenuItem.size();
	}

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
		
		ViewHolder view_holder = new ViewHolder();
		// A non-empty CellColorWithAlpha is used first. Otherwise a valid BackgroundColor is
		// combined with the alpha from the second entry of BootStrapActivity.userSettings.Setting,
		// and any other value gives a fully transparent cell.
		if(ListMenuItem.get(position).CellColorWithAlpha!=null && !ListMenuItem.get(position).CellColorWithAlpha.equals(""))
		{
			gridView.setBackgroundColor(Color.parseColor(UtilityManager.ArrangeAlphaColorCode(ListMenuItem.get(position).CellColorWithAlpha)));
		}
		else{
			String backgroundColor =ListMenuItem.get(position).BackgroundColor;
			boolean backgroundColorValidated = UtilityManager.isColorCodeValid(backgroundColor);
			if(backgroundColorValidated)
			{
				gridView.setBackgroundColor(Color.parseColor(UtilityManager.GetTransparencyColorCode(ListMenuItem.get(position).BackgroundColor, BootStrapActivity.userSettings.Setting.get(1).Alpha))); 
					}
			else
			{
				gridView.setBackgroundColor(Color
					.parseColor("#00000000"));
			}
		}
		view_holder.textView = (TextView) gridView.findViewById(R.id.grid_text);
		view_holder.imageView = (ImageView) gridView
				.findViewById(R.id.grid_image);
		
		// Set to GONE on every call, so the cell never reserves space for the image.
		view_holder.imageView.setVisibility(View.GONE);
		view_holder.textView.setText(ListMenuItem.get(position).Text);
		view_holder.textView.setTypeface(BootStrapActivity.georgiaFace);
		view_holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
	
			// This call comes after the georgiaFace typeface is set, so Roboto-Medium is the
			// typeface the text ends up with.
			view_holder.textView.setTypeface(UtilityManager.Typeface(mContext,"Roboto-Medium"));
		String textColor =ListMenuItem.get(position).TextColor;
		boolean textColorValidated = UtilityManager
				.isColorCodeValid(textColor);
		
		if(textColorValidated)
			view_holder.textView.setTextColor(Color.parseColor(ListMenuItem.get(position).TextColor));
			else
			view_holder.textView.setTextColor(Color.parseColor("#000000"));
		
		return gridView;
	}

	public class ViewHolder {
		TextView textView;
		ImageView imageView;

	}

}
