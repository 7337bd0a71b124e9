/*
 * WebView client for the child window. It keeps web links inside the WebView, hands any other
 * scheme to the system, and shows the share activity's progress bar from page start until page
 * finish.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PopupWebViewClient extends WebViewClient {
    final ShareChromeClient owner;

    PopupWebViewClient(ShareChromeClient owner) {
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Web links fall through to the default handling, which lets the WebView load them. Any
        // other scheme becomes an ACTION_VIEW intent, and true is returned even when no app can
        // handle it, so the WebView never tries to load that URL itself.
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            owner.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        owner.activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        owner.activity.progressBar.setVisibility(View.INVISIBLE);
    }
}
