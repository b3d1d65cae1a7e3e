package com.galnelor.zeroner.widgets.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galnelor.zeroner.R;

/**
 * Centered message with OK and cancel. The listener gets the choice together with the type the
 * caller set, so one listener can serve several kinds of question.
 */
public class ConfirmDialog extends AbsCustomDialog implements View.OnClickListener {

    private OnConfirmListener onConfirmListener;
    private TextView messageTv;
    private Button okBtn;
    private Button cancelBtn;
    private int type;

    public ConfirmDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.dialog_confirm;
    }

    @Override
    public void initView() {
        messageTv = (TextView) findViewById(R.id.confirm_dialog_message);
        okBtn = (Button) findViewById(R.id.confirm_dialog_ok);
        cancelBtn = (Button) findViewById(R.id.confirm_dialog_cancel);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    /**
     * Call after show(): the views exist only once the dialog was created.
     */
    public void setViewMsg(String message, String okMessage) {
        messageTv.setText(message);
        okBtn.setText(okMessage);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (onConfirmListener != null) {
            onConfirmListener.OnConfirm(v.getId() == R.id.confirm_dialog_ok, type);
        }
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public interface OnConfirmListener {
        void OnConfirm(boolean OK, int type);
    }
}
