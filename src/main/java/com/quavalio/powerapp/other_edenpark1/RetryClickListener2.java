package com.quavalio.powerapp.other_edenpark1;

import android.view.View;

class RetryClickListener2 implements View.OnClickListener {
    final MainActivity activity;

    RetryClickListener2(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleIntent(activity.launchIntent);
    }
}
