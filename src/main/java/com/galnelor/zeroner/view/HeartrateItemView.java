/*
 * Builds one row of a heart-rate zone list in code: a narrow colour bar followed by three text
 * cells for the zone label, the minutes and the calories. Each setter updates only its own child,
 * and the row keeps no data of its own.
 */
package com.galnelor.zeroner.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One heart-rate zone of a day: a colour bar, the zone name with its range below, the minutes
 * spent and the calories.
 */
public class HeartrateItemView extends LinearLayout {

	private View colorBar;
	private TextView typeTv;
	private TextView minTv;
	private TextView calorieTv;

	public HeartrateItemView(Context context) {
		this(context, null);
	}

	public HeartrateItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Sizes are given in dp and turned into pixels by the screen density: the bar is 4 by 32
		// dp with an 8 dp gap after it.
		float density = getResources().getDisplayMetrics().density;
		colorBar = new View(context);
		colorBar.setBackgroundColor(Color.GRAY);
		LayoutParams barLp = new LayoutParams((int) (4 * density), (int) (32 * density));
		barLp.rightMargin = (int) (8 * density);
		addView(colorBar, barLp);
		typeTv = newText(context);
		minTv = newText(context);
		calorieTv = newText(context);
		// Zero widths with weights 2, 1 and 1 split the width left after the bar, so the label
		// cell gets half and the minutes and calories cells a quarter each.
		addView(typeTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
		addView(minTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(calorieTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	private TextView newText(Context context) {
		TextView tv = new TextView(context);
		tv.setTextColor(Color.DKGRAY);
		return tv;
	}

	public void setTotalMin(String min) {
		minTv.setText(min);
	}

	public void setType(String type, String range) {
		typeTv.setText(range == null ? type : type + "\n" + range);
	}

	public void setCalorie(String calorie) {
		calorieTv.setText(calorie);
	}

	public void setColor(int color) {
		colorBar.setBackgroundColor(color);
	}
}
