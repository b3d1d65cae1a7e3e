/*
 * Reply to a head photo upload; read url only after retCode shows success.
 */
package com.galnelor.zeroner.moldel.retrofit_gain;

public class UploadPhotoCode extends RetCode {
    //头像地址
    private String url;

    public String getUrl() {
        return url;
    }
}
