/*
 * Buys a shop voucher. onCreate reads the Coupon and the shop name, shows face value and price,
 * and builds a BuyCouponBean with its own listener. The confirm button opens a
 * MallInputPasswordDialog, whose ok callback sends the purchase with the entered password. On
 * completion the listener dismisses the dialog and opens BuySuccessActivity. The dialog's
 * payTypeClick instead routes to SelectPayTypeActivity, passing the coupon ID and price as order
 * ID and amount.
 */
package com.teltalio.union;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.teltalio.bean.BeanListener;
import com.teltalio.bean.union.BuyCouponBean;
import com.teltalio.model.Coupon;
import com.teltalio.union.Shopping.pay.SelectPayTypeActivity;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.view.MallInputPasswordDialog;

/**
 * @ClassName: CouponsActivity
 * @Description:购买商铺代金券
 */
public class CouponsActivity extends FragmentActivity implements View.OnClickListener, BeanListener, MallInputPasswordDialog.InputPayPasswdListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both the "data" and "name" extras are expected; a missing coupon makes the getFaceMoney
		// call below throw NullPointerException.
		coupon = (Coupon) getIntent().getSerializableExtra("data");
		mCustomerName = getIntent().getStringExtra("name");
		setContentView(R.layout.activity_coupons);
		title = (TextView) findViewById(R.id.title);
		title.setOnClickListener(this);
		findViewById(R.id.bt_ok).setOnClickListener(this);
		money = (TextView) findViewById(R.id.money);
		money.setText(coupon.getFaceMoney());
		price = (TextView) findViewById(R.id.price);
		price.setText("仅需" + coupon.getPrice() + "元");
		name = (TextView) findViewById(R.id.name);
		name.setText(mCustomerName+"商铺代金券");
		// Purchase results reach this anonymous listener, not the activity's own empty
		// BeanListener methods. On error it shows the server message in a long toast and leaves
		// the password dialog open.
		buyCouponBean = new BuyCouponBean(CouponsActivity.this, new BeanListener() {
            @Override
            public void onStart(String tag) {
            }

            @Override
            public void onError(String tag, String ecode, String emsg) {
                Toast.makeText(CouponsActivity.this, emsg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCompelete(String tag, Object obj) {
                // dialog is set by this point, because the purchase only starts from ok, which the
                // dialog created in showInputPwdDialog calls.
                dialog.dismiss();
                Intent intent = new Intent(CouponsActivity.this, BuySuccessActivity.class);
                startActivity(intent);
                finish();
            }
        }, UnionApplication.getBusinessAreaAccountID(), UnionApplication.baseUrl);
	}

	private MallInputPasswordDialog dialog;
	Coupon coupon;
	BuyCouponBean buyCouponBean;
	String mCustomerName;
	TextView title, money, price,name;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title:
			finish();
			break;
		case R.id.bt_ok:
			showInputPwdDialog();
			break;
		default:
			break;
		}
	}

	private void showInputPwdDialog() {
		// The dialog is created once and reused, while its arguments are rebuilt on every show
		// from the current coupon's ID and price.
		if (dialog == null) {
			dialog = new MallInputPasswordDialog();
			dialog.setListener(this);
		}
		Bundle data = new Bundle();
		data.putString("orderId", coupon.getCouponID());
		data.putString("payMoney", coupon.getPrice());
		dialog.setArguments(data);
		dialog.show(getSupportFragmentManager(), "dialog");
	}

	@Override
	public void onCompelete(String tag, Object obj) {

	}

	@Override
	public void onError(String tag, String ecode, String emsg) {
	}

	@Override
	public void onStart(String tag) {

	}

	@Override
	public void ok(String pwd) {
		// Sends the coupon ID, the entered password, the literal "0" and the member, business-area
		// account and business-area IDs taken from UnionApplication.
		buyCouponBean.BuyCoupon(coupon.getCouponID(),
				pwd, "0",
				UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(),UnionApplication.getBusinessAreaID());
	}

	@Override
	public void cancel() {
		// Closing the password dialog does not finish the activity, so the user stays on the
		// voucher screen.
		dialog.dismiss();
	}

	@Override
	public void payTypeClick(String orderId, String payMoney) {
        // Hands the order to the payment-type screen, with 0 and an empty string passed through as
        // given.
        SelectPayTypeActivity.lanuch(this, orderId, payMoney, 0, "");

	}
}
