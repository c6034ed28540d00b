/*
 * Shows a choice of payment methods for a fee, sends the chosen method to the server through
 * getgetReal_Name_Certification_Fee, and then completes the payment in the way the server reply
 * and the stored ptag/paytag pair call for. The amount comes from the "pay" extra, or from
 * R.string.shiming when that extra is empty. A tap on a method stores codes in paytags, paytag and
 * ptag, and the upload_ziliao button turns those codes into the request; methods that need a
 * password first open dialog(), which sends only an MD5 digest. A successful reply either ends at
 * once, opens a scan-to-pay screen, or starts the WeiXinManager, AlipayManager or
 * FastPaymentController flow. Each successful path ends in tiaozhuan, which picks the next screen
 * from flags in the MianXiQia_Register_InFO read from the Intent.
 */
package com.teltalio.union.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.teltalio.union.util.SharedPreferencesUtil;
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
 * Supplies its layout and views through the getLayoutId and initView overrides, and acts as the
 * click listener for upload_ziliao, info and guanbi.
 */
public class Real_Name_Authentication_PAYActivity extends BaseFragmentRequestPermissionActivity {
    private ImageView guanbi;
    private User user;
    private TextView infos;
    private TextView pay_text;
    private String credit = "";
    private String orderJSONStr;
    private UnionFastParamOrder order = null;
    private WeiXinManager mWeiXinManager = null;
    private AlipayManager mAlipayManager = null;
    /**
     * paytags holds the method code picked in the UI (-1 means none yet) and drives the branch in
     * onClick. paytag and ptag are the channel and pay type sent to the server. The reply handler
     * reads these fields again, not the request arguments, so they must still match what was sent.
     */
    private int paytag = -1;
    /**
     * Header button codes are 3, 4, 5, 6 and 7, or 5 again for mianxikazhifu; list rows use the
     * code in their own "paytag" entry.
     */
    private int paytags = -1;
    private int ptag = 0;
    private RelativeLayout info;
     private TextView test,test_data;
     private Button upload_ziliao;
     private ListView list_data;
     /**
      * The rows left after the first six entries of setlist_MianXIQue_xiabanbufen are removed;
      * list_data shows them below the header.
      */
     private List<Map<String, String>> list;
     private ListViewAdapter adapter;
     private LinearLayout fukuanxixin,jibenxixin;
     private LinearLayout titleView;
     private LinearLayout kuaijiezhifu,yueezhifu,yimafu, weixinsaoma, mianxikazhifu,zhifubaosaoma;
     private LayoutInflater inflater;
     private TextView fukuaninfos ;
     private ListMap_ZHifuShuju listMap_zHifuShuju;
     /**
      * Only indices 0 to 5 are read, each to show or hide one header button.
      */
     private List<Map<String, String>> list_zhifufangshi;
     private MianXiQia_Register_InFO mianXiQia_Register_inFO;
    /**
     * Shown after a currency sign, sent as supportAmount, and also used as the fast-pay money
     * rather than any amount from the reply.
     */
    private  String pay;
    private String tag;

    private Param p;
    private SharedPreferencesUtil sharedPreferencesUtil;
    private static String TAG = "UpdateUserinfo";
    private PayPwdEditText payPwdEditText;
    /**
     * Filled on a background thread in initView; each fee request sends jsonObject.toString() as
     * its last argument.
     */
    private JSONArray jsonArray;
    private JSONObject jsonObject;
    /**
     * Sets no extras, so initView reads a null MianXiQia_Register_InFO and pay falls back to the
     * string resource.
     */
    public static void lanuch(Context context) {
        Intent intent = new Intent(context, Real_Name_Authentication_PAYActivity.class);
        context.startActivity(intent);
    }
    /**
     * Puts the registration info as a Serializable under the same key initView reads, plus a
     * "receive" string.
     */
    public static void lanuch(Context context, MianXiQia_Register_InFO mianXiQia_Register_inFO,String receive) {
        Intent intent = new Intent(context, Real_Name_Authentication_PAYActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_inFO);
        intent.putExtras(mBundle);
        intent.putExtra("receive", receive);
        context.startActivity(intent);
    }

