package com.galnelor.zeroner.biz.V3SportDataBiz;

import com.galnelor.zeroner.SQLiteTable.TB_v3_sport_data;

import org.litepal.crud.DataSupport;

public class V3_sport_data_biz {

    /**
     * True when a record of this type, start, end and date is already stored; false also when the
     * query throws.
     */
    public boolean querySportTypeAndTimeExist(long uid, int sport_type, int start_time, int end_time, int year, int month, int day) {
        boolean isExist = false;
        try {
            isExist = DataSupport.where(" uid=? AND sport_type=? AND start_time=? AND end_time=? AND year=? AND month=? AND day=? ",
                    "" + uid, "" + sport_type, "" + start_time, "" + end_time, "" + year, "" + month, "" + day)
                    .count(TB_v3_sport_data.class) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExist;
    }
}
