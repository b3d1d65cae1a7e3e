/*
 * Lazily builds and caches three Retrofit clients for the same APIService interface, which differ
 * only in base URL and timeouts, and gives one wrapper method per endpoint that picks the right
 * client. Callers get back an unstarted Call, so no request is sent until they execute or enqueue
 * it. Download wrappers split a SportDownSend into uid, ds and st query values. Upload wrappers
 * send the uid as a query value and the content list as the JSON body. The singleton holds the
 * three cached clients, and every wrapper shares them.
 */
package com.galnelor.zeroner.network.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.galnelor.zeroner.moldel.retrofit_gain.FirmwareDownCode;
import com.galnelor.zeroner.moldel.retrofit_gain.FwupdateCode;
import com.galnelor.zeroner.moldel.retrofit_gain.HeartDownCode;
import com.galnelor.zeroner.moldel.retrofit_gain.HeartHoursNewDownCode;
import com.galnelor.zeroner.moldel.retrofit_gain.LoginCode;
import com.galnelor.zeroner.moldel.retrofit_gain.RegisterCode;
import com.galnelor.zeroner.moldel.retrofit_gain.RetCode;
import com.galnelor.zeroner.moldel.retrofit_gain.SleepDownCode;
import com.galnelor.zeroner.moldel.retrofit_gain.SportDownCode;
import com.galnelor.zeroner.moldel.retrofit_gain.UploadPhotoCode;
import com.galnelor.zeroner.moldel.retrofit_gain.UserInfoDownCode;
import com.galnelor.zeroner.moldel.retrofit_gain.WalkDownCode;
import com.galnelor.zeroner.moldel.retrofit_gain.WeightDownCode;
import com.galnelor.zeroner.moldel.retrofit_send.FirmwareUpgradeSend;
import com.galnelor.zeroner.moldel.retrofit_send.FwupdateSend;
import com.galnelor.zeroner.moldel.retrofit_send.HeartHoursSend;
import com.galnelor.zeroner.moldel.retrofit_send.HeartUpSend;
import com.galnelor.zeroner.moldel.retrofit_send.LoginSend;
import com.galnelor.zeroner.moldel.retrofit_send.PasswordOldSend;
import com.galnelor.zeroner.moldel.retrofit_send.PasswordPhoneSend;
import com.galnelor.zeroner.moldel.retrofit_send.RegisterSend;
import com.galnelor.zeroner.moldel.retrofit_send.SleepUpNewSend;
import com.galnelor.zeroner.moldel.retrofit_send.SportDownSend;
import com.galnelor.zeroner.moldel.retrofit_send.SportUpSend;
import com.galnelor.zeroner.moldel.retrofit_send.UserInfoUpdateSend;
import com.galnelor.zeroner.moldel.retrofit_send.WalkUpSend;
import com.galnelor.zeroner.moldel.retrofit_send.WeightUpSend;
import com.galnelor.zeroner.util.Constants;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIFactory {
    /**
     * Set by the first getInstance call and returned by every later one.
     */
    private static APIFactory apiFactory;
    /**
     * One cached client per base URL, each null until the first wrapper that needs it. Once built,
     * a client is kept for the life of the singleton.
     */
    private APIService userService;
    private APIService sportService;
    private APIService otherService;
    // Callbacks run on the main thread, as Retrofit does on Android: they touch views and dialogs.
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The method reference turns Handler.post into Executor.execute and drops the boolean that
     * post returns. It is passed as every client's callbackExecutor, so it affects only enqueue
     * callbacks, not synchronous execute calls.
     */
    private final Executor mainThread = mainHandler::post;
    /**
     * Builds the instance on the first call and returns that same object afterwards, so the cached
     * clients are built once per process.
     */
    public static APIFactory getInstance() {
        if (apiFactory == null) {
            apiFactory = new APIFactory();
        }
        return apiFactory;
    }
    /**
     * Keys that getApiService compares with equals. Only USER and SPORT have their own branches.
     * FIRMWARE, OTHERS, any other string, and null (USER.equals(null) is false) all select the
     * root-URL client.
     */
    private final String USER="user";
    private final String SPORT="sport";
    private final String FIRMWARE="firmware";
    private final String OTHERS="others";
    /**
     * Returns the cached client for a key, building it on first use. Each build wraps an OkHttp
     * client with a logging interceptor in a Gson-converting Retrofit, and each endpoint's
     * relative path resolves against that Retrofit's base URL. For example, loginRepo's
     * "user/login" through the USER client goes to NEW_API + "userservice/user/login".
     */
    private APIService getApiService(String urlType){

        if(USER.equals(urlType)){
            if(userService==null){

                HttpLogUtils httpLoggingInterceptor = new HttpLogUtils();
                httpLoggingInterceptor.setLevel(HttpLogUtils.Level.CUSTOM);

                // Account calls get 30-second read, write and connect limits.
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .readTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .addInterceptor(httpLoggingInterceptor)
                        .build();

                // Retrofit's builder throws if the base URL does not end in "/", so the appended
                // segment keeps its trailing slash.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(Constants.NEW_API+"userservice/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(okHttpClient)
                        .callbackExecutor(mainThread)
                        .build();
                userService = retrofit.create(APIService.class);
            }
            return userService;
        }else if(SPORT.equals(urlType)){
            if(sportService==null){

                HttpLogUtils httpLoggingInterceptor = new HttpLogUtils();
                httpLoggingInterceptor.setLevel(HttpLogUtils.Level.CUSTOM);

                // No timeouts are set here, so sport sync calls run with OkHttp's 10-second
                // defaults.
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .addInterceptor(httpLoggingInterceptor)
                        .build();

                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(Constants.NEW_API+"sportservice/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(okHttpClient)
                        .callbackExecutor(mainThread)
                        .build();
                sportService = retrofit.create(APIService.class);
            }
            return sportService;
        }else{
            if(otherService==null){

                HttpLogUtils httpLoggingInterceptor = new HttpLogUtils();
                httpLoggingInterceptor.setLevel(HttpLogUtils.Level.CUSTOM);
                // These limits are 90 seconds, three times those of the user client, and they
                // cover image uploads and every device call.
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .readTimeout(90, TimeUnit.SECONDS)
                        .writeTimeout(90, TimeUnit.SECONDS)
                        .connectTimeout(90, TimeUnit.SECONDS)
                        .addInterceptor(httpLoggingInterceptor)
                        .build();

                // NEW_API itself is the base here, so it must end with "/" or build() throws.
                // Endpoints routed here carry their own prefix, such as "fileservice/" or
                // "deviceservice/".
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(Constants.NEW_API)
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(okHttpClient)
                        .callbackExecutor(mainThread)
                        .build();
                otherService = retrofit.create(APIService.class);
            }
            return otherService;
        }

    }

    //图片
    public Call<UploadPhotoCode> postImage(long uid, RequestBody photoFile) {
        // The caller builds the request body. The file name comes from the multipart part name
        // declared in APIService.
        return getApiService(OTHERS).uploadImageRepo(uid, photoFile);
    }
    public Call<RegisterCode> postRegister(RegisterSend register) {
        return getApiService(USER).registerRepo(register);
    }
    public Call<LoginCode> postLogin(LoginSend login) {
        return getApiService(USER).loginRepo(login);
    }
    public Call<UserInfoDownCode> getUserInfo(long uid) {
        return getApiService(USER).userInfoDownRepo(uid);
    }
    public Call<RetCode> postUserInfoUp(UserInfoUpdateSend infoUpdateSend) {
        return getApiService(USER).userInfoUpRepo(infoUpdateSend);
    }
    public Call<RetCode> getPasswordEmail(String emailAddress) {
        return getApiService(USER).passwordEmailRepo(emailAddress);
    }

    public Call<RetCode> postPasswordPhone(PasswordPhoneSend phoneSend) {
        return getApiService(USER).passwordPhoneRepo(phoneSend);
    }

    public Call<RetCode> postPasswordOld(PasswordOldSend oldSend) {
        return getApiService(USER).passwordOldRepo(oldSend);
    }
    public Call<RetCode> getCheckEmail(String emailAddress) {
        return getApiService(USER).checkEmailRepo(emailAddress);
    }

    //sport
    public Call<SleepDownCode> downSleepData(SportDownSend downSend) {
        // For uid 42 the URL becomes NEW_API +
        // "sportservice/sport/sleep/download?uid=42&ds=…&st=…", with ds and st copied unchanged
        // from the request object. The heart, heart-hours, weight, sport and walk downloads below
        // follow the same pattern.
        return getApiService(SPORT).sleepDownRepo(downSend.getUid(),downSend.getDs(),downSend.getSt());
    }

    public Call<RetCode> UpSleepData(SleepUpNewSend sleepUpSend) {
        // Splits the upload object: the uid goes into the query string, and Gson serializes the
        // content list into the body. The other upload wrappers follow the same pattern.
        return getApiService(SPORT).sleepUpRepo(sleepUpSend.getUid(),sleepUpSend.getContent());
    }
    //Heart
    public Call<HeartDownCode> downHeartData(SportDownSend downSend) {
        return getApiService(SPORT).heartDownRepo(downSend.getUid(),downSend.getDs(),downSend.getSt());
    }

    public Call<RetCode> UpHeartData(HeartUpSend heartUpSend) {
        return getApiService(SPORT).heartUpRepo(heartUpSend.getUid(),heartUpSend.getContent());
    }
    //HeartHours
    public Call<HeartHoursNewDownCode> downHeartHoursData(SportDownSend downSend) {
        return getApiService(SPORT).heartHoursDownRepo(downSend.getUid(),downSend.getDs(),downSend.getSt());
    }

    public Call<RetCode> UpHeartHoursData(HeartHoursSend heartHoursSend) {
        return getApiService(SPORT).heartHoursUpRepo(heartHoursSend.getUid(),heartHoursSend.getContent());
    }

    //Weight
    public Call<WeightDownCode> downWeightData(SportDownSend downSend) {
        return getApiService(SPORT).weightDownRepo(downSend.getUid(),downSend.getDs(),downSend.getSt());
    }

    public Call<RetCode> UpWeightData(WeightUpSend weightData) {
        return getApiService(SPORT).weightUpRepo(weightData.getUid(),weightData.getContent());
    }
    //Sport
    public Call<SportDownCode> downSportData(SportDownSend downSend) {
        return getApiService(SPORT).sportDownRepo(downSend.getUid(),downSend.getDs(),downSend.getSt());
    }

    public Call<RetCode> UpSportData(SportUpSend sportData) {
        return getApiService(SPORT).sportUpRepo(sportData.getUid(),sportData.getContent());
    }
    //Walk
    public Call<WalkDownCode> downWalkData(SportDownSend downSend) {
        return getApiService(SPORT).walkDownRepo(downSend.getUid(),downSend.getDs(),downSend.getSt());
    }

    public Call<RetCode> UpWalkData(WalkUpSend walkData) {
        return getApiService(SPORT).walkUpRepo(walkData.getUid(),walkData.getContent());
    }
    //upFirmwareVersion
    public Call<FwupdateCode> upFirmware(FwupdateSend fwupdateSend) {
        // getApiService has no branch for FIRMWARE, so this call goes through the root-URL client
        // with 90-second limits, to NEW_API + "deviceservice/device/fwupdate".
        return getApiService(FIRMWARE).fwupdateRepo(fwupdateSend);
    }
    //FIRMWARE
    public Call<RetCode> upFirmwareUser(FirmwareUpgradeSend upgradeSend) {
        return getApiService(FIRMWARE).uploadUpgradeRepo(upgradeSend);
    }
    //FIRMWARE
    public Call<FirmwareDownCode> downFirmwareUser(long uid) {
        // Sends only the uid, as a query value, through the same root-URL client as the other two
        // firmware wrappers.
        return getApiService(FIRMWARE).downUpgradeRepo(uid);
    }
}
