/*
 * Draws four layers: a filled disc, a light grey track ring, an arc in the ring colour for the
 * progress starting at 12 o'clock, and the status text centred on top. Every setter stores one
 * value and calls invalidate, so the next draw shows it.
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
 * The update button: a disc with the status text in the middle, ringed by the progress (0 to 100)
 * in the ring colour. setCircleColor(false) turns the disc from the ring's tint to plain white.
 */
public class TasksCompletedView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int mRingColor = Color.rgb(24, 180, 237);
	private boolean circleTinted = true;
	private int progress;
	private String progressText = "";

	public TasksCompletedView(Context context) {
		this(context, null);
	}

	public TasksCompletedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public void setProgressText(String text) {
		progressText = text;
		invalidate();
	}

	public void setmRingColor(int color) {
		mRingColor = color;
		invalidate();
	}

	public void setCircleColor(boolean tinted) {
		circleTinted = tinted;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float stroke = Math.min(cx, cy) / 10;
		// Taking one stroke off the radius keeps the ring's outer edge half a stroke inside the
		// view, and the disc drawn below stops at the ring's inner edge.
		float r = Math.min(cx, cy) - stroke;
		paint.setStyle(Paint.Style.FILL);
		// The tint keeps the ring colour's red, green and blue and sets alpha to 0x33, about 20
		// percent, so the default colour becomes 0x3318B4ED.
		paint.setColor(circleTinted ? (mRingColor & 0x00FFFFFF) | 0x33000000 : Color.WHITE);
		canvas.drawCircle(cx, cy, r - stroke / 2, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.rgb(0xE6, 0xE6, 0xE6));
		canvas.drawCircle(cx, cy, r, paint);
		oval.set(cx - r, cy - r, cx + r, cy + r);
		paint.setColor(mRingColor);
		// Progress 25 sweeps 90 degrees clockwise from the top.
		canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(r / 5);
		canvas.drawText(progressText, cx, cy + r / 15, paint);
	}
}
