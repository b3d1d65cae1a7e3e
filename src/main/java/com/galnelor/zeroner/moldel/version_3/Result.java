package com.galnelor.zeroner.moldel.version_3;

import com.google.gson.Gson;

/**
 * Base of the v3 models: each one is stored and sent as its Gson JSON.
 */
public class Result {

    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * null or "" gives null.
     */
    public static <T> T parse(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }

    /**
     * Unsigned little-endian value of len bytes of a band frame from start; bytes past the end of
     * the frame count as 0, so the short end-of-transfer frames parse too.
     */
    protected static int readInt(byte[] bs, int start, int len) {
        int value = 0;
        for (int i = len - 1; i >= 0; i--) {
            value <<= 8;
            if (start + i < bs.length) {
                value |= bs[start + i] & 0xff;
            }
        }
        return value;
    }
}
