/*
 * Base for the checkout activities: onCreate copies the stored ConfigResponse, and the remaining
 * helpers are for subclasses to call at the right lifecycle points. registerAndStartReceiver and
 * deregisterSMSReceiver bracket an SMS receiver. That receiver joins each message's parts, takes
 * the first standalone run of 4 to 8 digits and hands it to the OTPListener set through
 * setOtpListener. The other helpers pad the content view by the system bar insets and colour the
 * status bar area.
 */
package com.cashfree.pg.core.api.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.hidden.config.ConfigResponse;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class CoreBaseActivity extends AppCompatActivity {

    /**
     * The lookarounds reject a digit on either side, so "482913 is your OTP for order 12" yields
     * 482913, while a 9-digit run never matches.
     */
    private static final Pattern OTP_PATTERN = Pattern.compile("(?<!\\d)\\d{4,8}(?!\\d)");

    protected ConfigResponse configResponse;
    private OTPListener otpListener;
    private BroadcastReceiver smsReceiver;

    public interface OTPListener {
        void onOTPReceived(String otp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configResponse = CFPersistence.getInstance().getConfigResponse();
    }

    protected void setOtpListener(OTPListener otpListener) {
        this.otpListener = otpListener;
    }

    protected void registerAndStartReceiver() {
        // The guard stops a second call from registering a second receiver; the first one stays
        // active.
        if (smsReceiver != null) {
            return;
        }
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A long SMS arrives in parts.
                StringBuilder text = new StringBuilder();
                for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
                    text.append(message.getMessageBody());
                }
                Matcher matcher = OTP_PATTERN.matcher(text);
                // With no listener set, the message is read but dropped; only the first match is
                // passed on.
                if (otpListener != null && matcher.find()) {
                    otpListener.onOTPReceived(matcher.group());
                }
            }
        };
        ContextCompat.registerReceiver(this, smsReceiver,
                new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION), ContextCompat.RECEIVER_EXPORTED);
    }

    protected void deregisterSMSReceiver() {
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            // Clearing the field lets registerAndStartReceiver register again and makes a repeated
            // deregister do nothing.
            smsReceiver = null;
        }
    }

    protected void applyEdgeToEdgeInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content), (view, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return insets;
        });
    }

    // From API 35 setStatusBarColor is ignored; the decor view shows above the padded content.
    protected void applyStatusBarColor(Window window, int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            window.setStatusBarColor(color);
        } else {
            window.getDecorView().setBackgroundColor(color);
        }
    }
}
