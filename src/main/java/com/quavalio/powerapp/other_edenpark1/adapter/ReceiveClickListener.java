/*
 * Passes a tap on a row's receive control to the adapter's item listener with the row position,
 * but only while the adapter is not in checkMode.
 */
package com.quavalio.powerapp.other_edenpark1.adapter;

import android.view.View;

class ReceiveClickListener implements View.OnClickListener {
	final PushHistoryAdapter owner;
	final int position;


	ReceiveClickListener(PushHistoryAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}


	@Override
	public void onClick(View v) {
		if(!owner.checkMode){
			owner.itemListener.onReceiveClick(this.position);
		}
	}

}
