/*
 * Replacement for the app maker's tile library (com.example.msrtilecreator), which cannot be had:
 * a small working version written from its callers. Tile sizes are percentages of the screen
 * width: a tile is tileWidth% of it wide and tileHeight% of that high; a round tile (shape 4) takes
 * the smaller of the two as its diameter.
 */
package com.example.msrtilecreator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TileCreator {

	public static final int SHAPE_SQUARE = 1;
	public static final int SHAPE_ROUNDED = 2;
	public static final int SHAPE_CIRCLE = 4;

	private final Context context;

	public TileCreator(Context context) {
		this.context = context;
	}

	/**
	 * A tile with the icon above the text, on the background colour, in the given shape. An
	 * invalid colour falls back to transparent (background) or black (text).
	 */
	public View CreateTile(Context ctx, String text, int fontSize, Typeface typeface, int id, String bgColor, Drawable icon,
			String textColor, String linkedScreen, int tileWidth, int tileHeight, int tileShape,
			View.OnClickListener listener, int subtractWidth) {
		int screenWidth = ctx.getResources().getDisplayMetrics().widthPixels - subtractWidth;
		int width = screenWidth * tileWidth / 100;
		int height = width * tileHeight / 100;
		if (tileShape == SHAPE_CIRCLE) {
			width = screenWidth * Math.min(tileWidth, tileHeight) / 100;
			height = width;
		}

		LinearLayout tile = new LinearLayout(ctx);
		tile.setId(id);
		tile.setOrientation(LinearLayout.VERTICAL);
		tile.setGravity(Gravity.CENTER);
		tile.setMinimumWidth(width);
		tile.setMinimumHeight(height);
		tile.setTag(linkedScreen);

		GradientDrawable background = new GradientDrawable();
		background.setColor(parse(bgColor, Color.TRANSPARENT));
		if (tileShape == SHAPE_CIRCLE)
			background.setShape(GradientDrawable.OVAL);
		else if (tileShape == SHAPE_ROUNDED)
			background.setCornerRadius(Math.min(width, height) / 8f);
		tile.setBackground(background);

		if (icon != null) {
			ImageView image = new ImageView(ctx);
			image.setImageDrawable(icon);
			int side = Math.min(width, height) / 2;
			tile.addView(image, new LinearLayout.LayoutParams(side, side));
		}
		TextView label = new TextView(ctx);
		label.setText(text);
		label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
		if (typeface != null)
			label.setTypeface(typeface);
		label.setTextColor(parse(textColor, Color.BLACK));
		label.setGravity(Gravity.CENTER);
		label.setMaxLines(2);
		label.setEllipsize(TextUtils.TruncateAt.END);
		tile.addView(label, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
		if (listener != null)
			tile.setOnClickListener(listener);
		return tile;
	}

	private static int parse(String color, int fallback) {
		try {
			return Color.parseColor(color);
		} catch (Exception e) {
			return fallback;
		}
	}
}
