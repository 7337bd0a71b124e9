/*
 * Closes the activity when the settings-failure dialog's button is pressed; the button index is
 * not checked.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.content.DialogInterface;

class FinishDialogListener implements DialogInterface.OnClickListener {
    final UpdateCheckCallback parent;

    FinishDialogListener(UpdateCheckCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.activity.finish();
    }
}
