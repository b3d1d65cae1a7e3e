/*
 * Subclasses the platform ScrollView without changing its behavior, passing both the code
 * constructor and the XML-inflation constructor straight to the parent.
 */
package com.galnelor.zeroner.androidL.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's vertical scroll view.
 */
public class ScrollView extends android.widget.ScrollView {

    public ScrollView(Context context) {
        super(context);
    }

    public ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
