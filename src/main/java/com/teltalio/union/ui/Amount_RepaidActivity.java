/*
 * Shows the bill repayment screen and registers it in ExitClient.activityList. Its button opens
 * Recognition_Of_BorrowingActivity with the arguments "3" and "1", and the header's left button
 * goes back. It overrides the permission base class's dialog callback so that the dialog is
 * dismissed whatever the answer, and only an ok answer calls goSetting.
 */
package com.teltalio.union.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.teltalio.union.gszf.R;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;

public class Amount_RepaidActivity extends BaseFragmentRequestPermissionActivity {
	private static String TAG = "UpdateUserinfo";
	private Button upload_ziliao;
	
	/**
	 * Static entry point; the given Context starts the activity.
	 */
	public static void lanuch(Context context) {
		Intent intent = new Intent(context, Amount_RepaidActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.amount_repaid;
	}

	@Override
	protected void initView() {
		super.setTitle("账单还款");
		ExitClient.activityList.add(this);
		upload_ziliao = (Button) findViewById(R.id.upload_ziliao);
		upload_ziliao.setOnClickListener(this);
	}

	/**
	 * This override handles every click itself, so any id other than the two checked here does
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.header_left) {
			doBack();
		} else if (id == R.id.upload_ziliao) {
			Recognition_Of_BorrowingActivity.lanuch(this, "3", "1");
		}
	}

	/**
	 * 功能：返回上一级
	 */
	@Override
	protected void doBack() {
		super.doBack();
	}

	@Override
	public void onClick(Dialog dialog, boolean ok, boolean continues) {
		super.onClick(dialog, ok, continues);
		dialog.dismiss();
		if (ok)
			goSetting();
	}
}
