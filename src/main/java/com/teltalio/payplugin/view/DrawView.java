/*
 * Captures a handwritten signature. Touch events extend a Path; draw paints it into an off-screen
 * bitmap and copies that bitmap onto the surface over white. resetDirtyRect keeps the bounding box
 * of all touch points, and getBitmap uses it to crop the signature, save it as a JPEG in the cache
 * directory and return it. surfaceCreated must run before draw, since draw paints into the bitmap
 * created there.
 */
package com.teltalio.payplugin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;

public class DrawView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Counted in stroke widths: a span above 50 × 12 = 600px sets isMoreLong.
	 */
	private static final int MIN_LONG = 50;
	/**
	 * A point joins the path only after at least this many pixels of movement on both axes, which
	 * filters jitter; it is also the crop padding in getBitmap.
	 */
	private static final float TOUCH_MOVE_DIFF = 4f;
	private static final float HALF_STROKE_WIDTH = 6;
	private static final int STROKE_WIDTH = 12;
	
	private SurfaceHolder mHolder;
	/**
	 * Set by every draw except the initial one, so getBitmap returns null until the user has
	 * drawn.
	 */
	private boolean hasDraw = false;
	private Bitmap bitmap;
	private Paint paint = new Paint();
	private int width, height;
	private Path path = new Path();
	private float lastTouchX, lastTouchY;
	private final RectF dirtyRect = new RectF();
    private Context context;
    private boolean isMoreLong = false;

	public boolean getIsMoreLong() {
		return isMoreLong;
	}

	public void setIsMoreLong(boolean isMoreLong) {
		this.isMoreLong = isMoreLong;
	}
	/**
	 * Movement totals since the last down event; they are ints, so each compound add drops the
	 * fraction.
	 */
	private int mXLength;
	private int mYLength;
	/**
	 * Counts move and up events since down: at 0 the event's own offset is tested, and after that
	 * the running totals are.
	 */
	private int mSignIndex = 0;

	public DrawView(Context context) {
		super(context);
		init(context);
	}

	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DrawView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
        this.context = context ;
		mHolder = getHolder();
		mHolder.addCallback(this);
		setFocusable(true);
		mHolder.setFormat(PixelFormat.TRANSLUCENT);
		setFocusableInTouchMode(true);
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(STROKE_WIDTH);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float eventX = event.getX();
		float eventY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = eventX;
			lastTouchY = eventY;
			path.moveTo(eventX, eventY);
			// A zero-length segment at the down point, which shows once a later event calls draw.
			path.lineTo(eventX, eventY);
			mXLength = mYLength = mSignIndex = 0;
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
            if (mSignIndex > 0) {
                // lastTouchX and lastTouchY change only on down, so each event adds its distance
                // from the down point.
                mXLength += Math.abs(eventX - lastTouchX);
                mYLength += Math.abs(eventY - lastTouchY);
                if (mXLength >= TOUCH_MOVE_DIFF && mYLength >= TOUCH_MOVE_DIFF) {
					// Integer division: 611 / 12 is 50 and does not count, while 612 / 12 = 51
					// sets isMoreLong.
					if (mXLength/STROKE_WIDTH > MIN_LONG || mYLength/STROKE_WIDTH > MIN_LONG) {
						isMoreLong = true;
					}
					path.lineTo(eventX, eventY);
					draw();
                }
            } else if (Math.abs(eventX - lastTouchX) >= TOUCH_MOVE_DIFF && Math.abs(eventY - lastTouchY) >= TOUCH_MOVE_DIFF) {
				if (Math.abs(eventX - lastTouchX) / STROKE_WIDTH > MIN_LONG || Math.abs(eventY - lastTouchY) / STROKE_WIDTH > MIN_LONG) {
					isMoreLong = true;
				}
                path.lineTo(eventX, eventY);
                draw();
            }
            mSignIndex++;
			break;
		default:
			// Other actions, such as cancel, return here and do not grow the bounds.
			return false;
		}
		resetDirtyRect(eventX, eventY);
		return true;
	}
	private void draw() {
		draw(false);
	}
	
	private void draw(boolean isInit) {
		if(!isInit)
			hasDraw = true;
		// Pads the bounds by half the 12px stroke so round caps at the edge are repainted.
		invalidate((int) (dirtyRect.left - HALF_STROKE_WIDTH), (int) (dirtyRect.top - HALF_STROKE_WIDTH),(int) (dirtyRect.right + HALF_STROKE_WIDTH), (int) (dirtyRect.bottom + HALF_STROKE_WIDTH));
		Canvas c = new Canvas(bitmap);
		c.drawPath(path, paint);
		// lockCanvas gives null when the surface is not ready; the path is already in the bitmap
		// and shows on the next draw.
		Canvas canvas = mHolder.lockCanvas();
		if (canvas != null) {
			canvas.drawColor(Color.WHITE);
			canvas.drawBitmap(bitmap, 0, 0, null);
			mHolder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * 清空
	 */
	public void clean() {
		this.invalidate();
		bitmap.eraseColor(Color.WHITE);
		path.reset();
		this.draw();
		// Cleared after draw, because draw itself sets hasDraw to true.
		hasDraw = false;
		isMoreLong = false;
	}

	/**
	 * 保存到图片
	 */
	public Bitmap getBitmap() {
	    Bitmap bitmap = null;
	    if (hasDraw == true) {
		    // The bitmap is 20px wider and 40px taller than the bounds, while the copied region is
		    // 8px larger each way, which leaves white at the right and bottom. For bounds 100..400
		    // by 50..150, the bitmap is 320 × 140 and the source is 96..404 by 46..154, copied as
		    // 308 × 108 at the top left.
		    bitmap = Bitmap.createBitmap((int)this.dirtyRect.width()+20, (int)this.dirtyRect.height()+40, Config.ARGB_8888);
			bitmap.eraseColor(Color.WHITE);
			
			Canvas c = new Canvas(bitmap);
			Rect srcRect = new Rect();
			srcRect.left = (int) (dirtyRect.left - TOUCH_MOVE_DIFF);
			srcRect.top = (int) (dirtyRect.top - TOUCH_MOVE_DIFF);
			srcRect.right = (int) (dirtyRect.right + TOUCH_MOVE_DIFF);
			srcRect.bottom = (int) (dirtyRect.bottom + TOUCH_MOVE_DIFF);
			Rect dst = new Rect();
			dst.left = 0;
			dst.top = 0;
			dst.right = srcRect.right-srcRect.left;
			dst.bottom = srcRect.bottom-srcRect.top;
			c.drawBitmap(this.bitmap, srcRect, dst, null);
            try {
                // Uses a fixed file name, so each call replaces the last file; an error is only
                // printed and the bitmap is still returned.
                FileOutputStream fos = new FileOutputStream(new File(context.getCacheDir(), "tmp.jpg"));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
		}
		return bitmap;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		width = getWidth();
		height = getHeight();
        if (width == 0 || height == 0)
            return;
        bitmap = Bitmap.createBitmap(width, height, Config.RGB_565);
		bitmap.eraseColor(Color.WHITE);
		// Bounds start inverted (left at width, top at height) so the first touch sets them by min
		// and max; right and bottom start at 0. Bounds of a signature already drawn are kept.
		if (!hasDraw) {
			dirtyRect.left = width;
			dirtyRect.top = height;
		}
		// isInit leaves hasDraw unchanged, so showing the surface does not count as a signature.
		draw(true);

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	private void resetDirtyRect(float eventX, float eventY) {
		this.dirtyRect.left = Math.min(this.dirtyRect.left, eventX);
		this.dirtyRect.right = Math.max(this.dirtyRect.right, eventX);
		this.dirtyRect.top = Math.min(this.dirtyRect.top, eventY);
		this.dirtyRect.bottom = Math.max(this.dirtyRect.bottom, eventY);
		Log.i("DrawView",  "dirtyRect.left,:" +  dirtyRect.left+ ",eventX:" + eventX + ",dirtyRect.right:" +dirtyRect.right + ",dirtyRect.top:" +dirtyRect.top + ",dirtyRect.bottom:" + dirtyRect.bottom + ",eventY:" +eventY);
	}
}
