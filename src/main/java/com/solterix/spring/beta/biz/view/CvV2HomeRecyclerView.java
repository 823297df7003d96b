package com.solterix.spring.beta.biz.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 首页列表, 冻结时不响应触摸
 */
public class CvV2HomeRecyclerView extends RecyclerView {
    private boolean freezingTouchEvent;

    public CvV2HomeRecyclerView(Context context) {
        super(context);
    }

    public CvV2HomeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsFreezingTouchEvent(boolean freezing) {
        this.freezingTouchEvent = freezing;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return !freezingTouchEvent && super.dispatchTouchEvent(ev);
    }
}
