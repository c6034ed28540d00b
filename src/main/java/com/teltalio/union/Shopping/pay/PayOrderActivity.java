/*
 * Lets the user choose how to pay a mall order or top-up, then carries out that payment; the
 * amount, order id and optional order JSON arrive as intent extras. initView reads the extras and
 * starts two requests: getListUserCard, which always ends in putData building the list, and, when
 * enabled by a string resource, getDataCard, which records the MianXiQia status. Tapping a radio
 * button or a card row sets selectPayType. Balance, bound-card and MianXiQia payments first
 * collect a password through the bottom dialog, which encrypts it and calls payOrder; the other
 * types call payOrder at once with an empty PIN. PayBean reports back through onStart, onCompelete
 * and onError with the type "PayOrder", and onCompelete either opens the success screen or hands
 * the returned JSON to WeChat, Alipay or the fast-payment controller. Fields such as
 * selectPayType, transType, position_jilu, bankNum and code010001 carry state between these
 * asynchronous steps.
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
import com.teltalio.pay.http.UnionApi;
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
import com.teltalio.union.enity.CreditQuotaBean;
import com.teltalio.union.enity.MemberCard;
import com.teltalio.union.enity.MianXiQia_Info;
import com.teltalio.union.enity.MianXiQia_Register_InFO;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.enity.profitInfoBean;
import com.teltalio.union.enity.takeOutInfoBean;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.union.ui.BaseFragmentActivity;
import com.teltalio.union.ui.Choose_Your_Bank_CardActivity;
import com.teltalio.union.ui.OpenFastPayACtivity;
import com.teltalio.union.ui.Payment_PasswordActivity;
import com.teltalio.union.ui.Pending_AuditActivity;
import com.teltalio.union.ui.Registration_Of_Interest_Free_CardsActivity;
import com.teltalio.union.util.ListMap_ZHifuShuju;
import com.teltalio.union.util.fastpay.FastPaymentParams;
import com.teltalio.union.view.MallCancelDialog;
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
 * Implements BeanListener so that getPayBean can pass this activity as the receiver of PayBean's
 * callbacks, and View.OnClickListener as required by its base declaration.
 */
public class PayOrderActivity extends BaseFragmentActivity implements View.OnClickListener, BeanListener {
    private Intent intent;
    /**
     * intoType comes from the "IntoType" extra and getIntentJson from the "JSONObject" extra;
     * isIntoType uses both to choose how the header row is shown, and a non-empty getIntentJson
     * selects the mall-order layout.
     */
    private String intoType, getIntentJson; //用於判斷來源Activity
    /**
     * Parsed from getIntentJson in initView; stays null when that extra is absent or is not valid
     * JSON.
     */
    private JSONObject orderJSON;//当充值来源为联盟商城时

    /**
     * Cards already filtered and sorted by getListUserCard; card i is shown at list position i +
     * 1, because position 0 is always the header row added by putData.
     */
    private List<MemberCard> userCards = new ArrayList<>();//會員卡集合
    /**
     * Adapter backing list holding mixed types: the header String "普通充值" followed by MemberCard
     * objects; getItemViewType tells them apart by value and by class.
     */
    private List<Object> datas = new ArrayList<>();//裝載會員卡集合

    private AlipayManager mAlipayManager = null;
    private WeiXinManager mWeiXinManager = null;
    /**
     * Holds the chosen payment type and card, shared by the click handlers, payOrder and
     * onCompelete; it starts as AccountBalance, matching the balance radio that the header row
     * pre-checks in mall mode.
     */
    private PayTypeParam selectPayType = new PayTypeParam(); //支付方式

    private PayTypeApater adpter;
    private ListView bodylist;
    private String orderId;
    private String orderInfo;
    private String payMoney;//充值金额
    private Context context;
    private TextView header_center;
    private TextView tvUserAccount;
    private PayBean mPayBean;
    private MallInputPWDailogBottome pwDailogBottome;

    /**
     * Filled from ListMap_ZHifuShuju when the header row is drawn; entries 0 to 4 each carry a
     * "value" that, when "0", hides the balance, WeChat, Alipay, fast-pay or MianXiQia button in
     * that order.
     */
    private List<Map<String, String>> list;
    private ListMap_ZHifuShuju listMap_zHifuShuju;
    private MallCancelDialog mMallCancelDialog;


    //TransType 0、普通充值 1、绑定银行卡充值 2、账户余额充值 3、免息卡充值
    private int transType = 0;
    /**
     * List position of a card sent to OpenFastPayACtivity for activation, or 0 when none; onResume
     * uses it to select that card and open the password dialog once the static Success flag is 1.
     */
    private int position_jilu = 0;

    /**
     * Registered only once, when startAliPay first creates mAlipayManager. Completion opens the
     * success screen with the orderInfo saved in onCompelete and closes this activity;
     * cancellation asks the server to cancel the order; an error only shows a toast and leaves the
     * order open.
     */
    private AlipayListener mAlipayListener = new AlipayListener() {

        @Override
        public void onError(int errorCode, String msg) {
            cancelProgress();
            showToastMessage("使用支付宝下单失败!");

        }

        @Override
        public void onCompelete(Object data) {

            cancelProgress();
            PaySucessActivity.lanuch(PayOrderActivity.this, orderInfo, "0");
            finish();
        }

        @Override
        public void onCancel() {

            cancelProgress();
            cancelOrder();

        }

    };
    /**
     * Registered in startWXPay the first time mWeiXinManager is created and removed in onDestroy;
     * its three outcomes mirror the Alipay listener: success screen, cancelOrder, or a toast only.
     */
    private WeiXinListener mWxPayHandlerListener = new WeiXinListener() {

        @Override
        public void onError(int errorCode, String msg) {

            cancelProgress();
            showToastMessage("下单失败!");
        }

        @Override
        public void onCompelete(Object data) {

            cancelProgress();
            PaySucessActivity.lanuch(PayOrderActivity.this, orderInfo, "0");
            finish();
        }

        @Override
        public void onCancel() {

            cancelProgress();
            cancelOrder();

        }
    };

    /**
     * 启动充值界面
     *
     * @param money 传递充值金额
     * @param orderId 订单id
     */
    public static void lanuch(Context context, String money, String orderId, String json) {
        // The extra keys must match those read in initView. No "IntoType" extra is set here, so a
        // screen launched this way gets mode 1 from isIntoType when json is non-empty and mode 2
        // otherwise. The context is cast to Activity, so the caller must pass an Activity or the
        // cast throws ClassCastException.
        Intent intent = new Intent(context, PayOrderActivity.class);
        intent.putExtra("payMoney", money);
        intent.putExtra("orderId", orderId);//订单id
        intent.putExtra("JSONObject", json);
        ((Activity) context).startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mall_select_paytype;
    }

