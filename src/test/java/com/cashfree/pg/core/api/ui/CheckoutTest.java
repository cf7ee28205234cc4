/*
 * Drives the checkout screen under Robolectric through the same start path as CheckoutExample,
 * then calls page bridges directly. It checks what reaches the page, the window and the merchant
 * callback. Two shadows replace platform classes: TestCard answers IsoDep commands and
 * CredAuthenticator answers getAuthToken. Page effects are read from the last evaluated script,
 * and analytics effects from logs under the AnalyticsUtil tag.
 */
package com.cashfree.pg.core.api.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.*;
import android.app.Activity;
import android.content.*;
import android.content.pm.*;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.nfc.*;
import android.nfc.tech.IsoDep;
import android.os.*;
import android.provider.Telephony;
import android.telephony.*;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.cashfree.pg.core.CheckoutExample;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.hidden.config.ConfigResponse;
import com.cashfree.pg.core.hidden.nfc.*;
import com.cashfree.pg.core.hidden.webcheckout.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CheckoutTest.CredAuthenticator.class, CheckoutTest.TestCard.class})
public class CheckoutTest {

    // Turns on both the NFC card read flag and the web OTP auto-read flag; other tests pass {},
    // which leaves every flag false.
    static final String ALL_ON = "{'feature_config':{'cf_features_config':{'nfc_card_read_enabled':true,"
            + "'auto_otp_read_config':{'otp_auto_read_web_enabled':true}}}}";

    // Outcome lines from the merchant callback, in arrival order.
    final List<String> merchant = new ArrayList<>();
    ActivityController<CFWebCheckoutActivity> controller;
    CFWebCheckoutActivity activity;
    ShadowWebView web;
    CFWebIntentJSInterface android;

    // Every field is rebuilt, so a test can call start twice to switch config, as the secure-flag
    // test does.
    void start(String config) throws Exception {
        controller = CheckoutExample.start(config, merchant);
        activity = controller.get();
        web = shadowOf(activity.cfWebView);
        android = bridge("Android");
    }

    <T> T bridge(String name) {
        // Unchecked cast: the caller's target type picks T, and a wrong type fails at the
        // assignment.
        return (T) web.getJavascriptInterface(name);
    }

    String js() {
        return web.getLastEvaluatedJavascript();
    }

    static boolean logged(String text) {
        // Matches any substring of a message logged under the analytics tag, so both event names
        // and parameters can be searched.
        return ShadowLog.getLogsForTag(AnalyticsUtil.TAG).stream().anyMatch(log -> log.msg.contains(text));
    }

    static void idle() {
        // Runs tasks posted to the main looper, such as the outcomes CFWebView posts.
        ShadowLooper.idleMainLooper();
    }

    void back() {
        activity.getOnBackPressedDispatcher().onBackPressed();
    }

