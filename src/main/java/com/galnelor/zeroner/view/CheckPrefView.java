package com.galnelor.zeroner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * An on/off preference row: a check box with its title as text.
 */
public class CheckPrefView extends CheckBox {

	public CheckPrefView(Context context) {
		super(context);
	}

	public CheckPrefView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
