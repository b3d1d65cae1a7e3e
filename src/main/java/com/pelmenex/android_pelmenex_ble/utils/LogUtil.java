package com.pelmenex.android_pelmenex_ble.utils;

import android.util.Log;

import com.pelmenex.android_pelmenex_ble.common.Constants;

/**
 * The band library's log, switched by the library's own Constants.Debug (the "ble log" switch),
 * not by the app's. d(tag, msg, true) also goes to the app's klog file while Debug.DEBUG is on.
 */
public class LogUtil {

	private static final String TAG = "PelmenexBle";

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (Constants.Debug.flag) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (Constants.Debug.flag) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg, boolean toFile) {
		d(tag, msg);
		if (toFile && Constants.Debug.DEBUG) {
			com.galnelor.zeroner.util.LogUtil.klog(tag, msg);
		}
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
}
