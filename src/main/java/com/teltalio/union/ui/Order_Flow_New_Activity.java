/*
 * Shows an account's flow records in a pull-to-refresh list and lets the user exchange points
 * through a chain of dialogs. initView wires the views, starts the first flow query and starts two
 * lookups whose results fill list_yue and list_bili; the exchange button opens its dialog only
 * once both lists hold rows. Flow queries go out through flowBean.getFlows and come back to
 * onCompelete or onError, where the tag "refresh" or "loadmore" decides whether rows are replaced
 * or appended. The shared page and f fields choose which page and which filter are requested. An
 * exchange passes through the amount dialog, the password dialog, getDatas and a result dialog,
 * and a success re-runs every query.
 */
package com.teltalio.union.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.FlowBean;
import com.teltalio.model.order.Flow;
import com.teltalio.model.response.Response;
import com.teltalio.union.Shopping.view.PayPwdEditText;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.util.ExitClient;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户明细
 */
public class Order_Flow_New_Activity extends BaseFragmentRequestPermissionActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener, BeanListener {
    private static String TAG = "UpdateUserinfo";
    MyAdapter adapter;
    CustomerAsyncTask asyncTask;
    private Context context;
    private Button duihuan;
    FlowBean flowBean;
    /**
     * fs holds the rows on screen; after the first setlist the adapter keeps the same list object,
     * so clearing or appending to fs changes what the adapter shows. fst only holds the last page
     * returned by a load-more.
     */
    List<Flow> fs;
    List<Flow> fst;
    private TextView head_address_add;
    private ImageView header_right;
    private RelativeLayout layout_header;
    /**
     * list_bili and list_yue start as null. They are filled by getquerypage and getqueryuserinfo,
     * and set back to null after a successful exchange until both lookups answer again.
     */
    private List<Map<String, String>> list_bili;
    private List<Map<String, String>> list_yue;
    private PayPwdEditText payPwdEditText;
    private ListView shouyi_listview;
    /**
     * Used only by getCredit, which builds the task once and then calls excute on the same object
     * each time.
     */
    private CustomerAsyncTask task;
    private TextView thismonthincome;
    private TextView totalincome;
    private User user;
    private PopupWindow window;

    /**
     * count is the page size sent with every getFlows call. page starts at 1; a header refresh and
     * each filter choice reset it, and each footer load raises it by one.
     */
    int count = 10;//每页个数
    int page = 1;//页数
    /**
     * The value is kept as a string because it is passed straight into getFlows. initView sets it
     * to "0" before the first query.
     */
    private String f = "";//0:全部   1:收入   3:支出

    private String[] datas = new String[]{
            "全部", "收入", "支出"
    };
    private AbPullToRefreshView mAbPullToRefreshView = null;
    /**
     * The default is overwritten in initView by the intent extra, which is null when the
     * one-argument lanuch is used.
     */
    private String jifen = "0";
    /**
     * The password is stored here so that the task in getdata can read it from the field.
     */
    String RequestParam = "";

    /**
     * No "jifen" extra is sent, so totalincome keeps its layout text, because initView sets it
     * only for a non-empty extra.
     */
    public static void lanuch(Context context) {
        Intent intent = new Intent(context, com.teltalio.union.ui.Order_Flow_New_Activity.class);
        context.startActivity(intent);
    }

    /**
     * Passes the points balance as the "jifen" extra, which initView writes into totalincome.
     */
    public static void lanuch(Context context, String jifen) {
        Intent intent = new Intent(context, com.teltalio.union.ui.Order_Flow_New_Activity.class);
        intent.putExtra("jifen", jifen);
        context.startActivity(intent);
    }

    /**
     * The layout must contain every id that initView and setListView look up with findViewById.
     */
    protected int getLayoutId() {
        return R.layout.order_flow_new_page;
    }

