/*
 * Base wheel background Drawable that stores the size and WheelStyle for its subclasses. Used on
 * its own, it fills its width-by-height area with the style background, or white when that is -1.
 */
package com.solterix.spring.ui.view.wheel;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class SkinDrawable extends Drawable {
    protected int width, height;
    protected WheelView.WheelStyle style;
    private Paint fillPaint;

    public SkinDrawable(int width, int height, WheelView.WheelStyle ws) {
        this.width = width;
        this.height = height;
        this.style = ws;
        initPaint();
    }

    /**
     * Private, so the subclasses' own initPaint methods do not replace it; the constructor always
     * builds this fill paint before a subclass builds its own.
     */
    private void initPaint() {
        fillPaint = new Paint();
        fillPaint.setColor(style.backgroundColor != -1 ? style.backgroundColor : 0xffffffff);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(0, 0, width, height, fillPaint);
    }

    @Override
    public int getOpacity() {
        // 0 is PixelFormat.UNKNOWN. Alpha and color filter calls below do nothing, so the paints
        // never change after construction.
        return 0;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }
}
