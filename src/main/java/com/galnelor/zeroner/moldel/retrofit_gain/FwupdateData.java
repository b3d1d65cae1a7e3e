package com.galnelor.zeroner.moldel.retrofit_gain;

/**
 * Latest firmware of a model, kept as JSON in UserConfig.fmVersionInfo.
 */
public class FwupdateData {
    private String fw_version;
    private String download_link;

    public String getFw_version() {
        return fw_version;
    }

    public String getDownload_link() {
        return download_link;
    }
}
