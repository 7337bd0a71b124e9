/*
 * Posts this device's push token to the push server whenever the stored token differs from the one
 * last recorded as sent. IntentService runs onHandleIntent on its worker thread. TokenSender.run
 * is called directly rather than started, so the network post finishes on that same thread before
 * the posted flag is checked. The request carries the encrypted device ID, the token, the shop ID,
 * the user ID and the notification opt-in flag. The previous-token preference is written only
 * after a post that got a response, and only when no previous token was stored.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.quavalio.powerapp.other_edenpark1.util.AppConfig;
import com.quavalio.powerapp.other_edenpark1.util.AppUtils;
import com.quavalio.powerapp.other_edenpark1.util.Crypto;
import com.quavalio.powerapp.other_edenpark1.util.HttpRequester;
import com.quavalio.powerapp.other_edenpark1.util.PrefHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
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

public class RegistrationIntentService extends IntentService {

	/** Whether the backend answered the last token post; the token counts as sent only then. */
	private boolean posted;

	public RegistrationIntentService() {
		super("RegistrationIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		PrefHelper prefHelper = new PrefHelper(RegistrationIntentService.this);
		String pref_token_value = prefHelper.getString("PREF_TOKEN_VALUE", "");
		String pref_token_value_prev = prefHelper.getString("PREF_TOKEN_VALUE_PREV", "");
		// Equal tokens, including two empty ones, skip the post and leave posted false.
		if (!pref_token_value.equals(pref_token_value_prev)) {
			this.registerToken(RegistrationIntentService.this.getApplicationContext(), pref_token_value, true, true);
		}
		// Example: if previous is empty and current is abc and the post gets a response, abc is
		// saved as previous, so later runs skip the post. If previous is old and current is new,
		// the post goes out but previous stays old.
		if ( pref_token_value_prev.equals("") && posted ) {
			prefHelper.putString("PREF_TOKEN_VALUE_PREV", pref_token_value);
		}
	}
	/**
	 * Does nothing unless checkBefore is true. Otherwise it gathers device and user values, builds
	 * the form fields, and sends them synchronously.
	 */
	private void registerToken(Context context,
			String pushKey, boolean checkBefore, boolean isAlim) {
		boolean data = checkBefore;
		if (data) {
			String uuid = "";
			try {
				// If the device ID cannot be read, uuid stays empty and is still encrypted and
				// sent.
				uuid = AppUtils.getDeviceId(context);
			} catch (Exception e) {
				e.printStackTrace();
			}

			String mdn = AppUtils.getPhoneNumber(context);
			if (mdn == null || mdn.isEmpty()) {
				mdn = "";
			}
			
			PrefHelper prefHelper = new PrefHelper(context);
			// The opt-in flag defaults to N when it was never stored.
			String alimYn = prefHelper.getString("PREF_ALIM_VALUE", "N");
			String _name = prefHelper.getString("PREF_LOGIN_NAME", "");
			try {
				_name = URLEncoder.encode(_name, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			String hpNum = prefHelper.getString("PREF_USER_ID", "");
			hpNum = hpNum.trim();

			String encUUID = "";
			// Any crypto failure is only printed; encUUID then stays empty and the post still goes
			// out.
			try {
				encUUID = Crypto.encrypt(uuid,
						"YOUR_32_CHARACTER_AES_KEY_HERE!!");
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

			String url = "https://pushserver.example/api/insert_token_new.html";
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// Line breaks in the encrypted text are removed so the field is a single line.
			nameValuePairs.add(new BasicNameValuePair("uuid", encUUID
					.replace("\n", "")));
			nameValuePairs.add(new BasicNameValuePair("token", pushKey));
			nameValuePairs.add(new BasicNameValuePair("app_id", "ANDROID"));
			nameValuePairs.add(new BasicNameValuePair("shop_id",
					AppConfig.shopId));
			nameValuePairs.add(new BasicNameValuePair("hp_num", hpNum));
			nameValuePairs.add(new BasicNameValuePair("alim_yn", alimYn));
			nameValuePairs.add(new BasicNameValuePair("user_name", ""));
			nameValuePairs.add(new BasicNameValuePair("common_uuid",""));
			
			// run() executes on the calling thread, so posted is set before this method returns.
			new TokenSender(url, nameValuePairs).run();
		} // checkBefore == true?
	}
	
    private class TokenSender extends Thread {
        private String url;
        private List<NameValuePair> params;

        public TokenSender(String url, List<NameValuePair> params) {
            this.url = url;
            this.params = params;
        }

        @Override
        public void run() {
        	String response = null;
            HttpRequester rq = new HttpRequester();
			try {
				// Any non-null response marks the token as posted; an exception leaves posted
				// unchanged and response null.
				response = rq.sendRequest(url, 2, params);
				posted = response != null;
				AppUtils.logMessage(AppUtils.LogLevel.ERROR,
						"response : " + response);
			} catch (Exception e) {
			}
            AppUtils.logMessage(AppUtils.LogLevel.WARN, "Success :" + response);
        }    	

    }

}
