/*
 * Loads the backend FAQ page into the shared web-page layout and makes the title bar's text button
 * open the help menu.
 */
package com.galnelor.zeroner.activity;

import android.os.Bundle;
import android.view.View;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.common.UI;
import com.galnelor.zeroner.util.Constants;

/**
 * FAQ page from the backend. The title bar's text button opens the help menu (HelpActivity).
 */
public class FAQActivity extends BaseActivity {
    private static final String URL_FAQ = Constants.SERVER + "app/page/faq/faq.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        setTitleText(R.string.faq_title);
        setRightTextBtnVisible(true);
        setRightTextBtnText(R.string.activity_help);
        rightTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UI.startHelp(FAQActivity.this);
            }
        });
        // Loading is left to HelpWebActivity.showPage, which finds its WebView and progress bar in
        // activity_web_page, so setContentView must come first.
        HelpWebActivity.showPage(this, URL_FAQ);
    }
}
