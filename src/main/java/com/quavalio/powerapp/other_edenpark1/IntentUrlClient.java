package com.quavalio.powerapp.other_edenpark1;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class IntentUrlClient extends WebViewClient {
    final PushHistoryActivity activity;

    IntentUrlClient(PushHistoryActivity pushHistoryActivity) {
        super();
        activity = pushHistoryActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        boolean parsed;
        if (url.startsWith("intent:")) {
            int schemeOffset = "intent:".length();
            int offset = url.indexOf("#Intent;");

            if (offset >= 0) {

                String target = url.substring(schemeOffset, offset);

                try {
                    Intent it = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(target));
                    activity.startActivity(it);
                } catch (ActivityNotFoundException aex) {
                    offset += "#Intent;".length();

                    int end = url.indexOf(";end;");
                    if (end < 0)
                        end = url.length();

                    String pkgName = url.substring(offset, end);
                    pkgName = pkgName.replaceAll("package=", "");

                    Intent it = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id="
                                    + pkgName));

                    activity.startActivity(it);
                }

                parsed = true;
            } else {
                parsed = false;
            }
        } else {
            try {
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(it);
                parsed = true;
            } catch (Exception ex) {
                parsed = false;

                if (url.startsWith("kakaolink")) {
                    Intent it = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.kakao.talk"));
                    activity.startActivity(it);
                    parsed = true;
                } else if (url.startsWith("kakaostory")) {
                    Intent it = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.kakao.story"));
                    activity.startActivity(it);
                    parsed = true;
                }

            }
        }

        return parsed;
    }
}
