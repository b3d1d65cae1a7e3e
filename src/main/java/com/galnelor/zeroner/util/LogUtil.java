/*
 * Each level method forwards to android.util.Log under the default tag Zeroner or the given one,
 * and String.valueOf turns a null message into the text null. Only the three-argument d reaches
 * the file, through klog, which builds one line and passes it to Util.write2SDFromInput.
 */
package com.galnelor.zeroner.util;

import android.util.Log;

import com.galnelor.zeroner.moldel.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log. Nothing reaches logcat unless Constants.Debug.flag is on. d(tag, msg, true) also
 * appends the line to the day's klog file while Constants.Debug.DEBUG is on.
 */
public class LogUtil {

    private static final String TAG = "Zeroner";
    public static final String KLOG_DIR = "Zeroner/zero_health/";
    public static final String KLOG_NAME = "klog.txt";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (Constants.Debug.flag) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (Constants.Debug.flag) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, boolean toFile) {
        d(tag, msg);
        // Both switches are read on every call, so changing Constants.Debug at runtime takes
        // effect at once; logcat depends on flag and the file on DEBUG, each on its own.
        if (toFile && Constants.Debug.DEBUG) {
            klog(tag, msg);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (Constants.Debug.flag) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (Constants.Debug.flag) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    /**
     * Appends "time tag: msg" to Zeroner/zero_health/yyyy-MM-ddklog.txt on external storage.
     */
    public static void klog(String tag, String msg) {
        try {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
            // The day string from DateUtil is put in front of klog.txt, giving one file per day.
            // Each entry begins with a newline rather than ending with one.
            Util.write2SDFromInput(KLOG_DIR, new DateUtil().getYyyyMMddDate() + KLOG_NAME,
                    Util.StringTOInputStream("\n" + time + " " + tag + ": " + msg));
        } catch (Exception e) {
            // Any exception while writing is printed and dropped, so a write failure does not
            // reach the caller.
            e.printStackTrace();
        }
    }
}
