/*
 * Shows search terms as buttons. The text comes from the list of maps given to setList, not from
 * the strings passed to the constructor. Tapping a button opens Shopping_Search_InfoActivity with
 * that term.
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
import java.util.Map;

public class Shopping_Search_One_Search_Adapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseRecyclerViewHolder, String> {

	private Context context;
    /**
     * Stays null until setList is called, and binding reads it by position. So setList must run
     * before the first bind and hold an entry for every row.
     */
    private List<Map<String, String>> settlementOrder;
	public Shopping_Search_One_Search_Adapter( Context context, List<String> mItems) {
		super(mItems);
		this.context = context;
	}

    public void setList(List<Map<String, String>> list) {
        settlementOrder = list;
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
		 * Initialized after super(mView) returns, so the row view is already there for findView.
		 */
		public Button text = findView(R.id.text);
		public TextView mTitle;

		protected ViewHolder2(View mView) {
			super(mView);
		}
	}

	public void onBindViewHolder(BaseRecyclerViewHolder viewHolder, int position, String item) {

		ViewHolder2 mViewHolder2 = (ViewHolder2) viewHolder;
        // Final so the click listener can capture it; concatenation turns a missing value into the
        // text null.
        final String OSearch=settlementOrder.get(position).get("OSearch");
        mViewHolder2.text.setText("" + OSearch);
		mViewHolder2.text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Shopping_Search_InfoActivity.lanuch(context,""+OSearch);
			}
		});

	}

}
