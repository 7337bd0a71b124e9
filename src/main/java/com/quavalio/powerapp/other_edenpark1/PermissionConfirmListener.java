/*
 * Ends the intro once the user confirms. It records the permission flag, works out the direct
 * link, calls registerGcm and opens the home activity in place of the intro.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quavalio.powerapp.other_edenpark1.util.ActivityRegistry;
import com.quavalio.powerapp.other_edenpark1.util.AppConfig;
import com.quavalio.powerapp.other_edenpark1.util.PrefHelper;

class PermissionConfirmListener implements View.OnClickListener {
    final IntroActivity activity;
    final PrefHelper prefs;

    PermissionConfirmListener(IntroActivity activity, PrefHelper prefs) {
        this.activity = activity;
        this.prefs = prefs;
    }

    @Override
    public void onClick(View v) {
        // The initialized flag makes every click after the first do nothing, so the home activity
        // starts only once.
        if (!activity.initialized) {
            activity.initialized = true;

            prefs.putBoolean("permission", true);

            activity.directLink = activity.launchIntent.getStringExtra("direct_link");

            // A link in the launch URI takes precedence over the intent extra
            Uri uri = activity.launchIntent.getData();
            if (uri != null) {
                // When the launch intent has a data URI, this replaces the extra even if the URI
                // lacks the parameter, in which case directLink becomes null. Only this path also
                // copies the link into AppConfig.directLink.
                activity.directLink = uri.getQueryParameter("direct_link");

                AppConfig.directLink = activity.directLink;
            }

            activity.registerGcm();

            Intent intent = new Intent(activity, ActivityRegistry.getInstance().getHomeActivityClass());
            intent.putExtra("direct_link", activity.directLink);
            // With NEW_TASK, CLEAR_TOP closes any activities above an existing home instance in
            // its task, so a second copy is not stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
