// Stand-in for the support library's android.support.v4.app.NotificationCompat (Google's
// repository is out of reach): Builder and BigPictureStyle hand every call on to
// android.app.Notification.Builder (with the channel id from SDK 26 on).
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

public class NotificationCompat {

    public static class Builder {
        private final Notification.Builder platform;

        public Builder(Context context, String channelId) {
            if (channelId != null && Build.VERSION.SDK_INT >= 26) {
                platform = new Notification.Builder(context, channelId);
            } else {
                platform = new Notification.Builder(context);
            }
        }

        public Builder setSmallIcon(int icon) {
            platform.setSmallIcon(icon);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            platform.setLargeIcon(icon);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            platform.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            platform.setContentText(text);
            return this;
        }

        public Builder setTicker(CharSequence tickerText) {
            platform.setTicker(tickerText);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            platform.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            platform.setContentIntent(intent);
            return this;
        }

        public Builder setVibrate(long[] pattern) {
            platform.setVibrate(pattern);
            return this;
        }

        public Builder setColor(int argb) {
            platform.setColor(argb);
            return this;
        }

        public Builder setPriority(int priority) {
            platform.setPriority(priority);
            return this;
        }

        public Builder setDefaults(int defaults) {
            platform.setDefaults(defaults);
            return this;
        }

        public Builder setSound(Uri sound) {
            platform.setSound(sound);
            return this;
        }

        /**
         * Only BigPictureStyle is accepted here, where the support library's setStyle takes any
         * NotificationCompat.Style.
         */
        public Builder setStyle(BigPictureStyle style) {
            platform.setStyle(style.platform);
            return this;
        }

        public Notification build() {
            return platform.build();
        }
    }

    public static class BigPictureStyle {
        final Notification.BigPictureStyle platform = new Notification.BigPictureStyle();

        public BigPictureStyle setBigContentTitle(CharSequence title) {
            platform.setBigContentTitle(title);
            return this;
        }

        public BigPictureStyle setSummaryText(CharSequence text) {
            platform.setSummaryText(text);
            return this;
        }

        public BigPictureStyle bigPicture(Bitmap bitmap) {
            platform.bigPicture(bitmap);
            return this;
        }
    }
}
