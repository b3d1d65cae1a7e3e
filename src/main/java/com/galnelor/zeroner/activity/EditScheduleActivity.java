/*
 * Reads the mode, ID, kind and day from the intent and fills a time picker, a text field and a
 * repeat line; when editing, it loads the stored values first. An alarm comes from the
 * TB_Alarmstatue row matching uid and Ac_Idx, and a schedule comes from
 * ScheduleActivity.getDaySchedules by its position in the list. Save and delete store nothing
 * here: they copy the values into ScheduleUtil's static fields and finish with a result code, so
 * the caller does the storing. The repeat days are a bit mask, edited in
 * EditScheduleRepetitionActivity and returned with result code 14.
 */
package com.galnelor.zeroner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TimePicker;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.SQLiteTable.TB_Alarmstatue;
import com.galnelor.zeroner.SQLiteTable.TB_schedulestatue;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.util.ScheduleUtil;
import com.galnelor.zeroner.view.SelectinfoView;

import java.util.Calendar;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Edits one alarm (VoiceAlarmActivity) or one schedule of a day (ScheduleActivity, extra
 * "isschedule"). Request mode 12 adds and 10 edits the record "ID": the alarm's band slot, or the
 * schedule's place in that day's list. The values go back in ScheduleUtil's fields with result
 * 10 (add), 12 (edit) or 16 (delete).
 */
public class EditScheduleActivity extends BaseActivity {

	/**
	 * The mask bit for each entry of WEEK_NAMES, Sunday first: Sunday is bit 0, then Monday is bit
	 * 6, counting down to Saturday at bit 1.
	 */
	private static final int[] WEEK_BITS = {0, 6, 5, 4, 3, 2, 1};
	private static final int[] WEEK_NAMES = {R.string.clock_week_sun, R.string.clock_week_mon,
			R.string.clock_week_tue, R.string.clock_week_wes, R.string.clock_week_thir,
			R.string.clock_week_fir, R.string.clock_week_sat};

