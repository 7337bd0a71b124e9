/*
 * Time-picker callback for the start field. It forwards the chosen 24-hour time to setTimeText
 * with selector "1", so startEdit receives zero-padded HH:mm text.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final AlarmSettingPopup popup;

    StartTimeSetListener(AlarmSettingPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        popup.setTimeText("1", hourOfDay, minute);
    }
}
