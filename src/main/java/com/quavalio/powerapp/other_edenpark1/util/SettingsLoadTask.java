/*
 * Loads the app's settings in the background and publishes them through AppConfig. doInBackground
 * posts admin_id and a request type to the settings API and parses the "data" object into a map
 * keyed by AppConfig keys. That map is installed with setExtraHeaders, and the cached intro image
 * is evicted when the server's update date differs from the stored one. onPostExecute runs
 * PushBenefitTask and waits for it, then writes the resulting coupon code into the same map. It
 * then reports settingsLoaded to the listener and, if asked, shows the intro image. setListener
 * must be called before execute for the listener to be notified.
 */
package com.quavalio.powerapp.other_edenpark1.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.quavalio.powerapp.other_edenpark1.LoadCallback;
import com.quavalio.powerapp.other_edenpark1.coupon.PushBenefitTask;
import com.quavalio.powerapp.other_edenpark1.util.AppUtils.LogLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsLoadTask extends AsyncTask<String, Void, Boolean> {
	private final String settingsUrl = "https://config-server.example/API/app_info.html";
	private LoadingDialog progressDialog;
	private Activity activity;
	/**
	 * When true, onPostExecute loads the intro image into imageView.
	 */
	private boolean showIntro;
	private ImageView imageView;
	/**
	 * Written in doInBackground and read in onPostExecute, which passes it to the listener; the
	 * result parameter carries the same value.
	 */
	private boolean settingsLoaded;
	private LoadCallback listener;
	
	public SettingsLoadTask(Activity activity, ImageView imageView, boolean showIntro) {
		super();
		this.activity = activity;
		this.showIntro = showIntro;
		this.imageView = imageView;
	}

	@Override
	protected void onPreExecute() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Reset on each run, so a failure path that returns early still reports false.
		settingsLoaded = false;
		HttpRequester request = new HttpRequester();
		AppUtils.logMessage(LogLevel.ERROR, ">>>> url <<<<<<" + settingsUrl);
		List<NameValuePair> args = new ArrayList<NameValuePair>();
		args.add(new BasicNameValuePair("admin_id", AppConfig.shopId));
		args.add(new BasicNameValuePair("type", "GET_SETTING_DATA"));

		String response = request.sendRequest(settingsUrl, 2, args);
		AppUtils.logMessage(LogLevel.ERROR, ">>>> member <<<<<<" + response);
		// A null response counts as a failed load and leaves AppConfig untouched.
		if (response != null) {

			try {
				AppConfig appConfig = AppConfig.getInstance();
				JSONObject jsonObject = new JSONObject(response);
				// Boolean.valueOf(String) is true only for "true", ignoring case. Parsing
				// continues even when this is false, so the settings are still installed.
				settingsLoaded = Boolean.valueOf(jsonObject.getString("result"));
				// Keys read with getString and no isNull check are required. A missing one throws
				// JSONException, which skips setExtraHeaders and makes the load a failure.
				JSONObject settingsObject = jsonObject.getJSONObject("data");
				String updateDateVal = settingsObject.getString(AppConfig.updateDateKey);
				// Defaults to "1.0.0" when the key is missing or JSON null.
				String androidVersion = "1.0.0";
				if (!settingsObject.isNull(AppConfig.androidVersionKey)) {
					androidVersion = settingsObject.getString(AppConfig.androidVersionKey);
				}

				String usePopup = settingsObject.getString(AppConfig.usePopupKey);
				String popupLink = null;
				if (!settingsObject.isNull(AppConfig.popupLinkKey)) {
					popupLink = AppUtils.addHttpPrefix(settingsObject.getString(AppConfig.popupLinkKey));
				}
				String popupImage = null;
				if (!settingsObject.isNull(AppConfig.popupImageKey)) {
					popupImage = settingsObject.getString(AppConfig.popupImageKey);
				}
				String shopUrl = settingsObject.getString(AppConfig.shopUrlKey);
				shopUrl = AppUtils.addHttpPrefix(shopUrl);
				// A shop URL without a trailing slash gets one, so callers such as
				// LoadLoginUrlTask can append relative paths directly.
				if (!shopUrl.endsWith("/")) {
					shopUrl += "/";
				}
				String couponCode = null;
				if (!settingsObject.isNull(AppConfig.couponCodeKey)) {
					couponCode = settingsObject.getString(AppConfig.couponCodeKey);
				}

				// Optional values get fixed defaults when missing or null: "" for the Kakao key
				// and version, and "false" for each share flag.
				String kakaoAppKey = "";
				if (!settingsObject.isNull(AppConfig.kakaoJsKey)) {
					kakaoAppKey = settingsObject.getString(AppConfig.kakaoJsKey);
				}

				String useShareFb = "false";
				if (!settingsObject.isNull(AppConfig.useShareFbKey)) {
					useShareFb = settingsObject.getString(AppConfig.useShareFbKey);
				}

				String useShareTw = "false";
				if (!settingsObject.isNull(AppConfig.useShareTwKey)) {
					useShareTw = settingsObject.getString(AppConfig.useShareTwKey);
				}

				String useShareKa = "false";
				if (!settingsObject.isNull(AppConfig.useShareKaKey)) {
					useShareKa = settingsObject.getString(AppConfig.useShareKaKey);
				}

				String useShareKs = "false";
				if (!settingsObject.isNull(AppConfig.useShareKsKey)) {
					useShareKs = settingsObject.getString(AppConfig.useShareKsKey);
				}
				
				String useShareIn = "false";
				if (!settingsObject.isNull(AppConfig.useShareInKey)) {
					useShareIn = settingsObject.getString(AppConfig.useShareInKey);
				}
				
				String version = "";
				if (!settingsObject.isNull(AppConfig.versionKey)) {
					version = settingsObject.getString(AppConfig.versionKey);
				}

				// Like the update date, popup flag and shop URL, these three keys are required.
				String shopName = settingsObject.getString(AppConfig.shopNameKey);
				String server = settingsObject.getString(AppConfig.serverKey);
				String introIos = settingsObject.getString(AppConfig.introIosKey);
				// popupImage, popupLink and couponCode are stored as null when absent, so readers
				// of those keys can get null.
				HashMap<String, String> data = new HashMap<String, String>();
				data.put(AppConfig.updateDateKey, updateDateVal);
				data.put(AppConfig.androidVersionKey, androidVersion);
				data.put(AppConfig.usePopupKey, usePopup);
				data.put(AppConfig.popupImageKey, popupImage);
				data.put(AppConfig.popupLinkKey, popupLink);
				data.put(AppConfig.shopUrlKey, shopUrl);
				data.put(AppConfig.shopNameKey, shopName);
				data.put(AppConfig.serverKey, server);
				data.put(AppConfig.introIosKey, introIos);
				data.put(AppConfig.couponCodeKey, couponCode);
				data.put(AppConfig.kakaoJsKey, kakaoAppKey);
				data.put(AppConfig.useShareFbKey, useShareFb);
				data.put(AppConfig.useShareTwKey, useShareTw);
				data.put(AppConfig.useShareKaKey, useShareKa);
				data.put(AppConfig.useShareKsKey, useShareKs);
				data.put(AppConfig.useShareInKey, useShareIn);
				data.put(AppConfig.versionKey, version);
				// The whole map replaces the previous settings. This is reached only after every
				// required key has parsed.
				appConfig.setExtraHeaders(data);
				PrefHelper helper = new PrefHelper(activity);
				try {
					String datePref = helper.getString("PREF_UPDATE", "");
					// A changed update date evicts the intro image for this version from the
					// memory and disk caches, so the next display fetches it again.
					if (!datePref.equals(updateDateVal)) {
						String imgUrl = "";
						// The shop id with "other_" removed forms the folder part of the image
						// path.
						String shopId = AppConfig.shopId.replace("other_", "");
						if (version != null){
							// Version is never null here, since it defaults to "". Only "v2"
							// selects the first host; "" or any other value selects the second.
							if (version.equals("v2")) {
								imgUrl = "https://asset-server.example/shopimages/" + shopId
										+ "/intro_android.png";
							} else {
								imgUrl = "http://config-server.example/shopimages/" + shopId
										+ "/intro_android.png";
							}
						}
						if (!imgUrl.isEmpty()) {
							MemoryCacheUtils.removeFromCache(imgUrl, ImageLoader.getInstance().getMemoryCache());
							DiskCacheUtils.removeFromCache(imgUrl, ImageLoader.getInstance().getDiskCache());
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				settingsLoaded = false;
			}
		} else {
			settingsLoaded = false;
		}

		return settingsLoaded;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		PushBenefitTask benefitTask = new PushBenefitTask(activity,
				false);
		boolean benefitResult = false;
		try {
			// get() waits on the calling thread until PushBenefitTask finishes. Interruption or
			// failure leaves benefitResult false.
			benefitResult = benefitTask.execute().get();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		} catch (ExecutionException e1) {
			e1.printStackTrace();
		}
		String couponCode = "";
		// The benefit task's coupon code is used only when it reports false. A true result or a
		// null code both give "".
		if (!benefitResult) {
			couponCode = benefitTask.getCouponCode();
		}
		if (couponCode == null) {
			couponCode = "";
		}
		HashMap<String, String> data = AppConfig.getInstance().getExtraHeaders();
		// This overwrites any coupon code the settings response supplied.
		data.put(AppConfig.couponCodeKey, couponCode);
		AppConfig.getInstance().setExtraHeaders(data);
		if (listener != null) {
			listener.onLoaded(settingsLoaded);
		}
		if (showIntro) {
			// RGB_565 and IN_SAMPLE_INT decode a smaller bitmap. The image is cached in memory and
			// on disk, which is why doInBackground evicts it when the update date changes.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .build();
			String imgUrl = "";
			String shopId = AppConfig.shopId.replace("other_", "");
			// Null when the current map has no version entry, and then no image is shown.
			String appVersion = data.get(AppConfig.versionKey);
			if (appVersion != null) {
				if (appVersion.equals("v2")) {
					imgUrl = "https://asset-server.example/shopimages/" + shopId
							+ "/intro_android.png";
				} else {
					imgUrl = "http://config-server.example/shopimages/" + shopId
							+ "/intro_android.png";
				}
				try {
					// The image host is reached like the API: through the shop.api setting when set.
					imgUrl = HttpRequester.resolveUrl(imgUrl);
				} catch (java.net.MalformedURLException e) {
					e.printStackTrace();
				}
				ImageLoader.getInstance().displayImage(imgUrl, imageView, options);	
			}

		}
	}

	/**
	 * Must be set before execute, because onPostExecute reads the listener only once.
	 */
	public void setListener(LoadCallback listener) {
		this.listener = listener;
	}
}
