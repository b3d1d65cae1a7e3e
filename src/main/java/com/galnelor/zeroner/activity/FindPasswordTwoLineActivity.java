package com.galnelor.zeroner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.common.UI;

/**
 * Lets the user choose between phone and email password recovery. It forwards the incoming email
 * to the phone screen, and both choices finish this screen.
 */
public class FindPasswordTwoLineActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btnPhone;
	private Button btn_email;
	private String email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password_twoline);
		setTitleText(R.string.activity_forgetpassword_title);
		initView();
		// email is read after initView, but clicks can only arrive later, so onClick always sees
		// it.
		email = getIntent().getStringExtra("email");
	}

	private void initView() {
		btn_email = (Button) findViewById(R.id.email_find);
		btn_email.setOnClickListener(this);
		btnPhone = (Button) findViewById(R.id.phone_find);
		btnPhone.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phone_find:
			Intent intent = new Intent(FindPasswordTwoLineActivity.this,
					FindPasswordPhoneActivity.class);
			intent.putExtra("email", email);
			startActivity(intent);
			finish();
			break;
		case R.id.email_find:
			// The email route goes through UI.startForgetPassword and does not pass the stored
			// email along.
			UI.startForgetPassword(this);
			finish();
			break;
		default:
			break;
		}

	}

}
