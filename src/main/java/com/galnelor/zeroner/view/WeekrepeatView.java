package com.galnelor.zeroner.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The weekday-repeat row: its title comes from the layout and the chosen days show as the
 * description.
 */
public class WeekrepeatView extends SelectinfoView {

	public WeekrepeatView(Context context) {
		super(context);
	}

	public WeekrepeatView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDescription(String description) {
		setMessageText(description);
	}
}
