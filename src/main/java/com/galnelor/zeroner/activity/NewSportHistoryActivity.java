/*
 * Builds the sport history screen: a bar gallery with one bar per active day of the current month,
 * a list of that day's workouts, and a weekly panel with calorie totals and seven per-weekday
 * completion levels. Creation reads the user id, uploads rows flagged for upload and binds the
 * views. After the first window focus, when the gallery height is known, it either downloads the
 * last 31 days or goes straight to addSportView. addSportView fills three parallel per-day lists,
 * _dataArray, _caloArray and _stepArray, and mirrors the calories into galleryDatas. Selecting a
 * bar reads all four lists at the same position.
 */
package com.galnelor.zeroner.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnelor.zeroner.R;
import com.galnelor.zeroner.SQLiteTable.TB_v3_sport_data;
import com.galnelor.zeroner.SQLiteTable.TB_v3_sport_total_data;
import com.galnelor.zeroner.adapter.NewSportHistoryAdapter;
import com.galnelor.zeroner.biz.V3SportDataBiz.V3_sport_goalSportGroup_biz;
import com.galnelor.zeroner.biz.V3SportDataBiz.V3_sport_historyData_biz;
import com.galnelor.zeroner.common.ZeronerApplication;
import com.galnelor.zeroner.moldel.DateUtil;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.moldel.retrofit_send.SportData;
import com.galnelor.zeroner.moldel.retrofit_send.SportDownSend;
import com.galnelor.zeroner.moldel.retrofit_send.SportUpSend;
import com.galnelor.zeroner.moldel.version_3.Detail_data;
import com.galnelor.zeroner.network.DataUtil;
import com.galnelor.zeroner.network.RetrofitSportUtil;
import com.galnelor.zeroner.util.LogUtil;
import com.galnelor.zeroner.util.TimeUtil;
import com.galnelor.zeroner.util.Utils;
import com.galnelor.zeroner.view.DateSelectBarChart;
import com.galnelor.zeroner.view.DayCompleteView;
import com.galnelor.zeroner.view.HorizontalsScrollViewListener;
import com.galnelor.zeroner.view.ObservableHorizontalScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * Description:运动历史页面的概要部分
 */

public class NewSportHistoryActivity extends BaseActivity implements HorizontalsScrollViewListener {

    private Context mContext;
    private static final String TAG = "NewSportHistoryActivity";
    private final ArrayList<Float> dataList_ = new ArrayList<Float>();
    private DateSelectBarChart barChart_;
    private HorizontalScrollView scrollView_;
    private RelativeLayout scrollContentLayout_;
    /**
     * Pixel offset that onScrollChanged subtracts from scrollX and that mHandler adds back when
     * scrolling to an item index.
     */
    private int originOffset_;
    /**
     * Width of one bar in dp; onScrollChanged also divides by it to turn a scroll position into an
     * index.
     */
    private static int itemWidth = 22;
    /**
     * Scroll item index from onScrollChanged, clamped to 0..19, and used by SCROLLFINISHED to snap
     * the scroll view.
     */
    private int index_;
    private TextView todayDateTv,todayWeekTv,walkTv,calTv;
    private TextView weekTv,weekCompleteTv,weekCalTv;
    private DayCompleteView dayComplete,twoDayComplete,threeDayComplete,fourDayComplete,fiveDayComplete,sixDayComplete,sevenDayComplete;
    private ListView listView;
    private NewSportHistoryAdapter adapter;
    private Button titleBackBtn;

    private Gallery gallery;
    private BaseAdapter galleryAdapter;

    /**
     * Backing list of the workout ListView; onItemSelected clears it and refills it with the
     * selected day's rows.
     */
    private List<Map<String, Object>> sportHistoryList = new ArrayList<Map<String, Object>>();
    private static int VIEWCREATED = 1;
    private static int SCROLLFINISHED = 2;
    private int galleryHeight;
    private List<Float> galleryDatas = new ArrayList<Float>();
    /**
     * Makes onWindowFocusChanged load data only once, on the first focus gain.
     */
    private boolean isFirstLoad = true;

    /**
     * Largest daily calorie value seen, used as the denominator for bar heights. It only ever
     * grows and is never reset.
     */
    private double maxItemHeight;
    private long uid;
    /**
     * Rounds to a whole number with ASCII digits in any locale, e.g. 123.6 becomes "124".
     */
    private DecimalFormat df = new DecimalFormat("0",new DecimalFormatSymbols(Locale.ENGLISH));

