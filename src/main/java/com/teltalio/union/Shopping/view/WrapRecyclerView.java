package com.teltalio.union.Shopping.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.teltalio.union.Shopping.adapder.WrapperAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with header views above the adapter's rows, like ListView.addHeaderView: the adapter
 * given to setAdapter is wrapped in one that shows the headers first.
 */
public class WrapRecyclerView extends RecyclerView {

	private final List<View> headers = new ArrayList<View>();
	private Adapter wrapped;

	public WrapRecyclerView(Context context) {
		super(context);
	}

	public WrapRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WrapRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addHeaderView(View view) {
		headers.add(view);
		// A header added after setAdapter needs a full refresh to appear, since headers is read
		// live by HeaderAdapter.
		if (wrapped != null) {
			wrapped.notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(Adapter adapter) {
		wrapped = adapter == null ? null : new HeaderAdapter(adapter);
		super.setAdapter(wrapped);
	}

	/** Header rows take the view types from HEADER_TYPE up, one per header. */
	private class HeaderAdapter extends Adapter<ViewHolder> implements WrapperAdapter {
		/**
		 * Header view types count up from Integer.MIN_VALUE, so header 2 gets MIN_VALUE + 2. The
		 * inner adapter's types must stay clear of that range.
		 */
		private static final int HEADER_TYPE = Integer.MIN_VALUE;
		private final Adapter inner;

		HeaderAdapter(Adapter inner) {
			this.inner = inner;
			// Changes in the inner adapter are forwarded with positions shifted past the headers.
			inner.registerAdapterDataObserver(new AdapterDataObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onItemRangeChanged(int start, int count) {
					// With 2 headers, inner row 0 is row 2 here.
					notifyItemRangeChanged(start + headers.size(), count);
				}

				@Override
				public void onItemRangeInserted(int start, int count) {
					notifyItemRangeInserted(start + headers.size(), count);
				}

				@Override
				public void onItemRangeRemoved(int start, int count) {
					notifyItemRangeRemoved(start + headers.size(), count);
				}
			});
		}

		@Override
		public Adapter getWrappedAdapter() {
			return inner;
		}

		@Override
		public int getItemCount() {
			return headers.size() + inner.getItemCount();
		}

		@Override
		public int getItemViewType(int position) {
			if (position < headers.size()) {
				return HEADER_TYPE + position;
			}
			return inner.getItemViewType(position - headers.size());
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// A type in the header range maps straight back to its index in headers.
			if (viewType >= HEADER_TYPE && viewType < HEADER_TYPE + headers.size()) {
				View header = headers.get(viewType - HEADER_TYPE);
				// A header without layout params spans the width and takes its own height.
				if (header.getLayoutParams() == null) {
					header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				}
				// ViewHolder is abstract, hence the empty subclass.
				return new ViewHolder(header) {
				};
			}
			return inner.onCreateViewHolder(parent, viewType);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			// Header rows are never bound; their view is the one given to addHeaderView.
			if (position >= headers.size()) {
				inner.onBindViewHolder(holder, position - headers.size());
			}
		}
	}
}
