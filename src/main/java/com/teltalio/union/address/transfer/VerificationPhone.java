/*
 * Collects and checks a recipient phone number for a member transfer, then looks the member up on
 * the server. A TextWatcher enables the next button only for a valid phone number that is not the
 * current user's own. Clicking next stores the text in mobilePhone and runs queryMemberInfo. On
 * success, the activity registers itself in the "MemberTransfer" process controller and opens
 * MemberTransferActivity with the member JSON and the phone. TransferSuccess later clears that
 * controller.
 */
package com.teltalio.union.address.transfer;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.teltalio.model.response.Response;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.control.ProcessController;
import com.teltalio.union.gszf.R;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.ui.BaseActivity;
import com.teltalio.util.StringUtil;

public class VerificationPhone extends BaseActivity  implements View.OnClickListener{
	
	private EditText et_mobilePhone;
	private Button next;
	private String mobilePhone;
	/**
	 * Built lazily on the first query and reused for every later click.
	 */
	CustomerAsyncTask task;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_verification_phone;
	}

	@Override
	protected void initView() {
		setCenter("会员转账");
		et_mobilePhone = (EditText) findViewById(R.id.mobilePhone);
		next = (Button) findViewById(R.id.transfer_next);
		// Starts disabled until the watcher accepts the input.
		next.setEnabled(false);
		et_mobilePhone.addTextChangedListener(mobilePhoneWatcher);
		next.setOnClickListener(this);
	}
	
	TextWatcher mobilePhoneWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			String inputPhone = s.toString();
			// Reads the logged-in user's phone on every edit, so the self-transfer check follows
			// the current user.
			String currentphone = UnionApplication.getCurrentUser()
					.getMobilePhone();
			if (StringUtil.isPhoneNumber(inputPhone)
					&& !currentphone.equals(inputPhone)) {
				next.setEnabled(true);
			} else {
				next.setEnabled(false);
				// Shorter, incomplete input only disables the button. An error is shown only for
				// an 11-digit copy of the user's own number ("members cannot transfer to
				// themselves") or for input longer than 11 characters ("wrong phone number, please
				// check and re-enter").
				if (inputPhone.length() == 11
						&& currentphone.equals(inputPhone)) {
					showMsg("会员不能向自己转账");
				}else if(inputPhone.length() > 11){
					showMsg("手机号错误，请您核对后重新输入");
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.transfer_next:
			// Captured here because the background query reads the mobilePhone field rather than
			// the EditText.
			mobilePhone = et_mobilePhone.getText().toString();
			queryMemberInfo();
			break;

		default:
			break;
		}
	}
	
	private void queryMemberInfo() {
		if (task == null) {
			task = new CustomerAsyncTask(this) {
				com.teltalio.model.response.Response res;

				@Override
				public void onPrepare() {
					super.onPrepare();
					showCurrencyProgress("正在加载");
				}

				@Override
				public void doInBack() {
					res = getUnionApi().queryMember(
							UnionApplication.getBusinessAreaAccountID(),
							UnionApplication.getBusinessAreaMemberID(),
							UnionApplication.getBusinessAreaID(), mobilePhone);

				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					cancleCurrencyProgress();
					// Clearing the field fires the watcher again, which disables next until a new
					// number is typed. mobilePhone has already been captured.
					et_mobilePhone.setText("");
					if (res.flag == Response.FLAG.SUCCESS) {
						// Adds this activity to the "MemberTransfer" controller's cache before
						// navigating on.
						ProcessController.getController("MemberTransfer")
								.addCache(VerificationPhone.this);
						String jsonStr = res.data.toString();
						Intent intent = new Intent(VerificationPhone.this,
								MemberTransferActivity.class);
						// Passes the server's member data as a JSON string, plus the phone that
						// was queried.
						intent.putExtra("MemberTransferInfo", jsonStr);
						intent.putExtra("MobilePhone", mobilePhone);
						startActivity(intent);
					} else {
						showMsg("找不到该会员");
					}
				}
			};
		}
		task.excute();
	}

}
