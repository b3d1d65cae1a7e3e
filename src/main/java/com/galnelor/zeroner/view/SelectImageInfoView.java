package com.galnelor.zeroner.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * A settings row like SelectinfoView with an icon (android:src in the layout) before the title.
 */
public class SelectImageInfoView extends SelectinfoView {

	public SelectImageInfoView(Context context) {
		this(context, null);
	}

	public SelectImageInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.src });
		Drawable icon = a.getDrawable(0);
		a.recycle();
		titleTv.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
		titleTv.setCompoundDrawablePadding((int) (8 * getResources().getDisplayMetrics().density));
	}
}
