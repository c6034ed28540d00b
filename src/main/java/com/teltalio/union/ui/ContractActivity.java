package com.teltalio.union.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.teltalio.union.gszf.R;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;

/**
 * One of the card's fixed agreements (注册协议, 用户服务协议, 章程, 隐私声明, 支付服务协议), chosen by
 * its number "1".."5"; an unknown number closes the screen.
 */
public class ContractActivity extends BaseFragmentRequestPermissionActivity {

	public static void lanuch(Context context, String n) {
		Intent intent = new Intent(context, ContractActivity.class);
		intent.putExtra("n", n);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_contract;
	}

	@Override
	protected void initView() {
		String[] titles = getResources().getStringArray(R.array.contract_titles);
		String[] texts = getResources().getStringArray(R.array.contract_texts);
		int index;
		try {
			// "n" counts from 1, so "3" gives index 2. A missing or non-numeric value becomes -1.
			index = Integer.parseInt(getIntent().getStringExtra("n")) - 1;
		} catch (Exception e) {
			index = -1;
		}
		// Only titles is bounded here. texts must have at least as many entries, since the same
		// index reads both.
		if (index < 0 || index >= titles.length) {
			// Returning keeps the lookups below from running with a bad index.
			finish();
			return;
		}
		setTitle(titles[index]);
		((TextView) findViewById(R.id.contract_text)).setText(texts[index]);
	}
}
