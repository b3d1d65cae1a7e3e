/*
 * Carries step, distance, activity and count for one record, with plain getters and setters.
 * NewSportDetailJsonParse fills it, and toString prints all four fields on one line.
 */
package com.galnelor.zeroner.moldel;

/**
 * Detail of one sport record as read from its detail_data JSON. Distance is in metres.
 */
public class NewSportDetailData {

    private int step;
    /**
     * A float: the parser narrows the JSON's double to this type.
     */
    private float distance;
    private int activity;
    private int count;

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

    @Override
    public String toString() {
        return "NewSportDetailData{step=" + step + ", distance=" + distance + ", activity=" + activity + ", count=" + count + "}";
    }
}
