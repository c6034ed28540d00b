/*
 * Binds a list of Customer objects to shop rows, showing name, discount and distance. The row
 * background cycles through five drawables by position. Distances that parse as numbers are shown
 * in kilometres, and any other text is shown unchanged.
 */
package com.teltalio.union.ui.nearby;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltalio.model.Customer;
import com.teltalio.union.gszf.R;

import java.text.DecimalFormat;
import java.util.List;

public class CustomerAdapter extends BaseAdapter{

	private List<Customer> datas=null;
	private LayoutInflater inflater;
	
	public CustomerAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public CustomerAdapter(Context context,List<Customer> datas) {
		this(context);
		this.datas=datas;
	}
	
	public void setDatas(List<Customer> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows until setDatas supplies one.
		return datas == null ? 0 : datas.size();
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
		ViewHolder mViewHolder=null;
		if (convertView==null) {
			mViewHolder = new ViewHolder();
			// A holder is created only for freshly inflated rows, and recycled rows reuse the one
			// stored in their tag.
			convertView=inflater.inflate(R.layout.customer_list_item, null);
			mViewHolder.title=(TextView)convertView.findViewById(R.id.coupons_list_item_content_title);
			mViewHolder.coupon=(TextView)convertView.findViewById(R.id.coupons_list_item_content_coupon);
			mViewHolder.content=(LinearLayout)convertView.findViewById(R.id.coupons_list_item_content);
			mViewHolder.location=(TextView)convertView.findViewById(R.id.coupons_list_item_location);
			convertView.setTag(mViewHolder);
		}
		
		mViewHolder=(ViewHolder)convertView.getTag();
		Customer customer = (Customer)getItem(position);
		mViewHolder.title.setText(customer.getCustomerName());
		// Shows the customer's discount value between "全单 " and "折".
		mViewHolder.coupon.setText("全单 "+customer.getCoupon()+"折");
		// The background depends on the row position, not on the customer, so it shifts when the
		// list order changes.
		mViewHolder.content.setBackgroundResource(getBackground(position));
		String d=customer.getDistance();
		try{
			// The distance is read as metres. "1234" becomes 1.234 and displays as "1.2 千米".
			float distance=Float.parseFloat(d)/1000;
			mViewHolder.location.setText(new DecimalFormat("##0.0").format(distance)+" 千米");
		}catch (Exception e) {
			mViewHolder.location.setText(d);
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView title;
		TextView coupon;
		LinearLayout content;
		TextView location;
	}
	
	private int getBackground(int position) {
		int background = 0;
		// Positions are never negative, so the default branch only covers remainder 4. For
		// example, position 7 gives 2 and uses the third drawable.
		switch(position % 5){
		case 0:background = R.drawable.uicoupons_one_general;break;
		case 1:background = R.drawable.uicoupons_two_general;break;
		case 2:background = R.drawable.uicoupons_three_general;break;
		case 3:background = R.drawable.uicoupons_four_general;break;
		default:background = R.drawable.uicoupons_four_select;break;
		}
		return background;
	}

}
