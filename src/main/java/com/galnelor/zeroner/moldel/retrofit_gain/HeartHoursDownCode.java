package com.galnelor.zeroner.moldel.retrofit_gain;

import java.util.List;

/**
 * One hour of heart rate from the server, as uploaded by HeartHoursData: record_date is the unix
 * time of the hour, detail its per-minute values.
 */
public class HeartHoursDownCode {
    private long uid;
    private long record_date;
    private String data_from;
    private List<Integer> detail;

    public long getUid() {
        return uid;
    }

    public long getRecord_date() {
        return record_date;
    }

    public String getData_from() {
        return data_from;
    }

    public List<Integer> getDetail() {
        return detail;
    }
}
