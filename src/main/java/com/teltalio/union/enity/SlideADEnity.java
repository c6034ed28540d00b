package com.teltalio.union.enity;

import android.graphics.Bitmap;

/**
 * One slide of SlideADView: a loaded picture, or else the address of the picture to load.
 */
public class SlideADEnity {

	private String photoPath;
	private Bitmap bitmap;

	/**
	 * Neither argument is checked. The caller decides which of the two a slide carries.
	 */
	public SlideADEnity(String photoPath, Bitmap bitmap) {
		this.photoPath = photoPath;
		this.bitmap = bitmap;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
