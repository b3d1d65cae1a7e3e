package com.galnelor.zeroner.task;

import android.content.Context;

import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;

public class WriteOneDataTask implements ITask {
	private byte[] datas;
	private Context context;

	public WriteOneDataTask() {
		super();
	}

	public WriteOneDataTask(Context context, byte[] datas) {
		this.context = context;
		if (datas == null) {
			this.datas = new byte[0];
		} else {
			this.datas = datas;
		}
	}

	@Override
	public void task() {
		// Empty or null data skips the write; otherwise it waits 240 ms first. An interrupt ends it
		// without the write and stays set for the queue's thread.
		if (datas.length != 0) {
			try {
				Thread.sleep(240);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
			WristBandDevice.getInstance(context).writeDataToWristBand(datas);
		}
	}

	public byte[] getDatas() {
		return datas;
	}
}
