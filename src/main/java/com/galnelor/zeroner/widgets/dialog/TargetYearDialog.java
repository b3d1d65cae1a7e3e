/*
 * Shows a full-width bottom sheet with a year picker and OK/cancel buttons. initView finds the
 * picker and buttons, and initListener makes this dialog their click handler. On OK, onClick
 * passes the picker's getResultYear string to OnWeightConfirm and then dismisses; cancel dismisses
 * with no callback.
 */
package com.galnelor.zeroner.widgets.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.view.TargetYearDialogView;
import com.galnelor.zeroner.view.TargetdialogView;

/**
 * 年龄dialog------>显示底部的dialog
 */
public class TargetYearDialog extends AbsCustomDialog implements View.OnClickListener {

    private OnTargetConfirmListener onConfirmListener;


    private TargetYearDialogView picker;
    private Button okBtn;
    private Button cancel_btn;
    private TargetdialogView.TypeTarget type = TargetdialogView.TypeTarget.STEPTARGET;

    public TargetYearDialog(Context context, TargetdialogView.TypeTarget type) {
        super(context);
        this.type = type;
    }

    public TargetYearDialog(Context context) {
        this(context, TargetdialogView.TypeTarget.STEPTARGET);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                if (onConfirmListener != null) {
                    // If no listener is registered, the picked year is discarded, but the dialog
                    // still dismisses below.
                    onConfirmListener.OnWeightConfirm(picker.getResultYear());

                }
                dismiss();
                break;
            case R.id.cancel_btn:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        // The layout from getLayoutResID must contain target_year_picker as a
        // TargetYearDialogView, or this cast fails.
        picker = (TargetYearDialogView) findViewById(R.id.target_year_picker);
        okBtn = (Button) findViewById(R.id.ok_btn);
        cancel_btn = (Button) findViewById(R.id.cancel_btn);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // Relies on initView having already assigned okBtn and cancel_btn; calling this first
        // would throw a NullPointerException.
        okBtn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
    }

    @Override
    public int getWindowAnimationsResId() {
        return R.style.BottomDialogAnim;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.new_target_year_dialog;
    }

    @Override
    public int getWidth() {
        return LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getBackgroundDrawableResourceId() {
        return super.getBackgroundDrawableResourceId();
    }

    @Override
    public boolean getCancelable() {
        return true;
    }

    @Override
    public boolean getCanceledOnTouchOutside() {
        return true;
    }

    public void setOnTargetConfirmListener(OnTargetConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public interface OnTargetConfirmListener {
        /**
         * Called once per OK press with the picker's year string; the method name is the same one
         * used by the other picker dialogs here.
         */
        void OnWeightConfirm(String value);
    }
}
