/*
 * A LitePal row bean for one dated reminder and its text. It has seven columns with plain
 * accessors and does not check the date or the time.
 */
package com.galnelor.zeroner.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * Schedule entry: a dated reminder with its text.
 */
public class TB_schedulestatue extends DataSupport {

    private String uid;
    /**
     * The moment is split into five ints rather than one timestamp. month is stored exactly as
     * given, unlike the parse methods in this package, which add 1 to the month byte.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private String text;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
