/*
 * Fetches benefit info for a list of push ids in one request and maps each id to its text.
 * onPreExecute shows a loading dialog, and doInBackground joins the ids, posts them with the shop
 * id and device hash, and fills infoMap. onPostExecute closes the dialog and, if setCallback ran
 * before completion, sends message 0 carrying the stored argument to the ReadStatusHandler.
 */
package com.quavalio.powerapp.other_edenpark1.coupon;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import com.quavalio.powerapp.other_edenpark1.PushHistoryActivity;
import com.quavalio.powerapp.other_edenpark1.util.AppConfig;
import com.quavalio.powerapp.other_edenpark1.util.AppUtils;
import com.quavalio.powerapp.other_edenpark1.util.HttpRequester;
import com.quavalio.powerapp.other_edenpark1.util.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PushInfoTask extends AsyncTask<Void, Void, HashMap<String, String>> {

	private Context context;
	private LoadingDialog progressDialog;
	private boolean withSuccess;
	private String apiUrl = "https://service-one.example/API/info.html";
	private ArrayList<String> pushIds;
	private HashMap<String, String> infoMap = null;
	private PushHistoryActivity.ReadStatusHandler callback;
	private int messageArg;

	public PushInfoTask(Context context, ArrayList<String> pushIds, boolean withSuccess) {
		super();
		this.context = context;
		this.withSuccess = withSuccess;
		this.pushIds = pushIds;
	}
	
	public void setCallback(PushHistoryActivity.ReadStatusHandler callback, int messageArg){
		this.callback = callback;
		this.messageArg = messageArg;
	}

	@Override
	protected void onPreExecute() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = LoadingDialog.createDialog(context, "", "", true, false, null);
		
	}

	@Override
	protected void onPostExecute(HashMap<String, String> info) {
		onInfoLoaded(info);
	}

	protected void onInfoLoaded(HashMap<String, String> info) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if(callback != null){
			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = messageArg;
			callback.sendMessage(msg);
		}
	}

	@Override
	protected HashMap<String, String> doInBackground(Void... params) {
		return fetchInfo(params);
	}

	protected HashMap<String, String> fetchInfo(Void... params) {

		// With no ids no request is made, and null is returned because infoMap is still null.
		if(pushIds.size() > 0){
			String rkey = "";
			// Joins the ids with a leading bar and then strips the first character; ids 12 and 34
			// give "|12|34", then "12|34".
			for (int i = 0; i < pushIds.size(); i++) {
				rkey += "|" + pushIds.get(i);
			}
			if (rkey.length() > 1) {
				rkey = rkey.substring(1);
			}
			
			HttpRequester requester = new HttpRequester();
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("admin_id", AppConfig.shopId));
			parameters.add(new BasicNameValuePair("type", "GET_PUSH_BENEFIT"));
			parameters.add(new BasicNameValuePair("ddk", AppUtils.getDeviceHash(context)));
			// The success parameter is sent only when it is true; otherwise the request omits it.
			if(withSuccess){
				parameters.add(new BasicNameValuePair("success", String.valueOf(withSuccess)));
			}
			
			try {
				parameters.add(new BasicNameValuePair("rkey", rkey));
				String version = AppConfig.getInstance().getExtraHeaders().get(AppConfig.versionKey);
				if(version != null && version.equals("v2")){
					apiUrl = "https://service-two.example/API/info.html";
				}
				AppUtils.logMessage(AppUtils.LogLevel.ERROR, "rkey : "+rkey);
				String responseData = requester.sendRequest(apiUrl, 2, parameters);
				AppUtils.logMessage(AppUtils.LogLevel.ERROR, "response : "+responseData);
				// A null response returns a new empty map, unlike the no-id case, which returns
				// null.
				if (responseData == null) {
					return new HashMap<String, String>();
				}
				JSONObject data = new JSONObject(responseData);
				boolean resultOk = data.getBoolean("result");
				// The map is created before the result test, so a false result yields an empty map
				// rather than null.
				infoMap = new HashMap<String, String>();
				if (resultOk) {
					JSONObject resUserData = data.getJSONObject("data");
					if(resUserData.length() > 0){
						// Each requested id must be a key in data, or getString throws and the
						// loop stops with the ids already stored; a value whose text is "null" is
						// stored as an empty string.
						for (int i = 0; i < pushIds.size(); i++) {
							String info = resUserData.getString(pushIds.get(i));
							if(info.equals("null"))
								info = "";
							infoMap.put(pushIds.get(i), info);
						}
					}
				}
			} catch (JSONException e) {
				// After a JSON error the method still returns infoMap, which may be null, empty or
				// partly filled.
				e.printStackTrace();
			}
		}
		return infoMap;
	}
	
}
