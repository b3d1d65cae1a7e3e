package com.galnelor.zeroner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A block of the share card that holds one total.
 */
public class ShareView extends LinearLayout {

	public ShareView(Context context) {
		super(context);
	}

	public ShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
