package com.galnelor.zeroner.moldel;

import android.bluetooth.BluetoothDevice;

/**
 * A scale found by the scan, to be connected to.
 */
public class ElectronicScale {

    private BluetoothDevice device;
    private int rssi;

    public ElectronicScale(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }
}
