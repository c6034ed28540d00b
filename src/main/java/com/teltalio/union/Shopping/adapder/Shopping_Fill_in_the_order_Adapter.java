/*
 * An adapter whose string list doubles as a row-type code. "0", "1" and any other value each
 * select one of three order-filling layouts, while every row still uses the one ViewHolder class.
 * getItemViewType turns each string into 0, 1 or 2, and createViewHolder maps that number to a
 * layout.
 */
package com.teltalio.union.Shopping.adapder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltalio.union.gszf.R;

import java.util.List;

public class Shopping_Fill_in_the_order_Adapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseRecyclerViewHolder, String> {
    /**
     * This is the same list object given to super, kept here so getItemViewType can read entries
     * by position.
     */
    private List<String> list;
    public Shopping_Fill_in_the_order_Adapter(List<String> list) {
        super(list);
        this.list = list;
    }

    /**
     * Example: "1" gives 1 and "7" gives 2. A null entry also gives 2, because "0".equals(null) is
     * false.
     */
    @Override
    public int getItemViewType(int position) {
        //三元运算优化下
        return "0".equals(list.get(position)) ? 0 : ("1".equals(list.get(position)) ? 1 : 2);
        //这个主要用于 在创建 ViewHolder 的时候根据 viewType 判断用哪个 xml 进行布局
    }

    @Override
    public BaseRecyclerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view;
        // The pairing is not in numeric order: type 1 inflates the _3 layout and type 2 inflates
        // the _2 layout.
        if (viewType == 0) {
            view = inflater.inflate(R.layout.recycler_item_fill_in_the_order_1, parent, false);
        } else if (viewType == 1){
            view = inflater.inflate(R.layout.recycler_item_fill_in_the_order_3, parent, false);
        } else {
            view = inflater.inflate(R.layout.recycler_item_fill_in_the_order_2, parent, false);
        }
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, String data) {
        Shopping_Fill_in_the_order_Adapter.ViewHolder h = (ViewHolder) holder;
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
}
