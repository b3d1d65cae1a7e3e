/*
 * Uploads pending local records for one user to the server, one kind per step: sleep, heart rate,
 * hourly heart rate, sport, weight, walk. The field what is the step index; uploadNext increments
 * it and runs the matching upload, which queries rows for uid, converts them, and posts them under
 * the map key "body". onNetWorkEnd, the RetrofitSportUtil listener method, updates that step's
 * table on result 0 and advances when isAll is set. A step with no rows advances at once when
 * isAll is set; the chain ends once what passes 5, where no case matches.
 */
package com.galnelor.zeroner.task;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnelor.zeroner.SQLiteTable.TB_heartrate_data;
import com.galnelor.zeroner.SQLiteTable.TB_v2_sleep_data;
import com.galnelor.zeroner.SQLiteTable.TB_v3_heartRate_data_hours;
import com.galnelor.zeroner.SQLiteTable.TB_v3_sport_data;
import com.galnelor.zeroner.SQLiteTable.TB_v3_walk;
import com.galnelor.zeroner.SQLiteTable.TB_weight;
import com.galnelor.zeroner.biz.V3SportDataBiz.V3_all_sport_biz;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.moldel.retrofit_gain.HeartDownData1;
import com.galnelor.zeroner.moldel.retrofit_gain.SleepDownData2;
import com.galnelor.zeroner.moldel.retrofit_send.HeartHoursData;
import com.galnelor.zeroner.moldel.retrofit_send.HeartHoursSend;
import com.galnelor.zeroner.moldel.retrofit_send.HeartUpSend;
import com.galnelor.zeroner.moldel.retrofit_send.SleepUpNewSend;
import com.galnelor.zeroner.moldel.retrofit_send.SleepUpSend;
import com.galnelor.zeroner.moldel.retrofit_send.SportData;
import com.galnelor.zeroner.moldel.retrofit_send.SportUpSend;
import com.galnelor.zeroner.moldel.retrofit_send.WalkData;
import com.galnelor.zeroner.moldel.retrofit_send.WalkUpSend;
import com.galnelor.zeroner.moldel.retrofit_send.WeightData;
import com.galnelor.zeroner.moldel.retrofit_send.WeightUpSend;
import com.galnelor.zeroner.moldel.version_3.Detail_data;
import com.galnelor.zeroner.moldel.version_3.heartrate.HeartRateDetial;
import com.galnelor.zeroner.network.RetrofitSportUtil;
import com.galnelor.zeroner.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UploadAllTask implements ITask, RetrofitSportUtil.onWorkEndListener {

    /**
     * Supplies the pending-row queries for each kind and the update calls made after a post
     * reports result 0.
     */
    private V3_all_sport_biz sport_biz;

    /**
     * Built with this task as its onWorkEndListener, the interface whose onNetWorkEnd this class
     * implements.
     */
    private RetrofitSportUtil sportUtil;

    /**
     * User id read once from UserConfig at construction; every query, update and send object uses
     * it, except the per-row uid of sleep entries.
     */
    private long uid;

    /**
     * When true, each finished or empty step moves on to the next; when false only one step runs,
     * and an empty one posts nothing.
     */
    private boolean isAll;

    /**
     * Index of the step last started: uploadNext raises it before choosing an upload and
     * onNetWorkEnd reads it to pick the table to update, so it must not change between a post and
     * its callback.
     */
    private int what;

    public UploadAllTask(Context context, boolean isAll) {
        this.isAll = isAll;
        // -1 makes the first uploadNext land on step 0, the sleep upload.
        what = -1;
        sportUtil = new RetrofitSportUtil(this);
        sport_biz = new V3_all_sport_biz();
        uid = UserConfig.getInstance(context).getNewUID();
    }

    public UploadAllTask(Context context, boolean isAll, int what) {
        this.isAll = isAll;
        // Stored one lower so task() uploads exactly the given step: what 3 is stored as 2,
        // uploadNext raises it to 3, and the sport upload runs.
        this.what = what - 1;
        sportUtil = new RetrofitSportUtil(this);
        sport_biz = new V3_all_sport_biz();
        uid = UserConfig.getInstance(context).getNewUID();
    }

    /**
     * Unlike the constructor, nothing is subtracted here, so the next uploadNext runs the step
     * after the one given: setWhat(2) leads to step 3, sport.
     */
    public void setWhat(int what) {
        this.what = what;
    }

    @Override
    public void task() {
        // Starts the chain; with isAll the remaining steps proceed from onNetWorkEnd and from the
        // empty-step branches.
        uploadNext();
    }

    /**
     * Listener callback for the post made by the current step.
     */
    @Override
    public void onNetWorkEnd(int result) {
        // Only result 0 triggers the table update; any other result leaves those rows alone, yet
        // with isAll the chain still moves on to the next kind.
        if (result == 0) {
            // Cases mirror those in uploadNext, so the update targets the same kind of data that
            // was just posted.
            switch (what) {
                case 0:
                    sport_biz.updateTBSleep(uid);
                    break;
                case 1:
                    sport_biz.updateTBHeart(uid);
                    break;
                case 2:
                    sport_biz.updateTBHeartHour(uid);
                    break;
                case 3:
                    sport_biz.updateTBSport(uid);
                    break;
                case 4:
                    sport_biz.updateTBWeight(uid);
                    break;
                case 5:
                    sport_biz.updateTBWalk(uid);
                    break;
            }
        }
        if (isAll) {
            uploadNext();
        }
    }

    /**
     * Each empty step calls back into this method, so a run of empty kinds recurses one level per
     * kind rather than looping.
     */
    private void uploadNext() {
        try {
            // Raised before the switch, so even a failed step leaves what pointing at that step.
            what++;
            switch (what) {
                case 0:
                    uploadSleepData();
                    break;
                case 1:
                    upLoadHeartRateData();
                    break;
                case 2:
                    uploadHeartHourData();
                    break;
                case 3:
                    upLoadSportData();
                    break;
                case 4:
                    upLoadWeightData();
                    break;
                case 5:
                    uploadWalkData();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //睡眠上传
    private void uploadSleepData() {
        // Rows still to upload for this user, as chosen by the biz query.
        List<TB_v2_sleep_data> sleepRows = sport_biz.queryUploadSleep(uid);
        // An empty result posts nothing; with isAll it goes straight on to step 1.
        if (sleepRows.size() > 0) {
            List<SleepUpSend> sleepList = new ArrayList<>();
            for (TB_v2_sleep_data sleepRow : sleepRows) {
                SleepUpSend sleepUp = new SleepUpSend();
                // Each entry takes the row's own uid, unlike the other kinds, which use the field
                // uid.
                sleepUp.setUid(sleepRow.getUid());
                sleepUp.setStart_time(sleepRow.getStart_time());
                sleepUp.setEnd_time(sleepRow.getEnd_time());
                sleepUp.setLight_time(sleepRow.getLightSleepTime());
                sleepUp.setDeep_time(sleepRow.getDeepSleepTime());
                // The stored sleep_segment text is JSON parsed into a list of SleepDownData2; the
                // anonymous TypeToken keeps the generic element type for Gson.
                List<SleepDownData2> sldowndata = new Gson().fromJson(sleepRow.getSleep_segment(), new TypeToken<List<SleepDownData2>>() {
                }.getType());
                sleepUp.setSleep_segment(sldowndata);
                sleepUp.setData_from(sleepRow.getData_from());
                // Feel type is always sent as 0, whatever the row holds.
                sleepUp.setFeel_type(0);
                sleepList.add(sleepUp);
            }
            HashMap<String, Object> map = new HashMap<>();
            SleepUpNewSend newSend = new SleepUpNewSend();
            newSend.setUid(uid);
            newSend.setContent(sleepList);
            // The whole batch goes under the single key "body"; the other kinds build their map
            // the same way.
            map.put("body", newSend);
            // 11 is the request code passed to postNetWork for sleep; the other kinds pass 13, 15,
            // 17, 19 and 21.
            sportUtil.postNetWork(11, map);
        } else {
            if (isAll) {
                uploadNext();
            }
        }
    }

    private void uploadHeartHourData() {
        List<TB_v3_heartRate_data_hours> data_hourses = sport_biz.queryUploadHeartHour(uid);
        if (data_hourses.size() > 0) {
            List<HeartHoursData> heartHourList = new ArrayList<>();
            for (TB_v3_heartRate_data_hours housData : data_hourses) {
                HeartHoursData heartHours = new HeartHoursData();
                heartHours.setUid(uid);
                heartHours.setData_from(housData.getData_from());
                heartHours.setRecord_date(housData.getRecord_date());
                // The stored detail_data is JSON for a list of integers, parsed with a TypeToken
                // into the detail list.
                List<Integer> detail = new Gson().fromJson(housData.getDetail_data(), new TypeToken<List<Integer>>() {
                }.getType());
                heartHours.setDetail(detail);
                heartHourList.add(heartHours);
            }
            HeartHoursSend hoursSend = new HeartHoursSend();
            hoursSend.setUid(uid);
            hoursSend.setContent(heartHourList);
            HashMap<String, Object> map = new HashMap<>();
            map.put("body", hoursSend);
            sportUtil.postNetWork(15, map);
        } else {
            if (isAll) {
                uploadNext();
            }
        }
    }

    private void upLoadHeartRateData() {
        List<TB_heartrate_data> heartList = sport_biz.queryUploadHeart(uid);
        if (heartList.size() > 0) {
            // Logs the number of pending heart rate rows before conversion.
            LogUtil.d("v3_heartRateData_biz", heartList.size() + "");
            List<HeartDownData1> heartDownList = new ArrayList<>();
            for (TB_heartrate_data heartrate_data : heartList) {
                HeartDownData1 downData1 = new HeartDownData1();
                downData1.setUid(uid);
                downData1.setStart_time(heartrate_data.getStart_time());
                downData1.setEnd_time(heartrate_data.getEnd_time());
                downData1.setData_from(heartrate_data.getData_from());
                // Here detail_data is a JSON object, parsed straight into one HeartRateDetial
                // rather than a list.
                HeartRateDetial detial = new Gson().fromJson(heartrate_data.getDetail_data(), HeartRateDetial.class);
                downData1.setDetail(detial);
                heartDownList.add(downData1);
            }
            HashMap<String, Object> map = new HashMap<>();
            HeartUpSend heartUpSend = new HeartUpSend();
            heartUpSend.setUid(uid);
            heartUpSend.setContent(heartDownList);
            map.put("body", heartUpSend);
            sportUtil.postNetWork(13, map);
        } else {
            if (isAll) {
                uploadNext();
            }
        }
    }

    //运动上传
    private void upLoadSportData() {
        LogUtil.i("进入上传运动历史");
        List<TB_v3_sport_data> tbList = sport_biz.queryUploadSport(uid);
        if (tbList.size() > 0) {
            List<SportData> sportList = new ArrayList<>();
            for (TB_v3_sport_data tbData : tbList) {
                SportData sportData = new SportData();
                // Parsed first because activity, distance, steps and count come from this JSON,
                // while times, type, source and calorie come from row columns.
                Detail_data detail_data = new Gson().fromJson(tbData.getDetail_data(), Detail_data.class);
                sportData.setUid(uid);
                sportData.setStart_time(tbData.getStart_uxtime());
                sportData.setEnd_time(tbData.getEnd_uxtime());
                sportData.setType(tbData.getSport_type());
                sportData.setActivity(detail_data.getActivity());
                sportData.setDistance(detail_data.getDistance());
                sportData.setSteps(detail_data.getStep());
                sportData.setCount(detail_data.getCount());
                sportData.setData_from(tbData.getData_from());
                // The (int) cast drops any fraction, so 87.6 would be sent as 87.
                sportData.setCalorie((int) tbData.getCalorie());
                sportList.add(sportData);
            }
            SportUpSend sportUpSend = new SportUpSend();
            sportUpSend.setUid(uid);
            sportUpSend.setContent(sportList);
            HashMap<String, Object> map = new HashMap<>();
            map.put("body", sportUpSend);
            sportUtil.postNetWork(19, map);
        } else {
            if (isAll) {
                uploadNext();
            }
        }
    }

    //体重上传
    private void upLoadWeightData() {
        LogUtil.i("进入上传体重");
        List<TB_weight> weightList = sport_biz.queryUploadWeight(uid);
        if (weightList.size() > 0) {
            List<WeightData> weightDatas = new ArrayList<>();
            for (TB_weight tbWeight : weightList) {
                WeightData data = new WeightData();
                data.setUid(uid);
                // The row's time_stamp becomes the record date; the other columns map one to one
                // onto the send fields.
                data.setRecord_date(tbWeight.getTime_stamp());
                data.setMuscule(tbWeight.getMuscle());
                data.setData_from(tbWeight.getData_from());
                data.setBmi(tbWeight.getBmi());
                data.setBodyfat(tbWeight.getFat());
                data.setBone_weight(tbWeight.getBone());
                data.setWater(tbWeight.getWater());
                data.setWeight(tbWeight.getWeight());
                data.setCalorie(tbWeight.getScale_calo());
                weightDatas.add(data);
            }
            WeightUpSend upSend = new WeightUpSend();
            upSend.setUid(uid);
            upSend.setContent(weightDatas);
            HashMap<String, Object> map = new HashMap<>();
            map.put("body", upSend);
            sportUtil.postNetWork(17, map);
        } else {
            if (isAll) {
                uploadNext();
            }
        }
    }

    private void uploadWalkData() {
        LogUtil.i("进入上传步数");
        // Last kind in the sequence; it runs with what equal to 5.
        List<TB_v3_walk> walkList = sport_biz.queryUploadWalk(uid);
        if (walkList.size() > 0) {
            List<WalkData> walkDatas = new ArrayList<>();
            for (TB_v3_walk tbWalk : walkList) {
                WalkData data = new WalkData();
                data.setUid(uid);
                data.setCalorie(tbWalk.getCalorie());
                data.setData_from(tbWalk.getData_from());
                data.setDistance(tbWalk.getDistance());
                data.setRecord_date(tbWalk.getRecord_date());
                data.setStep(tbWalk.getStep());
                walkDatas.add(data);
            }
            WalkUpSend upSend = new WalkUpSend();
            upSend.setUid(uid);
            upSend.setContent(walkDatas);
            HashMap<String, Object> map = new HashMap<>();
            map.put("body", upSend);
            sportUtil.postNetWork(21, map);
        } else {
            if (isAll) {
                // This call raises what to 6, which matches no case, so the chain ends here, as it
                // does after a walk post when onNetWorkEnd advances.
                uploadNext();
            }
        }
    }
}
