/*
 * True only on Android 6.0 (API 23) or newer and when the static enabled flag is set.
 */
package com.mitevex.components.streamplayer.content;

import android.os.Build;

public class SdkFlags {
    private static boolean enabled;

    public static boolean isEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && enabled;
    }
}
