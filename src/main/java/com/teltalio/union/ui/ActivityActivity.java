/*
 * Shows a paged list of activities in an ExpandableListView where each row is a group with no
 * children; expanding a group only reveals its own detail section. getData() requests page number
 * page with count rows, appends the results to datas and advances page. The More button stays
 * visible while datas holds fewer rows than the server's total. Each row's Message sits in the
 * tags of its author and share views, and onClick reads it to open the author's profile or, when
 * logged in, a share dialog whose choice launches SendShareActivity with the row title.
 */
package com.teltalio.union.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.systemdefine.Define;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.Message;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.union.login.LoginActivity;
import com.teltalio.union.ui.customer.CustomerInfoActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 活动页面
 */
public class ActivityActivity extends BaseActivity  implements OnGroupExpandListener{

	private ExpandableListView list;
	private ListAdapter mAdapter;
	private List<Message> datas = new ArrayList<Message>();
	/**
	 * Replaced by the server's total on each success; if the first request returns flag 0, the
	 * initial 10 stays and the More button shows.
	 */
	private int total = 10;
	/**
	 * Next page to request, starting at 1. It advances only after a successful response, so after
	 * a failure, pressing More asks for the same page again.
	 */
	private int page = 1;
	private int count = 10;
	private Button btnMore;
	private LayoutInflater inflater;
	private ShareDialog shareDialog;
	private String shareText = "";
	private String lastTime;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_activity;
	}

	@Override
	protected void doRight() {
		super.doRight();
		startActivity(new Intent(ActivityActivity.this,RegistActivity.class));
	}
	
	@Override
	protected void initView() {
		setTitle("活动列表");
		list = (ExpandableListView) findViewById(R.id.activity_list);
		btnMore = (Button) findViewById(R.id.activity_more);
		btnMore.setOnClickListener(this);
		mAdapter = new ListAdapter();
		list.setAdapter(mAdapter);
		list.setOnGroupExpandListener(this);
		getData();
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		// Collapses every group other than the one just expanded, so at most one row shows its
		// details.
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {  
			   
	        if(groupPosition != i)
	        {  
	            list.collapseGroup(i);  
	        }  
		}
	}
	
	private void getData()
	{
		getApi().getActivities(UnionApplication.getMemberID(),
				UnionApplication.getBusinessAreaAccountID(), 
				UnionApplication.getBusinessAreaID(), page+"", count+"", 
				new ApiListener() {
			
			@Override
			public void onStart() {
				showProgress("正在获取数据...");
			}
			
			@Override
			public void onError(Object error) {
				cancelProgress();
				if(error != null)
					showToastMessage(error.toString());
			}
			
			@Override
			public void onCompelete(Object result) {
				cancelProgress();
				ApiResponse mResponse = (ApiResponse) result;
				if(mResponse.flag == 0)
				{
					showToastMessage(mResponse.errorMessage);
				}else
				{
					// The page number advances even when the returned list is empty.
					page++;
					JSONObject jsonObject = (JSONObject) mResponse.data;
					// total must arrive as a numeric string; optString gives an empty string when
					// the key is missing, and parseInt then throws.
					total = Integer.parseInt(jsonObject.optString("total"));
					List<Message> temp = Message.onParseResponse(jsonObject.optJSONArray("list"));
					if(temp != null && temp.size() > 0)
					{
						datas.addAll(temp);
						mAdapter.notifyDataSetChanged();
					}
					
					if(total<=0){
						showToastMessage("当前选定的城市没有活动信息！");
					}
				}
				// Example: with total 23 and 10 rows per page, More shows after pages 1 and 2 (10
				// and 20 rows) and is hidden once 23 rows are held. This check also runs on flag
				// 0, but not in onError.
				if (total <= datas.size()) {
					btnMore.setVisibility(View.GONE);
				} else {
					btnMore.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if(id == R.id.activity_more)
			getData();
		else if(id == R.id.activity_tvauthor){
			 // The tag is the Message bound in getGroupView, so the click acts on that row.
			 Message m = (Message) v.getTag();
			 String CustomerID =m.getCustomerID();
			 CustomerInfoActivity.launch(this,CustomerID);
			 
		 } else if (id == R.id.iv_share) {
              // Sharing requires login; otherwise the login screen opens and the row's title is
              // not kept.
              if (UnionApplication.isLogin())
              {
            	  Message  m = (Message)v.getTag();
          	      shareText = m.getTitle();
          	      showShareDialog();
			  
              }else{
            	  Intent login = new Intent(ActivityActivity.this,LoginActivity.class);
					startActivity(login);
              }
		}
	}
	
	private void showShareDialog() {
		// Built once and reused; the listener reads shareText when clicked, so it uses the title
		// from the latest share tap.
		if (shareDialog == null) {
			shareDialog = new ShareDialog(this, R.style.CustomProgressDialog,
					new ShareDialog.ShareDialogListener() {
						
					@Override
					public void onClick(View view) {
						try {
							// The static share type is set before any launch so SendShareActivity
							// treats the text as an activity. Cancel only dismisses, and an
							// unmatched id does nothing.
							SendShareActivity.mShareModelType = Define.ShareModelType.Activity;
							int id = view.getId();
							if (id == R.id.share_cancel) {
								shareDialog.dismiss();
							} else if (id == R.id.share_message) {
								SendShareActivity.launch(ActivityActivity.this, shareText, "messageShare");
							}else if (id == R.id.share_sina) {
								SendShareActivity.launch(ActivityActivity.this, shareText, "wbShare");
							}else if (id == R.id.share_wechat0) {
								SendShareActivity.launch(ActivityActivity.this, shareText, "wechatShare0");
							}else if (id == R.id.share_wechat1) {
								SendShareActivity.launch(ActivityActivity.this, shareText, "wechatShare1");
							}
							} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			shareDialog.setTitle("分享到");
			shareDialog.setCanceledOnTouchOutside(true);
		}
		shareDialog.show();
	}
	
	private class ListAdapter extends BaseExpandableListAdapter
	{
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			return null;
		}

		/**
		 * No group has children; getGroupCount drives the list, and the child and id methods
		 * return null or 0.
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			return 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			return datas.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
				ViewHolder mViewHolder;
				if(convertView == null)
				{
					if(inflater == null)
						inflater = LayoutInflater.from(ActivityActivity.this);
					mViewHolder = new ViewHolder();
					convertView = inflater.inflate(R.layout.activity_activity_item, null);
					mViewHolder.iv_open = (ImageView) convertView.findViewById(R.id.iv_open);
					mViewHolder.iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
					mViewHolder.activity_name = (TextView) convertView.findViewById(R.id.activity_name);
					mViewHolder.activity_time = (TextView) convertView.findViewById(R.id.activity_time);
					mViewHolder.activity_tvauthor = (TextView) convertView.findViewById(R.id.activity_tvauthor);
					mViewHolder.activity_title = (TextView) convertView.findViewById(R.id.activity_title);
					mViewHolder.activity_info = (TextView) convertView.findViewById(R.id.activity_info);
					convertView.setTag(mViewHolder);
				}else
					mViewHolder = (ViewHolder) convertView.getTag();
				// The expanded state picks the arrow and whether the detail section activity_ry is
				// shown. That section is looked up on every call rather than taken from the
				// holder.
				if(isExpanded)
				{
					mViewHolder.iv_open.setImageResource(R.drawable.arrow_up);
					convertView.findViewById(R.id.activity_ry).setVisibility(View.VISIBLE);
				}else{
					mViewHolder.iv_open.setImageResource(R.drawable.arrow_down);
					convertView.findViewById(R.id.activity_ry).setVisibility(View.GONE);
				}
			ViewHolder mViewHolder1= (ViewHolder) convertView.getTag();
			Message message = datas.get(groupPosition);
			// Listeners and tags are rebound each time because a recycled view may have shown
			// another row.
			mViewHolder1.iv_share.setOnClickListener(ActivityActivity.this);
			mViewHolder1.activity_name.setText(message.getTitle());//活动名称
			mViewHolder1.activity_title.setText(message.getTitle());//标题
			mViewHolder1.activity_tvauthor.setText(message.getCustomerName());
			mViewHolder1.activity_info.setText(message.getContent());//简介	
			mViewHolder1.activity_tvauthor.setOnClickListener(ActivityActivity.this);
			mViewHolder1.iv_share.setTag(message);
			mViewHolder1.activity_tvauthor.setTag(message);
			String startTime = message.getStartTime();
			String endTime = message.getEndTime();
		    // Each time string needs at least 11 characters or substring throws. For a value
		    // shaped yyyy-MM-dd HH:mm:ss, the first 11 characters keep the date and the space,
		    // dashes become dots, and trim drops the space, giving yyyy.MM.dd-yyyy.MM.dd.
		    startTime = startTime.substring(0, 11);
		    endTime = endTime.substring(0, 11);
		    startTime=startTime.replace("-", ".");
		    endTime=endTime.replace("-", ".");
		    lastTime=startTime.trim() + "-" + endTime.trim();
		    mViewHolder1.activity_time.setText(lastTime);//开始日期和结束日期
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
		
	}
	
	class ViewHolder
	{
		ImageView iv_open;
		ImageView iv_share;
		TextView activity_name;
		TextView activity_time;
		TextView activity_tvauthor;
		TextView activity_title;
		TextView activity_info;
		RelativeLayout activity_ry;
	}
}
