/*
 * Stacks two TextViews in a centred vertical layout: a larger green value text, and below it a
 * grey name text that can carry an icon on its left. Callers fill both through the three setters;
 * nothing is read from XML attributes.
 */
package com.galnelor.zeroner.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One body-composition figure of the scale: the value over its name, the name with its icon.
 */
public class WeightTextView extends LinearLayout {

    private TextView numTv;
    private TextView nameTv;

    public WeightTextView(Context context) {
        this(context, null);
    }

    public WeightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        numTv = new TextView(context);
        numTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        numTv.setTextColor(Color.rgb(142, 194, 31));
        nameTv = new TextView(context);
        nameTv.setTextColor(Color.GRAY);
        nameTv.setGravity(Gravity.CENTER_VERTICAL);
        // Leaves a 4 dp gap between the icon and the name, converted to pixels with the screen
        // density.
        nameTv.setCompoundDrawablePadding((int) (4 * getResources().getDisplayMetrics().density));
        addView(numTv);
        addView(nameTv);
    }

    public void setNumText(String text) {
        numTv.setText(text);
    }

    public void setNameText(String text) {
        nameTv.setText(text);
    }

    public void setNameDrawable(Drawable drawable) {
        // Intrinsic bounds size the icon from the drawable itself, and a null drawable removes the
        // icon. The top, right and bottom drawables are cleared.
        nameTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }
}
