/*
 * Shows the logistics details of an order. The ConfirmGoods object passed as the serializable
 * extra "confirmGoods" fills four text views, each with a label in front: express company,
 * tracking number, ship date and order status.
 */
package com.teltalio.union;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.teltalio.model.mall.ConfirmGoods;
import com.teltalio.union.gszf.R;
import com.teltalio.union.ui.BaseActivity;

public class ConfirmGoodsActivity extends BaseActivity{
	@Override
	protected int getLayoutId() {
		return R.layout.activity_confirm_goods;
	}

	@Override
	protected void initView() {
		setTitle("物流详情");
		Intent intent=getIntent();
		// The extra must be present; if it is missing, confirmGoods is null and the setText calls
		// below throw NullPointerException.
		confirmGoods= (ConfirmGoods) intent.getSerializableExtra("confirmGoods");
		name= (TextView) findViewById(R.id.name);
		nubs= (TextView) findViewById(R.id.nubs);
		time= (TextView) findViewById(R.id.time);
		statutext= (TextView) findViewById(R.id.statutext);
		name.setText("快递公司:"+confirmGoods.getExpressCompany());
		nubs.setText("物流单号:"+confirmGoods.getExpressNo());
		time.setText("发货日期:"+confirmGoods.getOutTime());
		statutext.setText("订单状态:"+confirmGoods.getStatuText());
		

		
	}
	ConfirmGoods confirmGoods;
	TextView name,nubs,time,statutext;
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
}
