package com.galnelor.zeroner.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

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
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.web_page_progress);
        WebView webView = (WebView) findViewById(R.id.web_page_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        webView.loadUrl(URL_FAQ);
    }
}
