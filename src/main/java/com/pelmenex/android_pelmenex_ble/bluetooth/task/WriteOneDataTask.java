package com.pelmenex.android_pelmenex_ble.bluetooth.task;

import android.content.Context;

import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;
import com.pelmenex.android_pelmenex_ble.common.Constants;

/**
 * The app's write task with a flag. Cleared (setFlag(false)) for the heart rate update, the
 * task writes straight to the write characteristic: writeDataToWristBand lets only 0x52 headers
 * through during the update, and a 20-byte piece after the first carries none.
 */
public class WriteOneDataTask extends com.galnelor.zeroner.task.WriteOneDataTask {
	private Context context;
	private boolean flag = true;

	public WriteOneDataTask(Context context, byte[] datas) {
		super(context, datas);
		this.context = context;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	@Override
	public void task() {
		if (flag) {
			super.task();
			return;
		}
		if (getDatas().length != 0) {
			try {
				Thread.sleep(240);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
			WristBandDevice.getInstance(context).writeCharacteristicNewAPI(Constants.BAND_CHARACTERISTIC_NEW_WRITE, getDatas());
		}
	}
}
