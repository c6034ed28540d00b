package com.teltalio.union.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Paints its background bitmap repeated horizontally so that it fills the whole view width.
 */
public class CouponItemView extends RelativeLayout{
	private Bitmap bmBackGround;
	public CouponItemView(Context context){
		super(context);
	}
	public CouponItemView(Context context,  AttributeSet attrs){
		super(context, attrs);   	
    }
	public CouponItemView(Context context,  AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
   
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	
    }
	
	@Override
	protected void onDraw(Canvas canvas) {
		// A new ARGB_8888 bitmap the size of the view is built on every draw.
		int width = getWidth();
	    int height =getHeight();
		 bmBackGround= Bitmap.createBitmap(width, height, 
                 Bitmap.Config.ARGB_8888); 
		 Canvas bitmapCanvas=new Canvas(bmBackGround);
		 Drawable drawable=getBackground();
		 // The background must be a BitmapDrawable, or this cast throws ClassCastException.
		 Bitmap bm=((BitmapDrawable)drawable).getBitmap();
		 Rect src=new Rect();
		 src.top=0;
		 src.bottom=height;
		 src.left=0;
		 // Each tile is one bitmap wide and the view's full height. Each tile is read from the
		 // bitmap's left edge and drawn at its place along the view.
		 src.right=src.left+bm.getWidth();
		 // tile the background bitmap horizontally across the full width
		 while(src.left<width){
			
			 
			 bitmapCanvas.drawBitmap(bm,new Rect(0,0,src.width(),height),src,null);
			 src.left=src.right;
			 // Clamp the next tile so it never reaches past the view's right edge.
			 if((src.left+bm.getWidth())>width){
				 src.right=width;
			 }else{
				 src.right=src.left+bm.getWidth();
			 }
		 }
		 canvas.drawBitmap(bmBackGround,0,0,null);
		super.onDraw(canvas);
	}
	
}