    private int initIndex_;

    /**
     * On SCROLLFINISHED, smooth-scrolls to originOffset_ plus 22 px per index_, snapping the strip
     * to the item nearest the last scroll position.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == VIEWCREATED) {
                scrollView_.scrollTo(originOffset_ + initIndex_ * 22, 0);
            }
            if (msg.what == SCROLLFINISHED) {
                int x = originOffset_ + index_ * 22;
                scrollView_.smoothScrollTo(x, 0);
            }
        }
    };
    /**
     * Gap between gallery bars, passed to Gallery.setSpacing.
     */
    private static final int SPACE = 18;
    private V3_sport_historyData_biz v3_sport_historyData_biz;
    private V3_sport_goalSportGroup_biz v3_sport_goalSportGroup_biz;

    /**
     * Only views and business objects are set up here. Loading waits for onWindowFocusChanged,
     * because the gallery has no measured height yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        setContentView(R.layout.new_sport_history_activity);
        setTitleText(R.string.trend_history_title);
        mContext = this;
        v3_sport_historyData_biz = new V3_sport_historyData_biz();
        v3_sport_goalSportGroup_biz = new V3_sport_goalSportGroup_biz();
        initView();

    }

    /**
     * The first focus gain comes after layout, so gallery.getHeight() now returns the real height
     * that getView scales bars against. The network download, or the local fallback, starts only
     * then.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(hasFocus && isFirstLoad){
            galleryHeight = gallery.getHeight();
            initData();
            newDownSportHistoryData();
            isFirstLoad = false;
        }
        super.onWindowFocusChanged(hasFocus);
    }
    @OnClick(R.id.header_back)
    public void backTomenu(View v) {
        finish();
    }

    List<List<Map<String,Object>>> _dataArray;
    List<Float> _caloArray;
    List<Integer> _stepArray;
    /**
     * Creates the per-day arrays before anything can fill them. The upload is fired here, before
     * the download that onWindowFocusChanged starts later.
     */
    private void initView() {
        _dataArray = new ArrayList<List<Map<String,Object>>>();
        _caloArray = new ArrayList<Float>();
        _stepArray = new ArrayList<>();
        // uid must be set before upLoadSportData, which reads and flags rows for this uid.
        uid = UserConfig.getInstance(mContext).getNewUID();
        //上传数据
        upLoadSportData();
        scrollView_ = (HorizontalScrollView) findViewById(R.id.scroll_layout);
        scrollContentLayout_ = (RelativeLayout) findViewById(R.id.scroll_content_layout);
        todayDateTv = (TextView) findViewById(R.id.sport_history_date);
        todayWeekTv = (TextView) findViewById(R.id.sport_history_week);
        walkTv = (TextView) findViewById(R.id.sport_history_step);
        calTv = (TextView) findViewById(R.id.sport_history_cal);
        weekTv = (TextView) findViewById(R.id.sport_consumption_cal);
        weekCompleteTv = (TextView) findViewById(R.id.week_complete_tv);
        weekCalTv = (TextView) findViewById(R.id.week_cal_tv);

        dayComplete = (DayCompleteView) findViewById(R.id.day_complete);
        twoDayComplete = (DayCompleteView) findViewById(R.id.two_day_complete);
        threeDayComplete = (DayCompleteView) findViewById(R.id.three_day_complete);
        fourDayComplete = (DayCompleteView) findViewById(R.id.four_day_complete);
        fiveDayComplete = (DayCompleteView) findViewById(R.id.five_day_complete);
        sixDayComplete = (DayCompleteView) findViewById(R.id.six_day_complete);
        sevenDayComplete = (DayCompleteView) findViewById(R.id.seven_day_complete);


        listView = (ListView) findViewById(R.id.listview);
        listView.setDividerHeight(1);
        adapter = new NewSportHistoryAdapter(mContext,sportHistoryList);
        listView.setAdapter(adapter);

        scrollView_.setOnTouchListener(mOnTouchListener);
        ((ObservableHorizontalScrollView) scrollView_).setScrollViewListener(this);

        gallery = (Gallery) findViewById(R.id.gallery);
        galleryAdapter = new GalleryAdapter();
        gallery.setAdapter(galleryAdapter);
        gallery.setSpacing(SPACE);
        gallery.setOnItemSelectedListener(new GallerySelectLsn());

        // Read before the first layout pass, so this value can be 0; onWindowFocusChanged reads it
        // again once the window has focus.
        galleryHeight = gallery.getHeight();

        DataUtil.deleteSleepData();
    }

