/*
 * Starts the splash transition. Both animations are loaded from resources with their listeners
 * attached, then only the fade-out starts, on containerLayout. Its listener holds the fade-in so
 * it can start it once the fade-out ends.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class SplashAnimationRunnable implements Runnable {
    final UpdateCheckCallback parent;

    SplashAnimationRunnable(UpdateCheckCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        Animation fadeInAnimation = AnimationUtils.loadAnimation(this.parent.activity, R.anim.fadein);
        fadeInAnimation.setAnimationListener(new FadeInListener(this));

        Animation fadeOutAnimation = AnimationUtils.loadAnimation(this.parent.activity, R.anim.fadeout);
        fadeOutAnimation.setAnimationListener(new FadeOutListener(this, fadeInAnimation));
        this.parent.activity.containerLayout.startAnimation(fadeOutAnimation);
    }
}
