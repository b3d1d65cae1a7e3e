package com.galnelor.zeroner.moldel.retrofit_send;

/**
 * Local file and owner of a head photo; RetrofitUserUtil sends the file itself, not this object.
 */
public class PhotoSend {
    private String filePath;
    private long uid;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
