package com.galnelor.zeroner.biz.V3SportDataBiz;

import android.content.Context;
import android.text.TextUtils;

import com.galnelor.zeroner.SQLiteTable.TB_v3_sport_data;
import com.galnelor.zeroner.SQLiteTable.TB_v3_sport_total_data;
import com.galnelor.zeroner.SQLiteTable.TB_v3_walk;
import com.galnelor.zeroner.moldel.DateUtil;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.util.LogUtil;
import com.galnelor.zeroner.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class V3_sport_historyData_biz {

    /**
     * Number of day totals stored for this date; 0 also when the query throws.
     */
    public int query_data_exist(String uid, int year, int month, int day) {
        int count = 0;
        try {
            count = DataSupport.where(" uid=? AND year=? AND month=? AND day=? ", uid, "" + year, "" + month, "" + day)
                    .count(TB_v3_sport_total_data.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Number of day totals stored under this day key.
     */
    public int query_data_exist(String uid, long timeStamp) {
        int count = 0;
        try {
            count = DataSupport.where(" uid=? AND time_stamp=? ", uid, "" + timeStamp).count(TB_v3_sport_total_data.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public void deleteDatabyDate(long timeStamp, long uid) {
        try {
            DataSupport.deleteAll(TB_v3_sport_total_data.class, " time_stamp=? AND uid=? ", "" + timeStamp, "" + uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The day total stored under this key, or null when there is none.
     */
    public TB_v3_sport_total_data query_data_by_timeStamp(String uid, long timeStamp) {
        try {
            List<TB_v3_sport_total_data> mlist = DataSupport.where(" uid=? AND time_stamp=? ", uid, "" + timeStamp)
                    .find(TB_v3_sport_total_data.class);
            if (mlist.size() > 0) {
                return mlist.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Keeps one walk row per user, day and device: the band's day totals (as its 0x29 strings)
     * replace the stored ones and the row is marked for upload again.
     */
    public void saveTBWalk(Context context, int year, int month, int day, String calories, String distances, String steps) {
        try {
            long uid = UserConfig.getInstance(context).getNewUID();
            String dataFrom = UserConfig.getInstance(context).getDerviceName();
            String date = new DateUtil(year, month, day).getSyyyyMMddDate();
            TB_v3_walk walk = new TB_v3_walk();
            walk.setUid(uid);
            walk.setDate(date);
            walk.setData_from(dataFrom);
            walk.setRecord_date(Util.date2TimeStamp(year, month, day, 0, 0));
            walk.setStep(Integer.parseInt(TextUtils.isEmpty(steps) ? "0" : steps));
            walk.setCalorie(Float.parseFloat(TextUtils.isEmpty(calories) ? "0" : calories));
            walk.setDistance(Float.parseFloat(TextUtils.isEmpty(distances) ? "0" : distances));
            walk.set_uploaded(0);
            walk.setToDefault("_uploaded");
            if (DataSupport.where(" uid=? AND date=? AND data_from=? ", "" + uid, date, dataFrom).count(TB_v3_walk.class) > 0) {
                walk.updateAll(" uid=? AND date=? AND data_from=? ", "" + uid, date, dataFrom);
            } else {
                walk.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops this user's sport records of months before the given one that are already on the
     * server; the history screen only shows the current month.
     */
    public void deleteSportData(long uid, int year, int month) {
        try {
            int count = DataSupport.deleteAll(TB_v3_sport_data.class, " uid=? AND _uploaded=? AND (year<? OR (year=? AND month<?)) ",
                    "" + uid, "1", "" + year, "" + year, "" + month);
            LogUtil.i("deleteSportData count = " + count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This month's records up to today, one day after another and by start time within a day.
     */
    public List<TB_v3_sport_data> monthSportData(long uid, int year, int month, int today) {
        List<TB_v3_sport_data> mlist = new ArrayList<TB_v3_sport_data>();
        try {
            mlist = DataSupport.where(" uid=? AND year=? AND month=? AND day<=? ", "" + uid, "" + year, "" + month, "" + today)
                    .order(" day asc, start_time asc").find(TB_v3_sport_data.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mlist;
    }

    /**
     * Sums a column over one week of the year: "calorie" over the sport records, any other
     * column (day_goal_calo) over the day totals. 0 on failure.
     */
    public float query_totalCal(String which, String uid, int week) {
        float total = 0;
        try {
            Class<?> table = "calorie".equals(which) ? TB_v3_sport_data.class : TB_v3_sport_total_data.class;
            total = DataSupport.where(" uid=? AND week=? ", uid, "" + week).sum(table, which, float.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return total;
    }

    public List<TB_v3_sport_data> newQueryUpload(long uid) {
        List<TB_v3_sport_data> mlist = new ArrayList<TB_v3_sport_data>();
        try {
            mlist = DataSupport.where(" uid=? AND _uploaded=? ", "" + uid, "0").find(TB_v3_sport_data.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mlist;
    }

    public void updateSportFlag(long uid) {
        try {
            TB_v3_sport_data data = new TB_v3_sport_data();
            data.set_uploaded(1);
            data.updateAll("uid = ?", "" + uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
