package com.quavalio.powerapp.other_edenpark1;

import android.view.View;

class HideProgressRunnable implements Runnable {
    final SelectAddressCallback parent;

    HideProgressRunnable(SelectAddressCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.activity.loadingBar.setVisibility(View.GONE);
    }
}
