/*
 * Builds the home screen: a device status bar, a header with an animated health score and avatar,
 * and a swipeable list of cards for goal, sport, weight, sleep, heart rate and schedule. Which
 * cards appear comes from per-user records read through ChangeTypeRecordBiz. initView seeds those
 * records on first use. getDataList turns them into healthList, the map list the adapter displays.
 * onStart, onActivityResult and EventBus events rebuild that list or post message 2 to MyHandler,
 * which recomputes today's sleep totals and score. The fragment registers on EventBus in
 * onCreateView and unregisters in onDestroy.
 */
package com.galnelor.zeroner.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.SQLiteTable.TB_AddRecord;
import com.galnelor.zeroner.SQLiteTable.TB_Alarmstatue;
import com.galnelor.zeroner.SQLiteTable.TB_schedulestatue;
import com.galnelor.zeroner.SQLiteTable.TB_v3_sleep_data;
import com.galnelor.zeroner.SQLiteTable.TB_weight;
import com.galnelor.zeroner.activity.CameraActivity;
import com.galnelor.zeroner.activity.DevActivity;
import com.galnelor.zeroner.activity.MapActivity;
import com.galnelor.zeroner.activity.NewDeviceStateActivity;
import com.galnelor.zeroner.activity.NewHeartrateActivity;
import com.galnelor.zeroner.activity.NewSleepActivity;
import com.galnelor.zeroner.activity.NewSportActivity;
import com.galnelor.zeroner.activity.NewTargetSettingActivity;
import com.galnelor.zeroner.activity.NewTargetSettingTwoActivity;
import com.galnelor.zeroner.activity.NutritionActivity;
import com.galnelor.zeroner.activity.ScheduleActivity;
import com.galnelor.zeroner.activity.SelectSuportActivity;
import com.galnelor.zeroner.adapter.HomeListViewAdapter;
import com.galnelor.zeroner.biz.BluetoothDataParseBiz;
import com.galnelor.zeroner.biz.RecordBiz.ChangeTypeRecordBiz;
import com.galnelor.zeroner.biz.V3HeartRateDataBiz.V3_HeartRateData_biz;
import com.galnelor.zeroner.biz.V3SportDataBiz.V3_weight_biz;
import com.galnelor.zeroner.common.UI;
import com.galnelor.zeroner.common.ZeronerApplication;
import com.galnelor.zeroner.manager.ScheduleManager;
import com.galnelor.zeroner.moldel.DateUtil;
import com.galnelor.zeroner.moldel.EnglishUnits;
import com.galnelor.zeroner.moldel.PersonInfo;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.moldel.adapter.CheckboxModel;
import com.galnelor.zeroner.moldel.eventbus.BleConnectStatue;
import com.galnelor.zeroner.moldel.eventbus.ViewRefush;
import com.galnelor.zeroner.moldel.version_3.CurrData_0x29;
import com.galnelor.zeroner.moldel.version_3.heartrate.HeartRateDetial;
import com.galnelor.zeroner.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner.network.DataUtil;
import com.galnelor.zeroner.util.LogUtil;
import com.galnelor.zeroner.util.ScheduleUtil;
import com.galnelor.zeroner.util.TimeUtil;
import com.galnelor.zeroner.util.Util;
import com.galnelor.zeroner.util.Utils;
import com.galnelor.zeroner.view.RiseNumberTextView;
import com.galnelor.zeroner.view.TargetView;
import com.galnelor.zeroner.view.TitleBarView;
import com.galnelor.zeroner.view.v3.Bottom_select_dialog;
import com.galnelor.zeroner.widgets.Toast;
import com.galnelor.zeroner.widgets.iosStyle.SwipeMenu;
import com.galnelor.zeroner.widgets.iosStyle.SwipeMenuCreator;
import com.galnelor.zeroner.widgets.iosStyle.SwipeMenuItem;
import com.galnelor.zeroner.widgets.iosStyle.SwipeMenuListView;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;
import com.galnelor.zeroner.task.NewAgreementBackgroundThreadManager;
import com.galnelor.zeroner.task.WriteOneDataTask;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 *  首页新样式布局
 *   创建多重视图
 */
public final class NewHealthFragment extends BaseFragment {
	/**
	 * Each map has a "type" key plus card-specific keys such as "weight" or "time". The adapter
	 * holds this same instance, and getDataList clears and refills it in place. Reassigning
	 * healthList to its return value therefore keeps the adapter and the click handlers looking at
	 * one list.
	 */
	private List<Map<String, Object>> healthList = new ArrayList<Map<String, Object>>();
	private Context mContext;
	private RelativeLayout deviceLayout;
	private TextView deviceStatue;
	private TargetView todayTarget;
	private TextView targetTv;
	private TextView toDayTime;
	private TextView deviceConnectState, battery, sycTime;
	private GridView gridView;
	private SwipeMenuListView listView;
	private HomeListViewAdapter homeListViewAdapter;
	private TextView software_push;
	private RiseNumberTextView dayTargetTv;
	private View layout;
	private TextView youHealthCondition;
	private V3_weight_biz v3_weight_biz;
	private MyHandler mHandler;
	private PersonInfo person;
	/**
	 * Only filled when the user has no saved records yet, to seed the default cards.
	 */
	private ArrayList<CheckboxModel> lists = new ArrayList<CheckboxModel>();

