/*
 * Renders a list of strings as text rows in a TosGallery. After the children are drawn, it draws
 * two light grey horizontal lines one row apart around the vertical centre, framing the selected
 * row. setItems installs an ArrayAdapter that builds or reuses one TextView per row. dispatchDraw
 * takes the first child's height as the row height.
 */
package com.galnelor.zeroner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The picker wheel: a TosGallery with two lines framing the middle row.
 */
public class WheelView extends TosGallery {

	/**
	 * The colour is set in both constructors, and the stroke width is left at the Paint default.
	 */
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context) {
		super(context);
		linePaint.setColor(Color.LTGRAY);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(Color.LTGRAY);
	}

	/**
	 * Shows one centred line of text per item, each row 50 dp high.
	 */
	public void setItems(List<String> items) {
		final int rowHeight = (int) (50 * getResources().getDisplayMetrics().density);
		// Resource id 0 is passed because the overridden getView builds its rows in code and never
		// inflates that resource.
		setAdapter(new ArrayAdapter<String>(getContext(), 0, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A given convertView is reused. Only a newly built TextView gets layout params
				// and styling, so every row shares one look and only its text changes.
				TextView tv = (TextView) convertView;
				if (tv == null) {
					tv = new TextView(getContext());
					tv.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
					tv.setGravity(Gravity.CENTER);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
					tv.setTextColor(Color.BLACK);
				}
				tv.setText(getItem(position));
				return tv;
			}
		});
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// With no children there is no row height to measure, so no lines are drawn.
		if (getChildCount() > 0) {
			// Every row is assumed to share the 50 dp height set in setItems. Example: with 100 px
			// rows in a 250 px tall wheel, center is 125 and half is 50, so the lines fall at y 75
			// and 175.
			int half = getChildAt(0).getHeight() / 2;
			int center = getHeight() / 2;
			canvas.drawLine(0, center - half, getWidth(), center - half, linePaint);
			canvas.drawLine(0, center + half, getWidth(), center + half, linePaint);
		}
	}
}
