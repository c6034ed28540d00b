/*
 * Opens the bank-card payment screen by copying order, merchant and signature details from
 * FastPaymentParams into Intent extras, after handing the controller's listener to
 * WangYinPlusActivity.
 */
package com.teltalio.fastpayment;

import android.app.Activity;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WangYinPlusPay {
	/**
	 * One formatter is shared by all calls and gives a 14-digit request timestamp, from year down
	 * to second, in the device's default time zone.
	 */
	private static SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * 拉起网银支付界面
	 *
	 * @param context
	 *            上下文信息，各界面
	 * @param info
	 *            需要传入的参数
	 */
	public static void start(Activity context, FastPaymentParams info) {
		// Done before the Intent is built, so WangYinPlusActivity already holds the controller's
		// listener when it starts.
		WangYinPlusActivity.registCallBack(FastPaymentController.getRegistListener());
		Intent intent = new Intent(context, WangYinPlusActivity.class);
		intent.putExtra("merchantname", info.getAngencyName());// 商家名称
		intent.putExtra("merchantid", info.getAngencyId());// 商家充值id
		intent.putExtra("merchantuserid", info.getPlatID() + info.getUserAccountID());// 充值商家用户id
		intent.putExtra("orderno", info.getBackOrderID());// 订单号
		intent.putExtra("amount", info.getMoney());// 充值金额
		intent.putExtra("identitycode", info.getVerify());// 签名
		intent.putExtra("goodname", info.getGoodsName());// 商品名称
		intent.putExtra("shopname", info.getAngencyName());// 商家
		intent.putExtra("appreqdate", sf.format(new Date()));// 时间
		intent.putExtra("notifyurlforpay", info.getBackUrl());// url
		intent.putExtra("orderdesc", info.getGoodsName());// orderdesc
		// The command is the literal text PayService.CMD_PAY, not the value of a constant.
		intent.putExtra("cmd", "PayService.CMD_PAY");// 充值指令
		intent.putExtra("postUrl", info.getPostUrl());//充值地址
		intent.putExtra("postData", info.getPostData());//充值数据
		// The caller's onActivityResult sees this launch under request code 0.
		context.startActivityForResult(intent, 0);
	}
	
}
