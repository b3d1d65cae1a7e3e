/*
 * Server reply for a user's recorded firmware upgrade. It adds to RetCode's status the uid, band
 * MAC, download URL and model of that upgrade. Every field has only a getter.
 */
package com.galnelor.zeroner.moldel.retrofit_gain;

/**
 * The firmware upgrade last recorded for a user (deviceservice/device/downloadUpgrade).
 */
public class FirmwareDownCode extends RetCode {
    private long uid;
    private String mac;
    private String url;
    private int model;

    public long getUid() {
        return uid;
    }

    public String getMac() {
        return mac;
    }

    public String getUrl() {
        return url;
    }

    public int getModel() {
        return model;
    }
}
