package com.solterix.spring.ui.view.wheel;

import android.graphics.Color;

public class WheelColors {
    public static final int COLOR_BACKGROUND = Color.parseColor("");
    public static final int COLOR_LINE = Color.parseColor("");
    public static final int COLOR_HIGHLIGHT = Color.parseColor("");
    public static final int COLOR_DIVIDER = Color.parseColor("");
    public static final int COLOR_EDGE = Color.parseColor("");

    public static final int DEFAULT_LINE_COLOR = COLOR_LINE;
}
