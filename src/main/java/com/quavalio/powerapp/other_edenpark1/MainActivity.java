/*
 * Hosts the shop's main web page in an Android activity and routes its navigation, back key,
 * bottom menu, page-script calls and activity results. onCreate shows a black splash image, sets
 * up the image loader and starts a settings load task with loadListener attached; the other init
 * methods build the web view, the top progress bar and the bottom menu, and handleIntent loads the
 * configured shop URL with extra headers, acts on push-launch extras and sets a cookie.
 * PowerWebViewClient hands non-web schemes to other apps through browsable intents and runs a
 * coupon flow through the shared fields couponMode, waitingCoupon, loginFailed, couponChecked and
 * progressDialog. JsBridge lets page scripts call back into the activity, and onActivityResult
 * dispatches on numeric request codes, some of which are started from this class.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.quavalio.powerapp.other_edenpark1.coupon.CouponHandler;
import com.quavalio.powerapp.other_edenpark1.coupon.CouponHandlerFactory;
import com.quavalio.powerapp.other_edenpark1.coupon.PushInfoTask;
import com.quavalio.powerapp.other_edenpark1.model.PushItem;
import com.quavalio.powerapp.other_edenpark1.util.ActivityRegistry;
import com.quavalio.powerapp.other_edenpark1.util.AppConfig;
import com.quavalio.powerapp.other_edenpark1.util.AppUtils;
import com.quavalio.powerapp.other_edenpark1.util.AppUtils.LogLevel;
import com.quavalio.powerapp.other_edenpark1.util.BarcodeDialog;
import com.quavalio.powerapp.other_edenpark1.util.CafeLoginWebView;
import com.quavalio.powerapp.other_edenpark1.util.ChildWebView;
import com.quavalio.powerapp.other_edenpark1.util.CouponPopupHandler;
import com.quavalio.powerapp.other_edenpark1.util.LoadingDialog;
import com.quavalio.powerapp.other_edenpark1.util.PopupDialog;
import com.quavalio.powerapp.other_edenpark1.util.PrefHelper;
import com.quavalio.powerapp.other_edenpark1.util.SettingsLoadTask;
import com.quavalio.powerapp.other_edenpark1.util.WebViewHolder;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * The web view, sub web view, popups and coupon flags below are shared by the lifecycle methods,
 * the click handler and the web view client, so all of them run against the same state.
 */
