/*
 * Decides what follows a settings load. On success it compares the installed version name with the
 * server version from the extra headers, then either shows the update dialog or starts the splash
 * transition after a 2 second delay. On failure it starts a new SettingsLoadTask with itself as
 * listener. Once retryCount passes 4 it shows a dialog that finishes the activity.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import com.quavalio.powerapp.other_edenpark1.util.AppConfig;
import com.quavalio.powerapp.other_edenpark1.util.SettingsLoadTask;

class UpdateCheckCallback implements LoadCallback {
    final MainActivity activity;

    UpdateCheckCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded(boolean success) {
        if (success) {
            AppConfig config = AppConfig.getInstance();

            try {
                String currentVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
                String serverVersion = config.getExtraHeaders().get(AppConfig.androidVersionKey);
                Log.i("jms", "mServerVersion :" + serverVersion + ",mNewVersion: " + currentVersion);

                // Versions are compared part by part as integers; a missing part counts as 0
                String[] currentParts = currentVersion.split("\\.");
                String[] serverParts = serverVersion.split("\\.");
                int currentCode = 0;
                int serverCode = 0;
                // The loop stops at the first part that differs. Installed "1.2" against server
                // "1.10": part 0 gives 1 and 1, part 1 gives 2 and 10, so an update is offered.
                // Installed "1.2" against server "1.2.0" ends equal and skips the dialog.
                for (int i = 0; currentCode == serverCode && i < Math.max(currentParts.length, serverParts.length); i++) {
                    currentCode = i < currentParts.length ? Integer.parseInt(currentParts[i]) : 0;
                    serverCode = i < serverParts.length ? Integer.parseInt(serverParts[i]) : 0;
                }
                // An installed version newer than the server's also takes the splash path.
                if (currentCode < serverCode) {
                    activity.runOnUiThread(new VersionDialogRunnable(this));
                    return;
                } else {
                    new Handler().postDelayed(new SplashAnimationRunnable(this), 2000L);
                    return;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return;
            }
        }

        // Each failure raises retryCount before it retries, so the failure dialog appears on the
        // first failure after retryCount is already above 4.
        if (activity.retryCount > 4) {
            new AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.setting_fail))
                    .setPositiveButton(android.R.string.ok, new FinishDialogListener(this))
                    .setCancelable(false)
                    .create()
                    .show();
            return;
        } else {
            activity.retryCount++;
            SettingsLoadTask settingsTask = new SettingsLoadTask(activity, activity.splashImage, false);
            settingsTask.setListener(this);
            settingsTask.execute();
        }
    }
}
