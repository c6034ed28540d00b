/*
 * Runs a withdrawal-to-card screen: the user types an amount, sees an estimated fee update as they
 * type, and submits after a status check and a pay-password entry. onCreateView reads a Free and a
 * MianXiQia_Register_InFO from the arguments, and getDatashijian fills the settle-time, balance
 * and fee-free lines from them. onResume either shows the card number from free or fetches fresh
 * data with getDatauid. Submitting calls querybanklinenumber, whose status code picks one of three
 * dialogs; the password dialog leads to getData, which posts the withdrawal and opens the result
 * screen. The fields balance, rate, fixedFee, MaxFree and RT are set by getDatashijian and read by
 * the text watcher and the submit handler.
 */
package com.teltalio.union.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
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
import android.view.ViewGroup;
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
import com.teltalio.union.enity.ResponseDeposit;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.Api;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.union.ui.BaseFragmentActivity;
import com.teltalio.union.ui.My_Cash_Card_Activity;
import com.teltalio.union.ui.ProfileExtractionInfoActivity;
import com.teltalio.union.util.Fragment_Communication_Activity;
import com.teltalio.union.view.FitHeightTextView;
import com.teltalio.union.view.WeiboDialogUtils;
import com.teltalio.util.EncrptUtil;
import com.teltalio.util.StringUtil;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

/**
 * The host activity must implement New_Put_Forward_ZhiFuBao_Fragment.onCallBackListener, because
 * onAttach casts it without a check.
 */
