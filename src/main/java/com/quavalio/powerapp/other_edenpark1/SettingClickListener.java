/*
 * When the settings icon is clicked, switches it to the enabled image and ends the push history
 * screen with RESULT_OK and isNotiSettingY set to true for the caller.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

class SettingClickListener implements View.OnClickListener {
    final PushHistoryActivity activity;

    SettingClickListener(PushHistoryActivity pushHistoryActivity) {
        activity = pushHistoryActivity;
    }

    @Override
    public void onClick(View v) {
        ImageView alimIv = (ImageView) activity.findViewById(R.id.pushHistoryActivity_ivSetting);
        alimIv.setBackgroundResource(R.drawable.alim_y);

        Intent result = new Intent();

        Bundle ext = new Bundle();
        ext.putBoolean("isNotiSettingY", true);
        result.putExtras(ext);

        // The result reaches the caller's onActivityResult only if the caller started this
        // activity for a result.
        activity.setResult(PushHistoryActivity.RESULT_OK, result);
        activity.finish();
    }
}
