/*
 * Binds a list of Coupon objects to coupon rows in a ListView, reusing row views through a
 * ViewHolder kept in each view's tag. Each row is coloured by the coupon's face value band, and
 * its prices are shown as whole numbers. The list can be supplied in the constructor or swapped
 * later with setDatas.
 */
package com.teltalio.union.ui.nearby;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.model.Coupon;
import com.teltalio.union.gszf.R;
import com.teltalio.util.StringUtil;

import java.util.List;

/**
* @Description: 优惠券listview Adapter

*/
public class CouponAdapter extends BaseAdapter{

	/**
	 * A null list is treated as empty by getCount, so no row is bound until data is set.
	 */
	private List<Coupon> datas=null;
	private LayoutInflater inflater;
	private Context context;
	
	public CouponAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public CouponAdapter(Context context,List<Coupon> datas) {
		this(context);
		this.datas=datas;
	}
	
	public void setDatas(List<Coupon> datas) {
		this.datas = datas;
	}

	public List<Coupon> getDatas() {
		return datas;
	}
	
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	
	public Object getItem(int position) {
		// Only called for positions below getCount, so it is never reached while datas is null.
		return datas.get(position);
	}

	
	public long getItemId(int position) {
		return position;
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder=null;
		if (convertView==null) {
			mViewHolder = new ViewHolder();
			// The holder is only filled for newly inflated views, and a recycled convertView
			// already carries its holder in its tag.
			convertView=inflater.inflate(R.layout.coupons_list_item, null);
			mViewHolder.layout_coupon=(RelativeLayout)convertView.findViewById(R.id.layout_coupon);
			mViewHolder.coupon_name=(TextView)convertView.findViewById(R.id.coupon_name);
			mViewHolder.coupon_money=(TextView)convertView.findViewById(R.id.coupon_price);
			mViewHolder.customer_name=(TextView)convertView.findViewById(R.id.customer_name);
			mViewHolder.coupon_facemoney=(TextView)convertView.findViewById(R.id.coupon_facemoney);
			convertView.setTag(mViewHolder);
		}
		
		mViewHolder=(ViewHolder)convertView.getTag();
		Coupon coupon = (Coupon)getItem(position);
		// getBackground returns a colour resource id, which is resolved to an actual colour here.
		mViewHolder.layout_coupon.setBackgroundColor(context.getResources().getColor(getBackground(coupon.getFaceMoney())));
		// A non-empty code is prefixed in brackets, so code "A1" with name "Lunch" shows
		// "[#A1]Lunch", and an empty code shows only the name.
		mViewHolder.coupon_name.setText(((StringUtil.isEmpty(coupon.getCode()) ? "" : "[#"+coupon.getCode()+"]"))+coupon.getCouponName());
		// The cast truncates toward zero, so price "12.9" displays as ￥12. A non-numeric string
		// throws NumberFormatException from parseDouble.
		int price = (int) Double.parseDouble(coupon.getPrice());
		int faceMoney = (int) Double.parseDouble(coupon.getFaceMoney());
		mViewHolder.coupon_money.setText("￥"+price);
		mViewHolder.coupon_facemoney.setText("￥"+faceMoney);
		mViewHolder.customer_name.setText(coupon.getCustomerName());
		return convertView;
	}
	
	class ViewHolder{
		RelativeLayout layout_coupon;
		TextView coupon_name;
		TextView coupon_money;
		TextView customer_name;
		TextView coupon_facemoney;
	}
	
	@SuppressLint("UseValueOf")
	private int getBackground( String faceMoney) {
		 // The value is truncated the same way, so "50.9" becomes 50 and still counts as the low
		 // band.
		 int faceValue = new Double(Double.parseDouble(faceMoney)).intValue();
		int background = 0;
		// A value of exactly 50 matches this first branch, so the middle branch only gets 51 to
		// 100. Negative values and values above 100 fall to the high colour.
		if(faceValue >= 0 && faceValue <= 50){
			background = R.color.couponsitem_l;
		}else if(50 <= faceValue && faceValue <= 100){
			background = R.color.couponsitem_m;
		}else{
			background = R.color.couponsitem_h;
		}
		return background;
	}

}
