/*
 * Opens a 24-hour TimePickerDialog when a finger lifts off either time field, preset to the
 * current time. The result goes to the popup's start or end listener, chosen by view id.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.app.TimePickerDialog;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

class TimeEditTouchListener implements View.OnTouchListener {
    final AlarmSettingPopup popup;

    TimeEditTouchListener(AlarmSettingPopup popup) {
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int viewId = v.getId();
        if (viewId == R.id.start_edit) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                new TimePickerDialog(popup.context, popup.startTimeListener,
                        Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                        Calendar.getInstance().get(Calendar.MINUTE), true).show();
            }
        } else if (viewId == R.id.end_edit) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                new TimePickerDialog(popup.context, popup.endTimeListener,
                        Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                        Calendar.getInstance().get(Calendar.MINUTE), true).show();
            }
        }
        // Returning false leaves the touch unconsumed, so the EditText still handles it normally.
        // Views other than the two time fields are ignored.
        return false;
    }
}
