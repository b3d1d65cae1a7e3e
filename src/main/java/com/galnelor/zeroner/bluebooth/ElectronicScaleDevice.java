/*
 * Finds and drives a BLE body scale. startLeScan reports each advertiser of SCALE_SERVICE, the
 * caller picks one with setLeDeviceScale, and connectScale opens GATT. The connection callbacks
 * then discover services and enable notifications, so onCharacteristicChanged can parse each
 * weighing frame. One shared instance holds the adapter, the chosen scale, the GATT handle and the
 * scanning and connected flags. Every listener call goes through post onto the main thread.
 */
package com.galnelor.zeroner.bluebooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galnelor.zeroner.moldel.ElectronicScale;
import com.galnelor.zeroner.moldel.ScaleOnceData;
import com.galnelor.zeroner.scanner.ScannerServiceParser;
import com.galnelor.zeroner.util.LogUtil;

import java.util.UUID;

/**
 * The electronic scale over BLE. A scale advertises SCALE_SERVICE; once connected, its
 * SCALE_NOTIFY characteristic notifies one frame per finished weighing, all values unsigned
 * little-endian:
 * [0] 0xA5, [1-2] weight 0.01 kg, [3-4] fat 0.1 %, [5-6] water 0.1 %, [7-8] muscle 0.01 kg,
 * [9-10] bone 0.01 kg, [11-12] calories kcal, [13] visceral fat level.
 * Other frames are ignored. Callbacks run on the main thread.
 */
public class ElectronicScaleDevice extends BluetoothGattCallback implements BluetoothAdapter.LeScanCallback {

    /**
     * Used both to filter scan records and to look up the GATT service after connecting.
     */
    public static final UUID SCALE_SERVICE = UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb");
    public static final UUID SCALE_NOTIFY = UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb");
    /**
     * This is the standard Client Characteristic Configuration descriptor. Writing the enable
     * value to it asks the scale to send notifications.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int FRAME_HEAD = 0xA5;
    /**
     * 1 head byte + six 16-bit values + 1 visceral-fat byte = 14.
     */
    private static final int FRAME_LENGTH = 14;
    private static final long SCAN_PERIOD = 10000;

    public interface OnElectronicScaleListener {
        void onElectrronicScaleFind(ElectronicScale scale);

        void onElectronicScaleServicesDiscovered();

        void onElectronicScaleWeightData(ScaleOnceData scaleOnceData);

        void onElectronicScaleConnected();

        void onElectronicScaleDisconnected();
    }

    private static ElectronicScaleDevice instance;
    private Context context;
    private BluetoothAdapter adapter;
    /**
     * Runs the scan timeout and every listener callback.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private OnElectronicScaleListener listener;
    private ElectronicScale scale;
    private BluetoothGatt gatt;
    private boolean isScanning = false;
    private boolean isConnected = false;

    private ElectronicScaleDevice(Context context) {
        // The singleton keeps only the application context, so it does not hold on to the caller's
        // screen.
        this.context = context.getApplicationContext();
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public static ElectronicScaleDevice getInstance(Context context) {
        // The first caller's context fixes the adapter. Contexts passed in later calls are
        // ignored.
        if (instance == null) {
            instance = new ElectronicScaleDevice(context);
        }
        return instance;
    }

    public void setScaleListener(OnElectronicScaleListener listener) {
        this.listener = listener;
    }

    public void setLeDeviceScale(ElectronicScale scale) {
        this.scale = scale;
    }

    public boolean isScanning() {
        return isScanning;
    }

    public boolean isConnected() {
        return isConnected;
    }

    /**
     * Scans for scales for at most SCAN_PERIOD; each one found goes to onElectrronicScaleFind.
     */
    @SuppressWarnings("deprecation")
    public void startLeScan() {
        // When Bluetooth is off or absent, nothing starts and no timeout is posted.
        if (adapter == null || !adapter.isEnabled()) {
            return;
        }
        isScanning = true;
        adapter.startLeScan(this);
        mHandler.postDelayed(scanTimeout, SCAN_PERIOD);
    }

