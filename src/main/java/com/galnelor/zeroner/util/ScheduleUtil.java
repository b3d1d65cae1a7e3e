package com.galnelor.zeroner.util;

import com.galnelor.zeroner.SQLiteTable.TB_Alarmstatue;

import org.litepal.crud.DataSupport;

import java.util.List;
import java.util.Locale;

/**
 * The alarm being edited: the edit screen fills these fields before it returns, and the alarm
 * list reads them in onActivityResult.
 */
public class ScheduleUtil {

    public static int dataID;
    // repeat days, one bit per weekday
    public static int dataByteWeek;
    public static int dataHour;
    public static int dataMinute;
    public static String dataItem;
    public static int dataRemind;
    public static boolean dataIsOpen;

    /**
     * The user's alarms by band slot.
     */
    public static List<TB_Alarmstatue> getAllAlarmData(String uid) {
        return DataSupport.where("uid=?", uid).order("ac_idx asc").find(TB_Alarmstatue.class);
    }

    /** 7 and 5 give "07:05". */
    public static String getStringTime(int hour, int minute) {
        return String.format(Locale.ENGLISH, "%02d:%02d", hour, minute);
    }
}
