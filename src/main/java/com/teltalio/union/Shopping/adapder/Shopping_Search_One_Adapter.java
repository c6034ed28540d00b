/*
 * Shows search items as buttons inflated from recycler_item_searcah. Every button, whatever its
 * item, opens Shopping_Search_InfoActivity with the same fixed keyword. The items go to
 * BaseRecyclerAdapter, which calls createViewHolder and the three-argument bind.
 */
package com.teltalio.union.Shopping.adapder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.teltalio.union.Shopping.Shopping_Search_InfoActivity;
import com.teltalio.union.gszf.R;

import java.util.List;

public class Shopping_Search_One_Adapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseRecyclerViewHolder, String> {

	private Context context;
	public Shopping_Search_One_Adapter( Context context, List<String> mItems) {
		super(mItems);
		this.context = context;
	}



	public BaseRecyclerViewHolder createViewHolder(LayoutInflater mLayoutInflater, ViewGroup parent, int viewType) {
		View view = mLayoutInflater.inflate(R.layout.recycler_item_searcah, parent, false);
		return new ViewHolder2(view);
	}

	public class ViewHolder extends BaseRecyclerViewHolder {
		public TextView mTitle;

		protected ViewHolder(View mView) {
			super(mView);
		}
	}

	public class ViewHolder2 extends BaseRecyclerViewHolder {
		/**
		 * Field initializers run after super(mView) returns, so findView can already reach the
		 * inflated row.
		 */
		public Button text = findView(R.id.text);
		public TextView mTitle;
		public TextView mTitle1;

		protected ViewHolder2(View mView) {
			super(mView);
		}
	}

	public void onBindViewHolder(BaseRecyclerViewHolder viewHolder, int position, String item) {

		// The cast holds because createViewHolder only ever returns ViewHolder2.
		ViewHolder2 mViewHolder2 = (ViewHolder2) viewHolder;

		mViewHolder2.text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bound item is ignored here; the keyword is a constant.
				Shopping_Search_InfoActivity.lanuch(context, "火锅");
				
			}
		});

	}

}
