/*
 * Builds a 250 dp wheel of eleven year labels starting at the current year and keeps the chosen
 * year as a string. The wheel calls onEndFling when a fling stops; until then, getResultYear
 * returns the current year.
 */
package com.galnelor.zeroner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A wheel picker for a target year, from this year to ten years ahead.
 */
public class TargetYearDialogView extends LinearLayout implements TosGallery.OnEndFlingListener {

	private int firstYear;
	private String resultYear;

	public TargetYearDialogView(Context context) {
		super(context);
		init();
	}

	public TargetYearDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		WheelView wheel = new WheelView(getContext());
		wheel.setOnEndFlingListener(this);
		wheel.setUnselectedAlpha(0.3f);
		addView(wheel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (250 * getResources().getDisplayMetrics().density)));
		firstYear = Calendar.getInstance().get(Calendar.YEAR);
		ArrayList<String> labels = new ArrayList<String>();
		for (int i = 0; i <= 10; i++) {
			labels.add(String.valueOf(firstYear + i));
		}
		wheel.setItems(labels);
		wheel.setSelection(0);
		resultYear = String.valueOf(firstYear);
	}

	public String getResultYear() {
		return resultYear;
	}

	@Override
	public void onEndFling(TosGallery v) {
		// The wheel reports a position, not a label, so the year is rebuilt from firstYear:
		// position 3 gives firstYear + 3.
		resultYear = String.valueOf(firstYear + v.getSelectedItemPosition());
	}
}
