/*
 * Drives one confirmation screen whose mode comes from the "tag" extra: "2" withdraws to the bound
 * bank card, "4" pays by a channel the user picks, and any other value only changes the title. The
 * screen switches between a summary panel (jibenxixin) and an options panel (fukuanxixin). Row
 * clicks and header buttons in the options panel set the ptag/paytag pair. On submit, the code
 * checks that a choice was made and, where needed, asks for a hashed password. It then calls the
 * API and routes the reply to WeChat, Alipay, fast pay, a scan-pay screen or the pending-audit
 * screen. The fields tag, pay, ptag, paytag, list and jsonObject are shared by the listeners and
 * callbacks.
 */
package com.teltalio.union.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.teltalio.union.enity.BankCard;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.enity.Param;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;
import com.teltalio.union.util.ListMap_ZHifuShuju;
import com.teltalio.union.util.SharedPreferencesUtil;
import com.teltalio.union.util.fastpay.FastPaymentParams;
import com.teltalio.util.ApplicationUtil;
import com.teltalio.util.EncrptUtil;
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
 * Calls getApi, showProgress, cancelProgress, showToastMessage and goSetting without defining
 * them, so they come from the base permission activity; getLayoutId and initView are its hooks
 * that this class fills in.
 */
public class Recognition_Of_BorrowingActivity extends BaseFragmentRequestPermissionActivity {

    private static String TAG = "UpdateUserinfo";
    private User user;
    private String credit = "";
    private UnionFastParamOrder order = null;
    private LayoutInflater inflater;
    /**
     * Rows shown by the adapter; in mode "4" the list view also has a header, so click positions
     * are one ahead of indexes here.
     */
    private List<Map<String, String>> list; //卡
    private ListViewAdapter adapter;
    private ListView list_data;
    private String zhifu;
    private String orderJSONStr;
    private LinearLayout yueezhifu, weixinsaoma, zhifubaosaoma, yimafu,kuaijiezhifu,mianxikazhifu;    //余额支付 微信扫码 支付宝扫码 一码付 快捷支付 裸卡直接支付
    private TextView test;//付款类别
    private RelativeLayout info;
    private TextView test_data;//数据
    private LinearLayout fukuanxixin;//付款类别绑定数据
    private LinearLayout jibenxixin;//基本信息（除掉付款类别）
    private String pay;
    private String tag;
    private TextView pay_text;
    private ListMap_ZHifuShuju listMap_zHifuShuju;
    private TextView fukuaninfos, infos;
    private ImageView guanbi;
    /**
     * Header buttons set 0 for WeChat scan, 1 for Alipay scan, 2 for one-code pay, 3 for fast pay
     * and 4 for balance; the submit handler and the payment reply read it together with ptag.
     */
    private int paytag = -1; //支付渠道，-1 表示未选择
    private BankCard mBank = null;
    private int status;
    /**
     * Only 0 or 3 is ever assigned in this class; the reply handler in getBpraise_For_The_Payment
     * picks its branch from the pair (ptag, paytag).
     */
    private int ptag = 0;//0 标识系统恩值   3 标示第三方平台
    private JSONArray jsonArray;
    /**
     * Filled on a worker thread in initView with PageUrl, ReturnUrl and ClientIP; its string form
     * is sent as postData with every payment request.
     */
    private JSONObject jsonObject;
    private LinearLayout titleView;
    private Param p;
    private List<Map<String, String>> list_zhifufangshi;
    private Button upload_ziliao;
    private SharedPreferencesUtil sharedPreferencesUtil;
    private PayPwdEditText payPwdEditText;
    private PayPwdEditText payPwdEditTexts;

