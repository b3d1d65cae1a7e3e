/*
 * Developer settings screen with two switches that set debug flags, one for the BLE library and
 * one for the app. Each switch starts from the flag saved in V3_userConfig. Each toggle sets the
 * matching static Debug fields and saves the new flag at once.
 */
package com.galnelor.zeroner.activity;

import android.content.Context;
import android.os.Bundle;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner.view.v3.ShSwitchViewLayout;
import com.galnelor.zeroner.widgets.ShSwitchView;
import com.pelmenex.android_pelmenex_ble.common.Constants;

public class DevActivity extends BaseActivity {

    private Context mContext;
    private ShSwitchViewLayout switchBlelog;
    private ShSwitchViewLayout switchApplog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev);
        mContext = this;
        initView();
    }

    private void initView() {
        switchBlelog = (ShSwitchViewLayout) findViewById(R.id.ble_log);
        switchApplog = (ShSwitchViewLayout) findViewById(R.id.app_log);

        // Listeners are attached only after these initial states are set, so restoring the saved
        // flags does not run the handlers and does not change any Constants.Debug field.
        switchBlelog.setCheckboxCheck(V3_userConfig.getInstance(mContext).isBleFlag());
        switchApplog.setCheckboxCheck(V3_userConfig.getInstance(mContext).isAppFlag());

        switchBlelog.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                if (isOn) {
                    // DEBUG and flag in the BLE library's Constants.Debug always change together;
                    // the saved flag makes the switch show this state on the next visit.
                    Constants.Debug.DEBUG = true;
                    Constants.Debug.flag = true;
                    V3_userConfig.getInstance(mContext).setBleFlag(true);
                    V3_userConfig.getInstance(mContext).save(mContext);
                } else {
                    Constants.Debug.DEBUG = false;
                    Constants.Debug.flag = false;
                    V3_userConfig.getInstance(mContext).setBleFlag(false);
                    V3_userConfig.getInstance(mContext).save(mContext);
                }
            }
        });

        switchApplog.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                if (isOn) {
                    // Fully qualified because the Constants import points at the BLE library;
                    // these are the app's own debug fields.
                    com.galnelor.zeroner.util.Constants.Debug.DEBUG = true;
                    com.galnelor.zeroner.util.Constants.Debug.flag = true;
                    V3_userConfig.getInstance(mContext).setAppFlag(true);
                    V3_userConfig.getInstance(mContext).save(mContext);
                } else {
                    com.galnelor.zeroner.util.Constants.Debug.DEBUG = false;
                    com.galnelor.zeroner.util.Constants.Debug.flag = false;
                    V3_userConfig.getInstance(mContext).setAppFlag(false);
                    V3_userConfig.getInstance(mContext).save(mContext);
                }
            }
        });

    }

}
