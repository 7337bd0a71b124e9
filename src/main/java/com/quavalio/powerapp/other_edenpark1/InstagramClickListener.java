/*
 * Share-menu click handler that calls the push history activity's shareItem for the row position
 * captured at creation, passing code 4.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.view.View;

class InstagramClickListener implements View.OnClickListener {
    final PushHistoryItemListener listener;
    final int position;

    InstagramClickListener(PushHistoryItemListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        listener.activity.shareItem(position, 4);
    }
}
