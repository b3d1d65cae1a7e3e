package com.pelmenex.android_pelmenex_ble.common;

import java.util.UUID;

public class Constants {

	/**
	 * The band library's own log switches, set apart from the app's util.Constants.Debug.
	 * flag turns on the scan, connect and write logs; DEBUG also copies every written and
	 * notified frame to a file on the SD card.
	 */
	public static class Debug {
		public static boolean DEBUG = false;
		public static boolean flag = false;
	}

	//三版本协议服务，写特征和两个回传特征
	public static final UUID BAND_SERVICE_MAIN_NEW = UUID.fromString("0000ff20-0000-1000-8000-00805f9b34fb");
	public static final UUID BAND_CHARACTERISTIC_NEW_WRITE = UUID.fromString("0000ff21-0000-1000-8000-00805f9b34fb");
	public static final UUID BAND_CHARACTERISTIC_NEW_INDICATE = UUID.fromString("0000ff22-0000-1000-8000-00805f9b34fb");
	public static final UUID BAND_CHARACTERISTIC_NEW_NOTIFY = UUID.fromString("0000ff23-0000-1000-8000-00805f9b34fb");

	//Client Characteristic Configuration
	public static final UUID BAND_DES_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	//HID服务及报告特征
	public static final UUID HID_SERVICE_UUID = UUID.fromString("00001812-0000-1000-8000-00805f9b34fb");
	public static final UUID HID_CHARACTERISTIC_UUID = UUID.fromString("00002a4d-0000-1000-8000-00805f9b34fb");
}
