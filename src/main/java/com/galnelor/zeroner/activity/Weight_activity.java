/*
 * Activity that shows the user's latest stored weight record, a bar chart of stored weights and a
 * BMI colour bar, and turns each new weight into a stored and uploaded record. A new weight comes
 * either from the ruler wheel with the save button, or from a Bluetooth scale reading that arrives
 * through the handler as message 2. On start, downloadWeightData either fetches recent records
 * (request 18) and fills the screen from the download listener, or calls initData at once. Both
 * save paths run updateWeightValue, which writes a TB_weight, redraws the screen and calls
 * upLoadWeightData (request 17); the upload listener then starts another download, which fills the
 * screen again. Gaining window focus starts a scan loop that retries every three seconds until a
 * scale is found and connected. The fields weightValue, scaleonceData and fBmi carry state between
 * the wheel, the scale callbacks and the save path.
 */
package com.galnelor.zeroner.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.SQLiteTable.TB_httprequest;
import com.galnelor.zeroner.SQLiteTable.TB_weight;
import com.galnelor.zeroner.biz.V3SportDataBiz.V3_weight_biz;
import com.galnelor.zeroner.biz.httprequest.HttpRequestBiz;
import com.galnelor.zeroner.bluebooth.ElectronicScaleDevice;
import com.galnelor.zeroner.common.ZeronerApplication;
import com.galnelor.zeroner.moldel.DateUtil;
import com.galnelor.zeroner.moldel.ElectronicScale;
import com.galnelor.zeroner.moldel.PersonInfo;
import com.galnelor.zeroner.moldel.ScaleOnceData;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.moldel.retrofit_send.SportDownSend;
import com.galnelor.zeroner.moldel.retrofit_send.WeightData;
import com.galnelor.zeroner.moldel.retrofit_send.WeightUpSend;
import com.galnelor.zeroner.network.DataUtil;
import com.galnelor.zeroner.network.RetrofitSportUtil;
import com.galnelor.zeroner.util.LogUtil;
import com.galnelor.zeroner.util.TimeUtil;
import com.galnelor.zeroner.util.Util;
import com.galnelor.zeroner.view.BarViewWeight;
import com.galnelor.zeroner.view.ChartScrollView;
import com.galnelor.zeroner.view.CustomSeekBar;
import com.galnelor.zeroner.view.ProgressItem;
import com.galnelor.zeroner.view.TuneWheel;
import com.galnelor.zeroner.widgets.WeightTextView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Receives wheel changes through onValueChange and scale events through the ElectronicScaleDevice
 * listener methods, which getWristBandScale registers on the shared device each time it is called.
 */
public class Weight_activity extends BaseActivity implements TuneWheel.OnValueChangeListener, ElectronicScaleDevice.OnElectronicScaleListener {

    /**
     * Span widths of the BMI bar; each part's percentage is its span over totalSpan times 100, and
     * the four spans add up to 100.
     */
    private float totalSpan = 100f;
    private float redSpan = 20.0f;
    private float blueSpan = 40.0f;
    private float greenSpan = 20.0f;
    private float yellowSpan = 20.0f;
    /**
     * Weight in kg that updateWeightValue saves; the wheel and handler message 2 overwrite it, and
     * it stays 65 until one of them does.
     */
    private float weightValue = 65.0f;
    /**
     * Scale scan results; onElectrronicScaleFind appends to it and handler message 1 connects to
     * index 0.
     */
    private List<ElectronicScale> scales = new ArrayList<>();

    /**
     * English symbols keep a dot as the decimal separator whatever the device locale, so 18.26
     * shows as "18.3".
     */
    private DecimalFormat df = new DecimalFormat("0.0",new DecimalFormatSymbols(Locale.ENGLISH));

    /**
     * Set in onCreate before downloadWeightData runs, because every query, download and upload is
     * keyed on it.
     */
    private long uid;
    private Context mContext;
    private ProgressItem mProgressItem;
    private ArrayList<ProgressItem> progressItemList;
    private CustomSeekBar seekbar;

    @ViewInject(R.id.weight_ruler)
    private RelativeLayout weightRulerSelect;

    @ViewInject(R.id.weight_record)
    private LinearLayout weight_linearlayout;

