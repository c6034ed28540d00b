/*
 * Shows the result screen after a member transfer. It reads the transfer details from a JSON
 * string passed in the launching Intent and fills two text views. Leaving the screen, by the
 * confirm view or the back key, clears the "MemberTransfer" process controller and then finishes
 * the activity.
 */
package com.teltalio.union.address.transfer;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.teltalio.union.control.ProcessController;
import com.teltalio.union.enity.TransferMeessage;
import com.teltalio.union.gszf.R;
import com.teltalio.union.ui.BaseActivity;
import com.teltalio.util.StringUtil;

import org.json.JSONObject;

public class TransferSuccess extends BaseActivity implements View.OnClickListener {
	private TextView transfer_info;
	private TextView known;
	private TextView accountmoney;
	private TransferMeessage transferMeessage;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_transfer_success;
	}

	/**
	 * Starts this screen with the transfer result, as a JSON string, under the "TransferSuccess"
	 * extra key, which init reads back.
	 */
	public static void open(Context context, String tag) {
		Intent intent = new Intent(context, TransferSuccess.class);
		intent.putExtra("TransferSuccess", tag);
		context.startActivity(intent);
	}

	@Override
	protected void initView() {
		transfer_info = (TextView) findViewById(R.id.transfer_info);
		known = (TextView) findViewById(R.id.known);
		known.setOnClickListener(this);
		accountmoney = (TextView) findViewById(R.id.accountMoney);
		// Runs after the views are bound, because init writes into transfer_info and accountmoney.
		init();
	}

	private void init() {
		Intent intent = getIntent();
		String tag = intent.getStringExtra("TransferSuccess");
		if (!StringUtil.isEmpty(tag)) {
			try {
				// If the JSON does not parse, the exception is only logged and transferMeessage
				// stays null, so the views keep their layout text.
				JSONObject jsonObject = new JSONObject(tag);
				transferMeessage = new TransferMeessage(jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (transferMeessage != null) {
				// Builds a line of the form "memberID (phone) 转账 ¥amount", where 转账 means
				// "transfer". The phone is formatted by StringUtil.mobilePhoneAddSymbol4.
				transfer_info
						.setText(transferMeessage.getMemberInfo().getMemberID()
								+ " ("
								+ StringUtil
										.mobilePhoneAddSymbol4(transferMeessage
												.getMemberInfo().getMobilePhone())
								+ ") 转账 ¥"
								+ transferMeessage.getOrder().getMoney());
				// 当前余额 means "current balance"; the value comes from the credit field of the
				// parsed message.
				accountmoney.setText("当前余额 ¥" + transferMeessage.getCredit());
			}
		}
	}

	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.known:
			// The same cleanup runs here and in dispatchKeyEvent, so both ways out of the screen
			// end the transfer flow the same way.
			ProcessController.clearController("MemberTransfer");
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = true;
		// Any back-key event other than ACTION_UP, in practice the key-down, finishes the screen
		// and returns true, so super never sees it. The back key-up and all other keys go to
		// super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() != KeyEvent.ACTION_UP) {
			ProcessController.clearController("MemberTransfer");
			finish();
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

}
