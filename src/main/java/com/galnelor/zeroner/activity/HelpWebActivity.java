/*
 * Chooses one of two backend help pages from the intent and loads it through showPage, a
 * package-level helper that BBSActivity and FAQActivity also call. showPage links the layout's
 * WebView to its progress bar, so every caller must set activity_web_page as its content view
 * beforehand.
 */
package com.galnelor.zeroner.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.util.Constants;

/**
 * Help page from the backend, beside FindTestActivity's page. The "model" extra from HelpActivity
 * picks it: 1 the phone-model page, 2 the common-problem page.
 */
public class HelpWebActivity extends BaseActivity {
    private static final String URL_PHONE_MODEL = Constants.SERVER + "app/page/help/phonemodel.html";
    private static final String URL_PROBLEM = Constants.SERVER + "app/page/help/problem.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        // A missing extra defaults to 1, the phone-model page; any value other than 1, not only 2,
        // gives the problem page.
        if (getIntent().getIntExtra("model", 1) == 1) {
            setTitleText(R.string.help_phone_model);
            showPage(this, URL_PHONE_MODEL);
        } else {
            setTitleText(R.string.help_problem);
            showPage(this, URL_PROBLEM);
        }
    }

    /** Shows url in the activity_web_page layout's WebView, with the bar showing its progress. */
    static void showPage(Activity activity, String url) {
        final ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.web_page_progress);
        WebView webView = (WebView) activity.findViewById(R.id.web_page_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient set, links open inside this WebView instead of being passed
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides at 100 and shows again when the next page starts at a lower
                // progress.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        webView.loadUrl(url);
    }
}
