/*
 * Hosts the main screen: a bottom button bar that swaps fragments inside R.id.fl_content, startup
 * housekeeping on the stored user and device settings, and an upload of live step and calorie
 * totals to the Google Fit History API. onCreate() injects the views, registers with EventBus,
 * selects tab 0 and queues handler message 1, which does the settings work after onCreate()
 * returns. A live CurrData_0x29 event is stored in the event field and queues message 2. Message 2
 * starts the two upload tasks if the fitness client is connected, and otherwise builds the client,
 * whose onConnected() callback starts them. Tab handling shares fgIndex and oldTabIndex between
 * onClick(), setTabSelection() and onKeyDown().
 */
package com.galnelor.zeroner.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataUpdateRequest;
import com.galnelor.zeroner.R;
import com.galnelor.zeroner.adapter.DeviceManagerAdapter;
import com.galnelor.zeroner.common.TimeService;
import com.galnelor.zeroner.common.UI;
import com.galnelor.zeroner.common.ZeronerApplication;
import com.galnelor.zeroner.fragment.ChatFragment;
import com.galnelor.zeroner.fragment.FoundFragment;
import com.galnelor.zeroner.fragment.MyFragment;
import com.galnelor.zeroner.fragment.NewHealthFragment;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.moldel.eventbus.EventDeviceInformation;
import com.galnelor.zeroner.moldel.eventbus.H5bottomBar;
import com.galnelor.zeroner.moldel.eventbus.Onkeydown;
import com.galnelor.zeroner.moldel.version_3.CurrData_0x29;
import com.galnelor.zeroner.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner.network.DataUtil;
import com.galnelor.zeroner.task.UploadAllTask;
import com.galnelor.zeroner.task.v3_task.BackgroundThreadManager_upOrdown;
import com.galnelor.zeroner.util.LogUtil;
import com.galnelor.zeroner.util.PrefUtil;
import com.galnelor.zeroner.util.ServiceUtil;
import com.galnelor.zeroner.util.Util;
import com.galnelor.zeroner.util.WindowsUtil;
import com.galnelor.zeroner.widgets.ImagBtn;
import com.galnelor.zeroner.widgets.Toast;
import com.galnelor.zeroner.widgets.dialog.ShowUpFirmsDialog;
import com.instabug.library.Instabug;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Suppresses the lint warning about locale-less string formatting for the whole activity.
 */
