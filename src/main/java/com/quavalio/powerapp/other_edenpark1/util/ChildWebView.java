/*
 * A WebView that keeps the chrome client it was given, so closeWindow can call that client's
 * onCloseWindow directly instead of waiting for the page to close itself.
 */
package com.quavalio.powerapp.other_edenpark1.util;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 설정된 WebChromeClient를 보관하여 창 닫기를 직접 호출할 수 있게 한 웹뷰.
 */
public class ChildWebView extends WebView {

    /** 설정된 크롬클라이언트 */
    private WebChromeClient chromeClient;

    public ChildWebView(Context context) {
        super(context);
    }

    /**
     * Needs a client set through setWebChromeClient first, since the stored field starts out null.
     */
    public void closeWindow() {
        chromeClient.onCloseWindow(this);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // The client is stored before it is passed to WebView, so the getter and closeWindow see
        // the same object.
        chromeClient = client;
        super.setWebChromeClient(client);
    }

    @Override
    public WebChromeClient getWebChromeClient() {
        return chromeClient;
    }
}
