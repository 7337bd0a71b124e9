// Stand-in for the GCM client library's base intent service (Google's repository is out of reach):
// it hands each c2dm intent on to the subclass: RECEIVE to onMessage, REGISTRATION to onRegistered,
// onUnregistered or onError.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

    protected GCMBaseIntentService() {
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
            onMessage(context, intent);
        } else if (ACTION_REGISTRATION.equals(action)) {
            String error = intent.getStringExtra("error");
            String unregistered = intent.getStringExtra("unregistered");
            String registrationId = intent.getStringExtra("registration_id");
            if (error != null) {
                onError(context, error);
            } else if (unregistered != null) {
                onUnregistered(context, unregistered);
            } else if (registrationId != null) {
                onRegistered(context, registrationId);
            }
        }
    }

    /** The sender ids this app takes messages from. */
    protected abstract String[] getSenderIds(Context context);

    /** A message arrived. */
    protected abstract void onMessage(Context context, Intent intent);

    /** Registration failed with this error id. */
    protected abstract void onError(Context context, String errorId);

    /** The device was registered under this id. */
    protected abstract void onRegistered(Context context, String registrationId);

    /** The device was unregistered. */
    protected abstract void onUnregistered(Context context, String registrationId);
}
