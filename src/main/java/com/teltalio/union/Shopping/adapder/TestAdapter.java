package com.teltalio.union.Shopping.adapder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltalio.union.gszf.R;

import java.util.List;

/**
 * The "猜你喜欢" rows of the self-run mall home: one row per string, showing the string.
 */
public class TestAdapter extends BaseRecyclerAdapter<TestAdapter.ViewHolder, String> {

	public TestAdapter(List<String> list) {
		super(list);
	}

	@Override
	public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
		return new ViewHolder(inflater.inflate(R.layout.test_recycler_item, parent, false));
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
