package com.quavalio.powerapp.other_edenpark1.adapter;

import android.view.View;

/**
 * On failure the item's image URL is cleared so later binds skip the image and do not retry.
 */
class ClearImageRunnable implements Runnable{
	final ImageLoadListener listener;
	
	ClearImageRunnable(ImageLoadListener listener){
		super();
		this.listener = listener;
	}
	
	@Override
	public void run() {
		this.listener.adapter.holder.pushImage.setVisibility(View.GONE);
		this.listener.adapter.holder.smallPushImage.setVisibility(View.GONE);
		this.listener.adapter.holder.loadingLayout.setVisibility(View.GONE);
		
		listener.adapter.items.get(listener.position).setImageUrl("");
		listener.adapter.notifyDataSetChanged();
	}
}
