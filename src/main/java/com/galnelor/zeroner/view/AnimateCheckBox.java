/*
 * Draws and animates a round toggle. setChecked holds the state and starts an animator that moves
 * fraction toward 0 or 1, redrawing on each frame. onDraw sizes the blue fill from fraction and
 * shows the tick while any fill is visible. Taps reach setChecked through the view's own click
 * listener, which the constructor installs.
 */
package com.galnelor.zeroner.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round check box: a grey ring when off, a filled circle with a white tick when on. A tap
 * toggles it; the fill grows in over a short animation. Every change of state, by tap or by
 * setChecked, goes to the listener.
 */
public class AnimateCheckBox extends View implements View.OnClickListener {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(View buttonView, boolean isChecked);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path tick = new Path();
	private OnCheckedChangeListener listener;
	private boolean checked;
	/**
	 * The drawn share of the fill, 0 to 1. It trails checked while the animation runs and sets the
	 * fill radius as r * fraction.
	 */
	private float fraction;
	private ValueAnimator animator;

	public AnimateCheckBox(Context context) {
		this(context, null);
	}

	public AnimateCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		// Setting the current state again returns here, so no animation starts and the listener is
		// not called.
		if (this.checked == checked) {
			return;
		}
		this.checked = checked;
		// The running animator is cancelled so that two animators never write fraction at once.
		// The new one starts from the current fraction, so a tap during the animation reverses
		// from where the fill stands.
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(fraction, checked ? 1f : 0f).setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				fraction = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
		// The listener hears the new state right away, before the animation finishes.
		if (listener != null) {
			listener.onCheckedChanged(this, checked);
		}
	}

	@Override
	public void onClick(View v) {
		setChecked(!checked);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The ring is inset by 2 pixels so its 2-pixel stroke stays inside the view. In a 40 by 40
		// view, r is 18.
		float r = Math.min(cx, cy) - 2;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.LTGRAY);
		canvas.drawCircle(cx, cy, r, paint);
		// The tick is drawn at full size even while the fill is still small. Its stroke is a fifth
		// of the radius.
		if (fraction > 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(isEnabled() ? Color.rgb(0x13, 0xA2, 0xD7) : Color.GRAY);
			canvas.drawCircle(cx, cy, r * fraction, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(r / 5);
			paint.setColor(Color.WHITE);
			tick.reset();
			tick.moveTo(cx - r / 2, cy);
			tick.lineTo(cx - r / 8, cy + r * 0.4f);
			tick.lineTo(cx + r / 2, cy - r * 0.35f);
			canvas.drawPath(tick, paint);
		}
	}
}
