/*
 * A Glide bitmap transformation that returns the source with its corners rounded, using a radius
 * given in dp. transform ignores the requested output size and hands the pool and source to
 * roundCorners. roundCorners paints the source through a bitmap shader into a same-sized ARGB_8888
 * bitmap, either reused from the pool or newly created.
 */
package com.solterix.spring.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundedCornersTransformation extends BitmapTransformation {

    private float cornerRadius = 0;

    public RoundedCornersTransformation(Context context, int dp) {
        super(context);
        // This uses the system display density, not the passed context's resources; 8 dp at
        // density 3 gives 24 px.
        cornerRadius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    private Bitmap roundCorners(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        // The pool may return null, in which case a new bitmap is allocated.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint rectPaint = new Paint();
        // 将图片裁剪为圆角
        rectPaint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        rectPaint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), cornerRadius, cornerRadius, rectPaint);
        return result;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCorners(pool, toTransform);
    }

    @Override
    public String getId() {
        // The cache key includes the rounded pixel radius, so radii of 23.6 and 24.4 both map to
        // 24 and share cached results.
        return getClass().getName() + Math.round(cornerRadius);
    }
}
