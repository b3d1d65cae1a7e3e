/*
 * Daily step record used in WalkUpSend uploads and WalkDownCode replies. Every field has a getter
 * and a setter, so the same object can be read from a reply and sent back.
 */
package com.galnelor.zeroner.moldel.retrofit_send;

/**
 * Steps of one day, uploaded and downloaded alike. record_date is unix seconds, distance meters.
 */
public class WalkData {
    private long uid;
    /**
     * A long holds unix seconds past the 32-bit limit without overflow.
     */
    private long record_date;
    private int step;
    /**
     * distance and calorie are floats while step is an int. SportData names its count steps, so
     * watch the name when copying between the two.
     */
    private float distance;
    private float calorie;
    private String data_from;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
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

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public String getData_from() {
        return data_from;
    }

    public void setData_from(String data_from) {
        this.data_from = data_from;
    }
}
