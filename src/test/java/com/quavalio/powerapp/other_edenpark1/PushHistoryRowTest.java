/*
 * Robolectric tests for the actions on a PushHistoryActivity row: the share popup and its
 * channels, receiving a coupon on the shop's coupon page, and row links that load in
 * MainActivity's WebView. The CouponPageWebView shadow from ShopTestSupport is installed so the
 * test can reach the WebView the receive button loads. Rows are stored and the screen opened
 * through the PushHistoryActivityTest helpers. Page behaviour is driven by calling the WebView
 * clients and the JavaScript bridge directly, because Robolectric runs no page script. Shares and
 * coupon issues are checked against the record ShopBackend keeps.
 */
package com.quavalio.powerapp.other_edenpark1;

import static com.quavalio.powerapp.other_edenpark1.PushHistoryActivityTest.openHistory;
import static com.quavalio.powerapp.other_edenpark1.PushHistoryActivityTest.row;
import static com.quavalio.powerapp.other_edenpark1.PushHistoryActivityTest.startMain;
import static com.quavalio.powerapp.other_edenpark1.PushHistoryActivityTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavalio.powerapp.other_edenpark1.database.MessageDatabase;
import com.quavalio.powerapp.other_edenpark1.util.AppConfig;
import com.quavalio.powerapp.other_edenpark1.util.AppUtils;
import com.quavalio.powerapp.other_edenpark1.util.WebViewHolder;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import shopbackend.ShopBackend;