    //初始化进入时内容
    private void initData(){
        // Shows the current week number with 0% and 0 calories until a day is selected in the
        // gallery.
        DateUtil dateUtil = new DateUtil();
        weekTv.setText(getString(R.string.week_number,String.valueOf(dateUtil.getWeekOfYear())));
        weekCompleteTv.setText(getString(R.string.week_complete,"0%"));
        weekCalTv.setText(getString(R.string.week_cal,"0"));

        setDayComplete(0,0,0,0,0,0,0);

    }


    //进行表单数据获取其他数据添加
    private void addSportView() {

        // Clears all four lists together so they stay index-aligned when this runs again after a
        // download.
        galleryDatas.clear();
        _caloArray.clear();
        _stepArray.clear();
        _dataArray.clear();

        DateUtil dateUtil = new DateUtil();
        int today = dateUtil.getDay();
        int mMonth = dateUtil.getMonth();
        int year = dateUtil.getYear();
        // The month's rows are read only after this call on the same uid, year and month.
        v3_sport_historyData_biz.deleteSportData(uid,year,mMonth);

        // Rows for this uid from the current year and month, up to today; the grouping below
        // treats consecutive rows with the same day as one day.
        List<TB_v3_sport_data> sport_datas = v3_sport_historyData_biz.monthSportData(uid,year,mMonth,today);
        LogUtil.d("newSportsda",new Gson().toJson(sport_datas));
        // Rows without details show nothing; they are left out so that the last row read is one
        // that closes its day's group.
        for (Iterator<TB_v3_sport_data> it = sport_datas.iterator(); it.hasNext(); ) {
            if (TextUtils.isEmpty(it.next().getDetail_data())) {
                it.remove();
            }
        }


        // Running step and calorie totals for the day group being built; both are reset when the
        // day changes.
        int walk = 0;
        float calorie = 0;

        int size = sport_datas.size();

        List<Map<String, Object>> entity = new ArrayList<Map<String, Object>>();


        // Groups consecutive rows by day. For example, rows for days 3, 3, 5 give entity [r0, r1]
        // for day 3, closed when r2 arrives. r2 then starts day 5, which is closed because it is
        // the last row. The result is two entries in each parallel list.
        for (int i = 0; i < size; i++) {
            if(!TextUtils.isEmpty(sport_datas.get(i).getDetail_data())){
                Detail_data detail_data = new Gson().fromJson(sport_datas.get(i).getDetail_data(),Detail_data.class);


                Map<String, Object> sport_map = new HashMap<>();
                if(detail_data != null){
                    sport_map.put("sport_type",sport_datas.get(i).getSport_type());
                    sport_map.put("start_time",sport_datas.get(i).getStart_time());
                    sport_map.put("end_time",sport_datas.get(i).getEnd_time());

                    DecimalFormat df = new DecimalFormat(".00",new DecimalFormatSymbols(Locale.ENGLISH));

                    // Metres to kilometres with two decimals, e.g. 1234 m becomes 1.234, then
                    // ".23"-style text "1.23", then 1.23f. The round trip through text is what
                    // trims the precision.
                    sport_map.put("distance",Float.parseFloat(df.format((float)detail_data.getDistance()/1000)));
                    sport_map.put("step",detail_data.getStep());
                    sport_map.put("activity",detail_data.getActivity());
                    sport_map.put("count",detail_data.getCount());
                    sport_map.put("progress",sport_datas.get(i).getComplete_progress());
                    sport_map.put("year",sport_datas.get(i).getYear());
                    sport_map.put("month",sport_datas.get(i).getMonth());
                    sport_map.put("day",sport_datas.get(i).getDay());
                    sport_map.put("week",sport_datas.get(i).getWeek());

                    // 日期变化时，先保存前一天的汇总，再开始新一天
                    if(i != 0 && sport_datas.get(i).getDay() != sport_datas.get(i-1).getDay()){
                        // Closes the group of the previous row, so its date, not the current row's
                        // date, is used to look up steps.
                        DateUtil dateUtil1 = new DateUtil(sport_datas.get(i-1).getYear(),sport_datas.get(i-1).getMonth(),sport_datas.get(i-1).getDay());
                        String day = dateUtil1.getSyyyyMMddDate();
                        int walkStep = DataUtil.queryWalk(uid,day);
                        // A positive stored walk total for that date wins; otherwise the sum of
                        // type 1 and 7 workouts is used.
                        _stepArray.add(walkStep > 0 ? walkStep : walk);
                        _caloArray.add(calorie);
                        _dataArray.add(entity);
                        walk = 0;
                        calorie = 0;

                        // The current row opens the new day, so its calories and steps seed the
                        // freshly reset totals.
                        calorie += (float) sport_datas.get(i).getCalorie();

                        if(sport_datas.get(i).getSport_type() == 1|| sport_datas.get(i).getSport_type() == 7){
                            // Takes the larger of step and count, e.g. step 900 and count 1200
                            // adds 1200.
                            walk += detail_data.getStep()>detail_data.getCount() ? detail_data.getStep() : detail_data.getCount();
                        }

                        // A new list replaces the closed group rather than clearing it, because
                        // _dataArray keeps a reference to the old one.
                        entity = new ArrayList<Map<String, Object>>();

                        entity.add(sport_map);

                    }else {
                        if(sport_datas.get(i).getSport_type() == 1|| sport_datas.get(i).getSport_type() == 7){
                            walk += detail_data.getStep()>detail_data.getCount() ? detail_data.getStep() : detail_data.getCount();
                        }
                        calorie += (float) sport_datas.get(i).getCalorie();

                        entity.add(sport_map);

                    }

                    // A single row both opens and closes its group, so it is stored here. The i ==
                    // size - 1 branch covers the last group when there are several rows.
                    if(size == 1){
                        DateUtil dateUtil1 = new DateUtil(sport_datas.get(i).getYear(),sport_datas.get(i).getMonth(),sport_datas.get(i).getDay());
                        String day = dateUtil1.getSyyyyMMddDate();
                        int walkStep = DataUtil.queryWalk(uid,day);
                        _stepArray.add(walkStep > 0 ? walkStep : walk);
                        _caloArray.add(calorie);
                        _dataArray.add(entity);
                    }else if(i == size -1){
                        DateUtil dateUtil1 = new DateUtil(sport_datas.get(i).getYear(),sport_datas.get(i).getMonth(),sport_datas.get(i).getDay());
                        String day = dateUtil1.getSyyyyMMddDate();
                        int walkStep = DataUtil.queryWalk(uid,day);
                        _stepArray.add(walkStep > 0 ? walkStep : walk);
                        _caloArray.add(calorie);
                        _dataArray.add(entity);

                    }
                }
            }
        }

        // The adapter reads galleryDatas directly, so invalidate it before galleryDatas is
        // refilled below.
        galleryAdapter.notifyDataSetInvalidated();

        // Bar i shows day group i's calories, keeping gallery positions aligned with _dataArray,
        // _caloArray and _stepArray.
        galleryDatas.addAll(_caloArray);

        // Finds the largest daily calorie value so that the tallest bar fills the gallery height.
        Iterator<Float> i = galleryDatas.iterator();
        while (i.hasNext()) {
            Float j = i.next();
            double item = j.floatValue();
            if(item > maxItemHeight){
                maxItemHeight = item;
            }
        }

        // Selects the most recent day; this fires GallerySelectLsn, which fills the list and
        // weekly panel. With no data the position is -1.
        gallery.setSelection(galleryDatas.size()-1);
        galleryAdapter.notifyDataSetChanged();

    }


