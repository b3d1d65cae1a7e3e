package com.galnelor.zeroner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A weight ruler: ticks every 0.1 kg, a long tick with its number every kilogram, and a fixed
 * pointer in the middle. Dragging slides the ruler under the pointer, between 0 and 200 kg; each
 * new value, to one decimal, goes to the listener.
 */
public class TuneWheel extends View {

	public interface OnValueChangeListener {
		void onValueChange(float value);
	}

	private static final int MAX_TENTHS = 2000;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float space;
	private OnValueChangeListener listener;
	// The value in tenths of a kilogram, starting at 65.0 kg.
	private int tenths = 650;
	private float offset;
	private float lastX;

	public TuneWheel(Context context) {
		this(context, null);
	}

	public TuneWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		space = 8 * getResources().getDisplayMetrics().density;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(space * 1.5f);
	}

	public void setValueChangeListener(OnValueChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				offset += lastX - event.getX();
				lastX = event.getX();
				int steps = (int) (offset / space);
				if (steps != 0) {
					offset -= steps * space;
					int next = Math.max(0, Math.min(MAX_TENTHS, tenths + steps));
					if (next != tenths) {
						tenths = next;
						if (listener != null) {
							listener.onValueChange(tenths / 10f);
						}
					}
				}
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				offset = 0;
				invalidate();
				return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		int h = getHeight();
		int half = (int) (cx / space) + 1;
		paint.setStrokeWidth(2);
		for (int i = -half; i <= half; i++) {
			int t = tenths + i;
			if (t < 0 || t > MAX_TENTHS) {
				continue;
			}
			float x = cx + i * space - offset;
			boolean whole = t % 10 == 0;
			paint.setColor(Color.GRAY);
			canvas.drawLine(x, 0, x, whole ? h / 2f : h / 4f, paint);
			if (whole) {
				canvas.drawText(String.valueOf(t / 10), x, h * 0.8f, paint);
			}
		}
		paint.setStrokeWidth(4);
		paint.setColor(Color.rgb(142, 194, 31));
		canvas.drawLine(cx, 0, cx, h * 0.6f, paint);
	}
}
