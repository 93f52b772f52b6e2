/*
 * Provides the tablet grid cells for IntermediateScreen, one per string in the list it was given.
 * Each cell is inflated from app_tour_adapter_layout and shows the entry text in Roboto-Medium
 * with an icon picked by case-insensitive label match. getItem returns null and getItemId returns
 * 0, so a click handler has to look entries up by position in its own list, as IntermediateScreen
 * does.
 */
package com.jaldeza.AuburnStateTheater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldeza.resource.ResourceManager;
import com.jaldeza.util.UtilityManager;

import java.util.ArrayList;

public class IntermediateScreenAdapter extends BaseAdapter {
    private Context mContext;


    /**
     * Held by reference as passed in, so the cells follow the caller's list and its order.
     */
    private ArrayList<String> ListMenuItem;

    // Constructor
    public IntermediateScreenAdapter(Context c, ArrayList<String> list) {
        mContext = c;
        ListMenuItem = list;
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

    // builds the grid cell (icon and title) for each menu item
    public View getView(int position, View convertView, ViewGroup parent) {
        View grid;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // convertView is reused when given, but a new ViewHolder is made on every call and never
        // stored as a tag, so both findViewById lookups run on each bind.
        if (convertView == null) {
            grid = inflater.inflate(R.layout.app_tour_adapter_layout, parent, false);
        } else {
            grid = convertView;
        }

        ViewHolder holder = new ViewHolder();
        holder.textView = (TextView) grid.findViewById(R.id.grid_text);
        holder.imageView = (ImageView) grid.findViewById(R.id.grid_image);
        holder.textView.setText(ListMenuItem.get(position));
        holder.textView.setTypeface(UtilityManager.Typeface(mContext, "Roboto-Medium"));
        // A label matching none of these leaves the image background unchanged, which on a
        // recycled cell means the previous item's icon.
        if (ListMenuItem.get(position).equalsIgnoreCase("App Tour")) {
            holder.imageView.setBackground(ResourceManager.GetImageFromResources(mContext, "walkthrough.png"));
        } else if (ListMenuItem.get(position).equalsIgnoreCase("Mychannels")) {
            holder.imageView.setBackground(ResourceManager.GetImageFromResources(mContext, "channels.png"));
        } else if (ListMenuItem.get(position).equalsIgnoreCase("embrKEY")) {
            holder.imageView.setBackground(ResourceManager.GetImageFromResources(mContext, "msecurelaunch.png"));
        } else if (ListMenuItem.get(position).equalsIgnoreCase("Licenses used")) {
            holder.imageView.setBackground(ResourceManager.GetImageFromResources(mContext, "license.png"));
        }

        holder.imageView.setPadding(5, 10, 5, 10);

        return grid;
    }

    public class ViewHolder {
        TextView textView;
        ImageView imageView;
    }
}
