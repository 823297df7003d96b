/*
 * Caches screenshot bitmaps by game id in a process-wide LRU cache sized in KB from the runtime's
 * total memory, with a url-to-game-id map beside it that getOrCache uses to evict the bitmap
 * earlier stored for the same url.
 */
package com.solterix.spring.beta.content.settings;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.solterix.spring.beta.common.util.CommonUtils;

import java.util.concurrent.ConcurrentHashMap;

public class ScrCache extends LruCache {
    /**
     * Maps screenshot url to the game id its bitmap was stored under.
     */
    private ConcurrentHashMap<String, String> valueByKey = new ConcurrentHashMap<>();
    private int lastMaxMemory;

    private ScrCache(int maxSize) {
        super(maxSize);
        updateCacheSize();
    }

    public static ScrCache getInstance() {
        return InstanceHolder.instance;
    }

    // Resizes the cache to an eighth of the current heap size (in KB) once it has changed by more than 10 MB
    private void updateCacheSize() {
        int maxMemory = (int) (Runtime.getRuntime().totalMemory() / 1024);
        boolean isBigEnoughThanCache = Math.abs(maxMemory - lastMaxMemory) > 10240;
        if (isBigEnoughThanCache) {
            lastMaxMemory = maxMemory;
            int cacheSize = maxMemory / 8;
            resize(cacheSize);

            System.out.println("ScrLruCache#: maxMemory -> " + maxMemory + ", cacheSize -> " + cacheSize);
        }
    }

    @Override
    protected int sizeOf(Object key, Object value) {
        return bitmapSize((String) key, (Bitmap) value);
    }

    protected int bitmapSize(String key, Bitmap value) {
        return value.getRowBytes() * value.getHeight() / 1024;
    }

    // Caches the bitmap and returns the one it replaces for the same url, if any
    public Bitmap getOrCache(String gameId, String scrUrl, Bitmap bitmap) {
        updateCacheSize();

        Bitmap old = null;
        boolean isEmptyResource = CommonUtils.hasNull(gameId, scrUrl, bitmap);
        // When hasNull flags any argument, nothing is stored and null is returned.
        if (!isEmptyResource) {
            String existedGameId = lookupValue(scrUrl);
            boolean hasCachedScr = !CommonUtils.isAnyEmpty(new String[]{existedGameId});
            if (hasCachedScr) {
                // Read before removing so it can be returned; it is null if the LRU already
                // evicted that entry.
                old = (Bitmap) get(existedGameId);
                remove(existedGameId);
            }

            // The url now points at the new game id, so a later call with this url finds and
            // replaces this bitmap.
            valueByKey.put(scrUrl, gameId);
            put(gameId, bitmap);
        }

        return old;
    }

    public String lookupValue(String key) {
        return valueByKey.get(key);
    }

    private static class InstanceHolder {
        private final static ScrCache instance = new ScrCache(1);
    }
}