    //入口
    public static void lanuch(Context context){
        Intent intent = new Intent(context, Recognition_Of_BorrowingActivity.class);
        context.startActivity(intent);
    }
    public static void lanuch(Context context,String tag){
        Intent intent = new Intent(context, Recognition_Of_BorrowingActivity.class);
        intent.putExtra("tag",tag);
        context.startActivity(intent);
    }
    /**
     * Adds the amount, which initView shows after "¥ " and forwards unchanged to the payment,
     * withdrawal and fast-pay calls.
     */
    public static void lanuch(Context context,String tag,String pay){
        Intent intent = new Intent(context, Recognition_Of_BorrowingActivity.class);
        intent.putExtra("tag",tag);
        intent.putExtra("pay",pay);
        context.startActivity(intent);
    }
    /**
     * A zhifu of "0" or "1" preselects WeChat or Alipay in initView; other values leave paytag at
     * -1.
     */
    public static void lanuch(Context context,String tag,String pay,String zhifu){
        Intent intent = new Intent(context, Recognition_Of_BorrowingActivity.class);
        intent.putExtra("tag",tag);
        intent.putExtra("pay",pay);
        intent.putExtra("zhifu",zhifu);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.recognition_of_borrowing;
    }

    @Override
    protected void initView() {
        // Registers this screen in the shared ExitClient.activityList.
        ExitClient.activityList.add(this);
        upload_ziliao= (Button) findViewById(R.id.upload_ziliao);
        fukuaninfos = (TextView) findViewById(R.id.fukuaninfos);
        test = (TextView) findViewById(R.id.test);
        upload_ziliao.setOnClickListener(this);

        // Missing extras come back as null, so tag null and pay null are possible from the shorter
        // lanuch overloads.
        tag = getIntent().getStringExtra("tag");
        pay = getIntent().getStringExtra("pay");
        zhifu = getIntent().getStringExtra("zhifu");
        pay_text = (TextView) findViewById(R.id.pay);
        if (!TextUtils.isEmpty(pay)){
            StringUtil.formatMoney(pay, 2);
        }
        // When no pay extra was given, string concatenation prints "null" after the currency sign.
        pay_text.setText("¥ "+pay);
        fukuanxixin = (LinearLayout) findViewById(R.id.fukuanxixin);
        jibenxixin = (LinearLayout) findViewById(R.id.jibenxixin);
        list_data = (ListView) findViewById(R.id.list_data);
        // This id comes from the geetest SDK R class, and the onClick switch matches the same
        // constant, so both must keep using it.
        info = (RelativeLayout) findViewById(com.geetest.sdk.R.id.info);
        guanbi = (ImageView) findViewById(R.id.guanbi);
        test_data = (TextView) findViewById(R.id.test_data);
        info.setOnClickListener(this);
        guanbi.setOnClickListener(this);
        user = UnionApplication.getCurrentUser();
        credit = user.getBAInfo().getCredit();
        list = new ArrayList<>();
        infos = (TextView) findViewById(R.id.infos);
        // Withdrawal mode: getData only starts the request, so the list is filled at once with a
        // placeholder "银行卡" row and replaced when the card arrives.
        if("2".equals(tag)){
            infos.setText("提现");
            getData();
            listMap_zHifuShuju = ListMap_ZHifuShuju.getInstance(this);
            list = listMap_zHifuShuju.setlistcarad("银行卡");
            test.setText("确认借款");
            fukuaninfos.setText("收款卡");
        }else if ("4".equals(tag)){
            infos.setText("点赞");
            test.setText("确认点赞");
            fukuaninfos.setText("付款方式");
            listMap_zHifuShuju = ListMap_ZHifuShuju.getInstance(this);
            // Drops the first six entries, which the header buttons already cover. For example,
            // nine entries leave three rows. The source must return at least seven entries, or
            // get(0) below throws.
            list = listMap_zHifuShuju.setlist_MianXIQue_xiabanbufen();
            for (int i=0;i<=5;i++){
                list.remove(0);
            }
            // Entries whose value is "0" are switched off. Only the first and last of the
            // remaining rows are checked, and one more entry must remain after the first removal
            // for the last check to have an item.
            if (list.get(0).get("value").equals("0")){
                list.remove(0);
            }
            if (list.get(list.size()-1).get("value").equals("0")){
                list.remove(list.size()-1);
            }
            // LayoutInflater是用来找layout文件夹下的xml布局文件，并且实例化
            inflater = LayoutInflater.from(this);
            //查找到布局文件
            titleView = (LinearLayout) inflater.inflate(R.layout.activity_chongchitongbu, null);
            //绑定控件
            yueezhifu = (LinearLayout) titleView.findViewById(R.id.yueezhifu);//余额支付
            weixinsaoma = (LinearLayout) titleView.findViewById(R.id.weixinsaoma);//微信扫码
            zhifubaosaoma = (LinearLayout) titleView.findViewById(R.id.zhifubaosaoma);//支付宝扫码
            yimafu = (LinearLayout) titleView.findViewById(R.id.yimafu);//一码付
            kuaijiezhifu = (LinearLayout) titleView.findViewById(R.id.kuaijiezhifu);//快捷支付
            mianxikazhifu= (LinearLayout) titleView.findViewById(R.id.mianxikazhifu);//裸卡直捷支付

            // Set only in mode "4"; the reply branches that store expressTime under "dianzan" run
            // only for payments, which this mode sends.
            sharedPreferencesUtil = SharedPreferencesUtil.getInstance(this);
            listMap_zHifuShuju = ListMap_ZHifuShuju.getInstance(this);
            // Fetched again and read by fixed index. Index 0 is balance, 1 fast pay, 2 one-code, 3
            // WeChat scan, 4 Alipay scan and 5 bare card; a value of "0" hides that header button.
            list_zhifufangshi = listMap_zHifuShuju.setlist_MianXIQue_xiabanbufen();
            if (list_zhifufangshi.get(0).get("value").equals("0")){
                yueezhifu.setVisibility(View.GONE);
            }
            if (list_zhifufangshi.get(1).get("value").equals("0")){
                kuaijiezhifu.setVisibility(View.GONE);
            }
            if (list_zhifufangshi.get(2).get("value").equals("0")){
                yimafu.setVisibility(View.GONE);
            }
            if (list_zhifufangshi.get(3).get("value").equals("0")){
                weixinsaoma.setVisibility(View.GONE);
            }
            if (list_zhifufangshi.get(4).get("value").equals("0")){
                zhifubaosaoma.setVisibility(View.GONE);
            }
            if (list_zhifufangshi.get(5).get("value").equals("0")){
                mianxikazhifu.setVisibility(View.GONE);
            }
            // Hides the bare-card button whatever index 5 says, so at most five header channels
            // can be visible.
            mianxikazhifu.setVisibility(View.GONE);
            //微信扫码
            weixinsaoma.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(tag.equals("4")){
                        test.setText("请选择付款方式");
                    }

                    test_data.setText("微信扫码支付");
                    ptag = 3;
                    paytag = 0;
                    fukuanxixin.setVisibility(View.GONE);
                    jibenxixin.setVisibility(View.VISIBLE);
                }
            });
            //支付宝扫码
            zhifubaosaoma.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(tag.equals("4")){
                        test.setText("请选择付款方式");
                    }
                    test_data.setText("支付宝扫码支付");
                    ptag = 3;
                    paytag = 1;
                    fukuanxixin.setVisibility(View.GONE);
                    jibenxixin.setVisibility(View.VISIBLE);
                }
            });
            //一码付
            yimafu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(tag.equals("4")){
                        test.setText("请选择付款方式");
                    }

                    test_data.setText("一码付支付");
                    ptag = 3;
                    paytag =2;
                    fukuanxixin.setVisibility(View.GONE);
                    jibenxixin.setVisibility(View.VISIBLE);
                }
            });
            //余额支付
            yueezhifu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(tag.equals("4")){
                        test.setText("请选择付款方式");
                    }
                    test_data.setText("余额支付");
                    ptag = 0;
                    paytag = 4;
                    fukuanxixin.setVisibility(View.GONE);
                    jibenxixin.setVisibility(View.VISIBLE);
                }
            });
            //快捷支付
            kuaijiezhifu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(tag.equals("4")){
                        test.setText("请选择付款方式");
                    }
                    test_data.setText("快捷支付");
                    ptag = 0;
                    paytag = 3;
                    fukuanxixin.setVisibility(View.GONE);
                    jibenxixin.setVisibility(View.VISIBLE);
                }
            });
            // Added before setAdapter below, an order older Android releases require for header
            // views; the header takes position 0 in item clicks.
            list_data.addHeaderView(titleView);
        }else {
            // Every tag other than "2" and "4", including null, lands here and leaves list empty.
            infos.setText("还款");
        }
        // Preselection does not touch ptag, which stays 0. So zhifu "0" gives the pair (0,0) and
        // the reply goes to startWXPay; "1" gives (0,1) and startAliPay.
        if (!TextUtils.isEmpty(zhifu)){
            if(zhifu.equals("0")){
                test_data.setText("微信支付");
                paytag = 0;
            } else if(zhifu.equals("1")) {
                test_data.setText("支付宝支付");
                paytag = 1;
            }
        }
        //参数
        p = new Param();
        jsonArray = new JSONArray();
        jsonObject = new JSONObject();
        new Thread() {
            public void run() {
                p.setClientIP(ApplicationUtil.GetNetIp()+"");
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
        // The adapter keeps a reference to list, so getData must call setList again after it
        // replaces the field.
        adapter = new ListViewAdapter(Recognition_Of_BorrowingActivity.this);
        list_data.setAdapter(adapter);
        adapter.setList(list);
        adapter.notifyDataSetChanged();
        // Maps a row click to the selected channel; any exception, such as a bad index or a
        // non-numeric ptag or paytag string, is swallowed and the previous choice stays.
        list_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if(tag.equals("4")){
                        // Subtracts the header: clicking the first row gives position 1, which
                        // reads list index 0. Clicking the header gives -1, so get throws and the
                        // catch below ignores it.
                        test_data.setText(list.get(position-1).get("name"));
                        if(tag.equals("4")){
                            test.setText("请选择付款方式");
                            // Only the first two rows copy their "ptag" and "paytag" strings into
                            // the selection; later rows change just the summary text.
                            if(position-1 == 0){
                                ptag = Integer.parseInt(list.get(position-1).get("ptag"));
                                paytag = Integer.parseInt(list.get(position-1).get("paytag"));
                            }else if(position-1 == 1){
                                ptag = Integer.parseInt(list.get(position-1).get("ptag"));
                                paytag = Integer.parseInt(list.get(position-1).get("paytag"));
                            }
                        }else {
                            if(position == 0){
                                paytag = 3;
                            }else if(position == 1){
                                paytag = 0;
                            }else if(position == 2){
                                paytag = 1;
                            }
                        }
                        fukuanxixin.setVisibility(View.GONE);
                        jibenxixin.setVisibility(View.VISIBLE);
                    }else {
                        test_data.setText(list.get(position).get("name"));
                        // In tags "3" and "2" every row means balance (paytag 4). Otherwise
                        // position 0, 1 and 2 select fast pay, WeChat and Alipay.
                        if(tag.equals("3")){
                            paytag = 4;
                        }else if (tag.equals("2")){
                            paytag = 4;
                        }else{
                            if(position == 0){
                                paytag = 3;
                            }else if(position == 1){
                                paytag = 0;
                            }else if(position == 2){
                                paytag = 1;
                            }
                        }
                        fukuanxixin.setVisibility(View.GONE);
                        jibenxixin.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){
                }
            }
        });
    }
    /**
     * 获取银行卡信息
     */
    private void getData() {
        UnionApplication.getCurrentUser().getUserAccount();
        ApiListener listener = new ApiListener() {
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
                ApiResponse mResponse = (ApiResponse) o;

                // A nonzero flag is success. An empty data object still ends the screen, because
                // withdrawal needs a card; a zero flag only shows the error.
                if (mResponse.flag != 0) {
                    JSONObject data = (JSONObject) mResponse.data;
                    if (data != null && data.length()> 0){
                        mBank = BankCard.onParseResponse((JSONObject)mResponse.data);
                        // Stored for reference but not read again in this class; parseInt throws
                        // here if the card status is not numeric.
                        status = Integer.parseInt(mBank.getStatus());
                        // Drops the placeholder from the list currently held before the field is
                        // pointed at the new list from ListMap_ZHifuShuju.
                        list.remove(0);
                        listMap_zHifuShuju = ListMap_ZHifuShuju.getInstance(Recognition_Of_BorrowingActivity.this);
                        list = listMap_zHifuShuju.setlistcarad(StringUtil.formatBankCardNumber4End(mBank.getBankCard()));
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();
                    }else {
                        showToastMessage(mResponse.errorMessage);
                        finish();
                    }
                } else {
                    showToastMessage(mResponse.errorMessage);
                }
            }
        };

        getApi().getMBank(UnionApplication.getMemberID(),UnionApplication.getBusinessAreaAccountID(),UnionApplication.getBusinessAreaID(),listener);
    }
    @Override
    public void onClick(View view) {
        // Handles the submit button, the summary bar and the close icon; any other id registered
        // with this listener falls through with no action.
        int viewId = view.getId();
        switch (viewId){
            case R.id.header_left:
                doBack();
                break;
            case R.id.upload_ziliao:
                // Nothing was picked, from the list, a header button or the zhifu extra. A null
                // tag makes tag.equals throw here.
                if(paytag == -1){
                    if(tag.equals("2")){
                        showToastMessage("请选择收款方式");
                    }else {
                        showToastMessage("请选择支付方式");
                    }
                }else if(!TextUtils.isEmpty(tag) && "4".equals(tag)){
                    // In payment mode only balance, the pair (0,4), needs a password. A missing
                    // NoPayPwd or a value of "1" means none is set. Other channels are sent
                    // straight away with an empty password.
                    if(paytag == 4 && ptag == 0){
                        if (TextUtils.isEmpty(UnionApplication.getCurrentUser().getBAInfo().getNoPayPwd()) || UnionApplication.getCurrentUser().getBAInfo().getNoPayPwd().equals("1")){
                            showToastMessage("没有设置支付密码，请设置");
                        }else {
                            dialog();
                        }
                    }else{
                         getBpraise_For_The_Payment(pay,ptag,paytag+"","",jsonObject.toString());
                    }
                }else {
                    // Withdrawal and other modes always go through the password dialog once a
                    // choice exists, under the same NoPayPwd rule.
                    if (TextUtils.isEmpty(UnionApplication.getCurrentUser().getBAInfo().getNoPayPwd()) || UnionApplication.getCurrentUser().getBAInfo().getNoPayPwd().equals("1")){
                        showToastMessage("没有设置支付密码，请设置");
                    }else {
                        dialog();
                    }
                }
                break;
            case com.geetest.sdk.R.id.info:
                // Toggles between the panels; closing the options resets the header text to 付款信息.
                // The branch above only matches a tag of a single space.
                if(fukuanxixin.getVisibility() == View.GONE){
                    if(" ".equals(tag)){
                        test.setText("请选择付款方式");
                    }
                    fukuanxixin.setVisibility(View.VISIBLE);
                    jibenxixin.setVisibility(View.GONE);
                }else{
                    test.setText("付款信息");
                    fukuanxixin.setVisibility(View.GONE);
                    jibenxixin.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.guanbi:
                // The close icon first backs out of the options panel and only finishes the screen
                // from the summary panel.
                if(jibenxixin.getVisibility() == View.GONE){
                    fukuanxixin.setVisibility(View.GONE);
                    jibenxixin.setVisibility(View.VISIBLE);
                }else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the callbacks added in startWXPay and startAliPay; the managers stay null
        // when no SDK payment was started.
        super.onDestroy();
        //取消微信支付 注册
        if (mWeiXinManager != null) {
            mWeiXinManager.unRegistCallBack(mWxPayHandlerListener);
        }

        //解除支付宝注册
        if (mAlipayManager != null) {
            mAlipayManager.unRegistCallBack(mAlipayListener);
        }
    }

    /**
     * 数据内容
     */
    public class ListViewAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;
        private List<Map<String,String>> list;
        private ImageItemHolder viewHolder;
        Context context;

        public ListViewAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
            list = new ArrayList<>();
        }

        /**
         * Keeps the caller's list by reference; callers must call notifyDataSetChanged afterwards,
         * as initView and getData do.
         */
        public void setList(List<Map<String,String>> list) {
            this.list = list;
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                // Inflated without a parent, so layout params from the item root are not applied.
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
    /**
     *  输入支付密码 dialog
     */
    private void dialog(){
        View view = LayoutInflater.from(this).inflate(
                R.layout.new_user_payment, null);
        final Dialog dialog = new AlertDialog.Builder(this)
                .create();
        // The window content is replaced only after show(), once the AlertDialog has built its own
        // layout; setting it earlier would be overwritten.
        dialog.show();
        dialog.getWindow().setContentView(view);
        // Clearing this flag lets the soft keyboard open for the password box inside the
        // AlertDialog window.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCanceledOnTouchOutside(false);
        ImageView lis1= (ImageView) view.findViewById(R.id.lis1);
        lis1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //设置输入框类型
        payPwdEditText = (PayPwdEditText) view.findViewById(R.id.ppe_pwd);
        //初始化样式
        payPwdEditText.initStyle(R.drawable.edit_num_bgs , 6 , 0.33f , R.color.usercard_light_hei , R.color.usercard_light_hei , 35);
        //设置监听
        payPwdEditText.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String str) {
                // Fires when the box is full; the dialog closes first, and for tags other than "2"
                // and "4" nothing is sent.
                dialog.dismiss();
                String paw = payPwdEditText.getPwdText().toString();
                if("2".equals(tag)){
                    // Withdrawal receives the EncrptUtil.getMd5String hash of the typed digits,
                    // never the plain text.
                    getCash_Withdrawals(pay,EncrptUtil.getMd5String(paw)+"");
                }else if("4".equals(tag)){
                    getBpraise_For_The_Payment(pay,ptag,paytag+"",EncrptUtil.getMd5String(paw),jsonObject.toString());
                }

            }
        });
    }
    /**
     * 余额支付的密码 dialog
     */
    private void dialogs(){
        View view = LayoutInflater.from(this).inflate(
                R.layout.new_user_payment, null);
        final Dialog dialog = new AlertDialog.Builder(this)
                .create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCanceledOnTouchOutside(false);
        ImageView lis1= (ImageView) view.findViewById(R.id.lis1);
        lis1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //设置输入框类型
        payPwdEditTexts = (PayPwdEditText) view.findViewById(R.id.ppe_pwd);
        //初始化样式
        payPwdEditTexts.initStyle(R.drawable.edit_num_bgs , 6 , 0.33f , R.color.usercard_light_hei , R.color.usercard_light_hei , 35);
        //设置监听
        payPwdEditTexts.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String str) {
                dialog.dismiss();
                String paw = payPwdEditTexts.getPwdText().toString();
                getBpraise_For_The_Payment(pay,ptag,paytag+"",EncrptUtil.getMd5String(paw)+"",jsonObject.toString());
            }
        });
    }

    /**
     *   点赞支付
     */
    private void getBpraise_For_The_Payment(String supportAmount,int payType,String payChannel,String passWord,String postData) {
        UnionApplication.getCurrentUser().getUserAccount();
        ApiListener listener = new ApiListener() {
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

                Log.i("aasd","o="+o.toString());
                String code = MianXiQia_Request.getcode(o.toString());
                String msg = MianXiQia_Request.getmsg(o.toString());
                // "000000" is the only success code; any other code shows the server message and
                // leaves the screen open.
                if(code.equals("000000")){
                    try {
                         // Scan channels get a QR payload. Example (3,0): "paydata" and
                         // "expressTime" are read from the reply, expressTime is saved under
                         // "dianzan", the scan screen opens with type "0", and this screen closes.
                         if(ptag == 3 && paytag == 0){//微信
                                String payData = payData(o.toString());
                                Log.i("aasd","wxJsonObject="+payData);
                                 String expressTime = expressTime(o.toString());
                                sharedPreferencesUtil.putSP("dianzan", expressTime+"");
                                 Scavenger_PaymentActivity.lanuch(Recognition_Of_BorrowingActivity.this,"0",payData.toString(),expressTime);
                                  finish();
                          }else if(ptag == 3 && paytag == 1){//支付宝

                             String payData = payData(o.toString());
                             Log.i("aasd","wxJsonObject="+payData);
                             String expressTime = expressTime(o.toString());
                             sharedPreferencesUtil.putSP("dianzan", expressTime+"");
                             Scavenger_PaymentActivity.lanuch(Recognition_Of_BorrowingActivity.this,"1",payData.toString(),expressTime);
                             finish();
                         }else if(ptag == 0 && paytag == 0){//系统恩值 微信
                             startWXPay(new JSONObject(o.toString()));
                         }else if(ptag == 0 && paytag == 1){//系统恩值 支付宝
                             startAliPay(new JSONObject(o.toString()));
                         }else if(ptag == 0 && paytag == 4){//系统恩值 余额
                             Intent intent = new Intent(Recognition_Of_BorrowingActivity.this,Pending_AuditActivity.class);
                             intent.putExtra("pay",pay);
                             intent.putExtra("tag",tag);
                             startActivity(intent);
                         }else if(ptag == 0 && paytag == 3){//系统恩值 快捷支付
                             startFastPay(new JSONObject(o.toString()));
                         }
                  } catch (Exception e) {
                         e.printStackTrace();
                    }
                }else {
                    showToastMessage(""+msg);
                }
            }
        };

        getApi().getBpraise_For_The_Payment(UnionApplication.getMemberID(),UnionApplication.getBusinessAreaAccountID(),UnionApplication.getBusinessAreaID(),supportAmount,payType+"",payChannel,UnionApplication.getBusinessAreaID(),passWord,postData,listener);
    }
    //截取支付数据
    private String payData(String response){
        String paydata = "";
        try {
          JSONObject jsonObject = new JSONObject(response.toString());
          paydata = jsonObject.optString("paydata");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paydata;
    }
    /**
     * Same as payData for "expressTime"; the empty string is what gets stored and passed on when
     * the field is absent.
     */
    private String expressTime(String response){
        String expressTime = "";
        try {
            JSONObject jsonObject = new JSONObject(response.toString());
            expressTime = jsonObject.optString("expressTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return expressTime;
    }
    //快捷支付
    private void startFastPay(JSONObject json) {
        try {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
             // Two classes share this simple name: this one, from util.fastpay, reads the reply,
             // and the fully qualified one below is what the controller takes.
             FastPaymentParams param = new FastPaymentParams(json.optJSONObject("paydata"));

             com.teltalio.fastpayment.FastPaymentParams fp= new com.teltalio.fastpayment.FastPaymentParams();
             fp.setOrderId("");
             fp.setUrl(UnionApplication.dealUrl);
             fp.setAngencyId(param.getAngencyId());
             fp.setAngencyKey(param.getAngencyKey());
             fp.setAngencyName(param.getAngencyName());
             // The amount comes from this screen's pay extra, not from the reply.
             fp.setMoney(pay);
             fp.setBackOrderID(param.getBackOrderID());
             fp.setBackUrl(param.getBackUrl());
             fp.setPlatID(param.getPlatID());
             // Formatting and parsing back drops milliseconds: a time of 12:00:00.789 becomes
             // 12:00:00.000. A parse failure lands in the catch as a toast.
             Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
             String str = sf.format(curDate);
             fp.setOrderTime(sf.parse(str));
             fp.setAccountId(UnionApplication.getBusinessAreaAccountID());
             fp.setUserAccountID(UnionApplication.getUserAccount());
             fp.setCustomerName(param.getAngencyName());
             fp.setGoodsName("");
             fp.setPlatID(param.getPlatID());//快捷品台ID
             fp.setShopeName(param.getAngencyName());
             fp.setVerify(param.getVerify());
             fp.setTag(param.getTag());
             fp.setPostUrl(param.getPostUrl());
             fp.setPostData(param.getPostData());

             FastPaymentController.start(this,fp);
        } catch (Exception e) {
            showToastMessage(e.getMessage());
        }
    }
    /**
     * 现金提取
     * @param takeOutAmount 金额
     * @param password 密码
     */
    private void getCash_Withdrawals(String takeOutAmount,String password) {
        UnionApplication.getCurrentUser().getUserAccount();
        ApiListener listener = new ApiListener() {
            @Override
            public void onStart() {
                showProgress("正在查询...");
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
                Log.i("免息卡主页","o="+o.toString());
                String code = MianXiQia_Request.getcode(o.toString());
                String msg = MianXiQia_Request.getmsg(o.toString());
                if(code.equals("000000")){
                    try {
                        Intent intent = new Intent(Recognition_Of_BorrowingActivity.this,Pending_AuditActivity.class);
                        intent.putExtra("pay",pay);
                        intent.putExtra("tag",tag);
                        startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    showToastMessage(""+msg);
                }
            }
        };
        // The business area ID is passed in two argument positions, matching the payment call's
        // argument layout.
        getApi().getCash_Withdrawals(UnionApplication.getMemberID(),UnionApplication.getBusinessAreaAccountID(),UnionApplication.getBusinessAreaID(),takeOutAmount,password,UnionApplication.getBusinessAreaID(),listener);
    }
    //微信支付
    private WeiXinManager mWeiXinManager = null;
    /**
     * Reads the WeChat order fields from "paydata". A missing object makes wxJsonObject null, and
     * the NullPointerException is only logged. The callback is registered again on every call.
     */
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
                mWeiXinManager.pay(Recognition_Of_BorrowingActivity.this, mParam);
            } catch (Exception e) {
            Log.i("aasd", "e=" + e.toString());
        }
    }
    /**
     * Closes the progress indicator in every outcome. Success opens the pending-audit screen with
     * the same pay and tag; cancel only shows 已取消.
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
            Intent intent = new Intent(Recognition_Of_BorrowingActivity.this,Pending_AuditActivity.class);
            intent.putExtra("tag",tag);
            intent.putExtra("pay",pay);
            startActivity(intent);
        }

        @Override
        public void onCancel() {
            cancelProgress();
            cancelOrder();
        }
    };

    //支付宝
    private AlipayManager mAlipayManager = null;
    /**
     * Passes "paydata" to Alipay as a plain string. The manager is created and the callback
     * registered only on the first call, and any exception is silently dropped.
     */
    private void startAliPay(JSONObject json) {
        try{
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
    /**
     * Mirrors the WeChat callback: error shows a failure toast, success opens the pending-audit
     * screen, cancel calls cancelOrder.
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

            Intent intent = new Intent(Recognition_Of_BorrowingActivity.this,Pending_AuditActivity.class);
            intent.putExtra("pay",pay);
            intent.putExtra("tag",tag);
            startActivity(intent);
        }

        @Override
        public void onCancel() {
            cancelProgress();
            cancelOrder();
        }
    };
    /**
     * Only tells the user the payment was cancelled; no request is sent.
     */
    private void cancelOrder() {
        showToastMessage("已取消");
    }
    @Override
    protected void doBack() {
        super.doBack();
    }

    /**
     * 监听对话框选择结果
     *
     * @param dialog  当前对话框
     * @param confirm true-确定，false-取消
     */
    @Override
    public void onClick(Dialog dialog, boolean confirm, boolean isForces) {
        super.onClick(dialog, confirm, isForces);
        dialog.dismiss();
        if (confirm) goSetting();
    }

}
