/*
 * Installs itself as the process-wide uncaught-exception handler. It logs each crash with the
 * device model, the Android release, the app version code and the thread name, writes the report
 * to a dated file, then passes the crash on to the handler it replaced.
 */
package com.galnelor.zeroner.common;

import android.content.Context;
import android.os.Build;

import com.galnelor.zeroner.moldel.DateUtil;
import com.galnelor.zeroner.util.LogUtil;
import com.galnelor.zeroner.util.Util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes an uncaught exception with the phone and app versions to
 * Zeroner/zero_health/yyyy-MM-ddcrash.txt, then hands it on to the previous handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // The previous handler has to be read before it is replaced, or it could no longer be
        // reached.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        DateUtil date = new DateUtil();
        // The report starts with a newline, then the timestamp, device, OS and app version, thread
        // name and the full stack trace text.
        String report = "\n" + date.getYyyyMMdd_HHmmssDate() + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE
                + " app " + Util.getClientVersionCode(context) + " thread " + thread.getName() + "\n" + trace;
        LogUtil.e("CrashHandler", report);
        try {
            Util.write2SDFromInput(LogUtil.KLOG_DIR, date.getYyyyMMddDate() + "crash.txt", Util.StringTOInputStream(report));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The exception is forwarded only when a handler was installed before init.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
