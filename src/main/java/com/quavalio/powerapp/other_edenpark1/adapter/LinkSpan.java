/*
 * Replaces a plain URL span. A tap on a link in a push message clicks the adapter's click target
 * and opens targetUrl in the shared WebView instead of sending a view intent.
 */
package com.quavalio.powerapp.other_edenpark1.adapter;

import android.text.style.URLSpan;
import android.view.View;

import com.quavalio.powerapp.other_edenpark1.util.WebViewHolder;

class LinkSpan extends URLSpan{
	final PushHistoryAdapter adapter;
	final String targetUrl;
	
	LinkSpan(PushHistoryAdapter adapter, String url, String targetUrl){
		super(url);
		this.adapter = adapter;
		this.targetUrl = targetUrl;
	}
	
	@Override
	public void onClick(View widget){
		adapter.clickTarget.performClick();
		WebViewHolder.getInstance().getWebView().loadUrl(targetUrl);
	}
}
