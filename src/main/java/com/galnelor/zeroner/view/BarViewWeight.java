/*
 * Lays out the weight bars in fixed 70 dp columns, one column per value or label. The measured
 * width follows whichever of the two lists is longer. setDataList and setBottomTextList swap in a
 * new list, then ask for a new layout and a redraw. onDraw places the labels along the bottom and
 * the bars above them, with each column centred on the same x.
 */
package com.galnelor.zeroner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The weight history chart: one bar per record, scaled to the top value given, with the value
 * over each bar and its label (date and time) under it. It grows wider than the screen when there
 * are many records, for the ChartScrollView around it to scroll.
 */
public class BarViewWeight extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ArrayList<Float> dataList = new ArrayList<Float>();
	private ArrayList<String> bottomTextList = new ArrayList<String>();
	/**
	 * setDataList keeps this at 1 or more, so the division in onDraw never divides by zero.
	 */
	private int topValue = 1;
	private final float density;

	public BarViewWeight(Context context) {
		this(context, null);
	}

	public BarViewWeight(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(10 * density);
	}

	public void setDataList(ArrayList<Float> list, int max) {
		dataList = list;
		topValue = Math.max(max, 1);
		requestLayout();
		invalidate();
	}

	public void setBottomTextList(ArrayList<String> list) {
		bottomTextList = list;
		requestLayout();
		invalidate();
	}

	private float step() {
		return 70 * density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For example, 8 records at density 2 give 8 * 140 = 1120 px. An EXACTLY width from the
		// parent still overrides this.
		int wanted = (int) (Math.max(dataList.size(), bottomTextList.size()) * step());
		int width = Math.max(wanted, getSuggestedMinimumWidth());
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}
		// The height falls back to 200 dp when the parent leaves it open.
		setMeasuredDimension(width, getDefaultSize((int) (200 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A band of one and a half text lines is kept below the bars for the labels, and another
		// above the tallest bar for its value.
		float textH = paint.getTextSize() * 1.5f;
		float bottom = getHeight() - textH;
		float chartH = bottom - textH;
		float barW = step() / 3;
		for (int i = 0; i < bottomTextList.size(); i++) {
			paint.setColor(Color.GRAY);
			canvas.drawText(bottomTextList.get(i), step() * (i + 0.5f), getHeight() - textH / 4, paint);
		}
		for (int i = 0; i < dataList.size(); i++) {
			float value = dataList.get(i);
			float cx = step() * (i + 0.5f);
			// Values above topValue stop at the full chart height. With topValue 80, a value of 60
			// fills three quarters of it.
			float top = bottom - chartH * Math.min(value / topValue, 1f);
			paint.setColor(Color.rgb(142, 194, 31));
			canvas.drawRect(cx - barW / 2, top, cx + barW / 2, bottom, paint);
			paint.setColor(Color.DKGRAY);
			canvas.drawText(String.format(Locale.ENGLISH, "%.1f", value), cx, top - textH / 4, paint);
		}
	}
}
