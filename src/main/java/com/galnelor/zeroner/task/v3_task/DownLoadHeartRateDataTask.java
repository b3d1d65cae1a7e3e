/*
 * Requests heart-rate data from the server for the current user. A SportDownSend built from the
 * user's new UID, the value 7 and today's date string is put under the key "body" and posted
 * through RetrofitSportUtil with request code 14.
 */
package com.galnelor.zeroner.task.v3_task;

import android.content.Context;

import com.galnelor.zeroner.biz.V3HeartRateDataBiz.V3_HeartRateData_biz;
import com.galnelor.zeroner.moldel.DateUtil;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.moldel.retrofit_send.SportDownSend;
import com.galnelor.zeroner.network.RetrofitSportUtil;
import com.galnelor.zeroner.task.ITask;

import java.util.HashMap;

/**
 *   异步下载心率数据
 */

public class DownLoadHeartRateDataTask  implements ITask {
    private Context context;
    private V3_HeartRateData_biz biz;
    public DownLoadHeartRateDataTask(Context mContext) {
        this.context=mContext;
        this.biz=new V3_HeartRateData_biz();
    }
    @Override
    public void task() {
        try{
            DateUtil dateUtil=new DateUtil();
            String  datestr=dateUtil.getSyyyyMMddDate();

            SportDownSend send=new SportDownSend(UserConfig.getInstance(context).getNewUID(),7, datestr);
            HashMap<String, Object> map = new HashMap<>();
            map.put("body", send);
            new RetrofitSportUtil(context).postNetWork(14, map);
        }catch ( Exception e){
            e.printStackTrace();
        }
    }
}
