/*
 * Taps each item of MainActivity's bottom menu against the test backend and checks its effect:
 * navigation through the WebView history, the invite and scrap share intents, the push history
 * screen, the alarm popup, the barcode built from a hidden login page, and the QR scanner flow.
 * Menu items are looked up by their drawable ids, which the activity uses as view ids; tap fails
 * when an item is missing, and the barcode and QR tests first check that the other item is absent.
 */
package com.quavalio.powerapp.other_edenpark1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.integration.android.IntentIntegrator;
import com.quavalio.powerapp.other_edenpark1.util.ActivityRegistry;
import com.quavalio.powerapp.other_edenpark1.util.AppConfig;
import com.quavalio.powerapp.other_edenpark1.util.BarcodeDialog;
import com.quavalio.powerapp.other_edenpark1.util.CafeLoginWebView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Every bottom-menu item does its action. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    private static final String SHOP = "http://m.shop.example/";
    /**
     * Toast for back or forward when there is no page to go to.
     */
    private static final String NO_PAGE = "이동할 페이지가 없습니다.";
    /**
     * Toast shown when the barcode login finds no member.
     */
    private static final String LOGIN_FIRST = "바코드는 로그인 후 확인 가능합니다.";

    @Before
    public void setUp() throws Exception {
        ShopTestSupport.startBackend();
        ShopTestSupport.consentGiven();
    }

    @After
    public void tearDown() {
        ShopTestSupport.stop();
    }

    @Test
    public void navigationSharesHistoryAndAlarmItemsDoTheirActions() {
        MainActivity main = ShopTestSupport.startMain();
        // Clears intents started during launch, so each getNextStartedActivity below returns the
        // one the tapped item started.
        shadowOf(main).clearNextStartedActivities();

        tap(main, R.drawable.back);
        assertEquals(NO_PAGE, ShadowToast.getTextOfLatestToast());
        // Reset so the next check proves forward raised its own toast, not the one left by back.
        ShadowToast.reset();
        tap(main, R.drawable.forward);
        assertEquals(NO_PAGE, ShadowToast.getTextOfLatestToast());
        // the page went on to a product, as the WebView records it
        shadowOf(main.webView).pushEntryToHistory(SHOP);
        shadowOf(main.webView).pushEntryToHistory(SHOP + "product/1");
        // With two history entries, back moves to the shop root and forward returns to the product
        // page.
        tap(main, R.drawable.back);
        assertEquals(SHOP, main.webView.getUrl());
        tap(main, R.drawable.forward);
        assertEquals(SHOP + "product/1", main.webView.getUrl());
        tap(main, R.drawable.home);
        // Home loads the shop root rather than moving through the history.
        assertEquals(SHOP, shadowOf(main.webView).getLastLoadedUrl());

        tap(main, R.drawable.powerapp_invite);
        Intent invite = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, invite.getAction());
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).startsWith("쇼핑몰"));
        // The invite text starts with the shop name and ends with this shop's id as a query value.
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).endsWith("shop_id=" + AppConfig.shopId));
        tap(main, R.drawable.powerapp_scrap);
        Intent scrap = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, scrap.getAction());
        // Scrap shares the page's current URL as plain text.
        assertEquals(main.webView.getUrl(), scrap.getStringExtra(Intent.EXTRA_TEXT));

        tap(main, R.drawable.powerapp_push);
        ShadowActivity.IntentForResult history = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PushHistoryActivity.class.getName(), history.intent.getComponent().getClassName());
        // The push item opens the history screen for a result with request code 1000.
        assertEquals(1000, history.requestCode);

        tap(main, R.drawable.alim);
        PopupWindow alarm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(alarm instanceof AlarmSettingPopup && alarm.isShowing());
        // A second tap on the alarm item closes the popup the first tap opened.
        tap(main, R.drawable.alim);
        assertFalse(alarm.isShowing());
    }

    @Test
    public void barcodeShowsTheLoggedInMembersBarcodeAndATapEnlargesIt() throws Exception {
        MainActivity main = ShopTestSupport.startMain();
        // Under the default provider the QR item is absent and the barcode item is used.
        assertNull(main.findViewById(R.drawable.qrcode));

        CafeLoginWebView.JsLoginBridge page = startBarcodeLogin(main);
        onPageThread(() -> page.NewCafe24Login("{\"data\":{\"member_id\":\"shopfan01\",\"nick_name\":\"단골\",\"name\":\"홍길동\","
                + "\"group_name\":\"일반\",\"email\":\"fan@mail.example\",\"phone\":\"010-1234-5678\"}}"));
        // The bridge result hides the loading bar and opens a BarcodeDialog.
        assertEquals(View.GONE, main.loadingBar.getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BarcodeDialog && dialog.isShowing());

        ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        Intent large = shadowOf(main).getNextStartedActivity();
        assertEquals(ResizeBacode.class.getName(), large.getComponent().getClassName());
        // The enlarged view gets the member_id both as its name extra and encoded in the barcode
        // bitmap, which decode reads back.
        assertEquals("shopfan01", large.getStringExtra("name"));
        assertEquals("shopfan01", decode(large.getParcelableExtra("bitmap")));

        CafeLoginWebView.JsLoginBridge loggedOut = startBarcodeLogin(main);
        // An empty bridge result means no member is logged in, so the login-first toast appears.
        onPageThread(() -> loggedOut.NewCafe24Login(""));
        assertEquals(LOGIN_FIRST, ShadowToast.getTextOfLatestToast());
    }

    /** Calls the bridge as WebView does, on a background thread, then lets the UI thread run. */
    private static void onPageThread(Runnable call) throws InterruptedException {
        // The thread is joined before the looper idles, so work the bridge posted to the UI thread
        // is queued before it is run.
        Thread page = new Thread(call);
        page.start();
        page.join();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void qrOnGodomallAsksForTheCameraThenScansAndLoadsOnlyHttpAndHttpsResults() throws Exception {
        ActivityController<MainActivity> controller = ShopTestSupport.launchMain(null);
        // The hosting provider is set before get, so the activity's menu shows the QR item instead
        // of the barcode one.
        ActivityRegistry.getInstance().setServer(ActivityRegistry.HostingProvider.GODOMALL);
        MainActivity main = controller.get();
        // Waits until the menu is visible, since the activity shows it asynchronously.
        ShopTestSupport.idleUntil(() -> main.bottomLayout != null && main.bottomLayout.getVisibility() == View.VISIBLE);
        assertNull(main.findViewById(R.drawable.powerapp_bacode));
        Application app = RuntimeEnvironment.getApplication();
        // the barcode scanner app is installed
        ComponentName scanner = new ComponentName("com.google.zxing.client.android",
                "com.google.zxing.client.android.CaptureActivity");
        IntentFilter scan = new IntentFilter("com.google.zxing.client.android.SCAN");
        scan.addCategory(Intent.CATEGORY_DEFAULT);
        // Registering a scanner activity with the SCAN intent filter lets IntentIntegrator find an
        // installed scanner and start it instead of offering a download.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(scanner);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(scanner, scan);

        tap(main, R.drawable.qrcode);
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertEquals(128, ask.requestCode);
        assertEquals(Manifest.permission.CAMERA, ask.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The grant is set on the app and then delivered to the callback, as the system would
        // after its dialog.
        main.onRequestPermissionsResult(128, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(scanner.getPackageName(), started.intent.getPackage());
        // The scan starts for a result aimed at the scanner's package with IntentIntegrator's own
        // request code.
        assertEquals(IntentIntegrator.REQUEST_CODE, started.requestCode);
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "http://m.shop.example/goods/7"));
        // Each scan result arrives through the same started intent; http and https results are
        // loaded into the page.
        assertEquals("http://m.shop.example/goods/7", shadowOf(main.webView).getLastLoadedUrl());
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "https://m.shop.example/goods/8"));
        assertEquals("https://m.shop.example/goods/8", shadowOf(main.webView).getLastLoadedUrl());
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "WIFI:S:shop;;"));
        assertEquals("올바른 QR코드 형식이 아닙니다.", ShadowToast.getTextOfLatestToast());
        // A result with any other scheme shows a format toast and leaves the last loaded URL as it
        // was.
        assertEquals("https://m.shop.example/goods/8", shadowOf(main.webView).getLastLoadedUrl());
    }

    private static void tap(MainActivity main, int menuId) {
        View item = main.findViewById(menuId);
        // Fails the test as an assertion rather than a NullPointerException when the menu has no
        // item with that id.
        assertNotNull(item);
        item.performClick();
    }

    /** Taps the barcode item and plays the hidden login page up to its call of the bridge. */
    private static CafeLoginWebView.JsLoginBridge startBarcodeLogin(MainActivity main) {
        tap(main, R.drawable.powerapp_bacode);
        // The loading bar shows at once, before the looper runs the login page.
        assertEquals(View.VISIBLE, main.loadingBar.getVisibility());
        ShadowLooper.idleMainLooper();
        // The hidden login WebView is private, so it is read by reflection through the
        // loginWebView field.
        WebView hidden = ReflectionHelpers.getField(ReflectionHelpers.getField(main, "loginWebView"), "webView");
        assertEquals(SHOP, shadowOf(hidden).getLastLoadedUrl());
        // Finishing the shop root makes the hidden page run the login script, whose bridge call
        // the test then makes itself.
        shadowOf(hidden).getWebViewClient().onPageFinished(hidden, SHOP);
        assertEquals(AppConfig.newCafe24LoginJavascript, shadowOf(hidden).getLastEvaluatedJavascript());
        return (CafeLoginWebView.JsLoginBridge) shadowOf(hidden).getJavascriptInterface("Android");
    }

    /**
     * Copies the bitmap's ARGB pixels into a luminance source, binarizes it and lets
     * MultiFormatReader decode any supported format; it throws when no code is found.
     */
    private static String decode(Bitmap barcode) throws Exception {
        int width = barcode.getWidth();
        int height = barcode.getHeight();
        int[] pixels = new int[width * height];
        barcode.getPixels(pixels, 0, width, 0, 0, width, height);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels)))).getText();
    }
}
