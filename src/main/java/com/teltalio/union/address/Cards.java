/*
 * Card and coupon menu: one row opens the user's cards and the other opens the coupon list, while
 * other clicks go to BaseActivity.
 */
package com.teltalio.union.address;

import android.content.Intent;
import android.view.View;

import com.teltalio.union.gszf.R;
import com.teltalio.union.ui.BaseActivity;
import com.teltalio.union.ui.MCouponActivity;
import com.teltalio.union.ui.UserCardsActivity;

public class Cards extends BaseActivity implements View.OnClickListener {

	@Override
	protected int getLayoutId() {
		return R.layout.cards;
	}

	@Override
	protected void initView() {
		initViews();
		setTitle("卡劵包");
	}

	private void initViews() {
		findViewById(R.id.profile_card_s).setOnClickListener(this);
		findViewById(R.id.profile_coupons_s).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.profile_card_s:
			startActivity(new Intent(this, UserCardsActivity.class));
			break;
		case R.id.profile_coupons_s:// 优惠劵
			startActivity(new Intent(this, MCouponActivity.class));
			break;
		default:
			super.onClick(v);
		}
	}

}
