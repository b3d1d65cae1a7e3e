/*
 * Runs a band's firmware update on the IntentService worker thread, so intents are handled one at
 * a time and may block. The GATT callback releases one of three semaphores, and update waits on
 * them in order, with TIMEOUT each: connect, service discovery, then every characteristic write.
 * This turns the asynchronous BLE API into a sequence of steps. Results go out only as local
 * broadcasts of progress or error codes.
 */
package com.galnelor.zeroner.firmwareDFU;

import android.app.IntentService;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.galnelor.zeroner.util.Constants;
import com.galnelor.zeroner.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Firmware update service started with the no.nordicsemi.android.dfu extras (Nordic's DFU
 * library is not available). It connects to the band waiting in its bootloader at
 * EXTRA_DEVICE_ADDRESS and sends the file named in EXTRA_FILE_PATH through the bootloader's
 * service: control point START with the image size, the image in 20-byte packets, then VALIDATE
 * and ACTIVATE_AND_RESET. It answers with the library's broadcasts: the connect/start states,
 * progress 0..100, then validate, disconnect and completed; BROADCAST_ERROR when the file cannot
 * be read or the band does not take it.
 */
public class DfuService extends IntentService {

    public static final String EXTRA_DEVICE_ADDRESS = "no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS";
    public static final String EXTRA_FILE_PATH = "no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH";
    public static final String EXTRA_DATA = "no.nordicsemi.android.dfu.extra.EXTRA_DATA";
    public static final String BROADCAST_PROGRESS = "no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS";
    public static final String BROADCAST_ERROR = "no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR";

    /**
     * The control point and packet characteristics are looked up under
     * Constants.UPDATE_SERVICE_MAIN_.
     */
    public static final UUID DFU_CONTROL_POINT = UUID.fromString("00001531-1212-efde-1523-785feabcd123");
    public static final UUID DFU_PACKET = UUID.fromString("00001532-1212-efde-1523-785feabcd123");
    /**
     * Each op code is the first byte written to the control point.
     */
    public static final byte OP_START = 0x01, OP_VALIDATE = 0x04, OP_ACTIVATE_AND_RESET = 0x05;

    /**
     * The states are negative so they cannot be mistaken for a percent of 0..100.
     */
    public static final int PROGRESS_CONNECTING = -1;
    public static final int PROGRESS_STARTING = -2;
    public static final int PROGRESS_VALIDATING = -4;
    public static final int PROGRESS_DISCONNECTING = -5;
    public static final int PROGRESS_COMPLETED = -6;
    /** Error codes stay clear of the progress states and of 0..100. */
    public static final int ERROR_FILE_NOT_FOUND = 0x1001;
    public static final int ERROR_FILE_IO = 0x1002;
    public static final int ERROR_DEVICE_DISCONNECTED = 0x1003;
    public static final int ERROR_SERVICE_NOT_FOUND = 0x1004;
    public static final int ERROR_WRITE = 0x1005;

    /** Bytes per BLE write. */
    private static final int PACKET_SIZE = 20;
    /**
     * Applies to each wait separately: connection, discovery and every single write.
     */
    private static final long TIMEOUT = 20 * 1000;

