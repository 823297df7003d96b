/*
 * Shared color constants for the wheel skins, parsed once from hex strings when the class loads;
 * DEFAULT_LINE_COLOR is the same value as COLOR_LINE.
 */
package com.solterix.spring.ui.view.wheel;

import android.graphics.Color;

public class WheelColors {
    public static final int COLOR_BACKGROUND = Color.parseColor("#FFFFFF");
    public static final int COLOR_LINE = Color.parseColor("#83CDE6");
    public static final int COLOR_HIGHLIGHT = Color.parseColor("#F0F0F0");
    public static final int COLOR_DIVIDER = Color.parseColor("#CCCCCC");
    public static final int COLOR_EDGE = Color.parseColor("#888888");

    public static final int DEFAULT_LINE_COLOR = COLOR_LINE;
}
