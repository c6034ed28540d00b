/*
 * Shows the details of one withdrawal: the amount, the destination account, the fee, the payment
 * date and the order ID. The open helper passes a ResponseDeposit under the "response" key, and
 * initView reads it back with getSerializableExtra under that same key before filling the labels.
 * The confirm button closes the screen.
 */
package com.teltalio.union.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltalio.union.enity.ResponseDeposit;
import com.teltalio.union.gszf.R;
import com.teltalio.util.StringUtil;

public class ProfileExtractionInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The extra is read back with getSerializableExtra, so the object must go in as Serializable
     * and the key must match the one in initView.
     */
    public static void open (Context context, ResponseDeposit response){
        Intent intent =new Intent(context, ProfileExtractionInfoActivity.class);
        intent.putExtra("response", response);
        context.startActivity(intent);
    }
    private TextView exinfo_size;
    private TextView exinfo_bankno;
    private TextView exinfo_charge;
    private TextView exinfo_time;
    private TextView exinfo_orderid;
    private TextView exinfo_ok;
    private Button tijiao;
    private ResponseDeposit response;
    @Override
    protected int getLayoutId() {
        return R.layout.profile_new_extraction_info;
    }

    @Override
    protected void initView() {
        setTitle("订单详情");
        // initView reads fields from response straight away, so the screen must be started with
        // this extra present.
        response = (ResponseDeposit) getIntent().getSerializableExtra("response");
        exinfo_size= (TextView) findViewById(R.id.exinfo_size);
        exinfo_bankno= (TextView) findViewById(R.id.exinfo_bankno);
        exinfo_charge= (TextView) findViewById(R.id.exinfo_charge);
        exinfo_time= (TextView) findViewById(R.id.exinfo_time);
        exinfo_orderid= (TextView) findViewById(R.id.exinfo_orderid);
        tijiao=(Button)findViewById(R.id.tijiao);
        tijiao.setOnClickListener(this);
        exinfo_ok= (TextView) findViewById(R.id.exinfo_ok);

        // The amount and the fee are shown as the strings the server gave, with the yuan suffix
        // added.
        exinfo_size.setText(response.getMoney() + "元");
        // Withdrawal type "1" shows the formatted bank card number, "2" the name marked as Alipay,
        // and "3" the name marked as WeChat; any other type leaves the layout's default text.
        if (response.getWithdrawalType().equals("1")) {
            String cardNumber = response.getCardNumber();
            exinfo_bankno.setText(StringUtil.formatBankCardNumber(cardNumber));
        } else if (response.getWithdrawalType().equals("2")) {
            exinfo_bankno.setText(response.getName() + "(支付宝)");
        } else if (response.getWithdrawalType().equals("3")) {
            exinfo_bankno.setText(response.getName() + "(微信)");
        }
        String fee = response.getFee();
        exinfo_charge.setText(fee+" 元");
        exinfo_time.setText(response.getPaymentDate());
        exinfo_orderid.setText(response.getOrderID());
        // The success label is shown without any condition.
        exinfo_ok.setVisibility(View.VISIBLE);
    }

    /**
     * The base class handles the click first; only the confirm button closes the screen.
     */
    @Override
    public void onClick(View view){
        super.onClick(view);
        if(view.getId() ==R.id.tijiao){
            finish();
        }
    }
}
