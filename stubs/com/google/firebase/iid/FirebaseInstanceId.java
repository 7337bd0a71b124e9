// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId (Google's repository is out of
// reach): one token per install, made once and kept in the app's SharedPreferences.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final String PREFS = "firebase_instance_id";
    private static final String KEY_TOKEN = "token";
    private static FirebaseInstanceId instance;

    private final SharedPreferences prefs;

    private FirebaseInstanceId(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Binds the instance to the app; the messaging service does this when it is created.
     * Returns true while this install has no token yet.
     */
    public static synchronized boolean init(Context context) {
        instance = new FirebaseInstanceId(context.getApplicationContext());
        return !instance.prefs.contains(KEY_TOKEN);
    }

    /** Null until a messaging service has bound it to the app. */
    public static synchronized FirebaseInstanceId getInstance() {
        return instance;
    }

    public synchronized String getToken(String authorizedEntity, String scope) {
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }
}
