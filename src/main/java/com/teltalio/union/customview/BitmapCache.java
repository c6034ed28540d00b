/*
 * Loads images by URL through three tiers: a memory map of soft references, files in a disk
 * directory, and an HTTP download. A single shared instance is built on the first getInstance
 * call. getBitmap checks memory, then the disk file, then the network, and copies any hit into
 * memory. Downloads write the response body to a file named by getCacheKey and decode the bitmap
 * back from that file, so the disk tier fills as a side effect of network loads.
 */
package com.teltalio.union.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

public class BitmapCache {

	/**
	 * Soft references let the runtime reclaim bitmaps under memory pressure, so a key present here
	 * can still yield null and fall through to disk.
	 */
	private ConcurrentHashMap<String, SoftReference<Bitmap>> memoryCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	private boolean diskCacheEnabled;
	private String diskCachePath;
	/**
	 * Appended to either the external storage root or the app cache directory to form
	 * diskCachePath.
	 */
	private static final String DISK_CACHE_PATH="/Derun/Test/";
	
	private  static BitmapCache	instance;
	private Handler handler;
	private Context mContext;
	
	private BitmapCache(Context context,Handler handler) {
		// Uses external storage when it is mounted, otherwise the app's private cache directory.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			diskCachePath=(Environment.getExternalStorageDirectory().getPath()+DISK_CACHE_PATH);
		}else{
			Context appContext = context.getApplicationContext();
			diskCachePath=(appContext.getCacheDir().getAbsolutePath()+DISK_CACHE_PATH);
		}
		File dir = new File(diskCachePath);
		dir.mkdirs();
		// Disk lookups in getLocalBitmap are skipped when the directory could not be created.
		diskCacheEnabled = diskCachePath != null && dir.exists();
		mContext=context;
		this.handler=handler;
	}
	
	public static BitmapCache getInstance(Context context,Handler handler){
		// Only the first call's context and handler are kept; arguments passed on later calls are
		// ignored.
		if(instance==null){
			instance=new BitmapCache(context,handler);
		}
		return instance;
	}
	
	public Bitmap getBitmap(String url) {
		this.url=url;
		Bitmap bitmap = getMemoryBitmap(url);
		// On a memory miss it tries the disk file, then the network, and stores either result in
		// memory so the next call hits the first tier.
		if (bitmap == null) {
			bitmap = getLocalBitmap(url);
			if(bitmap!=null)
				createBitmap2Memory(url, bitmap);
			else{
				bitmap=getUrlBitmap(url);
				if(bitmap!=null)
					createBitmap2Memory(url, bitmap);
			}
		}

		return bitmap;
	}

	private Bitmap getMemoryBitmap(String url) {
		Bitmap bitmap = null;
		if (memoryCache != null) {
			SoftReference<Bitmap> sr = memoryCache.get(getCacheKey(url));
			if (sr != null)
				bitmap = sr.get();
		}
		return bitmap;
	}

	private Bitmap getLocalBitmap(String url) {
		String filePath = "";
		Bitmap bitmap = null;
		if (diskCacheEnabled) {
			filePath = diskCachePath
					+ getCacheKey(url);
			File file = new File(filePath);
			// A missing file yields null, and decodeFile also returns null for a file that is not
			// a decodable image.
			if (file.exists())
				bitmap = BitmapFactory.decodeFile(filePath);
		}
		return bitmap;
	}
	
	public void putBitmap(String url,Bitmap bitmap){
		createBitmap2Memory(url, bitmap);
	}
	
	
	private void createBitmap2Memory(String url,Bitmap bitmap){
		memoryCache.put(getCacheKey(url), new SoftReference<Bitmap>(bitmap));
	}

	public Bitmap getUrlBitmap(String url)
	{
		
	    HttpURLConnection conn = null;
	    OutputStream outputStream = null;
	    Bitmap bitmap=null;
	    boolean written=false;
	    try {
	        URL imageUrl = new URL(url);
	        conn = (HttpURLConnection) imageUrl.openConnection();
	        conn.setRequestMethod("GET");
	        conn.setReadTimeout(5000);
	        conn.setRequestProperty("Accept-Language", "zh-cn");
	        conn.setRequestProperty("Content-Type",
	                "application/x-www-form-urlencoded");
	        // setRequestProperty replaces an existing value, so this zh-CN value is the one sent.
	        conn.setRequestProperty("Accept-Language", "zh-CN");
	        conn.setRequestProperty("Charset", "UTF-8");
	        conn.connect();
	        int responseCode = conn.getResponseCode();
	        if (responseCode == HttpURLConnection.HTTP_OK) {
	        	// 先写入磁盘缓存，再从文件解码
	        	InputStream inStrem =conn.getInputStream();
				byte[] buffer=new byte[1024];
				int n=0;
				outputStream= new FileOutputStream(diskCachePath+ getCacheKey(url));
				// Copies the body in 1024-byte chunks; written becomes true only on reaching end
				// of stream, so an IOException mid-copy leaves it false and the finally block
				// deletes the partial file.
				while(true){
					n = inStrem.read(buffer);
					if(n==-1){
						written=true;
						break;
					}
					outputStream.write(buffer, 0, n);
					
				}
				BitmapFactory.Options newOpts = new BitmapFactory.Options();
		        newOpts.inJustDecodeBounds = false;
		        // Decodes at full size from the file just written; an inSampleSize of 1 means no
		        // downscaling.
		        newOpts.inSampleSize = 1;//设置采样率    
	            bitmap = BitmapFactory.decodeFile(diskCachePath+ getCacheKey(url),newOpts);				
	            
	            
	        } else {
	            Log.v("menu", "code "+responseCode);
	        }
	    } catch (MalformedURLException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }finally {
	        try {
	        	
	            if(outputStream!=null)
	            {
	                outputStream.flush();
	                outputStream.close();
	            }
	            // Deletes the file only when it was opened but not copied to the end, so complete
	            // downloads remain as disk cache entries.
	            if(outputStream!=null && !written)
	            	new File(diskCachePath+ getCacheKey(url)).delete();
	        	if (conn != null) {
		            // The connection is disconnected only for a 200 response, and an IOException
		            // from this check is swallowed.
		            if (conn.getResponseCode() == 200) {
		                conn.disconnect();
		            }
		        }
	        } catch (IOException e) {
	           
	        }

	    }
	    // Returns null on a non-200 code, a malformed URL or an I/O error. The result is not
	    // stored in memory here; that happens only through getBitmap or putBitmap.
	    return bitmap;
	}

	
	/**
	 * Downloads the URL into its disk cache file without returning a bitmap or putting one in
	 * memory.
	 */
	public boolean setDow(String url)
	{
		
	    HttpURLConnection conn = null;
	    OutputStream outputStream = null;
	    boolean ok=false;
	    try {
	        URL imageUrl = new URL(url);
	        conn = (HttpURLConnection) imageUrl.openConnection();
	        conn.setRequestMethod("GET");
	        conn.setReadTimeout(5000);
	        conn.setRequestProperty("Accept-Language", "zh-cn");
	        conn.setRequestProperty("Content-Type",
	                "application/x-www-form-urlencoded");
	        conn.setRequestProperty("Accept-Language", "zh-CN");
	        conn.setRequestProperty("Charset", "UTF-8");
	        conn.connect();
	        int responseCode = conn.getResponseCode();
	        if (responseCode == HttpURLConnection.HTTP_OK) {
	        	InputStream inStrem =conn.getInputStream();
				byte[] buffer=new byte[1024];
				int n=0;
				outputStream= new FileOutputStream(diskCachePath+ getCacheKey(url));
				while(true){
					n = inStrem.read(buffer);
					if(n==-1){
						break;
					}
					outputStream.write(buffer, 0, n);
					
				}
				BitmapFactory.Options newOpts = new BitmapFactory.Options();
		        newOpts.inJustDecodeBounds = false;
		        newOpts.inSampleSize = 1;//设置采样率    
	            // The decoded bitmap is discarded, so ok becomes true once the body is fully
	            // written, whether or not the bytes decode as an image.
	            BitmapFactory.decodeFile(diskCachePath+ getCacheKey(url),newOpts);				
	            ok=true;
	            
	        } else {
	            Log.v("menu", "code "+responseCode);
	        }
	    } catch (MalformedURLException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }finally {
	        try {
	        	
	            if(outputStream!=null)
	            {
	                outputStream.flush();
	                outputStream.close();
	            }
	            if(outputStream!=null && !ok)
	            	new File(diskCachePath+ getCacheKey(url)).delete();
	        	if (conn != null) {
		            if (conn.getResponseCode() == 200) {
		                conn.disconnect();
		            }
		        }
	        } catch (IOException e) {
	           
	        }

	    }
	    return ok;
	}
	
	/**
	 * Returns the path the download methods write to for this URL, whether or not that file exists
	 * yet.
	 */
	public String getImagPath(String url){

		String getPath=diskCachePath+getCacheKey(url);
		Log.v("imgdown", "img path : "+getPath);
		return getPath;
	}

	/**
	 * Returns the cache directory itself; the url argument is not used.
	 */
	public String getImagFilePath(String url){
		
		
		Log.v("imgdown", "ImagFile path : "+diskCachePath);
		return diskCachePath;
	}



	private String url;
	private String getCacheKey(String url) {
		return (url != null) ? url.replaceAll("[.:/,%?&=]", "+").replaceAll(
				"[+]+", "+") : null;
	}

}
