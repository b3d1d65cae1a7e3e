/*
 * Shows the schedules stored in TB_schedulestatue for the signed-in user on one chosen day,
 * starting with today, as "time  text" rows in a plain list. Picking a date reloads the list.
 * Tapping a row opens EditScheduleActivity to change or delete that schedule, and the add button
 * offers an alarm or a new schedule. The editor hands its values back through static fields of
 * ScheduleUtil, and onActivityResult turns them into a save, update or delete before reloading.
 * ZeronerApplication.isRunScheduleActivity is true while this screen exists.
 */
package com.galnelor.zeroner.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ListView;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.SQLiteTable.TB_schedulestatue;
import com.galnelor.zeroner.common.ZeronerApplication;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.util.ScheduleUtil;
import com.galnelor.zeroner.view.SelectinfoView;
import com.galnelor.zeroner.view.v3.ScheduleRecordDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 日程: the schedules of the chosen day (today at first). Add offers an alarm (VoiceAlarmActivity)
 * or a schedule; schedules are edited in EditScheduleActivity and stored in TB_schedulestatue.
 */
public class ScheduleActivity extends BaseActivity {

	private Context mContext;
	/**
	 * The user id is kept as a string, matching how rows store uid and how getDaySchedules queries
	 * it.
	 */
	private String UID = "";
	//当前选中的年月日
	private int selectedYear, selectedMonth, selectedDay;
	private SelectinfoView dateView;
	private List<TB_schedulestatue> mListSchedule = new ArrayList<TB_schedulestatue>();
	private List<String> mListText = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);
		mContext = this;
		ZeronerApplication.isRunScheduleActivity = true;
		UID = String.valueOf(UserConfig.getInstance(mContext).getNewUID());
		setTitleText(R.string.richeng_push);
		setRightText(R.string.schedule_add);
		Calendar curCal = Calendar.getInstance();
		selectedYear = curCal.get(Calendar.YEAR);
		// Months are kept 1-based, as stored in rows and shown in the date row. Calendar and the
		// picker use 0-based months, hence the +1 here and the -1 when the picker opens.
		selectedMonth = curCal.get(Calendar.MONTH) + 1;
		selectedDay = curCal.get(Calendar.DATE);

		dateView = (SelectinfoView) findViewById(R.id.schedule_date);
		dateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
						selectedYear = year;
						selectedMonth = month + 1;
						selectedDay = dayOfMonth;
						updateListView();
					}
				}, selectedYear, selectedMonth - 1, selectedDay).show();
			}
		});
		ListView listView = (ListView) findViewById(R.id.schedule_list);
		listView.setEmptyView(findViewById(R.id.schedule_empty));
		mAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, mListText);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Request mode 10 edits an existing row, passes the row position as "ID", and
				// turns on the delete option.
				startEditScheduleActivity(10, position);
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScheduleRecordDialog dialog = new ScheduleRecordDialog(mContext);
				dialog.setOnScheduleRecordClickListener(new ScheduleRecordDialog.OnScheduleRecordClickListener() {
					@Override
					public void onClick(int id) {
						if (id == R.id.schedule_btn_alarm) {
							startActivity(new Intent(mContext, VoiceAlarmActivity.class));
						} else {
							// Request mode 12 starts a new schedule with ID 0. The result codes
							// run the other way: 10 adds and 12 edits.
							startEditScheduleActivity(12, 0);
						}
					}
				});
				dialog.show();
			}
		});
		updateListView();
	}

	/**
	 * The user's schedules of one day, by time.
	 */
	public static List<TB_schedulestatue> getDaySchedules(String uid, int year, int month, int day) {
		// Year, month and day are passed as strings, with the month 1-based. Rows come back sorted
		// by hour, then by minute.
		return DataSupport.where(" uid=? AND year=? AND month=? AND day=? ", uid, "" + year, "" + month, "" + day)
				.order(" hour asc, minute asc").find(TB_schedulestatue.class);
	}

	private void updateListView() {
		dateView.setMessageText(selectedYear + "-" + selectedMonth + "-" + selectedDay);
		// mListSchedule and mListText stay index-aligned, so a list position also indexes
		// mListSchedule.
		mListSchedule = getDaySchedules(UID, selectedYear, selectedMonth, selectedDay);
		mListText.clear();
		for (TB_schedulestatue sch : mListSchedule) {
			mListText.add(ScheduleUtil.getStringTime(sch.getHour(), sch.getMinute()) + "  " + sch.getText());
		}
		mAdapter.notifyDataSetChanged();
	}

	private void startEditScheduleActivity(int requestMode, int id) {
		Intent intent = new Intent(mContext, EditScheduleActivity.class);
		intent.putExtra("requestmode", requestMode);
		intent.putExtra("ID", id);
		intent.putExtra("ishasdelete", requestMode == 10);
		intent.putExtra("isschedule", true);
		intent.putExtra("calyear", selectedYear);
		intent.putExtra("calmonth", selectedMonth);
		intent.putExtra("calday", selectedDay);
		// onActivityResult acts on the result code alone; request code 50 is not checked there.
		startActivityForResult(intent, 50);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// as in VoiceAlarmActivity: 10 adds, 12 edits, 16 deletes, values in ScheduleUtil
		if (10 == resultCode) {
			// A new row takes the selected day plus the hour, minute and text the editor left in
			// ScheduleUtil.
			TB_schedulestatue sch = new TB_schedulestatue();
			sch.setUid(UID);
			sch.setYear(selectedYear);
			sch.setMonth(selectedMonth);
			sch.setDay(selectedDay);
			sch.setHour(ScheduleUtil.dataHour);
			sch.setMinute(ScheduleUtil.dataMinute);
			sch.setText(ScheduleUtil.dataItem);
			sch.save();
			updateListView();
		} else if (12 == resultCode) {
			// dataID is the list position sent as "ID", so it indexes the list as loaded before
			// the editor opened.
			TB_schedulestatue sch = mListSchedule.get(ScheduleUtil.dataID);
			sch.setHour(ScheduleUtil.dataHour);
			sch.setMinute(ScheduleUtil.dataMinute);
			sch.setText(ScheduleUtil.dataItem);
			sch.save();
			updateListView();
		} else if (16 == resultCode) {
			TB_schedulestatue sch = mListSchedule.get(ScheduleUtil.dataID);
			// Rows are deleted by matching every stored value, so all rows of that user and day
			// with the same time and text are removed at once.
			DataSupport.deleteAll(TB_schedulestatue.class, " uid=? AND year=? AND month=? AND day=? AND hour=? AND minute=? AND text=? ",
					UID, "" + sch.getYear(), "" + sch.getMonth(), "" + sch.getDay(), "" + sch.getHour(), "" + sch.getMinute(), sch.getText());
			updateListView();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Cleared here so the flag is false once the screen is gone.
		ZeronerApplication.isRunScheduleActivity = false;
		super.onDestroy();
	}
}
