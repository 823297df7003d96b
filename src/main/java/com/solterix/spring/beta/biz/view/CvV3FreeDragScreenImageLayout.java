/*
 * Hosts one draggable child that shrinks to a small collapsed rect or grows to this layout's full
 * size. Two ValueAnimators change its width and height while its center moves in step. resetLayout
 * expands the child and schedules an automatic collapse after 5000 ms, and collapseAnimated
 * collapses it at once. Each animation frame updates the width and height fields, which onMeasure
 * applies to the child, while onLayout keeps the child's current left and top. The animating flag
 * lets only one animation run: a request made during one is retried after the animation's
 * duration, and every finish reports onExpanded to the listener.
 */
package com.solterix.spring.beta.biz.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.solterix.spring.R;
import com.solterix.spring.beta.content.simple.RunnableAnimatorListener;
import com.solterix.spring.util.DensityUtil;

public class CvV3FreeDragScreenImageLayout extends CvSingleChildDragableLayout implements View.OnTouchListener {
    /**
     * The size the child is measured at, first read from styled attributes and then overwritten on
     * each animation frame.
     */
    private int width;
    private int height;
    /**
     * Starts at the origin with the attribute size, and is moved to the child's reported position
     * whenever onChildLayout runs, so a collapse returns to the last laid-out spot.
     */
    private Rect collapsedRect = new Rect();
    /**
     * Captured once, lazily in saveRect, as this layout's full bounds at that moment; later size
     * changes are not picked up.
     */
    private Rect expandedRect;
    private Rect pendingRect;
    /**
     * Shared by the delayed auto-collapse and the animation retries, so cancelCollapse drops both.
     */
    private Handler handler;
    private boolean animating;
    private Runnable collapseRunnable;
    /**
     * These paddings are applied while the child is collapsed and cleared before it expands.
     */
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private OnExpandedListener expandListener;

