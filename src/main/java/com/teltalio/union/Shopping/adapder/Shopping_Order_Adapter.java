/*
 * An adapter over a list of strings whose rows are inflated from recycler_item_order. Tapping a
 * row's info layout opens Shopping_Order_InfoActivity with the fixed argument "2". The Context
 * passed as toconlinestoreActivity is stored and used for that launch, and the list is also handed
 * to the BaseRecyclerAdapter constructor.
 */
package com.teltalio.union.Shopping.adapder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltalio.union.Shopping.Shopping_Order_InfoActivity;
import com.teltalio.union.gszf.R;

import java.util.List;

public class Shopping_Order_Adapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseRecyclerViewHolder, String> {

    private List<String> list;
    private Context context;
    private Shopping_Order_Info_Adapter adapter;
    public Shopping_Order_Adapter(List<String> list,Context toconlinestoreActivity) {
        super(list);
        this.list = list;
        this.context = toconlinestoreActivity;
    }
    @Override
    public BaseRecyclerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycler_item_order, parent, false);
        return new ViewHolder2(view);
    }
    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, String data) {
        ViewHolder2 h = (ViewHolder2) holder;
         // The listener is replaced on every bind and reads neither position nor data, so every
         // row opens the same screen with "2".
         h.info.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 Shopping_Order_InfoActivity.lanuch(context,"2");
             }
         });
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
        /**
         * Field initializers run just after super(mView) returns, so findView is called once the
         * base holder constructor has finished. The id comes from com.geetest.sdk.R rather than
         * the app's own R.
         */
        public LinearLayout info = (LinearLayout) findView(com.geetest.sdk.R.id.info);
        protected ViewHolder2(View mView) {
            super(mView);
        }
    }
}
