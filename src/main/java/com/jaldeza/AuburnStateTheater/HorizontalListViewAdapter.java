/*
 * Shows a horizontal strip of apps, each cell holding an app's name and icon taken from a
 * SimpleAppDetail and inflated from emulator_app_history. The padding given to the constructor is
 * applied to all four sides of each cell's icon container.
 */
package com.jaldeza.AuburnStateTheater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldeza.model.SimpleAppDetail;

import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter {
	List<SimpleAppDetail> lastPreviewed;
	Context context;
	int padding;
	
	public HorizontalListViewAdapter(Context contxt, List<SimpleAppDetail> lastPreview, int Padding) {
		this.lastPreviewed = lastPreview;
		this.context = contxt;
		this.padding=Padding;
	}

	public int getCount() {
		int count = lastPreviewed.size();
		return count;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}
	  @SuppressLint("ViewHolder")
	@Override
	  public View getView(final int position, View convertView, ViewGroup parent) {
		    View retval = convertView;
		    if (convertView == null) {
		        LayoutInflater inflate = LayoutInflater.from(parent.getContext());
		        // The layout is inflated only when no view is offered for reuse; the lookups below
		        // run on every call either way.
		        retval  = inflate.inflate(R.layout.emulator_app_history,null);
		    }
		    // The holder is never stored on the view, so each call finds the title, icon and
		    // container again.
		    final ViewHolder holder = new ViewHolder();

		    holder.title = (TextView) retval
					.findViewById(R.id.grid_text_Icon);
		    holder.imageView = (ImageView) retval
					.findViewById(R.id.grid_image_Icon);
		    holder.gridItemsIcon = (RelativeLayout) retval.findViewById(R.id.gridItemsIcon);
		    
		    	holder.gridItemsIcon.setPadding(padding, padding,
	    		    	padding, padding);
		  
		    holder.title.setText(lastPreviewed.get(position).getApplicationName());
			holder.title.setTypeface(BootStrapActivity.georgiaFace);
	    	holder.imageView.setImageDrawable(lastPreviewed.get(position).getmAppIcon());
	    	// Both sides are the same literal, so the title is set to white on every call.
	    	if("EMBR".equalsIgnoreCase("EMBR"))
	    		holder.title.setTextColor(context.getResources().getColor(R.color.white));
		    	return retval;
		  }
	  public static class ViewHolder {    
	        public TextView title;
	        public ImageView imageView;
	        public RelativeLayout gridItemsIcon;
	    }
}
