/*
 * Fills the rows of a directory-search list from a list of records, each carrying a raw fieldData
 * string that getView parses per row with DsParsing.parseDSFieldData. The constructor reads the
 * listing's FieldMappings once to learn which column name goes in each of three text slots
 * (ListFieldType "1" to "3") and which column holds an image name ("4"). getView then matches each
 * parsed column name case-insensitively against those names and fills the matching slot. Images
 * load through the shared Universal Image Loader singleton from the listing's ResourceURL.
 */
package com.jaldeza.AuburnStateTheater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldeza.model.DSResponse;
import com.jaldeza.model.DataResponse;
import com.jaldeza.util.UtilityManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class DirectorySearchAdapter extends BaseAdapter{

	private LayoutInflater inflater=null;
	ArrayList<DSResponse>DsFieldData;
	Context con; 
	ImageLoader imageLoader;
	String Heading1,Heading2,Heading3,ImageName,fielddata;
	DataResponse.DataContent list;
	public DirectorySearchAdapter(Context context,
			DataResponse.DataContent dataContent,
			ArrayList<DSResponse> dsResponseForDsDieldData) {
		super();
		this.con=context;
		this.DsFieldData=dsResponseForDsDieldData;
		this.list=dataContent;
		inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		
	
		// A later mapping of the same type overwrites an earlier one, and types other than "1" to
		// "4" are ignored. A type with no mapping leaves its heading null; equalsIgnoreCase(null)
		// is false, so that slot simply stays empty in getView.
		for(int i=0;i<list.DirectorySearchListing.FieldMappings.size();i++){
			String name=list.DirectorySearchListing.FieldMappings.get(i).Name;
			String type=list.DirectorySearchListing.FieldMappings.get(i).ListFieldType;
			if(type.equals("1")){
				Heading1=name;
			}
			if(type.equals("2")){
				Heading2=name;
			}
			if(type.equals("3")){
				Heading3=name;
			}
			if(type.equals("4")){
				ImageName=name;
			}
			
			imageLoader=ImageLoader.getInstance();
		  
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			
		}

	}
	
	
	@Override
	public int getCount() {
		return  DsFieldData.size();
	}


	/**
	 * getItem and getItemId carry no record data, so the fragment's click listener reads
	 * UtilityManager.dsResponseForDsFieldData by position instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}


	@Override
	public long getItemId(int position) {
		return 0;
	}

	
	public static class ViewHolder{
		public ImageView imaView;
		public TextView h1,h2,h3;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView=convertView;
		if(convertView==null){
			// A new row is inflated only when there is no recycled row to reuse.
			rowView=inflater.inflate(R.layout.directorysearch_list_row, null);
		}
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.imaView=(ImageView) rowView.findViewById(R.id.ds_image);
		viewHolder.h1=(TextView)rowView.findViewById(R.id.dstext1);
		viewHolder.h2=(TextView)rowView.findViewById(R.id.dstext2);
		viewHolder.h3=(TextView)rowView.findViewById(R.id.dstext3);
		rowView.setTag(viewHolder);
		// Recycled rows still hold the previous record's text and may have an image download in
		// flight, so both are cleared before this record fills the row.
		viewHolder.h1.setText("");
		viewHolder.h2.setText("");
		viewHolder.h3.setText("");
		ImageLoader.getInstance().cancelDisplayTask(viewHolder.imaView);
		viewHolder.imaView.setImageDrawable(null);
		
		String  fielddata=DsFieldData.get(position).fieldData;
		ArrayList<DSResponse> parsedata=DsParsing.parseDSFieldData(fielddata);
		
		for(int i=0;i<parsedata.size();i++){
			
			// The else-if chain lets one column fill at most one slot; if two headings share a
			// name, only the first slot in this order receives it.
			if(parsedata.get(i).fieldColumnName.equalsIgnoreCase(Heading1)){
				
				viewHolder.h1.setText(parsedata.get(i).fieldColoumnValue);
				viewHolder.h1.setTypeface(UtilityManager.Typeface(con,"Roboto-Medium"));
			} 
			else if(parsedata.get(i).fieldColumnName.equalsIgnoreCase(Heading2)){
				viewHolder.h2.setTypeface(UtilityManager.Typeface(con,"Roboto-Medium"));
				 viewHolder.h2.setVisibility(View.VISIBLE);
			   viewHolder.h2.setText(parsedata.get(i).fieldColoumnValue);
			  
			}
			
			else if(parsedata.get(i).fieldColumnName.equalsIgnoreCase(Heading3)){
				viewHolder.h3.setTypeface(UtilityManager.Typeface(con,"Roboto-Medium"));
				 viewHolder.h3.setText(parsedata.get(i).fieldColoumnValue);
			}
			else if(parsedata.get(i).fieldColumnName.equalsIgnoreCase(ImageName)){
		 		
		 		 ImageLoader imageLoader = ImageLoader.getInstance();
				 viewHolder.imaView.setVisibility(View.VISIBLE);
			 	 DisplayImageOptions options = new DisplayImageOptions.Builder()
			   						.cacheInMemory(true)
			   						.cacheOnDisc(true)
			   						.resetViewBeforeLoading(true)
			   						.showImageForEmptyUri(R.drawable.image_not_available)
			   						.showImageOnFail(R.drawable.image_not_available)
			   						.showImageOnLoading(R.drawable.image_not_available).build();
				 // The image address is ResourceURL, a slash, then the column value, so a base R
				 // and value v give R/v. The placeholder drawable covers loading, failure and an
				 // empty address.
				 String image=list.DirectorySearchListing.ResourceURL+"/"+parsedata.get(i).fieldColoumnValue;
			     imageLoader.displayImage(image
			   				, viewHolder.imaView, options);
			}
		
		}
		
	return rowView;
}

}
