/*
 * Hosts a payment checkout page in a CFWebView and bridges it to native Android features. onCreate
 * builds the view, registers the JavaScript interfaces, wires the verify and failure callbacks,
 * optionally sets up NFC card reading and applies the theme before the subclass's loadFlow runs.
 * The page then calls back through the bridge interfaces to list and launch UPI apps, toggle
 * screen-capture protection, read OTPs, fetch instruments through AccountManager and read
 * contactless cards. Native results go back to the page by evaluating window functions. The
 * verify, failure and cancel exit paths each finish the activity first and then report through
 * CFCallbackUtil.
 */
package com.cashfree.pg.core.api.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.core.R;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.api.utils.CFCallbackUtil;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.cashfree.pg.core.hidden.nfc.NfcCardManager;
import com.cashfree.pg.core.hidden.nfc.NfcCardReader;
import com.cashfree.pg.core.hidden.nfc.NfcCardResponse;
import com.cashfree.pg.core.hidden.utils.PhonePeUtil;
import com.cashfree.pg.core.hidden.webcheckout.CFNFCJSInterface;
import com.cashfree.pg.core.hidden.webcheckout.CFWebIntentJSInterface;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Subclasses must supply loadFlow and may override the empty hooks
 * setWebViewTransparentBackground, registerFlowBridges and resubmitFullCheckout; configResponse
 * and the OTP receiver helpers are inherited from CoreBaseActivity.
 */
