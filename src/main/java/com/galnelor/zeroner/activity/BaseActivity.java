/*
 * Wraps each subclass screen in a shared frame made of a title bar and a content area. onCreate
 * installs the frame layout and looks up its title text, back button and two right-side buttons.
 * The overridden setContentView methods then add the subclass layout into the content area instead
 * of replacing the frame. Subclasses must call super.onCreate before setContentView, and they use
 * the protected setters to adjust the title bar afterwards.
 */
package com.galnelor.zeroner.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.util.WindowsUtil;
import com.lidroid.xutils.ViewUtils;

public class BaseActivity extends Activity {
    protected NotificationManager notificationManager;
    LinearLayout titleBar;
    LinearLayout contentLayout;
    Button backTo;
    Button rightBtn;
    Button rightTextBtn;
    TextView activityTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowsUtil.setTopWindows(getWindow());
        // Calls the superclass directly because this class's own setContentView overrides add into
        // contentLayout, which is still null at this point.
        super.setContentView(R.layout.common_baseactivity);
        ViewUtils.inject(this);
        titleBar = (LinearLayout) findViewById(R.id.common_title_bar);
        // Top padding equal to the status bar height keeps the title bar content below the status
        // bar; the bottom gets a fixed 4 pixels.
        titleBar.setPadding(0, WindowsUtil.getStatusBarHeight(), 0, 4);

        contentLayout = (LinearLayout) findViewById(R.id.base_content_layout);
        activityTitle = (TextView) findViewById(R.id.base_titlebar_text);
        backTo = (Button) findViewById(R.id.button_back_menu);

        rightBtn = (Button) findViewById(R.id.button_right);
        rightTextBtn = (Button) findViewById(R.id.button_right_text);
        // Default back action only closes the screen; a subclass may set its own listener on the
        // same button later.
        backTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent drops the root's own layout_width and layout_height, so
        // full-size params are set explicitly before adding.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        // addView appends, so a second setContentView call stacks another view under the first
        // instead of replacing it.
        contentLayout.addView(view);
    }

    @Override
    public void setContentView(View view) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.addView(view, params);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentLayout.addView(view, params);
    }

    /**
     * Unlike the CharSequence overload, this one also makes the right button visible.
     */
    protected void setRightText(int ResId) {
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(ResId);
    }

    protected void setRightText(CharSequence rightStr) {
        rightBtn.setText(rightStr);
    }


    protected void setRightBackNull() {
        rightBtn.setBackground(null);
    }

    protected void setRightBackGround(Drawable drawable) {
        rightBtn.setBackground(drawable);
    }

    protected void setRightBackGround(int resid) {
        rightBtn.setBackgroundResource(resid);
    }

    protected void setRightBackGround(CharSequence rightStr) {
        rightBtn.setText(rightStr);
    }

    /**
     * The Boolean is unboxed in the if, so a null argument throws NullPointerException.
     */
    protected void setRightVisible(Boolean isFlag) {
        if (isFlag) {
            rightBtn.setVisibility(View.VISIBLE);
        } else {
            rightBtn.setVisibility(View.GONE);
        }
    }

    protected void setTitleText(int ResId) {
        activityTitle.setText(ResId);
    }

    protected void setTitleText(CharSequence str) {
        activityTitle.setText(str);
    }


    /**
     * Changes made to the returned config are written out by saveUserConfig, which saves the
     * instance getInstance returns for this context.
     */
    protected UserConfig getUserConfig() {
        return UserConfig.getInstance(this);
    }

    protected void saveUserConfig() {
        UserConfig.getInstance(this).save(this);
    }

    /**
     * rightTextBtn is a separate button from rightBtn; GONE removes it from the title bar layout
     * instead of only hiding it.
     */
    protected void setRightTextBtnVisible(boolean visible) {
        if (visible) {
            rightTextBtn.setVisibility(View.VISIBLE);
        } else {
            rightTextBtn.setVisibility(View.GONE);
        }
    }

    protected void setRightTextBtnText(int resId) {
        rightTextBtn.setText(resId);
    }

    protected void setRightTextBtnText(String txt) {
        rightTextBtn.setText(txt);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
