package com.galnelor.zeroner.moldel.retrofit_send;

import java.util.List;

/**
 * uid goes in the query string and content becomes the JSON body (see APIFactory).
 */
public class SleepUpNewSend {
    private long uid;
    private List<SleepUpSend> content;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public List<SleepUpSend> getContent() {
        return content;
    }

    public void setContent(List<SleepUpSend> content) {
        this.content = content;
    }
}
