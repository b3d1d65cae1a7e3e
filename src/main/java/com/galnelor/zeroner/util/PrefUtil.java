/*
 * Each method opens the private zeroner_pref file again through prefs and reads or changes one
 * key. save and remove use apply, so the change shows in memory at once and is written to disk
 * later.
 */
package com.galnelor.zeroner.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Single settings kept in the app's shared preferences.
 */
public class PrefUtil {

    private static final String NAME = "zeroner_pref";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /** false when the key was never saved. */
    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