    @Override
    protected void doBack() {
        super.doBack();
        cancelProgress();
        isGiveUp();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reached again after OpenFastPayACtivity returns. For example, if the user tapped row 2,
        // position_jilu is 2 and the card used is userCards.get(1). The card is selected only when
        // the static OpenFastPayACtivity.Success flag is 1; onError and onDestroy reset both
        // values.
        if (position_jilu !=0  && position_jilu> 0 && userCards.size() > 0) {

            Log.i("aasaad","aa");
            MemberCard userCard = userCards.get(position_jilu-1);

            if (OpenFastPayACtivity.Success==1){
                selectPayType.PayType_2 = MallDefine.PayType.BindCard;
                selectPayType.mCard = userCard;
                transType=1;

                // 显示key盘
                showBottomDialog(StringUtil.formatBankCardNumber4End(userCards.get(position_jilu-1).getBankNum()));
            }



        }
    }

    @Override
    protected void initView() {
        context = this;
        bodylist = (ListView) findViewById(R.id.select_paytype_view);
        adpter = new PayTypeApater();//适配器

        //获取数据,通过intent接收数据
        intent = getIntent();
        // Only the "IntoType" extra can pick the wallet top-up mode in isIntoType; lanuch never
        // sets it.
        intoType = intent.getStringExtra("IntoType");

        //判断来源
        getIntentJson = getIntent().getStringExtra("JSONObject");
        orderId = intent.getStringExtra("orderId");
        payMoney = intent.getStringExtra("payMoney");
        //json  result 转成 json
        try {
            // A missing extra skips parsing, and malformed JSON is only printed, so orderJSON can
            // be null after this block.
            if (getIntentJson != null)
                orderJSON = new JSONObject(getIntentJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        header_center = (TextView) findViewById(R.id.header_center);
        header_center.setText("商城支付");


        tvUserAccount = (TextView) findViewById(R.id.userAccount);
        // Cleared rather than filled; the account text is never set from user data in this
        // activity.
        tvUserAccount.setText("");

        // Asynchronous: the list stays empty until the card request finishes, and putData runs on
        // both success and error, so the header row always appears.
        getListUserCard(); //获得会员卡集合,用户绑定的银行卡集合

        // The MianXiQia status query runs only when the MianXIQue string resource is "1".
        // Otherwise code010001 stays -1, and tiaozhuan can only take its final branch, showing
        // msgs as a toast.
        if (getString(R.string.MianXIQue).equals("1"))
            getDataCard();

    }

    /**
     * 初始化微信支付数据
     */
    private void startWXPay(JSONObject json) {
        try {//解析PayParam
            // The server's reply nests the WeChat fields under "PayParam". If that object is
            // missing, optJSONObject returns null and the first optString throws; the empty catch
            // below absorbs this, so no payment starts and no message is shown.
            JSONObject wxJsonObject = json.optJSONObject("PayParam");//json是返回的总结果,取value值为PayParam对应的一条json
            WeiXinParam mParam = new WeiXinParam();
            String appId = wxJsonObject.optString("appId");
            mParam.setAppId(appId);
            mParam.setNonceStr(wxJsonObject.optString("nonceStr"));
            mParam.setPackageValue(wxJsonObject.optString("package"));
            mParam.setPartnerId(wxJsonObject.optString("partnerId"));
            mParam.setPrepayId(wxJsonObject.optString("prepayId"));
            mParam.setTimeStamp(wxJsonObject.optString("timeStamp"));
            mParam.setSign(wxJsonObject.optString("sign"));

            // The manager is fetched and the listener registered only on the first WeChat payment
            // in this activity, so the listener is not registered twice; the appId of that first
            // payment is the one passed to getInstance.
            if (mWeiXinManager == null) {
                mWeiXinManager = WeiXinManager.getInstance(appId);
                mWeiXinManager.registCallBack(mWxPayHandlerListener);
            }

            mWeiXinManager.pay(this, mParam);
        } catch (Exception e) {
        }
    }

    /**
     * 初始化支付宝支付数据
     */
    private void startAliPay(JSONObject json) {
        JSONObject orderInfo = json.optJSONObject("OrderInfo");
        String price = null;
        if (orderInfo != null) {
            price = orderInfo.optString("OrderPrice");
        }

        try {
            AlipayParam param = new AlipayParam();
            // The whole "PayParam" value is passed through as a single string; unlike WeChat, no
            // fields are split out here.
            param.payString = json.optString("PayParam");
            if (mAlipayManager == null) {
                mAlipayManager = AlipayManager.getInstance("PayParam");
                mAlipayManager.registCallBack(mAlipayListener);
            }
            mAlipayManager.pay(this, param);
        } catch (Exception e) {
        }
    }

    /**
     * Merges the server's "PayParam" (wrapped in the util FastPaymentParams) with local values
     * (order id, payMoney, account ids and UnionApplication.dealUrl) into the library's own
     * FastPaymentParams, then hands control to FastPaymentController. Both classes share a simple
     * name, so the library one is written fully qualified.
     */
    private void startFastPay(JSONObject json) {
        try {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            FastPaymentParams param = new FastPaymentParams(json.optJSONObject("PayParam"));
            com.teltalio.fastpayment.FastPaymentParams fp = new com.teltalio.fastpayment.FastPaymentParams();
            fp.setOrderId(orderId);
            fp.setUrl(UnionApplication.dealUrl);
            fp.setAngencyId(param.getAngencyId());
            fp.setAngencyKey(param.getAngencyKey());
            fp.setAngencyName(param.getAngencyName());
            fp.setMoney(payMoney);
            fp.setBackOrderID(param.getBackOrderID());
            fp.setBackUrl(param.getBackUrl());
            fp.setPlatID(param.getPlatID());
            fp.setAccountId(UnionApplication.getBusinessAreaAccountID());
            fp.setUserAccountID(UnionApplication.getUserAccount());
            // The customer and shop names both reuse the agency name from the server parameters.
            fp.setCustomerName(param.getAngencyName());
            fp.setPlatID(param.getPlatID());
            fp.setShopeName(param.getAngencyName());
            fp.setVerify(param.getVerify());
            fp.setTag(param.getTag());
            fp.setPostUrl(param.getPostUrl());
            fp.setPostData(param.getPostData());
            FastPaymentController.start(this, fp);
        } catch (Exception e) {
            // Any failure while building the parameters or starting the controller is shown to the
            // user as the exception's message.
            showToastMessage(e.getMessage());
        }

    }

    /**
     * Asks the server to cancel orderId for the current member and business area. On a transport
     * error it shows the error and closes the activity; on a reply it only toasts the outcome and
     * stays open.
     */
    private void cancelOrder() {
        getApi().cancelpayorder(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(),
                UnionApplication.getBusinessAreaID(), orderId, new ApiListener() {

                    @Override
                    public void onStart() {
                        showProgress(PayOrderActivity.this, "正在取消订单");

                    }

                    @Override
                    public void onError(Object error) {
                        cancelProgress();
                        if (error != null) {
                            showToastMessage(error.toString());

                        }

                        finish();

                    }

                    @Override
                    public void onCompelete(Object result) {
                        cancelProgress();

                        ApiResponse mResponse = (ApiResponse) result;

                        // A non-zero flag means success here, the same convention getListUserCard
                        // uses when it treats flag 0 as an error carrying errorMessage.
                        if (mResponse.flag != 0) {
                            showToastMessage("取消订单成功");
                        } else {
                            showToastMessage("取消订单失败");
                        }

                    }
                });
    }

    @Override
    public void onCompelete(String type, Object result) {
        // Closes the progress that onStart opened. Only "PayOrder" results are acted on; any other
        // type is ignored.
        cancelProgress();
        if (type.equals("PayOrder")) {

            // Saved before any branch, because the SDK listeners and onActivityResult later pass
            // orderInfo to PaySucessActivity after the third-party step finishes.
            orderInfo = result.toString();
            LogUtil.log("cancelOrder", "orderInfo-----" + orderInfo);

            // Balance, bound-card and MianXiQia payments are finished by the server call itself.
            // The other three need a client-side step, and for them the result is cast to
            // JSONObject, so PayBean must return a JSONObject for those types.
            if (selectPayType.PayType_2 == MallDefine.PayType.AccountBalance
                    || selectPayType.PayType_2 == MallDefine.PayType.BindCard || selectPayType.PayType_2 == MallDefine.PayType.MianXiQia) {

                PaySucessActivity.lanuch(this, orderInfo, "0");
                finish();
            } else if (selectPayType.PayType_2 == MallDefine.PayType.FastPayment) {
                startFastPay((JSONObject) result);
            } else if (selectPayType.PayType_2 == MallDefine.PayType.WeiXingApp) {

                startWXPay((JSONObject) result);
            } else if (selectPayType.PayType_2 == MallDefine.PayType.AliPayApp) {

                startAliPay((JSONObject) result);
            }


        }
    }

    @Override
    public void onError(String type, String errorCode, String message) {
        // Clearing the remembered card position and the static activation flag keeps a later
        // onResume from reselecting the card and reopening the password dialog after this failure.
        position_jilu =0;
        OpenFastPayACtivity.Success=0;
        cancelProgress();
        if (animationDelog != null && animationDelog.isShowing())
            animationDelog.dismiss();

        showToastMessage(message);
    }

    @Override
    public void onStart(String type) {
        // Every PayBean request shows this progress; onCompelete and onError both cancel it.
        showProgress("正在生成支付信息");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.log("FastpaymentActivity", "arg0:" + resultCode + ",arg1:" + resultCode);

        // Defaults used when the returned Intent lacks the error extras; on an OK result with no
        // extras, errorCode stays "9000", which is not "0", so the failure toast is shown.
        String msg = "充值完成!";
        String errorCode = "9000";
        String errMessage = "用户取消充值";

        // -1 is Activity.RESULT_OK. Result codes other than OK and CANCELED are ignored, and an OK
        // result with null data does nothing.
        switch (resultCode) {
            case -1:
                if (data != null) {
                    // An OK result that carries data is treated as a completed payment only when
                    // its error code is "0".
                    if (data.hasExtra("errCode")) {
                        errorCode = data.getStringExtra("errCode");
                    }
                    if (data.hasExtra("errDesc")) {
                        errMessage = data.getStringExtra("errDesc");
                    }

                    // The later keys win: "errorMessage" overrides "errDesc" and "errorCode"
                    // overrides "errCode". For example, errCode "0" with errorCode "5" ends as "5"
                    // and is reported as a failure.
                    if (data.hasExtra("errorMessage")) {
                        errMessage = data.getStringExtra("errorMessage");
                    }
                    if (data.hasExtra("errorCode")) {
                        errorCode = data.getStringExtra("errorCode");
                    }

                    // Failure text is built up step by step; with errorCode "5" and errMessage "x"
                    // the toast reads the failure line, then "错误码:5", then "错误原因:x", and the
                    // screen stays open.
                    if (!"0".equals(errorCode)) {
                        msg = "充值失败!";
                        if (!StringUtil.isEmpty(errorCode))
                            msg += "\n错误码:" + errorCode;
                        if (!StringUtil.isEmpty(errMessage))
                            msg += "\n错误原因:" + errMessage;
                        showToastMessage(msg);
                    } else {
                        PaySucessActivity.lanuch(this, orderInfo, "0");
                        finish();
                    }
                }
                break;
            // Every cancelled result, with or without data, leads to a server-side cancel of the
            // order below.
            case Activity.RESULT_CANCELED:
                if (data != null) {
                    if (data.hasExtra("errCode")) {
                        errorCode = data.getStringExtra("errCode");
                    }
                    if (data.hasExtra("errDesc")) {
                        errMessage = data.getStringExtra("errDesc");
                    }

                    if (data.hasExtra("errorMessage")) {
                        errMessage = data.getStringExtra("errorMessage");
                    }
                    if (data.hasExtra("errorCode")) {
                        errorCode = data.getStringExtra("errorCode");
                    }

                }

                msg = "充值失败!";
                if (!StringUtil.isEmpty(errorCode))
                    msg += "\n错误码:" + errorCode;
                if (!StringUtil.isEmpty(errMessage))
                    msg += "\n错误原因:" + errMessage;
                cancelOrder();
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取用户银行卡信息
     */
    private void getListUserCard() {
        // Loads the member's cards, keeps those MemberCard.getAuthList returns, sorts them with
        // sortIsAuthList, and then calls putData whatever the outcome, so the list is built even
        // after a failed request.
        getApi().getCards(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(),
                UnionApplication.getBusinessAreaID(), new ApiListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(Object error) {

                        cancelProgress();
                        if (error != null) {
                            showToastMessage(error.toString());
                        }
                        putData();
                    }

                    @Override
                    public void onCompelete(Object result) {
                        cancelProgress();
                        ApiResponse mResponse = (ApiResponse) result;

                        if (mResponse.flag == 0) {
                            showToastMessage(mResponse.errorMessage);
                        } else {
                            JSONArray jsonArray = (JSONArray) mResponse.data;
                            if (jsonArray != null && jsonArray.length() > 0) {
                                // Guards against the list having been nulled, so clear and addAll
                                // always have a list to act on.
                                if (userCards == null) {
                                    userCards = new ArrayList<>();
                                }
                                // userCards is replaced, not appended to, so only this response's
                                // cards are kept; an empty or null array leaves it unchanged.
                                userCards.clear();
                                List<MemberCard> cards = MemberCard.onParseResponse(jsonArray);
                                // Filtering happens before sorting, and the sorted order fixes
                                // which card each list position maps to in onItemClick and
                                // onResume.
                                cards = MemberCard.getAuthList(cards);
                                if (cards != null && cards.size() > 0) {
                                    userCards.addAll(MemberCard.sortIsAuthList(cards));
                                }
                            }
                        }
                        putData();

                    }
                });
    }

    /**
     * 装入数据
     **/
    private void putData() {
        // The header goes in first, which is why card rows are looked up as userCards.get(position
        // - 1).
        datas.add("普通充值");
        if (userCards != null && userCards.size() > 0)//跳转绑定银行卡充值
            datas.addAll(userCards);
        //设置适配器
        bodylist.setAdapter(adpter);
        //点击选择跳转
        bodylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header row; its radio buttons have their own click listener in
                // the adapter, so a tap on the row itself does nothing.
                if (position == 0)//普通充值条目
                {
                    //不做什么

                } else if (userCards != null && userCards.size() > 0) {//绑卡充值
                    //選擇绑卡充值
                    MemberCard userCard = userCards.get(position - 1);


                    //判断是否已开通快捷支付
                    if (userCard.getIsAuth() == 1) {
                        selectPayType.PayType_2 = MallDefine.PayType.BindCard;
                        selectPayType.mCard = userCard;
                        transType=1;
                        position_jilu=0;
                        // 显示key盘
                        showBottomDialog(StringUtil.formatBankCardNumber4End(userCards.get(position - 1).getBankNum()));
                    } else if (userCard.getIsAuth() == 0) {
                        //未开通则跳转至OpenFastPayACtivity
                        OpenFastPayACtivity.launch(PayOrderActivity.this, userCard);

                        position_jilu = position;

                    } else {

                        showToastMessage("该会员卡不支持!");
                    }
                }
            }
        });
        adpter.notifyDataSetChanged();
    }

