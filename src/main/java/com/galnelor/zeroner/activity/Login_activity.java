/*
 * Login screen for account sign-in by email or phone number and password. toMain validates the
 * input, stores the credentials, and posts request 1 through RetrofitUserUtil. Responses come back
 * to onNetWorkEnd, which reads them according to clientType. At 0 it treats the response as a
 * login result: on success it switches to 1 and posts user-info request 6. At 1 a result of 0
 * opens the main screen, 10404 opens gender selection, and a second failure also opens main. A
 * background thread stores an avatar from the "headurl" extra, and tapping a hidden image five
 * times within two seconds turns on debug flags.
 */
package com.galnelor.zeroner.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.common.BitmapManager;
import com.galnelor.zeroner.common.UI;
import com.galnelor.zeroner.common.ZeronerApplication;
import com.galnelor.zeroner.moldel.PersonInfo;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.moldel.retrofit_send.LoginSend;
import com.galnelor.zeroner.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner.network.RetrofitUserUtil;
import com.galnelor.zeroner.util.Util;
import com.galnelor.zeroner.util.Utils;
import com.galnelor.zeroner.widgets.Toast;
import com.galnelor.zeroner.widgets.dialog.BottomDialog;
import com.pelmenex.android_pelmenex_ble.common.Constants;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.HashMap;

public class Login_activity extends Activity implements RetrofitUserUtil.onWorkEndListener {
    private Context mContext;
    @ViewInject(R.id.login_main)
    private RelativeLayout loginMain;
    @ViewInject(R.id.edit_login_email)
    private EditText login_email;
    @ViewInject(R.id.edit_login_password)
    private EditText login_password;

    @ViewInject(R.id.login_login)
    private Button btn_login;
    @ViewInject(R.id.login_to_register)
    private Button btn_register;
    @ViewInject(R.id.login_to_forgetpassword)
    private Button btn_forgetPassword;
    @ViewInject(R.id.ohterlogin_qq)
    private Button ohter_qqLogin;
    @ViewInject(R.id.ohterlogin_weichat)
    private Button weiChatLogin;
    @ViewInject(R.id.login_open_bug)
    private ImageView openDebug;

    @ViewInject(R.id.email_father)
    private LinearLayout emailFather;
    @ViewInject(R.id.password_father)
    private LinearLayout passwordFather;
    //微信
    IWXAPI api;
    /**
     * Broadcast after the downloaded avatar is saved, so receivers listening for this action can
     * reload the user photo.
     */
    private Intent intent = new Intent("com.kunket.ACTION_PERSONCENTER_USER_PHOTO_DOWNLOAD");
    private String weichatUrl;
    private String weichatOpenid;
    private String weichatNick;
    private int weichatGender;
    @ViewInject(R.id.login_background)
    private LinearLayout bottomLyaout;
    @ViewInject(R.id.login_background)
    private LinearLayout loginBg;
    //qq token
    private String qqToken;
    private PersonInfo person;
    public static String  mAppid;
    /**
     * Comes from the launch screen: 2 shows a notice dialog in initView; 3 and the default 0
     * change nothing else here.
     */
    private int openIdFlag;
    private String openId;
    /**
     * Counts failed user-info responses. The second failure gives up and opens the main screen
     * anyway.
     */
    private int userNum = 0; ///获取用户信息失败的次数
    /**
     * 0 means the next network result is a login response and the login button sends credentials;
     * 1 means login already succeeded and the button only fetches user info again.
     */
    private int clientType = 0;
    private AlertDialog.Builder conflictBuilder;
    private boolean isQQLogin;
    private TextView pelmenex_privacy_statement;
    public static Activity instance = null;

