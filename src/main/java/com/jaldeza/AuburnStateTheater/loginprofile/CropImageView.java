/*
 * Shows a picture fitted into the view with a square crop frame over it, shades the picture
 * outside the frame, and lets touches move the frame or resize it from a corner. layoutImage
 * computes imageRect, the picture's place in view coordinates, after each layout, and places or
 * rescales the frame to match. onDraw, onTouchEvent and getCroppedBitmap all work from these two
 * rectangles. Setting a new bitmap empties the frame, so the next layout centres a fresh one.
 * getCroppedBitmap maps the frame back to bitmap pixels by the inverse of the fit scale.
 */
package com.jaldeza.AuburnStateTheater.loginprofile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a picture with a square crop frame over it. Dragging inside the frame moves it, dragging
 * a corner resizes it; getCroppedBitmap gives the part of the picture inside the frame.
 */
public class CropImageView extends ImageView {

	/**
	 * Whether guides or handles are drawn: always, only while a touch that grabbed the frame
	 * lasts, or never.
	 */
	public enum ShowMode {
		SHOW_ALWAYS, SHOW_ON_TOUCH, NOT_SHOW
	}

	/**
	 * A touch within 24 px of a corner on both axes grabs that corner; the handle dots are drawn
	 * 24 px wide.
	 */
	private static final float HANDLE = 24;
	/**
	 * Smallest side, in view pixels, that resizing allows.
	 */
	private static final float MIN_FRAME = 48;

	private Bitmap bitmap;
	/**
	 * Both rectangles are in view coordinates; frame stays empty until a layout happens with a
	 * bitmap and a measured size.
	 */
	private final RectF imageRect = new RectF();
	private final RectF frame = new RectF();
	private ShowMode handleShowMode = ShowMode.SHOW_ALWAYS;
	private ShowMode guideShowMode = ShowMode.SHOW_ALWAYS;
	private final Paint overlayPaint = new Paint();
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean touching;
	/**
	 * Index into corners() of the corner being dragged, or -1 when the frame is moved as a whole.
	 */
	private int dragCorner = -1;
	/**
	 * Previous touch position, so each move is applied as a delta.
	 */
	private float lastX, lastY;

	public CropImageView(Context context) {
		super(context);
		init();
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// FIT_CENTER uses the same centred, aspect-preserving placement that layoutImage
		// recomputes, so the overlay lines up with the drawn picture.
		setScaleType(ScaleType.FIT_CENTER);
		overlayPaint.setColor(0x99000000);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(Color.WHITE);
		framePaint.setStrokeWidth(3);
		handlePaint.setColor(Color.WHITE);
	}

	public void setHandleShowMode(ShowMode mode) {
		handleShowMode = mode;
		invalidate();
	}

	public void setGuideShowMode(ShowMode mode) {
		guideShowMode = mode;
		invalidate();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		bitmap = bm;
		super.setImageBitmap(bm);
		// Emptying the frame makes the next layoutImage centre a new frame instead of rescaling
		// the old one; requestLayout brings on that layout.
		frame.setEmpty();
		requestLayout();
	}

