/*
 * Shows a full-screen payment-method chooser with the amount to pay and four options, and reports
 * the chosen method code to an AssetTypeListener. The layout is inflated in onCreate, and only
 * after that can setMoeny update the amount. Clicking the app-based or fast payment options also
 * shows a shared progress dialog, which the caller closes with cancelProgress.
 */
package com.teltalio.union.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.teltalio.systemdefine.MallDefine.PayType;
import com.teltalio.union.gszf.R;

public class NumberAssetsPayDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	/**
	 * Holds the last chosen pay type. It starts as the coupon type and is sent unchanged if a
	 * click comes from a view the switch does not handle.
	 */
	private int type = PayType.Coupons;
	private AssetTypeListener assetTypeListener;
	private TextView moeny;
	protected ProgressDialog mProgress;
	private String paymoeny;

	public NumberAssetsPayDialog(Context context, AssetTypeListener assetTypeListener, String paymoeny) {
		super(context);
		mContext = context;
		this.paymoeny = paymoeny;
		this.assetTypeListener = assetTypeListener;
	}

	/**
	 * Before onCreate the amount view does not exist yet, so a call made then does nothing.
	 */
	public void setMoeny(String paymoeny) {
		if (moeny != null) {
			moeny.setText("¥ " + paymoeny);
		}
	}

	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		view = LayoutInflater.from(mContext).inflate(R.layout.normal_paytype, null);
		setContentView(view);
		setCanceledOnTouchOutside(false);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		initView();
	}

	private void initView() {
		// 支付金额
		moeny = (TextView) view.findViewById(R.id.pay);

		// 微信支付
		TextView wxPay = (TextView) view.findViewById(R.id.wxPay);
		wxPay.setOnClickListener(this);
		wxPay.setSelected(false);

		// 账户余额
		TextView accountBalance = (TextView) view.findViewById(R.id.accountBalance);
		accountBalance.setOnClickListener(this);
		accountBalance.setSelected(false);

		// 支付宝
		TextView aliPay = (TextView) view.findViewById(R.id.aliPay);
		aliPay.setSelected(false);
		aliPay.setOnClickListener(this);

		// 快捷支付
		TextView fastPay = (TextView) view.findViewById(R.id.fastPay);
		fastPay.setSelected(false);
		fastPay.setOnClickListener(this);

		moeny.setText("¥ " + paymoeny);
	}

	public void showProgress(String msg) {
		// One progress dialog is created lazily and then reused; back can cancel it but an outside
		// touch cannot.
		if (mProgress == null) {
			mProgress = new ProgressDialog(mContext);
			mProgress.setCanceledOnTouchOutside(false);
			mProgress.setCancelable(true);
		}
		mProgress.show();
		// A null or empty message leaves the previous text in place.
		if (msg != null && msg.length() > 0) {
			mProgress.setMessage(msg);
		}
	}

	/** 关闭进度条 */
	public void cancelProgress() {
		if (mProgress != null) {
			mProgress.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fastPay:// 快捷支付
			showProgress("正在加载");
			type = PayType.FastPayment;
			break;
		case R.id.accountBalance:// 账户余额
			// Account balance is the one option that is chosen without showing progress.
			type = PayType.AccountBalance;
			break;
		case R.id.wxPay:// 微信支付
			showProgress("正在加载");
			type = PayType.WeiXingApp;
			break;
		case R.id.aliPay:// 支付宝
			showProgress("正在加载");
			type = PayType.AliPayApp;
			break;
		}
		// The listener is told on every click, including a repeat of the same option.
		assetTypeListener.switchType(type);
	}

	public interface AssetTypeListener {
		boolean switchType(int type);
	}

}
