/*
 * Shows flow records requested with "3" as the FlowBean filter argument, inside a pull-to-refresh
 * ListView. onCreateView builds the views and asks for the first page as "refresh". Pulling the
 * header resets page to 1; pulling the footer advances page and asks for "loadmore". The tag comes
 * back as the acquisition type in onCompelete or onError, which replaces or extends fs, the list
 * the inner adapter reads. Each result ends with notifyDataSetChanged, so the adapter reflects fs
 * after every callback.
 */
package com.teltalio.union.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.FlowBean;
import com.teltalio.model.order.Flow;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OrderFlowOutFrament extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener, BeanListener{
	private Context context;
	String TAG="OrderFlowOutFrament";
	private AbPullToRefreshView mAbPullToRefreshView;
	ListView list;
	MyAdapter adapter;
	
	/**
	 * List the adapter renders; a refresh replaces it and a load-more extends it.
	 */
	List<Flow> fs;
	/**
	 * Rows from the latest load-more, used to notice an empty page.
	 */
	List<Flow> lastPage;
	
	FlowBean flowBean;
	/**
	 * Page size sent to getFlows.
	 */
	int count=10;
	/**
	 * Next page to request, starting at 1.
	 */
	int page =1;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_orderflow_frament_list, container, false);
		context=getActivity();
		// FlowBean calls back into this fragment through BeanListener.
		flowBean=new FlowBean(context, this, UnionApplication.baseUrl);
		setListView(v);
		// getCount guards against fs still being null here, because the adapter was attached
		// first.
		fs=new ArrayList<Flow>();
		lastPage=new ArrayList<Flow>();
		getData("refresh");
		
		return v;
	}
	private void setListView(View v){
		mAbPullToRefreshView = (AbPullToRefreshView)v.findViewById(R.id.accountAllNotesPullRefreshView);
		//设置监听器  
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		
		//设置进度条的样式   
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));

		list=(ListView)v.findViewById(R.id.allNotesListList);
		// These rows are added before setAdapter, as older ListView versions require.
		RelativeLayout hearderViewLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.shopping_hearderview, null);
		RelativeLayout footerViewLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.shopping_footerview, null);
    	list.addHeaderView(hearderViewLayout);
    	list.addFooterView(footerViewLayout);
		adapter= new MyAdapter();
		list.setAdapter(adapter);
	}
	
	
	@Override
	public void onFooterLoad(AbPullToRefreshView arg0) {
		// The page goes up before fetching and is stepped back in onError if the load fails.
		page++;
		// A failed request reaches onError with the type "loadmore".
		getData("loadmore");
	}
	@Override
	public void onHeaderRefresh(AbPullToRefreshView arg0) {
		page=1;
		getData("refresh");
	}
	private void getData(String value){
		// The tag returns as the acquisition type; the member, account and area IDs come from
		// UnionApplication at call time.
		flowBean.getFlows(value,count, page, "3", 
						   UnionApplication.getBusinessAreaMemberID(),
						   UnionApplication.getBusinessAreaAccountID(),
						   UnionApplication.getBusinessAreaID());
	}
	
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Null-safe for the moment before fs is created.
			return fs==null ? 0 : fs.size();
		}

		@Override
		public Object getItem(int arg0) {
			return fs.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Positions double as ids, so they do not identify a record across refreshes.
			return arg0;
		}

		@Override
		public View getView(int arg0, View v, ViewGroup arg2) {
			ViewHolder holder=null;
			// Recycled rows reuse the ViewHolder stored in their tag and skip the view lookups.
			if(v==null){
				holder=new ViewHolder();
				v=LayoutInflater.from(context).inflate(R.layout.order_flow_item, null);
				holder.logo=(ImageView)v.findViewById(R.id.flow_logo);
				holder.type_logo=(TextView)v.findViewById(R.id.flow_type_logo);
				holder.type=(TextView)v.findViewById(R.id.flow_type);
				holder.time=(TextView)v.findViewById(R.id.flow_time);
				holder.money=(TextView)v.findViewById(R.id.flow_money);
				holder.money_right=(TextView)v.findViewById(R.id.flow_money_right);
				v.setTag(holder);
			}else{
				holder=(ViewHolder)v.getTag();
			}
			// The ListView's own header is already subtracted, so arg0 indexes fs.
			Flow f=(Flow)getItem(arg0);
			// Flow type 1 is drawn with the income icon, red text and "+"; other types with the
			// spend icon, dark text and "-".
			holder.logo.setImageResource(f.getFlowType()==1?R.drawable.icon_flow_income:R.drawable.icon_flow_spend);
			holder.money.setTextColor(f.getFlowType()==1?Color.parseColor("#f23a3a"):Color.parseColor("#323232"));
			holder.money.setText(f.getFlowType()==1?"+"+StringUtil.formatMoneyNoFlag(f.getMoney(), 2):"-"+StringUtil.formatMoneyNoFlag(f.getMoney(), 2));
			// Money type 4 shows the extra label and the first unit text; any other type hides the
			// label.
			holder.type_logo.setVisibility(f.getMoneyType()==4?View.VISIBLE:View.GONE);
			holder.money_right.setText(f.getMoneyType()==4?"积分":"元");
			holder.type.setText(f.getFlowName());
			holder.time.setText(f.getFlowTime());
			
			return v;
		}
		
		class ViewHolder{
			ImageView logo;
			TextView type_logo;
			TextView type;
			TextView time;
			TextView money;
			TextView money_right;
		}
		
	}

	@Override
	public void onStart(String AcquisitionType) {
		
	}
	@Override
	public void onError(String acquisitionType, String errorCode, String errorMsg) {
			Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
			// A failed load-more gives back its page; for example, page 4 returns to 3, so the
			// next pull retries 4.
			if("loadmore".equals(acquisitionType)){
				page--;
			}
			// Both indicators are stopped whichever request failed.
			mAbPullToRefreshView.onHeaderRefreshFinish();
			mAbPullToRefreshView.onFooterLoadFinish();
	}
	@Override
	public void onCompelete(String AcquisitionType, Object obj) {
		if (AcquisitionType.equals("refresh")) {
			if(fs!=null){
				fs.clear();
			}
			// A result without rows is null; fs then stays the list just cleared.
			if(obj!=null){
				// A null result leaves the cleared list in place; otherwise fs becomes FlowBean's
				// list.
				fs=(List<Flow>)obj;
			}
			mAbPullToRefreshView.onHeaderRefreshFinish();
		}else if(AcquisitionType.equals("loadmore")){
			Log.i("aasd","'fst="+fs.size());
			// The first row's total is compared with the rows already held, before this page is
			// appended.
			if(!fs.isEmpty() && fs.size()==fs.get(0).getTotal()){
				Toast.makeText(context, "没有更多信息了", Toast.LENGTH_SHORT).show();
			}

			mAbPullToRefreshView.onFooterLoadFinish();
			fs.addAll((Collection<? extends Flow>) obj);
			lastPage=(List<Flow>)obj;
			// After appending, reaching the total shows the toast; for example, 30 held against a
			// total of 30. An empty page shows the same message.
			if(!fs.isEmpty() && fs.size()==fs.get(0).getTotal()){
				Toast.makeText(context, "没有更多信息了", Toast.LENGTH_SHORT).show();
			}else if(lastPage.size()==0){
				Toast.makeText(context, "没有更多信息了", Toast.LENGTH_SHORT).show();
			}
		}
		// Redraws for both refresh and load-more results.
		adapter.notifyDataSetChanged();
	}

	
}
