/*
 * Builds a clickable, centred vertical layout with an ImageView above a TextView, both filled from
 * the android:src and android:text attributes of the XML tag. The setters replace the icon, the
 * text or the text colour at run time.
 */
package com.galnelor.zeroner.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A button of an icon over a label, as in the bottom tab bar. The layout's android:src and
 * android:text give the starting icon and label.
 */
public class ImagBtn extends LinearLayout {

    private ImageView imageView;
    private TextView textView;

    public ImagBtn(Context context) {
        this(context, null);
    }

    public ImagBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Marked clickable so the layout itself reports clicks and shows its pressed state.
        setClickable(true);
        imageView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(imageView);
        addView(textView);
        // The order of the attribute array fixes the indexes used below: 0 is src and 1 is text.
        // The TypedArray is recycled once both have been read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.src, android.R.attr.text });
        imageView.setImageDrawable(a.getDrawable(0));
        textView.setText(a.getText(1));
        a.recycle();
    }

    public void setImageIcon(int resId) {
        imageView.setImageResource(resId);
    }

    public void setTextViewTextStr(String text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }
}
