/*
 * Opens a URL passed in the intent by calling JavaScript window.open in a web view that allows
 * multiple windows, so the new window goes to the chrome client's onCreateWindow. For the delivery
 * type, the back key finishes the screen; otherwise it steps back in the child web view.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class ShareActivity extends Activity {

	WebView webView, childWebView;
	ProgressBar progressBar;
	private String url = "";
	private String type = "";

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_share);

		url = getIntent().getStringExtra("url");
		type = getIntent().getStringExtra("type");
		webView = (WebView) findViewById(R.id.webView);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		progressBar.setProgressDrawable(getResources().getDrawable(
				R.drawable.custom_progress));

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webView.setWebViewClient(new ShareWebViewClient(this));
		webView.setWebChromeClient(new ShareChromeClient(this));

		// String.valueOf turns a missing url extra into the text null before quoting.
		webView.loadUrl("javascript:window.open(" + toJsStringLiteral(String.valueOf(url)) + ")");
	}

	private static String toJsStringLiteral(String value) {
		StringBuilder sb = new StringBuilder("'");
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.append('\'').toString();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			// For the delivery type, back finishes the screen and the key still goes on to the
			// default handler.
			if ( type != null && type.equals("delivery") && keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			} else if ((keyCode == KeyEvent.KEYCODE_BACK) && childWebView.canGoBack()) {
				childWebView.goBack();
				return true;
			}
		} catch (Exception ep) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPostResume() {
		super.onPostResume();
	}
}