@SuppressLint("DefaultLocale")
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    protected static final String TAG = "MainActivity";
    @ViewInject(R.id.buttom_health)
    private ImagBtn health;
    @ViewInject(R.id.buttom_chat)
    private ImagBtn chat;
    @ViewInject(R.id.buttom_my)
    private ImagBtn my;
    @ViewInject(R.id.buttom_pelmenex)
    private ImagBtn pelmenex;
    @ViewInject(R.id.buttom_voicechat)
    private ImageButton btnVoiceChat;
    private final String mPageName = "MainActivity";

    /**
     * These fragments are created the first time their tab is chosen. After that the same
     * instances are only hidden and shown, never replaced.
     */
    private NewHealthFragment healthFragment;
    private ChatFragment chatFragment;
    private FoundFragment foundFragment;
    private MyFragment myFragment;

    private FragmentManager fragmentManager;

    private ArrayList<Map<String, Object>> list;
    private HashMap<String, Object> map;
    private int rem;
    private int quo;
    private DeviceManagerAdapter mAdapter;
    private Intent intent = new Intent("com.kunket.ACTION_PERSONCENTER_USER_PHOTO_DOWNLOAD");

    private Context mContext;
    private WeakReference<Context> mApp;
    /**
     * The starting value 10 matches no tab; onCreate() sets it to 0 before the first
     * setTabSelection().
     */
    private int fgIndex = 10;// 记录当前 显示的是哪一个页面
    /**
     * Created in onCreate() on the main thread, so handleMessage() also runs on the main thread
     * and may touch views.
     */
    private MyHandler mHandler;
    private AudioManager aManager;

    /**
     * Read from UserConfig in handler message 1. If both are null, no device has been saved.
     */
    private String deviceName;
    private String deviceAddress;
    /**
     * Stays null until buildFitnessClient() runs from handler message 2, so every use checks it
     * for null first.
     */
    private GoogleApiClient mClient = null;

    /**
     * Registered in initView() and unregistered in onDestroy().
     */
    private ContentMenuBrodcastReceiver mReceiver;

    /**
     * @Explain 设置底部按钮点击事件，需要时提交上传任务
     */
    private void initViewFragment() {
        // 设置底部各个子项点击事件
        health.setOnClickListener(this);
        chat.setOnClickListener(this);
        my.setOnClickListener(this);
        pelmenex.setOnClickListener(this);
        btnVoiceChat.setOnClickListener(this);

        // When DataUtil reports a new day, an UploadAllTask is handed to the shared background
        // manager, so the upload runs off the main thread.
        if(DataUtil.isNextDay(mContext)) {
            UploadAllTask task = new UploadAllTask(mContext, true);
            BackgroundThreadManager_upOrdown.getInstance().addTask(task);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The values written to fgIndex match the cases in setTabSelection(): chat is 0, pelmenex
            // is 1, voice chat (the find page) is 2, health is 3 and my is 4. onKeyDown() also reads
            // fgIndex, where 2 means the back key is forwarded instead of handled here.
            case R.id.buttom_chat:
                fgIndex = 0;
                setTabSelection(0);
                break;

            case R.id.buttom_pelmenex:
                // Tab 1 depends on oldTabIndex. Before any voice-chat press that field is 0, so
                // pressing this button shows healthFragment.
                fgIndex = 1;
                setTabSelection(1);
                break;

            case R.id.buttom_health:
                fgIndex = 3;
                setTabSelection(3);
                break;

            // Keeps the previous tab in oldTabIndex for tab 1.
            case R.id.buttom_voicechat:
                oldTabIndex = fgIndex;
                fgIndex = 2;
                setTabSelection(2);
                break;
            case R.id.buttom_my:
                fgIndex = 4;
                setTabSelection(4);
                break;
        }
    }

    private void setTabSelection(int i) {
        // Every button is reset to its normal look and every created fragment is hidden in the
        // same transaction. After the commit, only the fragment the case below shows or adds is
        // visible.
        clearSelection();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);

        switch (i) {
            // The chat button (index 0) adds healthFragment, which the health button (3) shows
            // too. onCreate() selects it as the default tab.
            case 0:
                chat.setImageIcon(R.drawable.home_down);
                chat.setTextColor(getResources().getColor(R.color.common_fragment_tab_blue));
                if (healthFragment == null) {
                    healthFragment = new NewHealthFragment();
                    transaction.add(R.id.fl_content, healthFragment);
                } else {
                    transaction.show(healthFragment);

                }
                break;

            // If oldTabIndex is 1 or 2, no branch below matches, and the transaction commits with
            // every fragment hidden.
            case 1:

                // Tab 1 re-shows the fragment of the tab that was active before the last voice-chat
                // press, which stored it in oldTabIndex. For example, from the my tab (4) myFragment
                // is shown again, and from tab 0 or the health tab (3) healthFragment is shown.
                if (oldTabIndex == 0) {
                    chat.setImageIcon(R.drawable.home_down);
                    chat.setTextColor(getResources().getColor(R.color.common_fragment_tab_blue));
                    transaction.show(healthFragment);
                } else if (3 == oldTabIndex) {
                    health.setImageIcon(R.drawable.healthy_down);
                    health.setTextColor(getResources().getColor(R.color.common_fragment_tab_blue));
                    transaction.show(healthFragment);
                } else if (4 == oldTabIndex) {
                    my.setImageIcon(R.drawable.my_down);
                    my.setTextColor(getResources().getColor(R.color.common_fragment_tab_blue));
                    transaction.show(myFragment);
                }

                break;
            case 2:
                btnVoiceChat.setImageResource(R.drawable.vol_down);
                if (foundFragment == null) {
                    foundFragment = new FoundFragment();
                    transaction.add(R.id.fl_content, foundFragment);
                } else {
                    transaction.show(foundFragment);

                }
                break;
            // healthFragment is always non-null by this point, because onCreate() adds it through
            // setTabSelection(0) before any button can be pressed.
            case 3:

                health.setImageIcon(R.drawable.healthy_down);
                health.setTextColor(getResources().getColor(R.color.common_fragment_tab_blue));
                transaction.show(healthFragment);

                break;
            case 4:
                my.setImageIcon(R.drawable.my_down);
                my.setTextColor(getResources().getColor(R.color.common_fragment_tab_blue));
                if (myFragment == null) {
                    myFragment = new MyFragment();
                    transaction.add(R.id.fl_content, myFragment);
                } else {
                    transaction.show(myFragment);

                }
                break;

        }
        // The hides, shows and adds take effect together when the fragment manager runs this
        // transaction.
        transaction.commit();
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {

        // Each check is needed because fragments are created lazily, and hide() must not receive a
        // fragment that was never added.
        if (healthFragment != null) {
            transaction.hide(healthFragment);
        }
        if (chatFragment != null) {
            transaction.hide(chatFragment);
        }
        if (foundFragment != null) {
            transaction.hide(foundFragment);
        }
        if (myFragment != null) {
            transaction.hide(myFragment);
        }
    }

    /**
     * @Explain 清空按钮选择状态
     */
    private void clearSelection() {
        health.setImageIcon(R.drawable.healthy_nor);
        health.setTextColor(getResources().getColor(R.color.common_fragment_tab_whilt));
        chat.setImageIcon(R.drawable.home_nor);
        chat.setTextColor(getResources().getColor(R.color.common_fragment_tab_whilt));
        // The voice-chat button is a plain ImageButton, so only its image is reset; it has no text
        // colour.
        btnVoiceChat.setImageResource(R.drawable.vol_nor);

        my.setImageIcon(R.drawable.my_nor);
        my.setTextColor(getResources().getColor(R.color.common_fragment_tab_whilt));

        pelmenex.setImageIcon(R.drawable.pelmenex_nor);
        pelmenex.setTextColor(getResources().getColor(R.color.common_fragment_tab_whilt));
    }


    @Override
    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // A saved state carrying either flag ends the activity at once. In that case mContext
        // stays null, and onDestroy() uses that to skip its cleanup.
        if(savedInstanceState  != null &&savedInstanceState .getBoolean("account_removed", false)) {
            /*
             * 账号已被移除，直接finish
             */
            finish();
        } else if(savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            /*
             * 账号冲突，直接finish
             */
            finish();
        }else {

            if(savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
                Toast.makeText(this, "您的账号在另一个地方被登录了！", Toast.LENGTH_SHORT).show();
            }
            WindowsUtil.setTopWindows(getWindow());
            LogUtil.i("info", "++被激活++");
            setContentView(R.layout.layout_main);
            ViewUtils.inject(this);
            fragmentManager = getSupportFragmentManager();
            // Registration enables the onEventMainThread() methods below. onDestroy() undoes it.
            EventBus.getDefault().register(this);
            this.mContext = this;
            // The handler must exist before message 1 is sent below and before any EventBus event
            // can post message 2.
            mHandler = new MyHandler();
            // fgIndex is set together with the default tab, so onKeyDown() sees 0 (double-press
            // exit) from the start.
            fgIndex = 0;
            setTabSelection(0);//默认显示健康

            initView();
            initViewFragment();
            // Message 1 is queued on the main looper, so its settings work runs after onCreate()
            // has returned.
            mHandler.sendEmptyMessage(1);
            // Clears the update flag in V3_userConfig and saves it on every full creation.
            V3_userConfig.getInstance(mContext).setIsUpdate(false);
            V3_userConfig.getInstance(mContext).save(mContext);

            Instabug.setUserAttribute("USER_TYPE", "instabug user");
            DataUtil.setInstabug(null, null);
        }
    }

    /**
     * 初始化.
     */
    public void buildFitnessClient() {
        // Create the Google API Client
        stopAutoManage();

        // stopAutoManage() above releases any previous client registered with client id 0.
        // Auto-manage allows only one client per id for an activity, so the new one below could
        // not register otherwise. Auto-managed clients are connected and disconnected with the
        // activity lifecycle by Play services, and onConnectionFailed() here only logs.
        mClient = new GoogleApiClient.Builder(this)
                .addApi(Fitness.HISTORY_API)
                .addApi(Fitness.CONFIG_API)
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.location.write"))
                .addConnectionCallbacks(
                        new GoogleApiClient.ConnectionCallbacks() {

                            @Override
                            public void onConnected(Bundle bundle) {
                                // onConnected() reuses the last stored event. If no live event has
                                // arrived yet, nothing is uploaded on connect.
                                if(event!=null&&event.isLive()) {
                                    new InsertStepDataTask().execute();
                                    new InsertCariesDataTask().execute();
                                }
                            }

                            // Only logs the cause; the client is left to reconnect on its own.
                            @Override
                            public void onConnectionSuspended(int i) {
                                // Log why the connection was lost.
                                if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST) {
                                    Logger.e("Connection lost.  Cause: Network Lost.");
                                } else if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
                                    Logger.e("Connection lost.  Reason: Service Disconnected");
                                }
                            }
                        }
                )
                .enableAutoManage(this, 0, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        Logger.e("Google Play services connection failed. Cause: " +
                                result.toString());
                    }
                })
                .build();
    }

    private DataUpdateRequest insertStepData() {
        // Create a data source

        Calendar cal = Calendar.getInstance();
        Date now = new Date();
        cal.setTime(now);
        long endTime = cal.getTimeInMillis();
        // Subtracts the current hour but keeps minutes and seconds. For example, at 14:37:20 the
        // start becomes 00:37:20 the same day, and the interval ends at 14:37:20.
        cal.add(Calendar.HOUR_OF_DAY, -cal.get(Calendar.HOUR_OF_DAY));//清零
        long startTime = cal .getTimeInMillis();
        DataUpdateRequest update = null;
        DataSource dataSource = new DataSource.Builder()
                .setAppPackageName(ZeronerApplication.context())
                .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setType(DataSource.TYPE_RAW)
                .build();
        try {
            // If getSportSteps() is not a valid integer, or event is null, the exception is caught
            // below and the method returns null.
            int stepCountDelta = Integer.parseInt(event.getSportSteps());
            LogUtil.d("Caries success","stepCountDelta--"+stepCountDelta);

            DataSet stepDataSet = DataSet.create(dataSource);
// For each data point, specify a start time, end time, and the data value -- in this case,
// the number of new steps.

            DataPoint stepDataPoint = stepDataSet.createDataPoint()
                    .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
            // The whole day total goes into one data point covering the interval, and the update
            // request uses the same interval.
            stepDataPoint.getValue(Field.FIELD_STEPS).setInt(stepCountDelta);
            stepDataSet.add(stepDataPoint);

            update = new DataUpdateRequest.Builder()
                    .setDataSet(stepDataSet)
                    .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
                    .build();
        }catch (Exception e){
            e.printStackTrace();
        }
        return update;
    }

    private DataUpdateRequest insertCariesData() {
        // Create a data source

        Calendar cal = Calendar.getInstance();
        Date now = new Date();
        cal.setTime(now);
        long endTime = cal.getTimeInMillis();
        // Same start-time rule as insertStepData(): for example, 09:05:40 gives a start of
        // 00:05:40.
        cal.add(Calendar.HOUR_OF_DAY, -cal.get(Calendar.HOUR_OF_DAY));//清零
        long startTime = cal .getTimeInMillis();
        DataUpdateRequest update = null;
        DataSource dataSource = new DataSource.Builder()
                .setAppPackageName(ZeronerApplication.context())
                .setDataType(DataType.AGGREGATE_CALORIES_EXPENDED)
                .setType(DataSource.TYPE_RAW)
                .build();
        try {
            // Calories are parsed as a float. A parse failure leaves update null, which is then
            // returned.
            float caries = Float.parseFloat(event.getSportCalories());
            LogUtil.d("Caries success","Caries--"+caries);

            DataSet calDataSet = DataSet.create(dataSource);

            DataPoint dataPoint = calDataSet.createDataPoint()
                    .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
            // Field.FIELD_CALORIES holds a float, so setFloat() is used here, unlike the integer
            // step field.
            dataPoint.getValue(Field.FIELD_CALORIES).setFloat(caries);

            calDataSet.add(dataPoint);
            update = new DataUpdateRequest.Builder()
                    .setDataSet(calDataSet)
                    .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
                    .build();
        }catch (Exception e){
            e.printStackTrace();
        }
        return update;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On each start, the device address from UserConfig is copied into V3_userConfig as fm_mac
        // and saved.
        V3_userConfig.getInstance(mContext).setFm_mac(UserConfig.getInstance(mContext).getDerviceAddress());
        V3_userConfig.getInstance(mContext).save(mContext);
        // Connect to the Fitness API
        if (mClient != null)
        mClient.connect();
    }

    /**
     * Insert a {@link DataSet} into the History API
     */
    private class InsertStepDataTask extends AsyncTask<Void, Void, Void> {
        /**
         * Runs on an AsyncTask worker thread, so the blocking await() of up to one minute does not
         * stall the UI. Only a non-success status returns before the final log.
         */
        protected Void doInBackground(Void... params) {
            try {
                DataUpdateRequest dataSet = insertStepData();
                // Invoke the History API to insert the data and await the result, which is
                // possible here because of the {@link AsyncTask}. Always include a timeout when
                // calling await() to prevent hanging that can occur from the service being
                // shutdown because of low memory or other conditions.
                com.google.android.gms.common.api.Status insertStatus =
                        Fitness.HistoryApi.updateData(mClient, dataSet)
                                .await(1, TimeUnit.MINUTES);

                // Check to see if the insertion succeeded.
                if (!insertStatus.isSuccess()) {
                    Logger.e( "There was a problem inserting the dataset.");
                    return null;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            Logger.e("step success");
            return null;
        }
    }
    /**
     * Mirrors InsertStepDataTask but sends the calorie request built by insertCariesData().
     */
    private class InsertCariesDataTask extends AsyncTask<Void, Void, Void> {
        protected Void doInBackground(Void... params) {
            try {
                DataUpdateRequest dataSet = insertCariesData();
                // Invoke the History API to insert the data and await the result, which is
                // possible here because of the {@link AsyncTask}. Always include a timeout when
                // calling await() to prevent hanging that can occur from the service being
                // shutdown because of low memory or other conditions.
                com.google.android.gms.common.api.Status insertStatus =
                        Fitness.HistoryApi.updateData(mClient, dataSet)
                                .await(1, TimeUnit.MINUTES);

                // Check to see if the insertion succeeded.
                if (!insertStatus.isSuccess()) {
                    Logger.e( "There was a problem inserting the dataset.");
                    return null;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            Logger.e("Caries success");
            return null;
        }
    }

    private void initView() {

        // Listens for the four person-centre actions as long as the activity exists.
        mReceiver = new ContentMenuBrodcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.kunket.ACTION_PERSONCENTER_USER_PHOTO");
        filter.addAction("com.kunket.ACTION_PERSONCENTER_USER_NICKNAME");
        filter.addAction("com.kunket.ACTION_PERSONCENTER_USER_PHOTO_DOWNLOAD");
        filter.addAction("com.kunket.ACTION_PERSON_GRADE");
        registerReceiver(mReceiver, filter);
    }

    private class ContentMenuBrodcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    void uploadUserqqPhoto(String strBitMap) {
    }

    /**
     * 再点一次退出程序时间设置
     */
    private static final long WAIT_TIME = 2000L;
    /**
     * Written only by the voice-chat button and read by tab 1 in setTabSelection(). As an int
     * field it starts at 0.
     */
    private int oldTabIndex;
    private boolean isFindView;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each back press first broadcasts the unregister action, whichever tab is shown.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 主动注销 变速球定时功能
            Intent intent = new Intent("com.kunket.ACTION_UNREGISTER_SPORTFRAGMENT");
            sendBroadcast(intent);
            if (fgIndex == 2) { // 变速球界面：把返回键事件转发出去

                EventBus.getDefault().post(new Onkeydown(fgIndex));
            } else {
                // Double-press exit. exitTime starts at 0, so the first press always shows the
                // toast and records the time. A second press 1500 ms later exits; one 2500 ms
                // later shows the toast again.
                if (System.currentTimeMillis() - exitTime > WAIT_TIME) {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.into_the_background), Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    // Moves the task to the back and finishes the activity, so the app leaves the
                    // foreground.
                    moveTaskToBack(false);
                    finish();
                }
            }
            // Returning true consumes the back key, so the default handling, which would finish
            // the activity on the first press, does not run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    long exitTime = 0;
    /**
     * Registered in handler message 1. The finish action closes this activity from elsewhere in
     * the app.
     */
    private BroadcastReceiver mMenuReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.kunket.ACTION_SHOW_MENU")) {
            } else if (intent.getAction().equals("com.kunket.ACTION_MAINACTIVITY_FINISH")) {
                finish();
            }
        }
    };

    @Override
    public void onResume() {

        LogUtil.d("cxp", "onResume");
        // isVisual is set before showI6Up(), so EventDeviceInformation events can also show the
        // firmware dialog while the screen is visible.
        isVisual = true;
        showI6Up();
        super.onResume();

    }
    @Override
    public void onStop() {
        // Clearing isVisual stops device-information events from opening the firmware dialog while
        // the screen is not visible.
        this.isVisual = false;
        super.onStop();

        // Disconnects only a connected client. onStart() connects it again if it exists.
        if (mClient != null &&mClient.isConnected() ) {
            mClient.disconnect();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // finished early in onCreate: nothing was set up or registered
        if (mContext == null) {
            return;
        }
        Toast.makeText(mContext,"ss",Toast.LENGTH_LONG).show();
        if(mMenuReceiver!=null) {
            mContext.unregisterReceiver(mMenuReceiver);
        }
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        // Matches the register() in onCreate(). It is skipped with the rest when mContext is null,
        // because registration never happened then.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Message 1 performs startup settings work once per creation. Message 2, sent by each live
     * data event, either uploads at once or builds the fitness client first.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                deviceName = UserConfig.getInstance(MainActivity.this).getDerviceName();
                deviceAddress = UserConfig.getInstance(MainActivity.this).getDerviceAddress();

                
                // The refresh flag and the client version code are saved before the menu receiver
                // is registered.
                UserConfig.getInstance(mContext).setReflush(true);
                UserConfig.getInstance(mContext).save(mContext);

                // 注册菜单及关闭页面广播
                IntentFilter filter = new IntentFilter("com.kunket.ACTION_SHOW_MENU");
                filter.addAction("com.kunket.ACTION_MAINACTIVITY_FINISH");
                UserConfig.getInstance(mContext).setAppVision(Util.getClientVersionCode(mContext));
                UserConfig.getInstance(mContext).save(mContext);
                registerReceiver(mMenuReceiver, filter);
                if (UserConfig.getInstance(mContext).isSpalish()) {
                    // 清除启动页标记
                    UserConfig.getInstance(mContext).setSpalish(false);
                    UserConfig.getInstance(mContext).save(mContext);
                }


                // 登录状态确认
                if (TextUtils.isEmpty(UserConfig.getInstance(
                        mContext).getUserName())
                        && TextUtils.isEmpty(UserConfig.getInstance(
                        mContext).getPassword())
                        ) { // 用户信息为空，并且未登录
                    UI.startSignin(MainActivity.this);
                    finish();
                }
                // TimeService 未运行则启动
                if (!ServiceUtil.isServiceRunning(mContext, "TimeService")) {
                    LogUtil.d("service执行启动");
                    Intent service = new Intent(MainActivity.this, TimeService.class);
                    startService(service);
                }

                // 记录当前铃声模式
                mApp = new WeakReference<Context>(mContext);
                aManager = (AudioManager) mApp.get().getSystemService(Context.AUDIO_SERVICE);
                UserConfig.getInstance(mContext).setRingModel(aManager.getRingerMode());
                UserConfig.getInstance(mContext).save(mContext);
                // 是否保存过设备信息
                if (deviceAddress == null && deviceName == null) {

                    UserConfig.getInstance(MainActivity.this).setConnectOk("");
                    UserConfig.getInstance(MainActivity.this).save(MainActivity.this);
                    if (!UserConfig.getInstance(mContext).getUserName().equals("") ||
                            !TextUtils.isEmpty(UserConfig.getInstance(mContext).getUserName())) {
                        // If one login flag is 1, it is kept and the other becomes 2. For example,
                        // qq=1 and wechat=0 gives wechat=2, while neither at 1 sets both to 2.
                        if (UserConfig.getInstance(mContext).getQqOtherlogin() == 1) {
                            UserConfig.getInstance(mContext).setWechatLogin(2);
                        } else if (UserConfig.getInstance(mContext).getWechatLogin() == 1) {
                            UserConfig.getInstance(mContext).setQqOtherlogin(2);
                        } else {
                            UserConfig.getInstance(mContext).setWechatLogin(2);
                            UserConfig.getInstance(mContext).setQqOtherlogin(2);
                        }
                    }
                    UserConfig.getInstance(mContext).save(mContext);
                } else {
                    UserConfig.getInstance(MainActivity.this).setConnectOk("YY");
                    UserConfig.getInstance(MainActivity.this).save(MainActivity.this);
                    if (UserConfig.getInstance(mContext).getQqOtherlogin() == 1) {
                        UserConfig.getInstance(mContext).setWechatLogin(2);
                    } else if (UserConfig.getInstance(mContext).getWechatLogin() == 1) {
                        UserConfig.getInstance(mContext).setQqOtherlogin(2);
                    } else {
                        UserConfig.getInstance(mContext).setWechatLogin(2);
                        UserConfig.getInstance(mContext).setQqOtherlogin(2);
                    }
                    UserConfig.getInstance(mContext).save(mContext);
                }
            } else if (msg.what == 2) {
                // When the client is not connected, buildFitnessClient() creates it, and its
                // onConnected() callback starts the same two tasks using the stored event.
                if (mClient != null && mClient.isConnected()) {
                    Logger.e("注册后传到数据");
                    new InsertStepDataTask().execute();
                    new InsertCariesDataTask().execute();
                } else {
                    Logger.e("未注册后传到数据");
                    buildFitnessClient();
                }
            }
        }
    }

    /**
     * Returns null until message 2 has built the client.
     */
    public GoogleApiClient getmClient() {
        return mClient;
    }

    /**
     * Releases this activity's auto-managed client so a new one can be registered with the same
     * id.
     */
    public void stopAutoManage() {
        if (mClient != null) {
            mClient.stopAutoManage(this);
        }
    }

    /**
     * The last live data received. The upload methods read it when they build their requests.
     */
    private CurrData_0x29 event;
    /**
     * True from onResume() to onStop(). It also starts true, before the first onResume().
     */
    boolean isVisual = true;

    /**
     * Delivered on the main thread. Only live data arrives here, and only when the "isOpenFit"
     * preference is true. Each such event replaces the stored one and triggers another upload
     * through message 2.
     */
    public void onEventMainThread(CurrData_0x29 event) {
        if (event.isLive()&& PrefUtil.getBoolean(this,"isOpenFit") ) {

            this.event = event;
            mHandler.sendEmptyMessage(2);
        }
    }
    /**
     * INVISIBLE hides the bottom bar but keeps its layout space, so the fragment area does not
     * resize.
     */
    public void  onEventMainThread(H5bottomBar event){
        if(event.isBarFlag()){
            bottomBar.setVisibility(View.VISIBLE);
        }else{
            bottomBar.setVisibility(View.INVISIBLE);
        }

    }

    @ViewInject(R.id.buttom_bar_group)
    private LinearLayout bottomBar;
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * The firmware update dialog opens only when the wristband is connected and both DataUtil
     * checks pass. It is called from onResume() and from device-information events.
     */
    private void showI6Up() {
        if( WristBandDevice.getInstance(this).isConnected() && DataUtil.isShowUp() && DataUtil.isNextDayUp(this)) {
            ShowUpFirmsDialog firmsDialog = new ShowUpFirmsDialog(this,false);
            firmsDialog.show();
        }
    }

    /**
     * A device-information event re-checks the dialog conditions only while the screen is visible.
     */
    public void onEventMainThread(EventDeviceInformation event){
        LogUtil.i("主界面收到设备信息的事件model = " + event.model + " " + event.getDeviceCode());
        if(isVisual) {
            showI6Up();
        }
    }


}
