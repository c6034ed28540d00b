/*
 * PIN-entry view. Setters called before init fill a summary of merchant name, amount and card
 * number, and a six-digit PasswdKeyBoard reports keypresses to mKeyBoradListener. Each keypress
 * keeps the raw digits in passwd and masks them on screen, and confirming checks the length before
 * reporting to the view listener.
 */
package com.teltalio.payplugin.ui.pay;

import android.content.Context;
import android.widget.TextView;

import com.teltalio.payplugin.R;
import com.teltalio.payplugin.ui.BaseView;
import com.teltalio.payplugin.view.KeyBoard;
import com.teltalio.payplugin.view.PasswdKeyBoard;
import com.teltalio.util.StringUtil;

public class InputPasswd extends BaseView {

    private PasswdKeyBoard mKeyBoard;
    private TextView tvContent;
    private TextView tvPasswd;
    private String passwd;

    private String amount;
    private String cardNumber;
    private String customerName;
    private String track;
    private String pid;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }


    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }


    public void setTrack(String track) {
        this.track = track;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public InputPasswd(Context context) {
        super(context);
    }

    @Override
    public void init() {
        mKeyBoard = (PasswdKeyBoard)getContentView().findViewById(R.id.keyboard);
        tvContent = (TextView)getContentView().findViewById(R.id.inputpasswd_content);
        tvPasswd = (TextView)getContentView().findViewById(R.id.inputpasswd_passwd);
        mKeyBoard.setListener(mKeyBoradListener);
        mKeyBoard.setMaxlength(6);
        // Each part is added only when its value is non-empty. With only amount set, for example,
        // the text starts with a line break before the amount.
        String showText =
                (StringUtil.isEmpty(customerName) ? "" : "商户名称:" + customerName)
                        + (StringUtil.isEmpty(amount) ? "" : "\n交易金额:" + amount + " 元")
                        + (StringUtil.isEmpty(cardNumber) ? "" : "\n银行卡号:" + cardNumber);
        tvContent.setText(showText);
    }

    private KeyBoard.KeyBoradListener mKeyBoradListener = new KeyBoard.KeyBoradListener() {

        @Override
        public void onKeyBoardClick(String inputStr, String resultString) {
            // passwd keeps the clear digits while the screen shows one asterisk per digit, so four
            // digits display as ****.
            passwd = inputStr;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < inputStr.length(); i++) {
                sb.append("*");
            }
            tvPasswd.setText(sb.toString());
        }

        @Override
        public void ok(Object data) {
            // Null data, an empty entry or exactly six digits go to onCompelete. Any other length,
            // such as five digits, goes to onError.
            if (data != null && data.toString().length() != 6 && data.toString().length() != 0) {
                mBaseViewListener.onError("请输入正确的银行卡密码");
            } else {
                if (mBaseViewListener != null) {
                    mBaseViewListener.onCompelete(data);
                }
            }
        }

        @Override
        public void cancel() {
            if (mBaseViewListener != null) {
                // Cancel passes the invalid-PIN message string as its data.
                mBaseViewListener.onCancel(("请输入正确的银行卡密码"));
            }
        }

		@Override
		public void showToast() {
			
		}

    };


    /**
     * UI布局的id值
     */
    @Override
    protected int getLayoutId() {
        return R.layout.plugin_account_recharge_inputpasswd;
    }

    @Override
    public void onDestory() {
        mKeyBoard = null;
        super.onDestory();
    }
}
