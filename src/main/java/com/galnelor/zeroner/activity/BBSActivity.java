/*
 * Loads the backend forum page into the shared web-page layout under its own title.
 */
package com.galnelor.zeroner.activity;

import android.os.Bundle;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.util.Constants;

/**
 * The users' forum, a page of the backend.
 */
public class BBSActivity extends BaseActivity {
    private static final String URL_BBS = Constants.SERVER + "app/page/bbs/bbs.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        setTitleText(R.string.bbs_title);
        // showPage looks up the WebView and progress bar from activity_web_page, so it has to run
        // after setContentView.
        HelpWebActivity.showPage(this, URL_BBS);
    }
}
