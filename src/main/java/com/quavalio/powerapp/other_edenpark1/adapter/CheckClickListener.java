/*
 * Forwards a tap on one history row to the owning adapter's item listener as a selection of that
 * row's position.
 */
package com.quavalio.powerapp.other_edenpark1.adapter;

import android.view.View;

class CheckClickListener implements View.OnClickListener {
	final PushHistoryAdapter owner;
	final int position;

	CheckClickListener(PushHistoryAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}


	@Override
	public void onClick(View v) {
		owner.itemListener.onItemSelected(this.position);
	}

}
