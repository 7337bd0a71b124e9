/*
 * Parses member data returned by CafeLoginWebView, stores it as six login preferences and shows a
 * barcode for the member ID. The loading bar is hidden first. A null or empty result clears every
 * field. Otherwise the string must be a JSON object whose "data" object holds member_id,
 * nick_name, name, group_name, email and phone, and each stored value is logged at error level
 * between marker lines.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.widget.Toast;

import com.quavalio.powerapp.other_edenpark1.util.AppUtils;
import com.quavalio.powerapp.other_edenpark1.util.AppUtils.LogLevel;
import com.quavalio.powerapp.other_edenpark1.util.BarcodeDialog;
import com.quavalio.powerapp.other_edenpark1.util.CafeLoginWebView;
import com.quavalio.powerapp.other_edenpark1.util.PrefHelper;

import org.json.JSONObject;

class MemberInfoCallback implements CafeLoginWebView.LoginCallback {
    final MainActivity activity;

    MemberInfoCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String data) {
        this.activity.runOnUiThread(new HideProgressRunnable(this));
        JSONObject jsonObject;

        AppUtils.logMessage(LogLevel.ERROR, "++selectAddress++");
        AppUtils.logMessage(LogLevel.ERROR, "JavaScript_Result:" + data);

        PrefHelper prefs = new PrefHelper(this.activity);
        // On an empty result the fields are cleared and the toast shown, and the method still logs
        // the closing marker.
        if (data == null || data.isEmpty()) {
            prefs.putString("PREF_LOGIN_ID", "");
            prefs.putString("PREF_LOGIN_NICK", "");
            prefs.putString("PREF_LOGIN_NAME", "");
            prefs.putString("PREF_LOGIN_GROUP", "");
            prefs.putString("PREF_LOGIN_EMAIL", "");
            prefs.putString("PREF_LOGIN_PHONE", "");
            Toast.makeText(this.activity.getApplicationContext(), "바코드는 로그인 후 확인 가능합니다.", Toast.LENGTH_SHORT).show();
        } else {
            try {
                AppUtils.logMessage(LogLevel.ERROR, "======================================");
                try {
                    JSONObject outerJson = new JSONObject(data);
                    // getJSONObject throws if "data" is absent or not an object; control then goes
                    // to the inner catch, which shows the toast, and no field is written.
                    jsonObject = outerJson.getJSONObject("data");

                    // Fields are written in order and get throws on a missing key, so a partial
                    // object leaves the earlier fields stored. For example, with no "email", ID,
                    // nick, name and group are saved while email and phone keep their old values.
                    // A JSON null is stored as the text "null".
                    prefs.putString("PREF_LOGIN_ID", jsonObject.get("member_id").toString());
                    prefs.putString("PREF_LOGIN_NICK", jsonObject.get("nick_name").toString());
                    prefs.putString("PREF_LOGIN_NAME", jsonObject.get("name").toString());
                    prefs.putString("PREF_LOGIN_GROUP", jsonObject.get("group_name").toString());
                    prefs.putString("PREF_LOGIN_EMAIL", jsonObject.get("email").toString());
                    prefs.putString("PREF_LOGIN_PHONE", jsonObject.get("phone").toString());

                    AppUtils.logMessage(LogLevel.ERROR, "PREF_LOGIN_ID:" + prefs.getString("PREF_LOGIN_ID", ""));
                    AppUtils.logMessage(LogLevel.ERROR, "PREF_LOGIN_NICK:" + prefs.getString("PREF_LOGIN_NICK", ""));
                    AppUtils.logMessage(LogLevel.ERROR, "PREF_LOGIN_NAME:" + prefs.getString("PREF_LOGIN_NAME", ""));
                    AppUtils.logMessage(LogLevel.ERROR, "PREF_LOGIN_GROUP:" + prefs.getString("PREF_LOGIN_GROUP", ""));
                    AppUtils.logMessage(LogLevel.ERROR, "PREF_LOGIN_EMAIL:" + prefs.getString("PREF_LOGIN_EMAIL", ""));
                    AppUtils.logMessage(LogLevel.ERROR, "PREF_LOGIN_PHONE:" + prefs.getString("PREF_LOGIN_PHONE", ""));

                    // The barcode uses the ID as read back from preferences, so an empty member_id
                    // string ends in the toast and not a dialog.
                    if (!prefs.getString("PREF_LOGIN_ID", "").equals("")) {
                        this.activity.barcodeDialog = new BarcodeDialog(this.activity, prefs.getString("PREF_LOGIN_ID", ""));
                        this.activity.barcodeDialog.setCancelable(true);
                        this.activity.barcodeDialog.show();
                    } else {
                        Toast.makeText(this.activity.getApplicationContext(), "바코드는 로그인 후 확인 가능합니다.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any parse or lookup failure above ends here, with the same toast a
                    // logged-out user gets.
                    Toast.makeText(this.activity.getApplicationContext(), "바코드는 로그인 후 확인 가능합니다.", Toast.LENGTH_SHORT).show();
                }
                // The outer catch silently swallows anything thrown by this logging or by the
                // toast in the inner catch.
                AppUtils.logMessage(LogLevel.ERROR, "======================================");
            } catch (Exception ignored) {
            }
        }
        AppUtils.logMessage(LogLevel.ERROR, "--selectAddress--");
    }
}
