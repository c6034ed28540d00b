/*
 * Shows the shortcut-settings screen from its layout, titled 快捷设置. During setup it adds itself to
 * the shared list ExitClient.activityListShopping and reads the current user. A header-left click
 * goes back and a header-right click finishes the screen. A confirmed dialog leads to the settings
 * screen through goSetting.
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

public class SystemSetting_ShortcutActivity extends BaseFragmentRequestPermissionActivity{
	
	private static String TAG = "UpdateUserinfo";
	private User user;

	/**
	 * Starts this screen; FLAG_ACTIVITY_REORDER_TO_FRONT reuses an instance already in the task
	 * rather than adding another.
	 */
	public static void lanuch(Context mContext) {
		Intent mIntent = new Intent(mContext, SystemSetting_ShortcutActivity.class);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		mContext.startActivity(mIntent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.systensetting_shortcut;
	}
	
	@Override
	protected void initView() {
		// Only the title is set here; no right header text is set and no click listener is
		// registered in this class.
		super.setTitle("快捷设置");
		ExitClient.activityListShopping.add(this);
		 
		user = UnionApplication.getCurrentUser();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View mView) {
		int vid = mView.getId();
		if (vid == R.id.header_left) {
			doBack();
		}else if (vid == R.id.header_right_tv){
			finish();
		}
	}

	@Override
	protected void doBack() {
		super.doBack();
	}

	@Override
	public void onClick(Dialog dialog, boolean confirm, boolean isForces) {
		super.onClick(dialog, confirm,isForces);
		dialog.dismiss();
		if(confirm){
			goSetting();
		}
		
	}
}
