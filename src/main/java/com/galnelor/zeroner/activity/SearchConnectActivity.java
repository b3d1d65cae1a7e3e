/*
 * Scans for wristband devices over Bluetooth LE, lists them with the strongest signal first, and
 * connects to the one the user taps; the right title button offers QR-code binding instead.
 * onCreate stops TimeService and builds the views, the finish receiver, the scan callback and the
 * handler; each onResume sends message 6, which clears the list and starts a new scan. Scan
 * results reach MyCallbackHandler, which fills devs for the adapter. A tap stores the device in
 * UserConfig and V3_userConfig, then sends message 2 to connect. A reported characteristic write
 * sends message 0, which hands the wristband to BluetoothDataParseBiz and opens
 * NewDeviceStateActivity. All screen steps run as numbered messages on the shared mHandler.
 */
package com.galnelor.zeroner.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.adapter.DeviceSearchAdapter;
import com.galnelor.zeroner.biz.BluetoothDataParseBiz;
import com.galnelor.zeroner.common.TimeService;
import com.galnelor.zeroner.common.ZeronerApplication;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner.util.LogUtil;
import com.galnelor.zeroner.util.Util;
import com.galnelor.zeroner.widgets.Toast;
import com.galnelor.zeroner.widgets.dialog.LoadingDialog;
import com.galnelor.zeroner.zxing.BindDevice.BindDeviceManager;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;
import com.pelmenex.android_pelmenex_ble.model.WristBand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SearchConnectActivity extends BaseActivity implements
        View.OnClickListener {
    private LoadingDialog dialog;
    private ListView deviceList;
    private ImageView image;
    private DeviceSearchAdapter mAdapter;
    /**
     * Shared by the adapter and the scan callback; its order after sorting is what list positions
     * index into.
     */
    private ArrayList<WristBand> devs = new ArrayList<WristBand>();
    private Handler mHandler;
    private String model;
    private TextView scanAgain;
    private RelativeLayout listLayout;
    private LinearLayout infolayout;
    /**
     * Starts true so that only the first device found schedules message 5, which reveals the list;
     * nothing here sets it back to true.
     */
    private boolean flag = true;
    private Context mContext;
    private Intent intent;
    private FinishBroadcastReceiver mReceiver;
    private MyCallbackHandler myCallbackHandler;
    /**
     * Stops scanning and persists the chosen device before connecting. Address and name come from
     * devs at the tapped position, so the list must not be reordered between display and tap.
     */
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            WristBandDevice.getInstance(mContext).stopLeScan();
            // Message 4 turns scanAgain into a rescan button right away, rather than waiting for
            // the 10-second delay set in initView.
            mHandler.sendEmptyMessage(4);
            // Replace current device
            if (UserConfig.getInstance(mContext).getDerviceAddress() != null) {
                // Clearing the ticker only when the stored address differs from the chosen one
                // keeps the token when the same band is picked again.
                if (!UserConfig.getInstance(mContext).getDerviceAddress()
                        .equals(devs.get(position).getAddress())) {
                    // Refresh obtain token when device replaced
                    V3_userConfig.getInstance(mContext).setTicker(null);

                    V3_userConfig.getInstance(mContext).save(mContext);
                }
            }

            LogUtil.d("TimeService--", "手动连接手环-" + devs.get(position).getName()
                    + "--" + devs.get(position).getAddress() + "--"
                    + devs.get(position).getPairCode() + "<-->"
                    + devs.get(position).getRssi(), true);

            // Device info is blanked before the new name and address are written, so no info from
            // the previous device carries over.
            getUserConfig().setDevicesInfo("");
            getUserConfig().setDerviceName(devs.get(position).getName());
            getUserConfig().setSleepDevice(devs.get(position).getName());
            LogUtil.d("model号", "search--modle-->"
                    + getUserConfig().getDerviceName());
            getUserConfig().setDerviceAddress(devs.get(position).getAddress());

            V3_userConfig.getInstance(mContext).setFm_mac(
                    devs.get(position).getAddress());
            V3_userConfig.getInstance(mContext).save(mContext);

            getUserConfig().save(mContext);

            // An existing connection is dropped before setLeDevice, so that message 2's connect
            // goes to the newly chosen device.
            if (getWristBand().isConnected()) {
                getWristBand().disconnect();
            }
            getWristBand().setLeDevice(devs.get(position));

            mHandler.sendEmptyMessage(2);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_connect);

        mContext = this;

        setTitleText(R.string.title_device_search);
        setRightTextBtnVisible(true);
        setRightTextBtnText(getString(R.string.scan));

        // TimeService stays stopped while this screen is open; onDestroy starts it again.
        Intent intent = new Intent(this, TimeService.class);
        stopService(intent);
        rightTextBtn.setOnClickListener(onClickListenerBtnRightText);

        if (!ZeronerApplication.getInstance().isEnabledBluetooth(mContext)) {

            Intent enableBtIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Request code 255 is handled in onActivityResult, which stops any scan and connection
            // once the system dialog returns.
            startActivityForResult(enableBtIntent,
                    255);

        }

        // initView must run here, because onResume immediately sends to mHandler, which initView
        // creates.
        initView();

    }

    @Override
    public void onResume() {

        super.onResume();
        // Message 6 restarts the search on every resume, including the return from CaptureActivity
        // or the Bluetooth dialogs.
        mHandler.sendEmptyMessage(6);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Intent intent = new Intent(this, TimeService.class);
        startService(intent);

        // The receiver is registered in initView, which onCreate always calls, so this unregister
        // pairs with it.
        mContext.unregisterReceiver(mReceiver);

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    private void initView() {

        // The receiver listens for the same action that message 0 broadcasts, so a successful
        // connection also finishes this activity.
        mReceiver = new FinishBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.kunekt.healthy.FINISH_ACTIVITY_BY_BROADCASTRECEIVER");
        mContext.registerReceiver(mReceiver, intentFilter);

        myCallbackHandler = new MyCallbackHandler(mContext);

        image = (ImageView) findViewById(R.id.device_model_image);
        deviceList = (ListView) findViewById(R.id.dervice_manager_list);
        listLayout = (RelativeLayout) findViewById(R.id.dervice_list);
        infolayout = (LinearLayout) findViewById(R.id.info_msg);
        scanAgain = (TextView) findViewById(R.id.scan_again);
        mAdapter = new DeviceSearchAdapter(mContext, devs);
        mHandler = new MyHandler();

        // Ten seconds after start, message 4 offers a manual rescan even if no device was tapped.
        mHandler.sendEmptyMessageDelayed(4, 10 * 1000);

        image.setBackgroundResource(R.drawable.i7_normal);

        deviceList.setAdapter(mAdapter);
        deviceList.setOnItemClickListener(listener);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * 搜索手环
     */
    private void searchWristband() {

        // The list is cleared before scanning, so results from an earlier scan never mix with new
        // ones.
        devs.clear();
        mAdapter.notifyDataSetChanged();

        // A scan already running is left alone; setLeDevice(null) drops the previously chosen
        // device before a new scan starts.
        if (!getWristBand().isScanning()) {
            getWristBand().setLeDevice(null);
            getWristBand().startLeScan();
        }

    }

    /**
     * Every call reinstalls myCallbackHandler as the wristband callback, so any scan or connect
     * started through here reports back to this activity. Message 0 replaces it with the
     * BluetoothDataParseBiz singleton by calling WristBandDevice directly instead.
     */
    private WristBandDevice getWristBand() {

        WristBandDevice wristBandDevice = WristBandDevice.getInstance(this);
        wristBandDevice.setCallbackHandler(myCallbackHandler);
        return WristBandDevice.getInstance(mContext);

    }

    private View.OnClickListener onClickListenerBtnRightText = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // QR binding needs Bluetooth on, so with it off only a toast is shown and
            // CaptureActivity is not opened.
            if (!ZeronerApplication.getInstance().isEnabledBluetooth(mContext)) {
                Toast.makeText(
                        mContext,
                        getResources().getString(
                                R.string.qrcode_no_open_ble), Toast.LENGTH_SHORT)
                        .show();
            } else {
                Intent captureIntent = new Intent(mContext, CaptureActivity.class);
                startActivityForResult(captureIntent, QRCODE_REQUEST);
            }
        }
    };

    private final int QRCODE_REQUEST = 100;
    private LoadingDialog bindDlg;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Codes 255 and 254 stop scanning and disconnect whatever the result code; exceptions from
        // either call are only printed.
        if (requestCode == 255
                || requestCode == 254) {
            // Stop scanning after Bluetooth was enabled by the system
            try {
                getWristBand().stopLeScan();
                getWristBand().disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A 254 result restarts scanning.
        if (resultCode == RESULT_OK) {
            if (requestCode == 254) {

                // With RESULT_OK, code 254 goes on to start a fresh scan after the stop above.
                getWristBand().startLeScan();

            } else if (requestCode == QRCODE_REQUEST) {
                // The scanned text arrives in the "result" extra. bindDlg is created before
                // BindDeviceManager, because mBindDeviceResult updates and dismisses it.
                Bundle bundle = data.getExtras();
                String result = bundle.getString("result");
                LogUtil.d("QRCODE", "result = " + result);
                bindDlg = new LoadingDialog(mContext);
                bindDlg.show();
                bindDlg.setMessage(getResources().getString(
                        R.string.qrcode_scaning));

                new BindDeviceManager(mContext,
                        result, mBindDeviceResult);

            }
        }

        // Code 30 comes from the Bluetooth settings screen opened by message 0. Both values of
        // getConnectOk lead to the same steps: set the flag, finish the main activity by
        // broadcast, open NewDeviceStateActivity and finish.
        if (requestCode == 30) {

            if (UserConfig.getInstance(mContext).getConnectOk()
                    .equalsIgnoreCase("YY")) {
                ZeronerApplication.flag = true;
                Intent mainIntent;

                mainIntent = new Intent(mContext, NewDeviceStateActivity.class);
                mainIntent.putExtra("isShow", false);

                mContext.sendBroadcast(new Intent(
                        "com.kunket.ACTION_MAINACTIVITY_FINISH"));

                mContext.startActivity(mainIntent);
                finish();
            } else {
                {
                    ZeronerApplication.flag = true;

                    Intent mainIntent = new Intent(mContext, NewDeviceStateActivity.class);
                    mainIntent.putExtra("isShow", false);

                    mContext.sendBroadcast(new Intent
                            ("com.kunket.ACTION_MAINACTIVITY_FINISH"));

                    mContext.startActivity(mainIntent);

                    finish();

                }
            }

        }

    }

    /**
     * Maps BindDeviceManager's result codes onto bindDlg: 0 changes its message, 1 dismisses it
     * and finishes after bindSuccess, and 2 and 3 dismiss it with a failure toast. Any other code
     * is ignored and leaves the dialog showing.
     */
    private BindDeviceManager.BindDeviceResult mBindDeviceResult = new BindDeviceManager.BindDeviceResult() {

        @Override
        public void onResult(int result) {
            switch (result) {
                case 0:// 扫描成功，循环搜索中...
                    bindDlg.setMessage(getResources().getString(
                            R.string.qrcode_binding));
                    break;
                case 1:// 绑定成功
                    bindDlg.setMessage(getString(R.string.binding_successfully));
                    bindDlg.dismiss();
                    BindDeviceManager.bindSuccess(mContext, SearchConnectActivity.this);
                    finish();
                    break;
                case 2:// 二维码 错误
                    bindDlg.dismiss();
                    Toast.makeText(
                            mContext,
                            getResources().getString(R.string.qrcode_scane_faile),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 3:// 绑定失败
                    bindDlg.dismiss();
                    Toast.makeText(
                            mContext,
                            getResources().getString(R.string.qrcode_bind_faile),
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Created in initView on the main thread with the no-argument constructor, so every message
     * step below runs on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 follows a reported characteristic write. It broadcasts the finish action,
            // then either opens system Bluetooth settings for names containing "Bracel02" or "V6",
            // or hands callbacks to the parse singleton and opens NewDeviceStateActivity.
            if (msg.what == 0) {
                mContext.sendBroadcast(new Intent(
                        "com.kunekt.healthy.FINISH_ACTIVITY_BY_BROADCASTRECEIVER"));

                if (getUserConfig().getDerviceName() != null
                        && (getUserConfig().getDerviceName().contains(
                        "Bracel02") || getUserConfig()
                        .getDerviceName().contains("V6"))) {

                    Intent intent = new Intent(
                            android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                    // The settings result returns as request code 30, which onActivityResult turns
                    // into the same navigation as the other branch.
                    startActivityForResult(intent, 30);

                } else {

                    // From here on, wristband data goes to the shared parser and no longer to this
                    // activity's list callback.
                    WristBandDevice.getInstance(mContext)
                            .setCallbackHandler(
                                    BluetoothDataParseBiz
                                            .getInstance(mContext));

                    if (UserConfig.getInstance(mContext).getConnectOk()
                            .equalsIgnoreCase("YY")) {

                        // Navigation is skipped while the app is in the background; the connect
                        // flag and the dismissal below still run.
                        if (!Util.isApplicationBroughtToBackground(mContext)) {
                            ZeronerApplication.flag = true;
                            Intent mainIntent = new Intent(mContext,
                                    NewDeviceStateActivity.class);
                            mainIntent.putExtra("isShow", false);
                            mContext.sendBroadcast(new Intent(
                                    "com.kunket.ACTION_MAINACTIVITY_FINISH"));
                            mContext.startActivity(mainIntent);
                            finish();
                        }
                    } else {
                        if (!Util.isApplicationBroughtToBackground(mContext)) {
                            ZeronerApplication.flag = true;
                            Intent mainIntent = new Intent(mContext,
                                    NewDeviceStateActivity.class);
                            mainIntent.putExtra("isShow", false);
                            mContext.sendBroadcast(new Intent(
                                    "com.kunket.ACTION_MAINACTIVITY_FINISH"));
                            mContext.startActivity(mainIntent);
                            finish();
                        }
                    }

                }

                if (dialog != null) {
                    dialog.dismiss();
                }
                // These steps run after either branch, so the connect flag is saved as 2 even when
                // the settings screen was opened.
                getUserConfig().setSpalistConnectflag(2);
                getUserConfig().save(mContext);
                mHandler.sendEmptyMessage(4);

            } else if (msg.what == 2) {
                // Message 2 shows a cancelable connecting dialog named after the stored device,
                // and a delayed task closes it after 15 s if it is still up.
                String title = "";
                String message = getString(
                        R.string.searching_devices_dialog_message,
                        getUserConfig().getDerviceName());

                dialog = new LoadingDialog(mContext);
                dialog.setTitle(title);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setMessage(message);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }, 15000);

                try {
                    // This sleep blocks the UI thread for 500 ms before connect is called.
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                getWristBand().connect();

            } else if (msg.what == 3) {
                // Message 3 runs the reset and search on a new thread. searchWristband there
                // touches devs and the adapter off the UI thread.
                new Thread() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        mHandler.sendEmptyMessage(5);
                        ZeronerApplication.flag = false;

                        if (WristBandDevice.getInstance(mContext)
                                .isConnected()) {
                            WristBandDevice.getInstance(mContext)
                                    .stopLeScan();

                            WristBandDevice.getInstance(mContext)
                                    .disconnect();
                        }

                        searchWristband();

                    }
                }.start();
                Looper.loop();
            } else if (msg.what == 4) {

                // Message 4 turns scanAgain into a button whose clicks send message 6.
                scanAgain.setText(R.string.onece_again);
                scanAgain.setTextColor(getResources().getColor(
                        R.color.search_device));
                scanAgain.setGravity(Gravity.CENTER_HORIZONTAL);
                scanAgain.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mHandler.sendEmptyMessage(6);
                    }
                });

            } else if (msg.what == 5) {
                // Message 5 swaps the info layout for the device list with a pop-up animation; it
                // is sent once, 3 s after the first device is found.
                infolayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
                listLayout.setAnimation(AnimationUtils.loadAnimation(mContext,R.anim.pop_up));
            } else if (msg.what == 6) {
                // Message 6 clears the list and drops any scan or connection before searching, so
                // searchWristband's isScanning check always passes and a new scan starts.
                ZeronerApplication.flag = false;
                devs.clear();
                mAdapter.notifyDataSetChanged();
                if (WristBandDevice.getInstance(mContext).isScanning()) {
                    WristBandDevice.getInstance(mContext).stopLeScan();
                }
                if (WristBandDevice.getInstance(mContext).isConnected()) {
                    WristBandDevice.getInstance(mContext).disconnect();
                }
                searchWristband();
            }

        }

    }

    /**
     * Finishes the activity when the broadcast that message 0 sends arrives.
     */
    private class FinishBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(
                    "com.kunekt.healthy.FINISH_ACTIVITY_BY_BROADCASTRECEIVER")) {
                finish();
            }
        }
    }

    /**
     * Receives wristband callbacks while this screen is the handler: scan results fill the list,
     * and a characteristic write moves on to message 0. Each override calls super first, so the
     * base parsing still runs.
     */
    private class MyCallbackHandler extends BluetoothDataParseBiz {

        public MyCallbackHandler(Context mContext) {
            super(mContext);
        }

        @Override
        public void onWristBandFindNewAgreement(WristBand dev) {
            super.onWristBandFindNewAgreement(dev);

            LogUtil.d("设备列表==: " + dev.getName());
            // Duplicates are found with WristBand.equals; only a new device triggers a re-sort and
            // a list refresh.
            if (!devs.contains(dev)) {
                devs.add(dev);

                // 按信号排序
                Collections.sort(devs, new Comparator<WristBand>() {
                    @Override
                    public int compare(WristBand wristBand, WristBand t1) {

                        // Sorts by absolute RSSI, ascending. With dBm values such as -45 and -80,
                        // 45 sorts ahead of 80, so the stronger device comes first.
                        return new Integer(Math.abs(wristBand.getRssi()))
                                .compareTo(Math.abs((t1.getRssi())));
                    }
                });
                mAdapter.notifyDataSetChanged();
            }

            if (devs.size() > 0 && flag) {
                // The 3-second delay lets a few more results arrive before the list layout is
                // revealed.
                mHandler.sendEmptyMessageDelayed(5, 3 * 1000);
                flag = false;
            }

        }

        @Override
        public void onCharacteristicWriteData() {
            super.onCharacteristicWriteData();
            // Once a characteristic write is reported after connecting, message 0 runs the
            // post-connection navigation.
            mHandler.sendEmptyMessage(0);
        }

    }

}
