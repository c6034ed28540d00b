package com.teltalio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * QR code images for the pay, collect and share screens: zxing encodes the text and the matrix
 * becomes a black-on-white bitmap.
 */
public class QRCUtil {

	/** A width x height QR code of the text (UTF-8), or null for empty text or a failed encoding. */
	public static Bitmap CreateQRCCode(String content, int width, int height) {
		if (content == null || content.length() == 0 || width <= 0 || height <= 0) {
			return null;
		}
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			// Leaves a quiet zone one module wide around the code.
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width,
					height, hints);
			// One int per pixel, e.g. a 300x300 code takes 90000 ints.
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// BitMatrix is indexed (column, row), while pixels is laid out row by row with
					// width ints per row.
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (Exception e) {
			// Text too long to fit a QR code fails here, and the method returns null.
			e.printStackTrace();
			return null;
		}
	}

	/** Shows the bitmap in the view with its corners rounded by radius pixels. */
	public static void rectRoundBitmap(Context context, Bitmap bitmap, ImageView imageView,
			float radius) {
		// A null bitmap clears the view.
		if (bitmap == null) {
			imageView.setImageBitmap(null);
			return;
		}
		// The rounding is drawn into a new bitmap; the source bitmap is not changed.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// CLAMP stops the shader from tiling. The rectangle has the source's exact size, so
		// nothing is stretched.
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius,
				paint);
		imageView.setImageBitmap(output);
	}
}
