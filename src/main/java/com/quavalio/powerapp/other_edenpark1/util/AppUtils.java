/*
 * Static helpers with no shared state of their own, used by screens and services. They route log
 * levels to android.util.Log, run scripts in a WebView, query the network and device, broadcast a
 * launcher badge count, download an image and check the camera permission. They also compute date
 * differences, read the newest stored push through MessageDatabase and set up Universal Image
 * Loader. Several helpers catch failures and return a fallback (null, "", 0 or the raw device id)
 * instead of throwing.
 */
package com.quavalio.powerapp.other_edenpark1.util;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.quavalio.powerapp.other_edenpark1.database.MessageDatabase;
import com.quavalio.powerapp.other_edenpark1.model.PushItem;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Helpers shared by the screens and services: logging, scripts, device ids, badge, images.
 */
public class AppUtils {
	private static final String TAG = "PowerApp";

	public enum LogLevel {
		VERBOSE, DEBUG, INFO, WARN, ERROR
	}

	public static void logMessage(LogLevel level, String message) {
		log(level, TAG, message);
	}

	public static void log(LogLevel level, String message) {
		log(level, TAG, message);
	}

	public static void log(LogLevel level, String tag, String message) {
		// String.valueOf turns a null message into the text "null", so a null never reaches Log.
		String text = String.valueOf(message);
		switch (level) {
			case VERBOSE:
				Log.v(tag, text);
				break;
			case DEBUG:
				Log.d(tag, text);
				break;
			case INFO:
				Log.i(tag, text);
				break;
			case WARN:
				Log.w(tag, text);
				break;
			// ERROR, and any level not matched above, goes to Log.e.
			default:
				Log.e(tag, text);
				break;
		}
	}

	public static void evaluateScript(WebView webView, String script, ValueCallback<String> callback) {
		// evaluateJavascript must be called on the WebView's UI thread. The callback receives the
		// script's result as JSON text.
		webView.evaluateJavascript(script, callback);
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both count as not connected.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Puts "http://" in front of a URL without a scheme; null and "" stay as they are. */
	public static String addHttpPrefix(String url) {
		if (url == null || url.isEmpty() || url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		return "http://" + url;
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** The line number, or "" when the phone state may not be read or there is none. */
	public static String getPhoneNumber(Context context) {
		// The permission is checked first so getLine1Number is only called when allowed. The catch
		// still turns a SecurityException thrown anyway into "".
		if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			return "";
		}
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm == null ? null : tm.getLine1Number();
			return number == null ? "" : number;
		} catch (SecurityException e) {
			return "";
		}
	}

	/** The MD5 hex of the device id, sent as the ddk parameter. */
	public static String getDeviceHash(Context context) {
		String deviceId = getDeviceId(context);
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// String.valueOf maps a null ANDROID_ID to "null", which is then hashed like any other
			// id.
			byte[] hash = digest.digest(String.valueOf(deviceId).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				// Masking with 0xff keeps each byte in 0..255, so it prints as exactly two hex
				// digits; for example, byte -1 becomes "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// If MD5 or UTF-8 is unavailable, the raw device id is returned instead of a hash.
			return deviceId;
		}
	}

	/** Tells the launcher the number to show on the app icon. */
	public static void updateBadgeCount(Context context, int count) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ComponentName component = launch == null ? null : launch.getComponent();
		// The class-name extra is added only when the package has a launch intent with a
		// component; the broadcast is sent either way.
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		if (component != null) {
			intent.putExtra("badge_count_class_name", component.getClassName());
		}
		context.sendBroadcast(intent);
	}

	/** Fetches and decodes an image; null on any failure. */
	public static Bitmap downloadBitmap(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(HttpRequester.resolveUrl(url)).openConnection();
			// 10-second limits on connect and read; a timeout lands in the catch and yields null.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				// decodeStream itself returns null for data that is not an image.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				// Runs on every path, including the early null returns, so the connection is
				// always released.
				connection.disconnect();
			}
		}
	}

	public static void showCenteredToast(Context context, String message) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/** True when the camera may be used; otherwise asks for it (request code 128). */
	public static boolean checkCameraPermission(Activity activity) {
		if (activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		// The answer arrives later in the activity's onRequestPermissionsResult with code 128;
		// this call returns false right away.
		activity.requestPermissions(new String[] { Manifest.permission.CAMERA }, 128);
		return false;
	}

	/** Days from the second yyyyMMdd date to the first; 0 when either is empty. */
	public static long daysBetween(String date1, String date2) {
		if (date1 == null || date1.isEmpty() || date2 == null || date2.isEmpty()) {
			return 0;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
		try {
			long diff = format.parse(date1).getTime() - format.parse(date2).getTime();
			// toDays truncates toward zero, and a date1 earlier than date2 gives a negative count.
			return TimeUnit.MILLISECONDS.toDays(diff);
		} catch (ParseException e) {
			return 0;
		}
	}

	/** The newest stored push message, or null when there is none. */
	public static PushItem getLatestPushMessage(Context context) {
		MessageDatabase db = new MessageDatabase(context);
		// The finally block closes both the cursor and the database on both the found and the
		// empty path.
		db.open();
		Cursor cursor = db.selectAll();
		try {
			// selectAll orders by _id descending, so the first row is the newest; an empty table
			// gives null.
			if (cursor == null || !cursor.moveToFirst()) {
				return null;
			}
			PushItem item = new PushItem();
			item.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
			item.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
			item.message = cursor.getString(cursor.getColumnIndexOrThrow("msg"));
			item.shopNo = cursor.getString(cursor.getColumnIndexOrThrow("key"));
			item.linkUrl = cursor.getString(cursor.getColumnIndexOrThrow("loadurl"));
			return item;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
	}

	public static void initImageLoader(Context context) {
		// ImageLoader is a process-wide singleton, so only the first call configures it and later
		// calls keep that configuration.
		if (ImageLoader.getInstance().isInited()) {
			return;
		}
		// Settings: lower thread priority, one cached size per image in memory, MD5-named files, a
		// 50 MB (52,428,800-byte) disk cache, and newest requests first (LIFO).
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

	public static DisplayImageOptions createDisplayImageOptions() {
		// Images are downsampled by an integer factor, decoded as RGB_565 (2 bytes per pixel),
		// cached in memory and on disk, and rotated per EXIF.
		return new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
	}
}
