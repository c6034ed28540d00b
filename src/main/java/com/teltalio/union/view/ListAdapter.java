/*
 * Feeds a list of Message records to an AdapterView, one row per entry inflated from the
 * activity_activity_item layout. getView reuses recycled rows through a ViewHolder kept as the
 * row's tag. It fills each row with the title (shown twice), the customer name, the content and a
 * date range cut from the start and end times.
 */
package com.teltalio.union.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltalio.union.enity.Message;
import com.teltalio.union.gszf.R;

import java.util.ArrayList;
import java.util.List;

public class ListAdapter extends BaseAdapter {

	private List<Message> datas = new ArrayList<Message>();
	private Message message;
	private LayoutInflater inflater = null;

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int id) {
		// The row position serves as the item id.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder mViewHolder = null;
		// A fresh row is inflated and its child views are looked up once into a holder stored as
		// the tag; recycled rows skip this and reuse their holder.
		if (convertView == null) {

			mViewHolder = new ViewHolder();
			convertView=inflater.inflate(R.layout.activity_activity_item, null);
			mViewHolder.activity_name=(TextView)convertView.findViewById(R.id.activity_name);
			mViewHolder.activity_time=(TextView)convertView.findViewById(R.id.activity_time);
			mViewHolder.activity_tvauthor=(TextView)convertView.findViewById(R.id.activity_tvauthor);
			mViewHolder.activity_title=(TextView)convertView.findViewById(R.id.activity_title);
			mViewHolder.activity_info=(TextView)convertView.findViewById(R.id.activity_info);
			mViewHolder.iv_open=(ImageView) convertView.findViewById(R.id.iv_open);
			convertView.setTag(mViewHolder);

		}

		mViewHolder = (ViewHolder) convertView.getTag();
		message = (Message) getItem(position);
		mViewHolder.activity_name.setText(message.getTitle());
		mViewHolder.activity_title.setText(message.getTitle());
		mViewHolder.activity_tvauthor.setText(message.getCustomerName());
		mViewHolder.activity_info.setText(message.getContent());
		String startTime = message.getStartTime();
		String endTime = message.getEndTime();
		// Both times must be at least 11 characters long, or substring throws; "YYYY-MM-DD
		// hh:mm:ss" gives "YYYY-MM-DD ", then "YYYY.MM.DD" after the dash replace and trim, and
		// the two dates are joined by "-".
		String startDate = startTime.substring(0, 11).replace("-",
				".");
		String endDate = endTime.substring(0, 11).replace("-",
				".");
		timeRange = startDate.trim() + "-" + endDate.trim();
		mViewHolder.activity_time.setText(timeRange);
		
		
		return convertView;
	}

	
	/**
	 * Holds only the most recent row's range, since getView overwrites it on every call.
	 */
	private String timeRange;
	
	class ViewHolder{
		TextView activity_name,activity_time,activity_tvauthor,activity_title,activity_info;
		ImageView iv_open;
	}
}
