package com.galnelor.zeroner.task;

import android.content.Context;

import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;

import java.util.UUID;

public class WriteOldagreementOneDataTask implements ITask {
    private byte[] datas;
    private UUID uuid;
    private Context context;

    public WriteOldagreementOneDataTask() {
        super();
    }

    public WriteOldagreementOneDataTask(Context context, UUID uuid, byte[] datas) {
        this.context = context;
        this.uuid = uuid;
        // Null data becomes an empty array so task() can test its length without a null check.
        if (datas == null) {
            this.datas = new byte[0];
        } else {
            this.datas = datas;
        }
    }

    @Override
    public void task() {
        // An empty payload is never written. Otherwise it waits 300 ms; an interrupt ends it
        // without the write and stays set for the queue's thread.
        if (datas.length != 0) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            WristBandDevice.getInstance(context).writeCharacteristic(uuid, datas);
        }
    }

    public byte[] getDatas() {
        return datas;
    }
}
