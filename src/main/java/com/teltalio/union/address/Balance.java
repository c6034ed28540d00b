/*
 * Menu screen for balance and earnings with two entries: recharge opens RechargeInputMoneyActivity
 * and withdraw opens ProfileExtractionActivity.
 */
package com.teltalio.union.address;

import android.content.Intent;
import android.view.View;

import com.teltalio.union.gszf.R;
import com.teltalio.union.recharge.RechargeInputMoneyActivity;
import com.teltalio.union.ui.BaseActivity;
import com.teltalio.union.ui.ProfileExtractionActivity;

public class Balance extends BaseActivity implements View.OnClickListener {

	@Override
	protected int getLayoutId() {
		return R.layout.balance;
	}

	@Override
	protected void initView() {
		init();
		setTitle("余额收益");
	}

	private void init() {
		
		findViewById(R.id.recharge_s).setOnClickListener(this);
		findViewById(R.id.extraction_s).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.recharge_s:// 充值
			startActivity(new Intent(this, RechargeInputMoneyActivity.class));
			break;
		case R.id.extraction_s:// 提现
			startActivity(new Intent(this, ProfileExtractionActivity.class));
			break;
		default:
			// Any click other than the two entries goes to BaseActivity's handler.
			super.onClick(v);
		}
	}

}
