/*
 * Passes a tap on a row's share control, with the row position and the tapped view, to the item
 * listener; taps are ignored while the adapter is in checkMode.
 */
package com.quavalio.powerapp.other_edenpark1.adapter;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
	final PushHistoryAdapter owner;
	final int position;

	ShareClickListener(PushHistoryAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}


	@Override
	public void onClick(View v) {
		if(!owner.checkMode){
			owner.itemListener.onShareClick(this.position, v);
		}
	}

}
