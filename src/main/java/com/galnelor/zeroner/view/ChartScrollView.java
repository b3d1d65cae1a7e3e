package com.galnelor.zeroner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The horizontal scroller that holds the weight chart.
 */
public class ChartScrollView extends HorizontalScrollView {

	public ChartScrollView(Context context) {
		super(context);
	}

	public ChartScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
