package com.galnelor.zeroner.biz.V3SportDataBiz;

import com.galnelor.zeroner.SQLiteTable.TB_SLEEP_DOWNLOAD_DATA;

import java.util.List;

import org.litepal.crud.DataSupport;

public class V3_downSleepData_biz {

    /**
     * True when a night with this end date and the same deep-plus-light total is already stored.
     */
    public boolean queryDatabyDate(String date, long uid, float totalSleep) {
        try {
            List<TB_SLEEP_DOWNLOAD_DATA> mlist = DataSupport.where(" uid=? AND date=? ", "" + uid, date).find(TB_SLEEP_DOWNLOAD_DATA.class);
            for (TB_SLEEP_DOWNLOAD_DATA data : mlist) {
                if (data.getDeepSleepTime() + data.getLightSleepTime() == totalSleep) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Light sleep of the night ending on date (yyyyMMdd), in hours; 0 when there is none.
     */
    public float queryLightsleeptimeData(long uid, String date) {
        TB_SLEEP_DOWNLOAD_DATA data = queryByDate(uid, date);
        return data == null ? 0 : data.getLightSleepTime() / 60f;
    }

    /**
     * Deep sleep of the night ending on date (yyyyMMdd), in hours; 0 when there is none.
     */
    public float queryDeepsleeptimeData(long uid, String date) {
        TB_SLEEP_DOWNLOAD_DATA data = queryByDate(uid, date);
        return data == null ? 0 : data.getDeepSleepTime() / 60f;
    }

    private TB_SLEEP_DOWNLOAD_DATA queryByDate(long uid, String date) {
        try {
            List<TB_SLEEP_DOWNLOAD_DATA> mlist = DataSupport.where(" uid=? AND date=? ", "" + uid, date).find(TB_SLEEP_DOWNLOAD_DATA.class);
            if (mlist.size() > 0) {
                return mlist.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
