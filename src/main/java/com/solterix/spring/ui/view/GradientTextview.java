/*
 * A TextView that draws its text itself with a yellow-to-red linear gradient shader. Each draw
 * pass rebuilds the gradient from the current measured width and centers the text using its
 * measured bounds.
 */
package com.solterix.spring.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class GradientTextview extends TextView {

    private int width = 0;
    private Paint paint;
    private LinearGradient gradient;
    private Rect textBounds;

    public GradientTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        textBounds = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        width = getMeasuredWidth();
        paint = getPaint();
        String text = getText().toString();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // The gradient runs from the top-left corner to (width, 90); REPEAT tiles the colors
        // beyond that span.
        gradient = new LinearGradient(0, 0, width, 90,
                new int[]{Color.YELLOW, Color.RED}, null, Shader.TileMode.REPEAT);
        paint.setShader(gradient);
        // Integer division centers the text bounds. The baseline sits at half the view height plus
        // half the text height: a view 100 px tall with text 20 px tall gets a baseline at 60.
        canvas.drawText(text, getMeasuredWidth() / 2 - textBounds.width() / 2,
                getMeasuredHeight() / 2 + textBounds.height() / 2, paint);
    }
}
