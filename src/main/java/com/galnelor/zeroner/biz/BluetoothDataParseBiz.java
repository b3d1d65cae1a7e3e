/*
 * Receives every frame the wristband sends, through the dataFromWristband callback registered in
 * the constructor, and routes it by type code. Depending on the type, a frame becomes settings in
 * UserConfig and V3_userConfig, database rows, event bus posts or broadcasts. Some frames also
 * queue reply commands as WriteOneDataTask objects on NewAgreementBackgroundThreadManager. State
 * carries between frames: modle and swversion come from the type 0 info frame and are used by the
 * type 25 settings frame, and sleepOver spans a batch of type 40 sleep records. computeGoal and
 * setSportGole serve the sport branches, and byte2HexStr formats frames for logging.
 */
package com.galnelor.zeroner.biz;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.google.gson.Gson;
import com.galnelor.zeroner.SQLiteTable.TB_heartrate_data;
import com.galnelor.zeroner.SQLiteTable.TB_v3_heartRate_data_hours;
import com.galnelor.zeroner.SQLiteTable.TB_v3_sleep_data;
import com.galnelor.zeroner.SQLiteTable.TB_v3_sport_data;
import com.galnelor.zeroner.SQLiteTable.TB_v3_sport_total_data;
import com.galnelor.zeroner.biz.V3HeartRateDataBiz.V3_HeartRateData_biz;
import com.galnelor.zeroner.biz.V3HeartRateDataBiz.V3_HeartRateHoursData_biz;
import com.galnelor.zeroner.biz.V3SportDataBiz.V3_sleepData_biz;
import com.galnelor.zeroner.biz.V3SportDataBiz.V3_sport_data_biz;
import com.galnelor.zeroner.biz.V3SportDataBiz.V3_sport_goalSportGroup_biz;
import com.galnelor.zeroner.biz.V3SportDataBiz.V3_sport_historyData_biz;
import com.galnelor.zeroner.biz.V3SportDataBiz.V3_sport_type_data_biz;
import com.galnelor.zeroner.common.ZeronerApplication;
import com.galnelor.zeroner.moldel.DateUtil;
import com.galnelor.zeroner.moldel.FMdeviceInfo;
import com.galnelor.zeroner.moldel.SportTypeWeek;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.moldel.eventbus.BleConnectStatue;
import com.galnelor.zeroner.moldel.eventbus.EventDeviceInformation;
import com.galnelor.zeroner.moldel.eventbus.EventDeviceState;
import com.galnelor.zeroner.moldel.eventbus.PelmenexLib;
import com.galnelor.zeroner.moldel.eventbus.ViewRefush;
import com.galnelor.zeroner.moldel.version_3.CurrData_0x29;
import com.galnelor.zeroner.moldel.version_3.Detail_data;
import com.galnelor.zeroner.moldel.version_3.History_sportdetial;
import com.galnelor.zeroner.moldel.version_3.Result;
import com.galnelor.zeroner.moldel.version_3.SportDetial;
import com.galnelor.zeroner.moldel.version_3.SportType;
import com.galnelor.zeroner.moldel.version_3.heartrate.HeartRateDetial;
import com.galnelor.zeroner.moldel.version_3.heartrate.HeartRateParams;
import com.galnelor.zeroner.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner.network.DataUtil;
import com.galnelor.zeroner.util.ByteUtil;
import com.galnelor.zeroner.util.LogUtil;
import com.galnelor.zeroner.util.Util;
import com.pelmenex.android_pelmenex_ble.bluetooth.CallbackHandler;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;
import com.galnelor.zeroner.task.NewAgreementBackgroundThreadManager;
import com.galnelor.zeroner.task.WriteOneDataTask;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 蓝牙返回的数据解析
 */
public class BluetoothDataParseBiz extends CallbackHandler {
    /**
     * Context kept for the singleton's lifetime; every UserConfig lookup, broadcast and
     * WriteOneDataTask made in this class uses it.
     */
    private Context context;
    /**
     * Database helpers created once in the constructor and reused for every frame; the sport,
     * sleep and heart-rate branches read and write their tables through them.
     */
    private V3_sport_type_data_biz v3_sport_type_data_biz;
    private V3_sleepData_biz v3_sleepData_biz;
    private V3_sport_data_biz v3_sport_data_biz;
    private V3_sport_historyData_biz v3_sport_historyData_biz;
    private V3_sport_goalSportGroup_biz v3_sport_goalSportGroup_biz;
    private V3_HeartRateData_biz v3_heartRateData_biz;
    private V3_HeartRateHoursData_biz v3_heartRateHoursData_biz;
    /**
     * Created by the first getInstance call; later calls return it and ignore the context they
     * pass.
     */
    private static BluetoothDataParseBiz instance;
    /**
     * Device model from the last type 0 frame, null until one arrives; the type 25 branch passes
     * it to Util.wristDataToDevice.
     */
    private String modle;
    private String swversion;
    /**
     * Sport type codes handled as one group. In the type 26 branch a nonzero goal for any of them
     * is multiplied by 10 before it is sent, and computeGoal adds their day-column goals straight
     * into the day total.
     */
    private int[] suportTypes = new int[]{128, 129, 130, 131, 132, 133, 134, 135, 136, 137, 138, 139, 140,
            142, 143, 144, 145};
    /**
     * Sport types whose goal computeGoal spreads evenly over the days set in their repeat mask,
     * instead of reading a per-day column.
     */
    private int[] indexTypes = new int[]{1, 2, 3, 4, 5, 6};
    private ArrayList<Integer> indexs = new ArrayList<>();

    /**
     * Hooks this object into the wristband device as its callback handler and builds the database
     * helpers used by the frame branches; getInstance builds it once and reuses it.
     */
    public BluetoothDataParseBiz(Context context) {
        this.context = context;
        WristBandDevice.getInstance(context).setCallbackHandler(this);
        v3_sport_type_data_biz = new V3_sport_type_data_biz();
        v3_sleepData_biz = new V3_sleepData_biz();
        v3_sport_data_biz = new V3_sport_data_biz();
        v3_sport_historyData_biz = new V3_sport_historyData_biz();
        v3_sport_goalSportGroup_biz = new V3_sport_goalSportGroup_biz();
        v3_heartRateData_biz = new V3_HeartRateData_biz();
        v3_heartRateHoursData_biz = new V3_HeartRateHoursData_biz();
    }

