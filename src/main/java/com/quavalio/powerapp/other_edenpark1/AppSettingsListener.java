/*
 * Opens the system application-details settings screen for this app when the bound view is
 * clicked, so the user can change its permissions by hand.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

class AppSettingsListener implements View.OnClickListener {
    final IntroActivity activity;
    AppSettingsListener(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The "package:" URI picks which app's details page the settings screen shows.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
