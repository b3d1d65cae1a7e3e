/*
 * Account registration screen. ViewUtils.inject binds the annotated fields and the two @OnClick
 * handlers. register checks the email, phone and password in a fixed order and stops at the first
 * failure with focus, a shake of that field's background and a toast. If every check passes,
 * registerEmail posts a RegisterSend through RetrofitUserUtil with request code 0, and the outcome
 * comes back through onNetWorkEnd. The submitted values are kept in fields because that callback
 * needs them to store the credentials.
 */
package com.galnelor.zeroner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.moldel.retrofit_send.RegisterSend;
import com.galnelor.zeroner.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner.network.RetrofitUserUtil;
import com.galnelor.zeroner.util.Util;
import com.galnelor.zeroner.util.Utils;
import com.galnelor.zeroner.widgets.Toast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

/**
 * Implementing the listener lets RetrofitUserUtil report the result back to this activity through
 * onNetWorkEnd.
 */
public class Register_activity extends BaseActivity implements RetrofitUserUtil.onWorkEndListener
{

    @ViewInject(R.id.button_back_menu)
    Button backTo;
    @ViewInject(R.id.to_register)
    private Button register;
    @ViewInject(R.id.register_name)
    private EditText email;
    @ViewInject(R.id.password_number)
    private EditText passwordAgain;
    @ViewInject(R.id.register_email_layout)
    private LinearLayout reg_email_bg;
    @ViewInject(R.id.regster_password_again_bg)
    private LinearLayout reg_passAgain_bg;
    @ViewInject(R.id.phone_number)
    private EditText phoneNum;
    @ViewInject(R.id.regster_phone)
    private LinearLayout registerPhone;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        context = this;
        // Injection follows setContentView so the annotated ids can be found in the inflated
        // layout.
        ViewUtils.inject(this);
        setTitleText(R.string.activity_register);
        initView();
    }

    /**
     * Last submitted values: set in register and read in onNetWorkEnd, so a new tap before the
     * reply replaces them.
     */
    String user;
    String phone;
    String passOk;

    private void initView()
    {


    }

    /**
     * 返回主界面
     */
    @OnClick(R.id.button_back_menu)
    public void backTo(View v)
    {
        finish();
    }

    /**
     * 注册按钮
     */
    @OnClick(R.id.to_register)
    public void register(View v)
    {
        // 获取用户填入的EMAIL
        user = email.getText().toString().trim();
        // 获取用户填入的密码
        passOk = passwordAgain.getText().toString().trim();
        phone = phoneNum.getText().toString().trim();

        // Checks run in order: email empty, Chinese characters, email format, phone empty,
        // password empty, Chinese characters, length. "abc12" with a valid email and phone fails
        // only at the length check; the phone is only checked for being non-empty.
        if (TextUtils.isEmpty(user))
        {
            email.requestFocus();
            Utils.startShake(this, reg_email_bg);
            Toast.makeText(context, R.string.empty_username, Toast.LENGTH_SHORT).show();
        } else if (Util.hasChinese(user))
        {
            email.requestFocus();
            Utils.startShake(this, reg_email_bg);
            Toast.makeText(context, R.string.email_no_chinese, Toast.LENGTH_SHORT).show();
        } else if (!Util.isEmail(user))
        {
            email.requestFocus();
            Utils.startShake(this, reg_email_bg);
            Toast.makeText(context, R.string.email_error, Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(phone)){
            phoneNum.requestFocus();
            Utils.startShake(this, registerPhone);
            Toast.makeText(context,R.string.empty_phone,Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(passOk))
        {
            passwordAgain.requestFocus();
            Utils.startShake(this, reg_passAgain_bg);
            Toast.makeText(context, R.string.empty_password, Toast.LENGTH_SHORT).show();
        } else if (Util.hasChinese(passOk))
        {
            passwordAgain.requestFocus();
            Utils.startShake(this, reg_passAgain_bg);
            Toast.makeText(context, R.string.password_no_chinese, Toast.LENGTH_SHORT).show();
        } else if (passOk.length() < 6)
        {
            passwordAgain.requestFocus();
            Utils.startShake(this, reg_passAgain_bg);
            Toast.makeText(context, R.string.email_password_length, Toast.LENGTH_SHORT).show();
        } else
        {
            registerEmail(user, passOk, phone);
        }
    }


    private void registerEmail(final String account, final String passWord, final String phone)
    {
        // The request object carries account, password, phone and the fixed value 2, and is placed
        // under the key "body" for postNetWork.
        RegisterSend registerSend = new RegisterSend(account, passWord, phone, 2);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("body", registerSend);
        // A new RetrofitUserUtil is made per submission, with this activity as its listener.
        new RetrofitUserUtil(context, this).postNetWork(0, map);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onNetWorkEnd(int result)
    {
        // On 0 the email is stored as both email and user name, along with password and phone, and
        // saved. The login name goes to V3_userConfig, then gender selection opens and this screen
        // finishes so Back does not return to it.
        if (result == 0)
        {
            UserConfig.getInstance(context).setEmail(user);
            UserConfig.getInstance(context).setUserName(user);
            UserConfig.getInstance(context).setPassword(passOk);
            UserConfig.getInstance(context).setPhone(phone);
            UserConfig.getInstance(context).save(context);
            V3_userConfig.getInstance(context).setLoginName(user);
            V3_userConfig.getInstance(context).save(context);
            Intent intent = new Intent(context, GenderSelectActivity.class);
            startActivity(intent);
            finish();
        } else
        {
            // Known codes map to specific messages: 50004 existing user, 11000 network, 90001
            // server, 10001 database. Any other code is put into unkown_error, e.g. 123 fills the
            // placeholder with "123".
            if (result == 50004)
                Toast.makeText(context, R.string.activity_user_exist, Toast.LENGTH_SHORT).show();
            else if (result == 11000)
                Toast.makeText(context, R.string.message_network_error, Toast.LENGTH_SHORT).show();
            else if (result == 90001)
                Toast.makeText(context, R.string.server_exception, Toast.LENGTH_SHORT).show();
            else if (result == 10001)
                Toast.makeText(context, R.string.sql_error, Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(context, getString(R.string.unkown_error, String.valueOf(result)), Toast.LENGTH_SHORT)
                        .show();
        }
    }
}
