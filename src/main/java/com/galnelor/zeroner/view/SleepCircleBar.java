package com.galnelor.zeroner.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

/**
 * The night's sleep on a 12-hour dial, where a whole turn is 720 minutes. Positions are given as
 * fractions of a turn measured from 3 o'clock (minute 180): setMoonStart for where sleep starts,
 * setX for where it ends. The arc of the sweep angle starts at the start mark; each mark carries
 * its time label (setEndTime at the start mark, setStartTime at the end mark, as the caller pairs
 * them).
 */
public class SleepCircleBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private float moonStart;
	private float moonEnd;
	private float sweepAngle;
	private float drawnAngle;
	private int startTime;
	private int endTime;

	public SleepCircleBar(Context context) {
		this(context, null);
	}

	public SleepCircleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setMoonStart(float moonStart) {
		this.moonStart = moonStart;
	}

	/**
	 * Not a move of the view: sets where the sleep ends, as a fraction of a turn.
	 */
	@Override
	public void setX(float x) {
		moonEnd = x;
		invalidate();
	}

	public void setSweepAngle(float sweepAngle) {
		this.sweepAngle = sweepAngle;
	}

	/**
	 * Minute of day shown at the end mark.
	 */
	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	/**
	 * Minute of day shown at the start mark.
	 */
	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public void startCustomAnimation() {
		ValueAnimator animator = ValueAnimator.ofFloat(0, sweepAngle).setDuration(1000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				drawnAngle = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float stroke = Math.min(cx, cy) / 8f;
		float r = Math.min(cx, cy) - stroke * 2;
		oval.set(cx - r, cy - r, cx + r, cy + r);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.rgb(0x3A, 0x3F, 0x6B));
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.rgb(0x8E, 0x7C, 0xE8));
		canvas.drawArc(oval, moonStart * 360, drawnAngle, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(stroke * 1.2f);
		drawMark(canvas, cx, cy, r, moonStart, Color.rgb(0xFF, 0xB7, 0x4D), endTime);
		drawMark(canvas, cx, cy, r, moonEnd, Color.rgb(0xFF, 0xEB, 0x9C), startTime);
	}

	private void drawMark(Canvas canvas, float cx, float cy, float r, float turn, int color, int minute) {
		double a = Math.toRadians(turn * 360);
		float x = cx + (float) (r * Math.cos(a));
		float y = cy + (float) (r * Math.sin(a));
		paint.setColor(color);
		canvas.drawCircle(x, y, paint.getStrokeWidth(), paint);
		String label = String.format(Locale.ENGLISH, "%02d:%02d", (minute / 60) % 24, minute % 60);
		float lx = cx + (float) ((r - paint.getTextSize() * 2.5f) * Math.cos(a));
		float ly = cy + (float) ((r - paint.getTextSize() * 2.5f) * Math.sin(a));
		canvas.drawText(label, lx, ly + paint.getTextSize() / 3, paint);
	}
}
