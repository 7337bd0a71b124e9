/*
 * Click handler for the small push image. Like the other row handlers, it acts only outside check
 * mode and only when the row has a link. It clicks the adapter's click target before loading the
 * link in the shared WebView.
 */
package com.quavalio.powerapp.other_edenpark1.adapter;

import android.view.View;

import com.quavalio.powerapp.other_edenpark1.util.AppConfig;
import com.quavalio.powerapp.other_edenpark1.util.AppUtils;
import com.quavalio.powerapp.other_edenpark1.util.WebViewHolder;

class SmallImageClickListener implements View.OnClickListener{
	final PushHistoryAdapter adapter;
	final int position;
	final boolean clickable;
	
	SmallImageClickListener(PushHistoryAdapter adapter, int position, boolean clickable){
		this.adapter = adapter;
		this.position = position;
		this.clickable = clickable;
	}
	
	@Override
	public void onClick(View v){
		AppUtils.logMessage(AppUtils.LogLevel.ERROR, "LoadUrl :" + AppConfig.shopUrlKey+"m/"+this.adapter.items.get(this.position).getLinkUrl());
		
		// clickable holds the row's hasUrl value, captured at bind time.
		if (!adapter.checkMode && clickable) {
			// 푸시 이력에서는 웹뷰에 푸시메시지 URL 을 띄우고, 버튼은 웹뷰로 이동.
			this.adapter.clickTarget.performClick();
			WebViewHolder.getInstance().getWebView().loadUrl(this.adapter.items.get(this.position).getLinkUrl());
		}
	}
}
