/*
 * Lets the user pick a sport purpose and, for purpose 1, a target weight, then saves both to the
 * shared UserConfig. initData reads the stored unit system, target weight, height and purpose. It
 * shows a healthy weight range built from BMI 18.5 to 23.9 and preselects the stored purpose. The
 * shared click listener switches the row backgrounds and sportTarget, and the weight dialog's
 * confirm listener turns the entered value into kilograms in weight. The next button refuses to
 * save until a purpose is chosen, then stores the values, opens NewTargetSettingActivity when the
 * "source" extra is 0, and finishes.
 */
package com.galnelor.zeroner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.util.LogUtil;
import com.galnelor.zeroner.util.Utils;
import com.galnelor.zeroner.view.SelectinfoView;
import com.galnelor.zeroner.widgets.Toast;
import com.galnelor.zeroner.widgets.dialog.WeightDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 新手引导设置目标页面
 */
public class NewTargetSettingTwoActivity extends BaseActivity{

    private Context mContext;
    private LinearLayout target_ll,
            keepHealthLl, loseWeightLl, keepHealthBgLl, loseWeightBgLl;
    private SelectinfoView targetWeight;
    private Button nextBtn;
    private TextView weightAdvice;
    private int selectBg = R.drawable.new_target_select_weight;
    private int keepLowBg = R.drawable.keep_low_weight;
    /**
     * 10 means no purpose chosen yet; the next button shows a toast and saves nothing while it
     * holds this value, and only the two option rows set 0 or 1.
     */
    private int sportTarget = 10;
    /**
     * Always held in kilograms: the stored target until the weight dialog confirms another value.
     * The next button saves it as the target.
     */
    private int weight = 50;
    /**
     * The "0" pattern rounds to a whole number, and the English symbols keep the output in plain
     * ASCII digits whatever the device locale, so Utils.kgToLB always gets the same kind of text.
     */
    private DecimalFormat df = new DecimalFormat("0", new DecimalFormatSymbols(Locale.ENGLISH));
    private WeightDialog weightDialog;
    /**
     * Taken from the intent's "source" extra; 0 makes the next button open
     * NewTargetSettingActivity after saving, and any other value just finishes.
     */
    private int source = 1;
    private boolean isEnglish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        mContext = this;
        setContentView(R.layout.new_target_weight_view);
        setTitleText(R.string.target_weight);
        source = getIntent().getExtras().getInt("source");
        initView();
        initData();
    }

    private void initData() {
        isEnglish = UserConfig.getInstance(mContext).isEnglishUnit();
        // weight starts as the stored target, so pressing next without opening the dialog writes
        // the same value back.
        weight = UserConfig.getInstance(mContext).getTargerWeight();
        if (isEnglish) {
            targetWeight.setMessageText(Utils.kgToLB(String.valueOf(UserConfig.getInstance(mContext).getTargerWeight())) + "lbs");
        } else {
            targetWeight.setMessageText(UserConfig.getInstance(mContext).getTargerWeight() + "kg");
        }
        //体质指数BMI=体重（kg)÷身高（m)2 推荐正常范围18.5-23.9之间
        getUserConfig().getUserInfo();
        // Height is stored in centimetres and converted to metres, e.g. 175 becomes 1.75.
        float height = (float) UserConfig.getInstance(mContext).getHeight() / (float) 100;
        LogUtil.i("height = " + height);
        // A missing height of 0 would make the range 0~0, so 1.75 m is used instead.
        if (height == 0) height = 1.75f;//默认1.75
        if (isEnglish) {//英制
            // With 1.75 m, 1.75² × 18.5 = 56.66 rounds to "57" and 1.75² × 23.9 = 73.19 rounds to
            // "73", so metric shows 57~73 kg; the imperial branch converts these rounded kilogram
            // strings to pounds.
            String min = Utils.kgToLB(df.format(height * height * 18.5));
            String max = Utils.kgToLB(df.format(height * height * 23.9));
            weightAdvice.setText(getString(R.string.you_weight_advice, min + "~" + max) + " lbs");
        } else {//公制
            String min = df.format(height * height * 18.5);
            String max = df.format(height * height * 23.9);
            weightAdvice.setText(getString(R.string.you_weight_advice, min + "~" + max) + " kg");
        }
        // Repeats the click handler's backgrounds, visibility and sportTarget for the stored
        // purpose; any other stored value clears both rows and leaves sportTarget at 10, so a
        // choice is still required.
        if (UserConfig.getInstance(mContext).getSportPurpose() == 0) {
            keepHealthBgLl.setBackground(getResources().getDrawable(selectBg));
            loseWeightBgLl.setBackground(getResources().getDrawable(R.drawable.to_lose_weight));
            targetWeight.setVisibility(View.GONE);
            sportTarget = 0;
        } else if (UserConfig.getInstance(mContext).getSportPurpose() == 1) {
            loseWeightBgLl.setBackground(getResources().getDrawable(keepLowBg));
            keepHealthBgLl.setBackground(getResources().getDrawable(R.drawable.keep_health));
            targetWeight.setVisibility(View.VISIBLE);
            sportTarget = 1;
        } else {
            clearTargetBg();
            sportTarget = 10;
        }
    }

    /**
     * 初始化页面
     */
    private void initView() {
        target_ll = (LinearLayout) findViewById(R.id.target_ll);
        keepHealthLl = (LinearLayout) findViewById(R.id.keep_health);
        loseWeightLl = (LinearLayout) findViewById(R.id.lose_weight);
        keepHealthBgLl = (LinearLayout) findViewById(R.id.keep_health_bg_ll);
        loseWeightBgLl = (LinearLayout) findViewById(R.id.lose_weight_bg_ll);
        targetWeight = (SelectinfoView) findViewById(R.id.advice_weight);
        nextBtn = (Button) findViewById(R.id.new_target_next_btn);
        weightAdvice = (TextView) findViewById(R.id.you_weight_advice);
        nextBtn.setOnClickListener(clickListener);
        keepHealthLl.setOnClickListener(clickListener);
        loseWeightLl.setOnClickListener(clickListener);
        targetWeight.setOnClickListener(clickListener);
    }

    /**
     * Serves the two purpose rows, the target weight row and the next button, told apart by view
     * id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.keep_health:
                    clearTargetBg();
                    // The chosen row gets the selected drawable and the other gets its plain
                    // drawable. Only purpose 1 shows the target weight row.
                    keepHealthBgLl.setBackground(getResources().getDrawable(selectBg));
                    loseWeightBgLl.setBackground(getResources().getDrawable(R.drawable.to_lose_weight));
                    targetWeight.setVisibility(View.GONE);
                    sportTarget = 0;
                    break;
                case R.id.lose_weight:
                    clearTargetBg();
                    loseWeightBgLl.setBackground(getResources().getDrawable(keepLowBg));
                    keepHealthBgLl.setBackground(getResources().getDrawable(R.drawable.keep_health));
                    targetWeight.setVisibility(View.VISIBLE);
                    sportTarget = 1;
                    break;
                case R.id.advice_weight:
                    // A new dialog is built on each tap; its confirm listener is what updates
                    // weight.
                    weightDialog = new WeightDialog(mContext);
                    weightDialog.setOnWeightConfirmListener(onConfirmListener);
                    weightDialog.show();
                    break;
                case R.id.new_target_next_btn:
                    if (sportTarget == 10) {
                        Toast.makeText(mContext, getResources().getString(R.string.please_select_work_type), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // All setters change the shared UserConfig instance, and only save() persists
                    // them, so it must come last. The target weight is stored even for purpose 0.
                    UserConfig.getInstance(mContext).setSportPurpose(sportTarget);
                    UserConfig.getInstance(mContext).setTargerWeight(weight);
                    UserConfig.getInstance(mContext).setFirstWeight(false);
                    UserConfig.getInstance(mContext).save(mContext);
                    if (source == 0) {
                        Intent intent = new Intent(mContext, NewTargetSettingActivity.class);
                        startActivity(intent);
                    }
                    finish();
                    break;
            }
        }
    };
    /**
     * The dialog returns the value in the current unit. Pounds go through Utils.lbToKg so weight
     * stays in kilograms. In either branch the resulting string must parse as an int.
     */
    private WeightDialog.OnWeightConfirmListener onConfirmListener = new WeightDialog
            .OnWeightConfirmListener() {
        @Override
        public void OnWeightConfirm(String str) {
            if (isEnglish) {//英制
                targetWeight.setMessageText(str + "lbs");
                weight = Integer.parseInt(Utils.lbToKg(str));
            } else {//公制
                targetWeight.setMessageText(str + getResources().getString(R.string.kg));
                weight = Integer.parseInt(str);
            }
        }
    };
    /**
     * Removes both row backgrounds so that neither purpose looks selected.
     */
    private void clearTargetBg(){
        keepHealthBgLl.setBackground(null);
        loseWeightBgLl.setBackground(null);
    }

    /**
     * Bound by ViewUtils.inject in onCreate rather than by initView.
     */
    @OnClick(R.id.button_back_menu)
    public void backTomenu(View view){
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
