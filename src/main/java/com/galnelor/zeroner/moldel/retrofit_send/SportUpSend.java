package com.galnelor.zeroner.moldel.retrofit_send;

import java.util.List;

/**
 * uid goes in the query string and content becomes the JSON body (see APIFactory).
 */
public class SportUpSend {
    private long uid;
    private List<SportData> content;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public List<SportData> getContent() {
        return content;
    }

    public void setContent(List<SportData> content) {
        this.content = content;
    }
}
