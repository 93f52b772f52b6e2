/*
 * Shows the drawables in BootStrapActivity.appTourImage, one page at a time, in a full-screen
 * window added through WindowManager over whatever is on screen. onStartCommand builds that window
 * only once: a black FrameLayout holding a picture that moves to the next page on a tap, and a
 * Close button at the top right. A start while the window already exists, or while the list is
 * empty, adds nothing. Stopping by Close or by going past the last page both go through stopSelf,
 * and onDestroy then takes the window down.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The app tour: shows the pictures BootStrapActivity.appTourImage holds one after another over
 * the app; a tap moves on, Close or the end of the tour stops it.
 */
public class AppTourService extends Service {

	private FrameLayout tourView;
	private ImageView picture;
	/**
	 * Index into appTourImage of the page on screen; the tap handler reads it to pick the next
	 * page.
	 */
	private int page;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (tourView == null && BootStrapActivity.appTourImage != null && !BootStrapActivity.appTourImage.isEmpty()) {
			tourView = new FrameLayout(this);
			tourView.setBackgroundColor(Color.BLACK);
			picture = new ImageView(this);
			picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
			picture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPage(page + 1);
				}
			});
			tourView.addView(picture, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			Button close = new Button(this);
			close.setText("Close");
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					stopSelf();
				}
			});
			tourView.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
			// From API 26 an overlay window must use TYPE_APPLICATION_OVERLAY; older levels use
			// TYPE_PHONE. With no flags and OPAQUE, the window covers the screen and takes its
			// touches.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT,
					Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
							: WindowManager.LayoutParams.TYPE_PHONE, 0, PixelFormat.OPAQUE);
			((WindowManager) getSystemService(WINDOW_SERVICE)).addView(tourView, params);
			showPage(0);
		}
		return START_NOT_STICKY;
	}

	void showPage(int index) {
		// Past the end, for example index 3 with three images, the tour stops instead of reading
		// beyond the list.
		if (index >= BootStrapActivity.appTourImage.size()) {
			stopSelf();
			return;
		}
		page = index;
		picture.setImageDrawable(BootStrapActivity.appTourImage.get(index));
	}

	@Override
	public void onDestroy() {
		// tourView stays null when the service started with no images, so there is nothing to
		// remove then.
		if (tourView != null)
			((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(tourView);
		tourView = null;
		super.onDestroy();
	}
}