    /**
     * 展示资金密码输入框
     */
    private void showBottomDialog(String banknum) {
        // A new dialog is created on each call, so pwDailogBottome always points at the most
        // recent one; the current transType and the formatted card number are passed in for
        // display.
        pwDailogBottome = new MallInputPWDailogBottome();// 自定义的FragmentDialog
        pwDailogBottome.setShowData(transType,banknum);
        pwDailogBottome.setListener(payPasswdListener);
        pwDailogBottome.show(getSupportFragmentManager(), "dialog");

    }

    /**
     * 获取支付业务逻辑处理类建立
     */
    private PayBean getPayBean() {
        // Created lazily and reused; this activity is both its context and its listener, so
        // payment results arrive in onStart, onCompelete and onError.
        if (mPayBean == null) {
            mPayBean = new PayBean(this, this, UnionApplication.getBusinessAreaAccountID(), UnionApplication.mallUrl);
        }
        return mPayBean;
    }

    /**
     * 支付密码输入框监听
     */
    MallInputPWDailogBottome.BottomInputPayPasswdListener payPasswdListener = new MallInputPWDailogBottome.BottomInputPayPasswdListener() {

        @Override
        public void ok(String pin) {

            // Only closes the dialog; the payment is driven by intputFinsh.
            pwDailogBottome.dismiss();
        }

        @Override
        public void intputFinsh(String password) {

            pwDailogBottome.dismiss();

            // The format check comes before encryption, so an invalid entry never reaches the
            // server.
            boolean isPwd = StringUtil.isPayPasswd(password);

            if (!isPwd) {
                showToastMessage("请输入正确的支付密码");
                return;
            }
            String encrptedPin = "";
            try {

                // Encrypted with the current user's business-area account id; if encryption
                // throws, the payment stops with a toast.
                encrptedPin = UnionApi.onEncrptPayPassword(PayOrderActivity.this, password,
                        UnionApplication.getCurrentUser().getBAInfo().getAccountID());
            } catch (Exception e) {

                e.printStackTrace();
                showToastMessage("支付密码加密失败");
                return;
            }

            payOrder(encrptedPin);
        }

        @Override
        public void cancel() {
            if (pwDailogBottome != null) {
                pwDailogBottome.dismiss();
            }

        }
    };

