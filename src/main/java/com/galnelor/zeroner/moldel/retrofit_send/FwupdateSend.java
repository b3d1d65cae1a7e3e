/*
 * Firmware query body built field by field through setters. It has no getters, so nothing in the
 * app reads the values back from it.
 */
package com.galnelor.zeroner.moldel.retrofit_send;

/**
 * Asks for the newest firmware of a band model (deviceservice/device/fwupdate).
 */
public class FwupdateSend {
    private int app;
    private int app_platform;
    private int app_version;
    private int device_model;
    private int device_type;
    /**
     * fw_version is a String while the other version and model values are ints. Any int field left
     * unset stays 0.
     */
    private String fw_version;
    private int skip;
    private int module;

    public void setApp(int app) {
        this.app = app;
    }

    public void setApp_platform(int app_platform) {
        this.app_platform = app_platform;
    }

    public void setApp_version(int app_version) {
        this.app_version = app_version;
    }

    public void setDevice_model(int device_model) {
        this.device_model = device_model;
    }

    public void setDevice_type(int device_type) {
        this.device_type = device_type;
    }

    public void setFw_version(String fw_version) {
        this.fw_version = fw_version;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public void setModule(int module) {
        this.module = module;
    }
}
