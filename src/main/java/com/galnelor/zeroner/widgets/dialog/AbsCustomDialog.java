/*
 * Gives dialogs a fixed setup sequence. onCreate sets the layout from getLayoutResID, applies the
 * window background, size, gravity and animation from overridable getters, sets both cancel flags,
 * and only then runs the three init hooks. Subclasses must supply the layout id and the hooks and
 * may override the getters. By default the window wraps its content, is centred, has a transparent
 * background and uses the platform dialog animation.
 */
package com.galnelor.zeroner.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's dialogs: onCreate sets the subclass's layout, sizes and places the window,
 * then calls initView, initData and initListener in that order.
 */
public abstract class AbsCustomDialog extends Dialog {

    /**
     * Set once in the constructor and read only by the two cancel getters.
     */
    private boolean cancelable = true;

    public AbsCustomDialog(Context context) {
        this(context, true);
    }

    /**
     * cancelable is the default of getCancelable and getCanceledOnTouchOutside.
     */
    public AbsCustomDialog(Context context, boolean cancelable) {
        super(context);
        this.cancelable = cancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutResID());
        Window window = getWindow();
        window.setBackgroundDrawableResource(getBackgroundDrawableResourceId());
        // The getters may return pixel sizes or MATCH_PARENT and WRAP_CONTENT; the bottom sheets,
        // for instance, return MATCH_PARENT for the width.
        window.setLayout(getWidth(), getHeight());
        window.setGravity(getGravity());
        window.setWindowAnimations(getWindowAnimationsResId());
        setCancelable(getCancelable());
        setCanceledOnTouchOutside(getCanceledOnTouchOutside());
        // The hooks run after setContentView, so findViewById works inside them. Values a caller
        // sets before the dialog is shown must be stored for the hooks to apply.
        initView();
        initData();
        initListener();
    }

    public abstract int getLayoutResID();

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();

    public int getWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public int getGravity() {
        return Gravity.CENTER;
    }

    public int getWindowAnimationsResId() {
        return android.R.style.Animation_Dialog;
    }

    public int getBackgroundDrawableResourceId() {
        return android.R.color.transparent;
    }

    public boolean getCancelable() {
        return cancelable;
    }

    public boolean getCanceledOnTouchOutside() {
        return cancelable;
    }
}