    /**
     * 在确定支付方式后进行支付订单
     *
     * @param encrptedPin 加密后的支付密码
     */
    private void payOrder(String encrptedPin) {

        // A PayType_2 of 11 goes through tiaozhuan, and any exception from it is shown as a
        // network error. Every other type is posted straight to PayBean.
        if (selectPayType.PayType_2 == 11) {//免息卡充值

            try {
                tiaozhuan(encrptedPin);

            } catch (Exception e) {
                showToastMessage("当前网络异常");
            }

        } else {
            // The type is sent as its decimal string; the card number is empty unless a card was
            // chosen, and the amount is payMoney from the intent.
            getPayBean().payOrder("PayOrder", orderId, selectPayType.PayType_2 + "",
                    selectPayType.mCard == null ? "" : selectPayType.mCard.getBankNum(), encrptedPin, payMoney);
        }
    }

    private MianXiQia_Register_InFO mianXiQia_Register_inFO = new MianXiQia_Register_InFO();
    private MianXiQia_Info mianXiQia_info = new MianXiQia_Info();

    private List<profitInfoBean> ProfitInfoBean = new ArrayList<>();
    private List<CreditQuotaBean> CreditQuotaBean_2 = new ArrayList<>();
    private List<takeOutInfoBean> TakeOutInfoBean = new ArrayList<>();
    /**
     * -1 until getDataCard answers. After that it is 0 for "000000", 4097 for "010001", and 1 for
     * any other code; tiaozhuan branches on these values.
     */
    private int code010001 = -1;
    /**
     * Message from the MianXiQia status reply, or a network hint for unknown codes; tiaozhuan
     * shows it when the status is neither 0 nor 4097.
     */
    private String msgs = "";

