/*
 * Draws a horizontal row of circular dots, centered in the view, where checked dots are drawn
 * larger. setDots and setDotsChecked rebuild the dot list and lay it out, and onMeasure lays it
 * out again from the new measured size. onDraw paints each dot, plus a gray outline ring unless
 * strokeHidden is set. setChecked moves the check to one index.
 */
package com.solterix.spring.beta.biz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class CvDotIndicator extends View {

    private Paint normalPaint;
    private Paint checkedPaint;
    private Paint strokePaint;
    private List<Dot> dots;
    /**
     * Kept as a margin at each end of the row. layoutDots works out each dot's own radius in a
     * local variable of the same name.
     */
    private float dotRadius;
    private float strokeWidth;
    private boolean strokeHidden = false;

    public CvDotIndicator(Context context) {
        super(context);
        initPaints();
    }

    public CvDotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotRadius = DensityUtil.dp2px(context, 3.0F);
        strokeWidth = 1;
        initPaints();
    }

    private void initPaints() {
        dotRadius = DensityUtil.dp2px(getContext(), 3.0F);
        // Also the gap between a dot and its outline ring, which is drawn at radius + strokeWidth.
        strokeWidth = DensityUtil.dp2px(getContext(), 1.0F);

        normalPaint = new Paint();
        normalPaint.setAntiAlias(true);
        normalPaint.setStyle(Paint.Style.FILL);

        checkedPaint = new Paint();
        checkedPaint.setAntiAlias(true);
        checkedPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.parseColor("#CCCCCC"));
        strokePaint.setStrokeWidth(strokeWidth);
    }

    /**
     * Example with density 1 (margin 3), width 100, height 20 and 3 dots: usable size is 94 by 14,
     * so the diameter is min(14, 94/3) = 14. The gap is min((94 - 42) / 2, 14) = 14 and the row is
     * 70 wide, so it starts at 50 - 35 = 15. The centers are 22, 50 and 78.
     */
    private void layoutDots() {
        if(null == dots || dots.size() <= 0)
            return;
        float dotCount = (float) dots.size();
        float measuredWidth = getMeasuredWidth() - dotRadius * 2;
        float measuredHeight = getMeasuredHeight() - dotRadius * 2;
        float left = getMeasuredWidth() / 2.0F;
        float top = getMeasuredHeight() / 2.0F;
        // The diameter is limited by the usable height and by an equal share of the usable width.
        float dotDiameter = Math.min(measuredHeight, measuredWidth / dotCount);
        float dotRadius = dotDiameter / 2;

        float dotsWidth = dotDiameter * dotCount;
        float gapWidth = measuredWidth - dotsWidth;
        float defaultGapWidth = Math.max(gapWidth, 0);
        // The gap between dots is never wider than one diameter.
        float dotGapWidth = Math.min(defaultGapWidth / (dotCount - 1.0F), dotDiameter);
        float tmpWidth = dotsWidth + (dotCount - 1F) * dotGapWidth;
        // The row never starts closer to the left edge than the margin.
        float tmpLeft = Math.max(this.dotRadius, left - tmpWidth / 2.0F);
        for (int i = 0; (float) i < dotCount; i++) {
            Dot dot = dots.get(i);
            dot.centerX = tmpLeft + dotRadius + (float) i * (dotGapWidth + dotRadius + dotRadius);
            dot.centerY = top;
            dot.radius = dotRadius;
        }
    }

    public void setDots(int count, int normalColor, int checkedColor) {
        setDotsChecked(count, normalColor, checkedColor, 0);
    }

    /**
     * An index outside 0 to count - 1 leaves no dot checked. A count of 0 or less leaves the list
     * empty.
     */
    public void setDotsChecked(int count, int normalColor, int checkedColor, int checkedIndex) {
        normalPaint.setColor(normalColor);
        checkedPaint.setColor(checkedColor);
        if(dots == null)
            dots = new ArrayList<>();
        else
            dots.clear();
        for (int i = 0; i < count; i++) {
            Dot dot = new Dot();
            if(i == checkedIndex)
                dot.checked = true;
            dots.add(dot);
        }
        // Uses the last measured size. Before the first measure the radii come out as 0 or less,
        // and onDraw skips such dots until onMeasure lays them out again.
        layoutDots();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(null == dots || dots.size() <= 0)
            return;
        for (Dot dot : dots) {
            if(dot.radius > 0.0F) {
                // Unchecked dots are drawn at 80% of the radius, so the checked dot stands out.
                float radius = dot.checked ? dot.radius : dot.radius * 0.8F;
                canvas.drawCircle(dot.centerX, dot.centerY, radius, dot.checked ? checkedPaint : normalPaint);
                if(!strokeHidden) {
                    canvas.drawCircle(dot.centerX, dot.centerY, radius + strokeWidth, strokePaint);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after super.onMeasure, so getMeasuredWidth and getMeasuredHeight already hold the
        // new size.
        layoutDots();
    }

    public void setChecked(int checkedIndex) {
        // Ignores an index that CommonUtils reports as out of range. Otherwise it clears every
        // check and sets exactly one.
        if(!CommonUtils.isIndexOutOfRange(dots, checkedIndex)) {
            for (Dot dot: dots) {
                dot.checked = false;
            }
            dots.get(checkedIndex).checked = true;
            invalidate();
        }
    }

    public void setChecked(Integer checkedIndex) {
        // Like the int overload, but a null index is also ignored before unboxing.
        if(checkedIndex != null && !CommonUtils.isIndexOutOfRange(dots, checkedIndex)) {
            for (Dot dot: dots) {
                dot.checked = false;
            }
            dots.get(checkedIndex).checked = true;
            invalidate();
        }
    }

    /**
     * Position and radius are filled in by layoutDots, and checked is set by the setters.
     */
    private static class Dot {
        private float centerX;
        private float centerY;
        private float radius;
        private boolean checked;
    }
}
