/*
 * Feedback screen with a stored shake-to-report switch and a button that opens the Instabug
 * reporter directly. Turning the switch on saves the setting, makes shaking open the reporter and
 * shows its intro message. dismissLater then closes that intro after a delay. Turning it off saves
 * the setting and removes the shake trigger.
 */
package com.galnelor.zeroner.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.view.SelectinfoView;
import com.galnelor.zeroner.widgets.ShSwitchView;
import com.instabug.library.Instabug;
import com.instabug.library.invocation.InstabugInvocationEvent;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class FeedbackActivity extends BaseActivity {
	private Handler handler;
	private ShSwitchView bugSwitch;
	private TextView txtBug;

	@ViewInject(R.id.feed_instabug)
	SelectinfoView instabug;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_main);
		ViewUtils.inject(this);
		setTitleText(getString(R.string.activity_feedback));

		// The Handler is created in onCreate on the UI thread, so the delayed dismiss posted by
		// dismissLater runs on that thread.
		handler = new Handler();
		RelativeLayout switchRow = (RelativeLayout) findViewById(R.id.switch_instabug);
		txtBug = (TextView) switchRow.findViewById(R.id.check_text);
		bugSwitch = (ShSwitchView) switchRow.findViewById(R.id.check_switch_view);
		txtBug.setText(R.string.shake_send_feedback);
		// Starts the switch from the saved setting, so it matches the invocation event chosen the
		// last time it was toggled.
		bugSwitch.setOn(UserConfig.getInstance().isShakeBug());
		bugSwitch
				.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {

					@Override
					public void onSwitchStateChange(boolean isOn) {
						if (isOn) {
							UserConfig.getInstance().setShakeBug(true);
							// save() follows each setter so the choice persists across restarts.
							UserConfig.getInstance().save();
							Instabug.changeInvocationEvent(InstabugInvocationEvent.SHAKE);
							Instabug.showIntroMessage();
							dismissLater();
						} else {
							UserConfig.getInstance().setShakeBug(false);
							UserConfig.getInstance().save();
							Instabug.changeInvocationEvent(InstabugInvocationEvent.NONE);
						}
					}
				});

	}

	/**
	 * Closes the Instabug intro shown by the switch after 2500 ms.
	 */
	private void dismissLater() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Instabug.dismiss();
			}
		}, 2500);
	}

	@OnClick(R.id.feed_instabug)
	public void showInstabug(View view) {
		// Opens the reporter on tap, whatever the shake setting is.
		Instabug.invoke();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

}
