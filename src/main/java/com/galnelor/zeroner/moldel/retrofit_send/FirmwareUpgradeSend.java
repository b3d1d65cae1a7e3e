/*
 * Upload body for a firmware upgrade. The caller sets the uid, band MAC, model and firmware URL
 * through setters, the same four values FirmwareDownCode later returns.
 */
package com.galnelor.zeroner.moldel.retrofit_send;

/**
 * Records a firmware upgrade started by a user (deviceservice/device/uploadUpgrade).
 */
public class FirmwareUpgradeSend {
    private long uid;
    private String mac;
    private int model;
    private String url;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
