package com.solterix.core.common.log;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志输出, enabled 关闭后不再输出
 */
public class Logger {

    public static boolean enabled = true;

    /**
     * 同一 key 上次输出的时间
     */
    private static final Map<String, Long> lastLogTimes = new HashMap<>();

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    /**
     * 同一 key 在 intervalMs 内只输出一次; key 为 null 时每次都输出
     */
    public static void log(String tag, String msg, String key, long intervalMs) {
        if (key != null) {
            synchronized (lastLogTimes) {
                long now = System.currentTimeMillis();
                Long last = lastLogTimes.get(key);
                if (last != null && now - last < intervalMs) {
                    return;
                }
                lastLogTimes.put(key, now);
            }
        }
        log(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
