/*
 * Web view client for the sub web view. It sends video-site URLs to the app named in the intent's
 * package instead of loading them, then closes the sub window.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

class YoutubeRedirectClient extends MainActivity.PowerWebViewClient {
    final MainWebChromeClient chromeClient;

    YoutubeRedirectClient(MainWebChromeClient chromeClient) {
        // PowerWebViewClient is an inner class of MainActivity, so its constructor is called on
        // the enclosing activity instance.
        chromeClient.mainActivity.super();
        this.chromeClient = chromeClient;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap icon) {
        // The check is a substring match, so either host text anywhere in the URL, the query
        // included, triggers the redirect.
        if (url.contains("youtube.com") || url.contains("youtu.be")) {
            chromeClient.mainActivity.subWebView.stopLoading();
            Intent it = new Intent(Intent.ACTION_VIEW);

            it.setData(Uri.parse(url));
            it.setPackage("com.google.android.youtube");
            chromeClient.mainActivity.startActivity(it);
            chromeClient.mainActivity.subWebView.closeWindow();
        }
    }
}
