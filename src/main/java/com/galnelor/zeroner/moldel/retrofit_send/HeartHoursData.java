package com.galnelor.zeroner.moldel.retrofit_send;

import java.util.List;

/**
 * One hour of heart rate: record_date is the unix time of the hour, detail the value of each
 * minute (0 or 255 for none). Comes back as HeartHoursDownCode.
 */
public class HeartHoursData {
    private long uid;
    private long record_date;
    private String data_from;
    private List<Integer> detail;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setRecord_date(long record_date) {
        this.record_date = record_date;
    }

    public void setData_from(String data_from) {
        this.data_from = data_from;
    }

    public void setDetail(List<Integer> detail) {
        this.detail = detail;
    }
}
