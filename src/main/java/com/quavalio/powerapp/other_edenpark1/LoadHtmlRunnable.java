/*
 * Loads an HTML string into the main web view with a fixed base URL, so relative links in the HTML
 * resolve against that site.
 */
package com.quavalio.powerapp.other_edenpark1;

class LoadHtmlRunnable implements Runnable {
    final MainActivity.JsBridge bridge;

    final String html;

    LoadHtmlRunnable(MainActivity.JsBridge jsBridge, String html) {
        bridge = jsBridge;
        this.html = html;
    }

    @Override
    public void run() {
        bridge.mainActivity.webView.loadDataWithBaseURL("http://m.shop.example/",
                html, "text/html", "utf-8", null);
    }
}
