/*
 * Starts a heart-rate firmware update from a hex file in external storage and shows its progress
 * on a TasksCompletedView. initView takes the band's model from saved device-info JSON. Without
 * saved info but with a connected band, it queues a version-info write and uses a fresh
 * FMdeviceInfo. checkFmVersion then enables the button only when "/Zeroner/<model>hr.hex" exists.
 * A tap queues two band writes and starts the update on that same path, and MyCallbackHandler's
 * heartTotalAndCur reports the progress.
 */
package com.galnelor.zeroner.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.galnelor.zeroner.R;
import com.galnelor.zeroner.biz.BluetoothDataParseBiz;
import com.galnelor.zeroner.moldel.FMdeviceInfo;
import com.galnelor.zeroner.moldel.FwupdateResponse;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.moldel.version_3.Result;
import com.galnelor.zeroner.moldel.version_3.heartrate.HeartRateParams;
import com.galnelor.zeroner.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner.util.LogUtil;
import com.galnelor.zeroner.view.TasksCompletedView;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;
import com.galnelor.zeroner.task.NewAgreementBackgroundThreadManager;
import com.galnelor.zeroner.task.WriteOneDataTask;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

public class HeartrateUpdateActivity extends BaseActivity {
    private Context mContext;
    @ViewInject(R.id.tasks_view) private TasksCompletedView mProgressBar;

    private FMdeviceInfo fMdeviceInfo;
    private HeartRateParams params;
    private MyCallbackHandler myCallbackHandler;
    private HttpHandler httpHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hardware);
        setTitleText(R.string.heart_fm_uptitle);
        mContext=this;
        ViewUtils.inject(this);
        myCallbackHandler = new MyCallbackHandler(mContext);
        initView();
    }

    private void initView(){
        mProgressBar.setOnClickListener(updateListener);
        // Stays unclickable unless checkFmVersion finds the file for the model.
        mProgressBar.setClickable(false);
        if (!TextUtils.isEmpty(UserConfig.getInstance(mContext).getDevicesInfo())) {
            fMdeviceInfo = jsonToFMdeviceInfo(UserConfig.getInstance(mContext).getDevicesInfo());
        }
        else {
            if(WristBandDevice.getInstance(mContext).isConnected()) {
                // With no saved info, the band is asked for its version info through the
                // background task queue. The fresh FMdeviceInfo's model is what checkFmVersion
                // tests for null. If the band is also not connected, fMdeviceInfo stays null and
                // the error text is shown.
                byte[] data=WristBandDevice.getInstance(mContext).getFmVersionInfo();
                WriteOneDataTask task=new WriteOneDataTask(mContext,data);
                NewAgreementBackgroundThreadManager.getInstance().addTask(task);
                fMdeviceInfo = new FMdeviceInfo();
            }
        }
        // Parsed only when a saved heart-rate parameter string exists; otherwise params stays
        // null.
        if (!TextUtils.isEmpty(V3_userConfig.getInstance(mContext).getHeartrateStr())) {
            params = Result.parse(V3_userConfig.getInstance(mContext).getHeartrateStr(), HeartRateParams.class);
        }
        checkFmVersion();
    }

    private void checkFmVersion(){
        // The update is the band model's file on storage (the name the button sends); the button
        // takes taps only when that file is there.
        if (fMdeviceInfo == null || fMdeviceInfo.getModel() == null) {
            mProgressBar.setProgressText(getString(R.string.dfu_version_check_error_model_null));
        } else if (new File(Environment.getExternalStorageDirectory(), "/Zeroner/" + fMdeviceInfo.getModel().trim() + "hr.hex").exists()) {
            mProgressBar.setClickable(true);
            mProgressBar.setProgressText(getString(R.string.activity_update_text));
        } else {
            mProgressBar.setProgressText(getString(R.string.dfu_version_more));
        }
    }

    private View.OnClickListener updateListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            //设置从这天开始补传
            byte[] dailyData= WristBandDevice.getInstance(mContext).setWristBand_3BVersion_Dialydata(0, true, 0);
            // Both writes are queued on the background manager in this order, before the update
            // starts.
            WriteOneDataTask dailyTask=new WriteOneDataTask(mContext,dailyData);
            NewAgreementBackgroundThreadManager.getInstance().addTask(dailyTask);
            byte[] currData=WristBandDevice.getInstance(mContext).setWristBand_3BVersion_DialydataCurr(0);
            WriteOneDataTask currTask=new WriteOneDataTask(mContext,currData);
            NewAgreementBackgroundThreadManager.getInstance().addTask(currTask);
            // fMdeviceInfo and its model are non-null here, because the button only becomes
            // clickable once checkFmVersion has found a non-null model.
            WristBandDevice.getInstance(mContext).startHeartrateUpdate("/Zeroner/" + fMdeviceInfo.getModel().trim() + "hr.hex");
            mProgressBar.setProgressText(getString(R.string.activity_update_loading));
        }
    };
    @OnClick(R.id.button_back_menu)
    public void backToMenu(View view){
        // Cancels the request held in httpHandler, if any, before closing.
        if(httpHandler!=null) httpHandler.cancel();
        finish();
    }

    private FwupdateResponse jsonToObj(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, FwupdateResponse.class);
    }
    /**
     * Parses the device-info JSON from UserConfig into the FMdeviceInfo whose model selects the
     * hex file.
     */
    private FMdeviceInfo jsonToFMdeviceInfo(String jsonString)
    {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, FMdeviceInfo.class);
    }
    class MyCallbackHandler extends BluetoothDataParseBiz {
        public MyCallbackHandler(Context context) {
            super(context);
        }

        @Override
        public void heartTotalAndCur(int total,int cur) {
            super.heartTotalAndCur(total,cur);
            LogUtil.i("已经升级多少次===============》"+cur);
            // Integer percentage, so total must be non-zero. For example, cur 3 of total 8 gives
            // 300 / 8 = 37.
            mProgressBar.setProgress(cur*100/total);
            // Once cur reaches total, the progress text switches to the finished message.
            if(cur>=total) {
                HeartrateUpdateActivity.this.mProgressBar.setProgressText(HeartrateUpdateActivity.this.getString(R.string.activity_update_over));
            }
        }
    }
}
