/*
 * A LitePal row bean that marks a finished download. It has no single key column, so a caller
 * checking for an existing mark has to match uid, down_type and the date fields together.
 */
package com.galnelor.zeroner.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * Marks a download of type down_type done for a month.
 */
public class TB_v3_download_data extends DataSupport {

    private long uid;
    private int down_type;
    private int year;
    private int month;
    /**
     * day and week sit beside year and month, but nothing here requires them to be filled, so they
     * stay 0 unless they are set.
     */
    private int day;
    private int week;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getDown_type() {
        return down_type;
    }

    public void setDown_type(int down_type) {
        this.down_type = down_type;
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

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }
}
