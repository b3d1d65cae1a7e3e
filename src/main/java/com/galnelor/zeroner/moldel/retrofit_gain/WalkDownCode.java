/*
 * Reply listing downloaded daily step records as WalkData, the same type used to upload them.
 */
package com.galnelor.zeroner.moldel.retrofit_gain;

import com.galnelor.zeroner.moldel.retrofit_send.WalkData;

import java.util.List;

public class WalkDownCode extends RetCode {
    private List<WalkData> content;

    public List<WalkData> getContent() {
        return content;
    }
}
