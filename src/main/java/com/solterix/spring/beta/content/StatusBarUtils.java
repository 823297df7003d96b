package com.solterix.spring.beta.content;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Helper class for StatusBar
 */
public class StatusBarUtils {

    /**
     * Set status bar with immersive content style, this will cause the content show under the
     * status bar, make sure to setup a margin top or padding top to prevent the content to be
     * blocked.
     * This method should be called after the window's content view is set.
     * @param window the window instance of status bar
     */
    public static void setImmersiveStatusBar(final Window window) {
        // A null window is ignored, so callers need not check before calling.
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The status bar color only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set
            // and FLAG_TRANSLUCENT_STATUS cleared, so both flags must be set as shown.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // LAYOUT_FULLSCREEN lets the layout extend under the status bar. LAYOUT_STABLE keeps
            // the insets the same when system bars show or hide.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            // let the content view draw under the status bar
            final ViewGroup contentFrameLayout = window.findViewById(android.R.id.content);
            // Before the content view is set there is no child, so only the window flags apply.
            if (contentFrameLayout != null) {
                final View parentView = contentFrameLayout.getChildAt(0);
                if (parentView != null) {
                    parentView.setFitsSystemWindows(false);
                    android.support.v4.view.ViewCompat.requestApplyInsets(parentView);
                }
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat has no status bar color call, so the translucent flag is the only way to draw
            // under the bar. Below KitKat nothing changes.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // let the content view draw under the status bar
            final ViewGroup contentFrameLayout = window.findViewById(android.R.id.content);
            if (contentFrameLayout != null) {
                final View parentView = contentFrameLayout.getChildAt(0);
                if (parentView != null) {
                    parentView.setFitsSystemWindows(false);
                }
            }
        }
    }
}
