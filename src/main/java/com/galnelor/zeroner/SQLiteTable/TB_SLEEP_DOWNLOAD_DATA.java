/*
 * A LitePal row bean for one night of sleep. All eleven fields are columns with plain accessors.
 * Nothing here checks that date, year and month agree or that start_time comes before end_time, so
 * whatever writes a row has to keep them consistent.
 */
package com.galnelor.zeroner.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * One night of sleep as kept for the trend charts, keyed by uid and date (yyyyMMdd).
 */
public class TB_SLEEP_DOWNLOAD_DATA extends DataSupport {

    private long uid;
    /**
     * year and month repeat part of date as ints, so if date is updated without them, a filter on
     * year and month will no longer match the row.
     */
    private String date;
    private int year;
    private int month;
    /**
     * start_time and end_time are longs here, while TB_v3_sleep_data keeps its times as int
     * minutes of the day. This class does not fix the unit of these two fields.
     */
    private long start_time;
    private long end_time;
    private int feel_type;
    /**
     * lightSleepTime and deepSleepTime are separate counts, and no field holds their total, so a
     * reader has to add them.
     */
    private int lightSleepTime;
    private int deepSleepTime;
    private int appID;
    /**
     * sleep_segment is an opaque String column, and this class neither builds nor parses it.
     */
    private String sleep_segment;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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

    public int getFeel_type() {
        return feel_type;
    }

    public void setFeel_type(int feel_type) {
        this.feel_type = feel_type;
    }

    public int getLightSleepTime() {
        return lightSleepTime;
    }

    public void setLightSleepTime(int lightSleepTime) {
        this.lightSleepTime = lightSleepTime;
    }

    public int getDeepSleepTime() {
        return deepSleepTime;
    }

    public void setDeepSleepTime(int deepSleepTime) {
        this.deepSleepTime = deepSleepTime;
    }

    public int getAppID() {
        return appID;
    }

    public void setAppID(int appID) {
        this.appID = appID;
    }

    public String getSleep_segment() {
        return sleep_segment;
    }

    public void setSleep_segment(String sleep_segment) {
        this.sleep_segment = sleep_segment;
    }
}
