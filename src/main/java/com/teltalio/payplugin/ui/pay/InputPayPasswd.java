/*
 * Collects a six-digit payment password on a custom keyboard and shows each typed digit as an
 * asterisk in six slot views. When the keyboard confirms, the result goes to the BaseView
 * listener. init must run before any key event or reset, because it wires the keyboard and fills
 * the slot list. On confirm the length is checked, the digits are optionally MD5-hashed and
 * encrypted with the user account, and the encrypted value is passed to onCompelete; a failure
 * only shows a message.
 */
package com.teltalio.payplugin.ui.pay;

import android.content.Context;
import android.widget.TextView;

import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.PayInterface;
import com.teltalio.payplugin.R;
import com.teltalio.payplugin.ui.BaseView;
import com.teltalio.payplugin.view.KeyBoard;
import com.teltalio.payplugin.view.PasswdKeyBoard;
import com.teltalio.util.EncrptUtil;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;

/**
 * 输入支付密码组件
 *
 * @see BaseView
 */
public class InputPayPasswd extends BaseView {

    /**
     * The six slot views in on-screen order; slot i shows the mask for typed digit i+1.
     */
    private ArrayList<TextView> tvs = new ArrayList<>();

    private PasswdKeyBoard mKeyBoard;
    /**
     * When true, ok() replaces the keyboard's value with the encrypted form before completing;
     * setNeedEncrpt(false) passes the value on unchanged.
     */
    private boolean needEncrpt = true;

    /**
     * Passed to PayInterface.onEncryptData together with the hash; it stays null when the
     * one-argument constructor is used.
     */
    private String userAccount;

    private TextView title;

    public InputPayPasswd(Context context) {
        super(context);
    }

    public InputPayPasswd(Context context, String userAccount) {
        this(context);
        this.userAccount = userAccount;
    }

    @Override
    public void init() {
        mKeyBoard = (PasswdKeyBoard) getContentView().findViewById(R.id.keyboard);
        mKeyBoard.setListener(mKeyBoradListener);
        // Caps input at six characters, matching the six slot views and the length that ok()
        // requires.
        mKeyBoard.setMaxlength(6);

        // The add order matters because onKeyBoardClick masks slots by index, so tvOne must be
        // first.
        tvs.add((TextView) getContentView().findViewById(R.id.tvOne));
        tvs.add((TextView) getContentView().findViewById(R.id.tvTwo));
        tvs.add((TextView) getContentView().findViewById(R.id.tvThree));
        tvs.add((TextView) getContentView().findViewById(R.id.tvFour));
        tvs.add((TextView) getContentView().findViewById(R.id.tvFive));
        tvs.add((TextView) getContentView().findViewById(R.id.tvSix));

        title = (TextView) getContentView().findViewById(R.id.title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.plugin_inputpaypasswd;
    }

    private KeyBoard.KeyBoradListener mKeyBoradListener = new KeyBoard.KeyBoradListener() {

        @Override
        public void showToast() {

        }

        @Override
        public void onKeyBoardClick(String inputStr, String resultString) {

            // All slots are cleared, then the first length slots are masked, so a deletion also
            // shrinks the display. For example, resultString "123" leaves slots 0 to 2 showing *
            // and slots 3 to 5 empty.
            int length = resultString == null ? 0 : resultString.length();

            for (int j = 0; j < tvs.size(); j++) {
                tvs.get(j).setText("");
            }
            for (int i = 0; i < length; i++) {
                tvs.get(i).setText("*");
            }
        }

        @Override
        public void ok(Object obj) {
            // Null, or any length other than exactly six, is reported through onError, and nothing
            // is encrypted.
            if (obj == null || obj.toString().length() != 6) {
                if (mBaseViewListener != null) {
                    mBaseViewListener.onError("请输入正确的支付密码");
                }
                return;
            }

            if (obj != null && obj.toString().length() > 0) {
                try {
                    /**
                     * 密码需要加密的需求
                     */
                    if (needEncrpt) {
                        // The MD5 hash of the digits, not the raw digits, is sent to onEncryptData
                        // along with the account.
                        String pwd = EncrptUtil.getMd5String("" + obj);

                        obj = PayInterface.onEncryptData(getContext(), userAccount, pwd);
                    }

                    if (mBaseViewListener != null) {
                        mBaseViewListener.onCompelete(obj);
                    }
                } catch (PayException e) {
                    // On either failure path the exception message is shown, and neither
                    // onCompelete nor onError is called.
                    e.printStackTrace();
                    showMessage(e.getMessage());

                } catch (Exception e) {
                    e.printStackTrace();
                    showMessage(e.getMessage());
                }

            }
        }

        @Override
        public void cancel() {
            if (mBaseViewListener != null) {
                // Cancel is forwarded with an empty payload.
                mBaseViewListener.onCancel("");
            }
        }
    };

    @Override
    public void onDestory() {
        // The keyboard is reset before its reference is dropped; reset() must not be called after
        // this, since mKeyBoard and tvs are now null.
        mKeyBoard.reset();

        mKeyBoard = null;

        tvs.clear();
        tvs = null;
        super.onDestory();
    }

    public void setNeedEncrpt(boolean needEncrpt) {
        this.needEncrpt = needEncrpt;
    }

    /**
     * 设置标题文字
     *
     * @param msg 传入的文字，非空字符串有效。
     */
    private void setTitleMessage(String msg) {
        // Text that StringUtil reports as empty leaves the current title in place.
        if (!StringUtil.isEmpty(msg)) {
            title.setText(msg);
        }
    }

    /**
     * Clears every mask and the keyboard's typed input so the password can be entered again; init
     * must have run first.
     */
    public void reset() {
        for (int j = 0; j < tvs.size(); j++) {
            tvs.get(j).setText("");
        }
        mKeyBoard.reset();
    }

}
