/*
 * Shows the details of one shopping order, identified by the "tag" intent extra. Every onResume
 * and every pull-to-refresh calls getorder_for_goods_info. That call parses the reply with
 * parseOrderInfo and getcardInfos, fills the text views, and then calls puan to pick a status
 * layout; some statuses also fetch logistics traces. The button captions set by puan later decide
 * what onClick does: pay, cancel, confirm receipt, view logistics or call customer service.
 * Cancelling and confirming receipt go through a confirmation dialog and close the screen on
 * success. The list, mlist_cardin and tag fields are shared between the request callbacks, the
 * dialogs and the click handler.
 */
package com.teltalio.union.Shopping;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teltalio.union.Shopping.adapder.Shopping_Order_Info_Adapter;
import com.teltalio.union.Shopping.adapder.Shopping_Order_KaQuan_Adapter;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.ui.MainActivity;
import com.teltalio.union.ui.Real_Name_Authentication_ShoppingActivity;
import com.teltalio.union.util.ExitClient;
import com.teltalio.union.view.VerticalSwipeRefreshLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class Shopping_Order_InfoActivity extends BaseFragmentRequestPermissionActivity {
    private User user;
    private static String TAG = "UpdateUserinfo";
    private RecyclerView Hot_Commodities_GengDuo;
    private Shopping_Order_Info_Adapter adapter;
    private VerticalSwipeRefreshLayout swipeLayout;
    /**
     * Order number read once in initView. Every request sends it, the merchantId text view
     * displays it, and the payment launch wraps it; when it is null, tag + "" turns it into the
     * text "null".
     */
    private String tag;
    /**
     * Holds the single order map built by parseOrderInfo; onClick reads it again when the user
     * taps pay, so it must keep the last successful reply.
     */
    private List<Map<String, Object>> list;
    /**
     * Product maps taken from the "mopbiList" entry of the order map and handed to the order
     * adapter.
     */
    private List<Map<String, String>> mList;
    private TextView dizhi, shoujianren, invoiceType, downOrderTime, receiveTime, payTime, sendTime,
            merchantId, productFreightAmount,
            couponAmount, integralAmount,
            orderAmount, invoiceAmount,
            realPayAmount, PayModeString, beansAmount, giveBeans,tishi,tishikaquan,oscrVerificationMerchant;
    private TextView logisticsCompanyName;
    private Button red1, hui1,hui2;
    private Button start;
    /**
     * Header map followed by the trace maps, as returned by getCardReply_MemberData.
     */
    private List<Map<String, String>> logisticsList;
    private RelativeLayout kaquan;
    private LinearLayout shouhuo,heixao_name, PayMode, fanhuan, as, cexiaokuang,chengjiaoshij, ll_xsqg, zhifushijiankongjian;
    private TextView name, phone;
    private ScrollView scrovllview;
    private TextView pay_yest;
    private View vewixian;
    private TextView tvHour;
    private TextView tvMinute;
    private TextView tvSecond;
    /**
     * Loop condition of the countdown thread; nothing in this class sets it to false, so the
     * thread keeps posting ticks while it runs.
     */
    private boolean isRun = true;
    /**
     * Card coupons from the first product; puan reads its size to choose between the coupon panel
     * and the plain panel, so it must be filled before puan runs.
     */
    private List<Map<String, String>> mlist_cardin;
    private Shopping_Order_KaQuan_Adapter shopping_order_kaQuan_adapter;

    /**
     * Starts the screen without a tag extra, so getIntent().getStringExtra("tag") returns null and
     * requests use the text "null".
     */
    public static void lanuch(Context mContext) {
        Intent intent = new Intent(mContext, Shopping_Order_InfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mContext.startActivity(intent);
    }

    /**
     * The "" + tag concatenation means a null argument is stored as the string "null" rather than
     * as a missing extra.
     */
    public static void lanuch(Context mContext, String tag) {
        Intent intent = new Intent(mContext, Shopping_Order_InfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("tag", "" + tag);
        mContext.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shopping_order_info_activity;
    }

    @Override
    protected void initView() {
        super.setTitle("订单详情");
        // Registers this activity in two static ExitClient lists; removal from them is not done in
        // this class.
        ExitClient.activityListShopping.add(this);
        ExitClient.activityListShoppinginfo.add(this);
        user = UnionApplication.getCurrentUser();
        scrovllview = (ScrollView) findViewById(R.id.scrovllview);
        scrovllview.setFocusable(true);
        scrovllview.setFocusableInTouchMode(true);
        scrovllview.requestFocus();
        Hot_Commodities_GengDuo = (RecyclerView) findViewById(R.id.Hot_Commodities_GengDuo);
        PayModeString = (TextView) findViewById(R.id.PayModeString);
        pay_yest = (TextView) findViewById(R.id.pay_yest);
        tishi = (TextView) findViewById(R.id.tishi);
        tvHour = (TextView) findViewById(R.id.xiaoshi);
        tvMinute = (TextView) findViewById(R.id.fen);
        tvSecond = (TextView) findViewById(R.id.miao);
        tishikaquan = (TextView) findViewById(R.id.tishikaquan);
        oscrVerificationMerchant= (TextView) findViewById(R.id.oscrVerificationMerchant);

        tishikaquan.setOnClickListener(this);
        heixao_name= (LinearLayout) findViewById(R.id.heixao_name);
        ll_xsqg = (LinearLayout) findViewById(R.id.ll_xsqg);
        shouhuo= (LinearLayout) findViewById(R.id.shouhuo);
        fanhuan = (LinearLayout) findViewById(R.id.fanhuan);
        as = (LinearLayout) findViewById(R.id.as);
        zhifushijiankongjian= (LinearLayout) findViewById(R.id.zhifushijiankongjian);
        cexiaokuang= (LinearLayout) findViewById(R.id.cexiaokuang);
        kaquan = (RelativeLayout) findViewById(R.id.kaquan);
        logisticsCompanyName = (TextView) findViewById(R.id.logisticsCompanyName);
        receiveTime= (TextView) findViewById(R.id.receiveTime);
        vewixian = findViewById(R.id.view3);
        beansAmount = (TextView) findViewById(R.id.beansAmount);
        giveBeans = (TextView) findViewById(R.id.giveBeans);
        shoujianren = (TextView) findViewById(R.id.shoujianren);
        phone = (TextView) findViewById(R.id.phone);
        dizhi = (TextView) findViewById(R.id.dizhi);
        downOrderTime = (TextView) findViewById(R.id.downOrderTime);
        invoiceType = (TextView) findViewById(R.id.invoiceType);
        orderAmount = (TextView) findViewById(R.id.orderAmount);
        productFreightAmount = (TextView) findViewById(R.id.productFreightAmount);
        couponAmount = (TextView) findViewById(R.id.couponAmount);
        integralAmount = (TextView) findViewById(R.id.integralAmount);
        invoiceAmount = (TextView) findViewById(R.id.invoiceAmount);
        realPayAmount = (TextView) findViewById(R.id.realPayAmount);
        merchantId = (TextView) findViewById(R.id.merchantId);
        payTime = (TextView) findViewById(R.id.payTime);
        sendTime = (TextView) findViewById(R.id.sendTime);
        name = (TextView) findViewById(R.id.name);

        hui2 = (Button) findViewById(R.id.hui2);
        hui2.setOnClickListener(this);
        PayMode = (LinearLayout) findViewById(R.id.PayMode);
        chengjiaoshij = (LinearLayout) findViewById(R.id.chengjiaoshij);
        shouhuo.setOnClickListener(this);
        hui1 = (Button) findViewById(R.id.hui1);
        red1 = (Button) findViewById(R.id.red1);
        hui1.setOnClickListener(this);
        red1.setOnClickListener(this);



        list = new ArrayList<>();
        mList = new ArrayList<>();
        mlist_cardin = new ArrayList<>();

        // Read only here, so the order shown is fixed by the intent that first created this
        // instance.
        tag = getIntent().getStringExtra("tag");
        swipeLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.srl);
        // A pull gives the same call as onResume; the request callbacks stop the refresh spinner
        // on both success and error.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getorder_for_goods_info(tag + "");
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after initView on first start, so the first load and every return to
        // this screen fetch the order again.
        getorder_for_goods_info(tag + "");
    }

    /**
     * Sets captions and visibility for one status code chosen by getorder_for_goods_info: "-1"
     * cancelled, "01" awaiting payment, "02" paid and not shipped, "03" shipped and not received,
     * "04" received. Each branch sets only some views; the others keep what an earlier refresh or
     * the layout gave them. The captions given to hui1 and red1 must match the strings compared in
     * onClick exactly, or taps do nothing.
     */
    private void puan(String status) {
        if (status.equals("-1")) {//已撤单
            tishi.setText("已撤单");
            hui1.setVisibility(View.GONE);
            getorder_for_baseUrlCard_LogisticsMsgDetail(tag);
            red1.setText("客服咨询");
            shouhuo.setVisibility(View.GONE);
            as.setVisibility(View.GONE);
            red1.setVisibility(View.GONE);
            pay_yest.setText("订单金额 ");
            cexiaokuang.setVisibility(View.GONE);
            kaquan.setVisibility(View.GONE);
            vewixian.setVisibility(View.GONE);
            // This runs after getorder_for_goods_info has already written payAmount into
            // realPayAmount, so the order amount shown here replaces it; the unpaid and cancelled
            // states show orderAmount, and the paid states show payAmount.
            double pay = Double.valueOf(list.get(0).get("orderAmount").toString());
            Log.i("aasd", "a121212a=" + pay);
            realPayAmount.setText("¥ " + doubleToString(pay));
            zhifushijiankongjian.setVisibility(View.GONE);
            PayMode.setVisibility(View.GONE);
            fanhuan.setVisibility(View.GONE);

        } else if (status.equals("01")) {//等待付款
            pay_yest.setText("订单金额 ");
            double pay = Double.valueOf(list.get(0).get("orderAmount").toString());
            Log.i("aasd", "a121212a=" + pay);
            realPayAmount.setText("¥ " + doubleToString(pay));
            tishi.setText("等待买家付款");
            shouhuo.setVisibility(View.GONE);
            hui1.setText("取消订单");
            red1.setText("立即付款");
            PayMode.setVisibility(View.GONE);
            cexiaokuang.setVisibility(View.VISIBLE);
            vewixian.setVisibility(View.VISIBLE);
            kaquan.setVisibility(View.GONE);
            fanhuan.setVisibility(View.GONE);
            zhifushijiankongjian.setVisibility(View.GONE);



        } else if (status.equals("02")) {//等待卖家发货
            pay_yest.setText("实付金额 ");
            double pay = Double.valueOf(list.get(0).get("payAmount").toString());
            Log.i("aasd", "a121212a=" + pay);
            realPayAmount.setText("¥ " + doubleToString(pay));
            tishi.setText("等待卖家发货");
            shouhuo.setVisibility(View.GONE);
            hui1.setVisibility(View.GONE);
            red1.setText("客服咨询");
            // An empty coupon list shows cexiaokuang and hides the coupon panel; any coupon does
            // the reverse. The same test repeats in the later branches.
            if (mlist_cardin.size() == 0){
                cexiaokuang.setVisibility(View.VISIBLE);
                kaquan.setVisibility(View.GONE);
            }else{
                cexiaokuang.setVisibility(View.GONE);
                kaquan.setVisibility(View.VISIBLE);
            }
            fanhuan.setVisibility(View.VISIBLE);
            vewixian.setVisibility(View.VISIBLE);
            PayMode.setVisibility(View.VISIBLE);
            vewixian.setVisibility(View.VISIBLE);
            zhifushijiankongjian.setVisibility(View.VISIBLE);


        } else if (status.equals("03")) {//等待买家收货
            pay_yest.setText("实付金额 ");
            double pay = Double.valueOf(list.get(0).get("payAmount").toString());
            Log.i("aasd", "a121212a=" + pay);
            realPayAmount.setText("¥ " + doubleToString(pay));
            tishi.setText("订单已发货");
            // A second request fills logisticsCompanyName and receiveTime with the newest trace;
            // it starts its own progress indicator.
            getorder_for_baseUrlCard_LogisticsMsgDetail(tag);
            hui1.setText("查看物流");
            zhifushijiankongjian.setVisibility(View.VISIBLE);
            hui2.setVisibility(View.VISIBLE);
            fanhuan.setVisibility(View.VISIBLE);
            red1.setText("确认收货");
            PayMode.setVisibility(View.VISIBLE);
            vewixian.setVisibility(View.VISIBLE);
            if (mlist_cardin.size() == 0){
                cexiaokuang.setVisibility(View.VISIBLE);
                kaquan.setVisibility(View.GONE);
            }else{
                cexiaokuang.setVisibility(View.GONE);
                kaquan.setVisibility(View.VISIBLE);
            }
            vewixian.setVisibility(View.VISIBLE);


        } else if (status.equals("04")) {//交易完成
            pay_yest.setText("实付金额 ");
            double pay = Double.valueOf(list.get(0).get("payAmount").toString());
            Log.i("aasd", "a121212a=" + pay);
            realPayAmount.setText("¥ " + doubleToString(pay));
            tishi.setText("订单已完成");
            hui1.setVisibility(View.VISIBLE);
            PayMode.setVisibility(View.VISIBLE);
            vewixian.setVisibility(View.VISIBLE);
            hui1.setText("查看物流");
            red1.setText("售后咨询");
            getorder_for_baseUrlCard_LogisticsMsgDetail(tag);
            if (mlist_cardin.size() == 0){
                cexiaokuang.setVisibility(View.VISIBLE);
                kaquan.setVisibility(View.GONE);
            }else{
                cexiaokuang.setVisibility(View.GONE);
                kaquan.setVisibility(View.VISIBLE);
            }
            fanhuan.setVisibility(View.VISIBLE);
            vewixian.setVisibility(View.VISIBLE);
            zhifushijiankongjian.setVisibility(View.VISIBLE);



        } else if (status.equals("3")) {//未评价
            pay_yest.setText("实付金额 ");
            double pay = Double.valueOf(list.get(0).get("payAmount").toString());
            Log.i("aasd", "a121212a=" + pay);
            realPayAmount.setText("¥ " + doubleToString(pay));
            tishi.setText("订单待评价");
            PayMode.setVisibility(View.VISIBLE);
            hui1.setVisibility(View.GONE);
            zhifushijiankongjian.setVisibility(View.VISIBLE);
            vewixian.setVisibility(View.VISIBLE);
            getorder_for_baseUrlCard_LogisticsMsgDetail(tag);
            if (mlist_cardin.size() == 0){
                cexiaokuang.setVisibility(View.VISIBLE);
                kaquan.setVisibility(View.GONE);
            }else{
                cexiaokuang.setVisibility(View.GONE);
                kaquan.setVisibility(View.VISIBLE);
            }
            vewixian.setVisibility(View.VISIBLE);
            red1.setText("客服咨询");

        }
    }


    /**
     * Fetches the logistics traces for the order and writes the last trace's station and time into
     * the two logistics text views.
     */
    private void getorder_for_baseUrlCard_LogisticsMsgDetail(String ordersOrderNo) {
        User user = UnionApplication.getCurrentUser();
        String account = user.getUserAccount();

        getApi().getorder_for_baseUrlCard_LogisticsMsgDetail(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), ordersOrderNo, new ApiListener() {
            @Override
            public void onStart() {
                showProgress("");
            }

            @Override
            public void onError(Object o) {
                cancelProgress();
                if (o != null) {
                    showToastMessage(o.toString());
                }
            }

            @Override
            public void onCompelete(Object o) {
                cancelProgress();

                Log.i("aasd", "o=" + o.toString());
                String code = MianXiQia_Request.getcode(o.toString());
                String msg = MianXiQia_Request.getmsg(o.toString());
                // Only the code "000000" takes the success path; any other code shows the reply's
                // message as a toast.
                if (code.equals("000000")) {
                    try {

                        logisticsList = getCardReply_MemberData(o.toString());
                        Log.i("aasd", "list=" + logisticsList.toString());
                        Log.i("aasd", "list=" + logisticsList.size());

                        // The list always holds at least the header map, so this block runs for
                        // every parsed reply. With no traces, the last element is the header map,
                        // which has no "acceptstation" or "accepttime" key. The get calls then
                        // return null, TextUtils.isEmpty(null) is true, and both views show the
                        // no-information text.
                        if (logisticsList.size() > 0 && logisticsList != null) {
                            // The header map has no "logisticsCompanyName" key, so this first
                            // writes "null". The lines below then overwrite it with the last
                            // trace's station or the fallback text.
                            logisticsCompanyName.setText("" + logisticsList.get(0).get("logisticsCompanyName"));
                            receiveTime.setText("" + logisticsList.get(0).get("receiveTime"));
                            if (TextUtils.isEmpty(logisticsList.get(logisticsList.size() - 1).get("acceptstation"))) {
                                logisticsCompanyName.setText("暂无信息");
                            } else {
                                logisticsCompanyName.setText("" + logisticsList.get(logisticsList.size() - 1).get("acceptstation"));
                            }
                            if (TextUtils.isEmpty(logisticsList.get(logisticsList.size() - 1).get("accepttime"))) {
                                receiveTime.setText("暂无信息");
                            } else {
                                receiveTime.setText("" + logisticsList.get(logisticsList.size() - 1).get("accepttime"));
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    showToastMessage(msg + "");
                }
            }
        });
    }

    /**
     * Returns the header map first, followed by one map per trace entry in response order. When
     * "traces" is missing, only the header map is returned.
     */
    public static List<Map<String, String>> getCardReply_MemberData(String jsonStr) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            Map<String, String> map = new HashMap<String, String>();
            // The + "" is redundant for optString, which already returns "" for a missing key.
            map.put("olrLogisticsCompany", json.optString("olrLogisticsCompany") + "");
            map.put("logisticsCompany", json.optString("logisticsCompany") + "");
            map.put("olrExpressNum", json.optString("olrExpressNum") + "");
            map.put("state", json.optString("state") + "");
            list.add(map);
            JSONArray reply = json.optJSONArray("traces");
            // The null check in the loop condition lets a reply without "traces" skip the loop,
            // leaving only the header map.
            for (int i = 0; reply != null && i < reply.length(); i++) {
                JSONObject jsonObject = reply.getJSONObject(i);
                Map<String, String> trace = new HashMap<String, String>();
                trace.put("accepttime", jsonObject.optString("accepttime"));
                trace.put("acceptstation", jsonObject.optString("acceptstation"));
                trace.put("remark", jsonObject.optString("remark"));
                list.add(trace);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }


    //订单详情
    private void getorder_for_goods_info(String ordersOrderNo) {
        User user = UnionApplication.getCurrentUser();
        String account = user.getUserAccount();

        // Loads the full order. On success it stores the order map and coupons, writes every
        // amount, time and address field, picks a status for puan, and rebuilds the product list
        // adapter.
        getApi().getorder_for_goods_info(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), ordersOrderNo, new ApiListener() {
            @Override
            public void onStart() {
                showProgress("");
            }

            @Override
            public void onError(Object o) {
                cancelProgress();
                // Stops the pull-to-refresh spinner here as well as on success, so a failed
                // refresh does not leave it spinning.
                swipeLayout.setRefreshing(false);
                if (o != null) {
                    showToastMessage(o.toString());
                }
            }

            @Override
            public void onCompelete(Object o) {
                cancelProgress();
                swipeLayout.setRefreshing(false);

                String code = MianXiQia_Request.getcode(o.toString());
                String msg = MianXiQia_Request.getmsg(o.toString());
                if (code.equals("000000")) {
                    try {

                        // parseOrderInfo returns a single-element list, or an empty list if the JSON is
                        // malformed before list.add.
                        list = parseOrderInfo(o.toString());
                        // Assigned before puan is called further down, because puan's coupon-panel
                        // choice reads its size.
                        mlist_cardin = getcardInfos(o.toString());
                        Log.i("aasd","m="+mlist_cardin.size());
                        // parseOrderInfo yields either one map or none, so this tells a parsed
                        // order from a malformed reply.
                        if (list != null && list.size() > 0) {
                            // Only "0" gives the personal label; any other value, including an
                            // empty string, shows the company label.
                            if (list.get(0).get("invoiceType").equals("0")) {
                                invoiceType.setText("个人");
                            } else {
                                invoiceType.setText("公司");
                            }


                            try {
                                if (mlist_cardin.size()!=0) {
                                    // Android's optString returns the text "null" for a JSON null
                                    // value, so the literal "null" is checked alongside an empty
                                    // string.
                                    if ("null".equals(mlist_cardin.get(0).get("oscrVerificationMerchant")) || TextUtils.isEmpty(mlist_cardin.get(0).get("oscrVerificationMerchant"))) {
                                        oscrVerificationMerchant.setText("暂无信息");
                                    } else {
                                        oscrVerificationMerchant.setText("" + mlist_cardin.get(0).get("oscrVerificationMerchant"));
                                    }

                                } else{
                                    heixao_name.setVisibility(View.GONE);
                                }

                            }catch (Exception e){}
                            name.setText("" + list.get(0).get("merchantName"));
                            // optString stores "" for a missing amount, and Double.valueOf("")
                            // throws NumberFormatException. The outer catch then skips every
                            // remaining view update, the status layout and the product list.
                            double productFreightAmounts = Double.valueOf(list.get(0).get("productFreightAmount").toString());
                            productFreightAmount.setText("¥ " + doubleToString(productFreightAmounts));
                            double couponAmounts = Double.valueOf(list.get(0).get("couponAmount") + "");
                            double integralAmounts = Double.valueOf(list.get(0).get("integralAmount") + "");
                            double invoiceAmounts = Double.valueOf(list.get(0).get("invoiceAmount") + "");
                            double payAmounts = Double.valueOf(list.get(0).get("payAmount") + "");//实付金额
                            double orderAmounts = Double.valueOf(list.get(0).get("orderAmount") + "");
                            double giveBeanss = Double.valueOf(list.get(0).get("giveBeans") + "");
                            double beansAmounts = Double.valueOf(list.get(0).get("beansAmount") + "");
                            PayModeString.setText("" + list.get(0).get("payModeString"));
                            beansAmount.setText("¥" + doubleToString(beansAmounts));

                            giveBeans.setText("¥ " + doubleToString(giveBeanss));
                            orderAmount.setText("¥" + doubleToString(orderAmounts));
                            couponAmount.setText("¥ " + doubleToString(couponAmounts));
                            integralAmount.setText("¥ " + doubleToString(integralAmounts));
                            invoiceAmount.setText("¥ " + doubleToString(invoiceAmounts));
                            realPayAmount.setText("¥ " + doubleToString(payAmounts));
                            merchantId.setText(tag + "");
                            payTime.setText("" + list.get(0).get("payTime"));
                            sendTime.setText("" + list.get(0).get("sendTime"));
                            downOrderTime.setText("" + list.get(0).get("downOrderTime"));//下单时间
                            shoujianren.setText("" + list.get(0).get("username"));
                            phone.setText("" + list.get(0).get("mobilePhone"));
                            dizhi.setText("" + list.get(0).get("address"));
                            // Status selection is ordered: a non-"00" orderStatus wins over
                            // everything. Then come payStatus "00", then paid with sendStatus
                            // "00", then sendStatus "01" with receiveStatus "00", then
                            // receiveStatus "01". For example, orderStatus "00", payStatus "01",
                            // sendStatus "01" and receiveStatus "00" gives "03". A combination
                            // matching none leaves the views from the previous load.
                            String payStatus = list.get(0).get("payStatus").toString();
                            String sendStatus = list.get(0).get("sendStatus").toString();
                            String receiveStatus = list.get(0).get("receiveStatus").toString();
                            if (!list.get(0).get("orderStatus").equals("00")) {
                                puan("-1");
                            } else if (payStatus.equals("00")) {
                                puan("01");
                                // Hidden outside puan for the two states before shipping; puan
                                // hides it only in the cancelled state.
                                as.setVisibility(View.GONE);
                            } else if (payStatus.equals("01") && "00".equals(sendStatus)) {
                                puan("02");
                                as.setVisibility(View.GONE);
                            } else if ("01".equals(sendStatus) && "00".equals(receiveStatus)) {
                                puan("03");
                            } else if ("01".equals(receiveStatus)) {
                                puan("04");
                            }
                            // This cast relies on parseOrderInfo storing an ArrayList under "mopbiList";
                            // if parsing failed before that key was put, the value is null and the
                            // adapter receives null.
                            mList = (ArrayList<Map<String, String>>) list.get(0).get("mopbiList");

                            // A new adapter and layout manager are built on every load, so a
                            // refresh replaces rather than appends the product rows.
                            adapter = new Shopping_Order_Info_Adapter(Shopping_Order_InfoActivity.this, "1");
                            adapter.setList(mList, mlist_cardin);
                            RecyclerView.LayoutManager manager;
                            manager = new LinearLayoutManager(Shopping_Order_InfoActivity.this);

                            Hot_Commodities_GengDuo.setLayoutManager(manager);
                            Hot_Commodities_GengDuo.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            showToastMessage("没有获取到订单信息");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    showToastMessage(msg + "");
                }
            }
        });
    }


    //保留 2 位小数（四舍六入五成双）：
    public static String doubleToString(double num) {
        //使用0.00不足位补0，#.##仅保留有效位
        return new DecimalFormat("0.00").format(num);
    }

    /**
     * Flattens the order object into one map. The product list is stored under "mopbiList" as a
     * List of maps, which is why the map values are Object. A missing "mopbiList" makes
     * products.length() throw a NullPointerException that is not a JSONException, so it escapes to
     * the caller.
     */
    public static List<Map<String, Object>> parseOrderInfo(String jsonStr) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        try {
            // A reply that is not a JSON object throws JSONException here; the catch then returns
            // the empty list, which the caller reports as no order information.
            JSONObject json = new JSONObject(jsonStr);

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("logisticsNo", json.optString("logisticsNo"));
            map.put("logisticsCompanyName", json.optString("logisticsCompanyName"));
            map.put("orderStatus", json.optString("orderStatus"));
            map.put("receiveUserName", json.optString("receiveUserName"));
            map.put("sendStatus", json.optString("sendStatus"));
            map.put("receiveStatus", json.optString("receiveStatus"));
            map.put("sendTime", json.optString("sendTime"));
            map.put("receiveTime", json.optString("receiveTime"));
            map.put("merchantId", json.optString("merchantId"));
            map.put("merchantName", json.optString("merchantName"));
            map.put("productFreightAmount", json.optString("productFreightAmount"));
            map.put("couponAmount", json.optString("couponAmount"));
            map.put("integralAmount", json.optString("integralAmount"));
            map.put("orderAmount", json.optString("orderAmount"));
            map.put("payAmount", json.optString("payAmount"));
            map.put("downOrderTime", json.optString("downOrderTime"));
            map.put("invoiceAmount", json.optString("invoiceAmount"));
            map.put("realPayAmount", json.optString("realPayAmount"));
            map.put("payTime", json.optString("payTime"));
            map.put("remainderPayTime", json.optString("remainderPayTime"));
            map.put("payStatus", json.optString("payStatus"));
            map.put("addressId", json.optString("addressId"));
            map.put("username", json.optString("username"));
            map.put("mobilePhone", json.optString("mobilePhone"));
            map.put("address", json.optString("address"));
            map.put("invoiceHead", json.optString("invoiceHead"));
            map.put("invoiceType", json.optString("invoiceType"));
            map.put("invoiceDutyNumber", json.optString("invoiceDutyNumber"));
            map.put("useIntegralFlag", json.optString("useIntegralFlag"));
            map.put("beansAmount", json.optString("beansAmount"));
            map.put("giveBeans", json.optString("giveBeans"));
            map.put("payMode", json.optString("payMode"));
            map.put("payModeString", json.optString("payModeString"));

            // optJSONArray returns null for a missing or non-array value, which the loop below
            // does not check.
            JSONArray products = json.optJSONArray("mopbiList");
            List<Map<String, String>> productList = new ArrayList<Map<String, String>>();
            for (int j = 0; j < products.length(); j++) {
                Map<String, String> productMap = new HashMap<String, String>();
                JSONObject object = products.optJSONObject(j);

                productMap.put("productId", object.optString("productId"));
                productMap.put("productName", object.optString("productName"));
                productMap.put("productPrice", object.optString("productPrice"));
                productMap.put("productNum", object.optString("productNum"));
                productMap.put("productPicIndex", object.optString("productPicIndex"));
                productMap.put("unit", object.optString("unit"));
                JSONArray specificationParamList = object.optJSONArray("specificationParamList");
                if (specificationParamList != null && specificationParamList.length() > 0) {
                    // Only the first specification entry of each product is kept; later entries
                    // are ignored.
                    JSONObject specif = specificationParamList.optJSONObject(0);
                    if (specif != null) {
                        productMap.put("specificationKey", specif.optString("specificationKey"));
                        productMap.put("specificationKeyName", specif.optString("specificationKeyName"));
                        productMap.put("specificationValue", specif.optString("specificationValue"));
                    }
                }
                productList.add(productMap);
            }
            // Stored as a List inside an Object-valued map; the caller casts it back to ArrayList.
            map.put("mopbiList", productList);

            list.add(map);
        } catch (JSONException e) {
            e.printStackTrace();


        }
        return list;
    }


    /**
     * Card coupons are read only from the first product in "mopbiList". An empty array throws a
     * JSONException and returns an empty list. A missing array throws a NullPointerException that
     * is not caught here; a first product without "cardInfos" gives an empty list.
     */
    public static List<Map<String, String>> getcardInfos(String jsonStr) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();

        try {

            JSONObject parentObject = new JSONObject(jsonStr);
            // Chains through index 0 of "mopbiList", so coupons on any product after the first are
            // never read.
            JSONArray cardInfos = parentObject.optJSONArray("mopbiList").getJSONObject(0).optJSONArray("cardInfos");

            // The null check lets a first product without "cardInfos" return an empty list instead
            // of throwing.
            for (int i = 0; cardInfos != null && i < cardInfos.length(); i++) {
                JSONObject jsonObject = cardInfos.getJSONObject(i);

                Map<String, String> card = new HashMap<String, String>();
                card.put("oscrId", jsonObject.optString("oscrId"));//卡券id
                card.put("oscrOsId", jsonObject.optString("oscrOsId"));
                card.put("oscrCardName", jsonObject.optString("oscrCardName"));
                card.put("oscrCardType", jsonObject.optString("oscrCardType"));
                card.put("oscrCardTypeString", jsonObject.optString("oscrCardTypeString"));//卡类型
                card.put("oscrCardStatus", jsonObject.optString("oscrCardStatus"));
                card.put("oscrCardStatusStrnig", jsonObject.optString("oscrCardStatusStrnig"));
                card.put("oscrCardNumber", jsonObject.optString("oscrCardNumber"));//卡号
                card.put("oscrCardPassword", jsonObject.optString("oscrCardPassword"));//密码
                card.put("oscrVerificationMerchant", jsonObject.optString("oscrVerificationMerchant"));//核销商户
                card.put("oscrVerificationStatus", jsonObject.optString("oscrVerificationStatus"));
                card.put("oscrVerificationStatusString", jsonObject.optString("oscrVerificationStatusString"));
                card.put("oscrVerificationResult", jsonObject.optString("oscrVerificationResult"));
                card.put("oscrVerificationTime", jsonObject.optString("oscrVerificationTime"));
                list.add(card);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Dispatches taps by view id. For hui1 and red1 the action depends on the button's current
     * caption as set by puan, not on the order status directly.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.header_left) {
            try {
                // Switches the main tab host to tab index 3 before leaving. Any exception, such as
                // a missing tab host, is swallowed so the back navigation still happens.
                New_Shopping_Web_InfoActivity.mTabHost = MainActivity.getmTabHost();
                New_Shopping_Web_InfoActivity.mTabHost.setCurrentTab(3);
            } catch (Exception e) {
            }
            doBack();
        } else if (id == R.id.shouhuo) {
            Shopping_Order_LogisticsActivity.lanuch(this, tag + "");
        } else if (id == R.id.hui2) {
            dialog();
        } else if (id == R.id.hui1) {
            // Three separate ifs rather than else-if; since a caption matches at most one string,
            // at most one action runs.
            if (hui1.getText().toString().equals("客服咨询")) {
                dialog();
            }
            if (hui1.getText().toString().equals("取消订单")) {
                dialogs("是否确认取消订单？", 1);
            }
            if (hui1.getText().toString().equals("查看物流")) {
                Shopping_Order_LogisticsActivity.lanuch(this, tag + "");
            }
        } else if (id == R.id.tishikaquan) {
            dialog_KaQuan();
        } else if (id == R.id.red1) {
            // In the received state the caption "售后咨询" opens the same phone dialog as "客服咨询".
            if (red1.getText().toString().equals("确认收货")) {
                dialogs("是否确认收货？", 2);
            } else if (red1.getText().toString().equals("客服咨询")) {
                dialog();
            } else if (red1.getText().toString().equals("售后咨询")) {
                dialog();
            } else if (red1.getText().toString().equals("立即付款")) {
                // Guards taps that arrive before any order has loaded or after a malformed reply
                // left the list empty.
                if (list.size() == 0) {
                    showToastMessage("暂无数据");
                } else {
                    String realPayAmount = "";
                    //01-等待买家付款, 00 未支付, 01 已支付
                    if (list.get(0).get("payStatus").toString().equals("00")){
                        try{
                            // Example: order 100.00, integral 20.00 and beans 30.00 give 50.0. A
                            // blank field makes Double.valueOf throw, which shows a retry toast
                            // and returns without launching payment.
                            realPayAmount = "" + Amout(Double.valueOf(list.get(0).get("orderAmount").toString()),
                                    Double.valueOf(list.get(0).get("integralAmount").toString()),
                                    Double.valueOf(list.get(0).get("beansAmount").toString()));
                        }catch (Exception e){
                            showToastMessage("缺少参数，请重试");
                            return;
                        }
                    }else{
                        realPayAmount = "" + list.get(0).get("payAmount").toString();
                    }
                    // The order number is wrapped as a one-element list literal, so tag "A1"
                    // becomes "['A1']".
                    String ordersOrderNoList = "['" + tag + "']";
                    String productId = "0";
                    String useIntegralFlag = list.get(0).get("useIntegralFlag").toString();
                    // The amount is formatted to two decimals before it is passed, so 50.0 is sent
                    // as "50.00". The product id "0" and the last "0" are fixed values.
                    Real_Name_Authentication_ShoppingActivity.lanuch(this, doubleToString(new Double(realPayAmount).doubleValue()), ordersOrderNoList, productId, useIntegralFlag, "0");
                }
            }
        }
    }

    /**
     * Subtracts the two deductions from the order amount and floors the result at zero. For
     * example, 100 - 30 - 80 = -10, which is returned as 0.0.
     */
    private double Amout(double Amout,double JiFen,double Dou){
        double jisuann= Amout-JiFen-Dou;
        if (jisuann<0){
            jisuann=0.00;
        }
         return jisuann;
    }



    /**
     * Only the back key is handled here: it does the same tab switch and doBack as the header back
     * button and returns true so the system does not also handle it. Other keys go to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                New_Shopping_Web_InfoActivity.mTabHost = MainActivity.getmTabHost();
                New_Shopping_Web_InfoActivity.mTabHost.setCurrentTab(3);
            } catch (Exception e) {

            }
            doBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    //确认收货
    private void confirmMallsReceiptOrder(String ordersOrderNo) {
        User user = UnionApplication.getCurrentUser();
        String account = user.getUserAccount();

        // Tells the server that the order was received; a success code closes this screen.
        getApi().confirmMallsReceiptOrder(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), ordersOrderNo, new ApiListener() {
            @Override
            public void onStart() {
                showProgress("");
            }

            @Override
            public void onError(Object o) {
                cancelProgress();
                if (o != null) {
                    showToastMessage(o.toString());
                }
            }

            @Override
            public void onCompelete(Object o) {
                cancelProgress();

                Log.i("aasd", "o=" + o.toString());
                String code = MianXiQia_Request.getcode(o.toString());
                String msg = MianXiQia_Request.getmsg(o.toString());
                if (code.equals("000000")) {
                    try {

                        // Closing the screen is the only success feedback; no toast is shown and
                        // the order is not reloaded here.
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    showToastMessage(msg + "");
                }
            }
        });
    }

    //取消订单
    private void cancelOrdersOrder(String ordersOrderNo) {
        User user = UnionApplication.getCurrentUser();
        String account = user.getUserAccount();

        // Asks the server to cancel the order; like confirming receipt, a success code finishes
        // the activity.
        getApi().cancelOrdersOrder(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), ordersOrderNo, new ApiListener() {
            @Override
            public void onStart() {
                showProgress("");
            }

            @Override
            public void onError(Object o) {
                cancelProgress();
                if (o != null) {
                    showToastMessage(o.toString());
                }
            }

            @Override
            public void onCompelete(Object o) {
                cancelProgress();

                Log.i("aasd", "o=" + o.toString());
                String code = MianXiQia_Request.getcode(o.toString());
                String msg = MianXiQia_Request.getmsg(o.toString());
                if (code.equals("000000")) {
                    try {

                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    showToastMessage(msg + "");
                }
            }
        });
    }

    //拨打电话询问对话框
    private void dialog() {
        // Builds the customer-service dialog from the dialog_phone layout. The content line shows
        // the service number from resources, and the confirm view opens the dialer with it.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_phone, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        // The content view and outside-touch setting are applied after show(), once the dialog
        // window exists.
        dialog.show();

        dialog.getWindow().setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        TextView title = (TextView) view.findViewById(com.geetest.sdk.R.id.title);
        title.setText("联系客服");
        TextView content = (TextView) view.findViewById(com.teltalio.payplugin.R.id.content);
        content.setText("tel:" + getString(R.string.mianxiqie_phone));
        TextView submit = (TextView) view.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call. The dialog stays open afterwards.
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + getString(R.string.mianxiqie_phone)));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    //卡券列表对话框
    private void dialog_KaQuan() {
        // Shows mlist_cardin in a horizontally scrolling list inside a full-width dialog. It is
        // reached from the tishikaquan text and closed only by the guanbi image.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_kaquan, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        dialog.show();
        dialog.getWindow().setContentView(view);
        // The width is set after show() so the window takes the full screen width, and the height
        // follows the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);
        shopping_order_kaQuan_adapter = new Shopping_Order_KaQuan_Adapter(this);
        ImageView guanbi= (ImageView) view.findViewById(R.id.guanbi);
        RecyclerView Hot_Commodities_GengDuo = (RecyclerView) view.findViewById(R.id.Hot_Commodities_GengDuo);
        LinearLayoutManager ms = new LinearLayoutManager(this);
        // Horizontal orientation lays the coupons side by side, one after another.
        ms.setOrientation(OrientationHelper.HORIZONTAL);
        Hot_Commodities_GengDuo.setLayoutManager(ms);
        shopping_order_kaQuan_adapter.setList( mlist_cardin);
        Hot_Commodities_GengDuo.setAdapter(shopping_order_kaQuan_adapter);
        shopping_order_kaQuan_adapter.notifyDataSetChanged();
        guanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    //确认对话框：1 取消订单，2 确认收货
    private void dialogs(String message, int tag_p) {
        // Reuses the dialog_phone layout as a yes/no prompt. tag_p picks the request that the
        // confirm view sends for the current order number.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_phone, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();

        dialog.getWindow().setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        TextView title = (TextView) view.findViewById(com.geetest.sdk.R.id.title);
        title.setText("提示");
        TextView content = (TextView) view.findViewById(com.teltalio.payplugin.R.id.content);
        content.setText("" + message);
        TextView submit = (TextView) view.findViewById(R.id.submit);
        submit.setText("确定");
        submit.setTextColor(Color.parseColor("#333333"));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tag_p == 1) {
                    cancelOrdersOrder(tag);
                } else if (tag_p == 2) {
                    confirmMallsReceiptOrder(tag);
                }
                // The dialog closes right after the request starts; the request's own progress
                // indicator and result toast or finish() follow.
                dialog.dismiss();
            }
        });
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void doBack() {
        super.doBack();
    }

    /**
     * Callback from the permission base class: the superclass handles it first, this dialog is
     * then dismissed, and a confirmation calls goSetting.
     */
    @Override
    public void onClick(final Dialog dialog, boolean confirm, boolean isForces) {
        super.onClick(dialog, confirm, isForces);
        dialog.dismiss();
        if (confirm) {
            goSetting();
        }
    }

    /**
     * Starting value of the countdown, 2:15:36; each tick from startRun lowers it by one second.
     */
    private long mHour = 2;
    private long mMin = 15;
    private long mSecond = 36;


    /**
     * Starts a background thread that posts message what=1 to timeHandler once a second while
     * isRun is true. No code in this class calls it.
     */
    private void startRun() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRun) {
                    try {
                        Thread.sleep(1000);  //sleep 1000ms
                        Message message = Message.obtain();
                        message.what = 1;
                        timeHandler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Created during field initialisation on the activity's thread, so the handler runs on that
     * thread's looper and may update the text views posted to by the timer thread.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                //computeTime
                computeTime();
                if (mHour < 10) {
                    tvHour.setText("0" + mHour);
                } else {
                    tvHour.setText("0" + mHour);
                }
                if (mMin < 10) {
                    // Minutes and seconds are padded to two digits: 5 shows as "05", and 36 shows
                    // as "36".
                    tvMinute.setText("0" + mMin);
                } else {
                    tvMinute.setText("" + mMin);
                }
                if (mSecond < 10) {
                    tvSecond.setText("0" + mSecond);
                } else {
                    tvSecond.setText("" + mSecond);
                }
            }
        }
    };

    /**
     * 倒计时计算
     */
    private void computeTime() {
        // Borrows across units: 2:15:36 becomes 2:15:35, and 2:00:00 becomes 1:59:59 because the
        // seconds go below zero, then the minutes, and each wraps to 59.
        mSecond--;
        if (mSecond < 0) {
            mMin--;
            mSecond = 59;
            if (mMin < 0) {
                mMin = 59;
                mHour--;
            }
        }
    }

}
