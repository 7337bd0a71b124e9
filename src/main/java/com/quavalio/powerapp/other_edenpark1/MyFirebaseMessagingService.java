/*
 * Handles Firebase Cloud Messaging for the app: it stores refreshed tokens in preferences and
 * turns qualifying data messages into saved history entries and system notifications.
 * onMessageReceived reads the data map, keeps only messages whose sender matches
 * AppConfig.senderId and whose type is "powerapp", and saves each one to MessageDatabase through
 * saveMessage. It then checks the alert preferences and an optional saved time window through
 * isOutsideQuietHours before calling showNotification. showNotification downloads an optional
 * image, builds a notification whose tap broadcasts notificationAction to NotificationReceiver,
 * and briefly wakes the screen. The notificationAction and notifyAllowed fields are reset on every
 * message before they are read.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quavalio.powerapp.other_edenpark1.database.MessageDatabase;
import com.quavalio.powerapp.other_edenpark1.util.ActivityRegistry;
import com.quavalio.powerapp.other_edenpark1.util.AppConfig;
import com.quavalio.powerapp.other_edenpark1.util.AppUtils;
import com.quavalio.powerapp.other_edenpark1.util.PrefHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Set to the package name plus ".noti.RECEIVED" at the start of each message. showNotification
     * relies on it already being set.
     */
    private String notificationAction;
    /**
     * Reassigned on every qualifying message before it is read, so an earlier message's value
     * never carries over.
     */
    private boolean notifyAllowed = true;
    private static final int[] defaultStartTime = new int[] { 8, 1, 0 };
    private static final int[] defaultEndTime = new int[] { 21, 0, 0 };
    /**
     * Static, and replaced by a new MessageDatabase on every save.
     */
    private static MessageDatabase historyStore;

    @Override
    public void onNewToken(String glToken) {
        try {
            FirebaseInstanceId instanceID = FirebaseInstanceId.getInstance();
            if (instanceID != null) {
                String token = instanceID.getToken(AppConfig.senderId,"FCM");
                if (token != null) {
                    PrefHelper pref = new PrefHelper(this);
                    String preToken =  pref.getString("PREF_TOKEN_VALUE", "");
                    pref.putString("PREF_TOKEN_VALUE_PREV", preToken);
                    if (!preToken.equals(token)) {
                        pref.putString("PREF_TOKEN_VALUE", token);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * PUSH 수신 시 처리 작업
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // Sets the package name here so the action string does not depend on IntroActivity having
        // run first in this process.
        ActivityRegistry.getInstance().setPackageName(getPackageName());
        notificationAction = ActivityRegistry.getInstance().getPackageName() + ".noti.RECEIVED";
        Context context = getBaseContext();

        // Messages with an empty or missing data map produce neither a history entry nor a
        // notification.
        if (data != null && data.size() > 0) {
            String from = remoteMessage.getFrom();
            String pushType = data.get("type");
            String mMessage = data.get("message");
            String mTitle = data.get("title");
            String mUrl = data.get("url");
            String mKey = data.get("key");
            String mLoadUrl = data.get("load_url");

            AppUtils.logMessage(AppUtils.LogLevel.DEBUG, "mKey :" + mKey);
            AppUtils.logMessage(AppUtils.LogLevel.DEBUG, "mUrl :" + mUrl);
            AppUtils.logMessage(AppUtils.LogLevel.DEBUG, "mLoadUrl :" + mLoadUrl);
            AppUtils.logMessage(AppUtils.LogLevel.DEBUG, "mMessage :" + mMessage);
            AppUtils.logMessage(AppUtils.LogLevel.DEBUG, "mTitle :" + mTitle);

            // Both URLs pass through addHttpPrefix before being saved. mUrl is also the image
            // source in showNotification.
            mUrl = AppUtils.addHttpPrefix(mUrl);
            mLoadUrl = AppUtils.addHttpPrefix(mLoadUrl);
            AppUtils.logMessage(AppUtils.LogLevel.DEBUG, "Http Insert mUrl :" + mUrl);
            AppUtils.logMessage(AppUtils.LogLevel.DEBUG, "Http Insert mLoadUrl :" + mLoadUrl);

            try {
                // Title and message arrive URL-encoded in EUC-KR. A missing field stays null.
                if (mMessage != null) mMessage = URLDecoder.decode(mMessage, "EUC-KR");
                if (mTitle != null) mTitle = URLDecoder.decode(mTitle, "EUC-KR");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // Anything from another sender or with another type is dropped before saving.
            if ((from != null && pushType != null) && from.equals(AppConfig.senderId) && pushType.equals("powerapp")) {
                // A missing or empty title becomes the app name, so the saved title and the shown
                // title are never empty.
                if (mTitle == null || mTitle.isEmpty()) {
                    mTitle = getApplicationContext().getString(R.string.app_name);
                }
                // Saving comes before every preference check, so a message is added to history
                // even when no notification is shown.
                saveMessage(getApplicationContext(), mMessage, mUrl, mTitle, mKey, mLoadUrl);

                PrefHelper managerPref = new PrefHelper(this);
                // Both switches default to "Y", and both window bounds default to empty, which
                // lets everything through.
                String mAlimValue = managerPref.getString("PREF_ALIM_VALUE", "Y");
                String managerValue = managerPref.getString("PREF_MANAGER_VALUE", "Y");
                String mStartDate = managerPref.getString("PREF_MANAGER_START_VALUE","");
                String mEndDate = managerPref.getString("PREF_MANAGER_END_VALUE","");

                Log.d("devlog", "mStartDate :" +mStartDate);
                Log.d("devlog", "mEndDate :" +mEndDate);
                // The window is evaluated only when both bounds are saved. Otherwise nothing is
                // held back.
                if(!mStartDate.isEmpty() && !mEndDate.isEmpty()) {
                    notifyAllowed = isOutsideQuietHours(mStartDate,mEndDate);
                } else {
                    notifyAllowed = true;
                }

                // With PREF_ALIM_VALUE other than "Y", nothing is shown. With both switches "Y",
                // the window decides. With PREF_ALIM_VALUE "Y" and PREF_MANAGER_VALUE anything
                // else, the window is ignored and the notification always shows.
                if (mAlimValue.equals("Y")) {
                    if (managerValue.equals("Y")) {
                        if(notifyAllowed) {
                            showNotification(context, mMessage, mUrl, mTitle);
                            notifyAllowed = true;
                        }
                    }else {
                        showNotification(context, mMessage, mUrl, mTitle);
                        notifyAllowed = true;
                    }
                }
            }
        }
    }

    /**
     * Seconds since midnight, ignoring seconds. Example: 8:30 gives 28800 + 1800 = 30600.
     */
    public int toSeconds(int hour, int minute) {
        return (3600 * hour) + (60 * minute);
    }

    /**
     * Each bound must hold an hour and a minute separated by ":". A value without a minute leaves
     * it null, so Integer.parseInt throws out of onMessageReceived. Parts after the minute are
     * ignored.
     */
    private boolean isOutsideQuietHours(String mStartDate, String mEndDate) {
        Calendar now = Calendar.getInstance();
        String hour1 = null;
        String hour2 = null;
        String minute1 = null;
        String minute2 = null;

        String[] startTime = mStartDate.split(":");

        for(int i= 0; i< startTime.length; i++) {
            if(i==0) {
                hour1 = startTime[0];
                // Drops one leading zero and keeps only the next character. "08" becomes "8" and
                // "00" becomes "0". The result then goes to Integer.parseInt.
                if(hour1.startsWith("0")) {
                    hour1 = hour1.substring(1, 2);
                }
            }
            else {
                // Every pass after the first reads index 1, so "08:30:15" still gives minute "30".
                minute1 = startTime[1];
                if(minute1.startsWith("0")) {
                    minute1 = minute1.substring(1, 2);
                }
            }
        }


        String[] endTime = mEndDate.split(":");
        for(int i= 0; i< endTime.length; i++) {
            if(i==0) {
                hour2 = endTime[0];
                if(hour2.startsWith("0")) {
                    hour2 = hour2.substring(1, 2);
                }
            }
            else {
                minute2 = endTime[1];
                if(minute2.startsWith("0")) {
                    minute2 = minute2.substring(1, 2);
                }
            }
        }


        // Uses the device's default time zone and compares at minute precision.
        long nowInSeconds = toSeconds(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        long startTimeInSeconds = toSeconds(Integer.parseInt(hour1), Integer.parseInt(minute1));
        long endTimeInSeconds = toSeconds(Integer.parseInt(hour2), Integer.parseInt(minute2));

        // Returns true when now is strictly before the start or strictly after the end. With
        // 09:00–18:00, a time of 20:00 gives true and 12:00 gives false. Times exactly on a bound
        // give false. A start later than the end spans midnight: with 22:00–07:00, only a time
        // strictly between 07:00 and 22:00 gives true.
        return startTimeInSeconds <= endTimeInSeconds
                ? startTimeInSeconds > nowInSeconds || endTimeInSeconds < nowInSeconds
                : startTimeInSeconds > nowInSeconds && endTimeInSeconds < nowInSeconds;
    }

    /**
     *알림창 표시
     */
    private void showNotification(Context context, String message, String url, String title) {
        // The message URL doubles as the image source. When this yields null, the notification has
        // no big-picture style.
        Bitmap pushImage = AppUtils.downloadBitmap(url);
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

        // On API 26 and up the channel id is the app name plus "_1". The channel is created only
        // when it is absent, so later edits to its vibration or importance here do not reach
        // devices that already have it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (title == null && title.isEmpty()) {
                title = context.getString(R.string.app_name);
            }
            CharSequence name = context.getString(R.string.app_name);
            String id = context.getString(R.string.app_name) + "_1";
            String description = context.getString(R.string.app_name);
            NotificationManager mNotificationManager = null;
            Intent pushIntent = new Intent(context, NotificationReceiver.class);
            pushIntent.setAction(notificationAction);

            if (mNotificationManager == null) {
                mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // Request code 0 with FLAG_CANCEL_CURRENT cancels the previous pending intent, so only
            // the newest notification's tap target stays valid. The intent carries only the
            // action, with no message data.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, pushIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationChannel mChannel = mNotificationManager.getNotificationChannel(id);
            if (mChannel == null) {
                mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
                mChannel.setDescription(description);
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{100, 1000});
                mNotificationManager.createNotificationChannel(mChannel);
            }
            NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context, id);

            mNotifyBuilder
                    .setContentTitle(title)
                    .setSmallIcon((R.drawable.noti_bell))
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setTicker(message)
                    .setVibrate(new long[]{100, 1000});

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mNotifyBuilder.setSmallIcon(R.drawable.noti_bell);
                mNotifyBuilder.setLargeIcon(largeIcon);
                mNotifyBuilder.setColor(Color.parseColor("#7A7A7A"));
            }

            if (pushImage != null) {
                NotificationCompat.BigPictureStyle bigPicture = new NotificationCompat.BigPictureStyle();
                bigPicture.setBigContentTitle(title);
                bigPicture.setSummaryText(message);
                bigPicture.bigPicture(pushImage);
                mNotifyBuilder.setStyle(bigPicture);
            }

            // The fixed id 100 makes each push replace the previous notification instead of
            // stacking beside it.
            mNotificationManager.notify(100, mNotifyBuilder.build());
        } else {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (title == null && title.isEmpty()) {
                title = context.getString(R.string.app_name);
            }

            // Before API 26 there is no channel, so priority, vibration and sound are set on the
            // builder itself further down.
            NotificationCompat.Builder mNotifyBuilder = null;
            // The launcher small icon applies only below Lollipop, because the block below
            // replaces it with noti_bell.
            mNotifyBuilder = new android.support.v7.app.NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher);
            mNotifyBuilder.setTicker(message);
            mNotifyBuilder.setContentTitle(title);
            mNotifyBuilder.setContentText(message);
            mNotifyBuilder.setAutoCancel(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mNotifyBuilder.setSmallIcon(R.drawable.noti_bell);
                mNotifyBuilder.setLargeIcon(largeIcon);
                mNotifyBuilder.setColor(Color.parseColor("#7A7A7A"));
            }

            if (pushImage != null) {
                NotificationCompat.BigPictureStyle bigPicture = new NotificationCompat.BigPictureStyle();
                bigPicture.setBigContentTitle(title);
                bigPicture.setSummaryText(message);
                bigPicture.bigPicture(pushImage);
                mNotifyBuilder.setStyle(bigPicture);
            }

            Intent pushIntent = new Intent(context, NotificationReceiver.class);
            pushIntent.setAction(notificationAction);

            // Same single-target behaviour as the channel branch: request code 0 with
            // cancel-current.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, pushIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            mNotifyBuilder.setContentIntent(pendingIntent);
            mNotifyBuilder.setPriority(Notification.PRIORITY_MAX);
            mNotifyBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
            mNotifyBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

            int messageId = 100;
            // Uses the same id, 100, as the channel branch, so both paths replace rather than
            // stack.
            nm.notify(messageId, mNotifyBuilder.build());
        }

        // Runs after either branch has posted the notification.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = false;

        // isInteractive takes over from isScreenOn from API 20 (KITKAT_WATCH) onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            isScreenOn = pm.isInteractive();
        } else {
            isScreenOn = pm.isScreenOn();
        }

        // Only a screen that is off is woken. The dim wake lock uses ACQUIRE_CAUSES_WAKEUP and is
        // released by its 3000 ms timeout, with no explicit release.
        if (!isScreenOn) {
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "powerapp:notificationLock");
            wl.acquire(3000); // set your time in milliseconds
        }

    }

    /**
     * DB 저장(수신 메시지)
     */
    private static void saveMessage(Context context, String noti_message, String noti_url, String noti_title, String key, String loadUrl) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyy/MM/dd HH:mm:ss");
        String dateString = formatter.format(new Date(System.currentTimeMillis()));
        historyStore = new MessageDatabase(context);
        historyStore.open();
        historyStore.insert(noti_message, noti_title, noti_url, dateString, key, loadUrl);
        historyStore.close();
    }
}
