/*
 * Posts a shop id, a scrap key and a share type to a push API on a background thread, and turns
 * the JSON "result" field of the reply into the task's Boolean result.
 */
package com.quavalio.powerapp.other_edenpark1.util;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a shared push (its benefit key and the share channel) to the push API in the background.
 */
public class ShareScrapTask extends AsyncTask<Void, Void, Boolean> {

	private String scrapKey;
	private int shareType;
	/**
	 * This is the default endpoint; sendShare replaces it when the version header is "v2", and the
	 * replacement then stays for the task's life.
	 */
	private String apiUrl = "https://service-one.example/API/push.html";

	public ShareScrapTask(String scrapKey, int shareType) {
		super();
		this.scrapKey = scrapKey;
		this.shareType = shareType;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return sendShare(params);
	}

	protected Boolean sendShare(Void... params) {

		HttpRequester requester = new HttpRequester();
		Object version = AppConfig.getInstance().getExtraHeaders().get(AppConfig.versionKey);
		if ("v2".equals(version)) {
			apiUrl = "https://service-two.example/API/push.html";
		}
		AppUtils.logMessage(AppUtils.LogLevel.ERROR, "API URL : " + apiUrl);
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("admin_id", AppConfig.shopId));
		parameters.add(new BasicNameValuePair("scrap_key", scrapKey));
		parameters.add(new BasicNameValuePair("share_type", String.valueOf(shareType)));

		// Method 2 is a form POST; a failed request or a reply outside 2xx comes back as null,
		// which ends as false below.
		String responseData = requester.sendRequest(apiUrl, 2, parameters);
		AppUtils.logMessage(AppUtils.LogLevel.ERROR, "Response Data : " + responseData);
		if (responseData != null) {
			try {
				// Boolean.valueOf is true only for "true" in any letter case; other text, a
				// missing field or unparsable JSON all end as false.
				return Boolean.valueOf(new JSONObject(responseData).getString("result"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
