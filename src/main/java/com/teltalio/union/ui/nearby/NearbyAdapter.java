/*
 * Feeds a ListView whose first row is a header showing the current location text with a refresh
 * button. It is followed by one row per customer, drawn by CustomerItemView. The row count comes
 * from a cached size, which is kept in step by the constructor, uplist and updataListSize.
 * Customer rows are therefore offset by one against the list index.
 */
package com.teltalio.union.ui.nearby;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltalio.model.Customer;
import com.teltalio.union.gszf.R;
import com.teltalio.union.ui.customer.CustomerItemView;

import java.util.List;

/**
 * 
* @ClassName: NearbyAdapter 
* @Description: 附近商家的Adapter
 */
public class NearbyAdapter extends BaseAdapter{
	
	private Context context = null;
	
	/**
	 * Replaced by the constructor argument, so this text only shows if null is passed in.
	 */
	String locString = "未知";

	private List<Customer> customers;
	
	/**
	 * getCount reads this cached value rather than the list, so changes to the list show up only
	 * after uplist or updataListSize.
	 */
	int size=0;

	ViewHolderOne viewHolderOne=null;
	
	ReAddressListener reAddressListener;

	/**
	 * The header is built once and returned for position 0 every time, without going through
	 * convertView.
	 */
	private View headerView=null;
	
	public interface ReAddressListener{
		void reAddress();
	}
	
	public NearbyAdapter(Context context,String locString,List<Customer> customers ,ReAddressListener reAddressListener) {
		this.context = context;
		this.locString = locString;
		this.customers =customers;
		size = customers != null ? customers.size() : 0;
		this.reAddressListener =reAddressListener;
	}
	
	/**
	 * Only stores the text. The header shows it the next time position 0 is bound.
	 */
	public void updata(String locString){
		this.locString =locString;
		
	}
	
	public void uplist(List<Customer> customers){
		this.customers=customers;
		if (this.customers!=null) {
			size=customers.size();
		}else {
			size=0;
		}
	}

	/**
	 * 加一的原因:有"定位"所占用地一个位置
	 */
	@Override
	public int getCount() {
		// With three customers there are four rows: the header plus three shops.
		return size + 1;
	}
	
	public void updataListSize(boolean isend,int nowPage){
		// Recounts from the current list and ignores both arguments.
		size=customers.size();
	}

	@Override
	public Object getItem(int position) {
		// Takes a list index, not a row position. getView passes position minus one.
		return customers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//解决Listview类型与position不能一一对应的问题
		if (position==0) {
			if (headerView==null) {
				viewHolderOne = new ViewHolderOne();
				
				headerView =LayoutInflater.from(context).inflate(R.layout.nearby_item_one, null);
				viewHolderOne.item_dingwei_tv =(TextView)headerView.findViewById(R.id.item_dingwei_tv);
				viewHolderOne.img_nearby_refresh =(ImageView)headerView.findViewById(R.id.img_nearby_refresh);
	
				headerView.setTag(viewHolderOne);
			}else {
				viewHolderOne =(ViewHolderOne)headerView.getTag();
			}
			
			// The click listener is attached again on every bind and calls back to request a new
			// location.
			viewHolderOne.img_nearby_refresh.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					reAddressListener.reAddress();
					
				}
			});
			
			viewHolderOne.item_dingwei_tv.setText(locString);
			
			return headerView;
		}else {
			CustomerItemView.ViewHolder holder;
			View itemView=null;
			if (convertView != null) {
				// A recycled view is reused only if it carries a customer holder. This stops the
				// header view, which carries ViewHolderOne, from being rebound as a customer row.
				if (convertView.getTag() instanceof CustomerItemView.ViewHolder) {
					holder = (CustomerItemView.ViewHolder)convertView.getTag();
					itemView=convertView;
				}
			}
	
			if (itemView == null) {
				itemView= CustomerItemView.getItemView(context, null);
			}
	
			holder = (CustomerItemView.ViewHolder) itemView.getTag();
			// Row 1 maps to customers.get(0), because row 0 is the header.
			Customer customer = (Customer)getItem(position-1);
			CustomerItemView.putData(context, holder,customer.getLogoAndFacePhotoPath(), customer);
			
			return itemView;
		}
		
		
	}
	
	class ViewHolderOne{
		
		TextView item_dingwei_tv;
		ImageView img_nearby_refresh;
	}
}
