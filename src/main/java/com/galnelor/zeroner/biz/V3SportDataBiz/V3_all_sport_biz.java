/*
 * For six tables, pairs a query of one uid's rows still flagged _uploaded 0 with an update that
 * sets the flag to 1 on rows of that uid still at 0. Each table gets a typed wrapper over the
 * generic queryUpload and an updateTB method that builds a new row carrying only the flag and
 * passes it to update. The update selects rows by uid and flag, not by the list fetched earlier,
 * so any row of that uid still at 0 when it runs is marked.
 */
package com.galnelor.zeroner.biz.V3SportDataBiz;

import com.galnelor.zeroner.SQLiteTable.TB_heartrate_data;
import com.galnelor.zeroner.SQLiteTable.TB_v2_sleep_data;
import com.galnelor.zeroner.SQLiteTable.TB_v3_heartRate_data_hours;
import com.galnelor.zeroner.SQLiteTable.TB_v3_sport_data;
import com.galnelor.zeroner.SQLiteTable.TB_v3_walk;
import com.galnelor.zeroner.SQLiteTable.TB_weight;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Pending rows (_uploaded 0) of each uploaded table, and marking them uploaded.
 */
public class V3_all_sport_biz {

    public List<TB_v2_sleep_data> queryUploadSleep(long uid) {
        return queryUpload(uid, TB_v2_sleep_data.class);
    }

    public List<TB_heartrate_data> queryUploadHeart(long uid) {
        return queryUpload(uid, TB_heartrate_data.class);
    }

    public List<TB_v3_heartRate_data_hours> queryUploadHeartHour(long uid) {
        return queryUpload(uid, TB_v3_heartRate_data_hours.class);
    }

    public List<TB_v3_sport_data> queryUploadSport(long uid) {
        return queryUpload(uid, TB_v3_sport_data.class);
    }

    public List<TB_weight> queryUploadWeight(long uid) {
        return queryUpload(uid, TB_weight.class);
    }

    public List<TB_v3_walk> queryUploadWalk(long uid) {
        return queryUpload(uid, TB_v3_walk.class);
    }

    public void updateTBSleep(long uid) {
        TB_v2_sleep_data data = new TB_v2_sleep_data();
        data.set_uploaded(1);
        update(uid, data);
    }

    public void updateTBHeart(long uid) {
        TB_heartrate_data data = new TB_heartrate_data();
        data.set_uploaded(1);
        update(uid, data);
    }

    public void updateTBHeartHour(long uid) {
        TB_v3_heartRate_data_hours data = new TB_v3_heartRate_data_hours();
        data.set_uploaded(1);
        update(uid, data);
    }

    public void updateTBSport(long uid) {
        TB_v3_sport_data data = new TB_v3_sport_data();
        data.set_uploaded(1);
        update(uid, data);
    }

    public void updateTBWeight(long uid) {
        TB_weight data = new TB_weight();
        data.set_uploaded(1);
        update(uid, data);
    }

    public void updateTBWalk(long uid) {
        TB_v3_walk data = new TB_v3_walk();
        data.set_uploaded(1);
        update(uid, data);
    }

    /**
     * The method is generic over the table class. uid and the flag are compared as strings, and an
     * exception leaves the empty list created first.
     */
    private <T> List<T> queryUpload(long uid, Class<T> table) {
        List<T> mlist = new ArrayList<T>();
        try {
            mlist = DataSupport.where(" uid=? AND _uploaded=? ", "" + uid, "0").find(table);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mlist;
    }

    // Writes only the flag: the other fields hold their defaults, which LitePal leaves alone.
    private void update(long uid, DataSupport data) {
        try {
            // Matching on _uploaded 0 leaves rows already at 1 untouched. If an exception occurs,
            // it is printed and no row is changed.
            data.updateAll(" uid=? AND _uploaded=? ", "" + uid, "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
