/*
 * Handles every click inside the alarm settings popup, switching on the clicked view's id. The two
 * toggles flip the popup's shared alarmValue and managerValue strings between "Y" and "N" and
 * update icons and row visibility at once. Nothing is written to preferences until the OK button
 * is pressed, and cancel only dismisses, so stored values stay as they were. The alarm toggle also
 * starts a TokenUpdateTask with the new value and shows a toast right away.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.annotation.SuppressLint;
import android.view.View;

import com.quavalio.powerapp.other_edenpark1.util.AppConfig;
import com.quavalio.powerapp.other_edenpark1.util.AppUtils;
import com.quavalio.powerapp.other_edenpark1.util.PrefHelper;
import com.quavalio.powerapp.other_edenpark1.util.TokenUpdateTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class AlarmClickListener implements View.OnClickListener {
    final AlarmSettingPopup popup;

    AlarmClickListener(AlarmSettingPopup popup) {
        this.popup = popup;
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        int resId = v.getId();
        PrefHelper prefs = new PrefHelper(popup.context);
        // The time row ends up visible only when both flags are Y. Turning the alarm off hides the
        // manager row and the time row together, and turning it on restores the time row from the
        // current managerValue.
        if (resId == R.id.btn_alim) {
            String toastAlarm;
            if (popup.alarmValue.equals("N")) {
                // The appended format has two %s slots, filled below with the shop name and
                // today's date.
                toastAlarm = popup.context.getString(R.string.push_on_toast_msg) + "\n%s (%s)";
                popup.alarmIcon.setBackgroundResource(R.drawable.alim_y);
                popup.alarmValue = "Y";
                popup.managerLayout.setVisibility(View.VISIBLE);
                if (popup.managerValue.equals("Y")) {
                    popup.managerTimeLayout.setVisibility(View.VISIBLE);
                } else {
                    popup.managerTimeLayout.setVisibility(View.GONE);
                }
            } else {
                toastAlarm = popup.context.getString(R.string.push_off_toast_msg) + "\n%s (%s)";
                popup.alarmIcon.setBackgroundResource(R.drawable.alim_n);
                popup.alarmValue = "N";
                popup.managerLayout.setVisibility(View.GONE);
                popup.managerTimeLayout.setVisibility(View.GONE);
            }
            new TokenUpdateTask(popup.context, popup.alarmValue).execute();
            // Four-digit year, two-digit month and two-digit day, separated by dots.
            String today = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA).format(new Date());
            // The shop name is whatever extraHeaders holds under shopNameKey, and String.format
            // renders a missing value as the text null.
            String alarmString = String.format(toastAlarm, AppConfig.getInstance().getExtraHeaders().get(AppConfig.shopNameKey), today);
            AppUtils.showCenteredToast(popup.context, alarmString);
        } else if (resId == R.id.btn_alim_manager_setting) {
            if (popup.managerValue.equals("N")) {
                popup.managerIcon.setBackgroundResource(R.drawable.alim_y);
                popup.managerValue = "Y";
                // Showing the row and then hiding it again while the alarm is off keeps the time
                // row visible only while both flags are Y.
                popup.managerTimeLayout.setVisibility(View.VISIBLE);
                if (popup.alarmValue.equals("N")) {
                    popup.managerTimeLayout.setVisibility(View.GONE);
                }
            } else {
                popup.managerIcon.setBackgroundResource(R.drawable.alim_n);
                popup.managerValue = "N";
                popup.managerTimeLayout.setVisibility(View.GONE);
            }
        } else if (resId == R.id.dialog_cancel) {
            if (popup.isShowing()) {
                popup.dismiss();
            }
        } else if (resId == R.id.dialog_ok) {
            // Only this path persists anything, and both flags are saved even when they are
            // unchanged.
            prefs.putString("PREF_ALIM_VALUE", popup.alarmValue);
            prefs.putString("PREF_MANAGER_VALUE", popup.managerValue);
            // Start and end times are saved only while the manager option is on. Turning the
            // option off keeps whatever times were stored before.
            if (popup.managerValue.equals("Y")) {
                if (popup.startEdit.getText().toString().isEmpty()) {
                    prefs.putString("PREF_MANAGER_START_VALUE", "");
                } else {
                    prefs.putString("PREF_MANAGER_START_VALUE", popup.startEdit.getText().toString());
                }
                if (popup.endEdit.getText().toString().isEmpty()) {
                    prefs.putString("PREF_MANAGER_END_VALUE", "");
                } else {
                    prefs.putString("PREF_MANAGER_END_VALUE", popup.endEdit.getText().toString());
                }
            }
            if (popup.isShowing()) {
                popup.dismiss();
            }
        }
    }
}
