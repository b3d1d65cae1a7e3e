/*
 * Resets a password by phone. The user enters an email, a phone number and a new password, which
 * are validated and then sent to the server. register checks the fields in a fixed order and stops
 * at the first failure. A passing form becomes a network request whose outcome arrives in
 * onNetWorkEnd. A success code opens the login screen; any other code shows a message. Both the
 * back button and the hardware back key return to the recovery-method chooser with the current
 * email.
 */
package com.galnelor.zeroner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.moldel.retrofit_send.PasswordPhoneSend;
import com.galnelor.zeroner.network.RetrofitUserUtil;
import com.galnelor.zeroner.util.Util;
import com.galnelor.zeroner.util.Utils;
import com.galnelor.zeroner.widgets.Toast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

public class FindPasswordPhoneActivity extends BaseActivity implements
		RetrofitUserUtil.onWorkEndListener {
	@ViewInject(R.id.button_back_menu)
	Button backTo;
	@ViewInject(R.id.to_register)
	private Button register;

	@ViewInject(R.id.password_number)
	private EditText passwordAgain;
	@ViewInject(R.id.phone_number)
	private EditText phoneNum;
	@ViewInject(R.id.register_name)
	private EditText email;
	@ViewInject(R.id.register_email_layout)
	private LinearLayout reg_email_bg;
	@ViewInject(R.id.regster_phone)
	private LinearLayout registerPhone;
	@ViewInject(R.id.regster_password_again_bg)
	private LinearLayout reg_passAgain_bg;

	private Context context;

	/**
	 * Email, prefilled from the incoming "email" extra and overwritten with the trimmed field each
	 * time register runs, so going back forwards the latest value.
	 */
	String user;
	/**
	 * New password taken from the passwordAgain field.
	 */
	String passOk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_pas);
		context = this;
		ViewUtils.inject(this);
		setTitleText(R.string.activity_forgetpassword_title);
		user = getIntent().getStringExtra("email");
		// With no incoming email the field stays empty for the user to fill in.
		if (user != null)
			email.setText(user);
	}

	/**
	 * Goes back to the recovery-method chooser and finishes this screen, so it is not left on the
	 * back stack.
	 */
	private void enterFindPasswordActivity() {
		Intent intent = new Intent(FindPasswordPhoneActivity.this,
				FindPasswordTwoLineActivity.class);
		intent.putExtra("email", user);
		startActivity(intent);
		finish();
	}

	@OnClick(R.id.button_back_menu)
	public void backTo(View v) {
		enterFindPasswordActivity();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so it goes to the chooser instead of the previous activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			enterFindPasswordActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@OnClick(R.id.to_register)
	public void register(View v) {
		// All values are trimmed, so input of only spaces counts as empty.
		user = email.getText().toString().trim();
		passOk = passwordAgain.getText().toString().trim();
		String phone = phoneNum.getText().toString().trim();
		// Checks run in order: email empty, has Chinese characters, not an email; phone empty;
		// password empty, has Chinese characters, shorter than 6. Each failure focuses its field,
		// shakes that row and shows one message.
		if (TextUtils.isEmpty(user)) {
			email.requestFocus();
			Utils.startShake(this, reg_email_bg);
			Toast.makeText(context, R.string.empty_username,
					Toast.LENGTH_SHORT).show();
		} else if (Util.hasChinese(user)) {
			email.requestFocus();
			Utils.startShake(this, reg_email_bg);
			Toast.makeText(context, R.string.email_no_chinese,
					Toast.LENGTH_SHORT).show();
		} else if (!Util.isEmail(user)) {
			email.requestFocus();
			Utils.startShake(this, reg_email_bg);
			Toast.makeText(context, R.string.email_error, Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(phone)) {
			phoneNum.requestFocus();
			Utils.startShake(this, registerPhone);
			Toast.makeText(context, R.string.empty_phone, Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(passOk)) {
			passwordAgain.requestFocus();
			Utils.startShake(this, reg_passAgain_bg);
			Toast.makeText(context, R.string.empty_password, Toast.LENGTH_SHORT)
					.show();
		} else if (Util.hasChinese(passOk)) {
			passwordAgain.requestFocus();
			Utils.startShake(this, reg_passAgain_bg);
			Toast.makeText(context, R.string.password_no_chinese,
					Toast.LENGTH_SHORT).show();
		} else if (passOk.length() < 6) {
			passwordAgain.requestFocus();
			Utils.startShake(this, reg_passAgain_bg);
			Toast.makeText(context, R.string.email_password_length,
					Toast.LENGTH_SHORT).show();
		} else {
			PasswordPhoneSend passwordSend = new PasswordPhoneSend(user, phone,
					passOk);
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The request object goes into the map under "body", and 4 selects the request type
			// for postNetWork; the result comes back through onNetWorkEnd.
			map.put("body", passwordSend);
			new RetrofitUserUtil(context, this).postNetWork(
					4, map);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Receives the request result code. 0 leads to the login screen and closes this one. The
	 * listed codes each show a fixed message, and any other code is shown inside the unknown-error
	 * text.
	 */
	@Override
	public void onNetWorkEnd(int eventType) {
		switch (eventType) {
		case 0:
			Intent intent = new Intent(FindPasswordPhoneActivity.this,
					Login_activity.class);
			startActivity(intent);
			finish();
			break;
		case 50003:
			Toast.makeText(context, R.string.user_phone_error,
					Toast.LENGTH_SHORT).show();
			break;
		case 50012:
			Toast.makeText(context, R.string.no_user_error, Toast.LENGTH_SHORT)
					.show();
			break;
		case 11000:
			Toast.makeText(context, R.string.message_network_error,
					Toast.LENGTH_SHORT).show();
			break;
		case 90001:
			Toast.makeText(context, R.string.server_exception,
					Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(context,
					getString(R.string.unkown_error, String.valueOf(eventType)),
					Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
