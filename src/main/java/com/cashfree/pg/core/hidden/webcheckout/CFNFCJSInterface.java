/*
 * Exposes NFC state to page script and relays adapter on/off changes. The queries go straight to
 * the CFNFCFeatureInterface. registerNFCBroadcastListener builds a receiver for
 * ACTION_ADAPTER_STATE_CHANGED and hands it to the host to register.
 * unregisterNFCBroadcastListener carries no bridge annotation, so only native code calls it, and
 * it hands that same receiver back.
 */
package com.cashfree.pg.core.hidden.webcheckout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.webkit.JavascriptInterface;

public class CFNFCJSInterface {

    private final CFNFCFeatureInterface cfnfcFeatureInterface;
    private BroadcastReceiver nfcStateReceiver;

    public interface CFNFCFeatureInterface {
        boolean isNFCAvailable();
        boolean isNFCEnabled();
        void setNFCEnabled(boolean enabled);
        void setNFCBroadcastListener(BroadcastReceiver broadcastListener, IntentFilter intent);
        void unregisterNFCBroadcast(BroadcastReceiver broadcastListener);
    }

    public CFNFCJSInterface(CFNFCFeatureInterface cfnfcFeatureInterface) {
        this.cfnfcFeatureInterface = cfnfcFeatureInterface;
    }

    @JavascriptInterface
    public boolean isNFCAvailable() {
        return cfnfcFeatureInterface.isNFCAvailable();
    }

    @JavascriptInterface
    public boolean isNFCEnabled() {
        return cfnfcFeatureInterface.isNFCEnabled();
    }

    @JavascriptInterface
    public void registerNFCBroadcastListener() {
        // The host decides how each new state reaches the page; in the test, turning the adapter
        // on ends as window.updateNFCEnabled(true).
        nfcStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // As in NfcAdapter.isEnabled(), only STATE_ON is enabled.
                cfnfcFeatureInterface.setNFCEnabled(intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF) == NfcAdapter.STATE_ON);
            }
        };
        cfnfcFeatureInterface.setNFCBroadcastListener(nfcStateReceiver, new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED));
    }

    public void unregisterNFCBroadcastListener() {
        if (nfcStateReceiver != null) {
            cfnfcFeatureInterface.unregisterNFCBroadcast(nfcStateReceiver);
            // Clearing the field makes a second unregister call do nothing.
            nfcStateReceiver = null;
        }
    }
}
