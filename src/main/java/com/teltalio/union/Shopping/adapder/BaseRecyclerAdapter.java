package com.teltalio.union.Shopping.adapder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over a list of items: subclasses build a holder from an inflater and bind
 * one item at a time. The list is kept, not copied, so callers change it and then call
 * notifyDataSetChanged.
 */
public abstract class BaseRecyclerAdapter<VH extends BaseRecyclerAdapter.BaseRecyclerViewHolder, T> extends RecyclerView.Adapter<VH> {

	protected List<T> mItems;

	public BaseRecyclerAdapter(List<T> items) {
		mItems = items;
	}

	public abstract VH createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

	public abstract void onBindViewHolder(VH holder, int position, T item);

	@Override
	public VH onCreateViewHolder(ViewGroup parent, int viewType) {
		return createViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
	}

	@Override
	public void onBindViewHolder(VH holder, int position) {
		// Looks the item up by position and passes it to the three-argument bind that subclasses
		// implement.
		onBindViewHolder(holder, position, getItem(position));
	}

	@Override
	public int getItemCount() {
		// A null list shows no rows, so getItem is never called on it.
		return mItems == null ? 0 : mItems.size();
	}

	public T getItem(int position) {
		return mItems.get(position);
	}

	/** Holder with a typed view lookup in its row. */
	public static abstract class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

		protected BaseRecyclerViewHolder(View itemView) {
			super(itemView);
		}

		/**
		 * The cast is unchecked: asking for the wrong view type fails with ClassCastException
		 * where the result is assigned.
		 */
		@SuppressWarnings("unchecked")
		protected <V extends View> V findView(int id) {
			return (V) itemView.findViewById(id);
		}
	}
}