	private Context mContext;
	private int requestMode;
	private int id;
	private boolean isSchedule;
	private int year, month, day;
	private TimePicker timePicker;
	private EditText itemEdit;
	private SelectinfoView repeatView;
	// repeat days as EditScheduleRepetitionActivity sets them, 0xFF every day
	private int week = 0xFF;
	private boolean isOpen = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_schedule);
		mContext = this;
		Intent intent = getIntent();
		// Without the extra the screen acts in add mode (12).
		requestMode = intent.getIntExtra("requestmode", 12);
		id = intent.getIntExtra("ID", 0);
		isSchedule = intent.getBooleanExtra("isschedule", false);
		year = intent.getIntExtra("calyear", 0);
		month = intent.getIntExtra("calmonth", 0);
		day = intent.getIntExtra("calday", 0);
		setTitleText(isSchedule ? R.string.richeng_push : R.string.clock_title);
		setRightText(R.string.schedule_save);

		timePicker = (TimePicker) findViewById(R.id.edit_schedule_time);
		timePicker.setIs24HourView(true);
		itemEdit = (EditText) findViewById(R.id.edit_schedule_item);
		SelectinfoView dateView = (SelectinfoView) findViewById(R.id.edit_schedule_date);
		repeatView = (SelectinfoView) findViewById(R.id.edit_schedule_repeat);
		Button deleteBtn = (Button) findViewById(R.id.edit_schedule_delete);
		// a schedule is for its day only, an alarm repeats on weekdays
		if (isSchedule) {
			dateView.setMessageText(year + "-" + month + "-" + day);
			repeatView.setVisibility(View.GONE);
		} else {
			dateView.setVisibility(View.GONE);
		}
		// Delete is shown only when editing and the caller passed ishasdelete as true; in add mode
		// it never appears.
		if (!(requestMode == 10 && intent.getBooleanExtra("ishasdelete", false))) {
			deleteBtn.setVisibility(View.GONE);
		}

		// The current time is the default; loadData replaces it when it finds the record.
		Calendar now = Calendar.getInstance();
		timePicker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(now.get(Calendar.MINUTE));
		if (requestMode == 10) {
			loadData();
		}
		// Runs after loadData so an alarm's stored mask is shown. Schedules hide this line, and
		// their week stays 0xFF.
		repeatView.setMessageText(weekText(week));

		repeatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent repeat = new Intent(mContext, EditScheduleRepetitionActivity.class);
				// Sent as a byte, so 0xFF arrives as -1; onActivityResult masks the reply with
				// 0xFF to get back a value from 0 to 255.
				repeat.putExtra(EditScheduleRepetitionActivity.Intent_Type_Week, (byte) week);
				startActivityForResult(repeat, 14);
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ScheduleUtil's fields are static and carry the values back to the caller, which
				// has to read them in onActivityResult before another editor overwrites them.
				ScheduleUtil.dataID = id;
				ScheduleUtil.dataByteWeek = week;
				ScheduleUtil.dataHour = timePicker.getCurrentHour();
				ScheduleUtil.dataMinute = timePicker.getCurrentMinute();
				ScheduleUtil.dataItem = itemEdit.getText().toString();
				// this editor offers no reminder choice
				ScheduleUtil.dataRemind = 0;
				ScheduleUtil.dataIsOpen = isOpen;
				// Add mode (12) returns 10 and edit mode (10) returns 12.
				setResult(requestMode == 12 ? 10 : 12);
				finish();
			}
		});
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delete sets only the ID; the other ScheduleUtil fields keep whatever they held
				// before.
				ScheduleUtil.dataID = id;
				setResult(16);
				finish();
			}
		});
	}

	private void loadData() {
		String uid = String.valueOf(UserConfig.getInstance(mContext).getNewUID());
		if (isSchedule) {
			List<TB_schedulestatue> list = ScheduleActivity.getDaySchedules(uid, year, month, day);
			// If id is past the end of the day's list, the current-time defaults and empty text
			// stay in place.
			if (id < list.size()) {
				timePicker.setCurrentHour(list.get(id).getHour());
				timePicker.setCurrentMinute(list.get(id).getMinute());
				itemEdit.setText(list.get(id).getText());
			}
		} else {
			// Ac_Idx is matched as text built from id. When no row matches, the defaults stay and
			// week stays 0xFF.
			List<TB_Alarmstatue> list = DataSupport.where(" uid=? AND Ac_Idx=? ", uid, "" + id).find(TB_Alarmstatue.class);
			if (list.size() > 0) {
				TB_Alarmstatue alarm = list.get(0);
				timePicker.setCurrentHour(alarm.getAc_Hour());
				timePicker.setCurrentMinute(alarm.getAc_Minute());
				itemEdit.setText(alarm.getAc_String());
				// & 0xFF keeps the low eight bits as a value from 0 to 255, so -1 would become
				// 0xFF, which means every day.
				week = alarm.getAc_Conf() & 0xFF;
				isOpen = alarm.isOpen();
			}
		}
	}

	/**
	 * Example: conf 0x41 has bits 0 and 6 set, giving the Sunday and Monday names, each followed
	 * by a space. Only exactly 0xFF gives the every-day text; 0x7F sets all seven day bits but not
	 * bit 7, so it lists all seven names.
	 */
	private String weekText(int conf) {
		if (conf == 0xFF) {
			return getString(R.string.schedule_every_day);
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < WEEK_BITS.length; i++) {
			if ((conf & (1 << WEEK_BITS[i])) != 0) {
				sb.append(getString(WEEK_NAMES[i])).append(" ");
			}
		}
		return sb.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (14 == resultCode) {
			// Checks only result code 14, whatever the request code was; a reply without the byte
			// extra counts as every day.
			week = data.getByteExtra("weekrepeatbty", (byte) 0xFF) & 0xFF;
			repeatView.setMessageText(data.getStringExtra("weekrepeatstr"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
