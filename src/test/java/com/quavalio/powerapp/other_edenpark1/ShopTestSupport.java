package com.quavalio.powerapp.other_edenpark1;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavalio.powerapp.other_edenpark1.util.AppConfig;
import com.quavalio.powerapp.other_edenpark1.util.PrefHelper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import shopbackend.ShopBackend;

/**
 * Shared test support: the shop backend stand-in as the app's backend (shop.api), and the app
 * started as the user starts it (intro with the permissions granted → MainActivity past the splash).
 */
public final class ShopTestSupport {

    /** Keeps the off-screen WebView the coupon popup hands its bridge to. */
    @Implements(WebView.class)
    public static class CouponPageWebView extends ShadowWebView {
        /**
         * Static, so it outlives a test; stop() clears it.
         */
        static WebView couponPage;
        @RealObject
        WebView real;

        @Implementation
        @Override
        protected void addJavascriptInterface(Object bridge, String name) {
            super.addJavascriptInterface(bridge, name);
            // Only the coupon bridge is kept; other interfaces that are added leave it unchanged.
            if (bridge.getClass().getSimpleName().equals("CouponJsBridge")) {
                couponPage = real;
            }
        }
    }

    /**
     * Set as ANDROID_ID; the backend files pushed tokens under it (see PushTokenTest).
     */
    public static final String DEVICE_ID = "robolectric-device-1";

    private ShopTestSupport() {
    }

    /** Starts the stand-in, points the app at it and gives the device its ANDROID_ID; returns the base URL. */
    public static String startBackend() {
        String base;
        try {
            // Port 0 lets the system pick a free port; the base URL that is returned includes it.
            base = ShopBackend.start(0);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        // The app and the tests read the base URL from this system property.
        System.setProperty("shop.api", base);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, DEVICE_ID);
        return base;
    }

    /** Stops the stand-in and forgets what the app kept in its singletons. */
    public static void stop() {
        ShopBackend.stop();
        System.clearProperty("shop.api");
        CouponPageWebView.couponPage = null;
        // These singletons outlive a test. Clearing the headers and destroying the ImageLoader
        // lets the next launch set them up again.
        AppConfig.getInstance().setExtraHeaders(null);
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    /** The consent dialog was answered before (agreed), so the shop loads without it. */
    public static void consentGiven() {
        PrefHelper prefs = new PrefHelper(RuntimeEnvironment.getApplication());
        // Alerts on and the agreement answered, so MainActivity shows no consent dialog.
        prefs.putString("PREF_ALIM_VALUE", "Y");
        prefs.putBoolean("PREF_AGREE_DIALOG", true);
    }

    /** The intent the intro hands to the home activity when the permissions are granted. */
    public static Intent introHandOff(Intent launch) {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the intro is built, so the intro hands on to the home activity without
        // asking for them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
        // Null if the intro started nothing.
        return shadowOf(intro).getNextStartedActivity();
    }

    /** Launches the app and waits until MainActivity has loaded its settings and faded in the shop. */
    public static MainActivity startMain() {
        MainActivity main = launchMain(null).get();
        // The WebView is created late and then faded in, so both it and the bottom bar must be
        // visible.
        idleUntil(() -> main.webView != null && main.webView.getVisibility() == View.VISIBLE
                && main.bottomLayout.getVisibility() == View.VISIBLE);
        return main;
    }

    /** Launches the intro (launch intent or a plain one) and MainActivity with what it hands on. */
    public static ActivityController<MainActivity> launchMain(Intent launch) {
        Intent home = introHandOff(launch != null ? launch
                : new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class));
        return Robolectric.buildActivity(MainActivity.class, home).setup();
    }

    /**
     * Lets the main looper's clock run (100 ms steps) while background tasks and the stand-in
     * answer in real time, until the condition holds; fails after about 20 s.
     */
    public static void idleUntil(BooleanSupplier condition) {
        // The deadline is wall-clock time. Each pass moves the looper clock by 100 ms, so delays
        // scheduled on the looper run faster than real time.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the app did not get there in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // Gives real background threads and the backend time to answer.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before failing, so the runner can still see it.
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }
}
