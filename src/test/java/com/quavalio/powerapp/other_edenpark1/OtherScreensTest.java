package com.quavalio.powerapp.other_edenpark1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavalio.powerapp.other_edenpark1.util.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

/** The common web screen, the zip-search popup, the share screen and the large barcode. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @After
    public void tearDown() {
        AppConfig.getInstance().setPendingValue(null);
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void commonWebViewShowsTitleLoadsUrlAndCloses() {
        CommonWebView screen = Robolectric.buildActivity(CommonWebView.class, intent(CommonWebView.class)
                .putExtra("mTitle", "지도").putExtra("mUrl", "http://m.shop.example/map.html")).setup().get();

        assertEquals("지도", ((TextView) screen.findViewById(R.id.text_top)).getText().toString());
        WebView web = screen.findViewById(R.id.common_webview);
        assertEquals("http://m.shop.example/map.html", shadowOf(web).getLastLoadedUrl());

        screen.findViewById(R.id.btn_close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void commonWebViewFileInputOpensTheChooserAndIsAnsweredAlsoWhenCancelled() {
        CommonWebView screen = Robolectric.buildActivity(CommonWebView.class, intent(CommonWebView.class)
                .putExtra("mTitle", "문의").putExtra("mUrl", "http://m.shop.example/board/write")).setup().get();
        WebView web = screen.findViewById(R.id.common_webview);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        List<Uri[]> answers = new ArrayList<>();

        for (int resultCode : new int[] {Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null));
            ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(10001, chooser.requestCode);
            shadowOf(screen).receiveResult(chooser.intent, resultCode,
                    resultCode == Activity.RESULT_OK ? new Intent().setData(picked) : null);
        }
        assertNull(answers.get(0));
        assertArrayEquals(new Uri[] {picked}, answers.get(1));
    }

    @Test
    public void tappedZipSearchAddressRunsInTheMainPageWhenItResumes() throws Exception {
        ShopTestSupport.startBackend();
        ShopTestSupport.consentGiven();
        try {
            ActivityController<MainActivity> controller = ShopTestSupport.launchMain(null);
            MainActivity main = controller.get();
            ShopTestSupport.idleUntil(() -> main.webView != null && main.webView.getVisibility() == View.VISIBLE);

            String zipUrl = "http://m.shop.example/zip.html?url=searchZipCode";
            shadowOf(main.webView).getWebViewClient().shouldOverrideUrlLoading(main.webView, zipUrl);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(PopupWebView.class.getName(), started.getComponent().getClassName());
            controller.pause();

            PopupWebView popup = Robolectric.buildActivity(PopupWebView.class, started).setup().get();
            assertEquals(zipUrl, shadowOf(popup.webView).getLastLoadedUrl());
            shadowOf(popup.webView).setHitTestResult(ShadowWebView.createHitTestResult(
                    WebView.HitTestResult.SRC_ANCHOR_TYPE, "javascript:SearchZipCode('06236','%EC%84%9C%EC%9A%B8')"));
            popup.webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            assertTrue(popup.isFinishing());

            controller.resume();
            assertEquals("javascript:SearchZipCode('06236','서울')", shadowOf(main.webView).getLastEvaluatedJavascript());
            assertNull(AppConfig.getInstance().getPendingValue());
        } finally {
            ShopTestSupport.stop();
        }
    }

    @Test
    public void shareScreenOpensTheShareUrlInAChildWindow() {
        String shareUrl = "https://www.facebook.com/sharer/sharer.php?u=http://m.shop.example/";
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent(ShareActivity.class)
                .putExtra("url", shareUrl).putExtra("type", "facebook")).setup().get();
        String opened = shadowOf(share.webView).getLastLoadedUrl();
        assertTrue(opened, opened.startsWith("javascript:window.open('https\\u003a\\u002f\\u002fwww\\u002efacebook"));

        // The page's window.open, as the WebView plays it.
        WebView.WebViewTransport transport = share.webView.new WebViewTransport();
        Message created = Message.obtain(new Handler(Looper.getMainLooper()), 1, transport);
        shadowOf(share.webView).getWebChromeClient().onCreateWindow(share.webView, false, true, created);
        assertSame(share.childWebView, transport.getWebView());
        assertSame(share.findViewById(R.id.base_frame), share.childWebView.getParent());
        assertEquals(View.GONE, share.webView.getVisibility());

        shadowOf(share.childWebView).getWebViewClient().onPageStarted(share.childWebView, shareUrl, null);
        assertEquals(View.VISIBLE, share.progressBar.getVisibility());
        shadowOf(share.childWebView).getWebViewClient().onPageFinished(share.childWebView, shareUrl);
        assertEquals(View.INVISIBLE, share.progressBar.getVisibility());

        shadowOf(share.childWebView).setCanGoBack(true);
        assertTrue(share.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(share.childWebView).getGoBackInvocations());

        shadowOf(share.childWebView).getWebChromeClient().onCloseWindow(share.childWebView);
        assertTrue(share.isFinishing());
    }

    @Test
    public void anAppLinkWithNoAppToOpenItLeavesTheShareScreenUp() {
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent(ShareActivity.class)
                .putExtra("url", "https://www.facebook.com/sharer/sharer.php").putExtra("type", "facebook")).setup().get();
        Message created = Message.obtain(new Handler(Looper.getMainLooper()), 1, share.webView.new WebViewTransport());
        shadowOf(share.webView).getWebChromeClient().onCreateWindow(share.webView, false, true, created);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        for (WebView page : new WebView[] {share.webView, share.childWebView}) {
            assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "fb://share?u=x"));
        }
        assertFalse(share.isFinishing());
    }

    @Test
    public void largeBarcodeShowsNameAndImageAndCloses() {
        Bitmap barcode = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
        ResizeBacode screen = Robolectric.buildActivity(ResizeBacode.class, intent(ResizeBacode.class)
                .putExtra("name", "member01").putExtra("bitmap", barcode)).setup().get();

        assertEquals("member01", ((TextView) screen.findViewById(R.id.bacode_txt)).getText().toString());
        ImageView image = screen.findViewById(R.id.bacode_large);
        assertSame(barcode, ((BitmapDrawable) image.getDrawable()).getBitmap());

        screen.findViewById(R.id.bacode_close).performClick();
        assertTrue(screen.isFinishing());
    }
}
