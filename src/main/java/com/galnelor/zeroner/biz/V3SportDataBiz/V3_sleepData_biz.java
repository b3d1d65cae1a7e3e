package com.galnelor.zeroner.biz.V3SportDataBiz;

import com.galnelor.zeroner.SQLiteTable.TB_v3_sleep_data;

import org.litepal.crud.DataSupport;

public class V3_sleepData_biz {

    /**
     * Number of stored segments equal to this one (same day, span, activity and type); 0 when
     * none, or when the query throws.
     */
    public int queryDataExixt(long uid, int year, int month, int day, int start_time, int end_time, int activity, int sleep_type) {
        int count = 0;
        try {
            count = DataSupport.where(" uid=? AND year=? AND month=? AND day=? AND start_time=? AND end_time=? AND activity=? AND sleep_type=? ",
                    "" + uid, "" + year, "" + month, "" + day, "" + start_time, "" + end_time, "" + activity, "" + sleep_type)
                    .count(TB_v3_sleep_data.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }
}
