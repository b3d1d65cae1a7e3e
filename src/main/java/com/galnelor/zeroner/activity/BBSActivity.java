package com.galnelor.zeroner.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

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
        webView.loadUrl(URL_BBS);
    }
}
