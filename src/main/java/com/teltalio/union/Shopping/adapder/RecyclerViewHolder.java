/*
 * A RecyclerView holder that finds its info LinearLayout once at construction, using the id from
 * com.geetest.sdk.R.
 */
package com.teltalio.union.Shopping.adapder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.geetest.sdk.R;

class RecyclerViewHolder extends RecyclerView.ViewHolder{
    public LinearLayout info;
    public RecyclerViewHolder(View itemView){
        super(itemView);
        info = (LinearLayout) itemView.findViewById(R.id.info);
    }
}
