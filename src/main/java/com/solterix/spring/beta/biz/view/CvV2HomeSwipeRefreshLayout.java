package com.solterix.spring.beta.biz.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 首页下拉刷新, 冻结时不拦截触摸
 */
public class CvV2HomeSwipeRefreshLayout extends SwipeRefreshLayout {
    private boolean freezingTouchEvent;

    public CvV2HomeSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CvV2HomeSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsFreezingTouchEvent(boolean freezing) {
        this.freezingTouchEvent = freezing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !freezingTouchEvent && super.onInterceptTouchEvent(ev);
    }
}
