package com.teltalio.union.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves pictures where the phone's gallery finds them.
 */
public class ImgUtils {

	private static final String TAG = "ImgUtils";

	/**
	 * Writes bmp as a JPEG into the external "union" folder and has the media scanner add it to
	 * the gallery. Returns false when the picture could not be written.
	 */
	public static boolean saveImageToGallery(Context context, Bitmap bmp) {
		if (bmp == null) {
			return false;
		}
		File appDir = new File(Environment.getExternalStorageDirectory(), "union");
		if (!appDir.exists() && !appDir.mkdirs()) {
			return false;
		}
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			if (!bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
				return false;
			}
			fos.flush();
		} catch (Exception e) {
			Log.e(TAG, "save image failed", e);
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		return true;
	}
}
