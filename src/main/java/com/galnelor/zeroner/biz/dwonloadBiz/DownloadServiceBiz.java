package com.galnelor.zeroner.biz.dwonloadBiz;

import com.galnelor.zeroner.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file over HTTP and reports to the handler the screen set.
 */
public class DownloadServiceBiz {

    private static DownloadServiceBiz instance;
    private CallbackHandler mHandler;

    public static DownloadServiceBiz getInstance() {
        if (instance == null) {
            instance = new DownloadServiceBiz();
        }
        return instance;
    }

    public void setmHandler(CallbackHandler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * Runs on the caller's thread. Progress goes out every 8 KB and once at the end, then
     * success; any error, or a stop through interrupt, ends in failure and removes the partial
     * file.
     */
    public void download(String path, File target) {
        HttpURLConnection conn = null;
        try {
            target.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + conn.getResponseCode());
            }
            long total = conn.getContentLength();
            long curr = 0;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedException("download stopped");
                    }
                    out.write(buf, 0, len);
                    curr += len;
                    if (total > 0 && curr < total) {
                        send(CallbackHandler.LOADING, new long[]{curr, total});
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // an unknown length is reported as complete once the stream ends
            send(CallbackHandler.LOADING, new long[]{curr, curr});
            send(CallbackHandler.SUCCESS, null);
            LogUtil.i("download " + path + " -> " + target + " (" + curr + ")");
        } catch (Exception e) {
            e.printStackTrace();
            target.delete();
            send(CallbackHandler.FAILURE, "" + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void send(int what, Object obj) {
        if (mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(what, obj));
        }
    }
}
