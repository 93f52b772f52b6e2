/*
 * Backs an image gallery in which the Universal Image Loader singleton loads each item's image
 * from its URL, with an optional title beside it. UtilityManager.isTablet picks the layout when a
 * cell is inflated and again when it is filled. Tablets get their own layout, view IDs, loading
 * placeholder and larger title text. The loader handles caching and shows a placeholder while an
 * image downloads.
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

public class ImageAdapter extends BaseAdapter {
	private Context context = null;

	public List<DataResponse.ImageItem> item;
	ImageLoader imageLoader;
	private LayoutInflater inflater=null;
	public ImageAdapter(Context context, List<DataResponse.ImageItem> item) {
		this.context = context;
		this.item = item;
		imageLoader = ImageLoader.getInstance();
        // Initialises the shared loader with the library's default configuration whenever an
        // adapter is built; getView depends on this before it calls displayImage.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        inflater = (LayoutInflater)context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return item.size();
	}

	@Override
	public Object getItem(int position) {
		// Item and ID are both just the position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public static final int THUMBNAIL_HEIGHT = 48;

    /** Width for thumbnails */
    public static final int THUMBNAIL_WIDTH = 66;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A reused cell keeps the layout chosen when it was first inflated, so the later isTablet
		// check must give the same answer as it did then for the view IDs to be found.
		final View vi;
		if (convertView == null) {
			if(UtilityManager.isTablet(context)){
				vi = inflater.inflate(R.layout.image_gallery_tablet_layout,
						null);
			}else{
				vi = inflater.inflate(R.layout.image_gallery_layout, null);
			}
		} else {
			vi = convertView;
		}
		ViewHolder holder = new ViewHolder();

		// Despite the variable name, this checks the item's Titlecolor, which sets the title text
		// colour; invalid values give black.
		String backgroundColor = item.get(position).Titlecolor;
		boolean backgroundColorValidated = UtilityManager
				.isColorCodeValid(backgroundColor);
		if(UtilityManager.isTablet(context))
		{
		holder.locationImageView = (ImageView) vi
				.findViewById(R.id.galleryImageTablet);
		
		holder.imageTextView = (TextView) vi.findViewById(R.id.imageTextViewTablet);
		holder.linear=(RelativeLayout) vi.findViewById(R.id.galleryLinearTablet);
		// The holder is stored as the tag, but a fresh one is built on each call, so the views are
		// looked up every time.
		vi.setTag(holder);

		if (item.get(position).Title != null) {

			if(UtilityManager.isTablet(context))
				holder.imageTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			else
				holder.imageTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				holder.imageTextView.setTypeface(UtilityManager.Typeface(context,
						"Roboto-Regular"));
				if (backgroundColorValidated) {
					holder.imageTextView.setTextColor(Color
							.parseColor(item.get(position).Titlecolor));
				} else {
					holder.imageTextView.setTextColor(Color.parseColor("#000000"));
				}
			
			// An empty title hides the text view, and any other title shows it again.
			if (item.get(position).Title.equalsIgnoreCase("")) {
				holder.imageTextView.setVisibility(View.GONE);
			} else {
				holder.imageTextView.setVisibility(View.VISIBLE);
				holder.imageTextView.setText(item.get(position).Title);
			}
		}

		ImageLoader imageLoader = ImageLoader.getInstance();
		// resetViewBeforeLoading clears a reused view so it shows the loading placeholder instead
		// of the previous item's image; loaded images are cached in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(
						true).showImageOnLoading(R.drawable.loading_image_gallery)
				.build();

		// ImageURL must not be null, since toString is called on it.
		imageLoader.displayImage(item.get(position).ImageURL.toString(),
				holder.locationImageView, options);
		}else{
		holder.locationImageView = (ImageView) vi
				.findViewById(R.id.galleryImage);
		holder.imageTextView = (TextView) vi.findViewById(R.id.imageTextView);
		holder.linear=(RelativeLayout) vi.findViewById(R.id.galleryLinear);
		vi.setTag(holder);

		if (item.get(position).Title != null) {

				holder.imageTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				holder.imageTextView.setTypeface(UtilityManager.Typeface(context,
						"Roboto-Regular"));
				holder.imageTextView.setText(item.get(position).Title);
				if (backgroundColorValidated) {
					holder.imageTextView.setTextColor(Color
							.parseColor(item.get(position).Titlecolor));
				} else {
					holder.imageTextView.setTextColor(Color.parseColor("#000000"));
				}
			
			
		} else {
			// A null title clears any text left over from a reused cell.
			holder.imageTextView.setText("");
		}

		ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(
						true).showImageOnLoading(R.drawable.loading_ds)
				.build();

		imageLoader.displayImage(item.get(position).ImageURL.toString(),
				holder.locationImageView, options);
		}

		return vi;
	}

	public static class ViewHolder {
		public TextView imageTextView;
		public TextView subtitleTextView;
		public ImageView locationImageView;
		public RelativeLayout linear;
		
	}
}
