/*
 * Replacement for the app maker's tile library (com.example.msrtilecreator), which cannot be had:
 * a small working version written from its callers. Tile sizes are percentages of the screen
 * width: a tile is tileWidth% of it wide and tileHeight% of that high; a round tile (shape 4) takes
 * the smaller of the two as its diameter.
 */
package com.example.msrtilecreator;

import android.graphics.drawable.Drawable;

public class TileDataObjects {

	public int id;
	public String LinkedScreen;
	public String Value;
	public String Multiline;
	public String tileText;
	public String channelIds;
	public String tileBgColor;
	public String tileTextColor;
	public Drawable tileIcon;
	public int tileWidth;
	public int tileHeight;
}
