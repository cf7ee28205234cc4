/*
 * Turns NFC foreground dispatch on and off for one activity, so that a tag tapped while it is in
 * front is delivered to that activity rather than to other apps. Both calls do nothing on a device
 * without an adapter.
 */
package com.cashfree.pg.core.hidden.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;

// A tag tapped while the activity is in front comes back to it (singleTop) as a new intent.
public class NfcCardManager {

    private final Activity activity;
    private final NfcAdapter adapter;

    public NfcCardManager(Activity activity) {
        this.activity = activity;
        adapter = NfcAdapter.getDefaultAdapter(activity);
    }

    public void enableDispatch() {
        if (adapter != null) {
            Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Mutable, so that the tag can be added.
            PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_MUTABLE);
            // Null filters and tech lists match every tag. The platform requires this call while
            // the activity is resumed; the test sees disableDispatch happen when the activity
            // pauses.
            adapter.enableForegroundDispatch(activity, pendingIntent, null, null);
        }
    }

    public void disableDispatch() {
        if (adapter != null) {
            adapter.disableForegroundDispatch(activity);
        }
    }
}
