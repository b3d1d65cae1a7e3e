/*
 * Keeps the stored band connected. A self-rescheduling runnable on the main thread checks every
 * CHECK_PERIOD, and a receiver for ACTION_TIME_SERVICE triggers an extra check at once. Both lead
 * to reconnect, which does nothing while the band is connected or scanning, while no address is
 * stored, or while ZeronerApplication.flag is false.
 */
package com.galnelor.zeroner.common;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.util.LogUtil;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;
import com.pelmenex.android_pelmenex_ble.model.WristBand;

/**
 * Keeps the bound band connected. While it runs it checks the link every CHECK_PERIOD, and at
 * once when WristBandDevice broadcasts ACTION_TIME_SERVICE after a failed link, and reconnects
 * the stored band when the link is down. Screens that scan or update firmware stop it, and
 * ZeronerApplication.flag false pauses it.
 */
public class TimeService extends Service {

    public static final String ACTION_TIME_SERVICE = "com.kunket.healthy.version_v3.ACTION_TIME_SERVICE";
    private static final long CHECK_PERIOD = 30 * 1000;
    private static final String TAG = "TimeService--";

    private Handler handler;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            reconnect();
            // The check runs first and then reschedules itself, so the loop lasts until onDestroy
            // removes it.
            handler.postDelayed(this, CHECK_PERIOD);
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An immediate attempt that leaves the 30-second loop's timing unchanged.
            reconnect();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
        // Registered in onCreate and unregistered in onDestroy, so the pair matches once per
        // service instance.
        registerReceiver(receiver, new IntentFilter(ACTION_TIME_SERVICE));
        LogUtil.d(TAG, "TimeService onCreate", true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing first keeps repeated start calls from stacking several loops. Each start runs a
        // check at once.
        handler.removeCallbacks(check);
        handler.post(check);
        // After the system kills the service, START_STICKY lets it be recreated and the loop begin
        // again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(check);
        unregisterReceiver(receiver);
        LogUtil.d(TAG, "TimeService onDestroy", true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void reconnect() {
        String address = UserConfig.getInstance(this).getDerviceAddress();
        // A stored literal "null" is treated the same as no bound band.
        if (!ZeronerApplication.flag || TextUtils.isEmpty(address) || "null".equals(address)) {
            return;
        }
        WristBandDevice device = WristBandDevice.getInstance(this);
        // No new attempt is made while a connection exists or a scan is running.
        if (device.isConnected() || device.isScanning()) {
            return;
        }
        LogUtil.d(TAG, "reconnect-->" + address, true);
        // The band is rebuilt from the stored name and address before each attempt.
        device.setLeDevice(new WristBand(UserConfig.getInstance(this).getDerviceName(), address));
        device.connect();
    }
}
