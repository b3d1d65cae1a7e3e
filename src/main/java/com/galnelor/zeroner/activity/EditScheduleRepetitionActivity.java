/*
 * Edits which weekdays a schedule repeats on, kept as a one-byte mask in bWeek, and hands the
 * result back to the calling screen. onCreate reads the starting mask, and initCheckBoxStatue
 * turns it into checkbox state. Each checkbox change then goes through onCheckedChanged, which
 * updates bWeek, the selected-day counter and the label colours. Once every day is on,
 * setCTextColor switches the screen into an every-day mode where only the repeat box can be
 * changed. saveWeekRepeat sends back a readable day list plus the raw mask.
 */
package com.galnelor.zeroner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.view.AnimateCheckBox;
import com.galnelor.zeroner.widgets.Toast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class EditScheduleRepetitionActivity extends BaseActivity implements
		AnimateCheckBox.OnCheckedChangeListener {

	@ViewInject(R.id.btnAlarmSave)
	private Button btnSave;
	@ViewInject(R.id.button_back_menu)
	private Button backToMenu;

	@ViewInject(R.id.checkAlarmRepeat)
	private AnimateCheckBox checkRepeat;
	@ViewInject(R.id.checkAlarmSun)
	private AnimateCheckBox checkSun;
	@ViewInject(R.id.checkAlarmMon)
	private AnimateCheckBox checkMon;
	@ViewInject(R.id.checkAlarmTue)
	private AnimateCheckBox checkTue;
	@ViewInject(R.id.checkAlarmWes)
	private AnimateCheckBox checkWes;
	@ViewInject(R.id.checkAlarmThu)
	private AnimateCheckBox checkThu;
	@ViewInject(R.id.checkAlarmFri)
	private AnimateCheckBox checkFri;
	@ViewInject(R.id.checkAlarmSat)
	private AnimateCheckBox checkSat;

	@ViewInject(R.id.textRepeat)
	private TextView textRepeat;
	@ViewInject(R.id.textSun)
	private TextView textSun;
	@ViewInject(R.id.textMon)
	private TextView textMon;
	@ViewInject(R.id.textTue)
	private TextView textTue;
	@ViewInject(R.id.textWes)
	private TextView textWes;
	@ViewInject(R.id.textThir)
	private TextView textThir;
	@ViewInject(R.id.textFir)
	private TextView textFir;
	@ViewInject(R.id.textSat)
	private TextView textSat;

	private int mColorTextNormal;
	private int mColorTextSelected;

	/**
	 * Extra key that onCreate reads for the starting mask; the saved mask goes back under a
	 * different key, "weekrepeatbty".
	 */
	public static final String Intent_Type_Week = "week";

	// bit0-周日、bit1-周六、bit2-周五、bit3-周四、bit4-周三、bit5-周二、bit6-周一、bit7-全选,
	private byte bWeek = 0;

	private boolean isEveryDay = true; // 是否是每天的状态
	/**
	 * Number of selected days, from 0 to 7; the decrements in onCheckedChanged stop at 0, and
	 * saveWeekRepeat refuses to save while it is 0.
	 */
	private int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_schedule_repetition);
		ViewUtils.inject(this);
		setTitleText(getString(R.string.activity_weekrepeat_setting));

		// The default of -1 is the same byte as 0xFF, so when the caller sends no mask the screen
		// opens in every-day mode.
		bWeek = getIntent().getByteExtra(Intent_Type_Week, (byte) -1);
		initView();

	}

	private void initView() {

		checkRepeat.setOnCheckedChangeListener(this);
		checkSun.setOnCheckedChangeListener(this);
		checkMon.setOnCheckedChangeListener(this);
		checkTue.setOnCheckedChangeListener(this);
		checkWes.setOnCheckedChangeListener(this);
		checkThu.setOnCheckedChangeListener(this);
		checkFri.setOnCheckedChangeListener(this);
		checkSat.setOnCheckedChangeListener(this);

		mColorTextNormal = getResources().getColor(R.color.black_text);
		mColorTextSelected = getResources().getColor(R.color.stackbar_bg);

		initCheckBoxStatue();
	}

	/**
	 * Maps the incoming mask onto the checkboxes. 0x00 leaves everything cleared, and 0xFF (also
	 * the missing-extra default) turns on every-day mode. Any other value ticks only the day boxes
	 * whose bits are set.
	 */
	private void initCheckBoxStatue() {
		if (bWeek == (byte) 0x00) {
			isEveryDay = false;
			count = 0;
		} else if (bWeek == (byte) 0xFF) {
			isEveryDay = true;
			count = 7;
			// With isEveryDay already true, this ticks every box and locks the seven day boxes.
			setCTextColor();
		} else {
			isEveryDay = false;
			count = 0;
			// bit6-周一、bit5-周二、bit4-周三、bit3-周四、bit2-周五、bit1-周六、bit0-周日、bit7-全选,
			if ((bWeek & 0x01) > 0) {// 1、
				// 星期日
				checkSun.setChecked(true);
			}

			// Bits 6 down to 1 map Monday through Saturday. For example, 0x42 (bits 6 and 1) ticks
			// only Monday and Saturday; bit 7 is not read here.
			if ((bWeek & (0x01 << 6)) > 0) {// 2、星期一
				checkMon.setChecked(true);
			}

			if ((bWeek & (0x01 << 5)) > 0) {// 3、星期二
				checkTue.setChecked(true);
			}

			if ((bWeek & (0x01 << 4)) > 0) {// 4、星期三
				checkWes.setChecked(true);
			}

			if ((bWeek & (0x01 << 3)) > 0) {// 5、星期四
				checkThu.setChecked(true);
			}

			if ((bWeek & (0x01 << 2)) > 0) {// 6、星期五
				checkFri.setChecked(true);
			}

			if ((bWeek & (0x01 << 1)) > 0) {// 7、星期六
				checkSat.setChecked(true);
			}
		}
	}

	/**
	 * Finishes without setResult, so the caller gets no mask from this path.
	 */
	@OnClick(R.id.button_back_menu)
	public void backToMenu(View view) {
		finish();
	}

	@OnClick(R.id.btnAlarmSave)
	public void saveWeekRepeat(View view) {
		// A zero count keeps the screen open and shows a hint instead of returning an empty
		// selection.
		if (count <= 0) { // 没有选择
			Toast.makeText(this,
					getString(R.string.schedule_no_choose),
					Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent();

			StringBuilder sbWeek = new StringBuilder();
			// bWeek is 0xFF only after the repeat box is ticked or all seven days are added;
			// otherwise the label is built day by day.
			if (bWeek == (byte) 0xFF) { // 每天
				sbWeek.append(
						getResources().getString(R.string.schedule_every_day))
						.append(" ");
			} else {
				// Labels come from the current box states, in Sunday-to-Saturday order, and each
				// is followed by a space, so the string ends with one.
				if(checkSun.isChecked()){// 周日
					sbWeek.append(getString(R.string.clock_week_sun)).append(" ");
				}
				
				if (checkMon.isChecked()){// 1、星期一
					sbWeek.append(getString(R.string.clock_week_mon)).append(
							" ");
				}
				if (checkTue.isChecked()) {// 2、星期二
					sbWeek.append(getString(R.string.clock_week_tue)).append(
							" ");
				}
				if (checkWes.isChecked()) {// 3、星期三
					sbWeek.append(getString(R.string.clock_week_wes)).append(
							" ");
				}
				if (checkThu.isChecked()) {// 4、星期四
					sbWeek.append(getString(R.string.clock_week_thir)).append(
							" ");
				}
				if (checkFri.isChecked()) {// 5、星期五
					sbWeek.append(getString(R.string.clock_week_fir)).append(
							" ");
				}
				if (checkSat.isChecked()) {// 6、星期六
					sbWeek.append(getString(R.string.clock_week_sat)).append(
							" ");
				}
			}

			intent.putExtra("weekrepeatstr", sbWeek.toString());
			intent.putExtra("weekrepeatbty", bWeek);
			// The caller must check for result code 14 to read "weekrepeatstr" and
			// "weekrepeatbty".
			setResult(14, intent);
			EditScheduleRepetitionActivity.this.finish();
		}
	}

	/**
	 * Keeps bWeek, count, isEveryDay and the label colours in step with the boxes. Unchecks clear
	 * a day bit or leave every-day mode. Checks are acted on only when not in every-day mode.
	 */
	@Override
	public void onCheckedChanged(View buttonView, boolean isChecked) {
		int viewId = buttonView.getId();
		if (isChecked == false) {
			// 取消事件
			if (isEveryDay && viewId == R.id.checkAlarmRepeat) {
				// Unchecking the repeat box is the only way out of every-day mode. The mask drops
				// to 0x80, with only bit 7 set. isEveryDay is cleared before setCTextColor so that
				// it takes its reset branch and clears all boxes.
				bWeek = (byte) 0x80;
				count = 0;// 更新状态
				isEveryDay = false;
				setCTextColor();
			} else {
				switch (viewId) {
				case R.id.checkAlarmSun:// 日
					// Each mask clears a single day bit and keeps bit 7. For example, Saturday
					// plus Sunday with bit 7 is 0x83, and 0x83 & 0xfe gives 0x82.
					bWeek = (byte) (bWeek & 0xfe);
					// The guard keeps count from going below zero.
					if (count > 0) {
						count--;
					}
					textSun.setTextColor(mColorTextNormal);
					break;
				case R.id.checkAlarmMon:// 一
					bWeek = (byte) (bWeek & 0xbf);
					if (count > 0) {
						count--;
					}
					textMon.setTextColor(mColorTextNormal);
					break;
				case R.id.checkAlarmTue:// 二
					bWeek = (byte) (bWeek & 0xdf);
					if (count > 0) {
						count--;
					}
					textTue.setTextColor(mColorTextNormal);
					break;
				case R.id.checkAlarmWes:// 三
					bWeek = (byte) (bWeek & 0xef);
					if (count > 0) {
						count--;
					}
					textWes.setTextColor(mColorTextNormal);
					break;
				case R.id.checkAlarmThu:// 四
					bWeek = (byte) (bWeek & 0xf7);
					if (count > 0) {
						count--;
					}
					textThir.setTextColor(mColorTextNormal);
					break;
				case R.id.checkAlarmFri:// 五
					bWeek = (byte) (bWeek & 0xfb);
					if (count > 0) {
						count--;
					}
					textFir.setTextColor(mColorTextNormal);
					break;
				case R.id.checkAlarmSat:// 六
					bWeek = (byte) (bWeek & 0xfd);
					if (count > 0) {
						count--;
					}
					textSat.setTextColor(mColorTextNormal);
					break;

				}

			}
		} else if (!isEveryDay) {// 新增事件
			// Reached only when not in every-day mode; while isEveryDay is true, check events
			// change nothing.
			switch (viewId) {
			case R.id.checkAlarmRepeat:// 全选
				// Sets all eight bits at once, the same value initCheckBoxStatue and
				// saveWeekRepeat treat as every day.
				bWeek = (byte) 0xff;// 更新状态
				count = 7;
				isEveryDay = true;
				setCTextColor();
				break;
			case R.id.checkAlarmSun:// 周日
				// Each day sets its own bit together with bit 7. For example, ticking Monday from
				// 0x00 gives 0x80 | 0x40 = 0xC0.
				bWeek = (byte) (bWeek | (1 << 7) | (1 << 0));
				textSun.setTextColor(mColorTextSelected);
				isSetAllDay();
				break;
			case R.id.checkAlarmMon:// 一
				bWeek = (byte) (bWeek | (1 << 7) | (1 << 6));
				textMon.setTextColor(mColorTextSelected);
				isSetAllDay();
				break;
			case R.id.checkAlarmTue:// 二
				bWeek = (byte) (bWeek | (1 << 7) | (1 << 5));
				textTue.setTextColor(mColorTextSelected);
				isSetAllDay();
				break;
			case R.id.checkAlarmWes:// 三
				bWeek = (byte) (bWeek | (1 << 7) | (1 << 4));
				textWes.setTextColor(mColorTextSelected);
				isSetAllDay();
				break;
			case R.id.checkAlarmThu:// 四
				bWeek = (byte) (bWeek | (1 << 7) | (1 << 3));
				textThir.setTextColor(mColorTextSelected);
				isSetAllDay();
				break;
			case R.id.checkAlarmFri:// 五
				bWeek = (byte) (bWeek | (1 << 7) | (1 << 2));
				textFir.setTextColor(mColorTextSelected);
				isSetAllDay();
				break;
			case R.id.checkAlarmSat:// 六
				bWeek = (byte) (bWeek | (1 << 7) | (1 << 1));
				textSat.setTextColor(mColorTextSelected);
				isSetAllDay();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Called after each day is ticked. When count reaches 7, the seven day bits plus bit 7 make
	 * 0x80 | 0x7F = 0xFF, and the screen switches to every-day mode.
	 */
	private void isSetAllDay() {
		count++;
		if (count == 7) {
			isEveryDay = true;
			setCTextColor();
		}
	}

	/**
	 * Mirrors isEveryDay onto every label and box. In every-day mode all eight boxes are ticked,
	 * and the seven day boxes are made unclickable and disabled, leaving the repeat box as the
	 * only control. Otherwise all boxes are cleared and the day boxes are enabled again.
	 */
	private void setCTextColor() {
		// 选中颜色
		if (isEveryDay) {
			textRepeat.setTextColor(mColorTextSelected);
			textSun.setTextColor(mColorTextSelected);
			textMon.setTextColor(mColorTextSelected);
			textTue.setTextColor(mColorTextSelected);
			textWes.setTextColor(mColorTextSelected);
			textThir.setTextColor(mColorTextSelected);
			textFir.setTextColor(mColorTextSelected);
			textSat.setTextColor(mColorTextSelected);

			checkRepeat.setChecked(true);
			checkSun.setChecked(true);
			checkMon.setChecked(true);
			checkTue.setChecked(true);
			checkWes.setChecked(true);
			checkThu.setChecked(true);
			checkFri.setChecked(true);
			checkSat.setChecked(true);
			// checkRepeat is not disabled, because unchecking it is how onCheckedChanged leaves
			// every-day mode.
			checkSun.setClickable(false);
			checkSun.setEnabled(false);
			checkSat.setClickable(false);
			checkSat.setEnabled(false);
			checkMon.setClickable(false);
			checkMon.setEnabled(false);
			checkTue.setClickable(false);
			checkTue.setEnabled(false);
			checkWes.setClickable(false);
			checkWes.setEnabled(false);
			checkThu.setClickable(false);
			checkThu.setEnabled(false);
			checkFri.setClickable(false);
			checkFri.setEnabled(false);

		} else {// normal

			textRepeat.setTextColor(mColorTextNormal);
			textSun.setTextColor(mColorTextNormal);
			textMon.setTextColor(mColorTextNormal);
			textTue.setTextColor(mColorTextNormal);
			textWes.setTextColor(mColorTextNormal);
			textThir.setTextColor(mColorTextNormal);
			textFir.setTextColor(mColorTextNormal);
			textSat.setTextColor(mColorTextNormal);
			// In this branch the labels go back to the normal colour and every box is cleared,
			// including days that were ticked before every-day mode.
			checkRepeat.setChecked(false);
			checkSun.setChecked(false);
			checkMon.setChecked(false);
			checkTue.setChecked(false);
			checkWes.setChecked(false);
			checkThu.setChecked(false);
			checkFri.setChecked(false);
			checkSat.setChecked(false);
			checkSun.setClickable(true);
			checkSun.setEnabled(true);
			checkSat.setClickable(true);
			checkSat.setEnabled(true);
			checkMon.setClickable(true);
			checkMon.setEnabled(true);
			checkTue.setClickable(true);
			checkTue.setEnabled(true);
			checkWes.setClickable(true);
			checkWes.setEnabled(true);
			checkThu.setClickable(true);
			checkThu.setEnabled(true);
			checkFri.setClickable(true);
			checkFri.setEnabled(true);
		}
	}

}
