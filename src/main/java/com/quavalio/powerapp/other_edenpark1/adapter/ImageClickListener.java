/*
 * Click handler for the full-size push image, following the same rule as the direct button. It is
 * ignored in check mode or when the row has no link. Otherwise it clicks the adapter's click
 * target and loads the link in the shared WebView.
 */
package com.quavalio.powerapp.other_edenpark1.adapter;

import android.view.View;

import com.quavalio.powerapp.other_edenpark1.util.AppConfig;
import com.quavalio.powerapp.other_edenpark1.util.AppUtils;
import com.quavalio.powerapp.other_edenpark1.util.WebViewHolder;

class ImageClickListener implements View.OnClickListener{
	final PushHistoryAdapter adapter;
	final int position;
	final boolean clickable;
	
	ImageClickListener(PushHistoryAdapter adapter, int position, boolean clickable){
		this.adapter = adapter;
		this.position = position;
		this.clickable = clickable;
	}
	
	@Override
	public void onClick(View v){
		AppUtils.logMessage(AppUtils.LogLevel.ERROR,
				 "LoadUrl :" + AppConfig.shopUrlKey + "m/" + this.adapter.items.get(this.position).getLinkUrl());
		
		// clickable is the row's hasUrl flag, fixed at bind time.
		if (!adapter.checkMode && clickable) {
			this.adapter.clickTarget.performClick();
			WebViewHolder.getInstance().getWebView().loadUrl(this.adapter.items.get(this.position).getLinkUrl());
		}
	}
}
