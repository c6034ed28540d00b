/*
 * Gives each string held by BaseRecyclerAdapter a row inflated from
 * recycler_item_searcah_twos_info. Binding touches no views, so every row shows its layout exactly
 * as inflated.
 */
package com.teltalio.union.Shopping.adapder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltalio.union.gszf.R;

import java.util.List;

public class Shopping_Search_Twos_Info_Adapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseRecyclerViewHolder, String> {



	public Shopping_Search_Twos_Info_Adapter( List<String> mItems) {
		super(mItems);
	}



	public BaseRecyclerViewHolder createViewHolder(LayoutInflater mLayoutInflater, ViewGroup parent, int viewType) {
		// Every view type gets this same layout wrapped in a ViewHolder2.
		View view = mLayoutInflater.inflate(R.layout.recycler_item_searcah_twos_info, parent, false);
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

		// The cast holds because createViewHolder returns only ViewHolder2; no view is set after
		// it.
		ViewHolder2 mViewHolder2 = (ViewHolder2) viewHolder;


	}

}
