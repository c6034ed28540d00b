/*
 * An adapter over a list of strings whose rows are all inflated from recycler_item_order, the same
 * layout Shopping_Order_Adapter uses, and wrapped in ViewHolder2. The constructor keeps the list
 * and the Context passed as toconlinestoreActivity, and also hands the list to the superclass.
 */
package com.teltalio.union.Shopping.adapder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltalio.union.gszf.R;

import java.util.List;

public class Shopping_Order_DingDan_Info_Adapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseRecyclerViewHolder, String> {

    private List<String> list;
    private Context context;
    private Shopping_Order_Info_Adapter adapter;

    public Shopping_Order_DingDan_Info_Adapter(List<String> list, Context toconlinestoreActivity) {
        super(list);
        this.list = list;
        this.context = toconlinestoreActivity;
    }

    @Override
    public BaseRecyclerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Every viewType yields this same layout and the same holder class.
        View view = inflater.inflate(R.layout.recycler_item_order, parent, false);
        return new ViewHolder2(view);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, String data) {
        // The cast relies on createViewHolder returning ViewHolder2 for every row.
        ViewHolder2 h = (ViewHolder2) holder;
    }

    public class ViewHolder extends BaseRecyclerViewHolder {
        public TextView mTitle;

        protected ViewHolder(View mView) {
            super(mView);
        }
    }

    public class ViewHolder2 extends BaseRecyclerViewHolder {
        public TextView mTitle;
        public RecyclerView Hot_Commodities_GengDuo;

        protected ViewHolder2(View mView) {
            super(mView);
        }
    }
}
