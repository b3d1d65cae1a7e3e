/*
 * Password change screen. toReset checks the old, new and confirmation fields in order and shows a
 * toast for the first failure. If all pass, it posts a PasswordOldSend with the user id from
 * getUserConfig().getNewUID(), the old password and the confirmation, using RetrofitUserUtil
 * request code 7. On success onNetWorkEnd stores the new password, saves the config, shows a toast
 * and closes; failures map to specific or generic messages.
 */
package com.galnelor.zeroner.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.moldel.retrofit_send.PasswordOldSend;
import com.galnelor.zeroner.network.RetrofitUserUtil;
import com.galnelor.zeroner.util.Util;
import com.galnelor.zeroner.widgets.Toast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

/**
 * 修改密码
 *
 */
public class ResetPassword_Activity extends BaseActivity implements RetrofitUserUtil.onWorkEndListener
{
    @ViewInject(R.id.button_back_menu)
    private Button backTo;
    @ViewInject(R.id.old_pass)
    private EditText oldPass;
    @ViewInject(R.id.new_password)
    private EditText newPass;
    @ViewInject(R.id.new_password_again)
    private EditText newPassAgain;
    @ViewInject(R.id.to_resetpassword)
    private Button reset;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpassword);
        ViewUtils.inject(this);
        mContext = this;
        setTitleText(R.string.activity_title_resetpass);
    }

    /**
     * 返回主界面
     *
     * @param v
     */
    @OnClick(R.id.button_back_menu)
    public void backTo(View v)
    {
        finish();
    }

    /**
     * 提交修改密码
     *
     * @param v
     */
    @OnClick(R.id.to_resetpassword)
    public void toReset(View v)
    {
        // These inputs are not trimmed, so spaces count toward the length and must match exactly.
        String old = oldPass.getText().toString();
        String newpass = newPass.getText().toString();
        String newpassagain = newPassAgain.getText().toString();
        // Checks run in order: old empty, new empty, new has Chinese characters, confirmation
        // empty, mismatch, length. "abc" entered twice passes the match and then fails the
        // 6-character minimum.
        if (TextUtils.isEmpty(old))
        {
            Toast.makeText(mContext, R.string.person_oldpassword_null, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(newpass))
        {
            Toast.makeText(mContext, R.string.person_newpassword_null, Toast.LENGTH_SHORT).show();
        } else if (Util.hasChinese(newpass))
        {
            Toast.makeText(mContext, R.string.password_no_chinese, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(newpassagain))
        {
            Toast.makeText(mContext, R.string.person_newpassword_null, Toast.LENGTH_SHORT).show();
        } else if (!newpass.equals(newpassagain))
        {
            Toast.makeText(mContext, R.string.person_oldpassword_ng, Toast.LENGTH_SHORT).show();
        } else if (newpass.length() < 6)
        {
            Toast.makeText(mContext, R.string.email_password_length, Toast.LENGTH_SHORT).show();
        } else
        {
        	// The confirmation is sent as the new password; by this point it equals newpass.
        	PasswordOldSend passwordSend = new PasswordOldSend(getUserConfig().getNewUID(), old, newpassagain);
        	HashMap<String,Object> map = new HashMap<String,Object>();
        	map.put("body", passwordSend);
        	new RetrofitUserUtil(mContext,this).postNetWork(7, map);
        }
    }

    @Override
    public void onNetWorkEnd(int result)
    {
        if (result == 0)
        {
            // The saved password is read from the confirmation field when the reply arrives, not
            // taken from the value sent.
            getUserConfig().setPassword(newPassAgain.getText().toString());
            getUserConfig().save(mContext);
            Toast.makeText(mContext, R.string.reset_loading_success,
                    Toast.LENGTH_SHORT).show();
            finish();
        }else {
			// 50003 means the old password was wrong and 11000 a network failure; every other code
			// shows unkown_error without the code.
			if (result == 50003)
				Toast.makeText(mContext, R.string.person_oldpassword_error,
						Toast.LENGTH_SHORT).show();
			else if (result == 11000)
				Toast.makeText(mContext, R.string.message_network_error,
						Toast.LENGTH_SHORT).show();

			else
				Toast.makeText(mContext, R.string.unkown_error,
						Toast.LENGTH_SHORT).show();
		}
        
    }
}
