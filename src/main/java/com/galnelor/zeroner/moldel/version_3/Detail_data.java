/*
 * Detail of one sport record, extending Result. It carries activity, count, distance and step, the
 * same four values SportData holds as separate fields, each with a plain getter and setter.
 */
package com.galnelor.zeroner.moldel.version_3;

/**
 * Detail of one sport record (TB_v3_sport_data.detail_data): distance in meters.
 */
public class Detail_data extends Result {
    private int activity;
    private int count;
    /**
     * A float, so fractional meters are kept.
     */
    private float distance;
    private int step;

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

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