    /**
     * Click-round state is static, so it is shared by every instance of this screen and survives
     * the activity being recreated.
     */
    private static boolean is_title_clicked = false;
    private static int click_title_times = 0;
    private static int max_click_times = 5;
    /**
     * Ends a tap round; it is posted 2000 ms after the first tap, so taps after that start
     * counting from 1 again.
     */
    private static final Runnable endClickRound = new Runnable() {
        @Override
        public void run() {
            is_title_clicked = false;
            click_title_times = 0;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = this;
        // Exposes the current instance through a static field so other code can reach this screen.
        instance = this;
        // Fills the @ViewInject fields and binds the @OnClick methods, so it must run after
        // setContentView and before initView uses the views.
        ViewUtils.inject(this);
        Intent intent = getIntent();
        openIdFlag = intent.getIntExtra("openIdFlag", 0);
        weichatOpenid = intent.getStringExtra("openid");
        weichatNick = intent.getStringExtra("nick");
        weichatUrl = intent.getStringExtra("headurl");
        // A missing "gender" extra defaults to 1.
        weichatGender = intent.getIntExtra("gender", 1);
        person = new PersonInfo();
        initView();

    }

    private void initView() {
        pelmenex_privacy_statement = (TextView) findViewById(R.id.privacy_statement);
        // The image is fetched off the main thread. Any failure, including a bad bitmap, is only
        // printed, and then no avatar is stored or broadcast.
        new Thread(){
            public void run() {
                try {
                    if (weichatUrl != null){
                        Bitmap bm = BitmapManager.getImage(weichatUrl);
                        String strBitmap = Util.bitmaptoString(bm);
                        UserConfig.getInstance(mContext).setBitmap(strBitmap);
                        UserConfig.getInstance(mContext).save(mContext);
                        sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
        }.start();
        // Flag 2 is sent when the launch screen found a stored openid different from the incoming
        // one. This dialog has only a cancel button.
        if (openIdFlag == 2){
            final BottomDialog dialog = new BottomDialog(mContext);
            dialog.setTitle(getString(R.string.qq_login_title));
            dialog.setMessage(getString(R.string.qq_login_message));
            dialog.setButton1(getString(R.string.common_cancel), null);
            dialog.show();
        }
        pelmenex_privacy_statement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ZeronerApplication.context(),"啦啦啦啦啦",Toast.LENGTH_LONG).show();
            }
        });

        // Pre-fills the account field with the name saved by the last call to login(). That name
        // is written before the server answers, so it may come from a failed attempt.
        if (V3_userConfig.getInstance(mContext).getLoginName() != null) {
            login_email.setText(V3_userConfig.getInstance(mContext).getLoginName());
        }

    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick(R.id.login_to_register)
    public void toRegister(View v) {
        UI.startSignup(this);
    }

    @OnClick(R.id.login_to_forgetpassword)
    public void toForgetPasswrod(View v) {
        Intent forget = new Intent(this, FindPasswordTwoLineActivity.class);
        // The account is passed on only when it looks like an email; a phone number or other text
        // is sent as "".
        if (Util.isEmail(login_email.getText().toString().trim()))
            forget.putExtra("email", login_email.getText().toString().trim());
        else  forget.putExtra("email", "");
        startActivity(forget);
    }

    @OnClick(R.id.login_login)
    public void toMain(View v) {
        isQQLogin = false;
        // Marks this as a normal account login and saves that at once, before any validation.
        UserConfig.getInstance(mContext).setQQLogin(false);
        UserConfig.getInstance(mContext).save(mContext);
        String user = login_email.getText().toString().trim();
        String pass = login_password.getText().toString().trim();
        // Checks run in order (empty account, account that is neither email nor phone, empty
        // password). Only the first failure shakes its field and shows a toast; both values are
        // trimmed first.
        if (TextUtils.isEmpty(user)) {
            login_email.requestFocus();
            Utils.startShake(this, emailFather);
            Toast.makeText(mContext, R.string.empty_username, Toast.LENGTH_SHORT).show();

        } else if (!Util.isEmail(user) && !Util.isPhoneNumber(user)) {
            login_email.requestFocus();
            Utils.startShake(this, emailFather);
            Toast.makeText(mContext, R.string.email_error, Toast.LENGTH_SHORT).show();

        } else if (TextUtils.isEmpty(pass)) {
            login_password.requestFocus();
            Utils.startShake(this, passwordFather);
            Toast.makeText(mContext, R.string.empty_password, Toast.LENGTH_SHORT).show();

        } else {
            if (clientType == 0) login(user, pass);
            else getUserInfo();
        }
    }

    /**
     * Persists the credentials and sets setQqOtherlogin and setWechatLogin to 2 for account login.
     * It also saves the login name used to pre-fill the field, then sends a LoginSend of type 2.
     */
    private void login(final String user, final String pass) {
        UserConfig.getInstance(mContext).setUserName(user);
        UserConfig.getInstance(mContext).setPassword(pass); //存储密码
        UserConfig.getInstance(mContext).setQqOtherlogin(2);
        UserConfig.getInstance(mContext).setWechatLogin(2);
        UserConfig.getInstance(mContext).save(mContext);
        V3_userConfig.getInstance(mContext).setLoginName(user);
        V3_userConfig.getInstance(mContext).save(mContext);
        LoginSend loginSend = new LoginSend();
        loginSend.setAccount(user);
        loginSend.setPassword(pass);
        loginSend.setType(2);
        newLogin(loginSend);
    }

    RetrofitUserUtil userInfoUtil;

    /**
     * The util is created once and reused, so getUserInfo can later post through the same instance
     * that reports to this listener. Request 1 carries the LoginSend under the key "body".
     */
    private void newLogin(LoginSend loginSend) {
        HashMap<String,Object> map = new HashMap<>();
        map.put("body",loginSend);
        if (userInfoUtil == null) {
            userInfoUtil = new RetrofitUserUtil(mContext,this);
        }
        userInfoUtil.postNetWork(1,map);
    }

    /**
     * The same callback serves both requests; clientType, not the result code, tells which request
     * this is.
     */
    @Override
    public void onNetWorkEnd(int result) {
        //用户登陆
        if (clientType == 0) {
            switch (result) {
                case 0:
                    // Login succeeded: switch to the user-info stage, clear the stored openid, set
                    // the first flag and save. Only then is the user info requested.
                    clientType = 1;
                    UserConfig.getInstance(mContext).setQqOpenId(null);
                    UserConfig.getInstance(mContext).setFirst(true);
                    UserConfig.getInstance(mContext).save(mContext);
                    getUserInfo();
                    break;
                case 50003:
                     /*错误提示
                     登录失败，账号/密码错误
                      */
                    Toast.makeText(mContext, R.string.message_login_error, Toast.LENGTH_SHORT).show();
                    break;
                case 50001:
                    /*
                     参数丢失
                      */
                    Toast.makeText(mContext, R.string.parameter_error, Toast.LENGTH_SHORT).show();
                    break;
                case 50012:
                    /*
                    用户不存在
                     */
                    Toast.makeText(mContext, R.string.no_user_error , Toast.LENGTH_SHORT).show();
                    break;
                case 10001:
                    /*
                    sql数据库异常
                     */
                    Toast.makeText(mContext, R.string.sql_error , Toast.LENGTH_SHORT).show();
                    break;
                case 90001:
                    /*
                    服务器连接异常
                     */
                    Toast.makeText(mContext, R.string.server_exception , Toast.LENGTH_SHORT).show();
                    break;
                case 11000:
                    /*
                    网络出错
                     */
                    Toast.makeText(mContext, R.string.message_network_error , Toast.LENGTH_SHORT).show();
                    break;
                default:
                    // Unlisted codes show a generic message with the number, e.g. result 40000 is
                    // shown as "40000".
                    Toast.makeText(mContext,getString(R.string.unkown_error,String.valueOf(result)),Toast.LENGTH_SHORT).show();
                    break;
            }
            //登录成功，获取用户信息
        } else {
            if (result == 0){
                UI.startMain(this);
                finish();
            }else if (result == 10404){
                //无性别
                startActivity(new Intent(this,GenderSelectActivity.class)
                        .putExtra("enterType",1));
            }else {
                // Example: the first failure shows new_login_fail and leaves the user here; the
                // second reaches 2 and opens main without user info.
                userNum++;
                if (userNum >= 2){
                    UI.startMain(this);
                    finish();
                }else Toast.makeText(mContext,getString(R.string.new_login_fail),Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Assumes userInfoUtil already exists. That holds because clientType becomes 1, the only other
     * way here, only after newLogin has created it. Request 6 sends the stored new UID as the
     * body.
     */
    private void getUserInfo(){
        HashMap<String,Object> map = new HashMap<>();
            map.put("body",UserConfig.getInstance(mContext).getNewUID());
        userInfoUtil.postNetWork(6,map);
    }

    //BUG 开关：2秒内连续点击开启
    @OnClick(R.id.login_open_bug)
    public void openDebugFile(View view){
        // The first tap starts a round and schedules its end after 2000 ms; removeCallbacks drops
        // any pending reset first.
        if (!is_title_clicked) {
            is_title_clicked = true;
            click_title_times = 1;
            openDebug.removeCallbacks(endClickRound);
            openDebug.postDelayed(endClickRound, 2000);

        } else {
            click_title_times++;
            // Example: taps 2 to 5 come within the two seconds; on the fifth the count equals
            // max_click_times, so the round resets and debug is turned on.
            if (click_title_times == max_click_times){
                is_title_clicked = false;
                click_title_times = 0;
                openDebug();
                Toast.makeText(mContext, R.string.open_debug, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Sets both static debug pairs for the current process. It also saves the BLE and app flags so
     * the launch screen turns them back on in later processes.
     */
    private void openDebug(){
        Constants.Debug.DEBUG = true;
        Constants.Debug.flag = true;
        V3_userConfig.getInstance(mContext).setBleFlag(true);
        V3_userConfig.getInstance(mContext).save(mContext);
        com.galnelor.zeroner.util.Constants.Debug.DEBUG = true;
        com.galnelor.zeroner.util.Constants.Debug.flag = true;
        V3_userConfig.getInstance(mContext).setAppFlag(true);
        V3_userConfig.getInstance(mContext).save(mContext);
    }
}
