/*
 * Lets a signed-in member top up a wallet, or pick how a caller's order will be paid when the
 * caller passes an order id. Start-up loads the member's cards from the server. When they arrive,
 * a list is built whose first row shows the amount and the pay-way radios, and whose other rows
 * are the cards. A radio tap or an authorised card either hands the chosen way back to the caller
 * or asks the server for a recharge order, after a pay password for the balance or a card. The
 * reply is routed by payType to WeChat, Alipay, the fast-payment screen or straight to the success
 * page, and the payment outcomes then open that page or cancel the order.
 */
package com.teltalio.union.Shopping.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teltalio.bean.BeanListener;
import com.teltalio.bean.union.PayBean;
import com.teltalio.fastpayment.FastPaymentController;
import com.teltalio.fastpayment.FastPaymentParams;
import com.teltalio.model.UnionFastParamOrder;
import com.teltalio.systemdefine.MallDefine;
import com.teltalio.thirdplat.alipay.AlipayListener;
import com.teltalio.thirdplat.alipay.AlipayManager;
import com.teltalio.thirdplat.alipay.AlipayParam;
import com.teltalio.thirdplat.weixin.WeiXinListener;
import com.teltalio.thirdplat.weixin.WeiXinManager;
import com.teltalio.thirdplat.weixin.WeiXinParam;
import com.teltalio.union.AnimationDelog;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.control.ProcessController;
import com.teltalio.union.customview.MyImageView;
import com.teltalio.union.enity.MemberCard;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.union.ui.BaseFragmentActivity;
import com.teltalio.union.ui.LocationActivity;
import com.teltalio.union.ui.OpenFastPayACtivity;
import com.teltalio.union.util.ListMap_ZHifuShuju;
import com.teltalio.union.view.MallInputPWDailogBottome;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值选择支付方式
 *
 */
