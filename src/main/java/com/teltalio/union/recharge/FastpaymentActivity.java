/*
 * Recharge screen that reads a Customer from the intent extra "customer" and keeps its id along
 * with the money field's text. It installs an editor-action handler that returns false, so the
 * field's default action still runs.
 */
package com.teltalio.union.recharge;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.teltalio.model.Customer;
import com.teltalio.union.enity.Product;
import com.teltalio.union.gszf.R;
import com.teltalio.union.ui.BaseActivity;

import java.util.List;

public class FastpaymentActivity extends BaseActivity {
    protected int getLayoutId() {
        return R.layout.fastpayment;
    }
    private EditText etMoney;
    private String money;

    private String customerID;
    private Customer customer;




  protected void initView() {
      setTitle("账户充值");

      // The extra must be present and be a Customer, or getCustomerId fails on null.
      customer = (Customer) getIntent().getSerializableExtra("customer");
      customerID = customer.getCustomerId();
      etMoney = (EditText) findViewById(R.id.money);
      // Read once during setup, so this holds the text at that moment, not later input.
      money =etMoney.getText().toString();
      etMoney.setOnEditorActionListener(new TextView.OnEditorActionListener() {
          @Override
          public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {



              return false;
          }
      });










  }
    public static void open(RechargeInputMoneyActivity rechargeInputMoneyActivity, Product p, List<Object> constructorParam) {

    }
}
