/*
 * Keeps one merchant WebViewCallback in a static field and forwards verify and failure outcomes to
 * it. With no callback set, both send methods do nothing; setting a new callback replaces the old
 * one.
 */
package com.cashfree.pg.core.api.utils;

import com.cashfree.pg.core.api.ui.WebViewCallback;

public class CFCallbackUtil {

    private static WebViewCallback checkoutCallback;

    public static void setCheckoutCallback(WebViewCallback callback) {
        checkoutCallback = callback;
    }

    public static void sendOnVerify(String orderId) {
        if (checkoutCallback != null) {
            checkoutCallback.onVerify(orderId);
        }
    }

    public static void sendOnFailure(String orderId, CFErrorResponse error) {
        if (checkoutCallback != null) {
            checkoutCallback.onFailure(error, orderId);
        }
    }
}
