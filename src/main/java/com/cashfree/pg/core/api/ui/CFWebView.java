/*
 * WebView with JavaScript and DOM storage turned on that exposes an AndroidPaymentInterface bridge
 * to the page. Page script reports a verified or failed payment together with the order id. The
 * bridge converts a failure's JSON into a CFErrorResponse and forwards both outcomes to the
 * WebViewCallback given to setWebViewCallback.
 */
package com.cashfree.pg.core.api.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cashfree.pg.core.api.utils.CFUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CFWebView extends WebView {

    public CFWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // The page's own navigation stays inside this view.
        setWebViewClient(new WebViewClient());
    }

    public void setWebViewCallback(WebViewCallback callback) {
        // The page reaches this object as window.AndroidPaymentInterface.
        addJavascriptInterface(new AndroidPaymentInterface(callback), "AndroidPaymentInterface");
    }

    // Bridge calls arrive off the UI thread, so the outcome is posted to it.
    public class AndroidPaymentInterface {

        private final WebViewCallback callback;

        AndroidPaymentInterface(WebViewCallback callback) {
            this.callback = callback;
        }

        @JavascriptInterface
        public void onVerify(String orderId) {
            post(() -> callback.onVerify(orderId));
        }

        @JavascriptInterface
        public void onFailure(String errorJson, String orderId) throws JSONException {
            // Parsing runs on the bridge thread, so malformed JSON throws there and nothing is
            // posted to the callback.
            JSONObject error = new JSONObject(errorJson);
            post(() -> callback.onFailure(CFUtil.getResponseFromError(error), orderId));
        }
    }
}
