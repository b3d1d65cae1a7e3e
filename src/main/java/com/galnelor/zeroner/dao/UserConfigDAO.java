package com.galnelor.zeroner.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnelor.zeroner.moldel.UserConfig;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;

/**
 * Stores UserConfig as one JSON text in the app's preferences.
 */
public class UserConfigDAO {

    private static final String PREFS_NAME = "user_config";
    private static final String KEY = "config";

    /**
     * Fills config with the stored values. Fields missing from storage keep their defaults.
     */
    public static void readUserConfig(Context context, final UserConfig config) {
        String json = prefs(context).getString(KEY, null);
        if (json == null) {
            return;
        }
        // Gson fills the given object instead of building a new one.
        new GsonBuilder().registerTypeAdapter(UserConfig.class, new InstanceCreator<UserConfig>() {
            @Override
            public UserConfig createInstance(Type type) {
                return config;
            }
        }).create().fromJson(json, UserConfig.class);
    }

    public static void saveUserConfig(Context context, UserConfig config) {
        // Nulls are written too, so a value set to null stays null after a restart.
        String json = new GsonBuilder().serializeNulls().create().toJson(config);
        prefs(context).edit().putString(KEY, json).apply();
    }

    public static void clearUserConfig(Context context) {
        prefs(context).edit().clear().apply();
    }

    /**
     * Sets English units (true) or metric on the shared UserConfig and stores it at once.
     */
    public static void setUnitApp(Context context, boolean isEnglishUnit) {
        UserConfig config = UserConfig.getInstance(context);
        config.setEnglishUnit(isEnglishUnit);
        saveUserConfig(context, config);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
