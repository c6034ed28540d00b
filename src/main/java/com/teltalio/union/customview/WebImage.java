/*
 * Loads images by URL through BitmapCache's shared instance, both as a SmartView bound to one URL
 * and through static helpers that take a context and a URL.
 */
package com.teltalio.union.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

public class WebImage implements SmartView{

    private String url;
    private Context context;
    
    /**
     * Shared by all instances and static helpers, and it always refers to the same BitmapCache
     * singleton.
     */
    private static BitmapCache bitCache=null;
	
	public WebImage(String url){
		this.url=url;
		
	}
	
	@Override
	public Bitmap getBitmap(Context context) {
		
		
		bitCache=BitmapCache.getInstance(context, null);
		Bitmap bitmap=bitCache.getBitmap(url);
		// getBitmap has already tried the network, so a null here leads to one more download
		// attempt.
		if(bitmap==null)
		{
			bitmap = bitCache.getUrlBitmap(url);
		}
		return bitmap;
	}
	/**********
	 * 获取图片
	 */
	public static Bitmap getBitemp(Context context,String url){

		if(bitCache==null){
			bitCache=BitmapCache.getInstance(context, null);
		}
		return bitCache.getBitmap(url);
	}

	/**********
	 * 下载图片
	 */
	public static void downImg(Context context,String url){
		if(bitCache==null){
			bitCache=BitmapCache.getInstance(context, null);
		}
		// The result is only logged; the caller gets no success flag.
		boolean ok = bitCache.setDow(url);
		if(ok){
			Log.v("imgdown", "成功 ");
		}else{
			Log.v("imgdown", "失败");
		}
	}
	
	public static String getImagPath(Context context,String url){
		if(bitCache==null){
			bitCache=BitmapCache.getInstance(context, null);
		}
		return bitCache.getImagPath(url);
	}

	public static String getImagFilePath(Context context,String url){
		if(bitCache==null){
			bitCache=BitmapCache.getInstance(context, null);
		}
		return bitCache.getImagFilePath(url);
		
	}
	
}
