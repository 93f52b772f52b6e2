/*
 * Keeps a set of image views stacked in the frame's bottom-left corner. On expand it animates each
 * one out to a point on an arc, and on close it animates them back. addItems must run before
 * expand or closeItems, because both walk the list it fills, and each item keeps the view built
 * for it so later animations can find it. The two static flags are shared by every instance and
 * are set as animations start and finish. Clicking an item can close the menu first, and then its
 * id goes to the listener.
 */
package com.jaldeza.circularmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu whose items fly out from its bottom-left corner along an arc (angles from
 * DefaultDegreeProvider) and fly back when it closes.
 */
public class SatelliteMenu extends FrameLayout {

	/** Whether the menu is open. */
	public static boolean rotated = false;
	/** Set when the last open or close animation has ended. */
	public static boolean isAnimationEnd = true;

	public interface SateliteClickedListener {
		void eventOccured(int id);
	}

	/**
	 * Items are held in the order they were added, and that position picks each one's angle in
	 * expand.
	 */
	private final List<SatelliteMenuItem> menuItems = new ArrayList<SatelliteMenuItem>();
	private IDegreeProvider degreeProvider = new DefaultDegreeProvider();
	private SateliteClickedListener itemClickedListener;
	private int satelliteDistance = 200;
	private int expandDuration = 400;
	private float totalSpacingDegree = 90;
	private boolean closeItemsOnClick = true;

	public SatelliteMenu(Context context) {
		super(context);
	}

	public SatelliteMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSatelliteDistance(int distance) {
		satelliteDistance = distance;
	}

	public void setExpandDuration(int duration) {
		expandDuration = duration;
	}

	public void setTotalSpacingDegree(int degree) {
		totalSpacingDegree = degree;
	}

	public void setCloseItemsOnClick(boolean close) {
		closeItemsOnClick = close;
	}

	public void setOnItemClickedListener(SateliteClickedListener listener) {
		itemClickedListener = listener;
	}

	public void addItems(List<SatelliteMenuItem> items) {
		for (final SatelliteMenuItem item : items) {
			ImageView view = new ImageView(getContext());
			view.setImageDrawable(item.getImgDrawable());
			view.setContentDescription(String.valueOf(item.getId()));
			// Items start hidden and stacked in the corner until expand shows them.
			view.setVisibility(View.GONE);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (closeItemsOnClick)
						closeItems();
					if (itemClickedListener != null)
						itemClickedListener.eventOccured(item.getId());
				}
			});
			// Every view is anchored at the same bottom-left point, so the translations in expand
			// and closeItems are offsets from that corner.
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM | Gravity.LEFT);
			addView(view, params);
			item.setView(view);
			menuItems.add(item);
		}
	}

	/** Moves each item out to its place on the arc. */
	public void expand() {
		float[] degrees = degreeProvider.getDegrees(menuItems.size(), totalSpacingDegree);
		isAnimationEnd = false;
		for (int i = 0; i < menuItems.size(); i++) {
			View view = menuItems.get(i).getView();
			// Angle 0 points straight up and 90 points right. With distance 200, 90 degrees gives
			// translationX 200 and translationY 0, while 0 degrees gives 0 and -200, since
			// negative Y is up on screen.
			double radians = Math.toRadians(degrees[i]);
			// The view is made visible before it animates, so the flight out can be seen.
			view.setVisibility(View.VISIBLE);
			view.animate().translationX((float) (Math.sin(radians) * satelliteDistance))
					.translationY((float) (-Math.cos(radians) * satelliteDistance)).setDuration(expandDuration)
					.withEndAction(new Runnable() {
						@Override
						public void run() {
							isAnimationEnd = true;
						}
					});
		}
		rotated = true;
	}

	/** Brings the items back to the corner and hides them. */
	public void closeItems() {
		isAnimationEnd = false;
		for (SatelliteMenuItem item : menuItems) {
			final View view = item.getView();
			view.animate().translationX(0).translationY(0).setDuration(expandDuration).withEndAction(new Runnable() {
				@Override
				public void run() {
					// The view is hidden only once it is back in the corner, so the return can be
					// seen.
					view.setVisibility(View.GONE);
					isAnimationEnd = true;
				}
			});
		}
		rotated = false;
	}
}
