/*
 * Builds a vertical layout holding one WheelView whose rows are weight labels from a minimum to a
 * maximum. It keeps the last settled reading as a string. The unit and range are chosen once, at
 * construction, from the user's unit setting. init fills the wheel and selects the starting row.
 * When a fling ends, onEndFling turns the selected row back into a weight by adding the stored
 * minimum, so row 0 is the minimum. getResultWeight returns that number without its unit.
 */
package com.galnelor.zeroner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galnelor.zeroner.moldel.UserConfig;

import java.util.ArrayList;

/**
 * A wheel picker for weight in whole kilograms, or whole pounds when the user's unit is English.
 */
public class WeightviewView extends LinearLayout implements TosGallery.OnEndFlingListener {

	public enum TypeHeight {
		HEGHT, WEIGHT;
	}

	private TypeHeight type = TypeHeight.WEIGHT;
	private WheelView mWheel;
	private int min;
	private String resultWeight;

	public WeightviewView(Context context) {
		super(context);
		init();
	}

	public WeightviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		mWheel = new WheelView(getContext());
		mWheel.setOnEndFlingListener(this);
		mWheel.setUnselectedAlpha(0.3f);
		addView(mWheel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (250 * getResources().getDisplayMetrics().density)));
		// Kilograms 30..200 starting at 60, or pounds 66..440 starting at 132.
		boolean english = UserConfig.getInstance(getContext()).isEnglishUnit();
		// min is kept in a field because onEndFling needs it to turn a row index back into a
		// weight.
		min = english ? 66 : 30;
		int max = english ? 440 : 200;
		int start = english ? 132 : 60;
		String unit = english ? "lbs" : "kg";
		ArrayList<String> labels = new ArrayList<String>();
		for (int i = min; i <= max; i++) {
			labels.add(i + unit);
		}
		mWheel.setItems(labels);
		// The row index is the value minus min, so 60 kg is row 30 and 132 lbs is row 66.
		// resultWeight is set to match, so a read before any fling returns the start value.
		mWheel.setSelection(start - min);
		resultWeight = String.valueOf(start);
	}

	/**
	 * A null type falls back to WEIGHT.
	 */
	public void setType(TypeHeight t) {
		type = t == null ? TypeHeight.WEIGHT : t;
	}

	public String getResultWeight() {
		return resultWeight;
	}

	@Override
	public void onEndFling(TosGallery v) {
		// Example: in kilograms, row 45 gives 30 + 45 = 75. The value changes only here, so a read
		// while the wheel is still moving returns the previous value.
		resultWeight = String.valueOf(min + v.getSelectedItemPosition());
	}
}