    /**
     * Lazily builds the singleton; the context of the first caller is the one kept for all later
     * frames.
     */
    public static BluetoothDataParseBiz getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothDataParseBiz(context);
        }
        return instance;
    }

    /**
     * Decides heart-rate support by substring match on the name. I6NH and L15 are checked first
     * and return false, so a name with "I6NH" is excluded even though it contains "I6". Names
     * containing I7, I6, L03, L05 or L13 return true, and anything else returns false. The match
     * is case-sensitive, which is why the type 0 branch uppercases the model before calling. A
     * null name throws NullPointerException at the first contains call.
     */
    public boolean isSupportHeart(String deviceName) {
        LogUtil.d("设备支持", "deviceName:" + deviceName);

        boolean supportsHeart = false;
        if (deviceName.contains("I6NH")) {

        } else if (deviceName.contains("L15")) {

        } else if (deviceName.contains("I7")
                || deviceName.contains("I6")
                || deviceName.contains("L03")
                || deviceName.contains("L05")
                || deviceName.contains("L13")) {
            supportsHeart = true;
            LogUtil.d("设备支持", "isSupportSchedule = true");
        }
        return supportsHeart;
    }

    /**
     * Required by CallbackHandler; the heart-rate total and current counts are ignored here.
     */
    @Override
    public void heartTotalAndCur(int total, int curr) {

    }

    /**
     * True while no sleep batch is in progress. The first sleep record of a batch clears it and
     * the 0xff end marker sets it again. As a result, the type 40 refresh event is posted once per
     * batch and not for an end marker with no records before it.
     */
    private boolean sleepOver = true;

    /**
     * Entry point for every frame: type is the command code given by the device layer and bs the
     * raw bytes. Each branch checks the length it needs before indexing, and unknown types fall to
     * default and are dropped. The connection event is posted before any parsing, so even a frame
     * that fails its checks still marks the band as connected.
     */
    @Override
    public void dataFromWristband(int type, byte[] bs) {
        EventBus.getDefault().post(new BleConnectStatue(true));
        LogUtil.d("V3_scheduleData_biz", "数据接收-->" + type + " <-byte[]->" + byte2HexStr(bs));
        switch (type) {
            case 0: // 0:设备信息
                // Device info frame: byte 3 must equal the payload size after the 4-byte header,
                // and at least 16 bytes must be present. Bytes 6 to 9 hold the model in ASCII,
                // bytes 10 and 11 a mode value, bytes 12 to 15 the version and bytes 16 to 21 the
                // address. Arrays.copyOfRange pads past the end with zeros, so a 16-byte frame
                // yields a zero-filled address slice instead of throwing.
                if (bs.length >= 16 && bs[3] == bs.length - 4) {
                    //设备
                    FMdeviceInfo deviceinfo = new FMdeviceInfo();
                    deviceinfo.setModel(Util.ascii2String(Arrays.copyOfRange(bs, 6, 10)).toUpperCase());
                    // Java bytes are signed, so each part is read as -128 to 127; for example byte
                    // 10 = 1 and byte 11 = 2 give 1*255+2 = 257.
                    deviceinfo.setOadmode((bs[10] * 255) + bs[11]);
                    deviceinfo.setSwversion(bs[12] + "." + bs[13] + "." + bs[14] + "." + bs[15]);
                    deviceinfo.setIntSwversion(ByteUtil.bytesToIntForVersion(Arrays.copyOfRange(bs, 12, 16)));

                    deviceinfo.setBleAddr(ByteUtil.byteArrayToString(Arrays.copyOfRange(bs, 16, 22)));
                    LogUtil.i("原始固件发送的版本号" + deviceinfo.getSwversion());

                    // DataUtil is given the model and version only when the reported model differs
                    // from the stored one, so reconnecting the same model skips the call. The
                    // comparison has to run before the stored model is overwritten just below.
                    if ((deviceinfo.getModel() != null) &&
                            (!deviceinfo.getModel().equals(UserConfig.getInstance().getDeviceModel()))) {
                        DataUtil.setInstabug(deviceinfo.getModel(), deviceinfo.getSwversion());
                    }
                    // Kept in fields because the type 25 branch needs them when pushing settings
                    // to the band.
                    modle = deviceinfo.getModel();
                    swversion = deviceinfo.getSwversion();
                    // The model and the device info JSON are saved together, then listeners
                    // receive the model and version through EventDeviceInformation.
                    UserConfig.getInstance().setDeviceModel(deviceinfo.getModel());
                    UserConfig.getInstance().setDevicesInfo(deviceinfo.toJson());
                    UserConfig.getInstance().save(context);
                    EventBus.getDefault().post(new EventDeviceInformation(deviceinfo.getModel(), deviceinfo.getSwversion()));
                    // The last byte flags the font library: a 29-byte frame carries it at index 28
                    // and a 28-byte frame at index 27. Any other length leaves the stored font
                    // setting as it was.
                    if (bs.length == 29) {
                        //根据设备返回 判断是否带字库且设置对应字库选择
                        deviceinfo.setDispWithFont(ByteUtil.bytesToInt(Arrays.copyOfRange(bs, 28, 29)));
                        UserConfig.getInstance(context).setFont_lib(deviceinfo.getDispWithFont());
                    } else if (bs.length == 28) {
                        deviceinfo.setDispWithFont(ByteUtil.bytesToInt(Arrays.copyOfRange(bs, 27, 28)));
                        UserConfig.getInstance(context).setFont_lib(deviceinfo.getDispWithFont());
                    }
                    //设置天气适配器
                    Util.wristWeatherDevice(context,modle);
                    //获取设备状态
                    byte[] stateData = WristBandDevice.getInstance(context).getDeviceStateDate();
                    WriteOneDataTask stateTask = new WriteOneDataTask(context, stateData);
                    NewAgreementBackgroundThreadManager.getInstance().addTask(stateTask);

                    //手环型号 + 选择心率功能
                    if (isSupportHeart(deviceinfo.getModel().toUpperCase())) {
                        LogUtil.i("手环型号 = " + deviceinfo.getModel() + "----下发心率命令");
                        byte[] heartData = WristBandDevice.getInstance(context).syncHeartRateData(1);
                        WriteOneDataTask heartTask = new WriteOneDataTask(context, heartData);
                        NewAgreementBackgroundThreadManager.getInstance().addTask(heartTask);
                        byte[] heartParams = WristBandDevice.getInstance(context).setHeartRate_params(0, 0, 1);
                        WriteOneDataTask heartParamsTask = new WriteOneDataTask(context, heartParams);
                        NewAgreementBackgroundThreadManager.getInstance().addTask(heartParamsTask);
                        byte[] heartHoursData = WristBandDevice.getInstance(context).syncHeartRateHoursData(1);
                        WriteOneDataTask heartHoursTask = new WriteOneDataTask(context, heartHoursData);
                        NewAgreementBackgroundThreadManager.getInstance().addTask(heartHoursTask);
                    }
                }
                break;
            case 1: // 1:当前设备电量
                // Battery frame: accepted only with at least 5 bytes, byte 0 equal to 0x22 or
                // 0x23, and byte 1 equal to -1, which is 0xFF as a signed Java byte. The level at
                // byte 4 is stored as a string.
                if (bs.length >= 5 && (bs[0] == 0x22 || bs[0] == 0x23) && (bs[1] == -1)) {
                    int data = ByteUtil.bytesToInt(Arrays.copyOfRange(bs, 4, 5));
                    UserConfig.getInstance(context).setPower(data + "");
                    UserConfig.getInstance(context).save(context);
                }
                break;
            case 25: // 亮屏、重力
                // Display settings frame: byte 3 gives the payload length and selects the layout,
                // 0x07 for the short form and 0x0b for the long one, each with its own minimum
                // frame length. Frames shorter than 4 bytes are dropped before byte 3 is read.
                if (bs.length < 4) {
                    break;
                }
                // Short layout: byte 4 screen light, byte 5 gesture, byte 7 clock format, byte 8
                // auto sleep, byte 10 backlight start. Each flag is true when its byte is 1,
                // except the clock, where 0 means 24-hour. Bytes 6 and 9 are not read.
                if (bs[3] == 0x07 && bs.length >= 10) {
                    boolean putOut = ByteUtil.bytesToInt(Arrays.copyOfRange(bs, 4, 5)) == 1;
                    UserConfig.getInstance(context).setLight(putOut);
                    boolean gesture = ByteUtil.bytesToInt(Arrays.copyOfRange(bs, 5, 6)) == 1;
                    UserConfig.getInstance(context).setGesture(gesture);
                    boolean time = ByteUtil.bytesToInt(Arrays.copyOfRange(bs, 7, 8)) == 0;
                    UserConfig.getInstance(context).setIs24Hours(time);
                    boolean autoSleep = ByteUtil.bytesToInt(Arrays.copyOfRange(bs, 8, 9)) == 1;
                    UserConfig.getInstance(context).setAutoSleep(autoSleep);
                    int backTime = ByteUtil.bytesToInt(Arrays.copyOfRange(bs, 10, 11));
                    UserConfig.getInstance(context).setBackLightStartTime(backTime);
                    UserConfig.getInstance(context).save(context);
                    EventBus.getDefault().post(new EventDeviceState(false));
                } else if (bs[3] == 0x0b && bs.length >= 14) {
                    boolean putOut = ByteUtil.bytesToInt(Arrays.copyOfRange(bs, 4, 5)) == 1;
                    UserConfig.getInstance(context).setLight(putOut);
                    boolean gesture = ByteUtil.bytesToInt(Arrays.copyOfRange(bs, 5, 6)) == 1;
                    UserConfig.getInstance(context).setGesture(gesture);
                    boolean time = ByteUtil.bytesToInt(Arrays.copyOfRange(bs, 7, 8)) == 0;
                    UserConfig.getInstance(context).setIs24Hours(time);
                    boolean autoSleep = ByteUtil.bytesToInt(Arrays.copyOfRange(bs, 8, 9)) == 1;
                    UserConfig.getInstance(context).setAutoSleep(autoSleep);
                    int backTime = ByteUtil.bytesToInt(Arrays.copyOfRange(bs, 10, 11));
                    UserConfig.getInstance(context).setBackLightStartTime(backTime);
                    int backEndTime = ByteUtil.bytesToInt(Arrays.copyOfRange(bs, 11, 12));
                    UserConfig.getInstance(context).setBackLightEndTime(backEndTime);
                    boolean inverseColor = ByteUtil.bytesToInt(Arrays.copyOfRange(bs, 12, 13)) == 1;
                    UserConfig.getInstance(context).setIsInverseColor(inverseColor);
                    boolean english = ByteUtil.bytesToInt(Arrays.copyOfRange(bs, 13, 14)) == 1;
                    UserConfig.getInstance(context).setIsEnglish(english);
                    boolean disconnectTip = ByteUtil.bytesToInt(Arrays.copyOfRange(bs, 14, 15)) == 1;
                    UserConfig.getInstance(context).setIsDisconnectTip(disconnectTip);
                    UserConfig.getInstance(context).save(context);
                    EventBus.getDefault().post(new EventDeviceState(false));
                }


                // Runs after either layout, and for any other byte 3 value too. A payload length
                // of 13 or more takes the true path. A date format of 100 marks a shorter payload
                // and is reset to 0 once a longer one arrives. Byte 3 is signed, so values from
                // 0x80 up count as negative and take the else path. Example: byte 3 = 0x0b is 11,
                // below 13, so the date format becomes 100 and EventDeviceState(false) is posted a
                // second time after the layout branch's post.
                if (bs[3] >= 13) { // 0x0d
                    if (UserConfig.getInstance(context).getDateFormat() == 100) {
                        UserConfig.getInstance(context).setDateFormat(0);
                        UserConfig.getInstance(context).save(context);
                    }
                    Util.wristDataToDevice(context, modle, swversion, true);
                    EventBus.getDefault().post(new EventDeviceState(true));
                } else {
                    UserConfig.getInstance(context).setDateFormat(100);
                    UserConfig.getInstance(context).save(context);
                    Util.wristDataToDevice(context, modle, swversion, false);
                    EventBus.getDefault().post(new EventDeviceState(false));
                }
                break;
            case 26: // 0x1a: 支持的运动类型
                // Supported sport types frame: the parsed list is always saved as JSON, while the
                // goal push below only runs while V3_userConfig reports a different band.
                SportType sportType = SportType.parse(bs, context);
                UserConfig.getInstance(context).setTypes(sportType.toJson());
                UserConfig.getInstance(context).save(context);
                if (!V3_userConfig.getInstance(context).isSameDevice()) { //不是同一手环时下发运动目标
                    List<SportTypeWeek> sportTypes;

                    sportTypes = v3_sport_goalSportGroup_biz.querySportTypes(UserConfig.getInstance(context).getNewUID() + "");

                    // One goal frame per weekday. The first byte is the day code sent to the band:
                    // Sunday 0x00, Monday 0x06, down to Saturday 0x01. b is the matching bit in a
                    // type's weekRepeat mask: Sunday 0x01, Monday 0x40, Tuesday 0x20, down to
                    // Saturday 0x02. An empty type list ends the loop at once, but the band is
                    // still marked as the same device afterwards.
                    for (int i = 1; i <= 7; i++) { //遍历重复天数的种类 i=1-7  周日到周六
                        if (sportTypes.size() == 0) {
                            break;
                        }
                        byte b = 0;

                        ArrayList<Byte> configData = new ArrayList<>();
                        if (i == 1) { //周日
                            configData.add(0, (byte) 0x00);
                            b = 0x01;
                        } else if (i == 2) { //周一
                            configData.add(0, (byte) 0x06);
                            b = 0x40;
                        } else if (i == 3) { //周二
                            configData.add(0, (byte) 0x05);
                            b = 0x20;
                        } else if (i == 4) { //周三
                            configData.add(0, (byte) 0x04);
                            b = 0x10;
                        } else if (i == 5) { //周四
                            configData.add(0, (byte) 0x03);
                            b = 0x08;
                        } else if (i == 6) { //周五
                            configData.add(0, (byte) 0x02);
                            b = 0x04;
                        } else if (i == 7) { //周六
                            configData.add(0, (byte) 0x01);
                            b = 0x02;
                        }
                        // goal is re-read for every type from the column for day i; the i == 1
                        // branch comes last in the chain, but every i from 1 to 7 matches exactly
                        // one branch.
                        int goal = 0;
                        for (int j = 0; j < sportTypes.size(); j++) {
                            if (i == 2) { //周一
                                goal = v3_sport_goalSportGroup_biz.query_goal(UserConfig.getInstance(context).getNewUID() + "", sportTypes.get(j).getType(), "mon_goal_cal");
                            } else if (i == 3) {
                                goal = v3_sport_goalSportGroup_biz.query_goal(UserConfig.getInstance(context).getNewUID() + "", sportTypes.get(j).getType(), "tue_goal_cal");
                            } else if (i == 4) {
                                goal = v3_sport_goalSportGroup_biz.query_goal(UserConfig.getInstance(context).getNewUID() + "", sportTypes.get(j).getType(), "wed_goal_cal");
                            } else if (i == 5) {
                                goal = v3_sport_goalSportGroup_biz.query_goal(UserConfig.getInstance(context).getNewUID() + "", sportTypes.get(j).getType(), "thurs_goal_cal");
                            } else if (i == 6) {
                                goal = v3_sport_goalSportGroup_biz.query_goal(UserConfig.getInstance(context).getNewUID() + "", sportTypes.get(j).getType(), "fri_goal_cal");
                            } else if (i == 7) {
                                goal = v3_sport_goalSportGroup_biz.query_goal(UserConfig.getInstance(context).getNewUID() + "", sportTypes.get(j).getType(), "sat_goal_cal");
                            } else if (i == 1) { //周日
                                goal = v3_sport_goalSportGroup_biz.query_goal(UserConfig.getInstance(context).getNewUID() + "", sportTypes.get(j).getType(), "sun_goal_cal");
                            }

                            // Zero goals are skipped. A nonzero goal for a code in suportTypes is
                            // multiplied by 10, and since the codes in suportTypes are all
                            // different the inner loop multiplies at most once.
                            if (goal != 0) {
                                for (int k = 0; k < suportTypes.length; k++) {
                                    if (sportTypes.get(j).getType() == suportTypes[k]) {
                                        goal = goal * 10;
                                    }
                                }

                                // Type 1 is written for every day; any other type is written only
                                // when its weekRepeat mask has this day's bit. Each entry is three
                                // bytes: goal low byte, goal high byte, type code. Example: on
                                // Monday a goal of 50 for type 130 becomes 500 and is sent as F4
                                // 01 82.
                                if (sportTypes.get(j).getType() == 1 || ((byte) sportTypes.get(j).getWeekRepeat() & b) > 0) {
                                    configData.add((byte) (goal & 0xff));
                                    configData.add((byte) (goal >>> 8));
                                    configData.add((byte) sportTypes.get(j).getType());
                                }
                            }
                        }
                        // A size of 1 means only the day code was added, so days without any goal
                        // entries send no frame.
                        if (configData.size() > 1) {
                            byte[] data = setSportGole(configData);
                            WriteOneDataTask goalTask = new WriteOneDataTask(context, data);
                            NewAgreementBackgroundThreadManager.getInstance().addTask(goalTask);
                        }
                    }
                    // Once this flag is set, a later type 26 frame takes the else path and leaves
                    // the goals on the band as they are.
                    V3_userConfig.getInstance(context).setSameDevice(true);
                    V3_userConfig.getInstance(context).save(context);
                } else {
                    LogUtil.i("=====同一手环不用重复写目标====");
                }
                break;
            case 40: // 0x28: 睡眠与运动详情
                // Detail frame: byte 9 selects the record kind. 0 is a sleep record, 0xFF (signed
                // -1) ends the sleep batch, and any other value is a sport type code. Frames
                // shorter than 10 bytes are dropped before byte 9 is read.
                if (bs.length < 10) {
                    break;
                }
                if (bs[9] == 0) { // 0为睡眠数据
                    sleepOver = false;
                    //睡眠
                    //bs[17] 为 2 或 0 时保存
                    if (bs.length > 17 && (bs[17] == 2 || bs[17] == 0)) {
                        // Only records for the current calendar year are checked and stored.
                        // queryDataExixt matches on uid, date, start, end, activity and sleep
                        // type, and a result of 0 or less means no matching row. Syncing the same
                        // record again therefore adds no second row.
                        TB_v3_sleep_data sleep_data = TB_v3_sleep_data.parse(bs, context);
                        int sleepid = -1;
                        if (sleep_data.getYear() == Calendar.getInstance().get(Calendar.YEAR)) {
                            sleepid = v3_sleepData_biz.queryDataExixt(UserConfig.getInstance(context).getNewUID(), sleep_data.getYear(),
                                    sleep_data.getMonth(), sleep_data.getDay(), sleep_data.getStart_time(), sleep_data.getEnd_time(), sleep_data.getActivity(), sleep_data.getSleep_type());
                            if (sleepid <= 0) {
                                sleep_data.save();
                            }
                        }
                    }
                } else if (bs[9] == (byte) 0xff) {
                    //睡眠结束
                    if (!sleepOver) {
                        sleepOver = true;
                        LogUtil.d("28睡眠--", "28睡眠数据结束------------------->");
                        EventBus.getDefault().post(new ViewRefush(false, 40));
                    }
                } else { // 运动

                    // The band sends the year as an offset from 2000, and month and day counted
                    // from 0, hence the +2000 and +1. Calendar months are 0-based, so month - 1 is
                    // passed back to Calendar.set.
                    int year = ByteUtil.bytesToInt(Arrays.copyOfRange(bs, 6, 7)) + 2000;
                    int month = ByteUtil.bytesToInt(Arrays.copyOfRange(bs, 7, 8)) + 1;
                    int day = ByteUtil.bytesToInt(Arrays.copyOfRange(bs, 8, 9)) + 1;
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month - 1, day);
                    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and each value matches
                    // one branch below. The 10000 default is therefore always replaced by the
                    // table goal for this weekday and the sport type at byte 9.
                    int week = calendar.get(Calendar.DAY_OF_WEEK);
                    int goal = 10000;
                    if (week == 2) {
                        goal = v3_sport_goalSportGroup_biz.query_goal(UserConfig.getInstance(context).getNewUID() + "", ByteUtil.bytesToInt(Arrays.copyOfRange(bs, 9, 10)), "mon_goal_cal");
                    } else if (week == 3) {
                        goal = v3_sport_goalSportGroup_biz.query_goal(UserConfig.getInstance(context).getNewUID() + "", ByteUtil.bytesToInt(Arrays.copyOfRange(bs, 9, 10)), "tue_goal_cal");
                    } else if (week == 4) {
                        goal = v3_sport_goalSportGroup_biz.query_goal(UserConfig.getInstance(context).getNewUID() + "", ByteUtil.bytesToInt(Arrays.copyOfRange(bs, 9, 10)), "wed_goal_cal");
                    } else if (week == 5) {
                        goal = v3_sport_goalSportGroup_biz.query_goal(UserConfig.getInstance(context).getNewUID() + "", ByteUtil.bytesToInt(Arrays.copyOfRange(bs, 9, 10)), "thurs_goal_cal");
                    } else if (week == 6) {
                        goal = v3_sport_goalSportGroup_biz.query_goal(UserConfig.getInstance(context).getNewUID() + "", ByteUtil.bytesToInt(Arrays.copyOfRange(bs, 9, 10)), "fri_goal_cal");
                    } else if (week == 7) {
                        goal = v3_sport_goalSportGroup_biz.query_goal(UserConfig.getInstance(context).getNewUID() + "", ByteUtil.bytesToInt(Arrays.copyOfRange(bs, 9, 10)), "sat_goal_cal");
                    } else if (week == 1) { //周日
                        goal = v3_sport_goalSportGroup_biz.query_goal(UserConfig.getInstance(context).getNewUID() + "", ByteUtil.bytesToInt(Arrays.copyOfRange(bs, 9, 10)), "sun_goal_cal");
                    }
                    LogUtil.i("运动类型====>" + ByteUtil.bytesToInt(Arrays.copyOfRange(bs, 9, 10)) + "目标表中的目标值=====>" + goal);
                    // The goal read from the table is handed to the parser together with the raw
                    // bytes.
                    TB_v3_sport_data entity0x28 = TB_v3_sport_data.parse(bs, context, goal);

                    LogUtil.i("数据防丢包的序号" + entity0x28.getIndex());
                    // Live records are not stored by this branch, and stored ones must also be
                    // from the current year. If a row with the same uid, sport type, start, end
                    // and date already exists, the record is logged and not saved again, but the
                    // total handling below still runs.
                    if (!entity0x28.isLive()) {

                        if (entity0x28.getYear() == Calendar.getInstance().get(Calendar.YEAR)) {
                            boolean isExist = v3_sport_data_biz.querySportTypeAndTimeExist(UserConfig.getInstance(context).getNewUID(),
                                    entity0x28.getSport_type(), entity0x28.getStart_time(), entity0x28.getEnd_time(),
                                    entity0x28.getYear(), entity0x28.getMonth(), entity0x28.getDay());

                            if (isExist) {
                                LogUtil.i("数据库中存大数据，大量重复数据插入请注意注意");
                            } else {

                                LogUtil.i("entity0x28--->" + entity0x28.toString());

                                entity0x28.save();
                            }
                            // A date query result of 0 means no total row exists yet, so a new one
                            // is built. Its steps and calories come from the running daily figures
                            // that the type 41 branch saves in UserConfig, with null read as "0".
                            // Its detail JSON holds this one record.
                            if (v3_sport_historyData_biz.query_data_exist(UserConfig.getInstance(context).getNewUID() + "", entity0x28.getYear(), entity0x28.getMonth(), entity0x28.getDay()) == 0) {
                                if (entity0x28.getDetail_data() != null && !entity0x28.getDetail_data().equals("")) {
                                    LogUtil.e("执行数据为000000000000000000000000000");
                                    TB_v3_sport_total_data total = new TB_v3_sport_total_data();
                                    total.setYear(entity0x28.getYear());
                                    total.setUid(UserConfig.getInstance(context).getNewUID());
                                    total.setMonth(entity0x28.getMonth());
                                    total.setDay(entity0x28.getDay());
                                    total.setTotal_steps(Integer.parseInt(UserConfig.getInstance(context).getDailyStep() == null ? "0" : UserConfig.getInstance(context).getDailyStep()));
                                    total.setTotal_calorie(Float.parseFloat(UserConfig.getInstance(context).getDailycalory() == null ? "0" : UserConfig.getInstance(context).getDailycalory()));
                                    total.setWeek(entity0x28.getWeek());
                                    total.set_uploaded(0);
                                    total.setToDefault("_uploaded");

                                    History_sportdetial hisdetial = new History_sportdetial();
                                    SportDetial sportdetial = new SportDetial();
                                    ArrayList<History_sportdetial> list = new ArrayList<>();

                                    // The detail JSON of the parsed record supplies steps,
                                    // distance, activity and count; calorie, times, type and
                                    // progress come from the record itself.
                                    Detail_data detail_data = Result.parse(entity0x28.getDetail_data(), Detail_data.class);
                                    //转为一条历史运动明细
                                    hisdetial.setSteps(detail_data.getStep());
                                    hisdetial.setCalorie(entity0x28.getCalorie());
                                    hisdetial.setDistance(detail_data.getDistance());
                                    hisdetial.setStart_time(entity0x28.getStart_time());
                                    hisdetial.setEnd_time(entity0x28.getEnd_time());
                                    hisdetial.setActivity(detail_data.getActivity());
                                    hisdetial.setCount(detail_data.getCount());
                                    hisdetial.setSport_type(entity0x28.getSport_type());
                                    hisdetial.setSport_progress(entity0x28.getComplete_progress());
                                    list.add(hisdetial);
                                    sportdetial.setDetail_data(list);

                                    total.setDetail_data(sportdetial.toJson());
                                    LogUtil.i(UserConfig.getInstance(context).getNewUID() + "uid");
                                    // time_stamp is the key that total rows are looked up, deleted
                                    // and updated by: year * month + day + uid, computed the same
                                    // way in the type 41 branch.
                                    total.setTime_stamp((entity0x28.getYear()) * entity0x28.getMonth() + entity0x28.getDay() + UserConfig.getInstance(context).getNewUID());
                                    // A row already holding this key is removed first, so the save
                                    // below leaves a single row for the key.
                                    if (v3_sport_historyData_biz.query_data_exist(UserConfig.getInstance(context).getNewUID() + "", (entity0x28.getYear()) * entity0x28.getMonth() + entity0x28.getDay() + UserConfig.getInstance(context).getNewUID())
                                            > 0) {//如果数据存在先删除再添加
                                        v3_sport_historyData_biz.deleteDatabyDate((entity0x28.getYear()) * entity0x28.getMonth() + entity0x28.getDay() + UserConfig.getInstance(context).getNewUID(), UserConfig.getInstance(context).getNewUID());
                                    }
                                    // The save is limited to the current year, like the other
                                    // stores in this branch.
                                    if (total.getYear() == Calendar.getInstance().get(Calendar.YEAR)) {
                                        total.save();
                                    }
                                }
                            } else { // 给当前手环缓存的数据加
                                // Only a result of exactly 1 updates the existing total; any other
                                // count leaves the totals untouched. If no row matches the
                                // time_stamp key, break ends processing of this frame.
                                if (v3_sport_historyData_biz.query_data_exist(UserConfig.getInstance(context).getNewUID() + "", entity0x28.getYear(), entity0x28.getMonth(), entity0x28.getDay()) == 1) {
                                    TB_v3_sport_total_data db_v3_sport_total_data = v3_sport_historyData_biz.query_data_by_timeStamp(UserConfig.getInstance(context).getNewUID() + ""
                                            , (entity0x28.getYear()) * entity0x28.getMonth() + entity0x28.getDay() + UserConfig.getInstance(context).getNewUID());
                                    //缓存的数据库对象
                                    if (db_v3_sport_total_data == null) {
                                        db_v3_sport_total_data = new TB_v3_sport_total_data();
                                        break;
                                    }
                                    db_v3_sport_total_data.setUid(UserConfig.getInstance(context).getNewUID());
                                    //把缓存子项 运动详情解析为 详细对象
                                    SportDetial sportDetial = Result.parse(db_v3_sport_total_data.getDetail_data(), SportDetial.class);

                                    if (sportDetial == null) {
                                        sportDetial = new SportDetial();
                                    }
                                    ArrayList<History_sportdetial> list = null;
                                    if (db_v3_sport_total_data.getDetail_data() == null || db_v3_sport_total_data.getDetail_data().equals("")) {
                                        list = new ArrayList<>();
                                    } else {
                                        list = sportDetial.getDetail_data();
                                    }

                                    //新接收的数据 子项对象
                                    History_sportdetial hisdetial = new History_sportdetial();

                                    // 把手环返回的bs[]数据 按协议解析为 model
                                    Detail_data detail_data = Result.parse(entity0x28.getDetail_data(), Detail_data.class);
                                    //转为一条历史运动明细
                                    hisdetial.setSteps(detail_data.getStep());
                                    hisdetial.setCalorie(entity0x28.getCalorie());
                                    hisdetial.setDistance(detail_data.getDistance());
                                    hisdetial.setStart_time(entity0x28.getStart_time());
                                    hisdetial.setEnd_time(entity0x28.getEnd_time());
                                    hisdetial.setActivity(detail_data.getActivity());
                                    hisdetial.setCount(detail_data.getCount());
                                    hisdetial.setSport_type(entity0x28.getSport_type());
                                    hisdetial.setSport_progress(entity0x28.getComplete_progress());
                                    list.add(hisdetial);
                                    sportDetial.setDetail_data(list);


                                    db_v3_sport_total_data.set_uploaded(0);
                                    db_v3_sport_total_data.setToDefault("_uploaded");

                                    db_v3_sport_total_data.setDetail_data(sportDetial.toJson());

                                    //当日目标
                                    //计算公式：某运动目标卡路里/运动类型重复天数=单天目标
                                    int calorieTotalDAy = 0;
                                    // computeGoal's dayIndex runs from Monday 1 to Sunday 7, a
                                    // different numbering from the DAY_OF_WEEK value in week;
                                    // these branches fix the mapping between the two.
                                    if (week == 2) {
                                        calorieTotalDAy = computeGoal("mon_goal_cal", 1);
                                    } else if (week == 3) {
                                        calorieTotalDAy = computeGoal("tue_goal_cal", 2);
                                    } else if (week == 4) {
                                        calorieTotalDAy = computeGoal("wed_goal_cal", 3);
                                    } else if (week == 5) {
                                        calorieTotalDAy = computeGoal("thurs_goal_cal", 4);
                                    } else if (week == 6) {
                                        calorieTotalDAy = computeGoal("fri_goal_cal", 5);
                                    } else if (week == 7) {
                                        calorieTotalDAy = computeGoal("sat_goal_cal", 6);
                                    } else if (week == 1) { //周日
                                        calorieTotalDAy = computeGoal("sun_goal_cal", 7);
                                    }
                                    LogUtil.i("calorieTotalDAy=" + calorieTotalDAy);
                                    db_v3_sport_total_data.setDay_goal_calo(calorieTotalDAy);
                                    // Totals are recalculated from the per-type table for the
                                    // date, not summed from the detail list, and then written to
                                    // the rows matching this time_stamp.
                                    Map<String, Integer> v3data = v3_sport_type_data_biz.queryDataFromTB(UserConfig.getInstance(context).getNewUID() + ""
                                            , year, month, day);
                                    db_v3_sport_total_data.setTotal_steps(v3data.get("steps"));
                                    db_v3_sport_total_data.setTotal_calorie(v3data.get("calories"));


                                    db_v3_sport_total_data.updateAll("time_stamp=?", db_v3_sport_total_data.getTime_stamp() + "");

                                }
                            }
                        }
                    }
                }
                break;
            case 41: // 0x29: 当前运动历史总数
                //统计当日步数

                CurrData_0x29 mCurrData = CurrData_0x29.parse(bs, context);
                if (mCurrData.isLive()) {//实时数据

                    UserConfig.getInstance(context).setDailyStep(mCurrData.getSportSteps());
                    UserConfig.getInstance(context).setDailycalory(mCurrData.getSportCalories());
                    UserConfig.getInstance(context).setDailydistance(mCurrData.getSportDistances());
                    UserConfig.getInstance(context).save(context);
                    EventBus.getDefault().post(mCurrData);

                    //把实时数据转入到历史数据中
                    DateUtil dateUtil = new DateUtil(new Date());
                    int year = dateUtil.getYear();
                    int month = dateUtil.getMonth();
                    int day = dateUtil.getDay();

                    v3_sport_historyData_biz.saveTBWalk(context, year, month, day, mCurrData.getSportCalories(), mCurrData.getSportDistances(), mCurrData.getSportSteps());
                    //同步更新v3_sport_total中数据

                    TB_v3_sport_total_data historyData = v3_sport_historyData_biz.query_data_by_timeStamp(UserConfig.getInstance(context).getNewUID() + "",
                            (year) * month + day + UserConfig.getInstance(context).getNewUID());
                    if (historyData != null) {
                        Map<String, Integer> v3data = v3_sport_type_data_biz.queryDataFromTB(UserConfig.getInstance(context).getNewUID() + ""
                                , year, month, day);
                        historyData.setTotal_steps(v3data.get("steps"));
                        historyData.setTotal_calorie(v3data.get("calories"));
                        historyData.updateAll("time_stamp=?", historyData.getTime_stamp() + "");
                    }
                } else {
                    //非实时数据只保存当年的
                    if (mCurrData.getYear() == Calendar.getInstance().get(Calendar.YEAR)) {
                        int year = mCurrData.getYear();
                        int month = mCurrData.getMonth();
                        int day = mCurrData.getDay();

                        // Same walk save and total refresh as the live path, but keyed by the date
                        // carried in the frame.
                        v3_sport_historyData_biz.saveTBWalk(context, year, month, day, mCurrData.getSportCalories(), mCurrData.getSportDistances(), mCurrData.getSportSteps());
                        //同步更新v3_sport_total中数据

                        TB_v3_sport_total_data historyData = v3_sport_historyData_biz.query_data_by_timeStamp(UserConfig.getInstance(context).getNewUID() + "",
                                (year) * month + day + UserConfig.getInstance(context).getNewUID());
                        if (historyData != null) {
                            Map<String, Integer> v3data = v3_sport_type_data_biz.queryDataFromTB(UserConfig.getInstance(context).getNewUID() + ""
                                    , year, month, day);
                            historyData.setTotal_steps(v3data.get("steps"));
                            historyData.setTotal_calorie(v3data.get("calories"));
                            historyData.updateAll("time_stamp=?", historyData.getTime_stamp() + "");
                        }
                    }
                }

                break;
            case 80: // 0x50: 心率参数
                // Heart-rate parameters frame: bytes 4 to 7 give the existence flag, strength,
                // time and state, and bytes 8 and 9 the version. The whole set is stored as one
                // JSON string in V3_userConfig.
                if (bs.length < 8) {
                    break;
                }

                HeartRateParams params = new HeartRateParams();
                params.setHeartrateExist(ByteUtil.bytesToInt(Arrays.copyOfRange(bs, 4, 5)));
                params.setStrong(ByteUtil.bytesToInt(Arrays.copyOfRange(bs, 5, 6)));
                params.setTime(ByteUtil.bytesToInt(Arrays.copyOfRange(bs, 6, 7)));
                params.setStatue(ByteUtil.bytesToInt(Arrays.copyOfRange(bs, 7, 8)));
                params.setVersion(ByteUtil.bytesToIntForVersion(Arrays.copyOfRange(bs, 8, 10)));

                V3_userConfig.getInstance(context).setHeartrateStr(params.toJson());
                V3_userConfig.getInstance(context).save(context);

                break;
            case 81: // 0x51: 心率数据
                LogUtil.d("心率--", "心率0x51数据-" + byte2HexStr(bs));
                if (bs.length < 8) {
                    break;
                }
                // Heart-rate record frame: the date bytes use the same offsets as type 40, but
                // week here is WEEK_OF_YEAR, not the day of the week. Three date bytes that decode
                // to 255 each mark the end of the transfer, and the record parsed before that
                // check is then dropped.
                TB_heartrate_data heartrate_data = new TB_heartrate_data();
                HeartRateDetial detial = HeartRateDetial.parse(bs, context);
                LogUtil.i("心率数据" + detial.toJson());
                heartrate_data.setUid(UserConfig.getInstance(context).getNewUID());
                heartrate_data.setData_from(UserConfig.getInstance(context).getDerviceName());
                int year = ByteUtil.bytesToInt(Arrays.copyOfRange(bs, 6, 7)) + 2000;
                int month = ByteUtil.bytesToInt(Arrays.copyOfRange(bs, 7, 8)) + 1;
                int day = ByteUtil.bytesToInt(Arrays.copyOfRange(bs, 8, 9)) + 1;
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month - 1, day);
                int week = calendar.get(Calendar.WEEK_OF_YEAR);
                if (year - 2000 == 255 && month - 1 == 255 && day - 1 == 255) {
                    LogUtil.d("心率--", "心率传送完成--->");
                    break;
                }
                heartrate_data.setYear(year);
                heartrate_data.setMonth(month);
                heartrate_data.setDay(day);
                heartrate_data.setWeek(week);
                heartrate_data.set_uploaded(0);
                // Start and end arrive as minutes of the day and are split into hour and minute;
                // for example 545 becomes hour 9, minute 5.
                heartrate_data.setStart_time(Util.date2TimeStamp(year, month, day, detial.getStart_time() / 60, detial.getStart_time() % 60));
                heartrate_data.setEnd_time(Util.date2TimeStamp(year, month, day, detial.getEnd_time() / 60, detial.getEnd_time() % 60));
                // Same year * month + day + uid key scheme as the sport totals.
                heartrate_data.setTime_stamp(year * month + day + heartrate_data.getUid());
                Gson gson = new Gson();
                heartrate_data.setDetail_data(gson.toJson(detial));

                heartrate_data.save();
                LogUtil.i(heartrate_data.toString());
                break;
            case 83: // 0x53: 分时心率数据

                LogUtil.d("53心率--", "心率0x53数据" + byte2HexStr(bs));
                if (bs.length < 9) {
                    break;
                }
                // Hourly heart-rate frame: bytes 6 to 9 hold the year offset, the 0-based month
                // and day, and the hour. The three-255 end marker posts ViewRefush(false, 83)
                // instead of storing anything.
                TB_v3_heartRate_data_hours heartrate_data_hours = new TB_v3_heartRate_data_hours();
                heartrate_data_hours.setUid(UserConfig.getInstance(context).getNewUID());
                heartrate_data_hours.setData_from(UserConfig.getInstance(context).getDerviceName());
                int year0x53 = ByteUtil.bytesToInt(Arrays.copyOfRange(bs, 6, 7)) + 2000;
                int month0x53 = ByteUtil.bytesToInt(Arrays.copyOfRange(bs, 7, 8)) + 1;
                int day0x53 = ByteUtil.bytesToInt(Arrays.copyOfRange(bs, 8, 9)) + 1;
                int hour0x53 = ByteUtil.bytesToInt(Arrays.copyOfRange(bs, 9, 10));
                Calendar calendar0x53 = Calendar.getInstance();
                calendar0x53.set(year0x53, month0x53 - 1, day0x53);
                int week0x53 = calendar0x53.get(Calendar.WEEK_OF_YEAR);
                if (year0x53 - 2000 == 255 && month0x53 - 1 == 255 && day0x53 - 1 == 255) {
                    EventBus.getDefault().post(new ViewRefush(false, 83));
                    break;
                }
                heartrate_data_hours.setYear(year0x53);
                heartrate_data_hours.setMonth(month0x53);
                heartrate_data_hours.setDay(day0x53);
                heartrate_data_hours.setWeek(week0x53);
                heartrate_data_hours.setHours(hour0x53);
                heartrate_data_hours.set_uploaded(0);
                heartrate_data_hours.setRecord_date(Util.date2TimeStamp(year0x53, month0x53, day0x53, hour0x53, 0));
                // The hour is part of this key: year * month + day * 25 + hour + uid. The update
                // below matches rows by the same expression.
                heartrate_data_hours.setTime_stamp(year0x53 * month0x53 + day0x53 * 25 + hour0x53 + heartrate_data_hours.getUid());
                // Sixty per-minute slots are filled from byte 10 onward, with bs.length - 11
                // samples read, and any slots past that stay null. Example: a 71-byte frame gives
                // 60 samples and fills every slot from bytes 10 to 69.
                Integer[] times = new Integer[60];
                int length = bs.length - 11;
                for (int k = 0; k < 60; ++k) {
                    if (k < length)
                        times[k] = ByteUtil.bytesToInt(Arrays.copyOfRange(bs, k + 10, k + 11));
                }
                Gson json = new Gson();
                // If no row exists for the uid, date and hour, the record is inserted; if exactly
                // one exists, it is overwritten through the time_stamp key; a larger count changes
                // nothing.
                int isExists = v3_heartRateHoursData_biz.query_data_exist(heartrate_data_hours.getUid() + "", heartrate_data_hours.getYear(), heartrate_data_hours.getMonth(), heartrate_data_hours.getDay(), heartrate_data_hours.getHours());
                if (isExists < 1) {
                    heartrate_data_hours.setDetail_data(json.toJson(times));
                    heartrate_data_hours.save();
                    LogUtil.i(heartrate_data_hours.toString());
                } else if (v3_heartRateHoursData_biz.query_data_exist(heartrate_data_hours.getUid() + "", heartrate_data_hours.getYear(), heartrate_data_hours.getMonth(), heartrate_data_hours.getDay(), heartrate_data_hours.getHours()) == 1) {
                    heartrate_data_hours.setDetail_data(json.toJson(times));
                    heartrate_data_hours.updateAll("time_stamp=?", (year0x53 * month0x53 + day0x53 * 25 + hour0x53 + heartrate_data_hours.getUid()) + "");
                }
                break;
            case 64: // 0x40: 手环控制命令
                if (bs.length < 5) {
                    break;
                }
                // The control code at byte 4 maps to a broadcast or, for 0x02, to setting the
                // ringer to normal and starting the application's player. Codes 0x03 and 0x04 send
                // the same broadcast. 0x05 matches no other branch, so it does nothing whatever
                // the flag, and unlisted codes are ignored too.
                int code = ByteUtil.bytesToInt(Arrays.copyOfRange(bs, 4, 5));
                if (code == 0x01) {
                    context.sendBroadcast(new Intent("com.kunekt.healthy.ACTION_SELFIE_DATA"));
                } else if (code == 0x02) {
                    ZeronerApplication.aManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    ZeronerApplication.mPlayer.start();
                } else if (code == 0x09) {
                    context.sendBroadcast(new Intent("com.kunekt.healthy.ACTION_PHONE_STATUE_OUT"));
                } else if (code == 0x08) {
                    context.sendBroadcast(new Intent("com.kunekt.healthy.ACTION_PHONE_NORINGING"));
                } else if (code == 0x05 && UserConfig.getInstance(context).isZeroOpenorclose()) {
                    // 不做处理
                } else if (code == 0x0c) {
                    context.sendBroadcast(new Intent("com.kunekt.healthy.ACTION_PHONE_ANSWER_RING"));
                } else if (code == 0x03) {
                    context.sendBroadcast(new Intent("com.kunekt.healthy.ACTION_VOICE_START"));
                } else if (code == 0x04) {
                    context.sendBroadcast(new Intent("com.kunekt.healthy.ACTION_VOICE_START"));
                }
                break;
            case 66: // 0x42
                // The payload after the 4-byte header is forwarded only while the pelmenexLib mode is
                // on. A 4-byte frame forwards an empty array.
                if (ZeronerApplication.pelmenexLib && bs.length >= 4) {
                    PelmenexLib mPelmenexLib = new PelmenexLib(Arrays.copyOfRange(bs, 4, bs.length));
                    EventBus.getDefault().post(mPelmenexLib); //使用兀旺sdk时转发数据
                }
                break;
            default:
                break;
        }
    }

    /**
     * Wraps a goal entry list from the type 26 branch into a frame: a header from form_Header(1,
     * 0x0B), then the given bytes. The caller queues the result for writing.
     */
    public byte[] setSportGole(ArrayList<Byte> configDate) {
        byte header = WristBandDevice.getInstance(context).form_Header(1, 0x0B);
        byte[] data = WristBandDevice.getInstance(context).writeWristBandDataByte(true, header, configDate);
        return data;
    }

    /**
     * Day calorie goal for dayIndex (Monday 1 to Sunday 7) and its table column sportDay. It first
     * adds the column goals of every suportTypes code, without the factor of 10 used in the type
     * 26 branch. Then, for each type in indexTypes, it spreads each goal over its repeat days and
     * adds this day's share. Integer division drops the remainder, so 1000 spread over 3 days adds
     * 333.
     */
    private int computeGoal(String sportDay, int dayIndex) {
        int dayCalTotal = 0;
        for (int j = 0; j < suportTypes.length; j++) {
            dayCalTotal += v3_sport_goalSportGroup_biz.query_goal(UserConfig.getInstance(context).getNewUID() + "", suportTypes[j], sportDay);
        }

        for (int j = 0; j < indexTypes.length; j++) {
            List<Map<String, Integer>> caloriesAndWeeks = v3_sport_goalSportGroup_biz.queryCalAndWeek(UserConfig.getInstance(context).getNewUID(), indexTypes[j]);
            for (int k = 0; k < caloriesAndWeeks.size(); k++) {
                int weeks = caloriesAndWeeks.get(k).get("week");
                // 每个目标只按自己的重复天数分摊
                int weeksNum = 0;
                // toBinaryString drops leading zeros, and the loops start at index 1, skipping the
                // first character. When bit 7 of the mask is set, the string has 8 characters and
                // index g stands for bit 7 - g. So g = 1 is 0x40, Monday, and g = 7 is 0x01,
                // Sunday, matching the masks used for the type 26 goals.
                String binaryString = Integer.toBinaryString(weeks & 0xff);
                char[] temp = binaryString.toCharArray();
                for (int g = 1; g < binaryString.length(); g++) {
                    if (temp[g] == '1') {
                        weeksNum++;
                    }
                }
                // Example: week 0xC1 with goal_cal 600 gives weeksNum 2 and 300 per day. A goal
                // with no repeat day adds nothing.
                if (weeksNum == 0) {
                    continue;
                }
                int calories = caloriesAndWeeks.get(k).get("goal_cal") / weeksNum;
                for (int g = 1; g < binaryString.length(); g++) {
                    if (temp[g] == '1') {
                        // Only the share for the requested day index is added; the other set days
                        // count toward weeksNum but are not summed here.
                        if (g == dayIndex) {
                            dayCalTotal += calories;
                        }
                    }
                }
            }
        }

        return dayCalTotal;
    }

    /**
     * Formats bytes for the logs as two upper-case hex digits each, every pair followed by a
     * space. For example {0x0A, -1} gives "0A FF ", and an empty array gives an empty string.
     */
    public static String byte2HexStr(byte[] b) {
        String hs = "";
        String stmp = "";
        for (int n = 0; n < b.length; n++) {
            stmp = (Integer.toHexString(b[n] & 0XFF));
            if (stmp.length() == 1) {
                hs = hs + "0" + stmp + " ";
            } else {
                hs = hs + stmp + " ";
            }
        }
        return hs.toUpperCase();
    }
}
