/*
 * Reads, counts, flags and deletes weight records (TB_weight) stored through LitePal, selected
 * mostly by user id. Callers can get the newest record or the heaviest record, or the full history
 * in either time order. They can also count and flag records that are not yet uploaded, check or
 * delete the record at an exact timestamp, or delete a timestamp range. Most methods catch any
 * exception, print it and return a fallback value. getWeightList and getWeightDataList let
 * exceptions reach the caller.
 */
package com.galnelor.zeroner.biz.V3SportDataBiz;

import com.galnelor.zeroner.SQLiteTable.TB_weight;
import com.galnelor.zeroner.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class V3_weight_biz {

    /**
     * Newest record for the user, by time_stamp. An empty result gives a fresh TB_weight and an
     * exception gives null, so callers must handle both.
     */
    public TB_weight queryTB_weight_dateMax(long uid){
        TB_weight weight = null;
        try {
            List<TB_weight> mlist = DataSupport.where(" uid=? ","" + uid).order(" time_stamp desc").find(TB_weight.class);
            if(mlist.size() > 0){
                weight = mlist.get(0);
            }else {
                weight = new TB_weight();
            }
        } catch (Exception e) {
            weight = null;
            e.printStackTrace();
        }
        return weight;
    }

    /**
     * Same fallbacks as queryTB_weight_dateMax, but the record with the largest weight value is
     * picked instead of the newest.
     */
    public TB_weight queryTB_weight_Max(long uid){
        TB_weight weight = null;
        try {
            List<TB_weight> mlist = DataSupport.where(" uid=? ","" + uid).order(" weight desc").find(TB_weight.class);
            if(mlist.size() > 0){
                weight = mlist.get(0);
            }else {
                weight = new TB_weight();
            }
        } catch (Exception e) {
            weight = null;
            e.printStackTrace();
        }
        return weight;
    }

    public List<TB_weight> getTB_weightList(long uid) {
        // This empty list is returned when the query throws, because the assignment inside the try
        // never happens.
        List<TB_weight> mlist = new ArrayList<TB_weight>();
        try {
            mlist = DataSupport.where(" uid=? ","" + uid).order(" time_stamp desc").find(TB_weight.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mlist;
    }

    /**
     * Both bounds are exclusive and the filter ignores uid, so every user's rows in the range go.
     * For example, start 100 and end 200 removes 150 but keeps 100 and 200. Returns 0 on failure.
     */
    public int deletebytimeStamp(String endTimeStamp, String startStamp) {
        int count = 0;
        try {
            count = DataSupport.deleteAll(TB_weight.class, " time_stamp< ? AND time_stamp> ? ",endTimeStamp,startStamp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * A failed query also returns 0, so an error looks the same as having nothing to upload.
     */
    public int query_UPLOAD(String uid) {
        int count = 0;
        try {
            count = DataSupport.where(" uid=? AND _uploaded=?",uid,"0").count(TB_weight.class);
            LogUtil.i("index = " + count+"//uid = " + uid);
        } catch (Exception e) {
            e.printStackTrace();
            count = 0;
        }
        return count;
    }

    /**
     * Sets _uploaded to 1 on every row of this uid, including rows added after query_UPLOAD
     * counted them.
     */
    public void updateExportFlag( String uid) {
        try {
            TB_weight weight = new TB_weight();
            weight.set_uploaded(1);
            weight.updateAll("uid = ?", uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean queryDatabyDate(long timeStamp, long uid) {
        boolean hasData = false;
        try {
            // Only two columns are selected because only whether a row exists matters.
            List<TB_weight> mlist = DataSupport.select(
                    "time_stamp", "uid")
                    .where(" time_stamp=? AND uid=? ","" + timeStamp,""+uid).
                            find(TB_weight.class);
            if (mlist.size() > 0) {
                hasData = true;
            } else {
                hasData = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasData;
    }

    public void deleteDatabyDate(long timeStamp,long uid) {
        try {
            List<TB_weight> mlist = DataSupport.select(
                    "time_stamp","uid"
            )
                    .where(" time_stamp=? AND uid=? ","" + timeStamp,"" + uid).
                            find(TB_weight.class);
            // The delete runs only when the exact timestamp and uid pair was found, so a missing
            // pair issues no delete.
            if (mlist.size() > 0) {
                DataSupport.deleteAll(TB_weight.class, " time_stamp=? AND uid=? ", "" + timeStamp, "" + uid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Oldest first, unlike getTB_weightList.
     */
    public List<TB_weight> getWeightList(long uid) {
        List<TB_weight> mlist = DataSupport.where("uid =?",""+uid).order(" time_stamp asc")
                .find(TB_weight.class);
        return mlist;
    }


    public List<TB_weight> getWeightDataList(long uid) {

        // Pending uploads, with no ordering clause.
        List<TB_weight> mlist = DataSupport.where("uid=? and _uploaded=?", ""+uid, "0")
                .find(TB_weight.class);
        return mlist;
    }

}
