package com.galnelor.zeroner.moldel.retrofit_send;

import com.galnelor.zeroner.moldel.retrofit_gain.HeartDownData1;

import java.util.List;

/**
 * uid goes in the query string and content becomes the JSON body (see APIFactory).
 */
public class HeartUpSend {
    private long uid;
    private List<HeartDownData1> content;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public List<HeartDownData1> getContent() {
        return content;
    }

    public void setContent(List<HeartDownData1> content) {
        this.content = content;
    }
}
