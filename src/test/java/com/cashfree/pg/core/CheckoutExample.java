/*
 * Shows the merchant side end to end under Robolectric. It stores session, theme and config in
 * CFPersistence, registers the outcome callback, then starts CFWebCheckoutActivity with the
 * checkout URL. start returns the controller so that tests can drive the lifecycle. startCheckout
 * prints which URL loaded and which bridges the page can reach.
 */
package com.cashfree.pg.core;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.cashfree.pg.core.api.*;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.ui.*;
import com.cashfree.pg.core.api.utils.*;
import com.cashfree.pg.core.hidden.config.ConfigResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.*;

// The merchant app's part. Run with: mvn -q test -Dtest=CheckoutExample
@RunWith(RobolectricTestRunner.class)
public class CheckoutExample {

    public static final String URL = "https://checkout.test/order_1";

    // Session, theme, config, callback, then the screen; the callback notes each outcome.
    public static ActivityController<CFWebCheckoutActivity> start(String configJson, List<String> outcomes) throws Exception {
        // The stored values are set before the activity is built, so that its creation can read
        // them.
        CFPersistence.getInstance().setSession(new CFSession("order_1", CFSession.Environment.SANDBOX));
        CFPersistence.getInstance().setTheme(new CFTheme("#6A3FD3", "#1A73E8"));
        CFPersistence.getInstance().setConfigResponse(new ConfigResponse(new JSONObject(configJson)));
        CFCallbackUtil.setCheckoutCallback(new WebViewCallback() {
            public void onVerify(String orderID) {
                outcomes.add("verify " + orderID);
            }

            public void onFailure(CFErrorResponse error, String orderID) {
                // A failure is recorded as status, code and order id, for example FAILED
                // action_cancelled order_1.
                outcomes.add(error.getStatus() + " " + error.getCode() + " " + orderID);
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CFWebCheckoutActivity.class);
        // setup() runs create, start, postCreate, resume and visible, so the page has loaded by
        // the time start returns.
        return Robolectric.buildActivity(CFWebCheckoutActivity.class, intent.putExtra(CFWebCheckoutActivity.CHECKOUT_URL, URL)).setup();
    }

    @Test
    public void startCheckout() throws Exception {
        // org.json's lenient parser accepts the single-quoted keys.
        WebView webView = start("{'feature_config':{'cf_features_config':{'recording_allowed':true}}}", new ArrayList<>()).get().findViewById(R.id.cf_web_checkout_web_view);
        ShadowWebView web = shadowOf(webView);
        System.out.println("loaded: " + web.getLastLoadedUrl());
        // An absent bridge prints not attached instead of failing the run.
        for (String bridge : new String[]{"Android", "AndroidOTPInterface", "AndroidPaymentInterface", "AndroidNFCInterface"}) {
            System.out.println(bridge + (web.getJavascriptInterface(bridge) != null ? ": attached" : ": not attached"));
        }
    }
}