	/** Where the picture is drawn in the view, and a centred frame on first layout. */
	private void layoutImage() {
		// With no bitmap or no measured size, imageRect and frame keep their old values.
		if (bitmap == null || getWidth() == 0 || getHeight() == 0)
			return;
		// The smaller ratio lets the whole picture fit: a 1000x500 bitmap in a 500x500 view gives
		// scale 0.5, a 500x250 picture and imageRect (0,125,500,375).
		float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
		// The old placement is saved before imageRect is overwritten, so an existing frame can
		// follow the picture.
		float oldLeft = imageRect.left, oldTop = imageRect.top, oldW = imageRect.width();
		imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		if (frame.isEmpty()) {
			// The first frame is 80% of the picture's shorter side, centred; in the example that
			// is side 200, frame (150,150,350,350).
			float side = Math.min(w, h) * 0.8f;
			frame.set(imageRect.centerX() - side / 2, imageRect.centerY() - side / 2, imageRect.centerX() + side / 2,
					imageRect.centerY() + side / 2);
		} else if (oldW > 0) {
			// On later layouts, the frame's offsets from the picture's top-left are scaled by the
			// new width over the old one. This step is skipped while the old width is 0.
			float k = w / oldW;
			frame.set(imageRect.left + (frame.left - oldLeft) * k, imageRect.top + (frame.top - oldTop) * k,
					imageRect.left + (frame.right - oldLeft) * k, imageRect.top + (frame.bottom - oldTop) * k);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		layoutImage();
	}

	private boolean shows(ShowMode mode) {
		return mode == ShowMode.SHOW_ALWAYS || (mode == ShowMode.SHOW_ON_TOUCH && touching);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null || frame.isEmpty())
			return;
		// Bands above and below the frame span the whole picture width, and side strips cover only
		// the frame's height, so no shading overlaps or falls inside the frame.
		canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, overlayPaint);
		canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, overlayPaint);
		canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, overlayPaint);
		canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, overlayPaint);
		canvas.drawRect(frame, framePaint);
		if (shows(guideShowMode)) {
			// i = 1 and 2 draw lines at one and two thirds of each side, giving a 3x3 grid.
			for (int i = 1; i < 3; i++) {
				float x = frame.left + frame.width() * i / 3, y = frame.top + frame.height() * i / 3;
				canvas.drawLine(x, frame.top, x, frame.bottom, framePaint);
				canvas.drawLine(frame.left, y, frame.right, y, framePaint);
			}
		}
		if (shows(handleShowMode)) {
			for (float[] corner : corners())
				canvas.drawCircle(corner[0], corner[1], HANDLE / 2, handlePaint);
		}
	}

	/**
	 * Order fixes the dragCorner indices: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
	 */
	private float[][] corners() {
		return new float[][] { { frame.left, frame.top }, { frame.right, frame.top }, { frame.left, frame.bottom },
				{ frame.right, frame.bottom } };
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null)
			return false;
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			dragCorner = -1;
			float[][] corners = corners();
			// The loop does not stop at a hit, so where boxes overlap on a small frame, the later
			// corner wins.
			for (int i = 0; i < corners.length; i++) {
				if (Math.abs(x - corners[i][0]) <= HANDLE && Math.abs(y - corners[i][1]) <= HANDLE)
					dragCorner = i;
			}
			// Returning false on ACTION_DOWN means the view gets no further events of this
			// gesture.
			if (dragCorner < 0 && !frame.contains(x, y)) {
				touching = false;
				return false;
			}
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragCorner < 0)
				moveFrame(x - lastX, y - lastY);
			else
				resizeFrame(x, y);
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			dragCorner = -1;
			break;
		}
		invalidate();
		return true;
	}

	private void moveFrame(float dx, float dy) {
		// dx is clamped so the frame stays on the picture: with the frame 10 px from the picture's
		// left, a dx of -30 becomes -10.
		dx = Math.max(imageRect.left - frame.left, Math.min(dx, imageRect.right - frame.right));
		dy = Math.max(imageRect.top - frame.top, Math.min(dy, imageRect.bottom - frame.bottom));
		frame.offset(dx, dy);
	}

	/** Keeps the frame square, with the corner opposite the dragged one fixed. */
	private void resizeFrame(float x, float y) {
		// The corner opposite the dragged one stays put; corners 0 and 2 are on the left, so the
		// right edge is fixed for them.
		float fixedX = (dragCorner == 0 || dragCorner == 2) ? frame.right : frame.left;
		float fixedY = (dragCorner == 0 || dragCorner == 1) ? frame.bottom : frame.top;
		// The square takes the larger of the finger's two distances from the fixed corner.
		float side = Math.max(Math.abs(x - fixedX), Math.abs(y - fixedY));
		// The room from the fixed corner toward the finger on each axis caps the side. MIN_FRAME
		// is applied after the cap and wins over it.
		float maxX = x < fixedX ? fixedX - imageRect.left : imageRect.right - fixedX;
		float maxY = y < fixedY ? fixedY - imageRect.top : imageRect.bottom - fixedY;
		side = Math.max(MIN_FRAME, Math.min(side, Math.min(maxX, maxY)));
		// The square grows from the fixed corner toward the finger, so it flips when the finger
		// crosses that corner.
		float left = x < fixedX ? fixedX - side : fixedX;
		float top = y < fixedY ? fixedY - side : fixedY;
		frame.set(left, top, left + side, top + side);
		// After a flip, the dragged corner is renamed: dragging corner 0 past the fixed corner to
		// the right and below gives 1 + 2 = 3.
		dragCorner = (x < fixedX ? 0 : 1) + (y < fixedY ? 0 : 2);
	}

	/** The part of the picture inside the frame, at the picture's own resolution. */
	public Bitmap getCroppedBitmap() {
		if (bitmap == null)
			return null;
		// Refreshing the layout makes the mapping use the current imageRect.
		layoutImage();
		if (frame.isEmpty() || imageRect.width() == 0)
			return bitmap;
		// View-to-bitmap factor. In the example it is 1000 / 500 = 2, and frame (150,150,350,350)
		// maps to left 300, top (150 - 125) * 2 = 50, and 400x400.
		float scale = bitmap.getWidth() / imageRect.width();
		int left = Math.max(0, Math.round((frame.left - imageRect.left) * scale));
		int top = Math.max(0, Math.round((frame.top - imageRect.top) * scale));
		// The width and height are at least 1 and are cut to what remains of the bitmap, so the
		// region requested from createBitmap stays inside it.
		int width = Math.min(bitmap.getWidth() - left, Math.max(1, Math.round(frame.width() * scale)));
		int height = Math.min(bitmap.getHeight() - top, Math.max(1, Math.round(frame.height() * scale)));
		return Bitmap.createBitmap(bitmap, left, top, width, height);
	}
}
