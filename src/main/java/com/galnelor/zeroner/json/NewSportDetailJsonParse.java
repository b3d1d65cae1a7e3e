/*
 * Turns a detail_data JSON string into a NewSportDetailData, filling each field from the key of
 * the same name and using zero where a key is missing.
 */
package com.galnelor.zeroner.json;

import android.content.Context;

import com.galnelor.zeroner.moldel.NewSportDetailData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a sport record's detail_data JSON (distance, step, activity, count).
 */
public class NewSportDetailJsonParse {

    public NewSportDetailData parse(Context context, String json) throws JSONException {
        // A string that is not a JSON object makes this constructor throw JSONException, which
        // passes to the caller.
        JSONObject object = new JSONObject(json);
        NewSportDetailData data = new NewSportDetailData();
        // optDouble gives a double, which is narrowed to float. A missing or non-numeric distance
        // becomes 0.
        data.setDistance((float) object.optDouble("distance", 0));
        data.setStep(object.optInt("step"));
        data.setActivity(object.optInt("activity"));
        data.setCount(object.optInt("count"));
        return data;
    }
}
