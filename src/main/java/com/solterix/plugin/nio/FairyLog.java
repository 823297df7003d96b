/*
 * Writes each message to Android's log under one tag and also hands the raw, unprefixed text to
 * one shared AsyncLogWriter.
 */
package com.solterix.plugin.nio;

import android.util.Log;

public class FairyLog {
	private static AsyncLogWriter logWriter;
	
	static {
		// Created once when the class loads and shared by every caller.
		logWriter = new AsyncLogWriter();
	}
	
	public static void info(String msg) {
		Log.i("yp_fairy", "yp-->" + msg);
		dispatch(msg);
	}

	public static void error(String msg) {
		Log.e("yp_fairy", "yp-->" + msg);
		dispatch(msg);
	}
	
	public static void warn(String msg) {
		Log.w("yp_fairy", "yp-->" + msg);
		dispatch(msg);
	}
	
	private static void dispatch(String msg) {
		logWriter.enqueue(msg);
	}
}
