package com.galnelor.zeroner.moldel.version_3;

/**
 * Parameters handed to the find page when it asks for preload_param_setting.
 */
public class H5Model {
    private String url;
    private long uid;
    private String portrait_url;

    public H5Model(String url, long uid, String portrait_url) {
        this.url = url;
        this.uid = uid;
        this.portrait_url = portrait_url;
    }
}
