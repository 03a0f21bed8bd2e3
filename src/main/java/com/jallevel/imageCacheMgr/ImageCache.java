/*
 * In-memory bitmap cache keyed by URL, capped at one eighth of the VM's maximum heap, with the
 * least recently used entries evicted first.
 */
package com.jallevel.imageCacheMgr;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 内存图片缓存, 以图片URL为键
 */
public class ImageCache {

	private static final int CACHE_SIZE = (int) (Runtime.getRuntime().maxMemory() / 8);

	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(CACHE_SIZE) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Entries are measured in bytes to match the byte budget of CACHE_SIZE; for example, a
			// 100x100 ARGB_8888 bitmap counts as 40000.
			return bitmap.getByteCount();
		}
	};

	public Bitmap getBitmapFromCache(String url) {
		return url == null ? null : cache.get(url);
	}

	public void addBitmap2Cache(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			cache.put(url, bitmap);
		}
	}
}