    public static void lanuch(Context context, MianXiQia_Register_InFO mianXiQia_Register_inFO) {
        Intent intent = new Intent(context, Real_Name_Authentication_PAYActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_inFO);
        intent.putExtras(mBundle);
        context.startActivity(intent);
    }

    /**
     * The only overload that sets "tag" and "pay"; pay becomes the amount shown and charged.
     */
    public static void lanuch(Context context, MianXiQia_Register_InFO mianXiQia_Register_inFO, String receive, String tag, String pay) {
        Intent intent = new Intent(context, Real_Name_Authentication_PAYActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_inFO);
        intent.putExtras(mBundle);
        intent.putExtra("receive", receive);
        intent.putExtra("tag", tag);
        intent.putExtra("pay", pay);

        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.recognition_of_borrowing;
    }

    @Override
    protected void initView() {
        ExitClient.activityList.add(this);
        // tiaozhuan reads flags from this object, so a launch path that skips it leaves this null.
        mianXiQia_Register_inFO = (MianXiQia_Register_InFO) getIntent().getSerializableExtra("MianXiQia_Register_InFO");
        upload_ziliao = (Button) findViewById(R.id.upload_ziliao);
        fukuaninfos = (TextView) findViewById(R.id.fukuaninfos);
        test = (TextView) findViewById(R.id.test);
        upload_ziliao.setOnClickListener(this);
        tag = getIntent().getStringExtra("tag");
        pay = getIntent().getStringExtra("pay");
        // Because of this fallback, pay is empty at the next check only if the string resource is
        // empty.
        if (TextUtils.isEmpty(pay)) {
            pay = getString(R.string.shiming);
        }

        pay_text = (TextView) findViewById(R.id.pay);
        if (!TextUtils.isEmpty(pay)) {
            pay_text.setText("￥" + pay);
        }
        fukuanxixin = (LinearLayout) findViewById(R.id.fukuanxixin);
        jibenxixin = (LinearLayout) findViewById(R.id.jibenxixin);
        list_data = (ListView) findViewById(R.id.list_data);
        info = (RelativeLayout) findViewById(com.geetest.sdk.R.id.info);
       guanbi = (ImageView) findViewById(R.id.guanbi);
        test_data = (TextView) findViewById(R.id.test_data);
        info.setOnClickListener(this);
        guanbi.setOnClickListener(this);
        user = UnionApplication.getCurrentUser();
        // Requires a signed-in user whose BAInfo is set; otherwise this line throws.
        credit = user.getBAInfo().getCredit();
        list = new ArrayList<>();
        infos = (TextView) findViewById(R.id.infos);
        sharedPreferencesUtil = SharedPreferencesUtil.getInstance(this);

        p = new Param();
        jsonArray = new JSONArray();
        jsonObject = new JSONObject();
        // Runs ApplicationUtil.GetNetIp off the main thread and writes PageUrl, ReturnUrl and
        // ClientIP into jsonObject. The UI thread later reads jsonObject when a request is built.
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
        inflater = LayoutInflater.from(this);
        // Inflated with a null parent and added as the ListView header further down, so every list
        // position is one greater than its index in list.
        titleView = (LinearLayout) inflater.inflate(R.layout.activity_chongchitongbu, null);
        weixinsaoma = (LinearLayout) titleView.findViewById(R.id.weixinsaoma);
        kuaijiezhifu = (LinearLayout) titleView.findViewById(R.id.kuaijiezhifu);
        mianxikazhifu = (LinearLayout) titleView.findViewById(R.id.mianxikazhifu);
        yueezhifu = (LinearLayout) titleView.findViewById(R.id.yueezhifu);
        yimafu = (LinearLayout) titleView.findViewById(R.id.yimafu);
        zhifubaosaoma = (LinearLayout) titleView.findViewById(R.id.zhifubaosaoma);
        listMap_zHifuShuju = ListMap_ZHifuShuju.getInstance(this);
        list_zhifufangshi = listMap_zHifuShuju.setlist_MianXIQue_xiabanbufen();
        // Entries 0 to 5 map in turn to yueezhifu, kuaijiezhifu, yimafu, weixinsaoma,
        // zhifubaosaoma and mianxikazhifu, and a "value" of "0" hides that button. The list needs
        // at least six entries, each with a non-null "value".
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

        // Each header button sets paytag and paytags to the same code, relabels the panel and
        // swaps fukuanxixin for jibenxixin. The request itself waits for upload_ziliao.
        weixinsaoma.setOnClickListener(new View.OnClickListener() {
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
        yimafu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                test.setText("付款信息");
                test_data.setText("一码付支付");
                paytag = 6;
                paytags = 6;
                fukuanxixin.setVisibility(View.GONE);
                jibenxixin.setVisibility(View.VISIBLE);

            }
        });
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
        // Uses code 5, the same as yueezhifu, so this choice also goes through the password dialog
        // and is sent as ptag 0, paytag 4.
        mianxikazhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                test.setText("付款信息");
                test_data.setText("汇通卡支付");
                paytag = 5;
                paytags = 5;

