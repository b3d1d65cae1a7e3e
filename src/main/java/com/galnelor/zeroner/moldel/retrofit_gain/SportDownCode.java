/*
 * Reply listing downloaded sport records, reusing SportData, the same type used to upload them,
 * after RetCode's status.
 */
package com.galnelor.zeroner.moldel.retrofit_gain;

import com.galnelor.zeroner.moldel.retrofit_send.SportData;

import java.util.List;

public class SportDownCode extends RetCode {
    private List<SportData> content;

    public List<SportData> getContent() {
        return content;
    }
}
