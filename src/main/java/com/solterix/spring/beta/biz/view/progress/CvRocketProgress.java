/*
 * Adds a rocket bitmap to the capsule progress bar, drawn through the drawExtras hook so it shares
 * the fill's clip and leftward shift. Its bounds are recomputed from the height on every measure.
 */
package com.solterix.spring.beta.biz.view.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.solterix.spring.R;
import com.solterix.spring.util.DensityUtil;

public class CvRocketProgress extends CvCapsuleProgress {
    private BitmapDrawable rocketDrawable;
    private Paint textPaint;

    public CvRocketProgress(Context context, AttributeSet attrs) {
        super(context, attrs);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DensityUtil.dip2px(context, 12.0F));

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CvRocketProgress);
        int rocketDrawableId = a.getResourceId(0, 0);

        // A resource id of 0 means the attribute was absent, and no rocket is drawn.
        if (rocketDrawableId != 0) {
            rocketDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), rocketDrawableId));
        }

        a.recycle();

        setWillNotDraw(false);
    }

    public CvRocketProgress(Context context) {
        this(context, null);
    }

    @Override
    protected void drawExtras(Canvas canvas) {
        if (rocketDrawable != null) {
            rocketDrawable.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        int textHeight = h / 5;

        textPaint.setTextSize(textHeight * 3);

        if (rocketDrawable != null) {
            // The box starts at the view's right edge, so after the shift by translateOffset its
            // left edge follows the fill's leading edge; h = 50 gives textHeight 10 and a 60 x 30
            // box from y 10 to 40.
            rocketDrawable.setBounds(w, textHeight, w + 6 * textHeight, textHeight * 4);
        }
    }
}
