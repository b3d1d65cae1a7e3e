package com.galnelor.zeroner.moldel.retrofit_send;

import java.util.List;

/**
 * uid goes in the query string and content becomes the JSON body (see APIFactory).
 */
public class WeightUpSend {
    private long uid;
    private List<WeightData> content;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public List<WeightData> getContent() {
        return content;
    }

    public void setContent(List<WeightData> content) {
        this.content = content;
    }
}
