/*
 * Builds the settings screen by inflating a layout, caching its views and filling them from the
 * stored user profile, with height and weight shown in feet and pounds when the English-unit
 * setting is on. Click handlers open other screens, flip the unit setting, sign the user out by
 * wiping stored config and disconnecting the wristband, and turn a Google Fit link on or off
 * through the hosting MainActivity. The fields isEnglishUnit, mHeight and mWeight are shared
 * between the profile refresh and the unit toggle, so the toggle redraws from the last loaded
 * values. The profile is re-read on start and on each weight, height or age EventBus event, and a
 * photo event replaces the avatar directly.
 */
package com.galnelor.zeroner.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.fitness.Fitness;
import com.galnelor.zeroner.R;
import com.galnelor.zeroner.activity.AboutUsActivity;
import com.galnelor.zeroner.activity.FAQActivity;
import com.galnelor.zeroner.activity.FeedbackActivity;
import com.galnelor.zeroner.activity.HardwareUpdateActivity;
import com.galnelor.zeroner.activity.MainActivity;
import com.galnelor.zeroner.activity.PeronerCenter_activity;
import com.galnelor.zeroner.common.UI;
import com.galnelor.zeroner.common.ZeronerApplication;
import com.galnelor.zeroner.dao.UserConfigDAO;
import com.galnelor.zeroner.moldel.DailySport;
import com.galnelor.zeroner.moldel.EnglishUnits;
import com.galnelor.zeroner.moldel.PersonInfo;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.moldel.eventbus.EventUserPhoto;
import com.galnelor.zeroner.moldel.eventbus.EventWeightAndHeightAndAge;
import com.galnelor.zeroner.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner.util.LogUtil;
import com.galnelor.zeroner.util.PrefUtil;
import com.galnelor.zeroner.util.Util;
import com.galnelor.zeroner.util.Utils;
import com.galnelor.zeroner.view.RoundImageView;
import com.galnelor.zeroner.view.SelectinfoView;
import com.galnelor.zeroner.view.SwitchUnitView;
import com.galnelor.zeroner.view.TitleBarView;
import com.galnelor.zeroner.widgets.ShSwitchView;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;

import de.greenrobot.event.EventBus;

/**
 * 用于显示设置
 */
public final class MyFragment extends Fragment {

    private TitleBarView titleView = null;
    private TextView nickName;

    private RoundImageView personPhoto;
    // 设置
    private RelativeLayout topLayout;

    private SwitchUnitView switchUnit;
    private SelectinfoView aboutZeronerView, changePassWordView, dfuHelpView,mFeedback,mFAQ;

    private Button myExitBtn, toPeronerCenter;
    private TextView myHeightTv, myWeightTv, myAgeTv;

