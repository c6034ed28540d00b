/*
 * Adapter that lists Comment objects, showing member and customer names, the content and the entry
 * time in the comment_item layout. The row count is stored by setDatas, so the one-argument
 * constructor gives an empty list until setDatas is called. Row views are reused through
 * ViewHolder tags.
 */
package com.teltalio.union.ui.customer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltalio.union.enity.Comment;
import com.teltalio.union.gszf.R;

import java.util.List;

public class CustomerCommentAdapter extends BaseAdapter {

private LayoutInflater inflater;//LayoutInflater用来加载Layout中定义的View	
private List<Comment> datas = null;
private Context context;
/**
 * Cached count: items added to or removed from the list later are not counted until setDatas is
 * called again.
 */
private int size = 0;

public CustomerCommentAdapter(Context context){
	this.context = context;
}

public CustomerCommentAdapter(Context context,List<Comment> datas){
	this.context = context;
	this.setDatas(datas);
}

public void setDatas(List<Comment> datas){
	this.datas = datas;
	countSize();
}

@Override
public int getCount() {
	return size;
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
	if(convertView == null){
		ViewHolder mViewHolder = new ViewHolder();
		
		// The inflater is created lazily on the first new row and reused after that.
		if(inflater == null)
			inflater = LayoutInflater.from(context);
		convertView = inflater.inflate(R.layout.comment_item, null);
		mViewHolder.tvTitle = (TextView)convertView.findViewById(R.id.comment_item_title);
		mViewHolder.tvContent = (TextView)convertView.findViewById(R.id.comment_item_content);
		mViewHolder.tvTime = (TextView)convertView.findViewById(R.id.comment_item_time);
		convertView.setTag(mViewHolder);
	}
	// A recycled row already carries its ViewHolder, so the fields are found only once per
	// inflated view.
	ViewHolder mViewHolder = (ViewHolder)convertView.getTag();
	Comment comment = (Comment)getItem(position);
	mViewHolder.tvTitle.setText(comment.getMemberName()+"\n 评论 "+comment.getCustomerName());
	mViewHolder.tvContent.setText(comment.getContent());
	mViewHolder.tvTime.setText(comment.getEntryTime());
	return convertView;
}

class ViewHolder {
	TextView tvTitle;
	TextView tvContent;
	TextView tvTime;
}

private void countSize(){
	this.size = datas == null? 0:datas.size();
}

}
