package com.galnelor.zeroner.manager;

import com.galnelor.zeroner.SQLiteTable.TB_Alarmstatue;
import com.galnelor.zeroner.biz.V3_alarmData_biz.V3_alarmData_biz;
import com.galnelor.zeroner.util.ScheduleUtil;

import org.litepal.crud.DataSupport;

/**
 * The user's alarms: stored in TB_Alarmstatue and written to the band's slots 0..5.
 */
public class AlarmManager {

    /** The band keeps six alarms. */
    private static final int MAX_ALARM = 6;

    /**
     * The lowest free slot, or -1 when all six are taken.
     */
    public static int isAddAlarm(String uid) {
        for (int idx = 0; idx < MAX_ALARM; idx++) {
            if (DataSupport.where(" uid=? AND Ac_Idx=? ", uid, "" + idx).count(TB_Alarmstatue.class) == 0) {
                return idx;
            }
        }
        return -1;
    }

    /**
     * Stores a new alarm in slot id, switched on, and writes it to the band. remind is the
     * editor's reminder choice; the band's alarm frame has no place for it.
     */
    public static void addAlarm(V3_alarmData_biz biz, String uid, int id, int week, int hour, int minute, String item, int remind) {
        save(uid, id, week, hour, minute, item, true);
        biz.writeAlarm(id, week, hour, minute, item);
    }

    /**
     * Replaces the alarm of slot id; the band gets it when it is on, or a close when it is off.
     * remind, as in addAlarm, is not kept.
     */
    public static void editAlarm(V3_alarmData_biz biz, String uid, int id, int week, int hour, int minute, String item, int remind, boolean isOpen) {
        DataSupport.deleteAll(TB_Alarmstatue.class, " uid=? AND Ac_Idx=? ", uid, "" + id);
        save(uid, id, week, hour, minute, item, isOpen);
        if (isOpen) {
            biz.writeAlarm(id, week, hour, minute, item);
        } else {
            biz.closeAlarm(id);
        }
    }

    public static void deleteAlarm(V3_alarmData_biz biz, String uid, int id) {
        DataSupport.deleteAll(TB_Alarmstatue.class, " uid=? AND Ac_Idx=? ", uid, "" + id);
        biz.closeAlarm(id);
    }

    /**
     * Switches on the alarm at list position pos (in ScheduleUtil.getAllAlarmData order).
     */
    public static void openAlarm(V3_alarmData_biz biz, String uid, int pos) {
        TB_Alarmstatue alarm = ScheduleUtil.getAllAlarmData(uid).get(pos);
        TB_Alarmstatue values = new TB_Alarmstatue();
        values.setOpen(true);
        values.updateAll(" uid=? AND Ac_Idx=? ", uid, "" + alarm.getAc_Idx());
        biz.writeAlarm(alarm.getAc_Idx(), alarm.getAc_Conf(), alarm.getAc_Hour(), alarm.getAc_Minute(), alarm.getAc_String());
    }

    public static void closeAlarm(V3_alarmData_biz biz, String uid, int pos) {
        TB_Alarmstatue alarm = ScheduleUtil.getAllAlarmData(uid).get(pos);
        TB_Alarmstatue values = new TB_Alarmstatue();
        // false is LitePal's default and would be skipped on update
        values.setToDefault("open");
        values.updateAll(" uid=? AND Ac_Idx=? ", uid, "" + alarm.getAc_Idx());
        biz.closeAlarm(alarm.getAc_Idx());
    }

    private static void save(String uid, int id, int week, int hour, int minute, String item, boolean open) {
        TB_Alarmstatue alarm = new TB_Alarmstatue();
        alarm.setUid(uid);
        alarm.setAc_Idx(id);
        alarm.setAc_Conf(week);
        alarm.setAc_Hour(hour);
        alarm.setAc_Minute(minute);
        alarm.setAc_String(item);
        alarm.setOpen(open);
        alarm.save();
    }
}
