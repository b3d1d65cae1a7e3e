/*
 * Lets the user pick repeat days and returns them to the calling screen both as display text and
 * as a one-byte mask. Each checkbox change sets or clears one bit in weekMask through
 * onCheckedChanged. The text is built only when OK is pressed, from whichever boxes are checked at
 * that moment. OK finishes with result code 20 and the extras "week" and "weekByte"; the back
 * button finishes without setting a result.
 */
package com.galnelor.zeroner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.util.LogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 重复一周向
 */
public class WeekRepeat_activity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	@ViewInject(R.id.button_back_menu)
	private Button backTomenu;

	@ViewInject(R.id.repeat_sun)
	private CheckBox sun;
	@ViewInject(R.id.repeat_mon)
	private CheckBox mon;
	@ViewInject(R.id.repeat_tue)
	private CheckBox tue;
	@ViewInject(R.id.repeat_wes)
	private CheckBox wes;
	@ViewInject(R.id.repeat_thir)
	private CheckBox thur;
	@ViewInject(R.id.repeat_fir)
	private CheckBox fir;
	@ViewInject(R.id.repeat_sat)
	private CheckBox sat;

	/**
	 * Starts with only the top bit set: 0b10000000 is 128, which a signed byte holds as -128.
	 * Every clear mask below keeps this bit, so it stays set.
	 */
	private byte weekMask = (byte) Integer.parseInt("10000000", 2);

	@ViewInject(R.id.ok_btn)
	private Button btnok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_week_repeat);
		ViewUtils.inject(this);
		setTitleText(R.string.activity_weekrepeat_title);
		initView();
	}

	/**
	 * weekMask only follows changes made after these listeners are attached. A box already checked
	 * before then is not counted.
	 */
	private void initView() {
		mon.setOnCheckedChangeListener(this);
		tue.setOnCheckedChangeListener(this);
		wes.setOnCheckedChangeListener(this);
		thur.setOnCheckedChangeListener(this);
		fir.setOnCheckedChangeListener(this);
		sat.setOnCheckedChangeListener(this);
		sun.setOnCheckedChangeListener(this);

	}

	@OnClick(R.id.button_back_menu)
	public void backTomenu(View view) {
		// No setResult is called here, so the caller receives the Android default RESULT_CANCELED
		// with no data.
		finish();
	}

	@OnClick(R.id.ok_btn)
	public void saveWeekRepeat(View view) {
		Intent intent = new Intent();
		StringBuilder sBuilder = new StringBuilder();
		// Day names are appended from Sunday through Saturday, each followed by a space, so the
		// text ends with a space whenever any day is chosen.
		if (sun.isChecked()) {
			sBuilder.append(getString(R.string.clock_week_sun)).append(" ");
		}
		if (mon.isChecked()) {
			sBuilder.append(getString(R.string.clock_week_mon)).append(" ");
		}
		if (tue.isChecked()) {
			sBuilder.append(getString(R.string.clock_week_tue)).append(" ");
		}
		if (wes.isChecked()) {
			sBuilder.append(getString(R.string.clock_week_wes)).append(" ");
		}
		if (thur.isChecked()) {
			sBuilder.append(getString(R.string.clock_week_thir)).append(" ");
		}
		if (fir.isChecked()) {
			sBuilder.append(getString(R.string.clock_week_fir)).append(" ");
		}
		if (sat.isChecked()) {
			sBuilder.append(getString(R.string.clock_week_sat)).append(" ");
		}
		intent.putExtra("week", sBuilder.toString());
		// Sent as a byte extra; if no box was toggled it is still the starting value.
		intent.putExtra("weekByte", weekMask);
		LogUtil.i("weekMask=" + weekMask);
		setResult(20, intent);
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Bit layout: Sunday is bit 0, Saturday bit 1 and Friday bit 2, rising to Monday at bit 6.
		// Checking Monday and then Wednesday from the start gives 0b10000000 | 0b01000000 |
		// 0b00010000 = 0b11010000.
		if (isChecked) {
			if (buttonView.getId() == R.id.repeat_sun) {
				weekMask |= 1;
			}
			if (buttonView.getId() == R.id.repeat_mon) {
				weekMask |= (1 << 6);
			}
			if (buttonView.getId() == R.id.repeat_tue) {
				weekMask |= (1 << 5);
			}
			if (buttonView.getId() == R.id.repeat_wes) {
				weekMask |= (1 << 4);
			}
			if (buttonView.getId() == R.id.repeat_thir) {
				weekMask |= (1 << 3);
			}
			if (buttonView.getId() == R.id.repeat_fir) {
				weekMask |= (1 << 2);
			}
			if (buttonView.getId() == R.id.repeat_sat) {
				weekMask |= (1 << 1);
			}
		} else {
			if (buttonView.getId() == R.id.repeat_sun) {
				// Each mask has a zero only at that day's bit, and the compound &= narrows the int
				// result back to a byte. Unchecking Monday from 0b11010000 leaves 0b10010000.
				weekMask &= Integer.parseInt("11111110", 2);
			}
			if (buttonView.getId() == R.id.repeat_mon) {
				weekMask &= Integer.parseInt("10111111", 2);
			}
			if (buttonView.getId() == R.id.repeat_tue) {
				weekMask &= Integer.parseInt("11011111", 2);
			}
			if (buttonView.getId() == R.id.repeat_wes) {
				weekMask &= Integer.parseInt("11101111", 2);
			}
			if (buttonView.getId() == R.id.repeat_thir) {
				weekMask &= Integer.parseInt("11110111", 2);
			}
			if (buttonView.getId() == R.id.repeat_fir) {
				weekMask &= Integer.parseInt("11111011", 2);
			}
			if (buttonView.getId() == R.id.repeat_sat) {
				weekMask &= Integer.parseInt("11111101", 2);
			}
		}
	}


}
