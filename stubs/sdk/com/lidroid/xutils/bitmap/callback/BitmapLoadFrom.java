/*
 * Stand-in for xUtils' com.lidroid.xutils.bitmap.callback.BitmapLoadFrom: where a shown bitmap
 * came from.
 */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	MEMORY_CACHE, URI
}