    /**
     * Draws one bar per entry of galleryDatas. Items have no ids or objects, only views.
     */
    private class GalleryAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return galleryDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Each bar is an orange TextView at the bottom of the item's column. Its height is
         * galleryHeight * calories / maxItemHeight, e.g. 200 px * 150 / 300 = 100 px. A fresh
         * TextView is added on every call, including for a recycled convertView.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Holder holder;
            if(convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item, null);
                holder = new Holder();
                holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout);
                convertView.setTag(holder);
            }else{
                holder = (Holder) convertView.getTag();
            }
            // Calories for this day; the bar's height is this value as a share of maxItemHeight.
            double height = galleryDatas.get(position).floatValue();
            LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) holder.linearLayout.getLayoutParams();
            linearParams.width = Utils.dip2px(mContext, itemWidth);
            linearParams.height = galleryHeight;
            holder.linearLayout.setLayoutParams(linearParams);

            // 柱高按当天卡路里占最大值的比例计算
            TextView tv = new TextView(mContext);
            tv.setBackgroundColor(getResources().getColor(R.color.orange));
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (int)(galleryHeight * height / maxItemHeight));

            tv.setLayoutParams(param);

            holder.linearLayout.addView(tv);

            return convertView;
        }

        private class Holder{
            private LinearLayout linearLayout;
        }
    }


    /**
     * Turns the selected bar position into the day detail list, the day header and the weekly
     * completion panel.
     */
    private class GallerySelectLsn implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Log.v("newSportsda","position sel = "+position);
            sportHistoryList.clear();

            // The position indexes the parallel lists built in addSportView. Each group holds at
            // least one row, so entity.get(0) exists.
            List<Map<String, Object>> entity = _dataArray.get(position);
            LogUtil.d("newSportsda","entity.size >"+entity.size());
            sportHistoryList.addAll(entity);

            int year = (int) entity.get(0).get("year");
            int month = (int) entity.get(0).get("month");
            int day =   (int) entity.get(0).get("day");
            int weekDay = (int) entity.get(0).get("week");


            DateUtil dateUtil = new DateUtil();
            // Week of year for today, compared below with the selected day's stored week number to
            // pick the goal source.
            int oldWeek = dateUtil.getWeekOfYear();

            dateUtil.setDay(day);
            dateUtil.setMonth(month);
            dateUtil.setYear(year);
            // Day-of-week index into dayNames, which starts at Sunday; negative values are clamped
            // to 0.
            int week = dateUtil.getDayOfWeek()-1;
            if(week < 0){
                week = 0;
            }

            adapter.notifyDataSetChanged();

            calTv.setTypeface(ZeronerApplication.newfont);
            calTv.setText(df.format(_caloArray.get(position)));
            walkTv.setText(String.valueOf(_stepArray.get(position))+" "+getString(R.string.step_new));

            Calendar c = Calendar.getInstance();
            // Calendar months are zero-based, while the stored month is one-based.
            c.set(year, month-1, day);

            String[] dayNames = {
                    getResources().getString(R.string.activity_weekrepeat_sun),
                    getResources().getString(R.string.activity_weekrepeat_mon),
                    getResources().getString(R.string.activity_weekrepeat_tue),
                    getResources().getString(R.string.activity_weekrepeat_wes),
                    getResources().getString(R.string.activity_weekrepeat_thir),
                    getResources().getString(R.string.activity_weekrepeat_fir),
                    getResources().getString(R.string.activity_weekrepeat_sat)
            };

            todayDateTv.setText(TimeUtil.getDateStrDate(c,"MM/dd"));
            todayWeekTv.setText(dayNames[week]);
            weekTv.setText(getString(R.string.week_number,String.valueOf(weekDay)));

            //运动量获得
            float totalCal = v3_sport_historyData_biz.query_totalCal("calorie", uid + "", weekDay);

            double targetTotalCal;
            // For the current week the goal comes from the goal group table; for past weeks it is
            // the stored day_goal_calo total for that week.
            if (oldWeek == weekDay) {
                targetTotalCal = v3_sport_goalSportGroup_biz.query_totalCal("goal_calorie", uid + "");
            } else {
                targetTotalCal = v3_sport_historyData_biz.query_totalCal("day_goal_calo", uid + "", weekDay);
            }
            LogUtil.i("targetTotalCal = "+targetTotalCal+"//oldweek = "+oldWeek);

            // Percent of the weekly goal, e.g. 450 / 600 * 100 = 75. A zero goal gives 0 instead
            // of dividing by zero.
            int percent = targetTotalCal == 0 ? 0 : (int) (totalCal / targetTotalCal * 100);
            // A small but nonzero total still shows 1%, and anything above the goal is capped at
            // 100%.
            if (totalCal != 0 && percent == 0)
                percent = 1;
            if (percent > 100)
                percent = 100;


            String sp = "YEAR" + " asc" + "," + "MONTH" + " asc"+","+"DAY"+" asc";

            // Daily totals of the selected week in ascending date order, so a later row for the
            // same weekday overwrites an earlier one below.
            List<TB_v3_sport_total_data> weekHistoryData = DataSupport.where(" uid=? and week=? ",
                    uid + "", weekDay + "").order(sp).find(TB_v3_sport_total_data.class);

            // One slot per weekday, Sunday first, matching the order of the seven DayCompleteView
            // arguments; days with no row stay 0.
            Integer[] weekComlete = new Integer[7];
            for(int i = 0;i < weekComlete.length;i++){
                weekComlete[i] = 0;
            }
            for(int i = 0;i < weekHistoryData.size();i++){

                dateUtil.setDay(weekHistoryData.get(i).getDay());
                dateUtil.setMonth(weekHistoryData.get(i).getMonth());
                dateUtil.setYear(weekHistoryData.get(i).getYear());
                int week1 = dateUtil.getDayOfWeek()-1;
                if(week1 < 0){
                    week1 = 0;
                }


                if(weekHistoryData.get(i).getDay_goal_calo() == 0){
                    weekComlete[week1] = 0;
                }else {
                    // Same rule as the weekly percent: total / goal * 100, a nonzero result below
                    // 1% shown as 1, capped at 100.
                    int comlete = (int) ((weekHistoryData.get(i).getTotal_calorie()/weekHistoryData.get(i).getDay_goal_calo())*100);
                    if (weekHistoryData.get(i).getTotal_calorie() != 0 && comlete == 0)
                        comlete = 1;
                    if (comlete > 100)
                        comlete = 100;
                    weekComlete[week1] = comlete;
                }

                LogUtil.i("week1 = "+week1+"//="+weekComlete[week1]);

            }

            for (int i = 0;i<weekComlete.length;i++){
                LogUtil.i("j="+i+"//="+weekComlete[i]);
            }


            // Slot 0 (Sunday) goes to the first view and slot 6 to the seventh.
            setDayComplete(weekComlete[0],weekComlete[1],weekComlete[2],
                    weekComlete[3],weekComlete[4],
                    weekComlete[5],weekComlete[6]);

            weekCompleteTv.setText(getString(R.string.week_complete,percent+"%"));
            weekCalTv.setText(getString(R.string.week_cal,String.valueOf(totalCal)));

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Sets the seven weekday completion views in order; values are the 0..100 percentages computed
     * above.
     */
    private void setDayComplete(int one, int two, int three, int four, int five, int six, int seven) {
        dayComplete.setLevel(one);
        twoDayComplete.setLevel(two);
        threeDayComplete.setLevel(three);
        fourDayComplete.setLevel(four);
        fiveDayComplete.setLevel(five);
        sixDayComplete.setLevel(six);
        sevenDayComplete.setLevel(seven);
    }

    /**
     * Adding 11 dp, half an item, rounds to the nearest item. At density 2 with offset 0, scrollX
     * 100 gives (100 + 22) / 44 = 2.
     */
    @Override
    public void onScrollChanged(ObservableHorizontalScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        index_ = (scrollX - originOffset_ + Utils.dip2px(mContext, 11)) / Utils.dip2px(mContext, itemWidth);
        if (index_ >= 20) {
            index_ = 19;
        }
        if (index_ <= 0) {
            index_ = 0;
        }
    }

    /**
     * Scroll position at the previous check, shared by onTouch and the polling handler to detect
     * when scrolling has stopped.
     */
    private int lastX = 0;
    @SuppressLint({ "HandlerLeak", "ClickableViewAccessibility" })
    private final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        // Checks the scroll position with message 4660. When it equals the last one, scrolling has
        // stopped and SCROLLFINISHED is sent. It then posts itself again 5 ms later and records
        // the new position.
        Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {

                super.handleMessage(msg);
                if (msg.what == 4660) {
                    if (lastX == scrollView_.getScrollX()) {
                        mHandler.sendEmptyMessage(SCROLLFINISHED);
                    }
                    handler.sendMessageDelayed(handler.obtainMessage(4660, scrollView_), 5);
                    lastX = scrollView_.getScrollX();
                }
            }
        };

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // lastX is reset to the origin on every touch event, so polling starts whenever the
            // view is scrolled away from originOffset_.
            lastX = originOffset_;

            int scrollX = scrollView_.getScrollX();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
            }
            if (lastX != scrollX) {
                handler.sendMessageDelayed(handler.obtainMessage(4660, v), 10);
            }
            // Returning false leaves the event to the scroll view, so normal scrolling still
            // happens.
            return false;
        }
    };
    /**
     * Renders from the local database when the download ends, whatever retCode is, so stored data
     * still shows after a failed request.
     */
    private RetrofitSportUtil.onWorkEndListener downWorkEndListener = new RetrofitSportUtil.onWorkEndListener() {
        @Override
        public void onNetWorkEnd(int retCode) {
            addSportView();
        }
    };


    /**
     * Sends every row returned by newQueryUpload for uid in one request with code 19. Nothing is
     * sent when that list is empty.
     */
    private void upLoadSportData() {
        LogUtil.i("进入上传运动历史");

        DateUtil dateUtil = new DateUtil();
        int today = dateUtil.getDay();
        int mMonth = dateUtil.getMonth();
        int year = dateUtil.getYear();



        List<TB_v3_sport_data> tbList = v3_sport_historyData_biz.newQueryUpload(uid);
        if (tbList.size() > 0) {


            List<SportData> sportDatas = new ArrayList<>();

            // Converts each stored row into a SportData, using the row's Unix start and end times
            // rather than the display times.
            for(TB_v3_sport_data tb_data :tbList){

                SportData sportData = new SportData();

                Detail_data detail_data = new Gson().fromJson(tb_data.getDetail_data(),Detail_data.class);

                sportData.setUid(uid);
                sportData.setStart_time(tb_data.getStart_uxtime());
                sportData.setEnd_time(tb_data.getEnd_uxtime());
                sportData.setType(tb_data.getSport_type());
                // a row stored without details is sent with its times, type and calorie alone
                if (detail_data != null) {
                    sportData.setActivity(detail_data.getActivity());
                    sportData.setDistance(detail_data.getDistance());
                    sportData.setSteps(detail_data.getStep());
                    sportData.setCount(detail_data.getCount());
                }
                sportData.setData_from(tb_data.getData_from());
                // Calories are truncated to an int for the request, e.g. 35.9 becomes 35.
                sportData.setCalorie((int) tb_data.getCalorie());

                sportDatas.add(sportData);
            }

            SportUpSend sportUpSend = new SportUpSend();

            sportUpSend.setUid(uid);
            sportUpSend.setContent(sportDatas);

            HashMap<String, Object> param = new HashMap<>();
            param.put("body",sportUpSend);

            // The callback marks rows as uploaded only on success, so rows stay queued for the
            // next visit after a failure.
            new RetrofitSportUtil(upWorkEndListenter).postNetWork(19, param);
        }



    }



    private RetrofitSportUtil.onWorkEndListener upWorkEndListenter = new RetrofitSportUtil.onWorkEndListener() {
        @Override
        public void onNetWorkEnd(int retCode) {
            // A zero retCode is treated as success; any other code leaves the upload flags
            // unchanged.
            if (retCode == 0 ) {
                //修改表单标志，表示已经上传给服务器
                v3_sport_historyData_biz.updateSportFlag(uid);
            }
        }
    };

    /**
     * 新的下载
     */
    private void newDownSportHistoryData() {

        // DataUtil decides with code 20 whether a download is needed. Otherwise the screen renders
        // immediately from stored rows.
        if(DataUtil.isDownData(uid, 20)) {

            HashMap<String,Object> params = new HashMap<>();


            // Starting 30 days back and asking for 31 days covers today plus the 30 days before
            // it.
            DateUtil date = new DateUtil();
            date.addDay(-30);

            SportDownSend sportDownSend = new SportDownSend(uid,31,date.getSyyyyMMddDate());

            params.put("body",sportDownSend);

            // The download request uses code 20; downWorkEndListener calls addSportView when it
            // ends.
            RetrofitSportUtil retrofitSportUtil = new RetrofitSportUtil(mContext,downWorkEndListener,true);
            retrofitSportUtil.postNetWork(20,params);
        }else {
            addSportView();
        }
    }


    private List<TB_v3_sport_total_data> getSportHistoryDataList(){
        DateUtil dateUtil = new DateUtil();
        int today = dateUtil.getDay();
        int mMonth = dateUtil.getMonth();
        int year = dateUtil.getYear();

        String ss = "'"+year+""+mMonth+""+today+"'";

        String where[] = new String[3];
        where[0] = uid+"";
        where[1] = "0";
        where[2] =ss;
        String sp = "YEAR" + " desc" + "," + "MONTH" + " desc"+","+"DAY"+" desc";


        List<TB_v3_sport_total_data> beanList = DataSupport.where(
                " uid=? AND _uploaded=? AND year||month||day !=?", uid + "",
                "0",ss).order(sp).find(TB_v3_sport_total_data.class);

        return beanList;

    }

}
