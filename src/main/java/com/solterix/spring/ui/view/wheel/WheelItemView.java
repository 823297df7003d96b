/*
 * Builds one wheel row in code: a 45dp-high centered horizontal container holding an icon, hidden
 * until an image is set, followed by a single-line label. After construction, setImage and setText
 * are the only ways to fill the row.
 */
package com.solterix.spring.ui.view.wheel;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solterix.spring.util.DensityUtil;

public class WheelItemView extends FrameLayout {

    private ImageView iconView;
    private TextView labelView;

    public WheelItemView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        // DensityUtil converts 45dp to pixels so rows keep the same physical height across
        // densities, while the padding and margin below are raw pixels.
        LayoutParams linearLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 45.0f));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setPadding(20, 20, 20, 20);
        linearLayout.setGravity(Gravity.CENTER);
        addView(linearLayout, linearLayoutParams);

        iconView = new ImageView(getContext());
        iconView.setTag(100);
        // Starts GONE so a text-only row reserves no room for the icon.
        iconView.setVisibility(GONE);
        LayoutParams iconViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconViewLayoutParams.rightMargin = 20;
        linearLayout.addView(iconView, iconViewLayoutParams);

        labelView = new TextView(getContext());
        labelView.setTag(101);
        // A long label is kept to one line and cut with an ellipsis at the end.
        labelView.setEllipsize(TextUtils.TruncateAt.END);
        labelView.setSingleLine();
        labelView.setIncludeFontPadding(false);
        labelView.setGravity(Gravity.CENTER);
        labelView.setTextColor(Color.BLACK);
        LayoutParams titleViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        linearLayout.addView(labelView, titleViewLayoutParams);

    }

    // 设置图标
    public void setImage(int resId) {
        // Once shown, the icon is never hidden again by anything in this class, so a reused row
        // keeps it visible.
        iconView.setVisibility(VISIBLE);
        iconView.setImageResource(resId);
    }

    // 设置文字
    public void setText(CharSequence text) {
        labelView.setText(text);
    }
}
