/*
 * Checks what happens to an incoming push: its URL-encoded EUC-KR title and message are decoded,
 * and one row goes into MessageDatabase. A notification is posted only when the alert and
 * quiet-hours preferences allow it. Each test builds a push Bundle with push, hands it to
 * MyFirebaseMessagingService or NotificationJobService, then reads the table back with rows and
 * the posted notifications with notifications. The quiet-hours tests move the JVM's default time
 * zone with clockAt so that the local hour is fixed, and restore it afterwards.
 */
package com.quavalio.powerapp.other_edenpark1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.quavalio.powerapp.other_edenpark1.database.MessageDatabase;
import com.quavalio.powerapp.other_edenpark1.util.ActivityRegistry;
import com.quavalio.powerapp.other_edenpark1.util.AppConfig;
import com.quavalio.powerapp.other_edenpark1.util.PrefHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push from the app's sender is kept in the history and shown, as the alert settings allow. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiveTest {
    private static final String IMAGE = "/shopimages/edenpark1/popup.png";

    private Application app;
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Sets the shop.api property and the device's ANDROID_ID before the service is created,
        // and tearDown clears them again.
        ShopTestSupport.startBackend();
        ActivityRegistry.getInstance().setPackageName(app.getPackageName());
        // Tests call onMessageReceived directly on this instance, so each push is handled on the
        // test thread and never reaches the worker thread that onStartCommand starts.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    @After
    public void tearDown() {
        ShopTestSupport.stop();
    }

    /** The push as the push service hands it on: title and message URL-encoded in EUC-KR. */
    static Bundle push(String from, String type, String key) throws Exception {
        Bundle data = new Bundle();
        data.putString("from", from);
        data.putString("type", type);
        // URLEncoder turns the "%" in the message into "%25", so the plain-text assertions only
        // pass if the receiver URL-decodes with EUC-KR.
        data.putString("title", URLEncoder.encode("봄맞이 세일", "EUC-KR"));
        data.putString("message", URLEncoder.encode("오늘만 30% 할인!", "EUC-KR"));
        data.putString("url", "m.shop.example" + IMAGE);
        data.putString("key", key);
        data.putString("load_url", "m.shop.example/event/spring.html");
        return data;
    }

    /**
     * Returns every stored row as [msg, title, key, loadurl, imgurl, regdate], and
     * assertStoredAndShown indexes rows in that order; the cursor is closed before the database it
     * came from.
     */
    static List<String[]> rows(Context context) {
        MessageDatabase db = new MessageDatabase(context).open();
        List<String[]> rows = new ArrayList<String[]>();
        Cursor c = db.selectAll();
        while (c.moveToNext()) {
            rows.add(new String[]{c.getString(c.getColumnIndexOrThrow("msg")), c.getString(c.getColumnIndexOrThrow("title")),
                    c.getString(c.getColumnIndexOrThrow("key")), c.getString(c.getColumnIndexOrThrow("loadurl")),
                    c.getString(c.getColumnIndexOrThrow("imgurl")), c.getString(c.getColumnIndexOrThrow("regdate"))});
        }
        c.close();
        db.close();
        return rows;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * shown is the expected number of posted notifications, 0 or 1, and the notification's fields
     * are checked only when it is 1; the row is expected either way.
     */
    private void assertStoredAndShown(int shown) {
        List<String[]> rows = rows(app);
        assertEquals(1, rows.size());
        String[] row = rows.get(0);
        assertEquals("오늘만 30% 할인!", row[0]);
        assertEquals("봄맞이 세일", row[1]);
        assertEquals("1001", row[2]);
        assertEquals("http://m.shop.example/event/spring.html", row[3]);
        assertEquals("http://m.shop.example" + IMAGE, row[4]);
        // The stored date is only checked against the yyyy/MM/dd HH:mm:ss pattern because the
        // clock is not fixed; the value itself is the failure message.
        assertTrue(row[5], row[5].matches("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        assertEquals(shown, notifications().size());
        if (shown == 1) {
            Notification n = notifications().get(0);
            // The notification is expected on a channel named after the app with "_1" appended.
            assertEquals(app.getString(R.string.app_name) + "_1", n.getChannelId());
            assertEquals("봄맞이 세일", n.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("오늘만 30% 할인!", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // the pushed url is the picture, fetched from the (stand-in) image host
            assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));
            assertNotNull(n.contentIntent);
        }
    }

    @Test
    public void firebasePushIsStoredAndNotified() throws Exception {
        service.onMessageReceived(new RemoteMessage(push(AppConfig.senderId, "powerapp", "1001")));
        assertStoredAndShown(1);
    }

    @Test
    public void gcmPushThroughTheJobServiceIsStoredAndNotified() throws Exception {
        // The GCM route gets the same extras in a c2dm RECEIVE intent, and the same assertions
        // show that both routes store and notify alike.
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtras(push(AppConfig.senderId, "powerapp", "1001"));
        NotificationJobService job = Robolectric.buildService(NotificationJobService.class, gcm).create().get();
        // Calls onHandleWork directly, so the work runs on the test thread rather than on the
        // IntentService worker.
        job.onHandleWork(gcm);
        assertStoredAndShown(1);
    }

    @Test
    public void otherSenderOrTypeStoresNothing() throws Exception {
        // Either a foreign sender id or a type other than "powerapp" is enough on its own to drop
        // the push; both calls are made before anything is counted.
        service.onMessageReceived(new RemoteMessage(push("999999999999", "powerapp", "1001")));
        service.onMessageReceived(new RemoteMessage(push(AppConfig.senderId, "other", "1001")));
        assertEquals(0, rows(app).size());
        assertEquals(0, notifications().size());
    }

    @Test
    public void alertsOffStoresWithoutNotification() throws Exception {
        // With alerts set to "N", the push is still stored but nothing is posted.
        new PrefHelper(app).putString("PREF_ALIM_VALUE", "N");
        service.onMessageReceived(new RemoteMessage(push(AppConfig.senderId, "powerapp", "1001")));
        assertStoredAndShown(0);
    }

    @Test
    public void quietHoursAroundNowStoreWithoutNotification() throws Exception {
        PrefHelper pref = new PrefHelper(app);
        pref.putString("PREF_MANAGER_VALUE", "Y");
        // A window from 00:00 to 23:59 contains the current time whatever the real clock reads.
        pref.putString("PREF_MANAGER_START_VALUE", "00:00");
        pref.putString("PREF_MANAGER_END_VALUE", "23:59");
        service.onMessageReceived(new RemoteMessage(push(AppConfig.senderId, "powerapp", "1001")));
        assertStoredAndShown(0);

        // with the quiet hours switched off, the same window no longer holds the notification back
        pref.putString("PREF_MANAGER_VALUE", "N");
        // Only the notification count is checked here, and it goes from 0 to 1.
        service.onMessageReceived(new RemoteMessage(push(AppConfig.senderId, "powerapp", "1001")));
        assertEquals(1, notifications().size());
    }

    @Test
    public void quietHoursAcrossMidnightHoldBackOnlyTheNight() throws Exception {
        PrefHelper pref = new PrefHelper(app);
        pref.putString("PREF_MANAGER_VALUE", "Y");
        pref.putString("PREF_MANAGER_START_VALUE", "22:00");
        pref.putString("PREF_MANAGER_END_VALUE", "07:00");
        // The default zone is saved and restored in the finally block, so a failed assertion does
        // not leave later tests on the shifted clock.
        TimeZone zone = TimeZone.getDefault();
        try {
            // 23:00 lies inside the 22:00 to 07:00 window that crosses midnight, and 12:00 below
            // lies outside it.
            clockAt(23);
            service.onMessageReceived(new RemoteMessage(push(AppConfig.senderId, "powerapp", "1001")));
            assertStoredAndShown(0);
            clockAt(12);
            service.onMessageReceived(new RemoteMessage(push(AppConfig.senderId, "powerapp", "1001")));
            assertEquals(1, notifications().size());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** A default time zone in which the local clock now reads hour:00 (and a few seconds). */
    private static void clockAt(int hour) {
        // Worked example: at 10:30 UTC, time of day is 37,800,000 ms and hour 23 is 82,800,000 ms.
        // (82,800,000 − 37,800,000 + 86,400,000) % 86,400,000 = 45,000,000, which is above 12 h,
        // so the offset becomes −41,400,000 (−11:30) and the local clock reads 23:00. Adding one
        // day before the modulo keeps the value non-negative.
        long offset = (hour * 3600000L - System.currentTimeMillis() % 86400000L + 86400000L) % 86400000L;
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > 43200000L ? offset - 86400000L : offset), "clock"));
    }
}
