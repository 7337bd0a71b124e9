/*
 * Runs one background request that sends the shop id, the device hash and the success flag, then
 * reads back a benefit code. onPreExecute shows a loading dialog, doInBackground posts and parses
 * the JSON reply, and onPostExecute closes the dialog. The code is kept in couponCode for
 * getCouponCode and stays null unless a true result was parsed.
 */
package com.quavalio.powerapp.other_edenpark1.coupon;

import android.content.Context;
import android.os.AsyncTask;

import com.quavalio.powerapp.other_edenpark1.util.AppConfig;
import com.quavalio.powerapp.other_edenpark1.util.AppUtils;
import com.quavalio.powerapp.other_edenpark1.util.HttpRequester;
import com.quavalio.powerapp.other_edenpark1.util.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PushBenefitTask extends AsyncTask<Void, Void, Boolean> {

	private Context context;
	private LoadingDialog progressDialog;
	private boolean success;
	private String apiUrl = "https://service-one.example/API/push.html";
	private String couponCode = null;

	public PushBenefitTask(Context context, boolean success) {
		super();
		this.context = context;
		this.success = success;
	}

	public String getCouponCode() {
		return couponCode;
	}

	@Override
	protected void onPreExecute() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = LoadingDialog.createDialog(context, "", "", true, false, null);
		
	}

	@Override
	protected void onPostExecute(Boolean code) {
		dismissProgress(code);
	}

	/**
	 * Ignores the result value and only closes the dialog.
	 */
	protected void dismissProgress(Boolean code) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return fetchBenefit(params);
	}

	protected Boolean fetchBenefit(Void... params) {

		HttpRequester requester = new HttpRequester();
		String version = AppConfig.getInstance().getExtraHeaders().get(AppConfig.versionKey);
		// Switches to the second endpoint when the extra headers carry version v2; apiUrl is a
		// field, so the switch lasts for this task.
		if(version != null && version.equals("v2")){
			apiUrl = "https://service-two.example/API/push.html";
		}
		AppUtils.logMessage(AppUtils.LogLevel.ERROR, "API URL : "+apiUrl);
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("admin_id", AppConfig.shopId));
		parameters.add(new BasicNameValuePair("ddk", AppUtils.getDeviceHash(context)));
		parameters.add(new BasicNameValuePair("success", String.valueOf(success)));
		
		String responseData = requester.sendRequest(apiUrl, 2, parameters);
		AppUtils.logMessage(AppUtils.LogLevel.ERROR, "Response Data : "+responseData);
		if (responseData != null) {
			try {
				JSONObject data = new JSONObject(responseData);
				// result is read as text and parsed, so only text equal to "true" in any letter
				// case passes; a missing key throws and ends as false.
				if (Boolean.valueOf(data.getString("result"))) {
					boolean isSuccess = false;
					JSONObject resUserData = data.getJSONObject("data");
					isSuccess = resUserData.getBoolean("success");
					// A true success flag gives an empty code; otherwise down_benefit is taken. An
					// empty code then forces true, so false comes back only with a non-empty
					// benefit code.
					if(isSuccess){
						couponCode = "";
					} else {
						couponCode = resUserData.getString("down_benefit");
					}
					
					if(couponCode== null || couponCode.length() == 0){
						isSuccess = true;
					}
					AppUtils.logMessage(AppUtils.LogLevel.ERROR, "CouponCode : "+couponCode);
					return isSuccess;
				} else {
					return false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// A null response or a JSON error returns false, and so does a false result above.
		return false;
	}
	
}
