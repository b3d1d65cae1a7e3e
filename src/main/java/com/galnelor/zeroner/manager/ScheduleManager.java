package com.galnelor.zeroner.manager;

import com.galnelor.zeroner.SQLiteTable.TB_schedulestatue;
import com.galnelor.zeroner.moldel.UserConfig;

import java.util.Calendar;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * The current user's schedules, and whether they are being written to the band.
 */
public class ScheduleManager {

    private static ScheduleManager instance;
    private boolean isBusyWriting = false;

    public static ScheduleManager getInstance() {
        if (instance == null) {
            instance = new ScheduleManager();
        }
        return instance;
    }

    public boolean getIsBusyWriting() {
        return isBusyWriting;
    }

    /**
     * Set by the screen that writes schedules to the band, for as long as the write lasts.
     */
    public void setIsBusyWriting(boolean isBusyWriting) {
        this.isBusyWriting = isBusyWriting;
    }

    /**
     * The next schedule of the user from now on (this minute included), or null when none is
     * left.
     */
    public TB_schedulestatue getCurEffectLastTime() {
        try {
            String uid = String.valueOf(UserConfig.getInstance().getNewUID());
            List<TB_schedulestatue> list = DataSupport.where(" uid=? ", uid)
                    .order(" year asc, month asc, day asc, hour asc, minute asc").find(TB_schedulestatue.class);
            Calendar now = Calendar.getInstance();
            now.set(Calendar.SECOND, 0);
            now.set(Calendar.MILLISECOND, 0);
            Calendar time = Calendar.getInstance();
            time.clear();
            for (TB_schedulestatue sch : list) {
                time.set(sch.getYear(), sch.getMonth() - 1, sch.getDay(), sch.getHour(), sch.getMinute());
                if (!time.before(now)) {
                    return sch;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
