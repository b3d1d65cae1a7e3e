package com.galnelor.zeroner.moldel.retrofit_send;

import java.util.List;

/**
 * uid goes in the query string and content becomes the JSON body (see APIFactory).
 */
public class WalkUpSend {
    private long uid;
    private List<WalkData> content;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public List<WalkData> getContent() {
        return content;
    }

    public void setContent(List<WalkData> content) {
        this.content = content;
    }
}
