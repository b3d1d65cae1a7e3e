/*
 * Fetches the weather for the device's last known location and pushes it to the wristband through
 * a chain of two asynchronous HTTP calls. The first call reverse-geocodes the coordinates into a
 * place name, and the second posts that name and the coordinates to the weather endpoint. A
 * persisted "client weather" flag in UserConfig marks a request in flight: the constructor reads
 * it, then sets it true, and task() does nothing if the read value was true. Each ending of the
 * chain clears the flag. The stored weather time limits geocoding to once per 30 minutes.
 */
package com.galnelor.zeroner.task.v3_task;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.task.ITask;
import com.galnelor.zeroner.util.Constants;
import com.galnelor.zeroner.util.LogUtil;
import com.galnelor.zeroner.util.Util;
import com.galnelor.zeroner.util.Utils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadWeatherDataTask implements ITask {
    /**
     * Matches any string that contains at least one ASCII letter or digit. Geocode results whose
     * formatted address matches are skipped, so only addresses made entirely of other characters
     * are used.
     */
    private String  regex=   ".*[a-z0-9A-Z]+.*";
    private Context mContext;
    private String TGA="DownloadWeatherDataTask";
    /**
     * Snapshot of the persisted flag, taken before the constructor sets it to true.
     */
    private boolean  isClient=false;
    public DownloadWeatherDataTask(Context context){
        this.mContext=context;
        // The flag is read before saveWeather(true) below, so the snapshot shows whether an
        // earlier task left a request open.
        isClient=UserConfig.getInstance().isClientWeather();
        saveWeather(true);
    }
    @Override
    public void task() {
        try {
            // Skipping depends on the flag being cleared later by the response callbacks, the
            // no-location and no-provider branches or the catch block.
            if(isClient){
                LogUtil.d(TGA,"上次请求的天气还未获取结果，无需再请求");
            }else{
                LocationManager locationmanager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                // Passing true returns only the enabled providers.
                List<String> list = locationmanager.getProviders(true);
                LogUtil.d(TGA,"位置提供器： "+list.toString());
                // GPS is tried first. If its last fix is null, control falls through to the
                // network provider.
                if (list.contains(LocationManager.GPS_PROVIDER)) {
                    //是否为GPS位置控制器
                    String locationProvider = LocationManager.GPS_PROVIDER;
                    Location location = locationmanager.getLastKnownLocation(locationProvider);
                    if (location != null) {
                        getCity(location.getLatitude()+"",location.getLongitude()+"");
                        // The flag stays true here; getCity and its callbacks are now responsible
                        // for clearing it.
                        return;
                    }
                }
                if (list.contains(LocationManager.NETWORK_PROVIDER)) {
                    //是否为网络位置控制器
                    String locationProvider = LocationManager.NETWORK_PROVIDER;
                    Location location = locationmanager.getLastKnownLocation(locationProvider);
                    if (location != null) {
                        getCity(location.getLatitude()+"",location.getLongitude()+"");
                    } else {
                        // The network provider has no fix, so the flag is cleared and the stored
                        // weather time is left as it was.
                        saveWeather(false);
                    }
                }else {
                    LogUtil.d(TGA,"没有可用的位置提供器 ");
                    long time = System.currentTimeMillis() / 1000;
                    // Stamping the current time makes any getCity call within the next 30 minutes
                    // skip geocoding.
                    UserConfig.getInstance().setWeatherTime(time);
                    saveWeather(false);
                }
            }
        }catch (Exception e){
            long time = System.currentTimeMillis() / 1000;
            UserConfig.getInstance().setWeatherTime(time);
            saveWeather(false);
            LogUtil.d(TGA,"获取地理位置-异常-- ");
            e.printStackTrace();
        }

    }
    // weather   天气
    private   void   saveWeather(boolean  isClient){
        UserConfig.getInstance().setClientWeather(isClient);
        UserConfig.getInstance().save(mContext);
    }
    private void getCity(final String lat, final String lng) {
        // Seconds, which are compared with the stored weather time and sent later as the
        // timestamp.
        final long time = System.currentTimeMillis() / 1000;
        LogUtil.d("间隔时间： " + time+" "+UserConfig.getInstance().getWeatherTime());
        // Throttle example: with a stored time of 1000 and a current time of 2500, the gap is
        // 1500, which is below 1800. The cached weather is resent to the wristband and the flag is
        // cleared, with no network call.
        if (time - UserConfig.getInstance().getWeatherTime() < 30*60) {
            Util.setWeatherToWristband(mContext);
            saveWeather(false);
            return;
        }
        // The new time is stamped and saved before the request is sent, so overlapping calls in
        // the next 30 minutes are throttled even while this request is still in flight.
        UserConfig.getInstance().setWeatherTime(time);
        UserConfig.getInstance().save(mContext);
        String latlng = lat+","+lng;
        String endpoint = Constants.SERVER+"maps/api/geocode/json?latlng="+
                latlng+"&language=zh-CN&sensor=true";
        LogUtil.d(TGA,"谷歌地址: "+endpoint);
        // Keeps the in-flight flag set across both asynchronous calls.
        saveWeather(true);
        Request request = new Request.Builder().url(endpoint).build();
        OkHttpClient okHttpClient = new OkHttpClient();
        // enqueue returns at once and the callbacks run later on OkHttp threads, so task()
        // finishes before any result arrives.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // If geocoding fails, the locality saved by the last successful weather fetch is
                // used instead.
                getNewWeather(UserConfig.getInstance().getLocality(),lat,lng,time);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null && response.body() != null) {
                    String answer = response.body().string();
                    try {
                        JSONObject jb = new JSONObject(answer);
                        JSONArray ja = jb.getJSONArray("results");
                        String city= null;
                        String administrative_area_level_1 = null;
                        String administrative_area_level_2 = null;
                        String locality =null;
                        // Only the first result whose address passes the regex check is examined,
                        // because of the break after the inner loop. The first component's long
                        // name becomes the fallback locality.
                        if(ja.length()>0){
                            for (int i=0;i<ja.length();i++) {
                                JSONObject jb1 = ja.getJSONObject(i);
                                String address=jb1.getString("formatted_address");
                                boolean ad=address.matches(regex);
                                LogUtil.d(TGA,"address.matches-->"+ad);
                                if(address.matches(regex)){
                                    continue;
                                }
                                JSONArray  ja2 = jb1.getJSONArray("address_components");
                                // Scanning stops at the first component whose type is "locality".
                                // Before that point, level-1 and level-2 administrative names are
                                // collected.
                                for (int j=0;j<ja2.length();j++){
                                    JSONObject jb3 = ja2.getJSONObject(j);
                                    String longName=jb3.getString("long_name");
                                    if(j==0){
                                        locality=longName;
                                    }
                                    JSONArray ja3 = jb3.getJSONArray("types");
                                    // Only the first entry of each component's types array is
                                    // checked.
                                    String flag = ja3.getString(0);
                                    if("locality".equals(flag)){
                                        city=longName;
                                        break;
                                    }else if("administrative_area_level_1".equals(flag)){
                                        administrative_area_level_1=longName;
                                    }else if("administrative_area_level_2".equals(flag)){
                                        administrative_area_level_2=longName;
                                    }
                                }
                                break;
                            }
                        }
                        // The preference order is locality, then administrative_area_level_2, then
                        // administrative_area_level_1, then the first component's name. For
                        // example, components typed route, administrative_area_level_2 and
                        // administrative_area_level_1 yield the level-2 name.
                        if(city==null){
                            if(administrative_area_level_2!=null){
                                city=administrative_area_level_2;
                            }else if(administrative_area_level_1!=null){
                                city=administrative_area_level_1;
                            }
                        }
                        LogUtil.d(TGA,"locality-->"+locality+"--"+city);
                        // The name can still be null if results were empty or every address
                        // matched the regex. getNewWeather then treats it as empty.
                        getNewWeather(city==null?locality:city,lat,lng,time);
                    } catch (JSONException e) {
                        // Malformed JSON or a missing key, which makes getString or getJSONArray
                        // throw, also falls back to the stored locality.
                        getNewWeather(UserConfig.getInstance().getLocality(),lat,lng,time);
                        e.printStackTrace();
                    }
                }else {
                    getNewWeather(UserConfig.getInstance().getLocality(),lat,lng,time);
                }
            }
        });
    }
    //新的天气接口
    private void getNewWeather(final String city, final String lat, final String lng,final long time){
        // With no city name, the cached weather is resent and the flag is cleared without a
        // request.
        if(TextUtils.isEmpty(city)){
            Util.setWeatherToWristband(mContext);
            saveWeather(false);
            return;
        }
        String url= Constants.WEATHER_URL;
        // The key is computed from the same time value that is sent as the timestamp field, which
        // is the time stamped in getCity.
        String key= Utils.MD5ToWeather(time);
        String appversion= Utils.getVersionName(mContext);
        RequestBody requestBody = new FormBody.Builder()
                .add("uid",String.valueOf(UserConfig.getInstance().getNewUID()))
                .add("lat",lat)
                .add("lon",lng)
                .add("city",city)
                .add("key",key)
                .add("timestamp",String.valueOf(time))
                .add("appversion","zeroner_health"+appversion)
                .build();
        LogUtil.d(TGA,"url-->"+url+"?uid="+ UserConfig.getInstance().getNewUID()+"&lat="+lat+"&lon="+lng
                +"&city="+city+"&key="+key+"&timestamp="+time+"&appversion=zeroner_health"+appversion);

        Request request = new Request.Builder()
                .post(requestBody)
                .url(url)
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d(TGA,"weather-->获取天气失败---->response is null");
                // A failure clears only the flag. The weather time keeps its new stamp, so the
                // next geocode waits 30 minutes.
                saveWeather(false);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null && response.body() != null) {
                    String answer = response.body().string();
                    try {
                        JSONObject mJsonObject = new JSONObject(answer);
                        // The response must hold a "condition" object with string fields
                        // "temperature" and "condition". Otherwise a JSONException is thrown and
                        // handled below.
                        JSONObject   ja2 = mJsonObject .getJSONObject("condition");
                        String temperature=ja2.getString("temperature");
                        String condition=ja2.getString("condition");
                        // Coordinates, city, weather data and time are all saved before the flag
                        // is cleared and the new weather is sent to the wristband.
                        UserConfig.getInstance(mContext).setLatitude(lat);
                        UserConfig.getInstance(mContext).setLongitude(lng);
                        UserConfig.getInstance(mContext).setLocality(city);
                        UserConfig.getInstance(mContext).setTemperature(temperature);
                        UserConfig.getInstance(mContext).setCondition(condition);
                        UserConfig.getInstance(mContext).setWeatherTime(time);
                        UserConfig.getInstance(mContext).save(mContext);
                        saveWeather(false);
                        LogUtil.d(TGA,"weather-->"+temperature+"--"+condition);
                        Util.setWeatherToWristband(mContext);

                    } catch (JSONException e) {
                        LogUtil.d(TGA,"weather-->天气解析出错");
                        saveWeather(false);
                        e.printStackTrace();
                    }
                }else {
                    LogUtil.d(TGA,"weather-->获取天气失败---->response is null");
                    saveWeather(false);
                }
            }
        });
    }


    /**
     * Fetches again only when the city is non-null and either at least 10800 seconds (3 hours)
     * have passed since the stored weather time or the city differs from the stored locality.
     * Example: a stored time of 0 with a current time of 10800 refetches; otherwise the cached
     * weather is resent. Unlike getNewWeather, it sends no uid, key or timestamp and clears the
     * flag only on a parse error.
     */
    private void getWeather(final String city, final String lat, final String lng){
        long time = System.currentTimeMillis() / 1000;
        if (city!=null&&(time - UserConfig.getInstance(mContext).getWeatherTime() >= 3 * 60 * 60||
                !city.equals(UserConfig.getInstance(mContext).getLocality()))) {
           String url= Constants.WEATHER_URL;
            RequestBody requestBody = new FormBody.Builder()
                    .add("lat",lat)
                    .add("lon",lng)
                    .add("city",city)
                    .build();
            LogUtil.d(TGA,"url-->"+url+"?lat="+lat+"&lon="+lng+"&city="+city);

                Request request = new Request.Builder()
                        .post(requestBody)
                        .url(url)
                        .build();
                OkHttpClient okHttpClient = new OkHttpClient();
                okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.d(TGA,"weather-->获取天气失败---->response is null");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response != null && response.body() != null) {
                            String answer = response.body().string();
                            try {
                                JSONObject mJsonObject = new JSONObject(answer);
                                JSONObject   ja2 = mJsonObject .getJSONObject("condition");
                                String temperature=ja2.getString("temperature");
                                String condition=ja2.getString("condition");
                                UserConfig.getInstance(mContext).setLatitude(lat);
                                UserConfig.getInstance(mContext).setLongitude(lng);
                                UserConfig.getInstance(mContext).setLocality(city);
                                UserConfig.getInstance(mContext).setTemperature(temperature);
                                UserConfig.getInstance(mContext).setCondition(condition);
                                // Here the time is read when getWeather is called, not taken from
                                // a getCity stamp.
                                UserConfig.getInstance(mContext).setWeatherTime(time);
                                UserConfig.getInstance(mContext).save(mContext);
                                LogUtil.d(TGA,"weather-->"+temperature+"--"+condition);
                                Util.setWeatherToWristband(mContext);

                            } catch (JSONException e) {
                                saveWeather(false);
                                e.printStackTrace();
                            }
                        }else {
                            LogUtil.d(TGA,"weather-->获取天气失败---->response is null");
                        }
                    }
                });
            }else {
                Util.setWeatherToWristband(mContext);
            }
    }


}