    boolean secure() {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    @Test
    public void opensCheckoutWithBridgesAndTheme() throws Exception {
        start("{}");
        // Expected: portrait orientation, the URL from the intent, the OTP bridge present, no NFC
        // bridge with {}, and the decor background in the navigation colour.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(CheckoutExample.URL, web.getLastLoadedUrl());
        assertTrue(bridge("AndroidOTPInterface") instanceof CFJSOTPInterface);
        assertNull(bridge("AndroidNFCInterface"));
        assertEquals(Color.parseColor("#6A3FD3"), ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());
    }

    @Test
    public void verifyFailureAndCancelFinishAndReachTheMerchant() throws Exception {
        start("{}");
        CFWebView.AndroidPaymentInterface payment = bridge("AndroidPaymentInterface");
        // onVerify and onFailure post to the view, so their outcomes reach the merchant only after
        // idle().
        payment.onVerify("order_1");
        payment.onFailure("{'status':'FAILED','code':'payment_failed'}", "order_1");
        idle();
        // No idle() follows, so the cancel outcome is expected to arrive synchronously.
        android.onUserCancelTransaction();
        assertTrue(activity.isFinishing() && web.wasClearCacheCalled() && logged("USER_CANCELLED_TRANSACTION"));
        assertEquals(List.of("verify order_1", "FAILED payment_failed order_1", "FAILED action_cancelled order_1"), merchant);
    }

    @Test
    public void backWalksHistoryThenAsks() throws Exception {
        start("{}");
        // While the shadow reports history, back is expected to call goBack exactly once.
        web.setCanGoBack(true);
        back();
        assertEquals(1, web.getGoBackInvocations());
        web.setCanGoBack(false);
        back();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(Color.parseColor("#1A73E8"), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getCurrentTextColor());
        // No is expected to keep the screen open and send nothing to the merchant.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing() || activity.isFinishing());
        back();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Stopping the activity is expected to dismiss the dialog.
        controller.pause().stop();
        assertFalse(dialog.isShowing());
        // Yes on the dismissed dialog still cancels.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("FAILED action_cancelled order_1"), merchant);
    }

    @Test
    public void secureFlagAndOtpReadingFollowTheConfig() throws Exception {
        start("{}");
        // With {} recording is not allowed, so FLAG_SECURE is expected to follow add and clear.
        android.addSecureFlag();
        assertTrue(secure());
        android.clearSecureFlag();
        assertFalse(secure());
        // With recording_allowed true, addSecureFlag is expected to leave the flag off.
        start("{'feature_config':{'cf_features_config':{'recording_allowed':true}}}");
        android.addSecureFlag();
        assertFalse(secure());
        // OTP auto-read off: no SMS receiver.
        this.<CFJSOTPInterface>bridge("AndroidOTPInterface").startOTPReceiver("window.fillOTP");
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)).isEmpty());
        sms("Your OTP is 482913");
        // No script has run at all, so the last evaluated script is still null.
        assertNull(js());
    }

    @Test
    public void defaultThemeAndFullCheckout() throws Exception {
        start("{}");
        android.setDefaultTheme();
        assertEquals(Color.WHITE, web.getBackgroundColor());
        // Loading another URL first shows that openFullCheckout reloads the intent's URL, not the
        // current one.
        activity.cfWebView.loadUrl("https://checkout.test/other");
        android.openFullCheckout();
        assertEquals(CheckoutExample.URL, web.getLastLoadedUrl());
        assertTrue(logged("WEB_JS_FULL_CHECKOUT"));
    }

    void installUpiApp(String pkg) {
        // Adds an activity under pkg that handles VIEW intents with the upi scheme, and labels its
        // app "pkg app", which getAppList reports as appName.
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        ComponentName component = new ComponentName(pkg, pkg + ".Pay");
        packageManager.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("upi");
        packageManager.addIntentFilterForActivity(component, filter);
        packageManager.getInternalMutablePackageInfo(pkg).applicationInfo.nonLocalizedLabel = pkg + " app";
    }

    @Test
    public void upiAppsAndPhonePeInfo() throws Exception {
        start("{}");
        installUpiApp("upi.one");
        installUpiApp("upi.two");
        // The replace turns JSON double quotes into single ones, so the expected text stays
        // readable.
        assertEquals("[{'appName':'upi.one app','appPackage':'upi.one'},{'appName':'upi.two app','appPackage':'upi.two'}]",
                android.getAppList("upi://pay").replace('"', '\''));
        // A package that is not installed starts nothing.
        android.openApp("upi.unknown", "upi://pay?pa=shop@upi");
        assertNull(shadowOf(activity).getNextStartedActivity());
        android.openApp("upi.two", "upi://pay?pa=shop@upi");
        // The app is started for a result, and a RESULT_CANCELED answer is expected to run
        // window.showVerifyUI().
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("upi.two", started.intent.getComponent().getPackageName());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("window.showVerifyUI()", js());
        // The session is SANDBOX, so the preprod package is reported; versionCode is empty until
        // that package is installed, then 42.
        assertEquals("{'versionCode':'','appPackage':'com.phonepe.app.preprod'}", android.getPhonePeInfo().replace('"', '\''));
        PackageInfo phonePe = new PackageInfo();
        phonePe.packageName = "com.phonepe.app.preprod";
        phonePe.setLongVersionCode(42);
        shadowOf(activity.getPackageManager()).installPackage(phonePe);
        assertEquals("{'versionCode':'42','appPackage':'com.phonepe.app.preprod'}", android.getPhonePeInfo().replace('"', '\''));
    }

    // Stand-in for the CRED app's authenticator, answering from the account and options given.
    @Implements(AccountManager.class)
    public static class CredAuthenticator extends ShadowAccountManager {
        @Implementation
        protected AccountManagerFuture<Bundle> getAuthToken(Account account, String tokenType, Bundle options, Activity activity,
                                                            AccountManagerCallback<Bundle> callback, Handler handler) {
            Bundle result = new Bundle();
            // The redirect joins the options' trigger_link, the account type and name, and /silent
            // when disable_consent_ui is set; the expected URL below shows shop_7 from client_id
            // as the account name.
            result.putString("redirection_url", options.getString("trigger_link") + "#" + account.type + "/" + account.name
                    + (options.getBoolean("disable_consent_ui") ? "/silent" : ""));
            // A dynamic proxy answers every future method with the result bundle, and the callback
            // runs at once on the calling thread.
            AccountManagerFuture<Bundle> future = (AccountManagerFuture<Bundle>) Proxy.newProxyInstance(
                    getClass().getClassLoader(), new Class<?>[]{AccountManagerFuture.class}, (proxy, method, args) -> result);
            callback.run(future);
            return future;
        }
    }

    @Test
    public void credInstrumentsReachThePage() throws Exception {
        start("{}");
        android.fetchCredInstruments("https://cred.test/oauth?client_id=shop_7");
        String url = "https://cred.test/oauth?client_id=shop_7#com.dreamplug.androidapp.dev.oauth/shop_7/silent";
        // JSONObject.quote escapes the URL into a script string literal.
        assertEquals("window.updateCredInstruments(" + JSONObject.quote(url) + ")", js());
        // Without client_id the fetch is expected to fail and only log the exception event.
        android.fetchCredInstruments("https://cred.test/oauth");
        assertTrue(logged("CF_CRED_FETCH_INSTRUMENTS_EXCEPTION"));
    }

    static void sms(String text) {
        // A 3GPP SMS-DELIVER PDU behind an empty SMSC address.
        byte[] pdu = bytes("00" + hex(SmsMessage.getSmsPdu(1, SmsManager.STATUS_ON_ICC_READ, null, "+919800000000", text, 0).encodedMessage));
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("pdus", new Object[]{pdu}).putExtra("format", "3gpp");
        // Sent to the application, so any receiver registered for the action runs on idle().
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        idle();
    }

    @Test
    public void otpFromSmsReachesThePage() throws Exception {
        start(ALL_ON);
        CFJSOTPInterface otp = bridge("AndroidOTPInterface");
        otp.startOTPReceiver("window.fillOTP");
        sms("482913 is your OTP for order 12");
        // The first standalone run of 4 to 8 digits is 482913; the trailing 12 is too short.
        assertEquals("window.fillOTP('482913')", js());
        otp.stopOTPReceiver();
        sms("Your OTP is 111111");
        assertEquals("window.fillOTP('482913')", js());
    }

    @Test
    public void nfcStateAndTappedCardReachThePage() throws Exception {
        // NfcAdapter.getDefaultAdapter returns null unless the NFC feature is declared, so this
        // must come before start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        start(ALL_ON);
        ShadowNfcAdapter adapter = shadowOf(NfcAdapter.getDefaultAdapter(activity));
        CFNFCJSInterface nfc = bridge("AndroidNFCInterface");
        // Starting disabled makes the broadcast below the only source of the true state.
        adapter.setEnabled(false);
        assertTrue(nfc.isNFCAvailable());
        assertFalse(nfc.isNFCEnabled());
        nfc.registerNFCBroadcastListener();
        activity.sendBroadcast(new Intent(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED).putExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_ON));
        idle();
        assertEquals("window.updateNFCEnabled(true)", js());
        assertSame(activity, adapter.getEnabledActivity());
        // This AID starts with VISA's rid, and the single track 2 record supplies both number and
        // expiry.
        TestCard.aid = "A0000000031010";
        TestCard.record = tlv("57", "4111111111111111D28122011234");
        // Delivered as a new intent, the way a foreground-dispatched tag arrives.
        controller.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag()));
        // The page reads the escaped 12\/28 as 12/28.
        assertEquals("window.showNFCDetails('4111111111111111','12\\/28')", js());
        assertTrue(logged("card_type=Visa"));
        controller.pause();
        assertSame(activity, adapter.getDisabledActivity());
    }

    // Stand-in for a contactless EMV card, answering from each command.
    @Implements(IsoDep.class)
    public static class TestCard extends ShadowIsoDep {
        static String aid;
        static String record;

        @Implementation
        protected byte[] transceive(byte[] command) {
            // Commands are matched as uppercase hex of the exact bytes NfcCardReader sends;
            // anything else gets 6A82, which the reader's transceive turns into null.
            String apdu = hex(command);
            String answer = null;
            // With aid null every command fails, so readCard returns null after the first SELECT.
            if (aid == null) {
                // No EMV application.
            } else if (apdu.equals("00A404000E325041592E5359532E444446303100")) {
                answer = tlv("6F", tlv("A5", tlv("BF0C", tlv("61", tlv("4F", aid)))));
            } else if (apdu.equals("00A40400" + tlv("", aid) + "00")) {
                // The PDOL 9F66 04 asks for four bytes, which is why the expected GET PROCESSING
                // OPTIONS below carries four zero bytes.
                answer = tlv("6F", tlv("84", aid) + tlv("A5", tlv("9F38", "9F6604")));
            } else if (apdu.equals("80A800000683040000000000")) {
                // AFL 08 01 01 00 names record 1 only, so the one READ RECORD expected is 00 B2 01
                // 0C 00.
                answer = tlv("77", tlv("82", "1980") + tlv("94", "08010100"));
            } else if (apdu.equals("00B2010C00")) {
                answer = tlv("70", record);
            }
            return bytes(answer == null ? "6A82" : answer + "9000");
        }
    }

    static String tlv(String tag, String value) {
        // Writes a single length byte, for example tlv("5F24", "290731") gives 5F2403290731;
        // values must stay under 128 bytes for the reader's find to parse them.
        return tag + String.format("%02X", value.length() / 2) + value;
    }

    static String hex(byte[] bytes) {
        return String.format("%0" + bytes.length * 2 + "X", new BigInteger(1, bytes));
    }

    static byte[] bytes(String hex) {
        // The leading 01 keeps leading zero bytes through BigInteger and is then cut off.
        byte[] bytes = new BigInteger("01" + hex, 16).toByteArray();
        return Arrays.copyOfRange(bytes, 1, bytes.length);
    }

    static Tag tag() {
        return Tag.createMockTag(new byte[]{1}, new int[]{3}, new Bundle[]{new Bundle()}, 0);
    }

    @Test
    public void readerTakesNumberAndExpiryFromTheirTagsAndAnswersNullWithoutCard() throws Exception {
        TestCard.aid = "A000000025010801";
        // Here number and expiry come from tags 5A and 5F24: the F filler is dropped and 290731
        // becomes 07/29.
        TestCard.record = tlv("5A", "374245455400126F") + tlv("5F24", "290731");
        NfcCardResponse.EmvCard card = new NfcCardReader().readCard(tag()).getEmvCard();
        assertEquals(List.of("374245455400126", "07/29", "Amex"), List.of(card.getCardNumber(), card.getExpireDate(), card.getType().getName()));
        TestCard.aid = null;
        assertNull(new NfcCardReader().readCard(tag()));
    }
}
