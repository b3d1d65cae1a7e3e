/*
 * Fetches an image over HTTP with 15-second connect and read timeouts, decoding the body straight
 * from the stream.
 */
package com.galnelor.zeroner.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapManager {

    /**
     * Downloads the image at url; null when the data is not an image. Runs on the calling thread.
     */
    public static Bitmap getImage(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            // A status other than 200 throws an IOException that names the status and the URL, and
            // nothing is decoded.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } finally {
            // The connection is released even when the status check throws or decoding fails.
            conn.disconnect();
        }
    }
}