	@ViewInject(R.id.title_bar) private TitleBarView titleView;
	/**
	 * These are static, so every instance of the fragment shares the title-tap counter; the Timer
	 * thread resets them 2000 ms after the first tap.
	 */
	private static int click_title_times = 0;
	private static boolean is_title_clicked = false;
	private static int max_click_times = 5;
	/**
	 * mContext must be set before setPersonInfo, because that reads the profile through UserConfig
	 * with this context.
	 */
	@SuppressLint("NewApi") @Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = getActivity();
		v3_weight_biz = new V3_weight_biz();
		setPersonInfo();
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.new_health_fragment, null);
		ViewUtils.inject(this, layout);
		mHandler = new MyHandler();
		initView();
		setBattery();
		return layout;
	}

	@SuppressLint("NewApi") private void initView() {
		// Registering here means any posted ViewRefush, CurrData_0x29, EnglishUnits or
		// BleConnectStatue event reaches the onEventMainThread methods below until onDestroy
		// unregisters.
		myCallbackHandler = new MyCallbackHandler(mContext);
		EventBus.getDefault().register(this);
		/******************** new 首页 ******************************/

		if (ChangeTypeRecordBiz.getInstance().queryAllRecord(UserConfig.getInstance(mContext).getNewUID() + "").size() <= 0) {
			// Runs only when the current user has no records: it saves sport (id 0), sleep (1),
			// heart rate (4) and schedule (2) as enabled rows, so later reads take the
			// record-driven branch of getDataList.
			LogUtil.e("第一次进入创建四个记录");
			lists.add(new CheckboxModel(true, getString(R.string.select_sport), 0));
			lists.add(new CheckboxModel(true, getString(R.string.select_sleep), 1));
			lists.add(new CheckboxModel(true, getString(R.string.select_heratrate), 4));
			lists.add(new CheckboxModel(true, getString(R.string.select_car), 2));
			//重新存入数据
			for (int i = 0; i < lists.size(); i++) {
				String name = lists.get(i).getType();
				int keyId = lists.get(i).getTypeId();
				TB_AddRecord record = new TB_AddRecord();
				record.setRecordId(keyId);
				record.setUid(UserConfig.getInstance(mContext).getNewUID() + "");
				record.setFlag(true);
				// Each seeded id gets sort id plus one; for example heart rate id 4 gets sort 5.
				switch (keyId) {
				case 0:
					record.setSort(1);
					break;
				case 1:
					record.setSort(2);
					break;
				case 2:
					record.setSort(3);
					break;
				case 4:
					record.setSort(5);
					break;
				}

				if (!record.isFlag()) {
					record.setToDefault("flag");
				}
				record.save();
			}
		}

		/*****设备连接的情况*******/
		deviceLayout = (RelativeLayout) layout.findViewById(R.id.layout);
		// A connected band opens the device state screen; otherwise the user is sent to search and
		// connect first.
		deviceLayout.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				//如果连接就跳到设备管理
				if (getWristBand().isConnected()) {
					Intent intent = new Intent(mContext, NewDeviceStateActivity.class);
					startActivity(intent);
				}

				else {
					//先进行扫描 后跳转
					UI.startSearchConnectActivity(getActivity());
				}
			}
		});
		deviceStatue = (TextView) layout.findViewById(R.id.device_statue);
		deviceConnectState = (TextView) layout.findViewById(R.id.device_connect_state);
		battery = (TextView) layout.findViewById(R.id.battery);
		sycTime = (TextView) layout.findViewById(R.id.syc_time);
		/**********GridView*****************/
		gridView = (GridView) layout.findViewById(R.id.grid);
		/*********有关listView**************/
		listView = (SwipeMenuListView) layout.findViewById(R.id.health_listview);
		// The adapter wraps the healthList instance itself, which is why getDataList refills
		// rather than replaces that list.
		homeListViewAdapter = new HomeListViewAdapter(mContext, healthList);

		View headerView = LayoutInflater.from(mContext).inflate(R.layout.home_listview_header, null);
		// The header is added with no data and as not selectable. It shifts every row's list
		// position by one, which the item click handler subtracts again.
		listView.addHeaderView(headerView, null, false);
		listView.setAdapter(homeListViewAdapter);
		software_push = (TextView) headerView.findViewById(R.id.software_push);
		/*************底部添加记录**************************/
		View addRecordView = LayoutInflater.from(mContext).inflate(R.layout.home_listview_foot, null);

		listView.addFooterView(addRecordView);
		listView.setAdapter(homeListViewAdapter);

		//创建一个 swipe
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override public void create(SwipeMenu menu) {
				// A single red delete action, 90 dp wide converted to pixels, is the only swipe
				// item on every row.
				SwipeMenuItem deleteItem = new SwipeMenuItem(mContext.getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				deleteItem.setWidth(Utils.dip2px(mContext, 90));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Position is used directly as an index into healthList, where index 0 is the goal
				// card added first by getDataList, so that card cannot be swiped away.
				if (position == 0) {
					Toast.makeText(mContext, getString(R.string.target_no_del), Toast.LENGTH_SHORT).show();
				} else {
					Map<String, Object> map = healthList.get(position);
					int type = (Integer) map.get("type");
					int keyId = 0;
					String name = "";
					// Each card type maps back to the record id used when saving: sport 2→0, weight
					// 3→3, sleep 5→1, heart rate 6→4, schedule 7→2.
					if (type == 1) {
						name = getString(R.string.select_target);

					} else if (type == 2) {
						name = getString(R.string.select_sport);
						keyId = 0;
					} else if (type == 3) {
						keyId = 3;
					} else if (type == 5) {
						name = getString(R.string.select_sleep);
						keyId = 1;
					} else if (type == 6) {
						name = getString(R.string.select_heratrate);
						keyId = 4;
					} else if (type == 7) {
						name = getString(R.string.select_car);
						keyId = 2;
					}
					// The record row is kept and only its flag is cleared, so getDataList skips it
					// on the next rebuild. Removing the map and notifying updates the screen now,
					// without a database round trip.
					ChangeTypeRecordBiz.getInstance().updateExistsRecord(UserConfig.getInstance(mContext).getNewUID() + "", keyId, false);
					healthList.remove(position);
					homeListViewAdapter.notifyDataSetChanged();
				}
			}

		});
		addRecordView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				//打开添加记录面板
				Intent intent = new Intent(getActivity(), SelectSuportActivity.class);
				// The result is matched in onActivityResult by resultCode 70, not by this request
				// code.
				startActivityForResult(intent, 70);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Example: with one header, tapping the first card gives arg2 = 1 and position 0,
				// the goal card. Any negative result is clamped to 0 so it also opens the goal
				// card.
				int headerViewsCount = listView.getHeaderViewsCount();//获取headerview的数量
				int position = arg2 - headerViewsCount;
				LogUtil.i("headerViewsCount = " + headerViewsCount + "position = " + position);

				LogUtil.i("被点击的是：" + position);
				if (position <= 0) {//targatview 隐藏了
					position = 0;
				}

				// Types handled below: 1 goal, 2 sport, 3 weight, 4 nutrition, 5 sleep, 6 heart
				// rate, 7 schedule; any other value does nothing.
				int type = (Integer) healthList.get(position).get("type");//这里取到固定的值

				Intent intent = null;
				switch (type) {
				case 1:
					//生成目标页面
					if (UserConfig.getInstance(mContext).isFirstWeight()) {
						intent = new Intent(mContext, NewTargetSettingTwoActivity.class);
						intent.putExtra("source", 0);
					} else {
						intent = new Intent(mContext, NewTargetSettingActivity.class);
					}
					startActivity(intent);
					break;
				case 2:
					intent = new Intent(mContext, NewSportActivity.class);
					startActivity(intent);
					break;
				case 3:
					UI.startWeightActivity(getActivity());
					break;
				case 4:
					intent = new Intent(mContext, NutritionActivity.class);
					startActivity(intent);
					break;
				case 5:
					intent = new Intent(mContext, NewSleepActivity.class);
					startActivity(intent);
					break;
				case 6:
					intent = new Intent(mContext, NewHeartrateActivity.class);
					startActivity(intent);
					break;
				case 7:

					// While the schedule manager is writing to the band, the schedule screen is
					// not opened and only a toast is shown.
					if (ScheduleManager.getInstance().getIsBusyWriting()) {
						LogUtil.d("Schedule", "getIsBusyWriting");
						Toast.makeText(mContext, mContext.getResources().getString(R.string.schedule_syn_data_), Toast.LENGTH_SHORT).show();
						//此处弹框，数据在同步不能操作
					} else {
						LogUtil.d("Schedule", "ScheduleActivity Intent");
						intent = new Intent(mContext, ScheduleActivity.class);
						startActivity(intent);

					}
					break;

				default:
					break;
				}
			}

		});

		listView.setOnOpenOrCloseListener(new SwipeMenuListView.OpenOrCloseListener() {
			@Override public void isOpen(boolean isOpen) {

			}
		});
		/*****时间********/
		toDayTime = (TextView) layout.findViewById(R.id.new_health_today);
		/*****目标值********/
		targetTv = (TextView) layout.findViewById(R.id.target_tv);
		// Same goal-screen choice as the type 1 card click, reachable from the target text.
		targetTv.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View arg0) {
				//生成目标页面
				Intent intent;
				if (UserConfig.getInstance(mContext).isFirstWeight()) {
					intent = new Intent(mContext, NewTargetSettingTwoActivity.class);
					intent.putExtra("source", 0);
				} else {
					intent = new Intent(mContext, NewTargetSettingActivity.class);
				}
				startActivity(intent);
			}
		});

		titleView.setCommonTitle(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);
		titleView.setTitleText(R.string.home);
		titleView.setBtnRightText(getString(R.string.btn_right_record));
		titleView.setTitleTextColor(getResources().getColor(R.color.white));
		// The left button uses onClickListener at the bottom of the class, which broadcasts a
		// show-menu action from the host activity.
		titleView.setBtnLeftOnclickListener(onClickListener);
		titleView.setBtnRightOnclickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				Bottom_select_dialog dialog = new Bottom_select_dialog(mContext);
				dialog.setListener(new Bottom_select_dialog.OnSelectBottomDialogListener() {
					@Override public void OnConfirm(int type) {
						// For the camera choice the selfie-on command is queued to the band before
						// the camera opens with request code 1; onActivityResult queues the
						// matching selfie-off command when the camera returns RESULT_OK.
						if (type == Bottom_select_dialog.TYPE_FIND_GPS) {
							Intent intent = new Intent(mContext, MapActivity.class);
							startActivity(intent);
						} else if (type == Bottom_select_dialog.TYPE_PHONE_CAMERA) {

							byte[] datas = WristBandDevice.getInstance(mContext).setWristBandSelfie(true);
							WriteOneDataTask task = new WriteOneDataTask(mContext, datas);
							NewAgreementBackgroundThreadManager.getInstance().addTask(task);
							Intent intent = new Intent(mContext, CameraActivity.class);
							startActivityForResult(intent, 1);
						}
					}
				});
				dialog.show();
			}
		});

		titleView.setTitleTextOnclickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				// Five taps within two seconds open DevActivity: the first tap sets the count to 1
				// and starts the reset timer, and taps two to five raise it until it equals
				// max_click_times.
				if (!is_title_clicked) {
					is_title_clicked = true;
					click_title_times = 1;
					// A new Timer is created for each first tap; its thread clears both statics
					// after 2000 ms unless five taps already reset them.
					new Timer().schedule(new TimerTask() {
						@Override public void run() {
							is_title_clicked = false;
							click_title_times = 0;
						}
					}, 2000);
				} else {
					click_title_times++;
					if (click_title_times == max_click_times) {
						is_title_clicked = false;
						click_title_times = 0;
						Intent intent = new Intent(mContext, DevActivity.class);
						startActivity(intent);
					}
				}
			}
		});

		mHandler.sendEmptyMessageAtTime(1, 1000);

		/*****今日目标***************/
		dayTargetTv = (RiseNumberTextView) headerView.findViewById(R.id.day_target_tv);
		// The score number uses the application-wide custom font.
		dayTargetTv.setTypeface(ZeronerApplication.newfont);
		todayTarget = (TargetView) headerView.findViewById(R.id.today_target);
		// This must follow the todayTarget lookup, since it sets the avatar on that view.
		setTodayTargetImg();
		youHealthCondition = (TextView) headerView.findViewById(R.id.you_health_condition);

		//判断当前设备是否连接
		Resources res = getResources();
		// Sets the initial connected or disconnected icon and text from the band's current state;
		// events later keep it current.
		if (getWristBand().isConnected()) {
			Drawable img_on = res.getDrawable(R.drawable.watch_nor);
			img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
			deviceStatue.setCompoundDrawables(img_on, null, null, null);
			deviceStatue.setText(UserConfig.getInstance(mContext).getDerviceName());
			deviceConnectState.setText(res.getString(R.string.bluetooth_connected));
		} else {
			Drawable img_on = res.getDrawable(R.drawable.watch_disable);
			img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
			deviceStatue.setCompoundDrawables(img_on, null, null, null);
			deviceStatue.setText("");
			deviceConnectState.setText(res.getString(R.string.bluetooth_disconnected));
		}

	}

	private WristBandDevice getWristBand() {
		// Every band query and command in this class goes through this per-context instance.
		return WristBandDevice.getInstance(mContext);
	}

	/**
	 * 获取个人信息
	 */
	private void setPersonInfo() {
		// The profile is parsed only once per fragment. If UserConfig has no stored info, person
		// stays null, and both the avatar and the score update are skipped.
		if (person == null) {
			String info = UserConfig.getInstance(mContext).getUserInfo();
			if (info != null) {
				person = Util.getInfo(info);
			}
		}
	}

	/***
	 * 设置用户头像
	 */
	private void setTodayTargetImg() {
		if (person != null) {
			// Gender 1 selects the male avatar and any other value the female one; nothing is set
			// while person is null.
			if (person.getGender() == 1) {
				todayTarget.setImageView(R.drawable.superman);
			} else {
				todayTarget.setImageView(R.drawable.superwoman);
			}
		}

	}

	/*************自测试数据**************/
	private void initDate() {
		// Stores a fixed sleep device name, then replays fixed hex frames through the wristband
		// parser with command 40 on a background thread. The timing is a 3 s wait before the first
		// frame, an extra 1 s before the ninth, and 500 ms before every frame. So the first frame
		// arrives about 3.5 s after start.
		UserConfig.getInstance(mContext).setSleepDevice("Bracel13-3341");
		UserConfig.getInstance(mContext).save(mContext);
		final String[] msg =
		{ "23FF2812640011010B006E056E05000001026E054001", "23FF2812640011010B006E053D006F0004026E054001",
				"23FF2812650011010C003D004F00120003026E054001", "23FF2812660011010C004F009300440004026E054001",
				"23FF2812660011010C00930020018D0003026E054001", "23FF2812660011010C003D004001030102026E054001",
				"23FF2812660011010C00400140010000010240019401", "23FF2812660011010C00400150011000030240019401",
				"23FF28123000FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF", "23FF2812640011010A006E056E05000001026E054001",
				"23FF2812640011010A006E053D006F0004026E054001", "23FF2812650011010B003D004F00120003026E054001",
				"23FF2812660011010B004F009300440004026E054001", "23FF2812660011010B00930020018D0003026E054001",
				"23FF2812660011010B003D004001030102026E054001", "23FF2812660011010B00400140010000010240019401",
				"23FF2812660011010B00400150011000030240019401", "23FF28123000FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF" };
		new Thread(new Runnable() {
			@Override public void run() {
				try {
					for (int i = 0; i < msg.length; i++) {
						if (i == 0) {
							Thread.sleep(3000);
						}
						if (i == 8) {
							Thread.sleep(1000);
						}
						Thread.sleep(500);
						LogUtil.d("open--->", "open--丢雷-> " + msg[i]);
						BluetoothDataParseBiz.getInstance(mContext).dataFromWristband(40, Util.HexStr2Byte(msg[i]));
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/***
	 * 获取listView数据
	 */
	private List<Map<String, Object>> getDataList() {

		// The first entry is the goal card (type 1). With no records the default sport, sleep,
		// heart rate and schedule cards follow. Otherwise each record with its flag set adds one
		// card in query order. Records with the flag cleared, or ids outside 0 to 4, add nothing.
		healthList.clear();
		List<TB_AddRecord> all_record = ChangeTypeRecordBiz.getInstance().queryAllRecord(UserConfig.getInstance(mContext).getNewUID() + "");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", 1);
		healthList.add(map);
		if (all_record.size() == 0) {
			map = new HashMap<String, Object>();
			map.put("type", 2);
			//运动
			healthList.add(map);
			map = new HashMap<String, Object>();
			map.put("type", 5);
			//睡眠
			healthList.add(map);
			map = new HashMap<String, Object>();
			map.put("type", 6);
			healthList.add(map);
			map = new HashMap<String, Object>();
			map.put("type", 7);
			healthList.add(map);
		} else {
			for (int i = 0; i < all_record.size(); i++) {
				LogUtil.i("===数据面板====" + all_record.get(i).getRecordId() + "======");

				if (all_record.get(i).getRecordId() == 0 && all_record.get(i).isFlag()) {
					map = new HashMap<String, Object>();
					map.put("type", 2);
					// The sport card's "sync" value is the current clock time in hours and
					// minutes, taken when the list is rebuilt.
					map.put("sync", TimeUtil.getFormatedDataHM(System.currentTimeMillis()));
					healthList.add(map);
				} else if (all_record.get(i).getRecordId() == 1 && all_record.get(i).isFlag()) {
					map = new HashMap<String, Object>();
					map.put("type", 5);
					healthList.add(map);
				} else if (all_record.get(i).getRecordId() == 3 && all_record.get(i).isFlag()) {
					map = new HashMap<String, Object>();
					map.put("type", 3);
					// Record id 3 becomes the weight card, with the target weight from
					// V3_userConfig and the weight of the latest stored weight row.
					map.put("targetWeight", V3_userConfig.getInstance(mContext).getTagetWeight());
					TB_weight weightMax = v3_weight_biz.queryTB_weight_dateMax(UserConfig.getInstance(mContext).getNewUID());
					map.put("weight", weightMax.getWeight() + "");
					healthList.add(map);
				} else if (all_record.get(i).getRecordId() == 4 && all_record.get(i).isFlag()) {
					map = new HashMap<String, Object>();
					map.put("type", 6);
					// The heart rate card carries the value from DataUtil.queryHeartHour for the
					// current user, stored as a string.
					map.put("heartRate", DataUtil.queryHeartHour(UserConfig.getInstance(getActivity()).getNewUID()) + "");
					healthList.add(map);
				} else if (all_record.get(i).getRecordId() == 2 && all_record.get(i).isFlag()) {
					map = new HashMap<String, Object>();
					map.put("type", 7);
					//获取当前设置中的时间和闹钟，取最近
					TB_schedulestatue schData = ScheduleManager.getInstance().getCurEffectLastTime();
					// When no schedule is the nearest upcoming one, the card switches to "alarm"
					// mode and shows the alarm count and, if any exist, a time.
					if (schData == null) {
						//没有离当前最近的日程
						map.put("mode", "alarm");
						//查询闹钟数据
						String tuid = String.valueOf(UserConfig.getInstance(mContext).getNewUID());
						List<TB_Alarmstatue> aList = ScheduleUtil.getAllAlarmData(tuid);
						int ala_size = aList.size();
						LogUtil.i("===闹钟的个数据==" + ala_size);
						map.put("cal", ala_size + "");//闹钟个数
						if (ala_size > 0) {
							// The shown time is the last alarm in the returned list; with 3 alarms
							// it reads index 2.
							map.put("time", ScheduleUtil.getStringTime(aList.get(ala_size - 1).getAc_Hour(), aList.get(ala_size - 1).getAc_Minute()));
						}
					} else {
						map.put("mode", "schedule");
						// 设置日程状态栏
						String item = schData.getText();
						LogUtil.d("cxp", "item = " + item);
						// A schedule with empty text still shows a generic "have a schedule" label
						// rather than a blank line.
						if (item.equals("")) {
							item = getString(R.string.have_a_schedule);
						}
						LogUtil.d("cxp", "item = " + item);
						map.put("cal", item);
						map.put("time", ScheduleUtil.getStringTime(schData.getHour(), schData.getMinute()));
					}

					healthList.add(map);
				}
			}
		}
		return healthList;
	}

	//获取心率详情数据
	private List<HeartRateDetial> getDetialData() {
		DateUtil date = new DateUtil(new Date());
		V3_HeartRateData_biz v3_heartRateData_biz = new V3_HeartRateData_biz();
		// Queries today's heart rate detail rows for the current user, with the date split into
		// year, month and day by DateUtil.
		List<HeartRateDetial> heart_detilaList = v3_heartRateData_biz.query_heartrate_detial(UserConfig.getInstance(mContext).getNewUID() + "", date.getYear(),
				date.getMonth(), date.getDay());
		return heart_detilaList;
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This branches on resultCode only. The add-record screen is expected to return 70 to
		// trigger a rebuild. Any RESULT_OK (-1), such as from the camera, sends the selfie-off
		// command.
		if (resultCode == 70) {
			//跟新视图
			healthList = getDataList();
			homeListViewAdapter.notifyDataSetChanged();
		} else if (resultCode == Activity.RESULT_OK) {

			byte[] datas = WristBandDevice.getInstance(mContext).setWristBandSelfie(false);
			WriteOneDataTask task = new WriteOneDataTask(mContext, datas);
			NewAgreementBackgroundThreadManager.getInstance().addTask(task);
		}
	}

	@Override public void onStart() {
		super.onResume();
		LogUtil.e("onStart");
		Resources res = getResources();
		// Refreshes the status bar each time the fragment becomes visible. When disconnected it
		// also hides the battery and sync views, which setBattery shows again only when connected
		// with a known power.
		if (getWristBand().isConnected()) {
			deviceStatue.setText(UserConfig.getInstance(mContext).getDerviceName());
			Drawable img_on = res.getDrawable(R.drawable.watch_nor);
			img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
			deviceStatue.setCompoundDrawables(img_on, null, null, null);
			deviceConnectState.setText(R.string.bluetooth_connected);
		} else {
			deviceStatue.setText(UserConfig.getInstance(mContext).getDerviceName());
			Drawable img_on = res.getDrawable(R.drawable.watch_disable);
			img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
			deviceStatue.setCompoundDrawables(img_on, null, null, null);
			deviceConnectState.setText(R.string.bluetooth_disconnected);
			battery.setVisibility(View.INVISIBLE);
			sycTime.setVisibility(View.INVISIBLE);
		}
		// The list rebuild picks up record changes made on other screens, and message 2 recomputes
		// the score from the latest sleep data.
		healthList = getDataList();
		homeListViewAdapter.notifyDataSetChanged();
		mHandler.sendEmptyMessage(2);
	}

	@Override public void onPause() {
		super.onPause();
		LogUtil.e("onPause");
	}

	@Override public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	//刷新整个界面
	public void onEventMainThread(ViewRefush event) {
		// Type 40 only recomputes the score through MyHandler, and type 83 rebuilds the card list;
		// other types are ignored.
		if (event.getType() == 40) {
			mHandler.sendEmptyMessage(2);
		}
		//如果是83 则初始化视图
		else if (event.getType() == 83) {
			//执行初始化操作
			healthList = getDataList();
			homeListViewAdapter.notifyDataSetChanged();
		}
	}

	//刷新计步心率
	public void onEventMainThread(CurrData_0x29 event) {
		// Each live data packet posts message 1 and redraws the cards from the list as it stands.
		mHandler.sendEmptyMessage(1);
		homeListViewAdapter.notifyDataSetChanged();
	}

	//刷新公英制
	public void onEventMainThread(EnglishUnits event) {
		// The maps stay unchanged; redrawing lets the adapter render values in the new unit
		// system.
		homeListViewAdapter.notifyDataSetChanged();
	}

	//连接 ，断开 刷新
	public void onEventMainThread(BleConnectStatue event) {
		LogUtil.i("在healthFragment界面收到蓝牙连接状态");
		Resources res = getResources();
		Drawable img_on;
		// The event's status, not a fresh query of the band, picks the icon and connection text.
		if (event.isStatue()) {
			img_on = res.getDrawable(R.drawable.watch_nor);
			deviceStatue.setText(UserConfig.getInstance(mContext).getDerviceName());
			deviceConnectState.setText(R.string.bluetooth_connected);
		} else {
			img_on = res.getDrawable(R.drawable.watch_disable);
			deviceStatue.setText("");
			deviceConnectState.setText(R.string.bluetooth_disconnected);
		}

		if (img_on != null) {
			img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
			deviceStatue.setText(UserConfig.getInstance(mContext).getDerviceName());
		}
		deviceStatue.setCompoundDrawables(img_on, null, null, null);
		// Updating the battery views here shows or hides them to match the new connection state.
		setBattery();
	}

	/**
	 * Battery and sync views are visible only when the band is connected and a power value is
	 * stored. The icon buckets are 81–100 full, 41–80 two bars, 21–40 one bar, and everything
	 * else, including 20 or less, empty. For example "65" shows electricity_2.
	 */
	private void setBattery() {
		Resources res = getResources();
		if (getWristBand().isConnected()) {
			if (UserConfig.getInstance(mContext).getPower() != null) {
				LogUtil.d("V3_scheduleData_biz", "电量Fragemnt--->" + UserConfig.getInstance(mContext).getPower());
				battery.setVisibility(View.VISIBLE);
				sycTime.setVisibility(View.VISIBLE);
				battery.setText(UserConfig.getInstance(mContext).getPower() + "%");
				//设置电池icon
				int power = Integer.valueOf(UserConfig.getInstance(mContext).getPower());
				Drawable img_on;
				if (power > 80 && power <= 100) {
					img_on = res.getDrawable(R.drawable.electricity_full);
					img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
				} else if (power > 40 && power <= 80) {
					img_on = res.getDrawable(R.drawable.electricity_2);
					img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
				} else if (power > 20 && power <= 40) {
					img_on = res.getDrawable(R.drawable.electricity_1);
					img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
				} else {
					img_on = res.getDrawable(R.drawable.electricity_emplty);
					img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
				}
				battery.setCompoundDrawables(img_on, null, null, null);
				// The sync label is filled with the current clock time in hours and minutes at the
				// moment this runs.
				sycTime.setText(getResources().getString(R.string.syc_time, TimeUtil.getFormatedDataHM(System.currentTimeMillis())));
			} else {
				battery.setVisibility(View.INVISIBLE);
				sycTime.setVisibility(View.INVISIBLE);
			}
		} else {
			battery.setVisibility(View.INVISIBLE);
			sycTime.setVisibility(View.INVISIBLE);
		}
	}

	@Override public void onDestroy() {
		super.onDestroy();

		// Unregistering and dropping queued handler messages keeps events and delayed score
		// updates from touching views after destruction.
		EventBus.getDefault().unregister(this);
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Overrides the parser's connection callback to update the status texts, but only while the
	 * fragment is attached, since getResources needs an activity.
	 */
	private class MyCallbackHandler extends BluetoothDataParseBiz {
		public MyCallbackHandler(Context context) {
			super(context);
		}

		@Override public void connectStatue(boolean isConnect) {
			super.connectStatue(isConnect);
			if (getActivity() != null) {
				Resources res = getResources();
				if (isConnect) {

					Drawable img_on = res.getDrawable(R.drawable.watch_nor);
					img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
					deviceStatue.setText(UserConfig.getInstance(mContext).getDerviceName());
					deviceConnectState.setText(R.string.bluetooth_connected);
					// Connecting shows the battery view, and disconnecting hides it; the battery
					// text itself is only refreshed by setBattery.
					battery.setVisibility(View.VISIBLE);
				} else {

					Drawable img_on = res.getDrawable(R.drawable.watch_disable);
					img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
					deviceStatue.setText("");
					deviceConnectState.setText(R.string.bluetooth_disconnected);
					battery.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	private MyCallbackHandler myCallbackHandler;

	//-----------------更新步数/睡眠显示-----------------
	class MyHandler extends Handler {
		@Override public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {//刷新计步数据

			} else if (msg.what == 2) {//刷新睡眠数据
				setPersonInfo();
				//刷新评分
				int Weight = 0;
				int Height = 0;
				// The score needs a stored weight; height is parsed alongside it, and both are
				// truncated to whole numbers.
				if (person != null && person.getWeight() != null) {
					Weight = (int) Float.parseFloat(person.getWeight());
					Height = (int) Float.parseFloat(person.getHeight());
					DateUtil date = new DateUtil();
					List<TB_v3_sleep_data> sleep_dataList = Utils.getSleepList(mContext, date);
					int DeepSleep = 0, totalSleep = 0;
					int temp = 0, lastTime = 0;
					LogUtil.d("NewSleepActivity----", "ArrayList size :" + sleep_dataList.size());
					if (sleep_dataList.size() != 0) {
						for (TB_v3_sleep_data entity1 : sleep_dataList) {
							// Times are minutes of the day, so a span that crosses midnight wraps
							// with 1440. For example, start 1380 and end 420 give -960, which
							// becomes 1440 - 1380 + 420 = 480. An overall span of zero, or one
							// equal to the previous row's span, is not added again.
							int time = entity1.getAll_end() - entity1.getAll_start();
							if (!(time == 0 || time == lastTime)) {
								temp += time >= 0 ? time : 1440 - entity1.getAll_start() + entity1.getAll_end();
								lastTime = time;
							}
							time = entity1.getEnd_time() - entity1.getStart_time();
							int t = time >= 0 ? time : 1440 - entity1.getStart_time() + entity1.getEnd_time();
							// Segments of sleep type 3 count toward both deep and total sleep,
							// type 4 toward total only, and other types are not counted.
							if (entity1.getSleep_type() == 3) {
								DeepSleep = DeepSleep + t;
								totalSleep = totalSleep + t;
							} else if (entity1.getSleep_type() == 4) {
								totalSleep = totalSleep + t;
							}
						}
						// Total sleep becomes the larger of the segment sum and the overall span
						// sum. For example, 400 minutes of segments and a 480 minute span give
						// 480.
						totalSleep = totalSleep < temp && temp > 0 ? temp : totalSleep;
					}

					// Deep and total sleep are saved to UserConfig before scoring, so other
					// screens can read the same values.
					UserConfig.getInstance(mContext).setDeepSleepTime(DeepSleep);
					UserConfig.getInstance(mContext).setTotalSleepTime(totalSleep);
					UserConfig.getInstance(mContext).save(mContext);
					// A missing daily calorie value is scored as 0.
					int score = Utils.getScore(mContext, Float.valueOf(UserConfig.getInstance(mContext).getDailycalory() == null ? "0"
							: UserConfig.getInstance(mContext).getDailycalory()), Weight, Height, false, totalSleep, DeepSleep);
					//这里给动画操作
					dayTargetTv.withNumber(score);
					//时间长短看需求
					dayTargetTv.setDuration(2000L);
					//开始执行动画
					dayTargetTv.start();
					setTodayTargetImg();
					todayTarget.setLevel(score);

					// Score text bands are exactly 100, 90–99, 80–89, 60–79 and 40–59; any other
					// score, such as 39, gets the lowest message.
					if (score == 100) {
						youHealthCondition.setText(mContext.getResources().getString(R.string.health_score_100));
					} else if (score >= 90 & score <= 99) {
						youHealthCondition.setText(mContext.getResources().getString(R.string.health_score_99));
					} else if (score < 90 & score >= 80) {
						youHealthCondition.setText(mContext.getResources().getString(R.string.health_score_89));
					} else if (score < 80 & score >= 60) {
						youHealthCondition.setText(mContext.getResources().getString(R.string.health_score_79));
					} else if (score < 60 & score >= 40) {
						youHealthCondition.setText(mContext.getResources().getString(R.string.health_score_59));
					} else {
						youHealthCondition.setText(mContext.getResources().getString(R.string.health_score_39));
					}
				}
				homeListViewAdapter.notifyDataSetChanged();

			}

		}
	}

	//顶部的点击事件
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		// The host activity is expected to listen for this broadcast and open its side menu.
		@Override public void onClick(View view) {
			getActivity().sendBroadcast(new Intent("com.kunket.ACTION_SHOW_MENU"));
		}
	};
}