    /**
     * Each semaphore starts at zero. A callback adds a permit, and update or write blocks until it
     * gets one.
     */
    private final Semaphore connected = new Semaphore(0);
    private final Semaphore discovered = new Semaphore(0);
    private final Semaphore written = new Semaphore(0);

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // A disconnect releases nothing, so a lost link shows up as a timed-out wait.
                connected.release();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Released whatever the status. A missing service is caught afterwards by the null
            // checks.
            discovered.release();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            // A failed write adds no permit, so write waits the full timeout and returns false.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                written.release();
            }
        }
    };

    public DfuService() {
        super("DfuService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String address = intent.getStringExtra(EXTRA_DEVICE_ADDRESS);
        File file = new File(intent.getStringExtra(EXTRA_FILE_PATH));
        LogUtil.i("DFU " + address + " <- " + file);
        sendProgress(PROGRESS_CONNECTING);
        // A missing or empty file is reported before any Bluetooth connection is made.
        if (!file.isFile() || file.length() == 0) {
            sendError(ERROR_FILE_NOT_FOUND);
            return;
        }
        // autoConnect false makes a direct attempt to the bootloader's address.
        BluetoothGatt gatt = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()
                .getRemoteDevice(address).connectGatt(this, false, callback);
        try {
            int error = update(gatt, file);
            if (error != 0) {
                sendError(error);
            }
        } finally {
            // The link is disconnected and closed on every path, success or error.
            gatt.disconnect();
            gatt.close();
        }
    }

    /** 0 when the band took the image, otherwise the error to report. */
    private int update(BluetoothGatt gatt, File file) {
        try {
            // Discovery starts only after the connect permit arrives. A false from
            // discoverServices also counts as disconnected.
            if (!connected.tryAcquire(TIMEOUT, TimeUnit.MILLISECONDS) || !gatt.discoverServices()
                    || !discovered.tryAcquire(TIMEOUT, TimeUnit.MILLISECONDS)) {
                return ERROR_DEVICE_DISCONNECTED;
            }
        } catch (InterruptedException e) {
            return ERROR_DEVICE_DISCONNECTED;
        }
        BluetoothGattService service = gatt.getService(Constants.UPDATE_SERVICE_MAIN_);
        BluetoothGattCharacteristic control = service == null ? null : service.getCharacteristic(DFU_CONTROL_POINT);
        BluetoothGattCharacteristic packet = service == null ? null : service.getCharacteristic(DFU_PACKET);
        if (control == null || packet == null) {
            return ERROR_SERVICE_NOT_FOUND;
        }
        sendProgress(PROGRESS_STARTING);
        // Always above zero, because of the length check in onHandleIntent, so the percent
        // division below never divides by zero.
        long total = file.length();
        // the image size, little-endian, after the op code
        if (!write(gatt, control, new byte[]{OP_START, (byte) total, (byte) (total >> 8), (byte) (total >> 16), (byte) (total >> 24)})) {
            return ERROR_WRITE;
        }
        long sent = 0;
        int percent = -1;
        try {
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[PACKET_SIZE];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    // A short read, such as the last piece, is copied so that only len bytes are
                    // written.
                    byte[] piece = new byte[len];
                    System.arraycopy(buffer, 0, piece, 0, len);
                    if (!write(gatt, packet, piece)) {
                        return ERROR_WRITE;
                    }
                    sent += len;
                    // The long math avoids overflow. For example, with 70000 bytes the first
                    // packet gives 20*100/70000 = 0, and 1 is reached after 700 bytes.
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
            // A read failure after START is reported as a file error. The stream has already been
            // closed by the finally block.
            return ERROR_FILE_IO;
        }
        sendProgress(PROGRESS_VALIDATING);
        if (!write(gatt, control, new byte[]{OP_VALIDATE})) {
            return ERROR_WRITE;
        }
        sendProgress(PROGRESS_DISCONNECTING);
        if (!write(gatt, control, new byte[]{OP_ACTIVATE_AND_RESET})) {
            return ERROR_WRITE;
        }
        sendProgress(PROGRESS_COMPLETED);
        // 0 means success. Every error code differs from 0.
        return 0;
    }

    /** One write, waiting for the band's confirmation. */
    private boolean write(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value) {
        c.setValue(value);
        try {
            // If writeCharacteristic returns false, there is no wait. Each confirmed write uses
            // exactly one permit, so only one write is in flight at a time.
            return gatt.writeCharacteristic(c) && written.tryAcquire(TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return false;
        }
    }

    private void sendProgress(int progress) {
        Intent broadcast = new Intent(BROADCAST_PROGRESS);
        broadcast.putExtra(EXTRA_DATA, progress);
        // Local broadcasts reach only receivers registered in this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    private void sendError(int error) {
        Intent broadcast = new Intent(BROADCAST_ERROR);
        broadcast.putExtra(EXTRA_DATA, error);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }
}
