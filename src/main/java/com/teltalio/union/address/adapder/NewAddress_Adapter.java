/*
 * Binds address rows to a RecyclerView. The constructor turns the status strings into per-position
 * check states in map, setList supplies the per-row field maps that onBindViewHolder reads, and
 * ViewHolder2 holds each row's views. A click on a row's check box goes through singlesel, which
 * marks that position checked and redraws the list, and then reports the position and a check
 * state to the OnItemClickListener. Clicks on list_info, bianji and shanchu are reported by the
 * holder itself, using the check box's current state.
 */
package com.teltalio.union.address.adapder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltalio.union.Shopping.adapder.BaseRecyclerAdapter;
import com.teltalio.union.Shopping.adapder.Shopping_Order_Info_Adapter;
import com.teltalio.union.gszf.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each row position indexes three things at once: the status list given to the base class, map and
 * mList, so they have to line up by index.
 */
public class NewAddress_Adapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseRecyclerViewHolder,String> {
    private List<String> list;
    private Context context;
    private Shopping_Order_Info_Adapter adapter;
    private List<Map<String,String>> mList;
    /**
     * Check state per row position, keyed 0 to list.size()-1 by the constructor; a missing key
     * makes the unboxing in onBindViewHolder throw, and the catch there swallows it.
     */
    private final HashMap<Integer, Boolean> map;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
     void onItemClick(int position, View view, int checkState);
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }


    public NewAddress_Adapter(List<String> list,Context context) {
        super(list);
        this.list = list;
        this.context = context;
        map = new HashMap<>();
        mList=new ArrayList<>();
        // Example: a status list ["1","0"] gives map {0=false, 1=true}; a null element makes
        // equals throw.
        for (int i = 0; i < list.size(); i++) {
            // "1" 表示不选中，其余为选中
            if (list.get(i).equals("1")){
                map.put(i, false);
            }else{
                map.put(i, true);
            }

        }
    }
    /**
     * Replaces the row field maps without refreshing the list; until it is called, mList is empty
     * and every bind fails into the catch, leaving the inflated layout's own text.
     */
    public void setList(List<Map<String,String>> mList){
        this.mList=mList;
    }

    @Override
    public BaseRecyclerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycler_item_new_address, parent, false);
        ViewHolder2 holder = new ViewHolder2(view);
        // The holder copies the listener once here, so a listener set after holders exist never
        // reaches them; only the check-box callback in onBindViewHolder reads the adapter field
        // directly.
        holder.mOnItemClickListener = this.mOnItemClickListener;
        return holder;
    }
    /**
     * Sets every stored state to false and then marks position true, so exactly that row is
     * checked among the keyed rows before all rows are redrawn; a position outside the
     * constructor's range is added as a new key.
     */
    public void singlesel(int position){
        Set<Map.Entry<Integer, Boolean>> entries = map.entrySet();
        Iterator<Map.Entry<Integer, Boolean>> iterator = entries.iterator();
        while (iterator.hasNext()){
            Map.Entry<Integer, Boolean> next = iterator.next();
            next.setValue(false);
        }
        map.put(position,true);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, String data) {
        ViewHolder2 holder1 = (ViewHolder2) holder;
        // Any exception while binding, such as mList having fewer entries than the adapter has
        // rows, is caught and ignored, so the row keeps whatever was set before the failure.
        try {
        holder1.name.setText(""+mList.get(position).get("username"));
        holder1.phone.setText(""+mList.get(position).get("mobilePhone"));
        // The county is left out when it is empty or the literal text "null"; e.g. province A,
        // city B, county "null" and detail C show as ABC.
        if (!TextUtils.isEmpty(mList.get(position).get("countyName")) && !mList.get(position).get("countyName").equals("null"))
        {
            holder1.address.setText(mList.get(position).get("provinceName")+mList.get(position).get("cityName")+mList.get(position).get("countyName")+mList.get(position).get("detailAddress"));
        }else{
            holder1.address.setText(mList.get(position).get("provinceName")+mList.get(position).get("cityName")+mList.get(position).get("detailAddress"));
        }
        holder1.boy_id.setChecked(map.get(position));
        // Setting a click listener here displaces the one ViewHolder2 registered on boy_id, so
        // check-box clicks reach this callback and not the holder's onClick.
        holder1.boy_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // singlesel, called right after, overrides this toggle and marks this row true.
                map.put(position, !map.get(position));
                notifyDataSetChanged();
                singlesel(position);
                int checkState = 2;
                // Reads the map value after singlesel, not the CheckBox's own state, to report 1
                // for checked and 2 for unchecked.
                if (map.get(position)){
                    checkState = 1;
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, view, checkState);
                }
            }
        });
        }catch (Exception e){
        }
    }

     public class ViewHolder extends BaseRecyclerViewHolder {
        public TextView mTitle;
        protected ViewHolder(View mView) {
            super(mView);
        }
    }
    /**
     * Holds one address row's views; its onClick handles list_info, bianji and shanchu, and boy_id
     * until onBindViewHolder replaces that listener.
     */
    public class ViewHolder2 extends BaseRecyclerViewHolder implements View.OnClickListener{
        public TextView mTitle;
         public RecyclerView Hot_Commodities_GengDuo;
         public LinearLayout info;
         public CheckBox boy_id;
         public LinearLayout list_info;
         private TextView shanchu;
         private TextView bianji;
         private TextView name;
         private TextView phone;
         private TextView address;
         public OnItemClickListener mOnItemClickListener;

        protected ViewHolder2(View mView) {
            super(mView);
                    info = (LinearLayout) findView(com.geetest.sdk.R.id.info);
                    boy_id = (CheckBox) findView(R.id.boy_id);
                    shanchu = (TextView) findView(R.id.shanchu);
            list_info = (LinearLayout) findView(R.id.list_info);
            bianji = (TextView) findView(R.id.bianji);
            name = (TextView) findView(R.id.name);
            phone = (TextView) findView(R.id.phone);
            address = (TextView) findView(R.id.address);
            list_info.setOnClickListener(this);
            bianji.setOnClickListener(this);
            boy_id.setOnClickListener(this);
            shanchu.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reports getPosition() with 1 when boy_id is checked and 2 otherwise; with no
            // listener the click does nothing.
            if(mOnItemClickListener != null){
                int checkState = 2;
                 if (boy_id.isChecked()){
                     checkState = 1;
                 }
                mOnItemClickListener.onItemClick(getPosition(), view, checkState);
            }
        }

    }

}
