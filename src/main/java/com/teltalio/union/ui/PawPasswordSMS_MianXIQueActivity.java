package com.teltalio.union.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.util.CountDownTimerUtils;
import com.teltalio.union.util.ExitClient;
import com.teltalio.util.EncrptUtil;
import com.teltalio.util.StringUtil;

/**
 * 忘记汇通卡密码重置: the card server sends an SMS code to the signed-in member's phone
 * (getGet_SMS_Verifier), then the code and a new 6-digit pay password, MD5'd, reset the card's pay
 * password (getGetresetpassword). Replies are the card server's {retcode "000000", retmsg}. Success
 * opens Password_SuccessfulActivity.
 */
public class PawPasswordSMS_MianXIQueActivity extends BaseActivity {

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
		setTitle("重置汇通卡支付密码");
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

	private void getCode() {
		getApi().getGet_SMS_Verifier(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(),
				UnionApplication.getBusinessAreaID(), UnionApplication.getUserAccount(), new ApiListener() {

					@Override
					public void onStart() {
						showProgress("正在获取验证码,请稍后...");
					}

					@Override
					public void onError(Object error) {
						cancelProgress();
						if (error != null) {
							showToastMessage(error.toString());
						}
					}

					@Override
					public void onCompelete(Object o) {
						cancelProgress();
						if ("000000".equals(MianXiQia_Request.getcode(o.toString()))) {
							codeSent = true;
							showToastMessage("验证码已经发送到您的手机上，请注意查收");
							countDown = new CountDownTimerUtils(PawPasswordSMS_MianXIQueActivity.this, btnGetCode, 60000, 1000);
							countDown.start();
						} else {
							showToastMessage(MianXiQia_Request.getmsg(o.toString()));
						}
					}
				});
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
		getApi().getGetresetpassword(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(),
				UnionApplication.getBusinessAreaID(), code, UnionApplication.getUserAccount(),
				EncrptUtil.getMd5String(passwd), new ApiListener() {

					@Override
					public void onStart() {
						showProgress("正在提交数据");
					}

					@Override
					public void onError(Object error) {
						cancelProgress();
						if (error != null) {
							showToastMessage(error.toString());
						}
					}

					@Override
					public void onCompelete(Object o) {
						cancelProgress();
						if ("000000".equals(MianXiQia_Request.getcode(o.toString()))) {
							Password_SuccessfulActivity.lanuch(PawPasswordSMS_MianXIQueActivity.this);
						} else {
							showToastMessage(MianXiQia_Request.getmsg(o.toString()));
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		if (countDown != null) {
			countDown.cancel();
		}
		super.onDestroy();
	}
}
