package com.galnelor.zeroner.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view half a turn about its vertical centre line, like a card flip, and reports each
 * frame's interpolated time to its listener.
 */
public class RotateAnimation extends Animation {

	public interface InterpolatedTimeListener {
		void interpolatedTime(float interpolatedTime);
	}

	private final float centerX;
	private final float centerY;
	private final Camera camera = new Camera();
	private InterpolatedTimeListener listener;

	public RotateAnimation(float centerX, float centerY) {
		this.centerX = centerX;
		this.centerY = centerY;
	}

	public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (listener != null) {
			listener.interpolatedTime(interpolatedTime);
		}
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(180 * interpolatedTime);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
