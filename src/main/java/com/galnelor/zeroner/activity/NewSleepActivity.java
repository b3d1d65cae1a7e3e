/*
 * Builds and shows the current day's sleep summary screen: a timeline bar chart, a circular
 * start/end dial, deep, light and awake hours, a score with matching comment texts, and a
 * free-text note with a rating. onCreate wires the views and, after a short delay, calls
 * downloadSleep; that runs initData, which reads today's sleep rows through Utils.getSleepList and
 * fills the shared minute fields, sleepStatus and barWidth that showView, the chart and
 * getSleepHistory all read. initData then starts a worker thread that saves history and uploads
 * rows not yet sent. A server download, or a ViewRefush event of type 40, can call initData again,
 * but the hasData flag stops a second pass once data has been processed.
 */
package com.galnelor.zeroner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnelor.zeroner.R;
import com.galnelor.zeroner.SQLiteTable.TB_v2_sleep_data;
import com.galnelor.zeroner.SQLiteTable.TB_v3_sleep_data;
import com.galnelor.zeroner.SQLiteTable.TB_v3_sleep_show;
import com.galnelor.zeroner.biz.V3SportDataBiz.V2_sleepData_biz;
import com.galnelor.zeroner.moldel.DateUtil;
import com.galnelor.zeroner.moldel.SleepStatusFlag;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.moldel.eventbus.ViewRefush;
import com.galnelor.zeroner.moldel.retrofit_gain.SleepDownData2;
import com.galnelor.zeroner.moldel.retrofit_send.SleepUpNewSend;
import com.galnelor.zeroner.moldel.retrofit_send.SleepUpSend;
import com.galnelor.zeroner.moldel.retrofit_send.SportDownSend;
import com.galnelor.zeroner.network.DataUtil;
import com.galnelor.zeroner.network.RetrofitSportUtil;
import com.galnelor.zeroner.util.LogUtil;
import com.galnelor.zeroner.util.TimeUtil;
import com.galnelor.zeroner.util.Util;
import com.galnelor.zeroner.util.Utils;
import com.galnelor.zeroner.util.WindowsUtil;
import com.galnelor.zeroner.view.RiseNumberTextView;
import com.galnelor.zeroner.view.SleepBarView;
import com.galnelor.zeroner.view.SleepCircleBar;
import com.lidroid.xutils.ViewUtils;
import com.nineoldandroids.animation.ObjectAnimator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.litepal.crud.DataSupport;

public class NewSleepActivity extends FragmentActivity {
    private SleepCircleBar sleepCircle;
    private TextView sleepScoreExplain;
    private TextView sleepComments;
    private EditText editText;
    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;
    private Context mContext;
    private Button titleBackBtn;
    private Button sleepHistortBtn;
    private Button sleepShareBtn;
    private RatingBar sleepRb;
    private float rating;
    private RiseNumberTextView sleepScore;
    private ImageView sleepInfluenceImg;
    private String deviceName;
    private long uid;
    private V2_sleepData_biz v2_sleepData_biz;
    private LinearLayout sleepStateLl;
    private LinearLayout sleepInfluenceLl;
    private LinearLayout sleepTitleBar;
    private ImageView sleepStateImg;
    private LinearLayout sleepStateTable;
    private boolean isVisibleTable;
    private boolean isVisibleText;
    private int endMin;
    private int startMin;
    private TextView sleepInfluenceTv;
    private ArrayList<TB_v3_sleep_data> sleepList;
    private SleepBarView mSleepView;
    private TextView deepSleepTime;
    private TextView lightSleepTime;
    private TextView noSleepTime;
    /**
     * Ordered timeline segments, each holding a length in minutes, a flag and a start minute. Flag
     * 1 comes from type-3 rows, flag 2 from type-4 rows or filler, and flag 0 is an awake gap. It
     * is drawn by SleepBarView and converted to timestamps in getSleepHistory.
     */
    private ArrayList<SleepStatusFlag> sleepStatus = new ArrayList<SleepStatusFlag>();
    /**
     * Minute totals that initData builds up with +=, which is why it zeroes them before each pass.
     */
    private int totalSleepTime = 0;
    private int deepSleepTotal = 0;
    private int lightSleepTotal = 0;
    private int noSleepTotal = 0;
    private String sleepString;
    private String sleepDate;
    /**
     * Ordering keys built as (year*365 + month*31 + day)*1440 + minute. They are only compared
     * with each other, never turned back into dates. A later day with the same minute always gives
     * a key 1440 larger.
     */
    private int startJudge = 0;
    private int endJudge = 0;
    /**
     * Starts at -2 so that the check i == endSize + 1 (-1) can never match until a type-2 row has
     * set endSize to its index.
     */
    private int endSize = -2;
    /**
     * End minute of the most recent type-2 row, used as the start of the awake gap inserted before
     * the next row.
     */
    private int soberTime = 0;
    private int score;
    /**
     * Display width minus the 40dp PADDING; each bar width is a share of this pixel count.
     */
    private int screenWidth;
    private int PADDING;
    /**
     * One pixel width per sleepStatus entry, in the same order, filled only when the total minutes
     * are non-zero.
     */
    private ArrayList<Integer> barWidth = new ArrayList<Integer>();

