/*
 * Shows five vibration rows, one per alert, each with the mode and count read from UserConfig.
 * Tapping a row opens two pickers in turn: first the mode (1 to 15), then the count (1 to 10).
 * Only when the count is confirmed is the pair stored in UserConfig and the row refreshed. All
 * five pairs are then sent to the band as one packet queued on
 * NewAgreementBackgroundThreadManager. Nothing is stored unless both pickers are confirmed.
 */
package com.galnelor.zeroner.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.task.NewAgreementBackgroundThreadManager;
import com.galnelor.zeroner.task.WriteOneDataTask;
import com.galnelor.zeroner.view.SelectinfoView;
import com.galnelor.zeroner.widgets.dialog.WorkTypeDialog;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 震动设置: the band's vibration mode and count for each alert. A change is stored in UserConfig
 * and all five alerts are written to the band again (setPhoneStatue code 3).
 */
public class VibrationSettingActivity extends BaseActivity {

	// alert index sent to the band: 0 call, 1 alarm, 2 schedule, 3 sedentary, 4 message
	private static final int[] ROW_IDS = {R.id.vibration_phone, R.id.vibration_clock, R.id.vibration_schedule,
			R.id.vibration_sedentary, R.id.vibration_sms};
	/**
	 * These are the highest choices offered; numbers() starts each list at 1.
	 */
	private static final int MAX_MODE = 15;
	private static final int MAX_NUM = 10;

	private Context mContext;
	/**
	 * rows[i] belongs to ROW_IDS[i], and i is also the alert index used by getShake, setShake and
	 * the band packet.
	 */
	private SelectinfoView[] rows = new SelectinfoView[ROW_IDS.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vibration_setting);
		mContext = this;
		setTitleText(R.string.vibration_title);
		for (int i = 0; i < ROW_IDS.length; i++) {
			// Copied to a final local so each listener keeps its own row index.
			final int index = i;
			rows[i] = (SelectinfoView) findViewById(ROW_IDS[i]);
			rows[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseMode(index);
				}
			});
			showShake(i);
		}
	}

	private void chooseMode(final int index) {
		WorkTypeDialog dialog = new WorkTypeDialog(mContext, getString(R.string.vibration_mode), numbers(MAX_MODE));
		dialog.setOnItemConfirmListener(new WorkTypeDialog.OnItemConfirmListener() {
			@Override
			public void OnConfirm(String mode) {
				// The dialog returns the chosen item's text, for example "3", so parseInt gives
				// the number. The mode is then carried into the count picker.
				chooseNum(index, Integer.parseInt(mode));
			}
		});
		dialog.show();
	}

	private void chooseNum(final int index, final int mode) {
		WorkTypeDialog dialog = new WorkTypeDialog(mContext, getString(R.string.vibration_num), numbers(MAX_NUM));
		dialog.setOnItemConfirmListener(new WorkTypeDialog.OnItemConfirmListener() {
			@Override
			public void OnConfirm(String num) {
				setShake(index, mode, Integer.parseInt(num));
				// Steps run in this order: store, save, show, send. writeToBand reads the values
				// back from UserConfig, so setShake must come before it.
				UserConfig.getInstance(mContext).save(mContext);
				showShake(index);
				writeToBand();
			}
		});
		dialog.show();
	}

	private List<String> numbers(int max) {
		List<String> list = new ArrayList<String>();
		for (int i = 1; i <= max; i++) {
			list.add(String.valueOf(i));
		}
		return list;
	}

	private void showShake(int index) {
		int[] shake = getShake(index);
		// vibration_value takes the mode first, then the count.
		rows[index].setMessageText(getString(R.string.vibration_value, shake[0], shake[1]));
	}

	private void writeToBand() {
		ArrayList<Map<String, Integer>> maps = new ArrayList<Map<String, Integer>>();
		// All five alerts are sent even when only one changed. For example, the map for alert 3
		// holds index 3, number set to the sedentary count, and type set to the sedentary mode.
		for (int i = 0; i < ROW_IDS.length; i++) {
			int[] shake = getShake(i);
			Map<String, Integer> map = new HashMap<String, Integer>();
			map.put("index", i);
			map.put("number", shake[1]);
			map.put("type", shake[0]);
			maps.add(map);
		}
		// The packet bytes are built here and written later by the queued task.
		byte[] data = WristBandDevice.getInstance(mContext).setPhoneStatue(3, 0, 0, maps);
		NewAgreementBackgroundThreadManager.getInstance().addTask(new WriteOneDataTask(mContext, data));
	}

	/**
	 * Mode and count of one alert.
	 */
	private int[] getShake(int index) {
		UserConfig config = UserConfig.getInstance(mContext);
		switch (index) {
		case 0:
			return new int[] {config.getPhoneShakeMode(), config.getPhoneShakeNum()};
		case 1:
			return new int[] {config.getClockShakeMode(), config.getClockShakeNum()};
		case 2:
			return new int[] {config.getScheduleShakeMode(), config.getScheduleShakeNum()};
		case 3:
			return new int[] {config.getSedentaryShakeMode(), config.getSedentaryShakeNum()};
		// Any index past 3 falls to the message alert, so index 4, or any higher one, reads the
		// SMS settings.
		default:
			return new int[] {config.getSmsShakeMode(), config.getSmsShakeNum()};
		}
	}

	private void setShake(int index, int mode, int num) {
		UserConfig config = UserConfig.getInstance(mContext);
		switch (index) {
		case 0:
			config.setPhoneShakeMode(mode);
			config.setPhoneShakeNum(num);
			break;
		case 1:
			config.setClockShakeMode(mode);
			config.setClockShakeNum(num);
			break;
		case 2:
			config.setScheduleShakeMode(mode);
			config.setScheduleShakeNum(num);
			break;
		case 3:
			config.setSedentaryShakeMode(mode);
			config.setSedentaryShakeNum(num);
			break;
		// The same fall-through holds here: any index past 3 writes the SMS settings.
		default:
			config.setSmsShakeMode(mode);
			config.setSmsShakeNum(num);
			break;
		}
	}
}
