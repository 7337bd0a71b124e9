package com.quavalio.powerapp.other_edenpark1.util;

import java.util.HashMap;

/**
 * App-wide settings. The shop settings loaded by SettingsLoadTask are kept in extraHeaders, keyed
 * by the names of the settings JSON fields below.
 */
public class AppConfig {
	/**
	 * Sent as admin_id with every share report.
	 */
	public static final String shopId = "other_edenpark1";
	public static final String senderId = "402836175918";

	/** The direct link handed from the intro screen to the main screen. */
	public static String directLink = "";

	/**
	 * Keys into extraHeaders; versionKey set to "v2" moves ShareScrapTask to its second API host.
	 */
	public static final String updateDateKey = "update_date";
	public static final String androidVersionKey = "android_version";
	public static final String usePopupKey = "use_popup";
	public static final String popupLinkKey = "popup_link";
	public static final String popupImageKey = "popup_image";
	public static final String shopUrlKey = "shop_url";
	public static final String shopNameKey = "shop_name";
	public static final String serverKey = "server";
	public static final String introIosKey = "intro_ios";
	public static final String couponCodeKey = "coupon_code";
	public static final String kakaoJsKey = "kakao_js_key";
	public static final String useShareFbKey = "use_share_fb";
	public static final String useShareTwKey = "use_share_tw";
	public static final String useShareKaKey = "use_share_ka";
	public static final String useShareKsKey = "use_share_ks";
	public static final String useShareInKey = "use_share_in";
	public static final String versionKey = "version";

	/**
	 * Reads the logged-in member from the shop page and hands it to
	 * window.Android.NewCafe24Login as {"data":{...}} JSON text, or '' when nobody is logged in.
	 */
	public static final String newCafe24LoginJavascript = "javascript:(function(){try {"
			+ "var f = function(id){var e = document.getElementById(id); return e ? (e.value || e.textContent || '') : '';};"
			+ "var memberId = f('member_id');"
			+ "if (!memberId) {window.Android.NewCafe24Login(''); return;}"
			+ "window.Android.NewCafe24Login(JSON.stringify({data:{member_id:memberId, nick_name:f('nick_name'),"
			+ " name:f('name'), group_name:f('group_name'), email:f('email'), phone:f('phone')}}));"
			+ "}catch(exception){window.Android.NewCafe24Login('');}})()";

	/**
	 * Static and replaced as a whole by setExtraHeaders; a reference taken earlier keeps pointing
	 * at the old map.
	 */
	public static HashMap<String, String> extraHeaders = new HashMap<String, String>();

	private static AppConfig instance;

	/**
	 * Null until setPendingValue is called.
	 */
	private String pendingValue;

	private AppConfig() {
	}

	public static synchronized AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	/**
	 * Returns the live map, not a copy; a put through it changes the shared settings for every
	 * reader.
	 */
	public HashMap<String, String> getExtraHeaders() {
		return extraHeaders;
	}

	public void setExtraHeaders(HashMap<String, String> headers) {
		// Null becomes an empty map, so this setter never stores null.
		extraHeaders = headers != null ? headers : new HashMap<String, String>();
	}

	/** The script the zip search left for the main page to run. */
	public String getPendingValue() {
		return pendingValue;
	}

	public void setPendingValue(String pendingValue) {
		this.pendingValue = pendingValue;
	}
}