    public CvV3FreeDragScreenImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CvV3FreeDragScreenImageLayout);
        width = (int) ta.getDimension(1, 0);
        height = (int) ta.getDimension(0, 0);
        ta.recycle();
        collapsedRect.set(0, 0, width, height);
        paddingLeft = DensityUtil.dp2px(context, 2.8f);
        paddingRight = DensityUtil.dp2px(context, 3.0f);
        paddingTop = DensityUtil.dp2px(context, 1.0f);
        paddingBottom = DensityUtil.dp2px(context, 5.0f);
    }

    private long getCollapseDelayMillis() {
        return 5000;
    }

    private long getCollapseDuration() {
        return 250;
    }

    /**
     * Removing all callbacks also cancels any animateRect retry still waiting.
     */
    private void cancelCollapse() {
        handler.removeCallbacksAndMessages(null);
    }


    private void animateCollapse(Runnable callback) {
        animateRect(getCaptureView(), collapsedRect, getCollapseDuration(), new RunnableAnimatorListener(() -> onCollapseFinished(callback)));
    }

    private void restoreRect(boolean canCollapse, boolean scheduleCollapse, Runnable callback) {
        animateRect(getCaptureView(), expandedRect, getCollapseDuration(), new RunnableAnimatorListener(() -> onExpandFinished(callback, canCollapse, scheduleCollapse)));
    }

    private void applyPadding() {
        getCaptureView().setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    private void clearPadding() {
        getCaptureView().setPadding(0, 0, 0, 0);
    }

    /**
     * animating is cleared only after the callback, so an animation started from the callback is
     * deferred by animateRect's retry. collapseRunnable is cleared here, which lets
     * scheduleCollapse post again.
     */
    private void onCollapseFinished(Runnable callback) {
        applyPadding();
        if (callback != null) {
            callback.run();
        }
        afterCollapse();
        this.animating = false;
        this.pendingRect = null;
        this.collapseRunnable = null;
        if (this.expandListener != null) {
            this.expandListener.onExpanded(false);
        }

    }

    /**
     * animating is cleared before the callback, so the callback can start a new animation
     * immediately.
     */
    private void onExpandFinished(Runnable callback, boolean canCollapse, boolean scheduleCollapse) {
        this.animating = false;
        if (callback != null) {
            callback.run();
        }

        if (scheduleCollapse) {
            scheduleCollapse();
        }
        if (this.expandListener != null) {
            this.expandListener.onExpanded(true);
        }
    }


    private void autoCollapse() {
        animateCollapse(null);
    }

    /**
     * Does nothing while an auto-collapse is already posted, so repeated resets do not restart the
     * 5-second timer.
     */
    private void scheduleCollapse() {
        if (pendingRect == null && collapseRunnable == null) {
            cancelCollapse();
            collapseRunnable = () -> autoCollapse();
            handler.postDelayed(collapseRunnable, getCollapseDelayMillis());
        }
    }

    private void saveRect() {
        if (expandedRect == null) {
            expandedRect = new Rect(0, 0, getWidth(), getHeight());
        }
    }

    /**
     * Clearing the padding first lets the child's content fill the expanded frame.
     */
    private void expand(boolean canCollapse, boolean scheduleCollapse, Runnable callback) {
        clearPadding();
        saveRect();
        restoreRect(canCollapse, scheduleCollapse, callback);
    }

    // Animates the child's width and height separately towards r, keeping the centers moving in step.
    private void animateRect(View child, Rect r, long duration, Animator.AnimatorListener listener) {
        if (animating) {
            // Runs again once the running animation has had its time.
            handler.postDelayed(() -> animateRect(child, r, duration, listener), duration);
            return;
        }
        animating = true;
        float width = r.width();
        float height = r.height();
        float endCenterX = r.left + width / 2;
        float endCenterY = r.top + height / 2;

        Rect rawRect = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        float rawWidth = rawRect.width();
        float rawHeight = rawRect.height();
        float rawCenterX = rawRect.centerX();
        float rawCenterY = rawRect.centerY();
        // Already at the target: the end listener runs at once with a null animator. That
        // listener's finish handler is also what resets animating, which was set just above.
        if (rawRect.equals(r)) {
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
            return;
        }
        float widthDiff = width - rawWidth;
        float heightDiff = height - rawHeight;
        float centerXDiff = endCenterX - rawCenterX;
        float centerYDiff = endCenterY - rawCenterY;
        ValueAnimator animW = ValueAnimator.ofFloat(rawWidth, width);
        ValueAnimator animH = ValueAnimator.ofFloat(rawHeight, height);
        animW.setDuration(duration);
        animH.setDuration(duration);
        animW.setInterpolator(new AccelerateDecelerateInterpolator());
        animH.setInterpolator(new AccelerateDecelerateInterpolator());
        if (listener != null) {
            // Only the height animator reports the end. Both animators share the same duration and
            // interpolator, so they finish together.
            animH.addListener(listener);
        }
        animW.addUpdateListener(animator -> animateWidth(width, centerXDiff, widthDiff, endCenterX, child, animator));
        animH.addUpdateListener(animator -> animateHeight(height, centerYDiff, heightDiff, endCenterY, child, animator));
        animW.start();
        animH.start();
    }


    private void animateWidth(float width, float centerXDiff, float widthDiff, float endCenterX, View child, ValueAnimator animator) {
        float animW = (float) animator.getAnimatedValue();
        float hW = animW / 2;
        // At animW = rawWidth the fraction is 1, which gives the start center; at animW = width it
        // is 0, which gives the end center. For example, going from width 400 at center 200 to
        // width 100 at center 60, animW 250 gives center 60 + 140 × 0.5 = 130. A zero widthDiff
        // jumps straight to the end center.
        float centerX = widthDiff == 0 ? endCenterX : endCenterX - (centerXDiff * (width - animW) / widthDiff);
        child.setLeft(Math.round(centerX - hW));
        child.setRight(Math.round(centerX + hW));
        // Stored so that onMeasure, triggered by requestLayout, measures the child at the animated
        // width.
        this.width = (int) animW;
        child.requestLayout();
    }

    private void animateHeight(float height, float centerYDiff, float heightDiff, float endCenterY, View child, ValueAnimator animator) {
        float animH = (float) animator.getAnimatedValue();
        float hH = animH / 2;
        float centerY = heightDiff == 0 ? endCenterY : endCenterY - (centerYDiff * (height - animH) / heightDiff);
        child.setTop(Math.round(centerY - hH));
        child.setBottom(Math.round(centerY + hH));
        this.height = (int) animH;
        child.requestLayout();
    }

    @Override
    protected boolean isDragEnabled() {
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean fromChild = isTouchInView(ev, getCaptureView());
        // The parent's drag interception is used only when dragging is allowed and the touch lands
        // on the child; otherwise shouldInterceptTouch decides.
        if (canDrag() && fromChild) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return shouldInterceptTouch(ev);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View child = getCaptureView();
        if (canDrag()) {
            super.onTouchEvent(event);
            // While dragging is allowed, the event counts as consumed only when it falls inside
            // the child.
            return isTouchInView(event, child);
        }


        return handleTouch(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View child = getCaptureView();
        if (child != null) {

            // The child is measured at exactly the width and height fields, regardless of its own
            // layout params.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            child.measure(widthSpec, heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getCaptureView();
        if (child != null) {
            // Keeps the child's current left and top, set by dragging or by the animators, so a
            // layout pass does not snap it back; only the size comes from measurement.
            child.layout(child.getLeft(), child.getTop(), child.getLeft() + child.getMeasuredWidth(), child.getTop() + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onChildLayout(View mDragCaptureView, int left, int top) {
        // Records the child's new position, so the next collapse animates to it.
        collapsedRect.set(left, top, left + mDragCaptureView.getMeasuredWidth(), top + mDragCaptureView.getMeasuredHeight());
        super.onChildLayout(mDragCaptureView, left, top);
    }


    @Override
    protected void onChildAttached(View child) {
        super.onChildAttached(child);
        if (getCaptureView() != null) {
            getCaptureView().setBackgroundResource(R.drawable.bg_v2_frame_device_free_screen_image);
            applyPadding();
        }
    }

    @Override
    protected void resetLayout() {
        // Expands the child and schedules the automatic collapse.
        beforeExpand();
        expand(true, true, null);
    }

    public void collapseAnimated(Runnable onReset) {
        // A pending auto-collapse and any queued retries are dropped first. onReset runs after the
        // collapse has finished.
        cancelCollapse();
        animateCollapse(onReset);
    }

    public void setOnExpandedListener(OnExpandedListener listener) {
        this.expandListener = listener;
    }

    public interface OnExpandedListener {
        void onExpanded(boolean expand);
    }
}
