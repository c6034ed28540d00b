package com.teltalio.union.ui.customer;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * An ImageView for full-screen viewing: the image is fitted into the view, two fingers zoom it
 * between the fitted size and maxZoom times that, one finger pans a zoomed image within its edges,
 * and a tap without movement is a click.
 */
public class TouchImageView extends ImageView {

	private final Matrix matrix = new Matrix();
	private final float[] values = new float[9];
	private final ScaleGestureDetector scaleDetector;
	private final int touchSlop;

	private float minZoom = 1f;
	private float maxZoom = 3f;
	/** The zoom relative to the fitted size. */
	private float saveScale = 1f;

	private float lastX, lastY, downX, downY;
	private boolean moved;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setScaleType(ScaleType.MATRIX);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float target = saveScale * factor;
				if (target > maxZoom) {
					factor = maxZoom / saveScale;
				} else if (target < minZoom) {
					factor = minZoom / saveScale;
				}
				saveScale *= factor;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				keepInBounds();
				setImageMatrix(matrix);
				moved = true;
				return true;
			}
		});
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/** Scales the image to fit the view, centred, and forgets any zoom. */
	private void fitImage() {
		Drawable d = getDrawable();
		int vw = getWidth();
		int vh = getHeight();
		if (matrix == null || d == null || vw == 0 || vh == 0 || d.getIntrinsicWidth() <= 0
				|| d.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = d.getIntrinsicWidth();
		float dh = d.getIntrinsicHeight();
		float scale = Math.min(vw / dw, vh / dh);
		matrix.reset();
		matrix.postScale(scale, scale);
		matrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
		saveScale = 1f;
		setImageMatrix(matrix);
	}

	/** Keeps a larger-than-view image covering the view and a smaller one centred. */
	private void keepInBounds() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		matrix.getValues(values);
		float scale = values[Matrix.MSCALE_X];
		float iw = d.getIntrinsicWidth() * scale;
		float ih = d.getIntrinsicHeight() * scale;
		float tx = values[Matrix.MTRANS_X];
		float ty = values[Matrix.MTRANS_Y];
		float dx = fix(tx, getWidth(), iw);
		float dy = fix(ty, getHeight(), ih);
		if (dx != 0 || dy != 0) {
			matrix.postTranslate(dx, dy);
		}
	}

	private static float fix(float trans, float viewSize, float contentSize) {
		if (contentSize <= viewSize) {
			return (viewSize - contentSize) / 2f - trans;
		}
		if (trans > 0) {
			return -trans;
		}
		if (trans + contentSize < viewSize) {
			return viewSize - contentSize - trans;
		}
		return 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = downX = event.getX();
			lastY = downY = event.getY();
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
					moved = true;
				}
				if (saveScale > 1f) {
					matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
					keepInBounds();
					setImageMatrix(matrix);
					// a zoomed image keeps the gesture, so a pager does not turn the page
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				performClick();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			moved = true;
			break;
		default:
			break;
		}
		return true;
	}
}
