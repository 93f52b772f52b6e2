/*
 * Pager adapter for the full-screen gallery dialog. Each page inflates gallery_layout, loads its
 * image from its URL with Universal Image Loader, using memory and disk caching and a loading
 * placeholder, and shows the title and description text in the item's colors. instantiateItem adds
 * the page view to the container and returns that same view as the page key, so isViewFromObject
 * compares identity and destroyItem removes it.
 */
package com.jaldeza.AuburnStateTheater;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldeza.model.DataResponse;
import com.jaldeza.util.UtilityManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class ImagePageAdapter extends PagerAdapter {
	
	Context context;
	/**
	 * The same list the grid uses; getCount is its size, so pages line up with grid positions.
	 */
	public  List<DataResponse.ImageItem>arImageItem;
	private LayoutInflater  inflater = null;
	int CountLine=0;
	
	public ImagePageAdapter(Context context,List<DataResponse.ImageItem>arImageItem) {
		
			this.context = context;
			this.arImageItem=arImageItem;
	}
	@Override
	public int getCount() {
		return arImageItem.size();
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
			
		inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and attached explicitly at the end of this method, since the
		// returned view is also the page key.
		View layout = inflater.inflate(R.layout.gallery_layout, null);
		ImageView image = (ImageView) layout.findViewById(R.id.galleryImage);         
		ImageLoader imageLoader = ImageLoader.getInstance();


		// resetViewBeforeLoading clears the ImageView before loading, and showImageOnLoading shows
		// loading_ds until the image arrives.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.loading_ds)
				.build();
		imageLoader.displayImage(arImageItem.get(position).ImageURL.toString(), image , options, new SimpleImageLoadingListener());
		TextView title=(TextView) layout.findViewById(R.id.imageTextView);
		TextView subTitle=(TextView) layout.findViewById(R.id.subTitleTextView);
		boolean IsColorCodeValid;
		String TitleColor = arImageItem.get(position).Titlecolor;
		String DescColor = arImageItem.get(position).Descriptioncolor;
		// An invalid title color falls back to black rather than reaching Color.parseColor, which
		// throws on an unknown color string.
		IsColorCodeValid = UtilityManager.isColorCodeValid(TitleColor);
		// An empty title hides its TextView with GONE, so it takes no space in the layout.
		if(!(arImageItem.get(position).Title.toString()).equalsIgnoreCase("")){
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);	
			title.setTypeface(UtilityManager.Typeface(context,"Roboto-Regular"));
			title.setText(arImageItem.get(position).Title.toString());
			if(IsColorCodeValid){	
				title.setTextColor(Color.parseColor(arImageItem.get(position).Titlecolor.toString()));
			}else{
				title.setTextColor(Color.parseColor("#000000"));
			}
		}else
		{
			title.setVisibility(View.GONE);
		}
		// The same flag is reused for the description color, with the same black fallback.
		IsColorCodeValid = UtilityManager.isColorCodeValid(DescColor);
		if(!(arImageItem.get(position).Desc.toString()).equalsIgnoreCase("")){
				subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);	
					subTitle.setTypeface(UtilityManager.Typeface(context,"Roboto-Regular"));
					subTitle.setText(arImageItem.get(position).Desc.toString());
					if(IsColorCodeValid){	
						subTitle.setTextColor(Color.parseColor(arImageItem.get(position).Descriptioncolor.toString()));
					}else{
						subTitle.setTextColor(Color.parseColor("#000000"));
					}
		}else
		{
			subTitle.setVisibility(View.GONE);
		}
		
		// Tablets get a black text background at 0x80 alpha, about half transparent, over the
		// image; phones get an opaque dark background.
		if(UtilityManager.isTablet(context))
		{
			title.setBackgroundColor(Color.parseColor("#80000000"));
			subTitle.setBackgroundColor(Color.parseColor("#80000000"));
		}
		else{
			title.setBackgroundColor(Color.parseColor("#111019"));
			subTitle.setBackgroundColor(Color.parseColor("#111019"));
		}
			
		// The page must be added to the container here, because the pager only holds the returned
		// object.
		container.addView(layout);
		return layout;
	}
	
	 @Override
	   public void destroyItem(ViewGroup container, int position, Object object) {
	       // The key is the page view itself, so removing it from the container is enough to drop
	       // the page.
	       container.removeView((View) object);
	       
	 }

	   
	}
