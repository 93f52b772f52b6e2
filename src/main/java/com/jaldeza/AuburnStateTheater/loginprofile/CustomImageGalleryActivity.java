/*
 * Lists every image path in the external MediaStore in a grid of thumbnails and opens
 * CropImageActivity for the one tapped. onCreate calls loadImageGallery, which fills
 * imagePathStringArrayList once from the DATA column and binds ImageAdapter. The adapter's cells
 * read micro thumbnails through getThumbnail and cache them in bitmapImageMap, keyed by path. A
 * tap forwards the path and screenTitle with request code 200. When that request returns,
 * onActivityResult closes this screen whatever the result, after first reading "imgTemp" when the
 * code is 300.
 */
package com.jaldeza.AuburnStateTheater.loginprofile;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.jaldeza.AuburnStateTheater.BaseActivity;
import com.jaldeza.AuburnStateTheater.R;
import com.jaldeza.util.UtilityManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CustomImageGalleryActivity extends BaseActivity {

	/**
	 * Grid positions index into this list, so it must be filled before the adapter is set.
	 */
	public ArrayList<String> imagePathStringArrayList = new ArrayList<String>();
	/**
	 * Path-to-thumbnail cache in insertion order, cleared on a tap and once it holds more than 300
	 * entries.
	 */
	public LinkedHashMap<String, Bitmap> bitmapImageMap = new LinkedHashMap<String, Bitmap>();

	GridView sdcardImages;
	private Cursor cursor;
	private ContentResolver contentResolver;
	String screenTitle = "";
	private static final int REQUEST_READ_STORAGE = 100;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.custom_gallery_view);

		screenTitle = getIntent().getStringExtra("screen_title");

		loadImageGallery();
	}

	public void loadImageGallery() {

		contentResolver = getContentResolver();

		// Runs synchronously before the adapter is created, so getCount already sees the full
		// list.
		getRealPathFromUri(CustomImageGalleryActivity.this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		sdcardImages = (GridView) findViewById(R.id.gridView);
		sdcardImages.setAdapter(new ImageAdapter(this));

		sdcardImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {

				Intent cropImageSquareIntent = new Intent(CustomImageGalleryActivity.this, CropImageActivity.class);
				cropImageSquareIntent.putExtra("imagePath", imagePathStringArrayList.get(position));
				cropImageSquareIntent.putExtra("screen_title", screenTitle);
				// Drops the cached thumbnails before leaving the grid, freeing their memory during
				// the crop.
				bitmapImageMap.clear();
				CustomImageGalleryActivity.this.startActivityForResult(cropImageSquareIntent, 200);
			}
		});
	}

	/**
	 * Finds the MediaStore row whose DATA equals path and returns its MICRO_KIND thumbnail, or
	 * null when no row matches. The cursor is closed on both branches before returning.
	 */
	public Bitmap getThumbnail(ContentResolver cr, String path) throws Exception {
		Cursor ca = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=?",
				new String[] { path }, null);
		Bitmap bitmap = null;
		if (ca != null && ca.moveToFirst()) {
			int id = ca.getInt(ca.getColumnIndex(MediaStore.Images.Media._ID));
			ca.close();
			bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
		} else if (ca != null) {

			ca.close();
		}
		return bitmap;
	}

	/**
	 * Appends the DATA value of each row in contentUri to imagePathStringArrayList, in the
	 * provider's default order; the list is not cleared, so each call adds to what is already
	 * there.
	 */
	public void getRealPathFromUri(Context context, Uri contentUri) {

		try {
			String[] proj = { MediaStore.Images.Media.DATA };

			cursor = context.getContentResolver().query(contentUri, proj, null, null, null);

			int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// On an empty result moveToFirst leaves the cursor after the last row, so the loop
			// adds nothing.
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				imagePathStringArrayList.add(cursor.getString(columnIndex));
				cursor.moveToNext();
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			System.out.println(">>>>>>>>>>>>> imagePathStringArrayList size " + imagePathStringArrayList.size());
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(UtilityManager.navigationBarBgColor)));
		// Both branches set the same fixed "Gallery" title; screenTitle is only passed on to the
		// crop screen.
		if (UtilityManager.isTablet(this)) {
			getSupportActionBar().setTitle(Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor + "'>Gallery </font>"));
		} else {
			getSupportActionBar().setTitle(Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor + "'>Gallery </font>"));
		}
		getSupportActionBar().show();
		getSupportActionBar().removeAllTabs();
		this.setRequestedOrientation(UtilityManager.screenOrientation);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 300 is CropImageActivity's success code, sent only after "imgTemp" was written.
		if (resultCode == 300) {
			try {
				FileInputStream imgTempStream = getApplicationContext().openFileInput("imgTemp");
				try {
					BitmapFactory.decodeStream(imgTempStream);
				} finally {
					imgTempStream.close();
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Request 200 is the crop launch, so the gallery closes whether the crop was confirmed or
		// backed out of.
		if (requestCode == 200) {
			finish();
		}
	}

	private class ImageAdapter extends BaseAdapter {
		private Context context;

		public ImageAdapter(Context localContext) {
			context = localContext;
		}

		@Override
		public int getCount() {
			return imagePathStringArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Drop the thumbnail cache once it grows large
			if (bitmapImageMap.size() > 300) {

				bitmapImageMap.clear();
			}

			ImageView picturesView;
			// Recycled cells are reused as they are, with scale, padding and size reset below.
			if (convertView == null) {
				picturesView = new ImageView(context);

			} else {
				picturesView = (ImageView) convertView;
			}

			picturesView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			picturesView.setPadding(5, 5, 5, 5);

			DisplayMetrics myDisplayMetrics = getResources().getDisplayMetrics();
			// Worked sizes, assuming densityDpi equals density×160: density 2.0 gives 320, not
			// above 400, so the side is 320/2 = 160 px; density 3.0 gives 480, doubled to 960, so
			// the side is 960/3 = 320 px. Cells are therefore 160 px square, or 320 px above 400
			// dpi.
			int densityDpi = (int) (myDisplayMetrics.density * 160f);

			if (densityDpi > 400) {

				densityDpi = densityDpi * 2;
			}

			System.out.println("DisplayMetrics.densityDpi   >>>>>>>>>>>>>  " + densityDpi);
			
			picturesView.setLayoutParams(new AbsListView.LayoutParams((int) (getActualDPsFromPixels(CustomImageGalleryActivity.this, densityDpi)),
					(int) (getActualDPsFromPixels(CustomImageGalleryActivity.this, densityDpi))));

			try {

				Bitmap thumbnail = bitmapImageMap.get(imagePathStringArrayList.get(position));

				// A failed lookup stores null for the path; get then returns null again, so the
				// query repeats on the next bind.
				if (thumbnail != null) {
					picturesView.setImageBitmap(thumbnail);
				} else {

					thumbnail = getThumbnail(contentResolver, imagePathStringArrayList.get(position));
					picturesView.setImageBitmap(thumbnail);

					bitmapImageMap.put(imagePathStringArrayList.get(position), thumbnail);
				}

			} catch (Exception exception) {

				// Errors from the query leave the cell showing its previous image, or none for a
				// new cell.
				exception.printStackTrace();
			}

			return picturesView;
		}
	}

	/**
	 * Divides a pixel count by the density scale; for example, 320 at 480 dpi gives 320 / 3 ≈
	 * 106.67. The caller feeds the result straight into layout sizes given in pixels.
	 */
	public float getActualDPsFromPixels(Context context, int pixels) {
		Resources r = context.getResources();

		float dps = pixels / (r.getDisplayMetrics().densityDpi / 160f);
		return dps;
	}
}
