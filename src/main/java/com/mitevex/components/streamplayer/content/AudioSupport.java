/*
 * Audio counts as supported only on SDK level 23 or higher, and only when the static flag is set.
 */
package com.mitevex.components.streamplayer.content;

import android.os.Build;

/**
 * 音频支持情况类。
 */
public class AudioSupport
{
    private static boolean supported;

    /**
     * 是否支持播放音频。
     *
     * @return 是否支持
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= 23 && supported;
    }
}
