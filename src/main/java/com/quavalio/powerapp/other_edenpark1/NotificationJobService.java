/*
 * Handles one incoming push message on the job's background thread. onHandleWork first fills the
 * shared ActivityRegistry with the shop settings and screen classes. It then reads the message
 * fields from the intent extras, decodes them, and stores each accepted message in the history
 * database through saveMessageLog; only after that do the preferences decide whether a
 * notification is posted. showNotification builds the notification, with a downloaded big picture
 * when one is available, and tapping it sends a broadcast with the pushAction action to
 * NotificationReceiver. isOutsideQuietHours and toSeconds turn the stored HH:mm times into seconds
 * since midnight to check the do-not-disturb window.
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
import android.os.Bundle;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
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

public class NotificationJobService extends JobIntentService {

	/**
	 * Broadcast action put on the notification's tap intent: the package name plus
	 * ".noti.RECEIVED". NotificationReceiver compares against the same string, so both sides must
	 * keep the same suffix. onHandleWork sets it before showNotification reads it.
	 */
	private String pushAction;

	private static final int[] defaultStartTime = {8,1,0};
	private static final int[] defaultEndTime = {21,0,0};

	/**
	 * Result of the quiet-hours check for the current message; onHandleWork assigns it on every
	 * accepted message before reading it.
	 */
	private boolean allowNotify = true;

	/**
	 * Reassigned to a new MessageDatabase on each saveMessageLog call and closed there after a
	 * single insert.
	 */
	private static MessageDatabase historyDb;

	@Override
	protected void onHandleWork(Intent intent) {
		
		// Register shop settings and the activity classes used by the app
		ActivityRegistry registry = ActivityRegistry.getInstance();
		// This runs for every job, before anything reads the registry. The package name set here
		// builds pushAction below, and the board class is the screen NotificationReceiver opens
		// when the app is on top.
		ActivityRegistry.ShopSettings shopSettings = registry.newShopSettings();
		shopSettings.shopName = "other_edenpark1";
		registry.setServer(ActivityRegistry.HostingProvider.NEW_CAFE24);
		registry.applyShopSettings(shopSettings);
		registry.setPackageName(getPackageName());
		
		registry.setHomeActivityClass(MainActivity.class);
		registry.setWebActivityClass(IntroActivity.class);
		registry.setBoardActivityClass(PushHistoryActivity.class);
		registry.setLoginActivityClass(CommonWebView.class);
		registry.setCartActivityClass(PopupActivity.class);
		registry.setProductActivityClass(PopupWebView.class);
		registry.setMainActivityClass(NotificationReceiver.class);
		registry.setOrderActivityClass(ResizeBacode.class);
		registry.setDetailActivityClass(OpenSourceActivity.class);
		
		Context mContext = getBaseContext();
		Bundle extras = intent.getExtras();

		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

		String messageType = gcm.getMessageType(intent);

		pushAction = ActivityRegistry.getInstance().getPackageName() + ".noti.RECEIVED";

		AppUtils.logMessage(AppUtils.LogLevel.ERROR,
				"GCMIntentService received message type : " + messageType);

		// Empty extras and any GCM type other than a plain message, such as deleted or send-error
		// notices, end the job without storing or showing anything.
		if (!extras.isEmpty()) {
			if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				String mFrom = intent.getStringExtra("from");
				String mType = intent.getStringExtra("type");
				String mMessage = intent.getStringExtra("message");
				String mTitle = intent.getStringExtra("title");
				String mUrl = intent.getStringExtra("url");
				String mKey = intent.getStringExtra("key");
				String mLoadUrl = intent.getStringExtra("load_url");

				AppUtils.logMessage(AppUtils.LogLevel.DEBUG, "mKey :"+mKey);
				AppUtils.logMessage(AppUtils.LogLevel.DEBUG, "mUrl :" + mUrl);
				AppUtils.logMessage(AppUtils.LogLevel.DEBUG, "mLoadUrl :" + mLoadUrl);
				AppUtils.logMessage(AppUtils.LogLevel.DEBUG, "mMessage :"
						+ mMessage);
				AppUtils.logMessage(AppUtils.LogLevel.DEBUG, "mTitle :"
						+ mTitle);

				// Both links get the prefix before storage; mUrl also serves as the big-picture
				// image address in showNotification.
				mUrl = AppUtils.addHttpPrefix(mUrl);
				mLoadUrl = AppUtils.addHttpPrefix(mLoadUrl);
				AppUtils.logMessage(AppUtils.LogLevel.DEBUG,
						"Http Insert mUrl :"+mUrl);
				AppUtils.logMessage(AppUtils.LogLevel.DEBUG,
						"Http Insert mLoadUrl :"+mLoadUrl);
				
				
				// A missing message or title is not decoded, so a null value passes through
				// unchanged.
				try {
					// Decoding uses EUC-KR, so the sender must percent-encode in that charset, and
					// '+' turns into a space. If the first decode throws, the title is left
					// encoded.
					if (mMessage != null) mMessage = URLDecoder.decode(mMessage, "EUC-KR");
					if (mTitle != null) mTitle = URLDecoder.decode(mTitle, "EUC-KR");
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

				// Both sender and type are required; a message missing either is dropped after
				// decoding, with nothing stored or shown.
				if (mFrom == null || mType == null) {
					return;
				}

				// Only messages whose sender equals AppConfig.senderId and whose type is
				// "powerapp" go on; all others are dropped silently.
				if (mFrom.equals(AppConfig.senderId) && mType.equals("powerapp")) {
					if (mTitle == null || mTitle.isEmpty()) {
						mTitle = mContext.getString(R.string.app_name); // 안드로이드는 제목이 없으면 앱 이름이 기본
					}
					
					// The message is stored before the preference checks, so it appears in the
					// history even when the notification is suppressed.
					saveMessageLog(mContext, mMessage, mUrl, mTitle, mKey, mLoadUrl);
					
					PrefHelper pref = new PrefHelper(this);
					// Both switches default to "Y" when unset. PREF_ALIM_VALUE turns notifications
					// on or off, and PREF_MANAGER_VALUE decides whether the quiet-hours window
					// applies.
					String mAlimValue = pref.getString(
							"PREF_ALIM_VALUE", "Y");
					String mManagerValue = pref.getString(
							"PREF_MANAGER_VALUE", "Y");

					String mStartDate = pref.getString(
							"PREF_MANAGER_START_VALUE", "");
					String mEndDate = pref.getString(
							"PREF_MANAGER_END_VALUE", "");

					Log.d("jms", "mStartDate :" + mStartDate);
					Log.d("jms", "mEndDate :" + mEndDate);

					// With either time left empty, the time window is not checked and nothing is
					// held back.
					if (!mStartDate.isEmpty() && !mEndDate.isEmpty()) {
						allowNotify = isOutsideQuietHours(mStartDate, mEndDate);
					} else {
						allowNotify = true;
					}

					// With the alarm off, nothing is shown. With the alarm on and the manager off,
					// the notification always shows. With both on, it shows only when allowNotify
					// is true, meaning the current time is outside the window.
					if (mAlimValue.equals("Y")) {
						if (mManagerValue.equals("Y")) {
							if (allowNotify) {
								showNotification(mContext, mMessage, mUrl, mTitle);
								allowNotify = true;
							}
						} else {
							showNotification(mContext, mMessage, mUrl, mTitle);
							allowNotify = true;
						}
					}

				}
			}
		}
	}

	// Returns true when the current time lies outside the window "from"~"to" (HH:mm).
	private boolean isOutsideQuietHours(String from, String to) {
		Calendar now = Calendar.getInstance();
		boolean isInRange = false;

		String[] strFrom = from.split(":");
		String[] strTo = to.split(":");
		int k = 0;
		
		
		// Times are expected as "HH:mm"; each part loses one leading zero before parseInt, e.g.
		// "08" becomes "8".
		while (k < strFrom.length) {
			if (k == 0) {
				if (strFrom[0].startsWith("0")) {
					strFrom[0] = strFrom[0].substring(1, 2);
				}
			} else {
				if (strFrom[1].startsWith("0")) {
					strFrom[1] = strFrom[1].substring(1, 2);
				}
			}
			k++;
		}
		k = 0;
		while (k < strTo.length) {
			if (k == 0) {
				if (strTo[0].startsWith("0")) {
					strTo[0] = strTo[0].substring(1, 2);
				}
			} else {
				if (strTo[1].startsWith("0")) {
					strTo[1] = strTo[1].substring(1, 2);
				}
			}
			k++;
		}

		// Example: the window 22:00~07:00 gives from 79200 and to 25200. At 12:00 the current
		// value 43200 lies between them, so both tests in the midnight branch hold and the result
		// is true (notify). At 23:00 (82800) the test from > current fails, so the result is
		// false.
		int mCurrentSecond = toSeconds(now.get(Calendar.HOUR_OF_DAY),
				now.get(Calendar.MINUTE));
		int mFromSecond = toSeconds(Integer.parseInt(strFrom[0]),
				Integer.parseInt(strFrom[1]));
		int mToSecond = toSeconds(Integer.parseInt(strTo[0]),
				Integer.parseInt(strTo[1]));

		// Both ends are inclusive: the result is false when the current minute equals "from" or
		// "to". A "from" later than "to" spans midnight (e.g. 22:00~07:00).
		if (mFromSecond <= mToSecond ? (mFromSecond > mCurrentSecond || mToSecond < mCurrentSecond)
				: (mFromSecond > mCurrentSecond && mToSecond < mCurrentSecond)) {
			isInRange = true;
		} else {
			isInRange = false;
		}

		return isInRange;
	}

	/**
	 * tickerText is the body text and imageUrl is the image URL; a failed download leaves the
	 * notification without a big picture.
	 */
	private void showNotification(Context ctx, String tickerText,
									String imageUrl, String title) {
		// Downloaded synchronously before the builder is set up; this is possible because
		// onHandleWork runs off the main thread.
		Bitmap result = AppUtils.downloadBitmap(imageUrl);
		Bitmap mLargeIcon = null;

		mLargeIcon = BitmapFactory.decodeResource(ctx.getResources(),
				R.drawable.ic_launcher);

		// for 26 up version
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			if (title == null && title.isEmpty()) {
				title = ctx.getString(R.string.app_name); // 안드로이드는 제목이 없으면 앱 이름이
				// 기본
			}

			final String CHANNEL_NAME = ctx.getString(R.string.app_name);
			// The channel id is the app name plus "_1". An app cannot change a channel's
			// importance or vibration after creating it, so changing those values below takes
			// effect on devices that already have the channel only with a new id.
			final String CHANNEL_ID = ctx.getString(R.string.app_name) + "_1";
			final String CHANNEL_DESCRIPTION = ctx.getString( R.string.app_name );
			NotificationManager mManager = null;

			Intent pushIntent = new Intent(ctx, NotificationReceiver.class);
			pushIntent.setAction(pushAction);

			if (mManager == null) {
				mManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
			}

			// Request code 0 with FLAG_CANCEL_CURRENT cancels the previous PendingIntent of the
			// same shape and replaces it, so only the newest one stays live.
			PendingIntent mPending = PendingIntent.getBroadcast(ctx, 0, pushIntent, PendingIntent.FLAG_CANCEL_CURRENT);

			// The channel is created only when it does not exist yet; later calls reuse it as it
			// is.
			if (mManager.getNotificationChannel(CHANNEL_ID) == null) {
				NotificationChannel mChannel =
						new NotificationChannel(
								CHANNEL_ID,
								CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);

				mChannel.setDescription(CHANNEL_DESCRIPTION);
				mChannel.enableVibration(true);
				mChannel.setVibrationPattern(new long[] {100, 1000});

				mManager.createNotificationChannel(mChannel);

			}

			NotificationCompat.Builder mBuilder = new NotificationCompat
					.Builder(ctx, CHANNEL_ID);

			mBuilder.setContentTitle(title).setSmallIcon(
					R.drawable.noti_bell)
					.setContentText((tickerText)).setAutoCancel(true)
					.setContentIntent(mPending).setTicker(tickerText)
					.setVibrate(new long[] {100, 1000});

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				mBuilder.setSmallIcon(R.drawable.noti_bell);
				mBuilder.setLargeIcon(mLargeIcon);

				// Change notification color in Android 5.0 (API 21)
				mBuilder.setColor(Color.parseColor("#7A7A7A"));
			}

			if (result != null) {
				NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();

				bigPicStyle.setBigContentTitle(title);
				bigPicStyle.setSummaryText(tickerText);
				bigPicStyle.bigPicture(result);

				mBuilder.setStyle(bigPicStyle);
			}
			// The fixed id 100 makes each push replace the previous notification instead of
			// stacking.
			mManager.notify(100, mBuilder.build());
		} else {

			NotificationManager nm = (NotificationManager) ctx
					.getSystemService(Context.NOTIFICATION_SERVICE);

			if (title == null && title.isEmpty()) {
				title = ctx.getString(R.string.app_name); // 안드로이드는 제목이 없으면 앱 이름이
				// 기본
			}

			Intent pushIntent = new Intent(ctx, NotificationReceiver.class);
			pushIntent.setAction(pushAction);

			PendingIntent mPending = PendingIntent.getBroadcast(ctx, 0, pushIntent, PendingIntent.FLAG_CANCEL_CURRENT);

			// Before Android O this branch uses the v7 builder with the launcher icon as the small
			// icon, where the O branch uses noti_bell.
			NotificationCompat.Builder builder = new android.support.v7.app.NotificationCompat.Builder(
					ctx).setSmallIcon(R.drawable.ic_launcher)
					.setTicker(tickerText).setContentTitle(title)
					.setContentText((tickerText)).setAutoCancel(true);

			if (result != null) {
				NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();

				bigPicStyle.setBigContentTitle(title);
				bigPicStyle.setSummaryText(tickerText);
				bigPicStyle.bigPicture(result);

				builder.setStyle(bigPicStyle);
			}

			builder.setContentIntent(mPending);

			// Without channels, priority, default vibration and the notification sound have to be
			// set on the builder itself.
			builder.setPriority(Notification.PRIORITY_MAX);
			builder.setDefaults(Notification.DEFAULT_VIBRATE);
			builder.setSound(RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			nm.notify(100, builder.build());
		}

	}

	/**
	 * Seconds since midnight for an hour and minute; e.g. 7:30 gives 7*3600 + 30*60 = 27000.
	 */
	public int toSeconds(int hours, int minutes) {
		return hours * 3600 + minutes * 60;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Opens the database, inserts one row and closes it again on every call; the message fields
	 * are stored as given, together with the current local time as a timestamp.
	 */
	private static void saveMessageLog(Context context, String mMessage, String mUrl,
									   String mTitle, String mKey, String mLoadUrl) {
		// SimpleDateFormat prints the full year for "yyy", so the stamp reads year/MM/dd HH:mm:ss
		// in the device time zone.
		String currentTime = new SimpleDateFormat("yyy/MM/dd HH:mm:ss")
				.format(new Date(System.currentTimeMillis()));
		historyDb = new MessageDatabase(context);
		historyDb.open();
		
		historyDb.insert(mMessage, mTitle, mUrl, currentTime, mKey, mLoadUrl);
		
		historyDb.close();
	}

}
