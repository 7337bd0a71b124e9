/*
 * Copies the checkbox state into PopupDialog.checked on each change; onClick reads that flag to
 * decide whether to store today's date.
 */
package com.quavalio.powerapp.other_edenpark1.util;

import android.widget.CompoundButton;

/** 1일 작동 체크박스의 값을 조절하는 리스너 */
class TodayCheckListener implements CompoundButton.OnCheckedChangeListener {
	final PopupDialog owner;

	TodayCheckListener(PopupDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		if (checked) {
			this.owner.checked = true;
		} else {
			this.owner.checked = false;
		}
	}
}
