package com.jaldeza.model;

/**
 * One row of the sliding menu: its title, its icon (an app resource id, or 100 Home and 101
 * Favorites) and its text colour.
 */
public class NavDrawerItem {

	private String title;
	private int icon;
	private String textColor;

	public NavDrawerItem(String title, int icon, String textColor) {
		this.title = title;
		this.icon = icon;
		this.textColor = textColor;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public String getTextColor() {
		return textColor;
	}
}
