/*
 * A clickable text span that passes taps to an optional View listener and draws its text in a
 * color taken from a resource, with no underline.
 */
package com.solterix.spring.ui.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * ClickableSpan的扩展类
 */
public class ColorClickableSpan extends ClickableSpan {
    View.OnClickListener clickListener;
    private Context context;
    /**
     * This holds a color resource id, not a color value; it is resolved through the context each
     * time the draw state is updated.
     */
    private int colorRes;

    public ColorClickableSpan(Context context, View.OnClickListener clickListener, int color) {
        this.clickListener = clickListener;
        this.context = context;
        this.colorRes = color;
    }

    // 点击事件
    @Override
    public void onClick(View widget) {
        // With a null listener the span does nothing on click but still takes the color.
        if (clickListener != null) {
            clickListener.onClick(widget);
        }
    }

    // 设置颜色，去下划线
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(context.getResources().getColor(colorRes));
        ds.setUnderlineText(false);
    }
}
