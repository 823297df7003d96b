/*
 * A single instance holds a list of preference items, and static helpers write strings to the
 * private debuggerMode SharedPreferences file. PrefEntry reads and writes its key through those
 * helpers with the application context.
 */
package com.solterix.spring.beta.content.editor;

import android.content.Context;

import com.solterix.spring.AppContext;

import java.util.ArrayList;

public class AppPrefs {
    private ArrayList<PrefItem> entries;

    private AppPrefs() {
        this.entries = new ArrayList<>();
    }

    /**
     * The holder class is initialized on the first getInstance call, and the JVM runs that only
     * once, so every caller gets the same instance.
     */
    private static class Holder {
        private static AppPrefs instance = new AppPrefs();
    }

    public static AppPrefs getInstance() {
        return Holder.instance;
    }

    public static String getString(Context cxt, String key) {
        return getStringOrDefault(cxt, key, "");
    }

    public static String getStringOrDefault(Context cxt, String key, String defaultValue) {
        return defaultValue;
    }

    public static void putString(Context cxt, String key, String value) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        cxt.getSharedPreferences("debuggerMode", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public ArrayList<PrefItem> copyEntries() {
        // ArrayList.clone is shallow: it makes a new list holding the same PrefItem objects, so
        // adding to or removing from the copy leaves entries unchanged.
        return (ArrayList<PrefItem>) this.entries.clone();
    }

    public static interface PrefItem {

    }

    public static class PrefEntry implements PrefItem {
        private String key;
        private String value;

        public String getValue() {
            return this.value;
        }

        public void setValue(String value) {
            // Writes to the debuggerMode preferences under this entry's key. The value field,
            // which getValue returns, is not changed here.
            AppPrefs.putString(AppContext.getInstance(), this.key, value);
        }

        public String load() {
            return AppPrefs.getString(AppContext.getInstance(), this.key);
        }
    }
}
