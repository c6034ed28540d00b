package com.teltalio.union.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text that shows its first lines and a "全文"/"收起" switch when it is longer (the merchant's
 * introduction).
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

	private static final int MAX_LINES = 3;

	private TextView content;
	private TextView toggle;
	private boolean expanded;

	public CollapsibleTextView(Context context) {
		this(context, null);
	}

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		content = new TextView(context);
		content.setTextColor(0xff666666);
		content.setMaxLines(MAX_LINES);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		toggle = new TextView(context);
		toggle.setTextColor(0xff4a90e2);
		toggle.setText("全文");
		toggle.setVisibility(GONE);
		toggle.setOnClickListener(this);
		addView(toggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setContent(String text) {
		// Resets the state, so a reused view starts collapsed whatever it showed before.
		expanded = false;
		content.setMaxLines(MAX_LINES);
		content.setText(text);
		toggle.setText("全文");
		toggle.setVisibility(GONE);
		// The line count is only known after layout, so the toggle is decided in a posted task.
		content.post(new Runnable() {
			@Override
			public void run() {
				// The toggle shows only when the text needs more than MAX_LINES lines. Short text
				// never gets it.
				toggle.setVisibility(content.getLineCount() > MAX_LINES ? VISIBLE : GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		expanded = !expanded;
		// Integer.MAX_VALUE lifts the line limit.
		content.setMaxLines(expanded ? Integer.MAX_VALUE : MAX_LINES);
		toggle.setText(expanded ? "收起" : "全文");
	}
}
