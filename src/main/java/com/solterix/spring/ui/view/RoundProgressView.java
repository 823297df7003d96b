/*
 * A circular progress view: a thin track circle, a thicker progress arc that starts at the top and
 * sweeps clockwise, and an optional bitmap inside. Attributes set the stroke widths, colors,
 * maximum and initial progress, inner padding and center image. onLayout derives the center,
 * radius, arc rectangle and image bounds from the view size, and onDraw uses them. Progress is
 * stored only as an angle, computed from a 0..1 fraction or from an integer over maxProgress.
 * Center images set by resource id are kept in a weak cache.
 */
package com.solterix.spring.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.solterix.spring.R;

import java.util.WeakHashMap;

/**
 * 圆形进度条
 */
public class RoundProgressView extends View {
    /**
     * A fully opaque default used for both rings when their color attributes are absent.
     */
    private static final int defaultColor = Color.argb(255, 61, 201, 242);

    private int centerX, centerY;
    private float radius;

    private Paint paint;
    private Rect bounds = new Rect();

    protected float progressAngle; // 进度圆环旋转角度
    private float trackStrokeWidth; // 圆环线宽
    private float progressStrokeWidth; // 进度圆环线宽
    private RectF arcBounds = new RectF(); // 进度圆环边界

    private int imagePadding; // 内部图标与边界的宽度
    private int trackColor; // 轨迹圆环颜色
    private int progressColor; // 进度圆环颜色

    private int ringPadding; // 圆环与边界的宽度

    private int maxProgress; // 最大进度值

    private BitmapDrawable centerBitmap;
    /**
     * Entries can be removed by garbage collection once nothing else strongly references the
     * Integer key, so a lookup may miss and trigger a reload.
     */
    private WeakHashMap<Integer, BitmapDrawable> bitmapCache = new WeakHashMap<Integer, BitmapDrawable>();

    private int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public RoundProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes sure onDraw is called for this plain View.
        setWillNotDraw(false);
        ringPadding = dpToPx(1);

        paint = new Paint();
        paint.setAntiAlias(true);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressView);
        trackStrokeWidth = a.getDimension(2, dpToPx(2));
        // These indices are positions within the RoundProgressView styleable array.
        progressStrokeWidth = a.getDimension(7, dpToPx(4));
        trackColor = a.getColor(1, defaultColor);
        progressColor = a.getColor(6, defaultColor);
        // The maximum is read before the initial progress because setProgress(int) divides by it.
        // With the default of 10000, a progress of 2500 gives 90°.
        maxProgress = a.getInt(4, 10000);
        int progress = a.getInt(5, 0);
        setProgress(progress);

        int defaultImagePadding = dpToPx(2);
        imagePadding = (int) a.getDimension(3, defaultImagePadding);
        // The image padding is never smaller than 2 dp, even if the attribute asks for less.
        imagePadding = Math.max(imagePadding, defaultImagePadding);

        Drawable drawable = a.getDrawable(0);
        if (drawable != null) {
            // The drawable must be a BitmapDrawable; any other type throws ClassCastException.
            centerBitmap = (BitmapDrawable) drawable;
        }
        a.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(trackColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(trackStrokeWidth);
        // The stroke is centered on the radius, so half of it extends outward into ringPadding.
        canvas.drawCircle(centerX, centerY, radius, paint);

        paint.setColor(progressColor);
        paint.setStrokeWidth(progressStrokeWidth);
        // A start angle of −90 is the top of the circle, a positive sweep runs clockwise, and 360
        // closes the ring.
        canvas.drawArc(arcBounds, -90, progressAngle, false, paint);

        if (centerBitmap != null) {
            centerBitmap.setBounds(bounds);
            centerBitmap.draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth();
        int height = getHeight();
        centerX = width >>> 1;
        centerY = height >>> 1;

        // For a 100×80 view at density 1 with default strokes: the center is (50,40) and r = 40,
        // so radius = 39 and progressRadius = 37. The arc box spans 3..77, and the image bounds
        // are inset by 2+4+1+2 = 9, giving (9,9,91,71).
        int r = Math.min(centerX, centerY);
        radius = r - ringPadding;
        float progressRadius = r - trackStrokeWidth - ringPadding; // 进度圆环半径

        int padding = (int) (trackStrokeWidth + progressStrokeWidth + ringPadding + imagePadding);
        bounds.set(padding, padding, width - padding, height - padding);
        float p = trackStrokeWidth + ringPadding;
        float size = progressRadius * 2;
        arcBounds.set(p, p, p + size, p + size);
    }

    public void setCenterBitmap(int resId) {
        BitmapDrawable cacheBitmap = bitmapCache.get(Integer.valueOf(resId));
        // The bitmap is reloaded when it is missing from the cache or when the cached bitmap has
        // been recycled.
        if (cacheBitmap == null || (cacheBitmap.getBitmap() != null && cacheBitmap.getBitmap().isRecycled())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cacheBitmap = (BitmapDrawable) getResources().getDrawable(resId, null);
            } else {
                cacheBitmap = (BitmapDrawable) getResources().getDrawable(resId);
            }
            bitmapCache.put(Integer.valueOf(resId), cacheBitmap);
        }
        centerBitmap = cacheBitmap;
        invalidate();
    }

    /**
     * This does not recompute the current angle; only a later call to setProgress(int) uses the
     * new maximum.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(float progress) {
        // The fraction maps to degrees: 0.25 gives 90°, and values above 1 sweep past a full
        // circle.
        progressAngle = progress * 360;
        invalidate();
    }

    public void setProgress(int progress) {
        int finalMaxProgress = maxProgress;
        // The float cast avoids integer truncation: 2500/10000 gives 0.25, then 90°. A maximum of
        // 0 gives an infinite or NaN angle.
        progressAngle = ((float) progress / finalMaxProgress) * 360;
        invalidate();
    }
}
