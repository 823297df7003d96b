/*
 * Adapts a Runnable to Animator.AnimatorListener. The runnable fires when the animation ends or is
 * cancelled, while start and repeat events are ignored.
 */
package com.solterix.spring.beta.content.simple;

import android.animation.Animator;

public class RunnableAnimatorListener implements Animator.AnimatorListener {

    private Runnable runnable;

    public RunnableAnimatorListener(Runnable runnable) {
        this.runnable = runnable;
    }

    /**
     * With a null runnable, every callback does nothing.
     */
    private void runAction() {
        if (runnable != null) runnable.run();
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        runAction();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        runAction();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

}
