package com.pelmenex.android_pelmenex_ble.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

public class BluetoothUtils {

	/**
	 * True when the phone has a Bluetooth adapter and it is switched on.
	 */
	public static boolean isEnabledBluetooth(Context context) {
		BluetoothManager bm = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter adapter = bm == null ? null : bm.getAdapter();
		return adapter != null && adapter.isEnabled();
	}
}
