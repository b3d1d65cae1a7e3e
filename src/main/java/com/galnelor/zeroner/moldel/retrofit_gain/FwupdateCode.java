/*
 * Reply to the newest-firmware query: RetCode's status plus a FwupdateData with the version and
 * download link.
 */
package com.galnelor.zeroner.moldel.retrofit_gain;

public class FwupdateCode extends RetCode {
    //最新固件信息
    private FwupdateData firmware;

    public FwupdateData getFirmware() {
        return firmware;
    }
}
