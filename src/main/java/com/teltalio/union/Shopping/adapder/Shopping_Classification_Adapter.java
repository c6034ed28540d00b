package com.teltalio.union.Shopping.adapder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltalio.union.gszf.R;

import java.util.List;

/**
 * The left column of the self-run mall's category screen: one category name per row. TestAdapter
 * shows its strings the same way in its own row layout.
 */
public class Shopping_Classification_Adapter extends BaseRecyclerAdapter<Shopping_Classification_Adapter.ViewHolder, String> {

	/** A row layout with a TextView tv_name. */
	private final int layoutId;

	public Shopping_Classification_Adapter(List<String> list) {
		this(list, R.layout.recycler_item_classification);
	}

	/**
	 * Subclasses such as TestAdapter pass their own row layout; it must contain tv_name, or name
	 * is null and binding fails.
	 */
	protected Shopping_Classification_Adapter(List<String> list, int layoutId) {
		super(list);
		this.layoutId = layoutId;
	}

	@Override
	public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
		return new ViewHolder(inflater.inflate(layoutId, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position, String item) {
		holder.name.setText(item);
	}

	public static class ViewHolder extends BaseRecyclerViewHolder {
		TextView name;

		protected ViewHolder(View itemView) {
			super(itemView);
			// Found once per holder, so binding only sets text.
			name = findView(R.id.tv_name);
		}
	}
}
