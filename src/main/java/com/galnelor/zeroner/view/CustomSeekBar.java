package com.galnelor.zeroner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.ArrayList;

/**
 * A SeekBar whose track is a row of coloured bands (the BMI ranges), left to right in the order
 * given, each as wide as its percentage. The thumb marks the progress.
 */
public class CustomSeekBar extends SeekBar {

	private final Paint paint = new Paint();
	private ArrayList<ProgressItem> progressItemsList = new ArrayList<ProgressItem>();

	public CustomSeekBar(Context context) {
		super(context);
		setProgressDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public CustomSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setProgressDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void initData(ArrayList<ProgressItem> progressItemsList) {
		this.progressItemsList = progressItemsList;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float half = getResources().getDisplayMetrics().density * 3;
		float cy = getHeight() / 2f;
		for (ProgressItem item : progressItemsList) {
			float right = left + width * item.progressItemPercentage / 100;
			paint.setColor(getResources().getColor(item.color));
			canvas.drawRect(left, cy - half, right, cy + half, paint);
			left = right;
		}
		super.onDraw(canvas);
	}
}
