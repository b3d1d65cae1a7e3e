/*
 * A LitePal row bean that records, per band mac, where firmware is fetched from. Its five fields
 * are plain columns whose getters and setters check nothing.
 */
package com.galnelor.zeroner.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * Firmware download address per band mac; time in seconds.
 */
public class TB_FM_download extends DataSupport {

    /**
     * uid is a long here, while TB_AddRecord and TB_Alarmstatue keep uid as a String, so a lookup
     * across those tables has to convert the type.
     */
    private long uid;
    private String mac;
    private String url;
    private int model;
    private long time;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
