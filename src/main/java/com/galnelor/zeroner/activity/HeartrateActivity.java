/*
 * Shows a seven-day heart-rate chart and a five-zone breakdown for one selected day, read from the
 * local store through V3_HeartRateData_biz. onCreate builds the views, then initData sums each of
 * the last seven days' records into zone totals for the chart and ends in viewData for the day
 * held in the date field. The prev and next buttons move that field one day at a time and call
 * viewData again. Each viewData call ends in downloadHeartRateHistoryData, which either requests a
 * server download, whose success callback reruns initData, or posts the user's pending local
 * records.
 */
package com.galnelor.zeroner.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnelor.zeroner.R;
import com.galnelor.zeroner.SQLiteTable.TB_heartrate_data;
import com.galnelor.zeroner.adapter.HeartRateAdapter;
import com.galnelor.zeroner.biz.V3HeartRateDataBiz.V3_HeartRateData_biz;
import com.galnelor.zeroner.moldel.DateUtil;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.moldel.retrofit_gain.HeartDownData1;
import com.galnelor.zeroner.moldel.retrofit_send.HeartUpSend;
import com.galnelor.zeroner.moldel.version_3.HeartRateData;
import com.galnelor.zeroner.moldel.version_3.HeartrateColorFlag;
import com.galnelor.zeroner.moldel.version_3.heartrate.HeartRateDetial;
import com.galnelor.zeroner.network.DataUtil;
import com.galnelor.zeroner.network.RetrofitSportUtil;
import com.galnelor.zeroner.util.LogUtil;
import com.galnelor.zeroner.util.WindowsUtil;
import com.galnelor.zeroner.view.v3.HeartRateView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeartrateActivity extends Activity implements View.OnClickListener {

	private Context mContext;
	private ListView listView;
	private LinearLayout linearLayout;
	private TextView titleMonth;
	private HeartRateAdapter mAdapter;
	private HeartRateView view;
	/**
	 * Backs mAdapter. viewData clears it and adds a single HeartRateData, so the list always holds
	 * exactly one entry, for the selected day.
	 */
	private List<HeartRateData> dataList;
	private Button btn_last, btn_next,btn_back;
	/**
	 * Selected day. It starts at the moment the screen is built, and the prev/next buttons shift
	 * it by one day.
	 */
	DateUtil date;
	private TextView dateText;
	private LinearLayout heartHistoryLin;
	private V3_HeartRateData_biz v3_heartRateData_biz;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowsUtil.setTopWindows(HeartrateActivity.this.getWindow());
		setContentView(R.layout.activity_heartrate);
		mContext = this;
		// Must exist before initData runs, because every query goes through it.
		v3_heartRateData_biz=new V3_HeartRateData_biz();
		initView();
		initData();
	}

	private void initView() {
		heartHistoryLin=(LinearLayout) findViewById(R.id.heart_history_lin);
		// Shifts the header content down by the status bar height.
		heartHistoryLin.setPadding(0,WindowsUtil.getStatusBarHeight(),0,0);

		// Screen size in pixels sets the chart's minimum width and its container's size below.
		DisplayMetrics dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mScreenWidth=dm.widthPixels;
		int mheight=dm.heightPixels;

		date = new DateUtil(new Date());
		dataList = new ArrayList<HeartRateData>();
		listView = (ListView) findViewById(R.id.heart_rate_list);

		view = (HeartRateView) findViewById(R.id.heart_rate_data);

		btn_last = (Button) findViewById(R.id.day_date_prev);
		btn_next = (Button) findViewById(R.id.day_date_next);
		btn_back= (Button) findViewById(R.id.sleep_button_back);
		dateText = (TextView) findViewById(R.id.month_day);
		titleMonth = (TextView) findViewById(R.id.heart_month);
		linearLayout = (LinearLayout) findViewById(R.id.her_laout);


		btn_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_last.setOnClickListener(this);

		dateText.setText(R.string.heart_today);
		// Hidden at start because the selected day is today, and there is no later day to move to.
		btn_next.setVisibility(View.INVISIBLE);
		mAdapter = new HeartRateAdapter(mContext, dataList);
		listView.setAdapter(mAdapter);

		view.setMinimumWidth(mScreenWidth);
		// Shows the year, a dot, then the month, as DateUtil returns them.
		titleMonth.setText(date.getYear()+"."+date.getMonth());
		// The chart container spans the full screen width and a third of its height, for example
		// 640 px on a 1920 px tall screen.
		LinearLayout.LayoutParams  params=new LinearLayout.LayoutParams(mScreenWidth,mheight/3);
		linearLayout.setLayoutParams(params);
	}

	//获取当前详细数据
	private List<HeartRateDetial> getDetialData(int index) {
		// index is a day offset applied with addDay. initData passes -6 through 0 and labels 0 as
		// today.
		DateUtil date = new DateUtil();
		date.addDay(index);
		// The user id is turned into a string by concatenating it with "".
		List<HeartRateDetial> list = v3_heartRateData_biz.query_heartrate_detial(""+UserConfig.getInstance(mContext).getNewUID(), date.getYear(), date.getMonth(), date.getDay());
		return list;
	}
	//获得指定日期心率的详细
	private List<HeartRateDetial> getDetialData(int year,int month, int day) {
		List<HeartRateDetial> list = v3_heartRateData_biz.query_heartrate_detial(""+UserConfig.getInstance(mContext).getNewUID(), year, month, day);
		return list;
	}

	//获得心率分区数据
	private Map<String, Object> getHeartPartitionData(List<HeartRateDetial> list) {

		// The size check keeps get(0) off an empty list. This block only logs the first record.
		if(list.size()>0){
			LogUtil.d("androidtedt","size大小-->"+list.size()+"<-->"+list.get(0).toJson());

		}
		Map<String, Object> map = new HashMap<String, Object>();
		// Energies are summed as floats and zone times as ints. An empty list leaves every total
		// at zero.
		float r1E = 0, r2E = 0, r3E = 0, r4E = 0, r5E = 0;
		int r1T = 0, r2T = 0, r3T = 0, r4T = 0, r5T = 0;
		for (int i = 0; i < list.size(); i++) {
			r1E += list.get(i).getR1Energy();
			r2E += list.get(i).getR2Energy();
			r3E += list.get(i).getR3Energy();
			r4E += list.get(i).getR4Energy();
			r5E += list.get(i).getR5Energy();
			r1T += list.get(i).getR1Time();
			r2T += list.get(i).getR2Time();
			r3T += list.get(i).getR3Time();
			r4T += list.get(i).getR4Time();
			r5T += list.get(i).getR5Time();
		}

		// Math.round(float) gives an int, which is cast back to float. For example, 12.6 becomes
		// 13.0f, and viewData later prints it as "13.0".
		map.put("r1E", (float)Math.round(r1E*1));
		map.put("r2E", (float)Math.round(r2E*1));
		map.put("r3E", (float)Math.round(r3E*1));
		map.put("r4E", (float)Math.round(r4E*1));
		map.put("r5E", (float)Math.round(r5E*1));
		// Times are boxed as Integer, and callers cast them back with (Integer).
		map.put("r1T", r1T);
		map.put("r2T", r2T);
		map.put("r3T", r3T);
		map.put("r4T", r4T);
		map.put("r5T", r5T);
		int totalTime = r1T + r2T + r3T + r4T + r5T;
		// The total is summed from the unrounded energies and then rounded. So two zones of 0.4
		// each show 0, but the total of 0.8 shows 1.
		float totalEnergy = r1E + r2E + r3E + r4E + r5E;
		map.put("totalTime",totalTime);
		map.put("totalEnergy",(float)Math.round(1*totalEnergy));
		return map;
	}

	//加载最近7天的心率数据并显示今天的详情
	private void initData() {
		DataUtil.deleteHeart7Data();
		ArrayList<Integer> dayTimes = new ArrayList<Integer>();
		ArrayList<String> nonbott = new ArrayList<String>();
		ArrayList<HeartrateColorFlag> colorsFlag = new ArrayList<HeartrateColorFlag>();
		// Seven passes, oldest first. Positions 0 to 6 of the three lists match, and only the last
		// one is labelled today; the others show the day of the month.
		for (int i = -6; i <= 0; i++) {
			DateUtil date = new DateUtil();
			date.addDay(i);
			if(i==0){
				nonbott.add(getString(R.string.heart_today));
			}else {
				nonbott.add("" + date.getDay());
			}
			// This queries the day once just to log its size. The next line queries it again for
			// the totals.
			LogUtil.i("数据上来了到界面size()===========>"+getDetialData(i).size());
			Map<String, Object> map = getHeartPartitionData(getDetialData(i));
			dayTimes.add((Integer) map.get("totalTime"));
			// The flag takes the day's total time followed by the five zone times, in zone order
			// r1 to r5.
			colorsFlag.add(new HeartrateColorFlag((Integer)map.get("totalTime"), (Integer)map.get("r1T"), (Integer)map.get("r2T"), (Integer)map.get("r3T"), (Integer)map.get("r4T"), (Integer)map.get("r5T")));
			LogUtil.i("数据上来了到界面===========>"+map.get("totalTime"));

		}

		view.setDataList(dayTimes,colorsFlag, 360);
		view.setBottomTextList(nonbott);

		// Ends on the selected day's detail (today at start), also when called again after a
		// download.
		viewData(date.getYear(), date.getMonth(), date.getDay());
	}
	//显示当前数据详情
	private void viewData(int year,int month,int day) {
		// Builds one row per zone, r1 to r5 in that order. Each row has formatted minutes, a zone
		// label and formatted calories, and they are wrapped with the day totals into a single
		// HeartRateData.
		HeartRateData data = new HeartRateData();
		// Clearing first ensures that only the newly selected day reaches the adapter.
		dataList.clear();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();

		HashMap<String, String> map = new HashMap<String, String>();
		LogUtil.d("androidtedt",year+"--"+month+"--"+day);
		Map<String, Object> dataMap = getHeartPartitionData(getDetialData(year, month, day));
		map.put("min", getString(R.string.heart_time_min,"" + dataMap.get("r1T")));
		map.put("type", getString(R.string.heart_youyang));
		map.put("calorie",getString(R.string.heart_calorie,"" + dataMap.get("r1E")));
		list.add(map);
		HashMap<String, String> map1 = new HashMap<String, String>();
		map1.put("min",getString(R.string.heart_time_min,"" + dataMap.get("r2T")));
		map1.put("type", getString(R.string.heart_wuyang));
		map1.put("calorie", getString(R.string.heart_calorie,"" + dataMap.get("r2E")));
		list.add(map1);
		HashMap<String, String> map2 = new HashMap<String, String>();
		map2.put("min", getString(R.string.heart_time_min,"" + dataMap.get("r3T")));
		map2.put("type", getString(R.string.heart_xingfei));
		map2.put("calorie", getString(R.string.heart_calorie,"" + dataMap.get("r3E")));
		list.add(map2);
		HashMap<String, String> map3 = new HashMap<String, String>();
		map3.put("min",getString(R.string.heart_time_min,"" + dataMap.get("r4T")));
		map3.put("type", getString(R.string.heart_zhifang));
		map3.put("calorie",getString(R.string.heart_calorie,"" + dataMap.get("r4E")));
		list.add(map3);
		HashMap<String, String> map4 = new HashMap<String, String>();
		map4.put("min",getString(R.string.heart_time_min,"" + dataMap.get("r5T")));
		map4.put("type",getString(R.string.heart_xinglv));
		map4.put("calorie", getString(R.string.heart_calorie,"" + dataMap.get("r5E")));
		list.add(map4);
		// The day's calorie text is formatted with the rounded Float total from
		// getHeartPartitionData.
		data.setDayCalories(getString(R.string.heart_calorie_day,dataMap.get("totalEnergy")));
		data.setDayTotalTime((Integer) dataMap.get("totalTime"));
		data.setList(list);
		dataList.add(data);
		mAdapter.notifyDataSetChanged();

		// Every day shown, whether at start, after a download or after a button tap, runs the
		// download-or-upload check again.
		downloadHeartRateHistoryData();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.sleep_button_back:
				finish();
				break;
			case R.id.day_date_prev:
				// Moves the selected day back one day. d1 marks the day six days before now, which
				// is the oldest day in the chart.
				date.addDay(-1);
				DateUtil d1 = new DateUtil();
				d1.addDay(-6);
				// The month-and-day text is set first and replaced by the "today" label when the
				// day is today.
				dateText.setText(date.getMMddDate());
				if (date.isToday()) {
					dateText.setText(R.string.heart_today);
					btn_next.setVisibility(View.INVISIBLE);
				} else {
					btn_next.setVisibility(View.VISIBLE);
				}
				LogUtil.i("onclick",date.getDay()+"==="+d1.getDay());
				// Only the day of the month is compared. When it matches the oldest chart day,
				// prev is hidden so the user cannot step past the chart's range.
				if(date.getDay()==d1.getDay()){
					btn_last.setVisibility(View.INVISIBLE);
				}
				else {
					btn_last.setVisibility(View.VISIBLE);
				}
				viewData(date.getYear(), date.getMonth(), date.getDay());
				break;
			case R.id.day_date_next:
				// Moves the selected day forward. The same visibility rules as for prev then run,
				// so reaching today hides next again.
				date.addDay(1);
				DateUtil d2= new DateUtil();
				d2.addDay(-6);
				dateText.setText(date.getMMddDate());
				if (date.isToday()) {
					dateText.setText(R.string.heart_today);
					btn_next.setVisibility(View.INVISIBLE);
				} else {
					btn_next.setVisibility(View.VISIBLE);
				}
				// Moving forward normally leaves the oldest day, and then this re-shows prev.
				if(date.getDay()==d2.getDay()){
					btn_last.setVisibility(View.INVISIBLE);
				}
				else {
					btn_last.setVisibility(View.VISIBLE);
				}
				viewData(date.getYear(), date.getMonth(), date.getDay());
				break;
			default:
				break;
		}

	}


	//上传待上传的心率数据
	private  void upLoadHeartRateData(){

		// Fetches the user's records that queryUpload returns. Nothing is sent if the list is
		// empty.
		List<TB_heartrate_data> heartList=v3_heartRateData_biz.queryUpload(UserConfig.getInstance(mContext).getNewUID());
		if(heartList.size()>0){
			try {
				LogUtil.d("v3_heartRateData_biz",""+heartList.size());
				List<HeartDownData1> heartDownList=new ArrayList<HeartDownData1>();
				for(TB_heartrate_data heartrate_data:heartList){
					HeartDownData1 downData=new HeartDownData1();
					downData.setUid(UserConfig.getInstance(mContext).getNewUID());
					downData.setStart_time(heartrate_data.getStart_time());
					downData.setEnd_time(heartrate_data.getEnd_time());
					downData.setData_from(heartrate_data.getData_from());
					// Each record keeps its detail as a JSON string, which Gson parses back into a
					// HeartRateDetial.
					HeartRateDetial detial=new Gson().fromJson(heartrate_data.getDetail_data(),HeartRateDetial.class);
					downData.setDetail(detial);
					heartDownList.add(downData);
				}
				// The payload goes under the key "body": a HeartUpSend holding the uid and every
				// converted record, posted as request type 13.
				HashMap<String, Object> map = new HashMap<>();
				HeartUpSend heartUpSend=new HeartUpSend();
				heartUpSend.setUid(UserConfig.getInstance(mContext).getNewUID());
				heartUpSend.setContent(heartDownList);
				map.put("body", heartUpSend);
				new RetrofitSportUtil(mContext).postNetWork(13, map);
			}catch (Exception e){
				e.printStackTrace();
			}

		}
	}

	/**
	 * Only a result of 0 reloads the chart and details. Other results leave the screen as it is.
	 */
	private RetrofitSportUtil.onWorkEndListener downEndListener = new RetrofitSportUtil.onWorkEndListener() {
		@Override
		public void onNetWorkEnd(int result) {
			if (result == 0) {
				initData();
			} 
		}
	};
	//从服务器下载当前用户的心率数据，无需下载时上传本地数据
	private void downloadHeartRateHistoryData() {
		// With key 14, isDownData decides the branch. When it is true, the user's local heart data
		// is deleted before download request 14 is sent, and its end is reported to
		// downEndListener.
		if(DataUtil.isDownData(UserConfig.getInstance(mContext).getNewUID(),14)){
			DataUtil.deleteHeartData(UserConfig.getInstance(mContext).getNewUID());
			RetrofitSportUtil sportUtil=new RetrofitSportUtil(mContext,downEndListener,true);
			sportUtil.postDownWork(14,UserConfig.getInstance(mContext).getNewUID());
		}
		else {
			upLoadHeartRateData();
		}

	}
}
