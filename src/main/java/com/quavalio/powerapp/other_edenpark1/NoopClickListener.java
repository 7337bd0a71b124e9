/*
 * Dialog button listener that does nothing, so a click only dismisses the dialog through the
 * platform's default behaviour.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.content.DialogInterface;

class NoopClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    NoopClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
