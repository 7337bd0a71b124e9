// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService (Google's
// repository is out of reach): a Service that hands each push it is started with to
// onMessageReceived, and the install's first token to onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseMessagingService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        if (FirebaseInstanceId.init(this)) {
            onNewToken(FirebaseInstanceId.getInstance().getToken(null, "FCM"));
        }
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        // Pushes are handled off the main thread, as they may fetch an image.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (intent != null && intent.getExtras() != null) {
                    onMessageReceived(new RemoteMessage(intent.getExtras()));
                }
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
