package com.galnelor.zeroner.moldel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * One day and time that can be moved by days or months. Months are 1 to 12 and days 1 to 31, so
 * they differ from Calendar's zero-based months. Weeks start on Monday.
 */
public class DateUtil {

    private Calendar calendar;

    public DateUtil() {
        this(new Date());
    }

    public DateUtil(Date date) {
        calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setTime(date);
    }

    /**
     * Midnight of the given day.
     */
    public DateUtil(int year, int month, int day) {
        calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.clear();
        calendar.set(year, month - 1, day);
    }

    /**
     * time is in seconds when isUnixTime is true, otherwise in milliseconds.
     */
    public DateUtil(long time, boolean isUnixTime) {
        this(new Date(isUnixTime ? time * 1000 : time));
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    public int getMonth() {
        return calendar.get(Calendar.MONTH) + 1;
    }

    public int getDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getHour() {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        return calendar.get(Calendar.MINUTE);
    }

    public int getSecond() {
        return calendar.get(Calendar.SECOND);
    }

    public void setYear(int year) {
        calendar.set(Calendar.YEAR, year);
    }

    public void setMonth(int month) {
        calendar.set(Calendar.MONTH, month - 1);
    }

    public void setDay(int day) {
        calendar.set(Calendar.DAY_OF_MONTH, day);
    }

    /**
     * Sunday is 1 and Saturday 7.
     */
    public int getDayOfWeek() {
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public int getWeekOfYear() {
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * The number of days in this month.
     */
    public int getDayOfMonth() {
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public void addDay(int days) {
        calendar.add(Calendar.DAY_OF_MONTH, days);
    }

    public void addMonth(int months) {
        calendar.add(Calendar.MONTH, months);
    }

    public boolean isToday() {
        DateUtil today = new DateUtil();
        return getYear() == today.getYear() && getMonth() == today.getMonth() && getDay() == today.getDay();
    }

    /**
     * True when week is the current week of the year and this date is in the current year.
     */
    public boolean isSameWeek(int week) {
        DateUtil today = new DateUtil();
        return week == today.getWeekOfYear() && getYear() == today.getYear();
    }

    public boolean isSameMonth(int month, int year) {
        DateUtil today = new DateUtil();
        return month == today.getMonth() && year == today.getYear();
    }

    /** yyyyMMdd */
    public String getSyyyyMMddDate() {
        return format("yyyyMMdd", calendar.getTime());
    }

    /** yyyy-MM-dd */
    public String getYyyyMMddDate() {
        return format("yyyy-MM-dd", calendar.getTime());
    }

    public String getYyyyMMdd_HHmmssDate() {
        return format("yyyy-MM-dd HH:mm:ss", calendar.getTime());
    }

    public String getMMddDate() {
        return format("MM-dd", calendar.getTime());
    }

    public String getMMdd_HHmmDate() {
        return format("MM-dd HH:mm", calendar.getTime());
    }

    /**
     * The Monday of this date's week, as yyyyMMdd.
     */
    public String getMonDate() {
        Calendar monday = (Calendar) calendar.clone();
        monday.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return format("yyyyMMdd", monday.getTime());
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }
}