    /**
     * 找到了开始时间节点
     */
    private Boolean isStartTimeFound = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowsUtil.setTopWindows(getWindow());
        setContentView(R.layout.new_sleep_activity);
        ViewUtils.inject(this);
        mContext = this;
        // Registration lets onEventMainThread receive ViewRefush events; onDestroy removes it.
        EventBus.getDefault().register(this);
        PADDING = Util.dip2px(mContext, 40);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: on a 1080 px wide screen where 40dp is 120 px, bars share 960 px.
        screenWidth = dm.widthPixels - PADDING;
        v2_sleepData_biz = new V2_sleepData_biz();
        uid = UserConfig.getInstance(mContext).getNewUID();
        deviceName = UserConfig.getInstance(mContext).getDerviceName();
        initView();
        sleepList = new ArrayList<TB_v3_sleep_data>();
        // The Handler is created on the main thread, so downloadSleep, and with it initData and
        // every view update, runs on the UI thread about 100 ms after onCreate returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                downloadSleep();
            }
        }, 100);
    }

    /**
     * Restores a cached summary row for this user, today's date and the source: the device name,
     * or "server" when no device name is stored. The chart lists are stored as JSON and decoded
     * with Gson. When no row matches, it falls back to computing everything in initData.
     */
    private void getData() {
        DateUtil newDate=new DateUtil();
        List<TB_v3_sleep_show> list = DataSupport.where("uid=? and date=? and data_from=?", uid + "", newDate.getSyyyyMMddDate(), TextUtils.isEmpty(deviceName) ? "server" : deviceName).find(TB_v3_sleep_show.class);
        if (list.size()>0){
            Gson gson=new Gson();
            TB_v3_sleep_show sleepData = list.get(0);
            startMin =sleepData.getStart();
            endMin = sleepData.getEnd();
            deepSleepTotal = sleepData.getDeep_time();
            lightSleepTotal = sleepData.getLight_time();
            noSleepTotal = sleepData.getAwake_time();
            score = sleepData.getScore();
            // The chart is only rebuilt when the cached light time is positive; the totals and
            // showView are applied either way.
            if (sleepData.getLight_time()>0){
                ArrayList<Integer> stepData = gson.fromJson(sleepData.getStep_data(), new TypeToken<List<Integer>>() {
                }.getType());
                ArrayList<String> nonbott = gson.fromJson(sleepData.getNonbott(), new TypeToken<List<String>>() {
                }.getType());
                barWidth =gson.fromJson(sleepData.getBar_width(), new TypeToken<List<Integer>>() {
                }.getType());
                sleepStatus =gson.fromJson(sleepData.getSleep_status(), new TypeToken<List<SleepStatusFlag>>() {
                }.getType());
                mSleepView.setDataList(stepData, getMaxValue(stepData));
                mSleepView.setButtonTextAndWidth(nonbott, barWidth, sleepStatus, startMin, endMin);
            }
            showView();
        }else {
            initData();
        }
    }

    /**
     * Synchronized because it is reached from the delayed start, the download callback and
     * EventBus events. It walks today's rows in order and turns them into totals, timeline
     * segments, bar widths, labels and a score, then shows them and starts the upload thread.
     */
    private synchronized void initData() {

        // hasData becomes true only after a non-empty list is processed. Later calls then return
        // at once, so the totals are never counted twice; an empty result leaves a retry open.
        if (!hasData) {
            noSleepTotal = 0;
            lightSleepTotal = 0;
            deepSleepTotal = 0;
            totalSleepTime = 0;
            endJudge = 0;
            startJudge = 0;
            endSize = -2;
            soberTime = 0;
            sleepList.clear();
            sleepStatus.clear();
            barWidth.clear();
            endMin = 0;
            startMin = 0;
            isStartTimeFound = false;
            sleepDate = UserConfig.getInstance(mContext).getSleepDate();
            DateUtil newDate = new DateUtil();
            // The saved note and rating are restored only when they were stamped with today's date
            // by onPause.
            if (newDate.getYyyyMMddDate().equals(sleepDate)) {
                if (UserConfig.getInstance(mContext).getSleepString() != null) {
                    editText.setText(UserConfig.getInstance(mContext).getSleepString());
                }
                rating = UserConfig.getInstance(mContext).getRating();
                sleepRb.setRating(rating);
                LogUtil.i("sleepDate = " + sleepDate + "//sleepString = " + UserConfig.getInstance(mContext).getSleepString() + "//rating = " + rating);
            }

            DateUtil date = new DateUtil();
            Utils.deleteSleep();
            sleepList.addAll(Utils.getSleepList(mContext, date));

            List<SleepDownData2> sleep_segment = new ArrayList<SleepDownData2>();

            if (sleepList.size() != 0) {
                hasData = true;
                sleepStatus.clear();
                String dataForm = null;
                int sleepTime = 0;
                int totalTime = 0;
                int newYear[] = {0, 0};
                int newMonth[] = {0, 0};
                int newDay[] = {0, 0};

                for (int i = 0; i < sleepList.size(); i++) {
                    // Only rows whose data_from equals the first row's are used, and a null first
                    // source admits only null rows. This keeps two devices' data from being mixed.
                    if (i == 0) {
                        dataForm = sleepList.get(0).getData_from();
                    } else if ((dataForm == null && sleepList.get(i).getData_from() != null) || (dataForm != null && !dataForm.equals(sleepList.get(i).getData_from()))) {
                        continue;
                    }
                    // all_start and all_end give the span of the whole sleep. A span is added to
                    // totalTime only when its length is non-zero and differs from the last one
                    // added, so repeated rows of the same span count once. A negative length wraps
                    // midnight: all_start 1380 and all_end 420 give -960, so 1440 - 1380 + 420 =
                    // 480 minutes are added.
                    int newTime = sleepList.get(i).getAll_end() - sleepList.get(i).getAll_start();
                    if (newTime != 0 && newTime != sleepTime) {
                        if (newDay[0] == 0) {
                            newYear[0] = sleepList.get(i).getYear();
                            newMonth[0] = sleepList.get(i).getMonth();
                            newDay[0] = sleepList.get(i).getDay();
                        }
                        newYear[1] = sleepList.get(i).getYear();
                        newMonth[1] = sleepList.get(i).getMonth();
                        newDay[1] = sleepList.get(i).getDay();
                        sleepTime = newTime;
                        totalTime += newTime >= 0 ? newTime : 1440 - sleepList.get(i).getAll_start() + sleepList.get(i).getAll_end();
                    }

                    int startTime = sleepList.get(i).getStart_time();
                    int endTime = sleepList.get(i).getEnd_time();
                    int sleepType = sleepList.get(i).getSleep_type();
                    // Wraps past midnight the same way: start 1430 and end 10 give 1440 - 1430 +
                    // 10 = 20 minutes.
                    int duration = (endTime - startTime) >= 0 ? endTime - startTime : 1440 - startTime + endTime;// 持续时间；
                    int year = sleepList.get(i).getYear();
                    int month = sleepList.get(i).getMonth();
                    int day = sleepList.get(i).getDay();

                    LogUtil.i("NewSleepActivity----",  sleepList.get(i).toJson() );

                    SleepDownData2 segment = new SleepDownData2();
                    segment.setSt(startTime);
                    segment.setEt(endTime);
                    segment.setType(sleepType);
                    sleep_segment.add(segment);

                    // Type 3 is counted in deepSleepTotal with flag 1, and type 4 in
                    // lightSleepTotal with flag 2. Other types add no segment here.
                    if (sleepType == 3) {
                        sleepStatus.add(new SleepStatusFlag(duration, 1, startTime));
                        deepSleepTotal += duration;
                        totalSleepTime += duration;
                    } else if (sleepType == 4) {
                        sleepStatus.add(new SleepStatusFlag(duration, 2, startTime));
                        lightSleepTotal += duration;
                        totalSleepTime += duration;
                    }
                    // The first row sets a provisional start; a later type-2 row or the after-loop
                    // override may replace it.
                    if (i == 0) {
                        startMin = startTime;
                        startJudge = (year * 365 + month * 31 + day) * 1440 + startTime;
                    }

                    // The last row's end is taken only if its key is later than any end already
                    // recorded.
                    if (i == sleepList.size() - 1) {
                        if (endJudge < (year * 365 + month * 31 + day) * 1440 + endTime) {
                            endJudge = (year * 365 + month * 31 + day) * 1440 + endTime;
                            endMin = endTime;
                        }
                    }

                    boolean isType2 = false;
                    // A type-2 row first pads the timeline with a flag-2 segment so totalSleepTime
                    // reaches totalTime. For example, with totalTime 480 and 450 minutes counted,
                    // a 30-minute segment is added starting at this row's end minute.
                    if (sleepType == 2) {
                        isType2 = true;
                        if (totalSleepTime < totalTime) {
                            sleepStatus.add(new SleepStatusFlag(totalTime - totalSleepTime, 2, endTime));
                            totalSleepTime = totalTime;
                        }
                        if (!isStartTimeFound) {
                            {
                                if (startJudge < (year * 365 + month * 31 + day) * 1440 + startTime) {
                                    startJudge = (year * 365 + month * 31 + day) * 1440 + startTime;
                                    startMin = startTime;
                                }
                                isStartTimeFound = true;
                            }
                        }
                        // When start is not before end, the row crosses midnight, so its end is
                        // keyed on the next day (+1440 minutes) before comparing.
                        if (startTime >= endTime) {
                            if (endJudge < (year * 365 + month * 31 + day + 1) * 1440 + endTime) {
                                endJudge = (year * 365 + month * 31 + day + 1) * 1440 + endTime;
                                endMin = endTime;
                            }
                        } else {
                            if (endJudge < (year * 365 + month * 31 + day) * 1440 + endTime) {
                                endJudge = (year * 365 + month * 31 + day) * 1440 + endTime;
                                endMin = endTime;
                            }
                        }


                        // Remembering this index makes the next row, unless it is also type 2,
                        // insert an awake gap beginning at soberTime.
                        endSize = i;
                        soberTime = endTime;
                    }

                    // The gap runs from soberTime to this row's start, wrapping midnight when
                    // needed: soberTime 1420 and start 20 give 20 - 1420 + 1440 = 40 awake
                    // minutes.
                    if (i == endSize + 1 && !isType2) {
                        if (startTime < soberTime) {
                            sleepStatus.add(new SleepStatusFlag((startTime - soberTime) + 1440, 0, soberTime));
                            noSleepTotal += (startTime - soberTime) + 1440;
                        } else {
                            sleepStatus.add(new SleepStatusFlag((startTime - soberTime), 0, soberTime));
                            noSleepTotal += startTime - soberTime;
                        }
                    }

                    if (i == sleepList.size() - 1) {
                        if (endTime < startTime) {
                            DateUtil endDate = new DateUtil(year, month, day);
                            endDate.addDay(1);
                        }
                    }
                }

                // After the loop the timeline is padded again up to totalTime, and the start and
                // end are replaced by the first row's all_start and the last row's all_end. Light
                // time is then raised so that deep plus light equals totalTime: deep 100, light
                // 300 and totalTime 480 give light 380.
                if (totalTime > 0) {
                    if (totalSleepTime < totalTime) {
                        sleepStatus.add(new SleepStatusFlag(totalTime - totalSleepTime, 2, endMin));
                        totalSleepTime = totalTime;
                    }
                    startMin = sleepList.get(0).getAll_start();
                    endMin = sleepList.get(sleepList.size() - 1).getAll_end();
                    if (lightSleepTotal + deepSleepTotal < totalTime) {
                        lightSleepTotal = totalTime - deepSleepTotal;
                    }
                }

                LogUtil.i("NewSleepActivity----", "///startMin =" + startMin + "endMin=" + endMin);

                // Width = minutes * screenWidth / (sleep + awake minutes), using integer division:
                // 60 minutes on 960 px with 480 total minutes gives 120 px. Truncation can leave
                // the widths summing to slightly less than screenWidth.
                for (SleepStatusFlag sleep : sleepStatus) {
                    if ((totalSleepTime + noSleepTotal) != 0) {
                        barWidth.add((sleep.getTime() * screenWidth) / ((totalSleepTime + noSleepTotal)));
                        LogUtil.i("持续时间time = " + sleep.getTime());
                        LogUtil.i("(sleep.getTime() * mSleepView.getWidth()) / ((totalSleepTime)) = " + (sleep.getTime() * screenWidth) / ((totalSleepTime + noSleepTotal)));
                    }
                }
                if (sleepStatus != null) {
                    ArrayList<Integer> stepData = new ArrayList<Integer>();
                    ArrayList<String> nonbott = new ArrayList<String>();

                    // Only the first bar is labeled with the start time and the last with the end
                    // time, and the rest get a blank. Both branches give every bar height 20, so
                    // getMaxValue returns 20 whenever there is at least one bar.
                    for (int i = 0; i < sleepStatus.size(); i++) {
                        if (i == 0) {
                            nonbott.add(TimeUtil.getFormatedHM(startMin));
                        } else if (i == sleepStatus.size() - 1) {
                            nonbott.add(TimeUtil.getFormatedHM(endMin));
                        } else {
                            nonbott.add(" ");
                        }
                        if (sleepStatus.get(i).isDeepFlag() == 1) {
                            stepData.add(20);
                        } else {
                            stepData.add(20);
                        }
                    }

                    mSleepView.setDataList(stepData, getMaxValue(stepData));
                    LogUtil.i("getMaxValue(stepData) = " + getMaxValue(stepData));
                    mSleepView.setButtonTextAndWidth(nonbott, barWidth, sleepStatus, startMin, endMin);
                }
                // The score is derived only from total and deep minutes.
                score = Utils.getSleepScore(totalSleepTime, deepSleepTotal);
            }
            // Runs even when no rows were found, which shows zeros and the lowest score band; the
            // upload thread starts on every pass that gets past the hasData check.
            showView();
            setV2Sleep();
        }
    }




    private void showView() {
        // Minutes are shown as hours with two decimals, and Locale.ENGLISH keeps a dot separator:
        // 95 minutes show as "1.58H".
        deepSleepTime.setText(String.format(Locale.ENGLISH, "%.2fH", ((float) deepSleepTotal) / 60));
        lightSleepTime.setText(String.format(Locale.ENGLISH, "%.2fH", ((float) lightSleepTotal) / 60));
        noSleepTime.setText(String.format(Locale.ENGLISH, "%.2fH", ((float) noSleepTotal) / 60));

        // Trace for start 1380 and end 420: time = 420 - 1380 + 1440 = 480, sunstart = 1380 - 180
        // - 1440 = -240, giving -240/720 ≈ -0.33, and yueliang = 240, giving ≈ 0.33. The sweep
        // angle is 480 / 2 = 240.
        int time = (startMin <= endMin) ? (endMin - startMin) : (endMin - startMin) + 1440;
        float sunstart = (startMin <= endMin) ? startMin - 180 : startMin - 180 - 1440;
        float yueliang = endMin - 180;
        if (sunstart != 0) {
            sleepCircle.setMoonStart(sunstart / 720);
        } else {
            sleepCircle.setMoonStart(0);
        }
        LogUtil.i("sunstart = " + sunstart);
        LogUtil.i("moonStart = " + sunstart / 720);
        if (yueliang != 0) {
            sleepCircle.setX(yueliang / 720);
            LogUtil.i("yueliang = " + yueliang);
            LogUtil.i("月亮 = " + yueliang / 720);
        } else {
            sleepCircle.setX(0);
        }
        sleepCircle.setSweepAngle(time / 2);
        sleepCircle.setStartTime(endMin);
        sleepCircle.setEndTime(startMin);
        sleepCircle.startCustomAnimation();
        sleepScore.withNumber(score);
        sleepScore.setDuration(2000);
        sleepScore.start();
        // Score bands are exactly 100, 85 to 99, and 70 to 84. Anything else, including values
        // above 100, falls to the weakest texts.
        if (score == 100) {
            sleepInfluenceTv.setText(mContext.getResources().getString(R.string.sleep_very_good));
            sleepComments.setText(mContext.getResources().getString(R.string.sleep_score_100));
        } else if ((score >= 85 && score <= 99)) {
            sleepInfluenceTv.setText(mContext.getResources().getString(R.string.sleep_good));
            sleepComments.setText(mContext.getResources().getString(R.string.sleep_score_99));
        } else if (score < 85 && score >= 70) {
            sleepInfluenceTv.setText(mContext.getResources().getString(R.string.sleep_general));
            sleepComments.setText(mContext.getResources().getString(R.string.sleep_score_84));
        } else {
            sleepInfluenceTv.setText(mContext.getResources().getString(R.string.sleep_weak));
            sleepComments.setText(mContext.getResources().getString(R.string.sleep_score_69));
        }
        // Hour bands: at least 10, above 8 and below 10, above 7 up to 8, above 5 up to 7, else
        // the lowest. For example, 480 minutes is 8.00 hours and uses sleep_time_8.
        float totalSleep = ((float) totalSleepTime) / 60;
        if (totalSleep >= 10) {
            sleepScoreExplain.setText(mContext.getResources().getString(R.string.sleep_time_24, String.format(Locale.ENGLISH, "%.2f", totalSleep)));
        } else if (totalSleep > 8 && totalSleep < 10) {
            sleepScoreExplain.setText(mContext.getResources().getString(R.string.sleep_time_10, String.format(Locale.ENGLISH, "%.2f", totalSleep)));
        } else if (totalSleep > 7 && totalSleep <= 8) {
            sleepScoreExplain.setText(mContext.getResources().getString(R.string.sleep_time_8, String.format(Locale.ENGLISH, "%.2f", totalSleep)));
        } else if (totalSleep > 5 && totalSleep <= 7) {
            sleepScoreExplain.setText(mContext.getResources().getString(R.string.sleep_time_7, String.format(Locale.ENGLISH, "%.2f", totalSleep)));
        } else {
            sleepScoreExplain.setText(mContext.getResources().getString(R.string.sleep_time_5, String.format(Locale.ENGLISH, "%.2f", totalSleep)));
        }
        // Deep and total minutes are stored in UserConfig so other screens can read them.
        UserConfig.getInstance(mContext).setDeepSleepTime(deepSleepTotal);
        UserConfig.getInstance(mContext).setTotalSleepTime(totalSleepTime);
        UserConfig.getInstance(mContext).save(mContext);
    }

    /**
     * Runs getSleepHistory on a plain new thread, off the UI thread. That thread reads fields the
     * main thread also writes.
     */
    private void setV2Sleep() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                getSleepHistory();
            }
        }).start();
    }

    /**
     * Saves history and uploads pending rows first, then turns each timeline segment into a pair
     * of epoch seconds and a code. Flag 1 maps to 3, flag 2 to 2, and flag 0 to 1. Calendar months
     * are zero-based, hence getMonth() - 1.
     */
    private void getSleepHistory() {
        DataUtil.saveSleepHistory(uid, mContext);
        uploadSleepData();

        Calendar cal = Calendar.getInstance();
        DateUtil date1 = new DateUtil(new Date());
        cal.set(date1.getYear(), date1.getMonth() - 1, date1.getDay(),
                startMin / 60, startMin % 60);
        long start = cal.getTimeInMillis();
        Calendar midnight = Calendar.getInstance();
        midnight.set(date1.getYear(), date1.getMonth() - 1, date1.getDay(),
                0, 0);
        long midnightMillis = midnight.getTimeInMillis();

        SleepStatusFlag sleepflag;
        HashMap<String, String> params = new HashMap<String, String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sleepStatus.size(); i++) {
            sleepflag = sleepStatus.get(i);
            int deepFlag;
            if (sleepflag.isDeepFlag() == 1) {
                deepFlag = 3;
            } else if (sleepflag.isDeepFlag() == 2) {
                deepFlag = 2;
            } else {
                deepFlag = 1;
            }
            LogUtil.i("startsleep" + sleepflag.getStartTime() + "sleep" + sleepflag.getTime());
            // The timestamp is today's midnight plus the segment's start minute: a start of 90
            // adds 5,400,000 ms, so 5400 seconds. The trailing comma is removed after the last
            // pair.
            sb.append("[" + ((sleepflag.getStartTime() * 60 * 1000 + midnightMillis) / 1000) + "," + deepFlag + "],");
            if (i == sleepStatus.size() - 1) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
    }

    private void uploadSleepData() {
        // Sends nothing unless query_UPLOAD reports pending rows. Each unsent row becomes a
        // SleepUpSend, with its segment JSON parsed back into a list and feel_type fixed at 0. All
        // of them are posted in one request with code 11, and onWorkEndListenter marks them
        // exported on success.
        if (v2_sleepData_biz.query_UPLOAD(uid) > 0) {
            List<SleepUpSend> sleepList = new ArrayList<SleepUpSend>();
            List<TB_v2_sleep_data> rows = getSleepDataList();
            for (TB_v2_sleep_data row : rows) {
                SleepUpSend sleepUp = new SleepUpSend();
                sleepUp.setUid(row.getUid());
                sleepUp.setStart_time(row.getStart_time());
                sleepUp.setEnd_time(row.getEnd_time());
                sleepUp.setLight_time(row.getLightSleepTime());
                sleepUp.setDeep_time(row.getDeepSleepTime());
                List<SleepDownData2> segments = new Gson().fromJson(row.getSleep_segment(), new TypeToken<List<SleepDownData2>>() {
                }.getType());
                sleepUp.setSleep_segment(segments);
                sleepUp.setFeel_type(0);
                sleepUp.setData_from(row.getData_from());
                sleepList.add(sleepUp);
            }
            HashMap<String, Object> map = new HashMap<String, Object>();
            SleepUpNewSend newSend = new SleepUpNewSend();
            newSend.setUid(uid);
            newSend.setContent(sleepList);
            map.put("body", newSend);
            new RetrofitSportUtil(onWorkEndListenter).postNetWork(11, map);
        }
    }

    /**
     * With EventBus this method runs on the main thread. Only type 40 triggers a reload, and that
     * reload does nothing once hasData is set.
     */
    public void onEventMainThread(ViewRefush event) {
        if (event.getType() == 40) {
            initData();
        }
    }

    /**
     * Local data is shown first. Then, if DataUtil allows it for code 12, the month so far is
     * requested from the server.
     */
    private void downloadSleep() {
        initData();
        if (DataUtil.isDownData(uid, 12)) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            DateUtil dateUtil = new DateUtil();
            // Moves back to the first of the month: on day 15, addDay(-14) gives day 1, and 15
            // days are requested.
            int days = dateUtil.getDay();
            dateUtil.addDay(-days + 1);
            SportDownSend sportDownSend = new SportDownSend(uid, days, dateUtil.getSyyyyMMddDate());
            map.put("body", sportDownSend);
            RetrofitSportUtil sportUtil = new RetrofitSportUtil(downOnWorkEndListener);
            sportUtil.postNetWork(12, map);
        }
    }

    /**
     * Rows for this user whose _UPLOADED column is 0, meaning not yet uploaded.
     */
    private List<TB_v2_sleep_data> getSleepDataList() {
        return DataSupport.where(" UID=? AND _UPLOADED=? ", uid + "", 0 + "").find(TB_v2_sleep_data.class);
    }

    private void initView() {
        sleepTitleBar = (LinearLayout) findViewById(R.id.sleep_title_bar);
        // The title bar's top padding equals the status bar height, so its content sits below the
        // status bar.
        sleepTitleBar.setPadding(0, WindowsUtil.getStatusBarHeight(), 0, 4);
        sleepRb = (RatingBar) findViewById(R.id.sleep_ratingbar);

        sleepScoreExplain = (TextView) findViewById(R.id.sleep_score_explain);
        sleepComments = (TextView) findViewById(R.id.sleep_comments);
        sleepScore = (RiseNumberTextView) findViewById(R.id.sleep_score);
        deepSleepTime = (TextView) findViewById(R.id.deep_sleep_time);
        lightSleepTime = (TextView) findViewById(R.id.light_sleep_time);
        noSleepTime = (TextView) findViewById(R.id.no_sleep_time);
        mSleepView = (SleepBarView) findViewById(R.id.sleep_bar_step);

        sleepHistortBtn = (Button) findViewById(R.id.sleep_button_right);
        titleBackBtn = (Button) findViewById(R.id.sleep_button_back);
        sleepCircle = (SleepCircleBar) findViewById(R.id.sleep_circle);
        sleepCircle.setMoonStart(0f);
        sleepCircle.setX(0f);
        sleepStateTable = (LinearLayout) findViewById(R.id.sleep_state_table);
        sleepInfluenceImg = (ImageView) findViewById(R.id.sleep_influence_img);
        sleepStateImg = (ImageView) findViewById(R.id.sleep_state_img);
        sleepStateLl = (LinearLayout) findViewById(R.id.sleep_state_ll);
        // Each tap flips the table's visibility and rotates the arrow between 0 and 90 degrees
        // over 100 ms; isVisibleTable tracks which way to go next.
        sleepStateLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (isVisibleTable) {
                    isVisibleTable = false;
                    sleepStateTable.setVisibility(View.GONE);
                    ObjectAnimator.ofFloat(sleepStateImg, "rotation", 90, 0).setDuration(100).start();

                } else {
                    isVisibleTable = true;
                    sleepStateTable.setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(sleepStateImg, "rotation", 0, 90).setDuration(100).start();

                }
            }
        });
        sleepInfluenceTv = (TextView) findViewById(R.id.sleep_influence_tv);
        sleepInfluenceLl = (LinearLayout) findViewById(R.id.sleep_influence_ll);
        sleepInfluenceLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (isVisibleText) {
                    isVisibleText = false;
                    sleepInfluenceTv.setVisibility(View.GONE);
                    ObjectAnimator.ofFloat(sleepInfluenceImg, "rotation", 90, 0).setDuration(100).start();

                } else {
                    isVisibleText = true;
                    sleepInfluenceTv.setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(sleepInfluenceImg, "rotation", 0, 90).setDuration(100).start();

                }
            }
        });
        titleBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        sleepHistortBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, NewSleepHistoryActivity.class);
                startActivity(intent);
            }
        });

        button1 = (Button) findViewById(R.id.button1);
        button2 = (Button) findViewById(R.id.button2);
        button3 = (Button) findViewById(R.id.button3);
        button4 = (Button) findViewById(R.id.button4);
        button5 = (Button) findViewById(R.id.button5);
        String language = mContext.getResources().getConfiguration().locale.getLanguage();
        System.out.println("当前语言为:" + language);
        // For locales whose language code contains ja, de, es or fr, the two button rows are
        // stacked vertically.
        if (language.contains("ja") || language.contains("de") || language.contains("es") || language.contains("fr")) {
            LinearLayout linearLayout1 = (LinearLayout) findViewById(R.id.linearlayout1);
            linearLayout1.setOrientation(LinearLayout.VERTICAL);
            LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.linearlayout2);
            linearLayout2.setOrientation(LinearLayout.VERTICAL);
        }


        sleepShareBtn = (Button) findViewById(R.id.sleep_button_middle);
        editText = (EditText) findViewById(R.id.write_et);

        // Keeps sleepString in step with the text box, because onPause saves sleepString rather
        // than reading the box.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                sleepString = editText.getText().toString();
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        button1.setOnClickListener(clickListener);
        button2.setOnClickListener(clickListener);
        button3.setOnClickListener(clickListener);
        button4.setOnClickListener(clickListener);
        button5.setOnClickListener(clickListener);
        sleepShareBtn.setOnClickListener(clickListener);
        // The rating is only held in memory here; onPause persists it.
        sleepRb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar arg0, float arg1, boolean arg2) {
                rating = arg1;
            }
        });


    }

    // 获取步行数据的最大值
    public int getMaxValue(List<Integer> ls) {
        // Returns 0 for a null or empty list; otherwise it returns the largest element, truncated
        // back to int.
        int maxValue = 0;
        if (ls != null && ls.size() != 0) {
            float runMax = (float) (ls.get(0));
            float runMin = (float) (ls.get(0));
            for (int i = 0; i < ls.size(); i++) {
                if (runMin > (float) (ls.get(i))) {
                    runMin = (float) (ls.get(i));
                }
                if (runMax < (float) (ls.get(i))) {
                    runMax = (float) (ls.get(i));
                }
            }
            maxValue = (int) runMax;
        }

        return maxValue;
    }

    /**
     * Handles the share button and the five preset buttons. The share button passes the start and
     * end minutes and the current displayed texts to ShareActivity. A preset button replaces the
     * note with its own label, and the caret is then moved to the end of any non-empty text.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.sleep_button_middle:

                    Intent intent = new Intent(mContext, ShareActivity.class);
                    intent.putExtra("start", startMin);
                    intent.putExtra("end", endMin);
                    intent.putExtra("score", sleepScore.getText().toString());
                    intent.putExtra("sleepComments", sleepComments.getText().toString());
                    intent.putExtra("sleepScoreExplain", sleepScoreExplain.getText().toString());
                    intent.putExtra("text", editText.getText().toString());
                    startActivity(intent);
                    break;

                case R.id.button1:
                    editText.setText(button1.getText().toString());
                    break;
                case R.id.button2:
                    editText.setText(button2.getText().toString());
                    break;
                case R.id.button3:
                    editText.setText(button3.getText().toString());
                    break;
                case R.id.button4:
                    editText.setText(button4.getText().toString());
                    break;
                case R.id.button5:
                    editText.setText(button5.getText().toString());
                    break;
            }
            if (editText.getText().length() != 0) {
                editText.setSelection(editText.getText().length());
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Saves only when there is a note or a non-zero rating, and stamps the save with today's
        // date so that initData restores it only on the same day.
        if (!TextUtils.isEmpty(editText.getText().toString()) || rating != 0) {
            UserConfig.getInstance(mContext).setSleepString(sleepString);
            DateUtil date = new DateUtil();
            sleepDate = date.getYyyyMMddDate();
            UserConfig.getInstance(mContext).setSleepDate(sleepDate);
            UserConfig.getInstance(mContext).setRating(rating);
            UserConfig.getInstance(mContext).save(mContext);
            LogUtil.i("sleepDate = " + sleepDate + "//sleepString = " + sleepString + "//rating = " + rating);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, matching the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 新上传睡眠
     */
    private RetrofitSportUtil.onWorkEndListener onWorkEndListenter = new RetrofitSportUtil.onWorkEndListener() {

        @Override
        public void onNetWorkEnd(final int code) {
            // Code 0 marks this user's rows as exported, unless the activity has been destroyed in
            // the meantime.
            if (code == 0) {
                if (!isDestroyed()) {
                    v2_sleepData_biz.updateExportFlag(uid);
                }
            }
        }
    };
    /**
     * Set true once a non-empty day has been processed; it blocks repeat passes of initData and
     * makes the download callback skip.
     */
    private boolean hasData;
    //下载监听
    private RetrofitSportUtil.onWorkEndListener downOnWorkEndListener = new RetrofitSportUtil.onWorkEndListener() {
        @Override
        public void onNetWorkEnd(int code) {
            // After a successful download, the day is recomputed only when no local data was found
            // earlier and the activity is still alive.
            if (code == 0 && !hasData) {
                if (!isDestroyed()) {
                    initData();
                }
            }
        }
    };
}
