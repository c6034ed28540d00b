/*
 * Shows the bank card bound to the member and lets the user rebind it through BindBankActivity.
 * getData fetches the card by member, business-area account and business-area IDs; a failure flag
 * opens binding and closes this screen, while success fills the text views. resultCodeINt starts
 * at -100 and becomes 3 once a bind returns RESULT_OK. dispatchKeyEvent, doBack and doLeft all
 * pass it to the caller through setResult. A bind that does not return RESULT_OK closes this
 * screen.
 */
package com.teltalio.union.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.BankCard;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.util.StringUtil;

import org.json.JSONObject;

public class BankCardActivity extends BaseActivity{
	private BankCard mBank = null;
	private TextView bank_bname, bank_number, bank_fen, bank_zhi, bank_name, bank_phone, bank_idno, bank_type, bank_area;
	/**
	 * -100 means no successful bind happened here; onActivityResult sets 3 after one does.
	 */
	int resultCodeINt=-100;

	@Override
	protected int getLayoutId() {
		return R.layout.bankcards;
	}

	// Hand the current result code back to the caller on every key event
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Setting the result on every key event means a hardware back press that finishes the
		// activity still carries the latest code.
		this.setResult(resultCodeINt);
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void initView() {
		setTitle("我的银行卡");
		setRight("修改",R.drawable.bg_header_right_login);

		bank_bname = (TextView) findViewById(R.id.bank_bname);
		bank_number = (TextView) findViewById(R.id.bank_number);
		bank_fen = (TextView) findViewById(R.id.bank_fen);
		bank_zhi = (TextView) findViewById(R.id.bank_zhi);
		bank_name = (TextView) findViewById(R.id.bank_name);
		bank_phone = (TextView) findViewById(R.id.bank_phone);
		bank_idno = (TextView) findViewById(R.id.bank_idno);

		bank_type = (TextView) findViewById(R.id.bank_type);
		bank_area = (TextView) findViewById(R.id.bank_area);

		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void getData() {
		UnionApplication.getCurrentUser().getUserAccount();
		getApi().getMBank(UnionApplication.getMemberID(),  UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), new ApiListener() {

			@Override
			public void onStart() {
				showProgress("正在查询银行卡...");
			}

			@Override
			public void onError(Object o) {
				cancelProgress();
				if (o != null) {
					showToastMessage(o.toString());
				}
			}

			@Override
			@SuppressWarnings("unchecked")
			public void onCompelete(Object o) {
				cancelProgress();
				ApiResponse mResponse = (ApiResponse) o;
				// Flag 0 is read as "no card bound": toast the message, open binding with request
				// code 0, and close this screen.
				if (mResponse.flag == 0) {
					showToastMessage(mResponse.errorMessage);
					goToBind();
					finish();
				} else {
					JSONObject jsonObject = (JSONObject) mResponse.data;

					// Success with an empty or null object shows errorMessage (skipped if empty)
					// and closes.
					if(jsonObject!=null && jsonObject.length()>0){
						// mBank stays null until this point; doRight passes whatever it holds to
						// the bind screen.
						mBank = BankCard.onParseResponse((JSONObject) mResponse.data);
						setInfo();
					} else {
						showToastMessage(mResponse.errorMessage);
						finish();
					}

				}
			}
		});
	}
	
	private void goToBind(){
		Intent intent = new Intent(this, BindBankActivity.class);
		// Uses request code 0, the same as doRight, so onActivityResult treats both launches
		// alike.
		startActivityForResult(intent, 0);	
	}

	private void setInfo() {
		bank_bname.setText(mBank.getBankCode());
		String cardNumber = mBank.getBankCard();
		bank_number.setText(StringUtil.formatBankCardNumber(cardNumber));

		bank_fen.setText(mBank.getFenHang());
		bank_zhi.setText(mBank.getZhiHang());
		bank_name.setText(mBank.getCardHolder());
		String mobilePhone = mBank.getMobilePhone();

		bank_phone.setText(StringUtil.mobilePhoneAddSymbol(mobilePhone));
		String IDs = mBank.getIDs();
		bank_idno.setText(StringUtil.IDsAddSymbol(IDs));
		// Only the exact string "1" shows 对公 (corporate); any other value, including null, shows
		// 对私 (personal), since "1".equals is null-safe.
		if("1".equals(mBank.getAccountType())) {
			bank_type.setText("对公");
		} else {
			bank_type.setText("对私");
		}
		// A null province or city is concatenated as the text "null", e.g. "null-null".
		bank_area.setText(mBank.getProvince()+"-"+mBank.getCity());
		
	}

	@Override
	protected void doRight() {
		// With no card loaded it only warns, then still opens binding with a null "bankcard"
		// extra.
		if(mBank==null){
			showToastMessage("当前没有已经绑定的银行卡,将直接绑定");
		}
		Intent intent = new Intent(this, BindBankActivity.class);
		intent.putExtra("bankcard", mBank);
		startActivityForResult(intent, 0);	
		super.doRight();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			if(resultCode == RESULT_OK){

				// 3 is not sent now; it is reported later by dispatchKeyEvent, doBack or doLeft.
				resultCodeINt = 3;
			} else {
				// Any non-OK result, including a cancelled bind, toasts that no refund card is
				// bound and closes this screen as well.
				showToastMessage("用户未绑定退款卡");
				finish();
			}

			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void doBack() {
		setResult(resultCodeINt);
		super.doBack();
	}

	@Override
	protected void doLeft() {
		setResult(resultCodeINt);
		super.doLeft();
	}
}
