/*
 * Process-wide LRU cache of Bitmaps keyed by URL, sized in kilobytes. The whole cache takes one
 * eighth of the VM's maximum memory, and each Bitmap is charged at its pixel-buffer size, so least
 * recently used images are dropped once that budget is exceeded.
 */
package com.solterix.spring.beta.content.settings;

import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapCache {
	private LruCache<String, Bitmap> cache = null;

	private BitmapCache() {
		// 获取需要使用的最大内存大小
		long maxMemory = Runtime.getRuntime().maxMemory();
		// 取1/8作为缓存大小（KB）
		int cacheSize = (int) (maxMemory / 1024) / 8;

		// 定义缓存Bitmap的大小
		cache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return getBitmapSize(key, value);
			}

			// 计算每个Bitmap对象的大小（KB）
			private int getBitmapSize(String key, Bitmap value) {
				// A 100-pixel-high bitmap with 400 row bytes costs 40000/1024 = 39 KB. Any bitmap
				// under 1 KB counts as 0, so such bitmaps never push out entries.
				return value.getRowBytes() * value.getHeight() / 1024;
			}
		};
	}

	public static BitmapCache getInstance() {
		return BitmapCacheHolder.INSTANCE;
	}

	public Bitmap getBitmap(String urlKey) {
		return cache.get(urlKey);
	}

	public void putBitmap(String urlKey, Bitmap bitmap) {
		cache.put(urlKey, bitmap);
	}

	/**
	 * Holder idiom: the cache, and its memory-based size, are built only on the first getInstance
	 * call.
	 */
	private static class BitmapCacheHolder {
		private static final BitmapCache INSTANCE = new BitmapCache();
	}
}
