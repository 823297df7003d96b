/*
 * Paints a plain background and, when dividerScale is nonzero, two horizontal lines that frame the
 * selected row. Background color, line width and line color come from the WheelStyle, and any of
 * them set to -1 falls back to a default.
 */
package com.solterix.spring.ui.view.wheel;

import android.graphics.Canvas;
import android.graphics.Paint;

public class HoloWheelSkin extends SkinDrawable {
    private int itemHeight;
    private int dividerScale;
    private Paint bgPaint;
    private Paint linePaint;

    public HoloWheelSkin(int width, int height, WheelView.WheelStyle ws,
                         int itemHeight, int dividerScale) {
        super(width, height, ws);
        this.itemHeight = itemHeight;
        this.dividerScale = dividerScale;

        initPaint();
    }

    private void initPaint() {
        bgPaint = new Paint();
        bgPaint.setColor(style.backgroundColor != -1 ? style.backgroundColor : 0xffffffff);

        linePaint = new Paint();
        // A lineWidth of -1 means unset and gives a 3px stroke.
        linePaint.setStrokeWidth(style.lineWidth != -1 ? style.lineWidth : 3.0f);
        linePaint.setColor(style.lineColor != -1 ? style.lineColor
                : WheelColors.COLOR_LINE);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(0, 0, width, height, bgPaint);
        if (dividerScale != 0) {
            // The lines sit at dividerScale*(itemHeight/2) and dividerScale*(itemHeight/2+1) with
            // integer division; itemHeight 7 and dividerScale 50 put them at y 150 and 200.
            canvas.drawLine(0, dividerScale * (itemHeight / 2), width, dividerScale * (itemHeight / 2), linePaint);
            canvas.drawLine(0, dividerScale * (itemHeight / 2 + 1), width, dividerScale * (itemHeight / 2 + 1), linePaint);
        }
    }
}
