/*
 * Builds a title bar in code as a RelativeLayout with four children: a left button and a
 * transparent right button pinned to the edges, a title centred in the bar, and an image placed
 * just left of the right button. The setters each pass a text, colour, background, visibility or
 * click listener to a single child.
 */
package com.galnelor.zeroner.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A screen's title bar: a left button, the title in the middle, and on the right an image and a
 * text button. setCommonTitle sets which of the four show.
 */
public class TitleBarView extends RelativeLayout {

	private Button btnLeft;
	private TextView tvTitle;
	private ImageView ivRight;
	private Button btnRight;

	public TitleBarView(Context context) {
		this(context, null);
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Context c = getContext();
		btnLeft = new Button(c);
		btnLeft.setId(View.generateViewId());
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_LEFT);
		lp.addRule(CENTER_VERTICAL);
		addView(btnLeft, lp);

		tvTitle = new TextView(c);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tvTitle.setTextColor(Color.BLACK);
		tvTitle.setGravity(Gravity.CENTER);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// CENTER_IN_PARENT centres the title on the whole bar, not on the space between the
		// buttons.
		lp.addRule(CENTER_IN_PARENT);
		addView(tvTitle, lp);

		btnRight = new Button(c);
		// The right button needs an id because the image is positioned against it with LEFT_OF;
		// generateViewId gives an id that does not collide with resource ids.
		btnRight.setId(View.generateViewId());
		btnRight.setBackgroundColor(Color.TRANSPARENT);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_RIGHT);
		lp.addRule(CENTER_VERTICAL);
		addView(btnRight, lp);

		ivRight = new ImageView(c);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(LEFT_OF, btnRight.getId());
		lp.addRule(CENTER_VERTICAL);
		addView(ivRight, lp);
	}

	/**
	 * Visibilities (View.VISIBLE, View.GONE...) of the left button, the title, the right image
	 * and the right button.
	 */
	public void setCommonTitle(int btnLeftVisibility, int titleVisibility, int ivRightVisibility,
			int btnRightVisibility) {
		// All four visibilities are applied on each call, so callers must pass one for every
		// child, for example View.GONE to hide the right image.
		btnLeft.setVisibility(btnLeftVisibility);
		tvTitle.setVisibility(titleVisibility);
		ivRight.setVisibility(ivRightVisibility);
		btnRight.setVisibility(btnRightVisibility);
	}

	/**
	 * Takes a string resource id, not the text itself.
	 */
	public void setTitleText(int resId) {
		tvTitle.setText(resId);
	}

	public void setTitleTextColor(int color) {
		tvTitle.setTextColor(color);
	}

	public void setBtnRightText(String text) {
		btnRight.setText(text);
	}

	public void setLeftBackgroud(int resId) {
		btnLeft.setBackgroundResource(resId);
	}

	/**
	 * The listener is set directly on the child button, so only taps on that button trigger it,
	 * not taps on the rest of the bar.
	 */
	public void setBtnLeftOnclickListener(OnClickListener listener) {
		btnLeft.setOnClickListener(listener);
	}

	public void setBtnRightOnclickListener(OnClickListener listener) {
		btnRight.setOnClickListener(listener);
	}

	public void setTitleTextOnclickListener(OnClickListener listener) {
		tvTitle.setOnClickListener(listener);
	}
}