/** A history row's share popup, receive-coupon and links. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShopTestSupport.CouponPageWebView.class)
public class PushHistoryRowTest {

    /**
     * Stored as each push's link, so the tests expect to see it in share texts and in main's
     * WebView.
     */
    private static final String LINK = "http://m.shop.example/event/7";
    /**
     * Backend path of an image 300 px wide.
     */
    private static final String IMAGE = "/shopimages/edenpark1/popup.png";

    @After
    public void tearDown() {
        ShopTestSupport.stop();
    }

    private static View shareButton(PushHistoryActivity history, int id) {
        // Buttons are looked up in the most recently shown PopupWindow, which is the share popup
        // once openSharePopup has run.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private static void openSharePopup(PushHistoryActivity history) {
        // The share click listener sits on the freshly bound row view, so clicking it opens the
        // popup.
        row(history, 0).findViewById(R.id.pushHistoryActivity_rowTvShare).performClick();
    }

    @Test
    public void theSharePopupShowsTheButtonsTheSettingsAllow() throws Exception {
        ShopTestSupport.startBackend();
        // The Twitter setting is switched off before MainActivity starts, so the setting is in
        // place when the app starts and the tw button should be hidden.
        ShopBackend.setSetting(AppConfig.shopId, AppConfig.useShareTwKey, "false");
        ShopTestSupport.consentGiven();
        MainActivity main = ShopTestSupport.startMain();
        // The empty image string is what hides the Instagram button below.
        store("사진 없음", "", "1002|쿠폰", LINK);
        PushHistoryActivity history = openHistory(main);

        openSharePopup(history);

        assertEquals(View.VISIBLE, shareButton(history, R.id.kakao_linear).getVisibility());
        assertEquals(View.VISIBLE, shareButton(history, R.id.story_linear).getVisibility());
        assertEquals(View.VISIBLE, shareButton(history, R.id.facebook_linear).getVisibility());
        assertEquals(View.GONE, shareButton(history, R.id.tw_linear).getVisibility());
        // Instagram shares an image: a push without one has no Instagram button.
        assertEquals(View.GONE, shareButton(history, R.id.insta_linear).getVisibility());
    }

    @Test
    public void eachShareRunsItsChannelAndIsReported() throws Exception {
        MainActivity main = startMain();
        // Backend base URL, read from the shop.api system property.
        String base = System.getProperty("shop.api");
        store("봄 세일", base + IMAGE, "1002|쿠폰", LINK);
        PushHistoryActivity history = openHistory(main);
        WebView sharePage = history.findViewById(R.id.share_webview);
        String page;
        // The asset is read so the test can confirm that the JavaScript functions the app calls
        // really exist in the page.
        try (InputStream in = history.getAssets().open("share.html")) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The history screen loads the share page from its assets when it starts, before any share
        // is tapped.
        assertEquals("file:///android_asset/share.html", shadowOf(sharePage).getLastLoadedUrl());

        openSharePopup(history);
        shareButton(history, R.id.kakao_linear).performClick();
        // The Kakao share text is the title, the message and the link, joined by newlines and
        // URL-encoded. With the stored row that gives "봄 세일\n봄 세일 내용\n" followed by LINK.
        assertTrue(shadowOf(sharePage).getLastEvaluatedJavascript().startsWith(
                "javascript:sendToImg(\"kakao-js-key-shop\",\"" + URLEncoder.encode("봄 세일\n봄 세일 내용\n" + LINK, "UTF-8")));
        assertTrue(page.contains("function sendToImg("));
        // The page's app link goes to the app (or its store page) through the page's client.
        shadowOf(sharePage).getWebViewClient().shouldOverrideUrlLoading(sharePage, "kakaolink://send?type=image");
        assertEquals("kakaolink://send?type=image", shadowOf(history).getNextStartedActivity().getDataString());

        shareButton(history, R.id.story_linear).performClick();
        assertTrue(shadowOf(sharePage).getLastEvaluatedJavascript().startsWith(
                "javascript:send_kakao_story(" + JSONObject.quote(LINK)));
        assertTrue(page.contains("function send_kakao_story("));

        shareButton(history, R.id.facebook_linear).performClick();
        Intent facebook = shadowOf(history).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), facebook.getComponent().getClassName());
        // Facebook goes through ShareActivity with a sharer URL whose u parameter is the
        // URL-encoded link.
        assertEquals("https://www.facebook.com/sharer.php?u=" + URLEncoder.encode(LINK, "UTF-8"), facebook.getStringExtra("url"));

        shareButton(history, R.id.tw_linear).performClick();
        Intent twitter = shadowOf(history).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), twitter.getComponent().getClassName());
        assertTrue(twitter.getStringExtra("url").startsWith("https://www.twitter.com/share?text="));

        assertTrue(shareOnInstagram(history).length() > 0);

        // Each of the five taps reports one share in the background, so the test waits for all
        // five. Every report carries scrap_key 1002, the part of "1002|쿠폰" before the bar. The
        // types are sorted because the reports can arrive in any order.
        ShopTestSupport.idleUntil(() -> ShopBackend.shares().size() == 5);
        List<String> types = new ArrayList<>();
        for (Map<String, String> share : ShopBackend.shares()) {
            assertEquals("1002", share.get("scrap_key"));
            types.add(share.get("share_type"));
        }
        types.sort(null);
        assertEquals(List.of("0", "1", "2", "3", "4"), types);
    }

    /** Taps Instagram (installed) in the open share popup; returns the image file it is handed. */
    private static File shareOnInstagram(PushHistoryActivity history) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*").setPackage("com.instagram.android");
        ResolveInfo instagram = new ResolveInfo();
        instagram.activityInfo = new ActivityInfo();
        instagram.activityInfo.packageName = "com.instagram.android";
        instagram.activityInfo.name = "com.instagram.share.ShareHandler";
        shadowOf(history.getPackageManager()).addResolveInfoForIntent(send, instagram);
        shareButton(history, R.id.insta_linear).performClick();
        // The image is downloaded before the SEND intent goes out, so the test waits for a started
        // activity.
        ShopTestSupport.idleUntil(() -> shadowOf(history).peekNextStartedActivity() != null);
        Intent shared = shadowOf(history).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("com.instagram.share.ShareHandler", shared.getComponent().getClassName());
        // The stream URI's path is read as a local file path.
        return new File(((Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void instagramShareSavesAnImageSentWithoutALength() throws Exception {
        MainActivity main = startMain();
        byte[] png;
        // The reference bytes come straight from the backend, to compare against what the app
        // saves.
        try (InputStream in = new URL(System.getProperty("shop.api") + IMAGE).openStream()) {
            png = in.readAllBytes();
        }
        // Port 0 picks a free loopback port.
        HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        host.createContext("/", exchange -> {
            // A length of 0 makes the JDK server send a chunked body, so the app cannot size the
            // download from a header and has to read to the end.
            exchange.sendResponseHeaders(200, 0); // chunked: no Content-Length
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        host.start();
        try {
            // The "/" context answers every path, so the image path here only keeps the URL
            // looking like the backend's.
            store("봄 세일", "http://127.0.0.1:" + host.getAddress().getPort() + IMAGE, "1002|쿠폰", LINK);
            PushHistoryActivity history = openHistory(main);
            openSharePopup(history);
            // The saved file must hold every byte, the same length as the backend's PNG.
            assertEquals(png.length, shareOnInstagram(history).length());
        } finally {
            host.stop(0);
        }
    }

    @Test
    public void receiveCouponRunsTheCouponPageMarksTheRowIssuedAndReadOrAsksForLogin() throws Exception {
        MainActivity main = startMain();
        store("쿠폰 도착", "", "1002|쿠폰", "");
        PushHistoryActivity history = openHistory(main);
        // The coupon page is the shop URL from the extra headers plus "myshop/coupon/coupon.html".
        String couponPage = AppConfig.getInstance().getExtraHeaders().get(AppConfig.shopUrlKey) + "myshop/coupon/coupon.html";

        // Not logged in: the page's login check answers "fail".
        WebView page = tapReceive(history, couponPage);
        // A "fail" answer makes the app close the page with script and show the login-needed
        // toast.
        loginAnswer(page, "fail");
        assertEquals("javascript:window.close();", shadowOf(page).getLastEvaluatedJavascript());
        assertEquals("혜택을 받으려면 로그인이 필요합니다.", ShadowToast.getTextOfLatestToast());

        page = tapReceive(history, couponPage);
        // A "success" answer makes the app fill the serial input with PUSHCPN1002.
        loginAnswer(page, "success");
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("inputarr[i].value=\"PUSHCPN1002\""));
        // The serial form posts; its answer page alerts the success.
        shadowOf(page).pushEntryToHistory(couponPage.replace("myshop/coupon/coupon.html", "exec/front/myshop/couponSerial"));
        shadowOf(page).getWebChromeClient().onJsAlert(page, page.getUrl(), "쿠폰 시리얼번호가 인증되었습니다.", new JsResult(r -> { }));
        // The backend files issued coupons under this device hash.
        String ddk = AppUtils.getDeviceHash(history);
        // The row's receivedYn flips to Y only once the issue has been recorded, which happens
        // after the alert.
        ShopTestSupport.idleUntil(() -> "Y".equals(history.pushItems.get(0).getReceivedYn()));

        assertEquals(List.of("1002"), ShopBackend.issuedCoupons(ddk));
        assertEquals("쿠폰 시리얼번호가 인증되었습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        MessageDatabase db = new MessageDatabase(history).open();
        Cursor rows = db.selectAll();
        rows.moveToFirst();
        // Both flags are stored: issue_yn marks the coupon as issued and check_yn marks the push
        // as read.
        assertEquals("Y", rows.getString(rows.getColumnIndex("issue_yn")));
        assertEquals("Y", rows.getString(rows.getColumnIndex("check_yn")));
        rows.close();
        db.close();
        // An issued row binds without its receive button.
        assertEquals(View.GONE, row(history, 0).findViewById(R.id.btn_receive).getVisibility());
    }

    /** Taps the row's receive button; returns the coupon page it loads, played up to its login check. */
    private static WebView tapReceive(PushHistoryActivity history, String couponPage) {
        View receive = row(history, 0).findViewById(R.id.btn_receive);
        assertEquals(View.VISIBLE, receive.getVisibility());
        receive.performClick();
        // The shadow keeps the last coupon WebView created in a static field.
        WebView page = ShopTestSupport.CouponPageWebView.couponPage;
        assertEquals(couponPage, shadowOf(page).getLastLoadedUrl());
        // Page start and finish are replayed by hand; finishing is what injects the login-check
        // script.
        shadowOf(page).getWebViewClient().onPageStarted(page, couponPage, null);
        shadowOf(page).getWebViewClient().onPageFinished(page, couponPage);
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("window.Android.isLogin(\"success\")"));
        return page;
    }

    /** The page's login script calling the bridge, as the WebView would. */
    private static void loginAnswer(WebView page, String answer) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("Android");
        // Reflection reaches the bridge method without compile-time access to the bridge class.
        java.lang.reflect.Method isLogin = bridge.getClass().getMethod("isLogin", String.class);
        isLogin.setAccessible(true);
        isLogin.invoke(bridge, answer);
        // Idling the main looper runs whatever the bridge call posted, before the test checks its
        // effects.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theMessageLinkTheDirectButtonAndTheImagesOpenTheLinkInTheMainWebView() throws Exception {
        MainActivity main = startMain();
        String base = System.getProperty("shop.api");
        // The URL inside the message text should turn into a clickable link, separate from the
        // row's own link.
        store("자세히 http://m.shop.example/event/8", base + IMAGE, "k1|x", LINK);
        PushHistoryActivity history = openHistory(main);
        // The history screen reaches main's WebView through this holder.
        assertEquals(main.webView, WebViewHolder.getInstance().getWebView());

        TextView message = row(history, 0).findViewById(R.id.tv_contact);
        URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class);
        // Clicking the link in the text loads it in main's WebView and finishes the history
        // screen.
        links[0].onClick(message);
        assertEquals("http://m.shop.example/event/8", shadowOf(main.webView).getLastLoadedUrl());
        assertTrue(history.isFinishing());

        for (int id : new int[] {R.id.btn_direct, R.id.small_pushimg, R.id.pushimg}) {
            // Each target first blanks the page, so every assertion proves that this click loaded
            // LINK.
            main.webView.loadUrl("about:blank");
            row(history, 0).findViewById(id).performClick();
            assertEquals(LINK, shadowOf(main.webView).getLastLoadedUrl());
        }
        // The image is measured once loaded (300 px wide), then shown in the small view.
        ShopTestSupport.idleUntil(() -> history.pushItems.get(0).getImageWidth() == 300);
        assertEquals(View.VISIBLE, row(history, 0).findViewById(R.id.small_pushimg).getVisibility());
    }

    @Test
    public void anIntentLinkOpensItsAppOrElseItsStorePage() throws Exception {
        PushHistoryActivity history = openHistory(startMain());
        WebView sharePage = history.findViewById(R.id.share_webview);
        // An intent URI: scheme kakaolink, package com.kakao.talk, and the path with the app key.
        String link = "intent://send?appkey=k#Intent;scheme=kakaolink;package=com.kakao.talk;end";
        // With activity checks on, startActivity throws when nothing resolves, so the first call
        // covers the case where neither the app nor a store is present.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        // neither the app nor a store: nothing opens, nothing crashes
        assertTrue(shadowOf(sharePage).getWebViewClient().shouldOverrideUrlLoading(sharePage, link));
        assertNull(shadowOf(history).getNextStartedActivity());
        // Once a store app handles market links, the fallback is a market details page for the
        // intent's package.
        MainWebViewTest.installActivity("com.android.vending", "market");
        shadowOf(sharePage).getWebViewClient().shouldOverrideUrlLoading(sharePage, link);
        assertEquals("market://details?id=com.kakao.talk", shadowOf(history).getNextStartedActivity().getDataString());
        MainWebViewTest.installActivity("com.kakao.talk", "kakaolink");
        shadowOf(sharePage).getWebViewClient().shouldOverrideUrlLoading(sharePage, link);
        Intent app = shadowOf(history).getNextStartedActivity();
        assertEquals("kakaolink://send?appkey=k", app.getDataString());
        assertEquals("com.kakao.talk", app.getPackage());
    }
}
