/*
 * Stand-in for AndBase's pull-to-refresh container com.ab.view.pullview.AbPullToRefreshView. A
 * small working replacement: a vertical LinearLayout that hosts its child list between a header
 * row and a footer row. A refresh starts when code calls headerRefreshing(), or when a drag down
 * ends while the content is at its top; a load starts when a drag up ends while the content is at
 * its bottom. Starting shows the row and calls the listener; the ...Finish() calls hide it again.
 * The drag is only watched (no rows follow the finger); the child still gets every touch.
 */
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class AbPullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	private AbListViewHeader mHeaderView;
	private AbListViewFooter mFooterView;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterLoadListener mOnFooterLoadListener;
	private boolean mEnablePullRefresh = true;
	private boolean mEnableLoadMore = true;
	/** Where the current drag began, and how far a drag must go to count. */
	private float mDownY;
	private int mMinDrag;

	public AbPullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mMinDrag = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeaderView = new AbListViewHeader(context);
		mFooterView = new AbListViewFooter(context);
		addView(mHeaderView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** The inflated children sit between the header and the footer. */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addView(mFooterView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		mOnFooterLoadListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setLoadMoreEnable(boolean enable) {
		mEnableLoadMore = enable;
	}

	public AbListViewHeader getHeaderView() {
		return mHeaderView;
	}

	public AbListViewFooter getFooterView() {
		return mFooterView;
	}

	/** Starts a header refresh: shows the header and tells the listener. */
	public void headerRefreshing() {
		if (!mEnablePullRefresh) {
			return;
		}
		mHeaderView.setVisibility(VISIBLE);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerLoading() {
		if (!mEnableLoadMore) {
			return;
		}
		mFooterView.setVisibility(VISIBLE);
		if (mOnFooterLoadListener != null) {
			mOnFooterLoadListener.onFooterLoad(this);
		}
	}

	public void onHeaderRefreshFinish() {
		mHeaderView.setVisibility(GONE);
	}

	public void onFooterLoadFinish() {
		mFooterView.setVisibility(GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dy = ev.getY() - mDownY;
			View content = getContentView();
			if (dy > mMinDrag && (content == null || !content.canScrollVertically(-1))) {
				headerRefreshing();
			} else if (-dy > mMinDrag && (content == null || !content.canScrollVertically(1))) {
				footerLoading();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/** The hosted child: the first one that is neither the header nor the footer. */
	private View getContentView() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mHeaderView && child != mFooterView) {
				return child;
			}
		}
		return null;
	}
}
