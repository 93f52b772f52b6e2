package com.jaldeza.util;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that takes one click of a quick double tap: clicks within a second of the
 * last taken one are dropped.
 */
public abstract class SingleClickListener implements View.OnClickListener {

	private static final long MIN_INTERVAL = 1000;
	private long lastClickTime = 0;

	public abstract void onClicked(View v);

	@Override
	public final void onClick(View v) {
		long now = SystemClock.elapsedRealtime();
		if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL)
			return;
		lastClickTime = now;
		onClicked(v);
	}
}
