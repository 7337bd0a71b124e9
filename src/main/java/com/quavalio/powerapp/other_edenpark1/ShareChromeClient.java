/*
 * Chrome client for the share activity's main WebView. It answers new-window requests by building
 * a second WebView that takes the first one's place on screen.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

class ShareChromeClient extends WebChromeClient {
    final ShareActivity activity;

    ShareChromeClient(ShareActivity activity) {
        this.activity = activity;
    }

    /**
     * Returning true tells the WebView that a new window was supplied. The page's request then
     * loads into the child once the message is sent.
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The child gets file access, JavaScript, DOM storage and multi-window support. It
        // bypasses the HTTP cache and may open further windows without a user gesture.
        activity.childWebView = new WebView(activity);
        activity.childWebView.getSettings().setAllowFileAccess(true);
        activity.childWebView.getSettings().setDatabaseEnabled(true);
        activity.childWebView.getSettings().setJavaScriptEnabled(true);
        activity.childWebView.getSettings().setDomStorageEnabled(true);
        activity.childWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        activity.childWebView.getSettings().setSupportMultipleWindows(true);
        activity.childWebView.getSettings().setAppCacheEnabled(true);
        activity.childWebView.getSettings().setUseWideViewPort(true);
        activity.childWebView.getSettings().setBuiltInZoomControls(true);
        activity.childWebView.getSettings().setDisplayZoomControls(false);
        activity.childWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        activity.childWebView.setWebChromeClient(new PopupChromeClient(this));
        activity.childWebView.setWebViewClient(new PopupWebViewClient(this));
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        // The main WebView is hidden rather than removed, so it keeps its page, and the child is
        // added on top in base_frame.
        activity.webView.setVisibility(View.GONE);
        FrameLayout baseFrame = (FrameLayout) activity.findViewById(R.id.base_frame);
        baseFrame.addView(activity.childWebView);
        // The transport in resultMsg.obj must receive the child before sendToTarget, which
        // completes the handoff.
        transport.setWebView(activity.childWebView);
        resultMsg.sendToTarget();
        return true;
    }
}
