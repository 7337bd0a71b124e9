/*
 * Watches taps in a popup web view. When a tapped link's target contains a
 * javascript:SearchZipCode call, it URL-decodes that target, stores it as the config's pending
 * value, and closes the popup. Each finger lift reads the web view's hit-test result and logs its
 * type and extra text; every other hit type passes without action. The method always returns
 * false, so the web view still receives every touch event and handles the tap itself.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.quavalio.powerapp.other_edenpark1.util.AppConfig;
import com.quavalio.powerapp.other_edenpark1.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

class HitTestTouchListener implements View.OnTouchListener {
    final PopupWebView popupWebView;

    HitTestTouchListener(PopupWebView popupWebView) {
        this.popupWebView = popupWebView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the finger lift is examined; down and move events pass straight through.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            WebView.HitTestResult hitTestResult = popupWebView.webView.getHitTestResult();

            if (hitTestResult != null) {
                AppUtils.logMessage(AppUtils.LogLevel.ERROR,
                        hitTestResult.getType() + "");

                if (hitTestResult.getExtra() != null
                        && hitTestResult.getExtra().length() > 0) {
                    AppUtils.logMessage(AppUtils.LogLevel.ERROR,
                            "getExtra" + hitTestResult.getExtra());

                }

                switch (hitTestResult.getType()) {
                    // UNKNOWN_TYPE
                    case WebView.HitTestResult.UNKNOWN_TYPE: {
                        break;
                    }

                    // PHONE_TYPE
                    case WebView.HitTestResult.PHONE_TYPE: {
                        break;
                    }
                    case WebView.HitTestResult.EMAIL_TYPE: {
                        break;
                    }
                    // GEO_TYPE
                    case WebView.HitTestResult.GEO_TYPE: {
                        break;
                    }
                    // IMAGE_TYPE
                    case WebView.HitTestResult.IMAGE_TYPE: {
                        break;
                    }
                    // SRC_IMAGE_ANCHOR_TYPE
                    case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE: {
                        break;
                    }
                    case WebView.HitTestResult.SRC_ANCHOR_TYPE: {
                        // For SRC_ANCHOR_TYPE, the extra holds the link's href.
                        if (hitTestResult.getExtra().contains(
                                "javascript:SearchZipCode")) {
                            String url = hitTestResult.getExtra();
                            AppUtils.logMessage(AppUtils.LogLevel.ERROR,
                                    url);

                            try {
                                // Example: an extra of javascript:SearchZipCode(%27a%27) decodes
                                // to javascript:SearchZipCode('a'); a literal + would also become
                                // a space.
                                url = URLDecoder.decode(url, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                // If decoding fails, the pending value is first cleared and the
                                // popup finished; execution then continues below with the
                                // undecoded text.
                                AppConfig.getInstance().setPendingValue(null);
                                popupWebView.finish();
                                e.printStackTrace();
                            }

                            AppUtils.logMessage(AppUtils.LogLevel.ERROR,
                                    url);

                            AppConfig.getInstance().setPendingValue(url);
                            popupWebView.finish();
                        }
                        break;
                    }
                }
            } else {
                Log.i("cs", "NULL");
            }
        }
        return false;
    }
}
