/*
 * Shows network images in ImageView widgets through a Volley ImageLoader that a lazily created
 * singleton shares, backed by a 10 MiB LruCache of decoded bitmaps. Each display call checks the
 * URL scheme, asks the loader for the image at the given size, and keeps the returned
 * ImageContainer in ics so cancel and cancelAll can stop pending requests. Rejected URLs fall back
 * to the error or default resource id. A separate map of soft references, filled by putCache and
 * read by getBitmap, works as a second cache apart from the loader.
 */
package com.teltalio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 功能:图片处理管理器 1、则显示默认图片 2、如果加载失败显示默认的错误图片
 */
public class ImageUtils_old {

	private static final String TAG = "ImageManager";

	private ImageLoader mImageLoader;

	private RequestQueue mQueue = null;

	private Cache mCache = null;

	private static ImageUtils_old instance;

	private static int IMAGE_MAX_WIDTH = 480;

	private static int IMAGE_MAX_HEIGHT = 800;

	private static int DEFAULT_IMAGEID = -1;

	private static int ERROR_IMAGEID = -1;

	private Context mContext;

	/**
	 * Holds the container of every request started here; entries leave only through cancel or
	 * cancelAll, so the list grows with each display call.
	 */
	private List<ImageLoader.ImageContainer> ics = new ArrayList<ImageLoader.ImageContainer>();

	private Map<String, SoftReference<Bitmap>> mBitmapCache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * 10,485,760 bytes, the budget for Cache, whose sizeOf measures entries in bytes.
	 */
	private final static int IMAGE_CAHCE_MAX = 1024 * 1024 * 10;

	/**
	 * The first call's context is kept; later calls ignore theirs.
	 */
	public static ImageUtils_old getInstace(Context context) {
		if (instance == null)
			instance = new ImageUtils_old(context);
		return instance;
	}

	private ImageUtils_old(Context context) {
		this.mContext = context;
		mQueue = Volley.newRequestQueue(context);
		mCache = new Cache(IMAGE_CAHCE_MAX);
		// The loader looks in mCache before queuing a request on mQueue.
		mImageLoader = new ImageLoader(mQueue, mCache);
	}

	/**
	 * 清空所有内存缓存
	 */
	public void clear() {
		mCache.clear();
	}

	/**
	 * 加载网络图片
	 * 
	 * @param View
	 * @param url
	 * @param img_error
	 */
	public void display(ImageView View, String url, int img_error) {
		display(View, url, IMAGE_MAX_WIDTH, IMAGE_MAX_HEIGHT, DEFAULT_IMAGEID, img_error);
	}

	/**
	 * 加载网络图片
	 * 
	 * @param View
	 * @param url
	 * @param img_default
	 */
	public void displayWhithDefault(ImageView View, String url, int img_default) {
		display(View, url, IMAGE_MAX_WIDTH, IMAGE_MAX_HEIGHT, img_default, ERROR_IMAGEID);
	}

	/**
	 * 加载网络图片
	 * 
	 * @param View
	 * @param url
	 * @param img_erro
	 */
	public void displayWhithError(ImageView View, String url, int img_erro) {
		display(View, url, IMAGE_MAX_WIDTH, IMAGE_MAX_HEIGHT, DEFAULT_IMAGEID, img_erro);
	}

	/**
	 * 加载网络图片
	 * 
	 * @param View
	 * @param url
	 * @param img_default
	 * @param img_erro
	 */
	public void display(ImageView View, String url, int img_default, int img_erro) {
		display(View, url, IMAGE_MAX_WIDTH, IMAGE_MAX_HEIGHT, img_default, img_erro);
	}

