/*
 * A LitePal row bean for one alarm, with seven columns reached through getters and setters. No
 * setter checks its value, so callers must keep the hour, minute, slot and repeat values in range.
 */
package com.galnelor.zeroner.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * Alarm kept on the phone: slot Ac_Idx on the band, repeat week mask Ac_Conf.
 */
public class TB_Alarmstatue extends DataSupport {

    private String uid;
    /**
     * The fields keep their leading capitals and the accessors follow them, as in getAc_Idx.
     * LitePal names each column after its field, so renaming a field changes both its accessors
     * and its column.
     */
    private int Ac_Idx;
    private int Ac_Conf;
    private int Ac_Hour;
    private int Ac_Minute;
    private String Ac_String;
    /**
     * open is a separate switch beside Ac_Conf, and nothing in this class ties the two together.
     */
    private boolean open;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getAc_Idx() {
        return Ac_Idx;
    }

    public void setAc_Idx(int Ac_Idx) {
        this.Ac_Idx = Ac_Idx;
    }

    public int getAc_Conf() {
        return Ac_Conf;
    }

    public void setAc_Conf(int Ac_Conf) {
        this.Ac_Conf = Ac_Conf;
    }

    public int getAc_Hour() {
        return Ac_Hour;
    }

    public void setAc_Hour(int Ac_Hour) {
        this.Ac_Hour = Ac_Hour;
    }

    public int getAc_Minute() {
        return Ac_Minute;
    }

    public void setAc_Minute(int Ac_Minute) {
        this.Ac_Minute = Ac_Minute;
    }

    public String getAc_String() {
        return Ac_String;
    }

    public void setAc_String(String Ac_String) {
        this.Ac_String = Ac_String;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
