/*
 * Drives a wristband firmware upgrade from version check to flashing. Start-up reads the band's
 * model and firmware version and asks the server whether a newer image exists. The download link
 * is saved locally under the band's address with its last byte raised by one, and DownloadService
 * fetches the file while MyCallbackHandler reports progress. After the user confirms, Myhandler
 * puts the band into update mode and starts a BLE scan whose callback launches a DFU service. That
 * service's local broadcasts then feed updateProgressBar, and the shared flags isCancel,
 * isShowPop, failed and isLast decide what leaving or tapping does.
 */
package com.galnelor.zeroner.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnelor.zeroner.R;
import com.galnelor.zeroner.SQLiteTable.TB_FM_download;
import com.galnelor.zeroner.biz.FirmwareUpgradeBiz.FirmwareUpgradeParamsBiz;
import com.galnelor.zeroner.biz.dwonloadBiz.CallbackHandler;
import com.galnelor.zeroner.biz.dwonloadBiz.DownloadService;
import com.galnelor.zeroner.biz.dwonloadBiz.DownloadServiceBiz;
import com.galnelor.zeroner.bluebooth.NewDfuService;
import com.galnelor.zeroner.common.FileUtils;
import com.galnelor.zeroner.common.TimeService;
import com.galnelor.zeroner.common.ZeronerApplication;
import com.galnelor.zeroner.firmwareDFU.DfuService;
import com.galnelor.zeroner.moldel.FMdeviceInfo;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.moldel.retrofit_gain.FwupdateData;
import com.galnelor.zeroner.moldel.retrofit_send.FirmwareUpgradeSend;
import com.galnelor.zeroner.moldel.retrofit_send.FwupdateSend;
import com.galnelor.zeroner.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner.network.RetrofitUserUtil;
import com.galnelor.zeroner.scanner.ScannerServiceParser;
import com.galnelor.zeroner.task.NewAgreementBackgroundThreadManager;
import com.galnelor.zeroner.task.WriteOneDataTask;
import com.galnelor.zeroner.util.Constants;
import com.galnelor.zeroner.util.LogUtil;
import com.galnelor.zeroner.util.SdCardUtil;
import com.galnelor.zeroner.util.Util;
import com.galnelor.zeroner.view.TasksCompletedView;
import com.galnelor.zeroner.widgets.Toast;
import com.galnelor.zeroner.widgets.dialog.BottomDialog;
import com.galnelor.zeroner.widgets.dialog.ConfirmDialog;
import com.galnelor.zeroner.widgets.dialog.ConfirmGoogleDialog;
import com.galnelor.zeroner.widgets.dialog.UpdateFirmsDialog;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Also serves as the ConfirmDialog listener, so OnConfirm receives every button press from
 * showMyDialog and routes it by the type set there.
 */
public class HardwareUpdateActivity extends BaseActivity implements ConfirmDialog.OnConfirmListener {
    @ViewInject(R.id.pelmenex_watch_name)
    private TextView pelmenexName;
    @ViewInject(R.id.pelmenex_version_code)
    private TextView pelmenex_version_code;
    @ViewInject(R.id.pelmenex_power)
    private TextView power;
    @ViewInject(R.id.pelmenex_barcode)
    private TextView pelmenex_barcode;
    @ViewInject(R.id.pelmenex_model)
    private TextView pelmenex_model;
    @ViewInject(R.id.pelmenex_date)
    private TextView pelmenex_date;
    @ViewInject(R.id.error_message_push)
    private TextView error_message;
    @ViewInject(R.id.tasks_view)
    private TasksCompletedView mProgressBar;
    @ViewInject(R.id.button_back_menu)
    private Button backTomenu;
    /**
     * Holds the most recent upgrade prompt so OnConfirm can dismiss it when the type 3
     * confirmation arrives.
     */
    private UpdateFirmsDialog firmsDialog;
    private TextView fileError;
    private TextView downError;
    private TextView updateError;
    private TextView updateOverError;
    private MyCallbackHandler myCallbackHandler;
    private Myhandler mHandler;
    private Context mContext;
    private HttpHandler httpHandler;
    /**
     * Replaced by the last character of a scanned update device's name, but only when that
     * character is a digit; compared against serviceVersion to choose the image.
     */
    private String version = "3";
    private int flag = 1;
    /**
     * Set to true when the bootloader image is handed to DfuService, and to false when an
     * application image is sent instead.
     */
    private boolean bootloaderFlag = false;
    /**
     * Set by startScan and cleared by stopScan; Myhandler messages 2 and 3 read it through
     * isScanning() so a running scan is stopped before a new one starts.
     */
    private boolean isScanning = false;
    private BluetoothAdapter mBluetoothAdapter;
    private FMdeviceInfo fMdeviceInfo;
    private String model;
    private String fwVersion;
    private String deviceAddress;//设备地址
    /**
     * An advertised name digit lower than this value makes the scan callback send the bootloader
     * image instead of the application image.
     */
    private int serviceVersion;
    private String newFirmware;//新固件版本号
    private boolean isLast;//是否最后一个版本，不用升级了
    private boolean isShowPop;//刚进入显示一次
    /**
     * Defaults to 1. It selects the start-up path in onCreate and initView, and showMyDialog
     * passes it as the dialog type, so values 1 and 2 reach OnConfirm as NORMAL and
     * NORMAL_MAC_NULL.
     */
    private int enterType;//进入类型
    /**
     * 设置对话框
     */
    ConfirmDialog confirmDialog;

