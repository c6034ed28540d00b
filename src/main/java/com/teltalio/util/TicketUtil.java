/*
 * Renders a receipt image on a white RGB_565 bitmap with the given width and a fixed height of
 * 3000. Each draw call paints at the running vertical cursor y and then moves it down, so calls
 * must be made from top to bottom. The text calls change the shared Paint and then restore the
 * default size, the regular typeface and left alignment. getBitmap copies only the used top part
 * into a new bitmap.
 */
package com.teltalio.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

/**
 * 电子票
 */

public class TicketUtil {

    private int  width = 720  ;
    private int  height = 3000 ;
    /**
     * Vertical cursor in pixels where the next element starts. Only clear sets it back to zero.
     */
    private  float y = 0;
    private int  padding = 10;
    private Canvas canvas;
    private Bitmap bitmap = null;
    private Paint mPaint  = null;
    private int DefaultTextSize = 38;
    /**
     * drawText sets this to the last line's glyph height plus lineSpace, and drawLine and
     * drawSpace space themselves by it.
     */
    private int DefaultLineHeight = 48;
    private int  lineSpace = 10;
    public TicketUtil( int pWidth, int pTextSize) {

        DefaultTextSize = pTextSize;
        // A text size of 30 gives lineSpace 10, and a width of 720 gives a padding of 36 on each
        // side.
        lineSpace = DefaultTextSize/3;
        this.width = pWidth;
        this.padding = pWidth/20;
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        bitmap.eraseColor(Color.WHITE);
        canvas = new Canvas(bitmap);

        mPaint = new Paint();
        //设置画笔颜色
        mPaint.setColor(Color.BLACK);
        //设置是否抗锯齿
        mPaint.setAntiAlias(true);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        //设置是否防抖动
        mPaint.setDither(true);
        //设置样式为STROKE 描边 FILL为填充 STROKE_AND_FILL为描边加填充
        mPaint.setStyle(Paint.Style.FILL);
        //设置结合处的样子，ROUND为圆角
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        //设置线宽
        mPaint.setStrokeWidth(2);
        //设置转弯的方式
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        //设置字体大小
        mPaint.setTextSize(DefaultTextSize);
    }
    /**
     * The overloads apply alignment, then typeface, then size before calling drawText(String).
     * That method resets all three afterwards, so each setting lasts for one call only.
     */
    public   void drawText(String content, int size, boolean bold, Paint.Align align) {

        mPaint.setTextAlign(align);
        drawText( content, size, bold);
    }
    public   void drawText(String content, int size, boolean bold) {

        mPaint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        drawText(content, size );
    }
    public   void drawText(String content, int size) {

        mPaint.setTextSize(size);
        drawText(content);
    }

    /**
     * 居中画标题
     * @param content
     * @param size
     */
    public   void drawTitle(String content,int size){

        // 设置在保存Bitmap的画布上绘制文字的大小
        mPaint.setTextSize(size);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        Rect rect = new Rect();
        // The height comes from the first character's bounds alone, and the cursor then moves down
        // by that height plus lineSpace.
        mPaint.getTextBounds(content, 0, 1, rect);
        int x = width/2;
        // The baseline is placed so the top of the first character sits at the current y.
        canvas.drawText(content, x, y - rect.top, mPaint);
        y+= (rect.height()+lineSpace);

        mPaint.setTextSize(DefaultTextSize);
        mPaint.setTypeface(Typeface.DEFAULT);
        mPaint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * 左对齐画普通字符，逐字绘制，超出宽度时换行
     * @param content
     */
    public   void drawText(String content){

        int tempW = 0;
        int  h = 0;
        Rect rect = new Rect();
        // Draws one character at a time and advances by its bounds width plus 2. When the run
        // reaches the width minus both paddings, it wraps and y moves down 1.5 times the tallest
        // glyph so far.
        for (  int i = 0; i < content.length(); ) {
            char text = content.charAt( i++);

            mPaint.getTextBounds(text+"", 0, 1, rect);//+ 获取包裹这个char字符串的一个矩形区域。

            int w = rect.width();
            int curH = rect.height();
            h = h < curH ? curH  : h;
            float startY =y+ h/2;
            canvas.drawText(text+"",   padding+tempW, startY, mPaint);
            tempW += w + 2;
            if (tempW >= width - padding * 2) {
                tempW = 0;
                y += (h/2 + h);
            }
        }
        // Example: a tallest glyph of 28 and a lineSpace of 10 give a DefaultLineHeight of 38 and
        // move y down by 52.
        this.DefaultLineHeight = h +lineSpace;
        y += ( this.DefaultLineHeight + h/2);
        // 设置在保存Bitmap的画布上绘制文字的大小
        mPaint.setTextSize(DefaultTextSize);
        mPaint.setTypeface(Typeface.DEFAULT);
        mPaint.setTextAlign(Paint.Align.LEFT);
    }

    public   void drawLine(){
        int width = 2;
        // Places the 2-pixel rule in the gap above y left by the previous line. With a
        // DefaultLineHeight of 38 it is drawn at y minus 18, and y then advances by 2.
        float startY = y-(DefaultLineHeight-width)/2;
        float endY = startY + width;
        canvas.drawLine(padding, startY, this.width-padding, endY, mPaint);
        y+= (endY-startY);;
    }

    public   void drawSpace(){

        y +=  DefaultLineHeight;;
    }
    /**
     * 画图片 指定高度,等比例缩放
     * @param bm
     * @param h
     */

    public   void drawBitmap(Bitmap bm, int h){

        Rect srcRect = new  Rect();
        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = bm.getWidth();
        srcRect.bottom = bm.getHeight();
        int w = width - padding*2;
        // Scales the image to height h and keeps its aspect ratio, then shrinks it to the usable
        // width if it is too wide. With a usable width of 648, a 1000x100 image at h 100 would be
        // 1000 wide, so it becomes 648x64 through integer division.
        int dstRectWidth =srcRect.right*h/srcRect.bottom;
        int dstRectHeight =  h;
        if (dstRectWidth > w) {

            dstRectWidth = w;
            dstRectHeight =srcRect.bottom * dstRectWidth/srcRect.right;
        }
        RectF dstRect = new RectF(srcRect);
        dstRect.top = y;
        dstRect.left = padding+(w - dstRectWidth)/2;
        dstRect.right = dstRect.left+dstRectWidth;
        dstRect.bottom = dstRectHeight+dstRect.top;
        canvas.drawBitmap(bm, srcRect, dstRect, mPaint);
        y += dstRectHeight;
    }
    /**
     * 清空清屏
     */
    public    void clear(){

        bitmap.eraseColor(Color.WHITE);
        y = 0;
    }
    public Bitmap getBitmap(){
        if(height<= y){
            height = (int)y ;
        }
        // The output height is the used height plus two paddings.
        int h = (int)(y+padding*2);

        Bitmap mBitmap = Bitmap.createBitmap(width, h, Bitmap.Config.RGB_565);
        mBitmap.eraseColor(Color.WHITE);
        Canvas c = new Canvas(mBitmap);
        Rect srcRect = new  Rect();
        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = width;
        srcRect.bottom =h;
        mPaint.setStrokeWidth(5);
        c.drawBitmap(bitmap, srcRect, srcRect, mPaint);

        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG);
        c.setDrawFilter(pfd);
        return mBitmap;
    }
}
