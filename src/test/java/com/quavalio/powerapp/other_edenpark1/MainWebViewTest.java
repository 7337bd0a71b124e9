/*
 * Robolectric tests of MainActivity's WebView once the shop page is up: URL routing in
 * shouldOverrideUrlLoading, the JS bridge, JS alert and confirm dialogs, window.open child
 * windows, file choosers and the back key. setUp starts the backend, gives consent and starts the
 * activity, then clears the started-activity queue so each test sees only the intents it causes.
 * The tests drive the WebViewClient and WebChromeClient taken from the ShadowWebView and read the
 * results from the activity's shadow: started intents with their request codes, evaluated
 * JavaScript and view visibility. tearDown stops the backend through ShopTestSupport.
 */
package com.quavalio.powerapp.other_edenpark1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The main WebView's URL routing, JS bridge, JS dialogs, child window, file choosers and back key. */
@RunWith(RobolectricTestRunner.class)
public class MainWebViewTest {

    /**
     * The shop URL that the backend's settings point the app at, matching the URL asserted in
     * MainStartTest.
     */
    private static final String SHOP = "http://m.shop.example/";

    /**
     * A fresh activity for each test, set in setUp.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        ShopTestSupport.startBackend();
        ShopTestSupport.consentGiven();
        main = ShopTestSupport.startMain();
        // Drops the intents queued during start-up so getNextStartedActivity returns only what the
        // test triggers.
        shadowOf(main).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        ShopTestSupport.stop();
    }

    @Test
    public void urlsGoToTheirAppsOrTheStoreAndZipSearchOpensThePopup() {
        // With checkActivities on, Robolectric throws when an activity is started that no
        // registered app handles, so the routing has to check what is installed. The market scheme
        // is registered first so store links resolve.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        installActivity("com.android.vending", "market");
        String payco = "intent://pay?order=1#Intent;scheme=payco;package=com.nhnent.payapp;end";
        String isp = "ispmobile://TID=1234";

        // not installed: the store page of the payment app
        assertEquals("market://details?id=com.nhnent.payapp", route(payco).getDataString());
        // The ispmobile URL carries no package, yet it routes to the market page of
        // kvp.jjy.MispAndroid320.
        assertEquals("market://details?id=kvp.jjy.MispAndroid320", route(isp).getDataString());
        assertEquals("market://details?id=com.example.app", route("market://details?id=com.example.app").getDataString());

        // installed: the app itself (ISP answers under request 10003)
        installActivity("com.nhnent.payapp", "payco");
        Intent app = route(payco);
        assertEquals("com.nhnent.payapp", app.getPackage());
        assertEquals("payco://pay?order=1", app.getDataString());
        assertTrue(app.hasCategory(Intent.CATEGORY_BROWSABLE));
        installActivity("kvp.jjy.MispAndroid320", "ispmobile");
        // The installed ISP app is started for a result rather than plainly, so it is read with
        // getNextStartedActivityForResult and carries the original URL.
        assertTrue(shouldOverride(isp));
        ShadowActivity.IntentForResult ispStart = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(isp, ispStart.intent.getDataString());
        assertEquals(10003, ispStart.requestCode);

        // A URL with url=searchZipCode opens PopupWebView and passes the whole URL as the url
        // extra.
        String zip = SHOP + "?url=searchZipCode";
        Intent popup = route(zip);
        assertEquals(PopupWebView.class.getName(), popup.getComponent().getClassName());
        assertEquals(zip, popup.getStringExtra("url"));
        // An ordinary shop URL is not overridden, so the WebView loads it itself.
        assertFalse(shouldOverride(SHOP + "product/1"));
    }

    @Test
    public void pageLoadShowsTheProgressAndJsBridgeShowHtmlLoadsTheConvertedPageAndFileUploadOpensThePicker() {
        WebViewClient client = shadowOf(main.webView).getWebViewClient();
        // Page start shows the top progress bar and page finish hides it again.
        client.onPageStarted(main.webView, SHOP + "board/write", null);
        assertEquals(View.VISIBLE, main.topProgressBar.getVisibility());
        client.onPageFinished(main.webView, SHOP + "board/write");
        assertEquals(View.GONE, main.topProgressBar.getVisibility());

        // The bridge is the object registered under the name Android, which the page calls as
        // window.Android.
        MainActivity.JsBridge bridge = (MainActivity.JsBridge) shadowOf(main.webView).getJavascriptInterface("Android");
        // showHTML rewrites each file input into a button whose onClick calls
        // window.Android.fileUpload(), so type="file" becomes type="button" onClick="..." with a
        // double space before name. It loads the result with loadDataWithBaseURL on the main
        // looper, so the looper is idled before the page is read.
        bridge.showHTML("<form><input type=\"file\" name=\"img\"></form>");
        ShadowLooper.idleMainLooper();
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(main.webView).getLastLoadDataWithBaseURL();
        assertEquals("<form><input type=\"button\" onClick=\"javascript:window.Android.fileUpload();\"  name=\"img\"></form>",
                page.data);
        assertEquals("text/html", page.mimeType);

        // fileUpload starts an ACTION_PICK under request code 10002.
        bridge.fileUpload();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(10002, picker.requestCode);
    }

    @Test
    public void alertsAndConfirmsBecomeDialogsThatAnswerThePage() {
        // onJsAlert and onJsConfirm are called directly with results from jsResult, so the answers
        // list records each confirm in order.
        MainWebChromeClient chrome = (MainWebChromeClient) shadowOf(main.webView).getWebChromeClient();
        List<String> answers = new ArrayList<>();

        // Returning true means the app shows its own dialog and answers the JsResult itself.
        assertTrue(chrome.onJsAlert(main.webView, main.webView.getUrl(), "장바구니에 담았습니다.", jsResult(answers, "alert")));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("장바구니에 담았습니다.", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(chrome.onJsConfirm(main.webView, main.webView.getUrl(), "삭제하시겠습니까?", jsResult(answers, "yes")));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("삭제하시겠습니까?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JsResult no = jsResult(answers, "no");
        // This confirm is answered with the negative button; its cancel is checked through the
        // shadow's wasCancelled, and the answers list is expected to hold only the two earlier
        // entries.
        chrome.onJsConfirm(main.webView, main.webView.getUrl(), "삭제하시겠습니까?", no);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("alert:confirm", "yes:confirm"), answers);
        assertTrue(shadowOf(no).wasCancelled());
        // Both dialogs are expected to be dismissed once answered.
        assertFalse(alert.isShowing() || confirm.isShowing());
    }

    @Test
    public void backLeavesAConfirmUpSoThePageStillGetsAnAnswer() {
        MainWebChromeClient chrome = (MainWebChromeClient) shadowOf(main.webView).getWebChromeClient();
        // The back key must not dismiss a JS confirm, since the page's JsResult would then never
        // get an answer.
        chrome.onJsConfirm(main.webView, main.webView.getUrl(), "삭제하시겠습니까?", jsResult(new ArrayList<>(), "back"));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.onBackPressed();
        assertTrue(confirm.isShowing());
    }

    @Test
    public void windowOpenPutsAChildOverThePageThatBackOrAYoutubeLinkClosesAndThatStartsAPaymentAppOnce() {
        // The child WebView goes into this container over the main page, which is hidden
        // meanwhile.
        ViewGroup container = main.findViewById(R.id.webview_container);
        WebView child = openChild();
        assertSame(container, child.getParent());
        assertEquals(View.GONE, main.webView.getVisibility());

        // back in a child with no history asks the page to close the window, as the WebView then does
        pressBack();
        // The child has no history, so back evaluates window.close() in it; the test then plays
        // the WebView's reply by calling onCloseWindow.
        assertEquals("javascript:window.close();", shadowOf(child).getLastEvaluatedJavascript());
        shadowOf(child).getWebChromeClient().onCloseWindow(child);
        // Closing removes the child, shows the main page again and clears hasSubWebView.
        assertNull(child.getParent());
        assertEquals(View.VISIBLE, main.webView.getVisibility());
        assertFalse(main.hasSubWebView);

        // A second child is opened for the payment and video link checks.
        WebView second = openChild();
        // a payment app's intent URL while the child is open starts the app once, answering under request 10005
        shadowOf(main.webView).getWebViewClient().onPageStarted(main.webView,
                "intent://pay?order=1#Intent;scheme=payco;package=com.nhnent.payapp;end", null);
        // peek leaves the start in the queue, so the next call returns that same intent; the null
        // after it shows the app was started only once.
        assertEquals(10005, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        assertEquals("payco://pay?order=1", shadowOf(main).getNextStartedActivity().getDataString());
        assertNull(shadowOf(main).getNextStartedActivity());
        // A YouTube watch URL in the child opens the YouTube app package with the same URL and
        // closes the child.
        shadowOf(second).getWebViewClient().onPageStarted(second, "https://www.youtube.com/watch?v=abc", null);
        Intent youtube = shadowOf(main).getNextStartedActivity();
        assertEquals("com.google.android.youtube", youtube.getPackage());
        assertEquals("https://www.youtube.com/watch?v=abc", youtube.getDataString());
        assertNull(second.getParent());
        assertEquals(View.VISIBLE, main.webView.getVisibility());
    }

    @Test
    public void fileChoosersAnswerTheirCallbacks() {
        MainWebChromeClient chrome = (MainWebChromeClient) shadowOf(main.webView).getWebChromeClient();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        List<Object> answers = new ArrayList<>();

        // onShowFileChooser (request 10004) answers with an array and openFileChooser (request
        // 10001) with a single Uri; both callbacks add the picked Uri, so the list ends with it
        // twice.
        chrome.onShowFileChooser(main.webView, value -> answers.add(value[0]), null);
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(10004, chooser.requestCode);
        // receiveResult delivers the result to the activity's onActivityResult under the chooser's
        // request, as if the picker had returned.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));

        chrome.openFileChooser((ValueCallback<Uri>) answers::add);
        ShadowActivity.IntentForResult legacy = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(10001, legacy.requestCode);
        shadowOf(main).receiveResult(legacy.intent, Activity.RESULT_OK, new Intent().setData(picked));

        assertEquals(List.of(picked, picked), answers);
    }

    @Test
    public void backGoesBackThenExitsOnlyOnASecondPressWithinTwoSeconds() {
        // With history, back calls goBack once and does not exit.
        shadowOf(main.webView).setCanGoBack(true);
        pressBack();
        assertEquals(1, shadowOf(main.webView).getGoBackInvocations());

        shadowOf(main.webView).setCanGoBack(false);
        // With no history, the first press only shows the press-again toast, and the second press
        // finishes the activity. The clock is not advanced between the two presses.
        pressBack();
        assertEquals("'뒤로'버튼을한번더누르시면종료됩니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        pressBack();
        assertTrue(main.isFinishing());
    }

    /** The page calls window.open: the chrome client makes the window and hands it back through the message. */
    private WebView openChild() {
        MainWebChromeClient chrome = (MainWebChromeClient) shadowOf(main.webView).getWebChromeClient();
        List<WebView> handedBack = new ArrayList<>();
        // A Handler on the main looper plays the WebView's side: it receives the message the
        // chrome client sends back and records the WebView put into the transport.
        Message msg = new Handler(Looper.getMainLooper(),
                m -> handedBack.add(((WebView.WebViewTransport) m.obj).getWebView()))
                .obtainMessage(0, main.webView.new WebViewTransport());
        // The arguments are isDialog false and isUserGesture true, and true must be returned to
        // accept the window. The message is delivered through the looper, so the looper is idled
        // before the check.
        assertTrue(chrome.onCreateWindow(main.webView, false, true, msg));
        ShadowLooper.idleMainLooper();
        // The window handed back must be the activity's subWebView, which the caller then drives.
        assertEquals(List.of(main.subWebView), handedBack);
        return main.subWebView;
    }

