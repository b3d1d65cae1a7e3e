/*
 * Plain holder for one heart rate list row, filled through setters and read through getters, with
 * no logic of its own.
 */
package com.galnelor.zeroner.moldel.version_3;

import java.util.List;
import java.util.Map;

/**
 * One row of the heart rate lists: a day or a session, with one map ("min", "type", "calorie",
 * "range") per zone.
 */
public class HeartRateData {
    /**
     * dayCalories is kept as text, ready to show, while the total time, start, end and average
     * rate are ints.
     */
    private String dayCalories;
    private int dayTotalTime;
    private int startTime;
    private int endTime;
    private int avgHearRate;
    /**
     * The list is kept by reference. Every map value is a String, so a zone's min or calorie must
     * be parsed to a number before any arithmetic.
     */
    private List<Map<String, String>> list;

    public String getDayCalories() {
        return dayCalories;
    }

    public void setDayCalories(String dayCalories) {
        this.dayCalories = dayCalories;
    }

    public int getDayTotalTime() {
        return dayTotalTime;
    }

    public void setDayTotalTime(int dayTotalTime) {
        this.dayTotalTime = dayTotalTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getAvgHearRate() {
        return avgHearRate;
    }

    public void setAvgHearRate(int avgHearRate) {
        this.avgHearRate = avgHearRate;
    }

    public List<Map<String, String>> getList() {
        return list;
    }

    public void setList(List<Map<String, String>> list) {
        this.list = list;
    }
}
