/*
 * Stores all fields as one JSON string under the key config in the private preferences file
 * v3_user_config. The constructor reads that string back into the object being built. save writes
 * every field over it, nulls included, in one apply call. getInstance creates the object under the
 * class lock, so two threads cannot build two instances.
 */
package com.galnelor.zeroner.moldel.version_3.userconfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;

/**
 * Second settings holder, kept like UserConfig: one shared instance filled from storage on first
 * access; setters change memory only until save is called.
 */
public class V3_userConfig {

    private static final String PREFS_NAME = "v3_user_config";
    private static final String KEY = "config";

    /**
     * Set once by getInstance and never reset here, so after clear the next getInstance still
     * returns this object and does not read storage again.
     */
    private static V3_userConfig instance;

    private boolean bleFlag; //蓝牙库日志
    private boolean appFlag; //应用日志
    private String date; //上次按天检查的日期 yyyyMMdd
    private long upData; //上次上传的时间，秒
    private String fm_mac; //固件升级的设备地址
    private String heartrateStr; //心率参数 json
    private String loginName;
    private String pullView_timeStamp;
    private String tagetWeight;
    private int wxLoingOrBind;
    private String wechatOpenId;
    private boolean sameDevice; //运动目标已写入当前手环
    private int index;
    private boolean isUpdate;
    private String ticker;

    /**
     * synchronized makes the null check and the construction one step; a Context is used only on
     * the first call.
     */
    public static synchronized V3_userConfig getInstance(Context context) {
        if (instance == null) {
            instance = new V3_userConfig(context);
        }
        return instance;
    }

    private V3_userConfig(Context context) {
        // null when nothing has been saved yet or after clear; the fields then keep their Java
        // defaults of false, 0 and null.
        String json = prefs(context).getString(KEY, null);
        if (json != null) {
            // The InstanceCreator hands Gson this half-built object, so fromJson fills its fields
            // in place instead of creating a second V3_userConfig, and its return value is not
            // needed. Keys missing from the JSON leave their fields at the defaults.
            new GsonBuilder().registerTypeAdapter(V3_userConfig.class, new InstanceCreator<V3_userConfig>() {
                @Override
                public V3_userConfig createInstance(Type type) {
                    return V3_userConfig.this;
                }
            }).create().fromJson(json, V3_userConfig.class);
        }
    }

    public void save(Context context) {
        // serializeNulls writes null fields as explicit nulls, so reading the string back sets
        // them to null again. apply is asynchronous, so this returns before the file is on disk.
        prefs(context).edit().putString(KEY, new GsonBuilder().serializeNulls().create().toJson(this)).apply();
    }

    /**
     * Clears the stored settings only; this object keeps its values.
     */
    public void clear(Context context) {
        // Wipes every key in the v3_user_config file; a later save writes the values still held in
        // memory back into it.
        prefs(context).edit().clear().apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isBleFlag() {
        return bleFlag;
    }

    public void setBleFlag(boolean bleFlag) {
        this.bleFlag = bleFlag;
    }

    public boolean isAppFlag() {
        return appFlag;
    }

    public void setAppFlag(boolean appFlag) {
        this.appFlag = appFlag;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getUpData() {
        return upData;
    }

    public void setUpData(long upData) {
        this.upData = upData;
    }

    public String getFm_mac() {
        return fm_mac;
    }

    public void setFm_mac(String fm_mac) {
        this.fm_mac = fm_mac;
    }

    public String getHeartrateStr() {
        return heartrateStr;
    }

    public void setHeartrateStr(String heartrateStr) {
        this.heartrateStr = heartrateStr;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPullView_timeStamp() {
        return pullView_timeStamp;
    }

    public void setPullView_timeStamp(String pullView_timeStamp) {
        this.pullView_timeStamp = pullView_timeStamp;
    }

    public String getTagetWeight() {
        return tagetWeight;
    }

    public void setTagetWeight(String tagetWeight) {
        this.tagetWeight = tagetWeight;
    }

    public int getWxLoingOrBind() {
        return wxLoingOrBind;
    }

    public void setWxLoingOrBind(int wxLoingOrBind) {
        this.wxLoingOrBind = wxLoingOrBind;
    }

    public void setWechatOpenId(String wechatOpenId) {
        this.wechatOpenId = wechatOpenId;
    }

    public boolean isSameDevice() {
        return sameDevice;
    }

    public void setSameDevice(boolean sameDevice) {
        this.sameDevice = sameDevice;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIsUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }
}
