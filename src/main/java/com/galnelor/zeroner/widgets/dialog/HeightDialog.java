/*
 * Full-width bottom dialog around the HeightviewView in its layout. On OK it passes the view's
 * getResultHeight text to the listener, and either button then dismisses.
 */
package com.galnelor.zeroner.widgets.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.view.HeightviewView;

/**
 * Bottom sheet with the height wheel. OK hands the picked height (cm, or feet in English units)
 * to the listener.
 */
public class HeightDialog extends AbsCustomDialog implements View.OnClickListener {

    /**
     * May stay null; OK then only closes the dialog.
     */
    private OnHeightConfirmListener onConfirmListener;
    private HeightviewView picker;

    public HeightDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.dialog_height;
    }

    @Override
    public void initView() {
        picker = (HeightviewView) findViewById(R.id.height_picker);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        findViewById(R.id.ok_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok_btn && onConfirmListener != null) {
            // The height goes on as the string the picker returns, with no parsing here.
            onConfirmListener.OnConfirm(picker.getResultHeight());
        }
        // Runs for both buttons, after the listener.
        dismiss();
    }

    @Override
    public int getWidth() {
        return LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getWindowAnimationsResId() {
        return R.style.BottomDialogAnim;
    }

    public void setOnHeightConfirmListener(OnHeightConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public interface OnHeightConfirmListener {
        void OnConfirm(String height);
    }
}
