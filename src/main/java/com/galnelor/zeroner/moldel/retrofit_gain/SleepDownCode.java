/*
 * Reply holding downloaded nights as SleepDownData1 entries, after RetCode's status.
 */
package com.galnelor.zeroner.moldel.retrofit_gain;

import java.util.List;

public class SleepDownCode extends RetCode {
    private List<SleepDownData1> content;

    public List<SleepDownData1> getContent() {
        return content;
    }
}
