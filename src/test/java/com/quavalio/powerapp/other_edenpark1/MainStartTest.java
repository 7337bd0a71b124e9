/*
 * Robolectric tests of MainActivity's start-up. Each test starts the shop backend through
 * ShopTestSupport, lets the activity fetch its settings, and checks what follows: the shop page
 * loaded with the app's headers and cookie, the update dialog for a newer server version, the
 * retry-then-fail dialog when the server is gone, or the first-run consent dialog. The tests share
 * the backend, the AppConfig singleton, preferences and cookies, so tearDown calls
 * ShopTestSupport.stop after every test.
 */
package com.quavalio.powerapp.other_edenpark1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.CookieManager;

import com.quavalio.powerapp.other_edenpark1.util.AppConfig;
import com.quavalio.powerapp.other_edenpark1.util.PrefHelper;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import shopbackend.ShopBackend;

/** The main start against the shop backend stand-in, and the first-run consent dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so the backend a test started does not
        // carry into the next one.
        ShopTestSupport.stop();
    }

    @Test
    public void settingsFillTheConfigAndTheShopLoadsWithTheAppHeaders() {
        ShopTestSupport.startBackend();
        // Marks consent as already given so no consent dialog holds back the load; answerConsent
        // tests the other path.
        ShopTestSupport.consentGiven();
        // settings without android_version: the default 1.0.0 is the app's own version, no update dialog
        ShopBackend.setSetting(AppConfig.shopId, AppConfig.androidVersionKey, null);
        // Unlike the launchMain(...).get() calls below, which are followed by idleUntil, this test
        // reads the loaded page and settings right after the start.
        MainActivity main = ShopTestSupport.startMain();

        // The settings fetched from the backend end up in AppConfig's extra headers, keyed by the
        // AppConfig key constants.
        Map<String, String> settings = AppConfig.getInstance().getExtraHeaders();
        assertEquals("1.0.0", settings.get(AppConfig.androidVersionKey));
        assertEquals("http://m.shop.example/", settings.get(AppConfig.shopUrlKey));
        assertEquals("http://m.shop.example/event/app.html", settings.get(AppConfig.popupLinkKey));
        assertEquals("NEW_CAFE24", settings.get(AppConfig.serverKey));
        // the benefit check found the download coupon not yet received
        assertEquals("APPDOWN2024", settings.get(AppConfig.couponCodeKey));

        // Once the shop page is loaded, the splash image is expected to be null.
        assertNull(main.splashImage);
        // ShadowWebView records the last loadUrl call with its extra headers, so the test sees the
        // headers the app would have sent.
        ShadowWebView web = shadowOf(main.webView);
        assertEquals("http://m.shop.example/", web.getLastLoadedUrl());
        assertEquals("PowerApp", web.getLastAdditionalHttpHeaders().get("PowerApp"));
        assertEquals("ANDROID", web.getLastAdditionalHttpHeaders().get("OS"));
        // Only checks that the app_agent cookie is present in the cookie string for the shop URL,
        // not that it is the only cookie.
        assertTrue(CookieManager.getInstance().getCookie("http://m.shop.example/").contains("app_agent=storeapp"));
    }

    @Test
    public void aNewerServerVersionAsksForTheUpdateAndOkOpensTheStorePage() {
        ShopTestSupport.startBackend();
        // Server version 1.0.1 is newer than the app's 1.0.0 (the default asserted in the first
        // test), which should bring up the update dialog.
        ShopBackend.setSetting(AppConfig.shopId, AppConfig.androidVersionKey, "1.0.1");
        // The settings fetch completes asynchronously, so idleUntil keeps running the looper until
        // the dialog appears.
        MainActivity main = ShopTestSupport.launchMain(null).get();
        ShopTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.version_txt), shadowOf(dialog).getMessage().toString());
        // OK on the update dialog should start an ACTION_VIEW intent for this package's market
        // page and finish the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
        assertTrue(main.isFinishing());
        // The WebView stays null because the update dialog comes before the shop page is set up.
        assertNull(main.webView);
    }

    @Test
    public void aNewerServerVersionWithFewerPartsAlsoAsksForTheUpdate() {
        ShopTestSupport.startBackend();
        // 1.1 is newer than the app's 1.0.0, though 11 < 100 with the dots left out
        ShopBackend.setSetting(AppConfig.shopId, AppConfig.androidVersionKey, "1.1");
        MainActivity main = ShopTestSupport.launchMain(null).get();
        // Stops on either outcome, so a wrong version comparison that loads the shop fails the
        // asserts below rather than leaving idleUntil waiting.
        ShopTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null || main.webView != null);

        assertNull(main.webView);
        assertEquals(main.getString(R.string.version_txt),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void withoutTheServerTheLoadIsRetriedThenSettingFailFinishes() {
        ShopTestSupport.startBackend();
        // Stopped right after starting, so every settings request fails.
        ShopBackend.stop();
        MainActivity main = ShopTestSupport.launchMain(null).get();
        ShopTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        // Five retries are expected before the activity gives up with the setting_fail dialog.
        assertEquals(5, main.retryCount);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.setting_fail), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // OK on the failure dialog finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void consentAgreeAndDeclineAreStoredAndThenTheShopLoads() {
        ShopTestSupport.startBackend();
        // Agree stores "Y" and decline stores "N" as PREF_ALIM_VALUE; each call starts its own
        // MainActivity.
        assertEquals("Y", answerConsent(R.id.btn_agree));
        assertEquals("N", answerConsent(R.id.btn_cancel));
    }

    /** Starts the app with the consent not yet given, taps the button, returns PREF_ALIM_VALUE. */
    private String answerConsent(int buttonId) {
        // Reads and writes the same preferences the activity uses, as the asserts below on its
        // writes show.
        PrefHelper prefs = new PrefHelper(org.robolectric.RuntimeEnvironment.getApplication());
        // With PREF_AGREE_DIALOG false, the activity shows the consent dialog instead of loading
        // the shop.
        prefs.putBoolean("PREF_AGREE_DIALOG", false);
        MainActivity main = ShopTestSupport.startMain();
        Dialog consent = ShadowDialog.getLatestDialog();
        // While the dialog is up, no URL has been loaded yet.
        assertNull(shadowOf(main.webView).getLastLoadedUrl());

        consent.findViewById(buttonId).performClick();

        // Either button sets the agree-dialog flag back to true.
        assertTrue(prefs.getBoolean("PREF_AGREE_DIALOG", false));
        // Only the start of the toast text is compared, so the message may carry more text after
        // the string resource.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(main.getString(
                buttonId == R.id.btn_agree ? R.string.push_on_toast_msg : R.string.push_off_toast_msg)));
        // The shop page loads only once the dialog is answered.
        assertEquals("http://m.shop.example/", shadowOf(main.webView).getLastLoadedUrl());
        return prefs.getString("PREF_ALIM_VALUE", null);
    }
}
