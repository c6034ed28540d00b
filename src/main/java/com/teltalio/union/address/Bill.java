/*
 * Bill summary menu that maps three rows to their log screens: the credit log, the order log and
 * the order flow. Clicks on any other view fall through to BaseActivity.
 */
package com.teltalio.union.address;

import android.content.Intent;
import android.view.View;

import com.teltalio.union.gszf.R;
import com.teltalio.union.ui.BaseActivity;
import com.teltalio.union.ui.CreditLogActivity;
import com.teltalio.union.ui.OrderFlowActivity;
import com.teltalio.union.ui.OrderLogActivity;

public class Bill extends BaseActivity implements View.OnClickListener {

	@Override
	protected int getLayoutId() {
		return R.layout.bill;
	}

	@Override
	protected void initView() {
		init();
		setTitle("账单汇总");
	}

	private void init() {
		findViewById(R.id.profile_og).setOnClickListener(this);
		findViewById(R.id.orderlog1).setOnClickListener(this);
		findViewById(R.id.orderlog2).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.profile_og:
			startActivity(new Intent(this, CreditLogActivity.class));
			break;
		case R.id.orderlog1:
			startActivity(new Intent(this, OrderLogActivity.class));
			break;
		case R.id.orderlog2:
			startActivity(new Intent(this,OrderFlowActivity.class));
			break;
		default:
			super.onClick(v);
		}
	}

}
