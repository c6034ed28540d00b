/*
 * Static helpers that convert, resize, crop, rotate, save and encode Android bitmaps; no state is
 * shared between them. Each method works on its own argument: a Drawable or View is rendered into
 * a new Bitmap, and an existing Bitmap is scaled, cut to a circle, rotated, written out as PNG or
 * packed into a BMP byte array. ConvertBitmapToBmp is the only caller of the two little-endian
 * coryDataToBuff overloads, which write each header field and return the next write index.
 */
package com.teltalio.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 *
 */
public class BMapUtil {

    public static Bitmap drawableToBitamp(Drawable drawable) {

        // Intrinsic sizes are -1 for drawables with no natural size, and createBitmap throws for a
        // non-positive width or height, so callers need a drawable with a real intrinsic size.
        int w = drawable.getIntrinsicWidth();

        int h = drawable.getIntrinsicHeight();

        System.out.println("Drawable\u8f6cBitmap");

        // Opaque drawables get the 16-bit RGB_565 config because they need no alpha; anything
        // translucent or transparent keeps alpha with ARGB_8888.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;

        Bitmap bitmap = Bitmap.createBitmap(w, h, config);

        Canvas canvas = new Canvas(bitmap);

        drawable.setBounds(0, 0, w, h);

        drawable.draw(canvas);

        return bitmap;

    }

    /**
     * @Description 从view获取bitmap对象
     */
    public static Bitmap getBitmapFromView(View view) {
        if (view == null) {
            return null;
        }
        // Dropping the old cache first keeps getDrawingCache from handing back a stale image from
        // an earlier size or state.
        view.destroyDrawingCache();
        // UNSPECIFIED specs let the view pick its own natural size, and layout then places it at
        // that size so the cache has real dimensions even for a view never attached to a window.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        return view.getDrawingCache(true);
    }

    /**
     * @param bitmap
     * @param w      拉伸的宽
     * @return 压缩改变后的图片
     * @Description 调整尺寸
     */
    public static Bitmap getBitmapResize(Bitmap bitmap, int w) {
        Bitmap bm;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            //将图片原始的宽高扩大1000倍进行一个浮点计算，把宽高作为几分之1000，然后拿拉伸大小去乘它的比例求出的就是1000倍的拉伸后高度
            int fh = w * 1000 / width;
            int fb = fh * height;
            int h = fb / 1000;
            LogUtil.log("Util", "width" + width + ",height:" + height + ",w:" + w + ",fh:" + fh + ",fb:" + fb + ",h:" + h);
            Rect rect = new Rect(0, 0, width, height);
            // Any exception from here up, such as a zero width in the division or a zero computed
            // height rejected by createBitmap, lands in the catch below.
            bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Rect rect2 = new Rect(0, 0, w, h);
            // 清除画布
            bm.eraseColor(Color.TRANSPARENT);
            Canvas canvas = new Canvas(bm);
            canvas.drawBitmap(bitmap, rect, rect2, null);
        } catch (Exception e) {
            // 出错时返回原图
            bm = bitmap;
        }