    /**
     * Dialog types understood by OnConfirm; 3 is the third type and marks the upgrade
     * confirmation.
     */
    public static final int NORMAL = 1;
    public static final int NORMAL_MAC_NULL = 2;
    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hardware);
        ViewUtils.inject(this);
        setTitleText(R.string.firmwareupdate_version_update);
        mContext = this;

        isLast = false;
        // A missing extra yields 1, so a plain start asks for Bluetooth and later runs the server
        // version check through checkFmVersion.
        enterType=this.getIntent().getIntExtra("enterType", 1);
        if(enterType==1){
            if (!ZeronerApplication.getInstance().isEnabledBluetooth(mContext)) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intent, 0xFF);
            }
        }

        myCallbackHandler = new MyCallbackHandler();
        // Stored device JSON is preferred: its model and firmware version feed the version
        // request, the model type and every firmware file name derived from model.
        if(!TextUtils.isEmpty(UserConfig.getInstance(mContext).getDevicesInfo())){
            fMdeviceInfo =  jsonToFMdeviceInfo(UserConfig.getInstance(mContext).getDevicesInfo());
            model = fMdeviceInfo.getModel();
            fwVersion = fMdeviceInfo.getSwversion();
            LogUtil.d("HardwareUpdateActivity","model-->"+model);
        }else{
            //如果没有数据连接手表，获取固件版本信息
            if(WristBandDevice.getInstance(mContext).isConnected()){
                // With nothing stored, a firmware-info request is queued to the connected band and
                // an empty FMdeviceInfo is created. That leaves model and fwVersion null, so
                // checkFmVersion shows the model-missing text instead of contacting the server.
                byte[] data = WristBandDevice.getInstance(mContext).getFmVersionInfo();
                WriteOneDataTask task = new WriteOneDataTask(mContext, data);
                NewAgreementBackgroundThreadManager.getInstance().addTask(task);
                fMdeviceInfo=new FMdeviceInfo();
            }
        }
        mHandler = new Myhandler();
        final BluetoothManager bluetoothManager;
        bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // Cleared on entry and set back to true only when the screen is left through back
        // handling; Myhandler message 1 clears it again before stopping TimeService.
        ZeronerApplication.flag=false;
        //生成标志文件
        if (FileUtils.checkSaveLocationExists() && !FileUtils.checkFileExists("Zeroner")) {//没内置卡
            boolean flag = FileUtils.createDirectory("Zeroner");
            if (!flag) {
                String[] sdPath = FileUtils.getVolumePaths(mContext);
                if (sdPath.length > 1) {
                    for (int i = 0; i < sdPath.length; i++) {
                        if (sdPath[i] == null) continue;
                        try {
                            if (Environment.getStorageState(new File(sdPath[i] + "/Zeroner")) == Environment.MEDIA_MOUNTED) {
                                FileUtils.mkdirFile(sdPath[i] + "/Zeroner/android.txt");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            // Otherwise the Zeroner folder on the SD-card path is checked and, when absent,
            // created by writing the android.txt marker file inside it.
            String path = SdCardUtil.getSDCardPath();//SD卡路径
            boolean flag = FileUtils.checkFilePathExists(path + File.separator + "Zeroner");
            LogUtil.i("是否存在sd卡文件" + flag + "-->" + path);
            if (!flag) {
                LogUtil.i("创建存在sd卡文件" + flag);
                try {
                    FileUtils.mkdirFile(path + "/Zeroner/android.txt");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs on every start after either branch. This flag, not the ones scoped inside the
        // branches above, is the one read later to choose the status text.
        String path = SdCardUtil.getSDCardPath();//SD卡路径
        boolean flag = FileUtils.checkFilePathExists(path + File.separator + "Zeroner");
        LogUtil.i("是否存在sd卡文件" + flag);
        // Example: a folder missing before this check leaves flag false even after mkdirFile
        // creates it, so the info text is shown. A folder that already existed gives the
        // file-created success text.
        if (!flag) {
            LogUtil.i("创建存在sd卡文件" + flag);
            try {
                FileUtils.mkdirFile(path + "/Zeroner/android.txt");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // initView registers the DFU broadcast receiver and starts the first network request, so
        // it runs only after model, fwVersion and mHandler are set.
        initView();
        if (flag) {
            error_message.setText(R.string.dfu_version_file_create_success);
        } else {
            error_message.setText(R.string.activity_fmupdate_info);
        }
    }

    private void initView() {
        // Allows the upgrade prompt on the first ring tap; message 1 and the progress branch of
        // updateProgressBar clear it again while flashing runs.
        isShowPop=true;
        // The progress ring doubles as the upgrade button. It starts disabled and is enabled by a
        // finished download, a successful download callback or a matched scan result.
        mProgressBar.setOnClickListener(upgradeListener);//升级中不能点击
        mProgressBar.setClickable(false);
        pelmenexName.setText(R.string.pelmenex_watch_name);
        power.setText(getString(R.string.pelmenex_power));
        pelmenex_model.setText(getString(R.string.pelmenex_model));
        pelmenex_barcode.setText(getString(R.string.pelmenex_product_barcode));
        pelmenex_date.setText(getString(R.string.pelmenex_product_date));
        fileError = (TextView) findViewById(R.id.click_file_error);
        downError = (TextView) findViewById(R.id.click_download_error);
        updateError = (TextView) findViewById(R.id.click_updata_error);
        updateOverError = (TextView) findViewById(R.id.click_restart_error);
        fileError.setOnClickListener(listener);
        downError.setOnClickListener(listener);
        updateError.setOnClickListener(listener);
        updateOverError.setOnClickListener(listener);
        //请求版本更新数据
        if(enterType!=1&&!WristBandDevice.getInstance(mContext).isConnected()){
            getUserInfo();
        }else{
            checkFmVersion();
        }

        // Registered here and unregistered in onDestroy; the receiver acts only on the progress
        // and error actions.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(mDfuUpdateReceiver, makeDfuUpdateIntentFilter());

    }
    //error_class
    private View.OnClickListener listener = new View.OnClickListener() {
        // Handles the four help links under the ring. The three retry links do nothing once isLast
        // records that the server reported no newer firmware.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.click_file_error:
                    Toast.makeText(HardwareUpdateActivity.this, R.string.activity_fmupdate_info, Toast.LENGTH_SHORT).show();
                    break;
                case R.id.click_download_error:
                    if(!isLast){
                        // The stored record is keyed by the saved firmware address raised by one
                        // through getNewMac. That is the same key uploadUpgrade and message 0x06
                        // write with, so the lookup finds their URL.
                        if (!(V3_userConfig.getInstance(mContext).getFm_mac() == null || "".equals(V3_userConfig.getInstance(mContext).getFm_mac()))) {
                            String newMac = getNewMac(V3_userConfig.getInstance(mContext).getFm_mac(), 1);
                            TB_FM_download fmPojo = FirmwareUpgradeParamsBiz.getInstance().queryUrlBymac(newMac, UserConfig.getInstance(mContext).getNewUID());
                            // Without a stored record or URL the switch is left early, so no
                            // download starts and no scan is queued.
                            if (fmPojo == null || fmPojo.getUrl() == null) {
                                Toast.makeText(mContext, "The url is Empty", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            String url = fmPojo.getUrl().trim();
                            LogUtil.i("url=================>" + fmPojo.getUrl());
                            String fileName = createFileName();
                            if (fileName != null) {
                                DownloadServiceBiz.getInstance().setmHandler(myCallbackHandler);
                                Intent service = new Intent(mContext, DownloadService.class);
                                service.putExtra("type", 1);
                                service.putExtra("path", url);
                                service.putExtra("fileName", fileName);
                                startService(service);
                                // A scan is queued two seconds after the download service starts,
                                // without waiting for the download to finish.
                                mHandler.sendEmptyMessageDelayed(2, 2 * 1000);
                            }
                        } else {
                            Toast.makeText(mContext, "mac为空", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case R.id.click_updata_error:
                    if(!isLast){
                        // With Bluetooth off the user is asked to enable it. With Bluetooth on the
                        // scan restarts immediately through message 2.
                        if (!ZeronerApplication.getInstance().isEnabledBluetooth(mContext)) {
                            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(intent, 0xFF);
                        } else {
                            mProgressBar.setProgressText(getString(R.string.dfu_scan_device));
                            mHandler.sendEmptyMessage(2);
                        }
                    }
                    break;
                case R.id.click_restart_error:
                    if(!isLast){
                        downloadFirmware();
                    }
                    break;
            }
        }
    };
    //请求版本更新
    private void downloadFirmware() {
        // Downloads the firmware again from the URL stored for this band, marking the screen as
        // leavable first. With Bluetooth off it only requests enabling and locks the ring.
        // Otherwise it looks up the record by the address-plus-one key and starts DownloadService
        // with the name from createFileName.
        isCancel=true;
        if (!ZeronerApplication.getInstance().isEnabledBluetooth(mContext)) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, 0xFF);
            mProgressBar.setClickable(false);
            mProgressBar.setProgressText(getString(R.string.operation));
        } else {

            String newMac = getNewMac(V3_userConfig.getInstance(mContext).getFm_mac(), 1);
            TB_FM_download fmPojo = FirmwareUpgradeParamsBiz.getInstance().queryUrlBymac(newMac, UserConfig.getInstance(mContext).getNewUID());
            if (fmPojo != null) {
                String url = fmPojo.getUrl();
                LogUtil.i("url=================>" + fmPojo.getUrl());
                String fileName = createFileName();
                // Both must be present. A null or empty model gives a null file name, and then the
                // request is skipped without any message.
                if (url != null && fileName != null) {
                    DownloadServiceBiz.getInstance().setmHandler(myCallbackHandler);
                    Intent service = new Intent(mContext, DownloadService.class);
                    service.putExtra("type", 1);
                    service.putExtra("path", url);
                    service.putExtra("fileName", fileName);
                    startService(service);
                }
            } else {
                Toast.makeText(mContext, "The url is Empty", Toast.LENGTH_SHORT).show();

            }
        }
    }

    //获取新旧mac
    private String getNewMac(String str, int type) {
        // For I6HR, I6NH and I6PB models the address is returned unchanged. For any other model,
        // including a null one, the last two hex digits are replaced by that byte plus one (type
        // 1) or minus one (type 2), wrapping between 0 and 255, and the result is upper-cased.
        String oldMac = null;
        if(model!=null&&(model.contains("I6HR")||model.contains("I6NH")||model.contains("I6PB"))){
            oldMac = str;
        }else{
            // A null or empty address, or one shorter than 6 characters, returns null. A final
            // pair that is not hex makes parseInt throw.
            if (!TextUtils.isEmpty(str) && str.length() >= 6) {
                LogUtil.d("httpAPI", "mac地址是:" + str + "<-->" + str.length());
                oldMac = str.substring(0, str.length() - 2);
                // Example: "AA:BB:CC:DD:EE:0F" keeps "AA:BB:CC:DD:EE:" as the prefix and parses
                // "0F" as 15; type 1 then gives 16.
                int newTwoMac = Integer.parseInt(str.substring(str.length() - 2, str.length()), 16);
                if (type == 1) {//mac地址+1
                    if(newTwoMac==255){
                        newTwoMac=0;
                    }else{
                        newTwoMac += 1;
                    }
                } else if (type == 2) {//mac地址-1
                    if(newTwoMac==0){
                        newTwoMac=255;
                    }else{
                        newTwoMac -= 1;
                    }
                }
                // toHexString drops leading zeros, so single digits are padded: 16 becomes "10",
                // and 5 becomes "5" and then "05". With type 1, 255 wraps to 0 and becomes "00".
                String  newTwo=Integer.toHexString(newTwoMac);
                String newMac=oldMac+(newTwo.length()<2?"0"+newTwo:newTwo);
                LogUtil.i("旧mac====>" + str + "新mac" + newMac);
                // toHexString returns lower case, so upper-casing brings a new pair such as "ff"
                // to "FF", matching an upper-case prefix.
                oldMac = newMac.toUpperCase();
            }
        }
        return oldMac;
    }

    //根据型号获取文件名，通过文件名下载文件
    private String createFileName() {

        // Maps the model to the download file name. Null or empty gives null; I5+ or I3MI gives
        // model+"p.hex"; I6HR, I6NH or I6PB gives model+"p.img"; anything else gives
        // model+"p.zip", so "I5PR" yields "I5PRp.zip". createFile builds the same names under
        // /Zeroner, so both must change together.
        return TextUtils.isEmpty(model) ? null : model.contains("I5+")|| model.contains("I3MI") ? model + "p.hex" : (model.contains("I6HR")||model.contains("I6NH")||model.contains("I6PB")) ? model + "p.img" : model + "p.zip";
    }

    @OnClick(R.id.button_back_menu)
    public void backToMenu(View v) {
        // Leaving is allowed only while isCancel is true. After an upgrade is confirmed or the DFU
        // service reports connecting, starting or progress, the upgrade prompt is shown instead,
        // with isGone true.
        if(isCancel){
            // Leaving deletes the bootloader image, re-enables the service flag and restarts
            // TimeService, which message 1 stopped, then cancels any HTTP handler and stops the
            // scan.
            FileUtils.deleteFile("/Zeroner/bootloader.hex");
            ZeronerApplication.flag = true;//打开服务开关
            Intent service = new Intent(mContext, TimeService.class);
            //在服务中进行绑定服务
            startService(service);
            if (httpHandler != null) {
                httpHandler.cancel();
            }
            stopScan();
            finish();
        }else{
            showUpDialog(getString(R.string.update_popup_data),true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x32) {
            error_message.setText(R.string.dfu_app_error);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while an upgrade is under way (isCancel false). Otherwise the same
        // cleanup as backToMenu runs and the default back handling closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isCancel) {
                showUpDialog(getString(R.string.update_popup_data),true);
                return true;
            }else{
                ZeronerApplication.flag = true;//打开服务开关
                FileUtils.deleteFile("/Zeroner/bootloader.hex");
                Intent service = new Intent(mContext, TimeService.class);
                startService(service);
                stopScan();
                if (httpHandler != null) {
                    httpHandler.cancel();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
    * 上传升级信息
    * */
    private String upFwUrl = null;
    /**
     * Address-plus-one key computed in uploadUpgrade for the local record and request 31.
     */
    private String newMac = null;

    private void uploadUpgrade() {
        // Runs after a successful version check. It reads the stored version reply JSON and keeps
        // its download link and new version, which showUpDialog displays. If both link and key
        // exist, it saves a local TB_FM_download record and posts the same uid, address, model
        // type and URL as request 31. Otherwise nothing further happens.
        Gson gson = new Gson();
        FwupdateData fwupdateCode = gson.fromJson(UserConfig.getInstance(mContext).getFmVersionInfo(), FwupdateData.class);
        upFwUrl = fwupdateCode.getDownload_link();
        newFirmware = fwupdateCode.getFw_version();
        newMac = getNewMac(V3_userConfig.getInstance(mContext).getFm_mac(), 1);
        if (upFwUrl == null || newMac == null) {

        } else {
            TB_FM_download fm = new TB_FM_download();
            fm.setUid(UserConfig.getInstance(mContext).getNewUID());
            fm.setMac(newMac);
            int modelType=0;
            if (model.toUpperCase().contains("I5PR")&&("1.0.0.24".equals(fwVersion)||"1.0.0.20".equals(fwVersion))) {
                modelType = 15;
            } else {
                modelType = Util.getModelType(model);
            }
            fm.setModel(modelType);
            fm.setUrl(upFwUrl);
            // Stored in whole seconds: milliseconds divided by 1000, with the remainder dropped.
            fm.setTime((System.currentTimeMillis()) / 1000 );
            fm.save();

            FirmwareUpgradeSend upgradeSend = new FirmwareUpgradeSend();
            upgradeSend.setUid(UserConfig.getInstance(mContext).getNewUID());
            upgradeSend.setMac(newMac);
            upgradeSend.setModel(modelType);
            upgradeSend.setUrl(upFwUrl);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("body", upgradeSend);
            // upWorkEndListener receives the reply; success posts message 0x06, which starts the
            // actual download.
            new RetrofitUserUtil(mContext, upWorkEndListener).postNetWork(31, map);
        }
    }

    /*
    * 查看是否最新版本
    * */
    private void checkVersion() {
        // Used as the app version only when the package lookup fails.
        int versionCode=17;
        try {
            PackageInfo packageInfo = mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Builds request 30 from fixed app, platform, device-type, skip and module fields, plus
        // the band's model type and firmware version; workEndListener handles the reply.
        FwupdateSend fwupdateSend = new FwupdateSend();
        fwupdateSend.setApp(4);
        fwupdateSend.setApp_platform(1);
        fwupdateSend.setApp_version(versionCode);
        if (model.toUpperCase().contains("I5PR")&&("1.0.0.24".equals(fwVersion)||"1.0.0.20".equals(fwVersion))) {
            fwupdateSend.setDevice_model(15);
        } else {
            fwupdateSend.setDevice_model(Util.getModelType(model));
        }
        fwupdateSend.setDevice_type(1);
        fwupdateSend.setFw_version(fwVersion);
        fwupdateSend.setSkip(0);
        fwupdateSend.setModule(1);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("body", fwupdateSend);
        new RetrofitUserUtil(mContext, workEndListener).postNetWork(30, map);
    }

    /*
    * 查询手表版本信息
    * */
    private void checkFmVersion() {
        // A connected band with both model and firmware version known starts the server check. A
        // connected band missing either only gets an error text. With no connection the ring is
        // locked and no request is made.
        if(WristBandDevice.getInstance(mContext).isConnected()){
            mProgressBar.setProgressText(getString(R.string.dfu_version_check));
            if (!(TextUtils.isEmpty(model) || TextUtils.isEmpty(fwVersion))) {
                checkVersion();
            } else {
                mProgressBar.setProgressText(getString(R.string.dfu_version_check_error_model_null));
            }
        }else{
            //进入DFU状态将按钮点击不可以用
            mProgressBar.setClickable(false);
            mProgressBar.setProgressText(getString(R.string.operation));
            LogUtil.i("进入DFU状态去了，不能向服务器请求数据");
        }

    }

    /*设备不在绑定状态，也要请求固件版本信息是否需要更新-----获取user的UID*/
    private void getUserInfo() {
        // Posts request 32 with the user id. userEndListener ignores the result code and decides
        // from the locally stored download record.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("body", UserConfig.getInstance().getNewUID());
        new RetrofitUserUtil(mContext, userEndListener).postNetWork(32, map);
    }

    /**
     * Result 0 continues with uploadUpgrade. Result -1 shows the retry dialog and sets failed, so
     * a ring tap repeats the check. Any other code means no newer firmware, which sets isLast and
     * so disables the retry links.
     */
    private RetrofitUserUtil.onWorkEndListener workEndListener = new RetrofitUserUtil.onWorkEndListener() {

        @Override
        public void onNetWorkEnd(int result) {
            //0  请求成功
            if (result == 0) {
                LogUtil.d("httpAPI","固件返回信心ok------");
                uploadUpgrade();
            } else if (result == -1) {
                showMyDialog(getString(R.string.activity_update_error), getString(R.string.confirm_ok_message),enterType);
                //此UI为按钮使用
                mProgressBar.setProgressText(getString(R.string.activity_update_error));
                failed = true;
            } else {
                isLast=true;
                mProgressBar.setProgressText(getString(R.string.dfu_version_more));
            }
        }
    };
    /**
     * Set by both network listeners. While true, a ring tap reruns checkFmVersion instead of
     * offering the upgrade.
     */
    private boolean failed = false;
    /**
     * On success, failed is cleared and the work passes to message 0x06 on the main handler. On
     * failure the same retry dialog and ring text as the version check are shown.
     */
    private RetrofitUserUtil.onWorkEndListener upWorkEndListener = new RetrofitUserUtil.onWorkEndListener() {

        @Override
        public void onNetWorkEnd(int result) {
            //0  请求成功
            if (result == 0) {
                failed = false;
                mHandler.sendEmptyMessage(0x06);
            } else {
                failed = true;
                showMyDialog(getString(R.string.activity_update_error), getString(R.string.confirm_ok_message),enterType);
                mProgressBar.setProgressText(getString(R.string.activity_update_error));
            }
        }

    };

    /**
     * When a URL is stored for the address-plus-one key, the firmware is downloaded again.
     * Otherwise a confirm dialog is shown whose type is enterType, so its OK or cancel is routed
     * by OnConfirm.
     */
    private RetrofitUserUtil.onWorkEndListener userEndListener = new RetrofitUserUtil.onWorkEndListener() {

        @Override
        public void onNetWorkEnd(int result) {
            V3_userConfig.getInstance(mContext).getFm_mac();
            String newMac = getNewMac(V3_userConfig.getInstance(mContext).getFm_mac(), 1);
            TB_FM_download fmPojo = FirmwareUpgradeParamsBiz.getInstance().queryUrlBymac(newMac, UserConfig.getInstance(mContext).getNewUID());
            if (fmPojo != null && fmPojo.getUrl() != null) {
                downloadFirmware();
            } else {
                showMyDialog(getString(R.string.confirm_message), getString(R.string.confirm_ok_message),enterType);
            }
        }

    };
    /**
     * True when the screen may be left without a warning. It turns false when an upgrade is
     * confirmed or the DFU service reports connecting, starting or progress. It turns true again
     * on completion, error, download failure or a new download.
     */
    private boolean isCancel=true;
    /**
     * 手表固件升级
     */
    private View.OnClickListener upgradeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A connected band with an empty stored power value only gets the low-battery toast.
            // While isShowPop is false during flashing, a tap does nothing.
            if(WristBandDevice.getInstance(mContext).isConnected()&&TextUtils.isEmpty(UserConfig.getInstance(mContext).getPower())){
                Toast.makeText(mContext,R.string.dfu_prower_low,Toast.LENGTH_SHORT).show();
            }else{
                if(failed){
                    checkFmVersion();
                }else{
                    if(isShowPop){
                        showUpDialog(getString(R.string.update_popup_message),false);
                    }
                }
            }
        }
    };
    private BroadcastReceiver mDfuUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Progress broadcasts pass the percent and part numbers to updateProgressBar, and
            // error broadcasts pass the error code with isError true. Missing extras default to 0
            // for the value and 1 for the part counts.
            final String action = intent.getAction();

            if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS".equals(action)) {
                final int progress = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);
                final int currentPart = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_PART_CURRENT", 1);
                final int totalParts = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_PARTS_TOTAL", 1);
                updateProgressBar(progress, currentPart, totalParts, false);
            } else if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR".equals(action)) {
                final int error = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);
                updateProgressBar(error, 0, 0, true);
            }
        }
    };
    /**
     * Makes the 99 percent completion branch in updateProgressBar run once per confirmed upgrade;
     * each confirmation sets it back to true.
     */
    private boolean isToast = true;

    private BluetoothAdapter.LeScanCallback mLEScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, final byte[] scanRecord) {
            // Chooses the device to flash from each scan result. I6HR, I6NH and I6PB models need
            // an exact match with the saved device address and go to NewDfuService with the .img
            // file. Other models need the update service in the advertisement and go to
            // DfuService. Every match stops the scan through message 5 and unlocks the ring.
            try {
                String str = device.getName();
                String address = device.getAddress();
                LogUtil.d("HardwareUpdateActivity","address-->"+address+"--"+UserConfig.getInstance().getDerviceAddress());
                // A null model makes contains throw here, and the catch below then stops the scan.
                if((model.contains("I6HR")||model.contains("I6NH")||model.contains("I6PB"))
                        && device.getAddress().equals(UserConfig.getInstance().getDerviceAddress())){
                    LogUtil.i("==============I6HR===========");
                    mProgressBar.setClickable(true);
                    mHandler.sendEmptyMessage(0x05);//停止l扫描
                    mProgressBar.setmRingColor(Color.rgb(24, 180, 237));
                    final Intent updateIntent = new Intent(HardwareUpdateActivity.this, NewDfuService.class);
                    File fir = createFile();
                    Uri.fromFile(fir);
                    updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", address);
                    LogUtil.i("info", "I6HR搜索的MAC=================>application：" + address);
                    updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", device.getName());
                    updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", address);
                    updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", fir.getPath());
                    updateIntent.putExtra("no.NewDfuService.android.dfu.extra.EXTRA_DEVICE", device);
                    startService(updateIntent);
                    bootloaderFlag = false;
                }else{
                    //解析广播，获取数据
                    if (str != null && ScannerServiceParser.decodeDeviceAdvData(scanRecord, Constants.UPDATE_SERVICE_MAIN_)) {//判断设备名称是否正确,跟版本好有关系
                        //获取版本号
                        String strVersion = str.substring(str.length() - 1, str.length());
                        if (isNumber(strVersion)) {//设备名末位为数字
                            version = strVersion;
                            // Example: a name ending in "2" with serviceVersion 3 sends
                            // bootloader.hex as file type 2 and sets bootloaderFlag. A name ending
                            // in "3", or in a letter, sends the model file as type 0.
                            if (Integer.parseInt(version) < serviceVersion) {
                                LogUtil.i("==============8个长度bootloader===========");
                                mProgressBar.setClickable(true);
                                mHandler.sendEmptyMessage(0x05);//停止l扫描
                                mProgressBar.setmRingColor(Color.YELLOW);
                                final Intent updateIntent = new Intent(HardwareUpdateActivity.this, DfuService.class);
                                // 加载升级文件
                                File fir = new File(Environment.getExternalStorageDirectory(), "/Zeroner/bootloader.hex");
                                Uri.fromFile(fir);
                                updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", device.getAddress());
                                LogUtil.i("info", "搜索的MAC=================>bootloader：" + device.getAddress());
                                updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", device.getName());
                                updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_MIME_TYPE", "application/octet-stream");
                                updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", fir.getPath());
                                updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE", 2);
                                startService(updateIntent);
                                bootloaderFlag = true;
                            } else {
                                LogUtil.i("==============8个长度application===========");
                                mProgressBar.setClickable(true);
                                mHandler.sendEmptyMessage(0x05);//停止l扫描
                                mProgressBar.setmRingColor(Color.rgb(24, 180, 237));
                                final Intent updateIntent = new Intent(HardwareUpdateActivity.this, DfuService.class);
                                File fir = createFile();
                                Uri.fromFile(fir);
                                updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", device.getAddress());
                                LogUtil.i("info", "搜索的MAC=================>application：" + device.getAddress());
                                updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", device.getName());
                                updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", device.getAddress());
                                updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", fir.getPath());
                                updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE", 0);
                                startService(updateIntent);
                                bootloaderFlag = false;
                            }
                        } else {
                            LogUtil.i("==============不是字母8个长度application===========");
                            mProgressBar.setClickable(true);
                            mHandler.sendEmptyMessage(0x05);//停止l扫描
                            mProgressBar.setmRingColor(Color.rgb(24, 180, 237));
                            final Intent updateIntent = new Intent(HardwareUpdateActivity.this, DfuService.class);
                            File fir = createFile();
                            Uri.fromFile(fir);
                            updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", device.getAddress());
                            LogUtil.i("info", "搜索的MAC=================>application：" + device.getAddress());
                            updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", device.getName());
                            updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", device.getAddress());
                            updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", fir.getPath());
                            updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE", 0);
                            startService(updateIntent);
                            bootloaderFlag = false;
                        }
                    } else {
                        //没有名字
                        if (ScannerServiceParser.decodeDeviceAdvData(scanRecord, Constants.UPDATE_SERVICE_MAIN_)) {
                            LogUtil.i("==============名字为空个长度application===========");
                            mProgressBar.setClickable(true);
                            mHandler.sendEmptyMessage(0x05);//停止l扫描
                            mProgressBar.setmRingColor(Color.rgb(24, 180, 237));
                            final Intent updateIntent = new Intent(HardwareUpdateActivity.this, DfuService.class);
                            File fir = createFile();
                            Uri.fromFile(fir);
                            updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", device.getAddress());
                            LogUtil.i("info", "搜索的MAC=================>application：" + device.getAddress());
                            updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", device.getName());
                            updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", device.getAddress());
                            updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", fir.getPath());
                            updateIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE", 0);
                            startService(updateIntent);
                            bootloaderFlag = false;
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception while handling a result, such as a malformed advertisement, stops
                // the scan through message 5 so it does not keep reporting.
                e.printStackTrace();
                mHandler.sendEmptyMessage(0x05);//停止l扫描
                LogUtil.e("Invalid data in Advertisement packet=+异常抛出 " + e.toString());
            }
        }
    };
    /**
     * Runs upgrade steps on the main thread, keyed by message code. 1 switches the band into
     * update mode; 2 and 3 restart the scan, and 3 also unlocks the ring. 4 offers the Bluetooth
     * settings, 5 stops the LE scan, and 0x06 starts the firmware download and records its URL.
     */
    @SuppressLint("HandlerLeak")
    private class Myhandler extends Handler {


        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                // I6HR, I6NH and I6PB models first clear queued band commands and then send the
                // unbind command. Every other model sends the update command.
                if(model.contains("I6HR")||model.contains("I6NH")||model.contains("I6PB")){
                    LogUtil.d("HardwareUpdateActivity","蓝牙断开连接--------");
                    NewAgreementBackgroundThreadManager.getInstance().clearQueue();
                    byte[] data = WristBandDevice.getInstance(mContext).unbindWristband();
                    WriteOneDataTask task = new WriteOneDataTask(mContext, data);
                    NewAgreementBackgroundThreadManager.getInstance().addTask(task);
                }else{
                    byte[] data = WristBandDevice.getInstance(mContext).updateDevice();
                    WriteOneDataTask task = new WriteOneDataTask(mContext, data);
                    NewAgreementBackgroundThreadManager.getInstance().addTask(task);

                }
                // The current device address becomes the saved firmware address, which getNewMac
                // later raises by one to find the download record.
                deviceAddress = UserConfig.getInstance(mContext).getDerviceAddress();
                V3_userConfig.getInstance(mContext).setFm_mac(UserConfig.getInstance(mContext).getDerviceAddress());
                V3_userConfig.getInstance(mContext).save(mContext);//存储升级后的设备的mac地址

                mProgressBar.setProgressText(getString(R.string.activity_update_loading));
                mProgressBar.setClickable(false);
                isShowPop=false;
                ZeronerApplication.flag = false;//关闭服务定时任务

                // isUpdate stays true until the 99 percent completion branch clears it.
                // TimeService is stopped so its timed tasks do not run during flashing.
                V3_userConfig.getInstance(mContext).setIsUpdate(true);
                V3_userConfig.getInstance(mContext).save(mContext);
                Intent service = new Intent(HardwareUpdateActivity.this, TimeService.class);
                stopService(service);
            } else if (msg.what == 2) {
                if (isScanning()) {
                    stopScan();
                }
                startScan();
            } else if (msg.what == 3) {
                if (isScanning()) {
                    stopScan();
                }
                startScan();
                mProgressBar.setClickable(true);
            } else if (msg.what == 4) {
                BottomDialog dialog=new BottomDialog(mContext);
                dialog.setTitle("升级提示");
                dialog.setMessage("请重启蓝牙,然后再次进行固件升级");
                dialog.setButton1("取消");
                dialog.setButton2("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent BluetoothSettings = new Intent("android.settings.BLUETOOTH_SETTINGS");
                        startActivityForResult(BluetoothSettings,50);
                    }
                });
                dialog.show();
            } else if (msg.what == 5) {
                // Unlike stopScan, this leaves isScanning unchanged, so a later message 2 or 3
                // still calls stopScan before scanning again.
                for (int i = 0; i < 3; i++) {
                    mBluetoothAdapter.stopLeScan(mLEScanCallback);
                }
            } else if (msg.what == 0x06) {
                // Nothing happens without a download link or a model.
                if (upFwUrl == null || TextUtils.isEmpty(model)) {

                } else {
                    String fileName = createFileName();
                    DownloadServiceBiz.getInstance().setmHandler(myCallbackHandler);
                    Intent service = new Intent(mContext, DownloadService.class);
                    service.putExtra("type", 1);
                    service.putExtra("path", upFwUrl.trim());
                    service.putExtra("fileName", fileName);
                    startService(service);
                    // With no saved firmware address only a log line is written. Otherwise the
                    // record for the address-plus-one key is updated if it exists, or saved as a
                    // new record.
                    if (V3_userConfig.getInstance(mContext).getFm_mac() == null || "".equals(V3_userConfig.getInstance(mContext).getFm_mac())) {
                        LogUtil.i("固件mac地址为空，不是用的最新APP升级的，用老APP");
                    } else {
                        String newMac = getNewMac(V3_userConfig.getInstance(mContext).getFm_mac(), 1);
                        TB_FM_download fm = new TB_FM_download();
                        fm.setMac(newMac);
                        fm.setUrl(upFwUrl.trim());
                        LogUtil.i("保存的固件下载地址", fm.getUrl());
                        if (newMac != null && FirmwareUpgradeParamsBiz.getInstance().queryMacExists(newMac)) {
                            FirmwareUpgradeParamsBiz.getInstance().uploadMacUrl(fm);
                        } else {
                            if(newMac!=null){
                                fm.save();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives DownloadService progress once DownloadServiceBiz has been given this handler. Each
     * callback calls the base class first and then updates the ring and the status text.
     */
    private class MyCallbackHandler extends CallbackHandler {

        @Override
        public void onLoading(long curr, long total) {
            super.onLoading(curr, total);
            LogUtil.i("总文件大小：" + total + "=======================当前:" + curr);
            //进度条=========
            error_message.setText(String.format(getString(R.string.dfu_curr_and_total), curr + "", total + ""));
            mProgressBar.setProgress(0);
            mProgressBar.setProgressText(getString(R.string.dfu_version_download_loading));
            mProgressBar.setClickable(false);
            if (curr == total) {
                mProgressBar.setClickable(true);
                error_message.setText(R.string.dfu_version_download_over);
                mProgressBar.setProgressText(getString(R.string.dfu_version_download_over));
                V3_userConfig.getInstance(mContext).setFm_mac(UserConfig.getInstance(mContext).getDerviceAddress());
                V3_userConfig.getInstance(mContext).save(mContext);//存储下载的mac地址
            }

        }

        @Override
        public void onSuccess() {
            // On success the ring is unlocked with the upgrade text, isShowPop allows the prompt,
            // DownloadService is stopped, and the device address is saved again.
            super.onSuccess();
            mProgressBar.setProgressText(getString(R.string.activity_update_text));
            mProgressBar.setClickable(true);
            isShowPop = true;
            //停止服务
            Intent service = new Intent(mContext, DownloadService.class);
            stopService(service);
            V3_userConfig.getInstance(mContext).setFm_mac(UserConfig.getInstance(mContext).getDerviceAddress());
            V3_userConfig.getInstance(mContext).save(mContext);//存储下载的mac地址
        }

        @Override
        public void onFailure(String errorMsg) {
            // On failure the screen becomes leavable and the ring stays locked, so only the retry
            // links can restart the download.
            super.onFailure(errorMsg);
            LogUtil.i("错误信息" + errorMsg);
            mProgressBar.setProgressText(getString(R.string.activity_update_error));
            isCancel=true;
            mProgressBar.setClickable(false);
            //停止服务
            Intent service = new Intent(mContext, DownloadService.class);
            stopService(service);
        }
    }
    /*解析json数据为bean*/
    private FMdeviceInfo jsonToFMdeviceInfo(String json) {
        // Parses the stored device JSON with Gson; onCreate calls it only for non-empty input.
        Gson gson = new Gson();
        return gson.fromJson(json, FMdeviceInfo.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private static IntentFilter makeDfuUpdateIntentFilter() {
        // Lists three DFU actions, but mDfuUpdateReceiver acts only on progress and error, so log
        // broadcasts are received and ignored.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS");
        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR");
        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_LOG");
        return intentFilter;
    }

    /**
     * isGone comes from the caller: true from back handling and false from a ring tap. Confirming
     * sends message 1 at once and message 2 five seconds later, so the scan begins after the
     * update command, and it also re-arms isToast.
     */
    private void showUpDialog(String message,boolean isGone) {
        // built for each call, so it shows this call's message, button and version
        firmsDialog = new UpdateFirmsDialog(this,message,isGone,newFirmware);
        firmsDialog.setOnConfirmListener(new UpdateFirmsDialog.OnConfirmListener() {

            @Override
            public void OnConfirm(boolean b) {
                if (b) {
                    mHandler.sendEmptyMessage(1);
                    mHandler.sendEmptyMessageDelayed(2, 5 * 1000);
                    isToast = true;
                }
            }
        });
        firmsDialog.show();
    }

    /**
     * 显示确认弹窗
     */
    private void showMyDialog(String message, String okMessage,int entertype) {
        // A single ConfirmDialog is reused. Message and type are set after each show, so OnConfirm
        // routes by the latest caller's type.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(mContext);
            confirmDialog.setOnConfirmListener(this);
        }
        confirmDialog.show();
        confirmDialog.setViewMsg(message, okMessage);
        confirmDialog.setType(entertype);

    }


    /**
     * 点击弹框回调
     */
    @Override
    public void OnConfirm(boolean OK, int type) {
        // Routes dialog buttons. OK with NORMAL reruns checkVersion, and OK with NORMAL_MAC_NULL
        // reruns getUserInfo. OK with type 3 starts the upgrade like showUpDialog's confirm but
        // also blocks leaving. Cancel with any type other than 3 closes the screen.
        if (OK) {
            if (type == NORMAL) {
                checkVersion();
            } else if (type == NORMAL_MAC_NULL) {
                getUserInfo();
            } else if (type == 3) {//显示升级弹框点击事件
                isCancel=false;//防止刷新
               if (firmsDialog != null) {
                    firmsDialog.dismiss();
                }
                mHandler.sendEmptyMessage(1);
                mHandler.sendEmptyMessageDelayed(2, 5 * 1000);
                isToast = true;
            }
        } else {
           if(type!=3){//关闭页面，回到主页
               finish();
           }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Maps DFU broadcast values to the ring. -1, -2, -4, -5 and -6 are connection, start,
     * validation, disconnection and completion phases, and -7 is ignored. Every other value is a
     * percent, or an error code when isError is true.
     */
    private void updateProgressBar(int p, int cur, int total, boolean isError) {

        switch (p) {

            case -1://开始连接
                // Once connecting is reported a device has been chosen, so the scan is stopped and
                // leaving is blocked.
                isCancel=false;
                stopScan();
                mProgressBar.setProgressText(getString(R.string.dfu_status_connecting));
                break;
            case -2://开始升级
                isCancel=false;
                mProgressBar.setProgressText(getString(R.string.dfu_status_starting));
                break;
            case -4:
                mProgressBar.setProgressText(getString(R.string.dfu_status_validating));
                break;
            case -5:
                mProgressBar.setProgressText(getString(R.string.dfu_status_disconnecting));
                break;
            case -6://完成
                isShowPop = true;
                isCancel = true;
                mProgressBar.setProgressText(getString(R.string.activity_update_over));
                // Completion and errors both delete the downloaded image through deleteFile and
                // allow leaving again.
                deleteFile();
                break;
             case -7:
                break;
            default:
                if (isError) {//出错
                    isCancel = true;
                    isShowPop = true;
                    deleteFile();
                    Toast.makeText(this, R.string.activity_fmupdate_bluetootherror, Toast.LENGTH_SHORT).show();

                } else {
                    isCancel = false;
                    isShowPop = false;
                    mProgressBar.setProgress(p);
                    // 99 is treated as finished: a broadcast of 99 sets the ring to 100, clears
                    // isUpdate and isToast, and a second 99 afterwards only sets the progress
                    // value.
                    if (p == 99 && isToast) {
                        mProgressBar.setProgress(100);
                        mProgressBar.setCircleColor(false);
                        mProgressBar.setProgressText(getString(R.string.activity_update_over));
                        isToast = false;
                        isShowPop = true;
                        isCancel = true;
                        V3_userConfig.getInstance(mContext).setIsUpdate(false);
                        V3_userConfig.getInstance(mContext).save(mContext);
                        //提示升级完成，按返回键返回
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mProgressBar.setClickable(false);
                                Toast.makeText(mContext, R.string.dfu_app_error, Toast.LENGTH_LONG).show();
                            }
                        }, 10*1000);
                        UserConfig.getInstance().setDevicesInfo("");//本地清除设备信息，否则用的是以前版本的model
                        // The saved firmware address becomes the device address and the band
                        // library version is reset to 0 before the final dialog appears.
                        UserConfig.getInstance(mContext).setDerviceAddress(V3_userConfig.getInstance(mContext).getFm_mac());
                        UserConfig.getInstance(mContext).save(mContext);
                        WristBandDevice.getInstance(mContext).BLUETOOTH_LIB_VERSION=0;
                        gotoGoolge();

                    }
                }
                break;
        }
    }

    /**
     * 更新完成删除文件
     */
    private void deleteFile() {
        // Deletes model+"p.zip", or model+"p.hex" when the model contains I5+. The bootloader
        // image is removed separately when the screen is left.
        if (model.indexOf("I5+")==-1) {
            FileUtils.deleteFile("/Zeroner/" + model + "p.zip");
        } else {
            FileUtils.deleteFile("/Zeroner/" + model + "p" + ".hex");
        }
    }


    @Override
    protected void onDestroy() {
        // Unregisters the receiver that initView registered and stops DownloadService, so no
        // download callbacks arrive after the screen is gone.
        super.onDestroy();
        //广播注销
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.unregisterReceiver(mDfuUpdateReceiver);
        //销毁服务
        Intent service = new Intent(mContext, DownloadService.class);
        stopService(service);
    }

    /**
     * Reports the flag maintained by startScan and stopScan.
     */
    public boolean isScanning() {
        return isScanning;
    }

    private void startScan() {
        //先关闭手环扫描装置
        if (WristBandDevice.getInstance(mContext).isScanning()) {
            WristBandDevice.getInstance(mContext).stopLeScan();
        }
        mBluetoothAdapter.startLeScan(mLEScanCallback);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopScan();
            }
        }, SCAN_DURATION);
        isScanning = true;
    }

    /**
     * 30 seconds, the longest a single scan runs before startScan's delayed stop ends it.
     */
    private static final long SCAN_DURATION = 30 * 1000;

    private void stopScan() {
        // Clears isScanning so the next message 2 or 3 starts a scan without stopping one first.
        mBluetoothAdapter.stopLeScan(mLEScanCallback);
        isScanning = false;

    }

    /**
     * 根据型号获取升级文件
     */
    private File createFile() {
        // Uses the same naming rules as createFileName, under /Zeroner on external storage; a null
        // model makes contains throw here.
        File fir=null;
        if (model.contains("I5+") || model.contains("I3MI")) {
            fir = new File(Environment.getExternalStorageDirectory(), "/Zeroner/" + model + "p" + ".hex");
        } else if(model.contains("I6HR")||model.contains("I6NH")||model.contains("I6PB")){
            fir = new File(Environment.getExternalStorageDirectory(), "/Zeroner/" + model + "p" + ".img");
        }else {
            fir = new File(Environment.getExternalStorageDirectory(), "/Zeroner/" + model + "p" + ".zip");
        }
        return fir;
    }


    //判断字符串是否为数字
    private boolean isNumber(String strVersion) {
        // Called with a single character, so only the digits 0 to 9 match: "7" gives true and "A"
        // gives false.
        Pattern pattern = Pattern.compile("^[0-9]+(.[0-9]*)?$");
        Matcher match = pattern.matcher(strVersion);
        return match.matches();
    }

    public String bytesToString(byte[] bytes) {
        // Writes each byte as two upper-case hex digits, so {0x0A, (byte) 0xFF} gives "0AFF"; the
        // builder's starting size is only a capacity hint.
        StringBuilder hex = new StringBuilder(bytes.length);
        for (byte b : bytes) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    private void gotoGoolge(){
        // Shows the confirm dialog created here; updateProgressBar calls this after clearing the
        // stored device info at the end of an upgrade.
        ConfirmGoogleDialog confirmGoogleDialog=new ConfirmGoogleDialog(mContext);
        confirmGoogleDialog.show();
    }
}
