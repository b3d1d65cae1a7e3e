/*
 * Returns the absolute path of the root of the device's primary external storage.
 */
package com.galnelor.zeroner.util;

import android.os.Environment;

public class SdCardUtil {

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
