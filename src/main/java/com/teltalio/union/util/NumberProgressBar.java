package com.teltalio.union.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.text.DecimalFormat;

/**
 * A horizontal progress bar with the percentage written at the head of the done part:
 * [=====  42%  -------]. Progress runs from 0 to 100.
 */
public class NumberProgressBar extends View {

	private static final int REACHED_COLOR = Color.rgb(66, 145, 241);
	private static final int UNREACHED_COLOR = Color.rgb(204, 204, 204);

	/**
	 * Nothing changes max, so progress is the percent. The divisions in onDraw rely on max not
	 * being 0.
	 */
	private int max = 100;
	private int progress = 0;

	private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float barHeight;
	private final float textOffset;

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		float density = context.getResources().getDisplayMetrics().density;
		float scaled = context.getResources().getDisplayMetrics().scaledDensity;
		// The bar is 2dp thick with a 3dp gap beside the text. The text is sized in sp, so it
		// follows the user's font scale.
		barHeight = 2 * density;
		textOffset = 3 * density;
		reachedPaint.setColor(REACHED_COLOR);
		unreachedPaint.setColor(UNREACHED_COLOR);
		textPaint.setColor(REACHED_COLOR);
		textPaint.setTextSize(10 * scaled);
	}

	/** Values outside 0..max are clamped. */
	public void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int textHeight = (int) (textPaint.descent() - textPaint.ascent());
		// The height is the taller of the text line and the bar, plus padding. The width is
		// whatever the parent offers.
		int wanted = Math.max(textHeight, (int) barHeight) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float width = right - left;
		float centerY = getHeight() / 2f;
		// Integer arithmetic: with max 100, progress 42 gives "42%".
		String text = progress * 100 / max + "%";
		float textWidth = textPaint.measureText(text);

		// The track leaves out the text and its two gaps, so at 100 the text still ends at the
		// right edge. Example: width 300, text 30, gap 6, progress 42 gives 258 * 42 / 100 =
		// 108.36.
		float reachedEnd = left + (width - textWidth - 2 * textOffset) * progress / max;
		if (reachedEnd > left) {
			canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
		}
		// At 0 no reached part is drawn and the text starts flush at the left, with no gap.
		float textStart = reachedEnd + (progress > 0 ? textOffset : 0);
		// The ascent is negative, so this puts the text's middle on centerY.
		float textBaseline = centerY - (textPaint.descent() + textPaint.ascent()) / 2;
		canvas.drawText(text, textStart, textBaseline, textPaint);
		float unreachedStart = textStart + textWidth + textOffset;
		// At 100 this start equals right, so no grey part is drawn.
		if (unreachedStart < right) {
			canvas.drawRect(unreachedStart, centerY - barHeight / 2, right, centerY + barHeight / 2, unreachedPaint);
		}
	}

	/** Two decimals, padded with zeros: 12.5 gives "12.50". */
	public static String doubleToString(double num) {
		// Uses the default locale's decimal separator and HALF_EVEN rounding: 0.125 gives "0.12".
		return new DecimalFormat("0.00").format(num);
	}

	/** Paints the status bar in the colour resource colorRes (Android 5 and later). */
	public static void setWindowStatusBarColor(Activity activity, int colorRes) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			// The status bar colour only takes effect while the window draws the system bar
			// backgrounds.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(activity.getResources().getColor(colorRes));
		}
	}
}
