/*
 * Shows the health history screen: a title bar whose left button closes the activity, above one
 * SleepTendFragment placed in the frame container.
 */
package com.galnelor.zeroner.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.fragment.SleepTendFragment;
import com.galnelor.zeroner.util.WindowsUtil;
import com.galnelor.zeroner.view.TitleBarView;
import com.lidroid.xutils.ViewUtils;

public class NewSleepHistoryActivity extends FragmentActivity {
    private TitleBarView titleBar;
    private Context mContext;
    /**
     * Assigned only when the fragment is added here. After the activity is recreated it stays
     * null, and the restored fragment is reachable only through the fragment manager.
     */
    private SleepTendFragment sleepTendFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied to the window before the layout is set.
        WindowsUtil.setTopWindows(getWindow());
        setContentView(R.layout.new_sleep_history_activity);
        ViewUtils.inject(this);
        mContext = this;
        initView();
    }

    private void initView(){
        titleBar = (TitleBarView)findViewById(R.id.title_bar);
        titleBar.setTitleText(R.string.health_history);
        titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
        titleBar.setLeftBackgroud(R.drawable.common_back_left_pressed_1);
        // Back only finishes this activity, and the hosted fragment goes with it.
        titleBar.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewSleepHistoryActivity.this.finish();
            }
        });

        // The fragment goes into new_sleep_history_frame, so the layout must contain that
        // container. A recreated screen gets its fragment back and adds none.
        if (getSupportFragmentManager().findFragmentById(R.id.new_sleep_history_frame) == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            sleepTendFragment = new SleepTendFragment();
            transaction.add(R.id.new_sleep_history_frame,sleepTendFragment).commit();
        }
    }
}
