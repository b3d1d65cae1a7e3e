/*
 * A LitePal row bean for one heart rate session, with eleven columns and plain accessors. The
 * per-sample detail is kept as a single String in detail_data rather than as separate rows, so any
 * reader has to parse that text back.
 */
package com.galnelor.zeroner.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * Heart rate session (0x51); detail_data is the HeartRateDetial JSON.
 */
public class TB_heartrate_data extends DataSupport {

    private long uid;
    private String data_from;
    /**
     * year, month, day and week are stored as separate ints, and none is derived from another
     * here, so every writer has to fill all four.
     */
    private int year;
    private int month;
    private int day;
    private int week;
    private long start_time;
    private long end_time;
    /**
     * time_stamp is stored apart from start_time and end_time, and this class does not relate
     * them.
     */
    private long time_stamp;
    private String detail_data;
    /**
     * _uploaded is an int flag and not a boolean. The parse methods in TB_v3_sleep_data start new
     * rows at 0. The accessors are named get_uploaded and set_uploaded after the underscored
     * field.
     */
    private int _uploaded;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getData_from() {
        return data_from;
    }

    public void setData_from(String data_from) {
        this.data_from = data_from;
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

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public long getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(long time_stamp) {
        this.time_stamp = time_stamp;
    }

    public String getDetail_data() {
        return detail_data;
    }

    public void setDetail_data(String detail_data) {
        this.detail_data = detail_data;
    }

    public int get_uploaded() {
        return _uploaded;
    }

    public void set_uploaded(int _uploaded) {
        this._uploaded = _uploaded;
    }
}
