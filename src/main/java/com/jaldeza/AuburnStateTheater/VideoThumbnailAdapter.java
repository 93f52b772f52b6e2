/*
 * Feeds a GridView with one cell per DataResponse.VideoItem: each cell shows the item's
 * description in its validated colour and its thumbnail, loaded by the shared ImageLoader. The
 * tablet or phone cell layout is chosen when a cell is inflated, and a ViewHolder stored in the
 * view's tag lets recycled cells skip the view lookups.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldeza.model.DataResponse;
import com.jaldeza.util.UtilityManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class VideoThumbnailAdapter extends BaseAdapter 
{
	
	public static final int THUMBNAIL_WIDTH = 66;
	public static final int THUMBNAIL_HEIGHT = 48;
	
	private Context context;
	/**
	 * The backing list, read by getCount and getView; a null list makes getCount throw.
	 */
	public List<DataResponse.VideoItem> item=null;
	private LayoutInflater inflater=null;
	ImageLoader imageLoader;
	
	public VideoThumbnailAdapter(Context context, List<DataResponse.VideoItem> item) 
	{
		this.context= context;
		this.item = item;
		
		imageLoader= ImageLoader.getInstance();
		// Initialises the ImageLoader singleton with default settings before getView uses it.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() 
	{
		return item.size();
	}

	@Override
	public Object getItem(int position) 
	{
		// Returns the position itself, boxed, not the VideoItem; getItemId likewise uses the
		// position as the id.
		return position;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View vi=convertView;
		ViewHolder holder = null;
	
		// New cells inflate the tablet or phone layout, whose view ids differ; recycled cells
		// reuse the holder from their tag.
		if(convertView==null)
		{
			if(UtilityManager.isTablet(context))
			{
				vi=inflater.inflate(R.layout.video_gallery_tablet_layout, null);
				holder = new ViewHolder();
				holder.locationImageView=(ImageView)vi.findViewById(R.id.galleryImageVideoTablet);
				holder.subtitleTextView=(TextView)vi.findViewById(R.id.subTitleTextViewVideoTablet);
				holder.linear = (RelativeLayout)vi.findViewById(R.id.galleryLinearVideoTablet);
				vi.setTag(holder);
			}
			else
			{
				vi=inflater.inflate(R.layout.video_gallery_layout, null);
				holder = new ViewHolder();
				holder.locationImageView=(ImageView)vi.findViewById(R.id.galleryImage);
				holder.subtitleTextView=(TextView)vi.findViewById(R.id.subTitleTextView);
				holder.linear = (RelativeLayout)vi.findViewById(R.id.galleryLinear);
				vi.setTag(holder);
			}
		}
		else
		{
			holder = (ViewHolder)vi.getTag();
		}
		// A null Desc clears the text so that a recycled cell shows no old description; size and
		// typeface are set only when there is text.
		if(item.get(position).Desc!=null)
		{
			if(UtilityManager.isTablet(context))
			{
				holder.subtitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
			}
			else
			{
				holder.subtitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
			}
			holder.subtitleTextView.setTypeface(UtilityManager.Typeface(context, "Roboto-Regular"));
			holder.subtitleTextView.setText(item.get(position).Desc.toString());
		}
		else
		{
			holder.subtitleTextView.setText("");
		}
		
		boolean isColorCodeValid = false;
		String descriptionColor = item.get(position).Descriptioncolor;
		 // Checked first because Color.parseColor throws on a colour string it cannot read; an
		 // invalid or missing colour falls back to black.
		 isColorCodeValid = UtilityManager.isColorCodeValid(descriptionColor);
		if (isColorCodeValid)
		{
			holder.subtitleTextView.setTextColor(Color.parseColor(item.get(position).Descriptioncolor.toString()));
		}
		else
		{
			holder.subtitleTextView.setTextColor(Color.parseColor("#000000"));
		}
		
		ImageLoader imageLoader= ImageLoader.getInstance();
		
		// image_not_available shows for a null URI or a failed load, and loading_ds shows while
		// loading.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.resetViewBeforeLoading(true)
		.showImageForEmptyUri(R.drawable.image_not_available)
		.showImageOnFail(R.drawable.image_not_available)
		.showImageOnLoading(R.drawable.loading_ds).build();
		
			// A null ThumnailURL is passed as a null URI so the empty-URI image is shown.
			imageLoader.displayImage(item.get(position).ThumnailURL == null ? null : item.get(position).ThumnailURL.toString(), holder.locationImageView, options);
		
		return vi;
	}
	public static class ViewHolder
	{
		public RelativeLayout linear;
		public ImageView locationImageView;
		public TextView subtitleTextView;
	}
	
	/**
	 * The scale of the image depending on position
     * @param offset the offset from the center of the gallery
	 */	
	public float getScale(boolean focused, int offset) 
	{
		// The scale halves at each step from the centre: offset 0 gives 1.0, 1 or -1 gives 0.5,
		// and 3 gives 0.125; the focused flag is not read.
		return Math.max(0, 1.0f / (float)Math.pow(2, Math.abs(offset)));
	}

}
