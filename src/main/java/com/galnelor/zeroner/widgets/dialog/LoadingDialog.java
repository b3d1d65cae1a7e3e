package com.galnelor.zeroner.widgets.dialog;

import android.content.Context;
import android.widget.TextView;

import com.galnelor.zeroner.R;

/**
 * A spinner with a line of text, shown while a request or a binding runs.
 */
public class LoadingDialog extends AbsCustomDialog {

    private TextView messageTv;
    private String message = "";

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, boolean cancelable) {
        super(context, cancelable);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.dialog_loading;
    }

    @Override
    public void initView() {
        messageTv = (TextView) findViewById(R.id.loading_dialog_message);
        messageTv.setText(message);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    /**
     * May be called before or after show().
     */
    public void setMessage(String message) {
        this.message = message;
        if (messageTv != null) {
            messageTv.setText(message);
        }
    }
}
