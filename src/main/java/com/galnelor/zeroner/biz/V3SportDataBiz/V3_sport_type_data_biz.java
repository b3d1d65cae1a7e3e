/*
 * Reads one user's sport records for a single date from the LitePal table and totals them into a
 * map with the keys "steps" and "calories". It has one method and keeps no state between calls.
 */
package com.galnelor.zeroner.biz.V3SportDataBiz;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.galnelor.zeroner.SQLiteTable.TB_v3_sport_data;
import com.galnelor.zeroner.moldel.version_3.Detail_data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class V3_sport_type_data_biz {

    /**
     * Sums one day's sport records: "steps" from their detail JSON, "calories" from the calorie
     * column. Both stay 0 when the day has none or the query throws.
     */
    public Map<String, Integer> queryDataFromTB(String uid, int year, int month, int day) {
        int steps = 0;
        float calories = 0;
        try {
            // LitePal's where() takes its arguments as strings, so the numbers are concatenated
            // onto "".
            List<TB_v3_sport_data> mlist = DataSupport.where(" uid=? AND year=? AND month=? AND day=? ",
                    uid, "" + year, "" + month, "" + day).find(TB_v3_sport_data.class);
            Gson gson = new Gson();
            for (TB_v3_sport_data data : mlist) {
                calories += data.getCalorie();
                if (!TextUtils.isEmpty(data.getDetail_data())) {
                    // Only the step count is used from each record's detail JSON. A record with
                    // empty detail adds calories but no steps.
                    Detail_data detail = gson.fromJson(data.getDetail_data(), Detail_data.class);
                    if (detail != null) {
                        steps += detail.getStep();
                    }
                }
            }
        } catch (Exception e) {
            // If a record fails to parse partway through the loop, the totals summed before it are
            // kept.
            e.printStackTrace();
        }
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("steps", steps);
        // Calories are summed as a float and rounded once at the end. For example, 10.4 + 10.4 =
        // 20.8 gives 21, where rounding each record first would give 20.
        map.put("calories", Math.round(calories));
        return map;
    }
}
