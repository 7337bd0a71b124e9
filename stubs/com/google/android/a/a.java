// Stand-in for the GCM client library's base intent service, under the name the app extends
// (com.google.android.a.a; Google's repository is out of reach): it hands each c2dm intent on to
// the subclass: RECEIVE to a(context, intent), REGISTRATION to c (registered), d (unregistered)
// or b (error).
package com.google.android.a;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class a extends IntentService {
    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

    protected a() {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = getApplicationContext();
        String action = intent.getAction();
        if (ACTION_RECEIVE.equals(action)) {
            a(context, intent);
        } else if (ACTION_REGISTRATION.equals(action)) {
            String error = intent.getStringExtra("error");
            String unregistered = intent.getStringExtra("unregistered");
            String registrationId = intent.getStringExtra("registration_id");
            if (error != null) {
                b(context, error);
            } else if (unregistered != null) {
                d(context, unregistered);
            } else if (registrationId != null) {
                c(context, registrationId);
            }
        }
    }

    /** The sender ids this app takes messages from. */
    protected abstract String[] a(Context context);

    /** A message arrived. */
    protected abstract void a(Context context, Intent intent);

    /** Registration failed with this error id. */
    protected abstract void b(Context context, String errorId);

    /** The device was registered under this id. */
    protected abstract void c(Context context, String registrationId);

    /** The device was unregistered. */
    protected abstract void d(Context context, String registrationId);
}