    @ViewInject(R.id.weight_select_ruler)
    private TuneWheel weel;
    @ViewInject(R.id.weight_text)
    private TextView recondText;
    @ViewInject(R.id.weight_time)
    private TextView recondTime;
    @ViewInject(R.id.weight_kg)
    private TextView weightKg;
    @ViewInject(R.id.unit)
    private TextView unit;
    @ViewInject(R.id.user_bmi)
    private TextView userbmi;
    @ViewInject(R.id.weight_fat)
    private WeightTextView weightFat;
    @ViewInject(R.id.weight_bone)
    private WeightTextView weightBone;
    @ViewInject(R.id.weight_cal)
    private WeightTextView weightCal;
    @ViewInject(R.id.weight_muscle)
    private WeightTextView weightMuscle;
    @ViewInject(R.id.weight_scaleviscera)
    private WeightTextView weightScaleVIescera;
    @ViewInject(R.id.weight_water)
    private WeightTextView weightWater;

    @ViewInject(R.id.button_weight_record)
    private RelativeLayout btn_weight_record;

    @ViewInject(R.id.weight_des)
    private TextView des;
    @ViewInject(R.id.weight_ble_state)
    private TextView weightBleState;

    @ViewInject(R.id.button_weight_save)
    private RelativeLayout weightSave;


    @ViewInject(R.id.bar_weight_data)
    private BarViewWeight mBarView;

    @ViewInject(R.id.horizontalScrollView)
    private ChartScrollView mChartScrollView;

