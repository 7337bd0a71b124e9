package com.quavalio.powerapp.other_edenpark1.util;

import android.webkit.WebView;

/**
 * The main screen's WebView, for screens that load a link into it, and whether the history
 * screen is showing.
 */
public class WebViewHolder {
	private static WebViewHolder instance;

	/**
	 * Null until setWebView is called, so callers need to check before loading into it.
	 */
	private WebView webView;
	private boolean ready;

	private WebViewHolder() {
	}

	public static synchronized WebViewHolder getInstance() {
		if (instance == null) {
			instance = new WebViewHolder();
		}
		return instance;
	}

	public WebView getWebView() {
		return webView;
	}

	public void setWebView(WebView webView) {
		this.webView = webView;
	}

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}
}
