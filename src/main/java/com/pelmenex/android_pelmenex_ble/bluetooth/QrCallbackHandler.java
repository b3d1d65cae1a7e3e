package com.pelmenex.android_pelmenex_ble.bluetooth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelmenex.android_pelmenex_ble.model.WristBand;

/**
 * The QR-code binding's listener on WristBandDevice: only what 1 (a band found) and 2 (the write
 * characteristic ready) are sent to it, and they arrive on the main thread.
 */
public class QrCallbackHandler extends Handler {

	public QrCallbackHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			onWristBandFindNewAgreement((WristBand) ((Object[]) msg.obj)[0]);
		} else if (msg.what == 2) {
			onCharacteristicWriteData();
		}
	}

	public void onWristBandFindNewAgreement(WristBand dev) {
	}

	public void onCharacteristicWriteData() {
	}
}
