/*
 * A fragment page that shows the latest and cumulative profit from the info held by
 * MianxiqiaActivity. It fills its labels only once its view exists and it is visible to the user.
 * isCanLoadData is the single gate for loading, called from onCreateView, setUserVisibleHint and a
 * broadcast with the action "jiazaishyuju". A page made visible before its view exists therefore
 * fills in as soon as the view is created. Tapping the casdh row opens
 * Borrowing_Results_PageActivity.
 */
package com.teltalio.union.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltalio.union.enity.MianXiQia_Info;
import com.teltalio.union.enity.profitInfoBean;
import com.teltalio.union.gszf.R;

public class IncomeFragment extends Fragment {
	protected boolean isInit = false;
	protected boolean isLoad = false;
	private MianXiQia_Info mianXiQia_info;
	private TextView totalprofit,newestprofit;
	private View v;
	private LinearLayout casdh;
	private UserBroadCastReceiver userBroadCastReceiver;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.mianxiqia_income, null);
		casdh= (LinearLayout) v.findViewById(R.id.casdh);
		casdh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Borrowing_Results_PageActivity.lanuch(IncomeFragment.this.getActivity());
			}
		});
		// Calls onAttach again to read the info object from the host; the cast there requires the
		// host to be a MianxiqiaActivity.
		onAttach(this.getActivity());
		totalprofit = (TextView) v.findViewById(R.id.totalprofit);
		newestprofit = (TextView) v.findViewById(R.id.newestprofit);
		isInit = true;
		isCanLoadData();
		userBroadCastReceiver=new UserBroadCastReceiver();
		// Registered on the host activity and removed in onDestroy; each broadcast with this
		// action runs the visibility check again.
		getActivity().registerReceiver(userBroadCastReceiver, new IntentFilter("jiazaishyuju"));
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mianXiQia_info = ((MianxiqiaActivity) activity).getMianXiQia_info();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isCanLoadData();
	}

	/**
	 * Does nothing until the view exists. After that, every call made while visible reloads the
	 * labels, and isLoad records that a load took place.
	 */
	private void isCanLoadData() {
		if (!isInit) {
			return;
		}
		if (getUserVisibleHint()) {
			dainji();
			isLoad = true;
		} else {
			if (isLoad) {
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isInit = false;
		isLoad = false;
	}

	private void dainji() {
		if (MianxiqiaActivity.mianXiQia_info.getCreditQuotaBean()!=null&&MianxiqiaActivity.mianXiQia_info.getCreditQuotaBean().size()>0){
			// The last credit-quota index picks the profit entry: with three quota entries, profit
			// entry 2 is shown, so the profit list must be at least as long.
			int last = MianxiqiaActivity.mianXiQia_info.getCreditQuotaBean().size()-1;
			totalprofit.setText("累计收益："+MianxiqiaActivity.mianXiQia_info.getProfitInfoBean().get(last).getTotalProfit());
			newestprofit.setText(MianxiqiaActivity.mianXiQia_info.getProfitInfoBean().get(last).getNewestProfit());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(userBroadCastReceiver);
	}

	class UserBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
				isCanLoadData();
		}
	}
}
