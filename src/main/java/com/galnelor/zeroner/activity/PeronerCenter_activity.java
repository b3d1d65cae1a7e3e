/*
 * Loads the stored profile JSON into a PersonInfo and shows it. The user can change the birthday,
 * height and weight through dialogs and edit the nickname in place. Height and weight live in
 * mHeight and mWeight as centimetres and kilograms, while the rows show feet and pounds when the
 * English unit setting is on. Save writes the profile and the derived age, height and weight to
 * UserConfig, broadcasts the new nickname, then posts the update through RetrofitUserUtil.
 * workEndListener closes the screen only when the answer is 0. The email and phone rows open
 * BindingEmailActivity and take its result back into UserConfig.
 */
package com.galnelor.zeroner.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galnelor.zeroner.R;
import com.galnelor.zeroner.moldel.PersonInfo;
import com.galnelor.zeroner.moldel.retrofit_send.UserInfoUpdateSend;
import com.galnelor.zeroner.network.RetrofitUserUtil;
import com.galnelor.zeroner.util.Util;
import com.galnelor.zeroner.util.Utils;
import com.galnelor.zeroner.view.RoundImageView;
import com.galnelor.zeroner.view.SelectinfoView;
import com.galnelor.zeroner.widgets.Toast;
import com.galnelor.zeroner.widgets.dialog.DatetimeDialog;
import com.galnelor.zeroner.widgets.dialog.DatetimePickerView;
import com.galnelor.zeroner.widgets.dialog.HeightDialog;
import com.galnelor.zeroner.widgets.dialog.WeightDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 个人中心: the stored profile, editable (nickname, birthday, height, weight) and saved locally and
 * to the server; the bound email and phone (BindingEmailActivity, result 120); privacy and
 * achievements.
 */
