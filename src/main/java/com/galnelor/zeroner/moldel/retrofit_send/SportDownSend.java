package com.galnelor.zeroner.moldel.retrofit_send;

/**
 * Download window: ds days from the date st (yyyyMMdd). APIFactory sends it as query parameters.
 */
public class SportDownSend {
    private long uid;
    private int ds;
    private String st;

    public SportDownSend(long uid, int ds, String st) {
        this.uid = uid;
        this.ds = ds;
        this.st = st;
    }

    public long getUid() {
        return uid;
    }

    public int getDs() {
        return ds;
    }

    public String getSt() {
        return st;
    }
}
