/*
 * Runs the main-screen setup once the splash fade-out ends, then starts the fade-in that
 * SplashAnimationRunnable passed in.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.view.animation.Animation;

import com.quavalio.powerapp.other_edenpark1.util.ActivityRegistry;

class FadeOutListener implements Animation.AnimationListener {
    final SplashAnimationRunnable parent;
    final Animation fadeInAnimation;

    FadeOutListener(SplashAnimationRunnable parent, Animation fadeInAnimation) {
        this.parent = parent;
        this.fadeInAnimation = fadeInAnimation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.parent.parent.activity.initProgressBar();
        this.parent.parent.activity.initWebView();
        this.parent.parent.activity.initBottomMenu();
        this.parent.parent.activity.showDailyPopup();

        // Only the BIZHOST provider skips the coupon dialog; every other provider gets it.
        if (ActivityRegistry.getInstance().getServer() != ActivityRegistry.HostingProvider.BIZHOST) {
            this.parent.parent.activity.showCouponDialog();
        }

        // The fade-in starts only after all the setup calls above return, so FadeInListener always
        // runs after this setup.
        this.parent.parent.activity.containerLayout.startAnimation(this.fadeInAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
