/*
 * Runs a withdrawal screen. It reads the withdrawable balance and the fee rules from a serialized
 * "Free" extra, loads the user's bound bank card, and recomputes the expected fee each time the
 * amount field changes. Tapping the withdraw button checks the amount against the balance and the
 * payment-password flag, then asks the server for the card binding status. Status "1000" opens a
 * password dialog, and finishing that dialog posts the MD5 of the password together with the
 * amount. If no card is bound, the card screen starts for a result, and this screen closes unless
 * that result is RESULT_OK.
 */
package com.teltalio.union.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltalio.union.Shopping.view.PayPwdEditText;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.BankCard;
import com.teltalio.union.enity.Free;
import com.teltalio.union.enity.MianXiQia_Register_InFO;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.enity.Product;
import com.teltalio.union.enity.ResponseDeposit;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.union.view.InputPasswordDialog;
import com.teltalio.util.EncrptUtil;
import com.teltalio.util.StringUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 用户提现功能
 */
public class ProfileExtractionActivity extends BaseFragmentActivity implements
        OnClickListener, InputPasswordDialog.InputPayPasswdListener {
    /**
     * 提现申请
     */
    public static final int PAGE_INDEX_TIXIAN = 3;
    private ImageView header_right_iv;
    private TextView shuoming;
    /**
     * 提现申请支付用
     */
    private PayPwdEditText payPwdEditText;
    private EditText tixian_size;
    private LinearLayout buttixian;
    /**
     * Set once in initView from free.getDepositAbleMoney(). Any parse failure gives 0, including
     * the exception thrown when free is null. Both the watcher and onClick compare the entered
     * amount against it.
     */
    private float balance;
    private TextView mbalance;
    private Button tixian_now;
    private TextView tixian_tocard;
    private TextView tv_time;
    private User user;
    private InputPasswordDialog dialog;
    /**
     * Static, so it is shared by every instance. onResume shows a non-empty value formatted in the
     * card field and then resets it to "", so each value is displayed once.
     */
    public static String kahao = "";
    private String bankNum;
    /**
     * Starts true and is overwritten by the getMBank response. setBankInfo reads it to choose
     * between showing the card and opening the card-binding screen.
     */
    private boolean isBind = true;
    /**
     * Created in initView so that the empty-data branch of getData has an object to fill. It is
     * replaced by the parsed response when the withdraw call returns data.
     */
    private ResponseDeposit result = null;
    private String money;
    /**
     * Fixed per-withdrawal fee, parsed from RateInfo F in getDatashijian and used when RT is "2".
     */
    private double f;
    /**
     * Fee rate, parsed from RateInfo R, which the watcher multiplies by the amount when RT is "1"
     * or "3".
     */
    private double r;
    /**
     * Fee rule code from RateInfo. The watcher clears the amount field while this is null.
     */
    private String RT;
    /**
     * Parsed from free.getMinFree(), with an empty value treated as 0. When it is non-zero and the
     * amount is at or above it, the summary shows a fee of 0.
     */
    private double MaxFree;
    private String Status;
    private String FailInfo = "";
    /**
     * 手续费
     */
    private double shouxufei;
    /**
     * Double copy of balance, used only to format the balance label.
     */
    private double ab;
    //免费提现普通
    private Free free;

    public static void open(Context context, Product p) {
        Intent intent = new Intent(context, ProfileExtractionActivity.class);
        intent.putExtra("product", p);
        context.startActivity(intent);

    }

    private MianXiQia_Register_InFO mianXiQia_Register_inFO;

    /**
     * 免西钱
     *
     * @param context
     */
    public static void lanuch(Context context, MianXiQia_Register_InFO mianXiQia_Register_inFO) {
        // Stores the registration info under the key that initView reads back. Both card dialogs
        // and setBankInfo pass it on to My_Cash_Card_Activity.
        Intent intent = new Intent(context, ProfileExtractionActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_inFO);
        intent.putExtras(mBundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {

        return R.layout.profile_extraction;
    }

    @Override
    protected void initView() {
        // When this extra is absent, getDatashijian at the end of initView shows a toast and
        // finishes the screen.
        free = (Free) getIntent().getSerializableExtra("Free");
        user = UnionApplication.getCurrentUser();
        tixian_tocard = (TextView) findViewById(R.id.tixian_tocard);
        // Asynchronous. Its callback fills or redirects the card field after the rest of initView
        // has run.
        getBankCard();
        tv_time = (TextView) findViewById(R.id.tv_time);
        buttixian = (LinearLayout) findViewById(R.id.buttixian);
        buttixian.setOnClickListener(this);
        header_right_iv = (ImageView) findViewById(R.id.header_right_iv);
        header_right_iv.setVisibility(View.GONE);
        shuoming = (TextView) findViewById(R.id.shuoming);
        // Initial arrival text. getDatashijian replaces it with the settle date, or with a
        // manual-review note if the date cannot be parsed.
        String stime = "<font color='#7c7c7c'><b>" + "T+1 " + "</b></font>" + "到账";
        tv_time.setText(Html.fromHtml(stime.toString()));
        tixian_now = (Button) findViewById(R.id.tixian_now);
        tixian_now.setOnClickListener(this);
        mianXiQia_Register_inFO = (MianXiQia_Register_InFO) getIntent().getSerializableExtra("MianXiQia_Register_InFO");
        mbalance = (TextView) findViewById(R.id.mbalance);
        try {
            balance = Float.parseFloat(free.getDepositAbleMoney());
        } catch (Exception e) {
            e.printStackTrace();
            balance = 0;
        }
        // For example, a deposit-able amount of "12.5" becomes 12.5, and the label shows "12.50".
        ab = balance;
        String sbalance = "可转出余额 <font color='#7c7c7c'><b>" + ProfileExtractionActivity.doubleToString(ab) + "</b></font> 元";
        mbalance.setText(Html.fromHtml(sbalance.toString()));
        tixian_size = (EditText) findViewById(R.id.tixian_size_edit);
        tixian_size.addTextChangedListener(mTextWatcher);
        // lengthfilter limits the field to two decimal places. mTextWatcher keeps the button state
        // and the fee summary in sync with the text.
        tixian_size.setFilters(new InputFilter[]{lengthfilter});
        result = new ResponseDeposit();
        setTitle("提现");
        // Disabled until the watcher sees a non-empty amount that is within the balance.
        tixian_now.setEnabled(false);
        // Runs last because it may finish the screen. It also loads RT, r, f and MaxFree, which
        // the watcher needs to compute fees.
        getDatashijian();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (kahao.length() > 0) {
            tixian_tocard.setText(StringUtil.formatBankCardNumber4End(kahao));
            kahao = "";
        }
    }

    private void getBankCard() {
        UnionApplication.getCurrentUser().getUserAccount();
        getApi().getMBank(UnionApplication.getCurrentUser().getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), new ApiListener() {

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
            public void onCompelete(Object o) {
                cancelProgress();
                ApiResponse mResponse = (ApiResponse) o;
                // Flag 0 means no usable card. isBind becomes false, and setBankInfo then opens
                // the card-binding screen. A non-zero flag with empty data closes the screen.
                if (mResponse.flag == 0) {
                    showToastMessage(mResponse.errorMessage);
                    isBind = false;
                } else {
                    isBind = true;
                    JSONObject jsonObject = (JSONObject) mResponse.data;
                    if (jsonObject != null && jsonObject.length() > 0) {
                        BankCard mBank = BankCard.onParseResponse((JSONObject) mResponse.data);
                        bankNum = mBank.getBankCard();
                        bankNum = StringUtil.formatBankCardNumber4End(bankNum);
                    } else {
                        showToastMessage("获取银行卡错误");
                        finish();
                    }
                }
                setBankInfo();
            }
        });
    }

    private void setBankInfo() {
        if (isBind) {
            tixian_tocard.setText(bankNum);
        } else {
            // Request code 0. onActivityResult closes this screen whenever the card screen returns
            // anything but RESULT_OK.
            Intent intent = new Intent(this, My_Cash_Card_Activity.class);
            intent.putExtra("ID", "0");
            intent.putExtra("receive", "1");
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_inFO);
            intent.putExtras(mBundle);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This check does not look at requestCode, so any non-OK result leads to doBack. super is
        // still called afterwards.
        if (RESULT_OK != resultCode) {
            doBack();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tixian_now:
                // Stays 0 when the text is empty or cannot be parsed, so such input falls into the
                // "cannot be 0" toast.
                float size_standard = 0;
                try {
                    size_standard = Float.parseFloat(tixian_size.getText()
                            .toString());
                } catch (Exception e) {

                }
                if (size_standard <= 0) {
                    showToastMessage("提现金额不能为0!");
                } else if (size_standard > balance) {
                    showToastMessage("提现金额超过余额!");
                } else if (UnionApplication.getCurrentUser().getBAInfo().getNoPayPwd().equals("1")||TextUtils.isEmpty(UnionApplication.getCurrentUser().getBAInfo().getNoPayPwd())) {
                    showToastMessage("没有设置支付密码，请设置");
                } else {
                    // The server binding check decides which dialog appears. The password is only
                    // requested for status "1000".
                    querybanklinenumber();
                }
                break;
            default:
                break;
        }
        // A separate switch handles the "withdraw all" row. It writes the balance with two
        // decimals, e.g. 12.5 becomes "12.50", and that write re-runs the text watcher.
        switch (view.getId()) {
            case R.id.buttixian:
                try {
                    tixian_size.setText(doubleToString(new Double("" + balance).doubleValue()));
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
        // Called after both switches, for every click.
        super.onClick(view);
    }

    /**
     * DecimalFormat "0.00" always shows two decimals. For example, 5 gives "5.00" and 1.5 gives
     * "1.50".
     */
    public static String doubleToString(double num) {
        //使用0.00不足位补0，#.##仅保留有效位
        return new DecimalFormat("0.00").format(num);
    }

    /**
     * Caps the decimals at two by looking at the existing text, not at the cursor position. For
     * example, with dest "12.3", typing "4" gives diff = 1+1-2 = 0 and is accepted. With dest
     * "12.34", typing "5" gives diff 1, the source is cut to "", and the keystroke is dropped.
     * Text such as "12." splits into one part and passes.
     */
    InputFilter lengthfilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start,
                                   int end, Spanned dest, int dstart, int dend) {

            // An empty source is a deletion. It is always allowed, so digits can be removed once
            // the cap is reached.
            if ("".equals(source.toString())) {
                return null;
            }
            String dValue = dest.toString();
            String[] splitArray = dValue.split("\\.");
            if (splitArray.length > 1) {
                String dotValue = splitArray[1];
                int diff = dotValue.length() + 1 - 2;
                if (diff > 0) {
                    return source.subSequence(start, end - diff);
                }
            }
            return null;
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // A lone "." is left untouched, and neither the button nor the summary is updated for
            // it.
            if (tixian_size.getText().toString().startsWith(".", 0)
                    && tixian_size.getText().toString().length() == 1) {

            } else {
                if (tixian_size.getText().toString().startsWith(".", 0)
                        && tixian_size.getText().toString().length() > 1) {
                    // Turns ".5" into "0.5". setText re-enters this watcher, which then handles
                    // the corrected text, and the cursor is moved to the end.
                    tixian_size.setText("0" + s);
                    tixian_size.setSelection(tixian_size.getText().length());
                }
                // If parsing fails, both values stay 0, so the comparison below passes and only
                // the empty-text check decides the button state.
                Float size_standard = 0.0f;
                float balances = 0;
                try {
                    size_standard = Float.valueOf(tixian_size.getText()
                            .toString());
                    balances = balance;
                } catch (Exception e) {

                }

                // An amount above the balance disables the button and greys it. Otherwise the
                // button is enabled only for non-empty text.
                if (size_standard > balances) {
                    tixian_now.setEnabled(false);
                    tixian_now.setBackgroundColor(getResources()
                            .getColor(R.color.status_view));
                } else {
                    if (s.length() > 0) {
                        tixian_now.setEnabled(s.length() > 0);
                        tixian_now.setBackgroundColor(getResources()
                                .getColor(R.color.theme_color));
                    } else {
                        tixian_now.setEnabled(s.length() > 0);
                        tixian_now.setBackgroundColor(getResources()
                                .getColor(R.color.status_view));
                    }

                }
                double dd;
                if (!TextUtils.isEmpty(tixian_size.getText().toString())) {

                    dd = Double.parseDouble(tixian_size.getText().toString());

                    // Without a fee rule the amount is cleared. The nested setText re-runs this
                    // watcher on empty text, which takes the final else branch.
                    if (RT == null) {
                        tixian_size.setText("");
                        return;
                    } else {
                        switch (RT) {
                            // Rate rule. For example, r = 0.006 and an amount of 100 give a fee of
                            // 0.6.
                            case "1":
                                // 按比例收取
                                shouxufei = r * dd;
                                break;
                            case "2":
                                // 按次收取
                                shouxufei = f;
                                break;
                            // Rate rule capped by RateInfo C. For example, r = 0.006 and 1000 give
                            // 6, and with C = 5 the fee becomes 5. Without free, only the rate
                            // applies.
                            case "3":
                                // 组合
                                if (free != null) {
                                    if (r * dd > Double.valueOf(free.getRateInfo().getC())) {
                                        shouxufei = Double.valueOf(free.getRateInfo().getC());
                                        break;
                                    } else {
                                        shouxufei = r * dd;
                                        break;
                                    }
                                } else {
                                    shouxufei = r * dd;
                                    break;
                                }

                            // For any other code, shouxufei keeps the value from the previous
                            // keystroke.
                            default:
                                break;
                        }
                        String stimes;
                        // This branch is taken when MaxFree is non-zero and the amount is at least
                        // MaxFree. For example, with MaxFree 100, an amount of 150 shows a fee of
                        // 0, while 50 shows shouxufei rounded by formatDouble1.
                        if (!(MaxFree > dd) && MaxFree != 0) {
                            stimes = "<font color='#C1C1C8'><b>" + "当前免于手续费提现额度为"
                                    + "</b></font>" + " <font color='#1F99E5'><b>"
                                    + MaxFree + "元"
                                    + "</b></font>\n  <font color='#C1C1C8'><b>"
                                    + "本次提现金额为" + "</b></font>" + " <font color='#1F99E5'><b>"
                                    + doubleToString((new Double(s.toString())))
                                    + "元" + "</b></font> <font color='#C1C1C8'><b>"
                                    + ",提现手续费:" + "</b></font> " + "<font color='#1F99E5'><b>"
                                    + formatDouble1(0) + "元"
                                    + "</b></font>";
                        } else {
                            stimes = "<font color='#C1C1C8'><b>" + "当前免于手续费提现额度为"
                                    + "</b></font>" + " <font color='#1F99E5'><b>"
                                    + MaxFree + "元"
                                    + "</b></font>\n  <font color='#C1C1C8'><b>"
                                    + "本次提现金额为" + "</b></font>" + " <font color='#1F99E5'><b>"
                                    + doubleToString((new Double(s.toString())))
                                    + "元" + "</b></font> <font color='#C1C1C8'><b>"
                                    + ",预计提现手续费:" + "</b></font> " + "<font color='#1F99E5'><b>"
                                    + formatDouble1(shouxufei) + "元"
                                    + "</b></font>";
                        }
                        shuoming.setText(Html.fromHtml(stimes.toString()));
                    }

                } else {
                    // An empty field shows only the fee-free quota line, as getDatashijian does
                    // initially.
                    String stimes = "<font color='#C1C1C8'><b>" + "当前免于手续费提现额度为"
                            + "</b></font>" + " <font color='#1F99E5'><b>"
                            + MaxFree + "元" + "</b></font>";
                    shuoming.setText(Html.fromHtml(stimes.toString()));
                }

            }
        }
    };


    /**
     * 查询是否有银行账号
     */
    private void querybanklinenumber() {
        // Maps the response status to a dialog. "1000" opens password entry, "1001" shows the
        // card-under-review notice, "1002" prompts the user to bind a card, and any other code
        // does nothing.
        getApi().querybindcard(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), new ApiListener() {
            @Override
            public void onStart() {
                showProgress("");
            }

            @Override
            public void onError(Object o) {
                cancelProgress();
                if (o != null) {
                    showToastMessage(o.toString());
                }

            }

            @Override
            public void onCompelete(Object o) {
                cancelProgress();
                Log.i("aasd", "o=" + o.toString());
                // A null status makes the String switch throw. That exception, like any parse
                // failure, ends in the network toast.
                try {
                    Status = MianXiQia_Request.getStatus(o.toString());
                    FailInfo = MianXiQia_Request.getFailInfo(o.toString());
                    switch (Status) {
                        case "1000":
                            dialog();
                            break;
                        case "1001":
                            dialogtishis();
                            break;
                        case "1002":
                            dialogtishi();
                            break;
                        default:
                            break;
                    }

                } catch (Exception e) {
                    showToastMessage("对不起，请检查网络！");
                }
            }
        });

    }

    /**
     * "Continue" opens the card screen with receive flag "1" and finishes this one, while "leave"
     * only closes the dialog.
     */
    private void dialogtishi() {
        View view = LayoutInflater.from(this).inflate(R.layout.diglog_card_tishi, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCanceledOnTouchOutside(false);
        Button jixu = (Button) view.findViewById(R.id.jixu);
        jixu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                My_Cash_Card_Activity.lanuch(ProfileExtractionActivity.this, mianXiQia_Register_inFO, "1");
                finish();
                dialog.dismiss();
            }
        });
        Button likai = (Button) view.findViewById(R.id.likai);
        likai.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Reuses the card-prompt layout with the under-review text. The continue button becomes an OK
     * button that only dismisses, and the leave button is hidden.
     */
    private void dialogtishis() {
        View view = LayoutInflater.from(this).inflate(R.layout.diglog_card_tishi, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCanceledOnTouchOutside(false);
        Button jixu = (Button) view.findViewById(R.id.jixu);
        TextView neirong = (TextView) view.findViewById(R.id.neirong);
        neirong.setText("您绑定的银行卡正在审核中请耐心等待！");
        jixu.setText("确定");
        jixu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button likai = (Button) view.findViewById(R.id.likai);
        likai.setVisibility(View.GONE);
        likai.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
    }

    /****
     * 兼容int double型
     */
    public static double formatDouble1(double d) { //可四舍五入到小数点后2位，并返回double
        return (double) Math.round(d * 100) / 100;
    }


    /**
     * Sends "Passwd=<upper-case MD5 hex of the password>&Money=<field text as typed>". The amount
     * is taken from the field at submit time, not from any earlier parsed value.
     */
    private void getData(String passwd) {
        money = tixian_size.getText().toString();
        final String RequestParam = "Passwd=" + EncrptUtil.getMd5String(passwd).toUpperCase() + "&Money=" + money;
        getApi().getWithdraw(UnionApplication.getCurrentUser().getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), RequestParam, new ApiListener() {
            @Override
            public void onStart() {
                showProgress("正在提交申请...");
            }

            @Override
            public void onError(Object o) {
                cancelProgress();
                if (o != null) {
                    showToastMessage(o.toString());
                }

            }

            @Override
            public void onCompelete(Object o) {
                cancelProgress();
                ApiResponse mResponse = (ApiResponse) o;
                if (mResponse != null) {
                    JSONObject jsonObject = (JSONObject) mResponse.data;

                    // Returned data is parsed into a ResponseDeposit, shown on the detail screen,
                    // and this screen then closes. Without data, the local result is only filled
                    // with the card, the amount and a zero fee.
                    if (jsonObject != null && jsonObject.length() > 0) {
                        result = ResponseDeposit.onParseResponse((JSONObject) mResponse.data);
                        ProfileExtractionInfoActivity.open(ProfileExtractionActivity.this, result);
                        doBack();
                    } else {
                        result.setCardNumber(bankNum);
                        result.setFee("0.00");
                        result.setMoney(money);
                        result.setOrderID("");
                        result.setPaymentDate("");
                    }

                    // Both branches show errorMessage. The try only guards the second branch.
                    if (mResponse.flag == 0) {
                        showToastMessage(mResponse.errorMessage);
                    } else {
                        try {
                            showToastMessage(mResponse.errorMessage);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });


    }

    /**
     * Needs free to be set. A null free shows "not yet open" and finishes, and the return stops
     * the parsing below.
     */
    private void getDatashijian() {
        if (free == null) {
            showToastMessage("功能还未开放");
            finish();
            return;
        }
        String SettleTime = free.getSettleTime();
        try {
            // The settle time must match "yyyy-MM-dd HH:mm:ss" and is shown as month-day, e.g.
            // "2020-03-05 10:00:00" becomes "03-05". Any failure, including a null string, shows
            // the manual-review text.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = formatter.parse(SettleTime);
            String stime = "到账时间：" + "<font color='#1F99E5'><b>" + new SimpleDateFormat("MM-dd").format(date) + "</b></font>";
            tv_time.setText(Html.fromHtml(stime.toString()));
        } catch (Exception e) {
            String stime = "到账时间：" + "<font color='#1F99E5'><b>" + " 人工审核" + "</b></font>";
            tv_time.setText(Html.fromHtml(stime.toString()));
        }
        String F = free.getRateInfo().getF();
        RT = free.getRateInfo().getRT();
        String R = free.getRateInfo().getR();
        String MaxFrees = free.getMinFree();
        f = Double.parseDouble(F);
        r = Double.parseDouble(R);
        // An empty free quota is treated as 0, which the watcher reads as no fee-free threshold.
        if (TextUtils.isEmpty(MaxFrees)) {
            MaxFrees = "0";
        }
        MaxFree = Double.parseDouble(MaxFrees);

        if (MaxFree == 0) {
            MaxFree = 0;
        }
        String stimes = "<font color='#C1C1C8'><b>" + "当前免于手续费提现额度为" + "</b></font>"
                + " <font color='#1F99E5'><b>" + MaxFree + "元"
                + "</b></font>";
        shuoming.setText(Html.fromHtml(stimes.toString()));

    }

    @Override
    public void ok(String pin) {
        dialog.dismiss();
        getData(pin);
    }

    @Override
    public void cancel() {
        // Closes the password dialog without submitting.
        dialog.dismiss();
    }

    /**
     * Builds the password dialog that querybanklinenumber opens for status "1000". The local
     * dialog shadows the field of the same name. The close icon only dismisses, and the password
     * box's finish listener dismisses the dialog and passes the entered string to getData.
     */
    private void dialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.new_user_payment, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the password input inside the AlertDialog receive
        // the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCanceledOnTouchOutside(false);
        ImageView lis1 = (ImageView) view.findViewById(R.id.lis1);
        lis1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        payPwdEditText = (PayPwdEditText) view.findViewById(R.id.ppe_pwd);
        payPwdEditText.initStyle(R.drawable.edit_num_bgs, 6, 0.33f, R.color.usercard_light_hei, R.color.usercard_light_hei, 35);
        payPwdEditText.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String str) {
                dialog.dismiss();
                getData(str);
            }
        });
    }

}
