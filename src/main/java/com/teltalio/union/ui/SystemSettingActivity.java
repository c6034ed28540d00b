/*
 * Builds the settings screen and routes its taps. initView attaches click handlers to the layout
 * rows, shows the version status from Update, and copies the stored isAutoLogin flag into a
 * checkbox that writes back on each tap. onClick sends each row id to a screen, a confirm dialog
 * or a background task. Most account actions first check UnionApplication.isLogin and call
 * gotoLogin when there is no session. Sign-in and the business-area list each run through a
 * CustomerAsyncTask built once and kept in a field, so later taps reuse the same instance. The
 * MianXiQia_Register_InFO read from the Intent is only passed on to other screens.
 */
package com.teltalio.union.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teltalio.model.response.Response;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.UnionApi;
import com.teltalio.union.Shopping.view.PayPwdEditText;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.control.ProcessController;
import com.teltalio.union.enity.BusinessAreaAccount;
import com.teltalio.union.enity.MianXiQia_Register_InFO;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.image.ImageManager;
import com.teltalio.union.login.LoginActivity;
import com.teltalio.union.login.LoginSelectBusinessArea;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.util.SPHelper;
import com.teltalio.union.util.Update;
import com.teltalio.util.EncrptUtil;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SystemSettingActivity extends BaseActivity {
	private TextView systemsetting_version;
	private Update.UpdateVerion update;
	private Update mUpdate;
	private Button btnExit;
	private TextView switchAccount;
	/**
	 * Read once in initView from the "is" preferences; later checkbox taps write the preferences
	 * but do not update this field.
	 */
	boolean isAutoLogin = false;

	private TextView zhanghuanquan;
	private RadioGroup radioGroup_sex_id;
	private CheckBox boy_id;
	private SPHelper helper;

	/**
	 * Taken from the launching Intent's extra and null when that extra is absent; it is only
	 * forwarded to the security and payment-password screens.
	 */
	private MianXiQia_Register_InFO mianXiQia_Register_inFO;
	/** 交易密码 输入框 */
	private PayPwdEditText payPwdEditText;
	@Override
	protected int getLayoutId() {
		return R.layout.systensetting;
	}

	@Override
	protected void initView() {
		// mUpdate must exist before putVeresionInfo runs, because its else branch reads
		// mUpdate.getOldVersion().
		mUpdate = new Update(this);
		findViewById(R.id.systemsetting_about).setOnClickListener(this);
		findViewById(R.id.systemsetting_signin).setOnClickListener(this);
		findViewById(R.id.systemsetting_clearcache).setOnClickListener(this);

		findViewById(R.id.zhanghuanquan).setOnClickListener(this);
		// This row's id comes from a library's R class, not the app's own R, and onClick compares
		// against that same constant.
		findViewById(com.geetest.sdk.R.id.shortcut).setOnClickListener(this);

		mianXiQia_Register_inFO = (MianXiQia_Register_InFO) getIntent().getSerializableExtra("MianXiQia_Register_InFO");
		//切换账户
		switchAccount = (TextView) findViewById(R.id.switchAccount);
		switchAccount.setOnClickListener(this);
		if(!StringUtil.isEmpty(UnionApplication.BusinessAreaID)){//商圈为空显示，不为空隐藏
			switchAccount.setVisibility(View.GONE);
		}

		systemsetting_version = (TextView) findViewById(R.id.systemsetting_version);
		btnExit = (Button) findViewById(R.id.systemsetting_exit);
		btnExit.setOnClickListener(this);
		setTitle("设置");
		putVeresionInfo();

		helper = new SPHelper(this, "is");
		isAutoLogin = helper.getBoolean("isAutoLogin");
		Log.i("aasd", "isAutoLogin="+isAutoLogin);

		radioGroup_sex_id = (RadioGroup) findViewById(R.id.radioGroup_sex_id);
		boy_id = (CheckBox) findViewById(R.id.boy_id);
		boy_id.setChecked(isAutoLogin);
		// A CheckBox toggles itself before its OnClickListener runs, so isChecked already holds
		// the new state and the stored flag follows it.
		boy_id.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("aasd", "boy="+boy_id.isChecked());
				if (boy_id.isChecked()) {

					helper.putValues(new SPHelper.ContentValue("isAutoLogin",true));
				} else {
					helper.putValues(new SPHelper.ContentValue("isAutoLogin",false));

				}
			}
		});

	}

	/**
	 * The upgrade row and the version text get listeners only when UnionApplication reports a
	 * version whose needInstall is true, and then show that version with an install prompt.
	 * Otherwise the text shows the installed version from mUpdate and neither view is clickable,
	 * so the two update.install() branches in onClick run only when update is non-null.
	 */
	private void putVeresionInfo() {
		update = Update.UpdateVerion.get();
		if (update != null && update.needInstall()) {
			findViewById(R.id.systemsetting_upgrade).setOnClickListener(this);
			systemsetting_version.setOnClickListener(this);
			StringBuilder builder = new StringBuilder();
			builder.append(" 新版本:")
					.append(update.ver.getVersion())
					.append(" 点击安装");
			systemsetting_version.setText(builder.toString());
		} else {
			systemsetting_version
					.setText(" 当前已是最新版本:"+ mUpdate.getOldVersion().getVersion());
		}
	}

	@Override
	public void onClick(View view) {
		// Ids not matched by any branch below go to the superclass handler.
		int id = view.getId();
		if (id == R.id.systemsetting_about){
			startActivity(new Intent(this, AboutActivity.class));
		}else if (id==R.id.systemsetting_signin){
			// Sign-in needs a session; without one the user goes to login and this screen closes.
			if(!UnionApplication.isLogin()){
				gotoLogin();
			}else{
				sigin();
			}
		}else if (id==R.id.systemsetting_clearcache){
			clearCache();

		}else if (id == com.geetest.sdk.R.id.shortcut) {
			SystemSetting_ShortcutActivity.lanuch(this);

		}else if (id==R.id.systemsetting_upgrade){
			update.install();

		}else if (id==R.id.systemsetting_version){
			update.install();
		}else if (id==R.id.systemsetting_exit){
			// With an empty BusinessAreaID, the titled dialog ends in gotoLogin, which finishes
			// this screen. With a non-empty one, onConfirmLoginOut starts LoginActivity with
			// FLAG_ACTIVITY_CLEAR_TOP and does not call finish itself.
			if(UnionApplication.isLogin()){
				if (StringUtil.isEmpty(UnionApplication.BusinessAreaID)) {
					showQuitDialog();
				} else {
					onConfirmLoginOut();
				}
			}else{
				gotoLogin();
			}

		}else if (id==R.id.zhanghuanquan) {
			// The register info travels in a Bundle merged into the Intent, under the same key the
			// security screen reads back, together with a "receive" extra of "1".
			Intent intent = new Intent(SystemSettingActivity.this, SystemSetting_AnQuanActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("MianXiQia_Register_InFO",mianXiQia_Register_inFO);
			intent.putExtras(mBundle);
			intent.putExtra("receive","1");
			startActivity(intent);

		}else if (id==R.id.switchAccount){
			if(!UnionApplication.isLogin()){
				gotoLogin();
			}else{
				getBusnessAreaList();
			}
		}else{
			super.onClick(view);
		}

	}


	/**
	 * Opens a payment-password pad in a custom dialog. When input finishes, the typed text is
	 * MD5-hashed through EncrptUtil and the hash is passed to verifyPayPasswd.
	 */
	private void dialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.new_user_payment, null);

		final Dialog dialog = new AlertDialog.Builder(this).create();
		// show() comes before setContentView because AlertDialog installs its own content when
		// first shown, which would replace a view set earlier.
		dialog.show();
		dialog.getWindow().setContentView(view);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for the password field
		// inside the dialog.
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
	 * Sends the member, business-area account and business-area IDs with the hashed password;
	 * every listener path that follows onStart hides the progress. The "2" argument is passed
	 * through to Payment_PasswordActivity.lanuch as given.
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
				// Only a code equal to the exact string "000000" opens the payment-password
				// screen; any other code shows the returned message.
				if(code.equals("000000")){
					try {
						Payment_PasswordActivity.lanuch(SystemSettingActivity.this,mianXiQia_Register_inFO,"2");
					}catch (Exception e){
						e.printStackTrace();
					}

				}else{
					// The empty-string prefix turns a null msg into the text "null" instead of
					// throwing.
					showToastMessage(""+msg);
				}


			}
		});


	}
	/**
	 * Created on the first call and reused afterwards, so the anonymous subclass's res field
	 * persists between runs.
	 */
	private CustomerAsyncTask task;

	protected void getBusnessAreaList() {
		if (task == null) {
			task = new CustomerAsyncTask(this) {

				Response res = null;

				@Override
				public void onPrepare() {
					super.onPrepare();
					showProgress("正在获取账户列表");
				}

				@Override
				public void doInBack() {

					try {
						// On a PayException the stack trace is printed and res keeps its previous
						// value, which is null on the first run; onPosExcute then reads that
						// value.
						res = new UnionApi(SystemSettingActivity.this,UnionApplication.baseUrl).getUserBusinessAreaList(UnionApplication.getUserAccount());
					} catch (PayException e) {
						e.printStackTrace();
					}
				}

				@Override
				@SuppressLint("NewApi")
				public void onPosExcute() {
					cancelProgress();

					// A null res means no response was stored, such as after an exception on the
					// first run.
					if (res == null) {
						showToastMessage("获取信息错误");
						return;
					}
					if (res.flag == Response.FLAG.FAIL) {
						showToastMessage(res.errorMessage);
					} else {
						// res.data is cast to JSONArray and parsed into the account list, which is
						// kept in businessAreaAccounts.
						businessAreaAccounts = (ArrayList<BusinessAreaAccount>) BusinessAreaAccount.getList((JSONArray) res.data);
						if(businessAreaAccounts == null ){
							showToastMessage("获取信息错误");
						}

						// The caller tag "SystemSettingActivity" goes to the selection screen with
						// the list, and this screen finishes right after launching it.
						LoginSelectBusinessArea.lanuch(SystemSettingActivity.this,"SystemSettingActivity",businessAreaAccounts);
						finish();
					}




				}
			};
		}
		task.excute();
	}

	/**
	 * Assigned only in the list task's onPosExcute.
	 */
	private ArrayList<BusinessAreaAccount> businessAreaAccounts = null;
	/**
	 * Confirming logs out, registers this activity with the "SystemSet" controller's cache when
	 * that controller exists, and opens LoginActivity with FLAG_ACTIVITY_CLEAR_TOP. The negative
	 * button has a null listener, so it only dismisses the dialog.
	 */
	private void onConfirmLoginOut() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.create();
		dialog.setMessage("注销当前账户?");
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						UnionApplication.logout();
						if (ProcessController.getController("SystemSet") != null) {
							ProcessController.getController("SystemSet").addCache(SystemSettingActivity.this);
						}
						Intent intent = new Intent(SystemSettingActivity.this, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				});
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消",
				(DialogInterface.OnClickListener) null);
		dialog.show();
	}
	/**
	 * Same logout and cache steps as onConfirmLoginOut, but this one ends in gotoLogin, which also
	 * finishes the main activity and this screen.
	 */
	private void showQuitDialog() {
		new AlertDialog.Builder(this)
				.setTitle("注销账号")
				.setMessage("确定注销当前账号吗？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								UnionApplication.logout();
								if (ProcessController.getController("SystemSet") != null) {
									ProcessController.getController("SystemSet").addCache(SystemSettingActivity.this);
								}
								//进入登录界面
								SystemSettingActivity.this.gotoLogin();
							}
						})
				.setNegativeButton("取消", null).create().show();
	}

	/**
	 * Built on the first sign-in tap and reused for later ones, in the same way as task.
	 */
	private CustomerAsyncTask signTask = null;
	@Override
	protected void onResume() {
		super.onResume();
		if(UnionApplication.isLogin()){
			btnExit.setText("退出登录");
		}else{
			btnExit.setText("登  录");
		}
	}

	private AlertDialog ad ;
	/**
	 * The confirmation dialog is built on first use and kept in ad, so later calls only show it
	 * again. Confirming clears ImageManager's cache and shows a toast.
	 */
	private void clearCache() {
		if (ad==null) {
			ad = new AlertDialog.Builder(SystemSettingActivity.this).create();
			ad.setMessage("确认清除本地缓存数据？");
			ad.setButton(AlertDialog.BUTTON_POSITIVE, "确认",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							ImageManager.getInstace(SystemSettingActivity.this).clear();
							showToastMessage("缓存已清除");
						}
					});
			ad.setButton(AlertDialog.BUTTON_NEGATIVE, "取消",(DialogInterface.OnClickListener)null);
		}
		ad.show();
	}

	private void sigin() {

		if(signTask == null){
			signTask = new CustomerAsyncTask(this) {

				Response res = null;
				@Override
				public void onPrepare() {
					super.onPrepare();
					showProgress("正在签到...");
				}
				@Override
				public void doInBack() {
					res = getNewApi().signIn(UnionApplication.getBusinessAreaAccountID());
				}

				@Override
				public void onPosExcute() {
					cancelProgress();
					super.onPosExcute();

					// res is read without a null check, so this relies on doInBack having assigned
					// it. A FAIL flag shows the server error after the prefix; otherwise res.data
					// is stored as the member sign info.
					if(res.flag == Response.FLAG.FAIL){
						showToastMessage("签到失败!"+res.errorMessage);
					}else{
						UnionApplication.onSaveMemberSignInfo((JSONObject) res.data);
						showToastMessage("签到成功!");
					}
				}
			};
		}
		signTask.excute();
	}
	/**
	 * Finishes the main activity held in UnionApplication.mainActivity, opens LoginActivity with
	 * "tag" set to "1", then finishes this screen.
	 */
	private void gotoLogin(){
		UnionApplication.mainActivity.finish();

		startActivity(new Intent(SystemSettingActivity.this,LoginActivity.class).putExtra("tag", "1"));
		finish();
	}


}
