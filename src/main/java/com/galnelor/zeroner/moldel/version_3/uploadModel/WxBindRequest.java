/*
 * A plain holder filled by setters. It does not extend Result, and it is written to JSON as the
 * content field of a WxBind.
 */
package com.galnelor.zeroner.moldel.version_3.uploadModel;

/**
 * WeChat account and band to bind.
 */
public class WxBindRequest {
    private String openId;
    private String accessToken;
    private String name;
    private String mac;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
