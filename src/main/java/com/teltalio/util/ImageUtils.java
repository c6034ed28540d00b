/*
 * Shows network images in ImageView widgets through one shared xUtils BitmapUtils loader, held by
 * a lazily created singleton. The short display overloads fill in 480x800 limits and the -1 "no
 * image" ids, then pass everything to the seven-argument display. That method checks the URL
 * scheme, records the ids per URL, sets loader-wide placeholder and failure images, and starts the
 * asynchronous load. displayCut and displaycut follow the same path but hand the loaded bitmap or
 * the error id to a NeedCutBitmapListener instead of showing it. The listener and size fields are
 * shared and overwritten by calls. Static helpers resize bitmaps and convert them to and from PNG
 * bytes.
 */
package com.teltalio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能:图片处理管理器
 * xutils适配器
 */
public class ImageUtils {

    private static final String TAG = "ImageManager";

    private BitmapUtils bitmapUtils;

    private static ImageUtils instance;

    /**
     * Default maximum width and height in pixels used by the short display overloads.
     */
    private static int IMAGE_MAX_WIDTH = 480;

    private static int IMAGE_MAX_HEIGHT = 800;

    /**
     * -1 means "no placeholder" or "no failure image"; display and displaycut compare the ids
     * against these before configuring or setting an image.
     */
    private static int DEFAULT_IMAGEID = -1;

    private static int ERROR_IMAGEID = -1;

    private Context mContext;

    /**
     * 1024 * 1024 * 10 = 10,485,760 bytes.
     */
    private final static int IMAGE_CAHCE_MAX = 1024 * 1024 * 10;
    private boolean isCutIamge = false;

    /**
     * The first call creates the instance and keeps that call's context; later calls return the
     * same instance and ignore their context argument.
     */
    public static ImageUtils getInstace(Context context) {
        if (instance == null) {
            instance = new ImageUtils(context);
        }
        return instance;
    }

    private ImageUtils(Context context) {
        this.mContext = context;
        try {
            bitmapUtils = new BitmapUtils(mContext);
            // RGB_565 uses 2 bytes per pixel, so a 480x800 bitmap takes 768,000 bytes instead of
            // 1,536,000 with ARGB_8888.
            bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        } catch (Exception e) {
        }
    }

    public void setmCutBitmapListener(NeedCutBitmapListener needCutBitmap) {
        mNeedCutBitmap = needCutBitmap;
    }

    public void clear(String uri) {
        bitmapUtils.clearCache(uri);
    }

