package com.galnelor.zeroner.util;

import android.content.res.Resources;
import android.view.Window;
import android.view.WindowManager;

public class WindowsUtil {

    /**
     * Lets the screen draw under a translucent status bar; the title bars pad themselves by
     * getStatusBarHeight.
     */
    public static void setTopWindows(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
