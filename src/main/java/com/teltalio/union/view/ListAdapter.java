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
		// The row id is simply the position.
		return id;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {

		ViewHolder mViewHolder = null;
		// Views are inflated once and their child lookups are cached in a ViewHolder on the tag.
		// Recycled rows skip the findViewById calls.
		if (arg1 == null) {

			mViewHolder = new ViewHolder();
			arg1=inflater.inflate(R.layout.activity_activity_item, null);
			mViewHolder.activity_name=(TextView)arg1.findViewById(R.id.activity_name);
			mViewHolder.activity_time=(TextView)arg1.findViewById(R.id.activity_time);
			mViewHolder.activity_tvauthor=(TextView)arg1.findViewById(R.id.activity_tvauthor);
			mViewHolder.activity_title=(TextView)arg1.findViewById(R.id.activity_title);
			mViewHolder.activity_info=(TextView)arg1.findViewById(R.id.activity_info);
			mViewHolder.iv_open=(ImageView) arg1.findViewById(R.id.iv_open);
			arg1.setTag(mViewHolder);

		}

		mViewHolder = (ViewHolder) arg1.getTag();
		message = (Message) getItem(arg0);
		mViewHolder.activity_name.setText(message.getTitle());
		mViewHolder.activity_title.setText(message.getTitle());
		mViewHolder.activity_tvauthor.setText(message.getCustomerName());
		mViewHolder.activity_info.setText(message.getContent());
		String startTime = message.getStartTime();
		String endTime = message.getEndTime();
		// Start and end times need at least 11 characters, or substring throws. The first 11
		// characters take a date such as "YYYY-MM-DD " with a trailing space. The space is trimmed
		// and dashes become dots, giving "YYYY.MM.DD-YYYY.MM.DD" for the range.
		String lastTime1 = startTime.substring(0, 11).replace("-",
				".");
		String lastTime2 = endTime.substring(0, 11).replace("-",
				".");
		lastTime = lastTime1.trim() + "-" + lastTime2.trim();
		mViewHolder.activity_time.setText(lastTime);
		
		
		return arg1;
	}

	
	private String lastTime;
	
	class ViewHolder{
		TextView activity_name,activity_time,activity_tvauthor,activity_title,activity_info;
		ImageView iv_open;
	}
}
