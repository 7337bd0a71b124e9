/*
 * Robolectric tests of push notifications from receipt to tap. receive feeds a push to
 * MyFirebaseMessagingService and returns the notification it posts, and tap fires that
 * notification's content intent and returns the activity it started. The first test checks that a
 * tap resets the badge and opens IntroActivity with direct_link Y when no app process is in front,
 * or PushHistoryActivity when one is. The other two start MainActivity with direct_link Y. They
 * check that the newest push's coupon page loads in the CouponPageWebView shadow before the push's
 * link loads in the main WebView, and that the link still loads when the coupon lookup fails.
 */
package com.quavalio.powerapp.other_edenpark1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.quavalio.powerapp.other_edenpark1.util.ActivityRegistry;
import com.quavalio.powerapp.other_edenpark1.util.AppConfig;
import com.quavalio.powerapp.other_edenpark1.util.PrefHelper;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import shopbackend.ShopBackend;

/** Tapping a push notification, and the main screen opening the newest push. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShopTestSupport.CouponPageWebView.class)
public class NotificationTapTest {

    /**
     * The application context, used for the notification manager, the preferences and the queue of
     * started activities.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = org.robolectric.RuntimeEnvironment.getApplication();
        // Each test needs the backend for the settings and for the push's coupon.
        ShopTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        ShopTestSupport.stop();
    }

    /** A push as the FCM service receives it; returns its notification. */
    private Notification receive(String key) throws Exception {
        // The service is built and created through Robolectric so that onMessageReceived runs on a
        // real service instance. The message comes from PushReceiveTest.push with this app's
        // sender id and the given push key.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(PushReceiveTest.push(AppConfig.senderId, "powerapp", key)));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        // Takes the notification posted last, so notifications posted earlier in the same test are
        // not picked up.
        return shown.get(shown.size() - 1);
    }

    private Intent tap(Notification notification) throws Exception {
        // send fires the PendingIntent, and idling the looper lets anything it posted run before
        // the started activity is read from the application's shadow.
        notification.contentIntent.send();
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tapLowersTheBadgeAndOpensTheIntroOrTheHistory() throws Exception {
        ActivityRegistry.getInstance().setPackageName(null); // a fresh process: the push service starts it
        PrefHelper pref = new PrefHelper(app);
        // The badge starts at 1 so that the tap's reset to 0 can be seen.
        pref.putInt("PREF_BADGE_COUNT", 1);
        Notification notification = receive("1001");
        Robolectric.buildActivity(IntroActivity.class).create(); // then the user opens the app
        // The shadow's process list decides whether the app counts as being in front.
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);

        // no process of the app in front: the intro, told to open the push
        shadowOf(am).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        // With an empty process list, the tap opens IntroActivity with direct_link "Y" and the
        // badge drops to 0.
        Intent intro = tap(notification);
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals("Y", intro.getStringExtra("direct_link"));
        assertEquals(0, pref.getInt("PREF_BADGE_COUNT", -1));

        // the app in front: the history screen; the badge stays at 0
        ActivityManager.RunningAppProcessInfo front = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        // Only a process of this package with foreground importance makes the tap go to the
        // history screen.
        front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(am).setProcesses(Collections.singletonList(front));
        Intent history = tap(notification);
        assertEquals(PushHistoryActivity.class.getName(), history.getComponent().getClassName());
        // The history intent carries no direct_link extra.
        assertNull(history.getStringExtra("direct_link"));
        assertEquals(0, pref.getInt("PREF_BADGE_COUNT", -1));
    }

    @Test
    public void mainStartedFromATapOpensTheNewestPushCouponThenItsLink() throws Exception {
        // Push 1001 becomes the newest push, the one MainActivity is expected to open.
        receive("1001");
        ShopTestSupport.consentGiven();
        // The launch intent carries direct_link Y, the same extra the tap puts on the intro intent
        // in the first test.
        MainActivity main = ShopTestSupport.launchMain(
                new Intent(app, IntroActivity.class).putExtra("direct_link", "Y")).get();
        // the stand-in's coupon of push 1001 is a NEW_CAFE24 issue page: the coupon view loads it
        String couponPage = "http://m.shop.example/exec/front/newcoupon/IssueDownload?coupon_no=6070000000000000001";
        // Waits until the coupon view exists and has loaded the coupon page for push 1001.
        ShopTestSupport.idleUntil(() -> ShopTestSupport.CouponPageWebView.couponPage != null
                && couponPage.equals(shadowOf(ShopTestSupport.CouponPageWebView.couponPage).getLastLoadedUrl()));
        // then the push's own link, not before
        assertNotEquals("http://m.shop.example/event/spring.html", shadowOf(main.webView).getLastLoadedUrl());
        // The link is expected to load only after the coupon page, so the check above runs before
        // this wait.
        ShopTestSupport.idleUntil(() -> "http://m.shop.example/event/spring.html"
                .equals(shadowOf(main.webView).getLastLoadedUrl()));
    }

    @Test
    public void aFailedCouponLookupStillOpensTheNewestPushLink() throws Exception {
        receive("1001");
        ShopTestSupport.consentGiven();
        MainActivity main = ShopTestSupport.launchMain(
                new Intent(app, IntroActivity.class).putExtra("direct_link", "Y")).get();
        // the settings came; then the network goes, before the push's coupon is looked up
        ShopTestSupport.idleUntil(() -> AppConfig.getInstance().getExtraHeaders().containsKey(AppConfig.shopUrlKey));
        // Stopping the backend after the settings arrive makes the coupon lookup fail while the
        // shop URL is already known.
        ShopBackend.stop();
        // The null check is needed because webView may not exist yet; the push's link must still
        // load.
        ShopTestSupport.idleUntil(() -> main.webView != null && "http://m.shop.example/event/spring.html"
                .equals(shadowOf(main.webView).getLastLoadedUrl()));
        // No coupon view is created when the lookup fails.
        assertNull(ShopTestSupport.CouponPageWebView.couponPage);
    }
}
