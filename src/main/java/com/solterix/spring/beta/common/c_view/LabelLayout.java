package com.solterix.spring.beta.common.c_view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 横向排列的标签, 点击标签切换选中状态.
 */
public class LabelLayout extends LinearLayout {
    private LabelCheckListener listener;

    public LabelLayout(Context context) {
        this(context, null);
    }

    public LabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setLabels(List<String> labels) {
        removeAllViews();
        if (labels == null) {
            return;
        }
        int padH = dp(4);
        for (String label : labels) {
            TextView tv = new TextView(getContext());
            tv.setText(label);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tv.setTextColor(Color.GRAY);
            tv.setPadding(padH, dp(1), padH, dp(1));
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(dp(2));
            bg.setStroke(1, Color.LTGRAY);
            tv.setBackground(bg);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.rightMargin = padH;
            tv.setOnClickListener(v -> {
                v.setSelected(!v.isSelected());
                if (listener != null) {
                    listener.onCheckChanged(label, v.isSelected());
                }
            });
            addView(tv, lp);
        }
    }

    public void setOnCheckChangedListener(LabelCheckListener listener) {
        this.listener = listener;
    }

    private int dp(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    public interface LabelCheckListener {
        void onCheckChanged(String label, boolean isChecked);

        /**
         * 选中数超过上限时回调; 本布局不限制选中数
         */
        void onBeyondMaxCheckCount();
    }
}
