/*
 * Draws a grey square ring inscribed in the view's circle, with a 60-degree blue wedge clipped to
 * that ring. AnimationDriver callbacks feed updateSweep, which turns the fraction into an angle,
 * rebuilds the gradient shader and invalidates. onMeasure computes the three rectangles.
 * isRadarable decides whether the wedge is drawn.
 */
package com.solterix.spring.beta.biz.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.SweepGradient;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.solterix.spring.beta.content.AnimationDriver;

public class RadarIconView extends View implements Runnable {
    /**
     * Full view bounds, used as the oval for the wedge; onMeasure resets it.
     */
    private RectF bounds = new RectF();
    /**
     * The square inscribed in a circle whose radius is half the width; innerBounds is the same
     * square inset by 1dp, and the gap between them forms the visible ring.
     */
    private RectF clipBounds = new RectF();
    private RectF innerBounds = new RectF();
    private Paint backgroundPaint = new Paint();
    private Paint sweepPaint = new Paint();
    private float sweepAngle = 0;
    private AnimationDriver animator = new AnimationDriver(
            "CvRadarIconView",
            0.016666668F,
            3000,
            -1,
            new LinearInterpolator()
    );
    private boolean isRadarable = true;

    public RadarIconView(Context context) {
        super(context);
        initView();
    }

    private void updateSweep(float fraction) {
        // Maps a fraction from 0 to 1 onto degrees; for example, 0.25 gives 90. At 360 or more,
        // both the angle and the fraction go back to 0.
        sweepAngle = 360 * fraction;
        if (sweepAngle >= 360) {
            sweepAngle = 0;
            animator.setFraction(0);
        }
        float x = getMeasuredWidth() / 2;
        float y = getMeasuredWidth() / 2;
        // The gradient stops run from sweepAngle/360 to (sweepAngle+60)/360, so the wedge fades
        // from transparent to solid blue. For example, at 90 degrees the stops are 0.25 and about
        // 0.417.
        sweepPaint.setShader(new SweepGradient(x, y,
                new int[]{
                        Color.parseColor("#002DA5FF"),
                        Color.parseColor("#2DA5FF"),
                },
                new float[]{
                        sweepAngle / 360f,
                        (sweepAngle + 60) / 360f
                }
        ));
        invalidate();
    }

    private void initView() {
        bounds.set(100, 100, 100, 100);
        backgroundPaint.setAntiAlias(true);
        sweepPaint.setAntiAlias(true);
        sweepPaint.setColor(Color.parseColor("#2DA5FF"));
        animator.addUpdateListener(this::updateSweep);
    }

    /**
     * Truncates toward zero; for example, 1dp at density 2.75 gives 2px.
     */
    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getContext().getResources().getDisplayMetrics()
        );
    }

    public void stopAnimation() {
        animator.stop();
    }

    public boolean isRadarable() {
        return isRadarable;
    }

    public void toggleRadarable() {
        setRadarable(!isRadarable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.clipRect(clipBounds);
        // The DIFFERENCE clip removes the inner square, so the grey fill and the wedge show only
        // in the 1dp border band.
        canvas.clipRect(innerBounds, Region.Op.DIFFERENCE);
        backgroundPaint.setColor(Color.parseColor("#E4E4E4"));
        canvas.drawRect(clipBounds, backgroundPaint);
        if (isRadarable) {
            // The arc starts at sweepAngle, measured clockwise from three o'clock, and spans 60
            // degrees; useCenter makes it a filled wedge.
            canvas.drawArc(bounds, sweepAngle, 60, true, sweepPaint);
        }
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        int halfWidth = getMeasuredWidth() / 2;
        // sin(45°) * halfWidth * 2 equals halfWidth * √2, the side of a square inscribed in a
        // circle of radius halfWidth. For example, width 100 gives a side of about 70.71, with
        // left and top at about 14.64.
        float rectWidth = (float) (Math.sin(Math.toRadians(45)) * halfWidth * 2);
        float sweepRadius = rectWidth / 2;
        float left = halfWidth - sweepRadius;
        float top = halfWidth - sweepRadius;
        float right = left + rectWidth;
        float bottom = top + rectWidth;
        clipBounds.set(left, top, right, bottom);
        int border = dpToPx(1);
        left += border;
        top += border;
        right -= border;
        bottom -= border;
        innerBounds.set(left, top, right, bottom);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void run() {
        // Advances the angle 3 degrees per run and invalidates.
        sweepAngle += 3;
        if (sweepAngle == 360) {
            sweepAngle = 0;
            animator.setFraction(1);
        }
        invalidate();
    }

    public void setRadarable(boolean radarable) {
        // Only stored here; the wedge changes at the next onDraw.
        this.isRadarable = radarable;
    }
}
