/*
 * Shows a list of option strings as radio buttons in a popup as wide as the anchor view, with the
 * entry at selectIndex checked. setData supplies the list and selection. The one click listener
 * passed to the constructor receives every row's tap and reads the row index from the view's tag.
 */
package com.teltalio.union.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.teltalio.union.gszf.R;

import java.util.List;

public class SortPopupWindow extends PopupWindow {
	
	private Context mContext;
	private ListView contentView;
	private View.OnClickListener listener;
	private LayoutInflater inflater;
	private Adapter adapter;
	private List<String>datas;
	private int selectIndex=0;
	/**
	 * The width is read from anchorView once, here, so the anchor should already be laid out.
	 */
	public SortPopupWindow(Context context,View anchorView,View.OnClickListener listener) {
		super(context);
		this.mContext = context;
		this.listener = listener;
		inflater = LayoutInflater.from(mContext);
		contentView = (ListView) inflater.inflate(
				R.layout.pop_conditions, null);
		setContentView(contentView);
		int width = anchorView.getWidth();
		setWidth(width);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		ColorDrawable background = new ColorDrawable(Color.parseColor("#00000000"));
		setBackgroundDrawable(background);
		setOutsideTouchable(false);
	}
	
	/**
	 * A null list keeps the old list, selection and adapter.
	 */
	public void setData(List<String>datas,int selectIndex){
		if(datas!=null){
			this.datas = datas;
			this.selectIndex = selectIndex;
			// The adapter is created and attached on the first non-null list; later lists only
			// notify it.
			if(adapter==null){
				adapter = new Adapter();
				contentView.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
		}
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
			if(convertView==null){
				convertView = inflater.inflate(R.layout.pop_conditions_item, null);
				// The listener is attached only when a row is inflated; recycled rows keep it.
				convertView.setOnClickListener(listener);
			}
			((RadioButton)convertView).setText(getItem(position).toString());
			if(position==selectIndex){
				((RadioButton)convertView).setChecked(true);
			}else{
				((RadioButton)convertView).setChecked(false);
			}
			// The tag carries the row position, e.g. 2 for the third option, so the shared
			// listener can tell which row was tapped.
			convertView.setTag(Integer.valueOf(position));
			return convertView;
		}
		
	}
}
