/*
 * Thin wrappers over android.util.Log that prefix every message with "lt-->"; the one-argument
 * methods use the StreamPlayer tag.
 */
package com.solterix.plugin;

import android.util.Log;

/**
 * 以 StreamPlayer 为默认标签的日志工具
 */
public class StreamPlayerLog {
	
	public static void info(String msg) {
		logInfo("StreamPlayer", msg);
	}
	
	public static void logInfo(String tag, String msg) {
		Log.i(tag, "lt-->" + msg);
	}

    public static void debug(String msg) {
        logDebug("StreamPlayer", msg);
    }
    
	public static void logDebug(String tag, String msg) {
		Log.d(tag, "lt-->" + msg);
	}

    /**
     * Same as debug: logs at debug level, not info.
     */
    public static void print(String msg) {
        logDebug("StreamPlayer", msg);
    }

}
