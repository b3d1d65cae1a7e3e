/*
 * Builds a 250 dp wheel of fifty step targets and keeps the last choice as a string, starting at
 * 10000. onEndFling updates that string when the wheel stops, and getResultTarget reads it.
 */
package com.galnelor.zeroner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * A wheel picker for the daily step target, 1000 to 50000 in steps of 1000.
 */
public class TargetdialogView extends LinearLayout implements TosGallery.OnEndFlingListener {

	public enum TypeTarget {
		STEPTARGET;
	}

	private static final int STEP = 1000;
	private TypeTarget type = TypeTarget.STEPTARGET;
	private String resultTarget = "10000";

	public TargetdialogView(Context context) {
		super(context);
		init();
	}

	public TargetdialogView(Context context, AttributeSet attrs) {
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
		ArrayList<String> labels = new ArrayList<String>();
		for (int i = STEP; i <= 50 * STEP; i += STEP) {
			labels.add(String.valueOf(i));
		}
		wheel.setItems(labels);
		// Label i holds (i + 1) * 1000, so the start value 10000 maps to position 10000 / 1000 - 1
		// = 9.
		wheel.setSelection(Integer.parseInt(resultTarget) / STEP - 1);
	}

	/**
	 * A null type falls back to STEPTARGET.
	 */
	public void setType(TypeTarget t) {
		type = t == null ? TypeTarget.STEPTARGET : t;
	}

	/**
	 * The chosen step target as a plain number string.
	 */
	public String getResultTarget() {
		return resultTarget;
	}

	@Override
	public void onEndFling(TosGallery v) {
		// This reverses the label rule: position 4 gives (4 + 1) * 1000 = 5000.
		resultTarget = String.valueOf((v.getSelectedItemPosition() + 1) * STEP);
	}
}
