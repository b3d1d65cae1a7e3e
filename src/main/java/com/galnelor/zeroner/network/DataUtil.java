/*
 * Static helpers that move health records between server responses, the local LitePal database and
 * the persisted user settings. The download methods walk a response's content list and skip
 * entries already stored under a per-table key. They insert the rest with the uploaded flag set to
 * 1. saveSleepHistory goes the other way: it folds a week of stored sleep segments into daily
 * summary rows flagged for upload. The pruning methods delete old rows, and isNextDay and
 * isNextDayUp gate once-a-day and once-an-hour work by persisting the last run. The class keeps no
 * state of its own; everything it shares lives in the database tables and the UserConfig and
 * V3_userConfig singletons, plus Instabug setup and a store-page launcher.
 */
package com.galnelor.zeroner.network;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnelor.zeroner.R;
import com.galnelor.zeroner.SQLiteTable.TB_SLEEP_DOWNLOAD_DATA;
import com.galnelor.zeroner.SQLiteTable.TB_heartrate_data;
import com.galnelor.zeroner.SQLiteTable.TB_v2_sleep_data;
import com.galnelor.zeroner.SQLiteTable.TB_v3_download_data;
import com.galnelor.zeroner.SQLiteTable.TB_v3_heartRate_data_hours;
import com.galnelor.zeroner.SQLiteTable.TB_v3_sleep_data;
import com.galnelor.zeroner.SQLiteTable.TB_v3_sport_data;
import com.galnelor.zeroner.SQLiteTable.TB_v3_walk;
import com.galnelor.zeroner.SQLiteTable.TB_weight;
import com.galnelor.zeroner.biz.V3SportDataBiz.V3_downSleepData_biz;
import com.galnelor.zeroner.biz.V3SportDataBiz.V3_weight_biz;
import com.galnelor.zeroner.common.ZeronerApplication;
import com.galnelor.zeroner.moldel.DateUtil;
import com.galnelor.zeroner.moldel.FMdeviceInfo;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.moldel.retrofit_gain.HeartDownCode;
import com.galnelor.zeroner.moldel.retrofit_gain.HeartDownData1;
import com.galnelor.zeroner.moldel.retrofit_gain.HeartHoursDownCode;
import com.galnelor.zeroner.moldel.retrofit_gain.HeartHoursNewDownCode;
import com.galnelor.zeroner.moldel.retrofit_gain.SleepDownCode;
import com.galnelor.zeroner.moldel.retrofit_gain.SleepDownData1;
import com.galnelor.zeroner.moldel.retrofit_gain.SleepDownData2;
import com.galnelor.zeroner.moldel.retrofit_gain.SportDownCode;
import com.galnelor.zeroner.moldel.retrofit_gain.WalkDownCode;
import com.galnelor.zeroner.moldel.retrofit_gain.WeightDownCode;
import com.galnelor.zeroner.moldel.retrofit_send.SportData;
import com.galnelor.zeroner.moldel.retrofit_send.WalkData;
import com.galnelor.zeroner.moldel.retrofit_send.WeightData;
import com.galnelor.zeroner.moldel.version_3.Detail_data;
import com.galnelor.zeroner.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner.util.Constants;
import com.galnelor.zeroner.util.LogUtil;
import com.galnelor.zeroner.util.Util;
import com.galnelor.zeroner.util.Utils;
import com.galnelor.zeroner.widgets.Toast;
import com.instabug.library.Instabug;
import com.instabug.library.InstabugColorTheme;
import com.instabug.library.invocation.InstabugInvocationEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.litepal.crud.DataSupport;

/**
 * All members are static and work directly on the database and config singletons, so calls from
 * different threads touch the same tables without any locking here.
 */
public class DataUtil {
    /**
     * Returns true when the download-record table has no row for this uid, year, month and type;
     * false once a row exists. Values are passed as strings because LitePal's where() binds only
     * string arguments.
     */
    public static boolean isDownData(long uid, int year, int month, int down_type) {
        return DataSupport.where("uid=? and year=? and month=? and down_type=?",
                "" + uid, "" + year, "" + month, "" + down_type).find(TB_v3_download_data.class).size() <= 0;
    }

    /**
     * Same check as the four-argument overload, but year and month come from a fresh DateUtil for
     * the current date.
     */
    public static boolean isDownData(long uid, int down_type) {
        DateUtil dateUtil = new DateUtil();
        return DataSupport.where("uid=? and year=? and month=? and down_type=?",
                "" + uid, "" + dateUtil.getYear(), "" + dateUtil.getMonth(), "" + down_type).find(TB_v3_download_data.class).size() <= 0;
    }

