package com.galnelor.zeroner.moldel.retrofit_gain;

import java.util.List;

/**
 * One night from the server; the same fields as the SleepUpSend that uploaded it. Times are unix
 * seconds, deep_time and light_time minutes.
 */
public class SleepDownData1 {
    private long uid;
    private long start_time;
    private long end_time;
    private int deep_time;
    private int light_time;
    private int feel_type;
    private String data_from;
    private List<SleepDownData2> sleep_segment;

    public long getUid() {
        return uid;
    }

    public long getStart_time() {
        return start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public int getDeep_time() {
        return deep_time;
    }

    public int getLight_time() {
        return light_time;
    }

    public int getFeel_type() {
        return feel_type;
    }

    public String getData_from() {
        return data_from;
    }

    public List<SleepDownData2> getSleep_segment() {
        return sleep_segment;
    }
}
