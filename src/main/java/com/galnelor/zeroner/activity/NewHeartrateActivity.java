/*
 * Shows the current day's heart-rate sessions as a list and the day's per-minute hourly readings
 * as a line chart, both read from local tables for the signed-in uid. onCreate builds the views,
 * then downloadHeartHourData draws local data at once. When DataUtil allows, it also starts a
 * chain of two downloads, and their shared listener redraws after the second one if no session had
 * been found. Each redraw through initData also queues a wristband hours sync task. viewData
 * refills the shared dataList that the adapter reads.
 */
package com.galnelor.zeroner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnelor.zeroner.R;
import com.galnelor.zeroner.SQLiteTable.TB_v3_heartRate_data_hours;
import com.galnelor.zeroner.adapter.NewHeartRateAdapter;
import com.galnelor.zeroner.androidL.views.ScrollView;
import com.galnelor.zeroner.biz.V3HeartRateDataBiz.V3_HeartRateData_biz;
import com.galnelor.zeroner.biz.V3HeartRateDataBiz.V3_HeartRateHoursData_biz;
import com.galnelor.zeroner.moldel.DateUtil;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.moldel.retrofit_send.HeartHoursData;
import com.galnelor.zeroner.moldel.retrofit_send.HeartHoursSend;
import com.galnelor.zeroner.moldel.retrofit_send.SportDownSend;
import com.galnelor.zeroner.moldel.version_3.HeartRateData;
import com.galnelor.zeroner.moldel.version_3.heartrate.HeartRateDetial;
import com.galnelor.zeroner.network.DataUtil;
import com.galnelor.zeroner.network.RetrofitSportUtil;
import com.galnelor.zeroner.util.LogUtil;
import com.galnelor.zeroner.util.Util;
import com.galnelor.zeroner.view.HeartrateLineView;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;
import com.galnelor.zeroner.task.NewAgreementBackgroundThreadManager;
import com.galnelor.zeroner.task.WriteOneDataTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class NewHeartrateActivity extends BaseActivity {
	private Context mContext;
	private ListView listView;
	private NewHeartRateAdapter mAdapter;
	private List<HeartRateData> dataList;
	private V3_HeartRateData_biz v3_heartRateData_biz;
	private HeartrateLineView view;
	private int age;
	private long uid;
	private LinearLayout linearLayout;
	private ScrollView heartRateNoData;
	/**
	 * Set by viewData once the day's detail query returns rows; it is never reset to false.
	 */
	private boolean hasData=false;
	private V3_HeartRateHoursData_biz v3_heartRateHoursData_biz;
	/**
	 * Stays 0 until the first download (request 16) ends with result 0, then becomes 1; the
	 * listener uses it to tell the end of the first download from the end of the second.
	 */
	private int downloadStage=0;
	/**
	 * Shared by both downloads. A result of 0 from the first starts downloadHeartData (request
	 * 14), and downloadStage is set to 1 right after that call returns. A result of 0 from the
	 * second redraws only if viewData has not yet found a session, so data already on screen is
	 * not rebuilt. Any other result, or a destroyed activity, ends the chain.
	 */
	private RetrofitSportUtil.onWorkEndListener downOnWorkEndListenter = new RetrofitSportUtil.onWorkEndListener() {
		  @Override
		  public void onNetWorkEnd(int result) {
		    if (result == 0 && !isDestroyed()) {
		    	if(downloadStage==0){
		    		downloadHeartData();
		    		downloadStage=1;
		    	}else{
		    		if(!hasData)
		    			initData();
		    	}
			}
		  }
		};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newheartrate);
		mContext = this;
		setTitleText(getResources().getString(R.string.select_heratrate));
		setRightTextBtnVisible(true);
		setRightTextBtnText(getResources().getString(R.string.health_history));
		rightTextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sleepintent = new Intent(mContext, HeartrateActivity.class);
                startActivity(sleepintent);
			}
		});
		// The biz objects, plus the uid, age and views that initView sets, must all be ready
		// before downloadHeartHourData, whose first step is initData.
		v3_heartRateData_biz=new V3_HeartRateData_biz();
		v3_heartRateHoursData_biz=new V3_HeartRateHoursData_biz();
		initView();
		downloadHeartHourData();
	}

	private void initView(){
		// uid keys every local query and every request body in this class.
		uid= UserConfig.getInstance(mContext).getNewUID();
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        int mheight=dm.heightPixels;
		dataList=new ArrayList<HeartRateData>();
		listView=(ListView)findViewById(R.id.heart_rate_list);
		view=(HeartrateLineView)findViewById(R.id.heart_rate_data);
		linearLayout=(LinearLayout)findViewById(R.id.her_laout);
		heartRateNoData=(ScrollView)findViewById(R.id.heart_rate_no_data);
		mAdapter=new NewHeartRateAdapter(mContext,dataList);
		listView.setAdapter(mAdapter);
		// The chart container gets the full screen width and two fifths of the screen height, e.g.
		// 768 px on a 1920 px tall screen, with integer division truncating.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(mScreenWidth,mheight*2/5);
		linearLayout.setLayoutParams(params);
		age= UserConfig.getInstance().getAge();
  	    // A stored age of 0 or less is replaced by Util.getAge(null) and saved, so maxHeart in
  	    // viewData and the chart's max heart use that fallback from here on.
  	    if(age<=0){
  	    	age= Util.getAge(null);
  	        UserConfig.getInstance().setAge(age);
 	        UserConfig.getInstance().save(mContext);
  	    }
	}
	private List<HeartRateDetial> getDetialData(int year, int month,int day) {
		return v3_heartRateData_biz.query_heartrate_detial(uid+"", year, month, day);
	}

	/**
	 * Synchronized because it is entered both from onCreate and from the download listener.
	 * Today's hourly rows become a SparseArray keyed by hour; with no rows the chart only gets a
	 * max heart rate derived from the age.
	 */
	private synchronized void initData(){
		 // Queued on every call, so each redraw also asks the wristband for its hourly heart-rate
		 // data.
		 WriteOneDataTask hoursTask = new WriteOneDataTask(mContext, getWristBand().syncHeartRateHoursData(1));
		 NewAgreementBackgroundThreadManager.getInstance().addTask(hoursTask);
		 DateUtil date= new DateUtil();
		 viewData(date.getYear(),date.getMonth(),date.getDay());
	     List<TB_v3_heartRate_data_hours> houses=v3_heartRateHoursData_biz.query_data(uid+"",date.getYear(),date.getMonth(),date.getDay());
	     if(houses!=null&&houses.size()>0) {
			 SparseArray<Integer[]> arrays = new SparseArray<Integer[]>();
			 for (int i = 0; i < houses.size(); i++) {
				 // Each hour holds up to 60 values. Extra JSON entries are dropped and missing
				 // ones stay null. A malformed string is logged and leaves the whole hour null,
				 // but the hour is still put into the array.
				 Integer[] data=new Integer[60];
				 try {
					 JSONArray array=new JSONArray(houses.get(i).getDetail_data());
					 for(int j=0;j<array.length()&&j<data.length;j++){
						 data[j]=array.optInt(j);
					 }
				 } catch (JSONException e) {
					 e.printStackTrace();
				 }
				 // If two rows share an hour, the later row replaces the earlier one.
				 arrays.put(houses.get(i).getHours(), data);
			 }
			 view.setLineData(arrays, age);
		 }else{
	    	 view.setMaxHeart(age);
	     }
	}



	private WristBandDevice getWristBand() {
		return WristBandDevice.getInstance(mContext);
	}
	/**
	 * Builds one HeartRateData per session of the given day. With no rows it shows the empty view
	 * and returns before the adapter is notified.
	 */
	private void viewData(int year,int month,int day){
		dataList.clear();
		LogUtil.d("viewData-->"+year+"<->"+month+"<->"+day);
		List<HeartRateDetial> heartList=getDetialData(year,month,day);
		if(heartList.size()<=0){
			heartRateNoData.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			return;
		}else{
			hasData=true;
		}
		for(int i=0;i<heartList.size();i++){
			int totalMinutes=heartList.get(i).getR1Time()+heartList.get(i).getR2Time()+heartList.get(i).getR3Time()+heartList.get(i).getR4Time();
			// A session with zero minutes in all five zones is skipped, which also keeps the
			// average's divisor from being zero.
			if(totalMinutes+heartList.get(i).getR5Time()==0) continue;
			// Time-weighted average of the five zone rates using integer division, e.g. 10 min at
			// 60 bpm and 30 min at 100 bpm give (600+3000)/40 = 90.
			int avg=(heartList.get(i).getR1Hr()*heartList.get(i).getR1Time()+heartList.get(i).getR2Hr()*heartList.get(i).getR2Time()+heartList.get(i).getR3Hr()*heartList.get(i).getR3Time()+heartList.get(i).getR4Hr()*heartList.get(i).getR4Time()+heartList.get(i).getR5Hr()*heartList.get(i).getR5Time())/(heartList.get(i).getR1Time()+heartList.get(i).getR2Time()+heartList.get(i).getR3Time()+heartList.get(i).getR4Time()+heartList.get(i).getR5Time());
			int avgHearRate=Math.round(avg);
		    List<Map<String, String>> list= new ArrayList<Map<String, String>>();
		    HeartRateData data=new HeartRateData();
		    // Zone bounds are fractions of 220-age, truncated to int. For age 20 (max 200) the
		    // five entries read 181–200, 161–180, 141–160, 121–140 and 100–120, listed from zone 5
		    // down to zone 1, each with that zone's minutes and energy.
		    int maxHeart=220-age;
		    HashMap<String,String> heartMap= new HashMap<>();
		    heartMap.put("min",""+heartList.get(i).getR5Time());
		    heartMap.put("type",getString(R.string.heart_xinglv));
			heartMap.put("range",getString(R.string.heart_range,(int)(maxHeart*0.9+1),maxHeart));
		    heartMap.put("calorie",getString(R.string.heart_calorie,""+heartList.get(i).getR5Energy()));
			list.add(heartMap);
		    HashMap<String,String> heartMap1= new HashMap<>();
		    heartMap1.put("min",""+heartList.get(i).getR4Time());
		    heartMap1.put("type",getString(R.string.heart_zhifang));
			heartMap1.put("range",getString(R.string.heart_range,(int)(maxHeart*0.8+1),(int)(maxHeart*0.9)));
		    heartMap1.put("calorie",getString(R.string.heart_calorie,""+heartList.get(i).getR4Energy()));
			list.add(heartMap1);
		    HashMap<String,String> heartMap2= new HashMap<>();
		    heartMap2.put("min",""+heartList.get(i).getR3Time());
		    heartMap2.put("type",getString(R.string.heart_xingfei));
			heartMap2.put("range",getString(R.string.heart_range,(int)(maxHeart*0.7+1),(int)(maxHeart*0.8)));
		    heartMap2.put("calorie",getString(R.string.heart_calorie,""+heartList.get(i).getR3Energy()));
			list.add(heartMap2);
		    HashMap<String,String> heartMap3= new HashMap<>();
		    heartMap3.put("min",""+heartList.get(i).getR2Time());
		    heartMap3.put("type",getString(R.string.heart_wuyang));
			heartMap3.put("range",getString(R.string.heart_range,(int)(maxHeart*0.6+1),(int)(maxHeart*0.7)));
		    heartMap3.put("calorie",getString(R.string.heart_calorie,""+heartList.get(i).getR2Energy()));
			list.add(heartMap3);
		    HashMap<String,String> heartMap4= new HashMap<>();
		    heartMap4.put("min",""+heartList.get(i).getR1Time());
		    heartMap4.put("type",getString(R.string.heart_youyang));
			heartMap4.put("range",getString(R.string.heart_range,(int)(maxHeart*0.5),(int)(maxHeart*0.6)));
		    heartMap4.put("calorie",getString(R.string.heart_calorie,""+heartList.get(i).getR1Energy()));
			list.add(heartMap4);
			// Day calories show the session's total energy rounded to a whole number.
			float totalCalorie=heartList.get(i).getEnergy();
			data.setDayCalories(getString(R.string.heart_calorie_day,String.valueOf(Math.round(totalCalorie))));
			data.setDayTotalTime(heartList.get(i).getStart_time());
			data.setStartTime(heartList.get(i).getStart_time());
			data.setEndTime(heartList.get(i).getEnd_time());
			data.setAvgHearRate(avgHearRate);
			data.setList(list);
			dataList.add(data);
		}
		// Visibility is chosen again because every session may have been skipped above even though
		// rows existed; hasData stays true in that case.
		if(dataList.size()>0){
			heartRateNoData.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}else{
			heartRateNoData.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		mAdapter.notifyDataSetChanged();
	}
	/**
	 * Takes the uid's hourly rows returned by queryUpload and turns each stored JSON detail string
	 * into a List<Integer> with Gson. It then posts them all in one HeartHoursSend body as request
	 * 15. This RetrofitSportUtil is built from the context rather than downOnWorkEndListenter, so
	 * its end does not advance downloadStage.
	 */
	private void uploadHeartHourData(){
		List<TB_v3_heartRate_data_hours> data_hourses=v3_heartRateHoursData_biz.queryUpload(uid);
		if(data_hourses.size()>0){
			List<HeartHoursData> heartHourList=new ArrayList<HeartHoursData>();
			for(TB_v3_heartRate_data_hours housData:data_hourses){
				HeartHoursData heartHours=new HeartHoursData();
				heartHours.setUid(uid);
				heartHours.setData_from(housData.getData_from());
				heartHours.setRecord_date(housData.getRecord_date());
				List<Integer> detail=new Gson().fromJson(housData.getDetail_data(), new TypeToken<List<Integer>>(){}.getType());
				heartHours.setDetail(detail);
				heartHourList.add(heartHours);
			}
			HeartHoursSend hoursSend=new HeartHoursSend();
			hoursSend.setUid(uid);
			hoursSend.setContent(heartHourList);
			HashMap<String,Object> bodyMap =new  HashMap<>();
			bodyMap.put("body", hoursSend);
			new RetrofitSportUtil(mContext).postNetWork(15, bodyMap);
		}
	}
	/**
	 * Draws local data first so the screen is filled before any network reply. When
	 * DataUtil.isDownData(uid,16) is false no request is sent and the listener never runs.
	 */
	private void downloadHeartHourData(){
		initData();
		if(DataUtil.isDownData(uid,16)){
			DateUtil dateUtil=new DateUtil();
			HashMap<String,Object> map =new  HashMap<>();
			RetrofitSportUtil sportUtil=new RetrofitSportUtil(downOnWorkEndListenter);
			// The body carries the uid, the value 7 and the date six days before today, in the
			// form getSyyyyMMddDate returns.
			dateUtil.addDay(-6);
			SportDownSend downSend=new SportDownSend(uid, 7, dateUtil.getSyyyyMMddDate());
			map.put("body", downSend);
			sportUtil.postNetWork(16, map);
		}
	}
	/**
	 * Second download of the chain, request 14, with a body built the same way as the first; its
	 * end reaches the listener once downloadStage is 1.
	 */
	private void downloadHeartData(){
		DateUtil dateUtil=new DateUtil();
		dateUtil.addDay(-6);
		HashMap<String,Object> map =new  HashMap<>();
		RetrofitSportUtil sportUtil=new RetrofitSportUtil(downOnWorkEndListenter);
		SportDownSend downSend=new SportDownSend(uid, 7, dateUtil.getSyyyyMMddDate());
		map.put("body", downSend);
		sportUtil.postNetWork(14, map);
	}
}
