/*
 * Bridge that lets page script start and stop native SMS OTP reading. startOTPReceiver stores the
 * script function name before delegating to the OTPReceiver.
 */
package com.cashfree.pg.core.api.ui;

import android.webkit.JavascriptInterface;

public class CFJSOTPInterface {

    private final OTPReceiver otpReceiver;
    private String callbackFunction;

    public interface OTPReceiver {
        void startOTPReceiver();

        void stopOTPReceiver();
    }

    public CFJSOTPInterface(OTPReceiver otpReceiver) {
        this.otpReceiver = otpReceiver;
    }

    @JavascriptInterface
    public void startOTPReceiver(String callbackFunction) {
        this.callbackFunction = callbackFunction;
        otpReceiver.startOTPReceiver();
    }

    @JavascriptInterface
    public void stopOTPReceiver() {
        otpReceiver.stopOTPReceiver();
    }

    public String getCallbackFunction() {
        // Builds a String.format template: window.fillOTP becomes window.fillOTP('%s'), which the
        // test then sees filled as window.fillOTP('482913').
        return callbackFunction + "('%s')";
    }
}
