/*
 * Draws a capsule-shaped horizontal progress bar, with optional percent or custom text, on top of
 * the size and colours kept by HorizontalProgressLayout. onMeasure builds an outer background
 * capsule and a padding-inset progress capsule, then reruns onProgressChanged so the offset and
 * percent text match the new width. onDraw clips to both capsules and draws the progress colour
 * shifted left by translateOffset, so the visible fill shrinks as the offset grows. drawExtras
 * lets subclasses paint inside that same clip and shift.
 */
package com.solterix.spring.beta.biz.view.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.solterix.spring.R;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.util.DensityUtil;

public class CvCapsuleProgress extends HorizontalProgressLayout {
    private RectF bodyRect = new RectF();
    private RectF leftCap = new RectF();
    private RectF rightCap = new RectF();
    private Path progressPath = new Path();
    private Path backgroundPath = new Path();
    protected int translateOffset;
    private String text, percentText;
    private Rect percentBounds = new Rect();
    private Rect textBounds = new Rect();
    private boolean showPercent;
    private int percentColor;
    private boolean centerText;
    private float textSize;
    private int textColor;

    public CvCapsuleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CvCapsuleProgress);
        centerText = a.getBoolean(1, false);
        showPercent = a.getBoolean(0, false);
        percentColor = a.getColor(2, Color.WHITE);
        a.recycle();
    }

    public CvCapsuleProgress(Context context) {
        super(context);
    }

    /**
     * Measures whichever string is active, storing a horizontally centred x in left and a baseline
     * in top; for example R = 20 and a bounds top of -12 give a baseline of 12 + 10 = 22.
     */
    private void updateTextBounds() {
        String str = showPercent ? percentText : text;
        Rect bounds = showPercent ? percentBounds : textBounds;
        if (str != null) {
            paint.getTextBounds(str, 0, str.length(), bounds);
            //居中计算
            bounds.left = (getW() - bounds.width()) / 2;
            bounds.top = -bounds.top + getR() / 2;
        }
    }

    @Override
    protected void onProgressChanged(float p) {
        // With p = 0.25 on a 200 px view the offset is (int)(200 * 0.75) = 150, leaving 50 px of
        // fill; negative p counts by magnitude, and p above 1 gives offset 0.
        setTranslateOffset(1 - Math.min(Math.abs(p), 1));

        if (showPercent) {
            percentText = ((int) (p * 100)) + "%";
            // Percent text is truncated, so 0.256 shows 25%. Right-aligned text sits near the
            // right end of the full capsule, and onDraw applies the fill's leftward shift to it,
            // so it follows the fill's leading edge.
            paint.getTextBounds(this.percentText, 0, this.percentText.length(), percentBounds);

            //居中或靠右显示
            percentBounds.left = centerText ?
                    (getW() - percentBounds.width()) / 2 // 居中
                    : getW() + percentBounds.left - (int) (getR() * 3.5);

            //纵向位置居中
            percentBounds.top = -percentBounds.top + getR() / 2;
        }
    }

    /**
     * Hook run while the canvas is still clipped to the progress capsule and shifted by
     * translateOffset, so whatever a subclass draws moves with the fill.
     */
    protected void drawExtras(Canvas canvas) {

    }

    protected float getTranslateOffset() {
        return translateOffset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean _showPercent = showPercent && !CommonUtils.isNullOrEmpty(percentText);

        canvas.save();
        paint.setColor(getProgressBgColor());
        // Clips accumulate until restore, first to the outer capsule and then to the inset one, so
        // the shifted fill never spills past the inset outline.
        canvas.clipPath(backgroundPath);
        canvas.drawPath(backgroundPath, paint);


        paint.setColor(getProgressInnerBgColor());
        canvas.clipPath(progressPath);
        canvas.drawPath(progressPath, paint);

        paint.setColor(getProgressColor());
        // Shifting the canvas instead of building a shorter path keeps the rounded cap on the
        // fill's leading edge, while the clip holds the left end in place.
        canvas.translate(-translateOffset, 0);

        canvas.drawPath(progressPath, paint);

        if (_showPercent) {
            if (!centerText) {//左边显示
                paint.setColor(percentColor);
                canvas.drawText(percentText, percentBounds.left, percentBounds.top, paint);
            }
        }
        drawExtras(canvas);

        // After restore, centred percent text and custom text are drawn unclipped and unshifted,
        // so they stay put as progress changes.
        canvas.restore();

        if (_showPercent && centerText) {
            paint.setColor(percentColor);
            canvas.drawText(percentText, percentBounds.left, percentBounds.top, paint);
        }
        if (!_showPercent && text != null) {
            paint.setColor(textColor);
            canvas.drawText(text, textBounds.left, textBounds.top, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int radius = getR();
        int height = getH();
        int width = getW();

        // Without a value from setTextSize, text is three fifths of the height: a 40 px view gives
        // textHeight 8 and a text size of 24.
        int textHeight = height / 5;
        paint.setTextSize(textSize > 0 ? textSize : textHeight * 3);
        updateTextBounds();

        bodyRect.set(radius, 0, width - radius, height);
        leftCap.set(0, 0, height, height);
        rightCap.set(width - height, 0, width, height);

        backgroundPath.reset();
        backgroundPath.addArc(leftCap, 90, 180);
        backgroundPath.addRect(bodyRect, Path.Direction.CW);
        backgroundPath.addArc(rightCap, 270, 180);

        /////////////////////////////////////////////////////////////////////////////////////

        int diameter = height - (getPaddingBottom() + getPaddingTop());
        //得到其中一个圆的半径
        int radius1 = diameter >>> 1;

        // The inner capsule repeats the shape inside the padding; a 40 px height with 4 px top and
        // bottom padding gives diameter 32 and caps of radius 16.
        leftCap.set(getPaddingLeft(),                   getPaddingTop(), getPaddingLeft() + diameter, getPaddingTop() + diameter);
        rightCap.set(width - diameter - getPaddingRight(), getPaddingTop(), width - getPaddingRight(),   getPaddingTop() + diameter);

        bodyRect.set(getPaddingLeft() + radius1 , getPaddingTop(),                width - getPaddingRight() - radius1, getPaddingTop() + diameter);

        progressPath.reset();
        progressPath.addArc(leftCap, 90, 180);
        progressPath.addRect(bodyRect, Path.Direction.CW);
        progressPath.addArc(rightCap, 270, 180);

        onProgressChanged(getProgress());

    }

    /**
     * Moves the fill without storing p or updating the percent text, so the next measure restores
     * the offset from the stored progress.
     */
    public void setStopProgressShow(float p) {
        setTranslateOffset(1 - Math.min(Math.abs(p), 1));
        invalidate();
    }

    /**
     * Null is ignored; any other text turns percent display off for good.
     */
    public void setText(String text) {
        if (text != null) {
            showPercent = false;
            this.text = text;
            this.updateTextBounds();
        }
    }

    protected void setTranslateOffset(float percent) {
        this.translateOffset = (int) (getW() * percent);
    }

    public void setTextSize(float textSize) {
        if (textSize > 0) {
            this.textSize = DensityUtil.sp2px(getContext(), textSize);
            paint.setTextSize(this.textSize);
            updateTextBounds();
        }
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