    private Intent intent = new Intent("com.kunket.ACTION_PERSONCENTER_USER_PHOTO");
    private int quo, rem;
    private View layout;
    private Context mContext;
    private Bitmap bitMap;
    /**
     * Local copy of the unit setting: read from UserConfig in initDate, then flipped by the unit
     * switch, which also persists it.
     */
    private boolean isEnglishUnit;
    private ShSwitchView fitSwitch;
    private TextView tvgoogle;
    /**
     * Raw weight string from the last parsed profile, kept so changeWeightUi can redraw it in
     * either unit; null until updataUserInformation finds a parsable profile.
     */
    private String mWeight;
    private String mHeight;
    /**
     * Static, so all instances share it; it is reassigned each time initView runs.
     */
    public static String mAppid;
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once in onCreate; the click handlers and updataUserInformation use this context
        // rather than calling getActivity() again.
        mContext= getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, nothing is attached here and the root's layout_ attributes get no
        // parent parameters; the fragment manager attaches the returned view itself.
        layout =  inflater.inflate(R.layout.fragment_my, null);
        // Registration happens here and is undone in onDestroyView. Both event handlers touch views
        // created by this inflate.
        EventBus.getDefault().register(this);
        // initView must run before initDate, because initDate sets text and listeners on the views
        // that initView looks up.
        initView();
        initDate();
        return layout;
    }

    @SuppressLint("NewApi")
    private void initView() {
        mAppid = "YOUR_APP_ID";
        titleView = (TitleBarView) layout.findViewById(R.id.title_bar);
        nickName = (TextView) layout.findViewById(R.id.my_username);
        personPhoto = (RoundImageView) layout.findViewById(R.id.person_photo);
        topLayout = (RelativeLayout) layout.findViewById(R.id.toplayout);
        switchUnit = (SwitchUnitView) layout.findViewById(R.id.switch_unit);

        titleView.setCommonTitle(View.GONE, View.VISIBLE, View.GONE, View.GONE);
        titleView.setTitleText(R.string.my);
        titleView.setTitleTextColor(getResources().getColor(R.color.white));

        aboutZeronerView = (SelectinfoView) layout.findViewById(R.id.about_zeroner_view);
        myExitBtn = (Button) layout.findViewById(R.id.my_exit_btn);
        mFeedback = (SelectinfoView)layout.findViewById(R.id.feedback);
        mFAQ =(SelectinfoView)layout.findViewById(R.id.faq);
        myHeightTv = (TextView) layout.findViewById(R.id.my_height_tv);
        myWeightTv = (TextView) layout.findViewById(R.id.my_weight_tv);
        myAgeTv = (TextView) layout.findViewById(R.id.my_age);

        dfuHelpView = (SelectinfoView) layout.findViewById(R.id.dfu_help);
        changePassWordView = (SelectinfoView) layout.findViewById(R.id.change_password);
        RelativeLayout rlfit = (RelativeLayout) layout.findViewById(R.id.switch_google_fit);
        // The Google Fit row's text and switch are looked up inside that row, so the search is
        // limited to it.
        tvgoogle = (TextView) rlfit.findViewById(R.id.check_text);
        fitSwitch = (ShSwitchView) rlfit.findViewById(R.id.check_switch_view);

    }

    /**
     * Redraws height and weight from the cached strings in the current unit; in English units an
     * empty value leaves the previous text in place.
     */
    private void changeWeightUi() {
        if (isEnglishUnit) {
            if (!TextUtils.isEmpty(mHeight)) {
                myHeightTv.setText(Utils.cmToFt(mHeight) + "Ft");
            }
            if (!TextUtils.isEmpty(mWeight)) {
                myWeightTv.setText(Utils.kgToLB(mWeight) + "Ibs");
            }

        } else {
            myHeightTv.setText(mHeight + "cm");
            myWeightTv.setText(mWeight + "kg");
        }
        // Posted after every toggle in either direction, always with the same arguments.
        EventBus.getDefault().post(new EnglishUnits(1, true));
    }

    private void initDate() {
        // The texts "160cm" and "18" stay on screen when no profile is stored;
        // updataUserInformation, called at the end of this method, replaces them when one parses.
        isEnglishUnit = UserConfig.getInstance(getActivity()).isEnglishUnit();
        switchUnit.setMessageText(isEnglishUnit);
        myHeightTv.setText("160cm");
        myAgeTv.setText("18");
      topLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                Intent intent=new Intent(mContext,PeronerCenter_activity.class);
                startActivity(intent);
			}
		});
        switchUnit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the local flag, persists it through UserConfigDAO, and then updates the
                // switch label and the height and weight texts to match.
                if (isEnglishUnit) {
                    isEnglishUnit = false;
                } else {
                    isEnglishUnit = true;
                }

                UserConfigDAO.setUnitApp(getActivity(), isEnglishUnit);
                switchUnit.setMessageText(isEnglishUnit);
                changeWeightUi();
            }
        });

        //设置我的界面的关于Zeroner信息
        aboutZeronerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AboutUsActivity.class);
                startActivity(intent);
            }
        });

        dfuHelpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentDfu = new Intent(getActivity(), HardwareUpdateActivity.class);
                // HardwareUpdateActivity is started with enterType 2 as an extra.
                intentDfu.putExtra("enterType", 2);
                startActivity(intentDfu);
            }
        });

        
        changePassWordView.setOnClickListener(new View.OnClickListener(){
        	@Override
            public void onClick(View v){
        		UI.startChangePassWordActivity(getActivity());
        	}
        });
        mFeedback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(intent);

            }
        });
        mFAQ.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FAQActivity.class);
                startActivity(intent);
            }
        });
        //退出登录按钮
        myExitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            	// Sign-out order: broadcast first, then blank the stored user, device and daily
            	// fields, clear both config objects, write a fresh DailySport, save both configs,
            	// disconnect the wristband, drop the Fit flag, and finally leave for the sign-in
            	// screen.
            	mContext.sendBroadcast(new Intent("com.kunket.ACTION_UNREGISTER_SPORTFRAGMENT"));
                UserConfig.getInstance(mContext).setUserName("");
                UserConfig.getInstance(mContext).setBitmap("");
                UserConfig.getInstance(mContext).setPassword("");
                UserConfig.getInstance(mContext).setUserInfo("");
                UserConfig.getInstance(mContext).setDailyStep("0");
                UserConfig.getInstance(mContext).setDailydistance("0.0");
                UserConfig.getInstance(mContext).setDailycalory("0.0");
                UserConfig.getInstance(mContext).setDerviceAddress("");
                UserConfig.getInstance(mContext).setPhotoURL("");
                UserConfig.getInstance(mContext).setDerviceName("");
                UserConfig.getInstance(mContext).setQqOpenId(null);
                UserConfig.getInstance(mContext).setTotalSleepTime(0);
                UserConfig.getInstance(mContext).setDeepSleepTime(0);
                V3_userConfig.getInstance(mContext).setWxLoingOrBind(5);
                UserConfig.getInstance(mContext).clear(mContext);
                V3_userConfig.getInstance(mContext).clear(mContext);
                // The empty DailySport is written after both clear calls, so it is what the
                // following save persists.
                DailySport sport=new DailySport();
                ZeronerApplication.exitFlag = true;
                UserConfig.getInstance(mContext).setDailySport(sport.toJson());
                UserConfig.getInstance(mContext).save(mContext);
                V3_userConfig.getInstance(mContext).save(mContext);
                WristBandDevice.getInstance(mContext).disconnect();
                LogUtil.d("TimeService--","手动断开连接--MyFragment-->",true);
                PrefUtil.remove(mContext,"isOpenFit");
                // finish() only schedules destruction, so getActivity() still returns the attached
                // activity when sign-in is launched on the next line.
                getActivity().finish();
                UI.startSignin(getActivity());

            }
        });

        //设置Google fit
        updataUserInformation();
        tvgoogle.setText(R.string.open_google_fi);
        // The check passes false, so no dialog appears while the screen is being built; without
        // Play Services the stored flag is reset and the switch is forced off, so an old true
        // value is not shown.
        if (isGooglePlay(false)) {
            fitSwitch.setOn(PrefUtil.getBoolean(getActivity(), "isOpenFit"));
        } else {
            PrefUtil.save(getActivity(), "isOpenFit", false);
            fitSwitch.setOn(false);
            fitSwitch.setOnchange(false);
        }
        fitSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {

            @Override
            public void onSwitchStateChange(boolean isOn) {
                // Turning on takes effect only when Play Services is available. Otherwise
                // isGooglePlay(true) may show a dialog, and the stored flag keeps its value. Both
                // branches cast the host to MainActivity.
                if (isOn) {
                    if (isGooglePlay(true)) {
                        fitSwitch.setOnchange(true);
                        fitSwitch.setOn(true);
                        PrefUtil.save(getActivity(), "isOpenFit", true);
                        ((MainActivity) getActivity()).buildFitnessClient();
                    }
                } else {
                    // The flag is saved as false in every case, but Fit is disabled only when
                    // MainActivity already holds a client that is connected.
                    PrefUtil.save(getActivity(), "isOpenFit", false);
                    if (((MainActivity) getActivity()).getmClient() != null
                            && ((MainActivity) getActivity()).getmClient().isConnected()) {
                        Fitness.ConfigApi.disableFit(((MainActivity) getActivity()).getmClient());
                    }
                }
            }
        });

    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. When isShow is true and the code is
     * user-resolvable, it shows the Play Services error dialog; any result from that dialog comes
     * back to the activity with request code 2404.
     */
    public boolean isGooglePlay(boolean isShow) {

        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(getActivity());
        //检查Google play service是否可用
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        } else {
            if (isShow) {
                if (apiAvailability.isUserResolvableError(resultCode)) {
                    apiAvailability.getErrorDialog(getActivity(), resultCode, 2404).show();
                }
            }
            return false;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        LogUtil.i("myfragmetn onstart");
        // Runs on every start, so the profile is read again when the user comes back from another
        // screen opened here.
        updataUserInformation();
    }

    /**
     * Does nothing when no user info is stored or it parses to null. An empty nickname keeps the
     * current text, and a photo string that fails to decode keeps the current image.
     */
    private void updataUserInformation() {
        String personInfo = UserConfig.getInstance(mContext).getUserInfo();
        if (personInfo != null && !"".equals(personInfo)) {
            PersonInfo info = Util.getInfo(personInfo);
            if (info == null) {
                return;
            }
            if (!TextUtils.isEmpty(info.getNickName())) {
                nickName.setText(info.getNickName());
            }
            Drawable drawable;

            // Gender 1 shows the boy icon; any other value, including 0, shows the girl icon.
            if (info.getGender() == 1) {
                drawable = getResources().getDrawable(R.drawable.boy);
            } else {
                drawable = getResources().getDrawable(R.drawable.girl);
            }

            // setCompoundDrawables draws using the drawable's own bounds, so without this call the
            // icon would have empty bounds and not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            myAgeTv.setCompoundDrawables(null, null, drawable, null);
            // Age is written only for a non-empty birthday that is not "null" and is longer than 4
            // characters; for example, "1990" (length 4) is skipped, so the earlier text stays.
            if (info.getBirthday() != null && !info.getBirthday().equals("") && !info.getBirthday().equals("null")) {
                if (info.getBirthday().length() > 4) {
                    myAgeTv.setText(Util.getAge(info.getBirthday() == null ? "25" : info.getBirthday()) + "" + getResources().getString(R.string.myage));
                }
            }
            // Cached for changeWeightUi, which redraws these same strings when the unit is
            // toggled.
            mWeight = info.getWeight();
            mHeight = info.getHeight();
            // The unit is read from UserConfig here, not from the isEnglishUnit field.
            if (UserConfig.getInstance(mContext).isEnglishUnit()) {
                if (!TextUtils.isEmpty(info.getHeight())) {
                    myHeightTv.setText(Utils.cmToFt(info.getHeight()) + "Ft");
                }
                if (!TextUtils.isEmpty(info.getWeight())) {
                    myWeightTv.setText(Utils.kgToLB(info.getWeight()) + "Ibs");
                }
            } else {
                myHeightTv.setText(info.getHeight() + "cm");
                myWeightTv.setText(info.getWeight() + "kg");
            }
            // A stored photo string that decodes to null leaves the current avatar in place.
            if(UserConfig.getInstance(mContext).getBitmap()!=null){
                Bitmap bm = Util.stringtoBitmap(UserConfig.getInstance(mContext).getBitmap());
                if(bm != null){
                    personPhoto.setImageBitmap(bm);
                }
            }
        }
    }



    /**
     * greenrobot EventBus delivers onEventMainThread on the main thread, so this handler can
     * update views directly.
     */
    public void onEventMainThread(EventWeightAndHeightAndAge event) {
        LogUtil.i("收到EventWeightAndHeightAndAge");
        updataUserInformation();
    }

    public void onEventMainThread(EventUserPhoto event) {
        // The bitmap is only shown, not stored, so the next updataUserInformation call redraws the
        // avatar from UserConfig.
        personPhoto.setImageBitmap(event.bitMap);
    }



    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so each created view has one registration
        // and no events reach a view that has been destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

}
