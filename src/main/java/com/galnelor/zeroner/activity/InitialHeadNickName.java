/*
 * Collects a new user's profile during first-time setup: nickname, birthday, height, weight,
 * activity level, body habits, display unit and an optional portrait photo. Dialog callbacks write
 * each choice into its SelectinfoView row and the matching field, and the unit toggle redraws
 * height and weight from mHeight and mWeight. Pressing OK reads the values back from the rows,
 * converts imperial text to metric, stores a JSON PersonInfo plus age, weight and height in the
 * user config, and posts an update through userUtil. A photo goes from camera or gallery to crop,
 * then to a file on external storage, then is uploaded through photoUtil; both utils report to one
 * shared callback, which uses what to tell them apart.
 */
package com.galnelor.zeroner.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnelor.zeroner.R;
import com.galnelor.zeroner.common.ImageUtils;
import com.galnelor.zeroner.common.UI;
import com.galnelor.zeroner.dao.UserConfigDAO;
import com.galnelor.zeroner.gps.util.BitmapUtils;
import com.galnelor.zeroner.moldel.PersonInfo;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.moldel.retrofit_send.PhotoSend;
import com.galnelor.zeroner.moldel.retrofit_send.UserInfoUpdateSend;
import com.galnelor.zeroner.network.RetrofitUserUtil;
import com.galnelor.zeroner.util.Util;
import com.galnelor.zeroner.util.Utils;
import com.galnelor.zeroner.view.RoundImageView;
import com.galnelor.zeroner.view.SelectinfoView;
import com.galnelor.zeroner.view.SwitchUnitView;
import com.galnelor.zeroner.widgets.Toast;
import com.galnelor.zeroner.widgets.dialog.CameraDialog;
import com.galnelor.zeroner.widgets.dialog.DatetimeDialog;
import com.galnelor.zeroner.widgets.dialog.DatetimePickerView;
import com.galnelor.zeroner.widgets.dialog.HeightDialog;
import com.galnelor.zeroner.widgets.dialog.WeightDialog;
import com.galnelor.zeroner.widgets.dialog.WorkTypeDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Implements four dialog listener interfaces, so three OnConfirm overloads coexist and are told
 * apart by parameter types: boolean for the camera dialog, Date and String for the birthday, and a
 * single String for height.
 */
