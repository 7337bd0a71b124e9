/*
 * Receives push messages through the GCM client library, filters them by sender and type, records
 * each accepted one, and decides from user preferences whether to show a system notification.
 * onMessage extracts and decodes the payload, then calls incrementBadgeCount and saveMessageLog.
 * It calls showNotification only after the alarm and quiet-hour checks, the latter done by
 * isOutsideQuietHours. onRegistered stores the registration token and posts it with device details
 * on a background HttpPostThread. Preferences read through PrefHelper are the state shared with
 * the rest of the app.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.quavalio.powerapp.other_edenpark1.database.MessageDatabase;
import com.quavalio.powerapp.other_edenpark1.util.ActivityRegistry;
import com.quavalio.powerapp.other_edenpark1.util.AppConfig;
import com.quavalio.powerapp.other_edenpark1.util.AppUtils;
import com.quavalio.powerapp.other_edenpark1.util.AppUtils.LogLevel;
import com.quavalio.powerapp.other_edenpark1.util.Crypto;
import com.quavalio.powerapp.other_edenpark1.util.HttpRequester;
import com.quavalio.powerapp.other_edenpark1.util.PrefHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class GCMIntentService extends GCMBaseIntentService {
	
	/**
	 * Reassigned on every saveMessageLog call, so it holds only the most recently opened database.
	 */
	private static MessageDatabase messageDatabase;
	
	/**
	 * Recomputed from the quiet-hour settings for every accepted message before it is read.
	 */
	private boolean notifyAllowed=true;
	// 알림 Boradcast Intent action name.
	private String notificationAction;

	@Override
	protected void onError(Context context, String errorId) {
	}

	// 메시지가 수신되었을때 호출된다.
	@Override
	protected void onMessage(Context context, Intent intent) {
		
		String mKey = "";
		String mUrl = "";
		String mLoadUrl = "";

		// Messages are processed only below Android O; on newer versions this call does nothing.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

			// 메시지는 Intent 의 extra 에 담겨있음
			AppUtils.log(LogLevel.ERROR, "++onMeznvhsrssage++");

			ActivityRegistry.getInstance().setPackageName(context.getPackageName());
			// notificationAction must be set here before showNotification, which uses it as the
			// action of the click broadcast.
			notificationAction = ActivityRegistry.getInstance().getPackageName() + ".noti.RECEIVED";
			AppUtils.log(LogLevel.ERROR, "intent.getAction()" + intent.getAction());
			AppUtils.log(LogLevel.ERROR, "intent.getPackage() : " + intent.getPackage());

			if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {

				// 송신자 정보(발신 id)
				String mFrom = intent.getStringExtra("from");

				// 메시지 타입
				String mType = intent.getStringExtra("type");

				// 메시지 내용
				String mMessage = intent.getStringExtra("message");

				// 공지 타이틀 내용. (추가)
				String mTitle = intent.getStringExtra("title");

				// URL
				mUrl = intent.getStringExtra("url");
				mKey = intent.getStringExtra("key");
				mLoadUrl = intent.getStringExtra("load_url");

				AppUtils.log(LogLevel.DEBUG, "mKey :" + mKey);
				AppUtils.log(LogLevel.DEBUG, "mUrl :" + mUrl);
				AppUtils.log(LogLevel.DEBUG, "mLoadUrl :" + mLoadUrl);
				AppUtils.log(LogLevel.DEBUG, "mMessage :" + mMessage);
				AppUtils.log(LogLevel.DEBUG, "mTitle :" + mTitle);

				// addHttpPrefix is applied to both URLs before they are logged, stored and used as
				// the notification picture address.
				mUrl = AppUtils.addHttpPrefix(mUrl);
				mLoadUrl = AppUtils.addHttpPrefix(mLoadUrl);

				AppUtils.log(LogLevel.DEBUG, "Http Insert mUrl :" + mUrl);
				AppUtils.log(LogLevel.DEBUG, "Http Insert mLoadUrl :" + mLoadUrl);

				try {
					// Message and title arrive URL-encoded in EUC-KR; if decoding throws one of
					// the caught exceptions, the raw text stays in place.
					if (mMessage != null) mMessage = URLDecoder.decode(mMessage, "EUC-KR");
					if (mTitle != null) mTitle = URLDecoder.decode(mTitle, "EUC-KR");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

				// Anything not from the configured sender id or not of type powerapp is ignored:
				// no badge, no log, no notification.
				if (mFrom != null && mType != null && mFrom.equals(AppConfig.senderId)
						&& mType.equals("powerapp")) {

					if (mTitle == null || mTitle.isEmpty()) {
						mTitle = context.getString(R.string.app_name);
					}

					// Badge and message log are updated for every accepted message, even when the
					// notification is suppressed below.
					incrementBadgeCount(context);
					saveMessageLog(context, mMessage, mUrl, mTitle, mKey, mLoadUrl);

					// 푸쉬 알림 설정값 불러오기
					PrefHelper prefHelper = new PrefHelper(
							GCMIntentService.this);
					// app알림설정값 체크

					String mAlimValue = prefHelper.getString("PREF_ALIM_VALUE", "Y");
					String mManagerValue = prefHelper.getString("PREF_MANAGER_VALUE", "Y");
					String mStartDate = prefHelper.getString("PREF_MANAGER_START_VALUE", "");
					String mEndDate = prefHelper.getString("PREF_MANAGER_END_VALUE", "");
					Log.d("push", "mStartDate :" + mStartDate);
					Log.d("push", "mEndDate :" + mEndDate);

					// Quiet hours apply only when both start and end preferences are set;
					// otherwise notifications are allowed.
					if (!mStartDate.isEmpty() && !mEndDate.isEmpty())
						notifyAllowed = isOutsideQuietHours(mStartDate, mEndDate);
					else
						notifyAllowed = true;

					//app알림설정 설정 : Y 설정 상태일 경우에만 수신.
					if (mAlimValue.equals("Y")) {
						//야간 알림 수신 설정.
						if (mManagerValue.equals("Y")) {

							if(notifyAllowed) {
								showNotification(context, mMessage, mUrl, mTitle);
								notifyAllowed = true;
							}
						} else {
							showNotification(context, mMessage, mUrl, mTitle);
							notifyAllowed = true;
						}
					}
				}
			}

			AppUtils.log(LogLevel.ERROR, "--onMessage--");

		}
	}

	/*
   *  현재 시간이 Start~End 범위 밖이면 true, 안이면 false.
   *
   * */
	private boolean isOutsideQuietHours(String startTime, String endTime) {

		boolean isNotQuietHours = false;

		Calendar now = Calendar.getInstance();

		// Times are expected as H:M text such as 22:00. One leading zero is stripped from each
		// part before parsing, so 07 becomes 7. A value without a colon leaves the minute null,
		// and Integer.parseInt then throws NumberFormatException.
		String[] startTimeArray = startTime.split(":");

		String startHour = null;
		String startMinute = null;

		String endHour = null;
		String endMinute = null;

		for (int i=0; i<startTimeArray.length; i++) {
			if(i == 0) {
				startHour = startTimeArray[0];

				if(startHour.startsWith("0")) {
					startHour = startHour.substring(1,2);
				}
			} else {
				startMinute = startTimeArray[1];

				if(startMinute.startsWith("0")) {
					startMinute = startMinute.substring(1,2);
				}
			}

		}

		String[] endTimeArray = endTime.split(":");
		for (int i=0; i<endTimeArray.length; i++) {
			if(i == 0) {
				endHour = endTimeArray[0];

				if(endHour.startsWith("0")) {
					endHour = endHour.substring(1,2);
				}
			} else {
				endMinute = endTimeArray[1];

				if(endMinute.startsWith("0")) {
					endMinute = endMinute.substring(1,2);
				}
			}

		}
		// The current time is taken to the minute; seconds are not counted.
		int nowHour = now.get(Calendar.HOUR_OF_DAY);
		long nowTime = toSeconds(nowHour, now.get(Calendar.MINUTE));
		long start = toSeconds(Integer.parseInt(startHour), Integer.parseInt(startMinute));
		long end = toSeconds(Integer.parseInt(endHour), Integer.parseInt(endMinute));

		// A start later than the end spans midnight (e.g. 22:00~07:00): outside is then between the two.
		if (start <= end ? (start > nowTime || end < nowTime) : (start > nowTime && end < nowTime)) {
			// With start 22:00 (79200) and end 07:00 (25200), a current time of 12:30 (45000)
			// passes both tests, so the result is true. A current time of 23:00 (82800) fails
			// 79200 > 82800 and stays false. Times equal to start or end count as quiet.
			isNotQuietHours = true;
		}

		return isNotQuietHours;
	}

	/**
	 * Converts a clock time to seconds since midnight, for example 7:30 to 7*3600 + 30*60 = 27000.
	 */
	public int toSeconds(int hours, int minutes) {
		return (hours * 3600) + (minutes * 60);
	}



	// 단말이 Server 에 정상적으로 등록되었을때 호출 되는 메소드.
	// 푸시서비스를 위해 등록아이디가 필요하므로 등록아이디가 발급되면 서버로 전송.
	//Server 에서 해당 등록아이디를 이용해서 해당단말로 메시지를 전송함.
	@Override
	protected void onRegistered(Context context, String registrationId) {

		PrefHelper prefHelper = new PrefHelper(
				GCMIntentService.this);

		// The stored token is replaced only when the new one differs; isReg records whether it
		// changed.
		String prefRegistrationId = prefHelper.getString("PREF_TOKEN_VALUE", "");
		boolean isReg = true;

		if (!prefRegistrationId.equals(registrationId)) {
			prefHelper.putString("PREF_TOKEN_VALUE", registrationId);
			isReg = true;
		} else {
			isReg = false;
		}

		// With toggle true, the token is posted on every registration callback, whether it changed
		// or not.
		sendTokenToServer(context, registrationId, true, isReg);

	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		//사용안함.
	}

	private void incrementBadgeCount(Context context) {

		PrefHelper prefHelper = new PrefHelper(context);
		// 배지셋팅값 불러오기..
		int cnt = prefHelper.getInt("PREF_BADGE_COUNT", 0);
		// Example: a stored count of 4 becomes 5, is saved, and is passed to
		// AppUtils.updateBadgeCount; with nothing stored it starts from 0 and becomes 1.
		cnt++;//1증가
		prefHelper.putInt("PREF_BADGE_COUNT", cnt);
		AppUtils.updateBadgeCount(context, cnt);

	}


	// token 전송,
	//toggle 이 true 일 때만 token 서버 전송
	private void sendTokenToServer(Context context, String registrationId,
			boolean toggle, boolean isReg) {

		if (toggle) {

			String uuid = "";

			// If the device id cannot be read, the empty string is encrypted instead.
			try {
				uuid = AppUtils.getDeviceId(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String mPhone_num = AppUtils.getPhoneNumber(context);

			if (mPhone_num != null && mPhone_num.isEmpty()) {
				//사용안함.
			}


			PrefHelper prefHelper = new PrefHelper(context);

			// 저장 문자열
			String mAlimValue = prefHelper.getString("PREF_ALIM_VALUE", "N");

			// binding 유저 정보.

			String sLoginName = prefHelper.getString("PREF_LOGIN_NAME", "");
			try {
				URLEncoder.encode(sLoginName, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			String mHP_Num = prefHelper.getString("PREF_USER_ID", "").trim();
			String mUUID;
			try {
				// The device id is encrypted with Crypto under a fixed key; any of the listed
				// cryptographic failures sends an empty uuid.
				mUUID = Crypto.encrypt(uuid, "ENCRYPTION_KEY_PLACEHOLDER");

			} catch (InvalidKeyException e) {
				mUUID = "";
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				mUUID = "";
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				mUUID = "";
				e.printStackTrace();
			} catch (NoSuchPaddingException e) {
				mUUID = "";
				e.printStackTrace();
			} catch (InvalidAlgorithmParameterException e) {
				mUUID = "";
				e.printStackTrace();
			} catch (IllegalBlockSizeException e) {
				mUUID = "";
				e.printStackTrace();
			} catch (BadPaddingException e) {
				mUUID = "";
				e.printStackTrace();
			}

			String mAPP_ID = "ANDROID";
			String mShop_id = AppConfig.shopId;

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// Line breaks are stripped from the encrypted uuid before it is posted.
			params.add(new BasicNameValuePair("uuid", mUUID.replace("\n", "")));
			params.add(new BasicNameValuePair("token", registrationId));
			params.add(new BasicNameValuePair("app_id", mAPP_ID));
			params.add(new BasicNameValuePair("shop_id", mShop_id));
			params.add(new BasicNameValuePair("hp_num", mHP_Num));
			// alim_yn falls back to N here when the preference is unset, while onMessage treats an
			// unset value as Y.
			params.add(new BasicNameValuePair("alim_yn", mAlimValue));
			params.add(new BasicNameValuePair("user_name", ""));
			params.add(new BasicNameValuePair("common_uuid", ""));
			
			String url_server_push = "https://push.example/api/insert_token_new.html";
			
			// The POST runs on its own thread, so this callback returns without waiting; its
			// outcome is only logged.
			HttpPostThread thread = new HttpPostThread(url_server_push, params);
			thread.start();
			
		}
	}

	// 수신된 푸쉬 메시지 noti 바에 등록.
	private void showNotification(Context context, String mMessage,
			String image_url, String mTitle) {


		NotificationManager noti = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// A null or empty title falls back to the app name.
		if (mTitle == null || mTitle.isEmpty()) {
			mTitle = context.getString(R.string.app_name);
		}

		// 푸시알림클릭이벤트 BroadcastReceiver
		Intent iNotiReceived = new Intent(context,
				NotificationReceiver.class);
		iNotiReceived.setAction(notificationAction);

		//아이콘
		Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

		// Request code 0 with FLAG_CANCEL_CURRENT means each new notification cancels the previous
		// pending intent and replaces it.
		PendingIntent pIntent = PendingIntent.getBroadcast(context, 0,
				iNotiReceived, PendingIntent.FLAG_CANCEL_CURRENT);
		
		// The url argument is fetched as a bitmap within this call, before the notification is
		// built.
		Bitmap imageBitmap = AppUtils.downloadBitmap(image_url);
		
		final android.support.v4.app.NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(
				context).setSmallIcon(R.drawable.ic_launcher)
				.setTicker(mMessage).setContentTitle(mTitle)
				.setContentText(mMessage).setAutoCancel(true);


		//5.0이후
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			// From Lollipop on, the small icon is swapped for noti_bell, and the launcher bitmap
			// is shown as the large icon with a gray accent color.
			mBuilder.setSmallIcon(R.drawable.noti_bell);
			mBuilder.setLargeIcon(largeIcon);
			mBuilder.setColor(Color.parseColor("#7A7A7A")); //아이콘 색상
		}

		// Without a downloaded picture, the notification keeps the plain text layout.
		if (null != imageBitmap) {
			
			final android.support.v4.app.NotificationCompat.BigPictureStyle mNotifyLargeStyle = new android.support.v4.app.NotificationCompat.BigPictureStyle();
			mNotifyLargeStyle.setBigContentTitle(mTitle);
			mNotifyLargeStyle.setSummaryText(mMessage);
			mNotifyLargeStyle.bigPicture(imageBitmap);

			mBuilder.setStyle(mNotifyLargeStyle);
		}
		
		mBuilder.setContentIntent(pIntent);
		
		mBuilder.setPriority(Notification.PRIORITY_MAX);
		mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
		mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		
		
		// The fixed id 100 means each new notification replaces the one already shown.
		noti.notify(100, mBuilder.build());
		
	}
	

	@Override
	protected String[] getSenderIds(Context context) {
		// onMessage accepts only messages whose from field equals this same AppConfig.senderId.
		return new String[] { AppConfig.senderId }; //구글 프로젝트 ID (sender ID)
	}

	
	private static void saveMessageLog(Context context, String message, String url, String title, String key, String load_url) {
		
		String push_date = null;
		// Timestamps are stored as year/month/day hour:minute:second in the device's default time
		// zone, with hours on a 24-hour clock.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyy/MM/dd HH:mm:ss");
		Date dateNow = new Date(System.currentTimeMillis());
		push_date = dateFormat.format(dateNow);
		
		// A connection is opened and closed for each message; insert takes title before url, the
		// reverse of this method's parameter order.
		messageDatabase = new MessageDatabase(context);  
		messageDatabase.open();  
		messageDatabase.insert(message, title, url, push_date, key, load_url);  
		messageDatabase.close();  
		
	}
	//토큰 등록을 위해 별도 스레드에서 URL 요청.
	private class HttpPostThread extends Thread {
		private String url;
		private List<NameValuePair> params;

		public HttpPostThread(String url, List<NameValuePair> params) {
			this.url = url;
			this.params = params;
		}

		@Override
		public void run() {
			String response = null;

			HttpRequester http = new HttpRequester();

			try {

				// Any exception is swallowed, leaving response null, which is then logged under
				// the Success label.
				response = http.sendRequest(url, 2, params);
				AppUtils.log(LogLevel.ERROR, "response : " + response);


			} catch (Exception e) {

			}

			AppUtils.log(LogLevel.WARN, "Success :" + response);

		}

	}
}
