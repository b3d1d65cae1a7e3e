/*
 * Task that sleeps 500 ms, then asks the WristBandDevice for the stored context to read the
 * characteristic with the stored UUID.
 */
package com.galnelor.zeroner.task;

import android.content.Context;

import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;

import java.util.UUID;

public class ReadOneDataTask implements ITask {
private UUID uuid;
	private Context context;
	public ReadOneDataTask() {
		super();
	}


	public ReadOneDataTask(Context context,UUID uuid) {
		this.context = context;
		this.uuid = uuid;
	}


	@Override
	public void task() {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		WristBandDevice.getInstance(context).readCharacteristic(uuid);
	}

}
