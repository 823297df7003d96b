/*
 * Shrinks and fades ViewPager pages as they move off center and shifts them toward the center.
 */
package com.solterix.spring.beta.common.c_view;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CvZoomPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        if (!(position >= -1.0f || position <= 1.0f)) return;
        float pageHeight = (float) view.getHeight();
        float pageWidth = (float) view.getWidth();

        // Scale drops linearly with distance from the center but not below 0.85: position 0.1
        // gives 0.9, and 0.5 gives 0.85.
        float scaleFactor = Math.max(0.85f, 1.0f - Math.abs(position));
        float vertMargin = ((1.0f - scaleFactor) * pageHeight) / 2.0f;
        float horzMargin = ((1.0f - scaleFactor) * pageWidth) / 2.0f;
        view.setPivotY(0.5f * pageHeight);
        view.setPivotX(0.5f * pageWidth);

        if (position < 0.0f) {
            // Pages left of center shift right and pages right of center shift left; a 1000×1000
            // page at scale 0.9 moves by 50 - 25 = 25px.
            view.setTranslationX(horzMargin - (vertMargin / 2.0f));
        } else {
            view.setTranslationX((-horzMargin) + (vertMargin / 2.0f));
        }
        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);
        // Alpha maps scale 0.85..1 onto 0.5..1, so a scale of 0.9 gives about 0.67.
        view.setAlpha(0.5f + (((scaleFactor - 0.85f) / 0.14999998f) * 0.5f));
    }
}
