/*
 * Lists the current user's stored alarms and routes adding, editing, toggling and deleting through
 * AlarmManager. Tapping the add button or a list row opens EditScheduleActivity with a mode and an
 * index. When that screen returns, onActivityResult picks the action from the result code and
 * reads the alarm values from static fields on ScheduleUtil, not from the returned Intent, then
 * rebuilds the list. The UID string set in onCreate is shared by every AlarmManager call and by
 * the list query.
 */
package com.galnelor.zeroner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.SQLiteTable.TB_Alarmstatue;
import com.galnelor.zeroner.adapter.ScheduleAdapter;
import com.galnelor.zeroner.adapter.VoiceAlarmAdapter;
import com.galnelor.zeroner.biz.V3_alarmData_biz.V3_alarmData_biz;
import com.galnelor.zeroner.manager.AlarmManager;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.util.ScheduleUtil;
import com.galnelor.zeroner.widgets.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VoiceAlarmActivity extends BaseActivity
{
	private Context mContext;
	private V3_alarmData_biz mV3_alarmData_biz;
	
	private String UID = "";	
	//当前年月日
	private int selectedYear, selectedMonth, selectedDay;
	
	
	private Button btnAddAlarm;
    private View.OnClickListener mOnClickAddAlarm = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
        	// If isAddAlarm returns -1, the method stops here with a toast; any other value
        	// becomes the index handed to the edit screen with mode 12.
        	int index = AlarmManager.isAddAlarm(UID);
        	if (index == -1)
        	{
        		Toast.makeText(mContext, "您已经设置了6个闹钟,不能再继续添加了，请先删除不需要的闹钟。", Toast.LENGTH_SHORT).show();
        	}
        	else
        	{
        		startEditScheduleActivity(12, index);
        	}
        }
    };
    
    
    private ListView mListAlarm;
	private VoiceAlarmAdapter mVoiceAlarmAdapter;
	/**
	 * pos is passed unchanged to openAlarm or closeAlarm, so it is whatever position the adapter
	 * reports for the toggled row.
	 */
	private ScheduleAdapter.OnToggleButtonClick mOnToggleButtonClick = new ScheduleAdapter.OnToggleButtonClick()
    {
        @Override
        public void onResult(boolean isCheck, int pos)
        {
        	if (isCheck == true)
        	{
        		AlarmManager.openAlarm(mV3_alarmData_biz, UID, pos);
        	}
        	else
        	{
        		AlarmManager.closeAlarm(mV3_alarmData_biz, UID, pos);
        	}
        }
    };
	
    
    private List<TB_Alarmstatue> mListTbAlarm;
    private AdapterView.OnItemClickListener mOnItemClickListenerScheduleList = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
        {
        	// Rows are matched to mListTbAlarm by position, so this list must be the one the
        	// current adapter was built from. The alarm's stored index, not the row position, goes
        	// to the edit screen with mode 10.
        	int index = mListTbAlarm.get(position).getAc_Idx();
        	startEditScheduleActivity(10, index);
        }
    };
    
    
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_alarm);
		mContext = VoiceAlarmActivity.this;
		mV3_alarmData_biz = new V3_alarmData_biz(mContext);
		getDateFromMain();
		// Must be set before initView, because updateListView queries alarms by UID.
		UID = String.valueOf(UserConfig.getInstance(mContext).getNewUID());		
		setTitleText(R.string.clock_title);
		
		initView();
	}
	
	
	/**
	 * 取得当前年月日
	 */
	private void getDateFromMain()
	{
		Calendar curCal = Calendar.getInstance();
		selectedYear = curCal.get(Calendar.YEAR);
		// Calendar months start at 0, so March reads as 2 and is stored as 3.
		selectedMonth = curCal.get(Calendar.MONTH) + 1;
		selectedDay = curCal.get(Calendar.DATE);

	}
	
	
	private void initView()
	{
		btnAddAlarm = (Button)findViewById(R.id.btnVoiceAlarmAdd);
		btnAddAlarm.setOnClickListener(mOnClickAddAlarm);
		mListAlarm = (ListView)findViewById(R.id.listVoiceAlarm);
		updateListView();
	}

	
	/**
	 * 更新ListView
	 */
	private void updateListView()
	{
		mListTbAlarm = new ArrayList<TB_Alarmstatue>();		
		mListTbAlarm = ScheduleUtil.getAllAlarmData(UID);
		// A new adapter is built on every refresh, so the list view and mListTbAlarm are replaced
		// together after each add, edit or delete.
		mVoiceAlarmAdapter = new VoiceAlarmAdapter(mContext, mListTbAlarm, mOnToggleButtonClick);
        mListAlarm.setAdapter(mVoiceAlarmAdapter);
        mListAlarm.setOnItemClickListener(mOnItemClickListenerScheduleList);
        mVoiceAlarmAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * 进入编辑闹钟界面
	 */
	private void startEditScheduleActivity(int requestMode, int id)
    {
        Intent intent = new Intent(mContext, EditScheduleActivity.class);
        intent.putExtra("requestmode", requestMode);
        intent.putExtra("ID", id);
        intent.putExtra("ishasdelete", true);
        intent.putExtra("calyear", selectedYear);
        intent.putExtra("calmonth", selectedMonth);
        intent.putExtra("calday", selectedDay);
        // Request code 50 is fixed, and onActivityResult branches only on resultCode.
        startActivityForResult(intent, 50);
    }
	 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Result 10 adds, 12 edits and 16 deletes; any other code leaves storage and the list
		// untouched. Each branch relies on the edit screen having filled the ScheduleUtil fields
		// before it returned.
		if (10 == resultCode)
        {
			//设置闹钟
			AlarmManager.addAlarm(mV3_alarmData_biz, UID, ScheduleUtil.dataID, ScheduleUtil.dataByteWeek, ScheduleUtil.dataHour, ScheduleUtil.dataMinute, ScheduleUtil.dataItem, ScheduleUtil.dataRemind);
			updateListView();
        }
        else if (12 == resultCode)
        {	
        	//修改闹钟
        	AlarmManager.editAlarm(mV3_alarmData_biz, UID, ScheduleUtil.dataID, ScheduleUtil.dataByteWeek, ScheduleUtil.dataHour, ScheduleUtil.dataMinute, ScheduleUtil.dataItem, ScheduleUtil.dataRemind, ScheduleUtil.dataIsOpen);
        	updateListView();
        }
        else if (16 == resultCode)
        {
        	//删除闹钟
        	AlarmManager.deleteAlarm(mV3_alarmData_biz, UID, ScheduleUtil.dataID);
        	updateListView();
        }
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
}
