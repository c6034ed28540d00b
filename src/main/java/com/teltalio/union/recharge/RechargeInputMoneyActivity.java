/*
 * Wallet top-up amount screen. A TextWatcher trims input as it is typed to at most two decimals
 * with no stray leading zero, and greys the confirm button when the amount exceeds 10000000 or
 * runs past eight characters. Confirm rejects empty or non-numeric input and amounts above
 * 10000000. ok() then rejects values of 0 or less and values of 10000000 or more, opens
 * SelectPayTypeActivity with the amount, INTO_TYPE and the credit extra, and finishes.
 */
package com.teltalio.union.recharge;

import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.teltalio.union.Shopping.pay.SelectPayTypeActivity;
import com.teltalio.union.gszf.R;
import com.teltalio.union.ui.BaseActivity;
import com.teltalio.util.StringUtil;

public class RechargeInputMoneyActivity extends BaseActivity {
    /**
     * Passed to SelectPayTypeActivity as the entry type of this payment.
     */
    public static final String INTO_TYPE = "RechargeInputMoneyActivity";
    private EditText tvPayMoney;
    private Button confirm;
    private String money;
    private String credit;

    @Override
    protected int getLayoutId() {
        return R.layout.rechargeinput_activity;
    }

    @Override
    protected void initView() {

        setTitle("钱包充值");
        try {
            // credit stays null if the extra is absent and is forwarded as it is.
            credit = getIntent().getStringExtra("credit");
        } catch (Exception e) {
        }
        tvPayMoney = (EditText) findViewById(R.id.pay_money);
        confirm = (Button) findViewById(R.id.confirm);
        confirm.setOnClickListener(this);

        tvPayMoney.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("aasd", "s1=" + s);
                // More than two digits after the point are cut back to two: "12.345" becomes
                // "12.34" and the cursor moves to the end. setText runs this watcher again with
                // the shorter text.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 2 + 1);
                        tvPayMoney.setText(s);
                        tvPayMoney.setSelection(s.length());
                    }
                }

                // A lone "." becomes "0." with the cursor after the point.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    tvPayMoney.setText(s);
                    tvPayMoney.setSelection(2);
                }


                // A leading zero may only be followed by a point: "05" is reset to "0", while
                // "0.5" is kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        tvPayMoney.setText(s.subSequence(0, 1));
                        tvPayMoney.setSelection(1);
                    }
                } else {
                    try {
                        if (Double.valueOf(s.toString()) != null) {
                        }
                    } catch (Exception e) {

                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                Log.i("aasd", "s2=" + s);

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i("aasd", "s3=" + s);
                try {
                    // Above 10000000 or longer than eight characters the button turns grey;
                    // otherwise it gets its normal background. Text such as "" or "." fails to
                    // parse and leaves the colours as they were.
                    if (Double.valueOf(s.toString()) > 10000000) {
                        confirm.setTextColor(Color.parseColor("#ffffff"));
                        confirm.setBackgroundColor(Color.parseColor("#cccccc"));
                    } else {

                        if (s.toString().length() > 8) {
                            confirm.setTextColor(Color.parseColor("#ffffff"));
                            confirm.setBackgroundColor(Color.parseColor("#cccccc"));
                        } else {
                            confirm.setTextColor(Color.parseColor("#ffffff"));
                            confirm.setBackgroundResource(R.drawable.bg_btn_transfer_phone);
                        }
                    }
                } catch (Exception e) {


                }
            }
        });
        tvPayMoney.setHintTextColor(getResources().getColor(R.color.grey));
    }

    /**
     * Empty text shows one toast, and non-numeric text fails in Double.valueOf and shows the
     * other. Amounts above 10000000 return silently; exactly 10000000 reaches ok(), which rejects
     * it.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {

            case R.id.confirm:
                try {
                    if (TextUtils.isEmpty(tvPayMoney.getText().toString())) {
                        showToastMessage("充值金额不能为空！");
                    } else {
                        if (Double.valueOf(tvPayMoney.getText().toString()) > 10000000) {
                            return;
                        }
                        ok();
                    }
                } catch (Exception e) {
                    showToastMessage("请输入正确金额！");

                }
                break;
        }
    }

    /**
     * 清空当前界面数据
     */
    private void reset() {
        tvPayMoney.setText("");
    }

    private String pay = "";

    /**
     * 跳转到付款界面
     */
    public void ok() {
        money = tvPayMoney.getText().toString();
        if (StringUtil.isEmpty(money)) {
            showToastMessage("付款金额不能为空");
            return;
        }
        double amount;
        try {
            amount = Double.parseDouble(money);
        } catch (Exception e) {
            showToastMessage("输入金额有误,请重新输入!");
            return;
        }

        if (amount <= 0) {
            showToastMessage("充值金额必须大于0");
            return;
        }
        // Exactly 10000000 passes onClick but stops here with the too-large toast.
        if (amount >= 10000000) {
            showToastMessage("输入的金额过大");

            return;
        }
        if (!TextUtils.isEmpty(pay)) {
            money = pay;
        }
        // The amount is sent as the double's string, so "12" arrives as "12.0" and "12.50" as
        // "12.5".
        SelectPayTypeActivity.lanuch(this, amount + "",
                RechargeInputMoneyActivity.INTO_TYPE, "", credit);
        finish();

    }

    /**
     * Returns null, which keeps the input as typed, unless dest already has two or more digits
     * after the point. Then the inserted text is shortened by that digit count minus one. For
     * example, dest "1.23" plus "4" gives diff 1 and an empty replacement, so nothing is added.
     */
    InputFilter lengthfilter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            CharSequence ret = null;
            if (!"".equals(source.toString())) {
                String[] splitArray = dest.toString().split("\\.");
                if (splitArray.length > 1) {
                    String dotValue = splitArray[1];
                    int diff = dotValue.length() + 1 - 2;
                    if (diff > 0) {
                        // 存在小数点且最多只能输入两位小数
                        ret = source.subSequence(start, end - diff);
                    }
                }
            }
            return ret;
        }
    };
}
