/*
 * A LitePal row bean for one hour of heart rate samples, with eleven columns and plain accessors.
 * The samples are stored as one String in detail_data, so reading them means parsing that text.
 */
package com.galnelor.zeroner.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * Heart rate of one hour (0x53); detail_data is a JSON array of 60 samples.
 */
public class TB_v3_heartRate_data_hours extends DataSupport {

    private long uid;
    private String data_from;
    private int year;
    private int month;
    private int day;
    private int week;
    /**
     * hours picks an hour within the day given by year, month and day, and nothing here bounds its
     * value.
     */
    private int hours;
    /**
     * record_date and time_stamp are both longs, and this class sets no relation between them.
     */
    private long record_date;
    private long time_stamp;
    private String detail_data;
    /**
     * _uploaded holds Java's int default of 0 on a new object until a caller sets it.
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

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public long getRecord_date() {
        return record_date;
    }

    public void setRecord_date(long record_date) {
        this.record_date = record_date;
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
