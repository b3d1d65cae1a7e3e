/*
 * Builds alarm commands for the wristband and queues them as write tasks on a background task
 * manager, but only while the device reports it is connected. Otherwise the call does nothing. The
 * write header is built once in the constructor and framed around every payload. closeAlarm and
 * the four-argument writeAlarm send one fixed 6-byte record as a single task. The text writeAlarm
 * appends a length-prefixed UTF-8 label of at most 15 bytes. It then cuts the framed command into
 * 20-byte chunks, each its own task, and queues them together in order.
 */
package com.galnelor.zeroner.biz.V3_alarmData_biz;

import android.content.Context;
import android.text.TextUtils;

import com.galnelor.zeroner.biz.BluetoothDataParseBiz;
import com.galnelor.zeroner.task.ITask;
import com.galnelor.zeroner.task.NewAgreementBackgroundThreadManager;
import com.galnelor.zeroner.task.WriteOneDataTask;
import com.galnelor.zeroner.util.LogUtil;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class V3_alarmData_biz {

    private String TAG = V3_alarmData_biz.class.getSimpleName();
    private Context mContext;
    private String UID;
    private byte readAlarmHeader;
    private byte writeAlarmHeader;//写报警头

    public V3_alarmData_biz(Context contex) {
        mContext = contex;
        // Computed once and shared by every write method here.
        writeAlarmHeader = WristBandDevice.getInstance(mContext).form_Header(1, 4);

    }

    public void closeAlarm(int alarm_id) {

        if (WristBandDevice.getInstance(mContext).isConnected()){
            // Closing sends the alarm id followed by five zero bytes, which matches what
            // writeAlarm sends for ids above 5.
            byte data1[] = new byte[6];
            data1[0] = (byte) alarm_id;
            data1[1] = 0x00;
            data1[2] = 0x00;
            data1[3] = 0x00;
            data1[4] = 0x00;
            data1[5] = 0x00;

            ArrayList<byte[]> list = new ArrayList<byte[]>();
            list.add(data1);

            byte[] wristbandData = WristBandDevice.getInstance(mContext).
                    writeWristBandData(true, writeAlarmHeader, list);
            WriteOneDataTask _task = new WriteOneDataTask(mContext, wristbandData);
            NewAgreementBackgroundThreadManager.getInstance().addTask(_task);
            LogUtil.d(TAG,"closeAlarm");
        }
    }

    public void writeAlarm(int alarm_id, int repeat, int hour, int minute, String text) {
            if (WristBandDevice.getInstance(mContext).isConnected()){
                ArrayList<Byte> mList = new ArrayList<Byte>();
                //id
                mList.add((byte) alarm_id);

                // Both branches add four bytes, so the label always starts at the same offset. Ids
                // above 5 carry zeros instead of repeat, hour and minute.
                if (alarm_id > 5) {
                    mList.add((byte) 0);
                    mList.add((byte) 0);
                    mList.add((byte) 0);
                    mList.add((byte) 0);
                }else {
                    mList.add((byte) 0);
                    //weekRepeat
                    mList.add((byte) repeat);
                    //hour
                    mList.add((byte) hour);
                    //minute
                    mList.add((byte) minute);
                }

                // A null or empty label is sent as a single zero length byte with no text bytes.
                if (TextUtils.isEmpty(text) || text.length() < 1) {
                    mList.add((byte) 0);
                } else {
                    // keep whole characters up to 15 UTF-8 bytes
                    int length = text.length();
                    // Running UTF-8 byte total of the characters kept so far.
                    int count = 0;
                    StringBuffer mStrBuffer = new StringBuffer();
                    // Adds whole characters until the next one would pass 15 UTF-8 bytes, then
                    // stops, even if a later, shorter character would still fit. For example, five
                    // "€" characters take 3 bytes each, 15 in all, so a sixth is dropped. A
                    // character outside the basic plane is one code point of 4 bytes.
                    for (int i = 0; i < length ; i = text.offsetByCodePoints(i, 1)) {
                        String tempstr = text.substring(i, text.offsetByCodePoints(i, 1));
                        try {
                            int m = tempstr.getBytes("utf-8").length;
                            if (count + m > 15) {
                                break;
                            }
                            count = count + m;
                            mStrBuffer.append(tempstr);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    LogUtil.d(TAG,mStrBuffer.toString());
                    try {
                        // The kept text is encoded again to get the real byte count. It is at most
                        // 15, so the single length byte is enough. For example, "Wake" sends 0x04
                        // followed by four bytes.
                        byte[] array = mStrBuffer.toString().getBytes("utf-8");
                        int length2 = array.length;
                        mList.add(int2byte(length2));
                        for (int i = 0; i < length2; i++) {
                            mList.add(array[i]);
                        }

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                // The whole payload is framed with the write header before any splitting, so the
                // header appears once, in the first chunk.
                byte[] data1 = WristBandDevice.getInstance(mContext).
                        writeWristBandDataByte(true, writeAlarmHeader, mList);
                // split into 20-byte packets
                List<ITask> tasks = new ArrayList<>();
                // A 27-byte command gives chunks [0,20) and [20,27). A 40-byte command gives
                // exactly two full chunks and no empty third one, since the loop stops at 40.
                for (int i = 0; i < data1.length; i += 20) {
                    if (i + 20 > data1.length) {
                        byte[] coded = Arrays.copyOfRange(data1, i, data1.length);
                        WriteOneDataTask _task = new WriteOneDataTask(mContext, coded);
                        tasks.add(_task);
                    } else {
                        byte[] coded = Arrays.copyOfRange(data1, i, i + 20);
                        WriteOneDataTask _task = new WriteOneDataTask(mContext, coded);
                        tasks.add(_task);
                    }
                }
                // All chunks are handed over in one call, in list order.
                NewAgreementBackgroundThreadManager.getInstance().addAllTask(tasks);
                LogUtil.d(TAG,"writeAlarm");
            }
    }

    public void writeAlarm(int alarm_id, int repeat, int hour, int minute) {
        if (WristBandDevice.getInstance(mContext).isConnected()){
            // Layout is id, 0, repeat, hour, minute, 0, sent as one task without 20-byte
            // splitting.
            byte data[] = new byte[6];
            data[0] = (byte) alarm_id;
            if (alarm_id > 5) {
                data[1] = 0x00;
                data[2] = 0x00;
                data[3] = 0x00;
                data[4] = 0x00;
                data[5] = 0x00;
            }else {
                data[1] = 0x00;
                data[2] = ((byte) repeat);//weekRepeat;
                data[3] = ((byte) hour);//hour;
                data[4] = ((byte) minute);//minute;
                data[5] = 0x00;
            }

            ArrayList<byte[]> list = new ArrayList<byte[]>();
            list.add(data);

            byte[] wristbandData = WristBandDevice.getInstance(mContext).
                    writeWristBandData(true, writeAlarmHeader, list);

            WriteOneDataTask _task = new WriteOneDataTask(mContext, wristbandData);
            NewAgreementBackgroundThreadManager.getInstance().addTask(_task);
            LogUtil.d(TAG,"writeAlarm");

        }
    }

    /**
     * 基本类型转换byte类型
     */
    private byte int2byte(int value) {
        // Keeps only the low 8 bits, so 300 becomes 44.
        byte result = (byte) (value & (0xff));
        return result;
    }


    private class AlarmCallbackHandler extends BluetoothDataParseBiz {

        public AlarmCallbackHandler(Context mContext) {
            super(mContext);
        }

        @Override
        public void dataFromWristband(int type, byte[] date) {
            super.dataFromWristband(type, date);

            switch (type) {

            }
        }
    }


}
