/*
 * Shows the account security menu. initView registers this activity in two ExitClient lists,
 * attaches click handlers to the login password, MianXiQia password, pay password and limit rows,
 * and hides the MianXiQia password row based on a string resource and the register info. onClick
 * checks login before opening the two password screens and otherwise sends the user to login; the
 * MianXiQia row and the limit row open their screens directly. The payment-password dialog and
 * verifyPayPasswd follow the same hash-then-verify flow as in SystemSettingActivity. The dialog
 * callback calls goSetting only on confirm.
 */
package com.teltalio.union.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltalio.union.Shopping.view.PayPwdEditText;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MianXiQia_Register_InFO;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.login.LoginActivity;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;
import com.teltalio.util.EncrptUtil;

public class SystemSetting_AnQuanActivity extends BaseFragmentRequestPermissionActivity {
	private static String TAG = "UpdateUserinfo";
	private User user;
	private TextView systemsetting_version,systemsetting_mianxiqiu_password,pay_password
			,shezhi;
	private MianXiQia_Register_InFO mianXiQia_Register_inFO;
	/** 交易密码 输入框 */
	private PayPwdEditText payPwdEditText;

	/**
	 * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of this activity forward instead
	 * of stacking a new one. No register info extra is added here.
	 */
	public static void lanuch(Context context){
		Intent intent = new Intent(context,SystemSetting_AnQuanActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.systensetting_anquan;
	}

	@Override
	protected void initView() {
		super.setTitle("账户设置与安全");
		// Registers this activity in both ExitClient lists it belongs to.
		ExitClient.activityListShopping.add(this);
		ExitClient.activityListPaw.add(this);
		user = UnionApplication.getCurrentUser();
		findViewById(R.id.systemsetting_password).setOnClickListener(this);
		findViewById(R.id.systemsetting_mianxiqiu_password).setOnClickListener(this);
		findViewById(R.id.shezhi).setOnClickListener(this);

		pay_password = (TextView)findViewById(R.id.pay_password);
		pay_password.setOnClickListener(this);
		mianXiQia_Register_inFO = (MianXiQia_Register_InFO) getIntent().getSerializableExtra("MianXiQia_Register_InFO");

		systemsetting_mianxiqiu_password =(TextView)findViewById(R.id.systemsetting_mianxiqiu_password);
		// The row is hidden when the MianXIQue resource is "0" or the register info's flag is "0".
		// A missing extra leaves mianXiQia_Register_inFO null, so the flag call throws and the
		// catch also hides the row; this happens, for example, when the screen is opened through
		// lanuch.
		try {
			if(getString(R.string.MianXIQue).equals("0")||  mianXiQia_Register_inFO.getSetPasswordFlag().equals("0")){
				systemsetting_mianxiqiu_password.setVisibility(View.GONE);
			}
		}catch (Exception e){
			systemsetting_mianxiqiu_password.setVisibility(View.GONE);
		}

		if(getString(R.string.MianXIQue).equals("0")){
			systemsetting_mianxiqiu_password.setVisibility(View.GONE);
		}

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
		}else if (id==R.id.pay_password){
			// The pay password and login password rows both require a session; without one,
			// gotoLogin closes the main activity and this screen.
			if(!UnionApplication.isLogin()){
				gotoLogin();
			}else{
				startActivity(new Intent(SystemSetting_AnQuanActivity.this,PawPasswordActivity.class));
			}
		}else if (id == R.id.systemsetting_password){
			if(!UnionApplication.isLogin()){
				gotoLogin();
			}else{
				Intent intent = new Intent(SystemSetting_AnQuanActivity.this,PwdManagerActivity.class);
				// The boolean "type" extra is set to true for PwdManagerActivity.
				intent.putExtra("type", true);
				startActivity(intent);
			}
		}else if (id == R.id.systemsetting_mianxiqiu_password){

			// Unlike the two rows above, this row opens its screen without a login check.
			startActivity(new Intent(SystemSetting_AnQuanActivity.this, PawPassword_MianXiQieActivity.class));

		}else if(id == R.id.shezhi){
			SystemSetting_PayActivity.lanuch(SystemSetting_AnQuanActivity.this);

		}

	}
	/**
	 * Same payment-password pad as in SystemSettingActivity: the typed text is MD5-hashed and
	 * handed to verifyPayPasswd.
	 */
	private void dialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.new_user_payment, null);

		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(view);
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.setCanceledOnTouchOutside(false);
		//返回键关闭dialog
		ImageView lis1 = (ImageView) view.findViewById(R.id.lis1);
		lis1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		payPwdEditText = (PayPwdEditText) view.findViewById(R.id.ppe_pwd);
		payPwdEditText.initStyle(R.drawable.edit_num_bgs, 6, 0.33f, R.color.usercard_light_hei, R.color.usercard_light_hei ,35);
		payPwdEditText.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
			@Override
			public void onFinish(String str) {
				dialog.dismiss();
				String paw = payPwdEditText.getPwdText().toString();

				verifyPayPasswd(EncrptUtil.getMd5String(paw));


			}
		});

	};

	/**
	 * Only the exact code "000000" opens Payment_PasswordActivity with the register info and "2";
	 * that register info can be null here when no extra was passed. Any other code shows the
	 * returned message, with a null message shown as "null".
	 */
	private void verifyPayPasswd(String paw) {
		UnionApplication.getCurrentUser().getUserAccount();
		String memberID = UnionApplication.getMemberID();
		String BusinessAreaAccountID = UnionApplication.getBusinessAreaAccountID();
		String BusinessAreaID = UnionApplication.getBusinessAreaID();
		getApi().getjiaoyanzhifumima(memberID,BusinessAreaAccountID,BusinessAreaID,paw, new ApiListener() {

			@Override
			public void onStart() {
				showProgress("正在查询...");
			}

			@Override
			public void onError(Object error) {
				cancelProgress();
				if (error != null) {
					showToastMessage(error.toString());
				}
			}

			@Override
			public void onCompelete(Object object) {
				cancelProgress();
				Log.i("免息卡主页", "o="+object.toString());
				String code = MianXiQia_Request.getcode(object.toString());
				String msg = MianXiQia_Request.getmsg(object.toString());
				if(code.equals("000000")){
					try {
						Payment_PasswordActivity.lanuch(SystemSetting_AnQuanActivity.this,mianXiQia_Register_inFO,"2");
					}catch (Exception e){
						e.printStackTrace();
					}

				}else{
					showToastMessage(""+msg);
				}


			}
		});


	}

	/**
	 * Unlike SystemSettingActivity.gotoLogin, no "tag" extra is put on the login Intent.
	 */
	private void gotoLogin(){
		UnionApplication.mainActivity.finish();

		startActivity(new Intent(SystemSetting_AnQuanActivity.this,LoginActivity.class));
		finish();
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
