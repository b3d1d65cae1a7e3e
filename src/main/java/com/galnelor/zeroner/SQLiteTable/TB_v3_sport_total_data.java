/*
 * A LitePal row bean for one day's sport totals, with eleven columns and plain accessors. The
 * totals are stored values and are not summed from sport records here, so the writer has to update
 * them whenever those records change.
 */
package com.galnelor.zeroner.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * Sport totals of one day; time_stamp is the day key year * month + day + uid.
 */
public class TB_v3_sport_total_data extends DataSupport {

    private long uid;
    private int year;
    private int month;
    private int day;
    private int week;
    /**
     * time_stamp is a long, and nothing in this class computes it, so how the key is formed is
     * decided entirely by the writer.
     */
    private long time_stamp;
    private int total_steps;
    /**
     * total_calorie is a float, so dividing it by the int day_goal_calo is done in floating point;
     * 150.0 / 200 gives 0.75, not 0.
     */
    private float total_calorie;
    private int day_goal_calo;
    private String detail_data;
    /**
     * _uploaded stays at Java's int default of 0 until a caller sets it.
     */
    private int _uploaded;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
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

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public long getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(long time_stamp) {
        this.time_stamp = time_stamp;
    }

    public int getTotal_steps() {
        return total_steps;
    }

    public void setTotal_steps(int total_steps) {
        this.total_steps = total_steps;
    }

    public float getTotal_calorie() {
        return total_calorie;
    }

    public void setTotal_calorie(float total_calorie) {
        this.total_calorie = total_calorie;
    }

    public int getDay_goal_calo() {
        return day_goal_calo;
    }

    public void setDay_goal_calo(int day_goal_calo) {
        this.day_goal_calo = day_goal_calo;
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
