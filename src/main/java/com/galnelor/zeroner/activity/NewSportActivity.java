/*
 * Shows today's activity for the paired wristband. The screen has a ring for progress toward a
 * step goal, an animated number that switches between calories and steps, and a list of today's
 * sport records read from the local database. Updates come from EventBus events, a broadcast
 * receiver, pull-to-refresh (which asks the band for current daily data) and a Handler whose codes
 * 1 to 4 rebuild the list, refresh totals, run the first animation or end the refresh spinner. On
 * creation the screen may download a month of walk data from the server and then uploads walk
 * records not yet sent. Each band lookup installs this screen's callback handler on the shared
 * device, and onDestroy restores the shared parser.
 */
package com.galnelor.zeroner.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.galnelor.zeroner.R;
import com.galnelor.zeroner.SQLiteTable.TB_v3_sport_data;
import com.galnelor.zeroner.SQLiteTable.TB_v3_walk;
import com.galnelor.zeroner.adapter.NewSportFragmentAdapter;
import com.galnelor.zeroner.biz.BluetoothDataParseBiz;
import com.galnelor.zeroner.biz.V3SportDataBiz.V3_all_sport_biz;
import com.galnelor.zeroner.common.ZeronerApplication;
import com.galnelor.zeroner.json.NewSportDetailJsonParse;
import com.galnelor.zeroner.moldel.DateUtil;
import com.galnelor.zeroner.moldel.NewSportDetailData;
import com.galnelor.zeroner.moldel.PersonInfo;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.moldel.eventbus.BleConnectStatue;
import com.galnelor.zeroner.moldel.eventbus.ViewRefush;
import com.galnelor.zeroner.moldel.retrofit_send.SportDownSend;
import com.galnelor.zeroner.moldel.retrofit_send.WalkData;
import com.galnelor.zeroner.moldel.retrofit_send.WalkUpSend;
import com.galnelor.zeroner.moldel.version_3.CurrData_0x29;
import com.galnelor.zeroner.moldel.version_3.Detail_data;
import com.galnelor.zeroner.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner.network.DataUtil;
import com.galnelor.zeroner.network.RetrofitSportUtil;
import com.galnelor.zeroner.task.BackgroundThreadManager;
import com.galnelor.zeroner.task.NewAgreementBackgroundThreadManager;
import com.galnelor.zeroner.task.ReadOneDataTask;
import com.galnelor.zeroner.task.WriteOneDataTask;
import com.galnelor.zeroner.util.Constants;
import com.galnelor.zeroner.util.LogUtil;
import com.galnelor.zeroner.util.TimeUtil;
import com.galnelor.zeroner.util.Util;
import com.galnelor.zeroner.view.CircleBar;
import com.galnelor.zeroner.view.RiseNumberTextView;
import com.galnelor.zeroner.view.RotateAnimation;
import com.galnelor.zeroner.widgets.ImagBtn;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;
import com.pelmenex.android_pelmenex_ble.model.WristBand;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.litepal.crud.DataSupport;

public class NewSportActivity extends BaseActivity implements RotateAnimation.InterpolatedTimeListener{

	/**
	 * Read from UserConfig in onCreate; the connect flag is cleared only when this and the address
	 * are both null.
	 */
	private String deviceName;
	private String deviceAddress;

	private Context context;
	
	/**
	 * True between onResume and onPause; the minute-sport-data broadcast reschedules the band sync
	 * only while this is set.
	 */
	private boolean active;
	private HashMap<String, Object> qqmap;
	@ViewInject(R.id.listview)
	private ListView listView;
	@ViewInject(R.id.gsensor_text)
	private TextView gSensor_text;
	@ViewInject(R.id.buttom_run)
	private ImagBtn bluetoothStatue;
	@ViewInject(R.id.to_sleep_activity)
	private RelativeLayout toSearch;
	/**
	 * Backing list handed to the adapter once; getData clears and refills this same list so the
	 * adapter keeps seeing it, and the item click reads the keys getData writes into each map.
	 */
	private List<Map<String, Object>> newSportList = new ArrayList<Map<String, Object>>();
	private NewSportFragmentAdapter adapter;

	private Myhandler mHandler;
	
