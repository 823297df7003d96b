package com.solterix.spring.beta.content.simple;

import android.view.animation.Animation;

/**
 * Animation.AnimationListener whose events do nothing; subclasses override only the ones they need.
 */
public abstract class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
