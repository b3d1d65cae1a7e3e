/*
 * Holds one process-wide set of user profile, device, alert, display and weather settings as plain
 * mutable fields, reached through a lazily built static instance. The first getInstance call
 * builds the object, and its private constructor passes it to UserConfigDAO.readUserConfig; every
 * later call returns that same object until setInstance replaces it. Callers change values through
 * setters, some of which return this so calls can be chained, and then call save to pass the whole
 * object to UserConfigDAO.saveUserConfig. No setter saves anything itself, so changes stay in
 * memory only until some save call runs.
 */
package com.galnelor.zeroner.moldel;

import android.content.Context;

import com.galnelor.zeroner.common.ZeronerApplication;
import com.galnelor.zeroner.dao.UserConfigDAO;

/**
 * Only the private constructor below creates instances, so outside code gets one through a
 * getInstance overload or hands one in through setInstance. Apart from the synchronized
 * getInstance(Context), nothing in the class takes a lock: fields are read and written with no
 * coordination between threads, and each setter stores its argument exactly as given, with no
 * range, null or format check.
 */
public class UserConfig {

    /**
     * The shared object that both getInstance overloads return. It stays null until the first
     * getInstance call, and afterwards it holds whatever that call built or whatever setInstance
     * was last given. Because it is static, it outlives any Context that was used to build it.
     */
    private static UserConfig instance;

    private String userName;
    /**
     * The initializer gives 37 to a freshly built object. Instance initializers run before the
     * constructor body, so any value the DAO read stores here takes its place, and setAppVision
     * can overwrite it at any time.
     */
    private int appVision = 37; //应用版本号
    /**
     * This field is public and also has getTypes and setTypes. Code may assign it directly or go
     * through the setter, and both paths change the same field with no side effects.
     */
    public String types ;
    private String password;
    private String email;
    private String phone;
    private String taget_step; //目标 步数
    private String phoneUrl;
    private String derviceName;
    private String derviceAddress;
    private String deviceModel; //设备
    /**
     * The default greeting is "hello". Like the other defaults in this class, it stays only if
     * neither the constructor's DAO read nor a setter replaces it.
     */
    private String zeroGreetings = "hello"; //zero 问候语

    private float rating;
    private String sportDate; //运动的日期
    private String sportString; //运动的内容
    private String sleepDate;
    private String sleepString;
    private String devicesInfo; //设备型号
    private String power;// 电池信息
    private String dailyTime;
    /**
     * Starts as "male", while the isBoy flag below starts false. setGender and setBoy each change
     * only their own field, so a caller that relies on both must set both.
     */
    private String gender = "male"; //用户的性别
    private long newUID;
    private String readSportTime;
    private String oldModel;
    private String scaleDateTemp; //临时
    private String scaleTimeTemp;
    private String scaleDate;
    private String scaleTime;
    private String fmVersionInfo;
    private String weightName;
    private String weightAddress;
    private String dailyStep;
    private String dailycalory;
    private String dailydistance;
    private String sleepDevice;
    private String morningWakeupTime;
    private String nightSleepTime;
    private String hxPassword;
    /**
     * This field is public, next to getDeepSleepTime and setDeepSleepTime, so it can be written
     * directly. The same holds for totalSleepTime on the next line, and nothing in the class keeps
     * the two values in any relation.
     */
    public  float deepSleepTime;
    public float totalSleepTime;

    private int age ; //年龄
    private int morningMin;
    private int morningHour;
    private int nightMin;
    private int nightHour;
    /**
     * An int with a default of 50. It has no link to the String field targetWeight declared
     * further down; each has its own getter and setter, and changing one leaves the other as it
     * was.
     */
    private int targerWeight = 50 ;//目标体重
    private int startHour;
    private int endHour;
    /**
     * Initialized to 0xFF, which is 255 with all eight low bits set. The week field below starts
     * with the same value, and the two are stored separately, so setRepeatWeek does not change
     * week and setWeek does not change repeatWeek.
     */
    private int repeatWeek = 0xFF;
    private int grade; //等级
    private int level;
    private int ringModel;

    private int weightProgressbar;
    private int phoneStepTime;
    private int qqOtherlogin;
    private int workType; //工作类型
    private int sportPurpose; //运动目的
    private int wechatLogin;

    private int isRequest;
    private int week = 0xFF;//周
    private int progressStatue;
    private int font_lib = 1;

    private int temporaryStep;
    private int temporaryDistance;
    private int temporaryCalory;

    private float updateRatio;
    private float weight; //体重
    private float height; //身高
    private float calorieForUpdate;
    private float totalCal;
    private float sportRating;
    private float preNumberProgressTemp;
    private float preNumberProgressbar;

    /**
     * Booleans in this block without an initializer start false by Java default, and this one is
     * spelled out as false. The accessors drop the is prefix in the setter, as with
     * setChooseLanguage, and keep it in the getter.
     */
    private boolean isChooseLanguage = false;
    private boolean isClientWeather; //是否从服务器获取到了天气信息



    private boolean openOrClose;
    private boolean qqOpen;
    private boolean smsAlert = true;
    private boolean weiChatOpen = true; //微信
    private boolean sendaryOpenorclose;
    private boolean isGsensor; //加速度
    private boolean zeroOpenorclose = false;
    private boolean spalish;
    private boolean gesture = true;
    private boolean light ;
    private boolean shakeBug = false;
    private boolean searching ; //是否在搜索
    private boolean powerSaving; //相关省电操作
    //是否绑定成功
    private boolean Bind;
    private boolean autoSleep = true;
    /**
     * Independent of the gender String above. setBoy writes only this flag, and it starts false
     * whatever gender holds.
     */
    private boolean isBoy;  // true 代表的是男性 false代表的是女性
    private boolean isUpadate;
    private boolean is24Hours = true;
    private boolean isEnglishUnit ;
    private boolean isFirstWeight = true; //是不是第一次打开体重称 默认是

