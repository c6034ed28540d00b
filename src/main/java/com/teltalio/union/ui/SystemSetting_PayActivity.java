/*
 * Shows the pay limit settings menu. Its single row opens SystemSetting_Pay_InfoActivity, and the
 * header_left button goes back through doBack. initView registers this activity in
 * ExitClient.activityListShopping. The dialog callback dismisses the dialog and calls goSetting
 * only on confirm.
 */
package com.teltalio.union.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;

public class SystemSetting_PayActivity extends BaseFragmentRequestPermissionActivity {
	private static String TAG = "UpdateUserinfo";
	private User user;

	/**
	 * FLAG_ACTIVITY_REORDER_TO_FRONT reuses an existing instance in the task instead of adding
	 * another one.
	 */
	public static void lanuch(Context context){
		Intent intent = new Intent(context,SystemSetting_PayActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.systensetting_pay;
	}

	@Override
	protected void initView() {
		super.setTitle("支付限额设置");
		ExitClient.activityListShopping.add(this);
		user = UnionApplication.getCurrentUser();
		findViewById(R.id.payseh).setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id==R.id.header_left){
			doBack();
		}else if (id==R.id.payseh){
			SystemSetting_Pay_InfoActivity.lanuch(SystemSetting_PayActivity.this);
		}

	}


	@Override
	protected void doBack() {
		super.doBack();
	}

	@Override
	public void onClick(Dialog dialog, boolean confirm, boolean isForces) {
		super.onClick(dialog, confirm, isForces);
		dialog.dismiss();
		if(confirm)
			goSetting();
	}
}
