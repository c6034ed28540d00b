/*
 * Loads remote images into image views or caller-supplied listeners through a Volley ImageLoader,
 * and keeps a separate soft-reference bitmap map keyed by string. A single instance comes from
 * getInstace, which builds the request queue, memory cache and loader once. Each display call
 * checks the URL, starts the load through a wrapping listener from tracked, and records
 * still-pending containers in ics. cancel and cancelAll use ics to stop requests, and the wrapper
 * drops entries when a bitmap or error arrives. putCache, getBitmap and clearCache manage
 * mBitmapCache alone and never touch the Volley path.
 */
package com.teltalio.union.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.Volley;
import com.teltalio.union.gszf.R;
import com.teltalio.util.LogUtil;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImageManager {

    private static final String TAG = "ImageManager";

    private ImageLoader mImageLoader;

    private Context mContext;

    private RequestQueue mQueue = null;

    private static ImageManager instance;

    /**
     * Default maximum size handed to ImageLoader.get by the two-argument display; the other
     * overloads take their own bounds.
     */
    private static int IMAGE_MAX_WIDTH = 480;
    private static int IMAGE_MAX_HEIGHT = 800;

    /**
     * Placeholder and error image share this resource, so a failed load looks the same as one
     * still in progress.
     */
    private static int DEFAULT_IMAGEID = R.drawable.default_ads;
    private static int ERROR_IMAGEID = R.drawable.default_ads;

    private Cache mCache = null;

    // 缓存空间
    private static final int IMAGE_CAHCE_MAX = 10 * 1024 * 1024;

    private ImageManager(Context context) {
        this.mContext = context;
        mQueue = Volley.newRequestQueue(context);
        // The cache gets a limit of 10 * 1024 * 1024 = 10,485,760 and is shared with the loader
        // built on the next line.
        mCache = new Cache(IMAGE_CAHCE_MAX);
        mImageLoader = new ImageLoader(mQueue, mCache);
    }


    /**
     * Only the first call builds the instance, and its context is the one kept; later calls ignore
     * the context they pass.
     */
    public static ImageManager getInstace(Context context) {
        if (instance == null) {
            instance = new ImageManager(context);
        }
        return instance;
    }

    /**
     * Empties only the cache shared with the Volley loader; mBitmapCache is emptied separately by
     * clearCache.
     */
    public void clear(){
        mCache.clear();
    }

    /**
     * Uses 480 x 800 bounds and the default drawable.
     */
    public void display(ImageView imageview, String url) {
        this.display(imageview, url, IMAGE_MAX_WIDTH, IMAGE_MAX_HEIGHT);
    }

    public void display(ImageView imageview, String url, int maxWidth, int maxHeight, int defaultId) {
        LogUtil.log(TAG, url);
        // The listener uses defaultId for both the placeholder and the error image; it is also
        // applied when the URL is rejected or throws here.
        ImageListener listener = ImageLoader.getImageListener(imageview,
                defaultId, defaultId);
        try {
            if (url != null && url.length() > 0
                    && (url.startsWith("http://") || url.startsWith("HTTP://") || url.startsWith("https://"))) {
                URL mURL = new URL(url);
                // An IOException from this call skips the load and shows defaultId through the
                // catch below.
                mURL.openConnection();

                // The wrapping listener is created before get returns the container, so this
                // one-slot array lets it reach that container later.
                final ImageContainer[] holder = new ImageContainer[1];
                ImageContainer ic = mImageLoader.get(url, tracked(listener, holder), maxWidth, maxHeight);
                // Every pending request is remembered here so cancel and cancelAll can reach it;
                // entries are also dropped once their request finishes.
                holder[0] = ic;
                // A container that already holds a bitmap was answered at once, so only unfinished
                // requests are tracked.
                if (ic.getBitmap() == null) {
                    ics.add(ic);
                }
            } else {
                // Sends rejected URLs into the general catch, which shows defaultId in place of an
                // image.
                throw new Exception(url);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            LogUtil.log(TAG, "错误的URL:" + url);
            imageview.setImageResource(defaultId);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.log(TAG, "错误的URL:" + url);
            imageview.setImageResource(defaultId);
        } catch (Exception e) {
            e.printStackTrace();
            imageview.setImageResource(defaultId);
        }


    }

    public void display(ImageView imageview, String url, int maxWidth,
                        int maxHeight) {
         this.display(imageview, url, maxWidth, maxHeight,DEFAULT_IMAGEID);
    }


    /**
     * Follows the same path as the ImageView overload, but the listener is used for both success
     * and failure and nothing is shown for a rejected URL; failures are only logged.
     */
    public void display(ImageListener imageListner, String url, int maxWidth,
                        int maxHeight) {
        LogUtil.log(TAG, url);
        try {
            if (url != null && url.length() > 0
                    && (url.startsWith("http://") || url.startsWith("HTTP://") || url.startsWith("https://"))) {
               
                  final ImageContainer[] holder = new ImageContainer[1];
                  ImageContainer ic = mImageLoader.get(url, tracked(imageListner, holder), maxWidth, maxHeight);
                  holder[0] = ic;
                  if (ic.getBitmap() == null) {
                      ics.add(ic);
                  }
            } else {
                throw new Exception(url);
            }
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
        // The break matters: removing from the ArrayList inside a for-each would throw on the next
        // step of the loop, so only the first container with an equal URL is cancelled.
        for(ImageContainer ic:ics){
            if(ic.getRequestUrl().equals(url)){
                ic.cancelRequest();
                ics.remove(ic);
                break;
            }
        }
    }

    /**
     * Pending containers shared by both display overloads, cancel, cancelAll and the wrappers from
     * tracked.
     */
    private List<ImageContainer> ics = new ArrayList<ImageContainer>();

    public void cancelAll() {

        for(ImageContainer ic:ics){
            ic.cancelRequest();
        }
        ics.clear();
    }

    /**
     * Forwards each callback to the caller's listener first, then removes the finished container
     * from ics.
     */
    private ImageListener tracked(final ImageListener listener, final ImageContainer[] holder) {
        return new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                listener.onResponse(response, isImmediate);
                // A response with no bitmap yet (the placeholder stage) leaves the entry so it can
                // still be cancelled.
                if (response.getBitmap() != null) {
                    ics.remove(response);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(error);
                // An error carries no container, so the one stored in holder by display is
                // removed.
                ics.remove(holder[0]);
            }
        };
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
    
    /**
     * Soft references let the garbage collector reclaim bitmaps under memory pressure, after which
     * the key stays in the map but yields null.
     */
    private Map<String, SoftReference<Bitmap>> mBitmapCache = new HashMap<String, SoftReference<Bitmap>>();
    
    /**
     * The stored reference is replaced when its bitmap was collected or differs from bm. For
     * example, a put of B1 under "a" stores B1, a second put of B1 keeps it, and a put of B2
     * replaces it.
     */
    public void putCache(String key, Bitmap bm) {
        SoftReference<Bitmap> c = null;
        
        if(mBitmapCache.containsKey(key)){
            c = mBitmapCache.get(key);
        }else{
            c = new SoftReference<Bitmap>(bm);
            mBitmapCache.put(key, c);
        }

        if (c.get() == null || !c.get().equals(bm)) {
            c = new SoftReference<Bitmap>(bm);
            mBitmapCache.put(key, c);
        }

    }
    
    /**
     * Returns null both for an unknown key and for a key whose bitmap has been collected.
     */
    public Bitmap getBitmap(String key) {
        if (mBitmapCache.containsKey(key)) {
            return mBitmapCache.get(key).get();
        }
        return null;
    }
    
    /**
     * Each reference is cleared before the map is emptied, so any holder of one of those
     * references also sees null afterwards.
     */
    public void clearCache(){
        Iterator<SoftReference<Bitmap>> iterator = mBitmapCache.values().iterator();
        while (iterator.hasNext()) {
            SoftReference<Bitmap> sf = iterator.next();
            sf.clear();
        }
        mBitmapCache.clear();
    }
    

}
