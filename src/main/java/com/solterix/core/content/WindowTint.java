package com.solterix.core.content;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 窗口状态栏着色
 */
public class WindowTint {

    public static void setStatusBarColor(int color, Window window) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // 状态栏颜色需要 FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS 且没有 FLAG_TRANSLUCENT_STATUS
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(color);
    }
}
