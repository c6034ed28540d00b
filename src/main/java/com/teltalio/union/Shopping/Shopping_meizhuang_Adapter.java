/*
 * Recycler adapter for a list of strings. Each item inflates test_recycler_item3 and is wrapped in
 * ViewHolder2. Binding casts the holder but sets no views, so every row shows the layout as
 * inflated whatever its string is.
 */
package com.teltalio.union.Shopping;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltalio.union.Shopping.adapder.BaseRecyclerAdapter;
import com.teltalio.union.gszf.R;

import java.util.List;

public class Shopping_meizhuang_Adapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseRecyclerViewHolder, String> {
    public Shopping_meizhuang_Adapter(List<String> list) {
        super(list);
    }


    @Override
    public BaseRecyclerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.test_recycler_item3, parent, false);
        return new ViewHolder2(view);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, String data) {
        // The cast always holds because createViewHolder here only ever returns ViewHolder2.
        ViewHolder2 holder1 = (ViewHolder2) holder;

    }

    public class ViewHolder2 extends BaseRecyclerViewHolder {
        public TextView mTitle1,mTitle;
        protected ViewHolder2(View mView) {
            super(mView);
        }

    }
    public class ViewHolder extends BaseRecyclerViewHolder {
        public TextView mTitle;
        protected ViewHolder(View mView) {
            super(mView);
        }

    }

}
