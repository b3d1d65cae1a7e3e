/*
 * Sends user-account and firmware requests through Retrofit. The caller picks a request with an
 * integer mode passed to postNetWork, which shows an optional loading dialog and hands off to one
 * private method per mode. Each method enqueues its call asynchronously. When the server returns
 * retCode 0, several of them save results into the UserConfig singleton or a LitePal table. Each
 * request's outcome reaches netWorkBack, which passes one int to the optional onWorkEndListener
 * and dismisses the dialog. Transport failures go through getErrorMessage, which for some requests
 * runs PingTask to tell a server error (90001) from lost connectivity (11000).
 */
package com.galnelor.zeroner.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.galnelor.zeroner.SQLiteTable.TB_FM_download;
import com.galnelor.zeroner.common.BitmapManager;
import com.galnelor.zeroner.common.ZeronerApplication;
import com.galnelor.zeroner.moldel.PersonInfo;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.moldel.eventbus.EventUserPhoto;
import com.galnelor.zeroner.moldel.retrofit_gain.FirmwareDownCode;
import com.galnelor.zeroner.moldel.retrofit_gain.FwupdateCode;
import com.galnelor.zeroner.moldel.retrofit_gain.LoginCode;
import com.galnelor.zeroner.moldel.retrofit_gain.RegisterCode;
import com.galnelor.zeroner.moldel.retrofit_gain.RetCode;
import com.galnelor.zeroner.moldel.retrofit_gain.UploadPhotoCode;
import com.galnelor.zeroner.moldel.retrofit_gain.UserInfoDownCode;
import com.galnelor.zeroner.moldel.retrofit_send.FirmwareUpgradeSend;
import com.galnelor.zeroner.moldel.retrofit_send.FwupdateSend;
import com.galnelor.zeroner.moldel.retrofit_send.LoginSend;
import com.galnelor.zeroner.moldel.retrofit_send.PasswordOldSend;
import com.galnelor.zeroner.moldel.retrofit_send.PasswordPhoneSend;
import com.galnelor.zeroner.moldel.retrofit_send.PhotoSend;
import com.galnelor.zeroner.moldel.retrofit_send.RegisterSend;
import com.galnelor.zeroner.moldel.retrofit_send.UserInfoUpdateSend;
import com.galnelor.zeroner.network.retrofit.APIFactory;
import com.galnelor.zeroner.util.LogUtil;
import com.galnelor.zeroner.util.Util;
import com.galnelor.zeroner.widgets.dialog.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitUserUtil {
    private Context mContext;
    /**
     * Created lazily by the first postNetWork call made while isShow is true, then reused by later
     * calls on this instance; it stays null when isShow is false.
     */
    private LoadingDialog loadingDialog;
    /**
     * Read when a response arrives, not when the request starts. A listener set after postNetWork
     * but before the reply still receives the result. When the field is null, the result is not
     * reported to anyone.
     */
    private onWorkEndListener workEndListener;
    /**
     * Gates both showing the dialog in postNetWork and dismissing it in netWorkBack, so a false
     * value keeps this instance from touching any dialog.
     */
    private boolean isShow;

    public RetrofitUserUtil() {
        // Without a Context the application context is used. A dialog can't be shown from it, so
        // none is.
        mContext = ZeronerApplication.context();
        isShow = false;
    }

    /**
     * Shows a loading dialog for every request, so the context must be able to host one.
     */
    public RetrofitUserUtil(Context context) {
        mContext = context;
        isShow = true;
    }

    /**
     * Lets the caller turn the dialog off while still passing its own context.
     */
    public RetrofitUserUtil(Context context, boolean isShow) {
        mContext = context;
        this.isShow = isShow;
    }

    /**
     * Like the one-Context constructor, this one leaves isShow true, so a dialog is shown for each
     * request.
     */
    public RetrofitUserUtil(Context context, onWorkEndListener workEndListener) {
        this.mContext = context;
        this.workEndListener = workEndListener;
        isShow = true;
    }

    /**
     * Replaces any listener given to the constructor; requests already in flight report to the new
     * one.
     */
    public void setWorkEndListener(onWorkEndListener workEndListener) {
        this.workEndListener = workEndListener;
    }

    /**
     * 请求结果返回
     *
     * @param isDismiss:是否消除loading圈
     */
    private void netWorkBack(int result, boolean isDismiss) {
        if (workEndListener != null) {
            workEndListener.onNetWorkEnd(result);
        }
        // Passing isDismiss false leaves the dialog on screen even though the listener has been
        // notified; login success is the one caller that does this.
        if (isDismiss&&isShow) {
            if (loadingDialog != null)
                loadingDialog.dismiss();
        }
    }

    /**
     * mode: 0 -> 注册
     * 1 -> 登录
     * 2 -> 邮箱注册验证
     * 4 -> 忘记密码，发送短信
     * 5 -> 修改更新用户信息
     * 6 -> Try to get user info,  if success, then will download user photo
     * 7 -> 旧密码修改密码
     * 8 -> 更新头像
     */
    public void postNetWork(int mode, HashMap<String, Object> map) {
        if (isShow) {
            if (loadingDialog == null)
                loadingDialog = new LoadingDialog(mContext, false);
            loadingDialog.show();
        }
        switch (mode) {
            case 0:
                RegisterSend registerSend = (RegisterSend) map.get("body");
                registerEmail(registerSend);
                break;

            case 1:
                LoginSend loginSend = (LoginSend) map.get("body");
                newLogin(loginSend);
                break;
            case 2:
                String email = (String) map.get("body");
                checkEmail(email);
                break;
            case 4:
                PasswordPhoneSend phone = (PasswordPhoneSend) map.get("body");
                findPassword(phone);
                break;
            case 5:
                UserInfoUpdateSend infoSend = (UserInfoUpdateSend) map.get("body");
                edtProfile(infoSend);
                break;
            case 6:
                // Unboxing a missing or null "body" throws NullPointerException here.
                long uid = (Long) map.get("body");
                getUserInfos(uid);
                break;
            case 7:
                PasswordOldSend oldSend = (PasswordOldSend) map.get("body");
                changePassword(oldSend);
                break;
            case 8:
                PhotoSend photoSend = (PhotoSend) map.get("body");
                uploadImage(photoSend);
                break;
            // Modes 30, 31 and 32 cover firmware work: checking for an update, uploading upgrade
            // info and downloading the user's upgrade record.
            case 30:
                FwupdateSend fwupdateSend = (FwupdateSend) map.get("body");
                checkFirmwareUpdate(fwupdateSend);
                break;
            case 31:
                FirmwareUpgradeSend update = (FirmwareUpgradeSend) map.get("body");
                uploadFirmwareUser(update);
                break;
            case 32:
                // Same Long unboxing as mode 6; a null entry throws before any call is made.
                long uid2 = (Long) map.get("body");
                downloadFirmwareUser(uid2);
                break;

        }
    }

    /**
     * 90001-server error
     * 11000-network unreachable (only checked when ping is true)
     */
    private void getErrorMessage(boolean ping) {
        if (ping) {
            new PingTask().execute("");
        } else {
            netWorkBack(90001, true);
        }
    }


    /**
     * Sends the file as one request body typed multipart/form-data, along with the uid from
     * photoSend. On retCode 0 it stores the URL the server returns as the user's photo URL.
     */
    private void uploadImage(PhotoSend photoSend) {
        File file = new File(photoSend.getFilePath());
        // Only an existing file is uploaded. If the file is missing, no request is sent and
        // 90001 is reported at once.
        if (file.exists()) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            Call<UploadPhotoCode> call = APIFactory.getInstance()
                    .postImage(photoSend.getUid(), requestBody);
            call.enqueue(new Callback<UploadPhotoCode>() {
                @Override
                public void onResponse(Call<UploadPhotoCode> call, Response<UploadPhotoCode> response) {
                    // A null response reports -1. A response with no body reports its HTTP status
                    // instead; Retrofit leaves the body null on non-2xx replies, so a 404 reaches
                    // the listener as 404.
                    if (response == null || response.body() == null) {
                        LogUtil.d("httpAPI", "头像上传--response is null");
                        netWorkBack(response == null ? -1 : response.code(), true);
                    } else {
                        UploadPhotoCode resultCode = response.body();
                        if (resultCode.getRetCode() == 0) {
                            UserConfig.getInstance(mContext).setPhotoURL(resultCode.getUrl());
                            LogUtil.d("httpAPI", "头像上传--url-->" + UserConfig.getInstance(mContext).getPhotoURL());
                            UserConfig.getInstance(mContext).save(mContext);
                        } else {
                            LogUtil.d("httpAPI", "头像上传--getRetCode-->" + resultCode.getRetCode());
                        }
                        netWorkBack(resultCode.getRetCode(), true);
                    }
                }

                @Override
                public void onFailure(Call<UploadPhotoCode> call, Throwable t) {
                    LogUtil.d("httpAPI", "头像上传--response onFailure");
                    getErrorMessage(false);
                }
            });
        } else {
            getErrorMessage(false);
        }
    }

    /**
     * On retCode 0 the uid from the reply becomes the stored user id. Transport failures are
     * pinged to split them into 90001 or 11000.
     */
    private void registerEmail(RegisterSend registerSend) {
        Call<RegisterCode> call = APIFactory.getInstance().postRegister(registerSend);
        call.enqueue(new Callback<RegisterCode>() {
            @Override
            public void onResponse(Call<RegisterCode> call, Response<RegisterCode> response) {
                if (response == null || response.body() == null) {
                    LogUtil.d("httpAPI", "邮箱注册--response is null");
                    netWorkBack(response == null ? -1 : response.code(), true);
                } else {
                    RegisterCode resultCode = response.body();
                    if (resultCode.getRetCode() == 0) {
                        UserConfig.getInstance(mContext).setNewUID(resultCode.getUid());
                        UserConfig.getInstance(mContext).save(mContext);
                    } else {
                        LogUtil.d("httpAPI", "邮箱注册--getRetCode-->" + resultCode.getRetCode());
                    }
                    netWorkBack(resultCode.getRetCode(), true);
                }
            }

            @Override
            public void onFailure(Call<RegisterCode> call, Throwable t) {
                LogUtil.d("httpAPI", "邮箱注册--response onFailure");
                getErrorMessage(true);
            }
        });
    }

    /**
     * On success it stores the returned uid and sets the first flag. It calls netWorkBack with
     * isDismiss false, so the listener gets 0 while the loading dialog stays visible.
     */
    private void newLogin(LoginSend loginSend) {
        Call<LoginCode> call = APIFactory.getInstance().postLogin(loginSend);
        call.enqueue(new Callback<LoginCode>() {
            @Override
            public void onResponse(Call<LoginCode> call, Response<LoginCode> response) {
                if (response == null || response.body() == null) {
                    // The listener is notified before the log line, unlike the other methods; the
                    // order has no effect on the result.
                    netWorkBack(response == null ? -1 : response.code(), true);
                    LogUtil.d("httpAPI", "登录--response is null");
                } else {
                    LoginCode resultCode = response.body();
                    if (resultCode.getRetCode() == 0) {
                        UserConfig.getInstance(mContext).setNewUID(response.body().getUid());
                        UserConfig.getInstance(mContext).setFirst(true);
                        UserConfig.getInstance(mContext).save(mContext);
                        netWorkBack(resultCode.getRetCode(), false);
                    } else {
                        // Any nonzero retCode dismisses the dialog along with the report.
                        netWorkBack(resultCode.getRetCode(), true);
                        LogUtil.d("httpAPI", "登录--getRetCode-->" + resultCode.getRetCode());
                    }

                }
            }

            @Override
            public void onFailure(Call<LoginCode> call, Throwable t) {
                LogUtil.d("httpAPI", "登录--response is onFailure");
                getErrorMessage(true);
            }
        });
    }

    /**
     * Runs two requests in a chain. If this check returns 0, sendEmail issues the second request,
     * and no netWorkBack happens in between. The dialog therefore stays up across both calls, and
     * the listener hears only sendEmail's result. A nonzero check ends the chain and reports the
     * check's code.
     */
    private void checkEmail(final String email) {
        Call<RetCode> call = APIFactory.getInstance().getCheckEmail(email);
        call.enqueue(new Callback<RetCode>() {
            @Override
            public void onResponse(Call<RetCode> call, Response<RetCode> response) {
                if (response == null || response.body() == null) {
                    LogUtil.d("httpAPI", "验证邮箱--response is null");
                    netWorkBack(response == null ? -1 : response.code(), true);
                } else {
                    RetCode resultCode = response.body();
                    if (resultCode.getRetCode() == 0) {
                        sendEmail(email);
                    } else {
                        LogUtil.d("httpAPI", "验证邮箱--getRetCode-->" + resultCode.getRetCode());
                        netWorkBack(resultCode.getRetCode(), true);
                    }
                }
            }

            @Override
            public void onFailure(Call<RetCode> call, Throwable t) {
                LogUtil.d("httpAPI", "验证邮箱--response is onFailure");
                getErrorMessage(false);
            }
        });
    }


    /**
     * Reached only through checkEmail's success path, so its retCode is the final result of mode
     * 2.
     */
    private void sendEmail(String email) {
        Call<RetCode> call = APIFactory.getInstance().getPasswordEmail(email);
        call.enqueue(new Callback<RetCode>() {
            @Override
            public void onResponse(Call<RetCode> call, Response<RetCode> response) {
                if (response == null || response.body() == null) {
                    LogUtil.d("httpAPI", "邮箱发送--response is null");
                    netWorkBack(response == null ? -1 : response.code(), true);
                } else {
                    RetCode resultCode = response.body();
                    if (resultCode.getRetCode() != 0) {
                        LogUtil.d("httpAPI", "邮箱发送--getRetCode-->" + resultCode.getRetCode());
                    }
                    netWorkBack(resultCode.getRetCode(), true);
                }
            }

            @Override
            public void onFailure(Call<RetCode> call, Throwable t) {
                LogUtil.d("httpAPI", "邮箱发送--response is onFailure");
                getErrorMessage(false);
            }
        });
    }


    /**
     * Nothing is saved locally on success; the server's retCode is simply passed on.
     */
    private void findPassword(PasswordPhoneSend phone) {
        Call<RetCode> call = APIFactory.getInstance().postPasswordPhone(phone);
        call.enqueue(new Callback<RetCode>() {
            @Override
            public void onResponse(Call<RetCode> call, Response<RetCode> response) {
                if (response == null || response.body() == null) {
                    LogUtil.d("httpAPI", "Register_activity--response is null");
                    netWorkBack(response == null ? -1 : response.code(), true);
                } else {
                    RetCode resultCode = response.body();
                    if (resultCode.getRetCode() != 0) {
                        LogUtil.d("httpAPI", "邮箱发送--getRetCode-->" + resultCode.getRetCode());
                    }
                    netWorkBack(resultCode.getRetCode(), true);
                }
            }

            @Override
            public void onFailure(Call<RetCode> call, Throwable t) {
                LogUtil.d("httpAPI", "FindPasswordPhoneActivity--response onFailure");
                getErrorMessage(false);
            }
        });
    }

    /**
     * The update is not copied into UserConfig even on success, so locally stored user info keeps
     * its old values until it is fetched again.
     */
    private void edtProfile(final UserInfoUpdateSend updateSend) {
        Call<RetCode> call = APIFactory.getInstance().postUserInfoUp(updateSend);
        call.enqueue(new Callback<RetCode>() {
            @Override
            public void onResponse(Call<RetCode> call, Response<RetCode> response) {
                if (response == null || response.body() == null) {
                    LogUtil.d("httpAPI", "更新用户信息--response is null");
                    netWorkBack(response == null ? -1 : response.code(), true);
                } else {
                    RetCode resultCode = response.body();
                    if (resultCode.getRetCode() != 0) {
                        LogUtil.d("httpAPI", "更新用户信息--getRetCode-->" + resultCode.getRetCode());
                    }
                    netWorkBack(resultCode.getRetCode(), true);
                }
            }

            @Override
            public void onFailure(Call<RetCode> call, Throwable t) {
                LogUtil.d("httpAPI", "更新用户信息--response is onFailure");
                getErrorMessage(true);
            }
        });
    }


    /**
     * Stores the profile and then starts the photo download, without waiting for it. netWorkBack
     * reports 0 while the image is still loading, and the bitmap arrives later as an
     * EventUserPhoto.
     */
    private void getUserInfos(long uid) {
        Call<UserInfoDownCode> call = APIFactory.getInstance().getUserInfo(uid);
        call.enqueue(new Callback<UserInfoDownCode>() {
            @Override
            public void onResponse(Call<UserInfoDownCode> call, Response<UserInfoDownCode> response) {
                if (response == null || response.body() == null) {
                    LogUtil.d("httpAPI", "获取用户信息--response is null");
                    netWorkBack(response == null ? -1 : response.code(), true);
                } else {
                    UserInfoDownCode resultCode = response.body();
                    if (resultCode.getRetCode() == 0) {
                        String url = DataUtil.getPhotoUrl(resultCode.getPortrait_url());
                        // Numeric fields become strings by concatenation, so a height of 175 is
                        // stored as "175". The fifth argument is the uid as text, and the sixth is
                        // passed as null.
                        PersonInfo personInfo = new PersonInfo(resultCode.getBind_email(), url,
                                "" + resultCode.getHeight(), "" + resultCode.getWeight(),
                                "" + resultCode.getUid(), null, resultCode.getBirthday(), resultCode.getGender(),
                                resultCode.getNickname());
                        personInfo.setWorking_type(resultCode.getWorking_type());
                        personInfo.setPhysical(resultCode.getPhysical());
                        // The profile is saved as one JSON string of PersonInfo, which replaces
                        // any previous value whole.
                        UserConfig.getInstance().setUserInfo(new Gson().toJson(personInfo));
                        UserConfig.getInstance().save(mContext);
                        // Uses the same converted URL that went into PersonInfo, so the stored
                        // photo URL and the profile agree.
                        saveBitmap(url);
                    } else {
                        LogUtil.d("httpAPI", "获取用户信息--getRetCode-->" + resultCode.getRetCode());
                    }
                    netWorkBack(resultCode.getRetCode(), true);
                }
            }

            @Override
            public void onFailure(Call<UserInfoDownCode> call, Throwable t) {
                LogUtil.d("httpAPI", "获取用户信息--response is onFailure");
                getErrorMessage(false);
            }
        });
    }


    /**
     * 保存头像到本地
     */
    private void saveBitmap(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bm = BitmapManager.getImage(url);
                    String strBitmap = Util.bitmaptoString(bm);
                    // The URL and its encoded bitmap are saved together, so a cached image is kept
                    // next to the address it came from.
                    UserConfig.getInstance().setPhotoURL(url);
                    UserConfig.getInstance().setBitmap(strBitmap);
                    UserConfig.getInstance().save(mContext);
                    // Posted from this background thread; EventBus delivers it according to each
                    // subscriber's declared thread mode.
                    EventBus.getDefault().post(new EventUserPhoto(bm));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The new password is written to UserConfig only after the server returns 0; on any other code
     * the stored password is left as it was.
     */
    private void changePassword(final PasswordOldSend passwordOldSend) {
        Call<RetCode> call = APIFactory.getInstance().postPasswordOld(passwordOldSend);
        call.enqueue(new Callback<RetCode>() {
            @Override
            public void onResponse(Call<RetCode> call, Response<RetCode> response) {
                if (response == null || response.body() == null) {
                    LogUtil.d("httpAPI", "原密码修改密码--response is null");
                    netWorkBack(response == null ? -1 : response.code(), true);
                } else {
                    RetCode resultCode = response.body();
                    if (resultCode.getRetCode() == 0) {
                        UserConfig.getInstance().setPassword(passwordOldSend.getNew_password());
                        UserConfig.getInstance().save(mContext);
                    } else {
                        LogUtil.d("httpAPI", "原密码修改密码--getRetCode-->" + resultCode.getRetCode());
                    }
                    netWorkBack(resultCode.getRetCode(), true);
                }
            }

            @Override
            public void onFailure(Call<RetCode> call, Throwable t) {
                LogUtil.d("httpAPI", "原密码修改密码--response is onFailure");
                getErrorMessage(false);
            }
        });
    }

    /**
     * On success the reply's firmware object is serialised back to JSON and stored as
     * fmVersionInfo, replacing the previous value.
     */
    private void checkFirmwareUpdate(final FwupdateSend fwupdateSend) {
        Call<FwupdateCode> call = APIFactory.getInstance().upFirmware(fwupdateSend);
        call.enqueue(new Callback<FwupdateCode>() {
            @Override
            public void onResponse(Call<FwupdateCode> call, Response<FwupdateCode> response) {
                if (response == null || response.body() == null) {
                    LogUtil.d("httpAPI", "检测固件升级--response is null");
                    netWorkBack(response == null ? -1 : response.code(), true);
                } else {
                    FwupdateCode resultCode = response.body();
                    if (resultCode.getRetCode() == 0) {
                        UserConfig.getInstance(mContext).setFmVersionInfo(new Gson().toJson(resultCode.getFirmware()));
                        UserConfig.getInstance(mContext).save(mContext);
                    } else {
                        LogUtil.d("httpAPI", "检测固件升级--getRetCode-->" + resultCode.getRetCode());
                    }
                    netWorkBack(resultCode.getRetCode(), true);
                }
            }

            @Override
            public void onFailure(Call<FwupdateCode> call, Throwable t) {
                LogUtil.d("httpAPI", "检测固件升级--response is onFailure");
                getErrorMessage(false);
            }
        });
    }

    /**
     * Nothing is stored locally; only the retCode is forwarded.
     */
    private void uploadFirmwareUser(FirmwareUpgradeSend upgradeSend) {
        Call<RetCode> call = APIFactory.getInstance().upFirmwareUser(upgradeSend);
        call.enqueue(new Callback<RetCode>() {
            @Override
            public void onResponse(Call<RetCode> call, Response<RetCode> response) {
                if (response == null || response.body() == null) {
                    LogUtil.d("httpAPI", "获取用户升级信息--response is null");
                    netWorkBack(response == null ? -1 : response.code(), true);
                } else {
                    RetCode resultCode = response.body();
                    if (resultCode.getRetCode() != 0) {
                        LogUtil.d("httpAPI", "获取用户升级信息--getRetCode-->" + resultCode.getRetCode());
                    }
                    netWorkBack(resultCode.getRetCode(), true);
                }
            }

            @Override
            public void onFailure(Call<RetCode> call, Throwable t) {
                LogUtil.d("httpAPI", "获取用户升级信息--response is onFailure");
                getErrorMessage(false);
            }
        });
    }

    private void downloadFirmwareUser(final long uid) {
        Call<FirmwareDownCode> call = APIFactory.getInstance().downFirmwareUser(uid);
        call.enqueue(new Callback<FirmwareDownCode>() {
            @Override
            public void onResponse(Call<FirmwareDownCode> call, Response<FirmwareDownCode> response) {
                if (response == null || response.body() == null) {
                    LogUtil.d("httpAPI", "下载用户升级信息--response is null");
                    netWorkBack(response == null ? -1 : response.code(), true);
                } else {
                    FirmwareDownCode resultCode = response.body();
                    if (resultCode.getRetCode() == 0) {
                        // Seconds since the epoch, used both as the row's time and in the delete
                        // filter below. Two downloads for one uid within the same second share a
                        // value, and both rows are kept.
                        long time = System.currentTimeMillis() / 1000;
                        TB_FM_download fm_d = new TB_FM_download();
                        fm_d.setUid(resultCode.getUid());
                        fm_d.setMac(resultCode.getMac());
                        fm_d.setUrl(resultCode.getUrl());
                        fm_d.setModel(resultCode.getModel());
                        fm_d.setTime(time);
                        // If the save fails, older rows for the uid are left untouched. The table
                        // is then not cut down to a single record.
                        boolean isSaved = fm_d.save();
                        if (isSaved) {
                            // keep only the record just saved for this uid
                            DataSupport.deleteAll(TB_FM_download.class, "uid=? and time!=?", "" + resultCode.getUid(), "" + time);
                        }

                    } else {
                        LogUtil.d("httpAPI", "下载用户升级信息--getRetCode-->" + resultCode.getRetCode());
                    }
                    netWorkBack(resultCode.getRetCode(), true);
                }
            }

            @Override
            public void onFailure(Call<FirmwareDownCode> call, Throwable t) {
                LogUtil.d("httpAPI", "下载用户升级信息--response is onFailure");
                getErrorMessage(false);
            }
        });
    }

    /**
     * Implementations receive every result through this single int, so success (0) and failure
     * codes have to be told apart by value.
     */
    public interface onWorkEndListener {
        void onNetWorkEnd(int errorCode);
    }

    /**
     * A non-static inner class, so onPostExecute can call the enclosing instance's netWorkBack and
     * reach its listener and dialog. The string argument passed to execute is ignored.
     */
    private class PingTask extends AsyncTask<String, String, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            // Runs on AsyncTask's worker thread because a connectivity probe cannot run on the
            // main thread.
            return Util.connectGoogle();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // If the probe succeeds the device is online, so the failed call is reported as a
            // server error (90001); otherwise it is reported as no network (11000).
            if (aBoolean) {
                netWorkBack(90001, true);
            } else {
                netWorkBack(11000, true);
            }
        }
    }

}
