/*
 * Shows the member's unsettled bills in a pull-to-refresh list, with a summary header of total
 * amount and bill count, and two tab buttons. initView wires the views and asks the API for page
 * 1; a header pull resets destpage to 1 and a footer pull increments it, and both go through
 * baseUrlCard_getorder_for_goods. Each successful response is turned by parseBills into string
 * maps, whose first row alone carries the totals, and these drive the adapter, the empty-state
 * image and the summary. The second tab only restyles the buttons and hides the list without
 * making a request, and the header's right button opens a dialog that hands the support number to
 * the dialer.
 */
package com.teltalio.union.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both pull listeners itself; setListView registers this instance with the refresh
 * view, so each pull arrives at onHeaderRefresh or onFooterLoad.
 */
public class Details_Of_RepaymentActivity extends BaseFragmentRequestPermissionActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
    private static String TAG = "UpdateUserinfo";
    private ListView huankuanliew;
    private Adapter adapter;
    private Button weichu_no;
    private Button yichu_ok;
    private LinearLayout yihuankuan;
    private LinearLayout weihuankuan;
    /**
     * Holds only the rows of the most recent response, because each success replaces it; the
     * unsettled-tab click checks its size.
     */
    private List<Map<String, String>> list;
    private ImageView tupuan;
    private TextView tishi_xuefen;
    private TextView huankuanjine;
    private TextView tishi_wenzi;
    private LinearLayout tishi_zhongshju;
    private View tishi_zhongshjus;
    /**
     * Bill count from the last response whose billNum was non-empty; it stays null until such a
     * response arrives, and the unsettled-tab click parses it to choose between the image and the
     * summary.
     */
    private String billNums;

    /**
     * Starts the screen with no extras, which is fine because nothing here reads intent data.
     */
    public static void lanuch(Context context) {
        Intent intent = new Intent(context, Details_Of_RepaymentActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.details_of_repayment;
    }

    @Override
    protected void initView() {
        ExitClient.activityList.add(this);
        super.setTitle("我的账单");
        super.setRight("客服", 0);
        huankuanliew = (ListView) findViewById(R.id.huankuanliew);
        weichu_no = (Button) findViewById(R.id.weichu_no);
        yichu_ok = (Button) findViewById(R.id.yichu_ok);
        yihuankuan = (LinearLayout) findViewById(R.id.yihuankuan);
        weihuankuan = (LinearLayout) findViewById(R.id.weihuankuan);
        yichu_ok.setOnClickListener(this);
        weichu_no.setOnClickListener(this);
        adapter = new Adapter(this);
        huankuanliew.setAdapter(adapter);
        // The adapter is built before this list exists, so the two share nothing until a response
        // is passed to setList or setLists.
        list = new ArrayList<>();
        huankuanliew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        weichu_no.setTextColor(Color.rgb(3, 3, 3));
        weichu_no.setBackgroundColor(Color.rgb(204, 166, 90));
        yichu_ok.setTextColor(Color.rgb(153, 153, 153));
        yichu_ok.setBackgroundColor(Color.rgb(255, 255, 255));
        weihuankuan.setVisibility(View.VISIBLE);
        yihuankuan.setVisibility(View.GONE);
        tupuan = (ImageView) findViewById(R.id.tupuan);
        tupuan.setVisibility(View.VISIBLE);
        tishi_xuefen = (TextView) findViewById(R.id.tishi_xuefen);
        huankuanjine = (TextView) findViewById(R.id.huankuanjine);
        tishi_wenzi = (TextView) findViewById(R.id.tishi_wenzi);
        tishi_zhongshju = (LinearLayout) findViewById(R.id.tishi_zhongshju);
        tishi_zhongshjus = findViewById(R.id.tishi_zhongshjus);
        // The summary stays hidden and the image stays visible until a response proves there are
        // bills.
        tishi_zhongshju.setVisibility(View.GONE);
        setListView();
        // The first load passes tag 1, the same tag a footer load uses, so the adapter receives it
        // through setList.
        baseUrlCard_getorder_for_goods(destpage + "", 1);

    }

    /**
     * Both response callbacks end this view's header and footer animations, so a pull never stays
     * stuck spinning.
     */
    private AbPullToRefreshView mAbPullToRefreshView = null;
    /**
     * Page counter kept across requests: e.g. two footer loads from 1 request "2" and then "3",
     * and a header refresh sets it back to 1.
     */
    private int destpage = 1;
    private String pageNumber = "";

    private void setListView() {
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.investPullRefreshView);
        // 设置监听器
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        // 刷新的头
        mAbPullToRefreshView.getHeaderView()
                .setHeaderProgressBarDrawable(
                        this.getResources().getDrawable(
                                R.drawable.progress_circular));
        // 加载的脚
        mAbPullToRefreshView.getFooterView()
                .setFooterProgressBarDrawable(
                        this.getResources().getDrawable(
                                R.drawable.progress_circular));
    }

    /*未出账单*/
    private void baseUrlCard_getorder_for_goods(String pageNumber, final int tag) {
        // The page number is kept as a string in the field pageNumber; the "1" checks in the
        // response and in onClick compare against this value.
        this.pageNumber = pageNumber;
        UnionApplication.getCurrentUser().getUserAccount();
        // The tag picks the adapter call: 1 (first load and footer loads) goes to setList, 2
        // (header refresh) goes to setLists.
        getApi().getqueryunsettledbill(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), pageNumber, new ApiListener() {

            @Override
            public void onStart() {
                showProgress("正在加载");
            }

            @Override
            public void onError(Object o) {
                Details_Of_RepaymentActivity.this.cancelProgress();
                // Either kind of pull may have started this request, so both animations are ended
                // on failure too.
                mAbPullToRefreshView.onHeaderRefreshFinish();
                mAbPullToRefreshView.onFooterLoadFinish();
                if (o != null) {
                    showToastMessage(o.toString());
                }
            }

            @Override
            public void onCompelete(Object o) {
                Details_Of_RepaymentActivity.this.cancelProgress();
                Log.i("aasd", "o=" + o.toString());
                String code = MianXiQia_Request.getcode(o.toString());
                String msg = MianXiQia_Request.getmsg(o.toString());
                // Any code other than "000000" falls to the else branch, which ends the animations
                // and shows the server's msg as a toast.
                if (code.equals("000000")) {
                    String billNum;
                    try {
                        list = parseBills(o.toString());
                        if (list.size() >0){
                            tishi_zhongshju.setVisibility(View.VISIBLE);
                        }
                        if (tag == 1){
                            adapter.setList(list);
                        }else {
                            adapter.setLists(list);
                        }
                        adapter.notifyDataSetChanged();
                        // pageNumber here is this method's parameter captured by the callback, not
                        // the field, so a tab click made while the request is pending does not
                        // change these checks.
                        if (pageNumber.equals("1") && list.size() > 0) {
                            tishi_zhongshju.setVisibility(View.VISIBLE);
                            tupuan.setVisibility(View.GONE);
                        }
                        // For example, a footer load that requests "3" and gets an empty datalist
                        // shows the "all loaded" toast.
                        if (!pageNumber.equals("1") && list.size() == 0) {
                            showToastMessage("已加载全部未出账单");
                        }
                        mAbPullToRefreshView.onHeaderRefreshFinish();
                        mAbPullToRefreshView.onFooterLoadFinish();
                        // Totals only exist on the first row built by parseBills; when the page is
                        // empty, list.get(0) throws, the catch returns early, and the headline
                        // amount and count keep their previous text.
                        String billTotal = list.get(0).get("billTotal");
                        billNum = list.get(0).get("billNum"); //未还账单的笔数

                        tishi_xuefen.setText("未出账单总金额");
                        // new Double throws on a non-numeric billTotal after the label above is
                        // already set; the catch then returns, so billNums and the final
                        // visibility check are skipped.
                        huankuanjine.setText("" + doubleToString(new Double(billTotal)));
                        tishi_wenzi.setText("本期账单共" + billNum + "笔");

                        if (!TextUtils.isEmpty(billNum)){
                            billNums = billNum;

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        // Runs last, so it overrides the earlier visibility choices: billNum "3"
                        // hides the image and shows the summary, "0" does the reverse, and text
                        // that is not a number leaves things as they were.
                        int billCount = Integer.parseInt(billNum);
                        if (billCount >= 1) {
                            tupuan.setVisibility(View.GONE);
                            tishi_zhongshju.setVisibility(View.VISIBLE);
                        }else {
                            tupuan.setVisibility(View.VISIBLE);
                            tishi_zhongshju.setVisibility(View.GONE);
                        }
                    }catch (Exception e){}

                } else {
                    mAbPullToRefreshView.onHeaderRefreshFinish();
                    mAbPullToRefreshView.onFooterLoadFinish();
                    showToastMessage("" + msg);
                }
            }
        });
    }

    /**
     * The pattern has no grouping, so 1234.5 gives "1234.50" and 7 gives "7.00".
     */
    public static String doubleToString(double num) {
        //使用0.00不足位补0，#.##仅保留有效位
        return new DecimalFormat("0.00").format(num);
    }

    public List<Map<String, String>> parseBills(String jsonStr) {
        // The list is created before parsing starts, so malformed JSON leaves an empty list after
        // the JSONException is caught, and the caller never receives null.
        List<Map<String, String>> list = null;
        try {
            list = new ArrayList<Map<String, String>>();
            JSONObject json = new JSONObject(jsonStr);
            JSONArray data = json.optJSONArray("datalist");
            // A missing "datalist" makes data null; the exception this raises is not a
            // JSONException, so it goes up to the caller's catch, which returns without updating
            // the screen.
            for (int i = 0; i < data.length(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                JSONObject bill = data.optJSONObject(i);
                map.put("tbfId", bill.optString("tbfId"));
                map.put("tbfUserId", bill.optString("tbfUserId"));
                map.put("tbfUpUserId", bill.optString("tbfUpUserId"));
                map.put("tbfOrgId", bill.optString("tbfOrgId"));
                map.put("tbfTransTime", bill.optString("tbfTransTime"));
                map.put("tbfTransAmount", bill.optString("tbfTransAmount"));
                map.put("tbfChannelFee", bill.optString("tbfChannelFee"));
                map.put("tbfOrgFee", bill.optString("tbfOrgFee"));
                map.put("tbfPayMode", bill.optString("tbfPayMode"));
                map.put("tbfConsumeScene", bill.optString("tbfConsumeScene"));
                map.put("tbfPayChannel", bill.optString("tbfPayChannel"));
                map.put("ffcbCardNo", bill.optString("ffcbCardNo"));
                map.put("tbfTransTimeString", bill.optString("tbfTransTimeString"));
                // Totals are copied only into the first row, and missing keys become empty strings
                // through optString.
                if (i == 0) {
                    map.put("billTotal", "" + json.optString("billTotal"));
                    map.put("billNum", "" + json.optString("billNum"));  //未还账单的笔数
                    map.put("billNoRecodeNum", "" + json.optString("billNoRecodeNum"));
                    map.put("totalcount", "" + json.optString("totalcount"));
                }


                list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }


    @Override
    public void onClick(View v) {
        // Handles the tab buttons and the header buttons; the ids come from this layout and from
        // the base activity's header.
        final int id = v.getId();
        if (id == R.id.header_left) {
            doBack();
        } else if (id == R.id.weichu_no) {
            // Switching tabs resets pageNumber to "1" but not destpage, so the next footer load
            // continues from the current page number.
            pageNumber = "1";
            weichu_no.setTextColor(Color.rgb(3, 3, 3));
            weichu_no.setBackgroundColor(Color.rgb(204, 166, 90));
            yichu_ok.setTextColor(Color.rgb(153, 153, 153));
            yichu_ok.setBackgroundColor(Color.rgb(255, 255, 255));
            weihuankuan.setVisibility(View.VISIBLE);
            yihuankuan.setVisibility(View.GONE);
            huankuanliew.setVisibility(View.VISIBLE);
            tupuan.setVisibility(View.VISIBLE);
            tishi_zhongshju.setVisibility(View.GONE);
            tishi_zhongshjus.setVisibility(View.VISIBLE);
            // pageNumber was just set to "1", so this test depends only on whether the last
            // response had rows.
            if (pageNumber.equals("1") && list.size() > 0) {
                tishi_zhongshju.setVisibility(View.VISIBLE);
                tupuan.setVisibility(View.GONE);
            }
            try {
                // Before any bill count has been stored, billNums is null, parseInt throws, and
                // the visibility chosen by the lines above is kept.
                int billCount = Integer.parseInt(billNums);
                if (billCount >= 1) {
                    tupuan.setVisibility(View.GONE);
                    tishi_zhongshju.setVisibility(View.VISIBLE);
                }else {
                    tupuan.setVisibility(View.VISIBLE);
                    tishi_zhongshju.setVisibility(View.GONE);
                }
            }catch (Exception e){}
        } else if (id == R.id.yichu_ok) {
            pageNumber = "1";

            yichu_ok.setTextColor(Color.rgb(3, 3, 3));
            yichu_ok.setBackgroundColor(Color.rgb(204, 166, 90));
            weichu_no.setTextColor(Color.rgb(153, 153, 153));
            weichu_no.setBackgroundColor(Color.rgb(255, 255, 255));
            weihuankuan.setVisibility(View.GONE);
            yihuankuan.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the list's space in the layout, unlike GONE; nothing on this tab
            // makes a request.
            huankuanliew.setVisibility(View.INVISIBLE);
            tishi_zhongshju.setVisibility(View.GONE);
            tishi_zhongshjus.setVisibility(View.GONE);
        } else if (id == R.id.header_right_tv) {
            dialog();

        }
    }

    private void dialog() {
        // Inflated with a null parent because the view goes into the dialog's window, not into
        // this activity's layout.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_phone, null);
        final Dialog dialog = new AlertDialog.Builder(this)
                .create();
        dialog.show(); // must be called before setContentView
        dialog.getWindow().setContentView(view);
        // Touches outside the dialog do not close it; the cancel button below dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("联系客服");
        final TextView content = (TextView) view.findViewById(R.id.content);
        content.setText("tel:"+getString(R.string.mianxiqie_phone));
        TextView submit = (TextView) view.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills the dialer with the number, and the user still has to
                // place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+getString(R.string.mianxiqie_phone)));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void doBack() {
        super.doBack();
    }

    @Override
    public void onClick(Dialog dialog, boolean isClickOk, boolean isForce) {
        // The base class handles the dialog first; this class then always dismisses it and calls
        // goSetting only when OK was pressed.
        super.onClick(dialog, isClickOk, isForce);
        dialog.dismiss();
        if (isClickOk) {
            goSetting();
        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView abPullToRefreshView) {
        // Advances the page before the request, so e.g. page 2 is requested with tag 1.
        destpage++;
        baseUrlCard_getorder_for_goods(destpage + "", 1);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView abPullToRefreshView) {
        // Resets to the first page and passes tag 2, so the response goes to the adapter through
        // setLists.
        destpage = 1;
        baseUrlCard_getorder_for_goods(destpage + "", 2);
    }
}
