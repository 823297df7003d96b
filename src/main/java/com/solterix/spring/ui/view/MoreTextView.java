/*
 * A vertical LinearLayout with a TextView clipped to a fixed number of lines and an expand icon
 * aligned to the right below it. The constructor builds both children, reads the text, color, size
 * and line limit from MoreTextStyle attributes, then installs a click handler on the whole layout.
 * The icon is shown only when the laid-out text needs more lines than the limit, which is checked
 * in a runnable posted until after layout. A click toggles between the clipped and full heights
 * with a 350 ms height animation while the icon rotates 180 degrees.
 */
package com.solterix.spring.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solterix.spring.R;

/**
 * MoreTextView:用于固定行数的TextView展示, 可以通过点击进行展开
 */
public class MoreTextView extends LinearLayout {

    protected TextView textView;
    protected ImageView expandIcon;
    // 默认最大显示行数
    public int defaultMaxLines = 3;
    public int defaultTextSize = 12;
    public int defaultTextColor = Color.BLACK;
    protected float textSize;
    protected int maxLines;
    protected String text;
    /**
     * 初始化MoreTextView参数
     */
    public MoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // initViews must run before readAttributes, because setupText writes into the child views
        // that initViews creates.
        initViews();
        readAttributes(context, attrs);
        setupToggle();
    }

    /**
     * This rounds to the nearest pixel: 5 dp at density 2.75 gives 13.75 + 0.5 = 14.25, which
     * truncates to 14.
     */
    public static int dpToPx(Context ctx, float dp) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        int pixel = (int) (dm.density * dp + 0.5f);
        return pixel;
    }

    protected void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.RIGHT);

        textView = new TextView(getContext());
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        addView(textView, -1, -2);

        expandIcon = new ImageView(getContext());
        int paddingSize = dpToPx(getContext(), 5);
        expandIcon.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
        expandIcon.setImageResource(R.drawable.text_ic_expand);
        LayoutParams lp = new LayoutParams(-2, -2);
        addView(expandIcon, lp);

    }

    /**
     * 设置TextView中text参数
     */
    protected void setupText(int textColor, float textSize, final int maxLines, String text) {
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setText(text);
        // The height is fixed to line height times maxLines, for example 16 px × 3 = 48 px. This
        // clips the text rather than limiting it, so getLineCount still reports every line.
        textView.setHeight(textView.getLineHeight() * maxLines);
        // The line count is only valid after layout, so the icon's visibility is decided in a
        // posted runnable.
        this.post(new Runnable() {
            @Override
            public void run() {
                expandIcon.setVisibility(textView.getLineCount() > maxLines ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * 读取布局文件属性
     */
    protected void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MoreTextStyle);

        // These indices are positions within the MoreTextStyle styleable array and must match its
        // attribute order.
        int textColor = a.getColor(2, defaultTextColor);
        // getDimensionPixelSize returns the default unchanged, so the fallback of 12 is treated as
        // 12 px.
        textSize = a.getDimensionPixelSize(3, defaultTextSize);
        maxLines = a.getInt(0, defaultMaxLines);
        // This is null when the attribute is absent, which leaves the TextView empty.
        text = a.getString(1);
        setupText(textColor, textSize, maxLines, text);

        a.recycle();
    }

    /**
     * 设置展开移动参数
     */
    protected void setupToggle() {
        setOnClickListener(new OnClickListener() {
            // This flag lives inside the listener, and setText does not reset it, so the expanded
            // state carries over when the text changes.
            boolean expanded = false;

            @Override
            public void onClick(View v) {
                int lineCount = textView.getLineCount();
                // When the text fits within maxLines, a click does nothing and the expanded flag
                // is left unchanged.
                if (lineCount > maxLines) {
                    expanded = !expanded;
                } else {
                    return;
                }

                // Clearing any running height animation first means startHeight is read from
                // whatever height the view currently has.
                textView.clearAnimation();

                final int startHeight = textView.getHeight();
                final int distance;
                Log.e("DEBUG", "length sameId:" + lineCount);

                RotateAnimation animation;
                if (expanded) {
                    // When expanding, the distance runs to the full text height. Six lines of 16
                    // px starting from 48 px give 96 − 48 = 48.
                    distance = textView.getLineHeight() * textView.getLineCount() - startHeight;
                    animation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                } else {
                    // When collapsing, the distance is normally negative, shrinking the text back
                    // to maxLines lines.
                    distance = textView.getLineHeight() * maxLines - startHeight;
                    animation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                }

                animation.setDuration(350);
                // This keeps the icon at its final rotation, so it stays flipped while the text is
                // expanded.
                animation.setFillAfter(true);
                expandIcon.startAnimation(animation);

                Animation a = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        // Each frame sets the interpolated height, and the last frame reaches
                        // startHeight + distance.
                        textView.setHeight((int) (startHeight + distance * interpolatedTime));
                    }

                };
                a.setDuration(350);
                textView.startAnimation(a);
            }
        });
    }
    /**
     * 获取TextView
     */
    public TextView getTextView(){
        return textView;
    }
    /**
     * 设置字体颜色
     */
    public void setColor(int color){
        textView.setTextColor(color);
    }
    /**
     * 设置字体内容
     */
    public void setText(CharSequence text){
        // The fixed height from setupText is kept; the icon visibility is recomputed after
        // layout.
        textView.setText(text);
        this.post(new Runnable() {
            @Override
            public void run() {
                expandIcon.setVisibility(textView.getLineCount() > maxLines ? View.VISIBLE : View.GONE);
            }
        });
    }
}
