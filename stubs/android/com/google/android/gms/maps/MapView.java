/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which cannot be had: not the real
 * library, and no map is drawn. The map records its markers and camera, and its view lists them.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MapView extends FrameLayout {

	private final GoogleMap map = new GoogleMap(this);
	private final TextView summary;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		summary = new TextView(context);
		summary.setPadding(24, 24, 24, 24);
		addView(summary);
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onLowMemory() {
	}

	public GoogleMap getMap() {
		return map;
	}

	void show(String text) {
		summary.setText(text);
	}
}
