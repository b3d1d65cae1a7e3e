/*
 * Runs asynchronous Retrofit requests that upload or download sleep, heart-rate, hourly
 * heart-rate, weight, sport and step records, picked by an integer type code. postNetWork takes a
 * caller-built request body, while postDownWork builds a shared download body itself. Both
 * dispatch to one private method per data kind, and each method enqueues its call through
 * APIFactory. On a zero retCode, download callbacks hand the body to DataUtil and record the type
 * code with saveTBDownload, and some upload callbacks clean up or flag local rows. Each callback
 * finishes in netWorkBack, which reports a result code to the optional listener and hides the
 * loading dialog when one is in use.
 */
package com.galnelor.zeroner.network;

import android.content.Context;

import com.galnelor.zeroner.moldel.retrofit_gain.HeartDownCode;
import com.galnelor.zeroner.moldel.retrofit_gain.HeartHoursNewDownCode;
import com.galnelor.zeroner.moldel.retrofit_gain.RetCode;
import com.galnelor.zeroner.moldel.retrofit_gain.SleepDownCode;
import com.galnelor.zeroner.moldel.retrofit_gain.SportDownCode;
import com.galnelor.zeroner.moldel.retrofit_gain.WalkDownCode;
import com.galnelor.zeroner.moldel.retrofit_gain.WeightDownCode;
import com.galnelor.zeroner.moldel.retrofit_send.HeartHoursSend;
import com.galnelor.zeroner.moldel.retrofit_send.HeartUpSend;
import com.galnelor.zeroner.moldel.retrofit_send.SleepUpNewSend;
import com.galnelor.zeroner.moldel.retrofit_send.SportDownSend;
import com.galnelor.zeroner.moldel.retrofit_send.SportUpSend;
import com.galnelor.zeroner.moldel.retrofit_send.WalkUpSend;
import com.galnelor.zeroner.moldel.retrofit_send.WeightUpSend;
import com.galnelor.zeroner.network.retrofit.APIFactory;
import com.galnelor.zeroner.util.LogUtil;
import com.galnelor.zeroner.widgets.dialog.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * An instance holds one listener and one dialog, so requests started from the same instance all
 * report to that listener and show and dismiss that same dialog.
 */
public class RetrofitSportUtil {
    /**
     * Only used to create the loading dialog in the three-argument constructor.
     */
    private Context mContext;
    /**
     * May be null; netWorkBack then skips notification and results are only logged and persisted.
     */
    private onWorkEndListener workEndListener;
    /**
     * Gates both showing the dialog before a request and dismissing it in netWorkBack, so the two
     * stay paired.
     */
    private boolean isShow;
    /**
     * Only the three-argument constructor creates this, so the other constructors never show a
     * dialog even if isShow were set.
     */
    private LoadingDialog loadingDialog;

    /**
     * Leaves the listener and dialog null and isShow false, so requests run silently.
     */
    public RetrofitSportUtil() {

    }

    /**
     * The context is kept, but no dialog is built and isShow is false, so no progress UI appears.
     */
    public RetrofitSportUtil(Context context) {
        mContext = context;
        isShow = false;
    }

    /**
     * Gives result notification without a dialog, which suits callers that have no context.
     */
    public RetrofitSportUtil(onWorkEndListener listener) {
        workEndListener = listener;
        isShow = false;
    }


    /**
     * The dialog is created even when isShow is false, so a valid context is needed here in every
     * case; it is only shown or dismissed when isShow is true.
     */
    public RetrofitSportUtil(Context context, onWorkEndListener listener, boolean isShow) {
        mContext = context;
        workEndListener = listener;
        this.isShow = isShow;
        loadingDialog = new LoadingDialog(mContext);
    }

