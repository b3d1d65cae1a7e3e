/*
 * Formats times as text with SimpleDateFormat in the English locale and the device's time zone,
 * and computes today's boundaries in seconds from a Calendar set back to midnight.
 */
package com.galnelor.zeroner.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * Minutes (of the day, or a duration) as HH:mm: 90 gives "01:30".
     */
    public static String getFormatedHM(int minutes) {
        // Values of 1440 or more go past 24 hours: 1500 gives "25:00".
        return String.format(Locale.ENGLISH, "%02d:%02d", minutes / 60, minutes % 60);
    }

    /** HH:mm of a time in milliseconds. */
    public static String getFormatedDataHM(long millis) {
        return getDateStr(millis, "HH:mm");
    }

    public static String getFormatedDateMDChinese(long millis) {
        return getDateStr(millis, "MM月dd日");
    }

    public static String getFormatedDateYMDHMChinese(long millis) {
        return getDateStr(millis, "yyyy年MM月dd日 HH:mm");
    }

    public static String getFormatedDateYMDHMSChinese(long millis) {
        return getDateStr(millis, "yyyy年MM月dd日 HH:mm:ss");
    }

    public static String getDateStr(long millis, String pattern) {
        // A new formatter is made on each call, so calls from different threads share no formatter
        // state.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(millis));
    }

    public static String getDateStrDate(Calendar calendar, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(calendar.getTime());
    }

    /** The current year, as "2017". */
    public static String getDateYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    /** Today 00:00, in seconds. */
    public static long getTodayZero() {
        return todayAt(0);
    }

    /** Today 12:00, in seconds. */
    public static long getTodayMiddleScend() {
        return todayAt(12);
    }

    /** Today 24:00, that is tomorrow 00:00, in seconds. */
    public static long getTodayNightScend() {
        return todayAt(24);
    }

    private static long todayAt(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Hours are added to midnight instead of being set, so 24 rolls over to tomorrow's 00:00.
        c.add(Calendar.HOUR_OF_DAY, hour);
        // Dividing by 1000 gives seconds, and nothing is lost because milliseconds were set to
        // zero.
        return c.getTimeInMillis() / 1000;
    }
}