	/**
	 * 1 means steps are shown, 2 means calories; tapping the ring flips between them and checkType
	 * applies the choice.
	 */
	private int index = 2;
	@ViewInject(R.id.sport_step_ll)
	private LinearLayout sportStepLl;
	@ViewInject(R.id.sport_step_num)
	private TextView sportStepNum;
	@ViewInject(R.id.sport_cal_ll)
	private LinearLayout sportCalLl;
	@ViewInject(R.id.sport_cal_num)
	private TextView sportCalNum;
	@ViewInject(R.id.data_circle_progress)
	private CircleBar circleData;
	@ViewInject(R.id.data_pie_title)
	private TextView dataViewTitle;
	@ViewInject(R.id.sport_num_tv)
	private RiseNumberTextView sportNumTv;
	@ViewInject(R.id.sport_icon_image)
	private ImageView typeIcon;
	@ViewInject(R.id.pullfresh)
	private PullToRefreshScrollView pullview;

	@ViewInject(R.id.new_sport_time)
	private TextView sportTime;

	private boolean uploadFrag = true;
	private boolean enableRefresh;

	private PowerManager powerManager = null;
	private PowerManager.WakeLock wakeLock = null;

	public Intent stepServiceIntent = null;

	private StepBrocastReceiver mReceiver;

	/**
	 * Decides whether initData animates the calorie value or the step count.
	 */
	private boolean isShowingCal = true;
	//整个view
	private View v;
	@ViewInject(R.id.pic_layout)
	private LinearLayout contentLayout;

	@ViewInject(R.id.cir_view)
	private RelativeLayout cirLayout;

	/**
	 * Totals summed by getData over today's records and shown by refreshView; they are reset to
	 * zero at the start of every getData call.
	 */
	private int stepNum;
	private int caloriesNum;
	
	
	
	/**
	 * Installed on the shared band device by every getWristBand call, so band callbacks reach this
	 * screen while it exists.
	 */
	private MyCallbackHandler myCallbackHandler;
	/**
	 * Built in initView. It is posted 5 s after onResume and after each minute-sport-data
	 * broadcast while active, and removed in onPause.
	 */
	private Runnable syncRunnable;
	/**
	 * Plain Handler used only to post syncRunnable, separate from mHandler's message codes.
	 */
	private Handler handler;

