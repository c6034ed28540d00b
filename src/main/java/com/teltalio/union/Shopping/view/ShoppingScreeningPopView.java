/*
 * A screen-wide, full-height filter popup whose list starts with a single ScreeningBean row
 * labelled as a reset entry. Each row shows one of two drawables depending on its bl flag. The
 * collapse image and every row send clicks to the popup's own onClick, which passes them to the
 * POPWindowListner given through setmPOPWindowListner. The collapse image triggers close, and any
 * row triggers onItemSelected(4, null). The last row hides its check image and shows or hides a
 * state label according to isbl.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.model.mall.ScreeningBean;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;

import java.util.ArrayList;
import java.util.List;

public class ShoppingScreeningPopView extends PopupWindow implements View.OnClickListener{
	private LayoutInflater inflater;
	private Context mContext;
	private LinearLayout contentView;
	private ListView list;
	private Adapter adapter;
	private View.OnClickListener listener;
	private POPWindowListner mPOPWindowListner;
	private List<ScreeningBean> listScreening;
	ImageView pop_packup;
	public ShoppingScreeningPopView(Context context) { 
		super(context); 
		mContext = context;
		inflater = LayoutInflater.from(mContext); 
		contentView = (LinearLayout) inflater.inflate(R.layout.pop_conditions, null); 
		setContentView(contentView); 
		list = (ListView) contentView.findViewById(R.id.list);
		pop_packup = (ImageView) contentView.findViewById(R.id.pop_packup);
		// The collapse image is handled by this popup's onClick, which tells it apart from rows by
		// its id.
		pop_packup.setOnClickListener(this);
		// 设置整个popwindow的宽和高
		setWidth(UnionApplication.SCREEN_WIDTH); 
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT); 
		
		ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
		setBackgroundDrawable(dw);
		 // With only one entry, position 0 is also the last row, so the last-row branch in getView
		 // applies to it.
		 listScreening = new ArrayList<ScreeningBean>();
		ScreeningBean mScreeningBean;
		mScreeningBean = new ScreeningBean();
		mScreeningBean.str = "重置";
		mScreeningBean.bl = false;
		listScreening.add(mScreeningBean);
		// getCount reads listScreening on each call, so entries added to the list later show up
		// once the list is redrawn.
		list.setAdapter(new Adapter());
	} 
	
	public void setmPOPWindowListner(POPWindowListner mPOPWindowListner) {
		this.mPOPWindowListner = mPOPWindowListner;
	}

	/**
	 * It defaults to false, so the last row's state label is visible unless this is set.
	 */
	boolean isbl;
	
	private class View_pop{
		RelativeLayout reout;
		CheckBox checkBox1;
		TextView tv_name;
	}
	
	private class Adapter extends BaseAdapter{
		View_pop view_pop=null;

		@Override
		public int getCount() {
			return listScreening.size();
		}

		@Override
		public Object getItem(int position) {
			// It returns the position, not the bean, so callers wanting the bean must index
			// listScreening themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			view_pop = new View_pop();
			// A new row is inflated for every position, with no recycling of convertView.
			convertView = inflater.inflate(R.layout.shopping_screening_popview, null);
			convertView.setOnClickListener(listener);
			RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.reout);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			// This replaces the listener set just above, so row clicks always reach this popup's
			// onClick.
			convertView.setOnClickListener(ShoppingScreeningPopView.this);
			ImageView checkBox1 = (ImageView) convertView.findViewById(R.id.checkBox1);
			tv_name.setText(listScreening.get(position).str);
			if (listScreening.get(position).bl) {
				checkBox1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shopping_pop_ok));
			}else {
				checkBox1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shopping_pop_esc));
			}
			
			
			// For example, with the single reset entry, size - 1 = 0, so row 0 loses its check
			// image and shows tv_state while isbl is false.
			if (position == listScreening.size()-1) {
				checkBox1.setVisibility(View.GONE);
				if (isbl) {
					tv_state.setVisibility(View.GONE);
				}else {
					tv_state.setVisibility(View.VISIBLE);
				}
			}
			convertView.setTag(position);//存放下标
			return convertView;
		}
	}

	@Override
	public void onClick(View arg0) {
		// Any view other than the collapse image is a row, and rows report the fixed code 4 with
		// no item.
		if (arg0.getId() == R.id.pop_packup) {
			// Clicks before a listener is set do nothing, because both branches check for null.
			if (mPOPWindowListner != null) {
				mPOPWindowListner.close();
			}
		}else {
			if (mPOPWindowListner != null) {
				mPOPWindowListner.onItemSelected(4, null);
			}
		}
	}
	
}
