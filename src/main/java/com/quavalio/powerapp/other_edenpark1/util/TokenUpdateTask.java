/*
 * Background task that reports this device's push-notification choice to a remote endpoint.
 * doInBackground builds form fields from the shop id, the device id, the alim value given to the
 * constructor, and the user id stored in preferences. It adds an encrypted keycode derived from
 * the device id and sends everything through HttpRequester. The response is only logged, and the
 * task yields null.
 */
package com.quavalio.powerapp.other_edenpark1.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TokenUpdateTask extends AsyncTask<Void, Void, Void>{

	private Context context;
	private String alimValue;
	@Override
	protected Void doInBackground(Void... params) {
		return sendToken(params);
	}
	public TokenUpdateTask(Context context, String alimValue) {
		super();
		this.context = context;
		this.alimValue = alimValue;
	}
	
	protected Void sendToken(Void... params) {
		
		PrefHelper prefHelper = new PrefHelper(context);
		// Falls back to an empty string when no user id is stored, so hp_num is then sent empty.
		String userId = prefHelper.getString("PREF_USER_ID", "");
		HttpRequester requester = new HttpRequester();
		List<NameValuePair> datas = new ArrayList<NameValuePair>();
		datas.add(new BasicNameValuePair("shop_id", AppConfig.shopId));
		datas.add(new BasicNameValuePair("uuid", AppUtils.getDeviceId(context)));
		datas.add(new BasicNameValuePair("alim_yn", this.alimValue));
		datas.add(new BasicNameValuePair("user_name", ""));
		datas.add(new BasicNameValuePair("hp_num", userId));
		
		// The keycode plaintext joins the fixed prefix and the device id with a pipe character.
		String qStr = "powerapp|" + AppUtils.getDeviceId(context);
		
		AppUtils.logMessage(AppUtils.LogLevel.ERROR, "qParam : " + qStr);
		// If encryption throws, the error is printed and swallowed, so no request is sent and the
		// task still finishes with null.
		try {
			String encodedStr = Crypto.encrypt(qStr, "YOUR_ENCRYPTION_KEY");
			datas.add(new BasicNameValuePair("keycode", encodedStr));
			// 2: request method code passed to HttpRequester
			String response = requester.sendRequest("https://push.vendor.example/api/update_token.html", 2, datas);
			AppUtils.logMessage(AppUtils.LogLevel.ERROR, "response : " + response);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return null;
	}
}
