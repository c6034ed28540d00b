package com.teltalio.union.ui.customer;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.teltalio.union.gszf.R;
import com.teltalio.union.ui.BaseActivity;

/**
 * 商户介绍：the merchant's whole introduction text (extra "detail").
 */
public class CustomerIntroActivity extends BaseActivity {

	public static void launch(Context context, String detail) {
		Intent intent = new Intent(context, CustomerIntroActivity.class);
		intent.putExtra("detail", detail);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.customer_intro;
	}

	@Override
	protected void initView() {
		setTitle("商户介绍");
		((TextView) findViewById(R.id.customer_intro_text)).setText(getIntent().getStringExtra("detail"));
	}
}
