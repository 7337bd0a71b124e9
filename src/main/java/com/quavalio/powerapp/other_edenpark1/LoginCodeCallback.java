/*
 * Takes a login code string from CafeLoginWebView and shows a barcode for it. The loading bar is
 * hidden first. A null or empty result clears all six stored login fields and shows a short toast;
 * any other value becomes the stored login ID behind a new BarcodeDialog.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.widget.Toast;

import com.quavalio.powerapp.other_edenpark1.util.BarcodeDialog;
import com.quavalio.powerapp.other_edenpark1.util.CafeLoginWebView;
import com.quavalio.powerapp.other_edenpark1.util.PrefHelper;

class LoginCodeCallback implements CafeLoginWebView.LoginCallback {
    final MainActivity activity;

    LoginCodeCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String data) {
        activity.runOnUiThread(new HideLoadingRunnable(this));

        PrefHelper prefs;

        // The null check has to come first, because calling isEmpty on null would throw.
        if (data == null || data.isEmpty() || data.equals("")) {
            prefs = new PrefHelper(this.activity);
            prefs.putString("PREF_LOGIN_ID", "");
            prefs.putString("PREF_LOGIN_NICK", "");
            prefs.putString("PREF_LOGIN_NAME", "");
            prefs.putString("PREF_LOGIN_GROUP", "");
            prefs.putString("PREF_LOGIN_EMAIL", "");
            prefs.putString("PREF_LOGIN_PHONE", "");
            Toast.makeText(this.activity.getApplicationContext(), "바코드는 로그인 후 확인 가능합니다.", Toast.LENGTH_SHORT).show();
            return;
        }

        prefs = new PrefHelper(this.activity);
        // Only the ID is written here; nickname, name, group, email and phone keep whatever was
        // stored before.
        prefs.putString("PREF_LOGIN_ID", data);

        if (!prefs.getString("PREF_LOGIN_ID", "").equals("")) {
            // The dialog is kept in activity.barcodeDialog and made cancelable, so the back key
            // can close it.
            this.activity.barcodeDialog = new BarcodeDialog(this.activity, prefs.getString("PREF_LOGIN_ID", ""));
            this.activity.barcodeDialog.setCancelable(true);
            this.activity.barcodeDialog.show();
        } else {
            Toast.makeText(this.activity.getApplicationContext(), "바코드는 로그인 후 확인 가능합니다.", Toast.LENGTH_SHORT).show();
        }
    }
}
