/*
 * Shows the user's stored sleep totals as two stacked bar charts, one for a seven-day week and one
 * for a calendar month, with deep sleep under light sleep in each bar. onCreateView builds both
 * charts from local sleep queries. The prev/next buttons move a DateUtil kept as the tag of the
 * week or month label, then either redraw at once or go through downloadSleep, which posts a
 * network request for a month with no download record. downType tells the network callback which
 * chart to redraw, and isDestory stops redraws once the view is gone.
 */
package com.galnelor.zeroner.fragment;

import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.db.chart.Tools;
import com.db.chart.listener.OnEntryClickListener;
import com.db.chart.model.Bar;
import com.db.chart.model.BarSet;
import com.db.chart.view.StackBarChartView;
import com.db.chart.view.XController;
import com.db.chart.view.YController;
import com.db.chart.view.animation.Animation;
import com.db.chart.view.animation.easing.BaseEasingMethod;
import com.db.chart.view.animation.easing.quint.QuintEaseOut;
import com.galnelor.zeroner.R;
import com.galnelor.zeroner.SQLiteTable.TB_SLEEP_DOWNLOAD_DATA;
import com.galnelor.zeroner.biz.V3SportDataBiz.V3_downSleepData_biz;
import com.galnelor.zeroner.moldel.DateUtil;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.moldel.retrofit_send.SportDownSend;
import com.galnelor.zeroner.network.RetrofitSportUtil;
import com.galnelor.zeroner.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * Also serves as the click listener for the four week and month navigation buttons and dispatches
 * on the view id.
 */
public class SleepTendFragment extends BaseFragment implements View.OnClickListener {

	private static final int STACKBAR_MIN=0;

	/**
	 * These animation settings are static, so every instance of this fragment shares them, and
	 * each onCreate resets them to the same values.
	 */
	private static float mCurrOverlapFactor, mCurrStartX, mCurrStartY;

	private static float mOldOverlapFactor, mOldStartX, mOldStartY;

	private static BaseEasingMethod mCurrEasing, mOldEasing;

	private static int mCurrAlpha, mOldAlpha;

	private static int[] mCurrOverlapOrder, mOldOverlapOrder;
	
	/**
	 * Each chart is built once and then re-added into its layout on every reload, so the layout
	 * must be emptied before each reload.
	 */
	private LinearLayout histogram_week_layout,histogram_month_layout;
	private Button pre_week,next_week,pre_month,next_month;
	private TextView date,monthData;
	private View layout;

	private V3_downSleepData_biz v3_downSleepData_biz;
	private final String mPageName = "SleepTendFragment";

	private Context mContext;

	private final OnEntryClickListener stackBarEntryListener;
	private final View.OnClickListener stackBarClickListener;

	private StackBarChartView mBarChart, mBarMonthChart;
	private TextView mStackBarTooltip;
	private Paint mStackBarThresholdPaint;

    private String[] week;
	/**
	 * Y-axis tops for the week and month charts; each load resets them to 12 before scanning its
	 * data, so the axis never goes below 12.
	 */
	private int max=12,x_max=12;
	String[] days = new String[31];
	/**
	 * Index 0 holds the first day of the displayed week, matching the Monday-first order of the
	 * week labels; only indexes 0 to 6 of weekDeepSleep are written or read.
	 */
	float[] weekLightSleep = new float[7] ;
	float[] weekDeepSleep = new float[31];
	float[] monthLightSleep = new float[31];
	float[] monthDeepSleep = new float[31];