    /**
     * Upserts one download record per uid and type. The lookup ignores year and month, so a later
     * call moves that single row to today's date rather than adding a row per month. As a result,
     * isDownData for an earlier month returns true again after the row moves on.
     */
    public static void saveTBDownload(int down_type) {
        DateUtil dateUtil = new DateUtil();
        if (DataSupport.where("uid=? and down_type=?",
                "" + UserConfig.getInstance().getNewUID(), "" + down_type).find(TB_v3_download_data.class).size() <= 0) {
            TB_v3_download_data data = new TB_v3_download_data();
            data.setUid(UserConfig.getInstance().getNewUID());
            data.setDown_type(down_type);
            data.setYear(dateUtil.getYear());
            data.setMonth(dateUtil.getMonth());
            data.setDay(dateUtil.getDay());
            data.setWeek(dateUtil.getWeekOfYear());
            data.save();
        } else {
            // This object carries no uid or down_type. LitePal's updateAll writes only the fields
            // set here, so just the date columns change on the matched rows.
            TB_v3_download_data data = new TB_v3_download_data();
            data.setYear(dateUtil.getYear());
            data.setMonth(dateUtil.getMonth());
            data.setDay(dateUtil.getDay());
            data.setWeek(dateUtil.getWeekOfYear());
            data.updateAll("uid=? and down_type=?", "" + UserConfig.getInstance().getNewUID(), "" + down_type);
        }
    }

    /**
     * Upserts a sleep summary keyed by uid and date. A null record or null date is ignored.
     * Otherwise the record is inserted when no row matches, and existing matches are overwritten
     * with its non-default fields.
     */
    public static void saveSleepDownData(TB_SLEEP_DOWNLOAD_DATA data) {
        if (data == null || data.getDate() == null) {
            return;
        }
        LogUtil.i("///startMin = data " + data.getDate());
        if (DataSupport.where("uid=? and date=?", "" + data.getUid(), data.getDate()).find(TB_SLEEP_DOWNLOAD_DATA.class).size() <= 0) {
            data.save();
        } else {
            data.updateAll("uid=? and date=?", "" + data.getUid(), data.getDate());
        }
    }