        return bm;
    }

    /**
     * 将图片切成圆形
     *
     * @param bitmap
     * @return
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        // The circle's diameter is the shorter side; a portrait or square source keeps its top
        // square, and a landscape one is centred by trimming clip pixels from each side.
        if (width <= height) {
            roundPx = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;
            // Example: 500x300 gives clip=100, so source columns 100..400 map onto a 300x300
            // output.
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        // The canvas is cleared to fully transparent so only pixels inside the circle survive the
        // SRC_IN draw below.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // With corner radii equal to half the square's side, the rounded rectangle is a full
        // circle.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);// 画圆角矩形，第一个参数为图形显示区域，第二个参数和第三个参数分别是水平圆角半径和垂直圆角半径。

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint); // 以Mode.SRC_IN模式合并bitmap和已经draw了的Circle

        return output;
    }

    public static boolean saveAsFile(Bitmap bm, String localFile) {
        File file = new File(localFile);
        // The file is only scheduled for removal when the JVM exits; writing below proceeds
        // immediately.
        file.deleteOnExit();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            if (fos != null) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    public static Bitmap roateBitmapWH(Bitmap bm) {
        float sx = bm.getWidth();
        float sy = bm.getHeight();
        // Only images whose width does not exceed their height are rotated, turning portrait or
        // square images by -90 degrees about their centre.
        if (!(sx > sy)) {
            Matrix m = new Matrix();
            m.setRotate(-90, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);// 设置旋转
            try {
                Bitmap bm1 = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
                // The input bitmap is recycled once the rotated copy exists, so callers must
                // switch to the returned bitmap; on OutOfMemoryError the input is returned
                // untouched and not recycled.
                bm.recycle();
                bm = bm1;
            } catch (java.lang.OutOfMemoryError oe) {
                // 内存不足时返回原图
            }
        }
        return bm;
    }

    /**
     * 将图片转化为BMP格式的byte[]
     */
    public static byte[] ConvertBitmapToBmp(Bitmap bitmap, short bitCount) {
        byte[] buffer = null;
        int nBmpWidth = bitmap.getWidth();
        int nBmpHeight = bitmap.getHeight();
        // Each row holds 3 bytes per pixel, and 3*width mod 4 padding equals width mod 4, so this
        // is the padding needed to reach a 4-byte multiple; e.g. width 5 gives 15 data bytes plus
        // 1 pad, a 16-byte row.
        int w = nBmpWidth % 4;//每行补齐到4字节的倍数
        final int nSzieImage = (nBmpWidth * 3 + w) * nBmpHeight;// 图片的大小=图片的宽*图片的高*每个像素点的大小
        final int nBitOffset = 54;// 文件头到图像数据的字节数
        // 14 bytes of file header plus 40 bytes of info header, so pixel data starts right after
        // both.
        final int nSizeHead = 54;// BMP头文件字节数
        buffer = new byte[nSizeHead + nSzieImage];// 分配内存空间
        int wIndex = 0;// 写入缓冲区的索引
        // 写入文件头(14字节)
        wIndex = coryDataToBuff(buffer, wIndex, (short) (0x4d42));// 文件头
        wIndex = coryDataToBuff(buffer, wIndex, nSzieImage + nBitOffset);// 写入bmp格式文件的大小
        wIndex = coryDataToBuff(buffer, wIndex, (short) (0));// 保留字
        wIndex = coryDataToBuff(buffer, wIndex, (short) (0));// 保留字
        wIndex = coryDataToBuff(buffer, wIndex, nBitOffset);// 写此偏移量
        int infoHead = 40;// 信息头大小
        int biWidth = nBmpWidth;
        int biHeight = nBmpHeight;
        short biPlanes = 1;// 位面数
        short biBitCount = bitCount;
        int biCompression = 0;// BI_RGB;
        int biSizeImage = 0;// BI_RGB=0
        int biXpelsPerMeter = 0;
        int biYPelsPerMeter = 0;
        int biClrUsed = 0;
        int biClrImportant = 0;
        // The info header is written as three 4-byte fields, two 2-byte fields and six 4-byte
        // fields, totalling 40 bytes and ending at index 54.
        wIndex = coryDataToBuff(buffer, wIndex, infoHead);
        wIndex = coryDataToBuff(buffer, wIndex, biWidth);
        wIndex = coryDataToBuff(buffer, wIndex, biHeight);
        wIndex = coryDataToBuff(buffer, wIndex, biPlanes);
        wIndex = coryDataToBuff(buffer, wIndex, biBitCount);
        wIndex = coryDataToBuff(buffer, wIndex, biCompression);
        wIndex = coryDataToBuff(buffer, wIndex, biSizeImage);
        wIndex = coryDataToBuff(buffer, wIndex, biXpelsPerMeter);
        wIndex = coryDataToBuff(buffer, wIndex, biYPelsPerMeter);
        wIndex = coryDataToBuff(buffer, wIndex, biClrUsed);
        wIndex = coryDataToBuff(buffer, wIndex, biClrImportant);
        // 写位图数据，行从下往上存放
        int wWidth = 3 * nBmpWidth + w;
        // BMP rows are stored bottom-up, so source row nCol is written to stored row
        // nBmpHeight-1-nCol; each pixel is written in blue, green, red order and any alpha is
        // dropped.
        for (int nCol = 0, nRealCol = nBmpHeight - 1; nCol < nBmpHeight; ++nCol, --nRealCol)
            for (int wRow = 0, wByteIdex = 0; wRow < nBmpWidth; wRow++, wByteIdex += 3) {
                int clr = bitmap.getPixel(wRow, nCol);
                buffer[nRealCol * wWidth + nBitOffset + wByteIdex] = (byte) Color.blue(clr);
                buffer[nRealCol * wWidth + nBitOffset + wByteIdex + 1] = (byte) Color.green(clr);
                buffer[nRealCol * wWidth + nBitOffset + wByteIdex + 2] = (byte) Color.red(clr);
            }
        return buffer;
    }

    /**
     * 把一个整型的四个字节按低位在前复制到buffer
     */
    private static int coryDataToBuff(byte[] buffer, int wIndex, int nSrc) {
        // The low byte is written first; the index returned is four past the input so calls can be
        // chained.
        buffer[wIndex++] = (byte) (nSrc & 0x000000ff);
        buffer[wIndex++] = (byte) ((nSrc >> 8) & 0x000000ff);
        buffer[wIndex++] = (byte) ((nSrc >> 16) & 0x000000ff);
        buffer[wIndex++] = (byte) (((nSrc >> 24) & 0x000000ff));
        return wIndex;
    }

    /**
     * 把一个短整型的两个字节按低位在前复制到buffer
     */
    private static int coryDataToBuff(byte[] buffer, int wIndex, short nSrc) {
        // Same little-endian order as the int overload, advancing the index by two.
        buffer[wIndex++] = (byte) (nSrc & 0x00ff);
        buffer[wIndex++] = (byte) ((nSrc >> 8) & 0x00ff);
        return wIndex;
    }
}