    private void pressBack() {
        // onKeyDown must report the back key as handled in every case these tests cover.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    /** Registers an app with an activity that opens URLs of the scheme. */
    static void installActivity(String pkg, String scheme) {
        // The filter matches ACTION_VIEW intents of the scheme with the DEFAULT and BROWSABLE
        // categories, so a browsable view intent for that scheme resolves to pkg.Main.
        // addActivityIfNotPresent keeps a second call for the same package from adding it twice.
        ComponentName name = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme(scheme);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(name);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(name, filter);
    }

    /** The page navigates to the URL; returns the activity the app started for it. */
    private Intent route(String url) {
        // Asserts that the URL was overridden, then returns the next started intent, or null if
        // none was started.
        assertTrue(shouldOverride(url));
        return shadowOf(main).getNextStartedActivity();
    }

    private boolean shouldOverride(String url) {
        WebViewClient client = shadowOf(main.webView).getWebViewClient();
        // A main-frame GET request with a user gesture and no headers; only the URL changes
        // between calls.
        return client.shouldOverrideUrlLoading(main.webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        });
    }

    /** A JsResult as the WebView hands it; records how the page's dialog was answered. */
    private static JsResult jsResult(List<String> answers, String name) {
        // The listener runs when the dialog answers the result, and getResult tells confirm from
        // cancel, so an alert's OK is recorded as "alert:confirm".
        return new JsResult(result -> answers.add(name + (result.getResult() ? ":confirm" : ":cancel")));
    }
}
