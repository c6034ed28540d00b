/*
 * Hosts a CouponsMerchantFragment that lists one merchant's coupons. launch passes the customer id
 * as the "customerID" extra. initView reads it and hands it to the fragment as arguments, with a
 * page size of 20, before placing the fragment in the activity_coupons container. The right-hand
 * title action opens RegistActivity for a result with request code 0.
 */
package com.teltalio.union.ui.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.teltalio.union.gszf.R;
import com.teltalio.union.ui.BaseFragmentActivity;
import com.teltalio.union.ui.RegistActivity;

public class CouponsListActivity extends BaseFragmentActivity {
    private String customerID;
    private int count = 20;

    CouponsMerchantFragment couponsFragment = new CouponsMerchantFragment();

    public static void launch(Context mContext, String customerID) {
        Intent mIntent = new Intent(mContext, CouponsListActivity.class);
        mIntent.putExtra("customerID", customerID);
        mContext.startActivity(mIntent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.coupons_activity;
    }

    @Override
    protected void doRight() {
        startActivityForResult(new Intent(this, RegistActivity.class), 0);
    }

    @Override
    protected void initView() {
        setTitle("购买优惠券");

        customerID = getIntent().getStringExtra("customerID");
        getCustomerContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * setArguments has to run before the transaction attaches the fragment, so the bundle is built
     * first.
     */
    private void getCustomerContent() {
        Bundle arguments = new Bundle();
        arguments.putString("customerID", customerID);
        arguments.putInt("count", count);
        couponsFragment.setArguments(arguments);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.activity_coupons, couponsFragment);
        ft.commit();
    }
}
