/*
 * Replacement for the app maker's tile library (com.example.msrtilecreator), which cannot be had:
 * a small working version written from its callers. Tile sizes are percentages of the screen
 * width: a tile is tileWidth% of it wide and tileHeight% of that high; a round tile (shape 4) takes
 * the smaller of the two as its diameter.
 */
package com.example.msrtilecreator;

import android.app.Activity;

public class MSRUtilities {

	/** The screen's width in pixels. */
	public static int getScreenSize(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}
}
