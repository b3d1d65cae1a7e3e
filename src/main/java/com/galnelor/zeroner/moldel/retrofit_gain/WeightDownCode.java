/*
 * Reply listing downloaded weighings as WeightData, the same type used to upload them.
 */
package com.galnelor.zeroner.moldel.retrofit_gain;

import com.galnelor.zeroner.moldel.retrofit_send.WeightData;

import java.util.List;

public class WeightDownCode extends RetCode {
    private List<WeightData> content;

    public List<WeightData> getContent() {
        return content;
    }
}
