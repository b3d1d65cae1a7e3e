/*
 * A LitePal row bean that records, per uid and server name, when a request was made, with five
 * plain columns and no logic.
 */
package com.galnelor.zeroner.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * Last request time per server name.
 */
public class TB_httprequest extends DataSupport {

    private long uid;
    private String serverName;
    private int upload;
    private long time;
    /**
     * The spelling detial is kept in the field, the getter and the setter. LitePal names the
     * column after the field, so correcting the spelling would also change the column.
     */
    private String detial;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getUpload() {
        return upload;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getDetial() {
        return detial;
    }

    public void setDetial(String detial) {
        this.detial = detial;
    }
}
