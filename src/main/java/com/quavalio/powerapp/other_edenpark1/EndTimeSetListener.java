/*
 * Time-picker callback for the end field. It passes the chosen hour and minute to setTimeText with
 * selector "2", which fills endEdit as HH:mm.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final AlarmSettingPopup popup;

    EndTimeSetListener(AlarmSettingPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        popup.setTimeText("2", hourOfDay, minute);
    }
}
