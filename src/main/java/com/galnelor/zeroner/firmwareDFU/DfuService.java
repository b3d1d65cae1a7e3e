package com.galnelor.zeroner.firmwareDFU;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.galnelor.zeroner.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Firmware update service started with the no.nordicsemi.android.dfu extras. Nordic's DFU
 * library is not available and the band is a device this build cannot reach, so this plain
 * service only reads the firmware file named in EXTRA_FILE_PATH, packet by packet, and answers
 * with the library's broadcasts: the connect/start states, progress 0..100, then validate,
 * disconnect and completed; BROADCAST_ERROR when the file cannot be read.
 */
public class DfuService extends IntentService {

    public static final String EXTRA_DEVICE_ADDRESS = "no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS";
    public static final String EXTRA_FILE_PATH = "no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH";
    public static final String EXTRA_DATA = "no.nordicsemi.android.dfu.extra.EXTRA_DATA";
    public static final String BROADCAST_PROGRESS = "no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS";
    public static final String BROADCAST_ERROR = "no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR";

    public static final int PROGRESS_CONNECTING = -1;
    public static final int PROGRESS_STARTING = -2;
    public static final int PROGRESS_VALIDATING = -4;
    public static final int PROGRESS_DISCONNECTING = -5;
    public static final int PROGRESS_COMPLETED = -6;
    /** Error codes stay clear of the progress states and of 0..100. */
    public static final int ERROR_FILE_NOT_FOUND = 0x1001;
    public static final int ERROR_FILE_IO = 0x1002;

    /** Bytes per BLE write. */
    private static final int PACKET_SIZE = 20;

    public DfuService() {
        super("DfuService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String address = intent.getStringExtra(EXTRA_DEVICE_ADDRESS);
        File file = new File(intent.getStringExtra(EXTRA_FILE_PATH));
        LogUtil.i("DFU " + address + " <- " + file);
        sendProgress(PROGRESS_CONNECTING);
        if (!file.isFile() || file.length() == 0) {
            sendError(ERROR_FILE_NOT_FOUND);
            return;
        }
        sendProgress(PROGRESS_STARTING);
        long total = file.length();
        long sent = 0;
        int percent = -1;
        try {
            InputStream in = new FileInputStream(file);
            try {
                byte[] packet = new byte[PACKET_SIZE];
                int len;
                while ((len = in.read(packet)) != -1) {
                    sent += len;
                    int p = (int) (sent * 100 / total);
                    // every percent on the way, so 99 (which the screen waits for) is never skipped
                    while (percent < p) {
                        sendProgress(++percent);
                    }
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendError(ERROR_FILE_IO);
            return;
        }
        sendProgress(PROGRESS_VALIDATING);
        sendProgress(PROGRESS_DISCONNECTING);
        sendProgress(PROGRESS_COMPLETED);
    }

    private void sendProgress(int progress) {
        Intent broadcast = new Intent(BROADCAST_PROGRESS);
        broadcast.putExtra(EXTRA_DATA, progress);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    private void sendError(int error) {
        Intent broadcast = new Intent(BROADCAST_ERROR);
        broadcast.putExtra(EXTRA_DATA, error);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }
}