@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * While false in coupon mode, each finished page on the coupon path may run the coupon-issuing
	 * script in onPageFinished.
	 */
	boolean couponChecked = false;
	/**
	 * When true, back, forward, home and several URL schemes act on subWebView instead of the main
	 * web view.
	 */
	boolean hasSubWebView;
    /**
     * Holds the launching intent captured in onCreate.
     */
    protected Intent launchIntent;

    /**
     * Only touched when hasSubWebView is true; every such use either navigates it or runs
     * window.close() in it.
     */
    ChildWebView subWebView;
	/**
	 * Receives the splash image in onCreate and the top progress bar in initProgressBar.
	 */
	FrameLayout containerLayout;
    /**
     * Created anew on every handleIntent call; it supplies the coupon path, the join path and the
     * login and coupon scripts used by the web view client.
     */
    CouponHandler couponHandler;
	/**
	 * Built in initWebView and used by the barcode menu button to start a login with a
	 * provider-specific callback.
	 */
	private CafeLoginWebView loginWebView;

    BarcodeDialog barcodeDialog;

    /**
     * Taken from the "direct_link" extra; an http link and the value "Y" lead to different delayed
     * actions in handleIntent.
     */
    String directLink;
	WebView webView;
	LinearLayout bottomLayout;
	ImageView splashImage;
	/**
	 * Handed to the settings load task started in onCreate.
	 */
	private LoadCallback loadListener =
			new UpdateCheckCallback(this);

    /**
     * Keeps the daily notice dialog opened by showDailyPopup.
     */
    PopupDialog noticeDialog;

    /**
     * Made visible when the barcode button starts a login.
     */
    ProgressBar loadingBar = null;
    int retryCount;
    /**
     * The single alarm settings popup; the alarm menu button toggles it, the back key dismisses it
     * and result code 1000 refreshes it.
     */
    private AlarmSettingPopup pushPopup;
	/**
	 * A thin horizontal bar shown in onPageStarted and hidden in onPageFinished, except for
	 * YouTube links, which stop loading before it is shown.
	 */
	ProgressBar topProgressBar;
	View.OnClickListener clickListener = new LoadShopClickListener(this);
	   
    /**
     * Startup: the layout must be set before the views are looked up, and the image loader must be
     * initialised before the settings task, which receives the splash image, runs.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        launchIntent = getIntent();
        loadingBar = (ProgressBar)findViewById(R.id.progress);

        // 스플래시 이미지를 넣는 imageview 생성
        splashImage = new ImageView(this);
        // Center-crop over black keeps the splash covering the whole container before and after
        // the image arrives.
        splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        splashImage.setBackgroundColor(Color.BLACK);

        // 생성한 이미지뷰를 컨테이너에 추가
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Match-parent sizing makes the splash image cover the full frame container.
        splashImage.setLayoutParams(params);
        containerLayout = (FrameLayout) findViewById(R.id.fl_activity_main_container);
        containerLayout.addView(splashImage);

        // Loader threads run two steps below normal priority, only one size of each image is kept
        // in memory, disk files are named by MD5 and newest requests are served first (LIFO).
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this);
        builder.threadPriority(Thread.NORM_PRIORITY - 2);
        builder.denyCacheImageMultipleSizesInMemory();
        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 * 1024 * 1024 gives a disk cache of 52,428,800 bytes.
        builder.diskCacheSize(50 * 1024 * 1024);
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);

        // ImageLoader is a singleton, so this configuration applies to every image load in the
        // app.
        ImageLoader.getInstance().init(builder.build());

        SettingsLoadTask sltask = new SettingsLoadTask(this, splashImage, true);
        sltask.setListener(loadListener);
        sltask.execute();
	}

	/**
	 * Shows the notice popup at most once per day: today's date is built as yyyyMMdd and compared
	 * with the date saved under PREF_CHECKONEDAY_VALUE.
	 */
	final void showDailyPopup() {
		PrefHelper pref = new PrefHelper(this);

		// 컬렌다 클래스 객체생성
		Calendar rightNow = Calendar.getInstance();

		// 연도, 월, 일 가져오기
		int year = rightNow.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1 below; a MONTH of 8 becomes "09".
		int month = rightNow.get(Calendar.MONTH);
		int day = rightNow.get(Calendar.DAY_OF_MONTH);

		String month_ = "";
		String day_ = "";
		if((month+1) < 10) {
			month_ = "0" + String.valueOf(month + 1);
		} else {
			month_ = String.valueOf(month + 1);
		}
		// Day 7 becomes "07", so the joined string always has eight digits.
		if(day < 10) {
			day_ = "0" + String.valueOf(day);
		} else {
			day_ = String.valueOf(day);
		}

		String currDate = String.valueOf(year) + month_ + day_;

		AppConfig config = AppConfig.getInstance();
		// Without any extra headers the activity cannot read the popup flag, so it starts the web
		// activity and finishes itself instead.
		if(config.getExtraHeaders() == null || config.getExtraHeaders().isEmpty()) {
			startActivity(new Intent(this, ActivityRegistry.getInstance().getWebActivityClass()));
			finish();
			return;
		}

		String usePopup = null;
		// A NullPointerException here leads to the same fallback: start the web activity and
		// finish.
		try {
			usePopup = config.getExtraHeaders().get(AppConfig.usePopupKey);
		} catch (NullPointerException e) {
			startActivity(new Intent(this, ActivityRegistry.getInstance().getWebActivityClass()));
			finish();
			return;
		}
		String prefValue = pref.getString("PREF_CHECKONEDAY_VALUE", "");

		// 하루 동안 열기 설정이 안 되어 있거나 오늘일자가 다르면 팝업을 띄운다.
		if("YES".equals(usePopup) && (prefValue.isEmpty() || !currDate.equals(prefValue))) {
			// The callback is handed to the dialog, which decides when to call it.
			PopupDialog popup = new PopupDialog(this,  new ConfirmLoadCallback(this));
			noticeDialog = popup;
			popup.show();
		}
	}

	/**
	 * Configures the main web view; it must run before handleIntent, onClick and the web view
	 * client, all of which call webView without a null check.
	 */
	final void initWebView() {
		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setUseWideViewPort(true);
		// JavaScript, automatic window opening, file access, database and DOM storage are enabled
		// so the shop pages and the bridge scripts can run.
		webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);

		webView.getSettings().setPluginState(WebSettings.PluginState.ON);

		// Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		
		// 로컬에서 서버 전송된 html을 처리하기위한 JS 연결
		webView.addJavascriptInterface(new JsBridge(), "Android");

		// Multiple windows are enabled together with the automatic window opening set above.
		webView.getSettings().setSupportMultipleWindows(true);

		// From Lollipop on, third-party cookies are accepted and mixed HTTP content is always
		// allowed on HTTPS pages.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		// From Honeycomb the zoom controls are disabled through DisableZoomRunnable; older
		// versions look up getZoomButtonsController by reflection and hide its container.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new DisableZoomRunnable(this).run();
		} else {
			ZoomButtonsController zoomBtn = null;
			try {
				zoomBtn = (ZoomButtonsController) webView.getClass().getMethod("getZoomButtonsController").invoke(webView, null);
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			} catch (InvocationTargetException e1) {
				e1.printStackTrace();
			} catch (NoSuchMethodException e1) {
				e1.printStackTrace();
			}

			zoomBtn.getContainer().setVisibility(View.GONE);
		}
		// A fixed text zoom of 100 percent keeps the page layout from following the system font
		// size.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			webView.getSettings().setTextZoom(100);
		}

		
		// 웹 클라이언트 핸들러
		CookieSyncManager.createInstance(this);
		// PowerWebViewClient handles URL routing and the coupon flow, and MainWebChromeClient
		// receives this activity twice, as context and as host.
		webView.setWebViewClient(new PowerWebViewClient());
		webView.setWebChromeClient(new MainWebChromeClient(this, this));
		
		// Registering the web view in the holder singleton makes this instance reachable from
		// other classes.
		WebViewHolder.getInstance().setWebView(webView);
		loginWebView = new CafeLoginWebView(this);
	}

	/**
	 * Adds the top progress bar to the main frame container, fixed at 5 raw pixels high across the
	 * full width.
	 */
	@SuppressLint("ResourceType")
	final void initProgressBar() {
		FrameLayout mainLayout = (FrameLayout)findViewById(R.id.fl_activity_main_container);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		int progressBarHeight = 5;
		
		AppUtils.logMessage(AppUtils.LogLevel.ERROR, "progressBarHeight : " + progressBarHeight);
		topProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, progressBarHeight);
		params.gravity = Gravity.TOP;
		// The drawable comes from an XML resource; the max of 100 matches WebView progress
		// percentages.
		topProgressBar.setProgressDrawable(getResources().getDrawable(R.xml.custom_progressbar));
		topProgressBar.setLayoutParams(params);
		topProgressBar.setMax(100);
		mainLayout.addView(topProgressBar);
	}

	/**
	 * Offers the login-for-coupon dialog after closing any showing progress dialog.
	 */
	final void showCouponDialog() {
		if ((progressDialog != null) && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		PrefHelper prefs = new PrefHelper(this);
		boolean isReceivedCpn = prefs.getBoolean("PREF_COUPON_RECEIVED", false);
		String couponCode = AppConfig.getInstance().getExtraHeaders().get(AppConfig.couponCodeKey);
		String savedCpnCode = prefs.getString("PREF_COUPON_CODE", "");

		// The dialog appears only when a coupon code is configured, no coupon was marked received
		// and the code differs from the saved one; a configured "A1" with a saved "" and received
		// false shows it, while a saved "A1" does not.
		if ((couponCode != null) && (couponCode.length() > 0)) {
			if (!isReceivedCpn && !couponCode.equals(savedCpnCode)) {
				(new AlertDialog.Builder(this)).setMessage("로그인하시면 쿠폰이 발급됩니다.\n확인하시겠습니까?")
						.setPositiveButton(android.R.string.ok, new CouponOfferClickListener(this, couponCode))
						.setNegativeButton(android.R.string.no, new NoopClickListener(this))
						.setCancelable(false).create().show();
			}
		}
	}

	/**
	 * Intents delivered to the running activity go through the same handling as the first launch.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    handleIntent(intent);
	}

	/**
	 * Reacts to the launching or new intent, then always reloads the shop URL and resets the
	 * cookie, even when push handling has queued its own delayed page.
	 */
	final void handleIntent(Intent intent) {
		AppConfig config = AppConfig.getInstance();

		// A new coupon handler replaces the previous one on every call.
		couponHandler = CouponHandlerFactory.createHandler();

	    // 푸시로 넘어온 경우
		boolean isLoadPage = false;
		directLink = intent.getStringExtra("direct_link");
		// An http or https direct link triggers ReloadRunnable after 2 seconds, letting the shop
		// page load below start first.
		if ((directLink != null) && directLink.startsWith("http")) {
			new Handler().postDelayed(new ReloadRunnable(this), 2000);
		} else if((directLink != null) && (directLink.equals("Y"))) {
			isLoadPage = true;
	    	// 푸시 정보가 있으면 해당 페이지를 로드한다.
			PushItem pushItem = AppUtils.getLatestPushMessage(this);
			// A push message is acted on only when it has a shop number, a title and a message.
			if((pushItem != null) && (pushItem.shopNo != null) && (pushItem.shopNo.length() > 0)) {
				String title = pushItem.title;
				String message = pushItem.message;
				if((title != null) && (message != null))
				{
					if((pushItem.linkUrl != null) && (pushItem.linkUrl.length() > 0))
					{
						// The "|makepowerapp" suffix is stripped so the number matches the keys of
						// the coupon map.
						String shopNo = pushItem.shopNo.replace("|makepowerapp","");
						ArrayList<String> shopNos = new ArrayList<String>();
						shopNos.add(shopNo);
						// The push info task is built for this single shop number.
						PushInfoTask pst = new PushInfoTask(this, shopNos, false);

						// 쿠폰코드 가져오기
						HashMap<String , String> couponList = null;

						try {
							// get() waits for the task's result; an interruption or failure only
							// prints a trace and leaves couponList null, so no coupon popup
							// appears.
							couponList = pst.execute().get();
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						}

						// A missing map or a shop number absent from it both give a null code.
						String couponCode = couponList == null ? null : couponList.get(shopNo);

						// 쿠폰코드가 있으면 쿠폰 다운로드
						if(couponCode != null && couponCode.length() > 0)
						{
							CouponPopupHandler couponPopupHandler = new CouponPopupHandler(this, couponCode, pushItem.id, shopNo);
							couponPopupHandler.loadPage();
						}

						// The push's link page is loaded 2 seconds later, after any coupon popup
						// has started.
						new Handler().postDelayed(new LoadItemUrlRunnable(this, pushItem), 2000);
					} else {
						// A push without a link URL opens another activity after the same 2-second
						// delay.
						new Handler().postDelayed(new OpenActivityRunnable(this), 2000);
					}
				}
			}
	    } 
	    
	    // A positive badge count opens the result-returning activity after 1 second, but not when
	    // a push page is already being loaded.
	    PrefHelper prefs = new PrefHelper(this);
		int badgeCount = prefs.getInt("PREF_BADGE_COUNT", 0);
		
		if(badgeCount > 0 && !isLoadPage)
		{
			new Handler().postDelayed(new StartActivityForResultRunnable(this), 1000);
		}
	    
		// These two headers accompany the shop page request; the home button later reloads the
		// same URL without them.
		Map<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("PowerApp", "PowerApp");
		extraHeaders.put("OS", "ANDROID");

		webView.loadUrl(config.getExtraHeaders().get(AppConfig.shopUrlKey), extraHeaders);

		// The cookie is set for the shop URL after the load request, then flushed so it is kept.
		CookieManager.getInstance().setCookie(config.getExtraHeaders().get(AppConfig.shopUrlKey),
							"app_agent=storeapp");
		flushCookies();
	}

	/**
	 * Turns an intent: URL into a launchable intent; the browsable category and the cleared
	 * component and selector make it resolve by action, data and category only, not by a class
	 * named in the URL. URISyntaxException goes to the caller.
	 */
	static Intent parseBrowsableIntent(String url) throws URISyntaxException {
		Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setComponent(null);
		intent.setSelector(null);
		return intent;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void flushCookies() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager.getInstance().flush();
		} else {
			CookieSyncManager.getInstance().sync();
		}
	}
	
	@Override
	public void onResume() {
		AppUtils.logMessage(AppUtils.LogLevel.ERROR, "onResume ++ ");
		if(webView != null) {
			webView.onResume();
			String pendingValue = AppConfig.getInstance().getPendingValue();
			if(pendingValue != null) {
				AppUtils.evaluateScript(webView, pendingValue, jsResultCallback);
				AppConfig.getInstance().setPendingValue(null);
			}
		}
		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// Pausing the web view with the activity stops its timers and media while it is hidden.
		if(webView != null) {
			webView.onPause();
		}
		super.onPause();
	}
	
	/**
	 * History and cache are cleared before destruction; any exception from the web view is ignored
	 * so super.onDestroy still runs.
	 */
	@Override
	public void onDestroy() {
		AppUtils.logMessage(AppUtils.LogLevel.ERROR, "onDestroy ++");
		
		try {
			if(webView != null) {
				webView.clearHistory();
				webView.clearCache(true);
			}
		} catch (Exception e) { ; }
		
		super.onDestroy();
		AppUtils.logMessage(AppUtils.LogLevel.ERROR, "onDestroy --");
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Request code 128 needs every requested permission granted; an empty result array leaves
		// permissionGranted true.
		switch(requestCode)
		{
		case 128:
			boolean permissionGranted = true;
			for(int result : grantResults)
			{
				if(result != PackageManager.PERMISSION_GRANTED)
				{
					permissionGranted = false;
					break;
				}
			}
			if(permissionGranted)
			{
				Toast.makeText(this, "사용자 권한사용에 동의하셨습니다", Toast.LENGTH_SHORT).show();
				// After consent the scan starts from ScanStartRunnable with a 1-second delay.
				new Handler().postDelayed(new ScanStartRunnable(this), 1000);
			} else {
				Toast.makeText(this, "권한 사용에 동의해주셔야 서비스 이용이 가능합니다.", Toast.LENGTH_SHORT).show();
			}
			
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		AppUtils.logMessage(AppUtils.LogLevel.ERROR, "onActivityResult ++");
		AppUtils.logMessage(AppUtils.LogLevel.ERROR, "requestCode : " + requestCode);
		AppUtils.logMessage(AppUtils.LogLevel.ERROR, "resultCode : " + resultCode);

		// Code 128 is the permission request and has no result to process here.
		if (requestCode == 128) {
			return;
		}

		// The zxing helper returns null for request codes other than its own scan code, so other
		// results fall through to the branches below.
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if ((result != null) && (result.getContents() != null)) {
			String scanResult = Uri.parse(result.getContents()).toString();
			// Only http and https scan results are loaded; any other content gets an error toast.
			if (scanResult.startsWith("http://") || scanResult.startsWith("https://")) {
				webView.loadUrl(scanResult);
			} else {
				Toast.makeText(this, "올바른 QR코드 형식이 아닙니다.", Toast.LENGTH_SHORT).show();
			}
		} else if(requestCode == 10004) {
			// 파일 선택 결과 (Uri[] 콜백)
			Uri[] file = null;
			if (resultCode == Activity.RESULT_OK && intent != null) {
				String dataString = intent.getDataString();
				if (dataString != null) {
					file = new Uri[]{Uri.parse(dataString)};
				}
			}
			filePathCallbacks.onReceiveValue(file);
			// The callback is cleared after one delivery so a result is never sent twice.
			filePathCallbacks = null;
		} else {
			// Code 10001 uses the single-Uri callback; without a pending callback the result is
			// dropped.
			if(requestCode == 10001) {
				if (filePathCallback == null) {
					return;
				}
				Uri uri = (intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData());
				filePathCallback.onReceiveValue(uri);
				filePathCallback = null;
			} else if(requestCode == 10000) {
				String popupLink = AppConfig.getInstance().getExtraHeaders().get(AppConfig.popupLinkKey);
				Map<String, String> extraHeaders = new HashMap<String, String>();
				extraHeaders.put("PowerApp", "PowerApp");
				extraHeaders.put("OS", "ANDROID");
				webView.loadUrl(popupLink, extraHeaders);

			} else if (requestCode == 10003) {
				// Codes 10003 and 10005 come back from external payment apps started by the web
				// view client, so the sub web view is closed if one is open.
				if(hasSubWebView) {
					AppUtils.evaluateScript(subWebView, "javascript:window.close();", jsResultCallback);
				}
			} else if (requestCode == 10005) {
				if(hasSubWebView) {
					AppUtils.evaluateScript(subWebView, "javascript:window.close();", jsResultCallback);
				}
			} else if(requestCode == 1000) {
				if (resultCode == RESULT_OK) {
					if (pushPopup != null && pushPopup.isShowing()) {
						pushPopup.refreshSettings();
					} else {
						LayoutInflater inflater = (LayoutInflater) getBaseContext()
								.getSystemService(LAYOUT_INFLATER_SERVICE);
						View popupView = inflater.inflate(R.layout.push_dialog, null);

						pushPopup = new AlarmSettingPopup(this, popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						pushPopup.loadSettings();
						pushPopup.showPopup(false);
					}
				}
			}

			super.onActivityResult(requestCode, resultCode, intent);
			AppUtils.logMessage(AppUtils.LogLevel.ERROR, "onActivityResult --");
		}
	}

    /**
     * Builds the bottom menu from menuKeys; the order of the keys is the left-to-right order of
     * the items.
     */
    final void initBottomMenu() {
    	bottomLayout = (LinearLayout)findViewById(R.id.bottomLayout);

    	menuKeys.add("back");
    	menuKeys.add("forward");
    	menuKeys.add("home");
    	menuKeys.add("powerapp_invite");
    	menuKeys.add("powerapp_scrap");

		// The hosting provider decides the optional items: the barcode key for the two Cafe24
		// variants and the qrcode key for the three Godomall variants, giving 7 to 9 items.
		ActivityRegistry.HostingProvider server = ActivityRegistry.getInstance().getServer();

		if(server == ActivityRegistry.HostingProvider.CAFE24 ||
				server == ActivityRegistry.HostingProvider.NEW_CAFE24)
		{
			menuKeys.add("powerapp_bacode");
		}

		menuKeys.add("powerapp_push");

		if(server == ActivityRegistry.HostingProvider.GODOMALL ||
				server == ActivityRegistry.HostingProvider.NEW_GODOMALL ||
				server == ActivityRegistry.HostingProvider.NHN_NEW_GODOMALL)
		{
			menuKeys.add("qrcode");
		}
		menuKeys.add("alim");

		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// A weight of 1 on every item splits the bar evenly; with 8 keys each item gets an eighth
		// of the width.
		itemParams.weight = 1;

        // Icons are 40 dp square, converted to pixels with the current display density.
        iconParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        iconParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());

		for (int index = 0; index < menuKeys.size(); index ++)
		{	
			ImageView imageView = new ImageView(this);
			LinearLayout menuItem = new LinearLayout(this);
			LinearLayout iconLayout = new LinearLayout(this);
			menuItem.setLayoutParams(itemParams);
			iconLayout.setLayoutParams(itemParams);
			menuItem.setBackgroundColor(Color.parseColor("#F5F5F5"));

			iconLayout.setGravity(Gravity.CENTER);
			
			// 메뉴 키와 같은 이름의 drawable id를 뷰 id로 사용한다.
			menuItem.setId(getResources().getIdentifier(menuKeys.get(index), "drawable", getPackageName()));
			// The activity itself receives every menu click.
			menuItem.setOnClickListener(this);
			
			// The checks are separate ifs, not else-ifs, so each key is tested against every name;
			// one key matches at most one name.
			if( menuKeys.get(index).equals("back")){
				imageView.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.back));

			} if( menuKeys.get(index).equals("forward")){
				imageView.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.forward));

			} if( menuKeys.get(index).equals("home")){
				imageView.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.home));

			} if( menuKeys.get(index).equals("powerapp_invite")){
				imageView.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.powerapp_invite));

			} if( menuKeys.get(index).equals("powerapp_scrap")){
				imageView.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.powerapp_scrap));

			} if( menuKeys.get(index).equals("powerapp_bacode")){
				imageView.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.powerapp_bacode));

			} if( menuKeys.get(index).equals("powerapp_push")){
				imageView.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.powerapp_push));

			} if( menuKeys.get(index).equals("btn_search")){
				imageView.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.btn_search));

			} if( menuKeys.get(index).equals("alim")){
				imageView.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.alim));
			}
            if( menuKeys.get(index).equals("qrcode")){
                imageView.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.qrcode));
            }
			// Fit-center keeps the whole icon visible inside its 40 dp box.
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setLayoutParams(iconParams);
			iconLayout.addView(imageView);
			menuItem.addView(iconLayout);
			bottomLayout.addView(menuItem);
		}
    }

	/**
	 * Filled only by initBottomMenu, which appends without clearing, so each call adds another
	 * full set of keys.
	 */
	private ArrayList<String> menuKeys = new ArrayList<String>();
    /**
     * Set true by the bridge when the KitKat script finds a converted button; reset at the end of
     * every onPageFinished.
     */
    private boolean fileTypeChanged = false;
    /**
     * Set in onPageStarted when a coupon page starts with a progress dialog present; cleared once
     * that page finishes.
     */
    private boolean waitingCoupon = false;
	/**
	 * Gates every coupon step in the web view client.
	 */
	boolean couponMode = false;

    /**
     * The single-Uri callback is answered by code 10001 and the array callback by code 10004; each
     * is nulled after delivery.
     */
    ValueCallback<Uri> filePathCallback;
    ValueCallback<Uri[]> filePathCallbacks;
    /**
     * Starts the gallery picker for images under request code 10002; the bridge's fileUpload calls
     * it.
     */
    private void openImagePicker() {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType(MediaStore.Images.Media.CONTENT_TYPE);
        startActivityForResult(i, 10002);
    }

    /**
     * Methods callable from page scripts as window.Android; they run on a WebView background
     * thread, so UI work is posted through runOnUiThread.
     */
    public class JsBridge {
    	final MainActivity mainActivity = MainActivity.this;
    	Bundle bundle = new Bundle();

    	@JavascriptInterface
		public void showHTML(String html) {
			AppUtils.logMessage(AppUtils.LogLevel.ERROR, "++showHTML++");
			String convert = html.replace("<input type=\"file\"",
					"<input type=\"button\" onClick=\"javascript:window.Android.fileUpload();\" ");
			AppUtils.logMessage(AppUtils.LogLevel.ERROR, convert);

			MainActivity.this.runOnUiThread(new LoadHtmlRunnable(this, convert));
			AppUtils.logMessage(AppUtils.LogLevel.ERROR, "--showHTML--");
		}

		@JavascriptInterface
		public void fileUpload() {
    		AppUtils.logMessage(AppUtils.LogLevel.ERROR, "++selectAddress++");
			MainActivity.this.openImagePicker();
			AppUtils.logMessage(AppUtils.LogLevel.ERROR, "--selectAddress--");
		}

		@JavascriptInterface
		public void isSuccessChangeFileType() {
			AppUtils.logMessage(AppUtils.LogLevel.ERROR, "++ isSuccessChangeFileType ++");

			MainActivity.this.fileTypeChanged = true;

			AppUtils.logMessage(AppUtils.LogLevel.ERROR, "-- isSuccessChangeFileType --");
		}

		@JavascriptInterface
		public void isLogin(String isLogin) {
			AppUtils.logMessage(AppUtils.LogLevel.ERROR, "isLogin : " + isLogin);
			if(isLogin.equals("success")) {
				MainActivity.this.runOnUiThread(new EmptyRunnable(this));
			} else {
				MainActivity.this.loginFailed = true;
			}
		}
	}

	/**
	 * Runs the coupon handler's login script in the main web view; onPageFinished calls it once
	 * the coupon page has loaded.
	 */
	private void searchCouponCode() {
		AppUtils.logMessage(AppUtils.LogLevel.DEBUG, "++ searchCouponCode ++");
		String convert = couponHandler.getLoginScript();

		AppUtils.evaluateScript(webView, convert, jsResultCallback);
		AppUtils.logMessage(AppUtils.LogLevel.DEBUG, "-- searchCouponCode --");
	}

	/**
	 * Set by the bridge on a failed login and cleared in onPageFinished once a coupon page
	 * finishes.
	 */
	private boolean loginFailed = false;
	/**
	 * Set when the coupon script is sent to the page.
	 */
	boolean couponIssuing = false;
	private boolean loginChecked = false;

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK: {
					if(hasSubWebView) {
						if(subWebView.canGoBack()) {
							subWebView.goBack();
						} else {
							AppUtils.evaluateScript(subWebView, "javascript:window.close();", jsResultCallback);

						}
					} else {
						if(pushPopup != null && pushPopup.isShowing()) {
							pushPopup.dismiss();
						} else {
							if (webView.canGoBack()) {
								webView.goBack();
							} else {
								// 지정 시간 안에 다시 누르면 종료한다.
								long backPressedTime = System.currentTimeMillis();
								// A first press at 10,000 ms is stored and toasted; a second at
								// 11,500 ms gives 1,500, within 2,000, and finishes; one at 12,500
								// ms gives 2,500, so the time is replaced and the toast shows
								// again.
								long intervalTime = backPressedTime - lastBackPressedTime;

								// The lower bound rejects a negative interval, as when the system
								// clock moves back.
								if ((0 <= intervalTime) && (FINISH_INTERVAL_TIME >= intervalTime)) {
									finish();
								} else {
									lastBackPressedTime = backPressedTime;
									Toast.makeText(this, "'뒤로'버튼을한번더누르시면종료됩니다.", Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
					// Every back press is consumed; other keys return false without calling super.
					return true;
				}

				default:
					break;
			}
		}

		return false;
	}

	/**
	 * Window in milliseconds for the double back press.
	 */
	final private long FINISH_INTERVAL_TIME = 2000;
	private long lastBackPressedTime = 0;
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		AppConfig config = AppConfig.getInstance();
		ActivityRegistry activityRegi = ActivityRegistry.getInstance();
        
		// Back and forward act on the sub web view when one is open and toast when there is no
		// page to move to.
		if( id == R.drawable.back) {
			if(hasSubWebView) {
				if(subWebView.canGoBack()) {
					subWebView.goBack();
				} else {
					AppUtils.evaluateScript(subWebView, "javascript:window.close();", jsResultCallback);
					
				}
			} else {
				if(webView.canGoBack()){
					webView.goBack();
				} else {
					Toast.makeText(this, "이동할 페이지가 없습니다.", Toast.LENGTH_SHORT).show();
				}
			}
		} else if( id  == R.drawable.forward) {
			if(hasSubWebView) {
				if(subWebView.canGoForward()) {
					subWebView.goForward();
				} else {
					Toast.makeText(this, "이동할 페이지가 없습니다.", Toast.LENGTH_SHORT).show();
				}
			} else {
				if(webView.canGoForward()) {
					webView.goForward();
				} else {
					Toast.makeText(this, "이동할 페이지가 없습니다.", Toast.LENGTH_SHORT).show();
				}
			}
		} else if(id == R.drawable.home){
			if(hasSubWebView) {
				AppUtils.evaluateScript(subWebView, "javascript:window.close();", jsResultCallback);
			}
			webView.loadUrl(config.getExtraHeaders().get(AppConfig.shopUrlKey));
		} else if(id == R.drawable.powerapp_invite){
			// The share text joins the shop name, a fixed message and a link carrying
			// AppConfig.shopId.
			String versionPlatf = AppConfig.getInstance().getExtraHeaders().get(AppConfig.versionKey);
			if(versionPlatf != null && versionPlatf.equals("v2")) {

			}
			String shopName = config.getExtraHeaders().get(AppConfig.shopNameKey);
            String shareContent = shopName + "쇼핑몰앱 설치하고 다양한 혜택 받아보세요.\nhttp://shop-app.example/m/app.html?shop_id=" + AppConfig.shopId;
            
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, shareContent);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TITLE, getResources().getText(R.string.send_to));
            startActivity(intent);
		} else if(id == R.drawable.powerapp_scrap){
			// Shares the main web view's current URL as plain text.
			String url = webView.getUrl();

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_TEXT, url);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TITLE, getResources().getText(R.string.send_to));

			startActivity(intent);
		} else if(id == R.drawable.powerapp_bacode){

			// Shows the loading bar, then starts a login whose callback depends on the hosting
			// provider; only the two Cafe24 variants start one.
			ActivityRegistry.HostingProvider hostforBarcode = activityRegi.getServer();

			this.loadingBar.setVisibility(View.VISIBLE);

			if (hostforBarcode == ActivityRegistry.HostingProvider.NEW_CAFE24) {
				loginWebView.startLogin(new MemberInfoCallback(this));
			} else if (hostforBarcode == ActivityRegistry.HostingProvider.CAFE24) {
				loginWebView.startLogin(new LoginCodeCallback(this));
			}

		} else if(id == R.drawable.powerapp_push) {
			// The board activity's result comes back under code 1000, which refreshes or opens the
			// alarm popup.
			startActivityForResult(new Intent(this, activityRegi.getBoardActivityClass()),
					1000);			
		 } else if(id == R.drawable.btn_search) {
			 Toast.makeText(this, "스마트한 검색기능이 추가 될 예정입니다.", Toast.LENGTH_LONG).show();
		} else if(id == R.drawable.alim) {
			// The alarm button toggles the popup: it dismisses a showing one, otherwise it
			// inflates and shows a new one.
			if(pushPopup != null && pushPopup.isShowing()) {
				pushPopup.dismiss();
			} else {
				LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
				View popupView = inflater.inflate(R.layout.push_dialog, null);
				
				pushPopup = new AlarmSettingPopup(this, popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				pushPopup.loadSettings();
				pushPopup.showPopup(false);
			}
		} else if(id == R.drawable.qrcode) {
            // The scan starts here only if the camera permission check passes; after a later grant
            // under code 128 it starts through ScanStartRunnable.
            if(AppUtils.checkCameraPermission(this))
            {
                IntentIntegrator scanIntegrator = new IntentIntegrator(this);
                scanIntegrator.initiateScan();
            }
        }
	}

	/**
	 * Shared result callback passed with every script evaluation in this class.
	 */
	private ValueCallback<String> jsResultCallback = new LogValueCallback(this);
		
	/**
	 * Routes page navigation: both shouldOverrideUrlLoading overloads hold the same ordered chain
	 * of checks, so a change to one must be copied to the other, and the page lifecycle callbacks
	 * run the coupon and KitKat steps.
	 */
	class PowerWebViewClient extends WebViewClient
	{
		final MainActivity mainActivity = MainActivity.this;
		@SuppressLint("NewApi")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the web view from loading the URL itself; only http and https
			// URLs without the zip-code marker fall through to super, whose default lets the web
			// view load them.
			boolean override = true;
			
			AppUtils.logMessage(LogLevel.DEBUG, "shouldOverrideUrlLoading : " + url);
			
			if (url.startsWith("intent://addshortcut") && url.contains("naversearchapp")) {
				try {
					Intent intent = parseBrowsableIntent(url);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(MainActivity.this, "앱 설치 후 실행 해주세요.", Toast.LENGTH_LONG).show();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}

			} else if(url.startsWith("intent:bandapp")) {
				try {
					Intent intent = parseBrowsableIntent(url);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(MainActivity.this, "앱 설치 후 실행 해주세요.", Toast.LENGTH_LONG).show();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			} else if(url.startsWith("powerappad://powerappAD")) {
				// The ad target comes from the load_url query parameter and is opened by whatever
				// app handles ACTION_VIEW.
				Uri parsedUri = Uri.parse(url);
				String adLink = parsedUri.getQueryParameter("load_url");

				Intent callIntent = new Intent(Intent.ACTION_VIEW);
				callIntent.setData(Uri.parse(adLink));
				startActivity(callIntent);
			} else if(url.startsWith("lguthepay")) {
				try {
					Intent intent = parseBrowsableIntent(url);
					startActivity(intent);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (ActivityNotFoundException e1) {
					e1.printStackTrace();
				}

			} else if(url.contains("ispmobile")) {
				// Started with result code 10003 so onActivityResult closes the sub web view on
				// return; a missing app sends the user to its store page instead.
				try {
					Intent intent = parseBrowsableIntent(url);
					startActivityForResult(intent, 10003);
				} catch (ActivityNotFoundException e) {
		            // @description 설치되어 있지 않을때
					e.printStackTrace();
					Intent intent1 = new Intent(Intent.ACTION_VIEW,
			                Uri.parse("market://details?id=kvp.jjy.MispAndroid320"));
					startActivity(intent1);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			} else if( (url.startsWith("intent://")) && (url.contains("lottecard")) ) {
				try {
					Intent intent = parseBrowsableIntent(url);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// @description 설치되어 있지 않을때
					String packageName = url.substring(url.lastIndexOf("package=") + "package=".length(),url.indexOf(";end"));
					Intent intent1 = new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + packageName));
					startActivity(intent1);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			} else if( url.contains("mpocket.online.ansimclick")) {
				try {
					Intent intent = parseBrowsableIntent(url);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
		            // @description 설치되어 있지 않을때
		            Intent intent1 = new Intent(Intent.ACTION_VIEW,
		                    Uri.parse("market://details?id=kr.co.samsungcard.mpocket"));
		            startActivity(intent1);
		        } catch (URISyntaxException e) {
		            e.printStackTrace();
		        }
			} else if( (url.startsWith("vguardcheck://"))
					|| (url.startsWith("vguardstart://"))
					||(url.startsWith("vguardend://"))
					|| (url.startsWith("ahnlabv3mobileplus"))
					|| (url.startsWith("intent://mvaccine"))) {
				try {
					Intent intent = parseBrowsableIntent(url);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// @description 설치되어 있지 않을때
					//혹시모를 mvaccine 플레이스토어 설치
					if (url.startsWith("intent://mvaccine")) {
						Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.TouchEn.mVaccine.webs"));
						startActivity(intent1);
					} else {
						e.printStackTrace();
					}
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			} else if( (url.contains("shinhan-sr-ansimclick"))
					|| (url.contains("com.shcard.smartpay")) ) {
		        try {
		        	 Intent intent = parseBrowsableIntent(url);
		             startActivity(intent);
		        } catch (ActivityNotFoundException e) {
		            // @description 설치되어 있지 않을때
		            Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.shcard.smartpay"));
		            startActivity(intent1);
		        } catch (URISyntaxException e) {
		            e.printStackTrace();
		        }
		    } else if(url.contains("hdcardappcardansimclick://")) {
				try {
					Intent intent = parseBrowsableIntent(url);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.hyundaicard.appcard"));
                    startActivity(intent1);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			} else if(url.startsWith("wallet")) {
				try {
					Intent intent = parseBrowsableIntent(url);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/com.sec.android.wallet"));
					startActivity(intent1);
					e.printStackTrace();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			} else if( url.startsWith("intent://") ) {
				if(hasSubWebView) {
					AppUtils.evaluateScript(subWebView, "javascript:window.close();", jsResultCallback);
				}
				try {
					Intent intent = parseBrowsableIntent(url);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
		            // @description 설치되어 있지 않을때
					if(url.contains("com.hanaskcard.paycla")) {
						Intent intent1 = new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=com.hanaskcard.paycla"));
						startActivity(intent1);
					} else if(url.contains("com.skp.android.paypin")) {
						Intent intent1 = new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=com.skp.android.paypin"));
						startActivity(intent1);
					} else if(url.indexOf("intent://citispayapp") > -1) {
						Intent intent1 = new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=com.citibank.cardapp"));
						startActivity(intent1);
					} else if((url.startsWith("intent://")) && (url.contains("payco"))) {
						Intent intent1 = new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=com.nhnent.payapp"));
						startActivity(intent1);
					} else if((url.startsWith("intent://")) && (url.contains("droidx3web"))) {
						Intent intent1 = new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=net.nshc.droidx3web"));
						startActivity(intent1);
					}
		            e.printStackTrace();
		        } catch (URISyntaxException e) {
		            e.printStackTrace();
		        }
			} else if(url.startsWith("market://details?id=")) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			} else if(url.startsWith("http://") || url.startsWith("https://")) {
				// The zip-code search opens in the product activity with the URL as an extra
				// instead of in the main web view.
				if(url.contains("?url=searchZipCode")) {
					Intent intent = new Intent(MainActivity.this, ActivityRegistry.getInstance().getProductActivityClass());
					intent.putExtra("url", url);
					startActivity(intent);
				} else {
					override = super.shouldOverrideUrlLoading(view, url);
				}
			} else {
				// Any other scheme is treated as an intent URL; of the failures, only paypin links
				// get a store fallback.
				try {
					Intent intent = parseBrowsableIntent(url);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
		            // @description 설치되어 있지 않을때
		        	if(url.indexOf("paypin://") > -1) {
		        		Intent intent = new Intent(Intent.ACTION_VIEW,
		    					Uri.parse("market://details?id=com.skp.android.paypin"));
		    			startActivity(intent);
		        	}
		            e.printStackTrace();
		        } catch (URISyntaxException e) {
		            e.printStackTrace();
		        }
			}
			return override;
		}
		
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
		{
			boolean override = true;
			final String url = request.getUrl().toString();

			if (url.startsWith("intent://addshortcut") && url.contains("naversearchapp")) {
				try {
					Intent intent = parseBrowsableIntent(url);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(MainActivity.this, "앱 설치 후 실행 해주세요.", Toast.LENGTH_LONG).show();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}

			} else if(url.startsWith("intent:bandapp")) {
				try {
					Intent intent = parseBrowsableIntent(url);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(MainActivity.this, "앱 설치 후 실행 해주세요.", Toast.LENGTH_LONG).show();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			} else if(url.startsWith("powerappad://powerappAD")) {
				Uri parsedUri = Uri.parse(url);
				String adLink = parsedUri.getQueryParameter("load_url");

				Intent callIntent = new Intent(Intent.ACTION_VIEW);
				callIntent.setData(Uri.parse(adLink));
				startActivity(callIntent);
			} else if(url.startsWith("lguthepay")) {
				try {
					Intent intent = parseBrowsableIntent(url);
					startActivity(intent);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (ActivityNotFoundException e1) {
					e1.printStackTrace();
				}

			} else if(url.contains("ispmobile")) {
				try {
					Intent intent = parseBrowsableIntent(url);
					startActivityForResult(intent, 10003);
				} catch (ActivityNotFoundException e) {
		            // @description 설치되어 있지 않을때
					e.printStackTrace();
					Intent intent1 = new Intent(Intent.ACTION_VIEW,
			                Uri.parse("market://details?id=kvp.jjy.MispAndroid320"));
					startActivity(intent1);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			} else if( (url.startsWith("intent://")) && (url.contains("lottecard")) ) {
				try {
					Intent intent = parseBrowsableIntent(url);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// @description 설치되어 있지 않을때
					String packageName = url.substring(url.lastIndexOf("package=") + "package=".length(),url.indexOf(";end"));
					Intent intent1 = new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + packageName));
					startActivity(intent1);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			} else if( url.contains("mpocket.online.ansimclick")) {
				try {
					Intent intent = parseBrowsableIntent(url);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
		            // @description 설치되어 있지 않을때
		            Intent intent1 = new Intent(Intent.ACTION_VIEW,
		                    Uri.parse("market://details?id=kr.co.samsungcard.mpocket"));
		            startActivity(intent1);
		        } catch (URISyntaxException e) {
		            e.printStackTrace();
		        }
			} else if( (url.startsWith("vguardcheck://"))
					|| (url.startsWith("vguardstart://"))
					||(url.startsWith("vguardend://"))
					|| (url.startsWith("ahnlabv3mobileplus"))
					|| (url.startsWith("intent://mvaccine"))) {
				try {
					Intent intent = parseBrowsableIntent(url);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// @description 설치되어 있지 않을때
					//혹시모를 mvaccine 플레이스토어 설치
					if (url.startsWith("intent://mvaccine")) {
						Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.TouchEn.mVaccine.webs"));
						startActivity(intent1);
					} else {
						e.printStackTrace();
					}
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			} else if( (url.contains("shinhan-sr-ansimclick"))
					|| (url.contains("com.shcard.smartpay")) ) {
		        try {
		        	 Intent intent = parseBrowsableIntent(url);
		             startActivity(intent);
		        } catch (ActivityNotFoundException e) {
		            // @description 설치되어 있지 않을때
		            Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.shcard.smartpay"));
		            startActivity(intent1);
		        } catch (URISyntaxException e) {
		            e.printStackTrace();
		        }
		    }  else if(url.contains("hdcardappcardansimclick://")) {
				try {
					Intent intent = parseBrowsableIntent(url);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.hyundaicard.appcard"));
					startActivity(intent1);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			} else if(url.startsWith("wallet")) {
				try {
					Intent intent = parseBrowsableIntent(url);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/com.sec.android.wallet"));
					startActivity(intent1);
					e.printStackTrace();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}  else if( url.startsWith("intent://") ) {
				if(hasSubWebView) {
					AppUtils.evaluateScript(subWebView, "javascript:window.close();", jsResultCallback);
				}
				try {
					Intent intent = parseBrowsableIntent(url);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
		            // @description 설치되어 있지 않을때
					if(url.contains("com.hanaskcard.paycla")) {
						Intent intent1 = new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=com.hanaskcard.paycla"));
						startActivity(intent1);
					} else if(url.contains("com.skp.android.paypin")) {
						Intent intent1 = new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=com.skp.android.paypin"));
						startActivity(intent1);
					} else if(url.indexOf("intent://citispayapp") > -1) {
						Intent intent1 = new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=com.citibank.cardapp"));
						startActivity(intent1);
					} else if((url.startsWith("intent://")) && (url.contains("payco"))) {
						Intent intent1 = new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=com.nhnent.payapp"));
						startActivity(intent1);
					} else if((url.startsWith("intent://")) && (url.contains("droidx3web"))) {
						Intent intent1 = new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=net.nshc.droidx3web"));
						startActivity(intent1);
					}
					e.printStackTrace();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			} else if(url.startsWith("market://details?id=")) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			} else if(url.startsWith("http://") || url.startsWith("https://")) {
				if(url.contains("?url=searchZipCode")) {
					Intent intent = new Intent(MainActivity.this, ActivityRegistry.getInstance().getProductActivityClass());
					intent.putExtra("url", url);
					startActivity(intent);
				} else {
					// Defers to the string overload of the base class, which returns the same
					// default.
					override = super.shouldOverrideUrlLoading(view, url);
				}
			} else {
				try {
					Intent intent = parseBrowsableIntent(url);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
		            // @description 설치되어 있지 않을때
		        	if(url.indexOf("paypin://") > -1) {
		        		Intent intent = new Intent(Intent.ACTION_VIEW,
		    					Uri.parse("market://details?id=com.skp.android.paypin"));
		    			startActivity(intent);
		        	}
		            e.printStackTrace();
		        } catch (URISyntaxException e) {
		            e.printStackTrace();
        		}
			}
			return override;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onPageFinished(WebView view, String url) {
			CookieSyncManager.getInstance().sync();

			if (couponHandler != null) {
				String couponPath = couponHandler.getCouponPath();
				// A coupon page started with a dialog showing sets waitingCoupon; when it
				// finishes, the dialog closes and the login script runs once.
				if (couponMode && waitingCoupon) {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}

					if (url.contains(couponPath)) {
						waitingCoupon = false;
						searchCouponCode();
					}
				}
				// After a failed login, each finished coupon page closes the dialog and reruns the
				// login script.
				if (couponMode && loginFailed) {
					if (url.contains(couponPath)) {
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}

						searchCouponCode();
					}
				}
				if (couponMode && !couponChecked) {
					// A coupon page without returnUrl sends the coupon script under the same rules
					// as showCouponDialog: code set, not received and different from the saved
					// code.
					if (url.contains(couponPath) && !url.contains("returnUrl")) {
						PrefHelper prefs = new PrefHelper(MainActivity.this);
						boolean isReceivedCpn = prefs.getBoolean("PREF_COUPON_RECEIVED", false);
						String couponCode = AppConfig.getInstance().getExtraHeaders().get(AppConfig.couponCodeKey);
						String savedCpnCode = prefs.getString("PREF_COUPON_CODE", "");

						if ((couponCode != null) && (couponCode.length() > 0)) {
							if (!isReceivedCpn && !couponCode.equals(savedCpnCode)) {
								couponIssuing = true;

								String convert = couponHandler.getCouponScript(couponCode);
								AppUtils.evaluateScript(webView, convert, jsResultCallback);

							}
						}
					} else if ((couponHandler.getJoinPath() != null)
							&& url.contains(couponHandler.getJoinPath())) {
					    couponPath = AppConfig.getInstance().getExtraHeaders().get(AppConfig.shopUrlKey);
					    couponPath += couponHandler.getCouponPath();
						webView.loadUrl(couponPath);
					}
				}
				if (couponMode) {
					// loginFailed is cleared only after a coupon page finishes, so the retry steps
					// above run first.
					if (loginFailed && url.contains(couponPath)) {
						loginFailed = false;
					}
				}
			}

			super.onPageFinished(view, url);

			// The upload workaround applies only to KitKat (API 19 and 20) pages under the shop
			// URL.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					if (url.startsWith(AppConfig.getInstance().getExtraHeaders().get(AppConfig.shopUrlKey))) {
						// Check whether workaround is done.
						if (!isKitkatUploadAvoided()) {
							applyKitkatUploadWorkaround();
						}
					}
				}
			}
			// fileTypeChanged is reset after the KitKat check has read it, so each new page starts
			// unflagged.
			topProgressBar.setVisibility(View.GONE);
			fileTypeChanged = false;
            // Listeners are notified before the loaded flag is set to true.
            LoadingState.getInstance().notifyListeners();
            LoadingState.getInstance().setPageLoaded(true);

			if ((progressDialog != null) && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LoadingState.getInstance().setPageLoaded(false);
			AppUtils.logMessage(LogLevel.ERROR, "onPageStarted : " + url);

            // YouTube pages stop loading in the web view and open in the YouTube app by package
            // name.
            if(url.contains("youtube.com") || url.contains("youtu.be")) {
                webView.stopLoading();

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                i.setPackage("com.google.android.youtube");

                startActivity(i);
            } else {
                topProgressBar.setVisibility(View.VISIBLE);

                if (hasSubWebView) {
                    if (url.startsWith("market://details?id=")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url));
                            startActivity(intent);

                            // The sub web view closes only after the store page started; a missing
                            // handler skips both.
                            AppUtils.evaluateScript(subWebView, "javascript:window.close();", jsResultCallback);
                        } catch (ActivityNotFoundException e) {

                        }
                    } else if (url.contains("ispmobile://")) {
                        try {
                            Intent intent = parseBrowsableIntent(url);
                            startActivityForResult(intent, 10003);
                        } catch (ActivityNotFoundException e) {
                            // @description 설치되어 있지 않을때
                            Intent intent1 = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=kvp.jjy.MispAndroid320"));
                            startActivityForResult(intent1, 10003);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    } else if (url.startsWith("intent://")) {
                        try {
                            Intent intent = parseBrowsableIntent(url);
                            // Code 10005 makes onActivityResult close the sub web view when the
                            // external app returns.
                            startActivityForResult(intent, 10005);
                        } catch (ActivityNotFoundException e) {
                            // @description 설치되어 있지 않을때
                            int start = url.indexOf("package=");

                            if (start > -1) {
                                String packageName = url.substring(start);
                                int end = packageName.indexOf(";end");

                                if (end > -1)
                                    packageName = packageName.substring("package=".length(), end);

                                Intent intent1 = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(String.format("market://details?id=%s", packageName)));
                                startActivityForResult(intent1, 10005);
                            }
                            e.printStackTrace();
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    super.onPageStarted(view, url, favicon);
                }

				// On KitKat, shop pages get RefreshRunnable 1 second after they start, for the
				// upload workaround.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		        	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
		        		if (url.startsWith(AppConfig.getInstance().getExtraHeaders().get(AppConfig.shopUrlKey))) {
							// Refresh web app for Kit Kat upload work around.
		        			new Handler().postDelayed(new RefreshRunnable(this), 1000);
		        		}
		        	}
		        }

				if (couponHandler != null) {
					String couponPath = couponHandler.getCouponPath();
					// waitingCoupon is set only when a progress dialog already exists, which ties
					// it to the flow in onPageFinished.
					if (url.contains(couponPath) && couponMode) {
						if (progressDialog != null) {
							waitingCoupon = true;
						}
					}

					// After a failed login, a loading dialog is created for the coupon page if
					// none exists, and onPageFinished dismisses it.
					if (couponMode && loginFailed) {
						if (url.contains(couponPath)) {
							if (progressDialog == null) {
								progressDialog = LoadingDialog.createDialog(MainActivity.this, "", "", true, false, null);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Shows HTML5 custom views such as fullscreen video in a black container added to the window's
	 * decor view, and restores the orientation and window flags on exit.
	 */
	public class FullscreenChromeClient extends WebChromeClient {
		private Activity activity = null;
		private View customView;
		private FrameLayout customViewContainer;
		private final FrameLayout.LayoutParams fullscreenParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		private int originalOrientation;
		private CustomViewCallback customViewCallback;

		public FullscreenChromeClient(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// Before Ice Cream Sandwich the base class handles the custom view unchanged.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				super.onShowCustomView(view, callback);
				return;
			}

			// Only one custom view is shown at a time; a second request is told at once that it
			// was hidden.
			if (customView != null) {
				callback.onCustomViewHidden();
				return;
			}

			// The orientation is saved so onHideCustomView can put it back.
			originalOrientation = activity.getRequestedOrientation();
			FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
			customViewContainer = new FullscreenContainer(activity);
			customViewContainer.addView(view, fullscreenParams);
			decorView.addView(customViewContainer, fullscreenParams);
			customView = view;
			setFullscreenFlag(true);
			customViewCallback = callback;

			super.onShowCustomView(view, callback);
		}

		@Override
		public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
			// The requested orientation is ignored and the view is shown the same way.
			onShowCustomView(view, callback);
		}

		@SuppressLint("InlinedApi")
		@Override
		public void onHideCustomView() {
			// Nothing happens unless a custom view is showing.
			if (customView == null) {
				return;
			}

			// The fullscreen flag is cleared while customView is still set, so the system UI is
			// made visible before the fields are nulled.
			setFullscreenFlag(false);
			FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
			decorView.removeView(customViewContainer);
			customViewContainer = null;
			customView = null;
			// The stored callback is told the view was hidden, then the saved orientation is
			// restored.
			customViewCallback.onCustomViewHidden();

			activity.setRequestedOrientation(originalOrientation);
		}

        @SuppressLint("InlinedApi")
        private void setFullscreenFlag(boolean enable) {

            Window window = activity.getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();

            if (enable) {
                winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            } else {
                winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;

                if(customView != null) {
                    customView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
            window.setAttributes(winParams);
        }

		/**
		 * Black container that consumes every touch, so touches do not reach the page underneath.
		 */
		private class FullscreenContainer extends FrameLayout {
			public FullscreenContainer(Context ctx) {
				super(ctx);

                setBackgroundColor(ctx.getColor(android.R.color.black));
			}

			@Override
			public boolean onTouchEvent(MotionEvent evt) {
				return true;
			}
		}
	}

	/**
	 * Shared by the coupon steps of the web view client and by showCouponDialog; each dismissal in
	 * the web view client also nulls it.
	 */
	LoadingDialog progressDialog;

	/**
	 * The first script stores all inputs in the page global inputarr, which the second reads, so
	 * the order must stay; file inputs become buttons labelled in Korean that show an alert
	 * instead of opening a picker.
	 */
	final void applyKitkatUploadWorkaround() {
		AppUtils.logMessage(LogLevel.DEBUG, "setAvoidFileUploadForKitkat ++ ");
		AppUtils.evaluateScript(webView, "javascript:inputarr = document.getElementsByTagName(\"input\");",
								jsResultCallback);

		// 파일 입력을 버튼으로 바꾸고 누르면 안내 메시지를 띄운다.
		String convert = "javascript:for(var i = 0; i < inputarr.length; i++)"
				+ "{inputtype = inputarr[i].type; if(inputtype == \"file\")"
				+ "{inputarr[i].type='button';inputarr[i].value='파일 선택';inputarr[i].onclick="
				+ "function(){alert('안드로이드 킷캣 버전에서 파일첨부는 지원하지 않습니다.');};}}";

		AppUtils.evaluateScript(webView, convert, jsResultCallback);

		AppUtils.logMessage(LogLevel.DEBUG, "setAvoidFileUploadForKitkat --");
	}

	/**
	 * Runs scripts that call isSuccessChangeFileType for each converted button, then returns
	 * fileTypeChanged as it stands when the method returns; the bridge sets the flag whenever the
	 * page script reaches that call.
	 */
	public boolean isKitkatUploadAvoided() {
		AppUtils.logMessage(LogLevel.DEBUG, "++ isSuccessAvoidFileUploadAtKitkat ++ ");

		AppUtils.evaluateScript(webView, "javascript:inputarr = document.getElementsByTagName(\"input\");",
								jsResultCallback);

		// 바뀐 버튼이 있으면 JS 쪽에서 isSuccessChangeFileType()을 호출한다.
		String convert = "javascript:for(var i = 0; i < inputarr.length; i++){inputtype = inputarr[i].type; if(inputtype == \"button\"){if(inputarr[i].value == \"파일 선택\"){window.Android.isSuccessChangeFileType();}}}";

		AppUtils.evaluateScript(webView, convert, jsResultCallback);

		AppUtils.logMessage(LogLevel.DEBUG, "-- isSuccessAvoidFileUploadAtKitkat -- ");

		return fileTypeChanged;
	}
}
