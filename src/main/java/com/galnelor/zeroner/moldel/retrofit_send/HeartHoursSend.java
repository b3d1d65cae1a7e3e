package com.galnelor.zeroner.moldel.retrofit_send;

import java.util.List;

/**
 * uid goes in the query string and content becomes the JSON body (see APIFactory).
 */
public class HeartHoursSend {
    private long uid;
    private List<HeartHoursData> content;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public List<HeartHoursData> getContent() {
        return content;
    }

    public void setContent(List<HeartHoursData> content) {
        this.content = content;
    }
}