public class New_Put_Forward_YangHangKa_Fragment extends Fragment {
    private Button tijiao;
    private View v;
    private FitHeightTextView time, kechuanchujine, quanbutiqian, zhanghao;
    private TextView shuoming;
    private EditText shuru;
    private LinearLayout tianjia, xianzhe, quanbu_tiixan, meiyouguanlian, guanlianchenggong;
    /**
     * Created empty in onCreateView so the empty-data branch of getData can set fields without a
     * null check; it is replaced by a parsed response when data is present.
     */
    private ResponseDeposit result = null;
    /**
     * Typed as the interface nested in the other fragment, not the one declared at the bottom of
     * this class; assigned in onAttach.
     */
    public New_Put_Forward_ZhiFuBao_Fragment.onCallBackListener onCallBackListener;
    /**
     * Status code string from querybanklinenumber; the switch there picks which dialog to open.
     */
    private String Status;
    /**
     * Passed unchanged to My_Cash_Card_Activity, both from the tianjia click and from dialogtishi.
     */
    private MianXiQia_Register_InFO mianXiQia_Register_inFO;
    /**
     * Source of the settle time, balance, rate info and card number; getDatauid may replace it
     * with a freshly parsed instance.
     */
    private Free free;
    /**
     * Last fee computed by the watcher; if RT matches no case, the previous value is kept.
     */
    private double shouxufei;
    private double rate;
    private double fixedFee;
    /**
     * Fee-free amount read from getMinFree; 0 means the watcher always shows the estimated fee.
     */
    private double MaxFree;
    /**
     * Set only by getBankCard; used as the card number in the empty-data branch of getData.
     */
    private String bankNum;
    /**
     * Raw input text captured when the withdrawal is sent, and copied into result if the response
     * has no data.
     */
    private String money;
    private double availableBalance;
    /**
     * Loading dialog, created on the first showProgress call and reused afterwards.
     */
    private Dialog mWeiboDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_yinghangka, null);
        guanlianchenggong = (LinearLayout) v.findViewById(R.id.guanlianchenggong);
        quanbu_tiixan = (LinearLayout) v.findViewById(R.id.quanbu_tiixan);
        meiyouguanlian = (LinearLayout) v.findViewById(R.id.meiyouguanlian);
        xianzhe = (LinearLayout) v.findViewById(R.id.xianzhe);
        tianjia = (LinearLayout) v.findViewById(R.id.tianjia);
        tianjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ID "0" and receive "1" are passed as extras together with the registration info;
                // when that activity returns, this fragment's onResume runs again and refreshes
                // the card display.
                Intent intent = new Intent(getActivity(), My_Cash_Card_Activity.class);
                intent.putExtra("ID", "0");
                intent.putExtra("receive", "1");
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_inFO);
                intent.putExtras(mBundle);
                startActivityForResult(intent, 0);
            }
        });
        xianzhe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        time = (FitHeightTextView) v.findViewById(R.id.time);
        kechuanchujine = (FitHeightTextView) v.findViewById(R.id.kechuanchujine);
        shuoming = (TextView) v.findViewById(R.id.shuoming);
        quanbutiqian = (FitHeightTextView) v.findViewById(R.id.quanbutiqian);
        zhanghao = (FitHeightTextView) v.findViewById(R.id.zhanghao);
        shuru = (EditText) v.findViewById(R.id.shuru);
        tijiao = (Button) v.findViewById(R.id.tijiao);
        // The watcher and filter are attached before the arguments are read; neither fires until
        // the text changes.
        result = new ResponseDeposit();
        shuru.addTextChangedListener(mTextWatcher);
        shuru.setFilters(new InputFilter[]{lengthfilter});
        // Arguments are required: a fragment created without them fails on the next line, and free
        // must be non-null for getDatashijian and onResume.
        Bundle bundle = getArguments();//从activity传过来的Bundle
        mianXiQia_Register_inFO = (MianXiQia_Register_InFO) bundle.getSerializable("MianXiQia_Register_InFO");
        free = (Free) bundle.getSerializable("DATA");
        Log.i("aasd","=---==-"+free);
        // Runs before any click can happen, so balance, RT, rate and MaxFree are set before the
        // watcher or submit handler read them.
        getDatashijian();
        quanbutiqian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through the float's string form avoids widening noise: 12.3f becomes the
                // double 12.3, not 12.300000190734863. Setting the text fires the watcher, which
                // recomputes the fee line.
                shuru.setText(Fragment_Communication_Activity.doubleToString(new Double("" + balance)));
            }
        });
        tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If parsing fails, the value stays 0, so empty or non-numeric input falls into
                // the first check below.
                float Size_standard = 0;
                try {
                    Size_standard = Float.parseFloat(shuru.getText().toString());
                } catch (Exception e) {

                }

                // Checks run in order: a non-positive amount, then an amount above balance
                // (balance 50 with input 60 stops here), then an unset pay password. Only input
                // that passes all three reaches querybanklinenumber.
                if (Size_standard <= 0) {
                    showToastMessage("提现金额不能为0!");
                } else if (Size_standard > balance) {
                    showToastMessage("提现金额超过余额!");
                } else if (UnionApplication.getCurrentUser().getBAInfo().getNoPayPwd().equals("1") || TextUtils.isEmpty(UnionApplication.getCurrentUser().getBAInfo().getNoPayPwd())) {
                    showToastMessage("没有设置支付密码，请设置");
                } else {
                    querybanklinenumber();
                }
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing bank number in free triggers a server fetch; otherwise the number formatted by
        // StringUtil.formatBankCardNumber4End is shown and only the linked panel stays visible.
        if (free.getBank_cards().getBankNumber() == null || TextUtils.isEmpty(free.getBank_cards().getBankNumber())) {
            getDatauid();
        } else {
            zhanghao.setText(StringUtil.formatBankCardNumber4End(free.getBank_cards().getBankNumber()) + "");
            quanbu_tiixan.setVisibility(View.GONE);
            meiyouguanlian.setVisibility(View.GONE);
            guanlianchenggong.setVisibility(View.VISIBLE);
            
            
        }
    }

    /**
     * Selects the fee mode in the watcher: "1" is proportional, "2" is fixed, and "3" is
     * proportional capped by getC. A null value makes the watcher clear the input.
     */
    private String RT;

    /**
     * Fills the arrival-time, balance and fee-free lines and loads the fee parameters from free;
     * onCreateView calls it once.
     */
    private void getDatashijian() {
        String SettleTime = free.getSettleTime();
        try {
            // Any parse failure, including a null SettleTime, falls to the catch, which shows
            // fixed review text instead of a month-day date.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            java.util.Date date = formatter.parse(SettleTime);
            String stime = "到账时间：<font color='#1F99E5'><b>" + new SimpleDateFormat("MM-dd").format(date) + "</b></font>";
            time.setText(Html.fromHtml(stime.toString()));
        } catch (Exception e) {
            String stime = "到账时间：<font color='#1F99E5'><b> 人工审核</b></font>";
            time.setText(Html.fromHtml(stime.toString()));
        }

        try {
            // An unparseable amount leaves balance at 0, so every positive input then fails the
            // over-balance check and the watcher keeps submit disabled.
            balance = Float.parseFloat(free.getDepositAbleMoney());
        } catch (Exception e) {
            e.printStackTrace();
            balance = 0f;
        }
        // The displayed balance is a double copy; checks elsewhere compare against the float
        // balance.
        availableBalance = balance;
        String sbalance = "可转出余额： <font color='#7c7c7c'><b>" + Fragment_Communication_Activity.doubleToString(availableBalance) + "</b></font> 元";
        kechuanchujine.setText(Html.fromHtml(sbalance.toString()));
        String feeText = free.getRateInfo().getF();
        RT = free.getRateInfo().getRT();
        String rateText = free.getRateInfo().getR();
        String MaxFrees = free.getMinFree();
        // These two parses are outside any try, so getF and getR must hold numeric text or
        // onCreateView throws.
        fixedFee = Double.parseDouble(feeText);
        rate = Double.parseDouble(rateText);
        // An empty getMinFree counts as 0, meaning no fee-free amount.
        if (TextUtils.isEmpty(MaxFrees)) {
            MaxFrees = "0";
        }
        MaxFree = Double.parseDouble(MaxFrees);
        if (MaxFree == 0) {
            MaxFree = 0;
        }
        // Shows only the fee-free line; the watcher appends the amount and the fee once text is
        // entered.
        String stimes = "<font color='#C1C1C8'><b>当前免于手续费提现额度为</b></font> <font color='#1F99E5'><b>" + Fragment_Communication_Activity.doubleToString(MaxFree) + "元</b></font>";
        shuoming.setText(Html.fromHtml(stimes.toString()));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement the interface.
        onCallBackListener = (New_Put_Forward_ZhiFuBao_Fragment.onCallBackListener) activity;
    }


    /**
     * Asks the server for the card binding status: "1000" opens the password dialog, "1001" the
     * review notice, "1002" the card prompt, and any other code does nothing. A null Status throws
     * in the String switch and ends in the catch, which shows a toast.
     */
    private void querybanklinenumber() {

        Api.getInstance(getActivity(), UnionApplication.getBusinessAreaAccountID()).querybindcard(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(),
                UnionApplication.getBusinessAreaID(), new ApiListener() {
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
                        // Calls toString on o before the try, so a null result throws here rather
                        // than reaching the toast.
                        Log.i("aasd", "o=" + o.toString());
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
                                case "":

                                    break;

                            }
                        } catch (Exception e) {
                            showToastMessage("对不起，请检查网络！");
                        }
                    }
                });
    }

    /**
     * Its continue button opens My_Cash_Card_Activity with "1" and finishes the host activity; the
     * other button only closes the dialog.
     */
    private void dialogtishi() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.diglog_card_tishi, null);
        final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        // Content is set after show() because AlertDialog installs its own layout when first
        // shown, which would replace a view set earlier.
        dialog.getWindow().setContentView(view);
        // AlertDialog sets this flag when it sees no text input, which blocks the soft keyboard;
        // clearing it lets inputs in the custom view open the keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCanceledOnTouchOutside(false);
        Button jixu = (Button) view.findViewById(R.id.jixu);
        jixu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                My_Cash_Card_Activity.lanuch(getActivity(), mianXiQia_Register_inFO, "1");
                getActivity().finish();
                dialog.dismiss();
            }
        });
        Button likai = (Button) view.findViewById(R.id.likai);
        likai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 人工审核的时候
     */
    private void dialogtishis() {
        // Reuses the card-prompt layout with a different message and a single confirm button;
        // likai is hidden, so its finish handler cannot be reached by a click.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.diglog_card_tishi, null);
        final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCanceledOnTouchOutside(false);
        Button jixu = (Button) view.findViewById(R.id.jixu);
        TextView neirong = (TextView) view.findViewById(R.id.neirong);
        neirong.setText("您绑定的银行卡正在审核中请耐心等待！");
        jixu.setText("确定");
        jixu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        Button likai = (Button) view.findViewById(R.id.likai);
        likai.setVisibility(View.GONE);
        likai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getActivity().finish();
            }
        });
    }

    /**
     * 提现验证密码
     */
    private void dialog() {
        // Shows the pay-password entry; onFinish closes the dialog before getData, so the loading
        // dialog is not stacked behind it.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.new_user_payment, null);
        final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCanceledOnTouchOutside(false);
        ImageView lis1 = (ImageView) view.findViewById(R.id.lis1);
        lis1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        payPwdEditText = (PayPwdEditText) view.findViewById(R.id.ppe_pwd);
        // Styles the entry with the given drawable, colours and numeric arguments.
        payPwdEditText.initStyle(R.drawable.edit_num_bgs, 6, 0.33f, R.color.usercard_light_hei, R.color.usercard_light_hei, 35);
        payPwdEditText.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String password) {
                dialog.dismiss();

                getData(password);
            }
        });
    }

    private PayPwdEditText payPwdEditText;

    /**
     * Builds a form-style parameter string with the MD5 of the password in upper case, the amount
     * as typed, an empty ThirdUserID and WithdrawalType 1.
     */
    private void getData(String passwd) {
        money = shuru.getText().toString();
        String RequestParam = "Passwd=" + EncrptUtil.getMd5String(passwd).toUpperCase() + "&Money=" + money + "&ThirdUserID=&WithdrawalType=1";
        Api.getInstance(getActivity(), UnionApplication.getBusinessAreaAccountID()).getWithdraw(UnionApplication.getCurrentUser().getMemberID(), UnionApplication.getBusinessAreaAccountID(),
                UnionApplication.getBusinessAreaID(), RequestParam, new ApiListener() {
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
                            JSONObject data = (JSONObject) mResponse.data;
                            // With no data, result is filled from local values but no screen
                            // opens. With data, the parsed result opens
                            // ProfileExtractionInfoActivity and the host activity finishes. In
                            // both cases errorMessage is toasted afterwards, and an empty message
                            // is dropped.
                            if (data == null || data.length() <= 0) {
                                result.setCardNumber(bankNum);
                                result.setFee("0.00");
                                result.setMoney(money);
                                result.setOrderID("");
                                result.setPaymentDate("");
                                result.setWithdrawalType("1");
                                result.setName("");
                            } else {
                                result = ResponseDeposit.onParseResponse((JSONObject) mResponse.data);
                                ProfileExtractionInfoActivity.open(getActivity(), result);//加载提现状况界面
                                getActivity().finish();
                            }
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
     * The message is only used when the dialog is first created. querybanklinenumber calls this
     * first with an empty message, so the later getData text is not shown on the reused dialog.
     */
    protected void showProgress(String msg) {
        if (mWeiboDialog == null) {
            mWeiboDialog = WeiboDialogUtils.createLoadingDialog(getActivity(), msg + "");
            WeiboDialogUtils.shouwDialog(mWeiboDialog);
        } else {
            WeiboDialogUtils.shouwDialog(mWeiboDialog);
        }
    }

    /**
     * Closes the dialog but keeps the instance, so the next showProgress shows the same one again.
     */
    protected void cancelProgress() {
        if (mWeiboDialog != null) {
            WeiboDialogUtils.closeDialog(mWeiboDialog);
        }
    }

    /**
     * Null and empty messages are dropped because TextUtils.isEmpty treats both as empty.
     */
    protected void showToastMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            BaseFragmentActivity.showToast(getActivity(), message);
        }
    }

    /**
     * After each edit, this keeps the submit button state and the fee line in step with the input.
     */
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
            // A lone "." is left alone so the user can keep typing. A leading "." followed by
            // digits gets a "0" in front (".5" becomes "0.5"), and setText re-enters this method
            // with the new text.
            if (shuru.getText().toString().startsWith(".", 0) && shuru.getText().toString().length() == 1) {

            } else {
                if (shuru.getText().toString().startsWith(".", 0) && shuru.getText().toString().length() > 1) {
                    shuru.setText("0" + s);
                    shuru.setSelection(shuru.getText().length());
                }
                // Parse failures keep both values at 0, so unparseable text is treated as within
                // the balance.
                Float Size_standard = 0f;
                Float balances = 0f;
                try {
                    Size_standard = Float.valueOf(shuru.getText().toString());
                    balances = balance;
                } catch (Exception e) {
                }

                // Submit is disabled when the amount exceeds balance, when the text is empty, or
                // when free has no bank number. For example, with balance 100 and input 150 it is
                // greyed out.
                if (Size_standard > balances) {
                    tijiao.setEnabled(false);
                    tijiao.setBackgroundResource(R.drawable.bg_inputpwd_huise_1_button);
                } else {
                    if (s.length() <= 0) {
                        tijiao.setEnabled(s.length() > 0);
                        tijiao.setBackgroundResource(R.drawable.bg_inputpwd_huise_1_button);
                    } else if (free.getBank_cards().getBankNumber() == null || TextUtils.isEmpty(free.getBank_cards().getBankNumber())) {
                        tijiao.setEnabled(false);
                        tijiao.setBackgroundResource(R.drawable.bg_inputpwd_huise_1_button);
                    } else {
                        tijiao.setEnabled(s.length() > 0);
                        tijiao.setBackgroundResource(R.drawable.bg_inputpwd_jin_button);
                    }
                }
                // The fee depends on RT. With rate 0.006 and amount 1000, RT "1" gives 6.0; RT "2"
                // always gives fixedFee; RT "3" with getC equal to "5" and rate 0.01 on 1000 gives
                // 10, which is capped to 5.
                if (!TextUtils.isEmpty(shuru.getText().toString())) {
                    double amount = Double.parseDouble(shuru.getText().toString());
                    if (RT == null) {
                        // Clearing the text re-enters the watcher with empty input, which takes
                        // the else branch and resets the fee line.
                        shuru.setText("");
                    } else {
                        switch (RT) {
                            case "1":
                                shouxufei = rate * amount;
                                break;
                            case "2":
                                shouxufei = fixedFee;
                                break;
                            case "3":
                                if (free != null && rate * amount > Double.valueOf(free.getRateInfo().getC())) {
                                    shouxufei = Double.valueOf(free.getRateInfo().getC());
                                } else {
                                    shouxufei = rate * amount;
                                }
                                break;
                        }
                        String stimes;
                        // When MaxFree is nonzero and the amount is at or above it, the fee shows
                        // as 0.00; otherwise the estimate is shown. With MaxFree 500, input 600
                        // shows 0.00 and input 400 shows the estimate.
                        if (!(MaxFree > amount) && MaxFree != 0) {
                            stimes = "<font color='#C1C1C8'><b>当前免于手续费提现额度为</b></font> <font color='#1F99E5'><b>" + Fragment_Communication_Activity.doubleToString(MaxFree) + "元</b></font>\n  <font color='#C1C1C8'><b>本次提现金额为</b></font> <font color='#1F99E5'><b>" + Fragment_Communication_Activity.doubleToString(new Double(s.toString())) + "元</b></font> <font color='#C1C1C8'><b>,提现手续费:</b></font> <font color='#1F99E5'><b>0.00元</b></font>";
                        } else {
                            stimes = "<font color='#C1C1C8'><b>当前免于手续费提现额度为</b></font> <font color='#1F99E5'><b>" + Fragment_Communication_Activity.doubleToString(MaxFree) + "元</b></font>\n  <font color='#C1C1C8'><b>本次提现金额为</b></font> <font color='#1F99E5'><b>" + Fragment_Communication_Activity.doubleToString(new Double(s.toString())) + "元</b></font> <font color='#C1C1C8'><b>,预计提现手续费:</b></font> <font color='#1F99E5'><b>" + Fragment_Communication_Activity.doubleToString(Fragment_Communication_Activity.formatDouble1(shouxufei)) + "元</b></font>";
                        }

                        shuoming.setText(Html.fromHtml(stimes.toString()));
                    }
                } else {
                    // Empty input returns the line to the fee-free amount alone, as getDatashijian
                    // first set it.
                    String stimes = "<font color='#C1C1C8'><b>当前免于手续费提现额度为</b></font> <font color='#1F99E5'><b>" + Fragment_Communication_Activity.doubleToString(MaxFree) + "元</b></font>";
                    shuoming.setText(Html.fromHtml(stimes.toString()));
                }
            }
        }
    };
    /**
     * 小数位数截取
     */
    InputFilter lengthfilter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // 删除等特殊字符，直接返回
            if ("".equals(source.toString())) {
                return  null;
            }
            // Only the existing text is inspected, not the cursor position: once two decimals
            // exist, digits typed before the dot are also rejected. A multi-character paste into
            // "3.4" passes whole, since the diff is 0.
            String dvalue = dest.toString();
            String[] splitArray = dvalue.split("\\.");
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
    /**
     * Set from the status response in querybanklinenumber.
     */
    private String FailInfo = "";
    /**
     * Set in getDatashijian and compared against the input in the watcher and the submit handler.
     */
    private float balance;


    public interface onCallBackListener {
        void onCallBack(int bNeedRefresh);
    }

    /**
     * 获取银行卡的信息
     */
    private void getBankCard() {
        UnionApplication.getCurrentUser().getUserAccount();
        Api.getInstance(getActivity(), UnionApplication.getBusinessAreaAccountID()).getMBank(UnionApplication.getCurrentUser().getMemberID(), UnionApplication.getBusinessAreaAccountID(),
                UnionApplication.getBusinessAreaID(), new ApiListener() {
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
                        if (mResponse.flag == 0) {
                            meiyouguanlian.setVisibility(View.VISIBLE);
                            guanlianchenggong.setVisibility(View.GONE);
                        } else {
                            JSONObject data = (JSONObject) mResponse.data;
                            if (data != null && data.length() > 0) {
                                BankCard mBank = BankCard.onParseResponse((JSONObject) mResponse.data);
                                bankNum = mBank.getBankCard();
                                if (TextUtils.isEmpty(bankNum) || "null".equals(bankNum)) {
                                    meiyouguanlian.setVisibility(View.VISIBLE);
                                    guanlianchenggong.setVisibility(View.GONE);
                                } else {
                                    zhanghao.setText(StringUtil.formatBankCardNumber4End(bankNum) + "");
                                    quanbu_tiixan.setVisibility(View.GONE);
                                    meiyouguanlian.setVisibility(View.GONE);
                                    guanlianchenggong.setVisibility(View.VISIBLE);
                                }
                            } else {
                                showToastMessage("获取银行卡错误");
                            }
                        }
                    }
                });
    }

    /**
     * Refreshes free from the server when it has no bank number. getDatashijian is not rerun, so
     * balance, rate, fixedFee, RT and MaxFree keep their first values, while the watcher's bank
     * check and RT "3" cap read the new free.
     */
    private void getDatauid() {
        UnionApplication.getCurrentUser().getUserAccount();
        Api.getInstance(getActivity(), UnionApplication.getBusinessAreaAccountID()).getJudgment_withdrawal(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(),
                UnionApplication.getBusinessAreaID(), new ApiListener() {
                    @Override
                    public void onStart() {
                        showProgress("正在查询中...");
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
                        Log.i("aasd", "mResponse=" + o.toString());
                        try {
                            String MsgCode = MianXiQia_Request.getshangquancode(o.toString());

                            String msg = MianXiQia_Request.getshangquaninfo(o.toString());

                            // Comparing on the literal keeps a null MsgCode from throwing; any
                            // other code shows the server's message.
                            if ("1000".equals(MsgCode)) {
                                // Parsing errors here and in the code readers above are caught and
                                // ignored, leaving the panels unchanged.
                                free = Free.onParseFree(new JSONObject(o.toString()));

                                if (free.getBank_cards().getBankNumber() == null || TextUtils.isEmpty(free.getBank_cards().getBankNumber())) {
                                    meiyouguanlian.setVisibility(View.VISIBLE);
                                    guanlianchenggong.setVisibility(View.GONE);
                                } else {
                                    zhanghao.setText(StringUtil.formatBankCardNumber4End(free.getBank_cards().getBankNumber()) + "");
                                    quanbu_tiixan.setVisibility(View.GONE);
                                    meiyouguanlian.setVisibility(View.GONE);
                                    guanlianchenggong.setVisibility(View.VISIBLE);
                                }

                            } else {
                                showToastMessage("" + msg);
                            }
                        } catch (Exception e) {

                        }

                    }
                });
    }
}
