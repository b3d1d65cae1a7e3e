/*
 * Privacy settings screen with five rows (sport, sleep, gender, age, location), each a
 * RelativeLayout holding a label (check_text) and an ShSwitchView (check_switch_view). onCreate
 * sets the layout, binds the annotated back handler with ViewUtils.inject and sets the title. It
 * then calls initView to find the rows and their children and initData to write the row labels.
 * The switch states are neither read nor written in this class.
 */
package com.galnelor.zeroner.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.widgets.ShSwitchView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 隐私设置页面
 */
public class PersonalPrivacyActivity extends BaseActivity
{
    /**
     * 共享运动数据
     */
    private RelativeLayout privacySportData;
    /**
     * 共享睡眠数据
     */
    private RelativeLayout privacySleepData;
    /**
     * 性别
     */
    private RelativeLayout privacyGenderData;
    /**
     * 年龄
     */
    private RelativeLayout privacyAgeData;
    /**
     * 位置
     */
    private RelativeLayout privacyLocationData;
    /**
     * 上下文
     */
    private Context mContext;

    /**
     * One label and switch pair per row; every row uses the same child ids, so each pair is found
     * through its row container.
     */
    private TextView sportTv;
    private ShSwitchView sportCheck;

    private TextView sleepTv;
    private ShSwitchView sleepCheck;

    private TextView genderTv;
    private ShSwitchView genderCheck;

    private TextView ageTv;
    private ShSwitchView ageCheck;

    private TextView locationTv;
    private ShSwitchView locationCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_privacy);

        mContext = this;
        // inject must follow setContentView so button_back_menu exists when backToMenu is bound to
        // it.
        ViewUtils.inject(this);
        setTitleText("隐私设置");
        initView();

        initData();
    }

    /**
     * 初始化控件
     */
    private void initView()
    {
        privacySportData = (RelativeLayout) findViewById(R.id.privacy_sport_data);
        privacySleepData = (RelativeLayout) findViewById(R.id.privacy_sleep_data);
        privacyGenderData = (RelativeLayout) findViewById(R.id.privacy_gender_data);
        privacyAgeData = (RelativeLayout) findViewById(R.id.privacy_age_data);
        privacyLocationData = (RelativeLayout) findViewById(R.id.privacy_location_data);

        // Lookups are scoped to the row; an activity-wide search for check_text would find only
        // the first row's label.
        sportTv = (TextView) privacySportData.findViewById(R.id.check_text);
        sportCheck = (ShSwitchView) privacySportData.findViewById(R.id.check_switch_view);

        sleepTv = (TextView) privacySleepData.findViewById(R.id.check_text);
        sleepCheck = (ShSwitchView) privacySleepData.findViewById(R.id.check_switch_view);

        genderTv = (TextView) privacyGenderData.findViewById(R.id.check_text);
        genderCheck = (ShSwitchView) privacyGenderData.findViewById(R.id.check_switch_view);

        ageTv = (TextView) privacyAgeData.findViewById(R.id.check_text);
        ageCheck = (ShSwitchView) privacyAgeData.findViewById(R.id.check_switch_view);


        locationTv = (TextView) privacyLocationData.findViewById(R.id.check_text);
        locationCheck = (ShSwitchView) privacyLocationData.findViewById(R.id.check_switch_view);
    }

    /**
     * 初始化数据
     */
    private void initData()
    {
        // Labels are set in code, so all five rows can share one row layout.
        sportTv.setText("共享运动数据");
        sleepTv.setText("共享睡眠数据");
        genderTv.setText("性别");
        ageTv.setText("年龄");
        locationTv.setText("位置");
    }

    /**
     * 返回主界面
     */
    @OnClick(R.id.button_back_menu)
    public void backToMenu(View v)
    {
        // Closes the settings screen with no switch state saved.
        finish();
    }

}
