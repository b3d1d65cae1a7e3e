/*
 * Shows a full-width bottom sheet with a target picker and OK/cancel buttons, and reports the
 * picked value through a callback. The constructor stores the picker type, initView looks up the
 * views and applies that type, and initListener wires both buttons to onClick, so initView must
 * run before initListener. On OK, a registered listener receives the picker's result string before
 * the dialog dismisses; cancel only dismisses.
 */
package com.galnelor.zeroner.widgets.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.view.TargetdialogView;

/**
 * 运动目标dialog----->显示到底部的dialog
 */
public class SprotTargetDialog extends AbsCustomDialog implements View.OnClickListener {

    private OnTargetConfirmListener onConfirmListener;

    private TargetdialogView picker;
    private Button okBtn;
    private Button cancel_btn;
    /**
     * Defaults to the step target, and the one-argument constructor passes that same value, so
     * both constructors start from STEPTARGET unless a type is given.
     */
    private TargetdialogView.TypeTarget type = TargetdialogView.TypeTarget.STEPTARGET;

    public SprotTargetDialog(Context context, TargetdialogView.TypeTarget type) {
        super(context);
        this.type = type;
    }

    public SprotTargetDialog(Context context) {
        this(context, TargetdialogView.TypeTarget.STEPTARGET);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                if (onConfirmListener != null) {
                    // The listener runs before dismiss, while the picker is still readable; with
                    // no listener set, the choice is dropped but the dialog still closes.
                    onConfirmListener.OnWeightConfirm(picker.getResultTarget());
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
        picker = (TargetdialogView) findViewById(R.id.target_picker);
        // The type is applied right after lookup and before any button can fire, so
        // getResultTarget reads in the chosen mode.
        picker.setType(type);
        okBtn = (Button) findViewById(R.id.ok_btn);
        cancel_btn = (Button) findViewById(R.id.cancel_btn);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        okBtn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
    }

    @Override
    public int getWindowAnimationsResId() {
        return R.style.BottomDialogAnim;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.view_target_dialog;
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
        // MATCH_PARENT width, WRAP_CONTENT height and Gravity.BOTTOM together pin the sheet across
        // the bottom edge of the screen.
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

    /**
     * Receives the string from the picker's getResultTarget when OK is pressed.
     */
    public interface OnTargetConfirmListener {
        void OnWeightConfirm(String value);
    }

}
