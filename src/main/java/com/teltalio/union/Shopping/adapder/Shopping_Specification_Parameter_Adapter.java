/*
 * Gives each string held by BaseRecyclerAdapter a row inflated from test_recycler_item5. Binding
 * assigns nothing, so every row shows that layout exactly as inflated, whatever its item.
 */
package com.teltalio.union.Shopping.adapder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltalio.union.gszf.R;

import java.util.List;

public class Shopping_Specification_Parameter_Adapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseRecyclerViewHolder, String> {



	public Shopping_Specification_Parameter_Adapter( List<String> mItems) {
		super(mItems);
	}



	public BaseRecyclerViewHolder createViewHolder(LayoutInflater mLayoutInflater, ViewGroup parent, int viewType) {
		// Every view type gets this one layout and a ViewHolder2 holder.
		View view = mLayoutInflater.inflate(R.layout.test_recycler_item5, parent, false);
		return new ViewHolder2(view);
	}

	public class ViewHolder extends BaseRecyclerViewHolder {
		public TextView mTitle;

		protected ViewHolder(View mView) {
			super(mView);
		}
	}

	public class ViewHolder2 extends BaseRecyclerViewHolder {
		public TextView mTitle;
		public TextView mTitle1;

		protected ViewHolder2(View mView) {
			super(mView);
		}
	}

	public void onBindViewHolder(BaseRecyclerViewHolder viewHolder, int position, String item) {

		// The cast holds because createViewHolder returns only ViewHolder2; no field is set
		// afterwards.
		ViewHolder2 mViewHolder2 = (ViewHolder2) viewHolder;


	}

}
