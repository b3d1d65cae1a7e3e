package com.galnelor.zeroner.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings row: the title (android:text in the layout) on the left, then a message and an
 * optional unit on the right. The whole row is clickable.
 */
public class SelectinfoView extends LinearLayout {

	protected TextView titleTv;
	private TextView messageTv;
	private TextView unitTv;

	public SelectinfoView(Context context) {
		this(context, null);
	}

	public SelectinfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setClickable(true);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		titleTv = newText(Color.BLACK);
		messageTv = newText(Color.GRAY);
		unitTv = newText(Color.GRAY);
		unitTv.setVisibility(View.GONE);
		addView(titleTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(messageTv);
		addView(unitTv);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
		titleTv.setText(a.getText(0));
		a.recycle();
	}

	private TextView newText(int color) {
		TextView tv = new TextView(getContext());
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setTextColor(color);
		tv.setSingleLine(true);
		return tv;
	}

	public void setMessageText(String text) {
		messageTv.setText(text);
	}

	public String getMessageText() {
		return messageTv.getText().toString();
	}

	/**
	 * Shows the unit after the message, e.g. "cm" after "170".
	 */
	public void showUtil(String unit) {
		unitTv.setText(unit);
		unitTv.setVisibility(View.VISIBLE);
	}
}
