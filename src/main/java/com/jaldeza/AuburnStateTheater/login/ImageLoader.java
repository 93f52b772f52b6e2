/*
 * Loads pictures from URLs on a pool of three background threads, looking first in a memory map
 * shared by every instance, then in a file in the app's cache folder, then on the network. Each
 * instance's views map holds the last URL asked for each ImageView. A result is applied on the
 * main thread only when the view still wants that URL, so a recycled view does not show a stale
 * picture.
 */
package com.jaldeza.AuburnStateTheater.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.jaldeza.AuburnStateTheater.R;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows pictures from URLs: each is downloaded once, kept in memory and in the cache folder, and
 * set on its view unless the view has since been given another URL.
 */
public class ImageLoader {

	/**
	 * Static, so bitmaps loaded by any instance are reused by all.
	 */
	private static final Map<String, Bitmap> memory = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Map<ImageView, String> views = Collections.synchronizedMap(new HashMap<ImageView, String>());
	private final File cacheDir;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded before any early return so that a load still running for an earlier URL sees
		// the change and leaves the view alone; null is stored as "" for the same reason.
		views.put(imageView, url == null ? "" : url);
		Bitmap cached = url == null ? null : memory.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// The user_pic placeholder shows until the download finishes, and stays if there is
		// nothing to load or loading fails.
		imageView.setImageResource(R.drawable.user_pic);
		if (url == null || url.trim().equals(""))
			return;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap == null)
					return;
				memory.put(url, bitmap);
				// Views may only be changed on the main thread, so the bitmap is posted through
				// the main-looper handler.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(views.get(imageView)))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		// The cache file is named after the URL's hash code; a file that exists but does not
		// decode is downloaded again.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (bitmap != null)
				return bitmap;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			FileUtils.copyInputStreamToFile(connection.getInputStream(), file);
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			// Deletes a partly written file so the next attempt does not read it; returning null
			// caches nothing, so a later DisplayImage tries again.
			file.delete();
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
