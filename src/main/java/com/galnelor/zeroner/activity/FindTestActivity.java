/*
 * Shows a web-based assessment page in a WebView and answers messages from its JavaScript through
 * a WVJB bridge client. onCreate configures the WebView and adds a chrome client that drives the
 * progress bar. It then installs MyWebViewClient and loads the page. The bridge handler answers
 * "preload_param_setting" with a request URL, the user's id and photo URL, and handles "pagetitle"
 * by updating the screen title and the isInFoundMain flag. The back button reads that flag: on the
 * main page it closes the activity, otherwise it steps back through the WebView history.
 */
package com.galnelor.zeroner.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.moldel.version_3.H5Model;
import com.galnelor.zeroner.moldel.version_3.h5.H5cmd;
import com.galnelor.zeroner.util.JsonUtil;
import com.galnelor.zeroner.util.LogUtil;
import com.galnelor.zeroner.webview.WVJBWebViewClient;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindTestActivity extends BaseActivity {

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private final String TAG = "FindTestActivity";
    /**
     * Built by appending a relative path to Constants.SERVER, so the page follows whatever server
     * that constant names.
     */
    private static final String URL_FIND_TEST = com.galnelor.zeroner.util.Constants.SERVER + "app/page/find/find.html";
    /**
     * True while the page reports itself as the main page (pageid 1); set true on the first load
     * and updated by pagetitle messages, it decides whether back closes the activity.
     */
    private boolean isInFoundMain;
    private WVJBWebViewClient webViewClient;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_find_test);
        ViewUtils.inject(this);
        mContext = this;
        setTitleText("测评");

        mWebView = (WebView) findViewById(R.id.webViewFindTest);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbarFindTest);

        WebSettings settings = mWebView.getSettings();
        settings.setBuiltInZoomControls(false);
        // JavaScript must be on for the page to send bridge messages; DOM storage lets the page
        // keep local web storage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // Progress values go straight to the bar; the bar is hidden in onPageFinished or when a
        // pagetitle message arrives.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
            }
        });

        webViewClient = new MyWebViewClient(mWebView);
        webViewClient.enableLogging();
        mWebView.setWebViewClient(webViewClient);

        mWebView.loadUrl(URL_FIND_TEST);
        // The first page loaded counts as the main page until a pagetitle message says otherwise.
        isInFoundMain = true;
    }

    /**
     * Bridge client whose handler receives the data of each message the page sends, dispatching on
     * the "cmdname" value; the reply, when there is one, goes back through jsCallback.
     */
    class MyWebViewClient extends WVJBWebViewClient {
        public MyWebViewClient(WebView webView) {
            super(webView, new WVJBHandler() {
            @Override
                public void request(Object data, WVJBResponseCallback jsCallback) {
                try {
                    if (JsonUtil.isFound("cmdname", "" + data)) {
                        // The data is turned into text with "" + data, so a null message becomes
                        // the text "null" before parsing.
                        JSONObject jsonObject = new JSONObject("" + data);
                        String cmdname = jsonObject.getString("cmdname");
                        if (cmdname.equalsIgnoreCase("preload_param_setting")) {
                            H5cmd h5cmd = new H5cmd();
                            h5cmd.setCmdname("preload_param_setting");
                            // The reply holds one H5Model with the server's test.do URL, the
                            // user's new UID and photo URL, wrapped in a one-element list and sent
                            // to the page as JSON.
                            H5Model h5 = new H5Model(com.galnelor.zeroner.util.Constants.SERVER + "web/test.do", UserConfig.getInstance(mContext).getNewUID(), UserConfig.getInstance(mContext).getPhotoURL());
                            ArrayList<H5Model> list = new ArrayList<H5Model>();
                            list.add(h5);
                            h5cmd.setData(list);
                            jsCallback.callback(h5cmd.toJson());
                            LogUtil.d(TAG, "cmdname");
                        } else if (cmdname.equalsIgnoreCase("pagetitle")) {
                            // Title and pageId end up from the last array element, while each
                            // element's pageid updates the flag in turn: 1 marks the main page, 2
                            // or 3 marks a sub page, any other value leaves the flag alone. For
                            // example, [{title:"A",pageid:2},{title:"B",pageid:1}] gives title "B"
                            // and isInFoundMain true; an empty array gives title "" and pageId 0.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            String title = "";
                            int pageId = 0;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject pageJson = jsonArray.getJSONObject(i);
                                title = pageJson.getString("title");
                                pageId = pageJson.getInt("pageid");
                                if (pageId == 1) {
                                    isInFoundMain = true;
                                } else if (pageId == 2) {
                                    isInFoundMain = false;
                                } else if (pageId == 3){
                                    isInFoundMain = false;
                                }
                            }

                            mProgressBar.setVisibility(View.GONE);
                            // The title is URL-decoded as UTF-8, so percent-escapes and '+' become
                            // plain characters before display.
                            setTitleText(URLDecoder.decode(title, "utf-8"));;
                            LogUtil.d(TAG, "pagetitle:title = " + title + ",pageId = " + pageId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            });
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Any finished page load hides the bar, even if no pagetitle message came.
            mProgressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

    }

    /**
     * Bound through the xUtils OnClick annotation, which ViewUtils.inject in onCreate wires up.
     */
    @OnClick(R.id.button_back_menu)
    public void backTomenu(View view){
        if(isInFoundMain){
            LogUtil.d(TAG, "isInFoundMain");
            finish();
            return;
        }
        // Off the main page, back walks the web history first and closes the activity only when
        // there is none left.
        if (mWebView.canGoBack()) {
            LogUtil.d(TAG, "canGoBack true");
            mWebView.goBack();
        } else {
            LogUtil.d(TAG, "canGoBack false");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
