package com.galnelor.zeroner.common;

/**
 * The one screen manager of the app, kept by ZeronerApplication.
 */
public class ScreenManager {

    private static ScreenManager instance;

    private ScreenManager() {
    }

    public static synchronized ScreenManager getScreenManager() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }
}
