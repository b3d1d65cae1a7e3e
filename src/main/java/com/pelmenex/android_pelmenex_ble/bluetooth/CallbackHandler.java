package com.pelmenex.android_pelmenex_ble.bluetooth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelmenex.android_pelmenex_ble.model.WristBand;

/**
 * Turns WristBandDevice's messages into callbacks on the main thread: what 1 a band found,
 * 2 the write characteristic ready, 3 the connection state, 4 a frame from the band (its header
 * byte as type) or, during a heart rate update, the line count and the line reached.
 * Subclasses override the callbacks they need.
 */
public class CallbackHandler extends Handler {

	public CallbackHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		Object[] objs = (Object[]) msg.obj;
		switch (msg.what) {
		case 1:
			onWristBandFindNewAgreement((WristBand) objs[0]);
			break;
		case 2:
			onCharacteristicWriteData();
			break;
		case 3:
			connectStatue((Boolean) objs[0]);
			break;
		case 4:
			if (objs[0] instanceof Byte) {
				dataFromWristband((Byte) objs[0] & 0xff, (byte[]) objs[1]);
			} else {
				heartTotalAndCur((Integer) objs[0], (Integer) objs[1]);
			}
			break;
		default:
			break;
		}
	}

	public void onWristBandFindNewAgreement(WristBand dev) {
	}

	public void onCharacteristicWriteData() {
	}

	public void connectStatue(boolean isConnect) {
	}

	public void dataFromWristband(int type, byte[] bs) {
	}

	public void heartTotalAndCur(int total, int curr) {
	}
}
