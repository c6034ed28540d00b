package com.teltalio.union.ui;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.http.ApiListener;
import com.teltalio.util.EncrptUtil;

/**
 * 忘记汇通卡密码重置: PawPasswordSMSActivity's screen and checks, with the card server behind it: it
 * sends an SMS code to the signed-in member's phone (getGet_SMS_Verifier), then the code and a new
 * 6-digit pay password, MD5'd, reset the card's pay password (getGetresetpassword). Replies are the
 * card server's {retcode "000000", retmsg}. Success opens Password_SuccessfulActivity.
 */
public class PawPasswordSMS_MianXIQueActivity extends PawPasswordSMSActivity {

	@Override
	protected void initView() {
		super.initView();
		setTitle("重置汇通卡支付密码");
	}

	@Override
	protected void getCode() {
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
							onCodeSent();
						} else {
							showToastMessage(MianXiQia_Request.getmsg(o.toString()));
						}
					}
				});
	}

	@Override
	protected void resetPasswd(String code, String passwd) {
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
}
