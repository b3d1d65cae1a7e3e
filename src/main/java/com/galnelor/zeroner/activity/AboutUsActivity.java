/*
 * Sets the about layout and title, and fills the version line from the installed app's version
 * name.
 */
package com.galnelor.zeroner.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.util.Utils;

/**
 * About screen: the app's name and installed version.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setTitleText(R.string.about_us_title);
        TextView version = (TextView) findViewById(R.id.about_us_version);
        // about_us_version is a format string; the version name from Utils.getVersionName fills
        // its placeholder.
        version.setText(getString(R.string.about_us_version, Utils.getVersionName(this)));
    }
}
