/*
 * Holds one entry of the model list: a display name, an info text, an icon drawable, a background
 * string and the model string. All are plain fields with getters and setters, and none is checked.
 */
package com.galnelor.zeroner.moldel.adapter;

import android.graphics.drawable.Drawable;

/**
 * A band model in the list to choose from before the search.
 */
public class SearchDevice {

    private String deviceName;
    private String deviceInfo;
    private Drawable icon;
    /**
     * background is a string, not a Drawable like icon, so the code that shows it must turn it
     * into an image itself.
     */
    private String background;
    private String model;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
