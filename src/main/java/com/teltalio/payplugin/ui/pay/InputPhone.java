/*
 * Shows a phone-number entry screen limited to eleven characters. Each keypress puts the
 * keyboard's inputStr into the number text view. Pressing the confirm button completes through the
 * BaseView listener. The keyboard's own ok and cancel callbacks do nothing, so in this class the
 * confirm button is the only path to completion.
 */
package com.teltalio.payplugin.ui.pay;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.teltalio.payplugin.R;
import com.teltalio.payplugin.ui.BaseView;
import com.teltalio.payplugin.view.InputNumberKeyBoard;
import com.teltalio.payplugin.view.KeyBoard;

public class InputPhone extends BaseView implements View.OnClickListener {

    private InputNumberKeyBoard mKeyBoard;
    private TextView tvPhoneNum;

    public InputPhone(Context context) {
        super(context);
    }

    @Override
    public void init() {

        tvPhoneNum = (TextView) getContentView().findViewById(R.id.tvPhoneNum);

        getContentView().findViewById(R.id.confirm).setOnClickListener(this);
        mKeyBoard = (InputNumberKeyBoard) getContentView().findViewById(R.id.keyboard);
        // Limits entry to eleven characters.
        mKeyBoard.setMaxlength(11);
        mKeyBoard.setListener(new KeyBoard.KeyBoradListener() {
            @Override
            public void showToast() {

            }

            @Override
            public void onKeyBoardClick(String inputStr, String resultString) {
                // The text is replaced with inputStr on every keypress rather than appended to.
                tvPhoneNum.setText(inputStr);
            }

            @Override
            public void ok(Object obj) {

            }

            @Override
            public void cancel() {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.plugin_account_recharge_inputphone;
    }

    @Override
    public void onClick(View view) {
        // The entered number is not passed on; the payload is always an empty string.
        if (mBaseViewListener != null) {
            mBaseViewListener.onCompelete("");
        }
    }

    @Override
    public void onDestory() {
        // Only the references are dropped before the base teardown; the keyboard is not reset
        // here.
        mKeyBoard = null;
        tvPhoneNum = null;
        super.onDestory();
    }
}
