/*
 * A RelativeLayout that draws its content scaled about its centre by one factor on both axes.
 * setScaleBoth stores the factor and invalidates, so the next onDraw uses it.
 */
package com.jaldeza.corousel;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CorouselLinearLayout extends RelativeLayout{
	 /**
	  * Starts at 1.1, the size the pager adapter gives the page in focus.
	  */
	 private float scale = 1.1f;

	public CorouselLinearLayout(Context context) {
		super(context);
	}
	public Canvas canvas=null;

	public CorouselLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setScaleBoth(float s){
        scale = s;
        this.invalidate();
    }

	@Override
    public void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.scale(scale, scale, w/2, h/2);
        super.onDraw(canvas);
    }
}