    /**
     * result is 0 on success, the server's nonzero retCode on a rejected request, or 100 when the
     * body is missing or the call failed. A server retCode of 100 therefore looks the same as a
     * local failure. The listener runs before the dialog is dismissed.
     */
    private void netWorkBack(int result) {
        if (workEndListener != null) {
            workEndListener.onNetWorkEnd(result);
        }

        if (isShow && loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Builds one download body for the given uid and sends it to the download method for an even
     * type code from 12 to 22. Any other type shows the dialog but starts no request, so
     * netWorkBack is never called for it.
     */
    public void postDownWork(int type, long uid) {
        if (isShow && loadingDialog != null) {
            loadingDialog.show();
        }

        // The body goes through the map and is cast back out only so the dispatch matches
        // postNetWork's parameter style; the stored object is always a SportDownSend.
        HashMap<String, Object> params = new HashMap<String, Object>();
        Calendar cal = Calendar.getInstance();
        // Calendar.add rolls across month and year boundaries. For example, running on the 3rd of
        // a month yields a day near the end of the previous month.
        cal.add(Calendar.DAY_OF_MONTH, -7);
        // The pattern gives an eight-digit string of year, month and day, using the device's
        // default time zone to decide the current day.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String st = format.format(cal.getTime());
        // The second argument is passed unchanged to the request; its meaning is defined by
        // SportDownSend and the server.
        SportDownSend sportDownSend = new SportDownSend(uid, 8, st);
        params.put("body", sportDownSend);


        // The case values match the download codes in postNetWork and the codes passed to
        // DataUtil.saveTBDownload.
        switch (type) {

            case 12: // 下载服务器睡眠数据
                downloadSleepData((SportDownSend) params.get("body"));
                break;

            case 14: // 下载服务器心率数据
                downloadHeartData((SportDownSend) params.get("body"));
                break;

            case 16: // 下载服务器分时心率数据
                downloadHeartHoursData((SportDownSend) params.get("body"));
                break;

            case 18: // 下载服务器体重数据
                downloadWeightData((SportDownSend) params.get("body"));
                break;

            case 20:// 下载服务器运动数据
                downloadSportData((SportDownSend) params.get("body"));
                break;

            case 22://下载服务器步数数据
                downloadWalkData((SportDownSend) params.get("body"));
                break;
        }

    }

    /**
     * 远程数据交互
     *
     * @param type   奇数为上传，偶数为下载（11~22）
     * @param params "body" 对应请求体
     */
    public void postNetWork(int type, HashMap<String, Object> params) {
        // The dialog is shown before the type is checked, so an unmatched type leaves it visible
        // with no netWorkBack call to dismiss it.
        if (isShow && loadingDialog != null) {
            loadingDialog.show();
        }
        // Each case casts the "body" entry to the send class its method expects. A body of the
        // wrong class throws ClassCastException on the calling thread before any request is made.
        switch (type) {
            case 11: // 上传睡眠数据
                uploadSleepData((SleepUpNewSend) params.get("body"));
                break;

            case 12: // 下载服务器睡眠数据
                downloadSleepData((SportDownSend) params.get("body"));
                break;

            case 13://上传心率数据
                uploadHeartData((HeartUpSend) params.get("body"));
                break;

            case 14: // 下载服务器心率数据
                downloadHeartData((SportDownSend) params.get("body"));
                break;

            case 15: // 上传分时心率数据
                uploadHeartHoursData((HeartHoursSend) params.get("body"));
                break;

            case 16: // 下载服务器分时心率数据
                downloadHeartHoursData((SportDownSend) params.get("body"));
                break;

            case 17: // 上传体重数据
                uploadWeightData((WeightUpSend) params.get("body"));
                break;

            case 18: // 下载服务器体重数据
                downloadWeightData((SportDownSend) params.get("body"));
                break;

            case 19: // 上传运动数据
                uploadSportData((SportUpSend) params.get("body"));
                break;

            case 20:// 下载服务器运动数据
                downloadSportData((SportDownSend) params.get("body"));
                break;

            case 21://上传步数数据
                uploadWalkData((WalkUpSend) params.get("body"));
                break;

            case 22://下载服务器步数数据
                downloadWalkData((SportDownSend) params.get("body"));
                break;


        }
    }


    /**
     * Fetches sleep records. On retCode 0, DataUtil stores them and saveTBDownload(12) records
     * this kind as downloaded. The listener then gets the retCode after those DataUtil calls
     * return.
     */
    private void downloadSleepData(SportDownSend downSend) {
        Call<SleepDownCode> call = APIFactory.getInstance().downSleepData(downSend);
        call.enqueue(new Callback<SleepDownCode>() {
            @Override
            public void onResponse(Call<SleepDownCode> call, Response<SleepDownCode> response) {

                // Retrofit gives a null body for non-2xx responses or an empty body, so these are
                // reported as the local failure code 100 without reading a retCode.
                if (response == null || response.body() == null) {
                    netWorkBack(100);
                    LogUtil.d("httpAPI", "睡眠数据下载--response is null");
                    return;
                }

                SleepDownCode resultCode = response.body();

                // Only retCode 0 persists data. Any other code is logged and passed through
                // unchanged, so nothing local is touched.
                if (resultCode.getRetCode() == 0) {
                    LogUtil.d("httpAPI", "睡眠数据下载--成功");
                    DataUtil.downloadSleepData(resultCode); // 下载睡眠数据
                    DataUtil.saveTBDownload(12);
                } else {
                    LogUtil.d("httpAPI", "睡眠数据下载--失败--" + resultCode.getRetCode());
                }
                netWorkBack(resultCode.getRetCode());

            }

            @Override
            public void onFailure(Call<SleepDownCode> call, Throwable t) {
                // Network or conversion errors end here and share code 100 with the missing-body
                // case, so the listener cannot tell them apart.
                netWorkBack(100);
                LogUtil.d("httpAPI", "睡眠数据下载--response is onFailure");
            }
        });
    }


    /**
     * Sends sleep records. No local data is changed on success; the outcome only reaches the log
     * and netWorkBack.
     */
    private void uploadSleepData(SleepUpNewSend sleepUpSend) {
        Call<RetCode> call = APIFactory.getInstance().UpSleepData(sleepUpSend);
        call.enqueue(new Callback<RetCode>() {
            @Override
            public void onResponse(Call<RetCode> call, Response<RetCode> response) {
                if (response == null || response.body() == null) {
                    netWorkBack(100);
                    LogUtil.d("httpAPI", "睡眠数据上传--response is null");
                    return;
                }

                RetCode resultCode = response.body();
                if (resultCode.getRetCode() == 0) {
                    LogUtil.d("httpAPI", "睡眠数据上传--成功");
                } else {
                    LogUtil.d("httpAPI", "睡眠数据上传--失败--" + resultCode.getRetCode());
                }
                netWorkBack(resultCode.getRetCode());
            }

            @Override
            public void onFailure(Call<RetCode> call, Throwable t) {
                LogUtil.d("httpAPI", "睡眠数据上传--response is onFailure");
                netWorkBack(100);
            }
        });
    }


    /**
     * Same flow as the sleep download, but it stores heart-rate rows through
     * DataUtil.downloadTBHeart and records download code 14.
     */
    private void downloadHeartData(SportDownSend downSend) {
        Call<HeartDownCode> call = APIFactory.getInstance().downHeartData(downSend);
        call.enqueue(new Callback<HeartDownCode>() {
            @Override
            public void onResponse(Call<HeartDownCode> call, Response<HeartDownCode> response) {
                if (response == null || response.body() == null) {
                    netWorkBack(100);
                    LogUtil.d("httpAPI", "心率数据下载--response is null");
                    return;
                }
                HeartDownCode resultCode = response.body();
                if (resultCode.getRetCode() == 0) {
                    DataUtil.downloadTBHeart(resultCode);
                    DataUtil.saveTBDownload(14); // 下载心率数据
                    LogUtil.d("httpAPI", "心率数据下载--成功");
                } else {
                    LogUtil.d("httpAPI", "心率数据下载--失败--" + resultCode.getRetCode());
                }
                netWorkBack(resultCode.getRetCode());

            }

            @Override
            public void onFailure(Call<HeartDownCode> call, Throwable t) {
                LogUtil.d("httpAPI", "心率数据下载--response is onFailure");
                netWorkBack(100);
            }
        });
    }


    /**
     * Uploads heart-rate data. Only a zero retCode triggers DataUtil.deleteHeart7Data, so local
     * rows stay for a retry after any failure or missing body.
     */
    private void uploadHeartData(HeartUpSend heartUpSend) {
        Call<RetCode> call = APIFactory.getInstance().UpHeartData(heartUpSend);
        call.enqueue(new Callback<RetCode>() {
            @Override
            public void onResponse(Call<RetCode> call, Response<RetCode> response) {
                if (response == null || response.body() == null) {
                    netWorkBack(100);
                    LogUtil.d("httpAPI", "心率数据上传--response is null");
                    return;
                }
                RetCode resultCode = response.body();
                if (resultCode.getRetCode() == 0) {
                    // Deletion happens after the server confirms receipt, so records are not lost
                    // if the upload fails.
                    DataUtil.deleteHeart7Data();
                    LogUtil.d("httpAPI", "心率数据上传--成功");
                } else {
                    LogUtil.d("httpAPI", "心率数据上传--失败--" + resultCode.getRetCode());
                }
                netWorkBack(resultCode.getRetCode());
            }

            @Override
            public void onFailure(Call<RetCode> call, Throwable t) {
                LogUtil.d("httpAPI", "心率数据上传--response is onFailure");
                netWorkBack(100);
            }
        });
    }


    /**
     * Same flow for hourly heart-rate data. It stores rows through DataUtil.downloadTBHeartHour
     * and records download code 16.
     */
    private void downloadHeartHoursData(SportDownSend downSend) {
        Call<HeartHoursNewDownCode> call = APIFactory.getInstance().downHeartHoursData(downSend);
        call.enqueue(new Callback<HeartHoursNewDownCode>() {
            @Override
            public void onResponse(Call<HeartHoursNewDownCode> call, Response<HeartHoursNewDownCode> response) {
                if (response == null || response.body() == null) {
                    netWorkBack(100);
                    LogUtil.d("httpAPI", "分时心率数据下载--response is null");
                    return;
                }
                HeartHoursNewDownCode resultCode = response.body();
                if (resultCode.getRetCode() == 0) {
                    DataUtil.downloadTBHeartHour(resultCode);
                    DataUtil.saveTBDownload(16); // 下载心率分时数据
                    LogUtil.d("httpAPI", "分时心率数据下载--成功");
                } else {
                    LogUtil.d("httpAPI", "分时心率数据下载--失败--" + resultCode.getRetCode());
                }
                netWorkBack(resultCode.getRetCode());
            }

            @Override
            public void onFailure(Call<HeartHoursNewDownCode> call, Throwable t) {
                LogUtil.d("httpAPI", "分时心率数据下载--response is onFailure");
                netWorkBack(100);
            }
        });
    }


    /**
     * Uploads hourly heart-rate data with no local change on success. Its log labels are the same
     * as uploadHeartData's.
     */
    private void uploadHeartHoursData(HeartHoursSend heartHoursSend) {
        Call<RetCode> call = APIFactory.getInstance().UpHeartHoursData(heartHoursSend);
        call.enqueue(new Callback<RetCode>() {
            @Override
            public void onResponse(Call<RetCode> call, Response<RetCode> response) {
                if (response == null || response.body() == null) {
                    netWorkBack(100);
                    LogUtil.d("httpAPI", "心率数据上传--response is null");
                    return;
                }
                RetCode resultCode = response.body();
                if (resultCode.getRetCode() == 0) {
                    LogUtil.d("httpAPI", "心率数据上传--成功");
                } else {
                    LogUtil.d("httpAPI", "心率数据上传--失败--" + resultCode.getRetCode());
                }
                netWorkBack(resultCode.getRetCode());
            }

            @Override
            public void onFailure(Call<RetCode> call, Throwable t) {
                LogUtil.d("httpAPI", "心率数据上传--response is onFailure");
                netWorkBack(100);
            }
        });
    }


    /**
     * Stores weight rows and records download code 18 on success. Unlike the other downloads, it
     * writes no success log line.
     */
    private void downloadWeightData(SportDownSend downSend) {
        Call<WeightDownCode> call = APIFactory.getInstance().downWeightData(downSend);
        call.enqueue(new Callback<WeightDownCode>() {
            @Override
            public void onResponse(Call<WeightDownCode> call, Response<WeightDownCode> response) {
                if (response == null || response.body() == null) {
                    netWorkBack(100);
                    LogUtil.d("httpAPI", "体重数据下载--response is null");
                    return;
                }
                WeightDownCode resultCode = response.body();
                if (resultCode.getRetCode() == 0) {
                    DataUtil.downloadTBWeight(resultCode);
                    DataUtil.saveTBDownload(18); // 下载服务器体重数据
                } else {
                    LogUtil.d("httpAPI", "体重数据下载--失败--" + resultCode.getRetCode());
                }
                netWorkBack(resultCode.getRetCode());
            }

            @Override
            public void onFailure(Call<WeightDownCode> call, Throwable t) {
                LogUtil.d("httpAPI", "体重数据下载--response is onFailure");
                netWorkBack(100);
            }
        });
    }


    /**
     * Uploads weight data; the result only reaches the log and netWorkBack.
     */
    private void uploadWeightData(WeightUpSend weightData) {
        Call<RetCode> call = APIFactory.getInstance().UpWeightData(weightData);
        call.enqueue(new Callback<RetCode>() {
            @Override
            public void onResponse(Call<RetCode> call, Response<RetCode> response) {
                if (response == null || response.body() == null) {
                    netWorkBack(100);
                    LogUtil.d("httpAPI", "体重数据上传--response is null");
                    return;
                }

                RetCode resultCode = response.body();
                if (resultCode.getRetCode() == 0) {
                    LogUtil.d("httpAPI", "体重数据上传--成功");
                } else {
                    LogUtil.d("httpAPI", "体重数据上传--失败--" + resultCode.getRetCode());
                }
                netWorkBack(resultCode.getRetCode());
            }

            @Override
            public void onFailure(Call<RetCode> call, Throwable t) {
                LogUtil.d("httpAPI", "体重数据上传--response is onFailure");
                netWorkBack(100);
            }
        });
    }


    /**
     * Stores sport rows through DataUtil.downloadTBSport and records download code 20 when retCode
     * is 0.
     */
    private void downloadSportData(SportDownSend downSend) {

        Call<SportDownCode> call = APIFactory.getInstance().downSportData(downSend);
        call.enqueue(new Callback<SportDownCode>() {
            @Override
            public void onResponse(Call<SportDownCode> call, Response<SportDownCode> response) {
                if (response == null || response.body() == null) {
                    netWorkBack(100);
                    LogUtil.d("httpAPI", "运动数据下载--response is null");
                    return;
                }
                SportDownCode resultCode = response.body();
                if (resultCode.getRetCode() == 0) {
                    DataUtil.downloadTBSport(resultCode);
                    DataUtil.saveTBDownload(20); // 下载该服务器运动数据
                    LogUtil.d("httpAPI", "运动数据下载--成功");
                } else {
                    LogUtil.d("httpAPI", "运动数据下载--失败--" + resultCode.getRetCode());
                }
                netWorkBack(resultCode.getRetCode());
            }

            @Override
            public void onFailure(Call<SportDownCode> call, Throwable t) {
                LogUtil.d("httpAPI", "运动数据下载--response is onFailure");
                netWorkBack(100);
            }
        });


    }


    /**
     * Uploads sport data with no local bookkeeping on success.
     */
    private void uploadSportData(SportUpSend sportData) {
        Call<RetCode> call = APIFactory.getInstance().UpSportData(sportData);
        call.enqueue(new Callback<RetCode>() {
            @Override
            public void onResponse(Call<RetCode> call, Response<RetCode> response) {
                if (response == null || response.body() == null) {
                    netWorkBack(100);
                    LogUtil.d("httpAPI", "运动数据上传--response is null");
                    return;
                }
                RetCode resultCode = response.body();
                if (resultCode.getRetCode() == 0) {
                    LogUtil.d("httpAPI", "运动数据上传--成功");
                } else {
                    LogUtil.d("httpAPI", "运动数据上传--失败--" + resultCode.getRetCode());
                }
                netWorkBack(resultCode.getRetCode());
            }

            @Override
            public void onFailure(Call<RetCode> call, Throwable t) {
                LogUtil.d("httpAPI", "运动数据上传--response is onFailure");
                netWorkBack(100);
            }
        });

    }


    /**
     * Stores step rows through DataUtil.downloadTBWalk and records download code 22 when retCode
     * is 0.
     */
    private void downloadWalkData(SportDownSend downSend) {
        Call<WalkDownCode> call = APIFactory.getInstance().downWalkData(downSend);
        call.enqueue(new Callback<WalkDownCode>() {
            @Override
            public void onResponse(Call<WalkDownCode> call, Response<WalkDownCode> response) {
                if (response == null || response.body() == null) {
                    netWorkBack(100);
                    LogUtil.d("httpAPI", "步数数据下载--response is null");
                    return;
                }
                WalkDownCode resultCode = response.body();
                if (resultCode.getRetCode() == 0) {
                    DataUtil.downloadTBWalk(resultCode);
                    DataUtil.saveTBDownload(22); // 下载该服务器步数数据
                    LogUtil.d("httpAPI", "步数数据下载--成功");
                } else {
                    LogUtil.d("httpAPI", "步数数据下载--失败--" + resultCode.getRetCode());
                }
                netWorkBack(resultCode.getRetCode());


            }

            @Override
            public void onFailure(Call<WalkDownCode> call, Throwable t) {
                LogUtil.d("httpAPI", "步数数据下载--response is onFailure");
                netWorkBack(100);
            }
        });

    }


    /**
     * walkData is final so the asynchronous callback can read its uid after this method returns.
     */
    private void uploadWalkData(final WalkUpSend walkData) {
        Call<RetCode> call = APIFactory.getInstance().UpWalkData(walkData);
        call.enqueue(new Callback<RetCode>() {
            @Override
            public void onResponse(Call<RetCode> call, Response<RetCode> response) {
                if (response == null || response.body() == null) {
                    netWorkBack(100);
                    LogUtil.d("httpAPI", "步数数据上传--response is null");
                    return;
                }
                RetCode resultCode = response.body();
                if (resultCode.getRetCode() == 0) {
                    // Runs only on server success, so the flag change for this uid is skipped when
                    // the upload is rejected or fails.
                    DataUtil.changeWalkFlag(walkData.getUid());
                    LogUtil.d("httpAPI", "步数数据上传--成功");
                } else {
                    LogUtil.d("httpAPI", "步数数据上传--失败--" + resultCode.getRetCode());
                }
                netWorkBack(resultCode.getRetCode());
            }

            @Override
            public void onFailure(Call<RetCode> call, Throwable t) {
                LogUtil.d("httpAPI", "步数数据上传--response is onFailure");
                netWorkBack(100);
            }
        });
    }


    /**
     * Called once per completed request. netWorkState is 0 for success, a server retCode, or 100
     * for a missing body or failed call.
     */
    public interface onWorkEndListener {
        void onNetWorkEnd(int netWorkState);
    }

}
