/*
 * The constructor does all the work at once. It parses the mac and reports 2 if there is none.
 * Otherwise it reports 0, installs its QR callback on the shared WristBandDevice, drops any
 * current connection and runs the first scan round. scanRound reposts itself on the main looper
 * every 11 s and reports 3 on its fourth run. The callback connects when an advertised address
 * matches, and a later write notice reports 1. bindSuccess is static, for the caller after result
 * 1.
 */
package com.galnelor.zeroner.zxing.BindDevice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.galnelor.zeroner.activity.NewDeviceStateActivity;
import com.galnelor.zeroner.biz.BluetoothDataParseBiz;
import com.galnelor.zeroner.common.ZeronerApplication;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner.util.LogUtil;
import com.pelmenex.android_pelmenex_ble.bluetooth.QrCallbackHandler;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;
import com.pelmenex.android_pelmenex_ble.model.WristBand;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Binds the band whose mac address a scanned QR code carries (anywhere in its text, with or
 * without ':' or '-'): scans until that band shows up, connects and reports through
 * BindDeviceResult. Results: 0 code read, searching; 1 bound; 2 no mac in the code; 3 the band
 * was not found or did not connect within three scans.
 */
public class BindDeviceManager {

    public interface BindDeviceResult {
        void onResult(int result);
    }

    /**
     * Six hex pairs, each optionally followed by one ':' or '-', so mixed separators also match.
     * In a longer run of hex digits the first twelve match.
     */
    private static final Pattern MAC = Pattern.compile("([0-9A-Fa-f]{2})[:-]?([0-9A-Fa-f]{2})[:-]?([0-9A-Fa-f]{2})[:-]?"
            + "([0-9A-Fa-f]{2})[:-]?([0-9A-Fa-f]{2})[:-]?([0-9A-Fa-f]{2})");
    /** WristBandDevice stops each scan after 10 s. */
    private static final long SCAN_ROUND = 11 * 1000;
    /**
     * Runs 1..3 may scan; the fourth run, 33 s after the start, reports 3.
     */
    private static final int MAX_ROUNDS = 3;

    private Context mContext;
    private BindDeviceResult mResult;
    private String mac;
    /**
     * Counts runs of scanRound.
     */
    private int rounds = 0;
    /**
     * Set once a matching band is seen. It stops further scans and matches, but the timeout still
     * fires.
     */
    private boolean connecting = false;
    /**
     * The main looper runs the rounds and results on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public BindDeviceManager(Context context, String qrCode, BindDeviceResult result) {
        mContext = context;
        mResult = result;
        mac = parseMac(qrCode);
        LogUtil.d("QRCODE", "mac = " + mac);
        if (mac == null) {
            // Results 2 and 0 are delivered before the constructor returns, so the caller's
            // callback runs during construction.
            mResult.onResult(2);
            return;
        }
        mResult.onResult(0);
        WristBandDevice device = WristBandDevice.getInstance(mContext);
        device.setQrCallbackHandler(qrCallbackHandler);
        if (device.isConnected()) {
            device.disconnect();
        }
        // Run directly rather than posted, so the first scan starts now.
        scanRound.run();
    }

    /**
     * The first mac address in text, as AA:BB:CC:DD:EE:FF, or null.
     */
    static String parseMac(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = MAC.matcher(text);
        if (!m.find()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= 6; i++) {
            // Groups are joined with ':', so aa-bb-cc-dd-ee-ff becomes AA:BB:CC:DD:EE:FF.
            sb.append(i > 1 ? ":" : "").append(m.group(i));
        }
        // An English locale keeps the case mapping independent of the device locale.
        return sb.toString().toUpperCase(Locale.ENGLISH);
    }

    private Runnable scanRound = new Runnable() {
        @Override
        public void run() {
            WristBandDevice device = WristBandDevice.getInstance(mContext);
            // Post-increment: runs with counts 0, 1 and 2 go on, and the run that finds 3 stops.
            if (rounds++ >= MAX_ROUNDS) {
                device.stopLeScan();
                finish(3);
                return;
            }
            // Skips starting while connecting or while a scan is already running.
            if (!connecting && !device.isScanning()) {
                device.startLeScan();
            }
            mHandler.postDelayed(this, SCAN_ROUND);
        }
    };

    private QrCallbackHandler qrCallbackHandler = new QrCallbackHandler() {
        @Override
        public void onWristBandFindNewAgreement(WristBand band) {
            // The stored mac is upper case, so the comparison ignores case.
            if (!connecting && mac.equalsIgnoreCase(band.getAddress())) {
                connect(band);
            }
        }

        @Override
        public void onCharacteristicWriteData() {
            // A write notice counts only after connect() has started.
            if (connecting) {
                finish(1);
            }
        }
    };

    private void connect(WristBand band) {
        connecting = true;
        WristBandDevice device = WristBandDevice.getInstance(mContext);
        device.stopLeScan();
        UserConfig config = UserConfig.getInstance(mContext);
        // Stored device info is cleared before the new band's name and address are saved, and both
        // configs are saved before connecting.
        config.setDevicesInfo("");
        config.setDerviceName(band.getName());
        config.setSleepDevice(band.getName());
        config.setDerviceAddress(band.getAddress());
        config.save(mContext);
        V3_userConfig.getInstance(mContext).setFm_mac(band.getAddress());
        V3_userConfig.getInstance(mContext).save(mContext);
        device.setLeDevice(band);
        device.connect();
    }

    private void finish(int result) {
        // Cancels the pending round and detaches the callback before the final result goes out.
        mHandler.removeCallbacks(scanRound);
        WristBandDevice.getInstance(mContext).setQrCallbackHandler(null);
        mResult.onResult(result);
    }

    /**
     * After a bind: the band's data goes to the shared parser, and the device screen replaces
     * the main one (as a manual connect does). The caller then closes itself.
     */
    public static void bindSuccess(Context context, Activity activity) {
        // From here the band's incoming data goes to the shared parser instead of the QR callback.
        WristBandDevice.getInstance(context).setCallbackHandler(BluetoothDataParseBiz.getInstance(context));
        UserConfig.getInstance(context).setSpalistConnectflag(2);
        UserConfig.getInstance(context).save(context);
        ZeronerApplication.flag = true;
        Intent mainIntent = new Intent(context, NewDeviceStateActivity.class);
        mainIntent.putExtra("isShow", false);
        // Finish broadcast to receivers of this action, sent before the device screen starts.
        context.sendBroadcast(new Intent("com.kunket.ACTION_MAINACTIVITY_FINISH"));
        activity.startActivity(mainIntent);
    }
}