    private Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            stopLeScan();
        }
    };

    @SuppressWarnings("deprecation")
    public void stopLeScan() {
        // Removing the timeout first means a manual stop does not leave a pending stop that would
        // cut short the next scan.
        mHandler.removeCallbacks(scanTimeout);
        isScanning = false;
        if (adapter != null) {
            adapter.stopLeScan(this);
        }
    }

    @Override
    public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
        // Scan results arrive off the main thread. Advertisements without SCALE_SERVICE are
        // dropped here.
        if (!ScannerServiceParser.decodeDeviceAdvData(scanRecord, SCALE_SERVICE)) {
            return;
        }
        LogUtil.d("ElectronicScaleDevice", "scale " + device.getAddress() + " rssi " + rssi);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onElectrronicScaleFind(new ElectronicScale(device, rssi));
            }
        });
    }

    /**
     * Connects to the scale set by setLeDeviceScale.
     */
    public void connectScale() {
        if (scale == null) {
            return;
        }
        // The scan is stopped before the connection attempt.
        stopLeScan();
        // autoConnect false makes a direct connection attempt. The callbacks come back to this
        // object.
        gatt = scale.getDevice().connectGatt(context, false, this);
    }

    public void disconnect() {
        if (gatt != null) {
            // Only requests the disconnect. The handle is closed and cleared in
            // onConnectionStateChange when the new state arrives.
            gatt.disconnect();
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // Only a successful connect counts as connected. Any other status or state, including a
        // failed connect attempt, takes the disconnect path.
        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
            isConnected = true;
            gatt.discoverServices();
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onElectronicScaleConnected();
                }
            });
        } else {
            isConnected = false;
            gatt.close();
            // The handle is cleared only when it is this same object, so a late callback from an
            // older connection does not drop a newer one.
            if (this.gatt == gatt) {
                this.gatt = null;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onElectronicScaleDisconnected();
                }
            });
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        BluetoothGattService service = gatt.getService(SCALE_SERVICE);
        if (status != BluetoothGatt.GATT_SUCCESS || service == null || service.getCharacteristic(SCALE_NOTIFY) == null) {
            LogUtil.d("ElectronicScaleDevice", "no scale service, status " + status);
            // When the scale service or characteristic is missing, the connection is dropped. That
            // reaches the listener as a disconnect through onConnectionStateChange.
            gatt.disconnect();
            return;
        }
        BluetoothGattCharacteristic notify = service.getCharacteristic(SCALE_NOTIFY);
        // The local notification flag and the descriptor write are both set here. Without the
        // descriptor write the scale is not asked to notify.
        gatt.setCharacteristicNotification(notify, true);
        BluetoothGattDescriptor descriptor = notify.getDescriptor(CLIENT_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
        // The descriptor write is asynchronous, so the listener may hear this before notifications
        // are actually on.
        post(new Runnable() {
            @Override
            public void run() {
                listener.onElectronicScaleServicesDiscovered();
            }
        });
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (!SCALE_NOTIFY.equals(characteristic.getUuid())) {
            return;
        }
        // parse gives null for frames that are not weighings, and nothing is posted for those.
        final ScaleOnceData data = parse(characteristic.getValue());
        if (data != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onElectronicScaleWeightData(data);
                }
            });
        }
    }

    /**
     * One weighing from a frame in the format above, or null for any other frame.
     */
    static ScaleOnceData parse(byte[] bs) {
        // The length check guarantees that index 13 exists. Longer frames are accepted and their
        // extra bytes ignored.
        if (bs == null || bs.length < FRAME_LENGTH || (bs[0] & 0xff) != FRAME_HEAD) {
            return null;
        }
        ScaleOnceData data = new ScaleOnceData();
        // For example, bytes 1-2 = 0x2C 0x1A give 0x1A2C = 6700, which is 67.00 kg.
        data.setWeight(u16(bs, 1) / 100f);
        data.setFat(u16(bs, 3) / 10f);
        data.setWater(u16(bs, 5) / 10f);
        data.setMuscle(u16(bs, 7) / 100f);
        data.setSkeleton(u16(bs, 9) / 100f);
        data.setCalories(u16(bs, 11));
        // The & 0xff keeps levels of 128 and above from turning negative.
        data.setVisceral_fat(bs[13] & 0xff);
        return data;
    }

    private static int u16(byte[] bs, int offset) {
        // The low byte comes first: 0x2C | (0x1A << 8) = 0x1A2C.
        return (bs[offset] & 0xff) | ((bs[offset + 1] & 0xff) << 8);
    }

    private void post(final Runnable callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the runnable runs, not when it was posted. A listener
                // cleared in between gets nothing, and a replacement gets the pending events.
                if (listener != null) {
                    callback.run();
                }
            }
        });
    }
}
