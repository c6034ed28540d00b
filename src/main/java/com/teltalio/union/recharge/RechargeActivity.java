/*
 * Activity whose content comes only from the rechargedetails_activity layout given by getLayoutId.
 */
package com.teltalio.union.recharge;

import com.teltalio.union.enity.Product;
import com.teltalio.union.gszf.R;
import com.teltalio.union.ui.BaseActivity;

import java.util.List;

public class RechargeActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.rechargedetails_activity;
    }

    @Override
    protected void initView() {

    }
    public static void open(RechargeInputMoneyActivity rechargeInputMoneyActivity, Product p, List<Object> constructorParam) {

    }
}
