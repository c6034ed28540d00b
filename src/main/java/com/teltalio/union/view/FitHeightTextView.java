package com.teltalio.union.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line TextView whose text size follows its height: when the layout gives it an exact
 * height, the text is sized so one line fills that height.
 */
public class FitHeightTextView extends TextView {

	private final Paint testPaint = new Paint();

	public FitHeightTextView(Context context) {
		super(context);
	}

	public FitHeightTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FitHeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only an exact height sets the size. With wrap_content, the height would depend on the
		// text size it is meant to set.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			int available = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
			if (available > 0) {
				fitTextSize(available);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/** Sets the text size whose line height (ascent to descent) equals height pixels. */
	private void fitTextSize(int height) {
		testPaint.set(getPaint());
		// Line height grows with text size, so one probe at 100px gives the scale. Example: a
		// 117px line at 100px and a 58px height give about 49.6px.
		float probe = 100f;
		testPaint.setTextSize(probe);
		Paint.FontMetrics fm = testPaint.getFontMetrics();
		float lineHeight = fm.descent - fm.ascent;
		if (lineHeight <= 0) {
			return;
		}
		float size = probe * height / lineHeight;
		// setTextSize requests a new layout. Skipping sizes within half a pixel keeps onMeasure
		// from setting it again on every pass.
		if (Math.abs(size - getTextSize()) > 0.5f) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}
}
