/*
 * Shows one web page in a popup window with no title and the blur-behind flag. onCreate loads the
 * URL passed in the "url" extra, attaches the touch listener built in the constructor, and routes
 * navigation through LoggingWebViewClient with JavaScript and DOM storage enabled.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavalio.powerapp.other_edenpark1.util.AppUtils;

public class PopupWebView extends Activity {
	
	protected Intent intent;
	WebView webView;
	public View.OnTouchListener touchListener;
	
	public PopupWebView (){
		// Built once per instance and attached to the WebView in onCreate.
		touchListener = new HitTestTouchListener(this);
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		setContentView(R.layout.popupwebview);
		
		intent = getIntent();
		
		webView = (WebView) findViewById(R.id.webPopup);
		webView.loadUrl(intent.getStringExtra("url"));
		webView.setOnTouchListener(touchListener);
		// Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
		// to another app.
		webView.setWebViewClient(new LoggingWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
	}
	
	class LoggingWebViewClient extends WebViewClient {
	    @Override 
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	AppUtils.logMessage(AppUtils.LogLevel.ERROR, "PopupWebView shouldOverrideUrl : "+url);
	    	
	        // The default returns false, so each URL is logged and then loaded in place.
	        return super.shouldOverrideUrlLoading(view, url);
        }
    }

}
