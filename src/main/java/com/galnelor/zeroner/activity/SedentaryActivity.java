/*
 * Edits the band's sedentary alert (an on/off switch, a start and end hour, and a weekday mask),
 * then writes it to the band and to UserConfig. onCreate injects views, registers a receiver for
 * sedentary data and loads stored settings in initView. initData then queues a read of the
 * sedentary characteristic on the old API, or disables the switch when no band is connected. Time
 * and weekday choices return through SedentaryDialog and the WeekRepeat_activity result, and each
 * one enables the switch only when both a time string and a weekday string exist. Saving queues a
 * packet in the new or old format, stores the settings, returns result code 50 with the switch
 * state and finishes.
 */
package com.galnelor.zeroner.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.common.ZeronerApplication;
import com.galnelor.zeroner.task.BackgroundThreadManager;
import com.galnelor.zeroner.task.ReadOneDataTask;
import com.galnelor.zeroner.task.WriteOldagreementOneDataTask;
import com.galnelor.zeroner.task.WriteOneDataTask;
import com.galnelor.zeroner.util.Constants;
import com.galnelor.zeroner.view.CheckPrefView;
import com.galnelor.zeroner.view.SelectinfoView;
import com.galnelor.zeroner.view.WeekrepeatView;
import com.galnelor.zeroner.widgets.Toast;
import com.galnelor.zeroner.widgets.dialog.SedentaryDialog;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class SedentaryActivity extends BaseActivity {

    @ViewInject(R.id.sedentary_save)
    private Button sedentarySave;

    @ViewInject(R.id.settings_sedentary)
    private CheckPrefView sedentary;
    @ViewInject(R.id.setting_time_start)
    private SelectinfoView timeSetting;
    @ViewInject(R.id.sedentary_week_repeat_setting)
    private WeekrepeatView weekRepeat;
    @ViewInject(R.id.button_back_menu)
    private Button backTomenu;
    private SedentaryDialog mDialog;
    /**
     * All bits set by default; replaced from UserConfig and by the week screen. It is sent as the
     * day byte when the switch is on, otherwise 0 is sent.
     */
    private byte weekMask = (byte) 0xFF;
    /**
     * 18-byte buffer replaced by the broadcast payload; writeSendtary overwrites only indexes 0 to
     * 5 and sends the whole array, so later bytes keep what the broadcast delivered.
     */
    private byte[] data = new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private Context mContext;
    /**
     * Whole hours taken from the dialog's time strings and cast to bytes when sent.
     */
    private int startHour, endHour;
    /**
     * sedentaryTime holds "start-end" text and weekrepeat holds the weekday description; both must
     * be non-empty for the switch to be enabled.
     */
    private String sedentaryTime, weekrepeat;
    /**
     * Follows the switch via checkChangeListener and decides whether weekMask or 0 goes into the
     * day byte.
     */
    private boolean isCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sedentary);
        mContext = this;
        ViewUtils.inject(this);
        setTitleText(R.string.sedentary_alert);
        // Registered before initData queues the characteristic read, so sedentary data broadcast
        // after that read is caught.
        IntentFilter filter = new IntentFilter("com.kunekt.healthy.ACTION_SEDENTARY_DATA");
        registerReceiver(mReceiver, filter);
        initView();
        initData();
    }

    private void initView() {

        weekRepeat.setDescription(getUserConfig().getStrWeekrepeat());

        timeSetting.setMessageText(getUserConfig().getSedentaryTime());

        sedentary.setOnCheckedChangeListener(checkChangeListener);

        sedentary.setChecked(getUserConfig().isSendaryOpenorclose());
        isCheck = getUserConfig().isSendaryOpenorclose();
        sedentaryTime = getUserConfig().getSedentaryTime();
        startHour = getUserConfig().getStartHour();
        endHour = getUserConfig().getEndHour();
        weekrepeat = getUserConfig().getStrWeekrepeat();
        weekMask = (byte) getUserConfig().getRepeatWeek();
        if (isCheck) {
            sedentary.setChecked(true);
        } else {
            sedentary.setChecked(false);
        }

        // Without a stored time or weekday choice the switch is disabled and unchecked, and a
        // toast asks the user to set them first.
        if (TextUtils.isEmpty(sedentaryTime) || TextUtils.isEmpty(weekrepeat)) {
            sedentary.setEnabled(false);
            sedentary.setChecked(false);
            Toast.makeText(mContext, R.string.devices_setting_itme, Toast.LENGTH_SHORT).show();
        }

    }

    private void initData() {
        if (WristBandDevice.getInstance(this).isConnected()) {
            // Only the old API reads the current value; on the new API data stays zero-filled
            // unless a broadcast arrives.
            if (!ZeronerApplication.newAPI) {
                ReadOneDataTask readOneDataTask = new ReadOneDataTask(mContext, Constants.BAND_CHARACTERISTIC_SEDENTARY);
                BackgroundThreadManager.getInstance().addTask(readOneDataTask);
            }

        } else {
            sedentary.setEnabled(false);
            Toast.makeText(mContext, R.string.devices_unconnect, Toast.LENGTH_SHORT).show();
        }

    }

    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            isCheck = isChecked;
        }
    };

    /*
     * write the sedentary data to band
     */
    protected void writeDataToPedomater() {
        // New-format packet: 0, day byte, start hour, end hour, 6, then 200 and 0. For example,
        // checked with mask 0x7F from 9 to 18 gives {0, 0x7F, 9, 18, 6, (byte)200 = -56, 0}.
        // form_Header(1, 6) and writeWristBandData wrap it into the frame that is queued.
        byte[] data = new byte[] {0x00, 0, 0, 0, 0, 0, 0};
        byte header = getWristBand().form_Header(1, 6);

        ArrayList<byte[]> sendentary = new ArrayList<byte[]>();
        data[0] = 0;
        if (isCheck) {
            data[1] = weekMask;
        } else {
            data[1] = 0;
        }
        data[2] = (byte) startHour;
        data[3] = (byte) endHour;
        data[4] = 6;
        int low = 200;
        int high = 0 / 256;
        data[5] = (byte) low;
        data[6] = (byte) high;
        sendentary.add(data);
        byte[] sendData = getWristBand().writeWristBandData(true, header, sendentary);
        WriteOneDataTask writeOneDataTask = new WriteOneDataTask(mContext, sendData);
        BackgroundThreadManager.getInstance().addTask(writeOneDataTask);
    }

    private WristBandDevice getWristBand() {
        WristBandDevice.getInstance(mContext);
        return WristBandDevice.getInstance(mContext);
    }

    @OnClick(R.id.button_back_menu)
    public void backTomenu(View v) {
        finish();
    }

    @OnClick(R.id.sedentary_save)
    public void setSedentary(View v) {
        // The flag is set to 1 first, and the flag checks in this method and in writeSendtary then
        // require it.
        ZeronerApplication.SENDARY_FLAG = 1;
        if (ZeronerApplication.newAPI) {
            if (ZeronerApplication.SENDARY_FLAG == 1) {
                writeDataToPedomater();
            }
        } else {
            writeSendtary();
        }
        // saveData stores the switch, time text and hours; the weekday string and mask were
        // already saved when the week screen returned.
        saveData();
        Intent intent = new Intent();
        intent.putExtra("openOrClose", isCheck);
        // Result code 50 plus the "openOrClose" extra let the calling screen show the new switch
        // state.
        setResult(50, intent);
        finish();
    }

    private void saveData() {
        getUserConfig().setSendaryOpenorclose(isCheck);
        getUserConfig().setSedentaryTime(sedentaryTime);
        getUserConfig().setStartHour(startHour);
        getUserConfig().setEndHour(endHour);
        getUserConfig().save(mContext);
    }

    @OnClick(R.id.setting_time_start)
    public void settingTime(View v) {

        mDialog = new SedentaryDialog(mContext);

        mDialog.setOnSedentaryConfirmListener(onConfirmListener);

        mDialog.show();

    }

    @OnClick(R.id.sedentary_week_repeat_setting)
    public void settingSedentaryRepeat(View v) {
        Intent intent = new Intent(mContext, WeekRepeat_activity.class);
        // onActivityResult matches this screen by result code 20, not by request code 100.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (20 == resultCode) {// from week repeat
            weekRepeat.setDescription(data.getStringExtra("week"));
            // If the week screen sends no mask, all bits are assumed.
            weekMask = data.getByteExtra("weekByte", (byte) 0xFF);
            weekrepeat = data.getStringExtra("week");
            // The weekday choice is stored at once, unlike the time, which waits for the save
            // button.
            getUserConfig().setStrWeekrepeat(weekrepeat);
            getUserConfig().setRepeatWeek(weekMask);
            getUserConfig().save(this);
            if (!TextUtils.isEmpty(sedentaryTime) && !TextUtils.isEmpty(weekrepeat)) {
                sedentary.setEnabled(true);
                sedentary.setChecked(true);
            } else {
                sedentary.setEnabled(false);
                sedentary.setChecked(false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.kunekt.healthy.ACTION_SEDENTARY_DATA")) {
                byte[] sendtary = intent.getByteArrayExtra("sedentaryData");
                // A broadcast without a payload resets the buffer to 18 zeros so writeSendtary
                // still has a buffer to fill.
                if (sendtary == null) {
                    data = new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                } else {
                    data = sendtary;
                }
            }

        }
    };

    private SedentaryDialog.OnSedentaryConfirmListener onConfirmListener = new SedentaryDialog.OnSedentaryConfirmListener() {

        @Override
        public void OnConfirm(String start, String end) {

            timeSetting.setMessageText(start + "-" + end);
            sedentaryTime = start + "-" + end;
            // Hours come from the first two characters, so "09:00" gives 9 and "18:30" gives 18;
            // minutes are dropped.
            startHour = Integer.parseInt(start.substring(0, 2));
            endHour = Integer.parseInt(end.substring(0, 2));
            if (!TextUtils.isEmpty(sedentaryTime) && !TextUtils.isEmpty(weekrepeat)) {
                sedentary.setEnabled(true);
                sedentary.setChecked(true);
            } else {
                sedentary.setEnabled(false);
                sedentary.setChecked(false);
            }

        }
    };

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity goes, and the receiver registered in
        // onCreate is released.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    // old agreement
    private void writeSendtary() {
        if (ZeronerApplication.SENDARY_FLAG == 1) {
            if (isCheck) {
                data[0] = weekMask;
            } else {
                data[0] = 0;
            }
            data[1] = (byte) startHour;
            data[2] = (byte) endHour;
            data[3] = 6;
            int trigger = 200;
            int bound = 0 / 256;
            data[4] = (byte) trigger;
            data[5] = (byte) bound;
            try {
                WriteOldagreementOneDataTask oneDataTask = new WriteOldagreementOneDataTask(mContext, Constants.BAND_CHARACTERISTIC_SEDENTARY, data);
                BackgroundThreadManager.getInstance().addTask(oneDataTask);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
