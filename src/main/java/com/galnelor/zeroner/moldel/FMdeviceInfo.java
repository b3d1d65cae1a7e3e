/*
 * Holds the band's reported model, swversion and intSwversion, oadmode, Bluetooth address and
 * dispWithFont as plain fields. toJson serialises the whole object with Gson so it can be stored
 * as a string.
 */
package com.galnelor.zeroner.moldel;

import com.google.gson.Gson;

/**
 * Device information the band reports (type 0); kept in UserConfig as JSON.
 */
public class FMdeviceInfo {

    private String model;
    private int oadmode;
    private String swversion;
    private int intSwversion;
    private String bleAddr;
    private int dispWithFont;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getOadmode() {
        return oadmode;
    }

    public void setOadmode(int oadmode) {
        this.oadmode = oadmode;
    }

    public String getSwversion() {
        return swversion;
    }

    public void setSwversion(String swversion) {
        this.swversion = swversion;
    }

    public int getIntSwversion() {
        return intSwversion;
    }

    public void setIntSwversion(int intSwversion) {
        this.intSwversion = intSwversion;
    }

    public String getBleAddr() {
        return bleAddr;
    }

    public void setBleAddr(String bleAddr) {
        this.bleAddr = bleAddr;
    }

    public int getDispWithFont() {
        return dispWithFont;
    }

    public void setDispWithFont(int dispWithFont) {
        this.dispWithFont = dispWithFont;
    }

    /**
     * Gson writes each non-null field under its field name. Renaming a field therefore changes the
     * stored JSON, and strings stored before the rename no longer fill that field when read back.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
