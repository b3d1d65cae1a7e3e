/*
 * Upload record for one night, built only through setters. It holds one SleepDownData2 per
 * segment, so the same segment type serves both upload and download.
 */
package com.galnelor.zeroner.moldel.retrofit_send;

import com.galnelor.zeroner.moldel.retrofit_gain.SleepDownData2;

import java.util.List;

/**
 * One night to upload. Times are unix seconds, light_time and deep_time minutes; comes back as
 * SleepDownData1.
 */
public class SleepUpSend {
    /**
     * uid names the owner of this night; the enclosing SleepUpNewSend carries its own uid as well.
     */
    private long uid;
    private long start_time;
    private long end_time;
    private int light_time;
    private int deep_time;
    private int feel_type;
    private String data_from;
    /**
     * The list is stored by reference, so segments added or changed after this call still end up
     * in the upload.
     */
    private List<SleepDownData2> sleep_segment;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setLight_time(int light_time) {
        this.light_time = light_time;
    }

    public void setDeep_time(int deep_time) {
        this.deep_time = deep_time;
    }

    public void setFeel_type(int feel_type) {
        this.feel_type = feel_type;
    }

    public void setData_from(String data_from) {
        this.data_from = data_from;
    }

    public void setSleep_segment(List<SleepDownData2> sleep_segment) {
        this.sleep_segment = sleep_segment;
    }
}