    private boolean spalistConnect ;
    private boolean isQQLogin;
    private boolean reflush;
    private boolean isWalkPlanCompelete = false;
    private boolean isFirst; //是不是第一次使用  这个产品
    //backlight
    private String backLightTime;
    /**
     * The backlight defaults are 8 for the start and 20 for the end. Nothing here checks that
     * start is below end or that either value lies in any range, because both setters store
     * whatever int they receive.
     */
    private int backLightStartTime = 8;
    private int backLightEndTime = 20;
    private boolean isInverseColor = false;
    private boolean isEnglish = false;
    private boolean isDisconnectTip = true;
    private int languageType = 0;
    private boolean isCentigrade = true;
    /**
     * Starts at 0 and changes only through setWeatherTime or the DAO read, so a value of 0 means
     * neither has written it since construction.
     */
    private long weatherTime = 0;

    //---------对于应用版本有更新操作
    private String url;
    private String ver;
    private String updateDetail;
    private String commonUrl;
    private String phontoUrl;
    private String apkName;
    private String apkPackage;
    /*更换头像的相关信息*/
    private String bitmap;
    private String photoURL;
    private String regNickName;
    /**
     * Each message string starts as an empty string rather than null, so its getter returns a
     * non-null value until a setter is called. Passing null to one of these setters stores null,
     * and that getter then returns null.
     */
    private String messagePushError = "";
    private String messageQq = "";
    private String messageWechat = "";
    private String messageSms = "";
    private String messageSkype = "";
    private String messageFacebook = "";
    private String messageTwitter = "";
    private String messageWhatsapp = "";
    private String messageLine = "";
    private String messageKakaoTalk = "";
    private String messageGmail = "";

    /**
     * Each of these labels starts as a fixed lowercase string and can be replaced through its
     * chaining setter. None of them is tied to its matching message or open flag.
     */
    private String infoSkype = "skype";
    private String infoFacebook = "facebook";
    private String infoTwitter = "twiteer";
    private String infoWhatsapp = "whatsapp";
    private String infoLine = "line";
    private String infoKakaoTalk = "kakaotalk";
    private String infoGmail = "gmail";
    private String bodyType;
    private String jsStr;
    private String userInfo;
    private boolean facebookopen  ;
    private boolean twitteropen  ;
    private boolean whatsappopen ;
    private boolean skypeopen  ;
    private boolean lineOpen ;
    private boolean kakaoTalkOpen ;
    private boolean gmailOpen ;
    private String targetWeight;
    private String connectOk;
    /**
     * Each alert kind has a Mode and a Num pair: sms, phone, clock, schedule and sedentary. The
     * starting values stay as given until a setter or the DAO read replaces them, and the setters
     * store any int without checking it against other values.
     */
    private int smsShakeMode = 4;
    private int phoneShakeNum = 6;
    private int clockShakeNum = 6;
    private int scheduleShakeNum = 3;
    private int sedentaryShakeNum = 6;
    private int smsShakeNum = 3;
    private int clockShakeMode = 8;
    private int phoneShakeMode = 11;
    private int scheduleShakeMode = 12;
    private int sedentaryShakeMode = 7;

    //weather
    private String latitude;
    private String longitude;
    private String locality;
    private String temperature;
    private String condition;
    private String qqPackageName;
    private String weiChatPackageName;
    private String sessId;
    private String dailySport;
    private String sedentaryTime;
    private String strweek;
    private String strWeekrepeat;
    private String friendName;
    private String friendnameId;
    private String sysFont;

    /**
     * Starts at 100, and spalistConnectflag on the next line starts at 1. Both are plain ints that
     * their setters overwrite without checks.
     */
    private int dateFormat = 100;
    private int spalistConnectflag = 1;
    /**
     * A long that starts at 0 and is written only through setSyncTimestep or the DAO read.
     */
    private long syncTimestep;
    private boolean firstLogin;

    /**
     * Both switch values are longs starting at 0. They are independent fields with separate
     * accessors.
     */
    private long switchWristband;
    private long switchPhone;

    private String qqToken;
    private String qqOpenId;



    /**
     * Returns null until setQqToken or the DAO read stores a token. The same holds for getQqOpenId
     * below, and the two are never set together by this class.
     */
    public String getQqToken() {
        return qqToken;
    }

    public void setQqToken(String qqToken) {
        this.qqToken = qqToken;
    }

    public String getQqOpenId() {
        return qqOpenId;
    }

    public void setQqOpenId(String qqOpenId) {
        this.qqOpenId = qqOpenId;
    }

    /**
     * The getter keeps the is prefix, while the setter below is named setChooseLanguage. The same
     * naming split appears for isClientWeather, isGsensor, isFirstWeight, isQQLogin and other
     * is-prefixed fields, so search for both forms when renaming.
     */
    public boolean isChooseLanguage() {
        return isChooseLanguage;
    }

    public void setChooseLanguage(boolean chooseLanguage) {
        isChooseLanguage = chooseLanguage;
    }

    public boolean isClientWeather() {
        return isClientWeather;
    }

