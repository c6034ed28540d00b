package com.teltalio.union.Shopping.adapder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltalio.union.gszf.R;

import java.util.List;

/**
 * The left column of the self-run mall's category screen: one category name per row.
 */
public class Shopping_Classification_Adapter extends BaseRecyclerAdapter<Shopping_Classification_Adapter.ViewHolder, String> {

	public Shopping_Classification_Adapter(List<String> list) {
		super(list);
	}

	@Override
	public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
		return new ViewHolder(inflater.inflate(R.layout.recycler_item_classification, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position, String item) {
		holder.name.setText(item);
	}

	public static class ViewHolder extends BaseRecyclerViewHolder {
		TextView name;

		protected ViewHolder(View itemView) {
			super(itemView);
			name = findView(R.id.tv_name);
		}
	}
}