    private V3_weight_biz v3_weight_biz;
    private WeightHandler mHandler;
    /**
     * Latest scale reading; set by onElectronicScaleWeightData, read by handler message 2 and
     * updateWeightValue, and cleared by a manual save.
     */
    private ScaleOnceData scaleonceData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight);
        setTitleText(R.string.activity_title_weight);
        // Fills the @ViewInject fields and binds the @OnClick methods; initView reads those
        // fields, so it has to come after this call.
        ViewUtils.inject(this);
        mContext = this;
        v3_weight_biz =new V3_weight_biz();
        // Created on the main thread, so messages 1 and 2 are handled there and may touch views.
        mHandler=new WeightHandler();

        // initView also looks up the seekbar, which initData needs, so it runs before the download
        // that ends in initData.
        initView();

        uid = UserConfig.getInstance(mContext).getNewUID();

        downloadWeightData();

    }

    /**
     * Sets fonts, colours, row names and icons on the six body-value rows and registers this
     * activity as the wheel listener.
     */
    private void initView() {
        weightKg.setTypeface(ZeronerApplication.weightFont);//设置体重
        weightKg.setTextColor(Color.rgb(142, 194, 31));
        weightFat.setNameText("\u8eab\u4f53\u8102\u80aa");
        weightMuscle.setNameText("\u808c\u8089\u542b\u91cf");
        weightWater.setNameText("\u6c34\u5206\u542b\u91cf");
        weightBone.setNameText("\u9aa8\u9abc");
        weightScaleVIescera.setNameText("\u5185\u810f\u8102\u80aa");
        weightCal.setNameText("\u57fa\u7840\u4ee3\u8c22");
        weightFat.setNameDrawable(getResources().getDrawable(R.drawable.weight_fat));
        weightMuscle.setNameDrawable(getResources().getDrawable(R.drawable.weight_muscle));
        weightWater.setNameDrawable(getResources().getDrawable(R.drawable.weight_water));
        weightBone.setNameDrawable(getResources().getDrawable(R.drawable.weight_bone));
        weightScaleVIescera.setNameDrawable(getResources().getDrawable(R.drawable.weight_scaleviscera));
        weightCal.setNameDrawable(getResources().getDrawable(R.drawable.weight_cal));
        recondText.setTypeface(ZeronerApplication.newWeightFont);
        recondText.setTextColor(Color.rgb(142, 194, 31));
        recondTime.setTextColor(Color.rgb(142, 194, 31));
        weel.setValueChangeListener(this);
        // The seekbar carries no @ViewInject, so it is looked up by id here.
        seekbar = (CustomSeekBar) findViewById(R.id.seekBar0);//bmi指数
    }

    /**
     * Fills the screen from the local database: latest record and body values, bar chart, BMI bar
     * position, then a Bluetooth check. It runs after each download finishes, and also directly
     * when no download is made.
     */
    private void initData() {

        // Null when the user has no stored record; then only the large weight text is reset to
        // "0.0" and the other fields keep their layout text.
        TB_weight tb_weight = v3_weight_biz.queryTB_weight_dateMax(uid);
        if(tb_weight!=null){
            LogUtil.i("\u8fdb\u5165\u4f53\u91cd\u754c\u9762\u521d\u59cb\u5316\uff1a"+tb_weight.toString());
            recondText.setText(String.format(Locale.ENGLISH, "%.1f", tb_weight.getWeight()));
            // Stored time stamps are in seconds; multiplying by 1000 gives the milliseconds the
            // formatter takes.
            recondTime.setText(TimeUtil.getFormatedDateYMDHMChinese(tb_weight.getTime_stamp() * 1000));
            userbmi.setText(String.format(Locale.ENGLISH, "%.1f", tb_weight.getBmi()));

            weightFat.setNumText(df.format(tb_weight.getFat()) + "%");
            weightBone.setNumText(df.format(tb_weight.getBone()) + "kg");
            weightCal.setNumText(tb_weight.getScale_calo() + "kcal");
            weightMuscle.setNumText(df.format(tb_weight.getMuscle()) + "kg");
            weightScaleVIescera.setNumText(tb_weight.getScale_viscera()+"");
            weightWater.setNumText(df.format(tb_weight.getWater()) + "%");

        }else{
            weightKg.setText("0.0");
        }

        // The heaviest record sets the chart's top value, cut to an int (72.6 gives 72); with no
        // records the top is 70.
        TB_weight maxWeight= v3_weight_biz.queryTB_weight_Max(uid);
        ArrayList<Float> listBar = new ArrayList<Float>();
        ArrayList<String> listString=new ArrayList<>();
        List<TB_weight> weights= v3_weight_biz.getWeightList(uid);
         if(weights.size()>0){
             for(int i=0;i<weights.size();i++){
                 listBar.add(weights.get(i).getWeight());
                 // Bottom labels match the bars one to one, in the order getWeightList returns
                 // them.
                 listString.add(TimeUtil.getDateStr(weights.get(i).getTime_stamp()* 1000,"MM-dd HH:mm"));
             }
         }

        if (maxWeight!=null){
            mBarView.setDataList(listBar, (int) maxWeight.getWeight());
        }else{
            mBarView.setDataList(listBar, 70);
        }

        mBarView.setBottomTextList(listString);


        /****************BMI色彩进度************/
        progressItemList = new ArrayList<ProgressItem>();
        // red span
        mProgressItem = new ProgressItem();
        // 20 / 100 * 100 gives 20, so the red part fills 20 percent of the bar; the blue one below
        // fills 40.
        mProgressItem.progressItemPercentage = ((redSpan / totalSpan) * 100);
        Log.i("Mainactivity", "" + mProgressItem.progressItemPercentage);
        mProgressItem.color = R.color.bmi_one;
        progressItemList.add(mProgressItem);
        // blue span
        mProgressItem = new ProgressItem();
        mProgressItem.progressItemPercentage = ((blueSpan / totalSpan) * 100);
        mProgressItem.color = R.color.bmi_two;
        progressItemList.add(mProgressItem);
        // green span
        mProgressItem = new ProgressItem();
        mProgressItem.progressItemPercentage = ((greenSpan / totalSpan) * 100);
        mProgressItem.color = R.color.bmi_three;
        progressItemList.add(mProgressItem);
        // yellow span
        mProgressItem = new ProgressItem();
        mProgressItem.progressItemPercentage = ((yellowSpan / totalSpan) * 100);
        mProgressItem.color = R.color.bmi_four;
        progressItemList.add(mProgressItem);
        seekbar.initData(progressItemList);
        seekbar.invalidate();
        // The bar only shows a position; disabling it keeps the user from dragging it.
        seekbar.setEnabled(false);
        // With no stored record bmi is 0, which falls into the first branch and puts the bar at 0.
        float bmi = tb_weight != null ? tb_weight.getBmi() : 0.0f;

        // Maps BMI onto the 0 to 100 bar by its whole part: BMI 16.4 gives 16; 21.7 gives 60 - (24
        // - 21) * 7 = 39; 27.9 gives 80 - 3 * 3 = 71; 30 gives 100 - 10 * 2 = 80.
        if (bmi < 18.5) {
            seekbar.setProgress((int) bmi);
        } else if (bmi >= 18.5 && bmi < 24) {
            seekbar.setProgress(60 - (24 - (int) bmi) * 7);
        } else if (bmi >= 24 && bmi < 30) {
            seekbar.setProgress(80 - (30 - (int) bmi) * 3);
        } else if (bmi >= 30) {
            seekbar.setProgress(100 - (40 - (int) bmi) * 2);
        }

        String info=UserConfig.getInstance(mContext).getUserInfo();
        PersonInfo userModel = null;
        float userHeight=170;
        if (info != null) {
            userModel = Util.getInfo(info);
            // A height of "0" counts as missing; Float.parseFloat throws NumberFormatException on
            // a height that is not a number.
            if (userModel != null && userModel.getHeight() != null && !userModel.getHeight().equals("0")) {
                LogUtil.i("\u4f53\u91cd\u662f\u591a\u5c11=====================>"+userModel.getHeight());
                // BMI is weight over height in metres squared: 65 kg at 170 cm gives 65 / 2.89 =
                // 22.49, which the ".0" pattern turns into 22.5.
                fBmi = (float) (weightValue / (Math.pow((Float.parseFloat(userModel.getHeight()) / 100.0f), 2.0)));
                DecimalFormat format = new DecimalFormat(".0", new DecimalFormatSymbols(Locale.ENGLISH));
                if (tb_weight != null) {
                    tb_weight.setBmi(Float.parseFloat(format.format(fBmi)));
                }
                userHeight=Float.parseFloat(userModel.getHeight());//计算理想体重
            }
        }

        // Ideal weight uses BMI 22: 170 cm gives 22 * 2.89 = 63.58.
        float idealWeight = (float) (22.0 * (Math.pow(userHeight / 100.0f, 2.0)));
        DecimalFormat format = new DecimalFormat(".0", new DecimalFormatSymbols(Locale.ENGLISH));
        Float.parseFloat(format.format(idealWeight));
        v3_weight_biz.getTB_weightList(uid);

        //bmi
        if (bmi < 18.5) {
            seekbar.setProgress((int) bmi);
        } else if (bmi >= 18.5 && bmi < 24) {
            seekbar.setProgress(60 - (24 - (int) bmi) * 7);
        } else if (bmi >= 24 && bmi < 30) {
            seekbar.setProgress(80 - (30 - (int) bmi) * 3);
        } else if (bmi >= 30) {
            seekbar.setProgress(100 - (40 - (int) bmi) * 2);
        }

        // Without Bluetooth support the screen closes; with Bluetooth off it asks the user to turn
        // it on, with request code 255. This check runs again after each download.
        if (!ZeronerApplication.getInstance().isSupportedBluetooth(this)) {
            // 不支持蓝牙，关闭当前界面
            this.finish();
        } else if (!ZeronerApplication.getInstance().isEnabledBluetooth(this)) {
            // 开启蓝牙
            Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            this.startActivityForResult(mIntent, 255);
        }


    }

    /**
     * Last BMI worked out from a profile height; updateWeightValue stores it as is when the
     * profile has no usable height.
     */
    float fBmi = 25.2f;

    /**
     * Chooses a line from the string array arrayId by comparing the latest record's BMI with
     * entries 1 and 2 of weightModel, then puts the BMI in place of "++", difference_value in
     * place of "$$" and ideaHeight in place of "@@". It needs a stored record and at least three
     * list entries. Below both gives index 0, between them gives 1 or 3, equal to entry 1 gives 2,
     * above both gives 3. When none of these holds, such as a BMI equal to entry 2 only, the text
     * stays as it was.
     */
    public void compluteBmi(int arrayId, List<TB_weight> weightModel, float difference_value, float ideaHeight) {
        TB_weight tb_weight = v3_weight_biz.queryTB_weight_dateMax(uid);
        float bmi = tb_weight.getBmi();
        if (bmi < weightModel.get(1).getBmi() && bmi < weightModel.get(2).getBmi()) {
            String des_bmi = (getResources().getStringArray(arrayId))[0];
            des.setText(des_bmi.replace("++", bmi + "").replace("$$", difference_value + "").
                    replace("@@", ideaHeight + ""));
        } else if (bmi < weightModel.get(1).getBmi() && bmi > weightModel.get(2).getBmi()) {
            String des_bmi = (getResources().getStringArray(arrayId))[1];
            des.setText(des_bmi.replace("++", bmi + "").replace("$$", difference_value + "").
                    replace("@@", ideaHeight + ""));
        } else if (bmi == weightModel.get(1).getBmi()) {
            String des_bmi = (getResources().getStringArray(arrayId))[2];
            des.setText(des_bmi.replace("++", bmi + "").replace("$$", difference_value + "").
                    replace("@@", ideaHeight + ""));
        } else if (bmi > weightModel.get(1).getBmi() && bmi < weightModel.get(2).getBmi()) {
            String des_bmi = (getResources().getStringArray(arrayId))[3];
            des.setText(des_bmi.replace("++", bmi + "").replace("$$", difference_value + "").
                    replace("@@", ideaHeight + ""));
        } else if (bmi > weightModel.get(1).getBmi() && bmi > weightModel.get(2).getBmi()) {
            String des_bmi = (getResources().getStringArray(arrayId))[3];
            des.setText(des_bmi.replace("++", bmi + "").replace("$$", difference_value + "").
                    replace("@@", ideaHeight + ""));
        }
    }

    /**
     * Swaps the record panel for the ruler and save button, so a weight can be picked with the
     * wheel.
     */
    @OnClick(R.id.button_weight_record)
    public void visiableView(View v) {
        //体重记录的时候
        weight_linearlayout.setVisibility(View.GONE);
        weightRulerSelect.setVisibility(View.VISIBLE);
        weightSave.setVisibility(View.VISIBLE);

    }

    /**
     * Restores the record panel and saves whatever weight the wheel last reported.
     */
    @OnClick(R.id.button_weight_save)
    public void weightSaveView(View view) {
        weight_linearlayout.setVisibility(View.VISIBLE);
        weightRulerSelect.setVisibility(View.GONE);
        weightSave.setVisibility(View.GONE);
        // a weight set by hand has no body values of its own
        scaleonceData = null;
        updateWeightValue();
    }

    // 将体重保存到数据库
    private void updateWeightValue() {
        float weight=weightValue;
        TB_weight tb_weight = new TB_weight();
        tb_weight.setUid(getUserConfig().getNewUID());//uid
        tb_weight.setWeight(weight);
        tb_weight.setTime_stamp(System.currentTimeMillis()/1000);//系列化时间戳
        LogUtil.i("\u4f53\u91cd\u754c\u9762",tb_weight.getTime_stamp()+"-->");
        tb_weight.set_uploaded(0);//未上传

        // scaleonceData is set when a reading arrives and cleared by a manual save, so only the
        // saves of scale readings take its body values.
        if(scaleonceData!=null&&!scaleonceData.equals("")){
            LogUtil.i("\u8fdb\u5165\u81ea\u52a8\u8bbe\u7f6e\u4f53\u91cd\u754c\u9762");
             tb_weight.setBone(scaleonceData.getSkeleton());//骨骼
             tb_weight.setFat(scaleonceData.getFat());//体脂
             tb_weight.setScale_calo(scaleonceData.getCalories());//卡路里
             tb_weight.setMuscle(scaleonceData.getMuscle());//肌肉
             tb_weight.setScale_viscera(scaleonceData.getVisceral_fat());//内脏脂肪
             tb_weight.setWater(scaleonceData.getWater());//水
        }else{
            LogUtil.i("\u8fdb\u5165\u624b\u52a8\u8bbe\u7f6e\u4f53\u91cd\u754c\u9762");
            tb_weight.setBone(0);//骨骼
            tb_weight.setFat(0);//体脂
            tb_weight.setScale_calo(0);//卡路里
            tb_weight.setMuscle(0);//肌肉
            tb_weight.setScale_viscera(0);//内脏脂肪
            tb_weight.setWater(0);//水
        }


        PersonInfo userModel = null;
        float userHeight = 170.0f;
        String info=UserConfig.getInstance(mContext).getUserInfo();
        if (info != null) {
            userModel = Util.getInfo(info);
            // Same BMI sum as initData, but from the weight being saved, rounded to one decimal
            // before it is stored.
            if (userModel != null && userModel.getHeight() != null && !userModel.getHeight().equals("0")) {

                fBmi = (float) (weight / (Math.pow((Float.parseFloat(userModel.getHeight()) / 100.0f), 2.0)));
                DecimalFormat format = new DecimalFormat(".0", new DecimalFormatSymbols(Locale.ENGLISH));

                tb_weight.setBmi(Float.parseFloat(format.format(fBmi)));  //写入BMI
                userHeight = Float.parseFloat(userModel.getHeight());

            } else {
                // Reached when the profile holds no usable height; when there is no profile text
                // at all, BMI is never set on the record.
                tb_weight.setBmi(fBmi);//写入BMI
            }
        }

        //保证唯一性，先删除，再保存
        if (tb_weight.getTime_stamp() < TimeUtil.getTodayMiddleScend()) {
            v3_weight_biz.deletebytimeStamp(TimeUtil.getTodayMiddleScend()+"",TimeUtil.getTodayZero()+"");
            tb_weight.save();
        } else if (tb_weight.getTime_stamp() > TimeUtil.getTodayMiddleScend() && tb_weight.getTime_stamp() < TimeUtil.getTodayNightScend()) {
            v3_weight_biz.deletebytimeStamp(TimeUtil.getTodayNightScend()+"",TimeUtil.getTodayMiddleScend()+"");
            tb_weight.save();
        }


        if (tb_weight != null) {
            // Shows the weight as plain float text, such as "72.4", not through the one-decimal
            // format initData uses.
            recondText.setText(tb_weight.getWeight()+"");
            recondTime.setText(TimeUtil.getFormatedDateYMDHMSChinese(tb_weight.getTime_stamp()*1000));
            userbmi.setText(String.format(Locale.ENGLISH, "%.1f", tb_weight.getBmi()));
        }
        float bmi = tb_weight.getBmi();

        float idealWeight = (float) (22.0 * (Math.pow(userHeight / 100.0f, 2.0)));
        DecimalFormat format = new DecimalFormat(".0", new DecimalFormatSymbols(Locale.ENGLISH));
        Float.parseFloat(format.format(idealWeight));

        v3_weight_biz.getTB_weightList(uid);

        //bmi
        if (bmi < 18.5) {
            seekbar.setProgress((int) bmi);
        } else if (bmi >= 18.5 && bmi < 24) {
            seekbar.setProgress(60 - (24 - (int) bmi) * 7);
        } else if (bmi >= 24 && bmi < 30) {
            seekbar.setProgress(80 - (30 - (int) bmi) * 3);
        } else if (bmi >= 30) {
            seekbar.setProgress(100 - (40 - (int) bmi) * 2);
        }

        // Rebuilds the chart the same way initData does, so the new record appears at once.
        TB_weight maxWeight= v3_weight_biz.queryTB_weight_Max(uid);
        ArrayList<Float> listBar = new ArrayList<Float>();
        ArrayList<String> listString=new ArrayList<>();
        List<TB_weight> weights= v3_weight_biz.getWeightList(uid);
        if(weights.size()>0){
            for(int i=0;i<weights.size();i++){
                listBar.add(weights.get(i).getWeight());
                listString.add(TimeUtil.getDateStr(weights.get(i).getTime_stamp()* 1000,"MM-dd HH:mm"));
            }
        }

        if (maxWeight!=null){
            mBarView.setDataList(listBar, (int) maxWeight.getWeight());
        }else{
            mBarView.setDataList(listBar, 70);
        }

        mBarView.setBottomTextList(listString);

        // Always the last step; when the upload succeeds and its download ends, initData redraws
        // everything again from the database.
        upLoadWeightData();

    }

    @Override
    protected void onPause() {
        super.onPause();

        LogUtil.i("\u6267\u884conpause");
        // Only the scan is stopped here; the connection is left to onDestroy.
        if (ElectronicScaleDevice.getInstance(mContext).isScanning()) {
            getWristBandScale().stopLeScan();
        }
    }

    /**
     * 下载体重数据
     */

    private void downloadWeightData(){
        // DataUtil decides for this uid and request type 18 whether a download is due; the same
        // type is posted below.
        if (DataUtil.isDownData(uid, 18)) {
            DateUtil dateUtil = new DateUtil();
            // Start date six days back, with a count of 7, so the request covers today and the six
            // days before.
            dateUtil.addDay(-6);
            SportDownSend data = new SportDownSend(uid, 7, dateUtil.getSyyyyMMddDate());
            RetrofitSportUtil sportUtil = new RetrofitSportUtil(downWorkEndListener);
            HashMap<String, Object> map = new HashMap<>();
            map.put("body", data);
            sportUtil.postNetWork(18, map);
        } else {
            // No download is due, so the screen is filled at once from stored data.
            initData();
        }
    }

    /**
     * 上传体重数据
     */

    private void upLoadWeightData(){
        LogUtil.i("\u8fdb\u5165\u4e0a\u4f20\u4f53\u91cd");
        List<TB_weight> dataList=v3_weight_biz.getWeightDataList(uid);
        if(dataList.size()>0){
            List<WeightData> weightList=new ArrayList<>();
            for(TB_weight data:dataList){
                WeightData weightData=new WeightData();
                weightData.setUid(uid);
                weightData.setRecord_date(data.getTime_stamp());
                // Field names differ between the record and the upload body; each line copies one
                // stored value across.
                weightData.setMuscule(data.getMuscle());
                weightData.setData_from(data.getData_from());
                weightData.setBmi(data.getBmi());
                weightData.setBodyfat(data.getFat());
                weightData.setBone_weight(data.getBone());
                weightData.setWater(data.getWater());
                weightData.setWeight(data.getWeight());
                weightData.setCalorie(data.getScale_calo());
                weightList.add(weightData);
            }
            WeightUpSend upSend=new WeightUpSend();
            upSend.setUid(uid);
            upSend.setContent(weightList);
            HashMap<String, Object> map = new HashMap<>();
            map.put("body", upSend);
            RetrofitSportUtil sportUtil = new RetrofitSportUtil(upWorkEndListener);
            sportUtil.postNetWork(17, map);
        }
    }

    /**
     * 下载体重数据监听
     */

    private RetrofitSportUtil.onWorkEndListener downWorkEndListener=new RetrofitSportUtil.onWorkEndListener() {
        @Override
        public void onNetWorkEnd(int result) {
            // The screen is filled whatever the result, so the stored records still show when the
            // download fails.
            initData();
        }
    };

    /**
     * 上传体重数据监听
     */

    private RetrofitSportUtil.onWorkEndListener upWorkEndListener=new RetrofitSportUtil.onWorkEndListener() {
        @Override
        public void onNetWorkEnd(int result) {
            // Result 0 counts as success: the uid's records get their export flag set, and the
            // time of the server name "v3weightdata#download" is updated when a row for it exists,
            // or saved as a new row when none does.
            if(result==0){
                v3_weight_biz.updateExportFlag(uid + "");
                //唯一性
                TB_httprequest httprequest=new TB_httprequest();
                httprequest.setUid(uid);
                httprequest.setServerName("v3weightdata#download");
                httprequest.setTime(System.currentTimeMillis());
                httprequest.setUpload(0);
                httprequest.setToDefault("upload");
                if (HttpRequestBiz.getInstance().queryServerExists(uid, "v3weightdata#download", 1)) {
                    HttpRequestBiz.getInstance().uploadServerTime(uid, httprequest);
                } else {
                    httprequest.save();
                }
            }
            // A download follows every upload, whatever the result, and it fills the screen
            // again.
            downloadWeightData();
        }
    };


    @Override
    public void onValueChange(float value) {
        weightKg.setText(value + "");
        unit.setText("Kg");
        weightValue = value;

    }

    /**
     * 收到体重秤扫描结果的处理
     */
    @Override
    public void onElectrronicScaleFind(ElectronicScale scale) {
        // Appends each result without checking for an entry that is already there.
        scales.add(scale);
    }

    @Override
    public void onElectronicScaleServicesDiscovered() {
        int age = 24;
        int height = 170;
        String info=getUserConfig().getUserInfo();
        if(info!=null && !"".equals(info)){
            PersonInfo userModel = Util.getInfo(info);
            // The length test needs more than four characters, so a year alone is skipped and the
            // age stays 24.
            if(userModel.getBirthday()!=null&&userModel.getBirthday().length()>4) {
                String[] birthdayArr=userModel.getBirthday().split("-");
                age = Integer.parseInt(TimeUtil.getDateYear()) - Integer.parseInt(birthdayArr[0]);
            }
            // Integer.parseInt throws if the stored height is not a whole number; without a
            // stored height the default of 170 stays.
            if (userModel.getHeight() != null) {
                height = Integer.parseInt(userModel.getHeight());
            }
        }
        int gender=1;
        if(getUserConfig().getGender()!=null) {
            if (getUserConfig().getGender().equals("male")) {
                gender = 1;
            } else {
                gender = 0;
            }
        }
        int userId = 0;
        int userType = 0;
        int weightUint = 1;

        // XOR of the six values: with userId 0, gender 1, type 0, height 170, age 24 and unit 1, 1
        // ^ 170 is 171, 171 ^ 24 is 179, and 179 ^ 1 is 178.
        int userKey = userId ^ gender ^ userType ^ height ^ age ^ weightUint;   //计算某个用户的id值
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus sets isFocusLost, which ends the scan loop in findscales(); the pending
        // pass is dropped, so a regained focus runs a single loop.
        isFocusLost = !hasFocus;
        mHandler.removeMessages(1);
        findscales();
    }

    //搜索体重秤
    private void findscales() {
        if (isFocusLost) {
            LogUtil.i("\u4f53\u91cd\u754c\u9762\u5931\u53bb\u7126\u70b9\u505c\u6b62\u641c\u7d22");
        } else {
            searchWristbandScale();

            mHandler.sendEmptyMessageDelayed(1, 3000);
        }
    }

    private boolean isFocusLost = false;

    /**
     * 搜索体重秤，已连接时先断开
     */
    private void searchWristbandScale() {
        if (getWristBandScale().isConnected()) {
            getWristBandScale().disconnect();
        } else {
            if (!getWristBandScale().isScanning()) {
                getWristBandScale().setLeDeviceScale(null);
                getWristBandScale().startLeScan();
            }
        }
    }

    /**
     * Registers this activity again on each call, so callbacks from the shared device come here
     * whichever path reached it first.
     */
    private ElectronicScaleDevice getWristBandScale() {
        ElectronicScaleDevice.getInstance(mContext).setScaleListener(this);
        return ElectronicScaleDevice.getInstance(mContext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared scale stops calling this screen and lets the scale go.
        ElectronicScaleDevice.getInstance(mContext).setScaleListener(null);
        ElectronicScaleDevice.getInstance(mContext).disconnect();
    }

    /**
     * 接收体重秤传来的数据
     */
    @Override
    public void onElectronicScaleWeightData(ScaleOnceData scaleOnceData) {
        scaleonceData=scaleOnceData;
        LogUtil.i("\u4f53\u91cd\u79e4\u4f20\u51fa\u6765\u7684\u503c:" + scaleOnceData.toString());
        mHandler.sendEmptyMessage(2);
    }

    /**
     * 体重秤连接成功的处理
     */
    @Override
    public void onElectronicScaleConnected() {
        LogUtil.i("\u8fde\u63a5\u6210\u529f");
    }

    /**
     * 体重秤断开的处理
     */
    @Override
    public void onElectronicScaleDisconnected() {
        LogUtil.i("\u65ad\u5f00\u8fde\u63a5");
    }

    /**
     * Message 1 ends a scan pass and message 2 shows and saves a scale reading.
     */
    @SuppressLint("HandlerLeak")
    private class WeightHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    //扫描结束，有体重秤则连接，否则继续搜索
                    if (scales == null || scales.size() == 0) {
                        findscales();
                    } else {
                        getWristBandScale().setLeDeviceScale(scales.get(0));
                        getWristBandScale().connectScale();
                    }

                    break;
                case 2:

                    weightFat.setNumText(df.format(scaleonceData.getFat()) + "%");
                    weightBone.setNumText(df.format(scaleonceData.getSkeleton()) + "kg");
                    weightCal.setNumText(scaleonceData.getCalories() + "kcal");
                    weightMuscle.setNumText(df.format(scaleonceData.getMuscle()) + "kg");
                    weightScaleVIescera.setNumText(scaleonceData.getVisceral_fat()+"");
                    weightWater.setNumText(df.format(scaleonceData.getWater()) + "%");
                    // Cuts to one decimal toward zero: 72.48 becomes 724.8, then 724, then 72.4.
                    weightValue = ((int) (scaleonceData.getWeight() * 10)) / 10.0f;

                    recondText.setText(weightValue+"");

                    weightBleState.setText("\u6570\u636e\u5df2\u66f4\u65b0");
                    Drawable drawable= getResources().getDrawable(R.drawable.weight_ok);
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // to its minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    weightBleState.setCompoundDrawables(drawable, null, null, null);
                    //自动上传体重
                    updateWeightValue();

                    break;
                default:
                    break;
            }
        }
    }

}
