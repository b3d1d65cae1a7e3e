package com.galnelor.zeroner.util;

import java.util.UUID;

public class Constants {

    /**
     * Base address of the backend, from the system property zeroner.server. NEW_API, PHONTO_URL
     * and WEATHER_URL are all built from it.
     */
    public static final String SERVER = server();

    // Retrofit base URL, so it ends with '/'
    public static final String NEW_API = SERVER;
    // prefix of a relative photo path
    public static final String PHONTO_URL = SERVER + "photo/";
    public static final String WEATHER_URL = SERVER + "weather";

    // seconds left before a new verification code may be asked for
    public static int second = 0;

    // old protocol characteristics
    public static final UUID BAND_CHARACTERISTIC_DAILY = UUID.fromString("0000e0a1-0000-1000-8000-00805f9b34fb");
    public static final UUID BAND_CHARACTERISTIC_SEDENTARY = UUID.fromString("0000e0a2-0000-1000-8000-00805f9b34fb");
    // service advertised by a band waiting in its bootloader for a firmware update
    public static final UUID UPDATE_SERVICE_MAIN_ = UUID.fromString("00001530-1212-efde-1523-785feabcd123");

    /**
     * The app's log switch. flag turns on logcat output, DEBUG the log file.
     */
    public static class Debug {
        public static boolean DEBUG = false;
        public static boolean flag = false;
    }

    private static String server() {
        String s = System.getProperty("zeroner.server", "http://127.0.0.1:8765/");
        return s.endsWith("/") ? s : s + "/";
    }
}
