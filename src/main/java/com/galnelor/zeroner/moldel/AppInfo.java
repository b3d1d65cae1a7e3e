/*
 * Holds one app's icon, display name and package name as plain fields with getters and setters.
 * Nothing is computed or checked, so a field stays null until its setter is called.
 */
package com.galnelor.zeroner.moldel;

import android.graphics.drawable.Drawable;

/**
 * An app in the list of apps whose notifications go to the band.
 */
public class AppInfo {

    private Drawable appIcon;
    private String appName;
    private String packageName;

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
