package com.galnelor.zeroner.widgets.dialog;

import android.content.Context;
import android.view.View;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.network.DataUtil;

/**
 * Asks after a finished firmware update whether to rate the app on Google Play; OK opens the
 * app's Play Store page.
 */
public class ConfirmGoogleDialog extends AbsCustomDialog implements View.OnClickListener {

    public ConfirmGoogleDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.dialog_confirm_google;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        findViewById(R.id.google_dialog_ok).setOnClickListener(this);
        findViewById(R.id.google_dialog_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.google_dialog_ok) {
            DataUtil.launchAppDetail(getContext());
        }
    }
}
