/*
 * An adapter over a list of strings whose rows are inflated from
 * recycler_item_classification_neirong. Tapping a row's dianji area opens
 * Shopping_And_Business_CityActivity through the Context kept from the constructor. Neither the
 * row's string nor its position changes what opens.
 */
package com.teltalio.union.Shopping.adapder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltalio.union.Shopping.Shopping_And_Business_CityActivity;
import com.teltalio.union.gszf.R;

import java.util.List;

public class Shopping_Classification_NeiRong_Adapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseRecyclerViewHolder, String> {
     private Context context;
    public Shopping_Classification_NeiRong_Adapter(List<String> list,Context context) {
        super(list);
        this.context =context;
    }

    @Override
    public BaseRecyclerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycler_item_classification_neirong, parent, false);
        return new ViewHolder2(view);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, String data) {
        ViewHolder2 h = (ViewHolder2) holder;
         // A new listener is set on every bind and replaces the one a recycled holder already
         // carried, so each tap starts a single launch.
         h.dianji.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 Shopping_And_Business_CityActivity.lanuch(context);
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
        public TextView mTitle1;
        public LinearLayout dianji;
        protected ViewHolder2(View mView) {
            super(mView);
            // Looked up once per holder so that binding does not repeat findViewById. A layout
            // without R.id.dianji leaves this null, and binding would then throw.
            dianji = (LinearLayout) mView.findViewById(R.id.dianji);
        }
    }
}
