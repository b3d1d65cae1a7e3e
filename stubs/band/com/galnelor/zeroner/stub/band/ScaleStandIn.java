// Stand-in for the electronic scale: a BLE scale under Robolectric's Bluetooth shadows that shows up in ElectronicScaleDevice's scan with the scale service, accepts its GATT link and notifies the weighing frames ElectronicScaleDevice parses.
package com.galnelor.zeroner.stub.band;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.galnelor.zeroner.bluebooth.ElectronicScaleDevice;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * advertise() answers the running scans; weigh() sends one finished weighing to the linked app,
 * posted to the main looper as the notification would arrive, so a test idles the looper to get it.
 */
public class ScaleStandIn {
	private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private final String name, address;
	private final BluetoothAdapter adapter;
	private final BluetoothDevice device;
	private final BluetoothGattService service;
	private final BluetoothGattCharacteristic notify;
	private final Handler main = new Handler(Looper.getMainLooper());
	private BluetoothGatt link;

	public ScaleStandIn(Context context, String name, String address) {
		this.name = name;
		this.address = address;
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);
		service = new BluetoothGattService(ElectronicScaleDevice.SCALE_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		notify = new BluetoothGattCharacteristic(ElectronicScaleDevice.SCALE_NOTIFY,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(notify);
	}

	/** One advertisement to every running LE scan: the name and the scale service as a 16-bit UUID. */
	public void advertise(int rssi) {
		byte[] record = new byte[name.length() + 6];
		record[0] = 3;
		record[1] = 0x03;
		long uuid16 = ElectronicScaleDevice.SCALE_SERVICE.getMostSignificantBits() >>> 32;
		record[2] = (byte) uuid16;
		record[3] = (byte) (uuid16 >> 8);
		record[4] = (byte) (name.length() + 1);
		record[5] = 0x09;
		System.arraycopy(name.getBytes(), 0, record, 6, name.length());
		for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
			cb.onLeScan(device, rssi, record);
		}
	}

	/** True once the app has switched the weighing notifications on. */
	public boolean listening() {
		BluetoothGattDescriptor d = notify.getDescriptor(CLIENT_CONFIG);
		return link != null && d.getValue() != null && d.getValue()[0] == BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE[0];
	}

	/** A finished weighing: kg, fat %, water %, muscle kg, bone kg, kcal, visceral fat level. */
	public void weigh(float weight, float fat, float water, float muscle, float bone, int calories, int visceral) {
		int[] v = {Math.round(weight * 100), Math.round(fat * 10), Math.round(water * 10), Math.round(muscle * 100),
				Math.round(bone * 100), calories};
		final byte[] frame = new byte[14];
		frame[0] = (byte) 0xA5;
		for (int i = 0; i < v.length; i++) {
			frame[1 + i * 2] = (byte) v[i];
			frame[2 + i * 2] = (byte) (v[i] >> 8);
		}
		frame[13] = (byte) visceral;
		final BluetoothGatt gatt = link;
		main.post(() -> {
			notify.setValue(frame);
			shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
		});
	}

	private void onNewGattConnection(BluetoothGatt gatt) {
		final ShadowBluetoothGatt shadow = shadowOf(gatt);
		link = gatt;
		shadow.addDiscoverableService(service);
		shadow.allowCharacteristicNotification(notify);
		main.post(() -> shadow.notifyConnection(address));
	}
}