	private PopupWindow mPopupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_sport_activity);
		ViewUtils.inject(this);
		context = this;
		setTitleText(R.string.health_sport);
		setRightVisible(true);
		setRightBackGround(R.drawable.new_sport_history);
		
		LayoutInflater.from(context);

		// The partial wake lock keeps the CPU running; it is acquired in onStart and released in
		// onPause.
		powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = this.powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Demo"); 

		// Registration routes the three onEventMainThread methods here on the main thread;
		// onDestroy unregisters.
		EventBus.getDefault().register(this);

		// Without Bluetooth support the activity finishes before initView, so no receiver,
		// handlers or list are set up.
		if (!ZeronerApplication.getInstance().isSupportedBluetooth(context)) {
			finish();
		}else{
			// Asks the user to turn Bluetooth on but goes on with setup without waiting for the
			// answer.
			if (!ZeronerApplication.getInstance().isEnabledBluetooth(context)) {
				Intent enableBtIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, 0xFF);
			}

			deviceName = UserConfig.getInstance(context).getDerviceName();

			deviceAddress = UserConfig.getInstance(context)
					.getDerviceAddress();

			// The flag becomes "YY" when either the name or the address is stored, and empty only
			// when both are null.
			if (deviceAddress == null && deviceName == null) {
				UserConfig.getInstance(context).setConnectOk("");
				UserConfig.getInstance(context).save(context);
			} else {
				UserConfig.getInstance(context).setConnectOk("YY");
				UserConfig.getInstance(context).save(context);
			}
			// Must exist before initView, because getWristBand, called there, installs it on the
			// band device.
			myCallbackHandler = new MyCallbackHandler(context);
			this.initView();
		}
	}
	

	/**
	 * 刷新数据  
	 */
	private void refreshView(){
		//界面上的卡路里显示
		sportCalNum.setText(String.valueOf(caloriesNum));
		//界面上的步数显示
		sportStepNum.setText(String.valueOf(stepNum));
	}
	/**
	 * Seeds the animated number from the calorie text and the ring from the step text. The step
	 * text is read only when the calorie text is non-empty, and Integer.valueOf needs it to be a
	 * whole number.
	 */
	private void initSportData() {
		int num = 0;
		isShowingCal = true;
		if (sportCalNum.getText().toString() == null
				|| sportCalNum.getText().toString().equals("")) {
			sportNumTv.withNumber(0);
		} else {
			sportNumTv.withNumber(Float.parseFloat(sportCalNum
					.getText().toString()));
			num = Integer.valueOf(sportStepNum.getText().toString());
		}

		sportNumTv.setDuration(2000);
		sportNumTv.start();


		// A missing goal is parsed as "0", which the next branch turns into a default of 10000
		// steps.
		int target = Integer.parseInt(UserConfig.getInstance(context)
				.getTaget_step() == null ? "0" : UserConfig.getInstance(
						context).getTaget_step());
		float mCount = 0;
		if (target == 0) {
			mCount = 10000f;

		} else {
			mCount = target;
		}


		// Integer truncation applies here: 2500 steps against 10000 gives 25 percent, and 25 * 360
		// / 100 gives a 90 degree sweep. Steps above the goal give more than 100 percent, for
		// example 15000 gives 150 and 540.
		int percent = (int) (num * 100 / mCount);
		int sweepAngle = percent * 360 / 100;
		circleData.setSweepAngle(sweepAngle);
		circleData.startCustomAnimation();

		sportTime.setText(TimeUtil.getFormatedDateMDChinese(System
				.currentTimeMillis()));
	}

	/**
	 * Wires the history button, list, receiver, sync runnable, ring toggle, connection icon and
	 * pull-to-refresh, then starts the first drawing and the server sync.
	 */
	private void initView() {
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(NewSportActivity.this,NewSportHistoryActivity.class);
				startActivity(intent);

			}
		});

		mHandler = new Myhandler();

		sportStepNum.setTypeface(ZeronerApplication.weightFont);
		sportCalNum.setTypeface(ZeronerApplication.weightFont);
		sportNumTv.setTypeface(ZeronerApplication.weightFont);

		// Cached daily values from UserConfig are shown until the list or band data replace them.
		sportStepNum.setText(UserConfig.getInstance(context).getDailyStep());
		sportCalNum.setText(UserConfig.getInstance(context).getDailycalory());

		listView.setDividerHeight(5);
		listView.setFocusableInTouchMode(false);
		adapter = new NewSportFragmentAdapter(NewSportActivity.this,newSportList);
		listView.setAdapter(adapter);
		// Rebuilds a sport record from the map getData stored for the tapped row, so each cast
		// must match the boxed type getData put under that key.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent=new Intent(context,NewSportPageActivity.class);
				LogUtil.i("=="+listView.getItemAtPosition(arg2)+"arg2 = "+arg2);
				Map<String, Object> map = newSportList.get(arg2);
				TB_v3_sport_data sportData=new TB_v3_sport_data();
				sportData.setComplete_progress((Integer) map.get("progress"));
				sportData.setCalorie((Double) map.get("cal"));
				sportData.setSport_type((Integer) map.get("sport_type"));
				sportData.setStart_time((Integer) map.get("start_time"));
				sportData.setEnd_time((Integer) map.get("end_time"));
				Detail_data detail_data=new Detail_data();
				detail_data.setActivity((Integer) map.get("activity"));
				detail_data.setCount((Integer) map.get("count"));
				detail_data.setDistance((Float) map.get("distance"));
				detail_data.setStep((Integer) map.get("step"));
				sportData.setDetail_data(detail_data.toJson());

				intent.putExtra("list", sportData);
				startActivity(intent);
			}
		});
		// The g-sensor label follows the stored setting and is not updated again on this screen.
		if (UserConfig.getInstance(context).isGsensor()) {
			gSensor_text.setVisibility(View.VISIBLE);
		} else {
			gSensor_text.setVisibility(View.GONE);
		}
		// Each action is handled in StepBrocastReceiver. The receiver is removed in onDestroy, or
		// earlier by the unregister action.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kunket.ACTION_SETTING_TARGET_STEP");
		filter.addAction("com.kunket.ACTION_UNREGISTER_SPORTFRAGMENT");
		filter.addAction("com.kunket.ACTION_TARGET_STEPS");
		filter.addAction("com.kunekt.healthy.ACTION_WRISTBAND_REPEAT_CONNECT");
		filter.addAction("com.kunekt.healthy.ACTION_GUIDE_LAST_LAYOUT");
		filter.addAction("com.kunekt.healthy.ACTION_MIN_SPORT_DATA");
		filter.addAction("com.kunekt.healthy.ACTION_DIALY_SPORT_DATA");
		filter.addAction("com.kunekt.healthy.ACTION_SOFTWARE_UPDATE");

		mReceiver = new StepBrocastReceiver();
		context.registerReceiver(this.mReceiver, filter);

		handler = new Handler();
		// When connected and not on the new API, queues a read of the daily characteristic. When
		// disconnected, stops scanning, disconnects and scans again so the band can reconnect.
		syncRunnable = new Runnable() {
			@Override
			public void run() {
				if (getWristBand().isConnected()) {
					if (!ZeronerApplication.newAPI) {
						ReadOneDataTask task = new ReadOneDataTask(context, Constants.BAND_CHARACTERISTIC_DAILY);
						BackgroundThreadManager.getInstance().addTask(task);
					}
				}else{
					getWristBand().stopLeScan();
					getWristBand().disconnect();
					getWristBand().startLeScan();
				}
			}
		};

		// Each tap alternates index between 1 and 2 and redraws through checkType.
		cirLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (index == 1) {
					index = 2;
					isShowingCal = true;
					checkType(index);
				} else {
					index = 1;
					isShowingCal = false;
					checkType(index);
				}
			}
		});
		
		
		bluetoothStatue.setTextViewTextStr(UserConfig.getInstance(context).getDerviceName());
		// The time is an absolute uptime of 1000 ms, which has already passed, so message 1 is
		// handled on the next loop pass and rebuilds the list.
		mHandler.sendEmptyMessageAtTime(1, 1000);
		// Initial icon only; later changes come from BleConnectStatue events and
		// MyCallbackHandler.connectStatue.
		if(getWristBand().isConnected()){
			bluetoothStatue.setImageIcon(R.drawable.new_blue_booth_connection);
		}else{
			bluetoothStatue.setImageIcon(R.drawable.new_blue_booth_no_connection);
		}

		pullview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				
				String label = DateUtils
						.formatDateTime(getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// The label shows the time of the last band reply stored by the CurrData_0x29
				// handler, or the current time if none has been stored yet.
				pullview.getLoadingLayoutProxy().setLastUpdatedLabel(getResources().getString(R.string.last_sync_time) + (V3_userConfig.getInstance(context).getPullView_timeStamp() == null ? label : V3_userConfig.getInstance(context).getPullView_timeStamp()));

				// When connected, scanning is stopped and a daily-current request is queued; the
				// band's reply arrives as a CurrData_0x29 event, which ends the refresh. When
				// disconnected, a scan starts for the stored device.
				if (getWristBand().isConnected()) {
					if(getWristBand().isScanning()){
						getWristBand().stopLeScan();
					}
					byte[] data = getWristBand().setWristBand_3BVersion_DialydataCurr(1);
					WriteOneDataTask task = new WriteOneDataTask(context, data);
					NewAgreementBackgroundThreadManager.getInstance().addTask(task);

				}else{
					if(!getWristBand().isScanning()){
						getWristBand().startLeScan();
						getWristBand().setLeDevice(new WristBand(UserConfig.getInstance(context).getDerviceName(), UserConfig.getInstance(context).getDerviceAddress()));
					}
				}
				// Ends the spinner after 10 s if no reply has ended it first.
				mHandler.sendEmptyMessageDelayed(4, 10 * 1000);
			}
		});

		// Posted rather than called directly, so initSportData runs after onCreate returns and
		// after the texts above are set.
		mHandler.sendEmptyMessage(3);
		initServerData();
	}

	/**
	 * Only request code 0 is handled. It saves the downloaded walk data, redraws the ring, then
	 * uploads pending walks, so an upload always follows a finished download.
	 */
	private RetrofitSportUtil.onWorkEndListener downOnWorkEndListener = new RetrofitSportUtil
			.onWorkEndListener() {
		@Override
		public void onNetWorkEnd(int requestCode) {
			if (requestCode == 0) {
				DataUtil.saveUserWalk(UserConfig.getInstance(context)
						.getNewUID(), context);
				initData(); 
				uploadWalk();
			}
		}
	};

	/**
	 * Asks the server for walk data only when DataUtil says a download is due under code 22;
	 * otherwise goes straight to uploading.
	 */
	private void initServerData() {
		//检测是否需要从服务器下载走动数据
		if (DataUtil.isDownData(UserConfig.getInstance(context).getNewUID(),
				22)) {
			//从接口中取出服务器的运动数据
			HashMap<String, Object> mapSportDown = new HashMap<>();
			//三十天前作为查询数据的起始时间
			DateUtil time = new DateUtil();
			// The start date is 30 days back, and 31 days are asked for, so the range runs through
			// today.
			time.addDay(-30);
			SportDownSend downSend = new SportDownSend(
					UserConfig.getInstance(context).getNewUID(),
					31,
					time.getSyyyyMMddDate());
			mapSportDown.put("body", downSend);
			RetrofitSportUtil sportUtil = new RetrofitSportUtil(
					downOnWorkEndListener);
			sportUtil.postNetWork(22, mapSportDown);
		} else {
			uploadWalk();
		}
	}

	/**
	 * Copies each unsent walk row into a WalkData and posts them in one request under code 21. It
	 * has no listener, so the result is not seen here, and an empty query sends nothing.
	 */
	private void uploadWalk() {
		V3_all_sport_biz allSportBiz = new V3_all_sport_biz();
		//查询未上传的walk数据
		List<TB_v3_walk> walkList = allSportBiz.queryUploadWalk(UserConfig
				.getInstance(context).getNewUID());
		if (walkList.size() > 0) {
			//转换数据
			List<WalkData> walkDatas = new ArrayList<WalkData>();
			for (TB_v3_walk tbWalk : walkList) {
				WalkData data = new WalkData();
				data.setUid(tbWalk.getUid());
				data.setCalorie(tbWalk.getCalorie());
				data.setData_from(tbWalk.getData_from());
				data.setDistance(tbWalk.getDistance());
				data.setRecord_date(tbWalk.getRecord_date());
				data.setStep(tbWalk.getStep());
				walkDatas.add(data);
			}
			WalkUpSend upSend = new WalkUpSend();
			upSend.setUid(UserConfig.getInstance(context).getNewUID());
			upSend.setContent(walkDatas);
			//上传走动数据
			HashMap<String, Object> walkMap = new HashMap<>();
			walkMap.put("body", upSend);
			RetrofitSportUtil upSportUtil = new RetrofitSportUtil();
			upSportUtil.postNetWork(21, walkMap);
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		// Wake locks count references by default, so the isHeld check keeps a second acquire from
		// needing a second release.
		if(!wakeLock.isHeld()){
			wakeLock.acquire();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Scanning stops and the pending sync is dropped so no band work runs while the screen is
		// hidden.
		WristBandDevice.getInstance(context).stopLeScan();
		this.active = false;
		this.handler.removeCallbacks(this.syncRunnable);
		if(wakeLock.isHeld()){
			wakeLock.release();
		}
		if (UserConfig.getInstance(context).isGsensor()) {
		}
	}

	@OnClick({R.id.to_sleep_activity})
	public void toSearchDevice(View view) {
	}

	@Override
	public void onResume() {
		super.onResume();
		this.active = true;
		ZeronerApplication.flag = true;
		// Starts the delayed sync and rebuilds the list each time the screen comes back.
		handler.postDelayed(syncRunnable,5000);
		mHandler.sendEmptyMessageAtTime(1, 1000);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);	
		
		if (myCallbackHandler != null) {
			// Drops any queued messages on the callback handler so none run after the activity is
			// gone.
			myCallbackHandler.removeCallbacksAndMessages(null);
		}
		// The field is null once the unregister action has already removed the receiver, which
		// avoids unregistering it twice.
		if (null != mReceiver) {
			context.unregisterReceiver(mReceiver);
		}
		// The band's callbacks go back to the shared parser, as when this screen was not open.
		if (WristBandDevice.getInstance(context).getCallbackHandler() == myCallbackHandler) {
			WristBandDevice.getInstance(context).setCallbackHandler(BluetoothDataParseBiz.getInstance(context));
		}
	}
	/**
	 * 当WristBandDevice读取当日运动数据时的回调
	 */
	public void onEventMainThread(CurrData_0x29 event){
		// Stores the reply time for the pull label, ends any refresh and writes the event's
		// values. initData then rewrites both texts from the cached UserConfig values, and getData
		// rebuilds today's list.
		DateUtil date = new DateUtil();
		V3_userConfig.getInstance(context).setPullView_timeStamp(date.getMMdd_HHmmDate());
		V3_userConfig.getInstance(context).save(context);
		if(pullview.isRefreshing()){
			pullview.onRefreshComplete();
		}

		sportCalNum.setText(event.getSportCalories());
		sportStepNum.setText(event.getSportSteps());

		initData();
		//同时刷新listview
		getData();
		adapter.notifyDataSetChanged();
	}
	public void onEventMainThread(ViewRefush event){
		// Code 2 rebuilds the list and also shows the recomputed totals.
		mHandler.sendEmptyMessage(2);
	}
	public void onEventMainThread(BleConnectStatue event){
		// Mirrors the connection state on the device button.
		if(event.isStatue()){
			bluetoothStatue.setImageIcon(R.drawable.new_blue_booth_connection);

		}else{
			bluetoothStatue.setImageIcon(R.drawable.new_blue_booth_no_connection);
		}
	};
	@SuppressLint("HandlerLeak")
	class Myhandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 1 rebuilds the list, code 2 also refreshes the totals, code 3 runs the first
			// animation, and code 4 ends a pull-to-refresh still in progress.
			if (msg.what == 1) {
				getData();
				adapter.notifyDataSetChanged();
			} else if (msg.what == 2) {
				getData();
				refreshView();
				listView.setFocusable(false);
				
				adapter.notifyDataSetChanged();
			} else if (msg.what == 3) {
				initSportData();
			} else if (msg.what == 4) {// 停止下拉刷新
				if (pullview.isRefreshing()) {
					pullview.onRefreshComplete();
				}
			}
		};
	}
	private class StepBrocastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// This action needs no work on this screen.
			if (intent.getAction().equals("com.kunket.ACTION_SETTING_TARGET_STEP")) {

			} else if (intent.getAction().equals("com.kunket.ACTION_UNREGISTER_SPORTFRAGMENT")) {
				if (null != mReceiver) {
					context.unregisterReceiver(mReceiver);
					mReceiver = null;
				}
			} else if (intent.getAction().equals("com.kunket.ACTION_TARGET_STEPS")) {
				// Only flag 1 with a connected band sends the profile, and the parseInt calls need
				// numeric height, weight and goal strings.
				int flag = intent.getIntExtra("flag", 0);
				if (flag == 1) {
					if (WristBandDevice.getInstance(context).isConnected()) {
						PersonInfo info;
						int height,weight,sex,targetStep;
						String brith;
						String userinfo = UserConfig.getInstance(context).getUserInfo();
						info = Util.getInfo(userinfo);
						height = Integer.parseInt(info.getHeight());
						weight = Integer.parseInt(info.getWeight());
						sex = info.getGender();
						brith =info.getBirthday();
						targetStep = Integer.parseInt(UserConfig.getInstance(context)
								.getTaget_step() == null ? "10000" : UserConfig
										.getInstance(context).getTaget_step());
						// On the new API the profile bytes go through the new-protocol task queue;
						// otherwise the device call writes them itself.
						if (ZeronerApplication.newAPI) {
							byte[] data = WristBandDevice.getInstance(context)
									.writeWristBandUserNew(height, weight, sex, brith, targetStep);
							WriteOneDataTask task = new WriteOneDataTask(context, data);
							NewAgreementBackgroundThreadManager.getInstance().addTask(task);
						} else {
							WristBandDevice.getInstance(context)
									.writeWristBandUserNew(height, weight, sex, brith, targetStep);
						}
					}
				}
			} else if (intent.getAction().equals("com.kunekt.healthy.ACTION_WRISTBAND_REPEAT_CONNECT")) {
				// Reinstalls this screen's callback handler, and restarts the scan cycle if the
				// band is not connected.
				WristBandDevice.getInstance(NewSportActivity.this);
				getWristBand().setCallbackHandler(myCallbackHandler);
				if (!getWristBand().isConnected()) {
					WristBandDevice.getInstance(context).stopLeScan();
					WristBandDevice.getInstance(context).disconnect();
					WristBandDevice.getInstance(context).startLeScan();
				}
			} else if (intent.getAction().equals("com.kunekt.healthy.ACTION_MIN_SPORT_DATA")) {
				//运动自动检测时更新UI
				if(active){
					// Gives the band 5 s before the daily read in syncRunnable.
					handler.postDelayed(syncRunnable, 5 * 1000);
				}

				if (UserConfig.getInstance(context).isReflush()) {
					UserConfig.getInstance(context).setReflush(false);
					UserConfig.getInstance(context).save(context);
				}
			} else if (intent.getAction().equals("com.kunekt.healthy.ACTION_DIALY_SPORT_DATA")) {
				//每日运动数据同步后刷新界面
				initData();
			}

		}
	}

	
	@OnClick(R.id.sport_cal_ll)
	public void clickCal(View view) {
		// Switches to calories; only the ring animation restarts, its angle stays as it was.
		index = 2;
		checkType(index);
		enableRefresh =true;
	}
	
	@OnClick(R.id.sport_step_ll)
	public void clickStep(View view) {
		index = 1;
		checkType(index);
		enableRefresh =true;
	}

	/**
	 * Case 1 animates the step count and recomputes the ring from the goal, with an empty goal
	 * taken as 10000. Both numbers are parsed as float first, so text such as "2500.0" is
	 * accepted. Case 2 animates calories and keeps the current angle.
	 */
	public void checkType(int index) {
		switch (index) {
		case 1:
			typeIcon.setBackgroundResource(R.drawable.new_step_big);
			isShowingCal = false;

			sportNumTv.clearAnimator();

			sportNumTv
			.withNumber((int) Float
					.parseFloat(sportStepNum.getText().toString().equals("") ? "0"
							: sportStepNum
							.getText()
							.toString()));
			sportNumTv.setDuration(2000);
			sportNumTv.start();

			int target = (int) Float.parseFloat(UserConfig
					.getInstance(context).getTaget_step() == null ? "0"
							: UserConfig.getInstance(context).getTaget_step());
			float mCount = 0;
			if (target == 0) {
				mCount = 10000f;

			} else {
				mCount = target;
			}

			int step_count = (int) Float
					.parseFloat(sportStepNum.getText().toString()
							.equals("") ? "0" : sportStepNum.getText()
									.toString());

			int percent = (int) (step_count * 100 / mCount);
			int sweepAngle = percent * 360 / 100;
			circleData.setSweepAngle(sweepAngle);
			circleData.startCustomAnimation();
			break;
		case 2:
			typeIcon.setBackgroundResource(R.drawable.new_cal_big);
			isShowingCal = true;
			sportNumTv.clearAnimator();

			sportNumTv.withNumber((Float
					.parseFloat(sportCalNum.getText().toString().equals("") ? "0"
							: sportCalNum
							.getText()
							.toString())));
			sportNumTv.setDuration(2000);
			sportNumTv.start();

			circleData.startCustomAnimation();
			break;
		default:
			break;
		}
	}
	/**
	 * 获取图形界面数据
	 */
	private List<Map<String, Object>> getData() {
		//初始化界面的计步，卡路里
		stepNum = 0;// 界面运动步数初始化
		// Totals start at zero so each call sums only the records found now.
		caloriesNum = 0;// 界面运动卡路里初始化
		//初始化运动列表
		newSportList.clear();
		//取出年月日
		DateUtil dateUtil = new DateUtil();
		int year = dateUtil.getYear();
		int month = dateUtil.getMonth();
		int day = dateUtil.getDay();
		long uid = UserConfig.getInstance(context).getNewUID();
		LogUtil.i("year = "+year);
		LogUtil.i("month = "+month);
		LogUtil.i("day = "+day);
		LogUtil.i("uid = "+uid);
		String data_from = UserConfig.getInstance(context).getDerviceName();
		//从数据库获取列表
		final List<TB_v3_sport_data> sportList;
		// With no stored device name, today's records from every source count; otherwise only
		// those from that device. Both queries list the newest start time first.
		if (TextUtils.isEmpty(data_from)) {
			sportList = DataSupport.where(" uid=? and year=? and month=? and day=? ",
					uid + "", String.valueOf(year), String.valueOf(month), String.valueOf(day)).order("start_time desc").find(TB_v3_sport_data.class);
		} else {
			sportList = DataSupport.where(" uid=? and year=? and month=? and day=? and data_from=?",
					uid + "", String.valueOf(year), String.valueOf(month), String.valueOf(day), data_from).order("start_time desc").find(TB_v3_sport_data.class);
		}
		//填入界面列表
		for (TB_v3_sport_data sport : sportList) {
			LogUtil.e("sport=", sport.toString());
			Map<String, Object> map = new HashMap<>();
			//设置运动类型、开始时间、结束时间、完成进度、卡路里
			map.put("sport_type",sport.getSport_type());
			map.put("start_time",sport.getStart_time());
			map.put("end_time",sport.getEnd_time());
			map.put("progress",sport.getComplete_progress());
			map.put("cal",sport.getCalorie());
			
			NewSportDetailJsonParse parse = new NewSportDetailJsonParse();
			NewSportDetailData newSportDetailData = new NewSportDetailData();
			// On a JSONException the record keeps the freshly built NewSportDetailData and is
			// still listed.
			try {
				newSportDetailData = parse.parse(context,
						sport.getDetail_data());
				LogUtil.e("detail_data= ",newSportDetailData.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// English symbols make the output use a dot so parseFloat can read it. For example,
			// 1234 m gives 1.234 km, which is formatted as "1.23", and 500 m gives ".50", which
			// parses to 0.5.
			DecimalFormat df = new DecimalFormat(".00", new DecimalFormatSymbols(Locale.ENGLISH));
			
			map.put("distance",Float.parseFloat(df.format(newSportDetailData.getDistance()/1000.0f)));
			map.put("step",newSportDetailData.getStep());
			map.put("activity",newSportDetailData.getActivity());
			map.put("count",newSportDetailData.getCount());
			
			// Type 1 records add their step field, and every other type adds its count.
			if (sport.getSport_type()==1) {
				stepNum+=newSportDetailData.getStep();
			}else {
				stepNum+=newSportDetailData.getCount();
			}
			// Each calorie value is truncated before summing, so 12.9 and 3.5 add up to 15.
			caloriesNum+=(int)sport.getCalorie();
			LogUtil.e("newSportDetailData=", newSportDetailData.toString()+"\t-->"+stepNum+"<-->"+caloriesNum);
			newSportList.add(map);
		}
		return newSportList;
	}
	
	@Override
	public void interpolatedTime(float interpolatedTime) {
	}


	/**
	 * Runs the shared parser's handling first, then updates this screen. On connect it also resets
	 * the stored V3 index to 0.
	 */
	private class MyCallbackHandler extends BluetoothDataParseBiz {

		
		public MyCallbackHandler(Context context) {
			super(context);
		}
		@Override
		public void connectStatue(boolean isConnect) {
			super.connectStatue(isConnect);
			if (isConnect) {
				V3_userConfig.getInstance(NewSportActivity.this.context).setIndex(0);
				V3_userConfig.getInstance(NewSportActivity.this.context).save(NewSportActivity.this.context);
				bluetoothStatue.setImageIcon(R.drawable.new_blue_booth_connection);
			} else {
				bluetoothStatue.setImageIcon(R.drawable.new_blue_booth_no_connection);

			}

		}
	}
	/**
	 * 获取蓝牙对象
	 */
	private WristBandDevice getWristBand(){
		// Every call reinstalls myCallbackHandler on the singleton, so any band use from this
		// screen sends callbacks here. Both getInstance calls get the same device, because context
		// is this activity.
		WristBandDevice wristBandDevice = WristBandDevice
				.getInstance(this);
		wristBandDevice.setCallbackHandler(myCallbackHandler);
		return WristBandDevice.getInstance(context);
	}
	/**
	 * Redraws the ring and the animated number from the cached daily step and calorie strings,
	 * taking empty values as zero. For example, a goal of 8000 and 6000 steps gives 75 percent and
	 * a 270 degree sweep.
	 */
	private void initData() {


		float mCount = 0;
		int target = (int) Float.parseFloat(TextUtils.isEmpty(UserConfig
				.getInstance(context).getTaget_step()) ? "0" : UserConfig
						.getInstance(context).getTaget_step());

		if (target == 0) {
			mCount = 10000f;

		} else {
			mCount = target;
		}
		int step_count = (int) Float.parseFloat(TextUtils.isEmpty(UserConfig
				.getInstance(context).getDailyStep()) ? "0" : UserConfig
						.getInstance(context).getDailyStep());

		int percent = (int) (step_count * 100 / mCount);
		int sweepAngle = percent * 360 / 100;
		circleData.setSweepAngle(sweepAngle);
		circleData.startCustomAnimation();

		String calorie;
		calorie = TextUtils.isEmpty(UserConfig.getInstance(context).getDailycalory()) ? "0" : UserConfig
				.getInstance(context).getDailycalory();
		sportNumTv.clearAnimator();

		// The animation uses the truncated calorie value, but the calorie text below keeps the raw
		// string.
		if (isShowingCal) {
			LogUtil.i(calorie);
			sportNumTv.withNumber((int) Float.parseFloat(calorie));
		} else {
			LogUtil.i(step_count + "");

			sportNumTv.withNumber(step_count);
		}
		sportNumTv.setDuration(2000);
		sportNumTv.start();

		sportStepNum.setText(String.valueOf(step_count));
		sportCalNum.setText(calorie);

	}
}
