/*
 * Draws a white ring sized to the shorter side of the view and centres the text from setText
 * inside it.
 */
package com.galnelor.zeroner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The share card's ring with a word in the middle.
 */
public class SportShareCircleBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String text = "";

	public SportShareCircleBar(Context context) {
		this(context, null);
	}

	public SportShareCircleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float r = Math.min(cx, cy);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(r / 12);
		paint.setColor(Color.WHITE);
		// The ring's centre line sits r/12 in from the edge, which keeps the stroke inside the
		// view: a 120 px view has r 60, stroke 5 and radius 55.
		canvas.drawCircle(cx, cy, r - r / 12, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(r / 3);
		// The baseline is moved down by r/9, a third of the text size, which roughly centres the
		// text vertically.
		canvas.drawText(text, cx, cy + r / 9, paint);
	}
}