public class PeronerCenter_activity extends BaseActivity {
    /**
     * Request code for BindingEmailActivity; onActivityResult tests the result code against the
     * same number 120.
     */
    private static final int BINDING_REQUEST = 120;
    @ViewInject(R.id.peroner_center_photo)
    private RoundImageView personPhoto;
    @ViewInject(R.id.peroner_center_nickname)
    private EditText nickName;
    @ViewInject(R.id.peroner_center_gender)
    private SelectinfoView genderView;
    @ViewInject(R.id.peroner_center_birthday)
    private SelectinfoView birthdayView;
    @ViewInject(R.id.peroner_center_height)
    private SelectinfoView heightView;
    @ViewInject(R.id.peroner_center_weight)
    private SelectinfoView weightView;
    @ViewInject(R.id.peroner_center_email)
    private SelectinfoView emailView;
    @ViewInject(R.id.peroner_center_phone)
    private SelectinfoView phoneView;
    private Context mContext;
    private PersonInfo info;
    /**
     * Always cm and kg; only the text follows the unit setting.
     */
    private float mHeight, mWeight;
    private boolean isEnglishUnit;
    private RetrofitUserUtil userUtil;
    /**
     * The same intent is reused on each save, and its "nickName" extra is overwritten before every
     * broadcast.
     */
    private Intent nickNameIntent = new Intent("com.kunket.ACTION_PERSONCENTER_USER_NICKNAME");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_peroner_center);
        ViewUtils.inject(this);
        setTitleText(R.string.peroner_center_title);
        setRightTextBtnVisible(true);
        setRightTextBtnText(R.string.peroner_center_save);
        rightTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // workEndListener is a field initialised when the object is constructed, before onCreate
        // runs, so it is already set when the util is built here.
        userUtil = new RetrofitUserUtil(mContext, workEndListener);
        initData();
    }

    private void initData() {
        String personInfo = getUserConfig().getUserInfo();
        // If nothing is stored, or Util.getInfo gives null, a fresh PersonInfo is used, so info is
        // never null after this method.
        info = TextUtils.isEmpty(personInfo) ? null : Util.getInfo(personInfo);
        if (info == null) {
            info = new PersonInfo();
        }
        nickName.setText(info.getNickName());
        // Gender 1 shows male; any other value shows female. The default head picture below
        // follows the same rule.
        genderView.setMessageText(getString(info.getGender() == 1 ? R.string.peroner_center_male : R.string.peroner_center_female));
        birthdayView.setMessageText(info.getBirthday());
        // Same defaults as the initial setup.
        mHeight = TextUtils.isEmpty(info.getHeight()) ? 170 : Float.parseFloat(info.getHeight());
        // Stored values are strings; for example "172" parses to 172.0f.
        mWeight = TextUtils.isEmpty(info.getWeight()) ? 60 : Float.parseFloat(info.getWeight());
        isEnglishUnit = getUserConfig().isEnglishUnit();
        if (isEnglishUnit) {
            // The conversion goes through strings: an mHeight of 170.0 is passed to Utils.cmToFt
            // as "170.0".
            heightView.setMessageText(Utils.cmToFt(String.valueOf(mHeight)));
            weightView.setMessageText(Utils.kgToLB(String.valueOf(mWeight)));
            heightView.showUtil(getString(R.string.util_height_ft));
            weightView.showUtil(getString(R.string.util_weight_lbs));
        } else {
            // Metric rows show whole numbers, so 172.6 cm displays as 172, the same truncation
            // that save() stores.
            heightView.setMessageText(String.valueOf((int) mHeight));
            weightView.setMessageText(String.valueOf((int) mWeight));
            heightView.showUtil(getString(R.string.util_height_cm));
            weightView.showUtil(getString(R.string.util_weight_kg));
        }
        // The saved photo is a string turned back into a Bitmap. Without one, the default head is
        // chosen by gender.
        Bitmap bm = getUserConfig().getBitmap() == null ? null : Util.stringtoBitmap(getUserConfig().getBitmap());
        if (bm != null) {
            personPhoto.setImageBitmap(bm);
        } else {
            personPhoto.setImageResource(info.getGender() == 1 ? R.drawable.boy_head : R.drawable.girl_head);
        }
        emailView.setMessageText(bindingText(getUserConfig().getEmail()));
        phoneView.setMessageText(bindingText(getUserConfig().getPhone()));
    }

    /**
     * BindingEmailActivity tells "not bound" by this exact string.
     */
    private String bindingText(String content) {
        return TextUtils.isEmpty(content) ? getString(R.string.no_binding) : content;
    }

    @OnClick(R.id.peroner_center_birthday)
    public void setBirthday(View v) {
        Date date = new Date();
        try {
            // Once a date is set, the row holds "yyyy-MM-dd". Any text that does not parse leaves
            // date at now, so the picker opens on today.
            date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(birthdayView.getMessageText());
        } catch (ParseException e) {
            // no birthday yet: the picker starts today
        }
        DatetimeDialog dateDialog = new DatetimeDialog(mContext, date, DatetimePickerView.Type.DATE);
        dateDialog.setOnConfirmListener(new DatetimeDialog.OnConfirmListener() {
            @Override
            public void OnConfirm(Date date, String dateStr) {
                // Only the row text changes here. The birthday reaches info and UserConfig when
                // save() reads the row back.
                birthdayView.setMessageText(dateStr);
            }
        });
        dateDialog.show();
    }

    @OnClick(R.id.peroner_center_height)
    public void setHeight(View v) {
        HeightDialog heightDialog = new HeightDialog(mContext);
        heightDialog.setOnHeightConfirmListener(new HeightDialog.OnHeightConfirmListener() {
            @Override
            public void OnConfirm(String height) {
                // In English units the dialog gives feet.
                mHeight = Float.parseFloat(isEnglishUnit ? Utils.ftToCm(height) : height);
                // The row shows the dialog's own text, while mHeight always gets centimetres for
                // save().
                heightView.setMessageText(height);
            }
        });
        heightDialog.show();
    }

    @OnClick(R.id.peroner_center_weight)
    public void setWeight(View v) {
        WeightDialog weightDialog = new WeightDialog(mContext);
        weightDialog.setOnWeightConfirmListener(new WeightDialog.OnWeightConfirmListener() {
            @Override
            public void OnWeightConfirm(String weight) {
                // In English units the dialog gives pounds.
                mWeight = Float.parseFloat(isEnglishUnit ? Utils.lbToKg(weight) : weight);
                // As with height, the row keeps the text shown in the dialog, and mWeight keeps
                // kilograms.
                weightView.setMessageText(weight);
            }
        });
        weightDialog.show();
    }

    @OnClick(R.id.peroner_center_email)
    public void toBindingEmail(View v) {
        // Type 1 marks email and 2 marks phone for BindingEmailActivity. The row text goes along
        // as "content" and may be the no_binding string set by bindingText.
        toBinding(1, emailView.getMessageText());
    }

    @OnClick(R.id.peroner_center_phone)
    public void toBindingPhone(View v) {
        toBinding(2, phoneView.getMessageText());
    }

    private void toBinding(int type, String content) {
        Intent intent = new Intent(mContext, BindingEmailActivity.class);
        intent.putExtra("Type", type);
        intent.putExtra("content", content);
        startActivityForResult(intent, BINDING_REQUEST);
    }

    @OnClick(R.id.peroner_center_privacy)
    public void toPrivacy(View v) {
        startActivity(new Intent(mContext, PersonalPrivacyActivity.class));
    }

    @OnClick(R.id.peroner_center_achievement)
    public void toAchievement(View v) {
        startActivity(new Intent(mContext, PersonalAchievementActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a plain back press (RESULT_CANCELED), leaves the bound values
        // as they are.
        if (resultCode != 120 || data == null) {
            return;
        }
        String content = data.getStringExtra("bindingcontent");
        // The no_binding text means nothing was bound, so it is never stored as an address or
        // number.
        if (content == null || content.equals(getString(R.string.no_binding))) {
            return;
        }
        // A "bindingtype" of 1, which is also the default when the extra is absent, updates the
        // email; any other value updates the phone.
        if (data.getIntExtra("bindingtype", 1) == 1) {
            getUserConfig().setEmail(content);
            emailView.setMessageText(content);
        } else {
            getUserConfig().setPhone(content);
            phoneView.setMessageText(content);
        }
        // UserConfig is saved right away, so the binding persists even if the profile itself is
        // never saved.
        saveUserConfig();
    }

    private void save() {
        String nick = nickName.getText().toString();
        // An empty nickname stops the whole save: nothing is stored locally and nothing is sent.
        if (TextUtils.isEmpty(nick)) {
            Toast.makeText(mContext, R.string.person_nickname_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        String birthday = birthdayView.getMessageText();
        info.setNickName(nick);
        info.setBirthday(birthday);
        // Height and weight are truncated to whole cm and kg; for example, 172.7 cm is stored as
        // "172".
        info.setHeight(String.valueOf((int) mHeight));
        info.setWeight(String.valueOf((int) mWeight));
        Gson gson = new Gson();
        getUserConfig().setUserInfo(gson.toJson(info));
        // Age is derived from the birthday text through Util.getAge.
        getUserConfig().setAge(Util.getAge(birthday));
        getUserConfig().setHeight((int) mHeight);
        getUserConfig().setWeight((int) mWeight);
        saveUserConfig();
        nickNameIntent.putExtra("nickName", nick);
        // Local storage and the broadcast happen before the request, so they stand whatever the
        // server answers.
        mContext.sendBroadcast(nickNameIntent);

        // PersonInfo has no getters for these two; they are kept from the stored profile.
        JsonObject stored = gson.toJsonTree(info).getAsJsonObject();
        UserInfoUpdateSend infoSend = new UserInfoUpdateSend();
        infoSend.setUid(getUserConfig().getNewUID());
        infoSend.setNickname(nick);
        infoSend.setGender(info.getGender());
        infoSend.setBirthday(birthday);
        infoSend.setPortrait_url(getUserConfig().getPhotoURL());
        infoSend.setHeight((int) mHeight);
        infoSend.setWeight((int) mWeight);
        // Both fields are read from the Gson tree by their field names and taken as ints.
        infoSend.setPhysical(stored.get("physical").getAsInt());
        infoSend.setWorking_type(stored.get("working_type").getAsInt());
        HashMap<String, Object> map = new HashMap<>();
        map.put("body", infoSend);
        // The reply arrives at workEndListener, which decides whether the screen closes.
        userUtil.postNetWork(5, map);
    }

    private RetrofitUserUtil.onWorkEndListener workEndListener = new RetrofitUserUtil.onWorkEndListener() {
        @Override
        public void onNetWorkEnd(int result) {
            // 0 is success and closes the screen. 11000 shows the network error message. Any other
            // code is inserted into the unknown-error text, so 403 appears as "403".
            if (result == 0) {
                Toast.makeText(mContext, R.string.peroner_center_saved, Toast.LENGTH_SHORT).show();
                finish();
            } else if (result == 11000) {
                Toast.makeText(mContext, R.string.message_network_error, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, getString(R.string.unkown_error, String.valueOf(result)), Toast.LENGTH_SHORT).show();
            }
        }
    };
}
