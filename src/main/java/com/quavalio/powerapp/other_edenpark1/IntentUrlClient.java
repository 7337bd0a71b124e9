/*
 * Routes URLs clicked in the push history web view to other apps instead of loading them inline.
 * An intent: URL with an #Intent; section is launched as an intent; when no app handles it, the
 * store page of its package opens instead. Every other URL is offered to an ACTION_VIEW activity.
 * Returning true stops the web view from loading the URL; false lets it load the URL itself.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

class IntentUrlClient extends WebViewClient {
    final PushHistoryActivity activity;

    IntentUrlClient(PushHistoryActivity pushHistoryActivity) {
        activity = pushHistoryActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        boolean handled;
        if (url.startsWith("intent:")) {
            int offset = url.indexOf("#Intent;");

            // An intent: URL without #Intent; returns false, so the web view loads it.
            if (offset >= 0) {

                try {
                    Intent it = MainActivity.parseBrowsableIntent(url);
                    activity.startActivity(it);
                } catch (ActivityNotFoundException | URISyntaxException aex) {
                    // Fallback example: for x#Intent;scheme=s;package=com.a.b;end; the text cut
                    // out is scheme=s;package=com.a.b, and the regex keeps only com.a.b, which
                    // opens the store page for com.a.b. If there is no package= entry, the regex
                    // does not match and the whole cut-out text is used.
                    offset += "#Intent;".length();

                    int end = url.indexOf(";end;");
                    if (end < 0)
                        end = url.length();

                    String pkgName = url.substring(offset, end);
                    pkgName = pkgName.replaceAll("(^|.*;)package=([^;]*).*", "$2");

                    Intent it = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id="
                                    + pkgName));

                    try {
                        activity.startActivity(it);
                    } catch (ActivityNotFoundException e) {
                    }
                }

                // The URL counts as handled in every case, even if neither launch succeeded.
                handled = true;
            } else {
                handled = false;
            }
        } else {
            try {
                // This branch covers all other schemes, including http and https, so those also
                // open in an external app when one resolves.
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(it);
                handled = true;
            } catch (Exception ex) {
                handled = false;

                // When no app takes the URL, these two scheme prefixes still count as handled and
                // open the store page of a fixed package; any other URL returns false and the web
                // view loads it.
                if (url.startsWith("kakaolink")) {
                    Intent it = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.kakao.talk"));
                    try {
                        activity.startActivity(it);
                    } catch (ActivityNotFoundException e) {
                    }
                    handled = true;
                } else if (url.startsWith("kakaostory")) {
                    Intent it = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.kakao.story"));
                    try {
                        activity.startActivity(it);
                    } catch (ActivityNotFoundException e) {
                    }
                    handled = true;
                }

            }
        }

        return handled;
    }
}
