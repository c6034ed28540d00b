/*
 * Lists flow records fetched with "1" as the FlowBean filter argument, in a pull-to-refresh
 * ListView. onCreateView inflates the layout, wires the listeners and adapter, then requests page
 * 1 as "refresh". Header pulls reset page and refresh. Footer pulls increment page and send
 * "loadmore". FlowBean reports back through onCompelete or onError with the same tag string. That
 * callback swaps or extends fs, which the inner adapter reads, and stops the pull indicator.
 * Because the adapter holds no copy of the rows, every change to fs must be followed by
 * notifyDataSetChanged.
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

public class OrderFlowInFrament extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener, BeanListener{
	private Context context;
	String TAG="OrderFlowInFrament";
	private AbPullToRefreshView mAbPullToRefreshView;
	ListView list;
	MyAdapter adapter;
	
	/**
	 * Current rows: a refresh result replaces the list, and each load-more result is added to its
	 * end.
	 */
	List<Flow> fs;
	/**
	 * Holds the last load-more page, read only to detect that it had no rows.
	 */
	List<Flow> lastPage;
	
	FlowBean flowBean;
	/**
	 * Number of rows requested per page.
	 */
	int count=10;
	/**
	 * One-based page of the next request; every refresh starts from 1 again.
	 */
	int page =1;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_orderflow_frament_list, container, false);
		context=getActivity();
		// This fragment is the BeanListener, so FlowBean results come back to onCompelete and
		// onError.
		flowBean=new FlowBean(context, this, UnionApplication.baseUrl);
		setListView(v);
		// fs is created after the adapter is set; getCount treats the null list as empty.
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
		// Header and footer views must be added before setAdapter on older ListView versions.
		RelativeLayout hearderViewLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.shopping_hearderview, null);
		RelativeLayout footerViewLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.shopping_footerview, null);
    	list.addHeaderView(hearderViewLayout);
    	list.addFooterView(footerViewLayout);
		adapter= new MyAdapter();
		list.setAdapter(adapter);
	}
	
	
	@Override
	public void onFooterLoad(AbPullToRefreshView arg0) {
		// The page is incremented before the request and is rolled back in onError when the load
		// fails, so the next pull asks for the same page again.
		page++;
		getData("loadmore");
	}
	@Override
	public void onHeaderRefresh(AbPullToRefreshView arg0) {
		page=1;
		getData("refresh");
	}
	private void getData(String value){
		// The first argument comes back unchanged as the acquisition type in the callbacks; the
		// IDs are read fresh from UnionApplication each time.
		flowBean.getFlows(value,count, page, "1", 
						   UnionApplication.getBusinessAreaMemberID(),
						   UnionApplication.getBusinessAreaAccountID(),
						   UnionApplication.getBusinessAreaID());
	}

	class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Returns 0 until onCreateView has created fs.
			return fs==null ? 0 : fs.size();
		}
		@Override
		public Object getItem(int arg0) {
			return fs.get(arg0);
		}
		@Override
		public long getItemId(int arg0) {
			// Ids are positions, so they change when a refresh changes the rows.
			return arg0;
		}
		@Override
		public View getView(int arg0, View v, ViewGroup arg2) {
			ViewHolder holder=null;
			// Only newly inflated rows run the findViewById lookups; a recycled row reuses the
			// ViewHolder stored in its tag.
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
			// ListView subtracts its header row before calling here, so arg0 is a direct index
			// into fs.
			Flow f=(Flow)getItem(arg0);
			// Type 1 rows get the income icon, red colour and "+"; every other flow type gets the
			// spend icon, dark colour and "-".
			holder.logo.setImageResource(f.getFlowType()==1?R.drawable.icon_flow_income:R.drawable.icon_flow_spend);
			holder.money.setTextColor(f.getFlowType()==1?Color.parseColor("#f23a3a"):Color.parseColor("#323232"));
			holder.money.setText(f.getFlowType()==1?"+"+StringUtil.formatMoneyNoFlag(f.getMoney(), 2):"-"+StringUtil.formatMoneyNoFlag(f.getMoney(), 2));
			// Money type 4 shows the extra label and the first unit text; other money types hide
			// the label and use the second unit text.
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
			// A failed load-more gives back its page; both the header and footer indicators
			// are stopped.
			if("loadmore".equals(acquisitionType)){
				// For example, a failed load of page 2 returns page to 1, so the next footer pull
				// asks for page 2 again.
				page--;
			}
			Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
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
				// fs is now the list FlowBean returned, and the adapter reads that field.
				fs=(List<Flow>)obj;
			}
			mAbPullToRefreshView.onHeaderRefreshFinish();
		}else if(AcquisitionType.equals("loadmore")){
			Log.i("aasd","'fst="+fs.size());
			// Compares the rows already held with the total carried by the first row, before the
			// new page is added.
			if(!fs.isEmpty() && fs.size()==fs.get(0).getTotal()){
				Toast.makeText(context, "没有更多信息了", Toast.LENGTH_SHORT).show();
			}

			mAbPullToRefreshView.onFooterLoadFinish();
			// Appends the new page after the rows already shown.
			fs.addAll((Collection<? extends Flow>) obj);
			lastPage=(List<Flow>)obj;
			// Repeated after appending; for example, total 12 with 10 held and 2 received makes 12
			// and shows the toast. A page with no rows shows the same message.
			if(!fs.isEmpty() && fs.size()==fs.get(0).getTotal()){
				Toast.makeText(context, "没有更多信息了", Toast.LENGTH_SHORT).show();
			}else if(lastPage.size()==0){
				Toast.makeText(context, "没有更多信息了", Toast.LENGTH_SHORT).show();
			}
			Log.i("aasd","'aa="+obj.toString());
		}
		// Redraws after either acquisition type.
		adapter.notifyDataSetChanged();
	}

	
}
