/*
 * Shows the version notice built from the version_txt string. Back cannot dismiss it, so the user
 * must press OK, which VersionConfirmListener handles.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.app.AlertDialog;

class VersionDialogRunnable implements Runnable {
    final UpdateCheckCallback parent;

    VersionDialogRunnable(UpdateCheckCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(this.parent.activity)
                .setMessage(this.parent.activity.getString(R.string.version_txt))
                .setPositiveButton(android.R.string.ok, new VersionConfirmListener(this))
                .setCancelable(false)
                .create()
                .show();
    }
}
