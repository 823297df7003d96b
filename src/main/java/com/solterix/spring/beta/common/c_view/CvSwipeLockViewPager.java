/*
 * A CvV2ViewPager that keeps its parent from taking over horizontal swipes and can stop reacting
 * to touch altogether.
 */
package com.solterix.spring.beta.common.c_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

public class CvSwipeLockViewPager extends CvV2ViewPager {
    private boolean touchEnabled = true;
    private float downY;

    private float downX;

    public CvSwipeLockViewPager(Context context) {
        super(context);
    }

    public CvSwipeLockViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On down, the parent is blocked from intercepting. On each move the block stays only
        // while horizontal travel from the down point exceeds vertical travel, so mostly vertical
        // drags go back to the parent; up or cancel lifts the block.
        ViewParent parent = getParent();
        if (parent != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.downX = ev.getX();
                    this.downY = ev.getY();
                    parent.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    parent.requestDisallowInterceptTouchEvent(Math.abs(ev.getX() - this.downX) > Math.abs(ev.getY() - this.downY));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    parent.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        // With touch disabled, super is not called and false is returned, so the pager never sees
        // the event, though the parent handling above still runs.
        return this.touchEnabled && super.dispatchTouchEvent(ev);
    }

    public void setEnableTouchScroll(boolean isEnable) {
        this.touchEnabled = isEnable;
    }
}
