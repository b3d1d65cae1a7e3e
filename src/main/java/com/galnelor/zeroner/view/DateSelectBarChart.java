/*
 * Only the two standard view constructors are declared here, so it adds no drawing or state beyond
 * a plain View.
 */
package com.galnelor.zeroner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The sport history's date bar chart area.
 */
public class DateSelectBarChart extends View {

	public DateSelectBarChart(Context context) {
		super(context);
	}

	public DateSelectBarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
