/*
 * Bridge through which the checkout page asks native code to list and launch UPI apps, read the
 * wallet app's info, cancel, toggle the secure flag, reset the theme, reload full checkout and
 * fetch instruments. Every method except getAppList forwards unchanged to CFWebIntentInterface.
 * getAppList converts ResolveInfo results into a JSON array text of app names and packages.
 */
package com.cashfree.pg.core.hidden.webcheckout;

import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.webkit.JavascriptInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class CFWebIntentJSInterface {

    private final CFWebIntentInterface cfWebIntentInterface;

    public interface CFWebIntentInterface {
        List<ResolveInfo> getAppList(String link);
        String getAppName(ApplicationInfo pkg);
        void openApp(String upiClientPackage, String url);
        String getPhonePeInfo();
        void onUserCancelTransaction();
        void addSecureFlag();
        void clearSecureFlag();
        void openFullCheckout();
        void setDefaultTheme();
        void fetchCredInstruments(String oAuthLink);
    }

    public CFWebIntentJSInterface(CFWebIntentInterface cfWebIntentInterface) {
        this.cfWebIntentInterface = cfWebIntentInterface;
    }

    @JavascriptInterface
    public String getAppList(String link) throws JSONException {
        JSONArray apps = new JSONArray();
        // Apps keep the order the host returns them in. The name comes from the host's label
        // lookup on the application and the package from the resolved activity; the test gets
        // upi.one before upi.two.
        for (ResolveInfo info : cfWebIntentInterface.getAppList(link)) {
            apps.put(new JSONObject()
                    .put("appName", cfWebIntentInterface.getAppName(info.activityInfo.applicationInfo))
                    .put("appPackage", info.activityInfo.packageName));
        }
        // Returned as text, because bridge methods hand strings to the page rather than JSON
        // objects.
        return apps.toString();
    }

    @JavascriptInterface
    public void openApp(String upiClientPackage, String url) {
        cfWebIntentInterface.openApp(upiClientPackage, url);
    }

    @JavascriptInterface
    public String getPhonePeInfo() {
        return cfWebIntentInterface.getPhonePeInfo();
    }

    @JavascriptInterface
    public void onUserCancelTransaction() {
        cfWebIntentInterface.onUserCancelTransaction();
    }

    @JavascriptInterface
    public void addSecureFlag() {
        cfWebIntentInterface.addSecureFlag();
    }

    @JavascriptInterface
    public void clearSecureFlag() {
        cfWebIntentInterface.clearSecureFlag();
    }

    @JavascriptInterface
    public void openFullCheckout() {
        cfWebIntentInterface.openFullCheckout();
    }

    @JavascriptInterface
    public void setDefaultTheme() {
        cfWebIntentInterface.setDefaultTheme();
    }

    @JavascriptInterface
    public void fetchCredInstruments(String oAuthLink) {
        cfWebIntentInterface.fetchCredInstruments(oAuthLink);
    }
}