	/**
	 * 加载网络图片
	 * 
	 * @param view
	 * @param url
	 * @param maxWidth
	 * @param maxHeight
	 * @param defaultId
	 * @param errorId
	 */
	public void display(ImageView view, String url, int maxWidth, int maxHeight, int defaultId, int errorId) {
		LogUtil.log(TAG, url);
		// Volley's stock listener shows defaultId until a bitmap arrives and errorId if the
		// request fails.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(view, defaultId, errorId);
		try {
			// Only http URLs in either of these two cases and https URLs pass; anything else, null
			// included, ends in the generic catch.
			if (url == null || url.length() <= 0 || !url.startsWith("http://") && !url.startsWith("HTTP://") && !url.startsWith("https://")) {
				throw new Exception(url);
			}
			URL mURL = new URL(url);
			mURL.openConnection();
			// Volley scales the decoded bitmap down to fit maxWidth and maxHeight; the container
			// is kept so the request can be cancelled later.
			ImageLoader.ImageContainer ic = mImageLoader.get(url, listener, maxWidth, maxHeight);
			ics.add(ic);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			LogUtil.log(TAG, "错误的URL:" + url);
			// MalformedURLException is a subclass of IOException, so it has to be caught first to
			// be reachable.
			view.setImageResource(errorId != ERROR_IMAGEID ? errorId : defaultId);
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.log(TAG, "错误的URL:" + url);
			view.setImageResource(errorId != ERROR_IMAGEID ? errorId : defaultId);
		} catch (Exception e) {
			e.printStackTrace();
			view.setImageResource(errorId != ERROR_IMAGEID ? errorId : defaultId);
		}
	}

	/**
	 * 加载网络图片
	 * 
	 * @param listener
	 * @param url
	 * @param maxWidth
	 * @param maxHeight
	 */
	public void display(ImageLoader.ImageListener listener, String url, int maxWidth, int maxHeight) {
		LogUtil.log(TAG, url);
		try {
			// Same checks as the view variant, but failures are only logged and the listener is
			// never told about a rejected URL.
			if (url == null || url.length() <= 0 || !url.startsWith("http://") && !url.startsWith("HTTP://") && !url.startsWith("https://")) {
				throw new Exception(url);
			}
			URL mURL = new URL(url);
			mURL.openConnection();
			ImageLoader.ImageContainer ic = mImageLoader.get(url, listener, maxWidth, maxHeight);
			ics.add(ic);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			LogUtil.log(TAG, "错误的URL:" + url);
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.log(TAG, "错误的URL:" + url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void cancel(String url) {
		// Cancels only the first container whose URL matches. The break right after remove is
		// required: continuing a for-each over a modified ArrayList throws
		// ConcurrentModificationException.
		for (ImageLoader.ImageContainer ic : ics) {
			if (ic.getRequestUrl().equals(url)) {
				ic.cancelRequest();
				ics.remove(ic);
				break;
			}
		}
	}

	public void cancelAll() {
		for (ImageLoader.ImageContainer ic : ics) {
			ic.cancelRequest();
		}
		// The list is emptied after the loop, not inside it, so it is never modified while being
		// iterated.
		ics.clear();
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	public class Cache implements ImageLoader.ImageCache {
		private LruCache<String, Bitmap> mCache;

		public Cache(int max) {
			mCache = new LruCache<String, Bitmap>(max) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					// Counts bytes to match the byte-based limit: a 480x800 RGB_565 bitmap has 960
					// row bytes, so it weighs 768,000 and 13 such bitmaps fit in 10,485,760.
					return value.getRowBytes() * value.getHeight();
				}
			};
		}

		@Override
		public Bitmap getBitmap(String url) {
			return mCache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			mCache.put(url, bitmap);
		}

		public void clear() {
			mCache.evictAll();
		}
	}

	public void putCache(String key, Bitmap bm) {
		SoftReference<Bitmap> reference;
		if (mBitmapCache.containsKey(key)) {
			reference = mBitmapCache.get(key);
		} else {
			reference = new SoftReference<Bitmap>(bm);
			mBitmapCache.put(key, reference);
		}

		// Keeps the stored reference while it still holds this same bitmap; if that bitmap was
		// reclaimed or differs, a new soft reference to bm replaces it.
		if (reference.get() == null || !reference.get().equals(bm)) {
			mBitmapCache.put(key, new SoftReference<Bitmap>(bm));
		}
	}

	public Bitmap getBitmap(String key) {
		// Returns null both for an unknown key and for one whose bitmap the garbage collector has
		// reclaimed.
		return mBitmapCache.containsKey(key) ? mBitmapCache.get(key).get() : null;
	}

	public void clearCache() {
		Iterator<SoftReference<Bitmap>> iterator = mBitmapCache.values().iterator();
		while (iterator.hasNext()) {
			SoftReference<Bitmap> sf = iterator.next();
			sf.clear();
		}
		mBitmapCache.clear();
	}
}
