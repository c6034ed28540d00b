package com.teltalio.union.Shopping.adapder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltalio.union.gszf.R;

import java.util.List;

/**
 * The horizontal "热销商品" strip of the self-run mall home: one card per string of the list given
 * with setlist.
 */
public class RecyclerViewFunctionAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

	private Context context;
	private List<String> list;

	public RecyclerViewFunctionAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The list is kept as given; setlist does not refresh, so call notifyDataSetChanged
	 * afterwards.
	 */
	public void setlist(List<String> list) {
		this.list = list;
	}

	@Override
	public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new RecyclerViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_item_function, parent, false));
	}

	/**
	 * tv_name is looked up again on every bind.
	 */
	@Override
	public void onBindViewHolder(RecyclerViewHolder holder, int position) {
		((TextView) holder.info.findViewById(R.id.tv_name)).setText(list.get(position));
	}

	@Override
	public int getItemCount() {
		// Shows nothing until setlist has been called.
		return list == null ? 0 : list.size();
	}
}
