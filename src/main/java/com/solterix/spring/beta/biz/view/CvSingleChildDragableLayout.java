package com.solterix.spring.beta.biz.view;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 只有一个子View的布局, 子View可在布局内拖动, 松手后停在松手处.
 */
public class CvSingleChildDragableLayout extends FrameLayout implements View.OnTouchListener {

    private ViewDragHelper dragHelper;
    private View captureView;
    private boolean expanded;
    private int positionX = -1;
    private int positionY = -1;
    private OnViewReleaseListener releaseListener;
    private OnGestureEventListener gestureListener;

    public CvSingleChildDragableLayout(Context context) {
        this(context, null);
    }

    public CvSingleChildDragableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public interface OnViewReleaseListener {
        void onViewRelease(int x, int y);
    }

    public interface OnGestureEventListener {
        void onDrag(MotionEvent event, boolean isExpanded);
    }

    public void setOnViewReleaseListener(OnViewReleaseListener listener) {
        this.releaseListener = listener;
    }

    public void setOnGestureEventListener(OnGestureEventListener listener) {
        this.gestureListener = listener;
    }

    /**
     * 设置子View的左上角位置
     */
    public void setPosition(int x, int y) {
        this.positionX = x;
        this.positionY = y;
        requestLayout();
    }

    protected View getCaptureView() {
        return captureView;
    }

    protected boolean isDragEnabled() {
        return true;
    }

    protected boolean canDrag() {
        return isDragEnabled() && !expanded;
    }

    protected void beforeExpand() {
        expanded = true;
    }

    protected void afterCollapse() {
        expanded = false;
    }

    protected boolean isTouchInView(MotionEvent ev, View view) {
        return view != null && dragHelper.isViewUnder(view, (int) ev.getX(), (int) ev.getY());
    }

    protected boolean shouldInterceptTouch(MotionEvent ev) {
        return false;
    }

    protected boolean handleTouch(MotionEvent event) {
        return false;
    }

    /**
     * 子View松手后调用, 子View停在已记录的位置
     */
    protected void resetLayout() {
        requestLayout();
    }

    protected void onChildAttached(View child) {
        captureView = child;
        child.setOnTouchListener(this);
    }

    protected void onChildLayout(View child, int left, int top) {
        positionX = left;
        positionY = top;
        child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        onChildAttached(child);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View child = captureView;
        if (child != null && positionX >= 0 && positionY >= 0) {
            onChildLayout(child, Math.min(positionX, Math.max(0, getWidth() - child.getMeasuredWidth())),
                    Math.min(positionY, Math.max(0, getHeight() - child.getMeasuredHeight())));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canDrag() ? dragHelper.shouldInterceptTouchEvent(ev) : shouldInterceptTouch(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canDrag()) {
            return handleTouch(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    /**
     * 子View的触摸事件通知给手势监听, 不消费事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (gestureListener != null) {
            gestureListener.onDrag(event, expanded);
        }
        return false;
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == captureView && canDrag();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return Math.max(0, getWidth() - child.getWidth());
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return Math.max(0, getHeight() - child.getHeight());
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(0, Math.min(left, getWidth() - child.getWidth()));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return Math.max(0, Math.min(top, getHeight() - child.getHeight()));
        }

        @Override
        public void onViewReleased(View child, float xvel, float yvel) {
            onChildLayout(child, child.getLeft(), child.getTop());
            if (releaseListener != null) {
                releaseListener.onViewRelease(positionX, positionY);
            }
            resetLayout();
        }
    }
}
