/*
 * Holds one sport record of a day, filled through its setters and kept in the detail_data list of
 * a SportDetial. It has no getters; its fields reach JSON through Gson's field-by-field
 * serialization of the SportDetial that holds it.
 */
package com.galnelor.zeroner.moldel.version_3;

/**
 * One sport record inside a day's SportDetial; start_time and end_time are minutes of the day.
 */
public class History_sportdetial {
    private int sport_type;
    private int start_time;
    private int end_time;
    private int steps;
    private float distance;
    private double calorie;
    private int activity;
    private int count;
    private int sport_progress;

    public void setSport_type(int sport_type) {
        this.sport_type = sport_type;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setCalorie(double calorie) {
        this.calorie = calorie;
    }

    public void setActivity(int activity) {
        this.activity = activity;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSport_progress(int sport_progress) {
        this.sport_progress = sport_progress;
    }
}
