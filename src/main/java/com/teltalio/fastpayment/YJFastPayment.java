/*
 * Launches another app's activity by class name, passing order fields from FastPaymentParams as
 * intent extras. Request code 0 sends the result to the caller's onActivityResult.
 */
package com.teltalio.fastpayment;

import android.app.Activity;
import android.content.Intent;

public class YJFastPayment {
    public static void start(Activity context, FastPaymentParams params) {
        Intent i = new Intent();
        // The extra keys below are the receiving activity's contract; renaming one, even
        // "angencyId", breaks that lookup.
        i.setClassName(context, "com.teltalio.yjfastpayment.YJMainActivity");
        i.putExtra("customerName", params.getCustomerName());
        i.putExtra("angencyId", params.getAngencyId());
        i.putExtra("userAccountID", params.getUserAccountID());
        i.putExtra("accountId", params.getAccountId());
        i.putExtra("orderID", params.getOrderId());
        i.putExtra("amount", params.getMoney());
        i.putExtra("url", params.getUrl());
        i.putExtra("deviceModel", params.getDeviceModel());
        i.putExtra("goodsName", params.getGoodsName());
        i.putExtra("orderTime", params.getOrderTime());
        context.startActivityForResult(i, 0);
    }
}
