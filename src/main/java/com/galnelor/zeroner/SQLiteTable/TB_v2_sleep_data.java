/*
 * A LitePal row bean for a daily sleep summary, with fourteen columns, plain accessors and no
 * logic. The two int flags _uploaded and _converted are never set inside this class, so a new
 * object holds 0 in both until a caller changes them.
 */
package com.galnelor.zeroner.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * Daily sleep summary sent to the server.
 */
public class TB_v2_sleep_data extends DataSupport {

    private long uid;
    /**
     * email is kept beside uid, so a row can be matched by either one. The class does not check
     * that the two belong together.
     */
    private String email;
    private int year;
    private int month;
    private int day;
    /**
     * start_time and end_time are longs while time is a String. This class does not relate the
     * three, so their units and format are whatever the writer uses.
     */
    private long start_time;
    private long end_time;
    /**
     * deepSleepTime and lightSleepTime are separate counts, and no field holds their sum.
     */
    private int deepSleepTime;
    private int lightSleepTime;
    private String sleep_segment;
    private String time;
    /**
     * data_from is a free String. For comparison, TB_v3_sleep_data fills its own data_from from
     * the device name held in UserConfig.
     */
    private String data_from;
    private int _uploaded;
    private int _converted;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public int getDeepSleepTime() {
        return deepSleepTime;
    }

    public void setDeepSleepTime(int deepSleepTime) {
        this.deepSleepTime = deepSleepTime;
    }

    public int getLightSleepTime() {
        return lightSleepTime;
    }

    public void setLightSleepTime(int lightSleepTime) {
        this.lightSleepTime = lightSleepTime;
    }

    public String getSleep_segment() {
        return sleep_segment;
    }

    public void setSleep_segment(String sleep_segment) {
        this.sleep_segment = sleep_segment;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getData_from() {
        return data_from;
    }

    public void setData_from(String data_from) {
        this.data_from = data_from;
    }

    public int get_uploaded() {
        return _uploaded;
    }

    public void set_uploaded(int _uploaded) {
        this._uploaded = _uploaded;
    }

    public int get_converted() {
        return _converted;
    }

    public void set_converted(int _converted) {
        this._converted = _converted;
    }
}
