/*
 * A LitePal row bean that pairs a package name with an app name. Unlike most tables in this
 * package it has no uid column, so its rows are shared by every user.
 */
package com.galnelor.zeroner.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * App whose notifications are pushed to the band.
 */
public class TB_PUSH_SOFT extends DataSupport {

    private String packageName;
    private String appName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
