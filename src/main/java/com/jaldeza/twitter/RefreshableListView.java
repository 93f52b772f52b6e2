/*
 * Calls the refresh listener once when a downward drag starts while the list shows its first row,
 * then ignores further pulls until the owner calls completeRefreshing. Every touch event still
 * reaches ListView, so scrolling works as usual.
 */
package com.jaldeza.twitter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list that asks for new content when it is pulled down from its top; the owner calls
 * completeRefreshing when the content is there.
 */
public class RefreshableListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh(RefreshableListView listView);
	}

	/**
	 * Compared with raw touch y values, so this is 120 pixels, not dp.
	 */
	private static final int PULL_DISTANCE = 120;
	private OnRefreshListener listener;
	private boolean refreshing = false;
	private float pullStartY = -1;

	public RefreshableListView(Context context) {
		super(context);
	}

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * The refreshing flag stops a second call while one is running; with no listener, nothing
	 * happens.
	 */
	private void refresh() {
		if (refreshing || listener == null)
			return;
		refreshing = true;
		listener.onRefresh(this);
	}

	public void completeRefreshing() {
		refreshing = false;
		pullStartY = -1;
	}

	private boolean atTop() {
		return getChildCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pullStartY = atTop() ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// Example: a press at y 50 with the list at its top, released at y 200, is a pull of
			// 150, which is over 120, so refresh runs.
			if (pullStartY >= 0 && event.getY() - pullStartY > PULL_DISTANCE)
				refresh();
			pullStartY = -1;
			break;
		}
		return super.onTouchEvent(event);
	}
}