    /**
     * 清空所有内存缓存
     */
    public void clear() {
        bitmapUtils.clearCache();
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
     * Loads into a new ImageView that is never attached to a layout, so the result reaches the
     * caller only through the listener's callbacks. Both size limits passed here are
     * IMAGE_MAX_WIDTH, i.e. 480x480.
     */
    public void displayCut(boolean isCut, String url, ImageUtils.NeedCutBitmapListener needCutBitmap) {
        isCutIamge = isCut;
        mNeedCutBitmap = needCutBitmap;

        LogUtil.log("displayCut", "isCut:" + isCutIamge);
        ImageView iv = new ImageView(mContext);
        displaycut(iv, url, IMAGE_MAX_WIDTH, IMAGE_MAX_WIDTH, DEFAULT_IMAGEID, ERROR_IMAGEID, needCutBitmap);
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
     * @param callBack
     */
    public void display(ImageView view, String url, BitmapLoadCallBack<ImageView> callBack) {
        // Hands the caller's callback straight to the loader, skipping the URL check, the id
        // bookkeeping and the shared fields.
        bitmapUtils.display(view, url, callBack);
    }

    public void display(ImageView view, String url, int maxWidth, int maxHeight, int defaultId, int errorId) {
        display(view, url, maxWidth, maxHeight, defaultId, errorId, null);
    }

    /**
     * 加载网络图片
     *
     * @param view
     * @param url
     */
    public void display(ImageView view, String url, int maxWidth, int maxHeight, int defaultId, int errorId, final NeedCutBitmapListener needCutBitmap) {
        // The six-argument overload passes null here, so every plain display call clears a
        // listener set earlier by setmCutBitmapListener or displayCut.
        mNeedCutBitmap = needCutBitmap;
        this.maxHeight = maxHeight;
        this.maxWidth = maxWidth;
        try {
            LogUtil.log(TAG, url);
            if (url == null || url.length() <= 0 || !url.startsWith("http://") && !url.startsWith("HTTP://") && !url.startsWith("https://")) {
                throw new Exception(url);
            }
            URL imageUrl = new URL(url);
            // openConnection only creates a URLConnection object and does not contact the server;
            // an IOException from it is handled by the catch below.
            imageUrl.openConnection();

            // Records the ids for this URL in imageConfigCache, overwriting any earlier entry for
            // it.
            putImageConfigCache(url, defaultId, errorId);

            if (defaultId != DEFAULT_IMAGEID) {
                // These are loader-wide settings, so they stay in force for later requests,
                // including ones that pass -1 and therefore skip these calls.
                bitmapUtils.configDefaultLoadingImage(defaultId);
            }

            if (errorId != ERROR_IMAGEID) {
                bitmapUtils.configDefaultLoadFailedImage(errorId);
            }

            if (defaultId != DEFAULT_IMAGEID) {
                // Shows the placeholder at once, before the asynchronous load begins.
                view.setImageResource(defaultId);
            }

            bitmapUtils.display(view, url, new BitmapLoadCallBack<View>() {

                // Sets the bitmap directly, without the fade that generateDrawable builds.
                @Override
                public void onLoadCompleted(View view, String url, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                    ((ImageView) view).setImageBitmap(bitmap);

                }

                @Override
                public void onLoadFailed(View arg0, String url, Drawable arg2) {
                    LogUtil.log(TAG, "onLoadFailed " + url);
                }

            });

        } catch (MalformedURLException e) {
            // MalformedURLException extends IOException, so its catch must come first; otherwise
            // the compiler rejects it as unreachable.
            e.printStackTrace();
            LogUtil.log(TAG, "错误的URL:" + url);
            // When both ids are -1 this passes an invalid resource id to setImageResource.
            view.setImageResource(errorId != ERROR_IMAGEID ? errorId : defaultId);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.log(TAG, "错误的URL:" + url);
            view.setImageResource(errorId != ERROR_IMAGEID ? errorId : defaultId);
        } catch (Exception e) {
            e.printStackTrace();
            // Reached by the scheme check's thrown Exception and by any runtime failure in the
            // steps above.
            view.setImageResource(errorId != ERROR_IMAGEID ? errorId : defaultId);
        }

    }

    /**
     * Shared by display, displayCut and setmCutBitmapListener; displaycut's callbacks use their
     * own parameter, not this field.
     */
    private NeedCutBitmapListener mNeedCutBitmap;

    /**
     * 加载网络图片
     * 专门加载需要截图的图片
     * @param view
     * @param url
     */
    public void displaycut(ImageView view, final String url, int maxWidth, int maxHeight, int defaultId, final int errorId, final NeedCutBitmapListener needCutBitmap) {
        // Unlike display, this leaves mNeedCutBitmap unchanged; the callbacks below capture the
        // needCutBitmap parameter, which must be final for the anonymous class to use it.
        this.maxHeight = maxHeight;
        this.maxWidth = maxWidth;
        try {

            LogUtil.log(TAG, url);
            if (url == null || url.length() <= 0 || !url.startsWith("http://")
                    && !url.startsWith("HTTP://") && !url.startsWith("https://")) {
                throw new Exception(url);
            }
            URL imageUrl = new URL(url);
            imageUrl.openConnection();

            putImageConfigCache(url, defaultId, errorId);

            if (defaultId != DEFAULT_IMAGEID) {
                bitmapUtils.configDefaultLoadingImage(defaultId);
            }

            if (errorId != ERROR_IMAGEID) {
                bitmapUtils.configDefaultLoadFailedImage(errorId);
            }

            if (defaultId != DEFAULT_IMAGEID) {
                view.setImageResource(defaultId);
            }

            bitmapUtils.display(view, url, new BitmapLoadCallBack<View>() {

                @Override
                public void onLoadCompleted(View view, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                    // With a null listener the loaded bitmap is only logged; this callback does
                    // not set it on the view.
                    if (needCutBitmap != null) {
                        LogUtil.log("displayCut", "isCutIamge  call back ...");
                        // Passes the url given to displaycut, not the uri the loader reports.
                        needCutBitmap.cutBitmap(view, bitmap, url);
                    }
                    LogUtil.log("displayCut", "LoadCompleted " + url);
                }

                @Override
                public void onLoadFailed(View arg0, String url, Drawable arg2) {
                    LogUtil.log("displayCut", "onLoadFailed " + url);
                    // Passes the errorId given to displaycut, which may be the -1 sentinel.
                    if (needCutBitmap != null)
                        needCutBitmap.cutBitmapError(arg0, errorId);
                }

            });

        } catch (MalformedURLException e) {
            e.printStackTrace();
            LogUtil.log("displayCut", "错误的URL:" + url);
            // All three failure paths here show defaultId only, never errorId, and do not call the
            // listener.
            view.setImageResource(defaultId);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.log("displayCut", "错误的URL:" + url);
            view.setImageResource(defaultId);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.log("displayCut", "图片下载出现异常:" + url);
            view.setImageResource(defaultId);
        }

    }

    /**
     * 重新设置图片大小
     *
     * @param bitmap
     * @param w
     * @param h
     * @return Bitmap
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int w, int h) {
        if (bitmap == null)
            return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = w;
        int newHeight = h;

        // Scale factors are target size over source size; e.g. 960x1600 to 480x800 gives 0.5 and
        // 0.5, while 400x400 to 480x800 gives 1.2 and 2.0, stretching the image unevenly.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // The final true turns on bilinear filtering while scaling.
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        // createBitmap can return the source object itself when no scaling is needed, so the
        // source is recycled only when a new bitmap came back; callers must not use the bitmap
        // they passed in afterwards.
        if (bitmap != null && resizedBitmap != bitmap) {
            bitmap.recycle();
        }
        return resizedBitmap;
    }

    /**
     * Hold the limits of the most recent display or displaycut call.
     */
    public int maxWidth = 0;
    public int maxHeight = 0;

    /**
     * First layer of the fade built by generateDrawable.
     */
    private ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(android.R.color.transparent);
    /**
     * 从缓存中显示
     *
     * @param image
     * @param url
     * @return
     */
    private boolean displayFromCache(final ImageView image, String url) {

        BitmapDisplayConfig config = new BitmapDisplayConfig();

        // Looks only in the loader's memory cache; no disk or network access happens here.
        Bitmap bm = bitmapUtils.getBitmapFromMemCache(url, config);

        // On a hit the bitmap is shown with a fade and true is returned; on a miss the view is
        // left untouched and false is returned.
        boolean is = false;
        if (bm != null) {
            image.setImageDrawable(generateDrawable(bm));
            is = true;
        }
        return is;
    }

    private Drawable generateDrawable(Bitmap d) {
        BitmapDrawable bd = new BitmapDrawable(d);
        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{TRANSPARENT_DRAWABLE, bd});
        // Fades from the first layer to the bitmap over 500 ms; the transition starts as soon as
        // the drawable is built.
        transitionDrawable.startTransition(500);
        return transitionDrawable;
    }

    public void cancel(String url) {
    }

    public void cancelAll() {
    }

    /**
     * Receives displaycut results: cutBitmap gets the view, the loaded bitmap and the requested
     * URL; cutBitmapError gets the view and the errorId given to displaycut.
     */
    public interface NeedCutBitmapListener {
        void cutBitmap(View view, Bitmap bitmap, String uri);

        void cutBitmapError(View view, int errorId);
    }

    /**
     * Created on the first putImageConfigCache call; maps each requested URL to the ids last
     * passed for it.
     */
    private Map<String, ImageLoadConfig> imageConfigCache = null;

    public class ImageLoadConfig {
        public int defaultImageId;
        public int errorImageId;
    }

    private void putImageConfigCache(String url, int defaultImageId, int errorImageId) {

        if (imageConfigCache == null) {
            imageConfigCache = new HashMap<String, ImageUtils.ImageLoadConfig>();
        }

        ImageLoadConfig imageLoadConfig = null;
        // An existing entry is reused and its ids are overwritten in place, so the map holds one
        // entry per URL.
        if (!imageConfigCache.containsKey(url)) {
            imageLoadConfig = new ImageLoadConfig();
            imageConfigCache.put(url, imageLoadConfig);
        } else {
            imageLoadConfig = imageConfigCache.get(url);
        }

        imageLoadConfig.defaultImageId = defaultImageId;
        imageLoadConfig.errorImageId = errorImageId;
    }

    private ImageLoadConfig getImageConfigCache(String url) {

        ImageLoadConfig imageLoadConfig = null;
        if (imageConfigCache != null && imageConfigCache.containsKey(url)) {
            imageLoadConfig = imageConfigCache.get(url);
        } else {
            // An unknown URL gets a new config that is not stored, with both ids at the int
            // default of 0, not the -1 sentinel.
            imageLoadConfig = new ImageLoadConfig();
        }

        return imageLoadConfig;
    }

    /**
     * Bitmap---> Byte
     * */
    public byte[] bitmap2Byte(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Byte ---> Bitmap
     * */
    public Bitmap byte2Bitmap(byte[] bytes) {
        if (bytes == null)
            return null;
        // decodeByteArray returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
