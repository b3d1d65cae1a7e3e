/*
 * An OkHttp interceptor whose output depends only on level, which starts at NONE; setLevel returns
 * this so calls can be chained. When logging is on, it copies the request body into a buffer, logs
 * the outgoing line, times chain.proceed and logs the answer through peekBody, so the response
 * passed on has not been read.
 */
package com.galnelor.zeroner.network.retrofit;

import com.galnelor.zeroner.util.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs each call through LogUtil: at CUSTOM the method, URL and request body, then the status,
 * time taken and up to MAX_BODY bytes of the answer. NONE logs nothing.
 */
public class HttpLogUtils implements Interceptor {

    public enum Level {
        NONE,
        CUSTOM
    }

    private static final String TAG = "httpAPI";
    private static final long MAX_BODY = 64 * 1024;

    private Level level = Level.NONE;

    public HttpLogUtils setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        String body = "";
        // A contentLength of -1, meaning unknown, also passes this test and is copied whole;
        // larger bodies are logged as empty text.
        if (request.body() != null && request.body().contentLength() <= MAX_BODY) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            body = buffer.readUtf8();
        }
        LogUtil.d(TAG, "--> " + request.method() + " " + request.url() + " " + body);
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            LogUtil.d(TAG, "<-- failed " + request.url() + ": " + e);
            // The failure is only logged here; rethrowing it leaves the caller's error handling
            // unchanged.
            throw e;
        }
        // Dividing the nanoTime difference by 1,000,000 gives whole milliseconds: 2,500,000 ns is
        // logged as 2ms.
        long ms = (System.nanoTime() - start) / 1000000;
        LogUtil.d(TAG, "<-- " + response.code() + " " + request.url() + " (" + ms + "ms) "
                + response.peekBody(MAX_BODY).string());
        return response;
    }
}
