/*
 * Lets the user pick coupons for a face-to-face payment and returns the picks to the calling
 * screen. initView reads the earlier picks and a customer ID from the launching intent, wires up
 * the list and the confirm button, and starts the load. The async task fills datas and marks
 * coupons whose ID is among the earlier picks, and the adapter draws them. Item taps flip a
 * coupon's flag and keep selectCoupons in step, and the confirm click returns that list as the
 * activity result.
 */
package com.teltalio.union.fixpay;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.model.Coupon;
import com.teltalio.model.response.Response;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.ui.BaseActivity;
import com.teltalio.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FixPayCouponsActivity extends BaseActivity
		implements
		AdapterView.OnItemClickListener {
	/**
	 * Backs the adapter; cleared and refilled on each successful load.
	 */
	private List<Coupon> datas = new ArrayList<Coupon>();
	private ListView mCouponList;// 优惠券列表
	private Adapter mAdapter = null;
	/**
	 * Null when the caller passed no selection; onItemClick creates it on the first tap.
	 */
	private List<Coupon> selectCoupons;// 已选择优惠券
	private int total = 0;
	private String CustomerID = "";
	private LayoutInflater inflater = null;
	@Override
	protected int getLayoutId() {
		return R.layout.fixpay_detail_addcoupon_list;
	}

	@Override
	protected void initView() {
		setTitle("当面付");
		selectCoupons = (List) getIntent().getSerializableExtra("selectCoupons");
		CustomerID=getIntent().getStringExtra("CustomerID");
		// A missing customer ID becomes an empty string so the request never gets null.
		if (StringUtil.isEmpty(CustomerID)){
			CustomerID="";
		}
		mCouponList = (ListView) findViewById(R.id.fixpay_detail_mcoupon_list);
		mAdapter = new Adapter();
		mCouponList.setAdapter(mAdapter);
		mCouponList.setOnItemClickListener(this);
		findViewById(R.id.fixpay_ok).setOnClickListener(this);
		getData();
	}

	CustomerAsyncTask task;

	private void getData() {
		// The task is built once and reused, so later calls run the same request with the same
		// callbacks.
		if (task == null) {
			task = new CustomerAsyncTask(this) {
				Response res = null;

				@Override
				public void onPrepare() {
					super.onPrepare();
					showProgress("正在更新数据");
				}

				@Override
				public void doInBack() {
					res = getNewApi().getMCoupons(CustomerID, "1", "50", "5",
							UnionApplication.getMemberID(),
							UnionApplication.getBusinessAreaAccountID(),
							UnionApplication.getBusinessAreaID());
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					cancelProgress();
					if (res.flag == Response.FLAG.FAIL) {
						showToastMessage(res.errorMessage);
					} else {
						datas.clear();
						JSONObject jsonObject=(JSONObject)res.data;
						// total is the server's count, not the number of coupons that pass the
						// status filter below; a missing value makes Integer.parseInt throw
						// NumberFormatException.
						total = Integer.parseInt(jsonObject
								.optString("total"));
						List<Coupon> temp = Coupon
								.onParseResponse(jsonObject.optJSONArray("list"));
						if (temp != null && temp.size() > 0) {
							for (Coupon mCoupon : temp) {
								// 只添加未使用的优惠券
								if (mCoupon.getStatus().equals("5")) {
									if (selectCoupons!=null && selectCoupons.size()>0){
										// The flag is overwritten for each earlier pick until an
										// ID matches, so it ends true only on a match.
										for (Coupon c : selectCoupons){
											mCoupon.isSelected = c.getID().equals(mCoupon.getID());
											if (mCoupon.isSelected){
												break;
											}
										}
									}
									datas.add(mCoupon);
								}
							}
							mAdapter.notifyDataSetChanged();
						}
						// The message depends on the server total, so it stays silent even when
						// every coupon is filtered out.
						if (total <= 0) {
							showToastMessage("没有可用优惠券！");
						}
					}
				}
			};
		}
		task.excute();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The confirm button lands here and returns the current selection with RESULT_OK; the list
		// is null if nothing was passed in or tapped.
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("selectCoupons",
				(Serializable) selectCoupons);
		intent.putExtras(mBundle);
		setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Coupon selCoupon = datas.get(position);
		if(selCoupon!= null){
			selCoupon.isSelected = !selCoupon.isSelected;
		}
		if (selectCoupons == null) {
			selectCoupons = new ArrayList<Coupon>();
		}
		// Removal matches by ID, not by reference, so deselecting a coupon in datas also drops the
		// matching entry that came from the launching intent.
		if (!selCoupon.isSelected){
			for (int i = 0; i < selectCoupons.size(); i++) {
				Coupon mc = selectCoupons.get(i);
				if (mc.getID().equals(selCoupon.getID())) {
					selectCoupons.remove(i);
					break;
				}
			}
		}else{
			selectCoupons.add(selCoupon);
		}
		mAdapter.notifyDataSetChanged();
	}
	private class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas.size();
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
			if (convertView == null) {
				ViewHolder mViewHolder = new ViewHolder();
				// Created once and shared by all rows.
				if (inflater == null) {
					inflater = LayoutInflater
							.from(FixPayCouponsActivity.this);
				}
				convertView = inflater.inflate(
						R.layout.fixpay_detail_addcoupon_list_item, null);
				mViewHolder.layout = (RelativeLayout) convertView
						.findViewById(R.id.fixpay_detail_item_layout);
				mViewHolder.tv_facevalue = (TextView) convertView
						.findViewById(R.id.tv_facevalue);
				mViewHolder.tv_value = (TextView) convertView
						.findViewById(R.id.tv_value);
				convertView.setTag(mViewHolder);
			}
			Coupon coupon = (Coupon) getItem(position);
			ViewHolder mViewHolder = (ViewHolder) convertView.getTag();
			mViewHolder.tv_facevalue.setText(coupon.getFaceMoney());
			mViewHolder.tv_value.setText(coupon.getPrice());
			// Both branches set a background because a recycled row keeps the previous row's
			// state.
			if (coupon.isSelected) {
				mViewHolder.layout
						.setBackgroundResource(R.drawable.fixpay_item_bg_select);
			} else {
				mViewHolder.layout
						.setBackgroundResource(R.drawable.fixpay_item_bg);
			}
			return convertView;
		}

		class ViewHolder {
			RelativeLayout layout;
			TextView tv_name;
			TextView tv_facevalue;
			TextView tv_value;
		}
	}
}