    /**
     * 免息开通查询
     */
    private void getDataCard() {
        String account = UnionApplication.getCurrentUser().getUserAccount();

        getApi().getCard_Query(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(),
                UnionApplication.getBusinessAreaID(), new ApiListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(Object error) {

                        cancelProgress();
                        if (error != null) {
                            showToastMessage(error.toString());
                        }

                    }

                    @Override
                    public void onCompelete(Object result) {
                        cancelProgress();
                        String code = MianXiQia_Request.getcode(result.toString());
                        String msg = MianXiQia_Request.getmsg(result.toString());

                        msgs = msg;
                        // All-digit codes are parsed first, then overwritten. For example,
                        // "000000" parses to 0 and stays 0, "010001" parses to 10001 and becomes
                        // 4097, "123" becomes 1 with msgs replaced, and a non-numeric code becomes
                        // 1 at once.
                        code010001 = code.matches("\\d+") ? Integer.parseInt(code) : 1;
                        if (code.equals("000000")) {
                            try {
                                // Only a "000000" reply replaces the registration info; a parse
                                // failure is printed and the previous object is kept.
                                mianXiQia_Register_inFO = MianXiQia_Register_InFO.onParseResponse(new JSONObject(result.toString()));
                                Log.i("aasd", "mianXiQia_Register_inFO=" + mianXiQia_Register_inFO.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }

                        } else if (code.equals("010001")) {
                            code010001 = 4097;

                        } else {
                            code010001 = 1;
                            msgs = "请检查网络！";

                        }
                    }

                });
    }

    /**
     * Returns 1 only when every step passes: auth status not "00", real-name flag not "0", auth
     * status not "01", "03" or "04", and bind-card, password and open-account flags all not "0".
     * The checks follow the same order as tiaozhuan's branches, so the two must be changed
     * together.
     */
    private int panduan() {
        if (mianXiQia_Register_inFO.getAuthStatus().equals("00")) {

            return 0;

        } else if ("0".equals(mianXiQia_Register_inFO.getRealNamePayFlag())) {

            return 0;
        } else {
            if (mianXiQia_Register_inFO.getAuthStatus().equals("01") || mianXiQia_Register_inFO.getAuthStatus().equals("03") || mianXiQia_Register_inFO.getAuthStatus().equals("04")) {

                return 0;
            } else {

                if (mianXiQia_Register_inFO.getBindBankCardFlag().equals("0")) {


                    return 0;
                } else if (mianXiQia_Register_inFO.getSetPasswordFlag().equals("0")) {

                    return 0;
                } else if (mianXiQia_Register_inFO.getOpenAccountFlag().equals("0")) {

                    return 0;
                } else {

                    return 1;
                }
            }
        }
    }

    /**
     * code010001 4097 asks for a new login. Status 0 walks the same checks as panduan and opens
     * the screen for the first unmet step. Only a fully set-up account reaches getMianXiqiq with
     * the given password. Any other status shows msgs.
     */
    private void tiaozhuan(String mima) throws Exception {

        //===免息卡

        if (code010001 == 4097) {
            // 重新登录
            showToastMessage("对不起当前账户异常，请重新登录！");

        } else if (code010001 == 0) {
            if (mianXiQia_Register_inFO.getAuthStatus().equals("00")) {
                Registration_Of_Interest_Free_CardsActivity.lanuch(PayOrderActivity.this, mianXiQia_Register_inFO);

            } else if ("0".equals(mianXiQia_Register_inFO.getRealNamePayFlag())) {
                Registration_Of_Interest_Free_CardsActivity.lanuch(PayOrderActivity.this, mianXiQia_Register_inFO);
            } else {

                if (mianXiQia_Register_inFO.getAuthStatus().equals("01") || mianXiQia_Register_inFO.getAuthStatus().equals("03") || mianXiQia_Register_inFO.getAuthStatus().equals("04")) {
                    Pending_AuditActivity.lanuch(PayOrderActivity.this, mianXiQia_Register_inFO, "1");
                } else {

                    if (mianXiQia_Register_inFO.getBindBankCardFlag().equals("0")) {
                        Choose_Your_Bank_CardActivity.lanuch(PayOrderActivity.this, mianXiQia_Register_inFO, "0");

                    } else if (mianXiQia_Register_inFO.getSetPasswordFlag().equals("0")) {
                        Payment_PasswordActivity.lanuch(PayOrderActivity.this, mianXiQia_Register_inFO, "0");

                    } else if (mianXiQia_Register_inFO.getOpenAccountFlag().equals("0")) {
                        Registration_Of_Interest_Free_CardsActivity.lanuch(PayOrderActivity.this, mianXiQia_Register_inFO);
                    } else {
                        // Every setup check has passed, so the credit limit is fetched and the
                        // payment attempted with mima.
                        getMianXiqiq(mima);
                    }
                }
            }
        } else {
            showToastMessage("" + msgs);
        }
    }

