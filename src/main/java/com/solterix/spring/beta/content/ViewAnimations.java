/*
 * Runs view animations through the YoYo library, mostly for 350 ms with accelerate-decelerate
 * easing. The public technique helpers differ only in which technique they play and whether the
 * view ends GONE. They all funnel into animateInternal, whose start callback makes the view
 * VISIBLE and whose end callback may hide it and then run a Runnable. Rotation and vertical
 * translation instead build a single ObjectAnimator inside a BaseViewAnimator rather than using a
 * named technique.
 */
package com.solterix.spring.beta.content;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.solterix.spring.beta.content.simple.RunnableAnimatorListener;

public class ViewAnimations {

    /**
     * Shared no-op end callback used when a caller supplies none, so onEnd always receives a
     * non-null callback.
     */
    private static YoYo.AnimatorCallback EMPTY_CALLBACK = new YoYo.AnimatorCallback() {
        @Override
        public void call(Animator animator) {

        }
    };

    /**
     * Rotates the view linearly from fromAngle to toAngle over duration ms, repeated loop times,
     * with action wrapped in a RunnableAnimatorListener; returns the AnimatorSet this animator's
     * prepare fills, which is the set YoYo plays.
     */
    public static AnimatorSet startRotation(final View view, float fromAngle, final float toAngle, int duration, int loop, Runnable action) {
        BaseViewAnimator animator = new BaseViewAnimator() {
            @Override
            protected void prepare(View target) {
                getAnimatorAgent().playTogether(
                        ObjectAnimator.ofFloat(target, "rotation", fromAngle, toAngle)
                );
            }
        };
        RunnableAnimatorListener listener = new RunnableAnimatorListener(action);
        YoYo.with(animator)
                .withListener(listener)
                .duration(duration)
                .interpolate(new LinearInterpolator())
                .repeat(loop)
                .playOn(view);
        return animator.getAnimatorAgent();
    }

    /**
     * Goes through animateDefault, so visibility stays VISIBLE when the fade ends; only
     * animateWithEndAction sets the view GONE.
     */
    public static void fadeOut(final View view) {
        ViewAnimations.animateDefault(Techniques.FadeOut, view);
    }

    /**
     * Slides over 350 ms with nothing run at the end.
     */
    public static void translateY(final View contentView, final int fromTranslation, final int toTranslation) {
        animateTranslationY(contentView, fromTranslation, toTranslation, EMPTY_CALLBACK);
    }

    /**
     * Animates translationY between the two values over 350 ms; a GONE or INVISIBLE view is made
     * VISIBLE as the animation starts, and a null callback is replaced by the no-op one.
     */
    public static void animateTranslationY(
            final View contentView,
            final int fromTranslation,
            final int toTranslation,
            final YoYo.AnimatorCallback callback) {

        YoYo.with(new BaseViewAnimator() {
            @Override
            protected void prepare(View target) {
                getAnimatorAgent().playTogether(
                        ObjectAnimator.ofFloat(contentView, "translationY", fromTranslation, toTranslation)
                );
            }
        })
                .duration(350)
                .interpolate(new AccelerateDecelerateInterpolator())
                .onStart(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        contentView.setVisibility(View.VISIBLE);
                    }
                })
                .onEnd(callback != null ? callback : EMPTY_CALLBACK)
                .playOn(contentView);
    }

    private static void showView(final View view, final Animator animator) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Common path for every technique-based helper; a null view returns without animating. At the
     * end, hideView decides whether the view becomes GONE, and justAfterAnimation, when not null,
     * runs after that.
     */
    private static void animateInternal(final Techniques technique,
                                        final long duration,
                                        final View view,
                                        final boolean hideView,
                                        final Runnable justAfterAnimation) {
        if (view == null) {
            return;
        }

        YoYo.with(technique)
                .duration(duration)
                .interpolate(new AccelerateDecelerateInterpolator())
                .onStart(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        showView(view, animator);
                    }
                })
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        finishAnimation(hideView, view, justAfterAnimation, animator);
                    }
                })
                .playOn(view);

    }

    public static void animate(final Techniques technique, final long duration, final View view) {
        animateInternal(technique, duration, view, false, null);
    }

    /**
     * Routes through animateWithEndAction, so the view is still set GONE after 350 ms; only the
     * Runnable is absent.
     */
    public static void animateWithoutEndAction(final Techniques technique, final View view) {
        animateWithEndAction(technique, 350, view, null);
    }

    public static void animateWithEndAction(final Techniques technique,
                                            final long duration,
                                            final View view,
                                            final Runnable justAfterAnimation) {
        animateInternal(technique, duration, view, true, justAfterAnimation);
    }

    /**
     * Plays the technique for 350 ms and leaves the view VISIBLE afterwards.
     */
    public static void animateDefault(final Techniques technique, final View view) {
        animate(technique, 350, view);
    }

    /**
     * Hiding happens before the Runnable, so the action already sees the view as GONE.
     */
    private static void finishAnimation(boolean hideView, View view, Runnable justAfterAnimation, Animator animator) {
        if (hideView) {
            view.setVisibility(View.GONE);
        }
        if (justAfterAnimation != null) {
            justAfterAnimation.run();
        }
    }

    public static void fadeIn(final View view) {
        ViewAnimations.animateDefault(Techniques.FadeIn, view);
    }

    public static void slideInUp(final View view) {
        ViewAnimations.animateDefault(Techniques.SlideInUp, view);
    }

}
