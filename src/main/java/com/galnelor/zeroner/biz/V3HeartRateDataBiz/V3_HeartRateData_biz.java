/*
 * Reads heart rate rows from LitePal for one user: a day's sessions, with each row's JSON detail
 * parsed by Gson into HeartRateDetial, and the rows still waiting for upload. Both queries print
 * any exception and return the list they hold, which is empty when the query failed.
 */
package com.galnelor.zeroner.biz.V3HeartRateDataBiz;

import com.google.gson.Gson;
import com.galnelor.zeroner.SQLiteTable.TB_heartrate_data;
import com.galnelor.zeroner.moldel.version_3.heartrate.HeartRateDetial;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class V3_HeartRateData_biz {

    /**
     * The stored details of one day, oldest session first. An empty list when there are none or
     * the query throws.
     */
    public List<HeartRateDetial> query_heartrate_detial(String uid, int year, int month, int day) {
        List<HeartRateDetial> details = new ArrayList<HeartRateDetial>();
        try {
            List<TB_heartrate_data> mlist = DataSupport.where(" uid=? AND year=? AND month=? AND day=? ",
                    uid, "" + year, "" + month, "" + day).order(" start_time asc").find(TB_heartrate_data.class);
            Gson gson = new Gson();
            for (TB_heartrate_data data : mlist) {
                // Rows whose detail string is null or empty make Gson return null and are skipped,
                // so the result can be shorter than the row count. A malformed string throws,
                // which ends the loop and returns the details parsed so far.
                HeartRateDetial detial = gson.fromJson(data.getDetail_data(), HeartRateDetial.class);
                if (detial != null) {
                    details.add(detial);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return details;
    }

    /**
     * This uid's rows not yet uploaded (_uploaded 0).
     */
    public List<TB_heartrate_data> queryUpload(long uid) {
        List<TB_heartrate_data> mlist = new ArrayList<TB_heartrate_data>();
        try {
            mlist = DataSupport.where(" uid=? AND _uploaded=? ", "" + uid, "0").find(TB_heartrate_data.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mlist;
    }
}
