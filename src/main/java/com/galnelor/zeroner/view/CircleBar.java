/*
 * Shows progress as an arc. setSweepAngle sets the angle first, then startCustomAnimation animates
 * from 0 to that angle over one second, storing drawnAngle and redrawing on each frame. onDraw
 * fits a square ring into the view and paints only drawnAngle, so a newly set angle shows nothing
 * until the animation runs.
 */
package com.galnelor.zeroner.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The day's step ring: a grey track and an arc from the top, clockwise, of the sweep angle set
 * (capped at a full turn). startCustomAnimation grows the arc from zero.
 */
public class CircleBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	/**
	 * The target angle in degrees. drawnAngle is what appears on screen, and it reaches this value
	 * only through the animation.
	 */
	private float sweepAngle;
	private float drawnAngle;

	public CircleBar(Context context) {
		this(context, null);
	}

	public CircleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setSweepAngle(int sweepAngle) {
		this.sweepAngle = Math.min(sweepAngle, 360);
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
		float size = Math.min(getWidth(), getHeight());
		// The stroke is a fifteenth of the side, and the oval is inset by a whole stroke so the
		// round-capped band stays inside the square. In a 150 px view the stroke is 10 and the
		// oval spans 10 to 140.
		float stroke = size / 15f;
		paint.setStrokeWidth(stroke);
		float left = (getWidth() - size) / 2;
		float top = (getHeight() - size) / 2;
		oval.set(left + stroke, top + stroke, left + size - stroke, top + size - stroke);
		paint.setColor(Color.rgb(0xE6, 0xE6, 0xE6));
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.rgb(0x13, 0xA2, 0xD7));
		// An angle of -90 starts at twelve o'clock, and a positive sweep runs clockwise.
		canvas.drawArc(oval, -90, drawnAngle, false, paint);
	}
}
