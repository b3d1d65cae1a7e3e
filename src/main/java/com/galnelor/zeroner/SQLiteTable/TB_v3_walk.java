/*
 * LitePal entity: one row per day holding that day's step total, calorie and distance for a user
 * id and a data source. The class has only getters and setters, and saving and querying come from
 * the DataSupport methods it inherits.
 */
package com.galnelor.zeroner.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * Steps of one day (date yyyyMMdd) from one source.
 */
public class TB_v3_walk extends DataSupport {

    private long uid;
    private String date;
    private long record_date;
    private int step;
    private float calorie;
    private float distance;
    /**
     * Names the source. Together with date it gives what one row stands for, though nothing in
     * this class keeps a date and source pair to a single row.
     */
    private String data_from;
    private int _uploaded;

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

    public long getRecord_date() {
        return record_date;
    }

    public void setRecord_date(long record_date) {
        this.record_date = record_date;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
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
}
