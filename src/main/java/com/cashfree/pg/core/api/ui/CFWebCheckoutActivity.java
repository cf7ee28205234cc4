/*
 * Loads the URL from the checkout_url intent extra into the web view; resubmitting full checkout
 * reloads that same URL.
 */
package com.cashfree.pg.core.api.ui;

public class CFWebCheckoutActivity extends BaseCheckoutWebActivity {

    public static final String CHECKOUT_URL = "checkout_url";

    @Override
    protected void loadFlow() {
        cfWebView.loadUrl(getIntent().getStringExtra(CHECKOUT_URL));
    }

    @Override
    protected void resubmitFullCheckout() {
        loadFlow();
    }
}
