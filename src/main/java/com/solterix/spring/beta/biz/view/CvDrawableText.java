package com.solterix.spring.beta.biz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.solterix.spring.util.DensityUtil;

/**
 * 带图标(可加载网络图片)和角标的文字视图
 */
public class CvDrawableText extends AppCompatTextView {
    public static final int LEFT = 1;
    public static final int TOP = 2;
    public static final int RIGHT = 3;
    public static final int BOTTOM = 4;

    private int side = LEFT;
    private int iconWidth;
    private int iconHeight;
    private boolean badgeVisible;
    private String badgeText;
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CvDrawableText(Context context) {
        this(context, (AttributeSet) null);
    }

    public CvDrawableText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        badgePaint.setColor(Color.RED);
        badgePaint.setTextAlign(Paint.Align.CENTER);
        badgePaint.setTextSize(DensityUtil.sp2px(context, 9));
    }

    /**
     * @param side 图标位置 {@link #LEFT} {@link #TOP} {@link #RIGHT} {@link #BOTTOM}
     * @param iconWidth 图标宽, 0为图片原始大小
     * @param iconHeight 图标高
     * @param drawablePadding 图标与文字间距
     */
    public CvDrawableText(Context context, int side, int iconWidth, int iconHeight, int drawablePadding) {
        this(context);
        this.side = side;
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
        setCompoundDrawablePadding(drawablePadding);
    }

    public void setDrawableResource(int resId) {
        setDrawable(resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId));
    }

    public void setDrawable(Drawable drawable) {
        if (drawable != null) {
            int w = iconWidth > 0 ? iconWidth : drawable.getIntrinsicWidth();
            int h = iconHeight > 0 ? iconHeight : drawable.getIntrinsicHeight();
            drawable.setBounds(0, 0, w, h);
        }
        setCompoundDrawables(side == LEFT ? drawable : null, side == TOP ? drawable : null,
                side == RIGHT ? drawable : null, side == BOTTOM ? drawable : null);
    }

    /**
     * 加载网络图标, 加载前和失败时显示默认图标
     */
    public void loadIcon(String url, int defaultRes) {
        setDrawableResource(defaultRes);
        Glide.with(getContext()).load(url).error(defaultRes).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                setDrawable(resource);
            }
        });
    }

    public void setHighlighted(boolean highlighted) {
        setSelected(highlighted);
    }

    public void showBadge(String text, int color) {
        badgeText = text;
        badgePaint.setColor(color);
        setBadgeVisible(true);
    }

    public void hideBadge() {
        badgeText = null;
        setBadgeVisible(false);
    }

    public void setBadgeVisible(boolean visible) {
        badgeVisible = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!badgeVisible) {
            return;
        }
        int color = badgePaint.getColor();
        float r = badgeText == null || badgeText.isEmpty() ? DensityUtil.dp2px(getContext(), 3) : badgePaint.getTextSize();
        float cx = getWidth() - r;
        canvas.drawCircle(cx, r, r, badgePaint);
        if (badgeText != null && !badgeText.isEmpty()) {
            badgePaint.setColor(Color.WHITE);
            canvas.drawText(badgeText, cx, r - (badgePaint.descent() + badgePaint.ascent()) / 2, badgePaint);
            badgePaint.setColor(color);
        }
    }
}
