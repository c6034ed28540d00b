package com.teltalio.union.image;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * The memory cache of ImageManager's Volley image loader, limited to a number of bytes.
 */
public class Cache extends LruCache<String, Bitmap> implements ImageCache {

	/**
	 * LruCache rejects a maximum of 0 or less, so maxBytes must be positive.
	 */
	public Cache(int maxBytes) {
		super(maxBytes);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		// Counting bytes makes maxBytes a memory bound, not an entry count. A 100x100 ARGB_8888
		// bitmap counts 40000.
		return value.getByteCount();
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}

	public void clear() {
		evictAll();
	}
}