public class InitialHeadNickName extends BaseActivity implements CameraDialog.OnCameraConfirmListener, DatetimeDialog.OnConfirmListener, WeightDialog.OnWeightConfirmListener, HeightDialog.OnHeightConfirmListener {
    @ViewInject(R.id.initial_steup_back)
    private RelativeLayout back_btn;
    @ViewInject(R.id.initial_steup_ok)
    private RelativeLayout next_btn;
    @ViewInject(R.id.initial_setup_head)
    private RoundImageView personPhoto;
    @ViewInject(R.id.switch_unit)
    private SwitchUnitView switchUnit;
    @ViewInject(R.id.settings_birthday)
    private SelectinfoView settingBirthday;
    @ViewInject(R.id.settings_weight)
    private SelectinfoView settingWeight;
    @ViewInject(R.id.settings_height)
    private SelectinfoView settingHeight;
    @ViewInject(R.id.settings_work)
    private SelectinfoView settingWorkType;
    @ViewInject(R.id.settings_body)
    private SelectinfoView settingbody;
    @ViewInject(R.id.setup_instructions)
    private TextView setupInstructionsTv;
    @ViewInject(R.id.nickname)
    private EditText nikcname;
    @ViewInject(R.id.button_back_menu)
    private Button backtomenu;
    @ViewInject(R.id.picker_datetime_tv)
    private TextView mDatetimeTv;
    @ViewInject(R.id.select_initial_birthday)
    private DatetimePickerView mPicker;
    /**
     * Broadcast sent only after a photo upload returns result 0, carrying the bitmap string under
     * "userphoto".
     */
    private Intent intent = new Intent("com.kunket.ACTION_PERSONCENTER_USER_PHOTO");
    /**
     * Broadcast on every OK press with a non-empty nickname, before the network request is made,
     * so it goes out even when the update later fails.
     */
    private Intent nickNameIntent = new Intent("com.kunket.ACTION_PERSONCENTER_USER_NICKNAME");
    private Context mContext;
    private CameraDialog dialog;
    private DatetimeDialog dateDialog;
    private WeightDialog weightDialog;
    private HeightDialog heightDialog;
    private WorkTypeDialog workTypeDialog;
    /**
     * Last millisecond of the day the birthday dialog opens on; it is set once in initView to 24
     * years before today and is not changed by later picks.
     */
    private long timeMillis;
    private Bitmap bitMap;
    public static final String GENDER_SELECT = "genderselect";
    /**
     * Replaced in onCreate by the GENDER_SELECT extra; initView calls equals on it, so the extra
     * must be present.
     */
    private String gender = "male";
    /**
     * 1 for male and 2 for female; any other gender string keeps 1 and leaves the head image as
     * laid out.
     */
    private int genderNum = 1;
    /**
     * Always held in metric (kg and cm) whatever unit is shown; the dialog confirms convert
     * imperial input back before storing it here.
     */
    private float mWeight, mHeight;
    /**
     * 1, 2 or 3 for the three body-habit choices; 2 matches the normal label initView shows by
     * default.
     */
    private int bodyType = 2;
    /**
     * 1 light, 2 middle, 3 severe sport; the default 2 matches the middle label initView shows.
     */
    private int workType = 2;
    /**
     * Loaded from UserConfig in initView and written through UserConfigDAO each time it is
     * toggled.
     */
    private boolean isEnglishUnit;
    /**
     * Tells workEndListenter which request just finished, because the listener gets only a result
     * code. 1 means the photo upload, and any other value means the profile submit. Each request
     * has its own util, whose listener sets this just before the shared callback runs.
     */
    private int what = 1;
    /**
     * From the "enterType" extra; 0 sends the user to sign-in after a successful submit, any other
     * value to the main screen.
     */
    private int enterType = 0;
    /**
     * Two separate utils, so each request's completion carries its own tag through workEndFor.
     */
    private RetrofitUserUtil userUtil, photoUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.initial_setup_head_nickname);
        // xUtils fills the @ViewInject fields and binds the @OnClick methods, so no view field can
        // be used before this call.
        ViewUtils.inject(this);
        mPicker.setType(DatetimePickerView.Type.DATE);
        mPicker.set(1970, 1, 1);
        setTitleText(R.string.action_settings);
        backtomenu.setVisibility(View.INVISIBLE);
        // Must be read before initView, which compares it with "male" and "female".
        gender = getIntent().getStringExtra(GENDER_SELECT);
        enterType = getIntent().getIntExtra("enterType", 0);

        initView();

    }

    private void initView() {
        // The tags given here become the value of what: 1 marks the photo upload and 2 the profile
        // submit.
        userUtil = new RetrofitUserUtil(mContext, workEndFor(2));
        photoUtil = new RetrofitUserUtil(mContext, workEndFor(1));
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, -24);
        // Whatever today is, the birthday dialog will open on the same day 24 years back.
        updateClearTime(cal.getTimeInMillis());
        if (gender.equals("male")) {
            genderNum = 1;
            personPhoto.setImageResource(R.drawable.boy_head);
        } else if (gender.equals("female")) {
            genderNum = 2;
            personPhoto.setImageResource(R.drawable.girl_head);
        }
        String nick = getUserConfig().getRegNickName();
        if (nick != null)
            nikcname.setText(nick);
        // Puts the cursor after any prefilled nickname.
        nikcname.setSelection(nikcname.getText().length());
        setupInstructionsTv.setText(getResources().getString(R.string.setup_instructions));
        // Defaults of 170 cm and 60 kg; changeWeightUi then writes them into the rows in the
        // current unit.
        mHeight = 170;
        mWeight = 60;
        isEnglishUnit = UserConfig.getInstance(mContext).isEnglishUnit();
        switchUnit.setMessageText(isEnglishUnit);
        changeWeightUi();
        settingBirthday.setMessageText("1990-01-01");
        settingbody.setMessageText(getResources().getString(R.string.heart_health_normal));
        settingWorkType.setMessageText(getResources().getString(R.string.middle_sport));
    }

    /**
     * Keeps the date but moves the time to 23:59:59.999 of that day.
     */
    private void updateClearTime(long milliseconds) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(milliseconds);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        timeMillis = cal.getTimeInMillis();
    }

    @OnClick(R.id.switch_unit)
    public void setSwitchUnit(View v) {
        // Flips the unit, persists it and redraws from the metric fields, so a value picked in one
        // unit is shown converted in the other.
        if (isEnglishUnit) {
            isEnglishUnit = false;
        } else {
            isEnglishUnit = true;
        }
        UserConfigDAO.setUnitApp(mContext, isEnglishUnit);
        switchUnit.setMessageText(isEnglishUnit);
        changeWeightUi();
    }

    /**
     * Renders from mHeight and mWeight rather than from row text; the metric branch truncates with
     * an int cast, so 170.6 cm shows as 170.
     */
    private void changeWeightUi() {
        if (isEnglishUnit) {
            settingHeight.setMessageText(Utils.cmToFt(String.valueOf(mHeight)));
            settingWeight.setMessageText(Utils.kgToLB(String.valueOf(mWeight)));
            settingHeight.showUtil(getString(R.string.util_height_ft));
            settingWeight.showUtil(getString(R.string.util_weight_lbs));
        } else {
            settingHeight.setMessageText(String.valueOf((int) mHeight));
            settingWeight.setMessageText(String.valueOf((int) mWeight));
            settingHeight.showUtil(getString(R.string.util_height_cm));
            settingWeight.showUtil(getString(R.string.util_weight_kg));
        }
    }


    @OnClick(R.id.settings_birthday)
    public void setBirthday(View v) {
        // Always opens on timeMillis, not on the last picked birthday.
        dateDialog = new DatetimeDialog(mContext, new Date(timeMillis), DatetimePickerView.Type.DATE);
        dateDialog.setOnConfirmListener(this);
        dateDialog.show();
    }

    @OnClick(R.id.settings_height)
    public void setHeight(View v) {
        // A new dialog per click; its confirm arrives in OnConfirm(String).
        heightDialog = new HeightDialog(mContext);
        heightDialog.setOnHeightConfirmListener(this);
        heightDialog.show();
    }

    @OnClick(R.id.settings_weight)
    public void setWeight(View v) {
        weightDialog = new WeightDialog(mContext);
        weightDialog.setOnWeightConfirmListener(this);
        weightDialog.show();
    }

    @OnClick(R.id.settings_work)
    public void setWorkType(View v) {
        ArrayList<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.light_sport));
        list.add(getResources().getString(R.string.middle_sport));
        list.add(getResources().getString(R.string.severe_sport));
        workTypeDialog = new WorkTypeDialog(mContext, getResources().getString(R.string.work_type), list);
        // Maps the chosen label back to a code by comparing it with the same string resources; a
        // label matching none leaves workType unchanged while the row still shows it.
        workTypeDialog.setOnItemConfirmListener(new WorkTypeDialog.OnItemConfirmListener() {
            @Override
            public void OnConfirm(String choice) {
                settingWorkType.setMessageText(choice);
                if (choice.equals(getResources().getString(R.string.light_sport))) {
                    workType = 1;
                } else if (choice.equals(getResources().getString(R.string.middle_sport))) {
                    workType = 2;
                } else if (choice.equals(getResources().getString(R.string.severe_sport))) {
                    workType = 3;
                }
            }
        });
        workTypeDialog.show();
    }

    @OnClick(R.id.settings_body)
    public void setBody(View v) {
        ArrayList<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.heart_health_bad));
        list.add(getResources().getString(R.string.heart_health_normal));
        list.add(getResources().getString(R.string.heart_health_keepsport));
        workTypeDialog = new WorkTypeDialog(mContext, getResources().getString(R.string.body_habits), list);
        // Unlike the work type mapping, any label that is neither bad nor normal falls through to
        // 3.
        workTypeDialog.setOnItemConfirmListener(new WorkTypeDialog.OnItemConfirmListener() {
            @Override
            public void OnConfirm(String choice) {
                settingbody.setMessageText(choice);
                if (choice.equals(getResources().getString(R.string.heart_health_bad))) {
                    bodyType = 1;
                } else if (choice.equals(getResources().getString(R.string.heart_health_normal))) {
                    bodyType = 2;
                } else {
                    bodyType = 3;
                }
            }
        });
        workTypeDialog.show();
    }

    @OnClick(R.id.initial_steup_back)
    public void backUp(View v) {
        finish();
    }

    @OnClick(R.id.initial_steup_ok)
    public void sendPerson(View v) {

        // An empty nickname stops here with a toast; nothing is saved, broadcast or sent.
        String nick = nikcname.getText().toString();
        if (TextUtils.isEmpty(nick)) {
            Toast.makeText(mContext, R.string.person_nickname_empty, Toast.LENGTH_SHORT).show();
        } else {

            String weight, height;
            // Reads the visible row text, not mHeight and mWeight, so the values saved and sent
            // are whatever the rows show, converted to metric when imperial is on.
            if (isEnglishUnit) {
                height = Utils.ftToCm(settingHeight.getMessageText());
                weight = Utils.lbToKg(settingWeight.getMessageText());
            } else {
                weight = settingWeight.getMessageText();
                height = settingHeight.getMessageText();
            }
            String age = settingBirthday.getMessageText();
            getUserConfig().setGender(gender);

            nickNameIntent.putExtra("nickName", nick);
            mContext.sendBroadcast(nickNameIntent);
            String icon;
            // Without a cropped photo, the default head for genderNum becomes the icon, and this
            // also fills bitMap.
            if (bitMap != null) {
                icon = Util.bitmaptoString(bitMap);
            } else {
                bitMap = BitmapUtils.drawableToBitamp(getResources().getDrawable(genderNum == 2 ? R.drawable.girl_head : R.drawable.boy_head));
                icon = Util.bitmaptoString(bitMap);
            }
            PersonInfo info = new PersonInfo();
            info.setIcon(icon);
            info.setBirthday(age);
            info.setWeight(weight);
            info.setHeight(height);
            info.setNickName(nick);
            info.setGender(genderNum);
            info.setPhysical(bodyType);
            info.setWorking_type(workType);
            Gson json = new Gson();
            String str = json.toJson(info);
            // Stores the profile JSON, then age, weight and height separately; weight and height
            // go through Integer.parseInt, which throws NumberFormatException if the metric text
            // is empty or has a decimal point.
            getUserConfig().setUserInfo(str);
            UserConfig.getInstance(mContext).setAge(Util.getAge(age));
            UserConfig.getInstance(mContext).setWeight(Integer.parseInt(weight));
            UserConfig.getInstance(mContext).setHeight(Integer.parseInt(height));
            getUserConfig().save(mContext);

            UserInfoUpdateSend infoSend = new UserInfoUpdateSend();
            infoSend.setUid(getUserConfig().getNewUID());
            infoSend.setNickname(nick);
            infoSend.setGender(genderNum) ;
            infoSend.setBirthday(age);
            // Sends the photo URL already held in the config.
            infoSend.setPortrait_url(getUserConfig().getPhotoURL());
            infoSend.setHeight(Integer.parseInt(height));
            infoSend.setWeight(Integer.parseInt(weight));
            infoSend.setPhysical(bodyType);
            infoSend.setWorking_type(workType);

            HashMap<String, Object> map = new HashMap<>();
            map.put("body", infoSend);

            // Completion goes to workEndFor(2), so on result 0 the shared callback leaves the
            // setup flow.
            userUtil.postNetWork(5, map);
        }
    }

    @OnClick(R.id.initial_setup_head)
    public void setHeadPhoto(View v) {
        dialog = new CameraDialog(this);
        dialog.setOnCameraConfirmListener(this);
        dialog.show();
    }

    @Override
    public void OnConfirm(boolean isCamera) {
        // The camera path writes the full image to a fixed file under request 1; the gallery path
        // returns a content Uri under request 4. Both continue in onActivityResult to the crop.
        if (isCamera) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/Zeroner/zeroner.jpg")));
            startActivityForResult(intent, 1);
        } else {
            Intent data = new Intent(Intent.ACTION_PICK);
            data.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(data, 4);
        }
        getUserConfig().save(mContext);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Chains the photo flow by request code only: 1 (camera) and 4 (gallery) start the crop,
        // and 3 (crop) takes its result.
        switch (requestCode) {
            case 1:
                // Re-reads the fixed file the camera was told to write to in OnConfirm.
                File temp = new File(Environment.getExternalStorageDirectory()
                        + "/Zeroner/zeroner.jpg");
                startPhotoZoom(Uri.fromFile(temp));
                break;
            case 3:
                if (data != null) {
                    setPicToView(data);

                }
                break;
            case 4:
                if (data != null) {
                    startPhotoZoom(data.getData());
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks a crop activity for a square 150 by 150 image returned inline in the result's "data"
     * extra, which setPicToView reads under request 3.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            bitMap = (Bitmap) extras.getParcelable("data");
            if (bitMap != null) {
                Util.bitmaptoString(bitMap);
                personPhoto.setImageBitmap(bitMap);
                File temp;
                try {
                    // Saves the crop at quality 100 under a name built from the user's UID, then
                    // uploads that file; if saving throws IOException the upload is skipped and
                    // the image stays only in memory and on screen.
                    temp = new File(Environment.getExternalStorageDirectory()
                            + "/Zeroner/" + UserConfig.getInstance().getNewUID() + ".jpg");
                    ImageUtils.saveImageToSD(mContext, temp.getPath(), bitMap, 100);
                    uploadPhoto(temp.getPath());
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Its completion is routed through workEndFor(1), so a result of 0 stores and broadcasts
     * bitMap.
     */
    private void uploadPhoto(String filePath) {
        PhotoSend photoSend = new PhotoSend();
        photoSend.setFilePath(filePath);
        photoSend.setUid(UserConfig.getInstance().getNewUID());
        HashMap<String, Object> map = new HashMap<>();
        map.put("body", photoSend);
        photoUtil.postNetWork(8, map);

    }

    @Override
    public void OnConfirm(Date date, String dateStr) {
        settingBirthday.setMessageText(dateStr);
    }

    @Override
    public void OnConfirm(String height) {
        if (isEnglishUnit) {
            mHeight = Float.parseFloat(Utils.ftToCm(height));
        } else {
            mHeight = Float.parseFloat(height);
        }
        settingHeight.setMessageText(height);
    }

    @Override
    public void OnWeightConfirm(String weight) {
        if (isEnglishUnit) {
            mWeight = Float.parseFloat(Utils.lbToKg(weight));
        } else {
            mWeight = Float.parseFloat(weight);
        }
        settingWeight.setMessageText(weight);
    }

    /**
     * Each util gets its own wrapper, which sets what to its tag right before the shared code
     * runs, so one listener can serve both requests.
     */
    private RetrofitUserUtil.onWorkEndListener workEndFor(final int request) {
        return new RetrofitUserUtil.onWorkEndListener() {
            @Override
            public void onNetWorkEnd(int result) {
                what = request;
                workEndListenter.onNetWorkEnd(result);
            }
        };
    }

    /**
     * 网络请求回调方法
     */
    private RetrofitUserUtil.onWorkEndListener workEndListenter = new RetrofitUserUtil.onWorkEndListener() {
        @Override
        public void onNetWorkEnd(int result) {
            // Any non-zero result is ignored: no message appears and the screen stays open.
            if (result == 0) {
                if (what == 1) {
                    // Saves the photo string in the config and broadcasts it so the person center
                    // can show the new head.
                    intent.putExtra("userphoto", Util.bitmaptoString(bitMap));
                    getUserConfig().setBitmap(Util.bitmaptoString(bitMap));
                    getUserConfig().save(mContext);
                    mContext.sendBroadcast(intent);//发送个人中心中的临时头像的广播
                } else {
                    // Clears the Spalish flag, then leaves setup for sign-in or the main screen
                    // according to enterType.
                    getUserConfig().setSpalish(false);
                    if (enterType == 0) {
                        // none when the register screen came from the guide
                        if (Login_activity.instance != null)
                            Login_activity.instance.finish();
                        UI.startSignin(InitialHeadNickName.this);
                    } else {
                        UI.startMain(InitialHeadNickName.this);
                    }
                    finish();
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the hardware back key, so this screen can only be left through the on-screen
        // back button, which calls finish, or a successful submit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
