/*
 * Holds one menu button's background, icon and width, which SwipeMenuListView reads when it builds
 * a row's menu.
 */
package com.galnelor.zeroner.widgets.iosStyle;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: its background, width in pixels and icon.
 */
public class SwipeMenuItem {

    private final Context mContext;
    private Drawable background;
    private Drawable icon;
    /**
     * Pixels. It stays 0 unless set, and the row's menu width is the sum over its items.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setIcon(int resId) {
        // Resolved at call time through the stored context.
        icon = mContext.getResources().getDrawable(resId);
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }
}
