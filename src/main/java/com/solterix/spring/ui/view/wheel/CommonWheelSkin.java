/*
 * Paints a wheel picker's background. It always fills the whole area, and when shadowHeight is
 * nonzero it also draws a highlighted band with a divider line above and below it, gradient shades
 * at the top and bottom, and thick vertical edges at both sides. All paints are built once in the
 * constructor from the WheelStyle and WheelColors, and draw reuses them on every call.
 */
package com.solterix.spring.ui.view.wheel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;

public class CommonWheelSkin extends SkinDrawable {
    private int itemHeight;
    private int shadowHeight;
    private Paint bgPaint;
    private Paint highlightPaint;
    private Paint dividerPaint;
    private Paint edgePaint;

    /**
     * Three stops: one opaque dark color, then two fully transparent ones, so each shade is dark
     * only at its outer edge and fades toward the middle.
     */
    private final static int[] GRADIENT_COLORS = { 0xff111111, 0x00aaaaaa, 0x00aaaaaa };

    private GradientDrawable topShade = new GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM, GRADIENT_COLORS);
    private GradientDrawable bottomShade = new GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP, GRADIENT_COLORS);

    public CommonWheelSkin(int width, int height, WheelView.WheelStyle ws,
                           int itemHeight, int shasowHeight) {
        super(width, height, ws);
        this.itemHeight = itemHeight;
        this.shadowHeight = shasowHeight;
        initPaint();
    }

    private void initPaint() {
        bgPaint = new Paint();
        // A backgroundColor of -1 means unset and falls back to COLOR_BACKGROUND.
        bgPaint.setColor(style.backgroundColor != -1 ? style.backgroundColor : WheelColors.COLOR_BACKGROUND);

        highlightPaint = new Paint();
        highlightPaint.setColor(WheelColors.COLOR_HIGHLIGHT);

        dividerPaint = new Paint();
        dividerPaint.setColor(WheelColors.COLOR_DIVIDER);
        dividerPaint.setStrokeWidth(2.0f);

        edgePaint = new Paint();
        edgePaint.setStrokeWidth(6.0f);
        edgePaint.setColor(WheelColors.COLOR_EDGE);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(0, 0, width, height, bgPaint);
        if(shadowHeight != 0) {
            // The band runs from shadowHeight*(itemHeight/2) to shadowHeight*(itemHeight/2+1) with
            // integer division, so shadowHeight acts as the row height and itemHeight/2 as the row
            // index; itemHeight 5 and shadowHeight 40 give y 80 to 120, and the two divider lines
            // below sit on those same edges.
            canvas.drawRect(0,
                    shadowHeight * (itemHeight/2),
                    width,
                    shadowHeight * (itemHeight/2+1),
                    highlightPaint);

            canvas.drawLine(0,
                    shadowHeight * (itemHeight/2),
                    width,
                    shadowHeight * (itemHeight/2),
                    dividerPaint);
            canvas.drawLine(0,
                    shadowHeight * (itemHeight/2+1),
                    width,
                    shadowHeight * (itemHeight/2+1),
                    dividerPaint);

            // The top shade covers the first shadowHeight pixels and the bottom shade the last
            // shadowHeight; BOTTOM_TOP puts the dark first stop at the bottom edge.
            topShade.setBounds(0, 0, width, shadowHeight);
            topShade.draw(canvas);

            bottomShade.setBounds(0, height - shadowHeight, width, height);
            bottomShade.draw(canvas);

            // Vertical lines at x 0 and x width, drawn with the 6px edge paint.
            canvas.drawLine(0, 0, 0, height, edgePaint);
            canvas.drawLine(width, 0, width, height, edgePaint);
        }
    }
}
