/*
 * A LitePal row bean that caches one day's drawn sleep screen, with the totals as ints and the
 * chart inputs as four Strings. It has thirteen columns with plain accessors. The class does not
 * keep these fields consistent, so the code that draws the screen has to save them all together.
 */
package com.galnelor.zeroner.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * Sleep screen of one day as drawn, so it can be shown again without recomputing.
 */
public class TB_v3_sleep_show extends DataSupport {

    private long uid;
    private String date;
    private String data_from;
    /**
     * start and end are ints, and this class does not fix their unit.
     */
    private int start;
    private int end;
    /**
     * deep_time, light_time and awake_time are stored separately. Nothing here adds them up or
     * checks them against end minus start.
     */
    private int deep_time;
    private int light_time;
    private int awake_time;
    /**
     * score is stored exactly as it was computed elsewhere, and no range is enforced.
     */
    private int score;
    /**
     * step_data, nonbott, bar_width and sleep_status are Strings, so any list behind the chart has
     * to be encoded by the caller on save and decoded on load.
     */
    private String step_data;
    private String nonbott;
    private String bar_width;
    private String sleep_status;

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

    public String getData_from() {
        return data_from;
    }

    public void setData_from(String data_from) {
        this.data_from = data_from;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getDeep_time() {
        return deep_time;
    }

    public void setDeep_time(int deep_time) {
        this.deep_time = deep_time;
    }

    public int getLight_time() {
        return light_time;
    }

    public void setLight_time(int light_time) {
        this.light_time = light_time;
    }

    public int getAwake_time() {
        return awake_time;
    }

    public void setAwake_time(int awake_time) {
        this.awake_time = awake_time;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getStep_data() {
        return step_data;
    }

    public void setStep_data(String step_data) {
        this.step_data = step_data;
    }

    public String getNonbott() {
        return nonbott;
    }

    public void setNonbott(String nonbott) {
        this.nonbott = nonbott;
    }

    public String getBar_width() {
        return bar_width;
    }

    public void setBar_width(String bar_width) {
        this.bar_width = bar_width;
    }

    public String getSleep_status() {
        return sleep_status;
    }

    public void setSleep_status(String sleep_status) {
        this.sleep_status = sleep_status;
    }
}
