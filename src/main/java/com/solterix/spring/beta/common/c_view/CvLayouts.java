/*
 * Static helpers that build LinearLayout and RelativeLayout params, where each dimension is
 * MATCH_PARENT when its argument is 0 and WRAP_CONTENT for any other value.
 * createDefaultRelativeParams gives MATCH_PARENT in both directions.
 */
package com.solterix.spring.beta.common.c_view;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class CvLayouts {

    public static LinearLayout.LayoutParams createLinearParams(int widthMatchIf0, int heightMatchIf0) {
        // The argument is only compared with 0, so a pixel size passed in still gives
        // WRAP_CONTENT.
        return new LinearLayout.LayoutParams(widthMatchIf0 == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, heightMatchIf0 == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static RelativeLayout.LayoutParams createDefaultRelativeParams() {
        return createRelativeParams(0, 0);
    }

    public static RelativeLayout.LayoutParams createRelativeParams(int widthMatchIf0, int heightMatchIf0) {
        return new RelativeLayout.LayoutParams(widthMatchIf0 == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, heightMatchIf0 == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
