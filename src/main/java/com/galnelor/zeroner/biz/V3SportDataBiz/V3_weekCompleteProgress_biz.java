/*
 * Tracks the upload state of a user's weekly completion-progress rows: query_UPLOAD counts rows
 * whose _uploaded flag is 0, and updateExportFlag sets that flag to 1 on all of the user's rows.
 */
package com.galnelor.zeroner.biz.V3SportDataBiz;

import com.galnelor.zeroner.SQLiteTable.TB_v3_week_complete_progress;

import org.litepal.crud.DataSupport;

public class V3_weekCompleteProgress_biz {

    public int query_UPLOAD(String uID) {
        int count = 0;
        try {

            count = DataSupport.where(" uid=? AND _uploaded=?", uID, "" + 0).count(TB_v3_week_complete_progress.class);
        } catch (Exception e) {

            // A zero result can therefore mean nothing pending or a failed query.
            count = 0;
            e.printStackTrace();
        }

        return count;
    }

    /**
     * 将该用户的记录标记为已上传
     */
    public void updateExportFlag(String uId) {

        try {

            TB_v3_week_complete_progress entity = new TB_v3_week_complete_progress();
            entity.set_uploaded(1);
            entity.updateAll("uid = ?", uId);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }


}
