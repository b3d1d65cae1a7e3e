package com.galnelor.zeroner.biz.FirmwareUpgradeBiz;

import com.galnelor.zeroner.SQLiteTable.TB_FM_download;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Firmware download addresses kept per band mac (TB_FM_download).
 */
public class FirmwareUpgradeParamsBiz {

    private static FirmwareUpgradeParamsBiz instance;

    public static FirmwareUpgradeParamsBiz getInstance() {
        if (instance == null) {
            instance = new FirmwareUpgradeParamsBiz();
        }
        return instance;
    }

    /**
     * The newest row of this mac and uid, or null when there is none.
     */
    public TB_FM_download queryUrlBymac(String mac, long uid) {
        try {
            List<TB_FM_download> mlist = DataSupport.where(" mac=? AND uid=? ", mac, "" + uid).order(" time desc").find(TB_FM_download.class);
            if (mlist.size() > 0) {
                return mlist.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean queryMacExists(String mac) {
        try {
            return DataSupport.where(" mac=? ", mac).count(TB_FM_download.class) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes fm's url to every row of its mac.
     */
    public void uploadMacUrl(TB_FM_download fm) {
        try {
            TB_FM_download data = new TB_FM_download();
            data.setUrl(fm.getUrl());
            data.updateAll(" mac=? ", fm.getMac());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
