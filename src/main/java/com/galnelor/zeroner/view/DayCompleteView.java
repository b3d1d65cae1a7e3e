/*
 * Draws a full grey track with an orange arc on top, running clockwise from twelve o'clock and
 * sized by level. setLevel stores the value and requests a redraw.
 */
package com.galnelor.zeroner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * One weekday's goal completion, 0 to 100 percent, as a small ring filled that far from the top.
 */
public class DayCompleteView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int level;

	public DayCompleteView(Context context) {
		this(context, null);
	}

	public DayCompleteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setLevel(int level) {
		this.level = level;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		// The stroke is an eighth of the side, and the oval is inset by a whole stroke. For
		// example, a level of 25 sweeps 90 degrees, a quarter of the ring.
		float stroke = size / 8f;
		paint.setStrokeWidth(stroke);
		float left = (getWidth() - size) / 2;
		float top = (getHeight() - size) / 2;
		oval.set(left + stroke, top + stroke, left + size - stroke, top + size - stroke);
		paint.setColor(Color.rgb(0xE6, 0xE6, 0xE6));
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.rgb(0xFF, 0x8A, 0x00));
		canvas.drawArc(oval, -90, 360f * level / 100, false, paint);
	}
}
