/*
 * Keeps the chosen step target in a field until the confirm button is pressed, so a value picked
 * in the dialog is lost if the screen is left without confirming. The target weight is edited on a
 * separate screen that writes UserConfig directly, so onResume reads it again each time this
 * screen comes back. saveTarget stores the step target and a calorie goal, copies the target
 * weight into V3_userConfig when the purpose is 1, and, when the band is connected and a profile
 * is stored, queues the user-data write to the band.
 */
package com.galnelor.zeroner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.moldel.PersonInfo;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner.task.NewAgreementBackgroundThreadManager;
import com.galnelor.zeroner.task.WriteOneDataTask;
import com.galnelor.zeroner.util.LogUtil;
import com.galnelor.zeroner.util.Util;
import com.galnelor.zeroner.util.Utils;
import com.galnelor.zeroner.view.SelectinfoView;
import com.galnelor.zeroner.widgets.dialog.SprotTargetDialog;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;

/**
 * 设置目标页面: the daily step target (written to the band with the user data) and the purpose
 * and target weight, chosen in NewTargetSettingTwoActivity.
 */
public class NewTargetSettingActivity extends BaseActivity {

	private Context mContext;
	private SelectinfoView stepView;
	private SelectinfoView weightView;
	private String targetStep;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_target_setting);
		mContext = this;
		setTitleText(R.string.select_target);
		setRightText(R.string.common_cormfir);
		// Falls back to 10000 when no target has been stored.
		targetStep = UserConfig.getInstance(mContext).getTaget_step() == null ? "10000" : UserConfig.getInstance(mContext).getTaget_step();

		stepView = (SelectinfoView) findViewById(R.id.new_target_step);
		weightView = (SelectinfoView) findViewById(R.id.new_target_weight);
		stepView.setMessageText(targetStep);
		stepView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SprotTargetDialog dialog = new SprotTargetDialog(mContext);
				dialog.setOnTargetConfirmListener(new SprotTargetDialog.OnTargetConfirmListener() {
					@Override
					public void OnWeightConfirm(String value) {
						// Only the field and the shown text change; nothing is stored until
						// confirm.
						targetStep = value;
						stepView.setMessageText(value);
					}
				});
				dialog.show();
			}
		});
		weightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// source 1: the weight page only closes again and comes back here
				Intent intent = new Intent(mContext, NewTargetSettingTwoActivity.class);
				intent.putExtra("source", 1);
				startActivity(intent);
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveTarget();
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// the weight page sets the purpose too; a target weight only counts when losing weight
		int weight = UserConfig.getInstance(mContext).getTargerWeight();
		if (UserConfig.getInstance(mContext).getSportPurpose() != 1) {
			weightView.setMessageText("");
		} else if (UserConfig.getInstance(mContext).isEnglishUnit()) {
			// kgToLB takes the kg value as text, so 60 comes out as about 132 lbs.
			weightView.setMessageText(Utils.kgToLB(String.valueOf(weight)) + "lbs");
		} else {
			weightView.setMessageText(weight + "kg");
		}
	}

	private void saveTarget() {
		UserConfig config = UserConfig.getInstance(mContext);
		config.setTaget_step(targetStep);
		// height and weight come from the stored profile, which a login and a registration both keep
		PersonInfo info = config.getUserInfo() == null ? null : Util.getInfo(config.getUserInfo());
		// Example: 60 kg and 170 cm give (600 + 1062.5) / 5 = 332.5.
		if (info != null) {
			// the day's calorie goal, as the health score counts it: a fifth of 10 * kg + 6.25 * cm
			config.setTotalCal((10 * Float.parseFloat(info.getWeight()) + 6.25f * Float.parseFloat(info.getHeight())) / 5);
		}
		// Saved before the V3 copy and the band write, so the local target is kept even if a later
		// step fails.
		config.save(mContext);
		if (config.getSportPurpose() == 1) {
			V3_userConfig.getInstance(mContext).setTagetWeight(String.valueOf(config.getTargerWeight()));
			V3_userConfig.getInstance(mContext).save(mContext);
		}

		// The band's user record carries height, weight, gender and birthday along with the step
		// target, so nothing is sent without a stored profile.
		if (WristBandDevice.getInstance(mContext).isConnected() && info != null) {
			// The cast truncates rather than rounds, so 170.9 cm is sent as 170.
			int height = (int) Float.parseFloat(info.getHeight());
			int weight = (int) Float.parseFloat(info.getWeight());
			byte[] data = WristBandDevice.getInstance(mContext).writeWristBandUserNew(height, weight, info.getGender(),
					info.getBirthday(), Integer.parseInt(targetStep));
			// The write is queued on the background manager rather than done here; the log line
			// below records only the target.
			NewAgreementBackgroundThreadManager.getInstance().addTask(new WriteOneDataTask(mContext, data));
			LogUtil.d("NewTargetSettingActivity", "target step " + targetStep);
		}
	}
}
