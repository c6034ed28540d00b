package com.teltalio.union.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltalio.model.response.Response;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.util.CountDownTimerUtils;
import com.teltalio.union.util.ExitClient;
import com.teltalio.util.StringUtil;

/**
 * 忘记商圈支付密码重置: an SMS code goes to the signed-in member's phone (getVerifCode), then the code
 * and a new 6-digit pay password reset the area pay password (resetpaypassword; the password
 * travels MD5'd and RSA-encrypted with the sign-in key). Success opens Password_SuccessfulActivity.
 * PawPasswordSMS_MianXIQueActivity shares the screen and sends its two requests to the card server.
 */
public class PawPasswordSMSActivity extends BaseActivity {

	/** SmsType of the code that resets a pay password. */
	public static final String SMS_TYPE = "4";

	private EditText etCode;
	private EditText etPasswd;
	private EditText etPasswdConfirm;
	private Button btnGetCode;
	private CountDownTimerUtils countDown;
	private boolean codeSent = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_paw_password_sms;
	}

	@Override
	protected void initView() {
		setTitle("重置支付密码");
		ExitClient.activityListPaw.add(this);
		((TextView) findViewById(R.id.sms_phone)).setText("验证码将发送到" + UnionApplication.getUserAccount());
		etCode = (EditText) findViewById(R.id.sms_code);
		etPasswd = (EditText) findViewById(R.id.sms_passwd);
		etPasswdConfirm = (EditText) findViewById(R.id.sms_passwd_confirm);
		btnGetCode = (Button) findViewById(R.id.sms_getCode);
		btnGetCode.setOnClickListener(this);
		findViewById(R.id.sms_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.sms_getCode) {
			getCode();
		} else if (id == R.id.sms_submit) {
			doReset();
		}
	}

	/** Asks for the SMS code; a success calls onCodeSent. */
	protected void getCode() {
		new CustomerAsyncTask(this) {
			Response res;

			@Override
			public void onPrepare() {
				super.onPrepare();
				showProgress("正在获取验证码,请稍后...");
			}

			@Override
			public void doInBack() {
				res = getUnionApi().getCode(UnionApplication.getUserAccount(), UnionApplication.getBusinessAreaID(), SMS_TYPE);
			}

			@Override
			public void onPosExcute() {
				super.onPosExcute();
				cancelProgress();
				if (res == null || res.flag == Response.FLAG.FAIL) {
					showToastMessage(res == null ? "获取验证码失败" : res.errorMessage);
				} else {
					onCodeSent();
				}
			}
		}.excute();
	}

	protected void onCodeSent() {
		codeSent = true;
		showToastMessage("验证码已经发送到您的手机上，请注意查收");
		countDown = new CountDownTimerUtils(this, btnGetCode, 60000, 1000);
		countDown.start();
	}

	private void doReset() {
		String code = etCode.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			editTextShowError("请输入验证码!", etCode);
			return;
		}
		if (!codeSent) {
			showMsg("请先获取验证码！");
			return;
		}
		String passwd = etPasswd.getText().toString().trim();
		if (!StringUtil.isPayPasswd(passwd)) {
			editTextShowError("支付密码须为6位数字!", etPasswd);
			return;
		}
		if (!passwd.equals(etPasswdConfirm.getText().toString().trim())) {
			editTextShowError("两次密码输入不一致!", etPasswdConfirm);
			return;
		}
		resetPasswd(code, passwd);
	}

	/** Sends the checked code and new password; a success opens Password_SuccessfulActivity. */
	protected void resetPasswd(final String code, final String passwd) {
		new CustomerAsyncTask(this) {
			Response res;

			@Override
			public void onPrepare() {
				super.onPrepare();
				showProgress("正在提交数据");
			}

			@Override
			public void doInBack() {
				res = getNewApi().resetPayPasswd(PawPasswordSMSActivity.this, UnionApplication.getBusinessAreaID(), code,
						passwd, UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID());
			}

			@Override
			public void onPosExcute() {
				super.onPosExcute();
				cancelProgress();
				if (res == null || res.flag == Response.FLAG.FAIL) {
					showToastMessage(res == null ? "重置支付密码失败" : res.errorMessage);
				} else {
					Password_SuccessfulActivity.lanuch(PawPasswordSMSActivity.this);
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
