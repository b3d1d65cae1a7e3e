/*
 * Shows and edits the settings of the paired wristband: on/off toggles, the backlight window,
 * language, temperature unit and date format, plus links to other setting screens. onCreate
 * registers with EventBus, binds the views in initView, then initData fills the controls from the
 * UserConfig singleton and wires the listeners. Each setting change saves UserConfig and then
 * calls wristDataToDevice, which packs all flags into one packet and queues it on
 * NewAgreementBackgroundThreadManager. Which rows appear depends on the device model, taken from
 * the stored device-info JSON or from an EventDeviceInformation event, and setDeviceStateVisvible
 * chooses the layout. While the list is hidden, a timer asks the device for its basic data a few
 * more times.
 */
package com.galnelor.zeroner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnelor.zeroner.R;
import com.galnelor.zeroner.common.UI;
import com.galnelor.zeroner.moldel.EnglishUnits;
import com.galnelor.zeroner.moldel.FMdeviceInfo;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.moldel.eventbus.EventDeviceInformation;
import com.galnelor.zeroner.moldel.eventbus.EventDeviceState;
import com.galnelor.zeroner.network.DataUtil;
import com.galnelor.zeroner.task.NewAgreementBackgroundThreadManager;
import com.galnelor.zeroner.task.WriteOneDataTask;
import com.galnelor.zeroner.util.LogUtil;
import com.galnelor.zeroner.util.Util;
import com.galnelor.zeroner.util.Utils;
import com.galnelor.zeroner.view.I6CheckLanguageDialog;
import com.galnelor.zeroner.view.SelectinfoView;
import com.galnelor.zeroner.widgets.ShSwitchView;
import com.galnelor.zeroner.widgets.dialog.SedentaryDialog;
import com.galnelor.zeroner.widgets.dialog.SedentaryPickerView;
import com.galnelor.zeroner.widgets.dialog.ShowUpFirmsDialog;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class NewDeviceStateActivity extends BaseActivity{
	/**睡眠*/
	private RelativeLayout sleepRl;
	/**手势*/
	private RelativeLayout gesturesRl;
	/**亮度*/
	private RelativeLayout lightRl;
	/**时间单位*/
	private RelativeLayout timeRl;
	/**中英文切换*/
	private RelativeLayout englishRl;
	/**反色*/
	private RelativeLayout inverseColorRl;
	/**断开提醒*/
	private RelativeLayout disconnectTipRl;
	/**睡眠标题*/
	private TextView sleepTv;
	/**手势标题*/
	private TextView gesturesTv;
	/**亮度标题*/
	private TextView lightTv;
	/**时间单位标题*/
	private TextView timeTv;
	/**中英文切换*/
	private TextView englishTv;
	/**反色標題*/
	private TextView inverseColorTv;
	/**断开提醒标题*/
	private TextView disconnectTipTv;
	/**睡眠开关*/
	private ShSwitchView autoSleepSwitch;
	/**手势开关*/
	private ShSwitchView gesturesSwitch;
	/**亮度开关*/
	private ShSwitchView lightSwitch;
	/**时间单位开关*/
	private ShSwitchView timeSwitch;
	/**中英文切换开关*/
	private ShSwitchView englishSwitch;
	/**反色開關*/
	private ShSwitchView inverseColorSwitch;
	/**斷開提醒開關*/
	private ShSwitchView disconnectTipSwitch;
	/**消息推送*/
	private SelectinfoView messagePush;
	/*** 久坐開關*/
	private SelectinfoView settingsSendtary;
	private Button toDeviceManagerBtn;
	private SelectinfoView updataHardWareView;
	/**
	 * Set from the firmware version by isNewLanguages; when true, showOtherI6View is called, and
	 * that method has an empty body.
	 */
	private boolean isNewLanguage;
	private SelectinfoView backLightView;
	private Context mContext;
	/**
	 * Timer created by getDeviceAgain; its own task cancels it, and so do onStop and onDestroy.
	 */
	Timer mTimer;
	/**
	 * Number of timer ticks so far; the task cancels the timer on the tick where this already
	 * exceeds 3.
	 */
	int num = 0;
	private SedentaryDialog mDialog;
	private TextView deviceNameTv;
	private TextView deviceConnectTimeTv;
	private TextView deviceCodeTv;
	/**
	 * Set on entry when the stored date format is 0 or 1, on a date-format tap, or by a
	 * device-state event; wristDataToDevice turns it into flag index 8.
	 */
	private boolean isFormat; //是否下发日期格式
	private UserConfig userConfig;
	/**
	 * Parsed from the JSON stored under getDevicesInfo; it stays null when nothing is stored, and
	 * that selects the empty view in initData.
	 */
	private FMdeviceInfo fMdeviceInfo;
	/**
	 * Model string passed to Utils.getLanguageType and to the language dialog; both event handlers
	 * overwrite it.
	 */
	private String myModel;
    private TextView empty;
	private LinearLayout noEmpty;
	I6CheckLanguageDialog checkDialog;
	private SelectinfoView i6Temperature;
	private SelectinfoView i6Language;
	private SelectinfoView i6Vibration;
	private SelectinfoView dataFormatView;
	/**
	 * Comes from the intent extra "isShow", which defaults to true; false keeps the settings list
	 * hidden and starts getDeviceAgain until an EventDeviceInformation sets it to true.
	 */
	private boolean isShowLinear;

	/**
	 * Created once in showI6UpFim and reused on later calls.
	 */
	ShowUpFirmsDialog firmsDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_device_state);
		mContext = this;
		setTitleText(R.string.device_state);
		userConfig = UserConfig.getInstance(mContext);
		EventBus.getDefault().register(this);
		initView();
		initData();
	}
	
	/**
	 * Every toggle row reuses one row layout, so its title and switch are found inside the row
	 * through the same ids, check_text and check_switch_view. The disconnect-tip, English,
	 * temperature, vibration and date-format rows start hidden; the model checks later may show
	 * some of them.
	 */
	private void initView(){
		sleepRl = (RelativeLayout)findViewById(R.id.device_statue_sleep);
		gesturesRl = (RelativeLayout) findViewById(R.id.device_statue_gestures);
		lightRl = (RelativeLayout) findViewById(R.id.device_statue_light);
		timeRl = (RelativeLayout) findViewById(R.id.device_statue_time);
		englishRl = (RelativeLayout) findViewById(R.id.device_statue_english);
		inverseColorRl = (RelativeLayout) findViewById(R.id.device_statue_inverse_color);
		disconnectTipRl = (RelativeLayout) findViewById(R.id.device_statue_disconnect_tip);
		disconnectTipRl.setVisibility(View.GONE);
		sleepTv = (TextView)sleepRl.findViewById(R.id.check_text);
		gesturesTv = (TextView) gesturesRl.findViewById(R.id.check_text);
		lightTv = (TextView)lightRl.findViewById(R.id.check_text);
		timeTv = (TextView) timeRl.findViewById(R.id.check_text);
		englishTv = (TextView) englishRl.findViewById(R.id.check_text);
		inverseColorTv = (TextView)inverseColorRl.findViewById(R.id.check_text);
		disconnectTipTv = (TextView)disconnectTipRl.findViewById(R.id.check_text);
		autoSleepSwitch = (ShSwitchView)sleepRl.findViewById(R.id.check_switch_view);
		gesturesSwitch = (ShSwitchView) gesturesRl.findViewById(R.id.check_switch_view);
		lightSwitch = (ShSwitchView)lightRl.findViewById(R.id.check_switch_view);
		timeSwitch = (ShSwitchView) timeRl.findViewById(R.id.check_switch_view);
		englishSwitch = (ShSwitchView) englishRl.findViewById(R.id.check_switch_view);
		inverseColorSwitch = (ShSwitchView)inverseColorRl.findViewById(R.id.check_switch_view);
		disconnectTipSwitch = (ShSwitchView)disconnectTipRl.findViewById(R.id.check_switch_view);

		messagePush = (SelectinfoView) findViewById(R.id.to_message_push);
		settingsSendtary = (SelectinfoView)findViewById(R.id.settings_sendtary);
		toDeviceManagerBtn = (Button)findViewById(R.id.to_peroner_center);
		updataHardWareView = (SelectinfoView)findViewById(R.id.update_hard_ware);
		backLightView = (SelectinfoView)findViewById(R.id.setting_back_light_time);
		deviceNameTv = (TextView)findViewById(R.id.device_name);
		deviceConnectTimeTv = (TextView)findViewById(R.id.device_connect_time);
		deviceCodeTv = (TextView)findViewById(R.id.device_code);
		empty = (TextView) findViewById(R.id.empty);
		noEmpty = (LinearLayout) findViewById(R.id.no_empty);
		i6Temperature = (SelectinfoView) findViewById(R.id.settings_i6hr_weather);
		i6Language = (SelectinfoView)findViewById(R.id.settings_i6hr_language);
		i6Vibration = (SelectinfoView)findViewById(R.id.settings_shock);
		i6Temperature.setVisibility(View.GONE);
		i6Vibration.setVisibility(View.GONE);
		dataFormatView = (SelectinfoView) findViewById(R.id.settings_date_format);
		dataFormatView.setVisibility(View.GONE);
		englishRl.setVisibility(View.GONE);
	}

	private void initData(){
		isNewLanguage = false;
		isFormat = false;
		// This flag decides two things: whether setDeviceStateVisvible shows the list, and whether
		// polling starts at the end of this method.
		isShowLinear = getIntent().getBooleanExtra("isShow",true);
		sleepTv.setText(getResources().getString(R.string.activity_dervicesetting_auto_sleep));
		gesturesTv.setText(getResources().getString(R.string.activity_dervicesetting_grsture));
		lightTv.setText(getResources().getString(R.string.activity_dervicesetting_light));
		timeTv.setText(getResources().getString(R.string.activity_dervicesetting_time_unit));
		englishTv.setText(getResources().getString(R.string.activity_dervicesetting_english));
		inverseColorTv.setText(getResources().getString(R.string.activity_dervicesetting_inverse_color));
		disconnectTipTv.setText(getResources().getString(R.string.activity_dervicesetting_disconnect_tip));
		// Sets the switches to the stored values before the listeners below are attached.
		setDeviceState();
		
		// The English-unit flag is turned off and saved each time the screen opens, so index 2 of
		// every packet built here is false.
		UserConfig.getInstance(mContext).setEnglishUnit(false);
		UserConfig.getInstance(mContext).save(mContext);
		if(getUserConfig().isSendaryOpenorclose()) {
			settingsSendtary.setMessageText(getResources().getString(R.string.activity_setting_open));
		}else {
			settingsSendtary.setMessageText(getResources().getString(R.string.activity_setting_close));
		}
		
		// Each toggle listener follows the same three steps: store one flag, save the config, then
		// send the whole flag set. The device therefore always receives every current value, not
		// only the one that changed.
		autoSleepSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
			
			@Override
			public void onSwitchStateChange(boolean isOn) {					
				UserConfig.getInstance(mContext).setAutoSleep(isOn);
				UserConfig.getInstance(mContext).save(mContext);
				wristDataToDevice(isFormat);
			}
		});
		
		gesturesSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
			
			@Override
			public void onSwitchStateChange(boolean isOn) {
				UserConfig.getInstance(mContext).setGesture(isOn);
				UserConfig.getInstance(mContext).save(mContext);
				wristDataToDevice(isFormat);
			}
		});
		
		lightSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
			
			@Override
			public void onSwitchStateChange(boolean isOn) {
				UserConfig.getInstance(mContext).setLight(isOn);
				UserConfig.getInstance(mContext).save(mContext);
				wristDataToDevice(isFormat);
			}
		});

		timeSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
			
			@Override
			public void onSwitchStateChange(boolean isOn) {
				UserConfig.getInstance(mContext).setIs24Hours(isOn);
				UserConfig.getInstance(mContext).save(mContext);
				wristDataToDevice(isFormat);
			}
		});
		
		englishSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
			
			@Override
			public void onSwitchStateChange(boolean isOn) {
				UserConfig.getInstance(mContext).setIsEnglish(isOn);
				UserConfig.getInstance(mContext).save(mContext);
				wristDataToDevice(isFormat);
			}
		});
		inverseColorSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
			
			@Override
			public void onSwitchStateChange(boolean isOn) {
				UserConfig.getInstance(mContext).setIsInverseColor(isOn);
				UserConfig.getInstance(mContext).save(mContext);
				wristDataToDevice(isFormat);
			}
		});
		disconnectTipSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {

			@Override
			public void onSwitchStateChange(boolean isOn) {
				UserConfig.getInstance(mContext).setIsDisconnectTip(isOn);
				UserConfig.getInstance(mContext).save(mContext);
				wristDataToDevice(isFormat);
			}
		});
		messagePush.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext,MessagePushActivity.class);
				startActivity(intent);
			}
		});

		//久坐提醒
		settingsSendtary.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,SedentaryActivity.class);
				// The reply from SedentaryActivity is read in onActivityResult, which looks for
				// result code 50 and the openOrClose extra.
				startActivityForResult(intent,50);
			}
		});
		
		toDeviceManagerBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Disconnects first, then clears the stored info, address, name and power, so no
				// paired device remains on record. SearchConnectActivity is started next; the
				// finish override then also starts the main screen.
				WristBandDevice.getInstance(mContext).disconnect();
				UserConfig.getInstance(mContext).setDevicesInfo("");
				UserConfig.getInstance(mContext).setDerviceAddress("");
				UserConfig.getInstance(mContext).setDerviceName("");
				UserConfig.getInstance(mContext).setPower(null);
				UserConfig.getInstance(mContext).save(mContext);
				LogUtil.d("TimeService--", "手动断开连接--NewDevice-->", true);
				
				Intent intent =  new Intent(mContext,SearchConnectActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		updataHardWareView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// finish() runs first and, through the override, starts the main screen. The
				// firmware-version request is queued only while the band is connected, and the
				// hardware screen is started last.
				finish();
				if(WristBandDevice.getInstance(mContext).isConnected()){
				byte[] data = WristBandDevice.getInstance(mContext).getFmVersionInfo();
				WriteOneDataTask task = new WriteOneDataTask(mContext,data);
				NewAgreementBackgroundThreadManager.getInstance().addTask(task);
				fMdeviceInfo = new FMdeviceInfo();
				}
				UI.startHardwareActivity(NewDeviceStateActivity.this);
			}
		});
		
		findViewById(R.id.update_heart_rate).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				startActivity(new Intent(mContext, HeartrateUpdateActivity.class));
			}
		});

		backLightView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// A new backlight picker is built on each tap; onConfirmListener stores the chosen
				// range and sends it.
				mDialog = new SedentaryDialog(
						mContext,SedentaryPickerView.TypeSedentary.BACKLIGHT);
				mDialog.setOnSedentaryConfirmListener(onConfirmListener);
				mDialog.show();
			}
		});

		i6Language.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showI6HRLanguageDialog();
			}
		});

		i6Vibration.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(NewDeviceStateActivity.this,VibrationSettingActivity.class));
			}
		});
		i6Temperature.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the stored centigrade flag and relabels the row to match. The new unit
				// reaches the band through Util.setWeatherToWristband, not through the flag
				// packet.
				if(UserConfig.getInstance().getCentigrade()){
					i6Temperature.setMessageText(getString(R.string.i6_fahrenheit));
					UserConfig.getInstance().setCentigrade(false);
					UserConfig.getInstance().save(mContext);
					Util.setWeatherToWristband(mContext);
				} else {
					i6Temperature.setMessageText(getString(R.string.i6_centigrade));
					UserConfig.getInstance().setCentigrade(true);
					UserConfig.getInstance().save(mContext);
					Util.setWeatherToWristband(mContext);
				}
			}
		});

		dataFormatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap always sets isFormat. A stored 0 becomes 1 (day label); any other stored
				// value, including 100, becomes 0 (month label).
				isFormat = true;
				if (UserConfig.getInstance(mContext).getDateFormat() == 0) {
					dataFormatView.setMessageText(getString(R.string.date_format_day));
					UserConfig.getInstance().setDateFormat(1);
					UserConfig.getInstance().save(mContext);
					wristDataToDevice(isFormat);
				} else {
					dataFormatView.setMessageText(getString(R.string.date_format_month));
					UserConfig.getInstance().setDateFormat(0);
					UserConfig.getInstance().save(mContext);
					wristDataToDevice(isFormat);
				}
			}
		});

		deviceNameTv.setText(UserConfig.getInstance(mContext).getDerviceName());
		if(!TextUtils.isEmpty(UserConfig.getInstance(mContext).getDevicesInfo())){
			fMdeviceInfo = jsonToFMdeviceInfo(UserConfig.getInstance(mContext).getDevicesInfo());
		}
		if(fMdeviceInfo != null){
			myModel = fMdeviceInfo.getModel();
			deviceCodeTv.setText(getResources().getString(R.string.device_code, fMdeviceInfo.getSwversion()));
			// The firmware version string, for example "1.0.2", decides whether showOtherI6View
			// runs.
			isNewLanguage = isNewLanguages(fMdeviceInfo.getSwversion());	
			if(isNewLanguage){
				showOtherI6View();
			}
			setDeviceStateVisvible(fMdeviceInfo.getModel() );
			showI6UpFim();
		}else{
			deviceCodeTv.setText(getResources().getString(R.string.device_code,"1.0.0.0"));
			empty.setVisibility(View.VISIBLE);
			noEmpty.setVisibility(View.GONE);
		}
		// The list is not shown yet, so the device is asked again for its basic data.
		if(!isShowLinear){
			getDeviceAgain();
		}
	}

	/**
	 * First tick after 8 s, then every 5 s. While isShowLinear stays false, each tick calls
	 * Util.setBasicDeicer. The ticks with num = 0, 1, 2, 3 and 4 all call it, and the fifth tick
	 * also cancels the timer, giving at most five requests between 8 s and 28 s. If isShowLinear
	 * becomes true, the next tick cancels the timer instead of sending.
	 */
	private void getDeviceAgain() {
		mTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if(!isShowLinear) {
					Util.setBasicDeicer(mContext);
				}else {
					mTimer.cancel();
				}
				if(num>3){
					mTimer.cancel();
				}
				num ++;
			}
		} ;
		mTimer.schedule(task,8000,5000);
	}

	/**
	 * The dialog is built once and reused. Its listener relabels the row for codes 0, 1, 2, 3 and
	 * 255; any other code leaves the label unchanged but is still saved with setLanguageType. It
	 * then sends the packet, whose language value comes from Utils.getLanguageType(myModel).
	 */
	private void showI6HRLanguageDialog() {
		if(checkDialog == null){
			checkDialog = new I6CheckLanguageDialog(mContext, Util.getLanguageType(myModel));
			checkDialog.setOnCheckListener(new I6CheckLanguageDialog.OnCheckListener() {
				@Override
				public void OnCheck(int chose) {
					switch (chose){
						case 0:
							i6Language.setMessageText(getString(R.string.language_english));
							break;
						case 1:
							i6Language.setMessageText(getString(R.string.language_chinese));
							break;
						case 2:
							i6Language.setMessageText(getString(R.string.language_italian));
							break;
						case 3:
							i6Language.setMessageText(getString(R.string.language_japan));
							break;
						case 255:
							i6Language.setMessageText(getString(R.string.language_simple));
							break;
					}
					UserConfig.getInstance().setChooseLanguage(true);
					UserConfig.getInstance().setLanguageType(chose);
					UserConfig.getInstance().save(mContext);

					wristDataToDevice(isFormat);
				}
			});
		}
		checkDialog.show();
	}
	/**
	 * Empty body; it is called only when the firmware counts as new.
	 */
	private void showOtherI6View() {

	}

	/**
	 * True when the parsed model contains any of I6HR, L13, I6NH, L15 or I6JA; false when no
	 * device info is parsed.
	 */
	private boolean isI6HRdiver(){
		return fMdeviceInfo != null && (fMdeviceInfo.getModel().contains("I6HR")
				|| fMdeviceInfo.getModel().contains("L13") || fMdeviceInfo.getModel().contains("I6NH")
				|| fMdeviceInfo.getModel().contains("L15") || fMdeviceInfo.getModel().contains("I6JA"));
	}

	/**
	 * True when the parsed model contains I5PR, L04, V6 or I5PK; false when fMdeviceInfo is null.
	 */
	private boolean isI5ProV6(){
		return fMdeviceInfo != null && (fMdeviceInfo.getModel().contains("I5PR")
				|| fMdeviceInfo.getModel().contains("L04") || fMdeviceInfo.getModel().contains("V6")
				|| fMdeviceInfo.getModel().contains("I5PK"));
	}
	/**
	 * isGoneTemper works in reverse: true hides the temperature row. The language row gets its
	 * label from setI6Message only when it is shown.
	 */
	private void setI6Visibility(boolean isLanguage,boolean isGoneTemper,boolean isShowVibra){
		if(isLanguage){
			i6Language.setVisibility(View.VISIBLE);
			setI6Message();
		}else{
			i6Language.setVisibility(View.GONE);
		}
		if(isShowVibra) {
			i6Vibration.setVisibility(View.VISIBLE);

		}else {
			i6Vibration.setVisibility(View.GONE);

		}
		setI6Temperture(isGoneTemper);
	}
	/**
	 * Maps the language code from Utils.getLanguageType to a label; codes other than 0, 1, 2, 3
	 * and 255 show English.
	 */
	private void setI6Message(){
		int language = Utils.getLanguageType(myModel);
		if(language == 0){
			i6Language.setMessageText(getString(R.string.language_english));
		}else if(language == 1){
			i6Language.setMessageText(getString(R.string.language_chinese));
		}  else if(language == 255){
			i6Language.setMessageText(getString(R.string.language_simple));
		}else if(language == 2){
			i6Language.setMessageText(getString(R.string.language_italian));
		}else if(language == 3){
			i6Language.setMessageText(getString(R.string.language_japan));
		}else{
			i6Language.setMessageText(getString(R.string.language_english));
		}
	}
	/**
	 * When the temperature row is shown, its label follows the stored centigrade flag.
	 */
	private void setI6Temperture(boolean isGoneTemper){
		if(isGoneTemper){
			i6Temperature.setVisibility(View.GONE);
		}else{
			i6Temperature.setVisibility(View.VISIBLE);
			 boolean isCentigrade = UserConfig.getInstance().getCentigrade();
			if(isCentigrade){
				//摄氏度
				i6Temperature.setMessageText(getString(R.string.i6_centigrade));
			}else{
				i6Temperature.setMessageText(getString(R.string.i6_fahrenheit));
			}
		}
	}
	
	/**
	 * Returns true for every input.
	 */
	private boolean isNewMolde(String code) {
		return true;
	}

	/**
	 * Only saves the config; oldCode is not read.
	 */
	private void setOldModel(String oldCode) {
		UserConfig.getInstance().save(mContext);
	}

	/**
	 * With the list hidden (isShowLinear false), only the empty view is shown and the model is
	 * ignored. Date format 100 hides the date row and clears isFormat; 0 and 1 show it with the
	 * month or day label. Other values leave isFormat and the row unchanged.
	 */
	private void setDeviceStateVisvible(final String model) {
		if(isShowLinear) {
			empty.setVisibility(View.GONE);
			noEmpty.setVisibility(View.VISIBLE);
			LogUtil.i("model号 = "+model.toUpperCase());
			if (UserConfig.getInstance(mContext).getDateFormat() == 100) {
				isFormat = false;
				dataFormatView.setVisibility(View.GONE);
			} else if (UserConfig.getInstance(mContext).getDateFormat() == 0) {
				isFormat = true;
				dataFormatView.setVisibility(View.VISIBLE);
				dataFormatView.setMessageText(getString(R.string.date_format_month));
			} else if (UserConfig.getInstance(mContext).getDateFormat() == 1) {
				isFormat = true;
				dataFormatView.setVisibility(View.VISIBLE);
				dataFormatView.setMessageText(getString(R.string.date_format_day));
			}
			// Order matters because every check is a substring test on the upper-cased model.
			// I6HR, I6JA, I6PB and I6NH must come before the plain I6 case, and any model
			// containing I7 matches first, before all other cases. A model that matches none
			// leaves the rows as initView set them. Each branch posts EnglishUnits with 2 and a
			// per-model flag.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (model.toUpperCase().contains("I7")) {
						backLightView.setVisibility(View.VISIBLE);
						inverseColorRl.setVisibility(View.VISIBLE);
						sleepRl.setVisibility(View.VISIBLE);
						lightRl.setVisibility(View.GONE);
						setI6Visibility(true, true,false);
						EventBus.getDefault().post(new EnglishUnits(2, true));
					} else if (model.toUpperCase().contains("V6")) {
						backLightView.setVisibility(View.GONE);
						inverseColorRl.setVisibility(View.GONE);
						sleepRl.setVisibility(View.VISIBLE);
						lightRl.setVisibility(View.GONE);
						setI6Visibility(false,true,false);
						EventBus.getDefault().post(new EnglishUnits(2, false));
					} else if (model.toUpperCase().contains("I5")) {
						backLightView.setVisibility(View.GONE);
						inverseColorRl.setVisibility(View.GONE);
						sleepRl.setVisibility(View.VISIBLE);
						lightRl.setVisibility(View.VISIBLE);
						setI6Visibility(false,true,false);
						EventBus.getDefault().post(new EnglishUnits(2, false));
					} else if (model.toUpperCase().contains("I3MI")) {
						backLightView.setVisibility(View.GONE);
						inverseColorRl.setVisibility(View.GONE);
						sleepRl.setVisibility(View.VISIBLE);
						lightRl.setVisibility(View.GONE);
						setI6Visibility(true, true,false);
						EventBus.getDefault().post(new EnglishUnits(2, false));
					} else if (model.toUpperCase().contains("I6HR") || model.toUpperCase().contains("I6JA")) {
						backLightView.setVisibility(View.GONE);
						inverseColorRl.setVisibility(View.GONE);
						sleepRl.setVisibility(View.VISIBLE);
						lightRl.setVisibility(View.GONE);
						setI6Visibility(true, false,true);
						//语言
						setI6Message();
						EventBus.getDefault().post(new EnglishUnits(2, true));
					}else if (model.toUpperCase().contains("I6PB")) {
						backLightView.setVisibility(View.GONE);
						inverseColorRl.setVisibility(View.GONE);
						sleepRl.setVisibility(View.VISIBLE);
						lightRl.setVisibility(View.GONE);
						// setI6Visibility(true, false, true) below shows this row as well, and
						// also sets its label.
						i6Temperature.setVisibility(View.VISIBLE);
						setI6Visibility(true, false,true);
						EventBus.getDefault().post(new EnglishUnits(2, true));
					}else if (model.toUpperCase().contains("I6NH")) {
						backLightView.setVisibility(View.GONE);
						inverseColorRl.setVisibility(View.GONE);
						sleepRl.setVisibility(View.VISIBLE);
						lightRl.setVisibility(View.GONE);
						setI6Visibility(true, false,true);
						EventBus.getDefault().post(new EnglishUnits(2, false));
					} else if (model.toUpperCase().contains("I6")) {
						backLightView.setVisibility(View.GONE);
						inverseColorRl.setVisibility(View.GONE);
						sleepRl.setVisibility(View.VISIBLE);
						lightRl.setVisibility(View.GONE);
						setI6Visibility(true, false,true);
						EventBus.getDefault().post(new EnglishUnits(2, true));
					}
				}
			});
		}else {
			empty.setVisibility(View.VISIBLE);
			noEmpty.setVisibility(View.GONE);
		}
	}
	/**
	 * Copies the stored values into the backlight label and all seven switches on the UI thread.
	 */
	private void setDeviceState() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				backLightView.setMessageText(getUserConfig().getBackLightTime());
				autoSleepSwitch.setOn(UserConfig.getInstance(mContext).isAutoSleep());
				gesturesSwitch.setOn(UserConfig.getInstance(mContext).isGesture());
				lightSwitch.setOn(UserConfig.getInstance(mContext).isLight());
				timeSwitch.setOn(UserConfig.getInstance(mContext).isIs24Hours());
				englishSwitch.setOn(userConfig.isEnglish());
				inverseColorSwitch.setOn(userConfig.isInverseColor());
				disconnectTipSwitch.setOn(userConfig.isDisconnectTip());
			}
		});
	}
	
	/**
	 * Gson returns null for an empty string and throws for malformed JSON; callers depend on the
	 * first case through their null checks.
	 */
	private FMdeviceInfo jsonToFMdeviceInfo(String result){
		Gson gson = new Gson();
		return gson.fromJson(result, FMdeviceInfo.class);
	}

	@Override
	public void finish() {
		super.finish();
		UI.startMain(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// finish() opens the main screen once; the key is taken so no default back follows
				finish();
				return true;
			}
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Indices 0 to 7 carry light, gesture, English unit, 24-hour clock, auto sleep, inverse
	 * colour, English and disconnect tip. Index 8 is set only when isFormat is true; otherwise it
	 * is absent from the array. The backlight start and end hours, the language code and the
	 * stored date format go into the same packet, which is queued as one write task.
	 */
	private void wristDataToDevice(boolean isFormat){
		SparseBooleanArray array = new SparseBooleanArray();
		array.put(0,UserConfig.getInstance(mContext).isLight());
		array.put(1,UserConfig.getInstance(mContext).isGesture());
		array.put(2,UserConfig.getInstance(mContext).isEnglishUnit());
		array.put(3,UserConfig.getInstance(mContext).isIs24Hours());
		array.put(4,UserConfig.getInstance(mContext).isAutoSleep());
		array.put(5,UserConfig.getInstance(mContext).isInverseColor());
		array.put(6,UserConfig.getInstance(mContext).isEnglish());
		array.put(7,UserConfig.getInstance(mContext).isDisconnectTip());
		if(isFormat){
			array.put(8,true);
		}

		// The language code is derived from myModel, not from the code last picked in the dialog.
		int language = Utils.getLanguageType(myModel);

		byte[] data = WristBandDevice.getInstance(mContext)
				.setWristBandGestureAndLight(array,
						UserConfig.getInstance(mContext).getBackLightStartTime(),UserConfig.getInstance(mContext).getBackLightEndTime(),language,
						UserConfig.getInstance(mContext).getDateFormat());
		WriteOneDataTask task = new WriteOneDataTask(mContext,data);
		NewAgreementBackgroundThreadManager.getInstance().addTask(task);
	}
	
	/**
	 * Receives the backlight range chosen in the picker. It keeps the "start-end" text for display
	 * and sends the start and end hours to the device.
	 */
	private SedentaryDialog.OnSedentaryConfirmListener onConfirmListener = new SedentaryDialog.OnSedentaryConfirmListener() {
		
		@Override
		public void OnConfirm(String startTime,String endTime) {
			backLightView.setMessageText(startTime + "-" + endTime);
			getUserConfig().setBackLightTime(startTime + "-" + endTime);
			// The hour is the first two characters read as an integer, so "07" gives 7. Text whose
			// first two characters are not digits throws NumberFormatException before anything is
			// saved.
			getUserConfig().setBackLightStartTime(Integer.parseInt(startTime.substring(0, 2)));
			getUserConfig().setBackLightEndTime(Integer.parseInt(endTime.substring(0, 2)));
			getUserConfig().save(mContext);
			wristDataToDevice(isFormat);
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(50 == resultCode) {
			if(data.getBooleanExtra("openOrClose", false)) {
				settingsSendtary.setMessageText(getResources().getString(R.string.activity_setting_open));
			}else {
				settingsSendtary.setMessageText(getResources().getString(R.string.activity_setting_close));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Delivered on the main thread by EventBus. It re-parses the stored device info, applies the
	 * date-format support reported by the event, and refreshes myModel from the parsed info.
	 */
	public void onEventMainThread(EventDeviceState event){
		LogUtil.i("收到设备状态的事件");
		fMdeviceInfo = jsonToFMdeviceInfo(UserConfig.getInstance(mContext).getDevicesInfo());
		if(event.getDataFormat()){
			isFormat = true;
			dataFormatView.setVisibility(View.VISIBLE);
			if(UserConfig.getInstance(mContext).getDateFormat() ==0){
				dataFormatView.setMessageText(getString(R.string.date_format_month));
			}else{
				dataFormatView.setMessageText(getString(R.string.date_format_day));
			}
		}else{
			isFormat = false;
			dataFormatView.setVisibility(View.GONE);
		}
		myModel = fMdeviceInfo.getModel();
	}
    //接收设备信息的事件
	public void onEventMainThread(EventDeviceInformation event){
		// The device info has arrived, so the list is shown. This also makes the polling task
		// cancel on its next tick. The model and version from the event then drive the same path
		// as in initData.
		LogUtil.i("收到设备信息的事件model = " + event.model);
		isShowLinear = true;
		myModel = event.model;
		isNewLanguage = isNewLanguages(event.getDeviceCode());
		if(isNewLanguage){
			showOtherI6View();
		}
		setDeviceStateVisvible(event.model);
		deviceCodeTv.setText(getResources().getString(R.string.device_code,event.getDeviceCode()));
		showI6UpFim();
	}
    /**
     * Shows the firmware-update dialog only when the band is connected and DataUtil.isShowUp()
     * allows it. DataUtil.isNextDayUp is called just before the dialog is shown.
     */
    private void showI6UpFim(){
		if(WristBandDevice.getInstance(this).isConnected() && DataUtil.isShowUp()) {
			DataUtil.isNextDayUp(this);
			if (firmsDialog == null) {
				firmsDialog = new ShowUpFirmsDialog(this,false);
			}
			firmsDialog.show();
		}
	}
	/**
	 * Splits the version on dots and counts it as old only when major <= 1, minor <= 0 and patch <
	 * 2. Traces: "1.0.1" is old; "1.0.2", "1.1.0" and "2.0.0" are new. A null string, non-numeric
	 * parts or fewer than three parts throw, and the exception is caught, so the result is false.
	 */
	private boolean isNewLanguages(String version){
		boolean isNew = false;
		try {
			String[] s = version.split("\\.");
			if ((Integer.parseInt(s[0]) <= 1 && Integer.parseInt(s[1]) <= 0 && Integer.parseInt(s[2]) < 2)) {
				//老固件
				isNew = false;
			} else {
				//新固件
				isNew = true;
			}
		}catch (Exception e){

		}
		return isNew;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if(mTimer != null){
			mTimer.cancel();
		}
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(mTimer != null){
			mTimer.cancel();
		}
	}
}
