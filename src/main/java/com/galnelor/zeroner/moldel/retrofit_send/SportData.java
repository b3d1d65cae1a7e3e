/*
 * Sport record used as an upload item in SportUpSend and as a download item in SportDownCode.
 * Every field has a getter and a setter, so one instance can be read from a reply and sent again
 * unchanged.
 */
package com.galnelor.zeroner.moldel.retrofit_send;

/**
 * One sport record, uploaded and downloaded alike. Times are unix seconds, distance in meters.
 */
public class SportData {
    private long uid;
    private long start_time;
    private long end_time;
    private int type;
    /**
     * activity, count, steps and distance are the same four values Detail_data holds for a stored
     * sport record; the step count is named steps here but step there.
     */
    private int activity;
    private int count;
    private int steps;
    /**
     * distance is a float of meters, so fractions are kept, while steps, count and calorie are
     * whole ints.
     */
    private float distance;
    private int calorie;
    private String data_from;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getActivity() {
        return activity;
    }

    public void setActivity(int activity) {
        this.activity = activity;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public String getData_from() {
        return data_from;
    }

    public void setData_from(String data_from) {
        this.data_from = data_from;
    }
}
