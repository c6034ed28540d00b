package com.teltalio.union.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.teltalio.model.response.Response;
import com.teltalio.pay.http.UnionApi;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.util.CountDownTimerUtils;
import com.teltalio.util.StringUtil;

/**
 * 找回登录密码: the member types the phone number, gets an SMS code (getVerifCode) and sets a new
 * login password with it (resetloginpassword). The new password travels MD5'd and RSA-encrypted
 * with a sign-in key fetched for that phone number (signin), since nobody is signed in here. Success goes
 * back to the login screen.
 */
public class FindPWDActivity extends BaseActivity {

	/** SmsType of the code that resets the login password. */
	public static final String SMS_TYPE = "3";

	private EditText etUserAccount;
	private EditText etCode;
	private EditText etPasswd;
	private EditText etPasswdConfirm;
	private Button btnGetCode;
	private CountDownTimerUtils countDown;
	/** The number the last code was sent to; the reset must use the same one. */
	private String codeAccount;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_find_pwd;
	}

	@Override
	protected void initView() {
		setTitle("找回密码");
		etUserAccount = (EditText) findViewById(R.id.findpwd_userAccount);
		etCode = (EditText) findViewById(R.id.findpwd_code);
		etPasswd = (EditText) findViewById(R.id.findpwd_passwd);
		etPasswdConfirm = (EditText) findViewById(R.id.findpwd_passwd_confirm);
		btnGetCode = (Button) findViewById(R.id.findpwd_getCode);
		btnGetCode.setOnClickListener(this);
		findViewById(R.id.findpwd_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.findpwd_getCode) {
			getCode();
		} else if (id == R.id.findpwd_submit) {
			doReset();
		}
	}

	private void getCode() {
		final String userAccount = etUserAccount.getText().toString().trim();
		if (TextUtils.isEmpty(userAccount)) {
			editTextShowError("手机号码不能为空!", etUserAccount);
			return;
		}
		if (!StringUtil.isPhoneNumber(userAccount)) {
			editTextShowError("请输入正确的手机号码!", etUserAccount);
			return;
		}
		new CustomerAsyncTask(this) {
			Response res;

			@Override
			public void onPrepare() {
				super.onPrepare();
				showProgress("正在获取验证码,请稍后...");
			}

			@Override
			public void doInBack() {
				res = new UnionApi(FindPWDActivity.this, UnionApplication.baseUrl).getCode(userAccount,
						UnionApplication.getBusinessAreaID(), SMS_TYPE);
			}

			@Override
			public void onPosExcute() {
				super.onPosExcute();
				cancelProgress();
				if (res == null || res.flag == Response.FLAG.FAIL) {
					showToastMessage(res == null ? "获取验证码失败" : res.errorMessage);
				} else {
					codeAccount = userAccount;
					showToastMessage("验证码已经发送到您的手机上，请注意查收");
					countDown = new CountDownTimerUtils(FindPWDActivity.this, btnGetCode, 60000, 1000);
					countDown.start();
				}
			}
		}.excute();
	}

	private void doReset() {
		final String userAccount = etUserAccount.getText().toString().trim();
		if (TextUtils.isEmpty(userAccount)) {
			editTextShowError("手机号码不能为空!", etUserAccount);
			return;
		}
		final String code = etCode.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			editTextShowError("请输入验证码!", etCode);
			return;
		}
		if (!userAccount.equals(codeAccount)) {
			showMsg("请先获取验证码！");
			return;
		}
		final String passwd = etPasswd.getText().toString().trim();
		try {
			StringUtil.isUnionLoginPasswd(passwd);
		} catch (Exception e) {
			editTextShowError(e.getMessage(), etPasswd);
			return;
		}
		if (!passwd.equals(etPasswdConfirm.getText().toString().trim())) {
			editTextShowError("两次密码输入不一致!", etPasswdConfirm);
			return;
		}
		new CustomerAsyncTask(this) {
			Response res;

			@Override
			public void onPrepare() {
				super.onPrepare();
				showProgress("正在提交数据");
			}

			@Override
			public void doInBack() {
				// Signed out, the phone number stands for the account: a sign-in for it fetches the
				// key, kept under that number, that the new password is encrypted with.
				UnionApi api = new UnionApi(FindPWDActivity.this, UnionApplication.baseUrl, userAccount, userAccount);
				res = api.signIn(userAccount);
				if (res != null && res.flag != Response.FLAG.FAIL) {
					res = api.resetloginpassword(FindPWDActivity.this, UnionApplication.getBusinessAreaID(), code,
							passwd, "", userAccount);
				}
			}

			@Override
			public void onPosExcute() {
				super.onPosExcute();
				cancelProgress();
				if (res == null || res.flag == Response.FLAG.FAIL) {
					showToastMessage(res == null ? "重置密码失败" : res.errorMessage);
				} else {
					showToastMessage("密码已重置，请使用新密码登录");
					finish();
				}
			}
		}.excute();
	}

	@Override
	protected void onDestroy() {
		if (countDown != null) {
			countDown.cancel();
		}
		super.onDestroy();
	}
}
