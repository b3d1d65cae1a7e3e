/*
 * Animates a TextView's text from 0 up to a target. withNumber stores the target and picks
 * whole-number or one-decimal display, setDuration sets the length (1000 ms by default), and start
 * runs a ValueAnimator whose every frame is formatted by show.
 */
package com.galnelor.zeroner.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A TextView that counts up from 0 to the number given: whole numbers for withNumber(int), one
 * decimal for withNumber(float).
 */
public class RiseNumberTextView extends TextView {

	private float number;
	private boolean isInt;
	private long duration = 1000;
	private ValueAnimator animator;

	public RiseNumberTextView(Context context) {
		super(context);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RiseNumberTextView withNumber(int number) {
		this.number = number;
		isInt = true;
		return this;
	}

	public RiseNumberTextView withNumber(float number) {
		this.number = number;
		isInt = false;
		return this;
	}

	public RiseNumberTextView setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	public void start() {
		// Calling start again cancels the running animator, so two animators never write the text
		// at once.
		clearAnimator();
		animator = ValueAnimator.ofFloat(0, number).setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				show((Float) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	private void show(float value) {
		// Whole-number mode truncates each frame, so 41.7 shows as 41. Locale.ENGLISH keeps the
		// decimal separator a dot.
		setText(isInt ? String.valueOf((int) value) : String.format(Locale.ENGLISH, "%.1f", value));
	}

	public void clearAnimator() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}
}
