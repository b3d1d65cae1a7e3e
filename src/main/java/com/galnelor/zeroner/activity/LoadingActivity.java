/*
 * Runs the launch screen: it shows a full-screen start image, reads the optional "openid" and
 * "access_token" extras, restores debug flags, starts the bug logger, resets daily counters when
 * the date has changed and records the app version. Two back-to-back 500 ms AlphaAnimations that
 * stay fully opaque act as a timer of about one second on the root view. The second one's listener
 * then routes to the main screen, the login screen (with an openIdFlag of 2 or 3), or the splash
 * screen. The route depends on the stored first-launch flag and on how the intent's openId
 * compares with the stored one. Each UserConfig change is written out by a separate save call.
 */
package com.galnelor.zeroner.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.common.ImageUtils;
import com.galnelor.zeroner.common.UI;
import com.galnelor.zeroner.common.ZeronerApplication;
import com.galnelor.zeroner.moldel.DateUtil;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner.network.DataUtil;
import com.galnelor.zeroner.util.LogUtil;
import com.galnelor.zeroner.util.Util;
import com.galnelor.zeroner.util.Utils;
import com.pelmenex.android_pelmenex_ble.common.Constants;

public class LoadingActivity extends Activity implements Animation.AnimationListener{
    private View view;
    private Context context;
    SQLiteDatabase db;
    private ImageView startBackground;
    /**
     * Null when the launching intent has no "openid" extra; that case picks the fallback routes
     * after the timer ends.
     */
    private String openId;
    private String token;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The view is inflated by hand and kept in a field so both timer animations can be started
        // on the same root view.
        view = View.inflate(this, R.layout.activity_app_start, null);
        startBackground = (ImageView) view.findViewById(R.id.startBackground);
        context = LoadingActivity.this;
        setContentView(view);
        startBackground.setBackground(ImageUtils.ControlBitMap(context,R.drawable.start_background));
        UserConfig.getInstance(context).setIsRequest(1);
        UserConfig.getInstance(context).save(context);
        //展示启动屏
        AlphaAnimation aa = new AlphaAnimation(1.0f, 1.0f);
        aa.setDuration(500);
        view.startAnimation(aa);
        aa.setAnimationListener(this);
        Intent intent = getIntent();
        openId = intent.getStringExtra("openid");
        token = intent.getStringExtra("access_token");
        // The token is stored only when the extra is present, so launching without it keeps any
        // token saved earlier.
        if(null != token){
            UserConfig.getInstance(context).setQqToken(token);
            UserConfig.getInstance(context).save(context);
        }
        // The Constants debug flags are static and start fresh with each process, so the persisted
        // switches are copied back into them on every launch.
        isOpenBug();//debug调试
        initInstabug();//bug logger
        getPhone();
    }

    /**
     * Does the daily rollover, logs device and app version details, and stores the version name.
     * All steps share one try block, so the first exception skips the rest and is only logged.
     */
    private void getPhone() {
        try {
            UserConfig.getInstance().setClientWeather(false);
            Utils.getLanguageEnv();
            DateUtil dateUtil = new DateUtil();
            String time = UserConfig.getInstance(context).getDailyTime();
            // On the first run there is no stored date yet, so only today's date is recorded and
            // the counters are left unchanged.
            if (time == null) {
                UserConfig.getInstance(context).setDailyTime(dateUtil.getSyyyyMMddDate());
                UserConfig.getInstance(context).save(context);
            }else if(!time.equals(dateUtil.getSyyyyMMddDate())){
                UserConfig.getInstance(context).setDailyTime(dateUtil.getSyyyyMMddDate());
                UserConfig.getInstance(context).setDailyStep("0");
                UserConfig.getInstance(context).setDailydistance("0");
                UserConfig.getInstance(context).setDailycalory("0");
                UserConfig.getInstance(context).save(context);
            }

            PackageManager pm = context.getPackageManager();
            // getPackageInfo throws NameNotFoundException if the package cannot be found, which
            // lands in the catch below.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            // 手机型号
            String model = android.os.Build.MODEL;
            // 手机品牌
            String brand = android.os.Build.BRAND;
            // 系统版本
            String release = Build.VERSION.RELEASE;
            // app版本
            String versionName = pi.versionName;
            LogUtil.d("TimeService--","手机型号: " + model + "--手机品牌: " + brand
                    + " --系统版本: " + release + "--app版本: " + versionName, true);
            // Dots are removed before storing, e.g. versionName "3.2.1" is saved as "321".
            UserConfig.getInstance().setVersionName(versionName.replaceAll("\\.", ""));
            UserConfig.getInstance().save(context);
            Util.deleteKlogFile();
        } catch (Exception e) {
            LogUtil.d("TimeService--","获取手机型号 -- 失败---", true);
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        AlphaAnimation aa = new AlphaAnimation(1.0f, 1.0f);
        aa.setDuration(500);
        aa.setAnimationListener(myAnimationListener);
        view.startAnimation(aa);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Routing listener for the second delay. Each path starts one activity and then finishes this
     * one, so Back does not return to the launch screen.
     */
    private Animation.AnimationListener myAnimationListener = new Animation.AnimationListener()
    {
        @Override
        public void onAnimationStart(Animation animation)
        {}

        @Override
        public void onAnimationEnd(Animation animation)
        {
            //先判断是否是第一次登陆
            if(UserConfig.getInstance(LoadingActivity.this).isFirst()){
                UserConfig.getInstance(LoadingActivity.this).setFirstLogin(false);
                UserConfig.getInstance(LoadingActivity.this).setConnectOk("YY");
                UserConfig.getInstance(LoadingActivity.this).save(LoadingActivity.this);
                LogUtil.i("openId="+openId+"---getQqOpenId="+ UserConfig.getInstance(context).getQqOpenId());
                // The openId from the intent equals the stored one, so the same account is signed
                // in and the main screen opens directly.
                if(openId != null && UserConfig.getInstance(context).getQqOpenId() != null && openId.equals(UserConfig.getInstance(context).getQqOpenId())){
                    UI.startMain(LoadingActivity.this);
                }else if(openId != null && UserConfig.getInstance(context).getQqOpenId() == null){
                    Intent qqSheetIntent = new Intent(context,Login_activity.class);
                    qqSheetIntent.putExtra("openIdFlag",3);
                    startActivity(qqSheetIntent);
                }else if(openId != null && !openId.equals(UserConfig.getInstance(context).getQqOpenId())){
                    Intent qqIntent = new Intent(context, Login_activity.class);
                    qqIntent.putExtra("openIdFlag", 2);
                    startActivity(qqIntent);
                }else {
                    // No openId in the intent: stored user info decides. Null or "" sends the user
                    // to login with flag 3; anything else opens main.
                    if(UserConfig.getInstance(context).getUserInfo() == null || UserConfig.getInstance(context).getUserInfo().equals("")) {
                        Intent qqSheetIntent = new Intent(context,Login_activity.class);
                        qqSheetIntent.putExtra("openIdFlag",3);
                        startActivity(qqSheetIntent);
                    }else UI.startMain(LoadingActivity.this);
                }
                finish();
            }
            else {
                // In this branch the first-login flag is set to true instead, and the routing
                // below ends in the splash screen rather than a user-info check.
                UserConfig.getInstance(LoadingActivity.this).setFirstLogin(true);
                UserConfig.getInstance(LoadingActivity.this).save(LoadingActivity.this);
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                UserConfig.getInstance(context).setSpalistConnect(true);
                if(openId != null && UserConfig.getInstance(context).getQqOpenId() != null && openId.equals(UserConfig.getInstance(context).getQqOpenId())){
                    UI.startMain(LoadingActivity.this);
                }else if(openId != null && UserConfig.getInstance(context).getQqOpenId() == null){
                    Intent qqSheetIntent = new Intent(context,Login_activity.class);
                    qqSheetIntent.putExtra("openIdFlag",3);
                    startActivity(qqSheetIntent);
                }else if(openId != null && !openId.equals(UserConfig.getInstance(context).getQqOpenId())){
                    Intent qqIntent = new Intent(context, Login_activity.class);
                    qqIntent.putExtra("openIdFlag", 2);
                    startActivity(qqIntent);
                }
                else UI.startSplsh(LoadingActivity.this);
                finish();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {

        }

    };
    /**
     * 调试开关
     */
    private void isOpenBug() {
        // Each BLE library or app debug pair is switched on only if its persisted flag is true.
        // Flags already on are never switched off here.
        UserConfig.getInstance().setClientWeather(false);
        if (V3_userConfig.getInstance(context).isBleFlag()) {
            Constants.Debug.DEBUG = true;
            Constants.Debug.flag = true;
        }
        if (V3_userConfig.getInstance(context).isAppFlag()) {
            com.galnelor.zeroner.util.Constants.Debug.DEBUG = true;
            com.galnelor.zeroner.util.Constants.Debug.flag = true;
        }
    }

    private void openDebug() {
        Constants.Debug.DEBUG = true;
        Constants.Debug.flag = true;
        V3_userConfig.getInstance(context).setBleFlag(true);
        V3_userConfig.getInstance(context).save(context);
        com.galnelor.zeroner.util.Constants.Debug.DEBUG = true;
        com.galnelor.zeroner.util.Constants.Debug.flag = true;
        V3_userConfig.getInstance(context).setAppFlag(true);
        V3_userConfig.getInstance(context).save(context);
    }

    private void  initInstabug(){
        // The bug logger is set up only while ZeronerApplication.instabug is still null. Whether
        // shake reporting is enabled follows the stored isShakeBug setting.
        if (ZeronerApplication.instabug == null) {
            if(UserConfig.getInstance().isShakeBug()){
                DataUtil.initInstabug(true);
            }else{
                DataUtil.initInstabug(false);
            }
        }
    }
}
