/*
 * Hosts a SedentaryPickerView and picks which stored hour range it starts from by handing the type
 * to the picker in initView. On OK the listener gets the picker's start and end texts, and every
 * click dismisses.
 */
package com.galnelor.zeroner.widgets.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.galnelor.zeroner.R;

/**
 * Bottom sheet to pick a start and an end hour, for the sedentary reminder (the default) or the
 * backlight. OK hands both "HH:00" texts to the listener.
 */
public class SedentaryDialog extends AbsCustomDialog implements View.OnClickListener {

    private OnSedentaryConfirmListener onConfirmListener;
    private SedentaryPickerView picker;
    /**
     * The one-argument constructor keeps this default.
     */
    private SedentaryPickerView.TypeSedentary type = SedentaryPickerView.TypeSedentary.SEDENTARY;

    public SedentaryDialog(Context context) {
        super(context);
    }

    public SedentaryDialog(Context context, SedentaryPickerView.TypeSedentary type) {
        super(context);
        this.type = type;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.dialog_sedentary;
    }

    @Override
    public void initView() {
        picker = (SedentaryPickerView) findViewById(R.id.sedentary_picker);
        // The picker's own init already loaded the SEDENTARY hours; this call reloads the hours
        // and wheel positions for the chosen type.
        picker.setType(type);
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
            // Start is not checked against end, so a range such as 22:00 to 06:00 reaches the
            // listener as picked.
            onConfirmListener.OnConfirm(picker.getStartTime(), picker.getEndTime());
        }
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

    public void setOnSedentaryConfirmListener(OnSedentaryConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public interface OnSedentaryConfirmListener {
        void OnConfirm(String start, String end);
    }
}
