/*
 * Builds a horizontal row in code: a title TextView that takes all the spare width, then an
 * ShSwitchView, with 12 dp padding on every side. The title comes from the android:text attribute
 * of the XML tag. The two public methods pass straight through to the switch, so setCheckboxCheck
 * changes the state without telling the listener, just as ShSwitchView.setOn does.
 */
package com.galnelor.zeroner.view.v3;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.zeroner.widgets.ShSwitchView;

/**
 * A settings row with its title (android:text in the layout) and an on/off switch at the end.
 */
public class ShSwitchViewLayout extends LinearLayout {

    private ShSwitchView switchView;

    public ShSwitchViewLayout(Context context) {
        this(context, null);
    }

    public ShSwitchViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTextColor(Color.BLACK);
        // Only one attribute is requested, so it is read at index 0. recycle returns the
        // TypedArray to its pool once the text has been read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
        title.setText(a.getText(0));
        a.recycle();
        // Width 0 with weight 1 makes the title fill whatever space the switch leaves, which
        // pushes the switch to the end of the row.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        switchView = new ShSwitchView(context);
        addView(switchView);
    }

    public void setCheckboxCheck(boolean check) {
        switchView.setOn(check);
    }

    public void setOnSwitchStateChangeListener(ShSwitchView.OnSwitchStateChangeListener listener) {
        switchView.setOnSwitchStateChangeListener(listener);
    }
}