                fukuanxixin.setVisibility(View.GONE);
                jibenxixin.setVisibility(View.VISIBLE);

            }
        });
        list_data.addHeaderView(titleView);
        infos.setText("实名认证付款");
        fukuaninfos.setText("付款方式");
        listMap_zHifuShuju = ListMap_ZHifuShuju.getInstance(this);
        // Fetches the list again rather than reusing list_zhifufangshi. The loop runs for i = 0 to
        // 5, six removals in all; with nine entries, three rows would remain.
        list = listMap_zHifuShuju.setlist_MianXIQue_xiabanbufen();
        for (int i = 0; i <= 5; i++) {
            list.remove(0);
        }
        // Only the first and last remaining rows are checked for a "value" of "0". The list must
        // still hold at least one entry here, so seven are needed in all, or get(0) throws.
        if (list.get(0).get("value").equals("0")) {
            list.remove(0);
        }
        if (list.get(list.size() - 1).get("value").equals("0")) {
            list.remove(list.size() - 1);
        }
        adapter = new ListViewAdapter(this);
        list_data.setAdapter(adapter);
        // setList keeps this same list object, so the item click handler and the adapter read the
        // same rows.
        adapter.setList(list);
        adapter.notifyDataSetChanged();
        // Position 0 is the header and is ignored. For row position 2, list index 1 gives the name
        // and codes. paytags comes from "paytag", ptag from "ptag", and paytag ends as "paytag"
        // because its first assignment from "ptag" is overwritten. A missing or non-numeric entry
        // makes parseInt throw.
        list_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("aasd", "view=" + view.getId());
                if (position != 0) {
                    test.setText("付款信息");
                    test_data.setText(list.get((position - 1)).get("name"));
                    paytag = Integer.parseInt(list.get(position - 1).get("ptag"));
                    paytags = Integer.parseInt(list.get(position - 1).get("paytag"));
                    ptag = Integer.parseInt(list.get(position - 1).get("ptag"));
                    paytag = Integer.parseInt(list.get(position - 1).get("paytag"));
                    fukuanxixin.setVisibility(View.GONE);
                    jibenxixin.setVisibility(View.VISIBLE);

                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        // upload_ziliao checks paytags in order: -1 asks for a choice; 5 means password payment; 3
        // and 4 mean scan codes; 6 means the one-code screen; 7 means fast pay; any other value
        // except 2 sends the row's paytag with ptag 0; 2 goes through the password check.
        int id = view.getId();
        if (id == R.id.header_left) {
            doBack();
        } else if (id == R.id.upload_ziliao) {


            if (paytags == -1) {
                showToastMessage("请选择支付方式");



            } else if (paytags == 5) {
                // Sets the request to ptag 0, paytag 4, which the reply handler treats as paid at
                // once.
                ptag = 0;
                paytag = 4;
                // An empty or "1" NoPayPwd flag means no payment password is set, so the dialog is
                // not opened.
                if (UnionApplication.getCurrentUser().getBAInfo().getNoPayPwd().equals("1") || TextUtils.isEmpty(UnionApplication.getCurrentUser().getBAInfo().getNoPayPwd())) {
                    showToastMessage("没有设置支付密码，请设置");
                } else {
                    dialog();
                }
            } else if (paytags == 3) {
                // Sets ptag 3, paytag 0, which the reply turns into Scavenger_Payment_PayActivity
                // of type "0"; paytags 4 below gives type "1".
                ptag = 3;
                paytag = 0;
                getgetReal_Name_Certification_Fee(pay,ptag,""+paytag,"",jsonObject.toString());


            } else if (paytags == 4) {
                ptag = 3;
                paytag = 1;
                getgetReal_Name_Certification_Fee(pay,ptag,""+paytag,"",jsonObject.toString());

            } else if (paytags == 6) {
                // Opens the one-code payment screen directly; no fee request is sent on this path.
                Scavenger_Payment_One_Yard_PayActivity.lanuch(Real_Name_Authentication_PAYActivity.this, "0", "aasdasd");

            } else if (paytags == 7) {
                ptag = 0;
                // ptag 0 with paytag 3 makes the reply handler start startFastPay.
                paytag = 3;
                getgetReal_Name_Certification_Fee(pay,ptag,""+paytag,"",jsonObject.toString());

            }  else if (paytags == 5) {
                ptag = 5;
                getgetReal_Name_Certification_Fee(pay,ptag,""+paytag,"",jsonObject.toString());

            }



            else if (paytags != 2) {
                ptag = 0;
                getgetReal_Name_Certification_Fee(pay,ptag,""+paytag,"",jsonObject.toString());


            } else if (UnionApplication.getCurrentUser().getBAInfo().getNoPayPwd().equals("1") || TextUtils.isEmpty(UnionApplication.getCurrentUser().getBAInfo().getNoPayPwd())) {
                showToastMessage("没有设置支付密码，请设置");
            } else {
                dialog();
            }
        } else if (id == com.geetest.sdk.R.id.info) {
            // Toggles between the method list (fukuanxixin) and the payment details (jibenxixin),
            // updating the title to match.
            if (fukuanxixin.getVisibility() == View.GONE) {
                test.setText("请选择付款方式");
                fukuanxixin.setVisibility(View.VISIBLE);
                jibenxixin.setVisibility(View.GONE);
            } else {
                test.setText("付款信息");
                fukuanxixin.setVisibility(View.GONE);
                jibenxixin.setVisibility(View.VISIBLE);
            }
        }
        else if (id == R.id.guanbi) {
            // The first press returns from the method list to the details panel; a press while the
            // details are showing closes the activity.
            if (jibenxixin.getVisibility() == View.GONE) {
                fukuanxixin.setVisibility(View.GONE);
                jibenxixin.setVisibility(View.VISIBLE);
            } else {
                finish();
            }
        }
    }

    /**
     * Registered once, in startAliPay. Completion leads to tiaozhuan, and a cancel shows the same
     * toast as cancelOrder.
     */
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


    /**
     * Registered each time startWXPay runs, on the WeiXinManager instance for the appId in the
     * reply.
     */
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both managers stay null until a payment starts, hence the null checks before removing
        // the listeners.
        if (mWeiXinManager != null) {
            mWeiXinManager.unRegistCallBack(mWxPayHandlerListener);
        }
        if (mAlipayManager != null) {
            mAlipayManager.unRegistCallBack(mAlipayListener);
        }
    }


    private void dialog() {
        // Builds the six-digit payment password prompt, which cannot be dismissed by touching
        // outside; only lis1 closes it without sending.
        View view = LayoutInflater.from(this).inflate(R.layout.new_user_payment, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard show for the password field inside
        // an AlertDialog.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        dialog.setCanceledOnTouchOutside(false);
        ImageView lis1 = (ImageView) view.findViewById(R.id.lis1);

        lis1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        payPwdEditText = (PayPwdEditText) view.findViewById(R.id.ppe_pwd);
        // 必须设置参数
        payPwdEditText.initStyle(R.drawable.edit_num_bgs, 6, 0.33f, R.color.usercard_light_hei, R.color.usercard_light_hei, 35);
        // Fires once the last digit is entered, closes the dialog and sends the MD5 digest of the
        // text with the current ptag and paytag.
        payPwdEditText.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String str) {
                dialog.dismiss();
                String paw = payPwdEditText.getPwdText().toString();
                getgetReal_Name_Certification_Fee(pay,ptag,""+paytag,""+EncrptUtil.getMd5String(paw),jsonObject.toString());

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.log("FastpaymentActivity", "arg0:" + resultCode + ",arg1:" + resultCode);
        String errMessage = "用户取消充值";
        String errorCode = "9000";
        switch (resultCode) {
            case RESULT_OK:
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
                    // Counts as success when the code is "0" or when neither code extra is
                    // present. For example, RESULT_OK carrying only errDesc still shows a success
                    // message and goes to tiaozhuan. RESULT_OK with null data does nothing.
                    if (!"0".equals(errorCode) && (data.hasExtra("errCode") || data.hasExtra("errorCode"))) {
                        String message = "充值失败!";
                        if (!StringUtil.isEmpty(errorCode)) {
                            message += "\n错误码:" + errorCode;
                        }
                        if (!StringUtil.isEmpty(errMessage)) {
                            message += "\n错误原因:" + errMessage;
                        }
                        showToastMessage(message);
                    } else {
                        showToastMessage("支付成功！");
                        tiaozhuan();
                    }
                }
                break;
            case RESULT_CANCELED:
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
                // On RESULT_CANCELED this message is built, but only cancelOrder's toast is shown.
                String message = "充值失败!";
                if (!StringUtil.isEmpty(errorCode)) {
                    message += "\n错误码:" + errorCode;
                }
                if (!StringUtil.isEmpty(errMessage)) {
                    message += "\n错误原因:" + errMessage;
                }
                cancelOrder();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);

    }




    /**
     * Sends member, account and area IDs, the amount, the pay type as a string, the channel, the
     * area ID again, the password digest (empty when none) and the JSON parameter string. The
     * callbacks show and hide progress around the call.
     */
    private void getgetReal_Name_Certification_Fee(String supportAmount, int payType, String payChannel, String pwd, String param) {
        UnionApplication.getCurrentUser().getUserAccount();
        getApi().getReal_Name_Certification_Fee(

        UnionApplication.getMemberID(),
        UnionApplication.getBusinessAreaAccountID(),
        UnionApplication.getBusinessAreaID(),
        supportAmount, ""+payType, payChannel, UnionApplication.getBusinessAreaID(),pwd,param,
             new ApiListener() {
                @Override
                public void onStart() {
                    showProgress("");
                }

                @Override
                public void onError(Object e) {
                    cancelProgress();
                    if (e!=null) {
                        showToastMessage(e.toString());
                    }
                }

                @Override
                public void onCompelete(Object o) {
                    cancelProgress();
                    // Assumes a non-null reply object; error details are shown only through
                    // onError.
                    Log.i("aasd","o="+o.toString());
                     String code = MianXiQia_Request.getcode(o.toString());
                     String msg = MianXiQia_Request.getmsg(o.toString());
                    // Only a code of "000000" continues; any other code shows the server msg.
                    if (code.equals("000000")){
                        try {
                            // A payStatus of "4" means success whatever the channel. payStatus
                            // returns "" for a missing field or bad JSON, so this falls through to
                            // the channel checks.
                            if (payStatus(o.toString()).equals("4")){
                                showToastMessage("支付成功！");
                                tiaozhuan();
                                return;
                            }
                        } catch (Exception e) {
                        }
                        try{
                            // Scan payments save expressTime under the "shiming" key, open
                            // Scavenger_Payment_PayActivity with type "0" for ptag 3/paytag 0 or
                            // "1" for paytag 1, and finish this screen.
                            if (ptag == 3 && paytag == 0) {
                                String payData = payData(o.toString());
                                String  expressTime = expressTime(o.toString());
                                sharedPreferencesUtil.putSP("shiming",""+expressTime);
                                Log.i("aasd", "wxJsonObject=" + payData);
                                Scavenger_Payment_PayActivity.lanuch(Real_Name_Authentication_PAYActivity.this,
                                        "0",
                                        payData.toString(),
                                        expressTime
                                );

                                finish();
                            } else if (ptag == 3 && paytag == 1) {

                                String  payData =payData(o.toString());
                                Log.i("aasd", "wxJsonObject=" + payData);
                                String  expressTime = expressTime(o.toString());
                                sharedPreferencesUtil.putSP("shiming",""+expressTime);
                                Scavenger_Payment_PayActivity.lanuch(Real_Name_Authentication_PAYActivity.this,"1",  payData.toString(),expressTime);
                                finish();
                            } else if (ptag == 0 && paytag == 0) {
                                // Starts WeiXin payment only when WeixinAvilible reports that the
                                // app is installed.
                                if (WeixinAvilible.isWeixinAvilible(Real_Name_Authentication_PAYActivity.this)) {
                                    startWXPay(new JSONObject(o.toString()));
                                } else {
                                    showToastMessage("未安装微信");
                                }

                            } else if (ptag == 0 && paytag == 1) {

                                startAliPay(new JSONObject(o.toString()));
                            } else if (ptag == 0 && paytag == 4) {

                                // paytag 4, the password balance path, and paytag 5 need no client
                                // step; the server reply alone means paid.
                                showToastMessage("支付成功！");
                                tiaozhuan();
                            } else if (ptag == 0 && paytag == 3) {

                                startFastPay(new JSONObject(o.toString()));
                            } else if (ptag == 0 && paytag == 5) {

                                showToastMessage("支付成功！");
                                tiaozhuan();
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }else {
                        showToastMessage(""+msg);
                    }


                }
            });
}


    /**
     * These three helpers parse the whole reply each time and return "" when the field is absent
     * or the text is not JSON.
     */
    private String payData(String response) {
        String paydata = "";
        try {
            JSONObject jsonObject = new JSONObject(response.toString());

            paydata = jsonObject.optString("paydata");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paydata;
    }
    private String expressTime(String response) {
        String expressTime = "";
        try {
            JSONObject jsonObject = new JSONObject(response.toString());

            expressTime = jsonObject.optString("expressTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return expressTime;
    }

    private String payStatus(String response) {
        String payStatus = "";
        try {
            JSONObject jsonObject = new JSONObject(response.toString());

            payStatus = jsonObject.optString("payStatus");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payStatus;
    }

    /**
     * Copies agency, back order, URL, verify and post fields from the reply's "paydata" object
     * into the fast-payment parameters. The money comes from pay. Any exception is shown as a
     * toast.
     */
    private void startFastPay(JSONObject json) {
        try {

            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            FastPaymentParams param = new FastPaymentParams(json.optJSONObject("paydata"));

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
            Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间
            // Formatting and parsing the current time drops the milliseconds: 12:00:00.789 becomes
            // 12:00:00.000.
            String str = sf.format(curDate);
            fp.setOrderTime(sf.parse(str));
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



    /**
     * Reads the WeiXin fields from the "paydata" object. If that object is missing, the null
     * access is caught and only logged, so the user sees no message.
     */
    private void startWXPay(JSONObject json) {
        try {
           JSONObject wxJsonObject= json.optJSONObject("paydata");
            WeiXinParam mParam = new WeiXinParam();
            String appId = wxJsonObject.optString("appId");
            mParam.setAppId(appId);
            mParam.setNonceStr(wxJsonObject.optString("nonceStr"));

            mParam.setPackageValue(wxJsonObject.optString("package"));
            mParam.setPartnerId(wxJsonObject.optString("partnerId"));
            mParam.setPrepayId(wxJsonObject.optString("prepayId"));
            mParam.setTimeStamp(wxJsonObject.optString("timeStamp"));
            mParam.setSign(wxJsonObject.optString("sign"));
            // Takes the manager for the appId in the reply and registers the listener before
            // calling pay.
            mWeiXinManager = WeiXinManager.getInstance(appId);
            mWeiXinManager.registCallBack(mWxPayHandlerListener);
            mWeiXinManager.pay(this,mParam);
        } catch (Exception e) {
            Log.i("aasd","e="+e.toString());
        }
    }

    /**
     * Sends "paydata" as a plain string. The manager is created and its listener registered only
     * on the first call, so later calls reuse them.
     */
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


    private void cancelOrder() {
        showToastMessage("已取消");
    }

    /**
     * Picks the next screen from the registration flags: AuthStatus "00" leads to real-name entry;
     * otherwise BindBankCardFlag "0" leads to bank card choice, then SetPasswordFlag "0" to
     * password setup; anything else leads to the pending screen. This activity is not finished
     * here.
     */
    private void tiaozhuan() {
        if (mianXiQia_Register_inFO.getAuthStatus().equals("00")) {
            Authentication_With_Real_NameActivity.lanuch(this, mianXiQia_Register_inFO);
        } else {
            if (mianXiQia_Register_inFO.getBindBankCardFlag().equals("0")) {
                Choose_Your_Bank_CardActivity.lanuch(this, mianXiQia_Register_inFO, "0");
            } else {
                if (mianXiQia_Register_inFO.getSetPasswordFlag().equals("0")) {
                    Payment_PasswordActivity.lanuch(this, mianXiQia_Register_inFO, "0");
                } else {
                    Pending_AuditActivity.lanuch(this, mianXiQia_Register_inFO,"1");
                }
            }

        }
    }


    @Override
    protected void doBack() {
        super.doBack();
    }

    @Override
    public void onClick(Dialog dialog,boolean confirm,boolean isForces) {
        super.onClick(dialog,confirm,isForces);
        dialog.dismiss();
        if(confirm){
            goSetting();
        }
    }


    /**
     * Shows each remaining row's "name" in item_borrowing.
     */
    public class ListViewAdapter extends BaseAdapter {
        Context context;
        private final LayoutInflater mInflater;
        private ImageItemHolder viewHolder;
        private List<Map<String, String>> list;

        public ListViewAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
            list = new ArrayList<Map<String, String>>();
        }

        /**
         * Stores the caller's list itself, so the activity and adapter share the same rows.
         */
        public void setList(List<Map<String, String>> list) {
            this.list = list;
        }

        public int getCount() {
            return this.list.size();
        }

        public Object getItem(int position) {
            return this.list.get(position);
        }

        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses recycled views through the holder in the view tag; viewHolder is a single field
         * reassigned on each call.
         */
        public View getView(final int position, View view, ViewGroup parent) {

            if (view == null) {
                view = this.mInflater.inflate(R.layout.item_borrowing, null);
                this.viewHolder = new ImageItemHolder();
                this.viewHolder.transAmount = (TextView) view.findViewById(R.id.transAmount);
                view.setTag(this.viewHolder);
            } else {
                this.viewHolder = (ImageItemHolder) view.getTag();
            }
            viewHolder.transAmount.setText(list.get(position).get("name"));


            return view;
        }

        class ImageItemHolder {
            public TextView transAmount;
        }

    }

}
