package com.galnelor.zeroner.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.SQLiteTable.TB_v3_sleep_data;
import com.galnelor.zeroner.moldel.DateUtil;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.network.DataUtil;

import org.litepal.crud.DataSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Utils {

    // sleep segments starting after 18:00 belong to the night that ends the next day
    private static final int NIGHT_START = 18 * 60;

    public static int dip2px(Context context, int dp) {
        return Util.dip2px(context, dp);
    }

    /**
     * Shakes the view sideways, to point at a field that needs correcting.
     */
    public static void startShake(Context context, View view) {
        TranslateAnimation shake = new TranslateAnimation(0, Util.dip2px(context, 10), 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(4));
        view.startAnimation(shake);
    }

    /** cm to feet with one decimal: "170" gives "5.6". */
    public static String cmToFt(String cm) {
        return new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH)).format(Float.parseFloat(cm) / 30.48f);
    }

    /** feet to whole cm: "5.6" gives "171". */
    public static String ftToCm(String ft) {
        return String.valueOf(Math.round(Float.parseFloat(ft) * 30.48f));
    }

    /** kg to whole pounds: "60" gives "132". */
    public static String kgToLB(String kg) {
        return String.valueOf(Math.round(Float.parseFloat(kg) * 2.2046f));
    }

    /** pounds to whole kg: "132" gives "60". */
    public static String lbToKg(String lb) {
        return String.valueOf(Math.round(Float.parseFloat(lb) / 2.2046f));
    }

    public static float kmToMile(float km) {
        return km * 0.621371f;
    }

    public static double meterToMile(double meter) {
        return meter / 1609.344;
    }

    /** meters to km with two decimals: "1530" gives "1.53". */
    public static String meterToKM(String meter) {
        return new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ENGLISH)).format(Double.parseDouble(meter) / 1000);
    }

    /**
     * The phone's language and country, as "zh-CN".
     */
    public static String getLanguageEnv() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * The language the band shows: the user's choice once made; otherwise Japanese (3) for the
     * Japanese model I6JA, Chinese (1) for a Chinese phone and English (0) for the rest.
     */
    public static int getLanguageType(String model) {
        if (UserConfig.getInstance().isChooseLanguage()) {
            return UserConfig.getInstance().getLanguageType();
        }
        if (model != null && model.toUpperCase().contains("JA")) {
            return 3;
        }
        return "zh".equals(Locale.getDefault().getLanguage()) ? 1 : 0;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The weather request key: MD5 of the request time in seconds, as 32 lowercase hex digits.
     */
    public static String MD5ToWeather(long time) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(time).getBytes());
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Map<String, String> getRequestMap(String key, String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        return map;
    }

    /**
     * Writes the bitmap as name.jpg at the root of external storage.
     */
    public static void saveMyBitmap(Bitmap bitmap, String name) {
        File file = new File(Environment.getExternalStorageDirectory(), name + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Icon of a sport type when which is 1. Walking and running (1, 7) get the foot, other sports
     * the sport icon; 1 is returned for no sport.
     */
    public static int getSporyImgOrName(int which, int sportType) {
        if (which != 1 || sportType <= 0) {
            return 1;
        }
        return (sportType == 1 || sportType == 7) ? R.drawable.foot_pic : R.drawable.new_sport_history;
    }

    /**
     * The sleep segments of the night that ends on date, for the current user: the evening before
     * (starts after 18:00) followed by the day itself (starts up to 18:00), each by start time.
     */
    public static ArrayList<TB_v3_sleep_data> getSleepList(Context context, DateUtil date) {
        String uid = String.valueOf(UserConfig.getInstance(context).getNewUID());
        DateUtil evening = new DateUtil(date.getYear(), date.getMonth(), date.getDay());
        evening.addDay(-1);
        ArrayList<TB_v3_sleep_data> list = new ArrayList<TB_v3_sleep_data>();
        list.addAll(DataSupport.where("uid=? and year=? and month=? and day=? and start_time>?", uid,
                "" + evening.getYear(), "" + evening.getMonth(), "" + evening.getDay(), "" + NIGHT_START)
                .order("start_time asc").find(TB_v3_sleep_data.class));
        list.addAll(DataSupport.where("uid=? and year=? and month=? and day=? and start_time<=?", uid,
                "" + date.getYear(), "" + date.getMonth(), "" + date.getDay(), "" + NIGHT_START)
                .order("start_time asc").find(TB_v3_sleep_data.class));
        return list;
    }

    /**
     * Drops the sleep segments older than 30 days.
     */
    public static void deleteSleep() {
        DataUtil.deleteSleepData();
    }

    /**
     * 0 to 100 from minutes asleep and of deep sleep: up to 70 for the length (full from 7 to 9
     * hours, less the further outside) and up to 30 for deep sleep (full from a quarter of the
     * night).
     */
    public static int getSleepScore(float total, float deep) {
        if (total <= 0) {
            return 0;
        }
        float hours = total / 60;
        float length = hours < 7 ? hours / 7 : hours > 9 ? Math.max(0, 1 - (hours - 9) / 5) : 1;
        float deepPart = Math.min(1, deep / total / 0.25f);
        return Math.round(70 * length + 30 * deepPart);
    }

    /**
     * The day's score, 0 to 100: half from the calories burnt against a goal of a fifth of the
     * resting energy that weight and height give (10 * kg + 6.25 * cm), half from the sleep
     * score. isEnglishUnit means weight is in pounds and height in inches.
     */
    public static int getScore(Context context, Float calorie, int weight, int height, boolean isEnglishUnit,
                               int totalSleep, int deepSleep) {
        float kg = isEnglishUnit ? weight / 2.2046f : weight;
        float cm = isEnglishUnit ? height * 2.54f : height;
        float goal = (10 * kg + 6.25f * cm) / 5;
        float sport = goal <= 0 ? 0 : Math.min(1, calorie / goal);
        return Math.round(50 * sport + getSleepScore(totalSleep, deepSleep) / 2f);
    }
}
