/*
 * Draws a faint full circle as the track, a white arc over it for the score, and an optional
 * drawable inside. Each setter stores its value and requests a redraw.
 */
package com.galnelor.zeroner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * The day's health score: the user's figure inside a ring filled to the score (0 to 100).
 */
public class TargetView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private Drawable image;
	private int level;

	public TargetView(Context context) {
		this(context, null);
	}

	public TargetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setImageView(int resId) {
		image = getResources().getDrawable(resId);
		invalidate();
	}

	public void setLevel(int level) {
		// Scores outside the range are clamped, so 150 draws a full ring and -5 an empty one.
		this.level = Math.max(0, Math.min(level, 100));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 16;
		float left = (getWidth() - size) / 2 + stroke;
		float top = (getHeight() - size) / 2 + stroke;
		// The oval is inset by one stroke from the square on the shorter side, which keeps the
		// stroke inside the view: 160 px gives stroke 10 and a 140 px oval.
		oval.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.argb(0x55, 0xFF, 0xFF, 0xFF));
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.WHITE);
		// The arc starts at -90 degrees, which puts zero at 12 o'clock; level 50 sweeps 180
		// degrees clockwise.
		canvas.drawArc(oval, -90, 360f * level / 100, false, paint);
		if (image != null) {
			int inset = (int) (stroke * 3);
			image.setBounds((int) oval.left + inset, (int) oval.top + inset,
					(int) oval.right - inset, (int) oval.bottom - inset);
			image.draw(canvas);
		}
	}
}
