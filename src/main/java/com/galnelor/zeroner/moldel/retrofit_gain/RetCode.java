package com.galnelor.zeroner.moldel.retrofit_gain;

/**
 * Reply of every server call: retCode 0 is success. The other *Code replies add their fields to it.
 */
public class RetCode {
    private int retCode;

    public int getRetCode() {
        return retCode;
    }
}