abstract public class BaseCheckoutWebActivity extends CoreBaseActivity
        implements CFWebIntentJSInterface.CFWebIntentInterface, CFNFCJSInterface.CFNFCFeatureInterface, CoreBaseActivity.OTPListener, CFJSOTPInterface.OTPReceiver {

    protected static final String TAG = "BaseCheckoutWebActivity";
    /**
     * openApp passes this request code to startActivityForResult, and onActivityResult matches on
     * it to show the page's verify UI.
     */
    protected static final int REQ_CODE_UPI = 1003;
    protected final CFPersistence cfPersistence = CFPersistence.getInstance();

    private CFJSOTPInterface cfJSOTPInterface;
    /**
     * Stays null when configResponse is null, NFC reading is disabled in config, or the device has
     * no adapter; isNFCAvailable and isNFCEnabled both depend on this.
     */
    private NfcAdapter adapter;
    private CFNFCJSInterface cfnfcjsInterface;
    /**
     * Created only when NFC reading is enabled, so onResume, onPause and deregisterNFC each
     * null-check it before use.
     */
    private NfcCardManager nfcCardManager;
    private NfcCardReader nfcCardReader;
    /**
     * Held as a field so onStop can dismiss a dialog that is still showing.
     */
    private AlertDialog exitDialog;
    protected CFWebView cfWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        applyEdgeToEdgeInsets();
        setContentView(R.layout.activity_cf_web_checkout);
        cfWebView = findViewById(R.id.cf_web_checkout_web_view);
        setWebViewTransparentBackground();
        // The bridges must be added before loadFlow, because addJavascriptInterface objects become
        // visible to the page only on loads that start after the call.
        setJsBridges();
        registerFlowBridges();
        setWebViewCallback();
        checkAndInitNFCFlow();
        setTheme();
        // Runs after every bridge and callback is in place, so the first page load can already use
        // the Android, AndroidOTPInterface and, when enabled, AndroidNFCInterface objects.
        loadFlow();
        addBackPressDispatcher();
    }

    protected abstract void loadFlow();

    protected void setWebViewTransparentBackground() {
    }

    protected void registerFlowBridges() {
    }

    private void setJsBridges() {
        CFWebIntentJSInterface webIntentInterface = new CFWebIntentJSInterface(this);
        cfWebView.addJavascriptInterface(webIntentInterface, "Android");
        cfJSOTPInterface = new CFJSOTPInterface(this);
        cfWebView.addJavascriptInterface(cfJSOTPInterface, "AndroidOTPInterface");
    }

    private void setWebViewCallback() {
        cfWebView.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onVerify(String orderID) {
                // The cache is cleared and the activity finished before the verify callback fires,
                // so the merchant callback runs after the checkout is already closing.
                if (cfWebView != null) {
                    cfWebView.clearCache(true);
                }
                finish();
                CFCallbackUtil.sendOnVerify(orderID);
            }

            @Override
            public void onFailure(CFErrorResponse cfErrorResponse, String orderID) {
                finish();
                CFCallbackUtil.sendOnFailure(orderID, cfErrorResponse);
            }
        });
    }

    private void addBackPressDispatcher() {
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPressed();
            }
        });
    }

    @Override
    public void onOTPReceived(String otp) {
        // Auto-read is gated on every call, so an OTP delivered while the feature is off is
        // dropped; the OTP is escaped before it fills the first placeholder of the callback
        // template supplied by cfJSOTPInterface.
        if (configResponse != null && configResponse
                .getFeatureConfig()
                .getCFFeaturesConfig()
                .getAutoOTPReadConfig()
                .isOTPAutoReadWebEnabled()) {
            if (cfJSOTPInterface != null) {
                cfWebView.evaluateJavascript(String.format(cfJSOTPInterface.getCallbackFunction(), escapeJsString(otp)), value -> {
                });
            }
        }
    }

    @Override
    public void startOTPReceiver() {
        if (configResponse != null && configResponse
                .getFeatureConfig()
                .getCFFeaturesConfig()
                .getAutoOTPReadConfig()
                .isOTPAutoReadWebEnabled()) {
            // Registration happens only when auto-read is enabled, whereas stopOTPReceiver
            // deregisters unconditionally.
            registerAndStartReceiver();
            setOtpListener(this);
        }
    }

    @Override
    public void stopOTPReceiver() {
        deregisterSMSReceiver();
    }

    @Override
    public List<ResolveInfo> getAppList(String link) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("upi://pay"));
        return getPackageManager().queryIntentActivities(intent, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcCardManager != null) {
            nfcCardManager.enableDispatch();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcCardManager != null) {
            nfcCardManager.disableDispatch();
        }
    }

    @Override
    public String getAppName(ApplicationInfo pkg) {
        return (String) getPackageManager().getApplicationLabel(pkg);
    }

    @Override
    public void openApp(String upiClientPackage, String url) {
        // The intent is resolved against the full URL, and the first match from the requested
        // package is pinned with setClassName. For example, if two apps match and only one comes
        // from upiClientPackage, only that app's activity is launched. If no match is found,
        // nothing is launched and no failure event is recorded.
        HashMap<String, String> upiInfo = new HashMap<>();
        upiInfo.put("opened_app", upiClientPackage);
        AnalyticsUtil.addEvent(UserEvents.WEB_UPI_APP_OPENED, upiInfo);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        boolean foundPackageFlag = false;
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, 0);
        ResolveInfo upiClientResolveInfo = null;
        for (ResolveInfo info : resInfo) {
            if (info.activityInfo.packageName.equals(upiClientPackage)) {
                foundPackageFlag = true;
                upiClientResolveInfo = info;
                break;
            }
        }

        if (foundPackageFlag) {
            try {
                intent.setClassName(upiClientResolveInfo.activityInfo.packageName,
                        upiClientResolveInfo.activityInfo.name);

                // The outcome returns through onActivityResult with REQ_CODE_UPI.
                startActivityForResult(intent, REQ_CODE_UPI);
            } catch (Exception e) {
                // A launch failure is recorded only as analytics; the page is not told.
                AnalyticsUtil.addEvent(UserEvents.WEB_INTENT_LAUNCHING_ACTIVITY_NOT_FOUND);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered to the running activity are checked for an NFC tag; intents without
        // one take the logging path in handleNFCIntent.
        handleNFCIntent(intent);
    }

    private void handleNFCIntent(Intent intent) {
        try {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            // A missing tag, or a reader that was never created because NFC is disabled, only logs
            // an error; any exception while reading is caught and logged.
            if (tag != null && nfcCardReader != null) {
                NfcCardResponse cardResponse = nfcCardReader.readCard(tag);
                if (cardResponse != null && cardResponse.getEmvCard() != null) {
                    HashMap<String, String> extra = new HashMap<>();
                    extra.put("card_type", cardResponse.getEmvCard().getType().getName());
                    AnalyticsUtil.addEvent(UserEvents.NFC_CARD_INFO_ENTRY_DONE, extra);
                    // Only a response that carries an EMV card is forwarded, and the page receives
                    // its number and expiry date.
                    enterCardDetails(cardResponse.getEmvCard().getCardNumber(), cardResponse.getEmvCard().getExpireDate());
                }
            } else {
                CFLoggerService.getInstance().e(TAG, "NFC Tag is NULL");
            }
        } catch (Exception e) {
            CFLoggerService.getInstance().e(TAG, e.getMessage());
        }
    }

    @Override
    public String getPhonePeInfo() {
        // versionCode stays an empty string unless PhonePeUtil reports support for the wallet
        // intent, so the JSON always carries both keys.
        String versionCode = "";
        CFSession.Environment environment = cfPersistence.getEnvironment();
        String packageName = PhonePeUtil.getPhonePePackage(environment);
        if (PhonePeUtil.doesPhonePeAppSupportSDKLessWalletIntent(this, environment)) {
            versionCode = PhonePeUtil.getPhonePeVersionCode(this, environment);
        }
        JSONObject appInfo = new JSONObject();
        try {
            appInfo.put("versionCode", versionCode);
            appInfo.put("appPackage", packageName);
        } catch (Exception ex) {
            CFLoggerService.getInstance().e(TAG, ex.getMessage());
        }
        return appInfo.toString();
    }

    @Override
    public void onUserCancelTransaction() {
        // JavaScript interface methods run on a WebView background thread, so activity and view
        // work is posted to the main thread here and in the bridge methods below.
        runOnUiThread(this::transactionCancelled);
    }

    @Override
    public void addSecureFlag() {
        runOnUiThread(() -> {
            try {
                // The secure flag is applied only when config disallows recording; a null
                // configResponse leaves the window unchanged.
                if (configResponse != null && !configResponse.getFeatureConfig().getCFFeaturesConfig().isRecordingAllowed()) {
                    Window window = getWindow();
                    if (window != null) {
                        window.setFlags(
                                WindowManager.LayoutParams.FLAG_SECURE,
                                WindowManager.LayoutParams.FLAG_SECURE
                        );
                    }
                }
            } catch (Exception e) {
                AnalyticsUtil.addEvent(UserEvents.WEB_ADD_SECURE_FLAG_EXCEPTION);
            }
        });
    }

    @Override
    public void clearSecureFlag() {
        runOnUiThread(() -> {
            try {
                // Clearing uses the same config check as addSecureFlag, so when recording is
                // allowed neither call touches the window flags.
                if (configResponse != null && !configResponse.getFeatureConfig().getCFFeaturesConfig().isRecordingAllowed()) {
                    Window window = getWindow();
                    if (window != null) {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }
                }
            } catch (Exception e) {
                AnalyticsUtil.addEvent(UserEvents.WEB_CLEAR_SECURE_FLAG_EXCEPTION);
            }
        });
    }

    @Override
    public boolean isNFCAvailable() {
        return adapter != null;
    }

    @Override
    public void setNFCBroadcastListener(BroadcastReceiver broadcastListener, IntentFilter intent) {
        try {
            // The receiver is registered as exported and must later be removed through
            // unregisterNFCBroadcast; a registration failure is logged only at debug level.
            ContextCompat.registerReceiver(this, broadcastListener, intent, ContextCompat.RECEIVER_EXPORTED);
        } catch (Exception e) {
            CFLoggerService.getInstance().d(TAG, "Error registering NFC Broadcast");
        }
    }

    @Override
    public void unregisterNFCBroadcast(BroadcastReceiver broadcastListener) {
        try {
            // unregisterReceiver throws when the receiver is not registered, and that case is
            // caught and logged here.
            unregisterReceiver(broadcastListener);
        } catch (Exception e) {
            CFLoggerService.getInstance().d(TAG, "Error unregistering NFC Broadcast");
        }
    }

    @Override
    public boolean isNFCEnabled() {
        if (adapter != null) {
            return adapter.isEnabled();
        }
        return false;
    }

    @Override
    public void setNFCEnabled(boolean enabled) {
        // The boolean is concatenated as a bare true or false literal, so no escaping is needed.
        runOnUiThread(() -> cfWebView.evaluateJavascript("window.updateNFCEnabled(" + enabled + ")", null));
    }

    @Override
    public void openFullCheckout() {

        try {
            // cfWebView is checked both before posting and inside the runnable, because onDestroy
            // can null it before the posted work runs.
            if (cfWebView != null && cfPersistence != null) {
                runOnUiThread(() -> {
                    if (cfWebView != null) {
                        AnalyticsUtil.addEvent(UserEvents.WEB_JS_FULL_CHECKOUT);
                        resubmitFullCheckout();
                    }
                });

            }
        } catch (Exception e) {
            CFLoggerService.getInstance().e(TAG, "Error in resubmitCheckoutPage::" + e.getMessage());
        }
    }

    /**
     * No-op by default; subclasses that support a full checkout reload override it.
     */
    protected void resubmitFullCheckout() {
    }

    @Override
    public void setDefaultTheme() {
        try {
            if (cfWebView != null) {
                runOnUiThread(() -> {
                    if (cfWebView != null) {
                        cfWebView.setBackgroundColor(Color.WHITE);
                    }
                });
            }
        } catch (Exception e) {
            CFLoggerService.getInstance().e(TAG, "Error in setDefaultTheme::" + e.getMessage());
        }
    }

    @Override
    public void fetchCredInstruments(String oAuthLink) {
        try {
            CFLoggerService.getInstance().d(TAG, oAuthLink);
            AnalyticsUtil.addEvent(UserEvents.CF_CRED_FETCH_INSTRUMENTS_TRIGGERED);
            // The account name is the client_id query parameter of the link, which is null when
            // the link has none.
            String clientId = Uri.parse(oAuthLink).getQueryParameter("client_id");
            Bundle options = new Bundle();
            options.putBoolean("disable_consent_ui", true); //silent auth call
            options.putString("trigger_link", oAuthLink);
            // With a null handler, the callback runs on the main thread. The result bundle's
            // redirection_url is passed to the page, and errors thrown by getResult, such as
            // cancellation or authenticator failures, are logged and reported as analytics.
            AccountManager.get(this).getAuthToken(new Account(clientId, getCredOAuthTypeName()), "OAuth", options, this, future -> {
                try {
                    final Bundle result = future.getResult();
                    if (result != null) {
                        final String redirectionUrl = result.getString("redirection_url");
                        this.updateCredInstruments(redirectionUrl);
                    }
                } catch (Exception e) {
                    CFLoggerService.getInstance().e(TAG, "Error in fetching result account manager api==>" + e.getMessage());
                    captureCredInstrumentException(e.getMessage());
                }
            }, null);
        } catch (Exception e) {
            CFLoggerService.getInstance().e(TAG, "Exception in fetching account manager api==>" + e.getMessage());
            captureCredInstrumentException(e.getMessage());
        }
    }

    private void captureCredInstrumentException(String msg) {
        HashMap<String, String> input = new HashMap<>();
        input.put("CRED_INSTRUMENTS_EXCEPTION", msg);
        AnalyticsUtil.addEvent(UserEvents.CF_CRED_FETCH_INSTRUMENTS_EXCEPTION, input);
    }

    /**
     * The URL goes through String.valueOf before quoting, so a missing redirection_url reaches the
     * page as the string "null" rather than a JavaScript null.
     */
    private void updateCredInstruments(String redirectionUrl) {
        try {
            if (cfWebView != null) {
                AnalyticsUtil.addEvent(UserEvents.CF_CRED_UPDATE_INSTRUMENTS);
                runOnUiThread(() -> {
                    if (cfWebView != null) {
                        // The URL is passed as a quoted JS string literal so it cannot break out of the call
                        cfWebView.evaluateJavascript(String.format("window.updateCredInstruments(%s)", JSONObject.quote(String.valueOf(redirectionUrl))), value -> {
                        });
                    }
                });
            }

        } catch (Exception e) {
            CFLoggerService.getInstance().e(TAG, "Exception in fetching cred instruments in deeplink==>" + e.getMessage());
        }
    }

    private void enterCardDetails(String cardNo, String cardExp) {
        try {
            // Both values are placed inside single-quoted JavaScript literals, which is why
            // escapeJsString also escapes single quotes.
            runOnUiThread(() -> cfWebView.evaluateJavascript("window.showNFCDetails('" + escapeJsString(cardNo) + "','" + escapeJsString(cardExp) + "')", null));
        } catch (Exception e) {
            CFLoggerService.getInstance().e(TAG, "Error in showNFCDetails::" + e.getMessage());
        }
    }

    /**
     * Reuses JSONObject.quote for backslashes, double quotes and control characters, strips its
     * surrounding double quotes, then escapes single quotes for use inside '...' literals. For
     * example, It's "x" becomes It\'s \"x\". The last two replacements turn U+2028 and U+2029,
     * which end a line in older JavaScript source, into escapes. A null input becomes the text
     * null.
     */
    private static String escapeJsString(String value) {
        String quoted = JSONObject.quote(String.valueOf(value));
        return quoted.substring(1, quoted.length() - 1)
                .replace("'", "\\'")
                .replace(String.valueOf((char) 0x2028), "\\u2028")
                .replace(String.valueOf((char) 0x2029), "\\u2029");
    }

    private void checkAndInitNFCFlow() {
        try {
            // All NFC state is created only when config enables card reading; if any step throws,
            // the error is logged and the fields already assigned stay set.
            if (configResponse != null && configResponse.getFeatureConfig().getCFFeaturesConfig().isNfcCardReadEnabled()) {
                NfcManager manager = (NfcManager) getSystemService(Context.NFC_SERVICE);
                adapter = manager.getDefaultAdapter();
                nfcCardManager = new NfcCardManager(this);
                nfcCardReader = new NfcCardReader();
                cfnfcjsInterface = new CFNFCJSInterface(this);
                cfWebView.addJavascriptInterface(cfnfcjsInterface, "AndroidNFCInterface");
            }
        } catch (Exception e) {
            CFLoggerService.getInstance().e(TAG, "Error in checkAndInitNFCFlow::" + e.getMessage());
        }
    }

    private void setTheme() {
        try {
            CFTheme cfTheme = cfPersistence.getTheme();
            if (cfTheme != null) {
                // parseColor throws on a malformed color string; that is caught below, and the
                // status bar keeps its default color.
                int color = Color.parseColor(cfTheme.getNavigationBarBackgroundColor());
                Window window = getWindow();
                if (window != null) {
                    applyStatusBarColor(window, color);
                }
            }
        } catch (Exception ex) {
            CFLoggerService.getInstance().e(TAG, ex.getMessage());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any exit dialog still showing is dismissed whenever the activity stops, so pressing back
        // again rebuilds it.
        hideExitDialog();
    }

    private void hideExitDialog() {
        if (exitDialog != null) {
            if (exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Nulling the view makes the null checks in already-posted runnables skip their work.
        cfWebView = null;
        cfJSOTPInterface = null;
        deregisterNFC();
        super.onDestroy();
    }

    private void deregisterNFC() {
        // Uses the same config condition as checkAndInitNFCFlow, so teardown runs only when setup
        // ran.
        if (cfnfcjsInterface != null && configResponse != null && configResponse.getFeatureConfig().getCFFeaturesConfig().isNfcCardReadEnabled()) {
            cfnfcjsInterface.unregisterNFCBroadcastListener();
            cfnfcjsInterface = null;
            nfcCardReader = null;
            nfcCardManager = null;
        }
    }

    private void handleBackPressed() {
        // Back first walks the WebView history, and the exit confirmation appears only once no
        // page is left to go back to.
        if (cfWebView.canGoBack()) {
            cfWebView.goBack();
        } else {
            exitDialog = new AlertDialog.Builder(this)
                    .setTitle("Exiting payment")
                    .setMessage("Are you sure you want to exit payment?")
                    .setPositiveButton("Yes", (dialog, which) -> transactionCancelled())
                    .setNegativeButton("No", null)
                    .create();

            // The dialog is not shown while the activity is finishing. The buttons are colored
            // after show because getButton returns the buttons only once the dialog has been
            // shown, and the null checks cover the case where they are still absent.
            if (!isFinishing()) {
                exitDialog.show();
                CFTheme cfTheme = cfPersistence.getTheme();
                if (cfTheme != null) {
                    Button positiveButton = exitDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    if (positiveButton != null) {
                        positiveButton.setTextColor(Color.parseColor(cfTheme.getButtonBackgroundColor()));
                    }
                    Button negativeButton = exitDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    if (negativeButton != null) {
                        negativeButton.setTextColor(Color.parseColor(cfTheme.getButtonBackgroundColor()));
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result code, whether success, cancel or failure, triggers the same verify UI, so
        // the page decides the payment outcome.
        if (requestCode == REQ_CODE_UPI) {
            AnalyticsUtil.addEvent(UserEvents.WEB_UPI_VERIFY_TRIGGERED);
            cfWebView.evaluateJavascript("window.showVerifyUI()", s -> {
            });
        }
    }

    private void transactionCancelled() {
        // The activity finishes before the failure callback; with no stored order ID, no callback
        // is sent, but the cancellation is still recorded in analytics.
        finish();
        final String orderId = cfPersistence.getOrderId();
        if (orderId != null) {
            CFCallbackUtil.sendOnFailure(orderId, CFUtil.getResponseFromError(CFUtil.getCancelledResponse()));
        }
        AnalyticsUtil.addEvent(UserEvents.USER_CANCELLED_TRANSACTION);
    }

    // Account type of the CRED app's OAuth authenticator, per environment
    private String getCredOAuthTypeName() {
        CFSession.Environment environment = cfPersistence.getEnvironment();
        String credAccountType = "com.dreamplug.androidapp.oauth";
        // Only SANDBOX selects the dev account type; every other environment uses the default.
        if (environment == CFSession.Environment.SANDBOX) {
            credAccountType = "com.dreamplug.androidapp.dev.oauth";
        }
        return credAccountType;
    }

}
