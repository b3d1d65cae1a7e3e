/*
 * Password recovery screen reached by phone number. Tapping the send-code button disables it and
 * starts a background thread running CutClass. CutClass counts down from RETRY_INTERVAL seconds
 * and posts each value to the button through mHandler. When it finishes it restores the retry
 * label and enables the button again. The field time is shared: the worker thread decrements and
 * resets it, and the posted runnables read it on the main thread.
 */
package com.galnelor.zeroner.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.util.LogUtil;

/**
 * 手机找回密码界面
 *
 */
public class PhoneLineFindPasswordActivity extends BaseActivity implements Handler.Callback, View.OnClickListener
{


    private Button btn_phone;//发送验证码
    private EditText phone;//获取输入的手机号码
    private EditText verifyCode;//获取输入的验证码
    private EditText newPassword;//设置新密码
    private Button btn_newPassword_commit;//提交
    private LinearLayout linearlayout;
    /**
     * Created during construction on the main thread, so runnables posted from CutClass run on the
     * UI thread, where the button may be changed.
     */
    private Handler mHandler = new Handler();
    /**
     * Countdown length in seconds; with the one-second sleep below, the button stays disabled for
     * about a minute.
     */
    private static final int RETRY_INTERVAL = 60;
    private int time = RETRY_INTERVAL;
    private static String APPKEY = "YOUR_APP_KEY";
    private static String APPSECRET = "YOUR_APP_SECRET";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_find);
        setTitleText(R.string.activity_forgetpassword_title);
        initView();

    }

    private void initView()
    {
        phone = (EditText) findViewById(R.id.register_name_phone);
        verifyCode = (EditText) findViewById(R.id.phone_code_et_text);
        btn_phone = (Button) findViewById(R.id.phone_nianzheng_password);
        linearlayout = (LinearLayout) findViewById(R.id.new_password_layout);
        newPassword = (EditText) findViewById(R.id.new_password);
        btn_newPassword_commit = (Button) findViewById(R.id.newpassword_commit);
        btn_phone.setOnClickListener(this);
        btn_newPassword_commit.setOnClickListener(this);
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        return false;
    }

    @Override
    public void onClick(View v)
    {
        // Both fields are read on every click, whichever button was pressed.
        String user = phone.getText().toString().trim();
        String code = verifyCode.getText().toString().trim();
        switch (v.getId())
        {
            case R.id.phone_nianzheng_password:
                LogUtil.i("手机号码" + user);
                // Disabling the button before starting the thread keeps a second tap from starting
                // a second countdown on the same time field.
                btn_phone.setEnabled(false);
                new Thread(new CutClass()).start();
                break;

            case R.id.newpassword_commit://新密码提交
                String s = newPassword.getText().toString().trim();
                if (!TextUtils.isEmpty(s))
                {

                }
                break;
        }
    }

    /**
     * 验证码倒计时，每秒刷新按钮文字
     */
    class CutClass implements Runnable
    {

        @Override
        public void run()
        {

            // The loop also ends once the activity is destroyed, so the thread stops posting
            // updates for a screen that is gone.
            while (time > 0 && !isDestroyed())
            {
                // Decrementing before posting makes the first label 59 and the last 0; each
                // runnable reads time when it runs, not when it was posted.
                time--;
                mHandler.post(new Runnable()
                {
                    public void run()
                    {
                        btn_phone.setText("" + time);
                        btn_phone.setEnabled(false);
                    }
                });
                try
                {
                    Thread.sleep(1000);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // Runs after a full countdown or an early exit, putting back the retry text and
            // enabling the button.
            mHandler.post(new Runnable()
            {
                public void run()
                {
                    btn_phone.setText(R.string.get_nianzhengma_again);
                    btn_phone.setEnabled(true);
                }
            });
            // Resetting here gives the next tap a full 60-second countdown again.
            time = RETRY_INTERVAL;

        }
    }
}
