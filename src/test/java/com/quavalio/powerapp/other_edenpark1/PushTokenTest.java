/*
 * Checks how the push token reaches the backend. Creating the messaging service stores the
 * install's token in PREF_TOKEN_VALUE, and RegistrationIntentService posts it. The same token is
 * copied into PREF_TOKEN_VALUE_PREV only once the post succeeds, so a failed post is retried on
 * the next run. The GCM registration callback stores and posts its own id.
 */
package com.quavalio.powerapp.other_edenpark1;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.quavalio.powerapp.other_edenpark1.util.PrefHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopbackend.ShopBackend;

/** The push token is kept and posted to the push server. */
@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShopTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        ShopTestSupport.stop();
    }

    /**
     * The post may land from another thread, so this polls up to 100 times at 50 ms (about 5 s);
     * after that it returns whatever the backend holds, possibly null, and the caller's
     * assertEquals fails.
     */
    private static String awaitToken() throws InterruptedException {
        for (int i = 0; i < 100 && ShopBackend.token(ShopTestSupport.DEVICE_ID) == null; i++) {
            Thread.sleep(50);
        }
        return ShopBackend.token(ShopTestSupport.DEVICE_ID);
    }

    @Test
    public void newTokenIsStoredThenRegisteredWithTheBackend() throws Exception {
        // the messaging service hands the install's first token to onNewToken when it is created
        Robolectric.buildService(MyFirebaseMessagingService.class).create();
        // The first getToken made and stored the token, so this call returns the same one
        // onNewToken received.
        String token = FirebaseInstanceId.getInstance().getToken(null, "FCM");
        PrefHelper pref = new PrefHelper(app);
        assertEquals(token, pref.getString("PREF_TOKEN_VALUE", null));
        // An empty previous token means nothing has been posted yet.
        assertEquals("", pref.getString("PREF_TOKEN_VALUE_PREV", null));

        Robolectric.buildService(RegistrationIntentService.class).create().get().onHandleIntent(new Intent());

        assertEquals(token, awaitToken());
        // The previous token is set only after the backend has received the token.
        assertEquals(token, pref.getString("PREF_TOKEN_VALUE_PREV", null));
    }

    @Test
    public void aFailedRegistrationIsPostedAgainOnTheNextStart() throws Exception {
        Robolectric.buildService(MyFirebaseMessagingService.class).create();
        String token = FirebaseInstanceId.getInstance().getToken(null, "FCM");
        // With the backend stopped, the post fails and the previous token stays empty.
        ShopBackend.stop(); // no network: the post fails
        Robolectric.buildService(RegistrationIntentService.class).create().get().onHandleIntent(new Intent());
        assertEquals("", new PrefHelper(app).getString("PREF_TOKEN_VALUE_PREV", null));

        // The restarted backend gets a new port, and startBackend points shop.api at it before the
        // retry.
        ShopTestSupport.startBackend();
        Robolectric.buildService(RegistrationIntentService.class).create().get().onHandleIntent(new Intent());
        assertEquals(token, awaitToken());
    }

    @Test
    public void gcmRegistrationCallbackStoresAndPostsItsId() throws Exception {
        Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION")
                .putExtra("registration_id", "gcm-registration-1");
        // startCommand goes through IntentService rather than a direct call, and awaitToken covers
        // the wait for the post.
        Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);

        assertEquals("gcm-registration-1", awaitToken());
        assertEquals("gcm-registration-1", new PrefHelper(app).getString("PREF_TOKEN_VALUE", null));
    }
}
