/*
 * Shows one web page in a full-screen WebView with a title bar and a close button, driven by the
 * mTitle, mUrl and isAd extras of the launching Intent. onCreate builds the view and configures
 * the WebView. CustomWebViewClient decides for each navigation whether a URL stays in the view or
 * is handed to another app. File picking goes to FileChooserChromeClient, which is given this
 * activity, and its result comes back through onActivityResult using the shared
 * fileChooserCallback and cameraFile fields.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

@SuppressLint("NewApi")
public class CommonWebView extends Activity implements
		View.OnClickListener {

	protected Intent intent;

	private WebView webView;

	private TextView titleView;

	private ImageView closeButton;

	ValueCallback<Uri> fileChooserCallback;
	public File cameraFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.commonview);
		intent = getIntent();

		// getExtras() is dereferenced directly, so the launching Intent must carry extras; a
		// missing key yields null for these strings.
		String mTitle = intent.getExtras().getString("mTitle"); //타이틀 
		String mUrl = intent.getExtras().getString("mUrl"); //url 

		boolean isAd = intent.getExtras().getBoolean("isAd", false); //사이트 소개 가맹 소개일 경우. 
		
		titleView = (TextView) findViewById(R.id.text_top);
		titleView.setText(mTitle);
		
		TextView text_make = (TextView) findViewById(R.id.text_make);
		// The secondary text is hidden by default and shown only in the isAd layout below.
		text_make.setVisibility(View.GONE);
		
		//가맹소개
		if(isAd){
			text_make.setVisibility(View.VISIBLE);
			text_make.setText("");
			text_make.setTextSize(25);
			
			titleView.setTextSize(25);
			titleView.setText("");
			titleView.setTextColor(Color.BLACK);
			RelativeLayout navigationbar  = (RelativeLayout) findViewById(R.id.navigationbar);
			navigationbar.setBackgroundColor(Color.parseColor("#E8E8E8"));
		}
		
		webView = (WebView) findViewById(R.id.common_webview);// 메인웹뷰
		webView.loadUrl(mUrl);
		
		closeButton = (ImageView) findViewById(R.id.btn_close); //닫기
		closeButton.setOnClickListener(this);

		webView.getSettings().setJavaScriptEnabled(true);

		// 파일 URL 에서의 파일/외부 액세스 차단
		webView.getSettings().setAllowFileAccessFromFileURLs(false);
		webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		
		//멀티 윈도우 허용
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		
		webView.setWebViewClient(new CustomWebViewClient());		
		webView.setWebChromeClient(new FileChooserChromeClient(this));
	}
	
	
	@Override
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.btn_close:
			finish();
			break;
		}
	}

	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);

		// Only request code 10001 with a pending callback is handled; the callback is cleared
		// after delivery so it is answered once.
		if (requestCode != 10001 || fileChooserCallback == null) {
			return;
		}
		// A picked Uri counts only with RESULT_OK and a non-null result Intent; a cancelled pick
		// yields null, which still answers the callback.
		final Uri result = intent != null && resultCode == RESULT_OK ? intent.getData() : null;
		// 카메라 파일이 있으면 카메라 파일로 전달.
		if (cameraFile.exists()) {
			fileChooserCallback.onReceiveValue(Uri.fromFile(cameraFile));
			fileChooserCallback = null;
		} else {
			fileChooserCallback.onReceiveValue(result);
			fileChooserCallback = null;
		}
	}

	/**
	 * Override the default web view client.
	 */
	private class CustomWebViewClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			// For this ad scheme, the load_url query parameter is opened in an external viewer,
			// the WebView does not navigate, and the method falls through to return true.
			if(url.startsWith("powerappad://powerappAD")){
				Uri uri = Uri.parse(url);
				String ad_url = uri.getQueryParameter("load_url");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(ad_url));
				startActivity(intent);
			}else if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("javascript:")) {
				view.loadUrl(url);
				return true;
			} else {
				// Any other scheme, for example tel:, goes to whichever app handles ACTION_VIEW.
				// An ispmobile URL closes this screen after launching and returns false, and also
				// returns false when no app handles it. Other schemes with no handler are dropped
				// by returning true.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
					if(url.startsWith("ispmobile://")){
						finish();
						return false;
					}
				} catch (ActivityNotFoundException ex) {
					if(url.startsWith("ispmobile://")){
						return false;
					}
				}
			}

			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}	
}
