/*
 * Process-wide access to debug switches stored in the "CoreDebugger" shared preferences. The
 * holder class creates the singleton on the first getInstance() call. That also builds Settings2,
 * so CoreApplication.requireInstance() must succeed at that moment.
 */
package com.solterix.core.content.debug;

import android.content.Context;
import android.content.SharedPreferences;

import com.solterix.core.app.CoreApplication;

/**
 * 调试数据保存
 */
public class Debugger {
    /**
     * 调试配置
     */
    private Settings2 config = new Settings2();

    /**
     * 实际入口
     */
    private static class InstanceHolder {
        private static Debugger instance = new Debugger();
    }

    private Debugger() {
        // 私有化构造器
    }

    public static Debugger getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 获取配置数据
     */
    public Settings2 getConfig() {
        return config;
    }

    public static class Settings2 {
        private SharedPreferences prefs = null;

        /**
         * Set only in the constructor. getDecodeTimeout returns this snapshot, while
         * readDecodeTimeout reads the preference again on each call.
         */
        private long decodeTimeout;

        /**
         * 构造调试配置
         */
        public Settings2() {
            prefs = CoreApplication.requireInstance().getSharedPreferences("CoreDebugger", Context.MODE_PRIVATE);
            // 刷新
            decodeTimeout = readDecodeTimeout();
        }

        public boolean isBetaOn() {
            return prefs != null && prefs.getBoolean("stream_beta_on", false);
        }

        public long readDecodeTimeout() {
            // Falls back to 5000 when the key is absent or prefs is null.
            return prefs != null ? prefs.getLong("stream_beta_decode_timeoutus", 5000l) : 5000l;
        }

        /**
         * 获取上次刷新的解码超时
         */
        public long getDecodeTimeout() {
            return decodeTimeout;
        }
    }
}