	/**
	 * The listeners are built here because they are final fields; they read mStackBarTooltip when
	 * a click happens, not when they are created.
	 */
	public SleepTendFragment() {
		stackBarClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mStackBarTooltip != null)
					dismissStackBarTooltip(-1, -1, null);
			}
		};

		stackBarEntryListener = new OnEntryClickListener() {
			@Override
			public void onClick(int setIndex, int entryIndex, Rect rect) {
				// A bar tap with no tooltip shows one; a tap while one is shown dismisses it and,
				// because entryIndex is not -1, shows a new one for the tapped bar after the exit.
				if (mStackBarTooltip == null)
					showStackBarTooltip(setIndex, entryIndex, rect);
				else
					dismissStackBarTooltip(setIndex, entryIndex, rect);
			}
		};
	}
	private RetrofitSportUtil sportUtil;

	private final Runnable mEnterEndAction = new Runnable() {
		@Override
		public void run() {
		}
	};

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity context is kept for the chart views, UserConfig lookups and the network
		// helper.
		mContext = getActivity();

		week = new String[]{getString( R.string.common_week_repeat_mon), getString( R.string.common_week_repeat_tue), getString( R.string.common_week_repeat_wes), getString( R.string.common_week_repeat_thur), getString( R.string.common_week_repeat_fir), getString( R.string.common_week_repeat_sat), getString( R.string.common_week_repeat_sun)};

		// Index i holds the text of i, so days[5] is "5"; index 0 is set to an empty string.
		for (int i=1;i<days.length;i++){
			days[0] = "";
			days[i] = "" + i;
		}

		mCurrOverlapFactor = 1;
		mCurrEasing = new QuintEaseOut();
		mCurrStartX = -1;
		mCurrStartY = 0;
		mCurrAlpha = -1;

		mOldOverlapFactor = 1;
		mOldEasing = new QuintEaseOut();
		mOldStartX = -1;
		mOldStartY = 0;
		mOldAlpha = -1;

		v3_downSleepData_biz = new V3_downSleepData_biz();
		// Passing downEndListener means every finished request comes back through onNetWorkEnd,
		// which redraws the chart named by downType.
		sportUtil = new RetrofitSportUtil(mContext, downEndListener, true);
	}


	/**
	 * Only the week chart gets the entry and click listeners, so only week bars can open a
	 * tooltip.
	 */
	private void initBarView() {
		mBarChart = new StackBarChartView(mContext);
		mBarChart.setOnEntryClickListener(stackBarEntryListener);
		mBarChart.setOnClickListener(stackBarClickListener);

		mStackBarThresholdPaint = new Paint();
		mStackBarThresholdPaint.setColor(getResources().getColor(R.color.stackbar_line));
		// Dashes are 10 px drawn, then 20 px skipped, starting at phase 0.
		mStackBarThresholdPaint.setPathEffect(new DashPathEffect(new float[] { 10, 20 }, 0));
		mStackBarThresholdPaint.setStyle(Paint.Style.STROKE);
		mStackBarThresholdPaint.setAntiAlias(true);
		mStackBarThresholdPaint.setStrokeWidth(Tools.fromDpToPx(.75f));
	}

	private void initBarMonthView() {
		mBarMonthChart = new StackBarChartView(mContext);
	}


	@SuppressLint("NewApi")
	private void showStackBarTooltip(int setIndex, int entryIndex, Rect rect) {
		// A new tooltip view is inflated for each show; dismissStackBarTooltip removes it and
		// clears the field, which the toggle in the constructor relies on.
		mStackBarTooltip = ((TextView) getActivity().getLayoutInflater().inflate(R.layout.stackbar_tooltip, null));
		// Reads the week arrays by entryIndex alone and ignores setIndex, so both stacked segments
		// of a bar show the same text; light 5.0 and deep 2.5 give "5.0|2.5", with English symbols
		// forcing a dot as the decimal mark.
		mStackBarTooltip.setText(new java.text.DecimalFormat("###0.0", new java.text.DecimalFormatSymbols(java.util.Locale.ENGLISH)).format(weekLightSleep[entryIndex])+"|"+new java.text.DecimalFormat("###0.0", new java.text.DecimalFormatSymbols(java.util.Locale.ENGLISH)).format(weekDeepSleep[entryIndex]));

		// The tooltip is sized and placed to cover the tapped bar's rectangle.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(rect.width(), rect.height());
		layoutParams.leftMargin = rect.left;
		layoutParams.topMargin = rect.top;
		mStackBarTooltip.setLayoutParams(layoutParams);

		// With the pivot at x 0, the tooltip grows from its left edge while fading in over 200 ms.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
			mStackBarTooltip.setPivotX(0);
			mStackBarTooltip.setAlpha(0);
			mStackBarTooltip.setScaleX(0);
			mStackBarTooltip.animate().setDuration(200).alpha(1).scaleX(1).setInterpolator(enterInterpolator);

		}

		mBarChart.showTooltip(mStackBarTooltip);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@SuppressLint("NewApi")
	private void dismissStackBarTooltip(final int setIndex, final int entryIndex, final Rect rect) {
		// On newer platforms the view is removed only in the end action, after the 100 ms
		// shrink-and-fade; the field is cleared and any reshow happens there too, not right away.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			mStackBarTooltip.animate().setDuration(100).scaleX(0).alpha(0).setInterpolator(exitInterpolator).withEndAction(new Runnable() {
				@Override
				public void run() {
					mBarChart.removeView(mStackBarTooltip);
					mStackBarTooltip = null;
					if (entryIndex != -1) {
						showStackBarTooltip(setIndex, entryIndex, rect);
					}
				}
			});
		} else {
			mBarChart.dismissTooltip(mStackBarTooltip);
			mStackBarTooltip = null;
			if (entryIndex != -1) {
				showStackBarTooltip(setIndex, entryIndex, rect);
			}

		}
	}

	private final TimeInterpolator enterInterpolator = new DecelerateInterpolator(1.5f);
	private final TimeInterpolator exitInterpolator = new AccelerateInterpolator();

	/**
	 * true picks the current settings and false the old ones; both build a fresh Animation each
	 * call.
	 */
	private Animation getAnimation(boolean newAnim) {
		return (newAnim) ? new Animation().setAlpha(mCurrAlpha).setEasing(mCurrEasing).setOverlap(mCurrOverlapFactor, mCurrOverlapOrder).setStartPoint(mCurrStartX, mCurrStartY) : new Animation().setAlpha(mOldAlpha)
				.setEasing(mOldEasing).setOverlap(mOldOverlapFactor, mOldOverlapOrder).setStartPoint(mOldStartX, mOldStartY);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.sleep_tenddata_layout, null);
		// isDestory is set back to false so network callbacks redraw again on a recreated view.
		isDestory = false;
		initView();
		return layout;
	}
	
	@SuppressLint("NewApi")
	private void initView(){
		histogram_week_layout = (LinearLayout) layout.findViewById(R.id.histogram_week_layout);
		histogram_month_layout = (LinearLayout) layout.findViewById(R.id.histogram_month_layout);
		pre_week  = (Button) layout.findViewById(R.id.week_date_prev);
		next_week = (Button) layout.findViewById(R.id.week_date_next);
		pre_month  = (Button) layout.findViewById(R.id.month_date_prev);
		next_month = (Button) layout.findViewById(R.id.month_date_next);
		date = (TextView) layout.findViewById(R.id.week_date);
		monthData = (TextView) layout.findViewById(R.id.month_date);

		// Both next buttons start hidden; onClick shows them only once the label leaves the week
		// or month that the labels started on.
		next_week.setVisibility(View.INVISIBLE);
		next_month.setVisibility(View.INVISIBLE);

		pre_week.setOnClickListener(this);
		next_week.setOnClickListener(this);
		pre_month.setOnClickListener(this);
		next_month.setOnClickListener(this);

		initBarView();
		initBarMonthView();

		loadWeek();
		loadMonth();
	}

	@SuppressLint("NewApi")
	private void loadWeek(){
		// reset drops the previous bar sets so the two sets added below are the only data.
		mBarChart.reset();
		max=12;
		if (mStackBarTooltip != null)
			dismissStackBarTooltip(-1, -1, null);
		// The first load stores a fresh DateUtil in the label's tag; later loads reuse the one
		// onClick has moved.
		if (date.getTag() ==null) {
			date.setText(R.string.week);
			date.setTag(new DateUtil());
		}
        DateUtil d = (DateUtil) date.getTag();
		StringBuilder builder=new StringBuilder();
		builder.append(d.getYear()).append("-").append(d.getMonth()).append("-").append(d.getDay());
		String monDate=d.getMonDate();
		// The substrings read getMonDate as an eight-character yyyyMMdd string, so it must keep
		// that form.
		String year=monDate.substring(0, 4);
		String month=monDate.substring(4, 6);
		int day=Integer.parseInt(monDate.substring(6, 8));
		DateUtil du=new DateUtil(Integer.parseInt(year), Integer.parseInt(month), day);
		du.getSyyyyMMddDate();
		// Seven consecutive days starting from that date are queried; the day advances before each
		// query except the first.
		for (int i =0;i<7;i++){
			if (i>0) {
				du.addDay(1);
			}
			// The tooltip shows the light sleep, then the deep sleep.
			weekLightSleep[i] = v3_downSleepData_biz.queryLightsleeptimeData(UserConfig.getInstance(getActivity()).getNewUID(),du.getSyyyyMMddDate());
			weekDeepSleep[i]=v3_downSleepData_biz.queryDeepsleeptimeData(UserConfig.getInstance(getActivity()).getNewUID(),du.getSyyyyMMddDate());

		}
		// Keeps the largest daily light+deep total, cut down to an int: a 12.9 h day beats 12, but
		// max becomes (int) 12.9 = 12.
		for (int i=0;i<weekLightSleep.length;i++){
			max=(int) ((weekLightSleep[i])+weekDeepSleep[i] > max ? (weekLightSleep[i])+weekDeepSleep[i] : max);
		}

		// Rounds the top up to a fixed scale: 13 becomes 14, 30 becomes 50, 60 becomes 100, and
		// anything over 99 becomes 500.
		if (max > 50 && max <= 99)
			max = 100;
		else if (max >0 && max <= 10)
			max = 10;
		else if (max >10 && max <= 12)
			max = 12;
		else if (max >12 && max <= 14)
			max = 14;
		else if (max >14 && max <= 16)
			max = 16;
		else if (max >16 && max <= 50)
			max = 50;
		else
			max = 500;
		
		LogUtil.i("max"+max);
        // The first set added holds the deep sleep in fill1; the second the light sleep in fill2.
        BarSet stackBarSet = new BarSet();
		for (int i =0;i<7;i++){
            Bar mBar = new Bar(week[i], weekDeepSleep[i]);
            mBar.setColor(getResources().getColor(R.color.stackbar_fill1));

		    stackBarSet.addBar(mBar);
		}
		mBarChart.addData(stackBarSet); 
        BarSet stackBarSet1 = new BarSet();
		for (int i =0;i<7;i++){
            Bar mBar = new Bar(week[i],weekLightSleep[i]);
			mBar.setColor(getResources().getColor(R.color.stackbar_fill2));

		    stackBarSet1.addBar(mBar);
		}
		mBarChart.addData(stackBarSet1);      
			mBarChart.setRoundCorners(Tools.fromDpToPx(0.5f));
			// The y step is 2 for tops of 10 to 16 and a tenth of the top otherwise, so 50 gives
			// 5, 100 gives 10 and 500 gives 50.
			mBarChart.setBorderSpacing(Tools.fromDpToPx(5))
					.setAxisBorderValues(0, max, (max == 16||max==10||max==12||max==14) ? 2 : max / 10)
					.setXAxis(true)
					.setLineColor(Color.WHITE)
					.setLabelColor(Color.WHITE)
					.setXLabels(XController.LabelPosition.OUTSIDE)
					.setYAxis(false)
					.setYLabels(YController.LabelPosition.OUTSIDE)
					.setThresholdLine(89f, mStackBarThresholdPaint)
					.setLabelsMetric("h")
					.show(getAnimation(true).setEndAction(mEnterEndAction));
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mBarChart.setPadding(0, 10, 0, 10);
		p.setMargins(10, 0, 10, 0);
		mBarChart.setLayoutParams(p);
		// addView fails if the chart still has a parent, which is why onClick calls removeAllViews
		// on this layout before any reload.
		histogram_week_layout.addView(mBarChart);
	}
	@SuppressLint("NewApi")
	private void loadMonth(){
		mBarMonthChart.reset();
		x_max=12;
		if (monthData.getTag()==null) {
			monthData.setText(R.string.month);
			monthData.setTag(new DateUtil());
		}
        DateUtil dd = (DateUtil) monthData.getTag();
		// Counting always starts on the 1st of the tagged month, and getDayOfMonth gives the
		// number of days that get queried.
		DateUtil du=new DateUtil(dd.getYear(), dd.getMonth(), 1);
		int monthDays = du.getDayOfMonth();

		// Always 31 bars starting from the 1st; those past the month's last day stay 0 and
		// unlabelled.
		for (int i = 0; i < 31; i++) {
			monthLightSleep[i] = i < monthDays ? v3_downSleepData_biz.queryLightsleeptimeData(UserConfig.getInstance(getActivity()).getNewUID(), du.getSyyyyMMddDate()) : 0;
			monthDeepSleep[i] = i < monthDays ? v3_downSleepData_biz.queryDeepsleeptimeData(UserConfig.getInstance(getActivity()).getNewUID(), du.getSyyyyMMddDate()) : 0;
			du.addDay(1);
		}
		for (int i = 0; i < monthLightSleep.length; i++) {
			x_max=(int) ((monthLightSleep[i])+monthDeepSleep[i] > x_max ? (monthLightSleep[i])+monthDeepSleep[i] : x_max);
		}
		// Same rounding as the week, but up to 30 instead of 50: 25 becomes 30 with a step of 3,
		// and 40 becomes 100.
		if (x_max > 30 && x_max <= 99)
			x_max = 100;
		else if (x_max >0 && x_max <= 10)
			x_max = 10;
		else if (x_max >10 && x_max <= 12)
			x_max = 12;
		else if (x_max>12 && x_max <=14)
			x_max = 14;
		else if (x_max >14 && x_max <=16)
			x_max = 16;
		else if (x_max >16 && x_max <= 30)
			x_max = 30;
		else
			x_max = 500;

		LogUtil.i("x_max" + x_max);
        BarSet stackBarSet = new BarSet();
		for (int i =0;i<31;i++){

            Bar mBar;
            // Only every third bar gets a label (days 1, 4, 7 ... of the month) so the x axis stays
            // readable.
            if (i%3==0 && i < monthDays) {
                mBar = new Bar(""+(i + 1), monthDeepSleep[i]);
            } else {
                mBar = new Bar("", monthDeepSleep[i]);
            }
            mBar.setColor(getResources().getColor(R.color.stackbar_fill1));

			stackBarSet.addBar(mBar);
		}
		mBarMonthChart.addData(stackBarSet); 
        BarSet stackBarSet1 = new BarSet();

        for (int i =0;i<31;i++){

            Bar mBar;
            // For a 30-day month, the labels fall on indexes 0, 3 ... 27 (days 1 to 28); index 30
            // is past the month and stays blank.
            if (i%3==0 && i < monthDays) {
                mBar = new Bar(""+(i + 1), monthLightSleep[i]);
            } else {
                mBar = new Bar("", monthLightSleep[i]);
            }
            mBar.setColor(getResources().getColor(R.color.stackbar_fill2));

            stackBarSet1.addBar(mBar);

		}
		mBarMonthChart.addData(stackBarSet1);      
		mBarMonthChart.setRoundCorners(Tools.fromDpToPx(1));
		mBarMonthChart.setBorderSpacing(Tools.fromDpToPx(5))
                    .setAxisBorderValues(0, x_max, (x_max == 16||x_max==10||x_max==12||x_max==14) ? 2 : x_max / 10)
                    .setXAxis(true)
                    .setLineColor(Color.WHITE)
                    .setLabelColor(Color.WHITE)
                    .setXLabels(XController.LabelPosition.OUTSIDE)
                    .setYAxis(false)
                    .setYLabels(YController.LabelPosition.OUTSIDE)
                    .setThresholdLine(89f, mStackBarThresholdPaint)
                    .setLabelsMetric("h")
                    .show(getAnimation(true).setEndAction(mEnterEndAction));
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		p.setMargins(10, 0, 10, 0);
		mBarMonthChart.setLayoutParams(p);
		// Like the week chart, this needs the layout emptied beforehand, which both month buttons
		// do.
		histogram_month_layout.addView(mBarMonthChart);

	}


	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void downloadSleep(DateUtil paramDate) {

		DateUtil myDate = paramDate;

		// Only rows matching the user's uid, year and month are looked up. When none exist, a
		// request is posted; otherwise the chart named by downType is reloaded at once.
		List<TB_SLEEP_DOWNLOAD_DATA> tb_sleep_downLoadDatas = DataSupport.where("uid=? and year=? and month=?"
				, "" + UserConfig.getInstance(mContext).getNewUID(), "" + myDate.getYear(), "" + myDate.getMonth()).find(TB_SLEEP_DOWNLOAD_DATA.class);
		// With no stored row, the chart that onClick removed stays off screen until onNetWorkEnd
		// redraws it.
		if (tb_sleep_downLoadDatas.size() <= 0) {

			HashMap<String, Object> map = new HashMap<String, Object>();

			// Pads the month to two digits, so month 3 gives "03" and month 11 stays "11",
			// building a yyyyMM01 string.
			String s = (myDate.getMonth()<10) ? ("0"+myDate.getMonth()): ""+myDate.getMonth();
			SportDownSend sportDownSend=new SportDownSend(UserConfig.getInstance(mContext).getNewUID(), myDate.getDayOfMonth(), myDate.getYear()+s+"01");
			map.put("body", sportDownSend);
			// postNetWork gets request code 12 and the body map; its result reaches
			// downEndListener.
			sportUtil.postNetWork(12, map);
		}else {

			if(downType == 1&&!isDestory){
				loadWeek();
			}else if (downType == 2&&!isDestory){
				loadMonth();
			}
		}
	}

	private int downType = 0;

	@Override
	public void onClick(View v) {
		// Both tags are read at the start and changed in place by addDay and addMonth; setTag
		// stores the same objects again.
		DateUtil d = (DateUtil) date.getTag();
		// The month is saved before the move so a week step that crosses into another month can be
		// detected.
		int month =d.getMonth();
		DateUtil dd = (DateUtil) monthData.getTag();
		switch (v.getId()) {
		case R.id.week_date_prev:
			d.addDay(-7);
			d.getWeekOfYear();
			date.setTag(d);

			// On the label's week, the plain week title shows and next is hidden; otherwise it
			// shows the week number and next can be pressed.
			if(d.isSameWeek(d.getWeekOfYear())){
				date.setText(R.string.week);
				next_week.setVisibility(View.INVISIBLE);
			}else{
				date.setText(getString(R.string.week_number,String.valueOf(d.getWeekOfYear())));
				next_week.setVisibility(View.VISIBLE);
			} 
			// The chart is detached first because loadWeek adds it back to this layout.
			histogram_week_layout.removeAllViews();
			mBarChart.invalidate();
			downType = 1;
			// Only a week step that lands in another month may need a download; inside the same
			// month the stored rows are redrawn at once.
			if (month != d.getMonth()) {
				downloadSleep(d);

			}else {
				loadWeek();
			}

			break;
		case R.id.week_date_next:
			d.addDay(7);
			d.getWeekOfYear();
			date.setTag(d);
			if(d.isSameWeek(d.getWeekOfYear())){
				date.setText(R.string.week);
				next_week.setVisibility(View.INVISIBLE);
			}else{
				date.setText(getString(R.string.week_number,String.valueOf(d.getWeekOfYear())));
				next_week.setVisibility(View.VISIBLE);
			}
			histogram_week_layout.removeAllViews();
			mBarChart.invalidate();
			downType = 1;
			if (month != d.getMonth()) {
				downloadSleep(d);

			}else {
				loadWeek();
			}

			break;
		case R.id.month_date_prev:
			dd.addMonth(-1);
			monthData.setTag(dd);
			if(dd.isSameMonth(dd.getMonth(), dd.getYear())){
				monthData.setText(R.string.month);
				next_month.setVisibility(View.INVISIBLE);
			}else{
				monthData.setText(getString(R.string.month_number,String.valueOf(dd.getMonth())));
				next_month.setVisibility(View.VISIBLE);
			} 
			histogram_month_layout.removeAllViews();
			mBarMonthChart.invalidate();

			downType = 2;
			// A month step always goes through downloadSleep, which downloads or redraws depending
			// on whether a row for that month exists.
			downloadSleep(dd);

			break;
		case R.id.month_date_next:
			dd.addMonth(1);
			monthData.setTag(dd);
		// Same rule as the previous-month case: on the label's month the plain title shows and
		// next is hidden.
		if(dd.isSameMonth(dd.getMonth(), dd.getYear())){
				monthData.setText(R.string.month);
				next_month.setVisibility(View.INVISIBLE);
			}else{
				monthData.setText(getString(R.string.month_number,String.valueOf(dd.getMonth())));
				next_month.setVisibility(View.VISIBLE);
			} 
		histogram_month_layout.removeAllViews();
		mBarMonthChart.invalidate();

		downType = 2;
		downloadSleep(dd);

		break;
		default:
			break;
		}
	}
	private RetrofitSportUtil.onWorkEndListener downEndListener = new RetrofitSportUtil.onWorkEndListener() {
		@Override
		public void onNetWorkEnd(int what) {
			// Every result reloads from the stored rows, so the chart removed before the request
			// comes back also when the download fails. isDestory prevents rebuilding charts after
			// onDestroyView.
			if (!isDestory) {
				if (downType == 1) {
					loadWeek();
				} else if (downType == 2) {
					loadMonth();
				}
			}
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Set after super so that late network callbacks and downloadSleep skip loadWeek and
		// loadMonth, which would touch views that have been destroyed.
		isDestory = true;
	}

	/**
	 * Starts false and flips between false and true as the view is created and destroyed.
	 */
	private boolean isDestory = false;

}
