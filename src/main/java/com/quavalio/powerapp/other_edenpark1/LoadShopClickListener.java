/*
 * On click, passes the activity's stored launch intent to handleIntent, the same step
 * FadeInListener takes when consent is already stored.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.view.View;

class LoadShopClickListener implements View.OnClickListener {
    final MainActivity activity;

    LoadShopClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleIntent(activity.launchIntent);
    }
}
