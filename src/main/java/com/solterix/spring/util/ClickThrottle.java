/*
 * Process-wide debounce shared by all callers: a click within 500 ms of the last accepted click is
 * reported as rapid and does not reset the timer.
 */
package com.solterix.spring.util;

/**
 * 节流
 */

public class ClickThrottle {
    private static long lastClickTime;

    /**
     * 连续快速点击
     */
    public synchronized static boolean isRapidClick() {
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) < 500) {
            return true;
        }
        lastClickTime = curClickTime;
        return false;
    }
}
