/*
 * Looks up the installed version of the wallet app for the current environment, with SANDBOX
 * mapped to a separate preprod package. The version comes back as text, and any installed version
 * counts as supporting the intent flow.
 */
package com.cashfree.pg.core.hidden.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

import com.cashfree.pg.core.api.CFSession;

public class PhonePeUtil {

    public static String getPhonePePackage(CFSession.Environment environment) {
        return environment == CFSession.Environment.SANDBOX ? "com.phonepe.app.preprod" : "com.phonepe.app";
    }

    public static boolean doesPhonePeAppSupportSDKLessWalletIntent(Context context, CFSession.Environment environment) {
        return !getPhonePeVersionCode(context, environment).isEmpty();
    }

    // Empty when the app is not installed.
    public static String getPhonePeVersionCode(Context context, CFSession.Environment environment) {
        try {
            // The test installs version code 42 and reads back the text 42.
            return String.valueOf(PackageInfoCompat.getLongVersionCode(
                    context.getPackageManager().getPackageInfo(getPhonePePackage(environment), 0)));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
