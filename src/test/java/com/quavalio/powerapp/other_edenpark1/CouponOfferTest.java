/*
 * Plays the coupon offer raised at launch against the test backend: accepting it loads the coupon
 * page, the page's finish injects a script carrying the coupon code, and the test then feeds a
 * JavaScript alert to the chrome client as the serial answer page would. The tests check what that
 * alert leaves in the preferences and the backend, and what its OK does to the page.
 */
package com.quavalio.powerapp.other_edenpark1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebViewClient;

import com.quavalio.powerapp.other_edenpark1.util.ActivityRegistry;
import com.quavalio.powerapp.other_edenpark1.util.AppUtils;
import com.quavalio.powerapp.other_edenpark1.util.PrefHelper;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import shopbackend.ShopBackend;

/** The coupon offer → coupon page → login and coupon scripts → result alert → saved, reported, reloaded. */
@RunWith(RobolectricTestRunner.class)
public class CouponOfferTest {

    private static final String COUPON_PAGE = "http://m.shop.example/myshop/coupon/coupon.html";
    /**
     * Pushed onto the history so the alert appears to come from the serial submit page; alert also
     * passes it as the alert's URL.
     */
    private static final String SERIAL_PAGE = "http://m.shop.example/exec/front/myshop/couponSerial";

    private final PrefHelper prefs = new PrefHelper(RuntimeEnvironment.getApplication());
    /**
     * A one-element array, so the JsResult lambda can set it; it turns true once the dialog
     * confirms the alert.
     */
    private final boolean[] confirmed = new boolean[1];
    private MainActivity main;

    @Before
    public void setUp() {
        ShopTestSupport.startBackend();
        // Sets use_popup to NO for this shop, so the latest alert after launch is the coupon offer
        // the helper reads.
        ShopBackend.setSetting("other_edenpark1", "use_popup", "NO");
        ShopTestSupport.consentGiven();
    }

    @After
    public void tearDown() {
        ShopTestSupport.stop();
    }

    /** Accepts the offer and plays the coupon page up to the coupon script. */
    private void acceptOfferAndRunTheCouponScript() {
        main = ShopTestSupport.startMain();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("로그인하시면 쿠폰이 발급됩니다.\n확인하시겠습니까?", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The looper is run two seconds past the accept so delayed work has loaded the coupon page
        // before the URL is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(COUPON_PAGE, shadowOf(main.webView).getLastLoadedUrl());

        WebViewClient page = shadowOf(main.webView).getWebViewClient();
        page.onPageStarted(main.webView, COUPON_PAGE, null);
        // Start then finish makes the page inject the coupon script, which must contain the quoted
        // code and the verify button label.
        page.onPageFinished(main.webView, COUPON_PAGE);
        String script = shadowOf(main.webView).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("\"APPDOWN2024\"") && script.contains("쿠폰번호인증"));
        ((MainActivity.JsBridge) shadowOf(main.webView).getJavascriptInterface("Android")).isLogin("success");

        // The script submits the serial; its answer page raises the alert.
        shadowOf(main.webView).pushEntryToHistory(SERIAL_PAGE);
    }

    @Test
    public void aGodomallCodeWithTooFewDashesIsNotEnteredAndThePageStays() {
        // This code has one dash only, and the test expects it not to be entered into the coupon
        // field.
        ShopBackend.setSetting("other_edenpark1", "coupon_code", "APP-2024");
        ActivityController<MainActivity> controller = ShopTestSupport.launchMain(null);
        // The provider is set after launchMain and before the activity is read and idled, so its
        // coupon page is that provider's coupon list.
        ActivityRegistry.getInstance().setServer(ActivityRegistry.HostingProvider.GODOMALL);
        main = controller.get();
        ShopTestSupport.idleUntil(() -> main.webView != null && main.webView.getVisibility() == View.VISIBLE
                && main.bottomLayout.getVisibility() == View.VISIBLE);
        // Accepts the coupon offer, then runs the looper past its delay as
        // acceptOfferAndRunTheCouponScript does.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String couponList = "http://m.shop.example/myp/couponlist.php";
        assertEquals(couponList, shadowOf(main.webView).getLastLoadedUrl());

        shadowOf(main.webView).getWebViewClient().onPageFinished(main.webView, couponList);
        String script = shadowOf(main.webView).getLastEvaluatedJavascript();
        // String.valueOf keeps the check working when no script was evaluated at all, which gives
        // "null".
        assertFalse(script, String.valueOf(script).contains("couponField"));
        assertEquals(couponList, shadowOf(main.webView).getLastLoadedUrl());
    }

    private AlertDialog alert(String message) {
        // The JsResult's confirm callback sets the flag, so the tests can tell whether the
        // dialog's OK confirmed the alert.
        JsResult result = new JsResult(r -> confirmed[0] = true);
        // Called as WebView would for a page alert; the app shows its own dialog with the same
        // message.
        shadowOf(main.webView).getWebChromeClient().onJsAlert(main.webView, SERIAL_PAGE, message, result);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void acceptedOfferIssuesTheCouponAndRecordsIt() {
        acceptOfferAndRunTheCouponScript();
        AlertDialog dialog = alert("쿠폰 시리얼번호가 인증되었습니다.");

        // The success message marks the coupon received and keeps the injected code; the backend
        // report is asynchronous, so the test waits for it under this device's hash.
        assertTrue(prefs.getBoolean("PREF_COUPON_RECEIVED", false));
        assertEquals("APPDOWN2024", prefs.getString("PREF_COUPON_CODE", ""));
        ShopTestSupport.idleUntil(() -> ShopBackend.succeeded(AppUtils.getDeviceHash(main)));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void refusedSerialIsRecordedAndThePageReloadsAfterOk() {
        acceptOfferAndRunTheCouponScript();
        AlertDialog dialog = alert("이미 사용된 쿠폰입니다.");

        // A default of true here proves the flag was written as false, not just left absent.
        assertFalse(prefs.getBoolean("PREF_COUPON_RECEIVED", true));
        assertEquals("APPDOWN2024", prefs.getString("PREF_COUPON_CODE", ""));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed[0]);
        // After OK on a refusal the page reloads exactly once, and the backend records no success.
        assertEquals(1, shadowOf(main.webView).getReloadInvocations());
        assertFalse(ShopBackend.succeeded(AppUtils.getDeviceHash(main)));
    }
}
