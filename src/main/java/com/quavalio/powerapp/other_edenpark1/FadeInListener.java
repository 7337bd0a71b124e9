/*
 * Reacts to the splash fade-in on MainActivity, which it reaches through SplashAnimationRunnable
 * and its UpdateCheckCallback. When the fade-in starts, the splash image is dropped and either the
 * push-consent dialog appears or, if consent was already recorded, the launch intent is handled.
 * When the fade-in ends, the web view and bottom bar become visible.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.quavalio.powerapp.other_edenpark1.util.PrefHelper;
import com.quavalio.powerapp.other_edenpark1.util.PushConsentDialog;

class FadeInListener implements Animation.AnimationListener {
    final SplashAnimationRunnable parent;

    FadeInListener(SplashAnimationRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.parent.parent.activity.webView.setVisibility(View.VISIBLE);
        this.parent.parent.activity.bottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.parent.parent.activity.containerLayout.removeView(this.parent.parent.activity.splashImage);
        // The field is cleared after the view is removed, so the activity no longer holds the
        // splash image.
        this.parent.parent.activity.splashImage = null;

        // The flag defaults to false, so on a first run with nothing stored the consent dialog is
        // shown.
        boolean agreePopup = new PrefHelper(this.parent.parent.activity).getBoolean("PREF_AGREE_DIALOG", false);
        if (!agreePopup) {
            View view = ((LayoutInflater) this.parent.parent.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.push_popup_dialog, (ViewGroup) this.parent.parent.activity.findViewById(R.id.rootLayout));
            PushConsentDialog dialog = new PushConsentDialog(this.parent.parent.activity, view);
            dialog.setClickListener(this.parent.parent.activity.clickListener);
            dialog.show();
        } else {
            this.parent.parent.activity.handleIntent(this.parent.parent.activity.launchIntent);
            return;
        }
    }
}
