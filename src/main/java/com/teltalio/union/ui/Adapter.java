/*
 * Adapts a list of string maps, one map per row, to list rows showing the consume scene, the
 * transaction amount prefixed with a minus sign and the transaction time.
 */
package com.teltalio.union.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.teltalio.union.gszf.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Adapter extends BaseAdapter {
	private final  LayoutInflater mInflater;
	private  List<Map<String, String>> list;
	private ImageItemHolder viewHolder;
     Context context;
	public Adapter(Context context) {
		this.context=context;
		mInflater = LayoutInflater.from(context); 
		list=new ArrayList<Map<String,String>>();
	}
	
	/**
	 * Appends to the adapter's list rather than replacing it. None of these setters calls
	 * notifyDataSetChanged, so the ListView shows changes only after the caller does.
	 */
	public void setList(List<Map<String, String>> list) {
		this.list.addAll(list);
	}

	/**
	 * Empties the list given as argument; the adapter's own rows change only when that argument is
	 * the same object, as after setLists.
	 */
	public void clear(List<Map<String, String>> list) {
		list.clear();
	}
	
	/**
	 * Keeps the caller's list object itself, so later changes to it, including those made by
	 * setList, alter the caller's list too.
	 */
	public void setLists(List<Map<String, String>> dataList) {
		this.list = dataList;
	}
 



	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

 



	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.details_of_repayment_item, null);
			// viewHolder is one shared field reassigned on every call, holding the current row's
			// views only while getView runs.
			viewHolder = new ImageItemHolder();
			viewHolder.kahao=(TextView) convertView.findViewById(R.id.kahao);
			viewHolder.jiage=(TextView) convertView.findViewById(R.id.jiage);
			viewHolder.time=(TextView) convertView.findViewById(com.geetest.sdk.R.id.time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ImageItemHolder) convertView.getTag();
		}
		viewHolder.kahao.setText(list.get(position).get("tbfConsumeScene"));
		// The amount is parsed with new Double, which throws if the map lacks tbfTransAmount or
		// holds non-numeric text.
		String tbfTransAmount=list.get(position).get("tbfTransAmount");


		Log.i("wwe","tbfTransAmount="+Details_Of_RepaymentActivity.doubleToString(new Double(tbfTransAmount).doubleValue()));
		viewHolder.jiage.setText("-"+Details_Of_RepaymentActivity.doubleToString(new Double(tbfTransAmount)
				.doubleValue()));
		viewHolder.time.setText(list.get(position).get("tbfTransTimeString"));

		return convertView;
	}

	/**
	 * listview Item view holder
	 */
	class ImageItemHolder {
		public TextView kahao,time;
		public TextView jiage;
 
		public Button bu1, bu2, bu3;

	}

}
