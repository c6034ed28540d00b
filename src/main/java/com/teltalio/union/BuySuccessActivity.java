/*
 * Payment-success screen with two buttons. One just closes the screen; the other opens the coupon
 * list and then closes, so pressing back from the coupon list does not return here.
 */
package com.teltalio.union;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.teltalio.union.gszf.R;
import com.teltalio.union.ui.BaseActivity;
import com.teltalio.union.ui.MCouponActivity;

/**
 * @ClassName: BuySuccessActivity
 * @Description:支付成功
 */
public class BuySuccessActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_buy_success;
	}

	@Override
	protected void initView() {
		setTitle("支付成功");
		card_voucher=(Button) findViewById(R.id.card_voucher);
		card_voucher.setOnClickListener(this);
		home=(Button) findViewById(R.id.home);
		home.setOnClickListener(this);
	}
	Button card_voucher;
	Button home;
	@Override
	public void onClick(View v) {
		// The base class handler runs first for every click, before this screen's own button
		// cases.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.home:
			finish();
			break;
		case R.id.card_voucher:
			startActivity(new Intent(this,MCouponActivity.class));
			finish();
			break;

		default:
			break;
		}
	}
}
