/*
 * Creates and pays shop orders through MallApi and passes each server response to the bean
 * listener. Each public method copies its arguments into fields and calls onStart with the
 * caller's tag. It then builds its task once, sets the tag and runs it. The task's doInBack reads
 * the fields, and onPosExcute hands the result to onResponse under that tag. makeOrder and
 * makeOrderByProduct share most order fields, and payOrder and cacnePayOrder share orderId, so the
 * values sent are the ones written by the latest call.
 */
package com.teltalio.bean.union;

import android.content.Context;

import com.teltalio.bean.BeanBase;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.CustomerAsyncTask;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.MallApi;

public class PayBean extends BeanBase {
	// shopcartids,solocredit,CouponCode,recevierid,isdefault,expressmoney
	private String carIds;
	private String soloCredit;
	private String couponCodes;
	private String receiveId;
	private boolean rNeedSetDefault;
	private String expressMoneys;
	// 0自提1邮寄，2送货上门
	private String rModel = "0";
	// OrderID ,paytype ,cardno ,paypassword,price
	private String orderId;
	private String payType;
	private String payPasswd;
	private String price;
	private String mCardNo;
	private String liveMessage; //直播计划的期数

	public PayBean(Context context, BeanListener listener) {
		super(context, listener);
	}

	public PayBean(Context context, BeanListener listener, String userAccount) {
		super(context, listener, userAccount);
	}

	public PayBean(Context context, BeanListener listener, String userAccount,
			String url) {
		super(context, listener, userAccount, url);
	}
	
	/**
	 * 创建订单任务
	 */
	private CustomerAsyncTask mMakeOrderTask;
	/**
	 * 创建订单
	 * 
	 * @param cIds
	 *            购物车商品详单Ids
	 * @param sc md5(MD5(单独积分))
	 * @param ccs 优惠券码
	 * @param ReceivingMode
	 *            收货方式
	 * @param rid
	 *            收货方式为自提时为自提点id，否则为收件人id
	 * @param addressDefault
	 *            收货地址 强制设为默认
	 */
	public void makeOrder(String tag,String cIds,String sc,String ccs,String ReceivingMode,String rid,boolean addressDefault,String customerExpressMoneys,String lMessage) {
		this.carIds = cIds;
		this.soloCredit = sc;
		this.couponCodes = ccs;
		this.receiveId = rid;
		this.rNeedSetDefault = addressDefault;
		this.expressMoneys = customerExpressMoneys;
		this.rModel=ReceivingMode;
		this.liveMessage = lMessage;
		onStart(tag);
		// The task is built on the first call and reused after that. doInBack reads the bean's
		// fields rather than the method arguments, so the assignments above must come before
		// excute.
		if (mMakeOrderTask == null) {
			mMakeOrderTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				@Override
				public void doInBack() {
					res = getMallApi().makeOrderFromShoppingCart(mContext, userAccount, carIds,
							soloCredit, expressMoneys, couponCodes, rModel, receiveId, rNeedSetDefault,
							liveMessage);
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					onResponse(getTag(), res);
				}
			};
		}
		// The tag is set on each call, so onResponse reports the tag of the most recent call even
		// though the task object is shared.
		mMakeOrderTask.setTag(tag);
		mMakeOrderTask.excute();
	}
	private CustomerAsyncTask mMakeOrderByProduct;
	private String detailIds,numbers;
	/**
	 * Starts empty; only makeOrderByProduct writes it and sends it.
	 */
	private String PlanID="";  
	/**
	 * 创建订单
	 * @param dIds 商品详单Ids
	 * @param nums 商品详单数量
	 * @param sc  md5(MD5(单独积分)) 可以不传secredit=""
	 * @param ccs 优惠券码
	 * @param ReceivingMode 收货方式0自提，1邮寄，2送货上门
	 * @param rid 收货方式为自提时为自提点id，否则为收件人id
	 * @param addressDefault 收货地址 强制设为默认
	 * @param customerExpressMoneys 我们设置的默认运费
	 * @param planID 秒杀活动id 用于团购
	 * @param lMessage 期数
	 */
	public void makeOrderByProduct(String tag,String dIds,String nums,String sc,String ccs,String ReceivingMode,String rid,boolean addressDefault,String customerExpressMoneys,String planID,String lMessage) {
		this.detailIds = dIds;
		this.soloCredit = sc;
		this.couponCodes = ccs;
		this.receiveId = rid;
		this.numbers=nums;
		this.PlanID=planID;
		this.rNeedSetDefault = addressDefault;
		this.expressMoneys = customerExpressMoneys;
		this.rModel=ReceivingMode;
		this.liveMessage = lMessage;
		onStart(tag);
		if (mMakeOrderByProduct == null) {
			mMakeOrderByProduct = new CustomerAsyncTask(mContext) {
				Response res = null;

				@Override
				public void doInBack() {
					// Sends detailIds and numbers in place of carIds, so a carIds value left by an
					// earlier makeOrder is not used here.
					res = getMallApi().makeOrderFromProduct(mContext, userAccount, detailIds,numbers, soloCredit, expressMoneys, couponCodes,rModel,receiveId,rNeedSetDefault,PlanID,
							liveMessage);
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					onResponse(getTag(), res);
				}
			};
		}
		mMakeOrderByProduct.setTag(tag);
		mMakeOrderByProduct.excute();
	}
	
	/**
	 * 订单支付
	 */
	private CustomerAsyncTask payOrderTask;
	/**
	 * 
	 * @param OrderId
	 *            订单Id
	 * @param PayType
	 *           此单支付类型（支付类型（0现金付，1储值卡））
	 * @param cardNo
	 * 			      现金付时不传，储值卡时，传会员卡ID 
	 * @param PayPasswd
	 *            现金付时，传支付密码，储值卡支付时，传MD5(MD5(payPASSWORD)) 可以不传passwd=""
	 * @param Price
	 * 			订单实付款金额
	 */
	public void payOrder(String tag,String OrderId,String PayType,String cardNo,String PayPasswd,String Price) {
		this.orderId = OrderId;
		this.payType = PayType;
		this.payPasswd = PayPasswd;
		this.price = Price;
		// The card number is stored under a different name, mCardNo, and the payment task reads it
		// from there.
		this.mCardNo = cardNo;
		onStart(tag);
		if (payOrderTask == null) {
			payOrderTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				@Override
				public void doInBack() {
					res = getMallApi().payOrder(mContext, userAccount, orderId,payType,mCardNo,
							payPasswd,price);
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					onResponse(getTag(), res);
				}
			};
		}
		payOrderTask.setTag(tag);
		payOrderTask.excute();
	}

	/**
	 * 取消支付
	 */
	private CustomerAsyncTask cancelPayOrder;

	/**
	 *
	 * @param OrderId
	 *            订单Id

	 */
	public void cacnePayOrder(String tag,String OrderId) {
		// This shares orderId with payOrder, so whichever of the two methods was called last
		// decides the id sent.
		this.orderId = OrderId;

		onStart(tag);
		if (cancelPayOrder == null) {
			cancelPayOrder = new CustomerAsyncTask(mContext) {
				Response res = null;

				@Override
				public void doInBack() {
					res = getMallApi().cancelPayOrder(mContext, userAccount, orderId);
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					onResponse(getTag(), res);
				}
			};
		}
		cancelPayOrder.setTag(tag);
		cancelPayOrder.excute();
	}

	/**
	 * Returns a new MallApi on each call, built from the bean's context and url, so no client is
	 * kept between requests.
	 */
	private MallApi getMallApi() {
		return new MallApi(mContext, url);
	}
}
