/*
 * Amount-entry view. The KeyBoard reports each keypress through onKeyBoardClick, which shows the
 * raw input and the keyboard's formatted amount side by side. ok then passes the formatted text to
 * the view listener's onCompelete.
 */
package com.teltalio.payplugin.ui.pay;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.teltalio.payplugin.R;
import com.teltalio.payplugin.ui.BaseView;
import com.teltalio.payplugin.view.KeyBoard;
import com.teltalio.util.StringUtil;

public class InputMoney extends BaseView implements View.OnClickListener, KeyBoard.KeyBoradListener {

    private KeyBoard mKeyBoradView = null;
    private TextView tvPayMoney;
    private TextView tvPayShow;
    private Button btnDel;
    Context context;
    public InputMoney(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    public void init() {
        mKeyBoradView = (KeyBoard)getContentView().findViewById(R.id.keyboard);
        tvPayMoney = (TextView)getContentView().findViewById(R.id.pay_money);
        tvPayShow = (TextView)getContentView().findViewById(R.id.pay_show);
        btnDel = (Button)getContentView().findViewById(R.id.pay_del);

        btnDel.setOnClickListener(this);
        mKeyBoradView.setListener(this);
    }

    @Override
    public void onKeyBoardClick(String inputStr, String resultString) {
        tvPayShow.setText(inputStr);
        // An empty input blanks the amount instead of showing the formatted value.
        if (StringUtil.isEmpty(inputStr)) {
            tvPayMoney.setText("");
        } else {
            tvPayMoney.setText(resultString);
        }

    }

    @Override
    public void onClick(View v) {
        // Delete resets the keyboard and shows 0, leaving the amount text empty, so a following ok
        // reports an empty string.
        if (v.getId() == R.id.pay_del) {
            mKeyBoradView.reset();
            tvPayShow.setText("0");
            tvPayMoney.setText("");
        }
    }

    @Override
    public void onDestory() {
        mKeyBoradView = null;
        tvPayMoney = null;
        tvPayShow = null;
        btnDel = null;
        super.onDestory();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.plugin_account_recharge_inputmoney;
    }

    @Override
    public void ok(Object data) {
        // The amount is read back from the displayed text, so it is the last resultString from the
        // keyboard, or empty.
        String amount =  tvPayMoney.getText().toString();
        if (mBaseViewListener != null) {
            mBaseViewListener.onCompelete(amount);
        }
    }

    @Override
    public void cancel() {
        if (mBaseViewListener != null) {
            mBaseViewListener.onCancel(null);
        }
    }

	@Override
	public void showToast() {
		 // Called through the keyboard listener and shows a short message that the entered amount
		 // is too large.
		 Toast.makeText(context, "输入金额过大", Toast.LENGTH_SHORT).show();
		
	}

}
