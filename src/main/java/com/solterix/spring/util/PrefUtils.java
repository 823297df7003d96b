/*
 * Reads and writes typed values in the app's default SharedPreferences. Writes use apply, so they
 * are saved asynchronously. String reads and writes log the key and value through StreamPlayerLog,
 * while int and boolean access is not logged.
 */
package com.solterix.spring.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solterix.plugin.StreamPlayerLog;

public class PrefUtils {
    public static String getPrefString(Context ctx, String key, String defValue) {
        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(ctx);
        String v = prefs.getString(key, defValue);
        // Stored values, including identifiers saved by DeviceInfo, appear in this log.
        StreamPlayerLog.info("restrictGet "+key+" val:"+v);
        return v;
    }

    public static void setPrefInt(Context ctx, String key, int value) {
        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(ctx);
        prefs.edit().putInt(key, value).apply();
    }

    public static boolean getPrefBoolean(Context ctx, String key,
                                         boolean defValue) {
        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(ctx);
        return prefs.getBoolean(key, defValue);
    }

    public static int getPrefInt(Context ctx, String key, int defValue) {
        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(ctx);
        return prefs.getInt(key, defValue);
    }

    public static void setPrefString(Context ctx, String key, String value) {
        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(ctx);
        prefs.edit().putString(key, value).apply();
        StreamPlayerLog.info("userSetting "+key+" val:"+value);
    }
}
