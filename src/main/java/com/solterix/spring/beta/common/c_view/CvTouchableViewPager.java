/*
 * A pager that sorts out touch conflicts with scrolling parents. On touch down it stops the parent
 * from intercepting. While moving it keeps that block only while the gesture is more horizontal
 * than vertical, and it releases the parent on up or cancel. Touch scrolling can also be turned
 * off, which drops events before they reach the pager.
 */
package com.solterix.spring.beta.common.c_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

public class CvTouchableViewPager extends CvV2ViewPager {
    private float downX;
    private float downY;
    /**
     * When false, events never reach the pager, but the parent's interception flag is still
     * updated.
     */
    private boolean touchScrollEnabled = true;

    public CvTouchableViewPager(Context context) {
        super(context);
    }

    public CvTouchableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        if (parent != null) {
            float x = ev.getX();
            float y = ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    this.downX = x;
                    this.downY = y;
                    // Claims the gesture until the movement shows its direction.
                    parent.requestDisallowInterceptTouchEvent(true);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // 横向滑动时不让父容器拦截
                    parent.requestDisallowInterceptTouchEvent((Math.abs(x - downX)) > (Math.abs(y - downY)));
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    parent.requestDisallowInterceptTouchEvent(false);
                    break;
                }
            }
        }
        return touchScrollEnabled ? super.dispatchTouchEvent(ev) : false;
    }

    public void setEnableTouchScroll(boolean enable) {
        touchScrollEnabled = enable;
    }
}
