/*
 * Groups the user's uid and password with the WeChat account and band to bind, held in content,
 * and turns them into one JSON object through Result.toJson.
 */
package com.galnelor.zeroner.moldel.version_3.uploadModel;

import com.galnelor.zeroner.moldel.version_3.Result;

public class WxBind extends Result {
    private long uid;
    private String password;
    private WxBindRequest content;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setContent(WxBindRequest content) {
        this.content = content;
    }
}
