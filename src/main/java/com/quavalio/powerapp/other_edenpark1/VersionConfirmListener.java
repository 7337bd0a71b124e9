package com.quavalio.powerapp.other_edenpark1;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * OK on the update dialog: opens this app's store page and closes the main screen.
 */
class VersionConfirmListener implements DialogInterface.OnClickListener {
    final VersionDialogRunnable parent;

    VersionConfirmListener(VersionDialogRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity activity = parent.parent.activity;
        // The market: URI needs an app that handles it; without one startActivity throws
        // ActivityNotFoundException and finish is not reached.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName()));
        activity.startActivity(intent);
        // The main screen closes only after the store page has been started.
        activity.finish();
    }
}
