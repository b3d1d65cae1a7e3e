/*
 * Heart rate session record shared by download replies and HeartUpSend uploads. Setters fill it
 * for upload and getters read it back, so one instance can move both ways.
 */
package com.galnelor.zeroner.moldel.retrofit_gain;

import com.galnelor.zeroner.moldel.version_3.heartrate.HeartRateDetial;

/**
 * One heart rate session, uploaded and downloaded alike. Times are unix seconds.
 */
public class HeartDownData1 {
    private long uid;
    private long start_time;
    private long end_time;
    private String data_from;
    /**
     * detail is kept by reference, so later changes to the HeartRateDetial show in this record
     * too.
     */
    private HeartRateDetial detail;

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

    public String getData_from() {
        return data_from;
    }

    public void setData_from(String data_from) {
        this.data_from = data_from;
    }

    public HeartRateDetial getDetail() {
        return detail;
    }

    public void setDetail(HeartRateDetial detail) {
        this.detail = detail;
    }
}
