/*
 * An adapter over a list of strings in which every row is inflated from
 * recycler_item_shopping_mall_home_page and held by ViewHolder2, whatever viewType is asked for.
 * The list is passed unchanged to the BaseRecyclerAdapter constructor.
 */
package com.teltalio.union.Shopping.adapder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltalio.union.gszf.R;

import java.util.List;

public class Shopping_Mall_Home_Page_Adapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseRecyclerViewHolder, String> {

    public Shopping_Mall_Home_Page_Adapter(List<String> list) {
        super(list);
    }

    @Override
    public BaseRecyclerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Inflating against parent without attaching it lets the RecyclerView size and add the
        // row.
        View view = inflater.inflate(R.layout.recycler_item_shopping_mall_home_page, parent, false);
        return new ViewHolder2(view);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, String data) {
        // This cast succeeds only because createViewHolder creates no other holder class.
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
        public TextView mTitle1;

        protected ViewHolder2(View mView) {
            super(mView);
        }
    }
}