    @Override
    protected void initView() {
        ExitClient.activityList.add(this);
        super.setTitle("账户明细");
        // user is read again by the getqueryuserinfo calls, both here and after a successful
        // exchange.
        user = UnionApplication.getCurrentUser();
        header_right = (ImageView) findViewById(R.id.header_right);
        head_address_add = (TextView) findViewById(R.id.header_right_tv);
        head_address_add.setVisibility(View.VISIBLE);
        layout_header = (RelativeLayout) findViewById(R.id.layout_header);
        jifen = getIntent().getStringExtra("jifen");
        totalincome = ((TextView) findViewById(R.id.totalincome));
        duihuan = ((Button) findViewById(R.id.duihuan));
        duihuan.setOnClickListener(this);
        if (!TextUtils.isEmpty(jifen)) {
            totalincome.setText("" + jifen);
        }
        head_address_add.setText("筛选");
        // This listener is replaced by the one set below, because a View keeps only one click
        // listener. Tapping 筛选 therefore opens the filter popup and does not reach onClick(View).
        head_address_add.setOnClickListener(this);
        context = this;
        fs = new ArrayList<>();
        fst = new ArrayList<>();
        shouyi_listview = (ListView) findViewById(R.id.shouyi_listview);
        adapter = new MyAdapter();
        shouyi_listview.setAdapter(adapter);
        // flowBean reports results back to this activity through the BeanListener methods onStart,
        // onError and onCompelete.
        flowBean = new FlowBean(context, this, UnionApplication.baseUrl);
        final RelativeLayout hearderViewLayout = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.shopping_hearderview, null);
        final RelativeLayout footerViewLayout = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.shopping_footerview, null);
        // Header and footer views count as ListView positions, so position 0 in setListViewPos is
        // the header view.
        shouyi_listview.addHeaderView(hearderViewLayout);
        shouyi_listview.addFooterView(footerViewLayout);
        // setListView assigns mAbPullToRefreshView, which the flow callbacks call to finish their
        // refresh and load indicators.
        setListView();
        f = "0";//默认为全部数据
        // The "refresh" tag makes onCompelete replace fs instead of appending to it.
        getData("refresh", f);
        head_address_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupViewa();
            }
        });
        if (getString(R.string.ShuZi).equals("0")) {//关闭兑换
            duihuan.setVisibility(View.GONE);
        }

        // Both lookups run at the same time and each shows and cancels the same progress dialog.
        // The first fills list_yue and the second fills list_bili.
        getqueryuserinfo(user.getMobilePhone());
        getquerypage("10", "1", "BUSINESS_CONFIG_SCOREEXASSETS");
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Ids other than header_left and duihuan fall through and do nothing.
        switch (v.getId()) {
            case R.id.header_left:
                doBack();
                break;
            case R.id.duihuan:
                // Both lists must be loaded and non-empty, and only the first row of each is used.
                // For example, list_yue [{assetsBalance=20.5}] and list_bili [{dccValue=100}] open
                // the dialog with wallet "20.5" and the text "兑换比例  1:100".
                if (list_bili != null && list_yue != null && !list_bili.isEmpty() && !list_yue.isEmpty()) {
                    dialog(totalincome.getText().toString(), list_yue.get(0).get("assetsBalance"), list_bili.get(0).get("dccValue"));
                } else {
                    showToastMessage("对不起，当前网络异常，请稍后再试！");
                }
                break;
        }
    }

    /**
     * Builds the amount dialog. It shows the points balance, the wallet balance and the ratio,
     * then checks the typed amount before handing it on to the password dialog.
     */
    private void dialog(final String jifen, String zican, final String bilis) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_shuzihuobi, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        // show() runs before setContentView, so the AlertDialog's own layout, which is installed
        // when it is first shown, cannot replace the custom view.
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText inside this dialog bring up the soft
        // keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView jifenyue = (TextView) view.findViewById(R.id.jifenyue);//积分余额
        TextView yue = (TextView) view.findViewById(R.id.yue);//钱包余额
        TextView bili = (TextView) view.findViewById(R.id.bili);//兑换比例
        jifenyue.setText("" + jifen);
        yue.setText("" + zican);
        bili.setText("兑换比例  1:" + bilis);
        final EditText shuru = (EditText) view.findViewById(R.id.shuru);//输入信息
        TextView view1 = (TextView) view.findViewById(com.teltalio.payplugin.R.id.content);
        TextView submit = (TextView) view.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order. Empty input asks for points. The exact strings "0", "0.",
                // "0.0" and "0.00" are rejected. A value of 10000000 or more, or one above the
                // balance, is over the limit. If either string fails to parse, the catch shows
                // 输入有误.
                if (TextUtils.isEmpty(shuru.getText().toString())) {
                    showToastMessage("请输入积分！");
                } else if (shuru.getText().toString().equals("0.0") || shuru.getText().toString().equals("0.00") || shuru.getText().toString().equals("0.") || shuru.getText().toString().equals("0")) {
                    showToastMessage("输入有误！");
                } else {
                    try {
                        double amount = Double.valueOf(shuru.getText().toString());
                        double balance = Double.valueOf(jifen);
                        if (amount < 10000000) {
                            // With balance "150.5", input "150.50" parses to 150.5, which is not
                            // above the balance, so it passes. Input "150.51" shows the over-limit
                            // toast.
                            if (amount <= balance) {
                                // The amount goes on exactly as typed, not as the parsed double,
                                // and becomes the Fee that getDatas sends.
                                dialogmima("" + shuru.getText().toString());
                                dialog.dismiss();
                            } else {
                                showToastMessage("兑换积分超限！");
                            }
                        } else {
                            showToastMessage("兑换积分超限！");
                        }
                    } catch (Exception e) {
                        showToastMessage("输入有误！");
                    }
                }
            }
        });
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The watcher rewrites the text as it changes. Calling setText here re-enters
        // onTextChanged with the new text, which then passes every check.
        shuru.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Log.i("aasd", "s1=" + s);
                if (s.toString().contains(".")) {
                    // This keeps at most two decimals. For "12.345", the dot is at index 2 and
                    // 6-1-2 = 3 is more than 2, so the text becomes subSequence(0, 5) = "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString()
                                .subSequence(0,
                                        s.toString().indexOf(".") + 2 + 1);
                        shuru.setText(s);
                        shuru.setSelection(s.length());
                    }
                }
                // substring(0) is the whole trimmed text, so only a lone "." matches. It becomes
                // "0." with the cursor after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    shuru.setText(s);
                    shuru.setSelection(2);
                }
                // A leading zero followed by anything other than a dot is cut back to "0". For
                // example, "05" becomes "0", not "5".
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        shuru.setText(s.subSequence(0, 1));
                        shuru.setSelection(1);
                        return;
                    }
                }
                try{
                    Double.valueOf(s.toString());
                }catch (Exception e){

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                Log.i("aasd", "s2=" + s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i("aasd", "s3=" + s);
            }
        });


    }

    /**
     * Shows the filter drop-down under the header and dims the window until it closes. Each of the
     * three rows clears the list, sets f and resets page before querying again, so later footer
     * loads keep the chosen filter.
     */
    private void popupViewa() {
        View popupView = getLayoutInflater().inflate(R.layout.order_popupwindow, null);
        LinearLayout quanbu = (LinearLayout) popupView.findViewById(R.id.quanbu);
        LinearLayout shouru = (LinearLayout) popupView.findViewById(R.id.shouru);
        LinearLayout zhichu = (LinearLayout) popupView.findViewById(R.id.zhichu);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width is the full screen width. The 600 height is replaced on the next line by
        // WRAP_CONTENT, so the popup is as tall as its content.
        window = new PopupWindow(popupView, dm.widthPixels, 600);
        window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
        // A focusable popup takes key events, so the back key closes it and the dismiss listener
        // restores the window alpha.
        window.setFocusable(true);
        window.setOutsideTouchable(false);
        window.update();
        // The popup is anchored to the left edge of layout_header, 20 pixels below it.
        window.showAsDropDown(layout_header, 0, 20);

        // 设置背景颜色变暗
        backgroundAlpha(0.5f);
        // 添加pop窗口关闭事件
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        quanbu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // clear empties the adapter's list, which after any load is the same object as
                    // fs, so fs is emptied too. Before the first setlist the adapter's list is
                    // null, and clear skips it.
                    adapter.clear();
                    adapter.notifyDataSetInvalidated();
                    window.dismiss();
                    f = "0";
                    page = 1;//重置页数重新查询数据
                    getData("refresh", f);
                } catch (Exception e) {

                }
            }
        });

        shouru.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    adapter.clear();
                    adapter.notifyDataSetInvalidated();
                    window.dismiss();
                    f = "1";
                    page = 1;//重置页数重新查询数据
                    getData("refresh", f);
                } catch (Exception e) {

                }

            }
        });
        zhichu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    adapter.clear();
                    adapter.notifyDataSetInvalidated();
                    window.dismiss();
                    f = "3";
                    page = 1;//重置页数重新查询数据
                    getData("refresh", f);
                } catch (Exception e) {

                }

            }
        });


    }


    /**
     * Fetches the user info again and writes the credit into totalincome, which the exchange
     * dialog reads as its points balance.
     */
    private void getCredit() {
        if (task == null) {
            task = new CustomerAsyncTask(this) {
                Response res = null;

                @Override
                public void onPrepare() {
                    super.onPrepare();
                }

                @Override
                public void doInBack() {
                    res = getNewApi().getUserInfo(UnionApplication.getBusinessAreaID()
                            , UnionApplication.getBusinessAreaMemberID(), "0", null);
                }

                @Override
                public void onPosExcute() {

                    super.onPosExcute();
                    // Any flag other than FAIL is parsed as a user. Only a non-null parsed user
                    // updates the field.
                    if (res.flag != Response.FLAG.FAIL) {
                        User user = User.onParseResponse((JSONObject) res.data);
                        if (user != null) {
                            setCredit(user.getBAInfo().getSoloCredit());
                        }

                    }


                }
            };
        }
        task.excute();

    }

    /**
     * 更新信用
     *
     * @param credit
     */
    private void setCredit(String credit) {
        totalincome.setText(credit);
    }


    /**
     * Opens the payment password dialog for amount d. When PayPwdEditText reports the input
     * finished, the dialog closes and getDatas sends the password with the amount. The close icon
     * dismisses the dialog without sending anything.
     */
    private void dialogmima(final String d) {
        View view = LayoutInflater.from(this).inflate(R.layout.new_user_payment, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCanceledOnTouchOutside(false);
        ImageView lis1 = (ImageView) view.findViewById(R.id.lis1);
        lis1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        payPwdEditText = (PayPwdEditText) view.findViewById(R.id.ppe_pwd);
        payPwdEditText.initStyle(R.drawable.edit_num_bgs, 6, 0.33f, R.color.usercard_light_hei, R.color.usercard_light_hei, 35);
        payPwdEditText.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {

            @Override
            public void onFinish(String password) {
                // This progress dialog is shown again by getDatas' onStart, and getDatas'
                // callbacks cancel it.
                showProgress("正在提交申请...");
                dialog.dismiss();
                getDatas(password, d);
            }
        });
    }

    //验证支付密码
    private void getdata(final String passwd, final String d) {
        // Builds a task that checks the password through getVerify_Payment_Password. On SUCCESS it
        // calls getDatas with the stored password and amount, and on FAIL it shows the server's
        // error message. The task is only built while asyncTask is null.
        RequestParam = passwd;
        if (asyncTask == null) {
            asyncTask = new CustomerAsyncTask(this) {
                Response res;

                @Override
                public void doInBack() {
                    try {
                        res = getUnionApi().getVerify_Payment_Password(UnionApplication.getBusinessAreaID(),
                                UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), RequestParam);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onPosExcute() {
                    super.onPosExcute();
                    try {
                        if (res.flag == Response.FLAG.SUCCESS) {
                            getDatas(RequestParam, d);
                        }
                        if (res.flag == Response.FLAG.FAIL) {
                            showToastMessage(res.errorMessage);
                        }
                        cancelProgress();
                    } catch (Exception e) {

                    }
                }
            };
        }
    }

    /**
     * Asks the server for the user's info by phone number. If the code parsed from the raw
     * response equals "000000", getzican reads the top-level assetsBalance into list_yue;
     * otherwise the parsed msg is shown.
     */
    private void getqueryuserinfo(String mobilePhone) {
        String user_id = UnionApplication.getCurrentUser().getUserAccount();
        getApi().getqueryuserinfo(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), mobilePhone, new ApiListener() {
            @Override
            public void onStart() {
                showProgress("正在查询...");
            }

            @Override
            public void onError(Object result) {
                cancelProgress();
                if (result != null) {
                    showToastMessage(result.toString());
                }
            }

            @Override
            public void onCompelete(Object result) {
                cancelProgress();
                Log.i("aasd", "o=" + result.toString());
                String code = MianXiQia_Request.getcode(result.toString());
                String msg = MianXiQia_Request.getmsg(result.toString());
                if (code.equals("000000")) {
                    list_yue = Order_Flow_New_Activity.getzican(result.toString());
                } else {
                    showToastMessage("" + msg);
                }

            }
        });

    }

    /**
     * Forwards page size, page number and config key to getquerypage. If the code equals "000000",
     * parseRatios turns each datalist element into a dccValue row for list_bili; otherwise the
     * parsed msg is shown.
     */
    private void getquerypage(String pageSize, String destpage, String dccKey) {
        String user_id = UnionApplication.getCurrentUser().getUserAccount();
        getApi().getquerypage(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), pageSize, destpage, dccKey, new ApiListener() {
            @Override
            public void onStart() {
                showProgress("正在查询...");
            }

            @Override
            public void onError(Object result) {
                cancelProgress();
                if (result != null) {
                    showToastMessage(result.toString());
                }
            }

            @Override
            public void onCompelete(Object result) {
                cancelProgress();
                Log.i("aasd", "o=" + result.toString());
                String code = MianXiQia_Request.getcode(result.toString());
                String msg = MianXiQia_Request.getmsg(result.toString());
                if (code.equals("000000")) {
                    list_bili = parseRatios(result.toString());
                } else {
                    showToastMessage("" + msg);
                }

            }
        });

    }


    //设置窗口的透明度
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Registers this activity for pull-down, which calls onHeaderRefresh, and pull-up, which calls
     * onFooterLoad, and gives both indicators the same circular progress drawable.
     */
    private void setListView() {
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.investPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
    }


    @Override
    protected void doBack() {
        super.doBack();
    }

    /**
     * 权限对话框回调，确认后跳到设置界面
     */
    @Override
    public void onClick(Dialog dialog, boolean confirm, boolean isForces) {
        super.onClick(dialog, confirm, isForces);
        // The permission dialog is dismissed on either answer. Only a confirm opens the settings
        // screen through goSetting.
        dialog.dismiss();

        if (confirm) {
            goSetting();
        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // page is raised before the query, so with count 10 the first pull-up after a refresh asks
        // for page 2, meaning rows 11 to 20.
        page++;
        getData("loadmore", f);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Only the page is reset, so the current filter f stays in effect.
        page = 1;
        getData("refresh", f);
    }

    /**
     * Shows progress and asks flowBean for page `page` with `count` rows under filter f.
     * onCompelete then branches on the tag it receives, "refresh" or "loadmore".
     */
    private void getData(String tag, String f) {
        showProgress("正在查询...");
        flowBean.getFlows(tag, count, page, "" + f, UnionApplication.getBusinessAreaMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID());//0:全部  1:收入  3:支出
    }

    @Override
    public void onStart(String tag) {

    }

    @Override
    public void onError(String tag, String errorCode, String errorMsg) {
        // Both the refresh and load indicators are finished whichever request failed, since the
        // tag is not checked.
        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
        mAbPullToRefreshView.onHeaderRefreshFinish();
        mAbPullToRefreshView.onFooterLoadFinish();
        cancelProgress();
    }

    private void setListViewPos(int pos) {
        // Smooth scrolling is used from FROYO (API 8) on; older versions jump straight to the
        // position with setSelection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            shouyi_listview.smoothScrollToPosition(pos);
        } else {
            shouyi_listview.setSelection(pos);
        }
    }

    /**
     * 请求完成后，刷新数据
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onCompelete(String tag, Object o) {
        cancelProgress();
        try {
            // On page 1 the list scrolls back to the top before the rows are replaced below.
            if (page == 1) {
                setListViewPos(0);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {

        }

        try {
            if (tag.equals("refresh")) {
                if (fs != null) {
                    fs.clear();
                }
                // The result replaces fs as a new list, and the adapter picks it up below through
                // setlist. A result without rows is null: fs then stays the list just cleared,
                // which the adapter keeps, showing no rows.
                if (o != null) {
                    fs = (List<Flow>) o;
                }
                mAbPullToRefreshView.onHeaderRefreshFinish();
            } else if (tag.equals("loadmore")) {
                Log.i("aasd", "'fst=" + fs.size());
                // Flow.getTotal on the first row gives the total number of rows on the server, and
                // the check runs both before and after the new page is appended.
                if (!fs.isEmpty() && fs.size() == fs.get(0).getTotal()) {
                    Toast.makeText(context, "没有更多信息了", Toast.LENGTH_SHORT).show();
                }
                mAbPullToRefreshView.onFooterLoadFinish();
                fs.addAll((List<Flow>) o);
                fst = (List<Flow>) o;
                // For example, with a total of 25, 20 rows shown and a new page of 5, fs reaches
                // 25, which equals the total, so 没有更多信息了 is shown.
                if (!fs.isEmpty() && fs.size() == fs.get(0).getTotal()) {
                    Toast.makeText(context, "没有更多信息了", Toast.LENGTH_SHORT).show();
                } else {
                    // Even when the total has not been reached, an empty page also means there is
                    // nothing more to load.
                    if (fst.size() == 0) {
                        Toast.makeText(context, "没有更多信息了", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {

        }

        if (fs != null && fs.size() > 0) {
            // setlist hands over the fs object itself, so later clear calls and appends act on
            // what the adapter displays.
            adapter.setlist(fs);//保持list 中对象
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the exchange with the password and the amount Fee through getIcinRecharge. A flag of 0
     * opens the failure dialog with the server's message. Any other flag counts as success: it
     * opens the success dialog, reloads page 1, re-reads the credit and re-runs both lookups.
     */
    private void getDatas(final String PWD, final String Fee) {
        String Account = UnionApplication.getCurrentUser().getUserAccount();
        getApi().getIcinRecharge(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), PWD, Fee, this, new ApiListener() {
            @Override
            public void onStart() {
                showProgress("正在兑换中...");
            }

            @Override
            public void onError(Object result) {
                cancelProgress();
                if (result != null) {
                    showToastMessage(result.toString());
                }
            }

            @Override
            public void onCompelete(Object result) {
                cancelProgress();
                ApiResponse mResponse = (ApiResponse) result;
                if (mResponse.flag == 0) {
                    dialog_jieguo(0, mResponse.errorMessage);
                } else {
                    JSONObject data = (JSONObject) mResponse.data;
                    Log.i("aasd", "111=" + mResponse.data);
                    dialog_jieguo(1, "已委托换入");
                    page = 1;
                    getData("refresh", f);
                    getCredit();
                    // Nulling the lists makes the exchange button show the network toast until
                    // both lookups answer again, so the dialog never opens with the balance and
                    // ratio from before this exchange.
                    list_bili = null;
                    list_yue = null;
                    getqueryuserinfo(user.getMobilePhone());
                    getquerypage("10", "1", "BUSINESS_CONFIG_SCOREEXASSETS");

                    try {
                        // page was just set to 1, so this block always scrolls the list to the
                        // top.
                        if (page == 1) {
                            setListViewPos(0);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });


    }

    /**
     * Shows the exchange result. An outcome of 1 gets the success title and icon and hides yiciang
     * and btn_line. Any other value gets the failure title and icon, shows both views and labels
     * submit 重新兑换.
     */
    private void dialog_jieguo(final int outcome, String message) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_shuzihuobi_jieguo, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tiaotou = (TextView) view.findViewById(R.id.tiaotou);//头的标题内容
        ImageView image = (ImageView) view.findViewById(com.geetest.sdk.R.id.image);//头的标题icon
        TextView xinxi = (TextView) view.findViewById(R.id.xinxi);//内容
        LinearLayout yiciang = (LinearLayout) view.findViewById(R.id.yiciang);
        View btn_line = view.findViewById(R.id.btn_line);
        TextView submit = (TextView) view.findViewById(R.id.submit);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        if (outcome == 1) {//成功
            tiaotou.setText("恭喜您兑换成功");
            image.setBackgroundResource(R.drawable.quedingshuzi);
            yiciang.setVisibility(View.GONE);
            btn_line.setVisibility(View.GONE);
        } else {//失败
            tiaotou.setText("兑换失败");
            image.setBackgroundResource(R.drawable.quxiaoshuzi);
            yiciang.setVisibility(View.VISIBLE);
            btn_line.setVisibility(View.VISIBLE);
            submit.setText("重新兑换");
        }
        xinxi.setText("" + message);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (outcome == 1) {//成功

                } else {//失败
                    // A retry reopens the amount dialog with the first balance and ratio rows, as
                    // long as both lookups have answered since the last success.
                    if (list_bili != null && list_yue != null) {
                        dialog(totalincome.getText().toString(), list_yue.get(0).get("assetsBalance"), list_bili.get(0).get("dccValue"));
                    } else {
                        showToastMessage("对不起，当前网络异常，请稍后再试！");
                    }
                }
                // The result dialog closes on every submit, including on success, where submit
                // does nothing else.
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns one map per datalist element, keeping only dccValue. optString gives an empty string
     * when that key is missing. Text that is not JSON hits the catch and returns the empty list
     * created before parsing. For example, {"datalist":[{"dccValue":"100"},{"dccValue":"50"}]}
     * gives [{dccValue=100},{dccValue=50}], and only "100" is used.
     */
    public List<Map<String, String>> parseRatios(String jsonStr) {
        List<Map<String, String>> list = null;
        try {
            list = new ArrayList<Map<String, String>>();
            JSONObject retJson = new JSONObject(jsonStr);
            JSONArray jsonArray = retJson.optJSONArray("datalist");
            for (int i = 0; i < jsonArray.length(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("dccValue", jsonArray.optJSONObject(i).optString("dccValue"));
                list.add(map);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns one map holding the top-level assetsBalance, or an empty string when that key is
     * missing. If the text is not JSON, the list stays empty, and onClick then treats the balance
     * as not loaded.
     */
    public static List<Map<String, String>> getzican(String jsonStr) {

        List<Map<String, String>> list = new ArrayList<>();
        try {
            JSONObject retJson = new JSONObject(jsonStr);
            String assetsBalance = retJson.optString("assetsBalance");
            Map<String, String> map = new HashMap<String, String>();
            map.put("assetsBalance", assetsBalance);
            list.add(map);
            Log.i("aasd", "aa=" + assetsBalance);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;

    }

    /**
     * Displays the Flow rows in shouyi_listview. The list is the reference given to setlist, not a
     * copy, so changes to fs appear after notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {

        private List<Flow> fs;

        public void MyAdapter() {
            fs = new ArrayList<Flow>();
        }

        private void setlist(List<Flow> fs) {
            this.fs = fs;
        }

        @Override
        public int getCount() {
            // Reports 0 rows while no list has been set yet.
            return fs == null ? 0 : fs.size();
        }

        @Override
        public Object getItem(int position) {
            return fs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private void clear() {
            if (fs != null) {
                fs.clear();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.order_flow_item, null);
                holder.logo = (ImageView) convertView.findViewById(R.id.flow_logo);
                holder.type_logo = (TextView) convertView.findViewById(R.id.flow_type_logo);
                holder.type = (TextView) convertView.findViewById(R.id.flow_type);
                holder.time = (TextView) convertView.findViewById(R.id.flow_time);
                holder.money = (TextView) convertView.findViewById(R.id.flow_money);
                holder.money_right = (TextView) convertView.findViewById(R.id.flow_money_right);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // If a row throws, the catch leaves any field not yet set with the text of the row
            // that last used this recycled view.
            try {
                Flow item = (Flow) getItem(position);
                holder.logo.setImageResource(item.getFlowType() == 1 ? R.drawable.icon_flow_income : R.drawable.icon_flow_spend);
                holder.logo.setVisibility(View.GONE);
                holder.money.setTextColor(item.getFlowType() == 1 ? Color.parseColor("#FEA54C") : Color.parseColor("#323232"));
                holder.money.setText(item.getFlowType() == 1 ? "+" + StringUtil.formatMoneyNoFlag(item.getMoney(), 2) : "-" + StringUtil.formatMoneyNoFlag(item.getMoney(), 2));
                holder.type_logo.setVisibility(item.getMoneyType() == 4 ? View.VISIBLE : View.GONE);
                holder.money_right.setText(item.getMoneyType() == 4 ? "积分" : "元");
                holder.type.setText(item.getFlowName());
                holder.time.setText(item.getFlowTime());
            } catch (Exception e) {

            }

            return convertView;
        }

        /**
         * Caches a row's child views in the row's tag, so findViewById runs only once per inflated
         * row.
         */
        class ViewHolder {
            ImageView logo;
            TextView type;
            TextView time;
            TextView money;
            TextView type_logo;
            TextView money_right;
        }
    }
}