    /**
     * Fetches MianXiQia account details, builds MianXiQia_Info from the reply, and pays only when
     * the remaining credit covers payMoney. A non-"000000" code shows the server message instead.
     */
    private void getMianXiqiq(final String mima) {
        String account = UnionApplication.getCurrentUser().getUserAccount();

        getApi().getMianXiQia(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(),
                UnionApplication.getBusinessAreaID(), new ApiListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(Object error) {

                        cancelProgress();
                        if (error != null) {
                            showToastMessage(error.toString());
                        }

                    }

                    @Override
                    public void onCompelete(Object result) {
                        cancelProgress();
                        Log.i("免息卡主页", "o=" + result.toString());
                        String code = MianXiQia_Request.getcode(result.toString());
                        String msg = MianXiQia_Request.getmsg(result.toString());
                        if (code.equals("000000")) {
                            try {
                                // The three bean lists are fields and are only appended to, so
                                // each successful call adds one more entry, and the quota check
                                // below reads entry 0.
                                ProfitInfoBean.add(profitInfoBean.onParseResponse(new JSONObject(result.toString())));
                                CreditQuotaBean_2.add(CreditQuotaBean.onParseResponse(new JSONObject(result.toString())));
                                TakeOutInfoBean.add(takeOutInfoBean.onParseResponse(new JSONObject(result.toString())));
                                mianXiQia_info = MianXiQia_Info.onParseResponse(new JSONObject(result.toString()));
                                mianXiQia_info.setProfitInfoBean(ProfitInfoBean);
                                mianXiQia_info.setCreditQuotaBean(CreditQuotaBean_2);
                                mianXiQia_info.setTakeOutInfoBean(TakeOutInfoBean);
                                Log.i("aasd", "aa1=" + mianXiQia_info.toString());

                                //===支付 如果有额度就进行支付 如果  没有就不进行支付
                                double lepay = Double.valueOf(mianXiQia_info.getCreditQuotaBean().get(0).getLeaveCreditQuota());
                                double paym = Double.valueOf(payMoney);
                                if ((lepay - paym) < 0) {
                                    showToastMessage("抱歉额度不够");
                                } else {
                                    getPayBean().payOrder("PayOrder", orderId, selectPayType.PayType_2 + "",
                                            selectPayType.mCard == null ? "" : selectPayType.mCard.getBankNum(), mima, payMoney);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                        } else {
                            showToastMessage("" + msg);
                        }


                    }
                });
    }

    /**
     * Dismissed in onError when it is showing.
     */
    AnimationDelog animationDelog = null;


    /**
     * 用户所用支付方式的适配器,按种类区分布局种类
     */
    private class PayTypeApater extends BaseAdapter implements View.OnClickListener {

        /**
         * Single holders kept on the adapter. The header holder is stored only in this field, not
         * as a view tag, so its use in getView relies on the header row having been inflated by
         * this adapter.
         */
        private OneViewHold oneViewHold = null;
        private TowViewHold twoViewHold = null;
        //最近显示的银行卡号
        String bankNum = "";

        /**
         * Mode 0 needs "IntoType" equal to "RechargeInputMoneyActivity"; otherwise a non-empty
         * JSON extra gives 1 and anything else gives 2. For example, lanuch with json "{}" gives
         * 1, and with an empty json gives 2.
         */
        private int isIntoType(String intoType) {

            //0为普通充值
            if (intoType != null && intoType.equals("RechargeInputMoneyActivity"))
            {
                return 0;
            }
            //1为商城订单充值
            else if (!StringUtil.isEmpty(getIntentJson))
            {
                return 1;
            }
            //2为联盟钱包充值
            else
                return 2;
        }

        @Override
        public int getViewTypeCount() {
            // Three layouts: 0 is the fallback, 1 the header with the payment radios, and 2 a card
            // row.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // The header is recognised by its string value, so a MemberCard whose toString
            // equalled "普通充值" would be drawn as the header.
            Object item = getItem(position);
            //普通充值条目为0号position
            if ("普通充值".equals(item.toString()))
                return 1;
            else if (item instanceof MemberCard)
                return 2;
            else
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
            // Every row reports id 0; the click handlers use the position, not the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            // Holders are created only when a view is inflated. A recycled card row gets its
            // holder back from the tag at the card case below.
            if (convertView == null) {
                switch (type) {
                    case 0:
                        // The fallback layout gets no holder and no binding further down.
                        convertView = LayoutInflater.from(context).inflate(R.layout.activity_without, null);
                        break;
                    case 1://支付方式选择
                        convertView = LayoutInflater.from(context).inflate(R.layout.mall_paytype, null);
                        oneViewHold = new OneViewHold();
                        oneViewHold.ivHead = (MyImageView) convertView.findViewById(R.id.person_title);//用户头像
                        oneViewHold.money = (TextView) convertView.findViewById(R.id.money);//支付金额
                        oneViewHold.transType = (TextView) convertView.findViewById(R.id.transType);//交易类型及订单号
                        oneViewHold.normalTrans = (TextView) convertView.findViewById(R.id.normalTrans);//普通充值类型
                        oneViewHold.memberCardTrans = (TextView) convertView.findViewById(R.id.memberCardTrans);//绑定会员卡充值类型
                        oneViewHold.rg = (RadioGroup) convertView.findViewById(R.id.groups);
                        // The radios are fetched by child index 0, 2, 4, 6 and 8, so the layout's
                        // child order inside the RadioGroup must keep these positions.
                        oneViewHold.btnAccountRadio = (RadioButton) oneViewHold.rg.getChildAt(0);//账户余额支付
                        oneViewHold.btnWeiXinRadio = (RadioButton) oneViewHold.rg.getChildAt(2);//微信支付
                        oneViewHold.btnAliPay = (RadioButton) oneViewHold.rg.getChildAt(4);  //支付宝支付
                        oneViewHold.btnFastPayRadio = (RadioButton) oneViewHold.rg.getChildAt(6);//快捷支付
                        oneViewHold.MianXiQiaPay = (RadioButton) oneViewHold.rg.getChildAt(8);//免息卡
                        break;
                    case 2://银行卡
                        convertView = LayoutInflater.from(context).inflate(R.layout.bankcards_item, null);
                        twoViewHold = new TowViewHold();
                        twoViewHold.bankcard_num = (TextView) convertView.findViewById(R.id.bankcard_num);//银行卡号显示
                        twoViewHold.bankcard_type = (TextView) convertView.findViewById(R.id.bankcard_type);//银行卡类型名称
                        twoViewHold.card_status = (ImageView) convertView.findViewById(R.id.card_status);//快捷支付开通状态图标
                        twoViewHold.bankcard_logo = (ImageView) convertView.findViewById(R.id.bankcard_logo);//银行卡图标底色
                        convertView.setTag(twoViewHold);
                        break;
                    default:

                        break;
                }
            }

            switch (type)
            {
                case 1://支付方式选择
                    // The member-card label is only hidden, never shown again here, so it stays
                    // hidden once there are no cards.
                    if (userCards == null || userCards.size() <= 0) // 无会员卡
                    {
                        oneViewHold.memberCardTrans.setVisibility(View.GONE);
                    }
                    switch (isIntoType(intoType)) {
                        case 0://钱包充值


                            oneViewHold.transType.setText("钱包充值");
                            oneViewHold.money.setText("¥" + payMoney);//钱数显示
                            // The amount is displayed first, then re-read from the intent for
                            // later payment calls.
                            payMoney = intent.getStringExtra("payMoney");//重新读取传递过来的钱数
                            oneViewHold.btnAccountRadio.setVisibility(View.GONE);//账户余额支付单选按钮不显示
                            oneViewHold.btnFastPayRadio.setText("银联(快捷)");//快捷支付更改为银联快捷

                            break;
                        case 1://联盟商城购买
                            // Puts this activity into the "Buy" process cache; the cancel dialog's
                            // ok button removes it again.
                            if (ProcessController.getController("Buy") != null) {
                                ProcessController.getController("Buy").addCache(PayOrderActivity.this);
                            }

                            oneViewHold.btnAccountRadio.setVisibility(View.VISIBLE);//账户余额支付显示
                            oneViewHold.money.setText("¥" + payMoney);//钱数显示
                            oneViewHold.transType.setText("商城订单支付-" + orderId);//订单号显示
                            oneViewHold.btnAccountRadio = (RadioButton) oneViewHold.rg.getChildAt(0);//账户余额单选按钮选框初始化
                            // The balance radio starts checked, matching the default
                            // AccountBalance in PayTypeParam.
                            oneViewHold.btnAccountRadio.setChecked(true);//账户余额单选被选中
                            oneViewHold.btnWeiXinRadio = (RadioButton) oneViewHold.rg.getChildAt(2);//微信支付
                            oneViewHold.btnFastPayRadio = (RadioButton) oneViewHold.rg.getChildAt(6);//快捷支付


                            // Each "value" of "0" hides one button: entry 0 balance, 1 WeChat, 2
                            // Alipay, 3 fast pay, 4 MianXiQia. The list must have at least five
                            // entries, or get throws.
                            listMap_zHifuShuju = ListMap_ZHifuShuju.getInstance(PayOrderActivity.this);

                            list = listMap_zHifuShuju.setlist_suangquan_xiaofei();

                            if (list.get(0).get("value").equals("0")) {
                                oneViewHold.btnAccountRadio.setVisibility(View.GONE);
                            }
                            if (list.get(1).get("value").equals("0")) {
                                oneViewHold.btnWeiXinRadio.setVisibility(View.GONE);
                            }
                            if (list.get(2).get("value").equals("0")) {
                                oneViewHold.btnAliPay.setVisibility(View.GONE);
                            }
                            if (list.get(3).get("value").equals("0")) {
                                oneViewHold.btnFastPayRadio.setVisibility(View.GONE);
                            }
                            if (list.get(4).get("value").equals("0")) {
                                oneViewHold.MianXiQiaPay.setVisibility(View.GONE);
                            }


                            //checked显示
                            if (selectPayType.PayType_2 == MallDefine.PayType.AccountBalance) {
                                oneViewHold.btnAccountRadio.setChecked(true);
                            } else if (selectPayType.PayType_2 == MallDefine.PayType.WeiXingApp) {
                                oneViewHold.btnWeiXinRadio.setChecked(true);
                            } else if (selectPayType.PayType_2 == MallDefine.PayType.FastPayment) {
                                oneViewHold.btnFastPayRadio.setChecked(true);
                            }


                            break;
                        case 2://联盟钱包充值
                            oneViewHold.transType.setText("商城订单支付-" + orderId);
                            oneViewHold.money.setText("¥" + payMoney);
                            payMoney = intent.getStringExtra("payMoney");//重新读取传递过来的钱数
                            oneViewHold.btnAccountRadio.setVisibility(View.VISIBLE);
                            oneViewHold.btnFastPayRadio.setText("银联(快捷)");


                            listMap_zHifuShuju = ListMap_ZHifuShuju.getInstance(PayOrderActivity.this);

                            list = listMap_zHifuShuju.setlist_suangquan_xiaofei();

                            if (list.get(0).get("value").equals("0")) {
                                oneViewHold.btnAccountRadio.setVisibility(View.GONE);
                            }
                            if (list.get(1).get("value").equals("0")) {
                                oneViewHold.btnWeiXinRadio.setVisibility(View.GONE);
                            }
                            if (list.get(2).get("value").equals("0")) {
                                oneViewHold.btnAliPay.setVisibility(View.GONE);
                            }
                            if (list.get(3).get("value").equals("0")) {
                                oneViewHold.btnFastPayRadio.setVisibility(View.GONE);
                            }
                            if (list.get(4).get("value").equals("0")) {
                                oneViewHold.MianXiQiaPay.setVisibility(View.GONE);
                            }

                            break;

                        default:
                            break;
                    }

                    //给RadioButton添加被选框监听事件
                    oneViewHold.btnAccountRadio.setOnClickListener(this);
                    oneViewHold.btnWeiXinRadio.setOnClickListener(this);
                    oneViewHold.btnFastPayRadio.setOnClickListener(this);
                    oneViewHold.btnAliPay.setOnClickListener(this);
                    oneViewHold.MianXiQiaPay.setOnClickListener(this);

                    break;

                case 2://绑定银行卡支付

                    // The holder comes from the view's tag, which was set when this card layout
                    // was inflated.
                    twoViewHold = (TowViewHold) convertView.getTag();
                    MemberCard bankCard = (MemberCard) getItem(position);

                    // Only card types 0 (bank card) and 2 (member card) set a label, background
                    // and status icon; types 3 and others keep whatever the reused view last
                    // showed.
                    switch (bankCard.getCardType()) {
                        case 0:
                            //0为绑定银行卡
                            twoViewHold.bankcard_type.setText("银行卡");
                            twoViewHold.bankcard_logo.setBackground(context.getResources()
                                    .getDrawable(R.drawable.bankcard_blue));
                            // For bank cards, isAuth -1 and 0 both hide the status icon (0 still
                            // loads the gray image); any other value loads the blue one without
                            // changing visibility.
                            switch (bankCard.getIsAuth()) {
                                case -1:
                                    twoViewHold.card_status.setVisibility(View.GONE);
                                    break;
                                case 0:
                                    //银行卡未开通
                                    twoViewHold.card_status.setVisibility(View.GONE);
                                    twoViewHold.card_status.setImageDrawable(getResources()
                                            .getDrawable(R.drawable.fast_pay_gray));
                                    break;
                                default:
                                    //银行卡已开通
                                    twoViewHold.card_status
                                            .setImageDrawable(getResources().getDrawable(R.drawable.fast_pay_blue));
                                    break;
                            }
                            break;
                        //会员卡
                        case 2:
                            //银行名称
                            twoViewHold.bankcard_type.setText(bankCard.getBankName());
                            //银行卡底色
                            twoViewHold.bankcard_logo.setBackground(context.getResources()
                                    .getDrawable(R.drawable.bankcard_vip_logo));
                            //是否开通
                            switch (bankCard.getIsAuth()) {
                                // Member cards use the same isAuth cases, but 0 shows the gray
                                // icon and other values show the orange one, both made visible.
                                case -1:
                                    twoViewHold.card_status.setVisibility(View.GONE);
                                    break;
                                case 0:// 未开通
                                    twoViewHold.card_status.setVisibility(View.VISIBLE);
                                    twoViewHold.card_status.setImageDrawable(getResources()
                                            .getDrawable(R.drawable.fast_pay_gray));
                                    break;
                                default:
                                    twoViewHold.card_status.setVisibility(View.VISIBLE);
                                    twoViewHold.card_status
                                            .setImageDrawable(getResources().getDrawable(R.drawable.fast_pay_orange));
                                    break;
                            }
                            break;
                        case 3:
                            break;

                        default:
                            break;
                    }
                    // bankNum is overwritten by each card row drawn, so it holds the number of the
                    // card row rendered most recently; onClick uses it as the masked card for
                    // balance and MianXiQia password dialogs.
                    bankNum = bankCard.getBankNum();//记录卡号
                    twoViewHold.bankcard_num.setText(StringUtil.formatBankCardNumber4End(bankNum));//银行后四位显示

                    break;
                default:
                    break;
            }

            return convertView;
        }

        //单选按钮点击
        @Override
        public void onClick(View v) {
            // Each radio sets PayType_2. For example, tapping WeChat sets WeiXingApp, then
            // payOrder("") reaches PayBean, and its "PayOrder" reply leads to startWXPay.
            switch (v.getId()) {
                case R.id.fastPay://快捷支付
                    selectPayType.PayType_2 = MallDefine.PayType.FastPayment;
                    break;
                case R.id.accountBalance://账户余额
                    selectPayType.PayType_2 = MallDefine.PayType.AccountBalance;
                    // Balance uses transType 2 in the password dialog, and the payment waits for
                    // intputFinsh.
                    transType = 2;
                    // 显示key盘
                    if (bankNum.length() > 0)
                        showBottomDialog(StringUtil.formatBankCardNumber4End(bankNum));
                    else
                        showBottomDialog("");
                    break;
                case R.id.wxPay://微信支付
                    selectPayType.PayType_2 = MallDefine.PayType.WeiXingApp;
                    break;
                case R.id.aliPay://支付宝支付
                    selectPayType.PayType_2 = MallDefine.PayType.AliPayApp;
                    break;
                case R.id.MianXiQiaPay://免息卡支付
                    selectPayType.PayType_2 = MallDefine.PayType.MianXiQia;
                    // When panduan returns 1 the account is fully set up, so the password dialog
                    // opens with transType 3. Otherwise tiaozhuan("0") routes the user to the
                    // missing setup step or shows the status message.
                    if (panduan() == 1) {
                        transType = 3;
                        // 显示key盘
                        if (bankNum.length() > 0)
                            showBottomDialog(StringUtil.formatBankCardNumber4End(bankNum));
                        else
                            showBottomDialog("");
                    } else {

                        try {
                            tiaozhuan("0");

                        } catch (Exception e) {
                            showToastMessage("当前网络异常");
                        }

                    }

                    break;


            }
            // Balance and MianXiQia pay only after the password is entered; every other id,
            // including ids this switch does not match, triggers an immediate payOrder with an
            // empty PIN.
            if (v.getId() != R.id.accountBalance && v.getId() != R.id.MianXiQiaPay) {//账户余额和免息支付在输入密码后再支付

                payOrder("");
            }


        }

    }

    /**
     * 第0个position的 ViewHolder
     */
    class OneViewHold {
        MyImageView ivHead;
        TextView money, normalTrans, memberCardTrans, transType;
        RadioButton btnWeiXinRadio, btnFastPayRadio, btnAccountRadio, btnAliPay, MianXiQiaPay;
        RadioGroup rg;
    }

    /**
     * 绑定银行卡支付的ViewHolder
     */
    class TowViewHold {

        //bankcard_type 银行卡标识 bankcard_logo 银行卡图标 card_status 快捷支付开通状态
        TextView bankcard_type, bankcard_num;
        ImageView bankcard_logo, card_status;
    }

    /**
     * 支付方式实体类
     */
    public class PayTypeParam {
        /**
         * PayType_2 defaults to AccountBalance and mCard to null; payOrder sends an empty card
         * number while mCard is null.
         */
        public int PayType_2 = MallDefine.PayType.AccountBalance;
        public MemberCard mCard;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // OpenFastPayACtivity.Success is static, so it is reset here; otherwise a later instance
        // could find it still at 1.
        position_jilu = 0;
        OpenFastPayACtivity.Success=0;

        // Removes the listeners added in startWXPay and startAliPay; a manager exists only if that
        // payment type was started.
        if (mWeiXinManager != null) {
            mWeiXinManager.unRegistCallBack(mWxPayHandlerListener);
        }
        if (mAlipayManager != null) {
            mAlipayManager.unRegistCallBack(mAlipayListener);
        }
    }

    /**
     * Closes a visible password dialog first, so only the abandon-payment confirmation is left on
     * screen.
     */
    private void isGiveUp() {
        if (pwDailogBottome != null)
        {
            if (pwDailogBottome.isVisible())
                pwDailogBottome.dismiss();
        }
        showMallCancelDialog(this);
    }

    private void showMallCancelDialog(Context context) {
        // The dialog and its listener are created once. The visibility check keeps a repeated back
        // press from showing it twice.
        if (mMallCancelDialog == null) {
            mMallCancelDialog = new MallCancelDialog();
            mMallCancelDialog.setListener(mMallCancelDialogListener);
        }
        if (!mMallCancelDialog.isVisible()) {
            mMallCancelDialog.show(getSupportFragmentManager(), "dialog");
        }
    }

    private MallCancelDialog.MallCancelDialogListener mMallCancelDialogListener = new MallCancelDialog.MallCancelDialogListener() {

        @Override
        public void ok() {
            // Confirming drops this activity from the "Buy" cache; it does not cancel the order on
            // the server.
            mMallCancelDialog.dismiss();

            if (ProcessController.getController("Buy") != null) {
                ProcessController.getController("Buy").removeCache(PayOrderActivity.this);
            }
        }

        @Override
        public void cancel() {

            // Only closes the confirmation; the payment screen stays as it was.
            mMallCancelDialog.dismiss();
        }
    };
}
