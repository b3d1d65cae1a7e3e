package com.galnelor.zeroner.widgets;

import android.content.Context;

/**
 * The app's toast: one shared android Toast, so a new message replaces the one on screen instead
 * of queueing behind it.
 */
public class Toast {

    public static final int LENGTH_SHORT = android.widget.Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = android.widget.Toast.LENGTH_LONG;

    private static android.widget.Toast sToast;

    public static android.widget.Toast makeText(Context context, CharSequence text, int duration) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = android.widget.Toast.makeText(context.getApplicationContext(), text, duration);
        return sToast;
    }

    public static android.widget.Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getResources().getText(resId), duration);
    }
}
