/*
 * Handles web-page callbacks for the main activity's WebView. A pop-up window gets a child WebView
 * that replaces the opener in the container. A file-picker request starts an image chooser, and
 * its callback is parked on the activity. JavaScript alerts and confirms become native dialogs.
 * Alerts also drive coupon tracking: a recognised coupon result starts a benefit push task and
 * stores the outcome and the configured coupon code in preferences. All state is shared through
 * fields of the one MainActivity instance.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.quavalio.powerapp.other_edenpark1.coupon.CouponHandler;
import com.quavalio.powerapp.other_edenpark1.coupon.PushBenefitTask;
import com.quavalio.powerapp.other_edenpark1.util.AppConfig;
import com.quavalio.powerapp.other_edenpark1.util.AppUtils;
import com.quavalio.powerapp.other_edenpark1.util.ChildWebView;
import com.quavalio.powerapp.other_edenpark1.util.PrefHelper;

class MainWebChromeClient extends MainActivity.FullscreenChromeClient {
	/**
	 * Enclosing activity; this client reads and writes its sub-WebView, file callbacks, progress
	 * bar and coupon fields.
	 */
	final MainActivity	mainActivity;

	MainWebChromeClient(MainActivity mainActivity, Activity context) {
		// FullscreenChromeClient is an inner class of MainActivity, so its constructor needs this
		// qualified call to bind the enclosing instance.
		mainActivity.super(context);
		this.mainActivity = mainActivity;
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog,
			boolean isUserGesture, Message resultMsg) {
		AppUtils.logMessage(AppUtils.LogLevel.ERROR,
				"++ onCreateWindow ++");
		AppUtils.logMessage(AppUtils.LogLevel.ERROR, "onCreateView Url : "
				+ view.getUrl());

		// The flag and field record that a child window now covers the main WebView.
		mainActivity.hasSubWebView = true;
		mainActivity.subWebView = new ChildWebView(mainActivity);
		
		// The child gets the same permissive settings as a normal page: JavaScript, DOM storage,
		// multiple windows and no cache. Pages opened through window.open therefore run as they
		// would in the main view.
		mainActivity.subWebView.getSettings()
						.setAllowFileAccess(true);
		mainActivity.subWebView.getSettings()
				.setDatabaseEnabled(true);
		mainActivity.subWebView.getSettings()
				.setJavaScriptEnabled(true);
		mainActivity.subWebView.getSettings()
				.setDomStorageEnabled(true);
		mainActivity.subWebView.getSettings()
				.setCacheMode(
						android.webkit.WebSettings.LOAD_NO_CACHE);
		mainActivity.subWebView.getSettings()
				.setSupportMultipleWindows(true);
		mainActivity.subWebView.getSettings()
				.setAppCacheEnabled(true);
		mainActivity.subWebView.getSettings()
				.setUseWideViewPort(true);
		mainActivity.subWebView.getSettings()
				.setLoadWithOverviewMode(true);
		mainActivity.subWebView.getSettings()
				.setBuiltInZoomControls(true);
		mainActivity.subWebView.getSettings()
				.setDisplayZoomControls(false);
		mainActivity.subWebView.getSettings()
				.setJavaScriptCanOpenWindowsAutomatically(true);
		// The child window gets its own chrome and page clients, and both hold this client as a
		// back-reference.
		mainActivity.subWebView
				.setWebChromeClient(new ChildWindowChromeClient(this,mainActivity));
		mainActivity.subWebView.setWebViewClient(new YoutubeRedirectClient(this));

		// The opener is hidden before the child is added, so only the child shows in the container
		// frame.
		view.setVisibility(View.GONE);

		((FrameLayout) mainActivity
				.findViewById(R.id.webview_container)).addView(mainActivity.subWebView);
		
		// WebView finishes creating the pop-up only after the new view is placed in the transport
		// and the message is sent. Returning true reports that the window was created.
		WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
		transport.setWebView(mainActivity.subWebView);
		resultMsg.sendToTarget();
		
		AppUtils.logMessage(AppUtils.LogLevel.ERROR,
				"-- onCreateWindow --");
		return true;
	}

	@Override
	public void onCloseWindow(WebView window) {
	}

	@Override
	public boolean onShowFileChooser(WebView webView,
			ValueCallback<Uri[]> filePathCallbacks,
			WebChromeClient.FileChooserParams fileChooserParams) {

		AppUtils.logMessage(AppUtils.LogLevel.ERROR, "++onShowFileChooser++");
		// The callback stays on the activity until its result handling completes it; returning
		// true tells WebView the app will call it. fileChooserParams is ignored, so only images
		// are offered.
		mainActivity.filePathCallbacks = filePathCallbacks;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		// Request code 10004 differs from the 10001 used by the legacy openFileChooser path, so
		// the two kinds of callback can be told apart.
		mainActivity.startActivityForResult(Intent.createChooser(i, "File Chooser"),
				10004);
		return true;

	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		mainActivity.topProgressBar.setProgress(progress);

		// The check runs only at progress 60, 70, 80, 90 and 100, that is, above 50 and a multiple
		// of ten.
		if (progress > 50 && (progress % 10) == 0) {
			// The workaround applies only on API 19 and 20, only to pages under the configured
			// shop URL, and not once the activity reports it as avoided.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				if (view.getUrl().startsWith(AppConfig.getInstance().getExtraHeaders().get(AppConfig.shopUrlKey)) && !mainActivity.isKitkatUploadAvoided()) {
					mainActivity.applyKitkatUploadWorkaround();
				}
			}
		}
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			final JsResult result) {

		AppUtils.logMessage(AppUtils.LogLevel.ERROR, "onJsAlert : "
				+ url);
		AppUtils.logMessage(AppUtils.LogLevel.ERROR,
				"onJsAlert view.getUrl : " + view.getUrl());

		// No dialog is shown while the activity is finishing.
		if (mainActivity.isFinishing()) {
			return true;
		}

		// From API 19 on, the coupon checks use the WebView's current page URL instead of the url
		// argument.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			url = view.getUrl();
		}

		// 쿠폰 처리
		if (mainActivity.couponHandler != null) {
			// Only SUCCESS and FAIL are persisted. Any other result leaves couponChecked and the
			// preferences unchanged, though the alert still shows.
			if (mainActivity.couponHandler.isCouponUrl(url)) {
				CouponHandler.Result couponResult = mainActivity.couponHandler.checkResult(url,
						message);
				if (couponResult == CouponHandler.Result.SUCCESS || couponResult == CouponHandler.Result.FAIL) {
					boolean success;
					if (couponResult == CouponHandler.Result.SUCCESS) {
						// Success starts the benefit push and records true; failure records false.
						// Both branches store the coupon code taken from configuration.
						new PushBenefitTask(mainActivity,true).execute();
						mainActivity.couponChecked = true;
						success = true;
					} else {
						mainActivity.couponChecked = false;
						success = false;
					}

					String couponCode = AppConfig.getInstance().getExtraHeaders()
					.get(AppConfig.couponCodeKey);

					PrefHelper ph = new PrefHelper(mainActivity);
					ph.putBoolean("PREF_COUPON_RECEIVED",success);
					ph.putString("PREF_COUPON_CODE", couponCode);
				}
			} else if (url.contains("IssueDownload?coupon_no=")
					&& message.contains("발급 되었습니다")) {
				// A URL the handler does not claim still counts as success when it is a
				// coupon-issue download and the alert text contains the issued-confirmation
				// phrase. The effects are the same as in the SUCCESS branch.
				new PushBenefitTask(mainActivity,true).execute();
				mainActivity.couponChecked = true;
				String couponCode = AppConfig.getInstance().getExtraHeaders()
				.get(AppConfig.couponCodeKey);

				PrefHelper ph = new PrefHelper(mainActivity);
				ph.putBoolean("PREF_COUPON_RECEIVED",true);
				ph.putString("PREF_COUPON_CODE", couponCode);
			}
		}
		// The alert always shows and cannot be cancelled, so OK is its only exit. The listener
		// receives the JsResult so it can settle the script.
		new AlertDialog.Builder(mainActivity).setMessage(message)
				.setPositiveButton(android.R.string.ok,
						new ReloadConfirmListener(this, result))
				.setCancelable(false).create().show();

		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			final JsResult result) {

		// With cancelling disabled, the dialog ends only through OK, which confirms, or Cancel,
		// which cancels the JsResult.
		if (!mainActivity.isFinishing()) {
			new AlertDialog.Builder(mainActivity)
					.setMessage(message)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									result.confirm();
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									result.cancel();
								}
							}).setCancelable(false).create().show();
		}
		return true;
	}

	/**
	 * Legacy pre-Lollipop entry points. All three store a single-Uri callback on the activity and
	 * start the same image chooser; acceptType and capture are ignored.
	 */
	public void openFileChooser(ValueCallback<Uri> uploadFile) {
		openFileChooser(uploadFile, "");
	}

	public void openFileChooser(ValueCallback<Uri> uploadFile,
			String acceptType) {
		mainActivity.filePathCallback = uploadFile;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		mainActivity.startActivityForResult(Intent.createChooser(i, "File Chooser"),
				10001);
	}

	@Override
	public void openFileChooser(ValueCallback<Uri> uploadMsg,
			String acceptType, String capture) {
		openFileChooser(uploadMsg, "");
	}

	/**
	 * Page console output is only logged.
	 */
	@Override
	public void onConsoleMessage(String message, int lineNumber, String sourceID) {
		AppUtils.logMessage(AppUtils.LogLevel.ERROR,
				"onConsoleMessage++");
		AppUtils.logMessage(AppUtils.LogLevel.ERROR, "message : "
				+ message);
		AppUtils.logMessage(AppUtils.LogLevel.ERROR, "sourceID : "
				+ sourceID);
	}
}
