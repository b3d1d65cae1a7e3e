/*
 * Turns the coded messages sent from a download thread into onLoading, onSuccess or onFailure
 * calls on the main thread.
 */
package com.galnelor.zeroner.biz.dwonloadBiz;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives a download's progress on the main thread; screens override the callbacks they need.
 */
public class CallbackHandler extends Handler {

    static final int LOADING = 1;
    static final int SUCCESS = 2;
    static final int FAILURE = 3;

    public CallbackHandler() {
        // Tied to the main looper, so the callbacks run on the UI thread whichever thread builds
        // the handler.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case LOADING:
                // A LOADING message must carry long[]{bytes so far, total bytes}.
                long[] sizes = (long[]) msg.obj;
                onLoading(sizes[0], sizes[1]);
                break;
            case SUCCESS:
                onSuccess();
                break;
            case FAILURE:
                // A FAILURE message carries the error text. Other what values are ignored.
                onFailure((String) msg.obj);
                break;
        }
    }

    public void onLoading(long curr, long total) {
    }

    public void onSuccess() {
    }

    public void onFailure(String errorMsg) {
    }
}
