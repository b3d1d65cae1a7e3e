package com.galnelor.zeroner.biz.dwonloadBiz;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;

/**
 * Downloads the file at extra "path" to /Zeroner/"fileName" on external storage, where the
 * firmware update reads it. Callers send "type" 1 (firmware), the only kind there is.
 * Progress reaches the handler given to DownloadServiceBiz.
 */
public class DownloadService extends Service {

    private Thread worker;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        final String path = intent.getStringExtra("path");
        final File target = new File(Environment.getExternalStorageDirectory(), "/Zeroner/" + intent.getStringExtra("fileName"));
        // one download at a time: a start while one runs is dropped
        if (worker != null && worker.isAlive()) {
            return START_NOT_STICKY;
        }
        worker = new Thread() {
            @Override
            public void run() {
                DownloadServiceBiz.getInstance().download(path, target);
            }
        };
        worker.start();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (worker != null) {
            worker.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
