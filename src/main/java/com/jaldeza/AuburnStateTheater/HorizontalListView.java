/*
 * Lays the adapter's views side by side in one row and scrolls them by moving every child left by
 * scrollOffset, without a Scroller or fling. fill creates a view for every adapter item, with no
 * recycling, on each adapter change. onMeasure lets each child take its natural width. onLayout
 * places the children from x = -scrollOffset. A GestureDetector sees every touch first: drags
 * change the offset within 0 to maxOffset and ask for a new layout, and a single tap hit-tests the
 * children by x to report an item click.
 */
package com.jaldeza.AuburnStateTheater;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out from left to right that scrolls sideways; a tap reports its item.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/**
	 * Pixels scrolled from the start; dragging keeps it between 0 and maxOffset.
	 */
	private int scrollOffset = 0;
	private final GestureDetector gestures;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down lets the detector go on to report scrolls and taps for
				// the rest of the gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dx is the finger's movement since the last event, positive when dragging left.
				// Example: offset 100 and dx 30 give 130, limited to maxOffset.
				scrollOffset = Math.max(0, Math.min(scrollOffset + (int) dx, maxOffset()));
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Only x is tested, since children span the full row height. Child index i is
					// used as the adapter position, which holds because fill adds every item in
					// order.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null)
			adapter.unregisterDataSetObserver(observer);
		adapter = newAdapter;
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		scrollOffset = 0;
		fill();
	}

	private void fill() {
		// Every child is rebuilt from the adapter, with no recycling of old views.
		removeAllViewsInLayout();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null)
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				addViewInLayout(child, -1, params, true);
			}
		}
		requestLayout();
		invalidate();
	}

	private int contentWidth() {
		int width = 0;
		for (int i = 0; i < getChildCount(); i++)
			width += getChildAt(i).getMeasuredWidth();
		return width;
	}

	private int maxOffset() {
		// Example: children 300, 300 and 400 wide in a 600-wide view allow scrolling up to 400;
		// content narrower than the view allows 0.
		return Math.max(0, contentWidth() - getWidth());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Width UNSPECIFIED lets each child take its natural width. A height of 0 is left
			// unspecified; any other height is an upper bound.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, height == 0 ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Children before the offset get negative x and lie off the left edge.
		int x = -scrollOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The detector reports whether it handled the event; the down returns true, so most
		// touches stop here and do not reach the children.
		return gestures.onTouchEvent(event) || super.dispatchTouchEvent(event);
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * There is no selection, so setSelection does nothing and getSelectedView returns null.
	 */
	@Override
	public void setSelection(int position) {
	}
}
