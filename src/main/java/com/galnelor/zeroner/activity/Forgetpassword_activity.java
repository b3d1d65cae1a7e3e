/*
 * Lets a user request a password reset by username while a countdown on the send button blocks
 * repeated sends. Pressing send starts a 60-second countdown thread, disables the button and posts
 * the username through RetrofitUserUtil. onNetWorkEnd then closes the screen on code 0, or zeroes
 * the countdown, shows a message and re-enables the button. The seconds left are saved in the
 * static Constants.second on stop and destroy, and sendSecond resumes from them, capped at 30, the
 * next time the screen is created.
 */
package com.galnelor.zeroner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.network.RetrofitUserUtil;
import com.galnelor.zeroner.util.Constants;
import com.galnelor.zeroner.widgets.Toast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.bugly.crashreport.inner.InnerAPI;

import java.util.HashMap;

public class Forgetpassword_activity extends BaseActivity implements  RetrofitUserUtil.onWorkEndListener {
    private Context mContext;
    private RetrofitUserUtil userUtil;
    /**
     * Seconds left in the countdown; the countdown thread decrements it while the UI thread resets
     * it, so either side can end the loop.
     */
    private int time = 60;
    private Handler mHandler;
    /**
     * Volatile so each countdown thread sees replacement at once; a thread keeps running only
     * while it is the one stored here, so starting a new one makes the old one stop at its next
     * check.
     */
    private volatile Thread countdown;

    @ViewInject(R.id.send_password)
    private Button sendPassword;
    @ViewInject(R.id.button_back_menu)
    Button backTo;
    @ViewInject(R.id.user_name)
    private EditText userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forgetpassword);
        mContext = this;
        mHandler = new Handler();
        // Resumes a countdown left over from an earlier visit to this screen.
        sendSecond();

        ViewUtils.inject(this);
        setTitleText(R.string.activity_forgetpassword_title);
    }

    /**
     * Constants.second of 45 gives 30, 12 gives 12, and 0 or less starts no thread and leaves time
     * at 0.
     */
    private void sendSecond() {
        time = 0;
        if (Constants.second > 0) {
            if (Constants.second > 30) {
                time = 30;
            } else {
                time = Constants.second;
            }
            countdown = new Thread(new secondClass());
            countdown.start();
        }
    }

    /**
     * Both the title-bar back button and the hardware back key lead here, replacing this screen
     * with FindPasswordTwoLineActivity.
     */
    private void enterFindPasswordActivity() {
        Intent intent = new Intent(this, FindPasswordTwoLineActivity.class);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.button_back_menu)
    public void backTo(View view) {
        enterFindPasswordActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            enterFindPasswordActivity();
            // Returning true consumes the key, so the default back handling does not also finish
            // the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.send_password)
    public void sendPassword(View view) {
        String username = userName.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(mContext, R.string.empty_username, Toast.LENGTH_SHORT).show();
        } else {
            // The countdown starts before the request, so the button stays locked until a result
            // or the full 60 seconds.
            time = 60;
            countdown = new Thread(new secondClass());
            countdown.start();
            sendPassword.setClickable(false);
            // Created once on first send and reused, with this activity as the listener for
            // results.
            if (userUtil == null) {
                userUtil = new RetrofitUserUtil(mContext, this);
            }
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("body", username);
            // The result arrives later through onNetWorkEnd.
            userUtil.postNetWork(2, hashMap);
        }
    }

    /**
     * Code 0 closes the screen; 50012 reports an unknown user, 11000 a network error, 90001 a
     * server exception, and any other code is shown inside the unknown-error text. Each non-zero
     * code sets time to 0, so the countdown thread leaves its loop within about a second and
     * restores the button.
     */
    @Override
    public void onNetWorkEnd(int result) {
        if (result == 0) {
            finish();
        } else if (result == 50012) {
            time = 0;
            Toast.makeText(mContext, R.string.activity_user_not_exist, Toast.LENGTH_SHORT).show();
            sendPassword.setClickable(true);
        } else if (result == 11000) {
            time = 0;
            Toast.makeText(InnerAPI.context, R.string.message_network_error, Toast.LENGTH_SHORT).show();
            sendPassword.setClickable(true);
        } else if (result == 90001) {
            time = 0;
            Toast.makeText(mContext, R.string.server_exception, Toast.LENGTH_SHORT).show();
            sendPassword.setClickable(true);
        } else {
            time = 0;
            Toast.makeText(mContext, getString(R.string.unkown_error, String.valueOf(result)), Toast.LENGTH_SHORT).show();
            sendPassword.setClickable(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saved so a reopened screen can continue the countdown through sendSecond.
        Constants.second = time;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Constants.second = time;
    }

    /**
     * Runs on its own thread, so each view change is posted through mHandler to the main thread.
     */
    class secondClass implements Runnable {

        @Override
        public void run() {


            // With time at 3 the loop posts three updates about one second apart, then falls
            // through to restore the button.
            while (time > 0 && countdown == Thread.currentThread()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted updates may run after the activity is gone, so views are touched
                        // only while it is not destroyed.
                        if (!isDestroyed()) {
                            sendPassword.setText(time + "s");
                            sendPassword.setEnabled(false);
                            sendPassword.setClickable(false);
                        }
                    }
                });

                time--;
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A replaced thread returns without restoring the button, leaving that to the thread
            // now current.
            if (countdown != Thread.currentThread()) {
                return;
            }

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroyed()) {
                        sendPassword.setText(R.string.common_cormfir);
                        sendPassword.setEnabled(true);
                        sendPassword.setClickable(true);
                    }
                }
            });
        }
    }

}
