package com.galnelor.zeroner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galnelor.zeroner.moldel.SleepStatusFlag;

import java.util.ArrayList;

/**
 * The night as a row of blocks, one per sleep stretch, side by side with the widths given: deep
 * sleep (flag 1) dark, light sleep (flag 2) pale, awake (others) orange. A block's height is its
 * value against the top value; each block's label is drawn under its left edge.
 */
public class SleepBarView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ArrayList<Integer> dataList = new ArrayList<Integer>();
	private int topValue = 1;
	private ArrayList<String> bottomTextList = new ArrayList<String>();
	private ArrayList<Integer> barWidths = new ArrayList<Integer>();
	private ArrayList<SleepStatusFlag> sleepFlag = new ArrayList<SleepStatusFlag>();

	public SleepBarView(Context context) {
		this(context, null);
	}

	public SleepBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(11 * getResources().getDisplayMetrics().density);
	}

	public void setDataList(ArrayList<Integer> list, int max) {
		dataList = list;
		topValue = Math.max(max, 1);
		invalidate();
	}

	public void setButtonTextAndWidth(ArrayList<String> bottomStringList, ArrayList<Integer> widths,
			ArrayList<SleepStatusFlag> sleepFlag, int startTime, int endTime) {
		bottomTextList = bottomStringList;
		barWidths = widths;
		this.sleepFlag = sleepFlag;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float textH = paint.getTextSize() * 1.5f;
		float bottom = getHeight() - textH;
		float x = getPaddingLeft();
		int n = Math.min(barWidths.size(), sleepFlag.size());
		for (int i = 0; i < n; i++) {
			int value = i < dataList.size() ? dataList.get(i) : topValue;
			int flag = sleepFlag.get(i).isDeepFlag();
			paint.setColor(flag == 1 ? Color.rgb(0x5B, 0x3F, 0xB5) : flag == 2 ? Color.rgb(0xB3, 0x9D, 0xF2)
					: Color.rgb(0xFF, 0xA7, 0x26));
			canvas.drawRect(x, bottom - bottom * Math.min(value, topValue) / topValue, x + barWidths.get(i), bottom, paint);
			if (i < bottomTextList.size()) {
				paint.setColor(Color.GRAY);
				// The last label ends at the right edge of its block.
				float tx = i == n - 1 && i > 0 ? x + barWidths.get(i) - paint.measureText(bottomTextList.get(i)) : x;
				canvas.drawText(bottomTextList.get(i), tx, getHeight() - textH / 4, paint);
			}
			x += barWidths.get(i);
		}
	}
}
