package com.jaldeza.circularmenu;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * One item of the satellite menu: the id it reports when clicked and its picture.
 */
public class SatelliteMenuItem {

	private int id;
	private Drawable imgDrawable;
	private ImageView view;

	public SatelliteMenuItem(int id, Drawable imgDrawable) {
		this.id = id;
		this.imgDrawable = imgDrawable;
	}

	public int getId() {
		return id;
	}

	public Drawable getImgDrawable() {
		return imgDrawable;
	}

	ImageView getView() {
		return view;
	}

	void setView(ImageView view) {
		this.view = view;
	}
}
