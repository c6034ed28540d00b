/*
 * A screen-wide, full-height popup that lists every SortingType returned by
 * SortingType.getSortingTypeAll and marks the chosen one in red with a visible icon. Rows are
 * recycled through a View_pop holder stored as the row's tag. The holder keeps the position on
 * reout's tag and the SortingType on tv_name's tag, so onClick can recover both from the clicked
 * row. A row click records selectName and index and reports onItemSelected(3, sortingType). The
 * collapse image reports close.
 */
package com.teltalio.union.Shopping.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.model.mall.SortingType;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;

import java.util.List;

public class ShoppingSortingPOPView extends PopupWindow implements View.OnClickListener{
	private Context mContext;
	private LayoutInflater inflater; 
	private LinearLayout contentView;
	private ListView list;
	private List<SortingType> datas;
	private View.OnClickListener listener;
	private AbPullToRefreshView mAbPullToRefreshView;
	private POPWindowListner mPOPWindowListner;
	public ShoppingSortingPOPView(Context context) {
		super(context);
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		contentView = (LinearLayout) inflater.inflate(R.layout.pop_conditions, null); 
		setContentView(contentView); 
		list = (ListView) contentView.findViewById(R.id.list);
		// The collapse image is told apart from rows in onClick by its id.
		contentView.findViewById(R.id.pop_packup).setOnClickListener(this);
		setWidth(UnionApplication.SCREEN_WIDTH);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT); 
		
		ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
		setBackgroundDrawable(dw);
		// The sort options are loaded once, here, and the adapter below reads this list for every
		// count and bind.
		datas = SortingType.getSortingTypeAll();
		list.setAdapter(new Adapter());
	} 
	
	public void setmPOPWindowListner(POPWindowListner mPOPWindowListner) {
		this.mPOPWindowListner = mPOPWindowListner;
	}
	/**
	 * It starts at 0, so row 0 is drawn as selected before any click.
	 */
	private int index;
	private String selectName = "";
	private class View_pop{
		RelativeLayout reout;
		TextView tv_name;
		TextView tv_nubs;
		ImageView ico;
	}
	
	private class Adapter extends BaseAdapter{

		@Override
		public int getCount() {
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View_pop view_pop;
			// Only a new row is inflated and wired up; a recycled row reuses the holder already in
			// its tag.
			if (convertView == null) {
				view_pop = new View_pop();
				convertView = inflater.inflate(R.layout.shopping_pop_paixu, null);
				convertView.setOnClickListener(listener);
				view_pop.reout = (RelativeLayout)convertView.findViewById(R.id.reout);
				view_pop.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
				view_pop.ico = (ImageView)convertView.findViewById(R.id.ico);
				convertView.setTag(view_pop);
				// This replaces the listener set just above, so row clicks reach this popup's
				// onClick, which expects the holder as the view's tag.
				convertView.setOnClickListener(ShoppingSortingPOPView.this);
			}else {
				view_pop = (View_pop) convertView.getTag();
			}
			// This is reset on every bind because a recycled row can show a different position
			// than when it was created.
			view_pop.reout.setTag(position);
			SortingType sortingType = (SortingType)getItem(position);
			// A row is red if its name matches the last clicked name or its position equals index.
			// For example, clicking row 2 sets both to row 2, so row 0 loses its highlight.
			if (selectName.equals(sortingType.getName())) {
				view_pop.tv_name.setTextColor(Color.parseColor("#e52828"));
				view_pop.ico.setVisibility(View.VISIBLE);
			}else if(index == position){
				view_pop.tv_name.setTextColor(Color.parseColor("#e52828"));
				view_pop.ico.setVisibility(View.VISIBLE);
			}else {
				view_pop.ico.setVisibility(View.GONE);
				view_pop.tv_name.setTextColor(Color.parseColor("#333333"));
			}
			view_pop.tv_name.setText(sortingType.getName());
			view_pop.tv_name.setTag(sortingType);
			return convertView;
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.pop_packup) {
			if (mPOPWindowListner != null) {
				mPOPWindowListner.close();
			}
		}else{
			// A clicked row root carries its View_pop holder as its tag, set when the row was
			// inflated.
			View_pop holder = (View_pop) view.getTag();
			SortingType sortingType = (SortingType)holder.tv_name.getTag();
			selectName = sortingType.getName();
			// The Integer stored on reout during binding unboxes to the row's current position.
			index = (Integer) holder.reout.getTag();
			if (mPOPWindowListner != null) {
				mPOPWindowListner.onItemSelected(3, sortingType);
			}
		}
	}
	
}
