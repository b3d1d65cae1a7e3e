/*
 * Carries the band's heart rate settings; they are filled by setters and turned by Result.toJson
 * into the JSON text stored in V3_userConfig.heartrateStr. The class has no getters, so its values
 * are read back by parsing that JSON.
 */
package com.galnelor.zeroner.moldel.version_3.heartrate;

import com.galnelor.zeroner.moldel.version_3.Result;

/**
 * Heart rate settings of the band (0x50 frame), kept as JSON in V3_userConfig.heartrateStr.
 */
public class HeartRateParams extends Result {
    private int heartrateExist;
    private int strong;
    private int time;
    private int statue;
    private int version;

    public void setHeartrateExist(int heartrateExist) {
        this.heartrateExist = heartrateExist;
    }

    public void setStrong(int strong) {
        this.strong = strong;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
