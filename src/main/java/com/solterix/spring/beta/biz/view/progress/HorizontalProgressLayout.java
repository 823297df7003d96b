package com.solterix.spring.beta.biz.view.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.solterix.spring.R;
import com.solterix.spring.util.DensityUtil;

/**
 * Base FrameLayout for the progress bars: it reads a progress value and three colours from styled
 * attributes, keeps the measured width, height and half-height radius, and draws two plain
 * rectangles. setProgress stores the value, calls the onProgressChanged hook and then invalidates,
 * so subclasses update their layout before the redraw. Subclasses read the size through getW, getH
 * and getR, which stay 0 until the first onMeasure.
 */
public class HorizontalProgressLayout extends FrameLayout {
    protected Paint paint;
    private float progressValue;
    private int bgColor;
    private int innerBgColor;
    private int progressColor;

    private int viewWidth, viewHeight, radius;
    private RectF boundsRect = new RectF();
    private RectF drawRect = new RectF();

    public HorizontalProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(DensityUtil.dip2px(context, 12.0F));
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CvHorizontalProgressLayout);
        setProgressValue(a.getFloat(2, 0));
        setBgColor(a.getColor(0, Color.GRAY));
        // This is read after the background colour has been set, so a missing inner colour falls
        // back to it.
        setInnerBgColor(a.getColor(1, bgColor));
        setProgressColor(a.getColor(3, Color.RED));
        a.recycle();

        // A ViewGroup skips onDraw by default; this turns it on.
        setWillNotDraw(false);
    }

    public HorizontalProgressLayout(Context context) {
        this(context, null);
    }

    protected void onProgressChanged(float p) {
    }

    protected RectF getCBounds() {
        return boundsRect;
    }

    protected RectF getCDrawingRect() {
        return drawRect;
    }

    protected int getH() {
        return viewHeight;
    }

    protected float getProgress() {
        return progressValue;
    }

    public int getProgressBgColor() {
        return bgColor;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public int getProgressInnerBgColor() {
        return innerBgColor;
    }

    protected int getR() {
        return radius;
    }

    protected int getW() {
        return viewWidth;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * A subclass that overrides onDraw without calling super, as CvCapsuleProgress does, replaces
     * these rectangles.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(bgColor);
        canvas.drawRect(boundsRect, paint);

        paint.setColor(innerBgColor);
        canvas.drawRect(drawRect, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Half the measured height, 20 for a 40 px view; subclasses use it for cap sizes and text
        // placement.
        int radius = height / 2;


        boundsRect.set(0, 0, width, height);
        // Both rectangles are rebuilt on every measure, so they follow changes in size and
        // padding.
        drawRect.set(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());

        this.viewWidth = width;
        this.viewHeight = height;
        this.radius = radius;
    }

    protected void setBgColor(int color) {
        this.bgColor = color;
    }

    protected void setInnerBgColor(int color) {
        this.innerBgColor = color;
    }

    /**
     * The value is stored before the hook runs, and the hook runs before invalidate, so the next
     * draw sees the updated state.
     */
    public void setProgress(float p) {
        setProgressValue(p);
        onProgressChanged(p);
        invalidate();
    }

    protected void setProgressColor(int color) {
        this.progressColor = color;
    }

    public void setProgressColors(int color) {
        setProgressColor(color);
    }

    protected void setProgressValue(float value) {
        this.progressValue = value;
    }


}
