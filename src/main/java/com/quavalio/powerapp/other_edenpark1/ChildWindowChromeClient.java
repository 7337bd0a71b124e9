/*
 * Chrome client for a child window opened from the main page. When the page closes that window, it
 * shows the main web view again, removes the sub web view from the container, and clears the
 * activity's flag that says a sub web view exists.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.quavalio.powerapp.other_edenpark1.util.AppUtils;

class ChildWindowChromeClient extends MainActivity.FullscreenChromeClient {
    final MainWebChromeClient chromeClient;

    ChildWindowChromeClient(MainWebChromeClient chromeClient, Activity activity) {
        // FullscreenChromeClient is an inner class of MainActivity, so its constructor must be
        // given the enclosing activity instance in this form.
        chromeClient.mainActivity.super(activity);
        this.chromeClient = chromeClient;
    }

    @Override
    public void onCloseWindow(WebView window) {
        AppUtils.logMessage(AppUtils.LogLevel.ERROR, "++ mChildWebView onCloseWindow ++");
        super.onCloseWindow(window);

        // return to main web view
        chromeClient.mainActivity.webView.setVisibility(View.VISIBLE);
        FrameLayout subWebViewContainer = (FrameLayout) chromeClient.mainActivity.findViewById(R.id.webview_container);
        subWebViewContainer.removeView(chromeClient.mainActivity.subWebView);

        chromeClient.mainActivity.hasSubWebView = false;
        AppUtils.logMessage(AppUtils.LogLevel.ERROR, "-- mChildWebView onCloseWindow --");
    }
}
