/*
 * Click handler that finishes the ResizeBacode activity it holds, closing that screen when the
 * attached view is tapped.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final ResizeBacode activity;

    CloseClickListener(ResizeBacode activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
