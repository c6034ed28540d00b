/*
 * Runs a mall checkout screen: it shows the amount, lets the user pick a payment method from
 * header rows or list rows, and submits the order through makeMallsOrder. A pick stores a UI code
 * in paytags, and the pay button maps that code to the ptag/paytag pair sent to the server.
 * Balance, card and paytag-2 payments first ask for a payment password, and card payments also
 * query the card account, which may route to setup screens instead. The server reply is dispatched
 * on the same ptag/paytag fields to a QR-code screen, the WeChat or Alipay SDK, the fast-payment
 * controller, or straight to the result screen. Payments reported as done end in tiaozhuan, which
 * opens the pending screen and finishes this activity.
 */
package com.teltalio.union.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.fastpayment.FastPaymentController;
import com.teltalio.model.UnionFastParamOrder;
import com.teltalio.thirdplat.alipay.AlipayListener;
import com.teltalio.thirdplat.alipay.AlipayManager;
import com.teltalio.thirdplat.alipay.AlipayParam;
import com.teltalio.thirdplat.weixin.WeiXinListener;
import com.teltalio.thirdplat.weixin.WeiXinManager;
import com.teltalio.thirdplat.weixin.WeiXinParam;
import com.teltalio.union.Shopping.view.PayPwdEditText;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MianXiQia_Register_InFO;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.enity.Param;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;
import com.teltalio.union.util.ListMap_ZHifuShuju;
import com.teltalio.union.util.WeixinAvilible;
import com.teltalio.union.util.fastpay.FastPaymentParams;
import com.teltalio.util.ApplicationUtil;
import com.teltalio.util.EncrptUtil;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Selection state lives in fields because the pay button, the password dialog and the server and
 * SDK callbacks each read it at different moments.
 */
public class Real_Name_Authentication_ShoppingActivity extends BaseFragmentRequestPermissionActivity {


    private static String TAG = "UpdateUserinfo";

    private ListViewAdapter adapter;

    private ListView list_data;

    /**
     * Filled on a background thread in initView with PageUrl, ReturnUrl and ClientIP; its
     * toString() is sent as paymentChannelServerList with every order request.
     */
    private JSONObject jsonObject;
    private String orderJSONStr;
    private String realPayAmount;
    /**
     * Order numbers sent to makeMallsOrder; ordersOrderNoLists is the separate value tiaozhuan
     * hands to the pending screen.
     */
    private String ordersOrderNoList;
    private String ordersOrderNoLists;
    private String productId;
    private String useIntegralFlag;
    private String tag;
    private User user;
    private String credit = "";
    private UnionFastParamOrder order = null;
    /**
     * Obtained anew for each WeChat payment; its listener is unregistered in onDestroy.
     */
    private WeiXinManager mWeiXinManager = null;
    /**
     * Created on the first Alipay payment only, so its listener is registered once per activity.
     */
    private AlipayManager mAlipayManager = null;
    private LayoutInflater inflater;
    private LinearLayout titleView;
    private LinearLayout kuaijiezhifu;
    private LinearLayout yueezhifu;
    private LinearLayout yimafu;
    private ListMap_ZHifuShuju listMap_zHifuShuju;
    /**
     * Rows of the payment-method list; the item click reads each map's name, ptag and paytag keys,
     * and initView checks value.
     */
    private List<Map<String, String>> list;
    private LinearLayout weixinsaoma;
    private LinearLayout zhifubaosaoma;
    private LinearLayout mianxikazhifu;
    /**
     * Six switches read by index 0 to 5 in initView; a value of "0" hides the balance, fast pay,
     * one-code, WeChat QR, Alipay QR and card rows respectively.
     */
    private List<Map<String, String>> list_zhifufangshi;
    /**
     * Payment type sent to the server and read again when the reply arrives, so it must not change
     * between the request and the reply handling.
     */
    private int paytag = -1;
    /**
     * The user's pick as set by the UI: 3 WeChat QR, 4 Alipay QR, 5 balance, 6 one-code, 7 fast
     * pay, 8 card, or a list row's paytag value; -1 means nothing chosen and blocks the pay
     * button.
     */
    private int paytags = -1;
    /**
     * Channel code sent alongside paytag; the pay button sets 3 for the QR flows and 0 for app,
     * fast, balance and card flows.
     */
    private int ptag = 0;
    /**
     * Outcome of the card query consumed by tiaozhuans: 0 when the server code is "000000", 4097
     * for "010001", 1 for errors and other codes, -1 before any query.
     */
    private int code010001 = -1;
    /**
     * Message tiaozhuans shows when code010001 is neither 0 nor 4097.
     */
    private String msgs = "";
    /**
     * Card account details, taken from the launch intent and replaced by a successful card query;
     * tiaozhuans routes on its status flags.
     */
    private MianXiQia_Register_InFO mianXiQia_Register_inFO;
    private RelativeLayout info;
    private ImageView guanbi;
    /**
     * Two panels always toggled opposite each other: fukuanxixin is the method chooser, jibenxixin
     * the payment-info view.
     */
    private LinearLayout jibenxixin, fukuanxixin;

