/*
 * Keeps one logo bitmap per game id in a process-wide LRU cache whose KB budget follows the
 * runtime's total memory, rechecked on each cacheBitmap call before storing.
 */
package com.solterix.spring.beta.content.settings;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.util.concurrent.ConcurrentHashMap;

public class LogoCache extends LruCache {
    private ConcurrentHashMap<String, String> valueByKey = new ConcurrentHashMap<>();
    private int lastMaxMemory;

    private LogoCache(int maxSize) {
        super(maxSize);
        updateCacheSize();
    }

    public static LogoCache getInstance() {
        return InstanceHolder.instance;
    }

    // Resizes the cache to an eighth of the current heap size (in KB) once it has changed by more than 10 MB
    private void updateCacheSize() {
        int maxMemory = (int) (Runtime.getRuntime().totalMemory() / 1024);
        // lastMaxMemory starts at 0, so the first check replaces the constructor's size of 1
        // whenever totalMemory exceeds 10 MB; e.g. 65536 KB gives 8192 KB.
        boolean isBigEnoughThanCache = Math.abs(maxMemory - lastMaxMemory) > 10240;
        if (isBigEnoughThanCache) {
            lastMaxMemory = maxMemory;
            int cacheSize = maxMemory / 8;
            resize(cacheSize);

            System.out.println("LogoLruCache#: maxMemory -> " + maxMemory + ", cacheSize -> " + cacheSize);
        }
    }

    @Override
    protected int sizeOf(Object key, Object value) {
        return bitmapSize((String) key, (Bitmap) value);
    }

    protected int bitmapSize(String key, Bitmap value) {
        // Pixel bytes divided to KB with integer division, e.g. 400 row bytes times 100 rows is
        // 40000 bytes, counted as 39.
        return value.getRowBytes() * value.getHeight() / 1024;
    }

    public Bitmap cacheBitmap(String gameId, String logoUrl, Bitmap bitmap) {
        updateCacheSize();

        Bitmap old = null;

        put(gameId, bitmap);
        return old;
    }

    private static class InstanceHolder {
        private final static LogoCache instance = new LogoCache(1);
    }
}
