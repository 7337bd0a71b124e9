/*
 * Hides the loading bar. MemberInfoCallback hands it to runOnUiThread so the view change happens
 * on the UI thread.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.view.View;

class HideProgressRunnable implements Runnable {
    final MemberInfoCallback parent;

    HideProgressRunnable(MemberInfoCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.activity.loadingBar.setVisibility(View.GONE);
    }
}
