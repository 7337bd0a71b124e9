/*
 * Runs on the UI thread after an image load fails. It hides both image views and the spinner, then
 * blanks the item's image URL so the next bind skips loading it.
 */
package com.quavalio.powerapp.other_edenpark1.adapter;

import android.view.View;

class ClearImageRunnable implements Runnable{
	final ImageLoadListener holder;
	
	ClearImageRunnable(ImageLoadListener holder){
		super();
		this.holder = holder;
	}
	
	@Override
	public void run() {
		this.holder.adapter.holder.pushImage.setVisibility(View.GONE);
		this.holder.adapter.holder.smallPushImage.setVisibility(View.GONE);
		this.holder.adapter.holder.loadingLayout.setVisibility(View.GONE);
		
		holder.adapter.items.get(holder.position).setImageUrl("");
		holder.adapter.notifyDataSetChanged();
	}
}
