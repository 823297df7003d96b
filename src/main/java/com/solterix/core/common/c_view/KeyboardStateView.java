package com.solterix.core.common.c_view;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 铺满父布局的透明视图：窗口布局变化（软键盘弹出/收起）时通知监听器
 */
public class KeyboardStateView extends View implements ViewTreeObserver.OnGlobalLayoutListener {
    private KeyBoardChangeListener listener;

    public interface KeyBoardChangeListener {
        void onKeyBoardChange();
    }

    public KeyboardStateView(Activity activity) {
        super(activity);
    }

    public void setKeyBoardChangeListener(KeyBoardChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onGlobalLayout() {
        if (listener != null) listener.onKeyBoardChange();
    }
}
