/*
 * Draws a 24-hour heart-rate chart: five colored zone bands scaled to a maximum heart rate of 220
 * minus age, a dashed grid, time labels every three hours, a left axis from 50 to 210, and a black
 * line through averaged readings. setLineData turns per-hour reading arrays into points whose x is
 * already in pixels and whose y is still in beats per minute; onDraw maps y to pixels at draw
 * time. setDataList and the animator runnable keep a second list of fractions that step toward
 * their targets frame by frame. setButtonTextAndWidth stores label text, widths, sleep flags and a
 * time range, and measures the labels. The preferred size is the screen width by 222 px.
 */
package com.galnelor.zeroner.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;

import com.galnelor.zeroner.moldel.DateUtil;
import com.galnelor.zeroner.moldel.SleepStatusFlag;
import com.galnelor.zeroner.util.LogUtil;
import com.galnelor.zeroner.util.TimeUtil;
import com.galnelor.zeroner.util.Util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HeartrateLineView extends View {

	/**
	 * Holds one chart point; setLineData fills x in pixels and y in beats per minute, with 0
	 * meaning the group had no valid reading.
	 */
	class Point {

		public Point(float x, float y) {
			this.x = x;
			this.y = y;
		}

		float x;
		float y;

		@Override
		public String toString() {
			return "[x=" + x + "--y=" + y + "]";
		}

	}

	private ArrayList<Integer> barWidths;
	private boolean autoSetWidth = true;
	private int bottomTextDescent;

	private int bottomTextHeight;

	// 底部纵向字体列表
	private ArrayList<String> bottomTextList;
	// 底部文字颜色
	private int textColor = Color.parseColor("#ff0d0d0d");
	// 底部背景颜色
	private int backgroundColor = Color.parseColor("#F6F6F6");
	// 条颜色
	private int foregroundColor = Color.parseColor("#13A2D7");
	// 移动每次间隔
	private final int FRAME_INTERVAL = 20;

	/**
	 * Moves every percent 0.02 toward its target each frame and snaps it once within 0.02. It
	 * reposts every FRAME_INTERVAL ms only while something moved, so 1.0 to 0.5 takes about 25 frames,
	 * roughly 500 ms.
	 */
	private Runnable animator = new Runnable() {
		@Override
		public void run() {
			boolean needNewFrame = false;
			for (int i = 0; i < targetPercentList.size(); i++) {
				if (percentList.get(i) < targetPercentList.get(i)) {
					percentList.set(i, percentList.get(i) + 0.02F);
					needNewFrame = true;
				} else if (percentList.get(i) > targetPercentList.get(i)) {
					percentList.set(i, percentList.get(i) - 0.02F);
					needNewFrame = true;
				}

				if (Math.abs(targetPercentList.get(i) - percentList.get(i)) < 0.02f) {
					percentList.set(i, targetPercentList.get(i));
				}
			}

			if (needNewFrame) {
				postDelayed(this, FRAME_INTERVAL);
			}
			// Invalidates on every run, including the last one, so values snapped to their targets
			// on that run are drawn too.
			invalidate();
		}
	};

	// 画笔
	private Paint bgPaint;

	private Paint fgPaint;

	// 绘图
	private Rect rect;
	// 顶部的间距
	private int topMargin;
	// 底部字体大小
	private int textSize;
	// 默认每个条形图的宽度
	private int barWidth;
	// 最小的条形图宽度
	private final int MINI_BAR_WIDTH;
	// 条形图两侧的间距
	private final int BAR_SIDE_MARGIN;

	// 文字距离条形图的间距
	private final int TEXT_TOP_MARGIN;

	// 文字画笔
	private Paint textPaint;

	/**
	 * Filled by setDataList with 1 - value / max, so a value equal to max gives 0 and a value of 0
	 * gives 1. The animator walks this list, so it must be set before the animator runs;
	 * setDataList posts the animator itself.
	 */
	private ArrayList<Float> targetPercentList;

	/**
	 * Current animated fractions, resized by setDataList to match targetPercentList.
	 */
	private ArrayList<Float> percentList;

	private int screenWidth;

	LinearGradient lg;

	/**
	 * 220 minus age, set by setMaxHeart or setLineData; while it is still 0 every zone band has
	 * zero height.
	 */
	private int maxHeart;

	Paint dottedLinePaint;
	PathEffect effects;

	/**
	 * Rebuilt by each setLineData call, with up to 12 points per hour in hour order.
	 */
	private ArrayList<Point> points = new ArrayList<Point>();

	public HeartrateLineView(Context context) {
		this(context, null);
	}

	public HeartrateLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bgPaint = new Paint();
		bgPaint.setAntiAlias(true);
		// 设置bg画笔的颜色
		bgPaint.setColor(backgroundColor);
		fgPaint = new Paint(bgPaint);
		fgPaint.setColor(foregroundColor);

		rect = new Rect();
		topMargin = 0;
		textSize = Util.sp2px(context, 10);
		barWidth = Util.dip2px(context, 20);
		MINI_BAR_WIDTH = Util.dip2px(context, 20);
		BAR_SIDE_MARGIN = Util.dip2px(context, 5);
		TEXT_TOP_MARGIN = Util.dip2px(context, 5);

		// 初始化文字画笔
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.LEFT);

		percentList = new ArrayList<Float>();

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Every x position and the preferred width come from this screen width, not from the
		// laid-out view width.
		screenWidth = wm.getDefaultDisplay().getWidth();

		// 虚线画笔
		dottedLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dottedLinePaint.setStyle(Paint.Style.FILL);

		dottedLinePaint.setColor(Color.parseColor("#00aeef"));
		dottedLinePaint.setStrokeWidth(1);
		// Dash intervals alternate on and off, 1 on, 2 off, 4 on, 8 off, starting one pixel into
		// the pattern.
		effects = new DashPathEffect(new float[] { 1, 2, 4, 8 }, 1);
		dottedLinePaint.setAntiAlias(true);
		dottedLinePaint.setPathEffect(effects);
	}

	/**
	 * Iterating a null label list throws NullPointerException. bottomTextDescent is reset on each
	 * call but bottomTextHeight is not, so the height only grows across calls.
	 */
	public void setButtonTextAndWidth(ArrayList<String> bottomStringList,
			ArrayList<Integer> widths, ArrayList<SleepStatusFlag> sleepFlag,
			int startTime, int endTime) {
		bottomTextList = bottomStringList;
		barWidths = widths;
		this.sleepFlag = sleepFlag;
		this.startTime = startTime;
		this.endTime = endTime;

		Rect r = new Rect();
		bottomTextDescent = 0;
		for (String s : bottomTextList) {
			textPaint.getTextBounds(s, 0, s.length(), r);
			if (bottomTextHeight < r.height()) {
				bottomTextHeight = r.height();
			}
			if (bottomTextDescent < Math.abs(r.bottom)) {
				bottomTextDescent = Math.abs(r.bottom);
			}
		}

		setMinimumWidth(2);
		postInvalidate();
	}

	/**
	 * A max of 0 becomes 1 so the division cannot fail. For example, a value of 60 with max 120
	 * gives a target of 0.5. New slots start at 1.0 and existing ones keep their current values.
	 * Removing the pending animator before posting it again keeps a single frame chain running.
	 */
	public void setDataList(ArrayList<Integer> list, int max) {
		targetPercentList = new ArrayList<Float>();
		if (max == 0) {
			max = 1;
		}
		for (Integer integer : list) {
			targetPercentList.add(1 - (float) integer / max);
		}
		int temp;
		if (percentList.isEmpty()
				|| percentList.size() < targetPercentList.size()) {
			temp = targetPercentList.size() - percentList.size();
			for (int i = 0; i < temp; i++) {
				percentList.add(1.0f);
			}
		} else if (percentList.size() > targetPercentList.size()) {
			temp = percentList.size() - targetPercentList.size();
			for (int i = 0; i < temp; i++) {
				percentList.remove(percentList.size() - 1);
			}
		}

		setMinimumWidth(0);
		removeCallbacks(animator);
		post(animator);
	}

	public void setMaxHeart(int age) {
		maxHeart = 220 - age;
		postInvalidate();
	}

	// 填充数据
	public void setLineData(SparseArray<Integer[]> sparseArray, int age) {
		maxHeart = 220 - age;
		points.clear();
		for (int i = 0; i < 24; i++) {
			if (sparseArray.get(i) == null) {
				LogUtil.i("qzc", "null=" + i);
			} else {
				for (int j = 0; j < sparseArray.get(i).length; j += 6) {
					int sum = 0;
					int step = 6;
					// Readings of 220 or more, or 30 or less, are set to 0 in the caller's array
					// and left out of the divisor. For example, 70, 71, 72, 73, 250 and 20 give
					// sum 286 over step 4, so y is 71 because of integer division.
					for (int k = j; k < j + 6; k++) {
						if (sparseArray.get(i)[k] >= 220
								|| sparseArray.get(i)[k] <= 30) {
							sparseArray.get(i)[k] = 0;
							step--;
						}
						sum += sparseArray.get(i)[k];
					}
					// Group slot j / 6 + i * 12 runs from 0 to 287 across the day and is spread
					// between x = 3m and x = screenWidth - 7m, where m is TEXT_TOP_MARGIN; hour
					// 12, group 0 is slot 144, halfway across.
					float x = (float) (screenWidth - 10 * TEXT_TOP_MARGIN)
							* (j / 6 + i * 12) / 288 + 3 * TEXT_TOP_MARGIN;
					float y;
					// A group with no valid readings gets y = 0, which onDraw treats as a break in
					// the line.
					if (step == 0) {
						y = 0;
					} else {
						y = sum / step;
					}
					LogUtil.i("y= " + y);
					Point point = new Point(x, y);
					points.add(point);
				}

			}
		}

		postInvalidate();
	}

	private int measureWidth(int measureSpec) {
		return getMeasurement(measureSpec, screenWidth);
	}

	private int measureHeight(int measureSpec) {
		return getMeasurement(measureSpec, 222);
	}

	/**
	 * Stored by setButtonTextAndWidth.
	 */
	private int startTime;
	private int endTime;
	private boolean flag;
	private ArrayList<SleepStatusFlag> sleepFlag;

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		Paint linePaint = new Paint(bgPaint);
		linePaint.setStyle(Paint.Style.FILL);
		linePaint.setDither(true);
		linePaint.setStrokeWidth(2);
		linePaint.setColor(Color.parseColor("#2da8dc"));
		dottedLinePaint.setColor(Color.parseColor("#00aeef"));
		dottedLinePaint.setStrokeWidth(2);
		// Leaves 4 margins at the bottom for the time labels. From here on, beats per minute map
		// to pixels as (220 - bpm) * myHeight / 220, so 220 sits at the top and 0 at the baseline.
		int myHeight = getHeight() - 4 * TEXT_TOP_MARGIN;
		canvas.drawLine(TEXT_TOP_MARGIN * 3 + 4, myHeight, TEXT_TOP_MARGIN * 3
				+ 4, 0, dottedLinePaint);
		dottedLinePaint.setColor(Color.parseColor("#D5F9FE"));
		canvas.drawLine(TEXT_TOP_MARGIN * 3 + 4, myHeight, screenWidth - 3
				* TEXT_TOP_MARGIN, myHeight, dottedLinePaint);
		lg = new LinearGradient(0, myHeight / 2, 0, 0,
				Color.parseColor("#FFFFFF"), Color.parseColor("#EEFCFF"),
				Shader.TileMode.REPEAT);
		linePaint.setShader(lg);

		// The five bands cover 50-60, 60-70, 70-80, 80-90 and 90-100 percent of maxHeart. For
		// example, age 30 gives 190, so this lowest band spans 95 to 114 bpm.
		rect.set(TEXT_TOP_MARGIN * 3 + 5,
				(int) (myHeight * (220 - maxHeart * 0.6) / 220),
				screenWidth - TEXT_TOP_MARGIN * 5,
				(int) (myHeight * (220 - maxHeart * 0.5) / 220));
		bgPaint.setColor(Color.parseColor("#c0f2ad"));
		canvas.drawRect(rect, bgPaint);
		rect.set(TEXT_TOP_MARGIN * 3 + 5,
				(int) (myHeight * (220 - maxHeart * 0.7) / 220),
				screenWidth - TEXT_TOP_MARGIN * 5,
				(int) (myHeight * (220 - maxHeart * 0.6) / 220));
		bgPaint.setColor(Color.parseColor("#fce198"));
		canvas.drawRect(rect, bgPaint);

		rect.set(TEXT_TOP_MARGIN * 3 + 5,
				(int) (myHeight * (220 - maxHeart * 0.8) / 220),
				screenWidth - TEXT_TOP_MARGIN * 5,
				(int) (myHeight * (220 - maxHeart * 0.7) / 220));
		bgPaint.setColor(Color.parseColor("#dab8fa"));
		canvas.drawRect(rect, bgPaint);

		rect.set(TEXT_TOP_MARGIN * 3 + 5,
				(int) (myHeight * (220 - maxHeart * 0.9) / 220),
				screenWidth - TEXT_TOP_MARGIN * 5,
				(int) (myHeight * (220 - maxHeart * 0.8) / 220));
		bgPaint.setColor(Color.parseColor("#b1d9fb"));
		canvas.drawRect(rect, bgPaint);

		rect.set(TEXT_TOP_MARGIN * 3 + 5, myHeight * (220 - maxHeart * 1) / 220,
				screenWidth - TEXT_TOP_MARGIN * 5,
				(int) (myHeight * (220 - maxHeart * 0.9) / 220));
		bgPaint.setColor(Color.parseColor("#fb9d93"));
		canvas.drawRect(rect, bgPaint);

		dottedLinePaint.setStrokeWidth(1);
		// Sixteen lines divide the same span that setLineData uses for its 288 slots, so each line
		// marks 1.5 hours and i = 16 lands at screenWidth - 7m.
		for (int i = 1; i <= 16; i++) {
			float x = (float) (screenWidth - 10 * TEXT_TOP_MARGIN) * i / 16
					+ 3 * TEXT_TOP_MARGIN;
			canvas.drawLine(x, myHeight, x, myHeight / 18, dottedLinePaint);
		}

		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		// Shifts a baseline so that text is centered vertically on the given y.
		float offY = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;

		float newY = 10.0f + offY;
		DateUtil date = new DateUtil(new Date());
		Calendar c = Calendar.getInstance();
		// Calendar months are zero-based, hence the minus one; the label shows the current date as
		// MM/dd.
		c.set(date.getYear(), date.getMonth() - 1, date.getDay());
		canvas.drawText(TimeUtil.getDateStrDate(c, "MM/dd"), TEXT_TOP_MARGIN * 4,
				newY, textPaint);

		// Labels every second grid line: hour 1.5 * i, so i = 4 gives "06:00" and i = 16 gives
		// "24:00". English symbols keep the digits ASCII, and the width of "00:00" centers each
		// label on its line.
		for (int i = 0; i <= 16; i += 2) {
			float x = (float) (screenWidth - 10 * TEXT_TOP_MARGIN) * i / 16
					+ 3 * TEXT_TOP_MARGIN + 4;
			DecimalFormat decimalFormat = new DecimalFormat("00",
					new DecimalFormatSymbols(Locale.ENGLISH));
			String s = decimalFormat.format(1.5 * i) + ":00";
			canvas.drawText(s, x - textPaint.measureText("00:00") / 2,
					getHeight() - 20, textPaint);
		}

		int axisValues[] = new int[] { 50, 70, 90, 110, 130, 150, 170, 190, 210 };
		dottedLinePaint.setColor(Color.parseColor("#00aeef"));
		for (int i = 0; i < axisValues.length; i++) {
			int y = (220 - axisValues[i]) * myHeight / 220;
			canvas.drawLine(TEXT_TOP_MARGIN * 3 + 5, y, TEXT_TOP_MARGIN * 4, y,
					dottedLinePaint);

			// The first three values have two digits and are right-aligned against x = 3m; the
			// three-digit values start at x = 0.
			if (i < 3) {
				canvas.drawText(String.valueOf(axisValues[i]), TEXT_TOP_MARGIN * 3
						- textPaint.measureText("50"), y + offY, textPaint);
			} else {
				canvas.drawText(String.valueOf(axisValues[i]), 0, y + offY, textPaint);
			}
		}

		Path path = new Path();
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(2);
		// A segment touching a point with y = 0 starts a new subpath instead, so groups without
		// readings leave gaps. Points on either side of a missing hour are still joined by a
		// straight line.
		for (int i = 0; i < points.size(); i++) {
			if (i == 0) {
				path.moveTo(points.get(0).x, (220 - points.get(0).y) * myHeight
						/ (float) 220);
			} else {
				if (points.get(i - 1).y == 0 || points.get(i).y == 0) {
					path.moveTo(points.get(i).x, (220 - points.get(i).y)
							* myHeight / (float) 220);
				} else {
					path.lineTo(points.get(i).x, (220 - points.get(i).y)
							* myHeight / (float) 220);
				}

			}
		}
		canvas.drawPath(path, paint);

		linePaint.setTextSize(textSize);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mViewWidth = measureWidth(widthMeasureSpec);
		int mViewHeight = measureHeight(heightMeasureSpec);

		setMeasuredDimension(mViewWidth, mViewHeight);
	}

	/**
	 * UNSPECIFIED falls to the default branch and returns the preferred size.
	 */
	private int getMeasurement(int measureSpec, int preferred) {
		int specSize = MeasureSpec.getSize(measureSpec);
		int measurement = 0;
		switch (MeasureSpec.getMode(measureSpec)) {
		case MeasureSpec.EXACTLY:
			// This means the width of this view has been given.
			measurement = specSize;
			break;
		case MeasureSpec.AT_MOST:
			// Take the minimum of the preferred size and what we were told to
			// be.
			measurement = Math.min(preferred, specSize);
			break;
		default:
			measurement = preferred;
			break;
		}
		return measurement;
	}

	/**
	 * 获取底部文字颜色
	 * 
	 * @return
	 */
	public int getTextColor() {
		return textColor;
	}

	/**
	 * 设置底部文字颜色
	 * 
	 * @param textColor
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
		textPaint.setColor(textColor);
		invalidate();
	}

	/**
	 * 获取条背景色
	 * 
	 * @return
	 */
	public int getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * 设置条背景色
	 * 
	 * @param backgroundColor
	 */
	@Override
	public void setBackgroundColor(int backgroundColor) {
		super.setBackgroundColor(backgroundColor);
		this.backgroundColor = backgroundColor;
		bgPaint.setColor(backgroundColor);
	}

}