public class SelectPayTypeActivity extends BaseFragmentActivity implements
		View.OnClickListener, BeanListener {
	public static String appid = "";
	private RadioButton MianXiQiaPay;
	PayBean mPayBean;
	/**
	 * Bank card number sent with every recharge-order request; set only when a card row leads to
	 * the password dialog, and left as it was otherwise.
	 */
	private String payCarNo = "";// 消费使用的银行卡
	/**
	 * Cards kept after MemberCard.getAuthList and sortIsAuthList; list row n (n ≥ 1) shows
	 * userCards.get(n - 1), because row 0 is the pay-way row.
	 */
	private List<MemberCard> userCards = new ArrayList<MemberCard>();
	/**
	 * Adapter rows: the "普通充值" marker first, then the cards; putData only appends, and it is
	 * filled from the single card load started in initView.
	 */
	private List<Object> datas = new ArrayList<Object>();

	/** 支付金额*/
	private String payMoney;
	/**消息载体*/
	private Intent intent;
	/**支付方式*/
	private int payType;
	/**
	 * Mode handed to the password dialog and checked when it completes: 1 after a card is chosen,
	 * 2 after the balance radio, 0 before either.
	 */
	private int transType = 0;

	/**
	 * List row of a card sent to OpenFastPayACtivity for opening; onResume uses it to resume that
	 * card's payment, and 0 means nothing is pending.
	 */
	private int position_jilu = 0; 

	/**微信支付类*/
	private WeiXinManager mWeiXinManager = null;
	/**阿里巴巴支付类*/
	private AlipayManager mAlipayManager = null;

	private FastPaymentParams wxFQ = null;

	/** 隐藏余额*/
 	private TextView tvUserAccount;

	/**
	 * Parsed from the "JSONObject" extra; stays null when the extra is absent or is not valid
	 * JSON.
	 */
	private JSONObject orderJSON;

	/**
	 * Raw recharge-order response saved by makeOrder; the WeChat, Alipay and fast-payment success
	 * paths pass it to the success page.
	 */
	private String orderJSONStr;

	/** 从该界面跳转到支付成功界面返回智惠联支付数据*/
	private String credit;

	/**
	 * "Order" object parsed from the last recharge response; startFastPay and cancelOrder read its
	 * id, so both need a successful makeOrder first.
	 */
	UnionFastParamOrder order = null;
	/**微信支付回调*/
	private WeiXinListener mWxPayHandlerListener = new WeiXinListener() {

        @Override
        public void onError(int errorCode, String msg) {
			cancelProgress();
			showToastMessage("使用微信充值失败!");
        }

        @Override
		public void onCompelete(Object data) {
			cancelProgress();
			PayRechargeSucessActivity.lanuch(SelectPayTypeActivity.this,
					orderJSONStr,credit);
			SelectPayTypeActivity.this.finish();
        }

        @Override
        public void onCancel() {
			// A cancelled WeChat payment also cancels the server-side recharge order that
			// makeOrder created.
			cancelProgress();
			cancelOrder();
        }
    };
	/**支付宝回调*/
	private AlipayListener mAlipayListener = new AlipayListener() {
		@Override
		public void onError(int errorCode, String msg) {
			cancelProgress();
			showToastMessage("使用支付宝充值失败!");
		}
		@Override
		public void onCompelete(Object data) {
			// An Alipay success ends the same way as WeChat: the success page gets the saved order
			// response and the credit extra, and this screen closes.
			cancelProgress();
			PayRechargeSucessActivity.lanuch(SelectPayTypeActivity.this,
					orderJSONStr,credit);
			SelectPayTypeActivity.this.finish();
		}

		@Override
		public void onCancel() {
			// Cancelling in Alipay cancels the recharge order on the server, as for WeChat.
			cancelProgress();
			cancelOrder();
		}
	};

	AnimationDelog animationDelog = null;
	/**密码输入框*/
	private MallInputPWDailogBottome pwDailogBottome;
	/**
	 * Callbacks of the bottom password dialog; only intputFinsh, which receives the entered
	 * password, goes on to place an order.
	 */
	MallInputPWDailogBottome.BottomInputPayPasswdListener payPasswdListener = new MallInputPWDailogBottome.BottomInputPayPasswdListener() {

		@Override
		public void ok(String pin) {
			// Confirming with ok just closes the dialog; no order is placed from this path.
			pwDailogBottome.dismiss();
		}

		@Override
		public void intputFinsh(String str) {
			pwDailogBottome.dismiss();

			// A completed password places a BindCard order, except after the balance radio set
			// payType to AccountBalance and transType to 2.
			if (transType != 2) {
				payType = MallDefine.PayType.BindCard;
			}
			makeOrder(payType, str);

		}

		@Override
		public void cancel() {
			if (pwDailogBottome != null) {
				pwDailogBottome.dismiss();
			}
		}

	};

	/**
	 * 跳转
	 *
	 * @param context
	 * @param orderId
	 * @param payMoney
	 */
	public static void lanuch(Context context, String orderId, String payMoney,int requestCode,String credit) {
		// Opens the chooser for a caller's order and expects a result; a non-empty orderId makes
		// every radio tap return a pay way instead of recharging. The context must be an Activity
		// for the cast below.
		Intent intent = new Intent(context, SelectPayTypeActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("payMoney", payMoney);
		intent.putExtra("credit", credit);
		((Activity) context).startActivityForResult(intent,requestCode);

	}

	public static void lanuch(Context context,String money,String intotype,String json,String credit) {
		// Recharge entry without orderId, so radios pay directly; an IntoType of
		// "RechargeInputMoneyActivity" switches row 0 to wallet top-up and hides the balance
		// radio. No result is expected.
		Intent intent = new Intent(context, SelectPayTypeActivity.class);
		intent.putExtra("payMoney", money);
		intent.putExtra("IntoType", intotype);
		intent.putExtra("JSONObject", json);
		intent.putExtra("credit", credit);
		((Activity) context).startActivity(intent);
	}

	public static void lanuch(Context context, String orderId, String payMoney,int requestCode,
							  int payType,String credit) {
		// Same as the first lanuch, plus a payType that the non-recharge row 0 uses to preselect
		// its radio; the default when absent is AccountBalance.
		Intent intent = new Intent(context, SelectPayTypeActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("payMoney", payMoney);
		intent.putExtra("payType", payType);
		intent.putExtra("credit", credit);
		((Activity) context).startActivityForResult(intent,requestCode);
	}


	@Override
	protected int getLayoutId() {
		return R.layout.mall_select_paytype;
	}

	@Override
	protected void doBack() {
		// After the normal back handling, this screen leaves the "Buy" process cache that getView
		// added it to in non-recharge mode.
		cancelProgress();
		super.doBack();
		if(ProcessController.getController("Buy")!=null){
			ProcessController.getController("Buy").removeCache(this);
		}
	}

	private Context context;

	@Override
	protected void onResume() {
		super.onResume();

		// Runs whenever the screen returns to the front, including after OpenFastPayACtivity;
		// position_jilu holds the tapped row, so row 2 maps to userCards.get(1).
		if (position_jilu != 0 && position_jilu > 0 && userCards.size() > 0) {
			MemberCard mem = userCards.get(position_jilu-1);

			//如果当前的卡是已开通支付的状态就直接调用支付的操作
			if (OpenFastPayACtivity.Success == 1) {
				this.payCarNo = mem.getBankNum();
				payType = 10;
				transType = 1;
				position_jilu =  0;
				showBottomDialog(StringUtil.formatBankCardNumber4End(mem.getBankNum()));
			}
		}
	}


	@Override
	protected void initView() {
		// The adapter inflates its rows with this context.
		this.context = this;
		// putData, run from the card reply, uses bodylist and adpter, which are assigned on the
		// next lines.
		getListUserCard();
		bodylist = (ListView) findViewById(R.id.select_paytype_view);
		adpter = new PayTypeApater();
		try {
			credit = getIntent().getStringExtra("credit");
			Log.i("aasdaa" ,"credit=" + credit);
		}catch (Exception e){}

		intent = getIntent();
		// intoType picks the row-0 mode in getView; orderId picks between returning a pay way and
		// recharging in the adapter's onClick.
		intoType = intent.getStringExtra("IntoType");
		orderId = intent.getStringExtra("orderId");
		String json = getIntent().getStringExtra("JSONObject");
		if (json != null){
			try {
				orderJSON = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		tvUserAccount = (TextView) this.findViewById(R.id.userAccount);
		TextView headerTextView = (TextView) findViewById(R.id.header_center);
		headerTextView.setText("钱包充值");

		// 隐藏
		String accoutString = UnionApplication.getUserAccount();

		// Keeps only the last four characters behind seven stars, for example "abcdefgh" becomes
		// "*******efgh"; the account must hold at least four characters. The view is hidden right
		// after.
		tvUserAccount.setText("*******"+accoutString.subSequence(accoutString.length() - 4, accoutString.length()));
		tvUserAccount.setVisibility(View.GONE);
	}

	private String intoType;
	/** The order a caller (vouchers, red-stripe) hands over to pay; it pays the order itself with the way chosen here. */
	private String orderId;
	private ListView bodylist;
	private PayTypeApater adpter;
	private ListMap_ZHifuShuju listMap_zHifuShuju;
	/**
	 * Recharge switches read by index in getView: 0 for WeChat, 1 for Alipay, 2 for fast pay; a
	 * "value" of "0" hides that radio.
	 */
	private List<Map<String, String>> list;

	/**
	 * 支付
	 * @param payType
	 */
	private void makeOrder(int payType,String pwd) {

		// The server takes the pay type as a decimal string.
		String pt = String.valueOf(payType);

		// Without a login no order is placed; the member is sent to LocationActivity instead.
		if (!UnionApplication.isLogin()) {
			Intent intent = new Intent(this, LocationActivity.class);
			startActivity(intent);
			return;
		}

		// payMoney is assigned only when getView draws row 0, so an order needs the list to have
		// been shown.
		if (StringUtil.isEmpty(payMoney)) {
			showToastMessage("金额不能为空");
			return;
		}

		// One request carries the amount, pay type, card number and password; the card number and
		// password are only filled for card or balance payments and are empty strings for the app
		// payments.
		getApi().getRechargeOrder(UnionApplication.getBusinessAreaID(),
				UnionApplication.getMemberID(),
				UnionApplication.getBusinessAreaAccountID(), payMoney, pt,payCarNo,pwd,
				new ApiListener() {
					@Override
					public void onStart() {
						showProgress("正在生成订单...");
					}

					@Override
					public void onError(Object o) {
						cancelProgress();
						if (null != o) {
							LogUtil.log("RechargeInputMoneyActivity",
									"onError:" + o.toString());
							showToastMessage(o.toString());
						}
					}

					@Override
					public void onCompelete(Object o) {
						cancelProgress();
						LogUtil.log("RechargeInputMoneyActivity", "onCompelete");
						ApiResponse mResponse = (ApiResponse) o;
						// flag 0 marks a failed request, and errorMessage is shown as-is.
						if (mResponse.flag == 0) {
							// fail
							showToastMessage(mResponse.errorMessage);
						} else {
							JSONObject json = (JSONObject) mResponse.data;
							// Saved before dispatch so the SDK callbacks and onActivityResult can
							// pass it to the success page later.
							orderJSONStr = json.toString();
							 order = UnionFastParamOrder.onParseResponse(json.optJSONObject("Order"));
							// Any pay type not listed here ends with the response saved but no
							// payment started.
							if (payType == MallDefine.PayType.WeiXingApp) {
									//微信
									startWXPay(json);
							} else if (payType == MallDefine.PayType.FastPayment) {
								//银联
								startFastPay(json);
							}else if (payType == MallDefine.PayType.AliPayApp) {
									//支付宝
								startAliPay(json);
							}else if (payType == MallDefine.PayType.BindCard
									|| payType == MallDefine.PayType.AccountBalance){

								// For a bound card or the balance the server response already means
								// payment is done, so the success page opens directly with the raw response.
								PayRechargeSucessActivity.lanuch(SelectPayTypeActivity.this,
										json.toString(),credit);
								// doBack also removes this screen from the "Buy" cache.
								doBack();
							}
						}
					}
				});
	}

	/**
	 * 发起支付宝支付
	 */
	private void startAliPay(JSONObject json) {
		JSONObject orderInfo = json.optJSONObject("OrderInfo");
		if (orderInfo != null) {
			orderInfo.optString("OrderPrice");
		}

		try {
			AlipayParam param = new AlipayParam();
			// For Alipay, PayParam is read as a plain string and handed to the SDK unchanged.
			param.payString = json.optString("PayParam");
			// The manager is fetched and registered once per screen; later payments reuse it, and
			// onDestroy unregisters the listener.
			if (mAlipayManager == null) {
				mAlipayManager = AlipayManager.getInstance("PayParam");

				mAlipayManager.registCallBack(mAlipayListener);
			}
			mAlipayManager.pay(this, param);
		} catch (Exception e) {

		}
	}

	/**
	 * 发起微信支付
	 */
	private void startWXPay(JSONObject json) {
		JSONObject orderInfo = json.optJSONObject("OrderInfo");
		if (orderInfo != null) {
			orderInfo.optString("OrderPrice");
		}

		try {
			// For WeChat, PayParam is a JSON object whose fields are copied one for one into
			// WeiXinParam; if it is absent, the first optString call throws and the catch ends the
			// attempt with no message.
			JSONObject wxJsonObject=json.optJSONObject("PayParam");
			WeiXinParam mParam=new WeiXinParam();
			String appId=wxJsonObject.optString("appId");
			mParam.setAppId(appId);
			mParam.setNonceStr(wxJsonObject.optString("nonceStr"));
			mParam.setPackageValue(wxJsonObject.optString("package"));
			mParam.setPartnerId(wxJsonObject.optString("partnerId"));
			mParam.setPrepayId(wxJsonObject.optString("prepayId"));
			mParam.setTimeStamp(wxJsonObject.optString("timeStamp"));
			mParam.setSign(wxJsonObject.optString("sign"));

			// The manager is keyed by the server's appId, and the callback is registered again on
			// each payment.
			mWeiXinManager = WeiXinManager.getInstance(appId);
			mWeiXinManager.registCallBack(mWxPayHandlerListener);
			mWeiXinManager.pay(this, mParam);

		} catch (Exception e) {

		}

	}

	/**
	 * 发起银联支付
	 * @param json
	 */
	private void startFastPay(JSONObject json) {
		try {
			// The order time from the response must match this pattern; a parse error lands in the
			// catch, which shows the exception message.
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			// The server's PayParam is parsed by the util FastPaymentParams and copied field by
			// field into the controller's FastPaymentParams.
			com.teltalio.union.util.fastpay.FastPaymentParams param = new com.teltalio.union.util.fastpay.FastPaymentParams(json.optJSONObject("PayParam"));
			FastPaymentParams fp = new FastPaymentParams();
			// Order id, amount, time and name come from the parsed order; agency, callback and
			// post data come from PayParam.
			fp.setOrderId(order.getOrderID());
			fp.setUrl(UnionApplication.dealUrl);
			fp.setAngencyId(param.getAngencyId());
			fp.setAngencyKey(param.getAngencyKey());
			fp.setAngencyName(param.getAngencyName());
			fp.setMoney(order.getMoney());
			fp.setBackOrderID(param.getBackOrderID());
			fp.setBackUrl(param.getBackUrl());
			fp.setPlatID(param.getPlatID());
			fp.setOrderTime(sf.parse(order.getOrderTime()));
			fp.setAccountId(UnionApplication.getBusinessAreaAccountID());
			fp.setUserAccountID(UnionApplication.getUserAccount());
			fp.setCustomerName(param.getAngencyName());
			fp.setGoodsName(order.getOrderName());
			fp.setPlatID(param.getPlatID());
			fp.setShopeName(param.getAngencyName());
			fp.setVerify(param.getVerify());
			fp.setTag(param.getTag());
			fp.setPostUrl(param.getPostUrl());
			fp.setPostData(param.getPostData());

			FastPaymentController.start(this, fp);

		} catch (Exception e) {
			showToastMessage(e.getMessage());
		}
	}
	@Override
	protected void onDestroy() {
		// The static Success flag is reset so a later instance does not resume a stale card
		// opening in onResume.
		super.onDestroy();

		position_jilu =  0;
		OpenFastPayACtivity.Success =  0;

		// Each listener is unregistered only if its manager was created by a payment on this
		// screen.
		if (mWeiXinManager != null) {
			mWeiXinManager.unRegistCallBack(mWxPayHandlerListener);
		}

		if (mAlipayManager != null) {
			mAlipayManager.unRegistCallBack(mAlipayListener);
		}

	}

	/**
	 * 取消订单
	 */
	private void cancelOrder() {
		// Needs order from a successful makeOrder, since its id identifies what to cancel.
		getApi().cancelMemberRechargeOrder(UnionApplication.getMemberID(),
				UnionApplication.getBusinessAreaAccountID(),
				UnionApplication.getBusinessAreaID(), order.getOrderID(),
				new ApiListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onError(Object o) {
						cancelProgress();
						if (null != o) {
							showToastMessage(o.toString());
						}
						// A failed cancel closes the screen; a completed request only shows a
						// toast and leaves it open.
						finish();
					}

					@Override
					public void onCompelete(Object o) {
						cancelProgress();
						ApiResponse mResponse = (ApiResponse) o;
						if (mResponse.flag == 0) {
							showToastMessage("取消订单失败");
						} else {
							showToastMessage("取消订单成功");
						}
					}
				});
	}

	@Override
	public void onCompelete(String arg0, Object arg1) {
		// BeanListener completion only hides the progress dialog.
		cancelProgress();
	}

	@Override
	public void onError(String arg0, String arg1, String arg2) {

		// A BeanListener error closes the animation dialog if one is showing, then suggests
		// another pay way.
		if (animationDelog != null && animationDelog.isShowing()) {
			animationDelog.dismiss();
		}

		showToastMessage("生成支付信息失败，请选择其他支付方式");

	}

	@Override
	public void onStart(String arg0) {
		showProgress("正在生成支付信息");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.log("FastpaymentActivity", "arg0:" + requestCode + ",arg1:" + resultCode);
		// Defaults used when the result Intent is missing or lacks the error extras.
		String errCode = "9000";
		String errDesc = "用户取消充值";
		// 0 is Activity.RESULT_CANCELED; errorMessage and errorCode are read after errDesc and
		// errCode, so they win when both are present, and the recharge order is then cancelled.
		switch (resultCode) {
			case 0:
			if (data != null) {
				if (data.hasExtra("errCode")){
					errCode = data.getStringExtra("errCode");
				}
				if (data.hasExtra("errDesc")){
					errDesc = data.getStringExtra("errDesc");
				}
				if (data.hasExtra("errorMessage")) {
					errDesc = data.getStringExtra("errorMessage");
				}
				if (data.hasExtra("errorCode")) {
					errCode = data.getStringExtra("errorCode");
				}
			}

			String message = "充值失败!";
			if (!StringUtil.isEmpty(errCode)) {
				message += "\n错误码:" + errCode;
			}
			if (!StringUtil.isEmpty(errDesc)) {
				message += "\n错误原因:" + errDesc;
			}
			cancelOrder();
			break;
		// resultCode -1 is Activity.RESULT_OK; the success page opens only when a result Intent is
		// present and its error code is "0".
		case -1:
			if (data != null) {
				if (data.hasExtra("errCode")) {
					errCode = data.getStringExtra("errCode");
				}

				if (data.hasExtra("errDesc")) {
					errDesc = data.getStringExtra("errDesc");
				}

				if (data.hasExtra("errorMessage")) {
					errDesc = data.getStringExtra("errorMessage");
				}
				if (data.hasExtra("errorCode")) {
					errCode = data.getStringExtra("errorCode");
				}

				// For example, extras errCode "5" and errorCode "0" give "0" and open the success
				// page; an absent code leaves "9000", which is shown as a failure.
				if (!"0".equals(errCode)) {
					message = "充值失败!";
					if (!StringUtil.isEmpty(errCode)) {
						message += "\n错误码:" + errCode;
					}
					if (!StringUtil.isEmpty(errDesc)) {
						message += "\n错误原因:" + errDesc;
					}
					showToastMessage(message);
				} else {
					PayRechargeSucessActivity.lanuch(SelectPayTypeActivity.this,
							orderJSONStr,credit);
					SelectPayTypeActivity.this.finish();
				}
			}

			break;
		}

		// Any other result code changes nothing here and goes straight to the base class.
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**选择获取卡种列表*/
	private void getListUserCard() {
		// Loads the member's cards once at start-up; the reply builds the list through putData.
		getApi().getCards(UnionApplication.getMemberID(),
				UnionApplication.getBusinessAreaAccountID(),
				UnionApplication.getBusinessAreaID(), new ApiListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onError(Object o) {
						cancelProgress();
						if (null != o) {
							showToastMessage(o.toString());

						}
					}

					@Override
					public void onCompelete(Object o) {
						cancelProgress();
						ApiResponse mResponse = (ApiResponse) o;
						if (mResponse.flag == 0) {
							showToastMessage(mResponse.errorMessage);
						} else {
							JSONArray jsonArray = (JSONArray) mResponse.data;
							if (jsonArray != null && jsonArray.length() > 0) {
								// userCards is cleared only when the reply holds a non-empty
								// array, and keeps just the cards that getAuthList returns,
								// ordered by sortIsAuthList.
								if (userCards == null) {
									userCards = new ArrayList<MemberCard>();
								}
								userCards.clear();
								List<MemberCard> cards = MemberCard
										.onParseResponse(jsonArray);
								cards = MemberCard.getAuthList(cards);
								if (cards != null && cards.size() > 0) {
									userCards.addAll(MemberCard.sortIsAuthList(cards));
								}
							}
						}
						// Reached for both flag values but not from onError, so after a network
						// error the list never gets its adapter.
						putData();
					}
				});
	}

	/**
	 * 组数据 将银行卡、其它支付方式加入列表
	 */
	private void putData() {
		// Row 0 marker; getItemViewType recognises it by this exact string.
		datas.add("普通充值");
		if (userCards != null && userCards.size() > 0) {
			datas.addAll(userCards);
		}
		bodylist.setAdapter(adpter);
		bodylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 is handled by its radios; a tapped card row maps to userCards.get(position
				// - 1).
				if (position != 0 && userCards != null && userCards.size() > 0) {
					MemberCard mem = userCards.get(position - 1);
					// 绑定就调用支付

					if (mem.getIsAuth() == 1) {
						payCarNo = mem.getBankNum();
						payType = 10;
						transType = 1;
						position_jilu =  0;
						showBottomDialog(StringUtil.formatBankCardNumber4End(mem.getBankNum()));
						// 未绑定就调开通中间页
					} else if (mem.getIsAuth() == 0) {
						position_jilu =  position;
						OpenFastPayACtivity.launch(SelectPayTypeActivity.this, mem);
					} else {
						showToastMessage("该会员卡不支持!");
					}
				}
			}
		});
		adpter.notifyDataSetChanged();
	}

	/**
	 * Hands the pay way chosen for the caller's order back to it (RESULT_OK with payType and orderId).
	 */
	private void returnPayType(int radioId) {
		// Any other id, including the balance radio, maps to AccountBalance.
		if (radioId == R.id.fastPay) {
			payType = MallDefine.PayType.FastPayment;
		} else if (radioId == R.id.wxPay) {
			payType = MallDefine.PayType.WeiXingApp;
		} else if (radioId == R.id.aliPay) {
			payType = MallDefine.PayType.AliPayApp;
		} else {
			payType = MallDefine.PayType.AccountBalance;
		}
		Intent data = new Intent();
		data.putExtra("payType", payType);
		data.putExtra("orderId", orderId);
		// RESULT_OK carries payType and the unchanged orderId; doBack then closes the screen.
		setResult(RESULT_OK, data);
		doBack();
	}

	/**
	 * 显示输入密码字底
	 */
	private void showBottomDialog(String payCarNo) {
		// A new dialog is made on each call; transType and the masked card number decide what it
		// shows.
		pwDailogBottome = new MallInputPWDailogBottome();
		pwDailogBottome.setListener(payPasswdListener);
		pwDailogBottome.setShowData(transType, payCarNo);
		pwDailogBottome.show(this.getSupportFragmentManager(), "");
	}

	/**
	 * Adapter over datas with three row types: 1 for the pay-way row, 2 for a card, 0 for anything
	 * else.
	 */
	class PayTypeApater extends BaseAdapter implements View.OnClickListener {
		private OneViewHold oneViewHold=null;
		private TowViewHold twoViewHold=null;

		private boolean isIntoType(String intoType){
			// Only the exact value "RechargeInputMoneyActivity" selects recharge mode; null
			// selects the order mode.
			return intoType != null && intoType.equals("RechargeInputMoneyActivity");
		}
		@Override
		public int getViewTypeCount() {
			return 3;
		}
		@Override
		public int getItemViewType(int position) {
			// Any item that is neither the marker nor a MemberCard falls back to type 0 and the
			// activity_without layout.
			Object o = getItem(position);
			if ("普通充值".equals(o.toString())) {
				return 1;
			} else if (o instanceof MemberCard) {
				return 2;
			}
			return 0;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			// The row-0 holder is kept in the oneViewHold field rather than in the view tag, so
			// binding uses the holder made at the last row-0 inflation.
			if (convertView == null) {
				switch (type) {
				case 0:
					convertView = LayoutInflater.from(context).inflate(
							R.layout.activity_without, null);
					break;
				case 1:
					convertView = LayoutInflater.from(context).inflate(
							R.layout.mall_paytype, null);
					oneViewHold = new OneViewHold();
					oneViewHold.ivHead = (MyImageView) convertView.findViewById(R.id.person_title);
					oneViewHold.money = (TextView) convertView.findViewById(R.id.money);
					oneViewHold.transType = (TextView) convertView.findViewById(R.id.transType);
					oneViewHold.normalTrans = (TextView) convertView.findViewById(R.id.normalTrans);
					oneViewHold.memberCardTrans = (TextView) convertView.findViewById(R.id.memberCardTrans);

					oneViewHold.rg = (RadioGroup) convertView.findViewById(R.id.groups);

					// Radios are read by child index 0, 2, 4, 6 and 8 of the group, so the layout
					// must keep them at those positions.
					oneViewHold.btnAccountRadio = (RadioButton) oneViewHold.rg.getChildAt(0);
					oneViewHold.btnWeiXinRadio = (RadioButton) oneViewHold.rg.getChildAt(2);
					oneViewHold.btnAliPayRadio = (RadioButton) oneViewHold.rg.getChildAt(4);
					oneViewHold.btnFastPayRadio = (RadioButton) oneViewHold.rg.getChildAt(6);
					oneViewHold.MianXiQiaPay = (RadioButton) oneViewHold.rg.getChildAt(8);

					oneViewHold.MianXiQiaPay.setVisibility(View.GONE);
					break;
				case 2:
					convertView = LayoutInflater.from(context).inflate(
							R.layout.bankcards_item, null);
					twoViewHold = new TowViewHold();
					twoViewHold.bankcard_num = (TextView) convertView.findViewById(R.id.bankcard_num);
					twoViewHold.bankcard_type = (TextView) convertView.findViewById(R.id.bankcard_type);
					twoViewHold.card_status = (ImageView) convertView.findViewById(R.id.card_status);
					twoViewHold.bankcard_logo = (ImageView) convertView.findViewById(R.id.bankcard_logo);
					convertView.setTag(twoViewHold);
					break;

				default:

					break;
				}
			}
			switch (type) {
				case 1:
					// The member-card hint is hidden when the member has no authorised cards.
					if (userCards == null || userCards.size() <= 0) {
						oneViewHold.memberCardTrans.setVisibility(View.GONE);
					}
					if (isIntoType(intoType) ) {
						oneViewHold.transType.setText("钱包充值");
						// Reading payMoney here is what makes it available to makeOrder.
						payMoney = intent.getStringExtra("payMoney");
						oneViewHold.money.setText("¥" + payMoney);
						oneViewHold.btnAccountRadio.setVisibility(View.GONE);
						oneViewHold.btnFastPayRadio.setText("银联(快捷)");

					} else {
						// Non-recharge mode registers this screen with the "Buy" process cache,
						// which doBack undoes, and preselects the radio matching the payType
						// extra.
						if(ProcessController.getController("Buy")!=null){
							ProcessController.getController("Buy").addCache(SelectPayTypeActivity.this);
						}
						payMoney = intent.getStringExtra("payMoney");
						payType = intent.getIntExtra("payType",MallDefine.PayType.AccountBalance);
						oneViewHold.money.setText("¥" + payMoney);
						oneViewHold.btnAccountRadio = (RadioButton) oneViewHold.rg.getChildAt(0);
						oneViewHold.btnAccountRadio.setChecked(true);
						oneViewHold.btnWeiXinRadio = (RadioButton) oneViewHold.rg.getChildAt(2);
						oneViewHold.btnAliPayRadio = (RadioButton) oneViewHold.rg.getChildAt(4);
						oneViewHold.btnFastPayRadio = (RadioButton) oneViewHold.rg.getChildAt(6);
						if (payType == MallDefine.PayType.AccountBalance){
							payType =MallDefine.PayType.AccountBalance;
							oneViewHold.btnAccountRadio.setChecked(true);
						}else if(payType==MallDefine.PayType.WeiXingApp) {
							payType = MallDefine.PayType.WeiXingApp;
							oneViewHold.btnWeiXinRadio.setChecked(true);
						}else if(payType == MallDefine.PayType.FastPayment){
							payType = MallDefine.PayType.FastPayment;
							oneViewHold.btnFastPayRadio.setChecked(true);
						}else if(payType == MallDefine.PayType.AliPayApp){
							oneViewHold.btnAliPayRadio.setChecked(true);
						}

					}

					// All four radios route to the adapter's onClick, which decides from orderId
					// what a tap does.
					oneViewHold.btnAccountRadio.setOnClickListener(this);
					oneViewHold.btnWeiXinRadio.setOnClickListener(this);
					oneViewHold.btnAliPayRadio.setOnClickListener(this);
					oneViewHold.btnFastPayRadio.setOnClickListener(this);

					// Switches are read again on every bind of row 0; a hidden radio cannot be
					// tapped.
					listMap_zHifuShuju = ListMap_ZHifuShuju.getInstance(SelectPayTypeActivity.this);
					list = listMap_zHifuShuju.setlist_chongzhi();
					if (list.get(0).get("value").equals("0")) {
						oneViewHold.btnWeiXinRadio.setVisibility(View.GONE);
					}
					if (list.get(1).get("value").equals("0")) {
						oneViewHold.btnAliPayRadio.setVisibility(View.GONE);
					}
					if (list.get(2).get("value").equals("0")) {
						oneViewHold.btnFastPayRadio.setVisibility(View.GONE);
					}
					break;
				case 2:
					// Card rows keep their holder in the view tag set at inflation.
					twoViewHold = (TowViewHold) convertView.getTag();

					MemberCard bankCard = (MemberCard) getItem(position);
					// Card type 0 shows as a generic bank card and 2 with its bank name and VIP
					// logo; within each, isAuth -1 hides the status icon, 0 shows the gray icon
					// and other values the colored one.
					switch (bankCard.getCardType()) {
						case 0:
							twoViewHold.bankcard_type.setText("银行卡");
							twoViewHold.bankcard_logo.setBackground(context.getResources()
									.getDrawable(R.drawable.bankcard_blue));

							switch (bankCard.getIsAuth()) {
								case -1:
									twoViewHold.card_status.setVisibility(View.GONE);
									break;
								case 0:
									twoViewHold.card_status.setVisibility(View.VISIBLE);
									twoViewHold.card_status.setImageDrawable(getResources().getDrawable(
											R.drawable.fast_pay_gray));
									break;
								default:
									twoViewHold.card_status.setVisibility(View.VISIBLE);
									twoViewHold.card_status.setImageDrawable(getResources().getDrawable(
											R.drawable.fast_pay_blue));
									break;
							}
							break;
						case 2:
							twoViewHold.bankcard_type.setText(bankCard.getBankName());
							twoViewHold.bankcard_logo.setBackground(context.getResources()
									.getDrawable(R.drawable.bankcard_vip_logo));

							switch (bankCard.getIsAuth()) {
								case -1:
									twoViewHold.card_status.setVisibility(View.GONE);
									twoViewHold.card_status.setBackground(getResources().getDrawable(
											R.drawable.bg_usercard_status_close));
									break;
								case 0:
									twoViewHold.card_status.setVisibility(View.VISIBLE);
									twoViewHold.card_status.setImageDrawable(getResources().getDrawable(
											R.drawable.fast_pay_gray));
									break;
								default:
									twoViewHold.card_status.setVisibility(View.VISIBLE);
									twoViewHold.card_status.setImageDrawable(getResources().getDrawable(
											R.drawable.fast_pay_orange));
									break;
							}
							break;
						default:
							break;
					}
					// 设置银行卡号
					String bankNum = StringUtil.formatBankCardNumber4End(bankCard.getBankNum());
					twoViewHold.bankcard_num.setText(bankNum);

					break;

				default:
					break;
				}
			return convertView;
		}

        @Override
		public void onClick(View view) {
			// With a caller's order, a tap only reports the chosen way back and places no recharge
			// order.
			if (!StringUtil.isEmpty(orderId)) {
				returnPayType(view.getId());
				return;
			}
			switch (view.getId()) {
				// Fast pay, WeChat and Alipay place the order at once with an empty password.
				case R.id.fastPay:
					payType = MallDefine.PayType.FastPayment;
					makeOrder(payType,"");
					break;
				case R.id.accountBalance:
					// transType 2 keeps payType at AccountBalance when the password dialog
					// completes.
					transType = 2;
					payType = MallDefine.PayType.AccountBalance;
					showBottomDialog("");
					break;
				case R.id.wxPay:
					payType = MallDefine.PayType.WeiXingApp;
					makeOrder(payType,"");
					break;
				case R.id.aliPay:
					payType = MallDefine.PayType.AliPayApp;
					makeOrder(payType,"");
					break;

				default:
					break;
			}
		}
	}


	/**
	 * Views of one card row, kept in the row's tag.
	 */
	class TowViewHold {
		/** 卡号码 */
		TextView bankcard_num;

		/** 卡类型(银联、微信等) */
		TextView bankcard_type;

		/** 卡状态(已绑定等) */
		ImageView card_status;

		/** 卡Logo */
		ImageView bankcard_logo;
	}

	/**
	 * Views of the pay-way row; the radio fields are reassigned on every bind in order mode.
	 */
	class OneViewHold{
		TextView money;
		TextView transType;
		TextView normalTrans;
		TextView memberCardTrans;
		RadioGroup rg;
		MyImageView ivHead;
		RadioButton btnAccountRadio;
		RadioButton btnWeiXinRadio;
		RadioButton btnAliPayRadio;
		RadioButton btnFastPayRadio;
		RadioButton MianXiQiaPay;
	}

	class ItemData {
		int icon;

		int name;

		Object data;

		MallDefine.PayType payType;

	}

}
