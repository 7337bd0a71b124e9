/*
 * Click handler for a row's direct-link button. It acts only outside check mode and only when the
 * row has a link. It first clicks the adapter's click target, then loads the item's link URL in
 * the shared WebView.
 */
package com.quavalio.powerapp.other_edenpark1.adapter;

import android.view.View;

import com.quavalio.powerapp.other_edenpark1.util.AppConfig;
import com.quavalio.powerapp.other_edenpark1.util.AppUtils;
import com.quavalio.powerapp.other_edenpark1.util.WebViewHolder;

class DirectButtonClickListener implements View.OnClickListener{
	final PushHistoryAdapter adapter;
	final int position;
	final boolean clickable;
	
	DirectButtonClickListener(PushHistoryAdapter adapter, int position, boolean clickable){
		this.adapter = adapter;
		this.position = position;
		this.clickable = clickable;
	}
	
	@Override
	public void onClick(View v){
		AppUtils.logMessage(AppUtils.LogLevel.ERROR, "LoadUrl :" + AppConfig.shopUrlKey+"m/"+this.adapter.items.get(this.position).getLinkUrl());

		// In check mode, taps are ignored.
		if (!adapter.checkMode && clickable) {
			this.adapter.clickTarget.performClick();
			WebViewHolder.getInstance().getWebView().loadUrl(this.adapter.items.get(this.position).getLinkUrl());
		}
	}
}
