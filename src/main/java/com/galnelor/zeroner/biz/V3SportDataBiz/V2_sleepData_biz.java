package com.galnelor.zeroner.biz.V3SportDataBiz;

import com.galnelor.zeroner.SQLiteTable.TB_v2_sleep_data;

import org.litepal.crud.DataSupport;

public class V2_sleepData_biz {

    /**
     * Counts this uid's rows not yet uploaded (_uploaded 0); 0 on failure.
     */
    public int query_UPLOAD(long uid) {
        int count = 0;
        try {
            count = DataSupport.where(" uid=? AND _uploaded=? ", "" + uid, "0").count(TB_v2_sleep_data.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Marks every row of this uid as uploaded.
     */
    public void updateExportFlag(long uid) {
        try {
            TB_v2_sleep_data data = new TB_v2_sleep_data();
            data.set_uploaded(1);
            data.updateAll("uid = ?", "" + uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
