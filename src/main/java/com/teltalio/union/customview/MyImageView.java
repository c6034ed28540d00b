package com.teltalio.union.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn inside a circle: round head photos.
 */
public class MyImageView extends ImageView {

	private final Path clipPath = new Path();

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// A zero width or height would give a zero-radius clip, so such a view draws without one.
		if (w > 0 && h > 0) {
			clipPath.reset();
			// The radius is half the shorter side, so the circle fits the view. A 200x100 view
			// gives radius 50 around (100, 50).
			clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
			// The save and restore pair keeps the circle clip from reaching anything drawn later
			// on this canvas.
			canvas.save();
			canvas.clipPath(clipPath);
			super.onDraw(canvas);
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
	}
}