    public void setClientWeather(boolean clientWeather) {
        isClientWeather = clientWeather;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * This is the first of the shake accessor pairs. Each getter returns the stored int, which is
     * the declared default until a setter or the DAO read changes it.
     */
    public int getPhoneShakeMode() {
        return phoneShakeMode;
    }

    public void setPhoneShakeMode(int phoneShakeMode) {
        this.phoneShakeMode = phoneShakeMode;
    }

    public int getPhoneShakeNum() {
        return phoneShakeNum;
    }

    public void setPhoneShakeNum(int phoneShakeNum) {
        this.phoneShakeNum = phoneShakeNum;
    }

    public int getClockShakeMode() {
        return clockShakeMode;
    }

    public void setClockShakeMode(int clockShakeMode) {
        this.clockShakeMode = clockShakeMode;
    }

    public int getClockShakeNum() {
        return clockShakeNum;
    }

    public void setClockShakeNum(int clockShakeNum) {
        this.clockShakeNum = clockShakeNum;
    }

    public int getScheduleShakeMode() {
        return scheduleShakeMode;
    }

    public void setScheduleShakeMode(int scheduleShakeMode) {
        this.scheduleShakeMode = scheduleShakeMode;
    }

    public int getScheduleShakeNum() {
        return scheduleShakeNum;
    }

    public void setScheduleShakeNum(int scheduleShakeNum) {
        this.scheduleShakeNum = scheduleShakeNum;
    }

    public int getSedentaryShakeMode() {
        return sedentaryShakeMode;
    }

    public void setSedentaryShakeMode(int sedentaryShakeMode) {
        this.sedentaryShakeMode = sedentaryShakeMode;
    }

    public int getSedentaryShakeNum() {
        return sedentaryShakeNum;
    }

    public void setSedentaryShakeNum(int sedentaryShakeNum) {
        this.sedentaryShakeNum = sedentaryShakeNum;
    }

    public int getSmsShakeMode() {
        return smsShakeMode;
    }

    public void setSmsShakeMode(int smsShakeMode) {
        this.smsShakeMode = smsShakeMode;
    }

    public int getSmsShakeNum() {
        return smsShakeNum;
    }

    public void setSmsShakeNum(int smsShakeNum) {
        this.smsShakeNum = smsShakeNum;
    }

    public int getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(int dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getSleepDevice() {
        return sleepDevice;
    }

    public void setSleepDevice(String sleepDevice) {
        this.sleepDevice = sleepDevice;
    }


    /**
     * Returns the long stored by setWeatherTime. It is 0 on a fresh object unless the DAO read set
     * it.
     */
    public long getWeatherTime() {
        return weatherTime;
    }

    public void setWeatherTime(long weatherTime) {
        this.weatherTime = weatherTime;
    }

    /**
     * The location and weather strings (longitude, latitude, locality, temperature, condition) are
     * stored as given, with no parsing. Setting one does not clear or update the others.
     */
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLongitude() {
        return this.longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLatitude() {
        return this.latitude;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getLocality() {
        return this.locality;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getTemperature() {
        return this.temperature;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getCondition() {
        return this.condition;
    }

    public String getBackLightTime() {
        return backLightTime;
    }

    /**
     * This is the first of the setters that return this, so calls can be chained, as in
     * getInstance().setBackLightStartTime(9).setBackLightEndTime(21).save(). Nothing is written to
     * storage until save runs at the end of the chain.
     */
    public UserConfig setBackLightTime(String backLightTime) {
        this.backLightTime = backLightTime;
        return this;
    }

    public int getBackLightStartTime() {
        return backLightStartTime;
    }

    public UserConfig setBackLightStartTime(int backLightStartTime) {
        this.backLightStartTime = backLightStartTime;
        return this;
    }

    public int getBackLightEndTime() {
        return backLightEndTime;
    }

    public UserConfig setBackLightEndTime(int backLightEndTime) {
        this.backLightEndTime = backLightEndTime;
        return this;
    }

    public boolean isInverseColor() {
        return isInverseColor;
    }

    /**
     * The setter is named setIsInverseColor while the getter is isInverseColor. The returned this
     * allows chaining like the other backlight setters.
     */
    public UserConfig setIsInverseColor(boolean isInverseColor) {
        this.isInverseColor = isInverseColor;
        return this;
    }

    /**
     * Paired with getCentigrade below, which uses a get prefix for a boolean instead of is. The
     * field starts true, so a fresh object reports true until this is called with false.
     */
    public void setCentigrade(boolean is) {
        this.isCentigrade = is;
    }

    public boolean getCentigrade() {
        return isCentigrade;
    }

    /**
     * Stores any int as the language type. It starts at 0 and has no link to isEnglish or
     * isChooseLanguage.
     */
    public void setLanguageType(int languageType) {
        this.languageType = languageType;
    }

    public int getLanguageType() {
        return languageType;
    }

    public boolean isEnglish() {
        return isEnglish;
    }

    /**
     * Returns this for chaining. It changes only isEnglish; languageType and isChooseLanguage keep
     * their own values.
     */
    public UserConfig setIsEnglish(boolean isEnglish) {
        this.isEnglish = isEnglish;
        return this;
    }

    public boolean isDisconnectTip() {
        return isDisconnectTip;
    }

    public UserConfig setIsDisconnectTip(boolean isDisconnectTip) {
        this.isDisconnectTip = isDisconnectTip;
        return this;
    }

    /**
     * Reads versionName, which is declared below these accessors. Java instance fields are visible
     * to methods whatever their position, and this one starts null.
     */
    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    private String versionName;

    public void setOldModel(String oldModel){
        this.oldModel = oldModel;
    }

    public String getOldModel(){
        return oldModel;
    }

    /**
     * Returns the public types field, which code may also have assigned directly without going
     * through setTypes.
     */
    public String getTypes() {
        return types;
    }

    public void setTypes(String types){
        this.types = types;
    }

    public String getBodyType() {
        return bodyType;
    }

    /**
     * Returns this for chaining, as do setCommonUrl and setPhontoUrl below. Each stores its string
     * unchanged.
     */
    public UserConfig setBodyType(String bodyType) {
        this.bodyType = bodyType;
        return this;
    }

    public String getCommonUrl() {
        return commonUrl;
    }

    public UserConfig setCommonUrl(String commonUrl) {
        this.commonUrl = commonUrl;
        return this;
    }

    public String getPhontoUrl() {
        return phontoUrl;
    }

    public UserConfig setPhontoUrl(String phontoUrl) {
        this.phontoUrl = phontoUrl;
        return this;
    }

    /**
     * Checks instance without a lock and, only when it is null, delegates to the synchronized
     * getInstance(Context), which checks again before building. Calls made after the object exists
     * return it without locking. The application context from ZeronerApplication is used only for
     * that first build.
     */
    public static UserConfig getInstance() {
        if(null == instance) {
            instance = getInstance(ZeronerApplication.context());
        }
        return instance;
    }

    /**
     * Replaces the shared object outright, and no DAO call runs here. Passing null makes the next
     * getInstance build a new object, whose constructor reads through UserConfigDAO again. Passing
     * an object makes later getInstance calls return that object with whatever fields it already
     * holds.
     */
    public static void setInstance(UserConfig instance) {
        UserConfig.instance = instance;
    }

    public boolean isWalkPlanCompelete() {
        return isWalkPlanCompelete;
    }

    /**
     * Sets only the completion flag. The date in walkPlanCompeleteDate below has its own setter,
     * so callers that want both must set both.
     */
    public UserConfig setWalkPlanCompelete(boolean walkPlanCompelete) {
        isWalkPlanCompelete = walkPlanCompelete;
        return this;
    }

    /**
     * Declared in the middle of the accessors and starts null. It is read and written only through
     * the pair below and the DAO read.
     */
    private String walkPlanCompeleteDate;

    public String getWalkPlanCompeleteDate() {
        return walkPlanCompeleteDate;
    }

    public UserConfig setWalkPlanCompeleteDate(String walkPlanCompeleteDate) {
        this.walkPlanCompeleteDate = walkPlanCompeleteDate;
        return this;
    }

    /**
     * Returns the stored float, which is 0 until set. No method here derives it from rating or
     * from the sport strings.
     */
    public float getSportRating() {
        return sportRating;
    }

    public void setSportRating(float sportRating) {
        this.sportRating = sportRating;
    }

    public String getSportDate() {
        return sportDate;
    }

    public void setSportDate(String sportDate) {
        this.sportDate = sportDate;
    }

    public String getSportString() {
        return sportString;
    }

    public void setSportString(String sportString) {
        this.sportString = sportString;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public String getSleepDate() {
        return sleepDate;
    }

    public void setSleepDate(String sleepDate) {
        this.sleepDate = sleepDate;
    }

    public String getSleepString() {
        return sleepString;
    }

    public void setSleepString(String sleepString) {
        this.sleepString = sleepString;
    }

    /**
     * Holds whatever float the caller stored. Nothing in this class adds to it or computes it from
     * the daily step, calorie or distance strings.
     */
    public float getTotalCal() {
        return totalCal;
    }

    public void setTotalCal(float totalCal) {
        this.totalCal = totalCal;
    }

    /**
     * Reads only the boolean flag. It does not look at the gender String.
     */
    public boolean isBoy() {
        return isBoy;
    }

    public void setBoy(boolean boy) {
        isBoy = boy;
    }

    public int getSportPurpose() {
        return sportPurpose;
    }

    public void setSportPurpose(int sportPurpose) {
        this.sportPurpose = sportPurpose;
    }

    /**
     * Returns the int weight target, which is 50 on a fresh object. getTargetWeight further down
     * returns the separate String field.
     */
    public int getTargerWeight() {
        return targerWeight;
    }

    public void setTargerWeight(int targerWeight) {
        this.targerWeight = targerWeight;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getWorkType() {
        return workType;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    /**
     * Returns the same value as reading the public deepSleepTime field directly.
     */
    public float getDeepSleepTime() {
        return deepSleepTime;
    }

    public void setDeepSleepTime(float deepSleepTime) {
        this.deepSleepTime = deepSleepTime;
    }

    public float getTotalSleepTime() {
        return totalSleepTime;
    }

    public void setTotalSleepTime(float totalSleepTime) {
        this.totalSleepTime = totalSleepTime;
    }

    public String getJsStr() {
        return jsStr;
    }

    public void setJsStr(String jsStr) {
        this.jsStr = jsStr;
    }

    public boolean isFirstWeight() {
        return isFirstWeight;
    }

    /**
     * Stores the flag, which starts true. A fresh object therefore reports true here until
     * something writes false.
     */
    public void setFirstWeight ( boolean firstWeight ) {
        isFirstWeight = firstWeight;
    }

    /**
     * Returns the stored Line message, which is an empty string until a setter changes it.
     */
    public String getMessageLine() {
        return messageLine;
    }

    public UserConfig setMessageLine(String messageLine) {
        this.messageLine = messageLine;
        return this;
    }

    public String getMessageKakaoTalk() {
        return messageKakaoTalk;
    }

    public UserConfig setMessageKakaoTalk(String messageKakaoTalk) {
        this.messageKakaoTalk = messageKakaoTalk;
        return this;
    }

    public String getMessageGmail() {
        return messageGmail;
    }

    public UserConfig setMessageGmail(String messageGmail) {
        this.messageGmail = messageGmail;
        return this;
    }

    /**
     * The open flags for Line, KakaoTalk and Gmail start false, and their setters return this for
     * chaining. Each flag is separate from the matching message and info strings.
     */
    public boolean isLineOpen() {
        return lineOpen;
    }

    public UserConfig setLineOpen(boolean lineOpen) {
        this.lineOpen = lineOpen;
        return this;
    }

    public boolean isKakaoTalkOpen() {
        return kakaoTalkOpen;
    }

    public UserConfig setKakaoTalkOpen(boolean kakaoTalkOpen) {
        this.kakaoTalkOpen = kakaoTalkOpen;
        return this;
    }

    public boolean isGmailOpen() {
        return gmailOpen;
    }

    public UserConfig setGmailOpen(boolean gmailOpen) {
        this.gmailOpen = gmailOpen;
        return this;
    }

    /**
     * Returns "line" until setInfoLine or the DAO read replaces it.
     */
    public String getInfoLine() {
        return infoLine;
    }

    public UserConfig setInfoLine(String infoLine) {
        this.infoLine = infoLine;
        return this;
    }

    public String getInfoKakaoTalk() {
        return infoKakaoTalk;
    }

    public UserConfig setInfoKakaoTalk(String infoKakaoTalk) {
        this.infoKakaoTalk = infoKakaoTalk;
        return this;
    }

    public String getInfoGmail() {
        return infoGmail;
    }

    public UserConfig setInfoGmail(String infoGmail) {
        this.infoGmail = infoGmail;
        return this;
    }

    public String getInfoSkype() {
        return infoSkype;
    }

    public UserConfig setInfoSkype(String infoSkype) {
        this.infoSkype = infoSkype;
        return this;
    }

    public String getInfoFacebook() {
        return infoFacebook;
    }

    public UserConfig setInfoFacebook(String infoFacebook) {
        this.infoFacebook = infoFacebook;
        return this;
    }

    public String getInfoTwitter() {
        return infoTwitter;
    }

    public UserConfig setInfoTwitter(String infoTwitter) {
        this.infoTwitter = infoTwitter;
        return this;
    }

    public String getInfoWhatsapp() {
        return infoWhatsapp;
    }

    public UserConfig setInfoWhatsapp(String infoWhatsapp) {
        this.infoWhatsapp = infoWhatsapp;
        return this;
    }

    public String getMessageSkype() {
        return messageSkype;
    }

    public UserConfig setMessageSkype(String messageSkype) {
        this.messageSkype = messageSkype;
        return this;
    }

    public String getMessageFacebook() {
        return messageFacebook;
    }

    public UserConfig setMessageFacebook(String messageFacebook) {
        this.messageFacebook = messageFacebook;
        return this;
    }

    public String getMessageTwitter() {
        return messageTwitter;
    }

    public UserConfig setMessageTwitter(String messageTwitter) {
        this.messageTwitter = messageTwitter;
        return this;
    }

    public String getMessageWhatsapp() {
        return messageWhatsapp;
    }

    public UserConfig setMessageWhatsapp(String messageWhatsapp) {
        this.messageWhatsapp = messageWhatsapp;
        return this;
    }

    /**
     * The Facebook, Skype, Twitter and Whatsapp open flags start false. Their setters return this
     * and change only their own flag.
     */
    public boolean isFacebookopen() {
        return facebookopen;
    }

    public UserConfig setFacebookopen(boolean facebookopen) {
        this.facebookopen = facebookopen;
        return this;
    }

    public boolean isSkypeopen() {
        return skypeopen;
    }

    public UserConfig setSkypeopen(boolean skypeopen) {
        this.skypeopen = skypeopen;
        return this;
    }

    public boolean isTwitteropen() {
        return twitteropen;
    }

    public UserConfig setTwitteropen(boolean twitteropen) {
        this.twitteropen = twitteropen;
        return this;
    }

    public boolean isWhatsappopen() {
        return whatsappopen;
    }

    public UserConfig setWhatsappopen(boolean whatsappopen) {
        this.whatsappopen = whatsappopen;
        return this;
    }

    /**
     * Returns an empty string until setMessageQq is called, since the field is initialized to "".
     */
    public String getMessageQq() {
        return messageQq;
    }

    /**
     * Plain accessor pair for phoneUrl, placed between the QQ message accessors. It starts null.
     */
    public String getPhoneUrl() {
        return phoneUrl;
    }

    public void setPhoneUrl ( String phoneUrl ) {
        this.phoneUrl = phoneUrl;
    }


    public void setMessageQq(String messageQq) {
        this.messageQq = messageQq;
    }

    public String getMessageWechat() {
        return messageWechat;
    }

    public void setMessageWechat(String messageWechat) {
        this.messageWechat = messageWechat;
    }

    public String getMessageSms() {
        return messageSms;
    }

    public void setMessageSms(String messageSms) {
        this.messageSms = messageSms;
    }

    public String getMessagePushError() {
        return messagePushError;
    }

    public void setMessagePushError(String messagePushError) {
        this.messagePushError = messagePushError;
    }

    public int getQqOtherlogin() {
        return qqOtherlogin;
    }

    public void setQqOtherlogin(int qqOtherlogin) {
        this.qqOtherlogin = qqOtherlogin;
    }

    public int getWechatLogin() {
        return wechatLogin;
    }

    public void setWechatLogin(int wechatLogin) {
        this.wechatLogin = wechatLogin;
    }

    public String getRegNickName() {
        return regNickName;
    }

    public void setRegNickName(String regNickName) {
        this.regNickName = regNickName;
    }

    public int getRingModel() {
        return ringModel;
    }

    public void setRingModel(int ringModel) {
        this.ringModel = ringModel;
    }

    public boolean isAutoSleep() {
        return autoSleep;
    }

    public void setAutoSleep(boolean autoSleep) {
        this.autoSleep = autoSleep;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getDevicesInfo() {
        return devicesInfo;
    }

    public void setDevicesInfo(String devicesInfo) {
        this.devicesInfo = devicesInfo;
    }

    public long getNewUID() {
        return newUID;
    }

    public void setNewUID(long newUID) {
        this.newUID = newUID;
    }

    /**
     * The getter is named isIs24Hours because the field already starts with is. It returns true on
     * a fresh object.
     */
    public boolean isIs24Hours() {
        return is24Hours;
    }

    public void setIs24Hours(boolean is24Hours) {
        this.is24Hours = is24Hours;
    }

    /**
     * Starts false. No method here converts weight or height when this flag changes; it is only
     * stored.
     */
    public boolean isEnglishUnit() {
        return isEnglishUnit;
    }

    public void setEnglishUnit(boolean englishUnit) {
        isEnglishUnit = englishUnit;
    }

    public String getFmVersionInfo() {
        return fmVersionInfo;
    }

    public void setFmVersionInfo(String fmVersionInfo) {
        this.fmVersionInfo = fmVersionInfo;
    }

    public int getPhoneStepTime() {
        return phoneStepTime;
    }

    public void setPhoneStepTime(int phoneStepTime) {
        this.phoneStepTime = phoneStepTime;
    }

    /**
     * Despite the is prefix, this field is an int, so it is read with getIsRequest and holds any
     * int that was set.
     */
    public int getIsRequest() {
        return isRequest;
    }

    public void setIsRequest(int isRequest) {
        this.isRequest = isRequest;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getApkPackage() {
        return apkPackage;
    }

    public void setApkPackage(String apkPackage) {
        this.apkPackage = apkPackage;
    }

    public boolean isGesture() {
        return gesture;
    }

    public void setGesture(boolean gesture) {
        this.gesture = gesture;
    }

    public boolean isLight() {
        return light;
    }

    public void setLight(boolean light) {
        this.light = light;
    }

    /**
     * Starts at 1. The sysFont String below is separate and starts null.
     */
    public int getFont_lib() {
        return font_lib;
    }

    public void setFont_lib(int font_lib) {
        this.font_lib = font_lib;
    }

    public String getSysFont() {
        return sysFont;
    }

    public void setSysFont(String sysFont) {
        this.sysFont = sysFont;
    }

    public String getHxPassword() {
        return hxPassword;
    }

    public void setHxPassword(String hxPassword) {
        this.hxPassword = hxPassword;
    }

    public boolean isQQLogin() {
        return isQQLogin;
    }

    public void setQQLogin(boolean QQLogin) {
        isQQLogin = QQLogin;
    }

    /**
     * Returns the long stored for the wristband switch. The phone counterpart is read by
     * getSwitchPhone, and the two are set independently.
     */
    public long getSwitchWristband() {
        return switchWristband;
    }

    public void setSwitchWristband(long switchWristband) {
        this.switchWristband = switchWristband;
    }

    public int getGrade() {
        return grade;
    }

    public long getSwitchPhone() {
        return switchPhone;
    }

    public void setSwitchPhone(long switchPhone) {
        this.switchPhone = switchPhone;
    }

    /**
     * Stores the grade. The level field below is a separate int with its own setter, and neither
     * setter changes the other.
     */
    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * calorieForUpdate and updateRatio are plain floats with no computation here. Each holds what
     * its setter last received.
     */
    public float getCalorieForUpdate() {
        return calorieForUpdate;
    }

    public void setCalorieForUpdate(float calorieForUpdate) {
        this.calorieForUpdate = calorieForUpdate;
    }

    public float getUpdateRatio() {
        return updateRatio;
    }

    public void setUpdateRatio(float updateRatio) {
        this.updateRatio = updateRatio;
    }

    public boolean isUpadate() {
        return isUpadate;
    }

    public void setUpadate(boolean upadate) {
        isUpadate = upadate;
    }

    /**
     * This int flag starts at 1 and is independent of the spalistConnect boolean, whose setter
     * appears further down.
     */
    public int getSpalistConnectflag() {
        return spalistConnectflag;
    }

    public void setSpalistConnectflag(int spalistConnectflag) {
        this.spalistConnectflag = spalistConnectflag;
    }

    public boolean isSpalistConnect() {
        return spalistConnect;
    }

    public String getQqPackageName() {
        return qqPackageName;
    }

    public void setQqPackageName(String qqPackageName) {
        this.qqPackageName = qqPackageName;
    }

    public String getWeiChatPackageName() {
        return weiChatPackageName;
    }

    public void setWeiChatPackageName(String weiChatPackageName) {
        this.weiChatPackageName = weiChatPackageName;
    }

    /**
     * qqOpen starts false and weiChatOpen starts true, so a fresh object reports different states
     * for the two until the DAO read or a setter changes them.
     */
    public boolean isQqOpen() {
        return qqOpen;
    }

    public void setQqOpen(boolean qqOpen) {
        this.qqOpen = qqOpen;
    }

    public boolean isWeiChatOpen() {
        return weiChatOpen;
    }

    public void setWeiChatOpen(boolean weiChatOpen) {
        this.weiChatOpen = weiChatOpen;
    }

    /**
     * Writes only the boolean. The int spalistConnectflag keeps its own value.
     */
    public void setSpalistConnect(boolean spalistConnect) {
        this.spalistConnect = spalistConnect;
    }

    public boolean isGsensor() {
        return isGsensor;
    }

    public void setGsensor(boolean gsensor) {
        isGsensor = gsensor;
    }

    public boolean isSpalish() {
        return spalish;
    }

    public void setSpalish(boolean spalish) {
        this.spalish = spalish;
    }

    /**
     * url, ver and updateDetail are stored separately, and setting one does not change the other
     * two.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getUpdateDetail() {
        return updateDetail;
    }

    public void setUpdateDetail(String updateDetail) {
        this.updateDetail = updateDetail;
    }

    /**
     * Returns 37 unless setAppVision or the DAO read stored another value.
     */
    public int getAppVision() {
        return appVision;
    }

    public void setAppVision(int appVision) {
        this.appVision = appVision;
    }

    public String getSedentaryTime() {
        return sedentaryTime;
    }

    public void setSedentaryTime(String sedentaryTime) {
        this.sedentaryTime = sedentaryTime;
    }

    public String getBitmap() {
        return bitmap;
    }

    public void setBitmap(String bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Returns "male" on a fresh object. This is independent of isBoy, which starts false.
     */
    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPhotoURL() {
        return photoURL;
    }

    public void setPhotoURL(String photoURL) {
        this.photoURL = photoURL;
    }

    public boolean isReflush() {
        return reflush;
    }

    public void setReflush(boolean reflush) {
        this.reflush = reflush;
    }

    public String getNightSleepTime() {
        return nightSleepTime;
    }

    public void setNightSleepTime(String nightSleepTime) {
        this.nightSleepTime = nightSleepTime;
    }

    /**
     * The wake-up and sleep times exist both as these Strings and as the separate int hour and
     * minute fields further down. No method keeps the String and int forms in step.
     */
    public String getMorningWakeupTime() {
        return morningWakeupTime;
    }

    public void setMorningWakeupTime(String morningWakeupTime) {
        this.morningWakeupTime = morningWakeupTime;
    }

    public String getDailyTime() {
        return dailyTime;
    }

    public void setDailyTime(String dailyTime) {
        this.dailyTime = dailyTime;
    }

    /**
     * Returns the capitalized Bind field, which starts false.
     */
    public boolean isBind() {
        return Bind;
    }

    public void setBind(boolean bind) {
        Bind = bind;
    }

    public boolean isSearching() {
        return searching;
    }

    public void setSearching(boolean searching) {
        this.searching = searching;
    }

    public boolean isPowerSaving() {
        return powerSaving;
    }

    public void setPowerSaving(boolean powerSaving) {
        this.powerSaving = powerSaving;
    }

    /**
     * Returns the stored int. No method here checks that startHour comes before endHour or keeps
     * either within a range.
     */
    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    /**
     * Returns 0xFF (255) on a fresh object. Both this and getWeek return their own field.
     */
    public int getRepeatWeek() {
        return repeatWeek;
    }

    public void setRepeatWeek(int repeatWeek) {
        this.repeatWeek = repeatWeek;
    }

    /**
     * The String week forms (strWeekrepeat here and strweek below) are stored apart from the int
     * repeatWeek and week. Setting one form leaves the other unchanged.
     */
    public String getStrWeekrepeat() {
        return strWeekrepeat;
    }

    public void setStrWeekrepeat(String strWeekrepeat) {
        this.strWeekrepeat = strWeekrepeat;
    }

    public boolean isSendaryOpenorclose() {
        return sendaryOpenorclose;
    }

    /**
     * The parameter is named isOk but is stored as sendaryOpenorclose unchanged.
     */
    public void setSendaryOpenorclose(boolean isOk) {
        sendaryOpenorclose = isOk;
    }

    public boolean isZeroOpenorclose() {
        return zeroOpenorclose;
    }

    public void setZeroOpenorclose(boolean zeroOpenorclose) {
        this.zeroOpenorclose = zeroOpenorclose;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getFriendnameId() {
        return friendnameId;
    }

    public void setFriendnameId(String friendnameId) {
        this.friendnameId = friendnameId;
    }

    public String getZeroGreetings() {
        return zeroGreetings;
    }

    public void setZeroGreetings(String zeroGreetings) {
        this.zeroGreetings = zeroGreetings;
    }

    public String getStrweek() {
        return strweek;
    }

    public void setStrweek(String strweek) {
        this.strweek = strweek;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    /**
     * nightHour, nightMin, morningHour and morningMin each start at 0 and are set one by one. No
     * setter carries minutes over into hours.
     */
    public int getNightHour() {
        return nightHour;
    }

    public void setNightHour(int nightHour) {
        this.nightHour = nightHour;
    }

    public int getNightMin() {
        return nightMin;
    }

    public void setNightMin(int nightMin) {
        this.nightMin = nightMin;
    }

    public int getMorningHour() {
        return morningHour;
    }

    public void setMorningHour(int morningHour) {
        this.morningHour = morningHour;
    }

    public int getMorningMin() {
        return morningMin;
    }

    public void setMorningMin(int morningMin) {
        this.morningMin = morningMin;
    }

    public boolean isOpenOrClose() {
        return openOrClose;
    }

    public void setOpenOrClose(boolean openOrClose) {
        this.openOrClose = openOrClose;
    }

    /**
     * Returns the String target weight, which starts null and is independent of the int
     * targerWeight that starts at 50.
     */
    public String getTargetWeight() {
        return targetWeight;
    }

    public void setTargetWeight(String targetWeight) {
        this.targetWeight = targetWeight;
    }

    public int getWeightProgressbar() {
        return weightProgressbar;
    }

    public void setWeightProgressbar(int weightProgressbar) {
        this.weightProgressbar = weightProgressbar;
    }

    /**
     * The temp scale date and time are kept apart from scaleDate and scaleTime. No method here
     * copies one pair into the other, so callers must move the values themselves.
     */
    public String getScaleDateTemp() {
        return scaleDateTemp;
    }

    public void setScaleDateTemp(String scaleDateTemp) {
        this.scaleDateTemp = scaleDateTemp;
    }

    public String getScaleTimeTemp() {
        return scaleTimeTemp;
    }

    public void setScaleTimeTemp(String scaleTimeTemp) {
        this.scaleTimeTemp = scaleTimeTemp;
    }

    public String getScaleDate() {
        return scaleDate;
    }

    public void setScaleDate(String scaleDate) {
        this.scaleDate = scaleDate;
    }

    public String getScaleTime() {
        return scaleTime;
    }

    public void setScaleTime(String scaleTime) {
        this.scaleTime = scaleTime;
    }

    /**
     * preNumberProgressTemp and preNumberProgressbar are separate floats. Each one changes only
     * through its own setter.
     */
    public float getPreNumberProgressTemp() {
        return preNumberProgressTemp;
    }

    public void setPreNumberProgressTemp(float preNumberProgressTemp) {
        this.preNumberProgressTemp = preNumberProgressTemp;
    }

    public float getPreNumberProgressbar() {
        return preNumberProgressbar;
    }

    public void setPreNumberProgressbar(float preNumberProgressbar) {
        this.preNumberProgressbar = preNumberProgressbar;
    }

    public String getWeightAddress() {
        return weightAddress;
    }

    public void setWeightAddress(String weightAddress) {
        this.weightAddress = weightAddress;
    }

    public String getWeightName() {
        return weightName;
    }

    public void setWeightName(String weightName) {
        this.weightName = weightName;
    }

    /**
     * The daily step, calorie and distance values are Strings stored unparsed. Callers that need
     * numbers must convert them, and they are separate from the int temporary counters below.
     */
    public String getDailyStep() {
        return dailyStep;
    }

    public void setDailyStep(String dailyStep) {
        this.dailyStep = dailyStep;
    }

    public String getDailycalory() {
        return dailycalory;
    }

    public void setDailycalory(String dailycalory) {
        this.dailycalory = dailycalory;
    }

    public String getDailydistance() {
        return dailydistance;
    }

    public void setDailydistance(String dailydistance) {
        this.dailydistance = dailydistance;
    }

    public String getConnectOk() {
        return connectOk;
    }

    public void setConnectOk(String connectOk) {
        this.connectOk = connectOk;
    }

    public int getProgressStatue() {
        return progressStatue;
    }

    public void setProgressStatue(int progressStatue) {
        this.progressStatue = progressStatue;
    }

    /**
     * Returns the step target as a String, exactly as stored.
     */
    public String getTaget_step() {
        return taget_step;
    }

    public void setTaget_step(String taget_step) {
        this.taget_step = taget_step;
    }

    public String getUserInfo() {
        return userInfo;
    }


    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    /**
     * Returns null until setSessId or the DAO read stores a session id.
     */
    public String getSessId() {
        return sessId;
    }

    public void setSessId(String sessId) {
        this.sessId = sessId;

    }

    public String getDailySport() {
        return dailySport;
    }

    public void setDailySport(String dailySport) {
        this.dailySport = dailySport;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    /**
     * Returns 0 on a fresh object unless the DAO read set it.
     */
    public long getSyncTimestep() {
        return syncTimestep;
    }

    public void setSyncTimestep(long syncTimestep) {
        this.syncTimestep = syncTimestep;
    }

    /**
     * The three temporary counters are ints that start at 0. Each is overwritten by its own
     * setter, and nothing here accumulates into them.
     */
    public int getTemporaryStep() {
        return temporaryStep;
    }

    public void setTemporaryStep(int temporaryStep) {
        this.temporaryStep = temporaryStep;
    }

    public int getTemporaryDistance() {
        return temporaryDistance;
    }

    public void setTemporaryDistance(int temporaryDistance) {
        this.temporaryDistance = temporaryDistance;
    }

    public int getTemporaryCalory() {
        return temporaryCalory;
    }

    public void setTemporaryCalory(int temporaryCalory) {
        this.temporaryCalory = temporaryCalory;
    }

    public String getReadSportTime() {
        return readSportTime;
    }

    public void setReadSportTime(String readSportTime) {
        this.readSportTime = readSportTime;
    }

    /**
     * Device name and address are independent Strings, and both start null on a fresh object.
     */
    public String getDerviceName() {
        return derviceName;
    }

    public void setDerviceName(String derviceName) {
        this.derviceName = derviceName;
    }

    public String getDerviceAddress() {
        return derviceAddress;
    }

    public void setDerviceAddress(String derviceAddress) {
        this.derviceAddress = derviceAddress;
    }


    /**
     * A static synchronized method, so it locks on the UserConfig class object and two threads
     * cannot both build an instance here. The context is used only when instance is null; once the
     * object exists, later calls ignore their argument and return the same object.
     */
    public static synchronized UserConfig getInstance(Context context) {
        if (instance == null) {
            instance = new UserConfig(context);
        }
        return instance;
    }

    /**
     * Instance field initializers run before this body, so the defaults declared above are already
     * in place when the object reaches UserConfigDAO.readUserConfig. Any field that call writes
     * replaces its default, and any field it leaves alone keeps the default. The object is not yet
     * stored in instance while this runs.
     */
    private UserConfig(Context context){
        UserConfigDAO.readUserConfig(context, this);
    }

    /**
     * Passes this whole object and the given context to UserConfigDAO.saveUserConfig. Its only
     * difference from save() below is where the context comes from.
     */
    public void save (Context context){
        UserConfigDAO.saveUserConfig(context, this);
    }

    /**
     * Does the same as save(Context) but takes the context from ZeronerApplication.context(), so
     * callers without a Context at hand can still save.
     */
    public void save(){
        UserConfigDAO.saveUserConfig(ZeronerApplication.context(), this);
    }

    /**
     * Calls UserConfigDAO.clearUserConfig only. It does not reset these fields or the static
     * instance, so getInstance keeps returning this object with its old values, and a later save
     * hands the unchanged object back to saveUserConfig. Call setInstance(null) as well if the
     * next getInstance should build a fresh object.
     */
    public void clear(Context context){
        UserConfigDAO.clearUserConfig(context);
    }

    /**
     * Returns true on a fresh object, since smsAlert starts true.
     */
    public boolean isSmsAlert() {
        return smsAlert;
    }

    public void setSmsAlert(boolean smsAlert) {
        this.smsAlert = smsAlert;
    }

    public boolean isShakeBug() {
        return shakeBug;
    }

    /**
     * Stores the flag, which starts false. Nothing else in the class reads it.
     */
    public void setShakeBug(boolean shakeBug) {
        this.shakeBug = shakeBug;
    }
}
