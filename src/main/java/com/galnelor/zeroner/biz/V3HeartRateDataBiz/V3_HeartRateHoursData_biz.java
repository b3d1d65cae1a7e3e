/*
 * Runs LitePal lookups on the hourly heart rate table for one user: a day's rows sorted by hour,
 * the rows still pending upload, and a count that tells whether an hour is already stored. Numeric
 * keys are passed as strings because the where arguments are strings. Any exception is printed,
 * and an empty list or zero is returned.
 */
package com.galnelor.zeroner.biz.V3HeartRateDataBiz;

import com.galnelor.zeroner.SQLiteTable.TB_v3_heartRate_data_hours;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class V3_HeartRateHoursData_biz {

    /**
     * The hourly rows of one day, by hour.
     */
    public List<TB_v3_heartRate_data_hours> query_data(String uid, int year, int month, int day) {
        List<TB_v3_heartRate_data_hours> mlist = new ArrayList<TB_v3_heartRate_data_hours>();
        try {
            mlist = DataSupport.where(" uid=? AND year=? AND month=? AND day=? ", uid, "" + year, "" + month, "" + day)
                    .order(" hours asc").find(TB_v3_heartRate_data_hours.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mlist;
    }

    /**
     * Returns this uid's rows with _uploaded 0. The list is empty when there are none or when the
     * query throws.
     */
    public List<TB_v3_heartRate_data_hours> queryUpload(long uid) {
        List<TB_v3_heartRate_data_hours> mlist = new ArrayList<TB_v3_heartRate_data_hours>();
        try {
            mlist = DataSupport.where(" uid=? AND _uploaded=? ", "" + uid, "0").find(TB_v3_heartRate_data_hours.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mlist;
    }

    /**
     * Number of rows stored for this hour; 0 also when the query throws.
     */
    public int query_data_exist(String uid, int year, int month, int day, int hours) {
        int count = 0;
        try {
            // A result above 0 means this uid already has at least one row for that year, month,
            // day and hour.
            count = DataSupport.where(" uid=? AND year=? AND month=? AND day=? AND hours=? ",
                    uid, "" + year, "" + month, "" + day, "" + hours).count(TB_v3_heartRate_data_hours.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }
}
