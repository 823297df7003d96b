package com.mitevex.plugin;

import android.util.Log;

public class StreamLog {

    /**
     * Every message gets the "lt-->" prefix. The default tag is StreamPlayer, and logDebugDefault
     * behaves exactly like logDebug.
     */
    public static void logInfo(String msg){
        logInfoTag("StreamPlayer",msg);
    }
    public static void logInfoTag(String tag,String msg){
        Log.i(tag,"lt-->"+msg);
    }
    public static void logDebug(String msg){
        logDebugTag("StreamPlayer",msg);
    }
    public static void logDebugTag(String tag,String msg){
        Log.d(tag,"lt-->"+msg);
    }
    public static void logDebugDefault(String msg){
        logDebugTag("StreamPlayer",msg);
    }
}
