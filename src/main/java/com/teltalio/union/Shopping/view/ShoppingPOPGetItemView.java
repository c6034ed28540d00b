/*
 * Shows a screen-wide popup, 400 pixels tall, that lists strings in the ListView of the
 * pop_conditions layout. setData stores the list, creates the adapter on the first non-null call
 * and only notifies it on later calls. The adapter highlights the row whose position equals
 * selectIndex with the "down" colours and draws every other row with the "up" colours. Each row
 * gets the click listener passed to the constructor and carries its position as a tag, so that
 * listener can tell the rows apart.
 */
package com.teltalio.union.Shopping.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;

import java.util.List;

public class ShoppingPOPGetItemView extends PopupWindow{    
	private LayoutInflater inflater;
	private List<String> datas;
	private Context mContext;
	private LinearLayout contentView;
	private ListView list;
	private Adapter adapter;
	private View.OnClickListener listener;
	
	public ShoppingPOPGetItemView(Context context, View anchorView, View.OnClickListener click) { 
		super(context); 
		mContext = context;
		listener = click;
		
		inflater = LayoutInflater.from(mContext); 

		// The cast requires pop_conditions to have a LinearLayout root, and the lookup below
		// requires it to hold a ListView with id list.
		contentView = (LinearLayout) inflater.inflate(R.layout.pop_conditions, null); 
		setContentView(contentView); 
		list = (ListView) contentView.findViewById(R.id.list);
		
		
		// 设置整个popwindow的宽和高
		setWidth(UnionApplication.SCREEN_WIDTH); 
		// setHeight takes pixels, so the popup is 400 pixels tall whatever the screen density.
		setHeight(400); 
		
		
		
		ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
		setBackgroundDrawable(dw);
		// A background drawable has to be set for outside touches to dismiss the window; a
		// transparent one leaves the look to the layout.
		setOutsideTouchable(true);

	} 
	
	/**
	 * A null list is ignored and leaves the adapter untouched, so the previous rows stay on screen.
	 */
	public void setData(List<String> datas) {
		if (datas != null) {
			this.datas = datas;
			selectIndex = selectIndex;
			// The adapter reads the datas field on each call, so after the field is replaced,
			// notifying it is enough to show the new list.
			if(adapter == null){
				adapter = new Adapter();
				list.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	private class View_pop{
		RelativeLayout reout;
		TextView tv_name;
		TextView tv_nubs;
	}
	/**
	 * No method here assigns it a new value, so the row at position 0 is the highlighted one.
	 */
	private int selectIndex = 0;
	@SuppressLint("ResourceAsColor") private class Adapter extends BaseAdapter{
		View_pop view_pop=null;

		@Override
		public int getCount() {
			// The adapter is attached only inside setData after datas is set, so datas is never
			// null here.
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			view_pop = new View_pop();
			// A fresh row is inflated on every call and convertView is never reused, so each bind
			// starts from the layout's defaults.
			convertView = inflater.inflate(R.layout.pop_conditions_items, null);
			// Every row shares the constructor's listener; the position tag set below is how it
			// knows which row was clicked.
			convertView.setOnClickListener(listener);
			RelativeLayout reout = (RelativeLayout)convertView.findViewById(R.id.reout);
			TextView tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			TextView tv_nubs = (TextView)convertView.findViewById(R.id.tv_nubs);
			if (position == selectIndex) {
				reout.setBackgroundColor(mContext.getResources().getColor(R.color.pop_reout_down));
				tv_name.setTextColor(mContext.getResources().getColor(R.color.pop_name_down));
			}else {
				reout.setBackgroundColor(mContext.getResources().getColor(R.color.pop_reout_up));
				tv_name.setTextColor(mContext.getResources().getColor(R.color.pop_name_up));
			}
			
			tv_name.setText(getItem(position).toString());
			
			// The tag is a boxed Integer, so a listener reading it must cast to Integer.
			convertView.setTag(position);//存放下标
			return convertView;
		}
	}
	
	
}