    /**
     * Stores each server sleep record as a summary row, and for a record that ends today also
     * rebuilds the per-segment rows. The record's date is taken from its end time, so a night from
     * the 4th into the 5th files under the 5th.
     */
    public static void downloadSleepData(SleepDownCode resultCode) {
        V3_downSleepData_biz down_sleep_biz = new V3_downSleepData_biz();
        List<SleepDownData1> list = resultCode.getContent();
        DateUtil dateUtil_today = new DateUtil();
        if (list.size() > 0) {
            for (SleepDownData1 data : list) {
                DateUtil dt_end = new DateUtil(data.getEnd_time(), true);
                // Records for which the biz lookup (end date, uid, deep plus light total) returns
                // true are skipped entirely, including their segments.
                if (!down_sleep_biz.queryDatabyDate(dt_end.getSyyyyMMddDate(), data.getUid(), data.getDeep_time() + data.getLight_time())) {
                    DateUtil dt_start = new DateUtil(data.getStart_time(), true);
                    TB_SLEEP_DOWNLOAD_DATA download_data = new TB_SLEEP_DOWNLOAD_DATA();

                    download_data.setStart_time(data.getStart_time());
                    download_data.setEnd_time(data.getEnd_time());
                    download_data.setDate(dt_end.getSyyyyMMddDate());
                    download_data.setYear(dt_end.getYear());
                    download_data.setMonth(dt_end.getMonth());
                    download_data.setFeel_type(data.getFeel_type());
                    download_data.setLightSleepTime(data.getLight_time());
                    download_data.setAppID(1);
                    download_data.setDeepSleepTime(data.getDeep_time());
                    download_data.setUid(data.getUid());
                    // The segment list is kept as a JSON string so the summary row can restore it
                    // later.
                    download_data.setSleep_segment(new Gson().toJson(data.getSleep_segment()));
                    download_data.save();

                    // Only a record ending on today's date refreshes the TB_v3_sleep_data segment
                    // rows; older records get a summary row only.
                    if (dateUtil_today.getSyyyyMMddDate().equals(dt_end.getSyyyyMMddDate())) {
                        List<SleepDownData2> list1 = data.getSleep_segment();
                        String data_from;
                        // An empty source falls back to "server", and the same value is used for
                        // both the delete and the inserts below so they match each other.
                        if (TextUtils.isEmpty(data.getData_from())) {
                            data_from = "server";
                        } else {
                            data_from = data.getData_from();
                        }
                        // Deleting today's rows for this uid and source first makes the downloaded
                        // segments replace any earlier copy instead of adding to it.
                        DataSupport.deleteAll(TB_v3_sleep_data.class, "uid=? and year=? and month=? and day=? and data_from=?",
                                "" + data.getUid(), "" + dt_end.getYear(), "" + dt_end.getMonth(), "" + dt_end.getDay(), data_from);
                        if (list1.size() > 0) {
                            for (SleepDownData2 data1 : list1) {
                                // the segment's own date, as set below
                                DateUtil dt_day = (int) data1.getSt() <= 18 * 60 ? dt_end : dt_start;
                                // After the delete, this lookup still drops a segment repeated in
                                // the same list (same type, start and day).
                                if (DataSupport.where("uid=? and data_from=? and sleep_type=? and start_time=? and year=? and month=? and day=?",
                                        "" + data.getUid(), data_from, "" + data1.getType(), "" + data1.getSt(),
                                        "" + dt_day.getYear(), "" + dt_day.getMonth(), "" + dt_day.getDay()).find(TB_v3_sleep_data.class).size() <= 0) {
                                    TB_v3_sleep_data down_data = new TB_v3_sleep_data();
                                    down_data.setUid(data.getUid());
                                    // Marked uploaded because the row came from the server.
                                    down_data.set_uploaded(1);
                                    down_data.setData_from(data_from);
                                    down_data.setStart_time((int) data1.getSt());
                                    down_data.setEnd_time((int) data1.getEt());
                                    down_data.setSleep_type(data1.getType());
                                    // Start minutes at or before 18*60 (18:00) belong to the end
                                    // date, later ones to the start date. For a night from 22:30
                                    // on the 4th to 06:40 on the 5th, a segment at minute 1380
                                    // (23:00) files under the 4th and one at minute 60 under the
                                    // 5th.
                                    if (down_data.getStart_time() <= 18 * 60) {
                                        down_data.setDay(dt_end.getDay());
                                        down_data.setMonth(dt_end.getMonth());
                                        down_data.setYear(dt_end.getYear());
                                        down_data.setWeek(dt_end.getWeekOfYear());
                                    } else {
                                        down_data.setDay(dt_start.getDay());
                                        down_data.setMonth(dt_start.getMonth());
                                        down_data.setYear(dt_start.getYear());
                                        down_data.setWeek(dt_start.getWeekOfYear());
                                    }
                                    down_data.save();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Inserts each server sport session not yet stored for its uid and start time, with counts and
     * distance packed into a JSON detail string.
     */
    public static void downloadTBSport(SportDownCode resultCode) {
        List<SportData> list = resultCode.getContent();
        if (list.size() > 0) {
            for (SportData data : list) {
                if (DataSupport.where("uid=? and start_uxtime=?", "" + data.getUid(), "" + data.getStart_time()).find(TB_v3_sport_data.class).size() <= 0) {
                    Detail_data detail_data = new Detail_data();
                    detail_data.setActivity(data.getActivity());
                    detail_data.setCount(data.getCount());
                    // Distance is scaled by 1000 when steps per unit of distance reach 1000. For
                    // example, 5000 steps over distance 3 gives about 1666, so 3000 is stored,
                    // while 5000 steps over 3000 gives ratio 1 and 3000 stays. A zero or negative
                    // distance is stored unchanged and never reaches the division.
                    if (data.getDistance() > 0) {
                        if (data.getSteps() / data.getDistance() >= 1000) {
                            detail_data.setDistance(data.getDistance() * 1000);
                        } else {
                            detail_data.setDistance(data.getDistance());
                        }
                    } else {
                        detail_data.setDistance(data.getDistance());
                    }
                    detail_data.setStep(data.getSteps());
                    String de_str = new Gson().toJson(detail_data);
                    TB_v3_sport_data down_data = new TB_v3_sport_data();
                    down_data.set_uploaded(1);
                    down_data.setStart_uxtime(data.getStart_time());
                    down_data.setEnd_uxtime(data.getEnd_time());
                    down_data.setCalorie(data.getCalorie());
                    down_data.setData_from(data.getData_from());
                    down_data.setUid(data.getUid());
                    down_data.setSport_type(data.getType());
                    down_data.setDetail_data(de_str);
                    // The calendar columns come from the start time, so a session crossing
                    // midnight files under its start day.
                    DateUtil dateUtil1Start = new DateUtil(data.getStart_time(), true);
                    down_data.setYear(dateUtil1Start.getYear());
                    down_data.setMonth(dateUtil1Start.getMonth());
                    down_data.setDay(dateUtil1Start.getDay());
                    down_data.setWeek(dateUtil1Start.getWeekOfYear());
                    // Start and end are also kept as minutes of the day; 14:25 becomes 14*60+25 =
                    // 865.
                    down_data.setStart_time(dateUtil1Start.getHour() * 60 + dateUtil1Start.getMinute());
                    DateUtil dateUtil1End = new DateUtil(data.getEnd_time(), true);
                    down_data.setEnd_time(dateUtil1End.getHour() * 60 + dateUtil1End.getMinute());
                    down_data.save();
                }
            }
        }
    }

    /**
     * Inserts each hourly heart-rate block not yet stored for its uid and record_date. The detail
     * samples are serialized to JSON, and the day and hour columns are derived from record_date.
     */
    public static void downloadTBHeartHour(HeartHoursNewDownCode resultCode) {
        List<HeartHoursDownCode> content = resultCode.getContent();
        if (content.size() > 0) {
            for (HeartHoursDownCode code : content) {
                if (DataSupport.where("uid=? and record_date=?", "" + code.getUid(), "" + code.getRecord_date()).find(TB_v3_heartRate_data_hours.class).size() <= 0) {
                    String detail_data = new Gson().toJson(code.getDetail());
                    TB_v3_heartRate_data_hours heartRate_data_hours = new TB_v3_heartRate_data_hours();
                    heartRate_data_hours.setUid(code.getUid());
                    heartRate_data_hours.set_uploaded(1);
                    heartRate_data_hours.setData_from(code.getData_from());
                    heartRate_data_hours.setRecord_date(code.getRecord_date());
                    heartRate_data_hours.setDetail_data(detail_data);
                    DateUtil dt = new DateUtil(code.getRecord_date(), true);
                    heartRate_data_hours.setYear(dt.getYear());
                    heartRate_data_hours.setMonth(dt.getMonth());
                    heartRate_data_hours.setDay(dt.getDay());
                    heartRate_data_hours.setWeek(dt.getWeekOfYear());
                    heartRate_data_hours.setHours(dt.getHour());
                    heartRate_data_hours.save();
                }
            }
        }
    }

    /**
     * Inserts each heart-rate session not yet stored for its uid and start time. The calendar
     * columns are derived from the start time, and the samples are kept as JSON.
     */
    public static void downloadTBHeart(HeartDownCode resultCode) {
        List<HeartDownData1> content = resultCode.getContent();
        if (content.size() > 0) {
            for (HeartDownData1 code : content) {
                if (DataSupport.where("uid=? and start_time=?", "" + code.getUid(), "" + code.getStart_time()).find(TB_heartrate_data.class).size() <= 0) {
                    String detail_data = new Gson().toJson(code.getDetail());
                    TB_heartrate_data heartrate_data = new TB_heartrate_data();
                    heartrate_data.setUid(code.getUid());
                    heartrate_data.setDetail_data(detail_data);
                    heartrate_data.set_uploaded(1);
                    heartrate_data.setStart_time(code.getStart_time());
                    heartrate_data.setEnd_time(code.getEnd_time());
                    heartrate_data.setData_from(code.getData_from());
                    DateUtil dt = new DateUtil(code.getStart_time(), true);
                    heartrate_data.setYear(dt.getYear());
                    heartrate_data.setMonth(dt.getMonth());
                    heartrate_data.setDay(dt.getDay());
                    heartrate_data.setWeek(dt.getWeekOfYear());
                    heartrate_data.save();
                }
            }
        }
    }

    /**
     * Returns a bpm for today from the latest hourly block, the first row after ordering by hours
     * descending. It returns 0 when there is no row for today or no valid sample.
     */
    public static int queryHeartHour(long uid) {
        DateUtil dateUtil = new DateUtil();
        List<TB_v3_heartRate_data_hours> list = DataSupport.where("uid=? and year=? and month=? and day=?", "" + uid, "" + dateUtil.getYear(), "" + dateUtil.getMonth(), "" + dateUtil.getDay()).order("hours desc").find(TB_v3_heartRate_data_hours.class);
        int bpm = 0;
        if (list.size() > 0) {
            String detail_data = list.get(0).getDetail_data();
            Gson gson = new Gson();
            List<Integer> listData = gson.fromJson(detail_data, new TypeToken<List<Integer>>() {
            }.getType());
            int validCount = 0;
            int total_value = 0;
            // 255 and 0 mark samples without a valid reading
            for (Integer value : listData) {
                if (value != null && value != 255 && value != 0) {
                    validCount++;
                    total_value += value;
                }
            }
            // More than 50 valid samples give their integer mean; for example, 60 samples summing
            // to 4380 give 73. From 1 to 50 valid samples, the result is 70 plus a random 0 to 9,
            // since Math.random()*10 truncated lies in 0..9.
            if (validCount > 50) {
                bpm = total_value / validCount;
            } else if (validCount > 0 && validCount <= 50) {
                double random = Math.random();
                bpm = (int) (random * 10) + 70;
            }
        }
        return bpm;
    }

    /**
     * Inserts each server weight record not yet stored, matching the record date against the
     * table's time_stamp column for the same uid.
     */
    public static void downloadTBWeight(WeightDownCode resultCode) {
        if (resultCode.getContent().size() > 0) {
            V3_weight_biz weight_biz = new V3_weight_biz();
            for (WeightData data : resultCode.getContent()) {
                if (DataSupport.where("uid=? and time_stamp=?", "" + data.getUid(), "" + data.getRecord_date()).find(TB_weight.class).size() <= 0) {
                    TB_weight tb_weight = new TB_weight();
                    tb_weight.setUid(data.getUid());
                    tb_weight.setWeight(data.getWeight());
                    tb_weight.setWater(data.getWater());
                    tb_weight.set_uploaded(1);
                    tb_weight.setBmi(data.getBmi());
                    tb_weight.setBone(data.getBone_weight());
                    tb_weight.setData_from(data.getData_from());
                    tb_weight.setFat(data.getBodyfat());
                    tb_weight.setMuscle(data.getMuscule());
                    tb_weight.setTime_stamp(data.getRecord_date());
                    tb_weight.setScale_calo((int) data.getCalorie());
                    tb_weight.save();
                }
            }
        }
    }

    /**
     * Deletes sleep segment rows by day-of-month relative to the date 30 days back, across all
     * users. For today on the 15th of March, the cutoff is the 13th of February; the months
     * differ, so rows with month not 3 and day below 13 go. When the month is unchanged, only rows
     * with a day below the cutoff day are removed, whatever their month.
     */
    public static void deleteSleepData() {
        DateUtil dateUtil = new DateUtil();
        int rec_month = dateUtil.getMonth();
        dateUtil.addDay(-30);
        if (rec_month != dateUtil.getMonth()) {
            DataSupport.deleteAll(TB_v3_sleep_data.class, "month!=? and day<?", "" + rec_month, "" + dateUtil.getDay());
        } else {
            DataSupport.deleteAll(TB_v3_sleep_data.class, "day<?", "" + dateUtil.getDay());
        }
    }

    /**
     * Removes every heart-rate session row for this uid, regardless of date.
     */
    public static void deleteHeartData(long uid) {
        DataSupport.deleteAll(TB_heartrate_data.class, "uid=?", "" + uid);
    }

    /**
     * Removes heart-rate sessions for all users whose end_time is before 00:00 seven days back.
     * That boundary is built with the same Util.date2TimeStamp used elsewhere, so it matches how
     * end_time is compared here.
     */
    public static void deleteHeart7Data() {
        DateUtil dateUtil = new DateUtil();
        dateUtil.addDay(-7);
        DataSupport.deleteAll(TB_heartrate_data.class, "end_time<?", "" + Util.date2TimeStamp(dateUtil.getYear(),
                dateUtil.getMonth(), dateUtil.getDay(), 0, 0));
    }


    /**
     * Builds a daily sleep summary for each of the last seven days, oldest first and ending today,
     * from the rows Utils.getSleepList returns. Each summary goes to TB_v2_sleep_data (to upload)
     * and TB_SLEEP_DOWNLOAD_DATA. A day with no rows, or with no deep or no light time, is
     * skipped.
     */
    public static void saveSleepHistory(long uid,Context mContext) {
        DateUtil date = null;
        for (int k = 7 - 1; k >= 0; k--) {
            date = new DateUtil(new Date());
            date.addDay(-k);
            LogUtil.d("上传数据的条数", date.getYyyyMMddDate());
            long start_sleep = 0, end_sleep = 0;
            int all_deep = 0, all_light = 0;
            ArrayList<TB_v3_sleep_data> listSleep = Utils.getSleepList(mContext, date);
            String data_from = "", sleep_segment = "";
            if (listSleep.size() != 0) {
                int all_sleep = 0;
                int span;
                List<SleepDownData2> slist = new ArrayList<>();
                int lastSpan = 0;
                for (int j = 0; j < listSleep.size(); j++) {
                    TB_v3_sleep_data tasleep = listSleep.get(j);
                    data_from = tasleep.getData_from();
                    // Each row's overall span (all_end minus all_start) is added only when it is
                    // non-zero and differs from the previous counted span, so rows sharing one
                    // night's span add it once. A negative span wraps midnight: start 1380 and end
                    // 420 give 1440-1380+420 = 480 minutes.
                    if ((span = tasleep.getAll_end() - tasleep.getAll_start()) != 0 && span != lastSpan) {
                        // a negative span wraps past midnight
                        if (span >= 0)
                            all_sleep += span;
                        else
                            all_sleep += 24 * 60 - tasleep.getAll_start() + tasleep.getAll_end();
                        lastSpan = span;

                    }
                    // Type 3 rows add to deep time and type 4 rows to light time, using each row's
                    // activity value; other types add to neither.
                    if (tasleep.getSleep_type() == 3) {//deep
                        all_deep += tasleep.getActivity();

                    } else if (tasleep.getSleep_type() == 4)//light
                        all_light += tasleep.getActivity();
                    // The first row fixes the night's start, using the overall start when any span
                    // was counted and the segment's own start otherwise.
                    if (j == 0) {
                        if (all_sleep > 0)
                            start_sleep = Util.date2TimeStamp(tasleep.getYear(), tasleep.getMonth(), tasleep.getDay(), tasleep.getAll_start() / 60, tasleep.getAll_start() % 60);
                        else
                            start_sleep = Util.date2TimeStamp(tasleep.getYear(), tasleep.getMonth(), tasleep.getDay(), tasleep.getStart_time() / 60, tasleep.getStart_time() % 60);

                    }
                    // The last row fixes the night's end. A negative difference means the end
                    // falls after midnight, so the next day is used. The exception is when a span
                    // was counted and the segment starts before 18:00, in which case the end stays
                    // on the row's own day.
                    if (j == listSleep.size() - 1) {
                        int[] times = new int[]{0, 0};
                        if (all_sleep > 0) {
                            times[0] = tasleep.getAll_end() - tasleep.getAll_start();
                            times[1] = tasleep.getAll_end();
                        } else {
                            times[0] = tasleep.getEnd_time() - tasleep.getStart_time();
                            times[1] = tasleep.getEnd_time();
                        }
                        if (times[0] < 0) {
                            if (all_sleep > 0 && tasleep.getStart_time() < 18 * 60)
                                end_sleep = Util.date2TimeStamp(tasleep.getYear(), tasleep.getMonth(), tasleep.getDay(), times[1] / 60, times[1] % 60);
                            else {
                                DateUtil date1 = new DateUtil(tasleep.getYear(), tasleep.getMonth(), tasleep.getDay());
                                date1.addDay(1);
                                end_sleep = Util.date2TimeStamp(date1.getYear(), date1.getMonth(), date1.getDay(), times[1] / 60, times[1] % 60);
                            }
                        } else {
                            end_sleep = Util.date2TimeStamp(tasleep.getYear(), tasleep.getMonth(), tasleep.getDay(), times[1] / 60, times[1] % 60);
                        }

                    }
                    // Argument order follows SleepDownData2's constructor (end time, start time,
                    // type).
                    SleepDownData2 s2 = new SleepDownData2(tasleep.getEnd_time() , tasleep.getStart_time() , tasleep.getSleep_type());
                    slist.add(s2);
                }
                // Light time is raised so deep plus light covers the counted span; with 480
                // counted, deep 120 and light 300, light becomes 360.
                if (all_deep + all_light < all_sleep)
                    all_light = all_sleep - all_deep;
                sleep_segment = new Gson().toJson(slist);
            }
            // Both totals must be positive, which also rules out days whose list was empty.
            if (all_light > 0 && all_deep > 0) {

                TB_SLEEP_DOWNLOAD_DATA sleep_down = new TB_SLEEP_DOWNLOAD_DATA();
                sleep_down.setUid(uid);
                sleep_down.setFeel_type(0);
                sleep_down.setLightSleepTime(all_light);
                sleep_down.setAppID(1);
                sleep_down.setDeepSleepTime(all_deep);

                // Builds the date key with zero-padded month and day, so month 3 and day 7 become
                // "03" and "07" after the year.
                sleep_down.setDate(date.getYear()+""+(date.getMonth()<10?"0"+date.getMonth():date.getMonth()+"")+(date.getDay()<10?("0"+date.getDay()):(date.getDay()+"")));
                sleep_down.setStart_time(start_sleep);
                sleep_down.setEnd_time(end_sleep);
                sleep_down.setYear(date.getYear());
                sleep_down.setMonth(date.getMonth());
                sleep_down.setSleep_segment(sleep_segment);


                // An existing v2 row for this uid, day and source (the last row's source) is
                // overwritten only when its stored total is smaller than the new one. If no row
                // exists, both tables get new rows. An existing row with an equal or larger total
                // is left untouched.
                if (DataSupport.where(" uid=? and year=? and month=? and day=? and data_from=?",
                        uid + "", date.getYear() + "", date.getMonth() + "", date.getDay() + "", data_from).count(TB_v2_sleep_data.class) > 0
                        && query_TotalSleep(uid, date.getYear() + "", date.getMonth() + "", date.getDay() + "", data_from) < (all_deep + all_light)) {
                    TB_v2_sleep_data tb_old = new TB_v2_sleep_data();
                    tb_old.setUid(uid);
                    tb_old.setYear(date.getYear());
                    tb_old.setMonth(date.getMonth());
                    tb_old.setDay(date.getDay());
                    // In LitePal, updateAll skips fields holding their type's default value unless
                    // they are named in setToDefault. Without this, _uploaded = 0 and the other
                    // default values would not be written.
                    tb_old.setToDefault("_uploaded");
                    tb_old.set_uploaded(0);
                    tb_old.setDeepSleepTime(all_deep);
                    tb_old.setLightSleepTime(all_light);
                    String fromdate = date.getSyyyyMMddDate();
                    tb_old.setStart_time(start_sleep);
                    tb_old.setEnd_time(end_sleep);
                    tb_old.setSleep_segment(sleep_segment);
                    tb_old.setTime(fromdate + "0000");
                    tb_old.setToDefault("_converted");
                    tb_old.set_converted(1);
                    tb_old.setData_from(data_from);
                    tb_old.updateAll("uid=? and year=? and month=? and day=? and data_from=?", String.valueOf(uid), tb_old.getYear() + "", tb_old.getMonth() + "", tb_old.getDay() + "", data_from);
                    // The matching download-summary row is updated by uid and date key. If none
                    // exists, nothing is inserted on this path.
                    sleep_down.updateAll("uid=? and date=?", "" + tb_old.getUid(), sleep_down.getDate());

                    LogUtil.i("执行更新v2表的睡眠数据"  );
                } else if (DataSupport.where(" uid=? and year=? and month=? and day=? and data_from=?",
                        uid + "", date.getYear() + "", date.getMonth() + "", date.getDay() + "", data_from).count(TB_v2_sleep_data.class) <= 0) {

                    TB_v2_sleep_data ta = new TB_v2_sleep_data();
                    ta.setEmail(UserConfig.getInstance(mContext).getUserName());

                    ta.setUid(uid);
                    ta.setYear(date.getYear());
                    ta.setMonth(date.getMonth());
                    ta.setDay(date.getDay());
                    ta.set_uploaded(0);
                    ta.setStart_time(start_sleep);
                    ta.setEnd_time(end_sleep);
                    ta.setSleep_segment(sleep_segment);
                    ta.setToDefault("_uploaded");
                    ta.setDeepSleepTime(all_deep);
                    ta.setLightSleepTime(all_light);
                    String fromdate = date.getSyyyyMMddDate();
                    ta.setTime(fromdate + "0000");
                    ta.setToDefault("_converted");
                    ta.set_converted(0);
                    ta.setData_from(data_from);
                    ta.save();
                    sleep_down.save();
                }


            }

        }
    }

    /**
     * Returns deep plus light time of the first v2 sleep row for this uid, day and source. It
     * returns 0 when there is no row or the query throws.
     */
    public static float query_TotalSleep(long uid, String year, String month, String day, String data_from) {
        float total_sleep = 0;
        try {
            List<TB_v2_sleep_data> list = DataSupport.where(" uid=? and year=? and month=? and day=? and data_from=?",
                    String.valueOf(uid), year, month, day, data_from).find(TB_v2_sleep_data.class);
            if (list.size() > 0) {
                TB_v2_sleep_data data = list.get(0);
                total_sleep = data.getLightSleepTime() + data.getDeepSleepTime();
            }
        } catch (Exception e) {
            total_sleep = 0;
            e.printStackTrace();
        }
        return total_sleep;
    }


    /**
     * Returns the highest step count stored for this uid and date, or 0 when none exists.
     */
    public static int queryWalk(long uid, String date) {
        int step = 0;
        List<TB_v3_walk> list = DataSupport.where("uid=? and date=?", "" + uid, date).order("step desc").find(TB_v3_walk.class);
        if (list.size() > 0) {
            step = list.get(0).getStep();
        }
        return step;
    }

    /**
     * Sets _uploaded to 1 on every walk row of this uid still at 0. The value 1 is non-default, so
     * updateAll writes it.
     */
    public static void changeWalkFlag(long uid) {
        TB_v3_walk walk = new TB_v3_walk();
        walk.set_uploaded(1);
        walk.updateAll("uid=? and _uploaded=?", "" + uid, "0");
    }

    /**
     * Copies today's highest walk row into the daily step, calorie and distance settings. When a
     * device name is configured, only rows from that source count. Nothing is saved if the stored
     * daily step is empty or not lower than the found count.
     */
    public static void saveUserWalk(long uid, Context mContext) {
        DateUtil dateUtil2 = new DateUtil();
        String device_name = UserConfig.getInstance(mContext).getDerviceName();
        List<TB_v3_walk> list_walk;
        if (TextUtils.isEmpty(device_name)) {
            list_walk = DataSupport.where("uid=? and date=?",
                    "" + uid, dateUtil2.getSyyyyMMddDate()).order("step desc").find(TB_v3_walk.class);
        } else {
            list_walk = DataSupport.where("uid=? and date=? and data_from=?",
                    "" + uid, dateUtil2.getSyyyyMMddDate(), device_name).order("step desc").find(TB_v3_walk.class);
        }
        if (list_walk.size() > 0) {
            String dailyStep = UserConfig.getInstance(mContext).getDailyStep();
            if (!TextUtils.isEmpty(dailyStep) && Integer.parseInt(dailyStep) < list_walk.get(0).getStep()) {
                UserConfig.getInstance(mContext).setDailyStep("" + list_walk.get(0).getStep());
                UserConfig.getInstance(mContext).setDailycalory("" + list_walk.get(0).getCalorie());
                UserConfig.getInstance(mContext).setDailydistance("" + list_walk.get(0).getDistance());
                UserConfig.getInstance(mContext).save(mContext);
            }
        }
    }


    /**
     * Inserts each server walk record unless a row already exists for its uid, its day string and
     * its source, so there is at most one downloaded row per source per day.
     */
    public static void downloadTBWalk(WalkDownCode resultCode) {
        if (resultCode.getContent().size() > 0) {
            for (WalkData walkData : resultCode.getContent()) {
                DateUtil dateUtil1 = new DateUtil(walkData.getRecord_date(), true);
                if (DataSupport.where("uid=? and date=? and data_from=?",
                        "" + walkData.getUid(), dateUtil1.getSyyyyMMddDate(), walkData.getData_from()).find(TB_v3_walk.class).size() <= 0) {
                    TB_v3_walk tb_walk = new TB_v3_walk();
                    tb_walk.setUid(walkData.getUid());
                    tb_walk.setStep(walkData.getStep());
                    tb_walk.setCalorie(walkData.getCalorie());
                    tb_walk.setDate(dateUtil1.getSyyyyMMddDate());
                    tb_walk.setRecord_date(walkData.getRecord_date());
                    tb_walk.setDistance(walkData.getDistance());
                    tb_walk.setData_from(walkData.getData_from());
                    tb_walk.set_uploaded(1);
                    tb_walk.save();
                }
            }
        }
    }


    /**
     * Null or empty input gives an empty string. URLUtil.isNetworkUrl accepts only http and https
     * addresses, so anything else, such as a bare relative path, is treated as relative and
     * prefixed with Constants.PHONTO_URL.
     */
    public static String getPhotoUrl(String photoUrl){
        if (TextUtils.isEmpty(photoUrl)) {
            photoUrl = "";
        } else {
            if (!URLUtil.isNetworkUrl(photoUrl)) {
                photoUrl = Constants.PHONTO_URL + photoUrl;
            }
        }
        return photoUrl;
    }


    /**
     * Returns true on the first call of each calendar day and false afterwards. It compares
     * today's day string with the one stored in V3_userConfig and persists the new value on a
     * change.
     */
    public static boolean isNextDay(Context mContext){
        boolean isNextDay = false;
        DateUtil date = new DateUtil();
        String data = date.getSyyyyMMddDate();
        if (!data.equals(V3_userConfig.getInstance(mContext).getDate())) {
            V3_userConfig.getInstance(mContext).setDate(date.getSyyyyMMddDate());
            V3_userConfig.getInstance(mContext).save(mContext);
            isNextDay = true;
        }
        return isNextDay;
    }

    /**
     * Returns true at most once per 3600 seconds and stores the current Unix seconds when it does.
     * With a stored value of 10000, now=13601 gives true while now=13600 does not, because the
     * comparison is strict.
     */
    public static boolean isNextDayUp(Context mContext){
        boolean isNextDayUp = false;
        long nowTime = System.currentTimeMillis()/1000;
        if (V3_userConfig.getInstance(mContext).getUpData() < nowTime - 3600) {
            V3_userConfig.getInstance(mContext).setUpData(nowTime);
            V3_userConfig.getInstance(mContext).save(mContext);
            isNextDayUp = true;
        }
        return isNextDayUp;
    }

    /**
     * Returns true only when the stored device info JSON names one of five listed model and
     * firmware pairs. It returns false when the info is empty or fails to parse.
     */
    public static boolean isShowUp(){
        boolean showUp = false;
        try {
            String devicesInfo = UserConfig.getInstance().getDevicesInfo();
            if (!TextUtils.isEmpty(devicesInfo)) {
                FMdeviceInfo deviceInfo = new Gson().fromJson(devicesInfo, FMdeviceInfo.class);
                // && binds tighter than ||, so each line is one model-and-version pair.
                if ("I6HR".equals(deviceInfo.getModel()) && "1.0.2.14".equals(deviceInfo.getSwversion()) ||
                        "I6HR".equals(deviceInfo.getModel()) && "1.0.2.5".equals(deviceInfo.getSwversion()) ||
                        "I6NH".equals(deviceInfo.getModel()) && "2.0.2.14".equals(deviceInfo.getSwversion()) ||
                        "I6NH".equals(deviceInfo.getModel()) && "1.1.2.5".equals(deviceInfo.getSwversion()) ||
                        "I6JA".equals(deviceInfo.getModel()) && "1.2.2.14".equals(deviceInfo.getSwversion())) {
                    showUp = true;
                } else {
                    showUp = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return showUp;
    }
    /**
     * Builds the Instabug instance stored in ZeronerApplication.instabug, invoked by shaking when
     * openShake is true and by no gesture otherwise. It then enables Instabug.
     */
    public static void initInstabug( boolean openShake) {

        InstabugInvocationEvent event;
        if (openShake)
            event = InstabugInvocationEvent.SHAKE;
        else
            event = InstabugInvocationEvent.NONE;

        ZeronerApplication.instabug = new Instabug.Builder(ZeronerApplication.getInstance(), "YOUR_INSTABUG_TOKEN")
                .setEmailFieldRequired(false)//邮箱
                .setFloatingButtonOffsetFromTop(400)//浮动按钮距剪辑的顶部
                .setTheme(InstabugColorTheme.InstabugColorThemeLight)//主题：   InstabugColorThemeDark   InstabugColorThemeLight
                .setIntroMessageEnabled(false)// 主页上的内容
                .setInvocationEvent(event)
                .setAttachmentTypesEnabled(true, true, true, true, true)//允许发送图片
                .setLocale(Locale.getDefault())//选择语言
                .build();

        Instabug.enable();

    }

    /**
     * Sets the reporter's email field to the user name plus uid. It replaces the tags with a
     * single "model version" tag, taken from the arguments or, when model is null, from the stored
     * device info. Any exception is swallowed.
     */
    public static void setInstabug(String model, String sw) {
        try {
            Instabug.setUserEmail(UserConfig.getInstance().getUserName() + ", ID:" + UserConfig.getInstance().getNewUID());
            if (model == null) {
                FMdeviceInfo deviceInfo = new Gson().fromJson(UserConfig.getInstance().getDevicesInfo(), FMdeviceInfo.class);
                if (deviceInfo != null && !TextUtils.isEmpty(deviceInfo.getModel())) {
                    // Resetting first keeps only one device tag after repeated calls.
                    Instabug.resetTags();
                    Instabug.addTags(deviceInfo.getModel() + " " + deviceInfo.getSwversion());
                }
            } else {
                Instabug.resetTags();
                Instabug.addTags(model + " " + sw);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the store page for the fixed package id, pinned to the store app through setPackage.
     * When no activity can handle it, the exception is caught and a toast is shown.
     */
    public static void launchAppDetail(Context mContext) {//跳转到标为 去评论
        try {
            Uri uri = Uri.parse("market://details?id=com.galnelor.zeroner_pro");
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            i.setPackage("com.android.vending");
            // NEW_TASK is needed because the context passed in may not be an Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(i);
        } catch (Exception anfe) {
            Toast.makeText(mContext, mContext.getString(R.string.no_google_play), Toast.LENGTH_SHORT).show();
            anfe.printStackTrace();
        }
    }


}
