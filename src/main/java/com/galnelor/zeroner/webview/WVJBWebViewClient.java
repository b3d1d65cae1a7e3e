/*
 * Turns on JavaScript in the given WebView, registers a Java object under the name WVJBInterface,
 * and injects a script defining the page's bridge object after each page finishes loading. A
 * page's send arrives at JsInterface.send as a JSON string. It is posted to the WebView's thread,
 * parsed, and its data handed to the single handler together with a callback bound to the
 * message's callbackId. When the handler calls back, respond evaluates _handleResponse in the
 * page, which looks up, removes and calls the stored JavaScript callback.
 */
package com.galnelor.zeroner.webview;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnelor.zeroner.util.LogUtil;

import org.json.JSONObject;

/**
 * Bridge between a page's JavaScript and the app. Once a page has loaded, it has
 * window.WebViewJavascriptBridge.send(data, responseCallback) (announced by the document event
 * "WebViewJavascriptBridgeReady"); each send reaches the WVJBHandler on the UI thread, and what
 * the handler hands its WVJBResponseCallback comes back to responseCallback as a string.
 */
public class WVJBWebViewClient extends WebViewClient {

    private static final String TAG = "WVJBWebViewClient";
    /**
     * The script returns early if the bridge already exists, so re-injecting it into the same page
     * keeps the pending callbacks. Callback ids run 'cb_1', 'cb_2' and so on, and only sends that
     * pass a callback get one.
     */
    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var cbs={},id=0;"
            + "window.WebViewJavascriptBridge={"
            + "send:function(data,cb){var m={data:data};if(cb){m.callbackId='cb_'+(++id);cbs[m.callbackId]=cb;}"
            + "WVJBInterface.send(JSON.stringify(m));},"
            + "_handleResponse:function(cid,data){var cb=cbs[cid];if(cb){delete cbs[cid];cb(data);}}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);})();";

    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    private final WebView webView;
    private final WVJBHandler handler;
    private boolean logging = false;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WVJBWebViewClient(WebView webView, WVJBHandler handler) {
        this.webView = webView;
        this.handler = handler;
        webView.getSettings().setJavaScriptEnabled(true);
        // An added JavaScript interface becomes visible to a page's script only from the next page
        // load on, so it is registered here in the constructor.
        webView.addJavascriptInterface(new JsInterface(), "WVJBInterface");
    }

    public void enableLogging() {
        logging = true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The script is injected on every finished load, because each new page starts without the
        // bridge object.
        view.evaluateJavascript(BRIDGE_JS, null);
        super.onPageFinished(view, url);
    }

    private class JsInterface {
        @JavascriptInterface
        public void send(final String message) {
            if (logging) {
                LogUtil.d(TAG, "JS -> " + message);
            }
            // JavascriptInterface methods are called on a background thread. The work is posted to
            // the WebView's thread, where the handler runs and evaluateJavascript can be called.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = new JSONObject(message);
                        // A message sent without a callback has no callbackId, so this is null and
                        // respond later returns without doing anything.
                        final String callbackId = json.optString("callbackId", null);
                        handler.request(json.opt("data"), new WVJBResponseCallback() {
                            @Override
                            public void callback(Object data) {
                                respond(callbackId, data);
                            }
                        });
                    } catch (Exception e) {
                        // Input that is not valid JSON, or an exception thrown by the handler, is
                        // caught and printed, and this path sends no reply.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void respond(String callbackId, Object data) {
        if (callbackId == null) {
            return;
        }
        if (logging) {
            LogUtil.d(TAG, "-> JS " + data);
        }
        // Both the id and the data are quoted as JSON strings, so the page callback always
        // receives a string, even for numbers or objects. Example: data 5 arrives as "5".
        webView.evaluateJavascript("WebViewJavascriptBridge._handleResponse(" + JSONObject.quote(callbackId) + ","
                + JSONObject.quote(String.valueOf(data)) + ");", null);
    }
}
