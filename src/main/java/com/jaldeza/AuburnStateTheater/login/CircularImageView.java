/*
 * Clips the ImageView's normal drawing to a centred circle and can stroke a ring of borderWidth
 * around it, in opaque white unless setBorderColor changes it.
 */
package com.jaldeza.AuburnStateTheater.login;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image shown in a circle with an optional border.
 */
public class CircularImageView extends ImageView {

	private int borderWidth = 0;
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path clip = new Path();

	public CircularImageView(Context context) {
		super(context);
		init();
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(0xffffffff);
	}

	public void setBorderWidth(int width) {
		borderWidth = width;
		borderPaint.setStrokeWidth(width);
		invalidate();
	}

	public void setBorderColor(int color) {
		borderPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// For a 100 by 80 view the radius is 40. With a border of 4, the image is clipped to
		// radius 36 and the 4-pixel stroke, centred on 38, covers 36 to 40.
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		clip.reset();
		clip.addCircle(getWidth() / 2f, getHeight() / 2f, radius - borderWidth, Path.Direction.CW);
		// Saving and restoring keeps the clip from cutting off the border drawn afterwards.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0)
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - borderWidth / 2f, borderPaint);
	}
}
