/*
 * A RelativeLayout that infers whether the soft keyboard is shown from changes in its own height.
 * The two-argument constructor records the screen size, and onMeasure keeps the latest measure
 * specs. When the width is unchanged and the height moves by more than a quarter of the screen
 * height, onSizeChanged updates keyboardShown, notifies the single registered listener and
 * measures again.
 */
package com.solterix.spring.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.RelativeLayout;

public class InputMethodRelativeLayout extends RelativeLayout {

    /**
     * 键盘是否显示
     */
    private boolean keyboardShown = false;

    /**
     * 屏幕宽度
     */
    private int screenWidth;
    /**
     * 屏幕高度
     */
    private int screenHeight;

    private int measuredWidthSpec;
    private int measuredHeightSpec;

    public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inflating context must be an Activity; any other Context type throws
        // ClassCastException here.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public InputMethodRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // These specs are saved so onSizeChanged can measure again after a keyboard change.
        this.measuredWidthSpec = widthMeasureSpec;
        this.measuredHeightSpec = heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 尺寸变化时调用，用于判断软键盘弹出或隐藏。
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (listener != null) {
            // Requiring the same width ignores changes where both dimensions move, such as
            // rotation.
            if (w == oldw && oldw != 0 && oldh != 0) {// 如果等于0，还没显示 软键盘跳过
                // The threshold is a quarter of the screen height. On a 1920 px screen it is 480,
                // so a drop from 1800 to 1000 (800 px) marks the keyboard as shown, while a 300 px
                // change returns without notifying.
                if (h < oldh && Math.abs(h - oldh) > screenHeight * 1 / 4) {
                    keyboardShown = true;
                } else if (h > oldh && Math.abs(h - oldh) > screenHeight * 1 / 4) {
                    keyboardShown = false;
                } else {
                    return;
                }
                // The listener receives the old height, then the new height.
                listener.onKeyboardStateChanged(keyboardShown, oldh, h);
                measure(measuredWidthSpec - w + this.getWidth(),
                        measuredHeightSpec - h + this.getHeight());
            }
        }
    }

    protected OnSizeChangedListener listener;

    /**
     * Only one listener is kept; with none set, onSizeChanged returns at once and keyboardShown
     * never changes.
     */
    public void setOnSizeChangedListenner(OnSizeChangedListener l) {
        listener = l;
    }

    public interface OnSizeChangedListener {
        /**
         * @param isShow     键盘是否显示
         * @param statusBarH 变化前的高度
         * @param preKeyBord 变化后的高度
         */
        void onKeyboardStateChanged(boolean isShow, int statusBarH,
                                    int preKeyBord);
    }

}
