/*
 * Declares the server endpoints as Retrofit methods, and Retrofit generates their implementation.
 * APIFactory creates that implementation three times against different base URLs, so each relative
 * path here is appended to whichever base the calling wrapper chose. Paths starting with "user/"
 * go with the user-service base, "sport/" with the sport-service base, and "fileservice/" or
 * "deviceservice/" with the bare API root. Gson parses each response into the retrofit_gain type
 * named in its Call, and it serializes @Body arguments to JSON the same way.
 */
package com.galnelor.zeroner.network.retrofit;

import com.galnelor.zeroner.moldel.retrofit_gain.FirmwareDownCode;
import com.galnelor.zeroner.moldel.retrofit_gain.FwupdateCode;
import com.galnelor.zeroner.moldel.retrofit_gain.HeartDownCode;
import com.galnelor.zeroner.moldel.retrofit_gain.HeartDownData1;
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
import com.galnelor.zeroner.moldel.retrofit_send.HeartHoursData;
import com.galnelor.zeroner.moldel.retrofit_send.LoginSend;
import com.galnelor.zeroner.moldel.retrofit_send.PasswordOldSend;
import com.galnelor.zeroner.moldel.retrofit_send.PasswordPhoneSend;
import com.galnelor.zeroner.moldel.retrofit_send.RegisterSend;
import com.galnelor.zeroner.moldel.retrofit_send.SleepUpSend;
import com.galnelor.zeroner.moldel.retrofit_send.SportData;
import com.galnelor.zeroner.moldel.retrofit_send.UserInfoUpdateSend;
import com.galnelor.zeroner.moldel.retrofit_send.WalkData;
import com.galnelor.zeroner.moldel.retrofit_send.WeightData;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The upload_icon part name embeds a closing quote and a filename attribute, so Retrofit's
 * generated header reads name="file"; filename="image.jpg". This gives the server a file name
 * without building a MultipartBody.Part. Each sport upload takes the uid as a query value and a
 * list as a JSON array body. Each download takes uid, ds and st as query values, and Retrofit
 * leaves out the st parameter when it is null.
 */
public interface APIService {
    //图片语句
    @Multipart
    @POST("fileservice/upload_icon")
    Call<UploadPhotoCode> uploadImageRepo(@Query("uid")long uid,
                                          @Part("file\"; filename=\"image.jpg\"") RequestBody requestBody);

    //注册
    @POST("user/register")
    Call<RegisterCode> registerRepo(@Body RegisterSend registerSend);


    //登录
    @POST("user/login")
    Call<LoginCode> loginRepo(@Body LoginSend loginSend);
    //udserInfo
    @GET("user/info")
    Call<UserInfoDownCode> userInfoDownRepo(@Query("uid") long uid);
    //updataUserInfo
    @POST("user/update")
    Call<RetCode> userInfoUpRepo(@Body UserInfoUpdateSend infoUpdateSend);

    //修改密码（发邮箱）
    @GET("user/temporarypwd")
    Call<RetCode> passwordEmailRepo(@Query("email") String emailAddress);

    //修改密码（发手机）
    @POST("user/getbackpwd")
    Call<RetCode> passwordPhoneRepo(@Body PasswordPhoneSend phoneSend);

    //修改密码（旧密码）
    @POST("user/changepwd")
    Call<RetCode> passwordOldRepo(@Body PasswordOldSend oldSend);

    //校验邮箱
    @GET("user/exist/email")
    Call<RetCode> checkEmailRepo(@Query("email") String emailAddress);

    //下载睡眠
    @GET("sport/sleep/download")
    Call<SleepDownCode> sleepDownRepo(@Query("uid")long uid,
                                      @Query("ds")int ds,@Query("st")String st);
    //上传睡眠
    @POST("sport/sleep/upload")
    Call<RetCode> sleepUpRepo(@Query("uid")long uid,
                              @Body List<SleepUpSend> sleepData);
    //下载心率
    @GET("sport/heartrate/download")
    Call<HeartDownCode> heartDownRepo(@Query("uid")long uid,
                                      @Query("ds")int ds,@Query("st")String st);
    //上传心率
    @POST("sport/heartrate/upload")
    Call<RetCode> heartUpRepo(@Query("uid")long uid,
                              @Body List<HeartDownData1> heartData);

    //下载心率小时
    @GET("sport/heartrateHours/download")
    Call<HeartHoursNewDownCode> heartHoursDownRepo(@Query("uid")long uid,
                                                   @Query("ds")int ds,@Query("st")String st);

    //上传心率小时
    @POST("sport/heartrateHours/upload")
    Call<RetCode> heartHoursUpRepo(@Query("uid")long uid,
                                   @Body List<HeartHoursData> heartData);

    //下载体重
    @GET("sport/weight/download")
    Call<WeightDownCode> weightDownRepo(@Query("uid")long uid,
                                        @Query("ds")int ds,@Query("st")String st);
    //上传体重
    @POST("sport/weight/upload")
    Call<RetCode> weightUpRepo(@Query("uid")long uid,
                               @Body List<WeightData> weightData);

    //下载运动
    @GET("sport/sports/download")
    Call<SportDownCode> sportDownRepo(@Query("uid")long uid,
                                      @Query("ds")int ds,@Query("st")String st);
    //上传运动
    @POST("sport/sports/upload")
    Call<RetCode> sportUpRepo(@Query("uid")long uid,
                              @Body List<SportData> sportData);

    //下载步数
    @GET("sport/walking/download")
    Call<WalkDownCode> walkDownRepo(@Query("uid")long uid,
                                    @Query("ds")int ds,@Query("st")String st);
    //上传步数
    @POST("sport/walking/upload")
    Call<RetCode> walkUpRepo(@Query("uid")long uid,
                             @Body List<WalkData> walkData);

    //检查固件版本号
    @POST("deviceservice/device/fwupdate")
    Call<FwupdateCode> fwupdateRepo(@Body FwupdateSend fwupdateSend);

    //上传固件升级
    @POST("deviceservice/device/uploadUpgrade")
    Call<RetCode> uploadUpgradeRepo(@Body FirmwareUpgradeSend upgradeSend);

    //下载固件升级
    @GET("deviceservice/device/downloadUpgrade")
    Call<FirmwareDownCode> downUpgradeRepo(@Query("uid") long uid);
}
