/*
 * An adapter over a list of strings in which every row is inflated from test_recycler_item7 and
 * wrapped in ViewHolder2, with the view type ignored. The list is passed unchanged to the
 * BaseRecyclerAdapter constructor.
 */
package com.teltalio.union.Shopping.adapder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltalio.union.gszf.R;

import java.util.List;

public class Shopping_Leixing_Adapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseRecyclerViewHolder, String> {

    public Shopping_Leixing_Adapter(List<String> list) {
        super(list);
    }

    @Override
    public BaseRecyclerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself, and parent is still
        // needed to resolve the root's layout params.
        View view = inflater.inflate(R.layout.test_recycler_item7, parent, false);
        return new ViewHolder2(view);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, String data) {
        // The cast relies on createViewHolder returning only ViewHolder2.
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
