/*
 * Shows the result of a balance recharge and updates the current user's stored balance. lanuch
 * passes the order JSON and a starting credit as strings. initView reads four amounts from the
 * "Order" object, each left at 0 when absent, and computes the new balance as starting credit +
 * cash rebate + Money − Fee. It displays that balance and writes it back to the user. Both the
 * header back icon and the home button just finish the screen.
 */
package com.teltalio.union.Shopping.pay;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltalio.model.UnionFastParamOrder;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.ui.BaseActivity;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class PayRechargeSucessActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "PaySucessActivity";

    /**
     * data must be JSON holding an "Order" object; credit must parse as a double.
     */
    public static void lanuch(Context context , String data ,String credit){
        Intent intent = new Intent(context , PayRechargeSucessActivity.class);
        intent.putExtra("data" , data);
        intent.putExtra("credit" , credit);
        context.startActivity(intent);
    }

    private UnionFastParamOrder order;

    private TextView orderInfo;
    private TextView orderMoney;
    private Button home;


    /**
     * These amounts stay 0.0 when a field is empty or parsing stops early.
     */
    private double ReturnSoloCredit;
    private double Money;
    private double Free;
    private double ReturnCashCredit;
    private double credit;

    @Override
    protected int getLayoutId() {
        return R.layout.mall_payrechargesucess;
    }

    private ImageView header_left;
    private User user;

    @Override
    protected void initView() {


        LogUtil.log(TAG , "initView---------");
        setCenter("支付成功");

        header_left = (ImageView)findViewById(R.id.header_left);
        header_left.setOnClickListener(this);

        home = (Button)findViewById(R.id.home);
        home.setOnClickListener(this);
        // The parses run in field order, so one failure skips all later ones; for example, a
        // non-numeric Money leaves Fee, ReturnCashCredit and credit at 0, and a missing credit
        // extra also leaves credit at 0.
        try {
            String jsonStr = getIntent().getStringExtra("data");
            JSONObject json = new JSONObject(jsonStr);
            order = UnionFastParamOrder.onParseResponse(json.optJSONObject("Order"));

            if(order != null && !StringUtil.isEmpty(order.getReturnSoloCredit())){
                ReturnSoloCredit = Double.parseDouble(order.getReturnSoloCredit());
            }
            if(order != null && !StringUtil.isEmpty(order.getMoney())){
                Money = Double.parseDouble(order.getMoney());
            }
            if(order != null && !StringUtil.isEmpty(order.getFee())){
                Free = Double.parseDouble(order.getFee());
            }
            if(order != null && !StringUtil.isEmpty(order.getReturnCashCredit())){
                ReturnCashCredit = Double.parseDouble(order.getReturnCashCredit());
            }


            credit = Double.parseDouble(getIntent().getStringExtra("credit"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        user = UnionApplication.getCurrentUser();

        orderInfo = (TextView)findViewById(R.id.orderInfo);
        orderMoney = (TextView)findViewById(R.id.orderMoney);

        orderInfo.setText("恭喜您 \n充值成功"+Money+"元！ 获得返利"+ ReturnCashCredit+"元，"+ReturnSoloCredit+"积分！");
        // A credit of 0 or less, including one left at 0 by a failed parse, is replaced by the
        // user's stored credit.
        if(credit <= 0){
            credit = Double.parseDouble(user.getBAInfo().getCredit());
        }

        // For example, credit 100, cash rebate 5, Money 50 and Fee 2 give 153.00; ReturnSoloCredit
        // is shown as points but not added.
        credit = credit + ReturnCashCredit+  Money - Free;
        // Two decimals and at least one integer digit, so 0.5 shows as "0.50".
        DecimalFormat df = new DecimalFormat("######0.00");
        orderMoney.setText(getResources().getString(R.string.rechange_balance)+df.format(credit)+"元");
        // Stores the formatted string so that later reads of the user's credit see the new
        // balance.
        user.getBAInfo().setCredit(df.format(credit));
        Log.i("aasd", "user=" + user.toString());
    }
    @Override
    protected void doBack() {
        super.doBack();
    }
    @Override
    public void onClick(View view) {
        int vid = view.getId();

        if(vid == R.id.home){//go home
            finish();
        }
        if(vid == R.id.header_left){
            finish();
        }
    }
}
