/*
 * Reply listing hourly heart rate records, each a HeartHoursDownCode with per-minute values, after
 * RetCode's status.
 */
package com.galnelor.zeroner.moldel.retrofit_gain;

import java.util.List;

public class HeartHoursNewDownCode extends RetCode {
    private List<HeartHoursDownCode> content;

    public List<HeartHoursDownCode> getContent() {
        return content;
    }
}