    /**
     * Opens the screen with no extras, so pay falls back to 0.01 and the order numbers stay null.
     */
    public static void lanuch(Context context) {
        Intent intent = new Intent(context,
                Real_Name_Authentication_ShoppingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Card details go in as a Serializable under the same key initView reads back.
     */
    public static void lanuch(Context context, MianXiQia_Register_InFO mianXiQia_Register_inFO, String receive) {
        Intent intent = new Intent(context,
                Real_Name_Authentication_ShoppingActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_inFO);
        intent.putExtras(mBundle);
        intent.putExtra("receive", receive);
        context.startActivity(intent);
    }

    public static void lanuch(Context context, MianXiQia_Register_InFO mianXiQia_Register_inFO) {
        Intent intent = new Intent(context,
                Real_Name_Authentication_ShoppingActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_inFO);
        intent.putExtras(mBundle);
        context.startActivity(intent);
    }

    public static void lanuch(Context context, MianXiQia_Register_InFO mianXiQia_Register_inFO, String receive, String tag) {
        Intent intent = new Intent(context,
                Real_Name_Authentication_ShoppingActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_inFO);
        intent.putExtras(mBundle);
        intent.putExtra("receive", receive);
        intent.putExtra("tag", tag);
        context.startActivity(intent);
    }

    /**
     * Checkout entry point: these five strings are the extras initView reads, with realPayAmount
     * becoming pay.
     */
    public static void lanuch(Context context, String realPayAmount, String ordersOrderNoList, String productId, String useIntegralFlag, String ordersOrderNoLists) {
        Intent intent = new Intent(context,
                Real_Name_Authentication_ShoppingActivity.class);
        intent.putExtra("realPayAmount", realPayAmount);
        intent.putExtra("ordersOrderNoList", ordersOrderNoList);
        intent.putExtra("productId", productId);
        intent.putExtra("useIntegralFlag", useIntegralFlag);
        intent.putExtra("ordersOrderNoLists", ordersOrderNoLists);
        context.startActivity(intent);
    }

    private Button upload_ziliao;
    /**
     * Amount string shown with a ￥ prefix and sent both to the server and to the pending screen.
     */
    private String pay;
    private TextView test, fukuaninfos, infos;
    private TextView test_data;
    private TextView pay_text;

    @Override
    protected int getLayoutId() {
        return R.layout.recognition_of_borrowing;
    }

    /**
     * Binds the views, starts the background fill of jsonObject, and builds both the header rows
     * and the list rows before attaching click handlers.
     */
    @Override
    protected void initView() {

        // Registers this screen in both ExitClient lists.
        ExitClient.activityListShopping.add(this);
        ExitClient.activityListShoppinginfo.add(this);

        mianXiQia_Register_inFO = (MianXiQia_Register_InFO) getIntent().getSerializableExtra("MianXiQia_Register_InFO");
        upload_ziliao = (Button) findViewById(R.id.upload_ziliao);
        fukuaninfos = (TextView) findViewById(R.id.fukuaninfos);
        test = (TextView) findViewById(R.id.test);
        upload_ziliao.setOnClickListener(this);

        useIntegralFlag = getIntent().getStringExtra("useIntegralFlag");
        productId = getIntent().getStringExtra("productId");
        ordersOrderNoList = getIntent().getStringExtra("ordersOrderNoList");
        pay = getIntent().getStringExtra("realPayAmount");
        ordersOrderNoLists = getIntent().getStringExtra("ordersOrderNoLists");
        // Worked example: launched through lanuch(context) with no amount, pay is empty, becomes
        // 0.01 and is shown as ￥0.01.
        if (TextUtils.isEmpty(pay)) {
            pay = "0.01";
        }
        pay_text = (TextView) findViewById(R.id.pay);
        if (!TextUtils.isEmpty(pay)) {
            pay_text.setText("￥"+pay);
        }

        fukuanxixin = (LinearLayout) findViewById(R.id.fukuanxixin);
        jibenxixin = (LinearLayout) findViewById(R.id.jibenxixin);

        list_data = (ListView) findViewById(R.id.list_data);
        info = (RelativeLayout) findViewById(R.id.info);
        guanbi = (ImageView) findViewById(R.id.guanbi);
        test_data = (TextView) findViewById(R.id.test_data);
        info.setOnClickListener(this);
        guanbi.setOnClickListener(this);


        // Assumes a logged-in user with BA info, since both are dereferenced directly.
        user = UnionApplication.getCurrentUser();
        credit = user.getBAInfo().getCredit();
        list = new ArrayList<Map<String, String>>();
        infos = (TextView) findViewById(R.id.infos);

        // Must exist before the thread below starts, because that thread writes into them.
        p = new Param();
        jsonArray = new JSONArray();
        jsonObject = new JSONObject();

        // Builds the channel JSON off the main thread; PageUrl is empty and ReturnUrl is a fixed
        // loopback address.
        new Thread() {

            public void run() {
                p.setClientIP("" + ApplicationUtil.GetNetIp());
                p.setPageUrl("");
                p.setReturnUrl("http://127.0.0.1");

                try {
                    jsonObject.put("PageUrl", p.getPageUrl());
                    jsonObject.put("ReturnUrl", p.getReturnUrl());
                    jsonObject.put("ClientIP", p.getClientIP());
                    jsonArray.put(jsonObject);

                    Log.i("aasd", "List<BindBankCardBean>=" + jsonObject.toString());
                    Log.i("aasd", "List<BindBankCardBean>=" + jsonArray.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }.start();

        // The payment-method rows come from a separate layout added as the list's header view,
        // which shifts list positions by one.
        inflater = LayoutInflater.from(this);
        titleView = (LinearLayout) inflater.inflate(R.layout.activity_chongchitongbu, null);
        weixinsaoma = (LinearLayout) titleView.findViewById(R.id.weixinsaoma);
        kuaijiezhifu = (LinearLayout) titleView.findViewById(R.id.kuaijiezhifu);
        yueezhifu = (LinearLayout) titleView.findViewById(R.id.yueezhifu);
        yimafu = (LinearLayout) titleView.findViewById(R.id.yimafu);
        zhifubaosaoma = (LinearLayout) titleView.findViewById(R.id.zhifubaosaoma);
        mianxikazhifu = (LinearLayout) titleView.findViewById(R.id.mianxikazhifu);
        mianxikazhifu.setVisibility(View.VISIBLE);
        listMap_zHifuShuju = ListMap_ZHifuShuju.getInstance(this);
        list_zhifufangshi = listMap_zHifuShuju.setlist_MianXIQue_xiabanbufen();

        // Indexes 0 to 5 require at least six switch entries, or get throws
        // IndexOutOfBoundsException. A "0" hides the matching row: value "0" at index 3 hides the
        // WeChat QR row.
        if (list_zhifufangshi.get(0).get("value").equals("0")) {
            yueezhifu.setVisibility(View.GONE);
        }

        if (list_zhifufangshi.get(1).get("value").equals("0")) {
            kuaijiezhifu.setVisibility(View.GONE);
        }

        if (list_zhifufangshi.get(2).get("value").equals("0")) {
            yimafu.setVisibility(View.GONE);
        }

        if (list_zhifufangshi.get(3).get("value").equals("0")) {
            weixinsaoma.setVisibility(View.GONE);
        }

        if (list_zhifufangshi.get(4).get("value").equals("0")) {
            zhifubaosaoma.setVisibility(View.GONE);
        }

        if (list_zhifufangshi.get(5).get("value").equals("0")) {
            mianxikazhifu.setVisibility(View.GONE);
        }

        //微信扫码
        weixinsaoma.setOnClickListener(new View.OnClickListener() {
            // Each header row sets paytag and paytags to the same UI code and shows the
            // payment-info panel; the pay button later replaces paytag with the value the server
            // expects.
            @Override
            public void onClick(View v) {
                test.setText("付款信息");
                test_data.setText("微信扫码支付");
                paytag = 3;
                paytags = 3;
                fukuanxixin.setVisibility(View.GONE);
                jibenxixin.setVisibility(View.VISIBLE);
            }
        });
        //支付宝扫码
        zhifubaosaoma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                test.setText("付款信息");
                test_data.setText("支付宝扫码支付");
                paytag = 4;
                paytags = 4;
                fukuanxixin.setVisibility(View.GONE);
                jibenxixin.setVisibility(View.VISIBLE);
            }
        });
        //余额支付
        yueezhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                test.setText("付款信息");
                test_data.setText("余额支付");
                paytag = 5;
                paytags = 5;
                fukuanxixin.setVisibility(View.GONE);
                jibenxixin.setVisibility(View.VISIBLE);
            }
        });
        //一码付
        yimafu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                test_data.setText("一码付支付");
                paytag = 6;
                paytags = 6;
                fukuanxixin.setVisibility(View.GONE);
                jibenxixin.setVisibility(View.VISIBLE);
            }
        });
        //快捷支付
        kuaijiezhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                test.setText("付款信息");
                test_data.setText("快捷支付");
                paytag = 7;
                paytags = 7;
                fukuanxixin.setVisibility(View.GONE);
                jibenxixin.setVisibility(View.VISIBLE);
            }
        });
        //汇通卡支付
        mianxikazhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                test.setText("付款信息");
                test_data.setText("汇通卡支付");
                paytag = 8;
                paytags = 8;
                fukuanxixin.setVisibility(View.GONE);
                jibenxixin.setVisibility(View.VISIBLE);
            }
        });

        // Added before setAdapter, which ListView required before API 19.
        list_data.addHeaderView(titleView);
        infos.setText("商城支付");
        upload_ziliao.setBackgroundColor(Color.parseColor("#F80830"));
        fukuaninfos.setText("付款方式");
        listMap_zHifuShuju = ListMap_ZHifuShuju.getInstance(this);
        // Takes a second list from the same singleton; its first six entries are dropped below.
        list = listMap_zHifuShuju.setlist_MianXIQue_zhiying();

        // Removes index 0 six times, so the first six maps go; at least seven entries are needed
        // for the checks that follow. Example: nine entries leave three.
        for (int i = 0; i < 6; i++) {
            list.remove(0);
        }

        // Only the first and last remaining entries are dropped when their value is "0"; middle
        // entries stay whatever their value. Example: three left with values 0, 1, 0 leave one
        // row.
        if (list.get(0).get("value").equals("0")) {
            list.remove(0);
        }

        if (list.get(list.size() - 1).get("value").equals("0")) {
            list.remove(list.size() - 1);
        }


        // The adapter holds this same list object, so list.get(i - 1) in the click handler matches
        // the row shown.
        adapter = new ListViewAdapter(this);
        list_data.setAdapter(adapter);
        adapter.setList(list);
        adapter.notifyDataSetChanged();

        list_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Log.i("aasd", "view=" + view.getId());
                // position 0 is the header view
                if (i == 0) {
                } else {
                    // Row i maps to entry i - 1. After the four assignments paytag and paytags
                    // hold the entry's paytag and ptag holds its ptag; for example ptag 0 and
                    // paytag 1 give paytags 1, which the pay button's final branch sends as 0/1,
                    // and the reply routes to Alipay.
                    test.setText("付款信息");
                    test_data.setText(list.get(i - 1).get("name"));
                    paytag = Integer.parseInt(list.get(i - 1).get("ptag"));
                    paytags = Integer.parseInt(list.get(i - 1).get("paytag"));
                    ptag = Integer.parseInt(list.get(i - 1).get("ptag"));
                    paytag = Integer.parseInt(list.get(i - 1).get("paytag"));
                    fukuanxixin.setVisibility(View.GONE);
                    jibenxixin.setVisibility(View.VISIBLE);
                }

            }
        });


    }


    /**
     * Handles the back header, the pay button and the two panel toggles. The pay branch sets ptag
     * and paytag before any request, because the reply handler reads these fields rather than the
     * sent arguments.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.header_left) {
            doBack();

        } else if (id == R.id.upload_ziliao) {
            if (paytags == -1) {
                showToastMessage("请选择支付方式");
            } else if (paytags == 5) {
                ptag = 0;
                paytag = 4;
                if (UnionApplication.getCurrentUser().getBAInfo().getNoPayPwd().equals("1") || TextUtils.isEmpty(UnionApplication.getCurrentUser().getBAInfo().getNoPayPwd())) {
                    showToastMessage("没有设置支付密码，请设置");
                } else {
                    dialog();
                }
            } else if (paytags == 8) {
                ptag = 0;
                paytag = 5;
                if (UnionApplication.getCurrentUser().getBAInfo().getNoPayPwd().equals("1") || TextUtils.isEmpty(UnionApplication.getCurrentUser().getBAInfo().getNoPayPwd())) {
                    showToastMessage("没有设置支付密码，请设置");
                } else {
                    getDataCard();
                }
            } else if (paytags == 3) {
                ptag = 3;
                paytag = 0;
                getgetReal_Name_Certification_Fee(pay, ptag, "" + paytag, "", ordersOrderNoList, useIntegralFlag, jsonObject.toString());
            } else if (paytags == 4) {
                ptag = 3;
                paytag = 1;
                getgetReal_Name_Certification_Fee(pay, ptag, "" + paytag, "", ordersOrderNoList, useIntegralFlag, jsonObject.toString());
            } else if (paytags == 6) {
                Scavenger_Payment_One_Yard_PayActivity.lanuch(this, "0", "aasdasd");
            } else if (paytags == 7) {
                ptag = 0;
                paytag = 3;
                getgetReal_Name_Certification_Fee(pay, ptag, "" + paytag, "", ordersOrderNoList, useIntegralFlag, jsonObject.toString());
            } else if (paytags == 2) {
                if (UnionApplication.getCurrentUser().getBAInfo().getNoPayPwd().equals("1") || TextUtils.isEmpty(UnionApplication.getCurrentUser().getBAInfo().getNoPayPwd())) {
                    showToastMessage("没有设置支付密码，请设置");
                } else {
                    dialog();
                }
            } else {
                ptag = 0;
                getgetReal_Name_Certification_Fee(pay, ptag, "" + paytag, "", ordersOrderNoList, useIntegralFlag, jsonObject.toString());
            }

        } else if (id == R.id.info) {
            if (fukuanxixin.getVisibility() == View.GONE) {
                test.setText("请选择付款方式");
                fukuanxixin.setVisibility(View.VISIBLE);
                jibenxixin.setVisibility(View.GONE);
            } else {
                test.setText("付款信息");
                fukuanxixin.setVisibility(View.GONE);
                jibenxixin.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.guanbi) {

            // Closing from the chooser returns to the payment-info panel; closing from the
            // payment-info panel asks whether to leave.
            if(jibenxixin.getVisibility()==View.GONE){
                fukuanxixin.setVisibility(View.GONE);
                jibenxixin.setVisibility(View.VISIBLE);
            }else{
                dialogtishi();
            }
        }

    }

    /**
     * Queries the card account and stores the outcome in code010001 and msgs, then calls
     * tiaozhuans to pick the next step.
     */
    private void getDataCard() {
        final String userAccount = UnionApplication.getCurrentUser().getUserAccount();
        getApi().getCard_Query(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), new ApiListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(Object o) {
                cancelProgress();
                code010001 = 1;
                if (o != null) {
                    msgs = o.toString();
                }
                tiaozhuans();
            }

            @Override
            public void onCompelete(Object o) {
                cancelProgress();

                // "000000" parses to 0, which is the value tiaozhuans treats as success.
                String code = MianXiQia_Request.getcode(o.toString());
                String msg = MianXiQia_Request.getmsg(o.toString());
                msgs = msg;
                code010001 = Integer.parseInt(code);

                // On success the fresh response replaces the intent's card details before
                // tiaozhuans reads them; if JSON parsing fails, tiaozhuans is not called and
                // nothing is shown.
                if (code.equals("000000")) {
                    try {
                        mianXiQia_Register_inFO = MianXiQia_Register_InFO.onParseResponse(new JSONObject(o.toString()));
                        Log.i("aasd", "mianXiQia_Register_inFO=" + mianXiQia_Register_inFO.toString());
                        tiaozhuans();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (code.equals("010001")) {
                    // "010001" would parse to 10001, so it is overwritten with 4097, the value
                    // tiaozhuans maps to the account-error toast.
                    code010001 = 4097;
                    tiaozhuans();
                } else {
                    // Any other server code is shown as a network problem, replacing the server's
                    // own message.
                    code010001 = 1;
                    msgs = "请检查网络！";
                    tiaozhuans();
                }
            }
        });
    }

    /**
     * Routes on code010001: 4097 gives the re-login toast, 0 continues with the card details, and
     * anything else shows msgs.
     */
    private void tiaozhuans() {
        if (code010001 == 4097) {
            showToastMessage("对不起当前账户异常，请重新登录！");
        } else if (code010001 == 0) {
            // Auth status "00", or a realNamePayFlag of "0", leads to card registration; statuses
            // 01, 03 and 04 lead to the pending screen.
            if (mianXiQia_Register_inFO.getAuthStatus().equals("00")) {
                Registration_Of_Interest_Free_CardsActivity.lanuch(this, mianXiQia_Register_inFO);
            } else {
                if ("0".equals(mianXiQia_Register_inFO.getRealNamePayFlag())) {
                    Registration_Of_Interest_Free_CardsActivity.lanuch(this, mianXiQia_Register_inFO);
                } else if (mianXiQia_Register_inFO.getAuthStatus().equals("01")
                        || mianXiQia_Register_inFO.getAuthStatus().equals("03")
                        || mianXiQia_Register_inFO.getAuthStatus().equals("04")) {
                    Pending_AuditActivity.lanuch(this, mianXiQia_Register_inFO, "1");
                } else {
                    // Setup checks run in order, and the first missing step wins: bank card, then
                    // payment password, then account opening.
                    if (mianXiQia_Register_inFO.getBindBankCardFlag().equals("0")) {
                        Choose_Your_Bank_CardActivity.lanuch(this, mianXiQia_Register_inFO, "0");
                    } else if (mianXiQia_Register_inFO.getSetPasswordFlag().equals("0")) {
                        Payment_PasswordActivity.lanuch(this, mianXiQia_Register_inFO, "0");
                    } else if (mianXiQia_Register_inFO.getOpenAccountFlag().equals("0")) {
                        Registration_Of_Interest_Free_CardsActivity.lanuch(this, mianXiQia_Register_inFO);
                    } else {
                        // Reached only when every check passes; the password dialog then sends the
                        // card payment with the ptag 0 and paytag 5 set by the pay button.
                        dialog();
                    }
                }
            }
        } else {
            showToastMessage("" + msgs);
        }
    }

    /**
     * Leave-confirmation dialog used by the close icon and the back key; taps outside it do not
     * close it.
     */
    private void dialogtishi() {
        View local = LayoutInflater.from(this).inflate(R.layout.diglog_payment_quxiaotishi, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(local);
        dialog.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCanceledOnTouchOutside(false);
        Button jixu = (Button) local.findViewById(R.id.jixu);
        jixu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fukuanxixin.getVisibility() == View.GONE) {
                    test.setText("请选择付款方式");
                    fukuanxixin.setVisibility(View.VISIBLE);
                    jibenxixin.setVisibility(View.GONE);
                } else {
                    test.setText("付款信息");
                    fukuanxixin.setVisibility(View.GONE);
                    jibenxixin.setVisibility(View.VISIBLE);
                }
                dialog.dismiss();
            }
        });
        Button likai = (Button) local.findViewById(R.id.likai);
        likai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leave closes the dialog and finishes the activity.
                dialog.dismiss();
                finish();
            }
        });

    }


    private PayPwdEditText payPwdEditText;

    /**
     * Password dialog for balance, card and paytag-2 payments. Once the password is complete it
     * sends the order itself, using whatever ptag and paytag the caller set.
     */
    private void dialog() {
        View local = LayoutInflater.from(this).inflate(R.layout.new_user_payment, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(local);
        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when built without an input view; clearing it
        // after setContentView lets the soft keyboard reach the password field.
        dialog.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCanceledOnTouchOutside(false);

        ImageView lis1 = (ImageView) local.findViewById(R.id.lis1);
        lis1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        payPwdEditText = (PayPwdEditText) local.findViewById(R.id.ppe_pwd);
        payPwdEditText.initStyle(R.drawable.edit_num_bgs, 6, 0.33f, R.color.usercard_light_hei, R.color.usercard_light_hei, 35);
        payPwdEditText.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String str) {
                // The dialog closes first; the password is sent as EncrptUtil's MD5 string of the
                // typed text, not as the typed digits.
                dialog.dismiss();
                String paw = payPwdEditText.getPwdText().toString();
                getgetReal_Name_Certification_Fee(pay, ptag, "" + paytag, "" + EncrptUtil.getMd5String(paw), ordersOrderNoList, useIntegralFlag, jsonObject.toString());
            }
        });


    }

    /**
     * Creates the mall order. The parameters fill the request, but the reply handler dispatches on
     * the activity fields ptag and paytag, which these parameters shadow by name.
     */
    private void getgetReal_Name_Certification_Fee(final String realPayAmount, final int ptag, final String paytag, final String paymentPassword,
                                                   String ordersOrderNoList, String useIntegralFlag, String paymentChannelServerList) {

        final String userAccount = UnionApplication.getCurrentUser().getUserAccount();
        getApi().makeMallsOrder(
                UnionApplication.getMemberID(),
                UnionApplication.getBusinessAreaAccountID(),
                UnionApplication.getBusinessAreaID(),
                realPayAmount,
                "" + ptag,
                paytag,
                UnionApplication.getBusinessAreaID(),
                "" + ordersOrderNoList,
                useIntegralFlag,
                paymentPassword,
                paymentChannelServerList,
                UnionApplication.getBusinessAreaID(),
                "0",
                new ApiListener() {

                    @Override
                    public void onStart() {
                        showProgress("");
                    }

                    @Override
                    public void onError(Object o) {
                        cancelProgress();
                        if (o != null) {
                            showToastMessage("" + o.toString());
                        }
                    }

                    @Override
                    public void onCompelete(Object o) {
                        cancelProgress();
                        Log.i("aasd", "o=" + o.toString());
                        String code = MianXiQia_Request.getcode(o.toString());
                        String msg = MianXiQia_Request.getmsg(o.toString());
                        // A payStatus of "4" is treated as already paid and skips the channel
                        // step; a missing field or unparsable reply reads as "" and falls through
                        // to the dispatch.
                        if (code.equals("000000")) {
                            try {
                                if (payStatus(o.toString()).equals("4")) {
                                    showToastMessage("支付成功！");
                                    tiaozhuan();
                                    return;
                                }
                            } catch (Exception e) {
                            }
                            try {
                                // Pairs handled: 3/0 and 3/1 open the QR screen with "0" or "1",
                                // paydata and expressTime, then finish; 0/0 goes to WeChat, 0/1 to
                                // Alipay, 0/3 to fast pay; 0/4 and 0/5 go straight to the result.
                                // Any other pair does nothing.
                                if (Real_Name_Authentication_ShoppingActivity.this.ptag == 3 && Real_Name_Authentication_ShoppingActivity.this.paytag == 0) {
                                    String payData = payData(o.toString());
                                    Log.i("aasd", "wxJsonObject=" + payData);
                                    String timer = expressTime(o.toString());
                                    Scavenger_Payment_ShoppingActivity.lanuch(Real_Name_Authentication_ShoppingActivity.this, "0", payData.toString(), timer);
                                    finish();
                                } else if (Real_Name_Authentication_ShoppingActivity.this.ptag == 3 && Real_Name_Authentication_ShoppingActivity.this.paytag == 1) {
                                    String payData = payData(o.toString());
                                    Log.i("aasd", "wxJsonObject=" + payData);
                                    String timer = expressTime(o.toString());
                                    Scavenger_Payment_ShoppingActivity.lanuch(Real_Name_Authentication_ShoppingActivity.this, "1", payData.toString(), timer);
                                    finish();
                                } else if (Real_Name_Authentication_ShoppingActivity.this.ptag == 0 && Real_Name_Authentication_ShoppingActivity.this.paytag == 0) {
                                    // The WeChat SDK path needs the app installed; otherwise only
                                    // a toast is shown.
                                    if (WeixinAvilible.isWeixinAvilible(Real_Name_Authentication_ShoppingActivity.this)) {
                                        startWXPay(new JSONObject(o.toString()));
                                    } else {
                                        showToastMessage("未安装微信");
                                    }
                                } else if (Real_Name_Authentication_ShoppingActivity.this.ptag == 0 && Real_Name_Authentication_ShoppingActivity.this.paytag == 1) {
                                    startAliPay(new JSONObject(o.toString()));
                                } else if (Real_Name_Authentication_ShoppingActivity.this.ptag == 0 && Real_Name_Authentication_ShoppingActivity.this.paytag == 4) {
                                    tiaozhuan();
                                } else if (Real_Name_Authentication_ShoppingActivity.this.ptag == 0 && Real_Name_Authentication_ShoppingActivity.this.paytag == 3) {
                                    startFastPay(new JSONObject(o.toString()));
                                } else if (Real_Name_Authentication_ShoppingActivity.this.ptag == 0 && Real_Name_Authentication_ShoppingActivity.this.paytag == 5) {
                                    tiaozhuan();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // Non-success codes show the server's message.
                            showToastMessage("" + msg);
                        }
                    }
                });

    }

    /**
     * Reads a top-level field with optString, so a missing field or an unparsable reply both give
     * "" and never null; if paydata is a JSON object, its JSON text is returned.
     */
    private String payData(String o) {
        JSONObject jsonObject;
        String paydata = "";
        try {
            jsonObject = new JSONObject(o.toString());
            paydata = jsonObject.optString("paydata");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paydata;
    }

    /**
     * Same pattern for expressTime, which is passed on to the QR screen.
     */
    private String expressTime(String o) {
        JSONObject jsonObject;
        String time = "";
        try {
            jsonObject = new JSONObject(o.toString());
            time = jsonObject.optString("expressTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Same pattern for payStatus, which is compared with "4".
     */
    private String payStatus(String o) {
        JSONObject jsonObject;
        String payStatus = "";
        try {
            jsonObject = new JSONObject(o.toString());
            payStatus = jsonObject.optString("payStatus");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payStatus;
    }


    /**
     * Both are written by the thread started in initView.
     */
    private Param p;
    private JSONArray jsonArray;


    //快捷支付
    private void startFastPay(JSONObject json) {
        try {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            JSONObject jsonObject = json.optJSONObject("paydata");
            FastPaymentParams param = new FastPaymentParams(jsonObject);

            com.teltalio.fastpayment.FastPaymentParams fp = new com.teltalio.fastpayment.FastPaymentParams();
            fp.setOrderId("");
            fp.setUrl(UnionApplication.dealUrl);
            fp.setAngencyId(param.getAngencyId());
            fp.setAngencyKey(param.getAngencyKey());
            fp.setAngencyName(param.getAngencyName());
            fp.setMoney(pay);
            fp.setBackOrderID(param.getBackOrderID());
            fp.setBackUrl(param.getBackUrl());
            fp.setPlatID(param.getPlatID());

            // Formatting to whole seconds and parsing back drops the milliseconds: 10:15:30.742
            // becomes 10:15:30.000.
            Date curDate = new Date(System.currentTimeMillis());
            String dateText = sf
                    .format(curDate);

            fp.setOrderTime(sf.parse(dateText));
            fp.setAccountId(UnionApplication.getBusinessAreaAccountID());
            fp.setUserAccountID(UnionApplication.getUserAccount());
            fp.setCustomerName(param.getAngencyName());
            fp.setGoodsName("");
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

    //微信充值
    private void startWXPay(JSONObject json) {
        try {
            JSONObject wxJsonObject = json.optJSONObject("paydata");
            WeiXinParam mParam = new WeiXinParam();
            String appId = wxJsonObject.optString("appId");
            mParam.setAppId(appId);
            mParam.setNonceStr(wxJsonObject.optString("nonceStr"));
            mParam.setPackageValue(wxJsonObject.optString("package"));
            mParam.setPartnerId(wxJsonObject.optString("partnerId"));
            mParam.setPrepayId(wxJsonObject.optString("prepayId"));
            mParam.setTimeStamp(wxJsonObject.optString("timeStamp"));
            mParam.setSign(wxJsonObject.optString("sign"));
            mWeiXinManager = WeiXinManager.getInstance(appId);
            mWeiXinManager.registCallBack(mWxPayHandlerListener);
            mWeiXinManager.pay(this, mParam);
        } catch (Exception e) {
            Log.i("aasd", "e=" + e.toString());
        }
    }

    //支付宝充值
    private void startAliPay(JSONObject json) {
        try {
            AlipayParam param = new AlipayParam();
            param.payString = json.optString("paydata");

            if (mAlipayManager == null) {
                mAlipayManager = AlipayManager.getInstance("PayParam");
                mAlipayManager.registCallBack(mAlipayListener);
            }

            mAlipayManager.pay(this, param);
        } catch (Exception e) {
        }
    }

    //支付宝监控
    private AlipayListener mAlipayListener = new AlipayListener() {

        @Override
        public void onError(int errorCode, String msg) {
            cancelProgress();
            showToastMessage("使用支付宝充值失败!");
        }

        @Override
        public void onCompelete(Object data) {
            cancelProgress();
            Log.i("aasd", "bbb=");
            tiaozhuan();
        }

        @Override
        public void onCancel() {
            cancelProgress();
            cancelOrder();
        }
    };
    //微信监控
    private WeiXinListener mWxPayHandlerListener = new WeiXinListener() {

        @Override
        public void onError(int errorCode, String msg) {
            cancelProgress();
            showToastMessage("使用微信充值失败!");
        }

        @Override
        public void onCompelete(Object data) {
            cancelProgress();
            Log.i("aasd", "aaa=");
            tiaozhuan();
        }

        @Override
        public void onCancel() {
            cancelProgress();
            cancelOrder();
        }
    };

    /**
     * Only shows the cancelled toast; no request is sent.
     */
    private void cancelOrder() {
        showToastMessage("已取消");
    }

    /**
     * Shared success exit: opens the pending screen with "7", the amount and ordersOrderNoLists,
     * then finishes so back does not return to checkout.
     */
    private void tiaozhuan() {
        Pending_AuditActivity.lanuch(this, "7", "" + pay, ordersOrderNoLists);
        finish();
    }

    /**
     * The back key opens the leave dialog and returns false without calling super, so the
     * activity's default back handling is skipped; other keys keep the default.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialogtishi();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    protected void doBack() {
        super.doBack();
    }

    /**
     * Unregisters whichever SDK listeners were registered, so the managers from getInstance no
     * longer hold listeners of this destroyed activity.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (mWeiXinManager != null) {
            mWeiXinManager.unRegistCallBack(mWxPayHandlerListener);
        }

        if (mAlipayManager != null) {
            mAlipayManager.unRegistCallBack(mAlipayListener);
        }
    }

    /**
     * Dialog callback from the base class: it always dismisses the dialog and calls goSetting only
     * on confirm.
     */
    @Override
    public void onClick(Dialog dialog, boolean confirm, boolean isForces) {
        super.onClick(dialog, confirm, isForces);
        dialog.dismiss();
        if (confirm) {
            goSetting();
        }
    }


    /**
     * Turns a returned result into a toast. errCode starts at "9000" with a user-cancelled
     * description, and extras override both.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        LogUtil.log("FastpaymentActivity", "arg0:" + requestCode + ",arg1:" + resultCode);
        String errCode = "9000";
        String errDesc = "用户取消充值";
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (data != null) {
                    // errorMessage and errorCode are checked after errDesc and errCode, so they
                    // win when both are present.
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
                    // Only errCode "0" counts as paid. Example: an errorCode extra of "0" gives
                    // the success toast and tiaozhuan, while no code extra leaves "9000" and shows
                    // the failure text with code 9000. RESULT_OK with null data shows nothing.
                    if (!"0".equals(errCode)) {
                        String msg = "充值失败!";
                        if (!StringUtil.isEmpty(errCode)) {
                            msg += "\n错误码:" + errCode;
                        }
                        if (!StringUtil.isEmpty(errDesc)) {
                            msg += "\n错误原因:" + errDesc;
                        }
                        showToastMessage(msg);
                    } else {
                        showToastMessage("支付成功！");
                        tiaozhuan();
                    }
                }
                break;
            case Activity.RESULT_CANCELED:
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
                }
                String msg = "充值失败!";
                if (!StringUtil.isEmpty(errCode)) {
                    msg += "\n错误码:" + errCode;
                }
                if (!StringUtil.isEmpty(errDesc)) {
                    msg += "\n错误原因:" + errDesc;
                }

                // The user sees the cancelled toast from cancelOrder.
                cancelOrder();

                break;

            default:
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows each row's name. setList keeps a reference to the caller's list, not a copy, so later
     * changes to that list show after notifyDataSetChanged.
     */
    public class ListViewAdapter extends BaseAdapter {

        Context context;
        private final LayoutInflater mInflater;
        private List<Map<String, String>> list;
        private ImageItemHolder viewHolder;


        public ListViewAdapter(Context context) {
            this.context = context;
            this.mInflater = LayoutInflater.from(context);
            this.list = new ArrayList<>();
        }

        public void setList(List<Map<String, String>> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses a recycled view through the holder stored in its tag, and inflates item_borrowing
         * only when no view is recycled.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = mInflater.inflate(R.layout.item_borrowing, null);
                viewHolder = new ImageItemHolder();
                viewHolder.transAmount = (TextView) view.findViewById(R.id.transAmount);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ImageItemHolder) view.getTag();
            }
            viewHolder.transAmount.setText(list.get(position).get("name"));
            return view;
        }

        class ImageItemHolder {
            public TextView transAmount;
        }
    }
}
